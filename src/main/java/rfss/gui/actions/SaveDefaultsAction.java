/*
 * Saves the scan wizard's current scan parameters as the defaults when the "Save current settings
 * as defaults" action fires.
 */
package rfss.gui.actions;

import java.awt.event.ActionEvent;
import java.util.logging.Logger;

import rfss.Main;
import rfss.gui.Icons;

public class SaveDefaultsAction extends SpectrumScannerAction
{
    private Logger logger = Logger.getLogger(getClass().getName());

    public SaveDefaultsAction(Main main)
    {
	super(main, "Save current settings as defaults", Icons.saveIcon);
    }

    public void actionPerformed(ActionEvent e)
    {
	main.getScanWizard().scanParameters.saveAsDefaults();
    }
}
