/*
 * Shows and edits the conditions of a spectrum scan in a wizard panel. These are the location with
 * its longitude and latitude, the operator, the signal-path parts and free notes, all kept in the
 * ScanParameters object held by the superclass. The constructor builds and lays out the widgets
 * from the static choice lists on Location, Operator and SignalPath, then loads the given
 * parameters into them, and only then registers the item listener. updateData copies the widget
 * values back into that same ScanParameters and returns false on any failure. itemStateChanged
 * keeps the two coordinate labels in step with the selected location.
 */
package rfss.gui.wizard;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import rfss.data.config.Location;
import rfss.data.config.Operator;
import rfss.data.config.ScanParameters;
import rfss.data.config.SignalPath;

/**
 * The panel is its own ItemListener, and this class registers it only on the location combo box,
 * so itemStateChanged reacts to location changes.
 */
public class ScanConditionsPanel 
extends SpectrumScanWizardPanel
implements ItemListener {
  
  /**
   * The logger is named after the runtime class, so a subclass logs under its own name.
   */
  private Logger logger = Logger.getLogger(this.getClass().getName());
  
  /**
   * Applied only to the input combo boxes; the caption labels and the notes area keep their
   * default fonts.
   */
  private static final Font DEFAULT_FONT = new Font("Dialog", java.awt.Font.PLAIN, 11);
  
  /**
   * Captions for the left column; their text is set in initComponents.
   */
  private JLabel locationNameLabel;
  private JLabel locationLongLabel;
  private JLabel locationLatLabel;
  private JLabel operatorNameLabel;
  private JLabel antennaNameLabel;
  private JLabel antennaTransLineLabel;
  private JLabel lowNoiseAmpLabel;
  private JLabel attenSettingLabel;
  private JLabel lowNoiseAmpTransLabel;
  private JLabel notesLabel;
  
  /**
   * Unlike the other combo boxes, whose entries updateData casts to String, the location combo box
   * holds Location objects.
   */
  private JComboBox locationNameCB;
  /**
   * Display-only labels filled from the selected Location; updateData never reads them back.
   */
  private JLabel   locationLongVal;
  private JLabel   locationLatVal;
  private JComboBox operatorNameCB;
  private JComboBox antennaCB;
  private JComboBox lowNoiseAmpCB;
  private JComboBox attenSettingCB;
  private JComboBox lowNoiseAmpTransCB;
  private JComboBox antennaTransLineCB;
  
  /**
   * The notes area sits inside this scroll pane, which spans both layout columns.
   */
  private JScrollPane notesSP;
  private JTextArea notesTxtArea;
  
  /**
   * The order matters: the widgets must exist before setScanParameters fills them, and the
   * listener is attached last so loading the initial values does not run itemStateChanged.
   */
  public ScanConditionsPanel(ScanParameters sp) {
    super();
    this.TITLE = "Spectrum Scan Conditions";
    initComponents();
    setScanParameters(sp);
    initListeners();
  }
  
  public void addLocation(Location l) {
    DefaultComboBoxModel dcbm = (DefaultComboBoxModel)locationNameCB.getModel();
    dcbm.insertElementAt(l, 0);
  }
  
  /**
   * The superclass call runs first so that this.scanParameters refers to the new object before any
   * widget is filled from it.
   */
  protected void setScanParameters(ScanParameters sp) {
    super.setScanParameters(sp);
    // briefly editable so a location missing from the list can still be selected
    locationNameCB.setEditable(true);
    locationNameCB.setSelectedItem(this.scanParameters.getLocation());
    // The coordinates are written here directly because on the first call from the constructor the
    // item listener is not registered yet.
    locationLongVal.setText("" + this.scanParameters.getLocation().getLongitude());
    locationLatVal.setText("" + this.scanParameters.getLocation().getLatitude());
    // Turning editing off again keeps the chosen Location selected while stopping users from
    // typing free text, which updateData could not cast to Location.
    locationNameCB.setEditable(false);
    SignalPath sigP = this.scanParameters.getSignalPath();
    // The operator combo box is editable, so a name not in the list is still shown. The
    // non-editable combo boxes below keep their previous selection when given a value missing from
    // their lists.
    operatorNameCB.setSelectedItem(
    this.scanParameters.getOperatorName());
    antennaCB.setSelectedItem(sigP.getAntennaName());
    lowNoiseAmpCB.setSelectedItem(sigP.getLnaName());
    attenSettingCB.setSelectedItem(sigP.getLnaAttenuatorValue());
    lowNoiseAmpTransCB.setSelectedItem(sigP.getLnaToReceiverTransmissionLineName());
    antennaTransLineCB.setSelectedItem(sigP.getAntennaToLnaTransmissionLineName());
    notesTxtArea.setText(this.scanParameters.getNotes());
  }
  
  /**
   * Returns true only when every cast and setter in the try block succeeds; the flag reflects only
   * this panel's fields.
   */
  public boolean updateData(boolean showErrMsg) {
    super.updateData(showErrMsg);
    try{
      // The location combo box is non-editable by this point, so its selection is an entry of its
      // model, normally a Location.
      scanParameters.setLocation((Location)locationNameCB.getSelectedItem());
      // Because the operator combo box is editable, this may be freely typed text rather than a
      // list entry.
      scanParameters.setOperatorName((String)operatorNameCB.getSelectedItem());
      scanParameters.getSignalPath().setAntennaName((String)antennaCB.getSelectedItem());
      scanParameters.getSignalPath().
	setAntennaToLnaTransmissionLineName((String)antennaTransLineCB.getSelectedItem());
      scanParameters.getSignalPath().setLnaName((String)lowNoiseAmpCB.getSelectedItem());
      scanParameters.getSignalPath().setLnaAttenuatorValue((String) attenSettingCB.getSelectedItem());
      scanParameters.getSignalPath().
	setLnaToReceiverTransmissionLineName((String)lowNoiseAmpTransCB.getSelectedItem());
      scanParameters.setNotes(notesTxtArea.getText());
    } catch(Exception e) {
      logger.log(Level.INFO, "Cannot create ScanParameters Object");
      // The dialog appears only when the caller asks for it, so the same check can run silently.
      if (showErrMsg)
	JOptionPane.showMessageDialog(this,
				      "Invalid Parameters\n\t"+e, 
				      "Error", 
				      JOptionPane.ERROR_MESSAGE);
      e.printStackTrace();
      return false;
    }
    return true;
  }
  
  private void initListeners() {
    locationNameCB.addItemListener(this);
  }
  
  /**
   * Builds a two-column GridBagLayout: captions in column 0 on rows 0 to 9, inputs in column 1 on
   * rows 0 to 8, and the notes scroll pane on row 10 across both columns.
   */
  private void initComponents() {
    locationNameLabel = new JLabel();
    locationLongLabel = new JLabel();
    locationLatLabel = new JLabel();
    operatorNameLabel = new JLabel();
    antennaNameLabel = new JLabel();
    antennaTransLineLabel = new JLabel();
    lowNoiseAmpLabel = new JLabel();
    attenSettingLabel = new JLabel();
    lowNoiseAmpTransLabel = new JLabel();
    notesLabel = new JLabel();
    
    locationNameCB = new JComboBox(Location.getLocationsList());
    locationLatVal = new JLabel("?");
    locationLongVal = new JLabel("?");
    // The Operator and SignalPath lists are converted with toArray so they can be passed to the
    // JComboBox array constructor.
    operatorNameCB = new JComboBox(Operator.getNamesList().toArray());
    antennaCB = new JComboBox(SignalPath.getAntennaNameList().toArray());
    lowNoiseAmpCB = new JComboBox(SignalPath.getLnaNameList().toArray());
    attenSettingCB = new JComboBox(SignalPath.getLnaAttenuatorValueList().toArray());
    // Preselects the fourth entry (index 3). A list with fewer than four values makes JComboBox
    // throw IllegalArgumentException here. setScanParameters later overrides this when the stored
    // value matches an entry.
    attenSettingCB.setSelectedIndex(3);
    lowNoiseAmpTransCB = 
      new JComboBox(SignalPath.getLnaToReceiverTransmissionLineNameList().toArray());
    antennaTransLineCB = 
      new JComboBox(SignalPath.getAntennaToLnaTransmissionLineNameList().toArray());
    notesSP = new JScrollPane();
    notesTxtArea = new JTextArea();
    
    setLayout(new GridBagLayout());
    
    locationNameLabel.setText("Location");
    GridBagConstraints gridBagConstraints;
    // A fresh constraints object is used for each component, so no field value carries over from
    // the component placed before it.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.ipadx = 1;
    gridBagConstraints.ipady = 1;
    gridBagConstraints.insets = new Insets(2, 14, 2, 14);
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    // Only the column-0 captions carry horizontal weight, so extra width goes to the caption
    // column and the inputs stay at their preferred width.
    gridBagConstraints.weightx = 1.0;
    add(locationNameLabel, gridBagConstraints);    
    
    locationLongLabel.setText("Longitude");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.ipadx = 1;
    gridBagConstraints.ipady = 1;
    gridBagConstraints.insets = new Insets(2, 14, 2, 14);
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.weightx = 1.0;
    add(locationLongLabel, gridBagConstraints);
    
    locationLatLabel.setText("Latitude ");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.ipadx = 1;
    gridBagConstraints.ipady = 1;
    gridBagConstraints.insets = new Insets(2, 14, 2, 14);
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.weightx = 1.0;
    add(locationLatLabel, gridBagConstraints);    
        
    operatorNameLabel.setText("Operator Name");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.ipadx = 1;
    gridBagConstraints.ipady = 1;
    gridBagConstraints.insets = new Insets(2, 14, 2, 14);
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    add(operatorNameLabel, gridBagConstraints);
    
    antennaNameLabel.setText("Antenna");
    gridBagConstraints = new GridBagConstraints();
    // From this row down the captions have no fill and wider vertical insets (4 instead of 2).
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.ipadx = 1;
    gridBagConstraints.ipady = 1;
    gridBagConstraints.insets = new Insets(4, 14, 4, 14);
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    add(antennaNameLabel, gridBagConstraints);
    
    antennaTransLineLabel.setText("Antenna Transmission Line");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.ipadx = 1;
    gridBagConstraints.ipady = 1;
    gridBagConstraints.insets = new Insets(4, 14, 4, 14);
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    add(antennaTransLineLabel, gridBagConstraints);
    
    lowNoiseAmpLabel.setText("Low Noise Amplifier");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 6;
    gridBagConstraints.ipadx = 1;
    gridBagConstraints.ipady = 1;
    gridBagConstraints.insets = new Insets(4, 14, 4, 14);
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    add(lowNoiseAmpLabel, gridBagConstraints);
    
    attenSettingLabel.setText("Low Noise Amplifier Attenuator Setting");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 7;
    gridBagConstraints.ipadx = 1;
    gridBagConstraints.ipady = 1;
    gridBagConstraints.insets = new Insets(4, 14, 4, 14);
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    add(attenSettingLabel, gridBagConstraints);
    
    lowNoiseAmpTransLabel.setText("Low Noise Amplifier Transmission Line");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 8;
    gridBagConstraints.ipadx = 1;
    gridBagConstraints.ipady = 1;
    gridBagConstraints.insets = new Insets(4, 14, 4, 14);
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    add(lowNoiseAmpTransLabel, gridBagConstraints);
    
    notesLabel.setText("Notes");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 9;
    gridBagConstraints.ipadx = 1;
    gridBagConstraints.ipady = 1;
    gridBagConstraints.insets = new Insets(4, 14, 4, 14);
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    add(notesLabel, gridBagConstraints);
    
    // The 200 by 20 preferred size gives every input combo box the same width, whatever its
    // entries are.
    locationNameCB.setPreferredSize(new Dimension(200, 20));
    locationNameCB.setFont(DEFAULT_FONT);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.ipadx = 1;
    gridBagConstraints.ipady = 1;
    gridBagConstraints.insets = new Insets(4, 14, 4, 14);
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    add(locationNameCB, gridBagConstraints);
    
    // A JComboBox built from a non-empty list selects its first entry, so this shows that entry's
    // longitude. An empty location list gives a null selection and a NullPointerException at this
    // cast.
    locationLongVal.setText(""+((Location)locationNameCB.getSelectedItem()).getLongitude()+ "");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.ipadx = 1;
    gridBagConstraints.ipady = 1;
    gridBagConstraints.insets = new Insets(4, 14, 4, 14);
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    add(locationLongVal, gridBagConstraints);
    
    locationLatVal.setText(""+((Location)locationNameCB.getSelectedItem()).getLatitude()+ "");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.ipadx = 1;
    gridBagConstraints.ipady = 1;
    gridBagConstraints.insets = new Insets(4, 14, 4, 14);
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    add(locationLatVal, gridBagConstraints);
    
    // Editable so an operator not in Operator's list can be typed in.
    operatorNameCB.setEditable(true);
    operatorNameCB.setFont(DEFAULT_FONT);
    operatorNameCB.setPreferredSize(new Dimension(200, 20));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.ipadx = 1;
    gridBagConstraints.ipady = 1;
    gridBagConstraints.insets = new Insets(4, 14, 4, 14);
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    add(operatorNameCB, gridBagConstraints);
    
    antennaCB.setFont(DEFAULT_FONT);
    antennaCB.setPreferredSize(new Dimension(200, 20));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.ipadx = 1;
    gridBagConstraints.ipady = 1;
    gridBagConstraints.insets = new Insets(4, 14, 4, 14);
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    add(antennaCB, gridBagConstraints);
    
    antennaTransLineCB.setFont(DEFAULT_FONT);
    antennaTransLineCB.setPreferredSize(new Dimension(200, 20));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.ipadx = 1;
    gridBagConstraints.ipady = 1;
    gridBagConstraints.insets = new Insets(4, 14, 4, 14);
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    add(antennaTransLineCB, gridBagConstraints);
    
    lowNoiseAmpCB.setFont(DEFAULT_FONT);
    lowNoiseAmpCB.setPreferredSize(new Dimension(200, 20));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 6;
    gridBagConstraints.ipadx = 1;
    gridBagConstraints.ipady = 1;
    gridBagConstraints.insets = new Insets(4, 14, 4, 14);
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    add(lowNoiseAmpCB, gridBagConstraints);
    
    attenSettingCB.setPreferredSize(new Dimension(200, 20));
    attenSettingCB.setFont(DEFAULT_FONT);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 7;
    gridBagConstraints.ipadx = 1;
    gridBagConstraints.ipady = 1;
    gridBagConstraints.insets = new Insets(4, 14, 4, 14);
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    add(attenSettingCB, gridBagConstraints);
    
    lowNoiseAmpTransCB.setFont(DEFAULT_FONT);
    lowNoiseAmpTransCB.setPreferredSize(new Dimension(200, 20));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 8;
    gridBagConstraints.ipadx = 1;
    gridBagConstraints.ipady = 1;
    gridBagConstraints.insets = new Insets(4, 14, 4, 14);
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    add(lowNoiseAmpTransCB, gridBagConstraints);
        
    // Two rows set the notes area's preferred height; the scroll pane handles longer text.
    notesTxtArea.setRows(2);
    notesTxtArea.setTabSize(4);
    notesSP.setViewportView(notesTxtArea);
    
    // fill BOTH with weighty 1.0 makes the notes pane take all spare vertical space as the panel
    // grows.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 10;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.ipadx = 1;
    gridBagConstraints.ipady = 1;
    gridBagConstraints.insets = new Insets(4, 14, 4, 14);
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    add(notesSP, gridBagConstraints);
  }
  
  /**
   * Enables or disables only the input widgets; captions and coordinate labels are untouched.
   * super.setEnabled is not called, so the panel's own isEnabled value stays as it was.
   */
  public void setEnabled(boolean b) {
    locationNameCB.setEnabled(b);
    operatorNameCB.setEnabled(b);
    antennaCB.setEnabled(b);
    lowNoiseAmpCB.setEnabled(b);
    attenSettingCB.setEnabled(b);
    lowNoiseAmpTransCB.setEnabled(b);
    antennaTransLineCB.setEnabled(b);
    notesTxtArea.setEnabled(b);
  }
  
  /**
   * A single selection change fires both a deselect and a select event. Each reads the combo box's
   * current selection, so after both the labels show the newly chosen location.
   */
  public void itemStateChanged(ItemEvent e) {
    try {
      locationLongVal.setText("" + ((Location)locationNameCB.getSelectedItem()).getLongitude() );
      locationLatVal.setText("" + ((Location)locationNameCB.getSelectedItem()).getLatitude() );
    }catch(Exception e1) {
      // A null selection or an item that is not a Location ends up here and leaves the labels
      // showing their previous values.
      logger.log(java.util.logging.Level.INFO, "Could not refresh longitude and latitude values", e1);
    }
    
  }
}
