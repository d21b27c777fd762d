/*
 * Base class for the application's Swing actions. Each constructor sets the given label and icon,
 * if any, and stores the main object, which subclasses reach through the protected main field.
 */
package rfss.gui.actions;

import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import rfss.Main;

public abstract class SpectrumScannerAction extends AbstractAction
{
    protected Main main;
    private Logger logger = Logger.getLogger(getClass().getName());

    public SpectrumScannerAction(Main main)
    {
	// All three constructors reject a null main with an explicit NullPointerException that names
	// it.
	if (main == null)
	{
	    throw new NullPointerException("main is null");
	}
	this.main = main;
    }

    public SpectrumScannerAction(Main main, String label)
    {
	super(label);
	if (main == null)
	{
	    throw new NullPointerException("main is null");
	}
	this.main = main;
    }

    public SpectrumScannerAction(Main main, String label, Icon icon)
    {
	super(label, icon);
	if (main == null)
	{
	    throw new NullPointerException("main is null");
	}
	this.main = main;
    }
}
