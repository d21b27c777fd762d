/*
 * Runs a four-page wizard frame for configuring and starting a spectrum scan: scan conditions,
 * receiver settings, scan settings and scanning information, all built on one shared
 * ScanParameters object. Back, Next and Start each first ask the current page to commit its input
 * through leaveCurrCorePanel, then switch pages through setCurrCorePanel, which also decides which
 * navigation buttons are enabled. Start copies the parameters, registers listeners on the
 * application's scanner and launches acquisition. Scanner callbacks then attach file writers, hand
 * in-memory data to the scan tree, and show or clear an error frame. show and reset cancel
 * acquisition and detach this frame and the information panel before returning to the first page.
 */
package rfss.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import ol.swing.SwingUtils;

import rfss.Main;
import rfss.data.DataSource;
import rfss.data.SpectrumData;
import rfss.data.SpectrumDataSourceListener;
import rfss.data.SpectrumScanData;
import rfss.data.SpectrumScanDataCSVFileWriter;
import rfss.data.SpectrumScanDataFileWriter;
import rfss.data.config.ScanParameters;
import rfss.gui.ErrorFrame;
import rfss.gui.Icons;
import rfss.scanner.ScannerBusyException;
import rfss.scanner.SpectrumScanner;

public class SpectrumScanWizard
        extends JFrame
        implements ActionListener, SpectrumDataSourceListener, WindowListener {
    private Logger logger = Logger.getLogger(getClass().getName());

    private static final String BACK = "< Back";
    private static final String NEXT = "Next >";
    private static final String START = "Start";
    private static final String CANCEL = "Cancel";
    private static final String HELP = "Help";
    /**
     * Loaded once for the class from the classpath and shown at the left of every page.
     */
    private static final ImageIcon leftImageIcon = new ImageIcon(
            SpectrumScanWizard.class.getClassLoader().getResource(
                    "rfss/gui/images/SpectrumScanWizard.gif"));

    private Main main;
    private ErrorFrame errorFrame;
    /**
     * Array order is page order; the last entry is the scanning information page that Start jumps
     * to.
     */
    private SpectrumScanWizardPanel[] corePanels;
    private ScanConditionsPanel scanConditionsPanel;
    private ReceiverSettingsPanel receiverSettingsPanel;
    private ScanSettingsPanel scanSettingsPanel;
    private ScanningInformationPanel scanInfoPanel;
    /**
     * The same object is given to all four panels and returned by the getter, so edits made on one
     * page are seen by the others; each scan receives its own copy instead.
     */
    public ScanParameters scanParameters;

    private boolean saveToMemory = true;
    /**
     * Set by Start only when the information panel asks to save to memory, and read later by
     * scanStarted under the same condition.
     */
    private SpectrumScanData currScanData;

    /**
     * Index into corePanels of the page on screen; setCurrCorePanel rejects any value outside 0 to
     * 3.
     */
    private int currentCoreIndex;
    private JPanel buttonPanel;
    private JButton backButton;
    private JButton nextButton;
    private JButton scanButton;
    private JButton cancelButton;
    private JButton helpButton;
    private JPanel mainPanel;
    private JLabel leftImage;
    private JPanel titlePanel;
    private JLabel title;
    private JPanel corePanelParent;
    private JSeparator jSeparator1;

    public SpectrumScanWizard(Main main) {
        setIconImage(Icons.receiverFrameIcon.getImage());
        this.setTitle("Spectrum Scan Wizard");
        if(main == null)
            throw new NullPointerException("Main is null");
        this.main = main;
        errorFrame = new ErrorFrame(this);
        scanParameters = ScanParameters.getDefaults();

        scanConditionsPanel = new ScanConditionsPanel(scanParameters);
        receiverSettingsPanel = new ReceiverSettingsPanel(scanParameters);
        scanSettingsPanel = new ScanSettingsPanel(scanParameters);
        scanInfoPanel = new ScanningInformationPanel(scanParameters);
        corePanels = new SpectrumScanWizardPanel[4];
        corePanels[0] = scanConditionsPanel;
        corePanels[1] = receiverSettingsPanel;
        corePanels[2] = scanSettingsPanel;
        corePanels[3] = scanInfoPanel;
        // initComponents reads this index to place the first page, so it must be set before that
        // call.
        currentCoreIndex = 0;

        initComponents();
    }

    public ScanParameters getScanParameters() {
        return scanParameters;
    }

    public ScanConditionsPanel getScanConditionsPanel() {
        return scanConditionsPanel;
    }

    private void initComponents() {
        buttonPanel = new JPanel();
        backButton = new JButton();
        nextButton = new JButton();
        scanButton = new JButton();
        cancelButton = new JButton();
        helpButton = new JButton();
        mainPanel = new JPanel();
        leftImage = new JLabel();
        titlePanel = new JPanel();
        title = new JLabel();
        corePanelParent = new JPanel();
        jSeparator1 = new JSeparator();

        setName("Spectrum Scan Wizard");
        setResizable(false);
        // The frame does not hide itself on close; windowClosing sends the close through the
        // cancel path instead, which cancels acquisition and hides the frame.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(this);
        //
        // buttonPanel
        //
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        //
        // backButton
        //
        backButton.setFont(new Font("Dialog", Font.PLAIN, 11));
        backButton.setText(BACK);
        backButton.setActionCommand(BACK);
        backButton.addActionListener(this);
        // The wizard opens on the first page, so there is nothing to go back to; setCurrCorePanel
        // manages this button afterwards.
        backButton.setEnabled(false);
        buttonPanel.add(backButton);

        //
        // nextButton
        //
        nextButton.setFont(new Font("Dialog", Font.PLAIN, 11));
        nextButton.setText(NEXT);
        nextButton.setActionCommand(NEXT);
        nextButton.addActionListener(this);
        buttonPanel.add(nextButton);

        //
        // scanButton
        //
        scanButton.setFont(new Font("Dialog", Font.PLAIN, 11));
        scanButton.setText(START);
        scanButton.setActionCommand(START);
        scanButton.addActionListener(this);
        buttonPanel.add(scanButton);

        //
        // cancelButton
        //
        cancelButton.setFont(new Font("Dialog", Font.PLAIN, 11));
        cancelButton.setText(CANCEL);
        cancelButton.setActionCommand(CANCEL);
        cancelButton.addActionListener(this);
        buttonPanel.add(cancelButton);

        //
        // helpButton
        //
        helpButton.setFont(new Font("Dialog", Font.PLAIN, 11));
        helpButton.setText(HELP);
        helpButton.setActionCommand(HELP);
        helpButton.addActionListener(this);
        // Help stays disabled; its handler only writes a log line.
        helpButton.setEnabled(false);
        buttonPanel.add(helpButton);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        //
        // mainPanel
        //
        mainPanel.setLayout(new BorderLayout());
        mainPanel.setMaximumSize(new Dimension(204, 404));

        //
        // leftImage
        //

        leftImage.setIcon(leftImageIcon);
        mainPanel.add(leftImage, BorderLayout.WEST);

        //
        // titlePanel
        //
        titlePanel.setLayout(new GridBagLayout());
        //
        // title
        //
        title.setFont(new Font("Arial", Font.PLAIN, 18));
        //
        // titlePanel
        //
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();

        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(0, 10, 0, 10);
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        titlePanel.add(title, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        // Only the first page is added here; setCurrCorePanel later swaps the single child of
        // corePanelParent.
        title.setText(corePanels[currentCoreIndex].getTitle());
        corePanelParent.add(corePanels[currentCoreIndex]);
        titlePanel.add(corePanelParent, gridBagConstraints1);

        mainPanel.add(titlePanel, BorderLayout.CENTER);

        mainPanel.add(jSeparator1, BorderLayout.SOUTH);

        getContentPane().add(mainPanel, BorderLayout.CENTER);

        //set all the same size
        Dimension pefSize = new Dimension(450, 350);
        // Every page gets the same preferred size, so the frame, packed again on each page change,
        // keeps the same size whichever page is showing.
        for (int i = 0; i < corePanels.length; i++) {
            JPanel panel = corePanels[i];
            panel.setPreferredSize(pefSize);
        }

        pack();
    }

    /**
     * Centers the frame and resets to the first page before showing it, so every opening starts
     * from a clean wizard.
     */
    public void show() {
        SwingUtils.centerOnScreen(this);
        reset();
        super.show();
    }

    /**
     * Returns to the first page and re-enables Start, then calls cancelAcquisition on the
     * application's scanner and unregisters this frame and the information panel, so a scan left
     * over from an earlier opening stops reporting to them.
     */
    public void reset() {
        setCurrCorePanel(0);
        scanButton.setEnabled(true);
        logger.log(Level.INFO, "resetting");

        //stop pre scan acquisitions
        SpectrumScanner scanner = main.getScanner();
        scanner.cancelAcquisition();
        scanner.removeSpectrumScanDataListener(scanInfoPanel);
        scanner.removeSpectrumScanDataListener(this);
        scanInfoPanel.reset();
    }

    private void backButtonActionPerformed() {
        logger.log(Level.FINE, "GUI:back");
        // If the page rejects its input, the wizard stays where it is. Back is only enabled when
        // the index is above 0, so index minus 1 stays in range.
        if (leaveCurrCorePanel()) {
            setCurrCorePanel(currentCoreIndex - 1);
        }
        else
            logger.log(Level.FINE, "GUI:Not allowed to leave the current panel");

    }

    private void nextButtonActionPerformed() {
        logger.log(Level.FINE, "GUI:next");
        // Next is disabled on the last page, so index plus 1 never reaches the length of
        // corePanels here.
        if (leaveCurrCorePanel()) {
            setCurrCorePanel(currentCoreIndex + 1);
        }
        else {
            logger.log(Level.FINE, "GUI:Not allowed to leave the current panel");
        }

    }

    /**
     * Incoming data means the scanner is working again, so any error frame still showing is hidden
     * and cleared.
     */
    public void newSpectrumData(SpectrumData d, int percentComplete) {
        clearErrorDialog();
    }

    /**
     * A waiting countdown clears a previous error in the same way as new data does.
     */
    public void scanWaiting(DataSource source, long countDown) {
        clearErrorDialog();
    }

    /**
     * File writers are created per scan from the scanner's own parameters, then told scanStarted
     * directly because they were registered after the event fired. A file that cannot be written
     * is reported in a message; the scan goes on without it.
     */
    public void scanStarted(DataSource scanner) {
        try {
            SpectrumScanDataFileWriter filewriter = new SpectrumScanDataFileWriter(scanner.
                    getScanParams());
            scanner.addSpectrumScanDataListener(filewriter);
            SpectrumScanDataCSVFileWriter csvFilewriter = new
                                                          SpectrumScanDataCSVFileWriter(
                    scanner.getScanParams());
            scanner.addSpectrumScanDataListener(csvFilewriter);
            filewriter.scanStarted(scanner);
            csvFilewriter.scanStarted(scanner);
        }
        catch (IOException e) {
            // The message dialog is queued on the Swing event thread rather than opened from
            // inside this callback.
            SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(this,
                    "Could not save the scan:\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE));
        }
        // currScanData exists only if saving to memory was chosen when Start was pressed; the scan
        // tree receives it and opens the visualisation types picked on the information page.
        if (scanInfoPanel.saveToMemory()) {
            main.getMainFrame().getScanTree().fileAdded(currScanData);
            logger.log(Level.INFO, "Displaying Visualisations for Scan");

            main.getMainFrame().getScanTree().showVisForData(currScanData,
                    scanInfoPanel.
                    getVisTypesToDisplay());
        }

    }

    /**
     * Start and Back are re-enabled for another run. Only this frame is detached here; the
     * information panel stays registered until reset.
     */
    public void scanFinished(DataSource scanner) {
        clearErrorDialog();
        scanButton.setEnabled(true);
        backButton.setEnabled(true);
        scanner.removeSpectrumScanDataListener(this);
    }

    /**
     * The error is always stored, but the frame pops up only while the wizard is visible and the
     * frame is not already shown. A second error arriving while it is open replaces the stored one
     * without showing the frame again.
     */
    public void scanError(Exception exception) {
        errorFrame.setError(exception);
        if (this.isVisible() && !errorFrame.isVisible()) {
            errorFrame.show();
            logger.log(Level.INFO, "Displaying exception: ");
        }

    }

    /**
     * Re-centering after hiding makes the next showing of the error frame appear in the middle of
     * the screen.
     */
    private void clearErrorDialog() {
        errorFrame.hide();
        errorFrame.setError(null);
        SwingUtils.centerOnScreen(errorFrame);
    }

    /**
     * Commits the current page, then jumps to the last page so that scan progress is shown on the
     * information panel.
     */
    private void scanButtonActionPerformed() {
        logger.log(Level.FINE, "Start Scan button clicked");
        if (leaveCurrCorePanel()) {
            setCurrCorePanel(corePanels.length - 1);
            logger.log(Level.FINE, "Do the actual scanning");
            //create a separate copy of the params to pass to the scanner
            ScanParameters params = new ScanParameters(scanParameters); 

            // This frame, the optional data store and the information panel are registered before
            // acquisition starts, so they receive its first callbacks.
            SpectrumScanner scanner = main.getScanner();
            scanner.addSpectrumScanDataListener(this);

            if (scanInfoPanel.saveToMemory()) {
                // A new data object is made for each scan from the same copy that is handed to the
                // scanner.
                currScanData = new SpectrumScanData(params);
                scanner.addSpectrumScanDataListener(currScanData);
            }
            scanner.addSpectrumScanDataListener(scanInfoPanel);
            try {
                scanner.acquireSpectrumScanData(params);
            }
            catch (ScannerBusyException e) {
                logger.log(Level.WARNING, "Scanner Busy");
                // The running scan goes on: this wizard's listeners leave it and Start stays enabled.
                scanner.removeSpectrumScanDataListener(this);
                if (scanInfoPanel.saveToMemory()) {
                    scanner.removeSpectrumScanDataListener(currScanData);
                }
                scanner.removeSpectrumScanDataListener(scanInfoPanel);
                // Reported through scanError, which shows the error frame only while the wizard is
                // visible.
                scanError(e);
                return;
            }

            // These are disabled only after the scanner accepts the scan; scanFinished turns them
            // back on. Next is already off because the last page is showing.
            scanButton.setEnabled(false);
            backButton.setEnabled(false);
        }
        else {
            logger.log(Level.WARNING, "GUI:Not allowed to leave the current panel");
        }

    }

    /**
     * Shared by the Cancel button and by closing the window. It hides the error frame, cancels
     * acquisition and hides the wizard; listeners stay registered until the next show calls reset.
     */
    public void cancelButtonActionPerformed() {
        logger.log(Level.INFO, "GUI:cancel");
        errorFrame.hide();
        SpectrumScanner scanner = main.getScanner();
        scanner.cancelAcquisition();

        hide();
    }

    private void helpButtonActionPerformed() {
        logger.log(Level.INFO, "GUI:help");
    }

    /**
     * updateData is called with its showErrMsg flag set and decides whether the page may be left.
     * leavingPanel runs only when updateData returns true, so a rejected page gets no leaving
     * call.
     */
    private boolean leaveCurrCorePanel() {
        logger.log(Level.FINE,
                   "GUI:Leaving: corePanel " + currentCoreIndex);
        if (corePanels[currentCoreIndex].updateData(true)) {
            corePanels[currentCoreIndex].leavingPanel();
            return true;
        }
        return false;
    }

    /**
     * Button states by index with four pages: at 0, Back is off and Next is on; at 3, Back is on
     * and Next is off; at 1 or 2, both are on. The old page is removed before the new one is
     * added, so corePanelParent holds exactly one page. When the index equals the current one, as
     * with reset on page 0, the same panel is re-added and enteringPanel runs again.
     */
    private void setCurrCorePanel(int index) {
        if (index < 0 || index >= corePanels.length) {
            throw new IndexOutOfBoundsException("invalid index for core panel");
        }

        if (index == 0) {
            backButton.setEnabled(false);
            nextButton.setEnabled(true);
        }
        else if (index == corePanels.length - 1) {
            backButton.setEnabled(true);
            nextButton.setEnabled(false);
        }
        else {
            backButton.setEnabled(true);
            nextButton.setEnabled(true);
        }

        corePanelParent.remove(corePanels[currentCoreIndex]);
        currentCoreIndex = index;
        corePanelParent.add(corePanels[currentCoreIndex]);
        corePanels[currentCoreIndex].enteringPanel();
        title.setText(corePanels[currentCoreIndex].getTitle());

        title.repaint();
        pack();
        repaint();
        logger.log(Level.FINE,
                   "GUI:Setting new core panel: " + currentCoreIndex);

    }

    public void actionPerformed(ActionEvent e) {
        if (e == null) {
            throw new NullPointerException("Action Event is null");
        }
        // The strings are compared by reference; these match because each button's action command
        // was set from these same constants.
        if (e.getActionCommand() == BACK) {
            backButtonActionPerformed();
        }
        else if (e.getActionCommand() == NEXT) {
            nextButtonActionPerformed();
        }
        else if (e.getActionCommand() == START) {
            scanButtonActionPerformed();
        }
        else if (e.getActionCommand() == CANCEL) {
            cancelButtonActionPerformed();
        }
        else if (e.getActionCommand() == HELP) {
            helpButtonActionPerformed();
        }

    }

    public void windowOpened(WindowEvent e) {
    }

    /**
     * Closing the window behaves exactly like pressing Cancel.
     */
    public void windowClosing(WindowEvent e) {
        cancelButtonActionPerformed();
    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowDeactivated(WindowEvent e) {
    }
}
