package rfss.data;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import rfss.data.config.ScanParameters;

/**
 * Writes spectrum scan data to an xml file as it arrives.
 */
public class SpectrumScanDataFileWriter implements SpectrumDataSourceListener
{
  private Logger logger = Logger.getLogger(this.getClass().getName());

  /**
   * Every text is written as UTF-8, the encoding this header declares.
   */
  private static final String XML_HEADER =
    "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n\r\n"+"<?xml:stylesheet type=\"text/xsl\" href=\"Style.xsl\" version=\"1.0\" encoding=\"UTF-8\" ?>\r\n\r\n";

  private BufferedOutputStream buffer;

  /**
   * @param params the scan parameters; the file is named after
   * params.getFileName() with ".xml" appended
   * @throws IOException if the file cannot be created or its header written; the file is then
   * closed
   */
  public SpectrumScanDataFileWriter(ScanParameters params) throws IOException
  {

    if (params == null)
      throw new NullPointerException("ScanParameters cannot be null.");

      FileOutputStream fileOS = null;
      try
      {
        // An existing file with the same name is overwritten.
        fileOS = new FileOutputStream(params.getFileName()+".xml");

        // With a 10-byte buffer, nearly every write goes straight to the file, so a crash loses
        // very little data.
        buffer = new BufferedOutputStream(fileOS,10);

        buffer.write(XML_HEADER.getBytes("UTF-8"));
        buffer.write("<SpectrumScan>\r\n\r\n".getBytes("UTF-8"));
        buffer.write(params.toXMLString().getBytes("UTF-8"));
        buffer.write("<SpectrumScanData>\r\n\r\n".getBytes("UTF-8"));
        buffer.flush();
      }
      catch(IOException e)
      {
        logger.log(Level.WARNING, "Could not write data to file",e);
        if (fileOS != null)
          fileOS.close();
        throw e;
      }

  }

  /**
   * Implementation of SpectrumDataSourceListener
   * writes data out
   */
  public void newSpectrumData(SpectrumData d, int percentComplete)
  {
    if (d == null)
      throw new NullPointerException("Spectrum Data is null");

    try
    {
      String line = d.toXMLFormat()+"\r\n";
      buffer.write(line.getBytes("UTF-8"));

    }
    catch(IOException e)
    {
       logger.log(Level.INFO,"File problems .. data not saved!!!");
       e.printStackTrace();
    }
  }

  public void scanWaiting(DataSource source,long countDown)
  {
  }

  public void scanStarted(DataSource scanner)
  {
  }

  /**
   * The closing tags must come after the last sample for the file to be well-formed XML; a scan
   * that never finishes leaves the file unterminated.
   */
  private void close()
  {
      //write the closing tags, flush and close the buffer.
    logger.log(Level.INFO,"Closing Buffer");
    try
    {
      try
      {
        buffer.write("</SpectrumScanData>\r\n\r\n".getBytes("UTF-8"));
        buffer.write("</SpectrumScan>\r\n\r\n".getBytes("UTF-8"));
        buffer.flush();
      }
      finally
      {
        buffer.close();
      }
    }
    catch(IOException e)
    {
      logger.log(Level.INFO,"FileWriter: Cannot Close buffer!! - data may have been lost!");
    }
  }

  public void scanFinished(DataSource scanner)
  {
    // The writer closes first and then unregisters, so no further samples reach a closed stream
    // through this listener.
    close();
    scanner.removeSpectrumScanDataListener(this);
  }

  public void scanError(Exception exception)
  {
  }
}
