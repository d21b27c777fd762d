/*
 * Backs the status bar's button: firing it logs at INFO level and asks the JVM to run garbage
 * collection.
 */
package rfss.gui.actions;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import rfss.Main;

public class GarbageCollectorAction extends SpectrumScannerAction
{
    private Logger logger = Logger.getLogger(getClass().getName());

    public GarbageCollectorAction(Main main)
    {
	super(main, "     ");
    }

    public void actionPerformed(ActionEvent e)
    {
	logger.log(Level.INFO, "Running GB");
	// This is only a request, and the JVM decides whether and how much it collects.
	Runtime.getRuntime().gc();
    }
}
