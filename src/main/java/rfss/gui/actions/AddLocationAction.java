/*
 * Shows the add-location window when the "Add location" action fires. The window is built once,
 * from main, when the action is constructed.
 */
package rfss.gui.actions;

import java.awt.event.ActionEvent;
import java.util.logging.Logger;

import ol.swing.SwingUtils;

import rfss.Main;
import rfss.gui.AddLocationFrame;
import rfss.gui.Icons;

public class AddLocationAction
    extends SpectrumScannerAction 
{
    private Logger logger = Logger.getLogger(getClass().getName());
    private AddLocationFrame newLocationFrame;

    public AddLocationAction(Main main)
    {
	super(main, "Add location", Icons.locationIcon);
	// Built after super, so the base constructor has already rejected a null main.
	newLocationFrame = new AddLocationFrame(main);
    }

    public void actionPerformed(ActionEvent e)
    {
	SwingUtils.centerOnScreen(newLocationFrame);
	newLocationFrame.show();
    }
}
