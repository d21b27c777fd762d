/*
 * Provides the scan wizard's receiver page, where the user picks one of three receivers and edits
 * that receiver's settings. Widgets and the receiver settings in ScanParameters are kept in step
 * in both directions. paintReceiverSettings copies a settings object into the controls. updateData
 * builds a new settings object from the selected radio button and its controls, then saves the
 * parameters as defaults. Every state change on a radio button runs stateChanged, which performs
 * that round trip and enables only the chosen receiver's controls.
 */
package rfss.gui.wizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rfss.data.config.ReceiverSettings;
import rfss.data.config.ScanParameters;
import rfss.gui.Icons;
import rfss.receiver.aor.ar3000a.AR3000A;
import rfss.receiver.aor.ar3000a.AR3000AReceiverSettings;
import rfss.receiver.test.ImaginaryReceiver;
import rfss.receiver.test.ImaginaryReceiverSettings;
import rfss.receiver.winradio.WR1550e;
import rfss.receiver.winradio.WR1550eReceiverSettings;

public class ReceiverSettingsPanel 
    extends SpectrumScanWizardPanel
    implements ChangeListener
{
    private static final Logger logger = Logger.getLogger
	(ReceiverSettingsPanel.class.getName());
    /**
     * Holds the three receiver radio buttons, so at most one of them is selected at a time.
     */
    private ButtonGroup recButtonGroup;
    private JPanel receiverSelPanel;
    private JLabel ar3000aShortwavePreampLbl;
    private JLabel ar3000aComPortLbl;
    private JComboBox ar3000aBaudRateCB;
    private JRadioButton winradioRB;
    private JLabel winradioVolLbl;
    private JSpinner winradioVolSpinner;
    private JRadioButton ar3000aRB;
    private JLabel ar3000aBaudRateLbl;
    private JRadioButton simRecRB;
    /**
     * Offers the strings "Off" and "On", which paintReceiverSettings and isComboBoxOn compare
     * against.
     */
    private JComboBox ar3000aShortwavePreamCB;
    private JComboBox ar3000aComPortCB;
    

    public ReceiverSettingsPanel(ScanParameters sp)
    {
	TITLE = "Receiver Setup";
	// The order matters. Widgets are created first, then listeners are attached. Next, each
	// receiver's defaults are painted, so an unchosen receiver's controls show its default values.
	// Only then are the given parameters applied.
	initComponents();
	initListeners();
	paintReceiverSettings(AR3000AReceiverSettings.getDefaults());
	paintReceiverSettings(WR1550eReceiverSettings.getDefaults());
	paintReceiverSettings(ImaginaryReceiverSettings.getDefaults());
	// The listeners are already attached, so selecting a radio button here fires stateChanged,
	// which writes the controls back into the parameters and saves them as defaults.
	setScanParameters(sp);
    }

    protected void setScanParameters(ScanParameters sp) 
    {
	super.setScanParameters(sp);
	// Paints from the stored parameters first, so that the radio selection below, through
	// stateChanged and updateData, reads back these values and not older widget contents.
	paintReceiverSettings(scanParameters.getReceiverSettings());

	ReceiverSettings settings = sp.getReceiverSettings();
	// The concrete settings class decides which radio button is selected. A null or unrecognised
	// settings object selects no button.
	if(settings instanceof AR3000AReceiverSettings)
	{
	    ar3000aRB.setSelected(true);
	}
	else if(settings instanceof WR1550eReceiverSettings)
	{
	    winradioRB.setSelected(true);
	}
	else if(settings instanceof ImaginaryReceiverSettings)
	{
	    simRecRB.setSelected(true);
	}
    }

    /**
     * Copies one settings object into its own receiver's controls only, and the other receivers
     * keep what they show. The three checks are independent instanceof tests, so null paints
     * nothing.
     */
    private void paintReceiverSettings(ReceiverSettings settings)
    {
	if(settings instanceof AR3000AReceiverSettings)
	{
	    AR3000AReceiverSettings ar3000aSettings = 
		(AR3000AReceiverSettings)settings;
	    // On these non-editable boxes, setSelectedItem leaves the selection unchanged when the
	    // value is not in the list.
	    ar3000aComPortCB.setSelectedItem(ar3000aSettings.getCommPort());
	    // The selection is matched by equals, so the baud rate must equal one of the box's items,
	    // which updateData later casts to Integer.
	    ar3000aBaudRateCB.setSelectedItem(ar3000aSettings.getBaudRate());

            // Maps the boolean to the box's strings: true selects "On" and false selects "Off".
            if(ar3000aSettings.isShortwavePreamp())
		ar3000aShortwavePreamCB.setSelectedItem("On");
	    else
		ar3000aShortwavePreamCB.setSelectedItem("Off");
	}
	if(settings instanceof WR1550eReceiverSettings)
	{
	    WR1550eReceiverSettings wrSettings = 
		(WR1550eReceiverSettings)settings;	
	    winradioVolSpinner.setValue
		(new Integer(wrSettings.getVolume()));
	}
	    
	if(settings instanceof ImaginaryReceiverSettings)
	{
	}
    }

    /**
     * Reads an "Off"/"On" box as a boolean: "On" gives true, and any other string gives false. The
     * cast needs String items and a non-null selection, and the preamp box starts with "Off"
     * selected.
     */
    private boolean isComboBoxOn(JComboBox cb)
    {
	String sel = (String)cb.getSelectedItem();
	return sel.equals("On");
    }

    /**
     * Replaces the receiver settings with a new object built from the selected button's controls,
     * then saves the parameters as defaults. The button group lets at most one of the three
     * branches run. With no button selected, the old settings stay but are still saved. The method
     * returns true whatever showErrMsg is.
     */
    public boolean updateData(boolean showErrMsg)
    {
	if(ar3000aRB.isSelected())
	{
	    // Needs a selected port, since toString is called on it. For example, preamp "Off" becomes
	    // false as the first argument.
	    scanParameters.setReceiverSettings(new AR3000AReceiverSettings
                (isComboBoxOn(ar3000aShortwavePreamCB), 
		 ar3000aComPortCB.getSelectedItem().toString(),
		 (Integer)ar3000aBaudRateCB.getSelectedItem()));
	}

	if(winradioRB.isSelected())
	{
	    scanParameters.setReceiverSettings(new WR1550eReceiverSettings
		     ((((Integer)winradioVolSpinner.getValue()).intValue())));
	}

	if(simRecRB.isSelected())
	{
	    scanParameters.setReceiverSettings(
		                 new ImaginaryReceiverSettings());
		}

	// Runs on every call, including every stateChanged, so defaults are written each time a radio
	// button's state changes.
	scanParameters.saveAsDefaults();
	return true;
    }

    /**
     * Fires on every change of a radio button's model, such as rollover, press or selection, and
     * for both the newly selected and the deselected button. Each time, the controls are read into
     * the parameters, painted back from them, and enabled only for the chosen receiver.
     */
    public void stateChanged(ChangeEvent e)
    {
	updateData(false);
	paintReceiverSettings(scanParameters.getReceiverSettings());
	
	// For example, choosing WiNRADiO disables the three AR3000A boxes and enables the volume
	// spinner. Choosing the simulator disables both groups.
	if(ar3000aRB.isSelected())
	{
	    ar3000aComPortCB.setEnabled(true);
	    ar3000aBaudRateCB.setEnabled(true);
	    ar3000aShortwavePreamCB.setEnabled(true);
	}
	else
	{
	    ar3000aComPortCB.setEnabled(false);
	    ar3000aBaudRateCB.setEnabled(false);
	    ar3000aShortwavePreamCB.setEnabled(false);
	}

	if(winradioRB.isSelected())
	{
	    winradioVolSpinner.setEnabled(true);   
	}
	else
	{
	    winradioVolSpinner.setEnabled(false);   
	}

	if(simRecRB.isSelected())
	{
	}
    }
       
    /**
     * Switches the receiver choice as a whole: the three radio buttons and the AR3000A boxes
     * follow b, while the volume spinner keeps its current state.
     */
    public void setEnabled(boolean b)
    {
	ar3000aRB.setEnabled(b);
	ar3000aComPortCB.setEnabled(b);
	ar3000aBaudRateCB.setEnabled(b);
	ar3000aShortwavePreamCB.setEnabled(b);
	winradioRB.setEnabled(b);
	simRecRB.setEnabled(b);
    }
    
    /**
     * Registered on all three buttons, so a state change on any of them runs stateChanged.
     */
    private void initListeners()
    {
	ar3000aRB.addChangeListener(this);
	winradioRB.addChangeListener(this);
	simRecRB.addChangeListener(this);
    }

    /**
     * Layout: the receiver panel fills this page; AR3000A rows 0 to 3 and WinRadio rows 4 to 5
     * place the icon in column 0 and label/control pairs in columns 1 and 2; the simulator is row 8.
     */
    private void initComponents()
    {
	// gridBagConstraints3 places cells inside the receiver panel, and gridBagConstraints2 places
	// that panel on this page.
	GridBagConstraints gridBagConstraints2;
        GridBagConstraints gridBagConstraints3;
        
        recButtonGroup = new ButtonGroup();
        receiverSelPanel = new JPanel();
        winradioRB = new JRadioButton();
        winradioVolLbl = new JLabel();
        // The spinner starts at 0, so SpinnerNumberModel throws IllegalArgumentException unless
        // MIN_VOL is at most 0 and MAX_VOL is at least 0.
        winradioVolSpinner = new JSpinner(
                             new SpinnerNumberModel(0, WR1550e.MIN_VOL, WR1550e.MAX_VOL, 1));
        simRecRB = new JRadioButton();
        ar3000aRB = new JRadioButton();
        // The port list needs at least one entry, because updateData calls toString on the
        // selected port.
        ar3000aComPortCB = new JComboBox(AR3000A.getPorts());
        // "Off" comes first, so a new box shows "Off" until settings are painted into it.
        ar3000aShortwavePreamCB = new JComboBox(new String[] {
	    "Off","On" });
        ar3000aShortwavePreampLbl = new JLabel();
        ar3000aComPortLbl = new JLabel();
        ar3000aBaudRateLbl = new JLabel();
        ar3000aBaudRateCB= new JComboBox(AR3000A.getBaudRates());
	
        setLayout(new GridBagLayout());
        
        receiverSelPanel.setLayout(new GridBagLayout());
        
        receiverSelPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Receiver Selection"));
        ar3000aRB.setText("AOR-AR-3000A");
        recButtonGroup.add(ar3000aRB);
        gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 0;
        gridBagConstraints3.gridwidth = 2;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.insets = new Insets(4, 4, 4, 4);
        gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
        receiverSelPanel.add(ar3000aRB, gridBagConstraints3);
        
        gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 1;
        // The icon spans rows 1 to 3, beside the three AR3000A label and control rows. The left
        // inset of 35 indents it under the radio button.
        gridBagConstraints3.gridheight = 3;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.insets = new Insets(4, 35, 4, 4);
        gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
        receiverSelPanel.add(new JLabel(Icons.ar3000AIcon), 
	                                gridBagConstraints3);
        
        ar3000aComPortLbl.setText("Comm port");
        gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.insets = new Insets(4, 4, 4, 4);
        gridBagConstraints3.anchor = GridBagConstraints.WEST;
        receiverSelPanel.add(ar3000aComPortLbl, gridBagConstraints3);
        
        
        gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 2;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.insets = new Insets(4, 4, 4, 4);
        gridBagConstraints3.anchor = GridBagConstraints.EAST;
        receiverSelPanel.add(ar3000aComPortCB, gridBagConstraints3);
        
        ar3000aBaudRateLbl.setText("Baud rate");
        gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 2;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.insets = new Insets(4, 4, 4, 4);
        gridBagConstraints3.anchor = GridBagConstraints.WEST;
        receiverSelPanel.add(ar3000aBaudRateLbl, gridBagConstraints3);
        
        gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 2;
        gridBagConstraints3.gridy = 2;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.insets = new Insets(4, 4, 4, 4);
        gridBagConstraints3.anchor = GridBagConstraints.EAST;
        receiverSelPanel.add(ar3000aBaudRateCB, gridBagConstraints3);
        
        
        ar3000aShortwavePreampLbl.setText("Shortwave Preamp");
        gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 3;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.insets = new Insets(4, 4, 4, 4);
        gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
        receiverSelPanel.add(ar3000aShortwavePreampLbl, gridBagConstraints3);
        
        
        gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 2;
        gridBagConstraints3.gridy = 3;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.insets = new Insets(4, 4, 4, 4);
        gridBagConstraints3.anchor = GridBagConstraints.NORTHEAST;
        receiverSelPanel.add(ar3000aShortwavePreamCB, gridBagConstraints3);
        
        winradioRB.setText("WiNRADiO 1550e");
        recButtonGroup.add(winradioRB);
        gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 4;
        gridBagConstraints3.gridwidth = 2;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.insets = new Insets(4, 4, 4, 4);
        gridBagConstraints3.anchor = GridBagConstraints.WEST;
        receiverSelPanel.add(winradioRB, gridBagConstraints3);
        
        gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 5;
        // The WiNRADiO icon spans rows 5 to 7 although only row 5 holds a control, so rows 6 and 7
        // exist only through this span.
        gridBagConstraints3.gridheight = 3;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.insets = new Insets(4, 35, 4, 4);
        gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
        receiverSelPanel.add(new JLabel(Icons.wr1550eIcon), 
	                                gridBagConstraints3);
        
        winradioVolLbl.setText("Volume");
        gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 5;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.insets = new Insets(4, 4, 4, 4);
        gridBagConstraints3.anchor = GridBagConstraints.WEST;
        receiverSelPanel.add(winradioVolLbl, gridBagConstraints3);
        
        gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 2;
        gridBagConstraints3.gridy = 5;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.insets = new Insets(4, 4, 4, 4);
        gridBagConstraints3.anchor = GridBagConstraints.EAST;
        receiverSelPanel.add(winradioVolSpinner, gridBagConstraints3);

        simRecRB.setText(ImaginaryReceiver.NAME);
        recButtonGroup.add(simRecRB);
        gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        // Row 8 puts the simulator button below the WiNRADiO icon's span. The simulator has no
        // settings controls.
        gridBagConstraints3.gridy = 8;
        gridBagConstraints3.gridwidth = 2;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.insets = new Insets(4, 4, 4, 4);
        gridBagConstraints3.anchor = GridBagConstraints.WEST;
        receiverSelPanel.add(simRecRB, gridBagConstraints3);
        
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.weighty = 1.0;
        // REMAINDER ends the row at this panel, and the left inset of 14 sets it off from the page
        // edge.
        gridBagConstraints2.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.insets = new Insets(4, 14, 4, 4);
        add(receiverSelPanel, gridBagConstraints2);
        
       
    }
}
