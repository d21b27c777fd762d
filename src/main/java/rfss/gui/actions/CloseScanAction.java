/*
 * Closes the scan selected in the main window's scan tree by reporting its data to the tree as
 * removed, then logs the closure at INFO level.
 */
package rfss.gui.actions;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.tree.DefaultMutableTreeNode;

import rfss.Main;
import rfss.data.SpectrumScanData;
import rfss.gui.Icons;

public class CloseScanAction extends SpectrumScannerAction
{
    private Logger logger = Logger.getLogger(getClass().getName());

    public CloseScanAction(Main main)
    {
	super(main, "Close Scan", Icons.closeIcon);
    }

    public void actionPerformed(ActionEvent e)
    {
	JFileChooser fileChooser = Main.fileChooser;
	fileChooser.setApproveButtonText("Close");
	
	// A node must be selected, because the returned node is used without a null check.
	DefaultMutableTreeNode selectedNode = 
	    main.getMainFrame().getScanTree().getSelected();
	
	Object obj = selectedNode.getUserObject();

	// Only nodes whose user object is scan data are closed. Any other selected node is left alone.
	if (obj instanceof SpectrumScanData)
	{
	    SpectrumScanData scanData = (SpectrumScanData)obj;
	    main.getMainFrame().getScanTree().fileRemoved(scanData);
	    logger.log(Level.INFO, "Closed File");
	}
    }
}
