/*
 * Defines the text-only action labelled "Change Look & Feel", with no icon, on the shared base
 * action that refuses a null main.
 */
package rfss.gui.actions;

import java.awt.event.ActionEvent;
import java.util.logging.Logger;

import rfss.Main;

public class ChangeLookAndFeel
    extends SpectrumScannerAction
{
    private Logger logger = Logger.getLogger(getClass().getName());

    public ChangeLookAndFeel(Main main)
    {
	super(main, "Change Look & Feel");
    }
    
    public void actionPerformed(ActionEvent e)
    {


    }
}
