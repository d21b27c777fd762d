/*
 * Shows the about window when the action labelled "About", with the help icon, is fired.
 */
package rfss.gui.actions;

import java.awt.event.ActionEvent;
import java.util.logging.Logger;

import ol.swing.SwingUtils;

import rfss.Main;
import rfss.gui.AboutFrame;
import rfss.gui.Icons;

public class AboutAction
    extends SpectrumScannerAction
{
    private Logger logger = Logger.getLogger(getClass().getName());
    /**
     * One window is built together with the action and shown again on each firing rather than
     * rebuilt.
     */
    private AboutFrame aboutFrame = new AboutFrame();
    
    public AboutAction(Main main)
    {
	super(main, "About", Icons.helpIcon);
    }

    public void actionPerformed(ActionEvent e)
    {
	SwingUtils.centerOnScreen(aboutFrame);
	aboutFrame.show();
    }
}
