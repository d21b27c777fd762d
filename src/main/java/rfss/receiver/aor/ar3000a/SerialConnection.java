/*
 * Wraps one javax.comm serial port. openConnection must succeed before sendCommand is called,
 * because the streams only exist after opening. Outgoing commands get a carriage return, and
 * incoming bytes arrive through serialEvent, which the port calls once this object is registered
 * as its listener. Every sent command and every received chunk is passed to the listeners in a
 * SerialConnectionEvent, last registered first.
 */
package rfss.receiver.aor.ar3000a;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;
import javax.swing.event.EventListenerList;

/**
 * One connection to a serial port: commands go out ended by a carriage return, and every write
 * and every chunk read is reported to the SerialConnectionEventListeners.
 */
public class SerialConnection implements SerialPortEventListener
{
	/**
	 * Only failures to send or read are logged; they are not thrown.
	 */
	private static Logger logger = Logger.getLogger(SerialConnection.class.getName());

	private SerialParameters parameters;
	private SerialPort serialPort;
	private InputStream inputStream;
	private OutputStream outputStream;
	private boolean open;
	private EventListenerList listenerList = new EventListenerList();

	public SerialConnection(SerialParameters parameters)
	{
		this.parameters = parameters;
	}

	/**
	 * Opens the named port, applies the parameters and starts listening for incoming data.
	 */
	public void openConnection() throws SerialConnectionException
	{
		try {
			CommPortIdentifier portId = CommPortIdentifier.getPortIdentifier(parameters.getPortName());
			// The port is claimed under the owner name given here, waiting up to 2000 ms if
			// another owner holds it.
			serialPort = (SerialPort) portId.open("SpectrumScanner", 2000);
		} catch (NoSuchPortException e) {
			throw new SerialConnectionException(e.getMessage());
		} catch (PortInUseException e) {
			throw new SerialConnectionException(e.getMessage());
		}
		try {
			serialPort.setSerialPortParams(parameters.getBaudRate(), parameters.getDatabits(),
					parameters.getStopbits(), parameters.getParity());
			serialPort.setFlowControlMode(parameters.getFlowControlIn() | parameters.getFlowControlOut());
			inputStream = serialPort.getInputStream();
			outputStream = serialPort.getOutputStream();
			serialPort.addEventListener(this);
		} catch (UnsupportedCommOperationException e) {
			// The port is closed before the exception is thrown, so a failed setup does not keep
			// it claimed. open stays false, so closeConnection then does nothing.
			serialPort.close();
			throw new SerialConnectionException(e.getMessage());
		} catch (TooManyListenersException e) {
			serialPort.close();
			throw new SerialConnectionException("Too many listeners on " + parameters.getPortName());
		}
		// Notification is turned on only after this object is registered as the listener, so no
		// data event arrives without a listener.
		serialPort.notifyOnDataAvailable(true);
		// open is set only after every step has succeeded. closeConnection relies on it to close
		// just once.
		open = true;
	}

	public void closeConnection()
	{
		if (open) {
			serialPort.close();
			open = false;
		}
	}

	/**
	 * Writes the command followed by a carriage return.
	 */
	public void sendCommand(String command)
	{
		// The event below carries this string with the carriage return, not the bare command.
		String data = command + "\r";
		try {
			// getBytes uses the platform's default charset.
			outputStream.write(data.getBytes());
			outputStream.flush();
			fireSerialConnectionEvent(new SerialConnectionEvent(SerialConnectionEvent.DATA_SENT, data));
		} catch (IOException e) {
			// A failed write is only logged. The caller is not told, and no DATA_SENT event is
			// fired.
			logger.log(Level.WARNING, "Could not send \"" + command + "\" to " + parameters.getPortName(), e);
		}
	}

	/**
	 * Reads all the data waiting on the port and reports it as one chunk.
	 */
	public void serialEvent(SerialPortEvent event)
	{
		// The port only notifies data-available events, but any other type is ignored here anyway.
		if (event.getEventType() != SerialPortEvent.DATA_AVAILABLE) {
			return;
		}
		StringBuffer received = new StringBuffer();
		byte[] readBuffer = new byte[64];
		try {
			// The loop drains everything waiting in 64-byte reads. For example, 150 waiting bytes
			// may come as 64, 64 and 22, all joined into one string.
			while (inputStream.available() > 0) {
				int read = inputStream.read(readBuffer);
				received.append(new String(readBuffer, 0, read));
			}
		} catch (IOException e) {
			logger.log(Level.WARNING, "Could not read from " + parameters.getPortName(), e);
		}
		// An empty read fires nothing, so listeners never get an empty chunk.
		if (received.length() > 0) {
			fireSerialConnectionEvent(new SerialConnectionEvent(SerialConnectionEvent.DATA_RECEIVED, received.toString()));
		}
	}

	public void addSerialConnectionEventListener(SerialConnectionEventListener l)
	{
		listenerList.add(SerialConnectionEventListener.class, l);
	}

	public void removeSerialConnectionEventListener(SerialConnectionEventListener l)
	{
		listenerList.remove(SerialConnectionEventListener.class, l);
	}

	private void fireSerialConnectionEvent(SerialConnectionEvent event)
	{
		Object[] listeners = listenerList.getListenerList();
		// EventListenerList keeps class and listener pairs, with each listener at an odd index.
		// Stepping down by two from the end calls every listener once, the last added first.
		for (int i = listeners.length - 1; i > 0; i -= 2) {
			((SerialConnectionEventListener) listeners[i]).serialConnectionEventPerformed(event);
		}
	}
}
