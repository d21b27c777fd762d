/*
 * Gathers the location, operator name, signal path, receiver settings, scan and notes of one scan,
 * and renders them as XML, CSV, a plot label and an HTML popup. It also builds a data file name.
 * getDefaults assembles each part from that part's own default source. saveAsDefaults writes back
 * every part except the notes. The file name is generated on the first getFileName call and kept
 * afterwards, so later changes to the location or scan do not change it. The output methods
 * dereference every part, so all parts must be non-null before they are called.
 */
package rfss.data.config;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import rfss.util.Formatters;

/**
 * All of the parameters required for a complete scan.
 * 
 */
public class ScanParameters
{
	private static Logger logger = Logger.getLogger(ScanParameters.class.getName());
	
    private Location location;
    private String operatorName;
    private SignalPath signalPath;
    private ReceiverSettings receiverSettings;
    private Scan scan;
    private String notes;
    /**
     * Null until getFileName first runs, then holds the generated name. No setter exists, and the
     * copy constructor does not carry it over, so a copy generates its own name.
     */
    private String fileName;
    
    
    // ============================================= Constructors & Factories ======================================
       
    public ScanParameters(Location location, String operatorName, SignalPath signalPath, ReceiverSettings receiver, 
    					Scan scan, String notes)
    {
    	// Arguments are stored as given, without the null checks and trimming that setLocation,
    	// setOperatorName and setNotes apply.
    	this.location=location;
    	this.operatorName=operatorName;
    	this.signalPath=signalPath;
    	this.receiverSettings=receiver;
    	this.scan = scan;
    	this.notes = notes;  
    }
    
    
    public ScanParameters(ScanParameters sp)
    {
    	// Signal path, receiver settings and scan are duplicated through their own copy methods.
    	// The copy refers to the same Location object as the source, and the strings are
    	// immutable, so they can be shared.
    	this(sp.getLocation(), sp.getOperatorName(), new SignalPath(sp.getSignalPath()), sp.getReceiverSettings().copyOf(), new Scan(sp.getScan()),
    			sp.getNotes());
    }
    
    
    /**
     * Constructs a ScanParameters with default values
     */
    public static ScanParameters getDefaults()
    {
    	// Each part supplies its own default value; this method only combines them.
    	return new ScanParameters(Location.getDefault(), Operator.getDefaultName(), SignalPath.getDefaults(), ReceiverSettings.getDefaults(), Scan.getDefaults(), Notes.getDefaultNotes());
    }
    
    
    /**
     * Saves all values as user default.
     **/
    public void saveAsDefaults()
    {
    	// The full XML is logged before saving. Only the location, operator name, signal path,
    	// receiver settings and scan are saved; the notes are not.
    	logger.log(Level.INFO, "Saving ScanParameters as defaults \n " + this.toXMLString());
    	Location.saveDefaultLocation(location);
    	Operator.saveDefaultName(operatorName);
    	signalPath.saveAsDefaults();
    	receiverSettings.saveAsDefaults();  
    	scan.saveAsDefaults();
    }
    
    
    // ================================================= Getters & Setters =============================================      
          
    /**
     * @return Returns the location.
     */
    public Location getLocation()
    {
        return location;
    }

    
    
    /**
     * @return Returns the operatorName.
     */
    public String getOperatorName()
    {
        return operatorName;
    }

    
    
    /**
     * @return Returns the signalPath.
     */
    public SignalPath getSignalPath()
    {
        return signalPath;
    }

    
    
    /**
     * @return Returns the receiverSettings.
     */
    public ReceiverSettings getReceiverSettings()
    {
        return receiverSettings;
    }

    
    
    /**
     * @param receiverSettings The receiverSettings to set.
     */
    public void setReceiverSettings(ReceiverSettings receiverSettings)
    {
        // No null check is made here. A null value shows up later as a NullPointerException from
        // saveAsDefaults or from any of the output methods.
        this.receiverSettings = receiverSettings;
    }

    
    
	/**
	 * @return Returns the scan.
	 */
	public Scan getScan()
	{
		return scan;
	}

	
	
    /**
     * @return Returns the notes.
     */
    public String getNotes()
    {
        return this.notes;
    }

    
    
    /**
     * @param notes The notes to set (removes any unwanted characters)
     */
    public void setNotes(String notes)
    {
        // A null argument throws a NullPointerException at trim. For example, "  a</b> " is
        // trimmed to "a</b>", then '<', '>' and '/' are stripped, leaving "ab".
        notes=notes.trim();
        // Remove any XML Characters
        notes=notes.replaceAll("[<>/]", "");
        this.notes=notes;
    }

    
    
    /**
     * @param newLocation The location to set.
     */
    public void setLocation(Location newLocation)
    {
        if (newLocation==null) {throw new NullPointerException("You must give a Location");}
        this.location=newLocation;
    }
    
    
    /**
     * @param operatorName The operator name to set.
     */
    public void setOperatorName(String operatorName)
    {
        if (operatorName==null) {throw new NullPointerException("You must give an operator name");}
        // The name is trimmed only after the null check, so surrounding spaces never reach the
        // XML, CSV or HTML output.
        this.operatorName=operatorName.trim();
    }
            
      
    // ============================================================= Output methods ============================================
    
       /**
        * Returns an XML representation of the object
        */
    public String toXMLString()
    {
        // Parts are appended in the order location, operator, signal path, receiver settings,
        // scan, notes. Operator and notes have no objects of their own, so static helpers render
        // them from the stored strings.
        StringBuffer sb = new StringBuffer(2048);
        sb.append("<ScanParameters>\r\n\r\n");
        sb.append(this.location.toXMLString());
        sb.append(Operator.toXMLString(this.operatorName));
        sb.append(this.signalPath.toXMLString());
        sb.append(this.receiverSettings.toXMLString());
        sb.append(this.scan.toXMLString());
        sb.append(Notes.toXMLString(this.notes));
        sb.append("</ScanParameters> \r\n\r\n");
        return(sb.toString());
    }
    
    
    /**
     * Returns a CSV representation of the object
     */
    public String toCSVString()
    {
    	StringBuffer sb = new StringBuffer(2048);
    	
    	// The location is written as three separate name, longitude and latitude rows rather than
    	// through a method on Location. A blank line follows the latitude row and another follows
    	// the operator row.
    	sb.append("Location,  " + this.location.getName() + "\r\n");
    	sb.append("Longitude, " + this.location.getLongitude() + "\r\n");
    	sb.append("Latitude,  " + this.location.getLatitude() + "\r\n\r\n");
   		sb.append("Operator,  " + this.operatorName + "\r\n\r\n");
    	sb.append(this.signalPath.toCSVString());
    	sb.append(this.receiverSettings.toCSVString());
    	sb.append(this.scan.toCSVString());
    	sb.append("Notes, " + this.notes.toString() + "\r\n\r\n");
    	sb.append("\r\n\r\n");    	
    	return(sb.toString());    	
    }
    
    
    /**
     * Returns the filename. If one is not already set, generates one.
     */
    public String getFileName()
    {
    	// The name is generated only once. Location or scan changes made after this first call are
    	// not reflected in the returned name.
    	if (this.fileName==null)
    	{
    		logger.log(Level.INFO, "Generating filename");
    		this.fileName=generateFileName(this);
    	}
    	return(this.fileName);
    }
    
    
    /**
     * Generates a file name from a scan: data directory, location, start time, frequency range,
     * increment and number of scans.
     * Does not include extension. Does not set the filename.
     */
    private static String generateFileName(ScanParameters scan)
    {
    	StringBuffer fileName = new StringBuffer(100);
    	// System.getProperty returns null for an unset property, and string concatenation then
    	// writes the text "null" as the directory part.
    	fileName.append(System.getProperty("rfss.data.dir") + File.separator); // Everything goes into the data directory
    	fileName.append(scan.getLocation().getShorterName() + " ");
    	fileName.append(Formatters.fileNamedateTimeFormat.format(scan.getScan().getStartTime()));
    	              		                                     
    	// The name continues as " <start>-<stop>(<increment>)MHzx<number of scans>". No space
    	// comes before the "x", so the count follows "MHz" directly.
    	fileName.append(" " + Formatters.frequencyFormat.format(scan.getScan().getStartFrequency())  + "-");
    	fileName.append(Formatters.frequencyFormat.format(scan.getScan().getStopFrequency()));
    	fileName.append("(" + Formatters.frequencyFormat.format(scan.getScan().getFrequencyIncrement()) + ")MHz");
    	fileName.append("x" + scan.getScan().getNumberOfScans());
    	return(fileName.toString());
    }
    
    
     
    // =============================================== Formatted Output ===============================================
    /**
     * Overridden toString()
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
    	// toString returns the same XML as toXMLString, so logging an object prints all of its
    	// parts.
    	return(toXMLString());
    }
    
   

    /**
     * String for displaying in plot title
     */
    public String getPlotLabel()
    {
    	// Produces three lines: location name, scan start time and receiver name.
    	StringBuffer sb = new StringBuffer(200);
    	sb.append(location.getName() + "\n");
    	sb.append(Formatters.dateTimeFormat.format(scan.getStartTime()) + "\n");
    	sb.append(receiverSettings.getReceiverName() + "\n");
    	return(sb.toString());
    }
    
    
    /**
     * HTML representation for popups on graphs
     **/
    public String toPlotInfoHtml()
    {
    	// The scan, receiver and signal path sections each supply their own HTML fragment, which
    	// is appended after the location table. The document is closed at the end.
    	String fourSpaces = "&nbsp;&nbsp;&nbsp;&nbsp;";
    	StringBuffer sb = new StringBuffer(500);
        sb.append("<html>\n");
        sb.append("<style><!--  td { FONT-SIZE: 6px;\n COLOR: #FFFFFF; \n FONT-FAMILY: Arial, Verdana, Helvetica, sans-serif \n  }\n -->  \n</style>\n");
        sb.append("<body text=\"#FFFFFF\" bgcolor=\"#000000\" >\n");
        sb.append("<table cellpadding=\"0\" cellspacing=\"0\"  border=\"0\" >");
        sb.append("<tr><td colspan=\"2\"><b>" + location.getName() + "</b></td></tr>\n");
        sb.append("<tr><td>"+fourSpaces+"Longitude:</td><td>" + location.getLongitude() + "</td></tr> \n");
        sb.append("<tr><td>"+fourSpaces+"Latitude: </td><td>" + location.getLatitude() + "</td></tr> \n");
        sb.append("<tr><td><b>Operator</b> </td><td>" + operatorName + "</td></tr> \n");
        sb.append("</table>");
        sb.append(this.scan.toPlotInfoHtml() + "\n");
        sb.append(this.receiverSettings.toPlotInfoHtml() + "\n");
        sb.append(this.signalPath.toPlotInfoHtml() + "\n");
        String shortenedNotes = this.notes;
        // Notes longer than 20 characters are cut to their first 20 and followed by "...". For
        // example, 25 characters become 23, while exactly 20 stay whole. Null notes throw a
        // NullPointerException here.
        if (shortenedNotes.length()>20) {shortenedNotes = notes.substring(0,20) + "...";}
        sb.append("<p><b>Notes: </b>" + shortenedNotes +"</p>\n");
        sb.append("</body></html>");
        return(sb.toString());
    }
    
    
}
