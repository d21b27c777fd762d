package rfss.receiver.aor.ar3000a;

import EDU.oswego.cs.dl.util.concurrent.Mutex;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import rfss.data.config.ReceiverSettings;
import rfss.receiver.Receiver;
import rfss.receiver.ReceiverException;
import rfss.receiver.ReceiverModes;
import rfss.util.Formatters;

/**
 *  Wrapper for existing Classes that interact with the AR3000A.  This is the main interface to the AOR AR3000A receiver.
 */
 
public class AR3000AReceiver implements Receiver{
	
	private static Logger logger = Logger.getLogger(AR3000AReceiver.class.getName());

	public static final String NAME = "AOR-AR-3000A";

	/**
	 * Frequencies here share the unit used by Formatters.frequencyFormat when tuning; limits and
	 * resolution are the same for every mode.
	 */
	public static final double MIN_FREQUENCY=0.1;
	public static final double MAX_FREQUENCY=2036.0;
	
	public static final double RESOLUTION = 0.001;

	public static final String[] SUPPORTED_MODES = new String[]
							{ ReceiverModes.USB,ReceiverModes.LSB,ReceiverModes.CW,ReceiverModes.AM,ReceiverModes.NFM,ReceiverModes.WFM
							};

	private static AR3000AReceiver instance = new AR3000AReceiver();
 
 
	private Mutex mutex = new Mutex();

	/** 
	 * Constructor is private to enforce singleton pattern 
	 */	
	private AR3000AReceiver(){
	}

	public Mutex getMutex() {
		return mutex;
	}

	/** 
	 * The singleton instance of the AR3000AReceiver 
	 */	
	public static AR3000AReceiver getInstance(){
		return instance;
	}
	

	public String getName(){ return NAME; }
	
	
	/**
	 *  Connect to and open for operations the receiver.  Must be done before other operations
	 * @param rs The settings for the AOR AR3000A Receiver to be connected to.  Must be a AR3000ReceiverSettings object cast as a general ReceiverSettings object
	 * @throws ReceiverException If no connection can be made to the receiver for any reason, this thrown.
	 */	
	public void open(ReceiverSettings rs)throws ReceiverException{
		// Any other settings type is rejected rather than cast, unlike setupRecevierSettings.
		if (rs instanceof AR3000AReceiverSettings){
			AR3000AReceiverSettings armrs = (AR3000AReceiverSettings) rs;
			AR3000A.getInstance().reconnect(armrs);
		}else{
			throw new AR3000AException("The " +NAME +" can only be opened with AR3000ReceiverSettings objects");
		}
	}
	
	
	/**
	 * Disconnects the serial port connection to the remote device.
	 */	
	public void close() throws ReceiverException{ 
		AR3000A.getInstance().close();
	}

	/** 
	 * Gets the current signal strength as reported by the receiver.
	 * @throws ReceiverException if the squelch is too high or the command times out
	 */	
	public double getSignalStrength() throws ReceiverException {
		return AR3000A.getInstance().getCurrentSignalStrength();
	}


	/**
	 * Set the mode of the receiver.  Note that valid modes are defined in ReceiverModes.  Must be
	 * supported by the receiver
	 * @param mode The mode to set the receiver to.
	 */	
	public void setMode(String mode) throws ReceiverException {
		AR3000A rec = AR3000A.getInstance();
		// The mode string itself is sent as the command, whereas setup sends only its first
		// letter.
		if (Arrays.asList(getSupportedModes()).contains(mode)){
			rec.sendCommand(mode);
		}else{
			throw new AR3000AException(mode + " is not supported by the " +NAME);
		}
	}
	
	/**
	 * Get an array of all the modes supported by the receiver in constants as specified in rfss.receiver.ReceiverModes
	 * @return An array of the strings supported by this receiver.  Strings are constants, as listen in rfss.receiver.ReceiverModes
	 */	
	public String[] getSupportedModes(){
		return SUPPORTED_MODES;
	}
	/**
	 * Set the status of the Attenuator.  This is the AOR RF Attentuator which is implemented in hardware.
	 * @param setting True to enable, otherwise false
	 */	
	public void setAttenuator(boolean setting) throws ReceiverException{
		AR3000A rec = AR3000A.getInstance(); 
		if (setting){
			rec.sendCommand(AR3000A.CMD_ATT_ON);
		}else{
			rec.sendCommand(AR3000A.CMD_ATT_OFF);
		}
	}
	
	/**
	 * Sets the frequency of the receiver
	 * @param frequency The frequency to set the receiver to.
	 */	
	public void setFrequency(double frequency) throws ReceiverException{
		AR3000A rec = AR3000A.getInstance();
		// The formatted frequency is sent as the whole command; no range check against
		// MIN_FREQUENCY or MAX_FREQUENCY is made here.
		rec.sendCommand(Formatters.frequencyFormat.format(frequency));
	}
	

	/**
	 * Returns the minimum frequency that the receiver is capable of tuning to
	 * @param forMode The mode for which to get the minumum frequency
	 * @return the minimum frequency
	 */	
	public double getMinFrequency(String forMode){ 
		return MIN_FREQUENCY;
	}
	
	/**
	 * Returns the maximum frequency that the receiver is capable of tuning to
	 * @param forMode The mode for which to get the maximum frequency
	 * @return the maximum frequency
	 */	
	public double getMaxFrequency(String forMode){  
		return MAX_FREQUENCY;
	}
	
	/**
	 * Returns the smallest value the frequency can be incremented by.
	 * @param forMode The mode for which to get the resolution
	 * @return the resolution
	 */			
	public double getResolution(String forMode){ 
		return RESOLUTION;
	}

	/**
	 *  Open the connection and configure all of the other settings
	 * @param rs The desired settings
	 */	
	public void setupRecevierSettings(ReceiverSettings rs)throws ReceiverException{
		// A wrong settings type is only logged here, so callers see no exception for it.
		try{
			AR3000AReceiverSettings armrs = (AR3000AReceiverSettings) rs;
			
			AR3000A arm = AR3000A.getInstance();
			arm.reconnect(armrs);
			// Only the first letter of the mode is sent, so the mode must be non-empty.
			arm.sendCommand(armrs.getMode().substring(0,1)); // This sets the receiver mode 
			if (armrs.isAttenuatorOn()){
				arm.sendCommand(AR3000A.CMD_ATT_ON);
			}else{
				arm.sendCommand(AR3000A.CMD_ATT_OFF);
			}
			logger.log(Level.INFO,"The receiver was successfully configured");
		}catch(ClassCastException ce){
			logger.log(Level.WARNING,"The AR3000A can only be configured with " + AR3000AReceiverSettings.class.getName(),ce);
		} // End of try-catch
 	}

		
}
