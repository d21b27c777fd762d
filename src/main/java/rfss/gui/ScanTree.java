/*
 * Shows each open scan as a child of the root node, with one plot node under it for each
 * visualisation type. Changes to the tree always run on the event thread, while the main object's
 * list of open files is updated at once on the caller's thread. A scan's node is found by the
 * identity of its data object. A double-click or a call to showVisForData opens a plot from the
 * plot node's link and the parent node's data. The cell renderer picks each node's icon from the
 * type of object it holds.
 */
package rfss.gui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import rfss.Main;
import rfss.data.SpectrumScanData;
import rfss.visad.VisualisationLink;

/**
 * The open scans: one node for each scan, holding one plot node for each visualisation type. A
 * double-click on a plot node opens that plot. The main object's list of open files is kept in
 * step with the tree.
 */
public class ScanTree extends JTree
{
    private Main main;
    private DefaultTreeModel model;
    private DefaultMutableTreeNode root;

    public ScanTree(Main main)
    {
        // The root holds only a label string, so the renderer gives it the open-scans icon.
        super(new DefaultTreeModel(new DefaultMutableTreeNode("Open Scans")));
        this.main = main;
        // The model and root are cached here, and all later inserts and removals go through this
        // model so the view is told of each change.
        model = (DefaultTreeModel) getModel();
        root = (DefaultMutableTreeNode) model.getRoot();
        // Single selection means getSelected describes at most one node.
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        setCellRenderer(new ScanTreeCellRenderer());
        addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                TreePath path = getPathForLocation(e.getX(), e.getY());
                // path is null when the click misses every row. Double-clicks on the root or a
                // scan node reach showVis, but it ignores them.
                if (e.getClickCount() == 2 && path != null)
                {
                    showVis((DefaultMutableTreeNode) path.getLastPathComponent());
                }
            }
        });
    }

    public void fileAdded(final SpectrumScanData data)
    {
        // The list is changed right away, but the node is added later if the caller is not on the
        // event thread. For a moment the list can therefore lead the tree.
        main.getOpenFiles().add(data);
        onEventThread(new Runnable()
        {
            public void run()
            {
                DefaultMutableTreeNode scanNode = new DefaultMutableTreeNode(data);
                // Plot nodes are added in the order of ALL_VISUALISATIONS, so every scan node has
                // the same children in the same order.
                for (int i = 0; i < VisualisationLink.ALL_VISUALISATIONS.length; i++)
                {
                    scanNode.add(new DefaultMutableTreeNode(
                            new VisualisationLink(VisualisationLink.ALL_VISUALISATIONS[i])));
                }
                // Inserting at getChildCount appends the scan after those already open.
                model.insertNodeInto(scanNode, root, root.getChildCount());
                // Scrolling to the first plot node also expands the new scan node, so its plots
                // are visible.
                scrollPathToVisible(new TreePath(((DefaultMutableTreeNode) scanNode.getFirstChild()).getPath()));
            }
        });
    }

    /**
     * Opens the plots of the scan whose types are named in visTypes.
     */
    public void showVisForData(final SpectrumScanData data, final List visTypes)
    {
        onEventThread(new Runnable()
        {
            public void run()
            {
                // The scan must already be in the tree. nodeFor returns null for data that was
                // never added or was already removed.
                Enumeration plots = nodeFor(data).children();
                while (plots.hasMoreElements())
                {
                    DefaultMutableTreeNode plotNode = (DefaultMutableTreeNode) plots.nextElement();
                    // contains compares with equals, so visTypes must hold type values equal to
                    // those the links return.
                    if (visTypes.contains(((VisualisationLink) plotNode.getUserObject()).getType()))
                    {
                        showVis(plotNode);
                    }
                }
            }
        });
    }

    /**
     * Destroys the scan's plots and removes it from the tree and the open files.
     */
    public void fileRemoved(final SpectrumScanData data)
    {
        // The scan leaves the open-files list before its node is taken out of the tree.
        main.getOpenFiles().remove(data);
        onEventThread(new Runnable()
        {
            public void run()
            {
                DefaultMutableTreeNode scanNode = nodeFor(data);
                Enumeration plots = scanNode.children();
                // Every plot is destroyed before its node is removed, while the links can still be
                // reached from the tree.
                while (plots.hasMoreElements())
                {
                    ((VisualisationLink) ((DefaultMutableTreeNode) plots.nextElement()).getUserObject())
                            .destroyVisualisation();
                }
                model.removeNodeFromParent(scanNode);
            }
        });
    }

    public DefaultMutableTreeNode getSelected()
    {
        TreePath path = getSelectionPath();
        // Returns null when nothing is selected. Otherwise it returns the single selected node,
        // which may be the root, a scan or a plot.
        return path == null ? null : (DefaultMutableTreeNode) path.getLastPathComponent();
    }

    private DefaultMutableTreeNode nodeFor(SpectrumScanData data)
    {
        Enumeration scans = root.children();
        while (scans.hasMoreElements())
        {
            DefaultMutableTreeNode scanNode = (DefaultMutableTreeNode) scans.nextElement();
            // The match uses ==, so only the same data object given to fileAdded is found, not an
            // equal copy.
            if (scanNode.getUserObject() == data)
            {
                return scanNode;
            }
        }
        return null;
    }

    private void showVis(DefaultMutableTreeNode node)
    {
        if (node.getUserObject() instanceof VisualisationLink)
        {
            // Plot nodes are only created under scan nodes in fileAdded, so the parent's user
            // object is the scan's data.
            SpectrumScanData data = (SpectrumScanData) ((DefaultMutableTreeNode) node.getParent()).getUserObject();
            ((VisualisationLink) node.getUserObject()).createVisualisation(data).show();
        }
    }

    /** The tree is changed on the event thread, whichever thread reports a scan. */
    private static void onEventThread(Runnable change)
    {
        // On the event thread the change runs at once, so a call made there has changed the tree
        // by the time it returns.
        if (SwingUtilities.isEventDispatchThread())
        {
            change.run();
        }
        else
        {
            SwingUtilities.invokeLater(change);
        }
    }

    /** The icon of each node follows what it holds. */
    private static class ScanTreeCellRenderer extends DefaultTreeCellRenderer
    {
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                boolean expanded, boolean leaf, int row, boolean hasFocus)
        {
            // The superclass sets the text, colours and selection look first. Only the icon is
            // replaced after that.
            super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            Object obj = ((DefaultMutableTreeNode) value).getUserObject();
            // Scan data gets the scan icon, a link gets its plot type's icon, and anything else,
            // such as the root label, gets the open-scans icon.
            setIcon(obj instanceof SpectrumScanData ? Icons.scanIcon
                    : obj instanceof VisualisationLink ? plotIcon(((VisualisationLink) obj).getType())
                    : Icons.openScansIcon);
            return this;
        }

        private static Icon plotIcon(String type)
        {
            // The types are compared with ==, so only the constant instances themselves match. Any
            // other type string, even an equal one, falls through to the 3D icon.
            if (type == VisualisationLink.FREQ_VS_STRENGTH) return Icons.plotGreenTreeIcon;
            if (type == VisualisationLink.SCANNUM_VS_STRENGTH) return Icons.plotRedTreeIcon;
            if (type == VisualisationLink.SCANNUM_VS_FREQ) return Icons.plotAreaTreeIcon;
            return Icons.plot3dTreeIcon;
        }
    }
}
