/*
 * Holds one scan plan: start time, number of sweeps, frequency range and step in MHz, and dwell
 * times, and derives step counts and rough duration estimates from them. The constructors go
 * through the setters, so counts and dwells are raised to their minimums and frequencies pass
 * through Frequency.roundToNearestHz. validateFrequencyRange changes the object in place against a
 * ReceiverSettings: it snaps the frequencies to the receiver's resolution, rejects values out of
 * range and extends the stop frequency to a whole number of steps. Defaults are read from and
 * saved to user settings through Util, and the plan can be written as XML, CSV or HTML.
 */
package rfss.data.config;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import rfss.data.Frequency;
import rfss.receiver.Receiver;
import rfss.receiver.ReceiverException;
import rfss.receiver.ReceiverFactory;
import rfss.util.Formatters;

public class Scan {
	
	private static final Logger logger = Logger.getLogger(Scan.class.getName());
	/**
	 * Keys in the "Scan" group; getDefaults and saveAsDefaults use the same six keys.
	 */
	private static final String NUMBER_OF_SCANS_KEY = "Number of scans";
	private static final String START_FREQ_KEY = "StartFrequency";
	private static final String STOP_FREQ_KEY = "StopFrequency";
	private static final String FREQ_INCREMENT_KEY = "FrequencyIncrement";
	private static final String DWELL_PER_INCREMENT_KEY = "DwellPerIncrement";
	private static final String DWELL_PER_SCAN_KEY = "DwellPerScan";
	
	private static final int NUMBER_OF_SCANS_DEFAULT = 2;
	private static final double START_FREQ_DEFAULT = 90.0;
	private static final double STOP_FREQ_DEFAULT = 110.0;
	private static final double FREQ_INCREMENT_DEFAULT = 0.1;
	private static final int DWELL_PER_INCREMENT_DEFAULT = 100;
	private static final double DWELL_PER_SCAN_DEFAULT = 0.0;
//	Minimum values
	public static final int MIN_SCANS = 1;
	/**
	 * Setters raise smaller values to these minimums and log a warning rather than throwing.
	 */
	public static final int MIN_DWELL_PER_INCREMENT = 100;
	public static final double MIN_DWELL_PER_SCAN = 0.0;

//	Attributes
	private Date startTime;
	private int numberOfScans;
	double startFrequency;   // MHz
	double stopFrequency;    // MHz
	double frequencyIncrement;   // MHz
	int dwellPerIncrement;   // ms
	double dwellPerScan;     // hours
	/**
	 * Both estimates are recomputed by calcEstimates each time a getter asks for them, so they
	 * follow the current settings.
	 */
	private int estEachSpecTime;   // estimated time in milliseconds. This is a rough estimate.
	private int estTotalTime;      // estimated total time. This is a rough estimate only.

	public Scan(Date startTime, int numberOfScans, double startFrequency, double stopFrequency, double frequencyIncrement, int dwellPerIncrement, double dwellPerScan) {
		// Setters are used instead of field assignment, so the minimums and Hz rounding also apply
		// to new objects.
		setStartTime(startTime);
		setNumberOfScans(numberOfScans);
		setStartFrequency(startFrequency);
		setStopFrequency(stopFrequency);
		setFrequencyIncrement(frequencyIncrement);
		setDwellPerIncrement(dwellPerIncrement);
		setDwellPerScan(dwellPerScan);
	}

	/**
	 * Copy Constructor
	 */
	public Scan(Scan toCopy) {
		// The Date is duplicated so the copy does not share a mutable start time with the
		// original; a null start time in toCopy throws NullPointerException.
		this(new Date(toCopy.getStartTime().getTime()), toCopy.getNumberOfScans(), toCopy.getStartFrequency(), toCopy.getStopFrequency(),
				toCopy.getFrequencyIncrement(), toCopy.getDwellPerIncrement(), toCopy.getDwellPerScan());
	}

	public void setDwellPerScan(double dwellPerScan) {
		if (dwellPerScan < MIN_DWELL_PER_SCAN) {
			// For example -1.5 hours becomes 0.0.
			dwellPerScan = MIN_DWELL_PER_SCAN;
			logger.log(Level.WARNING,"Dwell per scan time cannot be less than "+MIN_DWELL_PER_SCAN+". Setting to "+MIN_DWELL_PER_SCAN);
		}
		this.dwellPerScan = dwellPerScan;
	}

	public void setStartTime(Date startTime) {
		// Stored as given, with no null check and no copy.
		this.startTime = startTime;
	}

	public void setNumberOfScans(int numberOfScans) {
		if (numberOfScans < MIN_SCANS) {
			numberOfScans = MIN_SCANS;
			logger.log(Level.WARNING,"Number of scans cannot be less than "+MIN_SCANS+". Setting to "+MIN_SCANS);
		}
		this.numberOfScans = numberOfScans;
	}

	public void setDwellPerIncrement(int dwellPerIncrement) {
		if (dwellPerIncrement < MIN_DWELL_PER_INCREMENT) {
			dwellPerIncrement = MIN_DWELL_PER_INCREMENT;
			logger.log(Level.WARNING,"Dwell time per increment cannot be less than "+MIN_DWELL_PER_INCREMENT+". Setting to "+MIN_DWELL_PER_INCREMENT);
		}
		this.dwellPerIncrement = dwellPerIncrement;
	}

	public void setStartFrequency(double startFrequency) {
		// round to nearest hertz
		this.startFrequency = Frequency.roundToNearestHz(startFrequency);
	}

	public void setStopFrequency(double stopFrequency) {
		this.stopFrequency = Frequency.roundToNearestHz(stopFrequency);
	}

	public void setFrequencyIncrement(double frequencyIncrement) {
		this.frequencyIncrement = Frequency.roundToNearestHz(frequencyIncrement);
	}

	/**
	 * Check that all frequencies are with min and max for the current receiver
	 */
	public void validateFrequencyRange(ReceiverSettings settings) throws ReceiverException {
		Receiver rec= ReceiverFactory.getReceiver(settings.getReceiverName());
		String mode = settings.getMode();
		// first round to the nearest multiple of the recirver's resolution
		
		this.frequencyIncrement = correctFrequency(settings, this.frequencyIncrement);
		// All three values are snapped before any check, so the checks and the step count below
		// see receiver-aligned values.
		this.startFrequency = correctFrequency(settings, this.startFrequency);
		this.stopFrequency = correctFrequency(settings, this.stopFrequency);


		// Snapping rounds down, so an increment below the resolution becomes 0 and is raised here;
		// for example 0.001 MHz at a 0.005 MHz resolution becomes 0, then 0.005.
		if (this.frequencyIncrement < rec.getResolution(mode)) {
			logger.log(Level.INFO, 
					"Correcting frequencyIncrement "+frequencyIncrement+" to the minimum increment of "+rec.getResolution(mode)+
					" supported by the receiver"
					);
			this.frequencyIncrement = rec.getResolution(mode);
		}

		// Start must lie within the receiver's band for this mode; the stop check below reuses the
		// same message.
		if (startFrequency < rec.getMinFrequency(mode) || startFrequency > rec.getMaxFrequency(mode)) {
			throw new ReceiverException(rec.getName()+": Can only scan frequencies from "+rec.getMinFrequency(mode)+" to "+rec.getMaxFrequency(mode));
		}

		// A stop below start is rejected, so the range computed below is never negative.
		if (stopFrequency < startFrequency || stopFrequency > rec.getMaxFrequency(mode) ) {
			throw new ReceiverException(rec.getName()+": Can only scan frequencies from "+rec.getMinFrequency(mode)+" to "+rec.getMaxFrequency(mode));
		}
		
		//need to correct for a wanted range if the range is not a multiple of the frequency increment
		double range = Frequency.roundToNearestHz(stopFrequency - startFrequency);
		// Worked example: start 90, stop 110.05, step 0.1 gives range 20.05 and remainder 0.05, so
		// stop becomes 110.1 and the range is exactly 201 steps.
		double remainder = Frequency.roundToNearestHz(range % frequencyIncrement);
		if (remainder != 0.0) {
			//add this amount to stopFrequency
			stopFrequency = stopFrequency + Frequency.roundToNearestHz(frequencyIncrement - remainder);
		}

	}

	/**
	 * Correct a single frequency to be a multiple of the receiver's resolution for the current receiver and mode
	 */
	private double correctFrequency(ReceiverSettings settings, double frequency) {
		double correctedFreq = 0.00;
		Receiver rec= ReceiverFactory.getReceiver(settings.getReceiverName());
		String mode = settings.getMode();
		
		//convert  the frequency into an int Hz so that it's correctly divisible by resolution in Hz
		// Both are rounded to the nearest Hz, so a value just below a whole Hz in binary is not
		// taken as the Hz below it.
		int resHz = (int) Math.round((rec.getResolution(mode)) * 1.0e6);
		int freqHz = (int) Math.round(frequency * 1.0e6); 
		
		// Integer division truncates toward zero, so frequencies are rounded down to a multiple of
		// the resolution, e.g. 100.0123 MHz at 5 kHz gives 100.010 MHz. An int holds up to about
		// 2147 MHz in Hz; a resolution under half a Hz makes resHz zero and this throws
		// ArithmeticException.
		int correctedHz = (freqHz/resHz) * resHz;
		
		// Back to MHz, for example 100010000 Hz becomes 100.01.
		correctedFreq = correctedHz/1.0e6;
		
		// Exact comparison, so any change, however small, is logged.
		if (correctedFreq != frequency) {
			logger.log(Level.INFO, "Correcting frequecy "+frequency+" to "+correctedFreq
					+" because the "+rec.getName()+" has a resolution of "+rec.getResolution(mode));
		}
		return correctedFreq;
	}

	public int getEstimatedEachSpectrumTime() {
		calcEstimates();
		return estEachSpecTime;
	}

	public  int getEstimatedAllSpectrumTime() {
		calcEstimates();
		return estTotalTime;
	}

	private void calcEstimates() {
		// Each step is estimated as a fixed 200 ms plus its dwell, and each sweep adds 500 ms.
		int timeForEach = 200 + dwellPerIncrement;
		int numberValues = getSpectrumDatasPerScan();
		this.estEachSpecTime = (timeForEach * numberValues) + 500;
		// Dwell per scan is converted from hours to ms. With the defaults, 201 steps of 300 ms
		// plus 500 give 60800 ms per sweep, and 2 sweeps with no dwell between them total 121600
		// ms.
		this.estTotalTime = (this.estEachSpecTime + ((int)(dwellPerScan * 3600.0 * 1000.0))) * numberOfScans;
	}

	/**
	 * return an instance that has default attributes
	 */
	public static Scan getDefaults() {

		// The start time is the current time, since saveAsDefaults does not store it; the stored
		// values still pass through the constructor's minimums and rounding.
		return new Scan(new Date(),
				Util.getUserSetting("Scan", NUMBER_OF_SCANS_KEY, NUMBER_OF_SCANS_DEFAULT),
				Util.getUserSetting("Scan", START_FREQ_KEY, START_FREQ_DEFAULT),
				Util.getUserSetting("Scan", STOP_FREQ_KEY, STOP_FREQ_DEFAULT),
				Util.getUserSetting("Scan", FREQ_INCREMENT_KEY, FREQ_INCREMENT_DEFAULT),
				Util.getUserSetting("Scan", DWELL_PER_INCREMENT_KEY, DWELL_PER_INCREMENT_DEFAULT),
				Util.getUserSetting("Scan", DWELL_PER_SCAN_KEY, DWELL_PER_SCAN_DEFAULT));
	}

	/**
	 * Saves the current values, so calling it after validateFrequencyRange stores the
	 * receiver-adjusted frequencies.
	 */
	public void saveAsDefaults() {
		// save the defaults 
		Util.saveUserSetting("Scan", NUMBER_OF_SCANS_KEY, this.getNumberOfScans());
		Util.saveUserSetting("Scan", START_FREQ_KEY, this.getStartFrequency());
		Util.saveUserSetting("Scan", STOP_FREQ_KEY, this.getStopFrequency());
		Util.saveUserSetting("Scan", FREQ_INCREMENT_KEY, this.getFrequencyIncrement());
		Util.saveUserSetting("Scan", DWELL_PER_INCREMENT_KEY, this.getDwellPerIncrement());
		Util.saveUserSetting("Scan", DWELL_PER_SCAN_KEY, this.getDwellPerScan());

	}

	public Date getStartTime() {
		return startTime;
	}
	public int getNumberOfScans() {
		return numberOfScans;
	}
	public double getStartFrequency() {
		return startFrequency;
	}
	public double getStopFrequency() {
		return stopFrequency;
	}
	public double getFrequencyIncrement() {
		return frequencyIncrement;
	}
	public int getDwellPerIncrement() {
		return dwellPerIncrement;
	}
	public double getDwellPerScan() {
		return dwellPerScan;
	}

	public int getSpectrumDatasPerScan() {
		// Counts both endpoints: 90 to 110 at 0.1 gives 1 + (int)(0.5 + 200) = 201, and the 0.5
		// rounds to the nearest whole number, so a quotient like 199.9999 from binary fractions
		// still counts as 200. Equal start and stop give 1.
		double range = getStopFrequency() - getStartFrequency();
		// add 0.5 to ensure that any missing remainder is accounted for
		int datasPerScan = 1 + (int)(0.5 + (range / frequencyIncrement));
		return datasPerScan;
	}

	/**
	 * Total spectra across all sweeps, for example 2 sweeps of 201 give 402.
	 */
	public int getNumSpectrumData() {
		//get the number of SpectrumData
		return getNumberOfScans()*getSpectrumDatasPerScan();
	}


	public String toXMLString() {

		StringBuffer buffer = new StringBuffer(450);

		buffer.append("    <Scan\r\n");
		// Start time and frequencies go through Formatters, while the increment and dwell values
		// use Java's default number-to-text conversion.
		buffer.append("            StartTime=\""+Formatters.dateTimeFormat.format(startTime)+"\"\r\n");
		buffer.append("            NumberOfScans=\""+numberOfScans+"\" >\r\n\r\n");
		buffer.append("        <StartFrequency      Value=\""+Formatters.frequencyFormat.format(startFrequency)+"\" Unit=\"MHz\" />\r\n");
		buffer.append("        <StopFrequency       Value=\""+Formatters.frequencyFormat.format(stopFrequency)+"\" Unit=\"MHz\" />\r\n");
		buffer.append("        <FrequencyIncrement  Value=\""+frequencyIncrement+"\" Unit=\"MHz\" />\r\n");
		buffer.append("        <DwellPerIncrement   Value=\""+dwellPerIncrement+"\" Unit=\"ms/increment\" />\r\n");
		buffer.append("        <DwellPerScan        Value=\""+dwellPerScan+"\" Unit=\"hours/scan\" />\r\n");
		buffer.append("    </Scan>\r\n\r\n");


		return buffer.toString();
	}

	public String toCSVString() {

		StringBuffer buffer = new StringBuffer(450);

		// Same fields as toXMLString, one "name, value" line each.
		buffer.append("Scan\r\n");
		
		buffer.append("    StartTime,      "+Formatters.dateTimeFormat.format(startTime)+"\r\n");
		buffer.append("    NumberOfScans,  "+numberOfScans+"\r\n\r\n");
		buffer.append("    StartFrequency, "+Formatters.frequencyFormat.format(startFrequency)+"\r\n");
		buffer.append("    StopFrequency,  "+Formatters.frequencyFormat.format(stopFrequency)+"\r\n");
		buffer.append("    FrequencyIncrement, "+frequencyIncrement+"\r\n");
		buffer.append("    DwellPerIncrement,  "+dwellPerIncrement+"\r\n");
		buffer.append("    DwellPerScan,       "+dwellPerScan+"\r\n");
		buffer.append("    \r\n\r\n");

		return buffer.toString();
	}



	public String toString() {
		// Logging or printing a Scan therefore gives the full XML element.
		return toXMLString();
	}

	public String toPlotInfoHtml() {
		StringBuffer buffer = new StringBuffer(200);
		// Non-breaking spaces indent the labels, since HTML collapses runs of ordinary spaces.
		String fourSpaces = "&nbsp;&nbsp;&nbsp;&nbsp;";
		
		buffer.append("<table boder=\"0\" cellpadding=\"0\" cellspacing=\"0\"  border=\"0\" > \n");
		buffer.append("<tr><td colspan=\"2\" ><b>Scan Parameters </b></td></tr>\n");
		buffer.append("<tr><td>"+fourSpaces+"    StartTime:       </td><td>"+Formatters.dateTimeFormat.format(startTime)+"</td></tr>\n");
		buffer.append("<tr><td>"+fourSpaces+"    NumberOfScans:   </td><td>"+numberOfScans+"</td></tr>\n\n");
		buffer.append("<tr><td>"+fourSpaces+"    Start Frequency: </td><td>"+Formatters.frequencyFormat.format(startFrequency)+"MHz</td></tr>\n");          
		buffer.append("<tr><td>"+fourSpaces+"    Stop Frequency:  </td><td>"+Formatters.frequencyFormat.format(stopFrequency)+"MHz</td></tr>\n");
		buffer.append("<tr><td>"+fourSpaces+"    Step size:       </td><td>"+frequencyIncrement+"MHz </td></tr> \n");          
		buffer.append("<tr><td>"+fourSpaces+"    Step dwell time: </td><td>"+dwellPerIncrement+"ms</td></tr>\n");
		buffer.append("<tr><td>"+fourSpaces+"    Dwell between scans: </td><td>"+dwellPerScan+"h </td></tr>\n");
		buffer.append("</table>    \n\n");

		return buffer.toString();
	}
}
