/*
 * Plots signal strength against frequency for a single scan on a 2D VisAD display, with a slider
 * below it that picks which scan is shown. initialiseVisadVars builds the types, maps, display and
 * slider. initialisePlotData must run after it to build the frequency set, the flat field and the
 * slider's range and labels from the scan parameters. Every redraw takes the slider value as a
 * scan number counted from 1, reads that scan's strengths from scanData into ss_vals and sets them
 * into the one flat field. During a scan the slider follows the newest data unless the user is
 * dragging it, and a right mouse press sends the receiver to the clicked frequency.
 */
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
import visad.DisplayEvent;
import visad.DisplayListener;
import visad.FlatField;
import visad.FunctionType;
import visad.GraphicsModeControl;
import visad.Linear1DSet;
import visad.RealType;
import visad.ScalarMap;
import visad.Set;
import visad.VisADException;
import visad.VisADRay;
import visad.java2d.DisplayImplJ2D;

public class VisadPlotFreqVsStrength extends AbstractVisualisation implements ChangeListener,DisplayListener {

	
	private Logger logger=Logger.getLogger(this.getClass().getName());
	
	
	
	/**
	 * Picks the scan shown; its minimum of 1 matches getSSforScan counting scans from 1.
	 */
	private JSlider slider;
	
	
	
	
	
	/** Index of the current data point; reset when the plot data is initialised.
	 */
	int currSpectrumDataIndex;
	
	/**
	 * Index of the scan being worked on; reset when the plot data is initialised.
	 */
	int currScanIndex;
	
	/** 2D auxiliary array used for setting samples of visad field */
	double[][]ss_vals;
	
	
	private RealType frequencyRT;
	private RealType signalStrengthRT;
	private RealType timeRT;
	private FunctionType func_f_s;
	private Set freq_set;
	private FlatField signalStrength_vals_ff;
	private DataReferenceImpl data_ref;
	private ScalarMap frequencyXMap;
	private ScalarMap signalStrengthYMap;
	private ScalarMap signalStrengthRGBMap;
	
	
	public VisadPlotFreqVsStrength(VisualisationLink visLink,SpectrumScanData ssData)  {
		super(visLink,ssData);
		this.plotName="S(f)";
		
		this.frame.setIconImage(Icons.plotGreenFrameIcon.getImage());
	}
	
	
	
	/** Initialises the visad plot data.
	 */
	protected void initialisePlotData(){
		  
		try{
			currSpectrumDataIndex=0;
			currScanIndex=0;
			// Clearing all references keeps only the new field on the display once data_ref is
			// added back below.
			this.display.removeAllReferences();
			// Evenly spaced frequencies from start to stop inclusive, one per spectrum data point
			// in a scan.
			freq_set = new Linear1DSet(this.frequencyRT,this.scanData.getParameters().getScan().getStartFrequency(),this.scanData.getParameters().getScan().getStopFrequency(),this.scanData.getParameters().getScan().getSpectrumDatasPerScan());
			this.scanData.getParameters().getScan().getNumberOfScans();
			
			ss_vals= new double[1][this.scanData.getParameters().getScan().getSpectrumDatasPerScan()];
			signalStrength_vals_ff = new FlatField(this.func_f_s,this.freq_set);
			// All-zero samples until stateChanged loads a scan.
			signalStrength_vals_ff.setSamples(ss_vals);
			data_ref.setData(this.signalStrength_vals_ff);
	    	this.display.addReference(data_ref);	
	    	
	    	//setup labels and size of scroller
	    	Hashtable labelTable = new Hashtable();
		    
		    // The slider runs from 1 to the number of scans.
		    int max=this.scanData.getParameters().getScan().getNumberOfScans();
		    this.slider.setMaximum(max);
		    
		    //at most about maxLabels labels along the slider
		    int maxLabels=5;
		    // Label spacing is the scan count over five, rounded up: 12 scans give ceil(2.4) = 3,
		    // so labels sit at 1, 4, 7 and 10; the double cast stops integer division from cutting
		    // 2.4 to 2 first.
		    double labelInc=(int)Math.ceil((double)max/maxLabels);
		    
		    // With no scans the spacing comes out 0, so it is raised to 1 to keep the tick spacing
		    // and label step positive.
		    if (labelInc==0){labelInc=1;}
		    
		    slider.setMinorTickSpacing(1);
		    slider.setMajorTickSpacing((int) labelInc);
		    //labels start at scan 1
		    for (double j=1;j<=max;j+=labelInc){
		    	String labelTxt=(int)j+"";
		    	JLabel eachLbl=new JLabel(labelTxt);
		    	// White labels show against the slider's black background.
		    	eachLbl.setForeground(Color.white);
		    	labelTable.put(new Integer((int)j),eachLbl);
		    }
		    slider.setLabelTable(labelTable);
		    // The X axis is fixed to the scan's frequency span instead of following the data.
		    this.frequencyXMap.setRange(this.scanData.getParameters().getScan().getStartFrequency(),this.scanData.getParameters().getScan().getStopFrequency());
					
		        
			
		}
		    
	    catch (VisADException e){this.logger.log(Level.INFO,"VisadException",e);}
	    catch (RemoteException e){this.logger.log(Level.INFO,"RemoteException",e);}
	}
	
	public void setScanData(SpectrumScanData scanData) {
		super.setScanData(scanData);
		// setValue fires no change event when the slider is already at 1, so the
		// stateChanged(null) below is what draws scan 1 and sets the title.
		this.slider.setValue(1);
		// Removed first, so setting scan data again leaves one listener.
		this.display.removeDisplayListener(this);
		this.display.addDisplayListener(this);
		stateChanged(null);
    }
	
	/**
	 * Updates the Y-axis title for arbitrary units or SMU, then redraws the selected scan so the
	 * new plotAs2n setting takes effect.
	 */
	protected void refreshPlot() {
	    	if (this.plotAs2n){
	    		this.signalStrengthYMap.getAxisScale().setTitle("Signal Strength (au)");
	    	}
	    	else{
	    		this.signalStrengthYMap.getAxisScale().setTitle(SIGNAL_STRENGTH_SMU);
	    	}
	    	stateChanged(null);
	}
	
	//called on abstract class to indicate that data has been updated	
	public void newSpectrumData(SpectrumData d,int percentComplete){
		try{
			//only move the slider to the latest data if it isnt being changed manually
			if ( !this.slider.getValueIsAdjusting()){
				// Moving the slider fires stateChanged, which draws that scan as well.
				this.slider.setValue(d.getSpectrumIteration());
			}
			//redraw the scan selected on the slider
			this.ss_vals[0]=this.scanData.getSSforScan(this.slider.getValue(),this.plotAs2n);
			// Redrawn here too, so the selected scan updates even while the user holds the slider.
			this.signalStrength_vals_ff.setSamples(this.ss_vals);
			
		}
		catch (VisADException e){this.logger.log(Level.INFO,"VisadException");e.printStackTrace();}
		catch (RemoteException e){this.logger.log(Level.INFO,"RemoteException");e.printStackTrace();}
			
	}
	
	/** Called if an error occurs during the scan.
	 * Currently does nothing.
	 * @param exception
	 */
	public void scanError(Exception exception){
		
	}
	
	
	public void scanFinished(DataSource scanner){
		super.scanFinished(scanner);
		// Enables the slider once the scan has finished.
		this.slider.setEnabled(true);
	}
	
	
	public void setFrequencyRange(double lower,double upper){
		try{
			this.frequencyXMap.setRange(lower,upper);
		}
		catch (VisADException e){
		logger.log(Level.WARNING,"Could not change plot Freq range to "+ lower+"..." +upper,e);}
		catch (RemoteException e){
		logger.log(Level.WARNING,"Could not change plot Freq range to "+ lower+"..." +upper,e);}
	}
	
	
	/**
	 * Empty because no axis here carries the scan number; the slider alone selects it.
	 */
	public void setScanNumberRange(double lower,double upper){}
	
	
	/**
	 * Both strength maps get the same range so colour and height stay matched; if the RGB call
	 * fails, the Y range is left unchanged.
	 */
	public void setSStrNumberRange(double lower,double upper){
		try{
			this.signalStrengthRGBMap.setRange(lower,upper);
			this.signalStrengthYMap.setRange(lower,upper);
		}
		catch (VisADException e){
		logger.log(Level.WARNING,"Could not change plot signal strength range to "+lower+ "..."+ upper,e);}
		catch (RemoteException e){
		logger.log(Level.WARNING,"Could not change plot signal strength range to "+lower+ "..."+ upper,e);}
		
	}
	
	
	protected void initialiseVisadVars() throws VisADException,RemoteException{
		this.frequencyRT=RealType.getRealType("Frequency");
		this.signalStrengthRT=RealType.getRealType("Signal_Strength");
		this.timeRT=RealType.getRealType("Time");
	
		this.func_f_s=new FunctionType(this.frequencyRT,this.signalStrengthRT);
		
		this.display = new DisplayImplJ2D("Display");
		
		GraphicsModeControl dispGMC = this.display.getGraphicsModeControl();
	    dispGMC.setScaleEnable(true);
		
		this.frequencyXMap= new ScalarMap(this.frequencyRT,Display.XAxis);
		AxisScale axisScale = this.frequencyXMap.getAxisScale();
    	axisScale.setSnapToBox(true);
    	axisScale.setTitle("Frequency (MHz)");
    	axisScale.setLabelSize(VISAD_LABEL_SIZE);
		
		this.signalStrengthYMap= new ScalarMap(this.signalStrengthRT,Display.YAxis);
		axisScale = this.signalStrengthYMap.getAxisScale();
    	axisScale.setTitle(SIGNAL_STRENGTH_SMU);
    	axisScale.setSnapToBox(true);
    	axisScale.setLabelSize(VISAD_LABEL_SIZE);
    		
		this.signalStrengthRGBMap= new ScalarMap(this.signalStrengthRT,Display.RGB);
		// The colour range is fixed to the full signal strength span instead of being taken from
		// the data.
		this.signalStrengthRGBMap.setRange(SpectrumData.MIN_SIGNAL_STRENGTH, SpectrumData.MAX_SIGNAL_STRENGTH);
		
		this.display.addMap(this.frequencyXMap);
		this.display.addMap(this.signalStrengthYMap);
		this.display.addMap(this.signalStrengthRGBMap);
	    
	    

		
		// The Y range is likewise fixed to the full signal strength span.
		this.signalStrengthYMap.setRange(SpectrumData.MIN_SIGNAL_STRENGTH, SpectrumData.MAX_SIGNAL_STRENGTH);
		
		this.data_ref = new DataReferenceImpl("data_ref");
		this.display.addReference(this.data_ref);
		
		this.frame.setTitle("2d plot");
		this.mainPanel.add(this.display.getComponent(),BorderLayout.CENTER);
		
		// Starts at 1 to 2 with value 1; initialisePlotData sets the maximum to the scan count.
		this.slider = new JSlider(1,2,1);
		this.slider.setMajorTickSpacing(1);
		// Snapping to ticks one scan apart keeps the value on whole scan numbers.
		this.slider.setSnapToTicks(true);
		this.slider.addChangeListener(this);
		this.slider.setPaintTicks(true);
		this.slider.setPaintLabels(true);
		//set colours
		slider.setBackground(Color.black);
		slider.setForeground(Color.white);
		//titled border for the slider
		slider.setBorder(BorderFactory.createTitledBorder(null,"Scan Number",TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION,slider.getFont(),Color.white));
		
		
		this.mainPanel.add(this.slider,BorderLayout.SOUTH);
		
		this.mainPanel.setSize(400,400);
		this.frame.pack();
	}
	
	
	public synchronized void displayChanged(DisplayEvent event) throws VisADException, RemoteException {
		// only a right mouse press moves the receiver to the clicked frequency
		if (event != null && event.getId() == DisplayEvent.MOUSE_PRESSED_RIGHT) { 
			// The ray through the clicked pixel gives a display-space position, which is passed
			// with the X-axis frequency map to sendReceiverToFreq.
			VisADRay ray = this.display.getDisplayRenderer().getMouseBehavior().findRay(event.getX(), event.getY());
			double[] clickPos = ray.position;
		    
			
			sendReceiverToFreq(this.frequencyXMap,clickPos);
		}
		
	}
	
	
	/**
	 * The event is ignored, so refreshPlot and setScanData call this with null to redraw the scan
	 * the slider shows and update the title.
	 */
	public void stateChanged(ChangeEvent e) {
		int scanNum=slider.getValue();
		ScanParameters sp=this.scanData.getParameters();		
		String plotTitle=sp.getPlotLabel();
		this.textArea.setText(plotTitle+"Scan Number: "+scanNum);
		try{
			// The slider value is the scan number itself, since both count from 1.
			this.ss_vals[0]=this.scanData.getSSforScan(scanNum,this.plotAs2n);
			this.signalStrength_vals_ff.setSamples(this.ss_vals);
		}
		catch (VisADException e1){this.logger.log(Level.INFO,"VisadException",e1);}
		catch (RemoteException e1){this.logger.log(Level.INFO,"RemoteException",e1);}
		
	}
	
}
