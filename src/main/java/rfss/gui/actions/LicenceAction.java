/*
 * Shows the licence agreement dialog when the "Licence Agreement" action fires, reusing one dialog
 * built at construction.
 */
package rfss.gui.actions;

import java.awt.event.ActionEvent;
import java.util.logging.Logger;

import ol.swing.SwingUtils;

import rfss.Main;
import rfss.gui.Icons;
import rfss.gui.LicenceDialog;

public class LicenceAction
    extends SpectrumScannerAction
{
    private Logger logger = Logger.getLogger(getClass().getName());
    private LicenceDialog licenceDialog;
    
    public LicenceAction(Main main)
    {
	super(main, "Licence Agreement", Icons.licenceIcon);
	// Calls main.getMainFrame() during construction, so main must be able to supply its frame at
	// that point.
	licenceDialog = new LicenceDialog(main.getMainFrame());
    }

    public void actionPerformed(ActionEvent e)
    {
	SwingUtils.centerOnScreen(licenceDialog);
	licenceDialog.show();
    }
}
