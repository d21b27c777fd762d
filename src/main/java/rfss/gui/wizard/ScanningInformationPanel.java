/*
 * Shows and collects the settings and live status of a spectrum scan in a wizard panel. The
 * constructor stores the scan parameters, then builds the widgets, and the start-date field is
 * filled from those parameters. While a scan runs, the panel acts as a data-source listener: it
 * moves a progress bar, shows the current frequency and a waiting countdown, and unregisters
 * itself when the scan finishes. updateData writes the four plot checkbox choices to user
 * preferences, which initComponents reads back on the next load, and copies the edited start date
 * into the scan. getVisTypesToDisplay and saveToMemory give callers the chosen output mode and
 * plot types.
 */
package rfss.gui.wizard;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import ol.swing.SkinnedTextField;

import rfss.data.DataSource;
import rfss.data.SpectrumData;
import rfss.data.SpectrumDataSourceListener;
import rfss.data.config.ScanParameters;
import rfss.gui.Icons;
import rfss.util.Formatters;
import rfss.visad.VisualisationLink;

public class ScanningInformationPanel extends SpectrumScanWizardPanel 
        implements SpectrumDataSourceListener, ChangeListener
{
    private Logger logger = Logger.getLogger( getClass().getName());
    
    /**
     * Keeps its default 0 to 100 range, because newSpectrumData passes the scan's percent complete
     * straight to setValue.
     */
    private javax.swing.JProgressBar jProgressBar2;

    private javax.swing.JPanel informationPanel;
    private javax.swing.JTextField fileNameTxtField;
    private JLabel fileNameLabel;
    private javax.swing.JTextField startDateTxtField;
    private JLabel startDateLabel;
    private javax.swing.JRadioButton  displayGraphsRBttn;
    private javax.swing.JRadioButton  saveToFileRBttn;
    private JLabel scanProgressLabel;
    
    private javax.swing.JPanel scannerPanel;
    
    /**
     * Shows the "0000.0000MHz" text from initComponents until the first newSpectrumData call
     * replaces it.
     */
    private SkinnedTextField currFreqLabel;
    /**
     * Hidden by painting its text in the panel's background colour rather than by setVisible, so
     * its cell keeps its size; scanWaiting turns it black and scanStarted hides it again.
     */
    private JLabel countdownIndicator;
    private JLabel squelchIndicator;
    private JLabel disconnectedIndicator;
    
    /**
     * These four checkboxes each map to one VisualisationLink key, used both as the preference key
     * and as the value returned by getVisTypesToDisplay.
     */
    private JCheckBox visPlot3DCB;
    private JCheckBox visPlotFvS;
    private JCheckBox visPlotSNvF;
    private JCheckBox visPlotSNvS;
    
    
    /** Creates the scan status panel for the given scan parameters. */
    public ScanningInformationPanel( ScanParameters sp)
    {
        // Must run before initComponents, which reads scanParameters.getScan().getStartTime() to
        // fill the start-date field.
        setScanParameters( sp);
        
        TITLE = "Spectrum Scan Status...";
        
        initComponents();
    }
    
    
    /**
     * Only delegates to the superclass, so the stored parameters are whatever the superclass
     * keeps.
     */
    protected void setScanParameters( ScanParameters scanParameters)
    {
        super.setScanParameters( scanParameters);
    }
    
    /**
     * Saves the plot preferences and stores the entered start date in the scan.
     *
     * @return true if the start date could be parsed
     */
    public boolean updateData( boolean showErrMsg)
    {
        // The superclass result is not used; the value returned here depends only on whether the
        // start date parses.
        super.updateData( showErrMsg);
        
        // Handle Saving of user preferences for next panel load.
        Preferences prefs = Preferences.userNodeForPackage( this.getClass());
        // Preferences are written before the date is checked, so the plot choices are saved even
        // when the method goes on to return false.
        prefs.putBoolean( VisualisationLink.PLOT_3D, visPlot3DCB.isSelected());
        prefs.putBoolean( VisualisationLink.FREQ_VS_STRENGTH, visPlotFvS.isSelected());
        prefs.putBoolean( VisualisationLink.SCANNUM_VS_FREQ, visPlotSNvF.isSelected());
        prefs.putBoolean( VisualisationLink.SCANNUM_VS_STRENGTH, visPlotSNvS.isSelected());
        try {
            // A failed flush is only logged and does not change the return value; the panel still
            // works with the choices held in the checkboxes.
            prefs.flush();
        } catch ( BackingStoreException e) {
            logger.log( Level.WARNING, "Could not save preferences", e);
        }
        
        // Set the Date in the scan record.
        
        try 
        {
            logger.log( Level.FINE, "Start Date Txt: " + startDateTxtField.getText());
            // Uses the same formatter that initComponents and scanStarted use to fill this field,
            // so unedited text parses back to the same Date.
            Date startDate = Formatters.dateTimeFormat.parse( startDateTxtField.getText());
            // Only a successful parse reaches this line, so an invalid entry leaves the scan's
            // start time unchanged.
            scanParameters.getScan().setStartTime( startDate);
            logger.log( Level.INFO, "Setting startDate to " + startDate.toString());
            return true;
        } 
        catch ( ParseException e) 
        {
            logger.log( Level.INFO, "Could not parse Date \"" + startDateTxtField.getText() + "\"", e); 
            
            // Passing false lets callers check the date silently and get only the boolean result,
            // with no dialog.
            if ( showErrMsg)
                JOptionPane.showMessageDialog( this, "Invalid Date: \"" + startDateTxtField.getText() + "\"\n"
                        + " It must be of the form: \"yyyy-MM-dd HH:mm:ss.S EST\"\n", "Error", JOptionPane.ERROR_MESSAGE);
            
            return false;
        }
    }
    
    /**
     * Called for each data point; percentComplete is used as is, so a value of 50 fills half of
     * the default 0 to 100 bar.
     */
    public void newSpectrumData( SpectrumData d, int percentComplete)
    {
        jProgressBar2.setValue( percentComplete);
        // The displayed text is the formatted frequency with "MHz" appended and no space.
        currFreqLabel.setText( Formatters.displayFrequencyFormat.format( d.getFrequency()) + "MHz");
    }
    
    /**
     * Builds a new list on each call, with capacity 4 for the four checkboxes. Selected types are
     * added in the same top-to-bottom order as the rows in the Information box. With none
     * selected, the list is empty.
     */
    public List getVisTypesToDisplay()
    {
        List list = new ArrayList(4);
        
        // Reads selection only, not the enabled state, so boxes greyed out by choosing "Save to
        // disk only" still count here; callers can pair this with saveToMemory.
        if ( visPlotFvS.isSelected()) list.add( VisualisationLink.FREQ_VS_STRENGTH);
        if ( visPlotSNvS.isSelected()) list.add( VisualisationLink.SCANNUM_VS_STRENGTH);
        if ( visPlotSNvF.isSelected()) list.add( VisualisationLink.SCANNUM_VS_FREQ);
        if ( visPlot3DCB.isSelected()) list.add( VisualisationLink.PLOT_3D);
        
        return list;
    }
    
    /**
     * The two radio buttons share a ButtonGroup, so false here means "Save to disk only" is the
     * selected option.
     */
    public boolean saveToMemory()
    {
        return displayGraphsRBttn.isSelected();
    }
    
    /**
     * Puts the panel back into an editable, zero-progress state; scanFinished calls it after a
     * scan ends.
     */
    public void reset()
    {
        startDateTxtField.setEnabled( true);
        jProgressBar2.setValue(0);
    }
    
    public void scanWaiting( DataSource source, long countDown)
    {
        // countDown is narrowed to int before timeFormat formats it, so its unit and range are
        // whatever that formatter expects.
        countdownIndicator.setText( "Waiting: " + Formatters.timeFormat.format( (int)countDown));
        // Black foreground makes the label readable; it was hidden by being painted in the
        // background colour.
        countdownIndicator.setForeground( Color.BLACK);
    }
    
    public void scanStarted( DataSource scanner)
    {
        // Hides the countdown again by matching the background colour, so the label keeps its
        // place in the layout.
        countdownIndicator.setForeground( this.getBackground());
        // Show the parameters the scanner is actually using.
        ScanParameters tmpScanParams = scanner.getScanParams();
        // Overwrites the fields with the scanner's own parameters, which can differ from the ones
        // this panel was given.
        fileNameTxtField.setText( tmpScanParams.getFileName());
        startDateTxtField.setText( Formatters.dateTimeFormat.format( tmpScanParams.getScan().getStartTime()));
    }
    
    
    
    public void scanError( Exception exception)
    {
    }
    
    public void scanFinished( DataSource scanner)
    {
        // Unregisters first, so no further data from this source reaches the panel, then clears
        // the progress and re-enables the date field.
        scanner.removeSpectrumScanDataListener( this);
        reset();
    }
    
    /** Handler for the GUI to enable/disable Display Plot options. */
    public void stateChanged( ChangeEvent e)
    {
        // If scan results should be saved to memory (displayed as graphs)
        if ( displayGraphsRBttn.isSelected())
        {
            visPlot3DCB.setEnabled( true);
            visPlotFvS.setEnabled( true);
            visPlotSNvF.setEnabled( true);
            visPlotSNvS.setEnabled( true);
        }
        else 
        {
            visPlot3DCB.setEnabled( false);
            visPlotFvS.setEnabled( false);
            visPlotSNvF.setEnabled( false);
            visPlotSNvS.setEnabled( false);
        }
    }

    
    // <editor-fold defaultstate="collapsed" desc="GENERATED CODE">
    private void initComponents() {
            jProgressBar2 = new javax.swing.JProgressBar();
            informationPanel = new javax.swing.JPanel();
            fileNameTxtField = new javax.swing.JTextField();
            fileNameLabel = new javax.swing.JLabel();
            startDateTxtField = new javax.swing.JTextField();
            startDateLabel = new javax.swing.JLabel();
            scanProgressLabel = new javax.swing.JLabel();
            scannerPanel = new javax.swing.JPanel();
            currFreqLabel = new SkinnedTextField( "0000.0000MHz");
            countdownIndicator = new javax.swing.JLabel();
            squelchIndicator = new javax.swing.JLabel();
            disconnectedIndicator = new javax.swing.JLabel();
            
            final javax.swing.ButtonGroup displayOrSave = new javax.swing.ButtonGroup();
            
            displayGraphsRBttn = new javax.swing.JRadioButton();
            // Selected before this panel is added as a listener. stateChanged reads the
            // checkboxes, and they are created only further down, so an event fired at this point
            // would find them null.
            displayGraphsRBttn.setSelected(true);
            displayGraphsRBttn.addChangeListener(this);
            
            saveToFileRBttn = new javax.swing.JRadioButton();
            saveToFileRBttn.addChangeListener(this);
            
            // The group makes the two options mutually exclusive; displayGraphsRBttn is already
            // selected, so it becomes the group's selection.
            displayOrSave.add( displayGraphsRBttn);
            displayOrSave.add( saveToFileRBttn);
            
            visPlot3DCB = new JCheckBox();
            visPlotFvS = new JCheckBox();
            visPlotSNvF = new JCheckBox();
            visPlotSNvS = new JCheckBox();
            
            // Reads the keys that updateData writes. The defaults give a first run with only
            // frequency-vs-strength checked. The checkboxes start enabled, which matches the
            // initially selected "Display Graphs" option.
            Preferences prefs = Preferences.userNodeForPackage( this.getClass());
            visPlot3DCB.setSelected( prefs.getBoolean( VisualisationLink.PLOT_3D,false));
            visPlotFvS.setSelected( prefs.getBoolean( VisualisationLink.FREQ_VS_STRENGTH, true));
            visPlotSNvF.setSelected( prefs.getBoolean( VisualisationLink.SCANNUM_VS_FREQ, false));
            visPlotSNvS.setSelected( prefs.getBoolean( VisualisationLink.SCANNUM_VS_STRENGTH, false));
            
            java.awt.GridBagConstraints gridBagConstraints2;

            setLayout(new java.awt.GridBagLayout());

            informationPanel.setLayout(new java.awt.GridBagLayout());

            // Information box grid: row 0 holds the display radio button, rows 1 to 4 hold one
            // checkbox in column 1 with its icon label in column 2, row 5 holds the save radio
            // button, and rows 6 and 7 hold the file name and start time, with labels in column 0
            // and fields in column 2.
            informationPanel.setBorder(new javax.swing.border.TitledBorder(new javax.swing.border.EtchedBorder(), "Information"));
            fileNameTxtField.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
            fileNameTxtField.setPreferredSize(new java.awt.Dimension(300, 20));
            // Starts with the value of the rfss.data.dir system property; scanStarted later
            // replaces it with the scanner's file name. Not editable, so updateData reads only the
            // start date back.
            fileNameTxtField.setText(System.getProperty("rfss.data.dir"));
            fileNameTxtField.setEditable(false);
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.gridx = 2;
            gridBagConstraints2.gridy = 6;
            gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
            gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints2.insets = new java.awt.Insets(4, 4, 4, 4);
            informationPanel.add(fileNameTxtField, gridBagConstraints2);

            fileNameLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
            fileNameLabel.setText("File Name: ");
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 6;
            gridBagConstraints2.ipady = 5;
            gridBagConstraints2.insets = new java.awt.Insets(4, 4, 4, 4);
            gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
            informationPanel.add(fileNameLabel, gridBagConstraints2);
            
            startDateTxtField.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
            startDateTxtField.setPreferredSize(new java.awt.Dimension(300, 20));
            // Initial text comes from the scan passed to the constructor, which is why the
            // constructor stores it before this method runs.
            startDateTxtField.setText( Formatters.dateTimeFormat.format( scanParameters.getScan().getStartTime()));
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.gridx = 2;
            gridBagConstraints2.gridy = 7;
            gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
            gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints2.insets = new java.awt.Insets(4, 4, 4, 4);
            informationPanel.add(startDateTxtField, gridBagConstraints2);

            startDateLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
            startDateLabel.setText("Start Time: ");
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 7;
            gridBagConstraints2.ipady = 5;
            gridBagConstraints2.insets = new java.awt.Insets(4, 4, 4, 4);
            gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
            informationPanel.add(startDateLabel, gridBagConstraints2);
            
            /* Display Graphs */
            displayGraphsRBttn.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
            displayGraphsRBttn.setText("Display Graphs (not recommended for large scans)");
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 0;
            gridBagConstraints2.gridwidth = 3;
            gridBagConstraints2.insets = new java.awt.Insets(4, 4, 4, 4);
            gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
            informationPanel.add( displayGraphsRBttn, gridBagConstraints2);
            
            visPlotFvS.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 1;
            gridBagConstraints2.gridy = 1;
            gridBagConstraints2.gridwidth = 1;
            gridBagConstraints2.insets = new java.awt.Insets(1, 1, 1, 1);
            gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
            informationPanel.add( visPlotFvS, gridBagConstraints2);
            // The same constraints object is reused for the icon label; only the column changes,
            // so the label shares the checkbox's row, insets and anchor.
            gridBagConstraints2.gridx = 2;
            informationPanel.add( new JLabel( VisualisationLink.FREQ_VS_STRENGTH, Icons.plotGreenTreeIcon, SwingConstants.LEFT), gridBagConstraints2);
            
            visPlotSNvS.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 1;
            gridBagConstraints2.gridy = 2;
            gridBagConstraints2.gridwidth = 1;
            gridBagConstraints2.insets = new java.awt.Insets(1, 1, 1, 1);
            gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
            informationPanel.add( visPlotSNvS, gridBagConstraints2);
            gridBagConstraints2.gridx = 2;
            informationPanel.add( new JLabel( VisualisationLink.SCANNUM_VS_STRENGTH, Icons.plotRedTreeIcon, SwingConstants.LEFT), gridBagConstraints2);
            
            visPlotSNvF.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 1;
            gridBagConstraints2.gridy = 3;
            gridBagConstraints2.gridwidth = 1;
            gridBagConstraints2.insets = new java.awt.Insets(1, 1, 1, 1);
            gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
            informationPanel.add( visPlotSNvF, gridBagConstraints2);
            gridBagConstraints2.gridx = 2;
            informationPanel.add( new JLabel( VisualisationLink.SCANNUM_VS_FREQ, Icons.plotAreaTreeIcon, SwingConstants.LEFT), gridBagConstraints2);
            
            visPlot3DCB.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 1;
            gridBagConstraints2.gridy = 4;
            gridBagConstraints2.gridwidth = 1;
            gridBagConstraints2.insets = new java.awt.Insets(1, 1, 1, 1);
            gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
            informationPanel.add( visPlot3DCB, gridBagConstraints2);
            gridBagConstraints2.gridx = 2;
            informationPanel.add( new JLabel( VisualisationLink.PLOT_3D, Icons.plot3dTreeIcon, SwingConstants.LEFT), gridBagConstraints2);

            saveToFileRBttn.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
            saveToFileRBttn.setText("Save to disk only");
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 5;
            gridBagConstraints2.gridwidth = 3;
            gridBagConstraints2.insets = new java.awt.Insets(4, 4, 4, 4);
            gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
            informationPanel.add( saveToFileRBttn, gridBagConstraints2);
            
            // Row and column stay at their RELATIVE defaults, so this box goes in the first cell,
            // above the scanner box added later at row 1.
            java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
            gridBagConstraints1.weightx = 1.0;
            gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
            gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints1.insets = new java.awt.Insets(4, 4, 4, 4);
            add(informationPanel, gridBagConstraints1);
            
            
            scannerPanel.setLayout( new GridBagLayout());
            // Scanner box grid: countdown in row 0 across two columns, squelch and disconnected
            // status in row 1, the large frequency display in column 3 spanning rows 0 and 1, and
            // the progress bar across all four columns in row 2.
            scannerPanel.setBorder( new TitledBorder( new EtchedBorder(), "Scanner"));
            
            countdownIndicator.setText( "Countdown");
            countdownIndicator.setForeground( this.getBackground());
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 0;
            gridBagConstraints2.gridwidth = 2;
            gridBagConstraints2.insets = new java.awt.Insets(4, 4, 4, 4);
            gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
            scannerPanel.add( countdownIndicator, gridBagConstraints2);

            squelchIndicator.setText( "Squelch too high");
            // Like the countdown, the squelch and disconnected labels start hidden by using the
            // background colour for their text.
            squelchIndicator.setForeground( this.getBackground());
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 1;
            gridBagConstraints2.insets = new java.awt.Insets(4, 4, 4, 4);
            gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
            scannerPanel.add( squelchIndicator, gridBagConstraints2);
            
            disconnectedIndicator.setText( "Disconnected");
            disconnectedIndicator.setForeground( this.getBackground());
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridx = 1;
            gridBagConstraints2.gridy = 1;
            gridBagConstraints2.insets = new java.awt.Insets(4, 4, 4, 4);
            gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
            scannerPanel.add( disconnectedIndicator, gridBagConstraints2);

            currFreqLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 36));
            currFreqLabel.setBorder( javax.swing.BorderFactory.createLoweredBevelBorder());
            gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.gridx = 3;
            gridBagConstraints2.gridy = 0;
            gridBagConstraints2.ipady = 3;
            // Spanning two rows lets the 36-point frequency text sit beside both the countdown row
            // and the status row.
            gridBagConstraints2.gridheight = 2;
            gridBagConstraints2.insets = new java.awt.Insets(4, 4, 4, 4);
            gridBagConstraints2.anchor = java.awt.GridBagConstraints.NORTHEAST;
            scannerPanel.add( currFreqLabel, gridBagConstraints2);

            scanProgressLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
            scanProgressLabel.setText("Scan Progress...");
            gridBagConstraints1 = new java.awt.GridBagConstraints();
            gridBagConstraints1.weightx = 1.0;
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 2;
            gridBagConstraints1.gridwidth = 2;
            gridBagConstraints1.insets = new java.awt.Insets(4, 4, 4, 4);
            gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;

            jProgressBar2.setValue(0);
            gridBagConstraints1 = new java.awt.GridBagConstraints();
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 2;
            // A width of 4 runs the bar under every column, including the frequency display's
            // column 3.
            gridBagConstraints1.gridwidth = 4;
            gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints1.insets = new java.awt.Insets(4, 4, 4, 4);
            gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
            scannerPanel.add( jProgressBar2, gridBagConstraints1);

            gridBagConstraints1 = new java.awt.GridBagConstraints();
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 1;
            gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
            gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints1.insets = new java.awt.Insets(4, 4, 4, 4);
            add(scannerPanel, gridBagConstraints1);        
    }

    
    // </editor-fold>
    
}
