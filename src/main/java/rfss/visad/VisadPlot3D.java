/*
 * Shows every scan of a spectrum sweep as a 3D VisAD surface and can save the view as a JPEG.
 * Frequency is on X, signal strength is on Y and in colour, and scan number is on Z.
 * initialiseVisadVars builds the real types, a function type from scan number to a
 * frequency-to-strength function, the scalar maps and the Java3D display. initialisePlotData must
 * come after it, since it uses those objects to build the frequency and scan sets and the per-scan
 * field. refreshPlot and newSpectrumData then copy each scan's strengths through the shared
 * ss_vals array and flat field into timeField, and a right mouse press sends the receiver to the
 * clicked frequency.
 */
package rfss.visad;

import com.sun.image.codec.jpeg.ImageFormatException;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.logging.Level;
import java.util.logging.Logger;

import rfss.data.DataSource;
import rfss.data.SpectrumData;
import rfss.data.SpectrumScanData;
import rfss.gui.Icons;

import visad.AxisScale;
import visad.DataReferenceImpl;
import visad.Display;
import visad.DisplayEvent;
import visad.DisplayListener;
import visad.FieldImpl;
import visad.FlatField;
import visad.FunctionType;
import visad.GraphicsModeControl;
import visad.Integer1DSet;
import visad.Linear1DSet;
import visad.RealType;
import visad.ScalarMap;
import visad.Set;
import visad.VisADException;
import visad.VisADRay;
import visad.java3d.DisplayImplJ3D;

public class VisadPlot3D extends AbstractVisualisation implements DisplayListener {

	
	
	
	private Logger logger=Logger.getLogger(this.getClass().getName());
	
	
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
	/**
	 * Maps one frequency to one signal strength; each scan's data is one such function.
	 */
	private FunctionType func_f_s;
	/**
	 * Maps a scan number to a whole frequency-to-strength function, so each scan fills its own
	 * slice along Z.
	 */
	private FunctionType func_t_range;
	private Set freq_set;
	private Set timeSet;
	private FlatField signalStrength_vals_ff;
	private FieldImpl timeField;
	private DataReferenceImpl data_ref;
	private ScalarMap frequencyXMap;
	private ScalarMap signalStrengthYMap;
	private ScalarMap signalStrengthRGBMap;
	private ScalarMap timeZMap;
	
	
	
	public VisadPlot3D(VisualisationLink visLink,SpectrumScanData ssData)  {
		super(visLink,ssData);
		plotName="S(f,n)-3D";
		
		this.frame.setIconImage(Icons.plot3dFrameIcon.getImage());
	}
	
	
	/** Save this plot as an image */
	public void saveImage(String fileName) throws IOException {
		Container cont = contentPanel;
				
		this.logger.log(Level.INFO,"Saving 3D plot... ");
		// creates a special graphics object which we can render the panel to.
	    BufferedImage bi = new BufferedImage(cont.getWidth(), cont.getHeight(), BufferedImage.TYPE_INT_RGB);
	    Graphics g = bi.getGraphics();
	    
	    cont.paint(g);
	    
	    // The panel is painted into the image first, then the display renderer's own image is
	    // drawn over it, shifted down by the text area's height so the plot sits below the label.
	    BufferedImage actualPlot= this.display.getDisplayRenderer().getImage();
	    bi.getGraphics().drawImage(actualPlot,0,this.textArea.getHeight(),null);
	    
	    // writes the rendered panel and plot as jpeg
	    try{
	    	FileOutputStream out = new FileOutputStream(fileName);
	        BufferedOutputStream bufferedOutput = new BufferedOutputStream(out);
	        try{
			    JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(bufferedOutput);
			    JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(bi);
			    // Quality 1 is the highest the encoder takes; false leaves the quantisation tables
			    // unforced to baseline.
			    param.setQuality(1f, false);
			    encoder.setJPEGEncodeParam(param);
			    encoder.encode(bi);
	        }
	        finally{
			    // Only the buffered stream is closed, which also closes the file stream under it.
			    bufferedOutput.close();
	        }
	    }
	    catch (IOException e){
	    	// Failures are logged and then rethrown so the caller still learns the save failed.
	    	this.logger.log(Level.WARNING,"Could not save image: "+fileName,e);
	    	throw e;
	    }
	    catch (ImageFormatException e){
	    	this.logger.log(Level.WARNING,"Could not save image: "+fileName,e);
	    	throw e;
	    }
	}
	
  
  
	/**
	 * Shows the new data's plot label in the text area and redraws all scans from the new data.
	 */
	public void setScanData(SpectrumScanData scanData) {
		super.setScanData(scanData);
		this.textArea.setText(scanData.getParameters().getPlotLabel());
		this.refreshPlot();
    }
  
	
	public synchronized void displayChanged(DisplayEvent event)
			throws VisADException, RemoteException {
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
	 * Sets the Y-axis title to arbitrary units when plotAs2n is set and to the SMU title
	 * otherwise, then rewrites every scan's slice from scanData.
	 */
	protected void refreshPlot() {
    	int iterations=this.scanData.getParameters().getScan().getNumberOfScans();
		if (this.plotAs2n){
    		this.signalStrengthYMap.getAxisScale().setTitle("Signal Strength (au)");
    	}
    	else{
    		this.signalStrengthYMap.getAxisScale().setTitle(SIGNAL_STRENGTH_SMU);
    	}
    	try{
	    	// getSSforScan counts scans from 1 while timeField samples count from 0, so with 3
	    	// scans samples 0, 1, 2 take scans 1, 2, 3; the single flat field and ss_vals are
	    	// reused each pass, and one failure ends the whole loop.
	    	for (int i=0;i<iterations;i++){
	    		ss_vals[0]=this.scanData.getSSforScan(i+1,this.plotAs2n);
				signalStrength_vals_ff.setSamples(ss_vals);
				this.timeField.setSample(i,signalStrength_vals_ff);
	    	}
    	}
    	catch (VisADException e){
    		e.printStackTrace();
    	}	
    	catch (RemoteException e){
    		e.printStackTrace();
    	}
    }
	
	
	/** Initialises the visad plot data.
	 */
	protected void initialisePlotData(){
		  
		try{
			// Both indexes restart at zero; currScanIndex is the sample that receives the empty
			// first scan below.
			currSpectrumDataIndex=0;
			currScanIndex=0;
			// Clearing all references keeps a re-initialised plot from showing old data; data_ref
			// is added back once it holds the new field.
			this.display.removeAllReferences();
			
			//setup scan freq.Assume is same for all scans hence only use first.
			freq_set = new Linear1DSet(this.frequencyRT,this.scanData.getParameters().getScan().getStartFrequency(),this.scanData.getParameters().getScan().getStopFrequency(),this.scanData.getParameters().getScan().getSpectrumDatasPerScan());
			
			// The Linear1DSet above spaces the frequencies evenly from start to stop inclusive,
			// e.g. 100 to 200 with 11 points gives steps of 10; the Integer1DSet holds scan
			// samples 0 to tSamples-1.
			int tSamples=this.scanData.getParameters().getScan().getNumberOfScans();
			this.timeSet= new Integer1DSet(this.timeRT,tSamples);
			// One row because the flat field has a single range component, signal strength, with
			// one column per frequency sample.
			ss_vals= new double[1][this.scanData.getParameters().getScan().getSpectrumDatasPerScan()];
			signalStrength_vals_ff = new FlatField(this.func_f_s,this.freq_set);
			this.timeField=new FieldImpl(func_t_range,timeSet);//this is the time vs scand graph.its like this because otherwise setting samples wouldnt work.
			// ss_vals is all zeros here, so the first slice starts flat until data arrives.
			signalStrength_vals_ff.setSamples(ss_vals);
			this.timeField.setSample(this.currScanIndex,signalStrength_vals_ff);
			data_ref.setData(this.timeField);
	    	display.addReference(data_ref);	
			
		}
		    
	    catch (VisADException e){this.logger.log(Level.INFO,"VisadException",e);}
	    catch (RemoteException e){this.logger.log(Level.INFO,"RemoteException",e);}
	}
	
	//called on abstract class to indicate that data has been updated
	public void newSpectrumData(SpectrumData d,int percentComplete){
		try{
			// Spectrum iterations count from 1, so iteration 3 fills timeField sample 2; only that
			// scan is redrawn, and failures are only logged.
			this.ss_vals[0]=this.scanData.getSSforScan(d.getSpectrumIteration(),this.plotAs2n);
			this.signalStrength_vals_ff.setSamples(ss_vals);
			this.timeField.setSample(d.getSpectrumIteration()-1,signalStrength_vals_ff);
		}
		catch (VisADException e){this.logger.log(Level.INFO,"VisadException",e);}
		catch (RemoteException e){this.logger.log(Level.INFO,"RemoteException",e);}
			
	}
	
	
	/** Called if an error occurs during the scan.
	 * Currently does nothing.
	 * @param exception
	 */
	public void scanError(Exception exception){
		
	}
	
	
	public void scanFinished(DataSource scanner){
		super.scanFinished(scanner);
	}
	
	
	/**
	 * Sets the visible X-axis span; a VisAD failure is logged, not thrown.
	 */
	public void setFrequencyRange(double lower,double upper){
		try{
			this.frequencyXMap.setRange(lower,upper);
		}
		catch (VisADException e){
			logger.log(Level.WARNING,"Could not change plot Freq range to "+ lower+"..." +upper,e);}
		catch (RemoteException e){
			logger.log(Level.WARNING,"Could not change plot Freq range to "+ lower+"..." +upper,e);}
	}
	
	
	public void setScanNumberRange(double lower,double upper){
		try{
			// Sets the Z-axis span in scan numbers; errors are only logged.
			this.timeZMap.setRange(lower,upper);
		}
		catch (VisADException e){
			logger.log(Level.WARNING,"Could not change plot scan num range to "+ lower+"..." +upper,e);}
		catch (RemoteException e){
			logger.log(Level.WARNING,"Could not change plot scan num range to "+ lower+"..." +upper,e);}
	}
	
	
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
		// getRealType returns the existing type for a name already in use, so both plot classes
		// share the Frequency and Signal_Strength types.
		this.frequencyRT=RealType.getRealType("Frequency");
		this.signalStrengthRT=RealType.getRealType("Signal_Strength");
		this.timeRT=RealType.getRealType("Scan_Number");
	
		this.func_f_s=new FunctionType(frequencyRT,signalStrengthRT);
		this.func_t_range=new FunctionType(this.timeRT,this.func_f_s);
		
		this.display = new DisplayImplJ3D("Display");
		
		GraphicsModeControl dispGMC = this.display.getGraphicsModeControl();
	    dispGMC.setPointMode(false);
	    dispGMC.setPolygonMode(DisplayImplJ3D.POLYGON_POINT);
	    dispGMC.setLineStyle(GraphicsModeControl.SOLID_STYLE);
	    
	    // Axis scales set up below only appear once scale display is enabled.
	    dispGMC.setScaleEnable(true);
		
		this.frequencyXMap= new ScalarMap(this.frequencyRT,Display.XAxis);
		AxisScale axisScale = this.frequencyXMap.getAxisScale();
    	axisScale.setTitle("Frequency (MHz)");
    	axisScale.setSnapToBox(true);
    	axisScale.setSide(AxisScale.PRIMARY);
    	axisScale.setLabelSize(VISAD_LABEL_SIZE);
		
		this.signalStrengthYMap= new ScalarMap(this.signalStrengthRT,Display.YAxis);
		axisScale = this.signalStrengthYMap.getAxisScale();
    	axisScale.setSnapToBox(true);
    	axisScale.setTitle(SIGNAL_STRENGTH_SMU);
    	axisScale.setSide(AxisScale.PRIMARY);
    	axisScale.setLabelSize(VISAD_LABEL_SIZE);
  
		this.timeZMap= new ScalarMap(this.timeRT,Display.ZAxis);
		axisScale = this.timeZMap.getAxisScale();
    	axisScale.setSnapToBox(true);
    	axisScale.setTitle("Scan Number");
    	axisScale.setSide(AxisScale.PRIMARY);
    	axisScale.setLabelSize(VISAD_LABEL_SIZE);
    		
		// The colour range is fixed to the full signal strength span instead of being taken from
		// the data.
		this.signalStrengthRGBMap= new ScalarMap(this.signalStrengthRT,Display.RGB);
		this.signalStrengthRGBMap.setRange(SpectrumData.MIN_SIGNAL_STRENGTH, SpectrumData.MAX_SIGNAL_STRENGTH);
		
		this.display.addMap(this.frequencyXMap);
		this.display.addMap(this.signalStrengthYMap);
		this.display.addMap(this.signalStrengthRGBMap);
		this.display.addMap(this.timeZMap);
	    
	    
		// The Y range is likewise fixed to the full signal strength span.
		this.signalStrengthYMap.setRange(SpectrumData.MIN_SIGNAL_STRENGTH, SpectrumData.MAX_SIGNAL_STRENGTH);
		
		this.data_ref = new DataReferenceImpl("data_ref");
		// The reference starts empty; initialisePlotData later gives it timeField.
		this.display.addReference(this.data_ref);
		
		// Registers this object so displayChanged receives the display's mouse events.
		this.display.addDisplayListener(this);
		this.frame.setTitle("3D plot");
		this.mainPanel.add(display.getComponent(),BorderLayout.CENTER);
		this.mainPanel.setSize(400,400);
		this.frame.pack();
	}



}
