/*
 * Builds the main window around the scan tree, with a status panel below it and File, Tools and
 * Help menus. Each menu action is created with the main object. Both the window's close box and
 * the Exit item go through main.exit, so leaving the program has one path. The Tools menu's
 * AR3000A Console item takes the receiver chosen in the scan wizard, connects the AR3000A with it,
 * and opens the console only if that connection succeeds.
 */
package rfss.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import ol.swing.SwingUtils;

import rfss.Main;
import rfss.data.config.ReceiverSettings;
import rfss.gui.actions.AboutAction;
import rfss.gui.actions.AddLocationAction;
import rfss.gui.actions.ChangeLookAndFeel;
import rfss.gui.actions.CloseScanAction;
import rfss.gui.actions.ConvertDataFileAction;
import rfss.gui.actions.HelpContentsAction;
import rfss.gui.actions.LicenceAction;
import rfss.gui.actions.NewScanAction;
import rfss.gui.actions.OpenScanAction;
import rfss.gui.actions.SaveDefaultsAction;
import rfss.receiver.aor.ar3000a.AR3000A;
import rfss.receiver.aor.ar3000a.AR3000AException;
import rfss.receiver.aor.ar3000a.AR3000AReceiverSettings;

/**
 * The main window: the menus, the tree of open scans and the status bar. Closing it exits the
 * program.
 */
public class MainFrame extends JFrame
{
    private Main main;
    private ScanTree scanTree;

    public MainFrame(Main main)
    {
        this.main = main;
        // The version comes from the rfss.version system property. If that property is unset,
        // string concatenation puts the word null in the title.
        setTitle("Spectrum Scanner " + System.getProperty("rfss.version"));
        setIconImage(Icons.mainFrameIcon.getImage());
        // With DO_NOTHING_ON_CLOSE, Swing does not close or hide the frame itself. The listener
        // below hands the close request to main.exit.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                // MainFrame.this.main is the field, not the constructor parameter. Both hold the
                // same object.
                MainFrame.this.main.exit();
            }
        });

        scanTree = new ScanTree(main);
        setJMenuBar(createMenuBar());
        JScrollPane treeScrollPane = new JScrollPane(scanTree);
        // The 400 by 400 preferred size of the tree pane, plus the menu bar and status panel, is
        // what pack uses to size the window.
        treeScrollPane.setPreferredSize(new Dimension(400, 400));
        getContentPane().add(treeScrollPane, BorderLayout.CENTER);
        getContentPane().add(new StatusPanel(main), BorderLayout.SOUTH);
        pack();
    }

    public ScanTree getScanTree()
    {
        return scanTree;
    }

    private JMenuBar createMenuBar()
    {
        JMenu fileMenu = new JMenu("File");
        fileMenu.add(new NewScanAction(main));
        fileMenu.add(new OpenScanAction(main));
        fileMenu.add(new CloseScanAction(main));
        fileMenu.addSeparator();
        fileMenu.add(new ConvertDataFileAction(main));
        fileMenu.addSeparator();
        JMenuItem exitItem = new JMenuItem("Exit");
        exitItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The Exit item calls the same main.exit as the window's close box.
                main.exit();
            }
        });
        fileMenu.add(exitItem);

        JMenu toolsMenu = new JMenu("Tools");
        toolsMenu.add(new AddLocationAction(main));
        toolsMenu.add(new SaveDefaultsAction(main));
        toolsMenu.add(new ChangeLookAndFeel(main));
        JMenuItem consoleItem = new JMenuItem("AR3000A Console", Icons.consoleIcon);
        consoleItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The console is built only when the item is chosen, so each choice goes through
                // the receiver check and reconnect again.
                openAR3000AConsole();
            }
        });
        toolsMenu.add(consoleItem);

        JMenu helpMenu = new JMenu("Help");
        helpMenu.add(new HelpContentsAction(main));
        helpMenu.add(new LicenceAction(main));
        helpMenu.add(new AboutAction(main));

        JMenuBar menuBar = new JMenuBar();
        menuBar.add(fileMenu);
        menuBar.add(toolsMenu);
        menuBar.add(helpMenu);
        return menuBar;
    }

    /**
     * The console listens on the live serial connection, so the AR3000A is connected first with
     * the wizard's receiver settings.
     */
    private void openAR3000AConsole()
    {
        // The settings are read from the scan wizard at the moment of the click, so the console
        // uses whichever receiver the wizard currently holds.
        ReceiverSettings settings = main.getScanWizard().getScanParameters().getReceiverSettings();
        // instanceof is also false for null, so a missing receiver setting gets the same message
        // as a different receiver.
        if (!(settings instanceof AR3000AReceiverSettings))
        {
            JOptionPane.showMessageDialog(this, "Choose the AR3000A as the receiver in the scan wizard first.",
                    "AR3000A Console", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        try
        {
            // If this fails, the message dialog shows the exception text followed by the standard
            // advice, and no console is created.
            AR3000A.getInstance().reconnect((AR3000AReceiverSettings) settings);
        }
        catch (AR3000AException e)
        {
            JOptionPane.showMessageDialog(this, new Object[] {e.getMessage(), AR3000AException.STD_ADVICE},
                    "AR3000A Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        AR3000AConsole console = new AR3000AConsole();
        // The console is centred before it is shown, so it never appears at its default position
        // first.
        SwingUtils.centerOnScreen(console);
        console.show();
    }
}
