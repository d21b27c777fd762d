/*
 * Defines the "Contents" help action with the help icon, on the shared base action that requires a
 * non-null main object.
 */
package rfss.gui.actions;

import java.awt.event.ActionEvent;
import java.util.logging.Logger;

import rfss.Main;
import rfss.gui.Icons;

public class HelpContentsAction
    extends SpectrumScannerAction
{
    private Logger logger = Logger.getLogger(getClass().getName());

    public HelpContentsAction(Main main)
    {
	super(main, "Contents", Icons.helpIcon);
    }

    public void actionPerformed(ActionEvent e)
    {

    }
}
