package rfss.data.config;

import java.util.List;

/**
 * Contains text representations of all that have a value with respect to the antenna configuration being used:
 * <ul>
 *   <li>Signal Path</li>
 * </ul>
 * 
 */
public class SignalPath
{
    private static final String ANTENNA_KEY = "Antenna";
    private static final String ANTENNA_TO_LNA_TRANSMISSION_LINE_KEY = "Antenna to LNA transmission line";
    private static final String LOW_NOISE_AMPLIFIER_KEY = "Low noise amplifier";
    private static final String LNA_ATTENUATOR_SETTING_KEY = "Low noise amplifier attenuator";
    private static final String LNA_TO_RECEIVER_TRANSMISSION_LINE_KEY = "Low noise amplifier to receiver transmission line";

    /**
     * Each default list is one comma-separated string, and its first entry is the default value.
     * Because setters remove commas, a stored name can never split into two entries of these
     * lists.
     */
    private static final String ANTENNA_DEFAULT_LIST="Discone 50-1300 MHz Antenna,Telescopic Whip Antenna";
    private static final String ANTENNA_TO_LNA_TRANSMISSION_LINE_DEFAULT_LIST = "None - Direct Connection,5m RJ50 Cable,10m RJ50 Cable";
    private static final String LOW_NOISE_AMPLIFIER_DEFAULT_LIST = "None";
    /**
     * This list also feeds getLnaAttenuatorValueList; its first entry, "None", is the default
     * attenuator value.
     */
    private static final String LNA_ATTENUATOR_SETTING_DEFAULT_LIST = "None,0dB,10dB,20db,30dB,40dB,50dB,60dB";
    private static final String LNA_TO_RECEIVER_TRANSMISSION_LINE_DEFAULT_LIST = "None";

    private String antennaName;
    private String antennaToLnaTransmissionLineName;
    private String lnaName;
    private String lnaAttenuatorValue;
    private String lnaToReceiverTransmissionLineName;
    
    /**
     * Constructor
     * @param antennaName
     * @param antennaToLnaTransmissionLineName
     * @param lnaName
     * @param lnaAttenuatorValue
     * @param lnaToReceiverTransmissionLineName
     */
    public SignalPath(String antennaName, String antennaToLnaTransmissionLineName, String lnaName, String lnaAttenuatorValue, String lnaToReceiverTransmissionLineName)
    {
        
        // Every field goes through its setter, so the constructor gets the same null check,
        // trimming and comma removal as later edits.
        this.setAntennaName(antennaName);
        this.setAntennaToLnaTransmissionLineName(antennaToLnaTransmissionLineName);
        this.setLnaName(lnaName);
        this.setLnaAttenuatorValue(lnaAttenuatorValue);
        this.setLnaToReceiverTransmissionLineName(lnaToReceiverTransmissionLineName);
    }
    
    
    /**
     * Copy constructor
     * @param sp
     */
    public SignalPath(SignalPath sp)
    {
    	// The copy shares nothing mutable with the source, because all fields are Strings.
    	this(sp.getAntennaName(), sp.getAntennaToLnaTransmissionLineName(), sp.getLnaName(), sp.getLnaAttenuatorValue(), sp.getLnaToReceiverTransmissionLineName());
    }
    

    
    /**
     * @return SignalPath with default values.
     */
    public static SignalPath getDefaults()
    {
        // Each call reads the user setting and falls back to the first list entry. The read also
        // writes the value back to preferences, so defaults become stored on first use.
        return(new SignalPath(Util.getUserSetting("SignalPath",ANTENNA_KEY, ANTENNA_DEFAULT_LIST.split(",")[0]),
        					  Util.getUserSetting("SignalPath",ANTENNA_TO_LNA_TRANSMISSION_LINE_KEY, ANTENNA_TO_LNA_TRANSMISSION_LINE_DEFAULT_LIST.split(",")[0]),
        					  Util.getUserSetting("SignalPath",LOW_NOISE_AMPLIFIER_KEY, LOW_NOISE_AMPLIFIER_DEFAULT_LIST.split(",")[0]),
        					  Util.getUserSetting("SignalPath",LNA_ATTENUATOR_SETTING_KEY, LNA_ATTENUATOR_SETTING_DEFAULT_LIST.split(",")[0]),
        					  Util.getUserSetting("SignalPath",LNA_TO_RECEIVER_TRANSMISSION_LINE_KEY, LNA_TO_RECEIVER_TRANSMISSION_LINE_DEFAULT_LIST.split(",")[0])
        	));
    }
    
    
    

    
    /**
     * Save fields as user preferences (can be used as defaults in future invocations of program)
     *
     */
    public void saveAsDefaults()
    {
        // These keys match the ones getDefaults reads, so a saved path is restored on the next
        // run.
        Util.saveUserSetting("SignalPath", ANTENNA_KEY, this.getAntennaName());
        Util.saveUserSetting("SignalPath", ANTENNA_TO_LNA_TRANSMISSION_LINE_KEY, this.getAntennaToLnaTransmissionLineName());
        Util.saveUserSetting("SignalPath", LOW_NOISE_AMPLIFIER_KEY, this.getLnaName());
        Util.saveUserSetting("SignalPath", LNA_ATTENUATOR_SETTING_KEY, this.getLnaAttenuatorValue());
        Util.saveUserSetting("SignalPath", LNA_TO_RECEIVER_TRANSMISSION_LINE_KEY, this.getLnaToReceiverTransmissionLineName());
    }
    
    
    
    // ============================================== Individual Getters & Setters ===============================================
    
    
    /**
     * Gets the name of the antenna 
     * @return Returns the antennaName.
     */
    public String getAntennaName()
    {
        return this.antennaName;
    }
    
    /**
     *  Gets the allowed values for antenna names
     * @return A list of allowed values for antenna names
     */
    public static List getAntennaNameList()
    {
    	// The list comes from the "options" preference node and is kept apart from the chosen
    	// value, which is in the "settings" node under the same key.
    	return(Util.getAllowedValuesFor("SignalPath", ANTENNA_KEY, ANTENNA_DEFAULT_LIST));
    }
    
	/**
	 * Sets the name of the antenna
	 * @param antennaName The antennaName to set.
	 */
	public void setAntennaName(String antennaName)
	{
		if (antennaName==null) {throw new NullPointerException("You must specify an Antenna");}
		antennaName=antennaName.trim();
		// Commas are removed because the allowed-value lists are stored comma-separated, and this
		// value also appears in CSV output.
		antennaName=antennaName.replaceAll(",", ""); // No commas !
		this.antennaName=antennaName;
	}

    
	
	
	
	
	
    /**
     * Gets the method by which the antenna is connected to the first amplifier
     * @return Returns the antennaToLnaTransmissionLineName.
     */
    public String getAntennaToLnaTransmissionLineName()
    {
        return this.antennaToLnaTransmissionLineName;
    }
    
    /**
     *  Gets the allowed values for antenna line names
     * @return A list of allowed values for antenna line
     */
    public static List getAntennaToLnaTransmissionLineNameList()
    {
    	return(Util.getAllowedValuesFor("SignalPath", ANTENNA_TO_LNA_TRANSMISSION_LINE_KEY, ANTENNA_TO_LNA_TRANSMISSION_LINE_DEFAULT_LIST));
    }
    
	
	/**
	 * Sets the method by which the antenna is connected to the first amplifier
     * @param antennaToLnaTransmissionLineName The antennaToLnaTransmissionLineName to set.
     */
    public void setAntennaToLnaTransmissionLineName(String antennaToLnaTransmissionLineName)
    {
        if (antennaToLnaTransmissionLineName==null) {throw new NullPointerException("You must specify the type of Antenna Transmission Line");}
        antennaToLnaTransmissionLineName=antennaToLnaTransmissionLineName.trim();
        antennaToLnaTransmissionLineName=antennaToLnaTransmissionLineName.replaceAll(",", ""); // No commas !
        this.antennaToLnaTransmissionLineName=antennaToLnaTransmissionLineName;
    }

    
    
	
    /**
     * @return Returns the lnaName.
     */
    public String getLnaName()
    {
        return this.lnaName;
    }
    
    /**
     *  Gets the allowed values for LNA names
     * @return A list of allowed values for LNA names
     */
    public static List getLnaNameList()
    {
    	return(Util.getAllowedValuesFor("SignalPath", LOW_NOISE_AMPLIFIER_KEY, LOW_NOISE_AMPLIFIER_DEFAULT_LIST));
    }
    
	/**
	 * @param lnaName The lnaName to set.
	 */
	public void setLnaName(String lnaName)
	{
		if (lnaName==null) {throw new NullPointerException("You must specify if a low noise amp is being used");}
		lnaName=lnaName.trim();
		lnaName=lnaName.replaceAll(",", ""); // No commas !
		this.lnaName=lnaName;
	}

    
	
	
	    
	
	
    /**
     * Gets the LNA attenuator value
     * @return Returns the lnaAttenuator.
     */
    public String getLnaAttenuatorValue()
    {
        return this.lnaAttenuatorValue;
    }
    
    /**
     *  Gets the allowed values for LNA Attenuator
     * @return A list of allowed values for LNA Attenuator
     */
    public static List getLnaAttenuatorValueList()
    {
    	return(Util.getAllowedValuesFor("SignalPath", LNA_ATTENUATOR_SETTING_KEY, LNA_ATTENUATOR_SETTING_DEFAULT_LIST));
    }
    
	/**
	 * @param lnaAttenuatorValue The lnaAttenuatorValue to set.
	 */
	public void setLnaAttenuatorValue(String lnaAttenuatorValue)
	{
		if (lnaAttenuatorValue==null) {throw new NullPointerException("You must specify if an attenuator setting");}
		lnaAttenuatorValue=lnaAttenuatorValue.trim();
		lnaAttenuatorValue=lnaAttenuatorValue.replaceAll(",", ""); // No commas !
		this.lnaAttenuatorValue=lnaAttenuatorValue;
	}

	 
	
	
	
	
	
	
	
	
	
	
	
	
    /**
     * Get the method by which the LNA is connected to the receiver
     * @return Returns the lnaToReceiverTransmissionLineName.
     */
    public String getLnaToReceiverTransmissionLineName()
    {
        return this.lnaToReceiverTransmissionLineName;
    }
    
    /**
     *  Gets the allowed values for LNA to receiver transmission line names
     * @return A list of allowed values for LNA to receiver transmission line names
     */
    public static List getLnaToReceiverTransmissionLineNameList()
    {
    	return(Util.getAllowedValuesFor("SignalPath", LNA_TO_RECEIVER_TRANSMISSION_LINE_KEY, LNA_TO_RECEIVER_TRANSMISSION_LINE_DEFAULT_LIST));
    }
    
    

	/**
	 * Sets the method by which the LNA is connected to the receiver
	 * @param lnaToReceiverTransmissionLineName The lnaToReceiverTransmissionLineName to set.
	 */
	public void setLnaToReceiverTransmissionLineName(String lnaToReceiverTransmissionLineName)
	{
		if (lnaToReceiverTransmissionLineName==null) {throw new NullPointerException("If a Low Noise Amplifier is being used, you must specify the transmission line");}
		lnaToReceiverTransmissionLineName=lnaToReceiverTransmissionLineName.trim();
		lnaToReceiverTransmissionLineName=lnaToReceiverTransmissionLineName.replaceAll(",", ""); // No commas !
		this.lnaToReceiverTransmissionLineName=lnaToReceiverTransmissionLineName;
	}

    
	
	
	// ============================================= Output Methods ================================================
	
	/**
	 * Returns an XML representation of the object
	 */
    public String toXMLString()
    {
        StringBuffer sb = new StringBuffer(300);
        sb.append("    <SignalPath>\r\n");
        sb.append("        <Antenna Name=\"" + Util.toXMLText(this.getAntennaName()) + "\" />\r\n");
        sb.append("        <AntennaToLNATransmissionLine Name=\"" + Util.toXMLText(this.getAntennaToLnaTransmissionLineName()) + "\" />\r\n");
        sb.append("        <LNA Name=\"" + Util.toXMLText(this.getLnaName()) + "\" />\r\n");
        sb.append("        <LNAAttenuator Value=\"" + Util.toXMLText(this.getLnaAttenuatorValue()) + "\" />\r\n");
        sb.append("        <LNAToReceiverTransmissionLine Name=\"" + Util.toXMLText(this.getLnaToReceiverTransmissionLineName()) + "\" />\r\n");
        sb.append("    </SignalPath>\r\n\r\n");
        return(sb.toString());
    }
    
    
    /**
     * Returns a CSV representation of the object
     */
    public String toCSVString()
    {
    	StringBuffer sb = new StringBuffer(300);
    	sb.append("Signal Path\r\n");
    	// The padding to the left of each comma aligns labels but also becomes part of the first
    	// CSV field.
    	sb.append("    Antenna Name                      ," + this.getAntennaName() + "\r\n");
    	sb.append("    AntennaToLNATransmissionLine Name ," + this.getAntennaToLnaTransmissionLineName() + "\r\n");
    	sb.append("    LNA Name                          ," + this.getLnaName()+ "\r\n");
    	sb.append("    LNAAttenuator Value               ," + this.getLnaAttenuatorValue()+ "\r\n");
    	sb.append("    LNAToReceiverTransmissionLine Name," + this.getLnaToReceiverTransmissionLineName()+ "\r\n");
    	sb.append("\r\n\r\n");
    	return(sb.toString());    	
    }
    
    
    
    
    /**
     * Overridden toString()
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
    	return(toXMLString());
    }
    
   
    
    /**
     * HTML representation for popups on graphs
     * 
     **/
    public String toPlotInfoHtml()
    {
    	StringBuffer sb = new StringBuffer(500);
    	String fourSpaces = "&nbsp;&nbsp;&nbsp;&nbsp;";
    	
        sb.append("<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" > \n");
    	sb.append("<tr><td colspan=\"2\" ><b>Signal Path</b></td></tr>\n");
    	sb.append("<tr><td>"+fourSpaces+"    Antenna:                       </td><td>" + this.getAntennaName()+ "</td></tr>\n");
    	sb.append("<tr><td>"+fourSpaces+"    AntennaToLNATransmissionLine:  </td><td>" + this.getAntennaToLnaTransmissionLineName()+ "</td></tr>\n");
    	sb.append("<tr><td>"+fourSpaces+"    LNA:                           </td><td>" + this.getLnaName()+ "</td></tr>\n");
    	sb.append("<tr><td>"+fourSpaces+"    LNAAttenuator:                 </td><td>" + this.getLnaAttenuatorValue()+ "</td></tr>\n");
    	sb.append("<tr><td>"+fourSpaces+"    LNAToReceiverTransmissionLine: </td><td>" + this.getLnaToReceiverTransmissionLineName()+ "</td></tr>\n");
    	sb.append("</table> \n");
		return(sb.toString());
    }
    
    
    
}
