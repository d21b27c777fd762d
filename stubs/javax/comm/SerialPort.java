/*
 * Stand-in for the Java Communications API (javax.comm), which no registry serves: a serial port
 * whose I/O is handed on to jSerialComm. Numbers are javax.comm's constant values.
 */
package javax.comm;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

import com.fazecast.jSerialComm.SerialPortDataListener;

/**
 * Opens the jSerialComm port named by its identifier when built, and frees that identifier on
 * close.
 */
public class SerialPort {

	private final CommPortIdentifier identifier;
	private final com.fazecast.jSerialComm.SerialPort port;
	private volatile boolean notifyOnData;
	private SerialPortEventListener listener;

	SerialPort(CommPortIdentifier identifier) throws PortInUseException {
		this.identifier = identifier;
		port = com.fazecast.jSerialComm.SerialPort.getCommPort(identifier.getName());
		if (!port.openPort()) {
			throw new PortInUseException("Could not open " + identifier.getName());
		}
	}

	public void setSerialPortParams(int baudRate, int dataBits, int stopBits, int parity)
			throws UnsupportedCommOperationException {
		// javax.comm: STOPBITS_1 = 1, STOPBITS_2 = 2, STOPBITS_1_5 = 3
		int jscStopBits = stopBits == 2 ? com.fazecast.jSerialComm.SerialPort.TWO_STOP_BITS
				: stopBits == 3 ? com.fazecast.jSerialComm.SerialPort.ONE_POINT_FIVE_STOP_BITS
				: com.fazecast.jSerialComm.SerialPort.ONE_STOP_BIT;
		// the parity values (none, odd, even, mark, space) are the same in both APIs
		if (!port.setComPortParameters(baudRate, dataBits, jscStopBits, parity)) {
			throw new UnsupportedCommOperationException("Cannot set the parameters of " + identifier.getName());
		}
	}

	public void setFlowControlMode(int flowControl) throws UnsupportedCommOperationException {
		// javax.comm: RTSCTS_IN = 1, RTSCTS_OUT = 2, XONXOFF_IN = 4, XONXOFF_OUT = 8
		int jscFlow = 0;
		// Either RTS/CTS bit enables both directions, unlike javax.comm, which sets input and
		// output flow control apart.
		if ((flowControl & 3) != 0) {
			jscFlow |= com.fazecast.jSerialComm.SerialPort.FLOW_CONTROL_RTS_ENABLED
					| com.fazecast.jSerialComm.SerialPort.FLOW_CONTROL_CTS_ENABLED;
		}
		if ((flowControl & 4) != 0) {
			jscFlow |= com.fazecast.jSerialComm.SerialPort.FLOW_CONTROL_XONXOFF_IN_ENABLED;
		}
		if ((flowControl & 8) != 0) {
			jscFlow |= com.fazecast.jSerialComm.SerialPort.FLOW_CONTROL_XONXOFF_OUT_ENABLED;
		}
		if (!port.setFlowControl(jscFlow)) {
			throw new UnsupportedCommOperationException("Cannot set the flow control of " + identifier.getName());
		}
	}

	public InputStream getInputStream() {
		return port.getInputStream();
	}

	public OutputStream getOutputStream() {
		return port.getOutputStream();
	}

	public synchronized void addEventListener(final SerialPortEventListener l) throws TooManyListenersException {
		if (listener != null) {
			throw new TooManyListenersException();
		}
		listener = l;
		// Only data-available events reach the listener; javax.comm can also report line-status
		// events.
		port.addDataListener(new SerialPortDataListener() {
			public int getListeningEvents() {
				return com.fazecast.jSerialComm.SerialPort.LISTENING_EVENT_DATA_AVAILABLE;
			}

			public void serialEvent(com.fazecast.jSerialComm.SerialPortEvent event) {
				if (notifyOnData) {
					l.serialEvent(new SerialPortEvent(SerialPort.this, SerialPortEvent.DATA_AVAILABLE));
				}
			}
		});
	}

	public void notifyOnDataAvailable(boolean enable) {
		notifyOnData = enable;
	}

	public synchronized void close() {
		port.removeDataListener();
		listener = null;
		port.closePort();
		identifier.released();
	}
}
