/*
 * Lets the user pick an XML scan data file in the shared file chooser, then reads it on a separate
 * thread so the event thread is not held up. The event thread stores the chosen path in fileName.
 * The reader thread builds a SpectrumScanDataFileReader from that field and from main when it
 * runs.
 */
package rfss.gui.actions;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.logging.Logger;

import javax.swing.JFileChooser;

import rfss.Main;
import rfss.data.SpectrumScanDataFileReader;
import rfss.gui.Icons;
import rfss.gui.XMLDataFileFilter;

public class OpenScanAction extends SpectrumScannerAction
{
    /**
     * Carries the path from the dialog to the reader thread and is reset to empty at the start of
     * each open.
     */
    private String fileName;
    private Logger logger = Logger.getLogger(getClass().getName());

    public OpenScanAction(Main main)
    {
	super(main, "OpenScan", Icons.openScanIcon);
    }

    public void actionPerformed(ActionEvent e)
    {
	fileName = "";
	
	JFileChooser fileChooser = Main.fileChooser;
	// The rfss.data.dir system property must be set, because File(String) throws
	// NullPointerException when given null.
	fileChooser.setCurrentDirectory(new File(System.getProperty(
	                                 "rfss.data.dir")));
	fileChooser.setApproveButtonText("Open");
	fileChooser.setFileFilter(XMLDataFileFilter.instance);
	
	int returnVal = fileChooser.showOpenDialog(main.getMainFrame());
	if(returnVal == JFileChooser.APPROVE_OPTION)
	{
	    fileName = fileChooser.getSelectedFile().getAbsolutePath();
	    new FileReaderThread(this).start();
	}	
	// Clears the filter on the shared chooser so that other actions do not inherit the XML filter.
	fileChooser.setFileFilter(null);
    }

    private static class FileReaderThread extends Thread
    {
	private final OpenScanAction openScanAction;

	private FileReaderThread(OpenScanAction openScanAction)
	{
	    this.openScanAction = openScanAction;
	}
	public void run()
	{
	    // read the scan data from the file
	    SpectrumScanDataFileReader reader = new SpectrumScanDataFileReader
		(openScanAction.main, openScanAction.fileName);
	    reader.startReadingFile();
	}
    }
}
