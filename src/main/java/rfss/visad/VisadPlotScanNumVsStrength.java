package rfss.visad;

import java.awt.BorderLayout;
import java.awt.Color;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rfss.data.DataSource;
import rfss.data.SpectrumData;
import rfss.data.SpectrumScanData;
import rfss.data.config.ScanParameters;
import rfss.gui.Icons;

import visad.AxisScale;
import visad.DataReferenceImpl;
import visad.Display;
import visad.FlatField;
import visad.FunctionType;
import visad.GraphicsModeControl;
import visad.Linear1DSet;
import visad.RealType;
import visad.ScalarMap;
import visad.Set;
import visad.VisADException;
import visad.java2d.DisplayImplJ2D;

/**
 *
 * <p>Title: rFSS</p>
 *
 *
 *
 * <p>Description: This class displays the signal strength of a particular
 * frequency over a period of time (scan iterations)</p>
 *
 */
public class VisadPlotScanNumVsStrength extends AbstractVisualisation implements ChangeListener {

    private Logger logger = Logger.getLogger(this.getClass().getName());

    private JSlider slider;

    /**
     * ss_vals[0] holds one signal-strength value per scan for the frequency chosen on the slider.
     */
    int currSpectrumDataIndex;
    int currScanIndex;
    double[][] ss_vals;

    // Real Type's
    private RealType signalStrengthRT;
    private RealType scanNumRT;

    // FunctionTypes
    private FunctionType func_f_s; // scalar signal strength data

    // Sets which contain values for Domain of function
    private Set scanNum_set;

    // FlatFields that will hold our data
    private FlatField signalStrength_vals_ff;

    private DataReferenceImpl data_ref;

    private ScalarMap scanNumberXMap;
    private ScalarMap signalStrengthYMap;
    private ScalarMap signalStrengthRGBMap;
    /**
     *
     * @param visLink VisualisationLink
     * @param ssData SpectrumScanData
     */
    public VisadPlotScanNumVsStrength(VisualisationLink visLink, SpectrumScanData ssData) {
        super(visLink, ssData);
        plotName = "S(n)";
        frame.setIconImage(Icons.plotRedFrameIcon.getImage());
    }

    protected void initialisePlotData() {
        try {
            currSpectrumDataIndex = 0;
            currScanIndex = 0;
            display.removeAllReferences();

            // The domain holds scan numbers 1..N with N points, so each sample lines up with one
            // whole scan number.
            scanNum_set = new Linear1DSet(scanNumRT, 1, scanData.getParameters().getScan().getNumberOfScans(),
                                          scanData.getParameters().getScan().getNumberOfScans());

            ss_vals = new double[1][scanData.getParameters().getScan().getNumberOfScans()];

            signalStrength_vals_ff = new FlatField(func_f_s, scanNum_set);
            signalStrength_vals_ff.setSamples(ss_vals);

            // link signal strengths etc to display
            scanNumberXMap.setRange(1,scanData.getParameters().getScan().getNumberOfScans());

            data_ref.setData(signalStrength_vals_ff);
            display.addReference(data_ref);

            // add labels
            int max = scanData.getParameters().getScan().getSpectrumDatasPerScan();
            // Slider values are 0-based frequency indexes, so the top value is points-per-scan
            // minus one.
            slider.setMaximum(max - 1);
            Hashtable labelTable = new Hashtable();
            // roughly the number of label indents needed
            int maxLabels = 5;
            // Label step is ceil(max/5); e.g. max = 12 gives step 3 and labels at 0, 3, 6, 9, the
            // last index being 11. The step is never below 1, so the loop ends.
            double labelInc = (int) Math.ceil((double) max / maxLabels);
            if (labelInc == 0) {
                labelInc = 1;
            }
            slider.setMinorTickSpacing(1);
            slider.setMajorTickSpacing( (int) labelInc);
            // label must have been added to slider by this stage!
            for (double i = 0; i < max; i += labelInc) {
                String labelTxt = "" + scanData.freqForIndex( (int) i);
                JLabel eachLbl = new JLabel(labelTxt);
                eachLbl.setForeground(Color.white);
                labelTable.put(new Integer( (int) i), eachLbl);
            }
            slider.setLabelTable(labelTable);
        } catch (VisADException e) {
            logger.log(Level.INFO, "VisadException", e);
        } catch (RemoteException e) {
            logger.log(Level.INFO, "RemoteException", e);
        }

    }

    /**
     * We should completely override the set method here. Not pretty at the
     * moment, but ok.
     * @param scanData SpectrumScanData
     */
    public void setScanData(SpectrumScanData scanData) {
        super.setScanData(scanData);
        refreshPlot();
    }

    protected void refreshPlot() {
        // change headings
        if (plotAs2n) {
          signalStrengthYMap.getAxisScale().setTitle("Signal Strength (au)");
        }
        else {
          signalStrengthYMap.getAxisScale().setTitle(SIGNAL_STRENGTH_SMU);
        }

        // Passing null is fine because stateChanged does not use its event; it re-reads the slider
        // value.
        stateChanged(null);
    }

    /**
     * Refresh plot once scan data received.
     * @param d SpectrumData
     * @param percentComplete int
     */
    public void newSpectrumData(SpectrumData d, int percentComplete) {
        // Each new data item redraws the whole series for the chosen frequency, not just the new
        // point.
        stateChanged(null);
    }

    /**
     * Needed for complete DataListener interface.
     * @param exception Exception
     */
    public void scanError(Exception exception) {
    }

    /**
     * Notification that this scan is finished, re-enables the slider.
     * @param scanner DataSource
     */
    public void scanFinished(DataSource scanner) {
        super.scanFinished(scanner);
        // Enabled again when the scan ends.
        slider.setEnabled(true);
    }

    /**
     * Set frequency range, no effect for this type of plot.
     * @param lower double
     * @param upper double
     */
    public void setFrequencyRange(double lower, double upper) {
    }

    /**
     * Set scan number range
     * @param lower double
     * @param upper double
     */

    public void setScanNumberRange(double lower, double upper) {
         try {
             scanNumberXMap.setRange(lower,upper);
         } catch (VisADException e) {
                logger.log(Level.WARNING, "Could not change plot scan num range to " + lower + "..." + upper, e);
         } catch (RemoteException e) {
             logger.log(Level.WARNING, "Could not change plot scan num range to " + lower + "..." + upper, e);
         }

    }

    /**
     * Set signal strength (colour) range for plot.
     * @param lower double
     * @param upper double
     */
    public void setSStrNumberRange(double lower, double upper) {
        try {
            signalStrengthRGBMap.setRange(lower,upper);
            // Signal strength drives both colour and the Y axis, so both maps get the same range.
            signalStrengthYMap.setRange(lower,upper);
        } catch (VisADException e) {
            logger.log(Level.WARNING, "Could not change plot signal strength range to " + lower + "..." + upper, e);
        } catch (RemoteException e) {
            logger.log(Level.WARNING, "Could not change plot signal strength range to " + lower + "..." + upper, e);
        }
    }

    /**
     * Do visad specific initialisation here
     */
    protected void initialiseVisadVars() throws VisADException, RemoteException {
        scanNumRT = RealType.getRealType("Scan_Number");
        signalStrengthRT = RealType.getRealType("Signal_Strength");

        // (n) -> s relationship
        func_f_s = new FunctionType(scanNumRT, signalStrengthRT);

        // create display and setup basic display properties
        display = new DisplayImplJ2D("Display");
        GraphicsModeControl dispGMC = display.getGraphicsModeControl();
        dispGMC.setScaleEnable(true);

        // link scan number to display
        scanNumberXMap = new ScalarMap(scanNumRT, Display.XAxis);
        AxisScale axisScale = scanNumberXMap.getAxisScale();
        axisScale.setSnapToBox(true);
        axisScale.setTitle("Scan Number");
        axisScale.setLabelSize(VISAD_LABEL_SIZE);

        // link signal strength to display
        signalStrengthYMap = new ScalarMap(signalStrengthRT, Display.YAxis);
        axisScale = signalStrengthYMap.getAxisScale();
        axisScale.setSnapToBox(true);
        axisScale.setTitle(SIGNAL_STRENGTH_SMU);
        axisScale.setLabelSize(VISAD_LABEL_SIZE);

        // link signal strength to colour
        signalStrengthRGBMap = new ScalarMap(signalStrengthRT, Display.RGB);
        signalStrengthRGBMap.setRange(SpectrumData.MIN_SIGNAL_STRENGTH, SpectrumData.MAX_SIGNAL_STRENGTH);

        display.addMap(scanNumberXMap);
        display.addMap(signalStrengthYMap);
        display.addMap(signalStrengthRGBMap);

        // Set after addMap, at the same 0..16 as the colour map.
        signalStrengthYMap.setRange(SpectrumData.MIN_SIGNAL_STRENGTH, SpectrumData.MAX_SIGNAL_STRENGTH);

        data_ref = new DataReferenceImpl("data_ref");
        display.addReference(data_ref);

        frame.setTitle("ScanNo vs Strength");
        mainPanel.add(display.getComponent(), BorderLayout.CENTER);

        slider = new JSlider();
        slider.setMajorTickSpacing(1);
        slider.setSnapToTicks(true);
        slider.addChangeListener(this);
        slider.setPaintTicks(true);
        slider.setPaintLabels(true);
        slider.setBackground(Color.black);
        slider.setForeground(Color.white);
        slider.setBorder(BorderFactory.createTitledBorder(null,
              "Frequency (MHz)", TitledBorder.DEFAULT_JUSTIFICATION,
              TitledBorder.DEFAULT_POSITION, slider.getFont(), Color.white));

        mainPanel.add(slider, BorderLayout.SOUTH);

        mainPanel.setSize(400, 400);

        frame.pack();
    }

    /**
     * Listen for changes to the slider
     * @param e ChangeEvent
     */
    public void stateChanged(ChangeEvent e) {
        // get current slider value
        int freqIndex = slider.getValue();
        // get this scan parameter set
        ScanParameters sp = scanData.getParameters();
        String plotTitle = sp.getPlotLabel();
        double currFreq = scanData.freqForIndex(freqIndex);
        textArea.setText(plotTitle + "Frequency: " + currFreq + "MHz");
        try {
            // update plot
            ss_vals[0] = scanData.getSSforFreq(freqIndex, this.plotAs2n);
            signalStrength_vals_ff.setSamples(ss_vals);
        } catch (VisADException e1) {
            logger.log(Level.INFO, "VisadException", e1);
        } catch (RemoteException e1) {
            logger.log(Level.INFO, "RemoteException", e1);
        }
    }
}
