/*
 * Extends the generic receiver settings with the AR3000A's serial port, baud rate and shortwave
 * preamp flag. The constructors differ in which values come from their arguments and which come
 * from stored user settings under the "Receiver/AR3000A" node. getDefaults reads all five stored
 * values and saveAsDefaults writes them back. The text renderers report name, mode, attenuator and
 * preamp, but not port or baud rate.
 */
package rfss.receiver.aor.ar3000a;

import rfss.data.config.ReceiverSettings;
import rfss.data.config.Util;

/**
 * Inherits from RecevierSettings, Adds CommPort, BaudRate, 
 * and shortwavePreamp settings and does the 
 * required management of any fields added from RecevierSettings
*/

public class AR3000AReceiverSettings extends ReceiverSettings {

	/**
	 * getDefaults and saveAsDefaults must use the same key for each field, or saved values will
	 * not be read back.
	 */
	private static final String ATTENUATOR_SETTING_KEY = "AttenuatorSetting";
	private static final String RECEIVER_MODE_KEY = "ReceiverMode";
	private static final String COMM_PORT_KEY = "CommPort";
	private static final String SHORTWAVE_PREAMP_KEY = "ShortwavePreAmp";
	private static final String BAUD_RATE_KEY = "BaudRate";

	private boolean shortwavePreamp;
	private String commPort;
	private Integer baudRate;
	
	/** 
	* Populates All fields using only whats required.  Useful in factories and wrappers.
	*/
	public AR3000AReceiverSettings(String mode, boolean attenSetting, boolean shortwavePreamp){
		super(AR3000AReceiver.NAME,mode,attenSetting);
		this.shortwavePreamp=shortwavePreamp;
		
		//fix various possibly non-existent settings:
		commPort=Util.getUserSetting("Receiver/AR3000A",COMM_PORT_KEY, (String)AR3000A.getPorts()[0]);		
		// When no baud rate is stored, this falls back to the first rate AR3000A offers, which is
		// 9600. The port line above falls back to the first serial port found. Each fallback
		// argument is computed before the lookup, so at least one serial port must exist even when
		// a port is already stored.
		baudRate=new Integer(Util.getUserSetting("Receiver/AR3000A",BAUD_RATE_KEY, AR3000A.getBaudRates()[0].intValue()));		
	}

	/** 
	* Populates All fields using only whats required.  Useful in factories and wrappers.
	*/
	public AR3000AReceiverSettings(String mode, boolean attenSetting, boolean shortwavePreamp,
		String commPort, int baudRate){
		super(AR3000AReceiver.NAME,mode,attenSetting);
		this.shortwavePreamp=shortwavePreamp;
		this.commPort=commPort; 
		this.baudRate=new Integer(baudRate);
	}

	/** 
	* Populates from user defaults 
	*/
	public AR3000AReceiverSettings(boolean shortwavePreamp,
				String commPort, Integer baudRate){
		// Mode and attenuator come from stored settings, defaulting to the first supported mode
		// (USB) and to off; port and baud rate are used as given.
		super(AR3000AReceiver.NAME,
			Util.getUserSetting("Receiver/AR3000A",RECEIVER_MODE_KEY, AR3000AReceiver.SUPPORTED_MODES[0]),
			Util.getUserSetting("Receiver/AR3000A",ATTENUATOR_SETTING_KEY, false));
		this.shortwavePreamp=shortwavePreamp;
		this.commPort=commPort;
		this.baudRate=baudRate;
	}
	
	/**
	 * Each field falls back on its own; with nothing stored this gives USB, attenuator off, preamp
	 * off, the first serial port and 9600.
	 */
	public static ReceiverSettings  getDefaults(){
		return new AR3000AReceiverSettings(		
			Util.getUserSetting("Receiver/AR3000A",RECEIVER_MODE_KEY, AR3000AReceiver.SUPPORTED_MODES[0]),
			Util.getUserSetting("Receiver/AR3000A",ATTENUATOR_SETTING_KEY, false),
			Util.getUserSetting("Receiver/AR3000A",SHORTWAVE_PREAMP_KEY, false),
			Util.getUserSetting("Receiver/AR3000A",COMM_PORT_KEY, (String)AR3000A.getPorts()[0]),
			Util.getUserSetting("Receiver/AR3000A",BAUD_RATE_KEY, AR3000A.getBaudRates()[0].intValue()));
	}

	public void saveAsDefaults(){
		// Besides its own values, this also records this receiver as the default under the
		// "Receiver" node.
		Util.saveUserSetting("Receiver","DefaultReceiver",AR3000AReceiver.NAME);
		Util.saveUserSetting("Receiver/AR3000A",RECEIVER_MODE_KEY, mode); 
		Util.saveUserSetting("Receiver/AR3000A",ATTENUATOR_SETTING_KEY, attenuator);
		Util.saveUserSetting("Receiver/AR3000A",SHORTWAVE_PREAMP_KEY, shortwavePreamp);
		Util.saveUserSetting("Receiver/AR3000A",COMM_PORT_KEY, commPort);
		Util.saveUserSetting("Receiver/AR3000A",BAUD_RATE_KEY, baudRate.intValue());
	}

	public boolean isShortwavePreamp() { return shortwavePreamp; }
	public String getCommPort() { return commPort; }
	public Integer getBaudRate() { return baudRate; }

	/**
	 * Builds a new object with the same field values. baudRate is unboxed and boxed again, so it
	 * must be non-null.
	 */
	public ReceiverSettings copyOf(){
		return new AR3000AReceiverSettings(
			mode,attenuator,shortwavePreamp,commPort,baudRate.intValue());
	}

	public String toXMLString(){
		StringBuffer buffer = new StringBuffer(300);
		// Lines end in CRLF, and the element is self-closing with attributes only.
		buffer.append("    <Receiver \r\n");
		buffer.append("        Name=\""+receiverName+"\"\r\n");
		buffer.append("        Mode=\""+mode+"\"\r\n");
		buffer.append("        InternalRFAttenuator=\""+((attenuator) ? "On" : "Off")+"\"\r\n");
		buffer.append("        InternalShortwavePreamp=\""+((shortwavePreamp) ? "On" : "Off")+"\"\r\n");
		buffer.append("    />\r\n\r\n");
		return buffer.toString();	
	}

	public String toCSVString(){
		StringBuffer buffer = new StringBuffer(300);
		buffer.append("Receiver \r\n");
		buffer.append("    Name ,"+receiverName+"\r\n");
		buffer.append("    Mode ,"+mode+"\r\n");
		buffer.append("    InternalRFAttenuator    ,"+((attenuator) ? "On" : "Off")+"\r\n");
		buffer.append("    InternalShortwavePreamp ,"+((shortwavePreamp) ? "On" : "Off")+"\r\n");
		buffer.append("    \r\n\r\n");
		return buffer.toString();	
	}
	
	public String toPlotInfoHtml(){
		StringBuffer buffer = new StringBuffer(300);
		String fourSpaces = "&nbsp;&nbsp;&nbsp;&nbsp;";
		buffer.append("<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" > \n");
		// Builds a two-column table: a bold name row spanning both columns, then indented rows for
		// mode, attenuator and preamp.
		buffer.append("<tr><td colspan=\"2\" ><b>"+receiverName+"</b></td></tr>\n");
		buffer.append("<tr><td>"+fourSpaces+"Mode: </td><td> \""+mode+"\"  </td></tr>\n");
		buffer.append("<tr><td>"+fourSpaces+"InternalRFAttenuator:    </td><td>\""+((attenuator) ? "On" : "Off")+"\"</td></tr>\n");
		buffer.append("<tr><td>"+fourSpaces+"InternalShortwavePreamp: </td><td>\""+((shortwavePreamp) ? "On" : "Off")+"\"</td></tr>\n");
		buffer.append("</table> \n");
		return buffer.toString();
	}
}
