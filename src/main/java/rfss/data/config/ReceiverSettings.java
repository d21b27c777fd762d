/*
 * Abstract base for a receiver's configuration, holding its name, mode and attenuator flag.
 * Subclasses supply deep copies, saving as defaults and XML, CSV and HTML output. getDefaults
 * reads the stored default receiver name and hands over to the getDefaults of the matching
 * subclass.
 */
package rfss.data.config;

import rfss.receiver.aor.ar3000a.AR3000AReceiverSettings;
import rfss.receiver.test.ImaginaryReceiver;
import rfss.receiver.test.ImaginaryReceiverSettings;
import rfss.receiver.winradio.WR1550eReceiverSettings;

public abstract class ReceiverSettings {
	
	
  public static final String DEFAULT_RECEIVER_KEY = "DefaultReceiver";
	
//  	attributes
  	protected String receiverName;
  	protected String mode;
  	protected boolean attenuator;

  	/*
  	 * Handle subclasses having their own constructor with different parameters.
  	 */
  	public ReceiverSettings() {
  		
  	}
  	
  	/**
  	 * return a deep copy of this object
  	 */
  	public abstract ReceiverSettings copyOf();
  	
	/**
	 * Stores the values as given; unlike setReceiverName, this accepts a null name.
	 */
	public ReceiverSettings(String receiverName, String mode, boolean attenSetting) {
		this.receiverName = receiverName;
		this.mode = mode;
		this.attenuator = attenSetting;
	}
	
	/**
	 * Copy Constructor
	 */
	public ReceiverSettings(ReceiverSettings orig) {
		// Copies only the three base fields; any fields a subclass adds must be copied by that
		// subclass, for example in copyOf.
		this(orig.getReceiverName(), orig.getMode(), orig.isAttenuatorOn());
	}

	/**
	 * @return Returns the receiver name
	 */
	public String getReceiverName() {
		return receiverName;
	}
	
	public boolean isAttenuatorOn() {
		return attenuator;
	}
	
	
	
	public void setAttenuator(boolean setting) {
		attenuator = setting;
	}
	
	public void setReceiverName(String receiverName) {
		if (receiverName == null) {
			throw new NullPointerException("Must specify a receiver name");
		} else {
			this.receiverName = receiverName;
		}
	}
	
	
	public String getMode() {
		return mode;
	}
	
	public void setMode(String mode) {
		this.mode = mode;
	}
	
	public abstract void saveAsDefaults();
	
	public abstract String toXMLString();
	
	public abstract String toCSVString();
	
	public static ReceiverSettings getDefaults() {
		//  examine prefernce to get default reciever
		ReceiverSettings recSettings = null;
		
		String defaultReceiverName = Util.getUserSetting("Receiver", DEFAULT_RECEIVER_KEY, "AOR-AR-3000A" );
		
		// Names are compared exactly; an unrecognised stored name reaches the else branch and
		// gives the AR3000A defaults, the same as the default value passed above.
		if (defaultReceiverName.equals("AOR-AR-3000A")) {
			recSettings = AR3000AReceiverSettings.getDefaults();
		} else if (defaultReceiverName.equals("WiNRADiO 1550e")) {
			recSettings = WR1550eReceiverSettings.getDefaults();
		} else if (defaultReceiverName.equals(ImaginaryReceiver.NAME)) {
			recSettings = ImaginaryReceiverSettings.getDefaults();
		} else {
			recSettings = AR3000AReceiverSettings.getDefaults();
		}

		
		return recSettings;
	
	}
  	
//  	 operation
  	public abstract String toPlotInfoHtml();
  	
}
