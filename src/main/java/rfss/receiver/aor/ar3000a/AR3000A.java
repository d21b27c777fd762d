package rfss.receiver.aor.ar3000a;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.comm.CommPortIdentifier;

/**
 * Singleton driver speaking the AR3000A serial protocol; replies are matched to commands only by
 * waiting for the '>' that ends each reply.
 */
public class AR3000A implements SerialConnectionEventListener
{ 
	private static Logger logger = Logger.getLogger(AR3000A.class.getName());

	public static final String CMD_ATT_ON = "R"; 
	public static final String CMD_ATT_OFF = "T"; 
	public static final String CMD_SIGNAL_STRENGTH = "Y";
	
	//Supported baud rates
	
	private static final Integer[] baudRates = new Integer[]{
		new Integer(9600), 	
		new Integer(4800) };
	/**
	 * Applies to each whole sendCommand call, covering both the wait for the previous reply and
	 * the wait for this one.
	 */
	private static int COMMAND_TIMEOUT=1000;//milliseconds

	private static final String name = "AOR AR-3000A";
	private static AR3000A instance = new AR3000A();
	/**
	 * Shared by every connection; reconnect overwrites the port and baud rate in place.
	 */
	private static final SerialParameters serialParams= new SerialParameters("COM1",9600, 0, 0, 8, 2, 0);
	private SerialConnection serialConnection;

	private volatile boolean readyForNextCommand;
	private volatile boolean commandTookTooLong;
	//return string (data) from receiver from most recent operation:
	private String commandReturnData;
	private long startTime;//keeps track of the start of last operation

	// Constructor private to enfource singalton pattern:
	private AR3000A() {  
	} 
	
	// SerialConnectionEventListener 
	public void addSerialConnectionEventListener(SerialConnectionEventListener toBeAdded) {
		serialConnection.addSerialConnectionEventListener(toBeAdded);
	}
	public void removeSerialConnectionEventListener(SerialConnectionEventListener toBeRemoved) {
		serialConnection.removeSerialConnectionEventListener(toBeRemoved);
	}
	// End of SerialConnectionEventLists

	public static AR3000A getInstance(){
		return instance;
	}

	/**
	 * Closing first releases any previous port before the parameters change; the single space is
	 * sent to check the link, so a silent receiver fails here rather than on the first real
	 * command.
	 */
	public void reconnect(AR3000AReceiverSettings rs) throws AR3000AException{
		try{
			close();
			serialParams.setBaudRate(rs.getBaudRate().intValue());
			serialParams.setPortName(rs.getCommPort()); 
			open();
			sendCommand(" ");
			logger.log(Level.INFO,"AR3000A" + " connected to " +serialParams.getPortName() + " at " + serialParams.getBaudRateString() + " bps");
		}catch (Exception e){
			throw new AR3000AException("Could not connect to AR3000A on " +serialParams.getPortName() + " at " + serialParams.getBaudRateString() + " bps",e);
		}

	}

	public String getName(){ return name; } 

	/**
	 * Flags are reset before opening so that a timeout left over from an earlier connection cannot
	 * block the first command.
	 */
	private void open() throws SerialConnectionException{
		serialConnection=new SerialConnection(serialParams);
		addSerialConnectionEventListener(this);
		commandTookTooLong = false;		
		readyForNextCommand = true;	
		serialConnection.openConnection();
	}
	
	/**
	* Disconnects the Serial Port connection to the remote device.
	*/
	public void close() throws AR3000AException{ 
		// Does nothing when never opened, so close is safe to call from reconnect on first use.
		if (serialConnection!=null){ 
			serialConnection.removeSerialConnectionEventListener(this);
			serialConnection.closeConnection();;
		}
	}

	/** 
	* Gets the current signal strength, decoded from the character the
	* receiver returns (offset from '@').
	* There is no asyncronous notification of the end of a command sent
	* to the receiver, so a time out is used.
	* @throws AR3000ASquelchTooHighException if the receiver reports '%'
	* @throws AR3000ACommandNotExecutedException if the command times out
	*/
	public int getCurrentSignalStrength() throws AR3000ASquelchTooHighException, AR3000ACommandNotExecutedException 
	{  	
		String signalStr = sendCommand(CMD_SIGNAL_STRENGTH);
		char signalStrChar=signalStr.charAt(0);
		if (signalStrChar=='%'){
			logger.log(Level.INFO, "Squelch too high");
			throw new AR3000ASquelchTooHighException();
		}
		// The reply character is an offset from '@' (0x40), so 'A' gives 1 and 'J' gives 10.
		return (signalStrChar - 0x40);
	} 
	
	/**
	 * Only a chunk containing '>' completes a command; earlier chunks are dropped, and the stored
	 * reply is just the final chunk.
	 */
	public synchronized void serialConnectionEventPerformed(SerialConnectionEvent event){
		if ( event.getEventType()==SerialConnectionEvent.DATA_SENT){
			// nothing to do for sent data
		}else if(event.getEventType()==SerialConnectionEvent.DATA_RECEIVED){
			String dataReceived = event.getData();
			if (dataReceived.indexOf(">")!=-1){
				commandReturnData = dataReceived;
				readyForNextCommand = true; 
				this.notifyAll();
			logger.log(Level.FINEST,"AR3000A: Last command took " +(System.currentTimeMillis()-startTime)+ " ms");
			}//endif
		// An operation is complete when we get the ">" that ends the return.
		}//endif
	}


	/**
	* Blocks until the value is retieved
	* @throws AR3000ACommandNotExecutedException if the command times out
	*/
	public synchronized String sendCommand(String commandStr) throws AR3000ACommandNotExecutedException{ 
		try {
			startTime = System.currentTimeMillis();
			// This local shadows the field, so timing below uses the local while the field only
			// feeds the log in the event handler.
			long startTime = System.currentTimeMillis();
			// Waits for a reply to any earlier command still outstanding; wait releases the
			// monitor so the event handler can set the flag.
			while ((!this.readyForNextCommand) && (!commandTookTooLong)){
				this.wait(100);
				if ((System.currentTimeMillis()-startTime)>COMMAND_TIMEOUT) { 
					commandTookTooLong=true;
				}
				this.notifyAll();
			}

			if (commandTookTooLong){ 
				commandTookTooLong=false;
				// After a timeout the reply stream may be out of step, so a blank line is sent and
				// this command is reported as not executed.
				this.serialConnection.sendCommand(" \r"); //try sending a newline to get things back in sync
				throw new AR3000ACommandNotExecutedException(commandStr);
			} else if (this.readyForNextCommand) {
				// Cleared before sending so that only the reply to this command can set it again.
				this.readyForNextCommand = false; // the operation we are about to initiate will clear this flag
				this.serialConnection.sendCommand(commandStr);
				//operation will not be complete until the receiver flags return value from operation
				while ((!this.readyForNextCommand) && (!this.commandTookTooLong)){
					this.wait(100);
					if ((System.currentTimeMillis()-startTime)>COMMAND_TIMEOUT) { 
						this.commandTookTooLong=true;
					}
					this.notifyAll();
				}
			
				if (this.readyForNextCommand) {
					return commandReturnData;
				} else if (this.commandTookTooLong) {
					this.commandTookTooLong=false;
					throw new AR3000ACommandNotExecutedException(commandStr);
				} else {
					logger.log(Level.SEVERE, "Should be impossible!");
				}
			} else {
				logger.log(Level.SEVERE, "Should be impossible!");
			}
		} catch (InterruptedException e) {
			logger.log(Level.SEVERE, "Interrupted Ex - doh!");
			// The interrupt is kept for the caller, and no reply stands in for the missing one.
			Thread.currentThread().interrupt();
			throw new AR3000ACommandNotExecutedException(commandStr);
		}
		return "This should never get Executed";
	}


	/**
	 * Duplicate port names are dropped; the array is empty when no serial ports exist.
	 */
	public static Object[] getPorts() {
		Enumeration portIdentifiers = CommPortIdentifier.getPortIdentifiers();
		List portNames = new ArrayList(3);
		while (portIdentifiers.hasMoreElements()) {
			CommPortIdentifier port = (CommPortIdentifier) portIdentifiers.nextElement();
			if (port.getPortType() == CommPortIdentifier.PORT_SERIAL && (! portNames.contains(port.getName()))) {
				portNames.add(port.getName());
			}
		}	
		return portNames.toArray();
	}

	public static Integer[] getBaudRates(){
		return baudRates;
	}


}
