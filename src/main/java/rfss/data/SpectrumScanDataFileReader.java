/*
 * Reads a spectrum scan XML file with a SAX parser, building a ScanParameters object from the
 * parameter elements and firing an event for each SpectrumData row. startReadingFile builds the
 * parser and feeds it the file, and the nested handler writes into the reader's scanParamsObj and
 * uses its logger and handler fields. startDocument resets the parameters to defaults, and
 * attributes of later elements overwrite them. When ScanParameters closes, a scan-started event is
 * sent and waited for, then the DataFileHandler's paramsLoaded receives this reader. After
 * parsing, whether it succeeded or failed, a finished event is fired.
 */
package rfss.data;

import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import rfss.data.config.Location;
import rfss.data.config.ScanParameters;
import rfss.receiver.aor.ar3000a.AR3000AReceiverSettings;
import rfss.receiver.test.ImaginaryReceiver;
import rfss.receiver.test.ImaginaryReceiverSettings;
import rfss.receiver.winradio.WR1550eReceiverSettings;
import rfss.util.Formatters;

public class SpectrumScanDataFileReader extends AbstractDataSource
{
  private Logger logger = Logger.getLogger(this.getClass().getName());

  //ScanParameters object
  private ScanParameters scanParamsObj;
  private BufferedReader buffer;
  private String fileName;
  private XMLHandler xmlHandler;
  /**
   * May be null; paramsLoaded is then skipped and only a log line records it.
   */
  private DataFileHandler handler;

  public SpectrumScanDataFileReader(DataFileHandler handler, String fileName)
  {
    // A null file name fails here, at construction, while a null handler is accepted.
    if (fileName == null)
      throw new NullPointerException("filename is null");

    this.fileName = fileName;
    this.handler = handler;


    if (handler == null)
      logger.log(Level.INFO,"Creating FileReader with null main obj");

    // The reader is the owner whose parameters the handler fills and the one handed to
    // paramsLoaded.
    xmlHandler = new XMLHandler(this);

    logger.log(Level.INFO,"Trying to load file: "+fileName);
  }

  /**
   * get the scan parameters from this scan.
   */
  public ScanParameters getScanParams()
  {
    // Null until startDocument has run during startReadingFile; after parsing it holds the
    // defaults overlaid with whatever the file supplied.
    return scanParamsObj;
  }


  /**
   * Parses the file.  While parsing, the xml parser fires off
   * events that are passed on to SpectrumListeners.
   */
  public void startReadingFile()
  {
    try
    {
      // A new factory and parser are built on each call, while the one XMLHandler is reused, so
      // its fields carry over between calls.
      SAXParserFactory factory = SAXParserFactory.newInstance();
      // do not resolve external entities from the data file
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      XMLReader xmlReader=factory
        .newSAXParser()
        .getXMLReader();

      xmlReader.setContentHandler(this.xmlHandler);
      if (xmlReader == null)
        System.out.println("xmlReader: is null");

      // Bytes, not characters, so the parser reads the file in the encoding it declares.
      FileInputStream fileStream = new FileInputStream(fileName);
      try
      {
        InputSource inputSource = new InputSource(fileStream);

        if (inputSource == null)
          System.out.println("imputSource: is null");
        // Parsing runs on the caller's thread, so every handler callback, paramsLoaded included,
        // happens before this returns.
        xmlReader.parse( inputSource );
      }
      finally
      {
        // Closing in finally releases the file even when a malformed document makes parse throw.
        fileStream.close();
      }
    }
    catch(ParserConfigurationException e)
    {
      // Checked failures are only logged, so the method returns normally and the caller gets the
      // finished event either way.
      logger.log(Level.WARNING,e.getMessage(),e);
    }
    catch (SAXException e)
    {
      logger.log(Level.WARNING,e.getMessage(),e);
    }
    catch (IOException e)
    {
      logger.log(Level.WARNING,e.getMessage(),e);
    }

    // This fires once on every call, whether parsing succeeded or failed, so listeners always get
    // a finished event.
    new FireSpectrumAcqusitionFinishedThread(this);

    // If the file could not be opened on a first call, startDocument never ran and this logs null.
    logger.log(Level.INFO,"Done loading file: \n"+scanParamsObj);
  }

  public int getPercentComplete()
  {
    return 0;
  }

  /**
   * The xml handler.  An object of this class registers to be
   * fired up by the xmlParser when the events (elemtns) occurr
   * in the xml file.  Such events are handled then, like for
   * example, new element of grabbed data read from file.
   */
  private static class XMLHandler extends DefaultHandler
  {

    /**
     * Set by failed conversions in parameter elements; it never stops parsing and is only reported
     * when ScanParameters closes.
     */
    private boolean errorParsing;
    /**
     * Holds the text of the current element; reset at every start tag, so it keeps only text after
     * the last start tag.
     */
    private CharArrayWriter contents;
    /**
     * Start and stop wait here until FrequencyIncrement applies them; they are not cleared in
     * startDocument, so a value can carry over from a previous parse.
     */
    private double startF;
    private double stopF;
    private final SpectrumScanDataFileReader owner;

   public XMLHandler(SpectrumScanDataFileReader owner)
   {
     this.owner = owner;
     errorParsing = false;
     contents = new CharArrayWriter();
   }

    public void startDocument () throws SAXException
    {
      owner.logger.log(Level.INFO,"startDocument");
      errorParsing = false;
      // Each parse starts from defaults, so parameters missing from the file keep their default
      // values.
      owner.scanParamsObj = ScanParameters.getDefaults();
    }

    // Process XML (start tag)
    public void startElement (String uri, String localName, String qName,
                              Attributes attributes) throws SAXException
    {

      //remove all data from buffer.
      contents.reset();

      // Matching uses qName, so tag names must appear exactly as written, without a namespace
      // prefix.
      if (qName.equals("SpectrumData"))
      {
        try
        {
          //format: Time, ScanNumber, Frequency, SignalStrength, Errors
          SpectrumData d = new SpectrumData(
            (Formatters.dateTimeFormat.parse(attributes.getValue("Time")).getTime()),
            Integer.parseInt(attributes.getValue("ScanNumber")),
            Float.parseFloat(attributes.getValue("Frequency")),
            Double.parseDouble(attributes.getValue("SignalStrength")),
            attributes.getValue("Errors"));

          // A bad row is logged and skipped without setting errorParsing, so later rows still
          // arrive; unlike scan-started, this event is not waited for.
          new FireNewSpectrumDataThread(owner,d);
         }
        catch(NumberFormatException | NullPointerException e)
        {
          owner.logger.log(Level.WARNING, "Could not parse xml spectrum data", e);
        }
        catch(ParseException e)
        {
          owner.logger.log(Level.WARNING,"Could not parse xml spectrum data", e);
        }
      }
      else
      if (qName.equals("Location"))
      {
        try
        {
          // A missing Longitude or Latitude passes null to parseDouble, which throws
          // NullPointerException; it counts as a bad number.
          Location location =new Location(attributes.getValue("Name"), Double.parseDouble(attributes.getValue("Longitude")), Double.parseDouble(attributes.getValue("Latitude")));
          // The location is replaced only when both coordinates parse; otherwise the default
          // stays.
          owner.scanParamsObj.setLocation(location);
        }
        catch(NumberFormatException | NullPointerException e)
        {
          errorParsing = true;
          owner.logger.log(Level.WARNING,"Could note extract doubles from xml location");
        }
      }
      else
      if (qName.equals("Operator"))
      {
        // A missing Name attribute gives null from getValue, which is passed on as is.
        owner.scanParamsObj.setOperatorName(attributes.getValue("Name"));
      }
      else
      if (qName.equals("Antenna"))
      {
        owner.scanParamsObj.getSignalPath().setAntennaName(attributes.getValue("Name"));
      }
      else
      if (qName.equals("AntennaToLNATransmissionLine"))
      {
       owner.scanParamsObj.getSignalPath().setAntennaToLnaTransmissionLineName(attributes.getValue("Name"));
      }
      else
      if (qName.equals("LNA"))
      {
        owner.scanParamsObj.getSignalPath().setLnaName(attributes.getValue("Name"));
      }
      else
      if (qName.equals("LNAAttenuator"))
      {
        owner.scanParamsObj.getSignalPath().setLnaAttenuatorValue(attributes.getValue("Value"));
      }
      else
      if (qName.equals("LNAToReceiverTransmissionLine"))
      {
        owner.scanParamsObj.getSignalPath().setLnaToReceiverTransmissionLineName(attributes.getValue("Name"));
      }
      else
      if (qName.equals("Receiver"))
      {
        if (attributes.getValue("Name").equals("AOR-AR-3000A"))
        {
          // The comparison is exact and case-sensitive, so any value other than "On" counts as
          // off.
          owner.scanParamsObj.setReceiverSettings(new AR3000AReceiverSettings( attributes.getValue("Mode"),
            attributes.getValue("InternalRFAttenuator").equals("On")? true : false,
            attributes.getValue("InternalShortwavePreamp").equals("On")? true : false));
        }
        else
        if (attributes.getValue("Name").equals("WiNRADiO 1550e"))
        {
          try
            {
              // Integer.parseInt throws NumberFormatException on null, so a missing Volume reaches
              // the second catch, not the first.
              owner.scanParamsObj.setReceiverSettings(
                new WR1550eReceiverSettings( attributes.getValue("Mode"),
                attributes.getValue("InternalRFAttenuator").equals("On") ? true : false,
                Integer.parseInt(attributes.getValue("Volume"))));

            }
            catch (NullPointerException e)
            {
                // Mode may be null without throwing, so this catch is reached by a missing
                // InternalRFAttenuator; the settings are rebuilt with it off.
                owner.logger.log(Level.WARNING, "Buggy data file. The <Receiver> element is probably missing the \"InternalRFAttenuator=\"On\"\" attribute. Assuming it was \"Off\"");
                owner.scanParamsObj.setReceiverSettings(
                new WR1550eReceiverSettings( attributes.getValue("Mode"),
                false,
                Integer.parseInt(attributes.getValue("Volume"))));
            }
            catch (NumberFormatException e)
            {
                // A missing or bad Volume leaves the default receiver settings.
                errorParsing = true;
                owner.logger.log(Level.WARNING, "Couldn't convert Volume to int");
            }
        }
        else
        if (attributes.getValue("Name").equals(ImaginaryReceiver.NAME))
        {
          owner.scanParamsObj.setReceiverSettings(new ImaginaryReceiverSettings( attributes.getValue("Mode"),
            attributes.getValue("InternalRFAttenuator").equals("On")? true : false ));

        }
        else
          owner.logger.log(Level.WARNING,"Data files specifies unknown receiver"+'\"'+attributes.getValue("Name")+'\"');
      }
      else
      if (qName.equals("Scan"))
      {
        try
        {
          owner.scanParamsObj.getScan().setStartTime(
            Formatters.dateTimeFormat.parse(attributes.getValue("StartTime"))
            );
        }
        catch(ParseException | NullPointerException e)
        {
          errorParsing = true;
          owner.logger.log(Level.WARNING,"Couldn't convert StartTime to Date");
        }

        try
        {
          // Integer.parseInt(null) throws NumberFormatException, so this single catch also covers
          // a missing NumberOfScans.
          owner.scanParamsObj.getScan().setNumberOfScans(Integer.parseInt(attributes.getValue("NumberOfScans")));
        }
        catch(NumberFormatException e)
        {
          errorParsing = true;
          owner.logger.log(Level.WARNING,"Couldn't convert NumberOfScans to int");
        }
      }
      else
      if (qName.equals("StartFrequency"))
      {

        try
        {
          // The value is parsed as a float and widened, so "0.1" is stored as 0.10000000149011612.
          startF = Float.parseFloat(attributes.getValue("Value"));
        }
        catch(NumberFormatException | NullPointerException e)
        {
          errorParsing = true;
          owner.logger.log(Level.WARNING,"Couldn't convert StartFrequency to double");
        }
      }
      else
      if (qName.equals("StopFrequency"))
      {
        try
        {
          stopF = Float.parseFloat(attributes.getValue("Value"));
        }
        catch (NumberFormatException | NullPointerException e)
        {
          errorParsing = true;
          owner.logger.log(Level.WARNING,"Couldn't convert StopFrequency to double");
        }
      }
      else
      if (qName.equals("FrequencyIncrement"))
      {
        //must come after StartFrequency and StopFrequency
        try
        {
          float increment = Float.parseFloat(attributes.getValue("Value"));
          // Start and stop reach the scan only here, so if FrequencyIncrement is absent or fails
          // to parse, all three keep their defaults.
          owner.scanParamsObj.getScan().setStartFrequency(startF);
          owner.scanParamsObj.getScan().setStopFrequency(stopF);
          owner.scanParamsObj.getScan().setFrequencyIncrement(increment);
        }
        catch(NumberFormatException | NullPointerException e)
        {
          errorParsing = true;
          owner.logger.log(Level.WARNING,"Couldn't convert FrequencyIncrement to double");
        }
      }
      else
      if (qName.equals("DwellPerIncrement"))
      {
        try
        {
          // Integer.parseInt(null) throws NumberFormatException, so a missing Value lands in this
          // catch.
          owner.scanParamsObj.getScan().setDwellPerIncrement(Integer.parseInt(attributes.getValue("Value")));
        }
        catch(NumberFormatException e)
        {
          errorParsing = true;
          owner.logger.log(Level.WARNING,"Couldn't convert DwellPerIncrement to int");
        }
      }
      else
      if (qName.equals("DwellPerScan"))
      {
        try
        {
          // Double.parseDouble throws NullPointerException on null, hence the wider catch than for
          // the int fields.
          owner.scanParamsObj.getScan().setDwellPerScan(Double.parseDouble(attributes.getValue("Value")));
        }
        catch(NumberFormatException | NullPointerException e)
        {
          errorParsing = true;
          owner.logger.log(Level.WARNING,"Couldn't convert DwellPerScan to int");
        }
      }
    } // end of startElement

    // read the characters into CharArray output stream
    public void characters(char[] ch, int start, int length) throws SAXException
    {
      // SAX may deliver one element's text in several chunks, so they are appended rather than
      // replacing the buffer.
      contents.write(ch, start, length);
    }

    // Process XML (end tag)
    public void endElement(String uri, String localName, String qName)
      throws SAXException
    {
      if (qName.equals("Notes"))
      {
        // The Notes text is stored verbatim, with its whitespace and line breaks.
        owner.scanParamsObj.setNotes(contents.toString());
      }
      else
      if (qName.equals("ScanParameters"))
      {
        // The scan-started event goes out only after all parameter elements have been read,
        // because ScanParameters closes after its children. It has reached its listeners before
        // paramsLoaded hands the reader on, so no row can arrive ahead of it.
        try
        {
          // join blocks the parsing thread until the scan-started thread ends, so no later row
          // event is fired before it.
          new FireScanStartedThread(owner).join();
        }
        catch (InterruptedException e)
        {
          owner.logger.log(Level.WARNING, "Interrupted while sending scan started", e);
        }
        // The handler receives the reader itself and can read the finished parameters through
        // getScanParams.
        if (owner.handler != null)
          owner.handler.paramsLoaded(owner);

        // Parsing continues after errors, and the fields that failed keep their defaults.
        if (errorParsing)
        {
          owner.logger.log(Level.WARNING,"Could not parse xml file!!");
        }
      }
   } //end of endElement

   public void endDocument() throws SAXException
   {
    owner.logger.log(Level.INFO,"endDocument");
    try
    {
      owner.logger.log(Level.INFO,"FileReader thread not sleeping at endDocument()");
      Thread.currentThread().sleep(1);
     }
    catch(InterruptedException e)
    {
    }

    if (owner.handler != null)
    {
    }
  }
}
}
