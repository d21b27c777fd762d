package rfss.visad;

import java.awt.BorderLayout;
import java.awt.HeadlessException;
import java.rmi.RemoteException;
import java.util.logging.Level;

import javax.swing.JFrame;

import rfss.data.DataSource;
import rfss.data.SpectrumData;
import rfss.data.SpectrumScanData;
import rfss.gui.Icons;

import visad.AxisScale;
import visad.DataReferenceImpl;
import visad.Display;
import visad.DisplayEvent;
import visad.DisplayImpl;
import visad.DisplayListener;
import visad.FlatField;
import visad.FunctionType;
import visad.GraphicsModeControl;
import visad.Integer2DSet;
import visad.Linear2DSet;
import visad.RealTupleType;
import visad.RealType;
import visad.ScalarMap;
import visad.Set;
import visad.VisADException;
import visad.VisADRay;
import visad.java2d.DisplayImplJ2D;

/**
 * <p>Title: rFSS</p>
 *
 *
 *
 * <p>Description: Class for producing S(f,n) display using Visad library</p>
 *
 *
 */
public class VisadPlotScanNumVsFreq extends AbstractVisualisation implements DisplayListener {
    /**
     * The three scalar types are looked up by name in initialiseVisadVars, so each plot class
     * sharing the name "Signal_Strength" gets the same RealType.
     */
    private RealType freqRT;
    private RealType scanNumRT;
    private RealType signalStrengthRT;

    /**
     * Order matters: scan number is the first domain component and frequency the second, and the
     * Linear2DSet in initialisePlotData follows that order.
     */
    private RealTupleType domain_tuple;   // (Scan Number, Frequency) tuple

    private FunctionType func_dom_sigStr; // (scan number, frequency) -> signal strength

    // Set which contains values for Domain of function
    private Set domain_set;

    // FlatField that will hold our signal strength data
    private FlatField vals_ff;

    /**
     * Flattened sample buffer with one range component; filled in place and pushed to vals_ff by
     * setSamples after each change.
     */
    private double[][] flat_samples;

    private DataReferenceImpl data_ref;

    private ScalarMap scanNumYMap;
    private ScalarMap frequencyXMap;
    private ScalarMap signalStrRBGMap;

    /**
     *
     * @param visLink VisualisationLink
     * @param ssData SpectrumScanData
     */
    public VisadPlotScanNumVsFreq(VisualisationLink visLink, SpectrumScanData ssData) {
        super(visLink, ssData);
        plotName = "S(f,n)-img";
        frame.setIconImage(Icons.plotAreaFrameIcon.getImage());
    }

    /**
     * Grid size taken from the scan parameters in initialisePlotData: NCOLS is spectrum points per
     * scan, NROWS is the number of scans.
     */
    private int NCOLS;
    private int NROWS;

    /**
     * Builds a separate 17 x 2 colour scale window in its own JFrame; none of the methods shown
     * here call it.
     */
    private void initScale() {
        try {
            //create the scalar (RealType) components
            RealType row = RealType.getRealType("Signal_Strength");
            RealType column = new RealType("COLUMN");
            RealTupleType domain_tuple = new RealTupleType(row, column);

            RealType pixel = new RealType("PIXEL");
            // (row, column) -> pixel relationship
            FunctionType func_dom_pix = new FunctionType(domain_tuple, pixel);

            //create all the pixels values
            int NCOLS = 2;
            int NROWS = 17;
            Set domain_set = new Integer2DSet(domain_tuple, NROWS, NCOLS);
            float pixel_vals [][] =
                {
                {0.0F, 0.00F},
                {1.0F, 1.00F},
                {2.0F, 2.00F},
                {3.0F, 3.00F},
                {4.0F, 4.00F},
                {5.0F, 5.00F},
                {6.0F, 6.00F},
                {7.0F, 7.00F},
                {8.0F, 8.00F},
                {9.0F, 9.00F},
                {10.0F, 10.00F},
                {11.0F, 11.00F},
                {12.0F, 12.00F},
                {13.0F, 13.00F},
                {14.0F, 14.00F},
                {15.0F, 15.00F},
                {16.0F, 16.00F}
                // to add a row:
                // add another set of coordinates as above
                // add another row to this matrix called pixel_vals[wxyz - 1][]
                // and change NROWS to wxyz
            };

            // set the data values to their corresponding pixel index values
            float flat_samples [][] = new float[1][NCOLS * NROWS];
            for (int c=0; c < NCOLS; c++) {
                for (int r=0; r < NROWS; r++) {
                    // Column-major fill with row varying fastest: for NROWS = 17, sample (r = 3, c
                    // = 1) goes to index 1 * 17 + 3 = 20.
                    flat_samples[0][c * NROWS + r] = pixel_vals[r][c];
                }
            }

            // create a FlatField to put the pixel values in
            FlatField vals_ff = new FlatField(func_dom_pix, domain_set);
            vals_ff.setSamples(flat_samples);

            // set up displays
            DisplayImpl display = new DisplayImplJ2D("display1");
            GraphicsModeControl dispGMC = display.getGraphicsModeControl();
            dispGMC.setScaleEnable(true);

            // link the columns to X
            ScalarMap colMap = new ScalarMap(column, Display.XAxis);
            colMap.getAxisScale().setTitle("");

            // link the rows to Y
            ScalarMap rowMap = new ScalarMap(row, Display.YAxis);
            rowMap.getAxisScale().setTitle(SIGNAL_STRENGTH_SMU);
            rowMap.getAxisScale().setLabelSize(VISAD_LABEL_SIZE);

            display.addMap(colMap);
            display.addMap(rowMap);

            // pixel sets the color of the RealType
            ScalarMap sigStr = new ScalarMap(pixel, Display.RGB);
            // Same 0..16 colour range as signalStrRBGMap, so the scale matches the plot's initial
            // colours.
            sigStr.setRange(SpectrumData.MIN_SIGNAL_STRENGTH, SpectrumData.MAX_SIGNAL_STRENGTH);
            display.addMap(sigStr);

            // add the pixel values to display
            DataReferenceImpl data_ref = new DataReferenceImpl("data_ref");
            data_ref.setData(vals_ff);
            display.addReference(data_ref);

            JFrame frame = new JFrame();
            frame.getContentPane().setLayout(new BorderLayout());
            frame.getContentPane().add(display.getComponent(), BorderLayout.CENTER);
            frame.pack();
            frame.show();
        } catch (VisADException e) {
            logger.log(Level.WARNING, "Visad problem with scale", e);
        } catch (RemoteException e) {
            logger.log(Level.WARNING, "Visad Remote problem with scale", e);
        }
    }

    /**
     * Called when plot data is set up: replaces the grid and its FlatField, so it must run before
     * refreshPlot or newSpectrumData write into flat_samples.
     */
    protected void initialisePlotData() {
        try {
            // The reference is detached before its data is replaced, and reattached at the end.
            display.removeAllReferences();
            NCOLS = scanData.getParameters().getScan().getSpectrumDatasPerScan();
            NROWS = scanData.getParameters().getScan().getNumberOfScans();
            logger.log(Level.FINE, "NROWS=" + NROWS + " NCOLS=" + NCOLS);
            // Scan axis spans 1..numberOfScans in NROWS steps, and frequency spans start..stop in
            // NCOLS steps; e.g. 10 scans gives points 1, 2, ..., 10.
            domain_set = new Linear2DSet(domain_tuple, 1, scanData.getParameters().getScan().getNumberOfScans(), NROWS,
                                         scanData.getParameters().getScan().getStartFrequency(), scanData.getParameters().getScan().getStopFrequency(), NCOLS);

            vals_ff = new FlatField(func_dom_sigStr, domain_set);

            // Starts all zero, so cells not yet received show the lowest colour.
            flat_samples = new double[1][NCOLS * NROWS];
            vals_ff.setSamples(flat_samples);
            scanNumYMap.setRange(0, NROWS);
            data_ref.setData(vals_ff);

            display.addReference(data_ref);
        } catch (VisADException e) {
            logger.log(Level.WARNING, "Visad Problem", e);
        } catch (RemoteException e) {
            logger.log(Level.WARNING, "Visad Problem", e);
        }

    }

    /**
     *
     * @param scanData SpectrumScanData
     */
    public void setScanData(SpectrumScanData scanData) {
        super.setScanData(scanData);
        // Removed first, so repeated calls leave one listener.
        display.removeDisplayListener(this);
        display.addDisplayListener(this);
        refreshPlot();
    }

    /**
     * Listener which gets changes to display (clicking on mouse initiates
     * one method of change )
     * @param event DisplayEvent
     * @throws VisADException ;
     * @throws RemoteException;
     */
    public synchronized void displayChanged(DisplayEvent event) throws VisADException, RemoteException {
        if (event == null) {
        } // do nothing
        else if (event.getId() == DisplayEvent.MOUSE_PRESSED_RIGHT) {
            // mouse click, find which scan and strength we are ?
            VisADRay ray = display.getDisplayRenderer().getMouseBehavior().findRay(event.getX(), event.getY());
            double[] clickPos = ray.position;
            // The clicked position is handed to sendReceiverToFreq together with the frequency
            // map, so the click can be turned into a frequency.
            this.sendReceiverToFreq(frequencyXMap, clickPos);
        }
    }

    /**
     * Rebuilds the whole grid from stored data. Scans are numbered from 1 for getSSforScan, and
     * the array uses 0-based rows.
     */
    protected void refreshPlot() {
        int iterations = scanData.getParameters().getScan().getNumberOfScans();
        try {
            for (int i = 0; i < iterations; i++) {
                double[] ss_vals = scanData.getSSforScan(i + 1, this.plotAs2n);
                for (int j = 0; j < ss_vals.length; j++) {
                    int rowNum = i;
                    int rowIndex = j;
                    // Same index layout as the grid: row is the scan and moves fastest, and the
                    // stride is NROWS per frequency step.
                    int flatSampleIndex = rowNum + rowIndex * NROWS;
                    flat_samples[0][flatSampleIndex] = ss_vals[j];
                }
            }
            vals_ff.setSamples(flat_samples);
        } catch (VisADException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Refresh plot once scan data received.
     * @param d SpectrumData
     * @param percentComplete int
     */
    public void newSpectrumData(SpectrumData d, int percentComplete) {
        try {
            // getSpectrumIteration counts from 1, so it is shifted to a 0-based row.
            int rowNum = d.getSpectrumIteration() - 1; // matrix indexes start from 0
            // Adding 0.5 before truncating rounds to the nearest frequency bin: start 100,
            // increment 0.5 and f = 101.2 give (int)(2.9) = 2.
            int rowIndex = (int) (0.5 +
                                  (d.getFrequency() - scanData.getParameters().getScan().getStartFrequency()) /
                                  scanData.getParameters().getScan().getFrequencyIncrement());

            // An index outside the grid throws ArrayIndexOutOfBoundsException, and that is not
            // caught here.
            int flatSampleIndex = rowNum + rowIndex * NROWS;
            flat_samples[0][flatSampleIndex] = (float) d.getSignalStrength();

            // The whole buffer is re-sent for each single new point.
            vals_ff.setSamples(flat_samples);

        } catch (VisADException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needed for complete DataListener interface.
     * @param exception Exception
     */
    public void scanError(Exception exception) {
    }

    /**
     * Notification that this scan is finished.
     * @param scanner DataSource
     */
    public void scanFinished(DataSource scanner) {
        super.scanFinished(scanner);
    }

    /**
     * Set frequency range of plot.
     * @param lower double
     * @param upper double
     */
    public void setFrequencyRange(double lower, double upper) {
        try {
            frequencyXMap.setRange(lower, upper);
        } catch (VisADException e) {
            logger.log(Level.WARNING, "Could not change plot Freq range to " + lower + "..." + upper, e);

        } catch (RemoteException e) {
            logger.log(Level.WARNING, "Could not change plot Freq range to " + lower + "..." + upper, e);
        }
    }

    /**
     * Set scan number range of plot.
     * @param lower double
     * @param upper double
     */
    public void setScanNumberRange(double lower, double upper) {
        try {
            scanNumYMap.setRange(lower, upper);
        } catch (VisADException e) {
            logger.log(Level.WARNING, "Could not change plot scan num range to " + lower + "..." + upper, e);
        } catch (RemoteException e) {
            logger.log(Level.WARNING, "Could not change plot scan num to " + lower + "..." + upper, e);
        }

    }

    /**
     * Set signal strength (colour) range for plot.
     * @param lower double
     * @param upper double
     */
    public void setSStrNumberRange(double lower, double upper) {
        try {
            signalStrRBGMap.setRange(lower, upper);
        } catch (VisADException e) {
            logger.log(Level.WARNING, "Could not change plot signal strength range to " + lower + "..." + upper, e);
        } catch (RemoteException e) {
            logger.log(Level.WARNING, "Could not change plot signal strength range to " + lower + "..." + upper, e);
        }
    }

    /**
     * Do visad specific initialisation here rather than in constructor
     */
    protected void initialiseVisadVars() throws VisADException, RemoteException {
        try {
            //create the scalar (RealType) components
            scanNumRT = RealType.getRealType("Scan_Number");
            freqRT = RealType.getRealType("Frequency");
            domain_tuple = new RealTupleType(scanNumRT, freqRT);

            signalStrengthRT = RealType.getRealType("Signal_Strength");

            // (n,f) -> s relationship
            func_dom_sigStr = new FunctionType(domain_tuple, signalStrengthRT);

            // create display and setup basic display properties
            display = new DisplayImplJ2D("display1");
            GraphicsModeControl dispGMC = display.getGraphicsModeControl();
            dispGMC.setScaleEnable(true);

            // link signal strengths etc to display
            scanNumYMap = new ScalarMap(scanNumRT, Display.YAxis);
            frequencyXMap = new ScalarMap(freqRT, Display.XAxis);
            signalStrRBGMap = new ScalarMap(signalStrengthRT, Display.RGB);
            // Default colour range of 0..16; setSStrNumberRange can change it later.
            signalStrRBGMap.setRange(SpectrumData.MIN_SIGNAL_STRENGTH, SpectrumData.MAX_SIGNAL_STRENGTH);

            AxisScale axisScale = scanNumYMap.getAxisScale();
            axisScale.setSnapToBox(true);
            axisScale.setTitle("Scan Number");
            axisScale.setLabelSize(VISAD_LABEL_SIZE);

            axisScale = frequencyXMap.getAxisScale();
            axisScale.setTitle("Frequency (MHz)");
            axisScale.setSnapToBox(true);
            axisScale.setLabelSize(VISAD_LABEL_SIZE);

            display.addMap(scanNumYMap);
            display.addMap(frequencyXMap);
            display.addMap(signalStrRBGMap);

            data_ref = new DataReferenceImpl("data_ref");
            display.addReference(data_ref);

            // frame.pack() is called after the display component is added so the frame is sized to
            // fit it.
            mainPanel.add(display.getComponent(), BorderLayout.CENTER);

            mainPanel.setSize(400, 400);

            frame.pack();

        }

        catch (VisADException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (HeadlessException e) {
            e.printStackTrace();
        }
    }
}
