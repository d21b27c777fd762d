/*
 * Holds one scan sample: recording time, scan iteration, frequency, signal strength and optional
 * error text. The frequency is rounded once, on construction. The sample can be rendered as
 * readable text, as a single XML element, or as one CRLF-terminated CSV row matching CSV_HEADER.
 */
package rfss.data;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import rfss.data.config.Util;
import rfss.util.Formatters;

/**
 * This class holds information from one sample.
 */
public class SpectrumData
{
    private Logger logger = Logger.getLogger(getClass().getName());
    /**
     * These bounds are not applied by the constructor, which stores any strength it is given.
     */
    public static final double MAX_SIGNAL_STRENGTH = 16;
    public static final double MIN_SIGNAL_STRENGTH = 0;

    private double frequency;
    private double signalStrength;
    private long timeRecorded;
    private int scanNumber;
    private String errors;
    /**
     * The column order matches toCSVFormat. The errors text has no column.
     */
    public static final String CSV_HEADER = "Time, Scan Number, Frequency, Signal Strength \r\n";

    public SpectrumData(long timeRecorded , int spectrumIteration, double frequency, double signalStrength, String errors)
    {
        this.timeRecorded=timeRecorded;
        // Frequency.round scales by 10000, rounds and scales back. For example, 145.12345678 is
        // multiplied to 1451234.5678, rounded to 1451235, and stored as 145.1235.
        this.frequency = Frequency.round(frequency);
        this.signalStrength = signalStrength;
        this.scanNumber = spectrumIteration;
        // Null errors are allowed; toXMLFormat then writes an empty Errors attribute.
        if (errors==null) logger.log(Level.FINEST , "Errors is null");
        this.errors = errors;
    }

    public SpectrumData(int spectrumIteration, double frequency, double signalStrength, String errors)
    {
        // Stamps the sample with the current wall-clock time in milliseconds.
        this(System.currentTimeMillis() , spectrumIteration , frequency , signalStrength , errors);
    }

    public double getFrequency()
    {
        return frequency;
    }

    public double getSignalStrength()
    {
        return signalStrength;
    }

    public long getTimeRecorded()
    {
        return timeRecorded;
    }

    public int getSpectrumIteration()
    {
        return scanNumber;
    }

    /**
     * The errors text is left out of this description.
     */
    public String toString()
    {
        String str = "SpectrumData:\n";
        str += "\tTime = " + Formatters.dateTimeFormat.format(new Date(timeRecorded)) + "\n";
        str += "\tScanNumber = " + scanNumber + "\n";
        str += "\tFrequency = " + Formatters.frequencyFormat.format(frequency) + "\n";
        str += "\tSignalStrength = " + Formatters.signalStrFormat.format(signalStrength) + "\n";
        return str;
    }

    public String toXMLFormat()
    {
        // Attributes are written in a fixed order. Only the errors text goes through
        // Util.toXMLText; the other values come straight from the formatters.
        String xmlString = "<SpectrumData " +
                "Time=\"" +
                Formatters.dateTimeFormat.format(new Date(timeRecorded)) +
                "\" ScanNumber=\"" +
                scanNumber +
                "\" Frequency=\"" +
                Formatters.frequencyFormat.format(frequency) +
                "\" SignalStrength=\"" +
                Formatters.signalStrFormat.format(signalStrength) +
                "\" Errors=\"" +
                (errors == null ? "" : Util.toXMLText(errors)) +
                "\" />";
        return xmlString;
    }

    public String toCSVFormat()
    {
        // The fields appear in the same order as CSV_HEADER, each row ends in CRLF, and the errors
        // text is dropped.
        String csvString = Formatters.dateTimeFormat.format(new Date(timeRecorded)) + "," +
                scanNumber + "," +
                Formatters.frequencyFormat.format(frequency) + "," +
                Formatters.signalStrFormat.format(signalStrength) + "\r\n";
        return csvString;
    }
}
