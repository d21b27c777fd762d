/*
 * Starts a new scan by passing the "New Scan" action to main, which shows the scan wizard. Nothing
 * else happens here.
 */
package rfss.gui.actions;

import java.awt.event.ActionEvent;
import java.util.logging.Logger;

import rfss.Main;
import rfss.gui.Icons;

public class NewScanAction
    extends SpectrumScannerAction
{
    private Logger logger = Logger.getLogger(getClass().getName());

    public NewScanAction(Main main)
    {
	super(main, "New Scan", Icons.newScanIcon);
    }

    public void actionPerformed(ActionEvent e)
    {
	main.showScanWizard();
    }
}
