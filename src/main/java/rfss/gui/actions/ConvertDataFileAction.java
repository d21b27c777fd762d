/*
 * Shows the data-file conversion window when the "Convert data file" action fires, and logs each
 * showing at INFO level.
 */
package rfss.gui.actions;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import ol.swing.SwingUtils;

import rfss.Main;
import rfss.gui.FileConvertFrame;
import rfss.gui.Icons;

public class ConvertDataFileAction
    extends SpectrumScannerAction
{
    private Logger logger = Logger.getLogger(getClass().getName());
    /**
     * A single conversion window is created with the action, before the constructor body runs, and
     * the same one is shown on every firing.
     */
    private FileConvertFrame fileConvertFrame = new FileConvertFrame();
    
    public ConvertDataFileAction(Main main)
    {
	super(main, "Convert data file", Icons.excelIcon);
    }

    public void actionPerformed(ActionEvent e)
    {
	logger.log(Level.INFO, "Displaying Convert Data File Dialog");
	SwingUtils.centerOnScreen(fileConvertFrame);
	fileConvertFrame.show();
    }
}
