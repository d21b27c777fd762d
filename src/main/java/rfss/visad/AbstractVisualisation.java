/*
 * Base class for a window that shows one spectrum scan as a VisAD plot. Subclasses supply the
 * VisAD setup, the plot data, the redraw and the axis ranges. The constructor builds the Swing
 * frame, lets the subclass set up VisAD, and then loads the scan through setScanData. While the
 * scan's data source is live, the window stays registered as its listener until scanFinished or
 * dispose detaches it. The toolbar saves the content panel as a JPEG or shows a shared
 * colour-scale window, and subclasses can turn a click position into a frequency and tune the
 * scan's receiver to it.
 */
package rfss.visad;

import com.sun.image.codec.jpeg.ImageFormatException;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import rfss.Main;
import rfss.data.DataSource;
import rfss.data.SpectrumData;
import rfss.data.SpectrumDataSourceListener;
import rfss.data.SpectrumScanData;
import rfss.data.config.ReceiverSettings;
import rfss.gui.Icons;
import rfss.receiver.Receiver;
import rfss.receiver.ReceiverException;
import rfss.receiver.ReceiverFactory;
import rfss.util.Formatters;

import visad.Display;
import visad.DisplayImpl;
import visad.DisplayRealType;
import visad.DisplayTupleType;
import visad.Real;
import visad.RealType;
import visad.ScalarMap;
import visad.VisADException;

public abstract class AbstractVisualisation implements
		SpectrumDataSourceListener, ActionListener, WindowListener {

	protected Logger logger = Logger.getLogger(getClass().getName());

	public static final String SIGNAL_STRENGTH_SMU = "Signal Strength (Smu)";

	private final static String SHOW_SCALE_CMD = "ShowScale";
	private final static String SAVE_IMAGE_CMD = "SaveImage";
	private final static String SWOW_RANGE_CMD = "ShowRange";

	/**
	 * Loaded through the class loader, so the GIF must be on the classpath under this resource
	 * path.
	 */
	private final static ImageIcon scaleImage = new ImageIcon(
			AbstractVisualisation.class.getClassLoader().getResource(
					"rfss/gui/images/SignalStrengthColourScale.gif"));

	/**
	 * One scale window is shared by every visualisation, so the scale button in any plot brings up
	 * the same frame.
	 */
	private static JFrame scaleFrame = new JFrame("Scale");
	static {
		scaleFrame.setIconImage(Icons.scaleFrameIcon.getImage());
		scaleFrame.getContentPane().setLayout(new BorderLayout());
		JLabel scaleImageLabel = new JLabel(scaleImage);
		scaleFrame.getContentPane().add(scaleImageLabel);
		scaleFrame.pack();
		scaleFrame.setResizable(false);
	};

	protected static final int VISAD_LABEL_SIZE = 22;

	protected JFrame frame;

	protected JPanel mainPanel;

	protected JPanel contentPanel;

	protected DisplayImpl display;

	private JButton saveBttn;
	private JButton scaleBttn;
	private JToolBar toolBar;
	protected JTextArea textArea;
	protected JEditorPane scanParamsTxt;

	private RangeEditorPanel rangePanel;

	private VisualisationLink visLink;
	protected DataSource dataSource;
	protected SpectrumScanData scanData;
	protected String plotName;
	protected volatile boolean plotAs2n;

	/**
	 * Subclass methods run here before the subclass's own field initialisers and constructor body.
	 * A failure in initialiseVisadVars is only logged and construction goes on, so display may
	 * stay null. A null ssData fails inside setScanData before the visLink check is reached.
	 */
	public AbstractVisualisation(VisualisationLink visLink,
			SpectrumScanData ssData) {
		logger.log(Level.INFO, "Creating new AbstractVisualisation");
		// Runs first because setScanData writes to frame, rangePanel, textArea and scanParamsTxt.
		initComponentns();
		plotAs2n = false;
		try {
			initialiseVisadVars();
		} catch (VisADException e) {
			logger.log(Level.INFO, "VisadException", e);
		} catch (RemoteException e) {
			logger.log(Level.INFO, "RemoteException", e);
		}
		// Comes after the VisAD setup because it calls initialisePlotData.
		setScanData(ssData);
		plotName = "Plot";
		if (visLink == null) {
			throw new NullPointerException(
					"Cannot create a visualisation with a null VisLink");
		}
		this.visLink = visLink;
	}

	/**
	 * The content panel is the part that saveImage paints. It holds the plot area in the centre,
	 * with the subclass display in mainPanel above the range editor, and the scan-parameter HTML
	 * on the right, but not the toolbar.
	 */
	private void initComponentns() {
		frame = new JFrame();
		frame.getContentPane().setLayout(new BorderLayout());
		saveBttn = new JButton(Icons.saveIcon);
		saveBttn.setActionCommand(SAVE_IMAGE_CMD);
		saveBttn.addActionListener(this);
		scaleBttn = new JButton(Icons.scaleIcon);
		scaleBttn.setActionCommand(SHOW_SCALE_CMD);
		scaleBttn.addActionListener(this);
		toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(saveBttn);
		toolBar.add(scaleBttn);

		textArea = new JTextArea("<html><br><br><br><br><br></html>");
		textArea.setFont(new Font("Dialog", Font.PLAIN, 11));
		textArea.setPreferredSize(new Dimension(200, 60));
		textArea.setEditable(false);
		textArea.setBackground(Color.black);
		textArea.setForeground(Color.white);
		textArea.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

		rangePanel = new RangeEditorPanel(this);

		scanParamsTxt = new JEditorPane();
		scanParamsTxt.setFont(new Font("Dialog", Font.PLAIN, 11));
		scanParamsTxt.setEditable(false);
		scanParamsTxt.setBackground(Color.BLACK);
		scanParamsTxt.setForeground(Color.WHITE);

		StyleSheet styleSheet = new StyleSheet();

		// Base size 1 makes the HTML scan parameters use the smallest font step, so the side panel
		// stays narrow.
		styleSheet.setBaseFontSize(1);
		HTMLEditorKit editorKit = new HTMLEditorKit();
		editorKit.setStyleSheet(styleSheet);

		scanParamsTxt.setEditorKit(editorKit);

		mainPanel = new JPanel(new BorderLayout());

		JPanel plotAreaPanel = new JPanel(new BorderLayout());
		plotAreaPanel.add(mainPanel, BorderLayout.CENTER);
		plotAreaPanel.add(rangePanel, BorderLayout.SOUTH);

		contentPanel = new JPanel(new BorderLayout());
		contentPanel.add(plotAreaPanel, BorderLayout.CENTER);
		contentPanel.add(scanParamsTxt, BorderLayout.EAST);

		frame.getContentPane().add(toolBar, BorderLayout.NORTH);
		frame.getContentPane().add(contentPanel, BorderLayout.CENTER);

		// Closing is left to windowClosing, which hands teardown to the link instead of letting
		// Swing hide or dispose the frame.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		// The buttons' action commands are these same constants, so each button's command matches
		// one branch.
		if (cmd == SAVE_IMAGE_CMD) {
			saveImage();
		}
		else if (cmd == SHOW_SCALE_CMD) {
			scaleFrame.show();
		}
		else {
			logger.log(Level.WARNING, "Unkown action \"" + cmd + "\" ");
		}
	}

	/**
	 * Joins the scan's file name, a space, the plot name and ".jpg", e.g. "scanA" and "Plot" give
	 * "scanA Plot.jpg". Without scan data it returns "NoData", and saveImage then adds ".jpg".
	 */
	public final String generateFileName() {
		String fileName;
		if (scanData != null) {
			fileName = (scanData.getParameters().getFileName() + " " + plotName + ".jpg");
		}
		else {
			logger.log(Level.WARNING, "Cannot generate fileName, scanData is null");
			fileName = "NoData";
		}
		return fileName;
	}

	/**
	 * Cancelling the chooser saves nothing. Any failure while writing is shown to the user in a
	 * dialog, not thrown.
	 */
	private void saveImage() {
		String fileName = "";
		JFileChooser fileChooser = Main.fileChooser;
		fileName = generateFileName();
		fileChooser.setSelectedFile(new File(fileName));
		int returnVal = fileChooser.showSaveDialog(frame);

		boolean fileNameOkay = false;
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fileChooser.getSelectedFile();
			fileName = file.getAbsolutePath();
			if (!fileName.endsWith(".jpg")) {
				logger.log(Level.INFO, "Appending .jpg to " + fileName);
				fileName = fileName + ".jpg";
				file = new File(fileName);
			}
			// Each pass inserts "1" before every ".jpg" in the absolute path, e.g. "scan.jpg"
			// becomes "scan1.jpg" and then "scan11.jpg", until the name is free.
			while (file.exists()) {
				//Find non clashing file name
				logger.log(Level.INFO, "File exists \"" + file.getName() + "\"");
				String altName = file.getAbsolutePath();
				System.out.println(altName);
				altName = altName.replaceAll("\\.jpg", "1.jpg");
				System.out.println(altName);
				file = new File(altName);
			}
			fileName = file.getAbsolutePath();
			try {
				saveImage(fileName);
			}
			catch (Exception e) {
				logger.log(Level.WARNING, "Cannot save image to file: \"" + fileName
						+ "\"\n Visad Error");
				e.printStackTrace();
				JOptionPane.showMessageDialog(frame,
						"Cannot save image to \"" + fileName + "\"\n Visad Error",
						"Save Image Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	protected abstract void initialisePlotData();

	protected abstract void initialiseVisadVars() throws VisADException,
			RemoteException;

	/**
	 * coord needs at least three entries, the display's x, y and z. The map's display scalar must
	 * belong to the spatial Cartesian tuple or to a tuple whose coordinate system refers to it, or
	 * a VisADException is thrown. The chosen component is converted back to data units and wrapped
	 * as a Real of the map's RealType.
	 */
	protected Real getRealForCoord(double[] coord, ScalarMap map)
			throws VisADException {
		float[][] cursor = new float[3][1];
		cursor[0][0] = (float) coord[0];
		cursor[1][0] = (float) coord[1];
		cursor[2][0] = (float) coord[2];

		// the ScalarMap must be associated with a
		// DisplayRealType on a DisplayTupleType
		DisplayRealType dreal = map.getDisplayScalar();
		DisplayTupleType tuple = dreal.getTuple();
		// The position within the tuple picks which of the three converted coordinates belongs to
		// this map.
		int index = dreal.getTupleIndex();
		if (tuple == null
				|| !(tuple.equals(Display.DisplaySpatialCartesianTuple) ||
						(tuple.getCoordinateSystem() != null && tuple
								.getCoordinateSystem().getReference()
								.equals(Display.DisplaySpatialCartesianTuple))))
			throw new VisADException(
					"Could not figure out Real value from coords");

		// transform cursor[][] by inverse of CoordinateSystem
		float[] fval = new float[1];
		if (tuple.equals(Display.DisplaySpatialCartesianTuple)) {
			fval[0] = cursor[index][0];
		}
		else {
			// For a non-Cartesian display tuple, the Cartesian point is first converted into that
			// tuple's own coordinates.
			float[][] new_cursor = tuple.getCoordinateSystem().fromReference(
					cursor);
			fval[0] = new_cursor[index][0];
		}

		// invert any non-standard type ScalarMaps to underlying units
		float[] dval = map.inverseScaleValues(fval);

		// wrap value as a Real of the appropriate RealType and return
		RealType real = (RealType) map.getScalar();

		Real r = new Real(real, dval[0]);
		return r;
	}

	/**
	 * Paints the content panel, with the plot and scan parameters but not the toolbar, into an RGB
	 * image of its current size and writes it as a JPEG at quality 1, the highest setting. The
	 * panel must already be laid out, or the size is zero. A file that cannot be written throws,
	 * so the caller can report it.
	 */
	public void saveImage(String filename) throws IOException {
		try {
			Container cont = contentPanel;

			BufferedImage bi = new BufferedImage(cont.getWidth(), cont
					.getHeight(), BufferedImage.TYPE_INT_RGB);

			Graphics g = bi.getGraphics();
			cont.paint(g);

			FileOutputStream out = new FileOutputStream(filename);
			BufferedOutputStream bufferedOutput = new BufferedOutputStream(
					out);

			try {
				JPEGImageEncoder encoder = JPEGCodec
						.createJPEGEncoder(bufferedOutput);

				JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(bi);
				param.setQuality(1, false); // max

				encoder.setJPEGEncodeParam(param);
				encoder.encode(bi);
			}
			finally {
				// Closing the buffered stream flushes it and closes the file stream under it, even
				// when encoding fails.
				bufferedOutput.close();
			}

		}
		catch (IOException e) {
			logger.log(Level.WARNING, "Could not save image: " + filename, e);
			throw e;
		}
		catch (ImageFormatException e) {
			logger.log(Level.WARNING, "Could not save image: " + filename, e);
			throw e;
		}
	}

	public void scanWaiting(DataSource source, long countDown) {

	}

	public final void scanStarted(DataSource scanner) {
		logger.log(Level.WARNING,
				"This should not be executed. Something strange is happening");
	}

	/**
	 * Fills the title, plot data, range panel and text panes from the scan, then packs the frame.
	 * The data source is subscribed only while none is held, so calling this again does not add
	 * the window as a listener twice.
	 */
	protected void setScanData(SpectrumScanData ssData) {

		scanData = ssData;
		frame.setTitle(scanData.getParameters().getLocation().getName() + ": "
				+ Formatters.dateTimeFormat.format(scanData.getParameters().getScan().getStartTime()));

		initialisePlotData();

		rangePanel.setScanData(scanData);

		if (scanData.getDataSource() != null && dataSource == null) {
			dataSource = scanData.getDataSource();
			dataSource.addSpectrumScanDataListener(this);
			logger.log(Level.INFO, "Adding visad plot as data listener");
		}
		textArea.setText(scanData.getParameters().getPlotLabel());
		scanParamsTxt.setText(scanData.getParameters().toPlotInfoHtml());
		frame.pack();
	}

	protected abstract void refreshPlot();

	public void hide() {
		frame.hide();
	}

	public void show() {
		frame.setVisible(true);
		frame.show();
	}

	public void newSpectrumData(SpectrumData d, int percentComplete) {
		//We dont do anything with live data at the moment!
	}

	/**
	 * Only the source this window subscribed to is detached. A call from any other source is
	 * logged and the subscription is left in place.
	 */
	public void scanFinished(DataSource scanner) {
		if (dataSource != scanner) {
			logger.log(Level.SEVERE,
					"received scanFinished() from scanner different the one that scanStarted()");
		}
		else {
			dataSource.removeSpectrumScanDataListener(this);
			dataSource = null;
		}
	}

	public void scanError(Exception exception) {

	}

	/**
	 * Leaves the scan's data source first, then destroys the VisAD display and the frame.
	 */
	void dispose() {
		if (dataSource != null) {
			scanFinished(dataSource);
		}
		logger.log(Level.INFO, "Destroying Plot");
		try {
			// display is null when its setup failed in the constructor
			if (display != null) {
				display.destroy();
			}
		}
		catch (VisADException e) {
			e.printStackTrace();
		}
		catch (RemoteException e) {
			e.printStackTrace();
		}
		frame.dispose();
	}

	/**
	 * The flag is volatile, and the plot is redrawn at once in the new mode.
	 */
	public void setPlotAs2n(boolean logMode) {
		this.plotAs2n = logMode;
		refreshPlot();
	}

	public boolean getPlotAs2n() {
		return plotAs2n;
	}

	public abstract void setFrequencyRange(double min, double max);

	public abstract void setScanNumberRange(double min, double max);

	public abstract void setSStrNumberRange(double min, double max);

	public void windowOpened(WindowEvent e) {
	}

	/**
	 * Closing the window only calls the link, since the frame itself does nothing on close.
	 */
	public void windowClosing(WindowEvent e) {
		visLink.destroyVisualisation();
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


	/**
	 * Converts the click position into a frequency through freqMap, as in getRealForCoord, and
	 * then tunes the receiver to that value.
	 */
	protected void sendReceiverToFreq(ScalarMap freqMap, double[] clickPos) throws VisADException {
		Real freqVal = getRealForCoord(clickPos, freqMap);
		sendReceiverToFreq(freqVal.getValue());
	}
	
	/**
	 * Tunes the receiver named in this scan's settings. attempt(0) does not wait, so if another
	 * user holds the receiver's mutex the request is only logged and dropped. The receiver is
	 * opened, set up with the scan's settings, tuned and closed, in that order.
	 */
	protected void sendReceiverToFreq(double freq) {
		ReceiverSettings recSettings = scanData.getParameters().getReceiverSettings();
		Receiver receiver = ReceiverFactory.getReceiver(recSettings.getReceiverName());
		try {
			if (receiver.getMutex().attempt(0)) {
				try {
					receiver.open(recSettings);
					receiver.setupRecevierSettings(recSettings);
					logger.log(Level.INFO, "Plot setting frequency to: " + freq);
					receiver.setFrequency(freq);
					receiver.close();
				}
				catch (ReceiverException e) {
					logger.log(Level.WARNING, "Could not set Receiver \"" + recSettings.getReceiverName()
							+ "\" to frequency: " + freq, e);
					// Tries to close the receiver after a failure, and a second error from close
					// is ignored.
					try {
						receiver.close();
					}
					catch (ReceiverException closeException) {
						//Doesn't matter
					}
				}
				// The mutex is released after both a successful tune and a ReceiverException.
				receiver.getMutex().release();
			}
			else {
				logger.log(Level.WARNING, "Could not acquire Receiver Mutex");
			}
		}
		catch (InterruptedException e) {
			logger.log(Level.WARNING, "Interrupted while attempting to acquire Receiver Mutex");
		}
	}

}
