/*
 * Builds a one-row status bar: a read-only "Status:" caption on the left, a read-only message
 * field filling the middle and a garbage-collection button on the right. Callers replace the
 * message through setMessage, and a MemoryMonitor is handed this panel during construction.
 */
package rfss.gui;

import java.awt.BorderLayout;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import rfss.Main;
import rfss.gui.actions.GarbageCollectorAction;
import rfss.util.MemoryMonitor;

public class StatusPanel
    extends JPanel
{
    private Logger logger = Logger.getLogger(getClass().getName());
    private Main main;
    private JTextField statusTxt;
    private JTextField statusLabel;
    
    
    public StatusPanel(Main main)
    {
	// main has to be stored before initComponents runs, because the button's action rejects a null
	// main with a NullPointerException.
	this.main = main;
	initComponents();
	new MemoryMonitor(this);
    }

    private void initComponents()
    {
	statusLabel = new JTextField("Status:");
	statusLabel.setEditable(false);
	statusTxt = new JTextField("");
	statusTxt.setEditable(false);
	setLayout(new BorderLayout());
	add(statusLabel, BorderLayout.WEST);
	add(statusTxt, BorderLayout.CENTER);
	JButton gbBttn = new JButton(new GarbageCollectorAction(main));
	gbBttn.setBorder(BorderFactory.createLoweredBevelBorder());
	
	add(gbBttn, BorderLayout.EAST);

    }

    public void setMessage(String msg)
    {
	statusTxt.setText(msg);
    }
}
