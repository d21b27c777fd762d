/*
 * Starts the spectrum scanner application and acts as the handler that receives loaded data files.
 * The constructor runs startup in a fixed order: it records the version property, initialises
 * CommAPI, sets the look and feel, shows a splash screen, builds the scanner, and briefly creates
 * the VisAD visualisation. It then creates the home and data directories, copies the bundled XSL
 * files into them, builds the wizard and main frame, and finally swaps the splash for the frame.
 * When a reader has loaded a file's parameters, paramsLoaded wires a SpectrumScanData to that
 * reader and adds it to the scan tree. exit saves the wizard's parameters as defaults before
 * ending the JVM.
 */
package rfss;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.UIManager;

import ol.swing.SwingUtils;

import rfss.data.DataFileHandler;
import rfss.data.SpectrumScanData;
import rfss.data.SpectrumScanDataFileReader;
import rfss.gui.MainFrame;
import rfss.gui.SplashScreen;
import rfss.gui.wizard.SpectrumScanWizard;
import rfss.scanner.SpectrumScanner;
import rfss.util.CommAPI;
import rfss.visad.VisualisationLink;

public class Main implements DataFileHandler
{
    private static final Logger logger = Logger.getLogger(Main.class.getName());
    private SpectrumScanWizard spectrumScanWizard;
    /**
     * Created as an ArrayList of SpectrumScanData with room for 10 entries. getOpenFiles returns
     * this same list, so callers see and change the shared list itself.
     */
    private List openDataFiles;
    private MainFrame mainFrame;
    private SpectrumScanner spectrumScanner;
    /**
     * Static, so other classes can reach the chooser without a Main reference; it is assigned only
     * after the home directory exists.
     */
    public static JFileChooser fileChooser;

    public Main()
    {
        String versionNumber = "3.51-beta.529";
        System.setProperty("rfss.version" , versionNumber);
        logger.log(Level.INFO , "Starting SpectrumScanner "+versionNumber);

        logger.log(Level.INFO , "Initialising CommAPI");
        CommAPI.initialise();

        try
        {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        }
        catch (Exception e)
        {
            logger.log(Level.WARNING,
                    "Could not set Windows Look and Feel",
                    e);
        }

        SplashScreen splashScreen = new SplashScreen();
        splashScreen.show();

        spectrumScanner = new SpectrumScanner();
        openDataFiles = new ArrayList<SpectrumScanData>(10);

        logger.log(Level.INFO , "Initialising VisAD");
        // The visualisation is created and immediately destroyed during startup only.
        // destroyVisualisation runs whether or not createVisualisation(null) threw the
        // NullPointerException.
        VisualisationLink visLink = new VisualisationLink(
        VisualisationLink.FREQ_VS_STRENGTH);
        try
        {
            visLink.createVisualisation(null);
        }
        catch (NullPointerException e)
        {
            //expect this exception
        }
        visLink.destroyVisualisation();

        logger.log(Level.INFO, "Initialising FileChooser");
        //Create Home Directories.
        File home = new File(System.getProperty("user.home")+
                File.separatorChar +
                "My Documents" + File.separatorChar
                +"SpectrumScanner");
        System.setProperty("rfss.home.dir", home.getAbsolutePath());
        File data = new File(System.getProperty("rfss.home.dir")+File.separatorChar+"data");
        System.setProperty("rfss.data.dir", data.getAbsolutePath());
        // Both directories must exist before extraction, because FileOutputStream does not create
        // missing parent directories, and every extracted file lives under data.
        home.mkdirs();
        data.mkdirs();

        fileChooser = new JFileChooser(home);
        fileChooser.setApproveButtonText("Select");
        
        /*Extract system files*/
        String[] filesToExtract = {"data/CSV.xsl" , "data/Formatted.xsl" , "data/Source.xsl" , "data/Style.xsl"};
        for(int i = 0 ; i < filesToExtract.length ; i++)
        {
        	try
			{
			    // Resource paths use '/' regardless of platform. For example, "data/CSV.xsl"
			    // becomes home/data/CSV.xsl with the local separator.
			    InputStream is = Main.class.getClassLoader().getResourceAsStream(filesToExtract[i]);
			    File dataOutputDir = new File(System.getProperty("rfss.home.dir")+
			            File.separatorChar+
			            filesToExtract[i].replace('/' , File.separatorChar));
			    // An existing file is left untouched, so a copy already in the home directory
			    // survives restarts and is not overwritten.
			    if(!dataOutputDir.exists())
			    {
				    FileOutputStream os = new FileOutputStream(dataOutputDir);
				    try
				    {
				        int read;
				        byte[] copyBuffer = new byte[1024];
				        while((read = is.read(copyBuffer, 0, copyBuffer.length)) != -1)
				        {
				            // Only the `read` bytes just filled are written, so the last partial
				            // chunk is not padded out to 1024.
				            os.write(copyBuffer, 0 , read);
				        }
				    }
				    finally
				    {
				        os.close();
				        is.close();
				    }
			    }
			    else
			    {
			        logger.log(Level.INFO , filesToExtract[i]+" already exists. ");
			    }
			}
			catch (IOException e)
			{
			    // A failed copy is logged and the loop moves on, so one missing file does not stop
			    // the others or startup.
			    logger.log(Level.WARNING , "Could not extract "+filesToExtract[i] , e);
			}
        }
        
        // The wizard is built before the frame, and both receive this Main as their handler.
        spectrumScanWizard = new SpectrumScanWizard(this);
        mainFrame = new MainFrame(this);
        SwingUtils.centerOnScreen(mainFrame);
        
        splashScreen.hide();
        mainFrame.show();
    }

    public MainFrame getMainFrame()
    {
        return mainFrame;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List getOpenFiles()
    {
        return openDataFiles;
    }

    public SpectrumScanner getScanner()
    {
        return spectrumScanner;
    }

    public SpectrumScanWizard getScanWizard()
    {
        return spectrumScanWizard;
    }

    public void showScanWizard()
    {
        spectrumScanWizard.show();
    }

    public void paramsLoaded(SpectrumScanDataFileReader reader)
    {
        // The new SpectrumScanData starts from the reader's parameters and then registers as the
        // reader's listener, so it collects the samples the reader fires afterwards.
        SpectrumScanData data2gui = new SpectrumScanData(reader.getScanParams());
        reader.addSpectrumScanDataListener(data2gui);
        getMainFrame().getScanTree().fileAdded(data2gui);
    }

    public void exit()
    {
        logger.log(Level.INFO, "Saving user preferences...");

        // Runs before System.exit, because nothing after exit executes. The defaults are taken
        // from the wizard's current parameters.
        spectrumScanWizard.getScanParameters().saveAsDefaults();

        logger.log(Level.INFO, "Exiting...");

        System.exit(0);
    }

    public static void main(String[] args)
    {
        new Main();
    }
}
