/*
 * Writes one scan's samples to a CSV file as they arrive. The constructor opens the file and
 * writes the parameter block and column header. Each new sample is appended as a row. On
 * scanFinished the writer appends a "Done" trailer, closes the file and unregisters itself from
 * the source, so it handles a single scan only.
 */
package rfss.data;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import rfss.data.config.ScanParameters;

public class SpectrumScanDataCSVFileWriter implements SpectrumDataSourceListener
{
    private Logger logger = Logger.getLogger(getClass().getName());
    /**
     * The 10-byte buffer means almost every row exceeds it and goes straight through to the file.
     */
    private BufferedOutputStream buffer;
	
	public SpectrumScanDataCSVFileWriter(ScanParameters params) throws IOException
	{
	    this(params , null);
	}

	/**
     * Creates the file specified by params to write to 
     * @param params
     * @param alternativeName file name to use instead of standard file name
     * @throws IOException if the file cannot be created or its header written; the file is then
     * closed
     */
    public SpectrumScanDataCSVFileWriter(ScanParameters params , String alternativeName) throws IOException
	{
	    // Fails before any file is opened, so a null argument leaves nothing behind.
	    if(params == null) throw new NullPointerException("ScanParameters cannot be null.");
	    FileOutputStream fileOS = null;
		try
        {
		    String fileName = alternativeName;
		    if(fileName == null)
		    {
		        // Example: a parameter file name of "scan1" produces "scan1.csv".
		        fileName = params.getFileName() + ".csv";
		        logger.log(Level.INFO , "Alternative file name is null. Using standard filename of \"" + fileName + "\"");
		    }
            fileOS = new FileOutputStream(fileName);
            buffer = new BufferedOutputStream(fileOS, 10);
            buffer.write(params.toCSVString().getBytes());
            buffer.write(SpectrumData.CSV_HEADER.getBytes());
			// Flushed so the header reaches the file even if the scan never produces a sample.
			buffer.flush();
        }
		catch (IOException e)
        {
		    logger.log(Level.WARNING , "Could not write data to file" , e);
		    if(fileOS != null)
		        fileOS.close();
		    throw e;
        }
	}

	// ************************************************************************
	// implement SpectrumDataSourceListener methods
	// ************************************************************************
	
	public void newSpectrumData(SpectrumData d, int percentComplete)
	{
	    // A null sample throws out of the listener call instead of being logged.
	    if(d == null) throw new NullPointerException("Spectrum Data is null");
		try
		{
			// toCSVFormat already ends in CRLF.
			String line = d.toCSVFormat();
			buffer.write(line.getBytes());
		}
		catch (IOException e)
		{
		    // A failed row is logged and dropped, and later rows are still attempted.
		    logger.log(Level.INFO , "File problems .. data not saved!!!");
		    e.printStackTrace();
		}
	}
	
	/**
	 * Waiting, start and error events need no file output.
	 */
	public void scanWaiting(DataSource source, long countDown)
	{
		
	}
	
	public void scanStarted(DataSource scanner)
	{
		
	}
	
	private void close()
	{
	    logger.log(Level.INFO , "Closing Buffer");
		try
		{
			try
			{
				// The trailer is written before closing, and the finally block closes the buffer
				// even if that write fails.
				buffer.write("Done\r\n\r\n".getBytes());
				buffer.flush();
			}
			finally
			{
				buffer.close();
			}
		}
		catch (IOException e)
		{
		    logger.log(Level.INFO , "FileWriter: Cannot Close buffer!! - data may have been lost!");
		}
	}
	
	public void scanFinished(DataSource scanner)
	{
		// The file is closed before unregistering. Removing the listener during this callback does
		// not disturb the ongoing notification, because AbstractDataSource iterates an array
		// obtained before the removal, and EventListenerList replaces its array on remove.
		close();
		scanner.removeSpectrumScanDataListener(this);
	}
	
	public void scanError(Exception exception)
	{
		
	}
}
