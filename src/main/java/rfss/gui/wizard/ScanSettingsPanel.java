/*
 * Builds a wizard page for editing receiver mode, attenuator, frequency range, increment, dwell,
 * scan count and delay between scans, and keeps these controls in step with the inherited
 * ScanParameters model. setScanParameters copies model values into the widgets. updateData parses
 * the widgets back into the model, validates the frequency range, shows the values again and saves
 * them as defaults. Each time the page is shown, enteringPanel refills the mode list from the
 * receiver named in the model. When any of the six text fields loses focus, a silent updateData
 * runs and the two estimated-time labels are refreshed.
 */
package rfss.gui.wizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import rfss.data.config.ReceiverSettings;
import rfss.data.config.ScanParameters;
import rfss.receiver.ReceiverFactory;
import rfss.util.Formatters;

public class ScanSettingsPanel extends SpectrumScanWizardPanel implements FocusListener {

    /**
     * Each instance gets its own logger, named after the runtime class, so a subclass logs under
     * its own class name.
     */
    private Logger logger = Logger.getLogger(this.getClass().getName());

    public ScanSettingsPanel(ScanParameters sp) {
        TITLE = "Scan Settings";
        // The widgets must exist before setScanParameters writes to them, so this order is
        // required. At this point the mode combo box is still empty, so the stored mode cannot be
        // selected until enteringPanel fills the list. Listeners are attached last, after the
        // fields already hold the model's values.
        initComponents();
        setScanParameters(sp);
        initListeners();
    }

    /**
     * Compares the selected item with the literal "On", which must match the items built in
     * initComponents. A null selection throws NullPointerException here; inside updateData that
     * exception is caught and reported as a failed update.
     */
    private boolean isComboBoxOn(JComboBox cb) {
        String sel = (String) cb.getSelectedItem();
        return sel.equals("On");
    }

    /**
     * Rebuilds the mode list each time the page is entered, because the receiver may have changed
     * on an earlier page. The supported modes come from the receiver that ReceiverFactory returns
     * for the stored name.
     */
    public void enteringPanel() {
        ReceiverSettings settings = scanParameters.getReceiverSettings();
        String[] newModesList = ReceiverFactory.getReceiver(settings.getReceiverName()).getSupportedModes();
        // With a non-editable JComboBox, adding to an empty list selects the first item. If the
        // stored mode is not among the new modes, the setSelectedItem call below has no effect and
        // that first mode stays selected.
        recModeCB.removeAllItems();
        for (int i = 0; i < newModesList.length; i++) {
            String mode = newModesList[i];
            recModeCB.addItem(mode);
        }
        recModeCB.setSelectedItem(settings.getMode());
        if (settings.isAttenuatorOn()) {
            recAttenCB.setSelectedItem("On");
        } else {
            recAttenCB.setSelectedItem("Off");
        }
    }

    /**
     * Returns true only when every field parses and validateFrequencyRange completes. Any
     * exception thrown in between turns into a false result. super.updateData runs outside the
     * try, so exceptions from it reach the caller.
     */
    public boolean updateData(boolean showErrMsg) {
        super.updateData(showErrMsg);
        try {
            // The model is written one setter at a time. If a later parse fails, the values
            // already set stay in the model. For example, a bad stop frequency leaves the new
            // mode, attenuator and start frequency applied.
            scanParameters.getReceiverSettings().setMode((String) recModeCB.getSelectedItem());
            if (isComboBoxOn(recAttenCB)) {
                scanParameters.getReceiverSettings().setAttenuator(true);
            } else {
                scanParameters.getReceiverSettings().setAttenuator(false);
            }
            // parseDouble accepts text such as "88", "88.0" or "1.0E7" and throws
            // NumberFormatException on empty or non-numeric text.
            scanParameters.getScan().setStartFrequency(Double.parseDouble(startFTxtField.getText()));
            scanParameters.getScan().setStopFrequency(Double.parseDouble(stopFtxtField.getText()));
            scanParameters.getScan().setFrequencyIncrement(Double.parseDouble(incrementTxtField.getText()));
            // Dwell and number of scans go through parseInt, so "100.0" or "1.5" fails here even
            // though the frequency fields would accept them.
            scanParameters.getScan().setDwellPerIncrement(Integer.parseInt(sampleTimeTxtField.getText()));
            scanParameters.getScan().setNumberOfScans(Integer.parseInt(spectrumIterTxtField.getText()));
            // The number from the field labelled Hours is passed to setDwellPerScan unchanged,
            // with no unit conversion in this class.
            double waitInHours = Double.parseDouble(spectrumDelayTxtField.getText());
            scanParameters.getScan().setDwellPerScan(waitInHours);
            scanParameters.getScan().validateFrequencyRange(scanParameters.getReceiverSettings());
            // Writing the model back into the fields shows its values in normalized form. For
            // example, a start frequency typed as "88" is redisplayed as "88.0".
            setScanParameters(scanParameters);
            // Defaults are saved only after validation succeeds. Because focusLost also calls
            // updateData, every valid edit in a text field saves defaults as well.
            scanParameters.saveAsDefaults();
            logger.log(Level.INFO, "UpdateData succeeded");
            return true;
        } catch (Exception e) {
            logger.log(Level.INFO, "UpdateData failed");
            // Focus-driven updates pass false, so the user sees no error dialog while still
            // typing. Only an explicit call with true shows the message.
            if (showErrMsg) {
                JOptionPane.showMessageDialog(
                        this,
                        "Invalid Parameters\n\t" + e.getMessage(),
                        "Error",
                        JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }
    }

    /**
     * Only the six text fields are registered for this event. Changing either combo box does not
     * refresh the estimates until a text field loses focus.
     */
    public void focusLost(FocusEvent e) {
        updateEstimations();
    }

    public void focusGained(FocusEvent e) {
    }

    /**
     * The estimates are always recomputed from the model, even after a failed update, so they show
     * the last values the model holds. Those may mix newly parsed fields with older ones.
     */
    private void updateEstimations() {
        try {
            // updateData catches its own parse and validation errors. This catch only sees
            // exceptions that escape it, such as those from super.updateData.
            updateData(false);
        } catch (Exception e) {
            logger.log(Level.INFO, "Error while updating estimations ", e);
        }
        eachSpectrumTime.setText(Formatters.timeFormat.format(scanParameters.getScan().getEstimatedEachSpectrumTime()));
        allSpectrumsTime.setText(Formatters.timeFormat.format(scanParameters.getScan().getEstimatedAllSpectrumTime()));
    }

    /**
     * Scan Parameters Model
     *
     * @param params JComponents are updated with current ScanParameters
     */
    protected void setScanParameters(ScanParameters params) {
        // Each value is turned into text through string concatenation, which uses Java's default
        // conversion. For example, a double of 10000000 appears as "1.0E7", and parseDouble reads
        // it back unchanged.
        super.setScanParameters(params);
        // This has no effect unless the mode is already in the combo box list. That list is filled
        // by enteringPanel, not here.
        recModeCB.setSelectedItem(scanParameters.getReceiverSettings().getMode());
        if (scanParameters.getReceiverSettings().isAttenuatorOn()) {
            recAttenCB.setSelectedItem("On");
        } else {
            recAttenCB.setSelectedItem("Off");
        }
        startFTxtField.setText("" + scanParameters.getScan().getStartFrequency());
        stopFtxtField.setText("" + scanParameters.getScan().getStopFrequency());
        incrementTxtField.setText("" + scanParameters.getScan().getFrequencyIncrement());
        sampleTimeTxtField.setText("" + scanParameters.getScan().getDwellPerIncrement());
        spectrumIterTxtField.setText("" + scanParameters.getScan().getNumberOfScans());
        spectrumDelayTxtField.setText("" + scanParameters.getScan().getDwellPerScan());
    }

    private void initListeners() {
        startFTxtField.addFocusListener(this);
        stopFtxtField.addFocusListener(this);
        sampleTimeTxtField.addFocusListener(this);
        spectrumIterTxtField.addFocusListener(this);
        spectrumDelayTxtField.addFocusListener(this);
        incrementTxtField.addFocusListener(this);
    }

    /**
     * Lays the page out as a GridBagLayout with labels in column 0, inputs in column 1 and unit
     * captions in column 2. Input rows run from 0 to 7, the separator is in row 9, and the
     * estimates are in rows 10 and 11. Row 8 holds nothing, so GridBagLayout gives it no height.
     */
    private void initComponents() {
        recModeLbl = new JLabel();
        recAttenlbl = new JLabel();
        recModeCB = new JComboBox();
        // These two items are the only values isComboBoxOn, enteringPanel and setScanParameters
        // compare or select by, so renaming them means changing all of those places.
        recAttenCB = new JComboBox(new String[]{"Off", "On"});
        startFLabel = new JLabel();
        stopFLabel = new JLabel();
        incrementLabel = new JLabel();
        sampleTimeLabel = new JLabel();
        spectrumIterLabel = new JLabel();
        spectrumDelayLabel = new JLabel();
        // Only the stop and start fields ask for an 8-column preferred width. The other fields
        // rely on HORIZONTAL fill to stretch to the width of column 1.
        stopFtxtField = new JTextField(8);
        incrementTxtField = new JTextField();
        sampleTimeTxtField = new JTextField();
        spectrumIterTxtField = new JTextField();
        spectrumDelayTxtField = new JTextField();
        startFTxtField = new JTextField(8);
        msLabel0 = new JLabel();
        hrsLabel = new JLabel();
        mHzLabel0 = new JLabel();
        mHzLabel1 = new JLabel();
        mHzLabel2 = new JLabel();
        jSeparator2 = new JSeparator();
        timeRemLabel = new JLabel();
        totalTimeRemLabel = new JLabel();
        eachSpectrumTime = new JLabel();
        allSpectrumsTime = new JLabel();

        setLayout(new GridBagLayout());

        recModeLbl.setText("Receiver Mode");
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(4, 14, 4, 4);
        gbc.gridx = 0;
        gbc.gridy = 0;
        // Giving column 0 a weightx of 1.0 places the extra horizontal space after the labels, so
        // inputs and units stay at the right.
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add(recModeLbl, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(4, 4, 4, 4);
        gbc.anchor = GridBagConstraints.NORTHEAST;
        add(recModeCB, gbc);

        recAttenlbl.setText("Receiver RF Attenuator");

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(4, 14, 4, 4);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add(recAttenlbl, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(4, 4, 4, 4);
        gbc.anchor = GridBagConstraints.NORTHEAST;
        add(recAttenCB, gbc);

        startFLabel.setText("Start Frequency");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.ipadx = 1;
        gbc.ipady = 1;
        gbc.insets = new Insets(1, 14, 1, 14);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 1.0;
        add(startFLabel, gbc);

        // TRAILING alignment right-aligns the numbers in each input field.
        startFTxtField.setHorizontalAlignment(JTextField.TRAILING);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.ipadx = 1;
        gbc.ipady = 1;
        gbc.insets = new Insets(1, 1, 1, 1);
        gbc.anchor = GridBagConstraints.NORTHEAST;
        add(startFTxtField, gbc);

        mHzLabel0.setText("MHz");
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 2;
        gbc.ipadx = 1;
        gbc.ipady = 1;
        gbc.insets = new Insets(2, 2, 2, 14);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add(mHzLabel0, gbc);

        stopFLabel.setText("Stop Frequency");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.ipadx = 1;
        gbc.ipady = 1;
        gbc.insets = new Insets(1, 14, 1, 14);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 1.0;
        add(stopFLabel, gbc);

        stopFtxtField.setHorizontalAlignment(JTextField.TRAILING);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 3;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.ipadx = 1;
        gbc.ipady = 1;
        gbc.insets = new Insets(1, 1, 1, 1);
        gbc.anchor = GridBagConstraints.NORTHEAST;
        add(stopFtxtField, gbc);

        mHzLabel1.setText("MHz");
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 3;
        gbc.ipadx = 1;
        gbc.ipady = 1;
        gbc.insets = new Insets(2, 2, 2, 14);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add(mHzLabel1, gbc);

        incrementLabel.setText("Frequencey Increment");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.ipadx = 1;
        gbc.ipady = 1;
        gbc.insets = new Insets(1, 14, 1, 14);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 1.0;
        add(incrementLabel, gbc);

        incrementTxtField.setHorizontalAlignment(JTextField.TRAILING);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 4;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.ipadx = 1;
        gbc.ipady = 1;
        gbc.insets = new Insets(1, 1, 1, 1);
        gbc.anchor = GridBagConstraints.NORTHEAST;
        add(incrementTxtField, gbc);

        mHzLabel2.setText("MHz");
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 4;
        gbc.ipadx = 1;
        gbc.ipady = 1;
        gbc.insets = new Insets(2, 2, 2, 14);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add(mHzLabel2, gbc);

        sampleTimeLabel.setText("Dwell (ms/increment)");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 5;
        gbc.ipadx = 1;
        gbc.ipady = 1;
        gbc.insets = new Insets(1, 14, 1, 14);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 1.0;
        add(sampleTimeLabel, gbc);

        sampleTimeTxtField.setHorizontalAlignment(JTextField.TRAILING);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 5;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.ipadx = 1;
        gbc.ipady = 1;
        gbc.insets = new Insets(1, 1, 1, 1);
        gbc.anchor = GridBagConstraints.NORTHEAST;
        add(sampleTimeTxtField, gbc);

        msLabel0.setText("ms");
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 5;
        gbc.ipadx = 1;
        gbc.ipady = 1;
        gbc.insets = new Insets(2, 2, 2, 14);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add(msLabel0, gbc);

        // Number of Scans is the only input row with no unit caption in column 2.
        spectrumIterLabel.setText("Number of Scans");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 6;
        gbc.ipadx = 1;
        gbc.ipady = 1;
        gbc.insets = new Insets(1, 14, 1, 14);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 1.0;
        add(spectrumIterLabel, gbc);

        spectrumIterTxtField.setHorizontalAlignment(JTextField.TRAILING);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 6;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.ipadx = 1;
        gbc.ipady = 1;
        gbc.insets = new Insets(1, 1, 1, 1);
        gbc.anchor = GridBagConstraints.NORTHEAST;
        add(spectrumIterTxtField, gbc);

        spectrumDelayLabel.setText("Delay between Scans");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 7;
        gbc.ipadx = 1;
        gbc.ipady = 1;
        gbc.insets = new Insets(1, 14, 1, 14);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 1.0;
        add(spectrumDelayLabel, gbc);

        spectrumDelayTxtField.setHorizontalAlignment(JTextField.TRAILING);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 7;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.ipadx = 1;
        gbc.ipady = 1;
        gbc.insets = new Insets(1, 1, 1, 1);
        gbc.anchor = GridBagConstraints.NORTHEAST;
        add(spectrumDelayTxtField, gbc);

        hrsLabel.setText("Hours");
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 7;
        gbc.ipadx = 1;
        gbc.ipady = 1;
        gbc.insets = new Insets(2, 2, 2, 14);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add(hrsLabel, gbc);

        // The captions sit in rows 10 and 11, beside their values.
        timeRemLabel.setText("Each Spectrum");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 10;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(1, 14, 1, 14);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 1.0;
        add(timeRemLabel, gbc);

        totalTimeRemLabel.setText("All Spectrums");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 11;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(1, 14, 1, 14);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 1.0;
        add(totalTimeRemLabel, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 9;
        // The separator spans four columns starting at column 0, which covers every column used on
        // this page.
        gbc.gridwidth = 4;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(5, 12, 5, 12);
        add(jSeparator2, gbc);

        // This placeholder text stays until the first focus-lost event triggers updateEstimations.
        eachSpectrumTime.setText("00:00.00");
        eachSpectrumTime.setToolTipText("00:00.00");
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 10;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(1, 1, 1, 1);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add(eachSpectrumTime, gbc);

        allSpectrumsTime.setText("00:00.00");
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 11;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(1, 1, 1, 1);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add(allSpectrumsTime, gbc);
    }

    /**
     * Only the six text fields are toggled. The two combo boxes keep their state, and because
     * super.setEnabled is not called, the panel's own enabled flag is not changed.
     */
    public void setEnabled(boolean b) {
        startFTxtField.setEnabled(b);
        stopFtxtField.setEnabled(b);
        incrementTxtField.setEnabled(b);
        sampleTimeTxtField.setEnabled(b);
        spectrumIterTxtField.setEnabled(b);
        spectrumDelayTxtField.setEnabled(b);
    }
    // Variables declaration - do not modify
    private JLabel recModeLbl;
    private JLabel recAttenlbl;
    /**
     * Its items are replaced each time enteringPanel runs, so it holds only the modes of the
     * current receiver.
     */
    private JComboBox recModeCB;
    private JComboBox recAttenCB;
    private JLabel startFLabel;
    private JLabel stopFLabel;
    private JLabel incrementLabel;
    private JLabel sampleTimeLabel;
    private JLabel spectrumIterLabel;
    private JLabel spectrumDelayLabel;
    /**
     * These six fields are the only ones that updateData parses and that initListeners registers
     * for focus events.
     */
    private JTextField startFTxtField;
    private JTextField stopFtxtField;
    private JTextField incrementTxtField;
    private JTextField sampleTimeTxtField;
    private JTextField spectrumIterTxtField;
    private JTextField spectrumDelayTxtField;
    private JLabel msLabel0;
    private JLabel hrsLabel;
    private JLabel mHzLabel0;
    private JLabel mHzLabel1;
    private JLabel mHzLabel2;
    private JSeparator jSeparator2;
    private JLabel timeRemLabel;
    private JLabel totalTimeRemLabel;
    /**
     * updateEstimations writes these two labels from the model's estimated times, formatted by
     * Formatters.timeFormat.
     */
    private JLabel eachSpectrumTime;
    private JLabel allSpectrumsTime;

// End of variables declaration
}
