package rfss.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import ol.swing.SwingUtils;

import rfss.Main;
import rfss.data.DataFileHandler;
import rfss.data.DataSource;
import rfss.data.SpectrumData;
import rfss.data.SpectrumDataSourceListener;
import rfss.data.SpectrumScanDataCSVFileWriter;
import rfss.data.SpectrumScanDataFileReader;

/**
 * GUI to handle conversion of the file to a different format.<br>
 * At the moment the only format saved is as a CSV file which can be imported into
 * Microsoft Excel.
 *
 */
public class FileConvertFrame extends JFrame implements ActionListener, DataFileHandler, SpectrumDataSourceListener
{

	// The action commands.
	private static final String CMD_CONVERT = "Convert",
								CMD_CANCEL = "Cancel",
								CMD_BROWSE = "Browse";

    /**
     * Constructor. Initialise the frame as where to put it on the screen.
     */
    public FileConvertFrame()
    {
        // Components must exist before centring, because the frame's size comes from the pack()
        // inside initComponents().
        super();

        initComponents();

        // Centre frame on screen
        SwingUtils.centerOnScreen(this);
    };


	/**
	 * Handle the input from all the button presses on the frame.
	 */
    @Override
	public void actionPerformed(ActionEvent e)
	{
		// Every button shares this listener, so the action command strings decide which branch
		// runs.
		String command = e.getActionCommand();
		if(command.equals(CMD_CANCEL))
		{
			// The frame is only hidden, so the same instance and its field contents are kept for
			// the next use. Re-centring here means it reappears centred even if the user moved it.
			hide();
			SwingUtils.centerOnScreen(this);
		}  // end if()...
		else if(command.equals(CMD_CONVERT))
		{

			File sourceFile = new File(sourceFiletxt.getText()),
				 destFile = new File(destFiletxt.getText());

			// Check file exists.
			if(!sourceFile.exists())
			{
				JOptionPane.showMessageDialog(	this,
												"File \"" + sourceFile.getAbsolutePath() +  "\" does not exist!",
												"File not found.",
												JOptionPane.ERROR_MESSAGE);
				return;
			}  // end if()...

			// Check if destination file exists.
			if(destFile.exists())
			{
				// It does exist. Prompt for overwrite.
				int result = JOptionPane.showConfirmDialog(	this,
															"Destination file aready exists." +
															"Are you sure you want to overwrite it ?",
															"Overwrite file",
															JOptionPane.YES_NO_OPTION,
															JOptionPane.QUESTION_MESSAGE);

				// Closing the dialog gives CLOSED_OPTION, which is treated the same as "No".
				if(result != JOptionPane.YES_OPTION)
					return;
			}  // end if()...

			// If we get this far then we can convert the file.
			// Replace filename on text box with the absolute filename.
			destFiletxt.setText(destFile.getAbsolutePath());

			// Conversion continues through callbacks: paramsLoaded when the parameters are read,
			// then newSpectrumData and scanFinished.
			convertFile(sourceFile);

		}  // end else if()...
		else if(command.equals(CMD_BROWSE))
		{
			String fileName = "";

			// The chooser is shared through Main, so the directory, button text and filter set
			// here stay on it after this dialog closes.
			JFileChooser fileChooser = Main.fileChooser;
			// The rfss.data.dir property must be set, because the File constructor throws
			// NullPointerException on a null path.
			fileChooser.setCurrentDirectory(new File(System.getProperty("rfss.data.dir")));
			fileChooser.setApproveButtonText("Select");
			fileChooser.setFileFilter(XMLDataFileFilter.instance);

			int returnVal = fileChooser.showOpenDialog(this);

			// If a data file has been selected, load it.
			if(returnVal == JFileChooser.APPROVE_OPTION)
			{
				fileName = fileChooser.getSelectedFile().getAbsolutePath();
				sourceFiletxt.setText(fileName);
				// An ".xml" at the end of the path, in any case, is replaced and ".csv" added, so the
				// destination is never the source. For example, "/d/scan.xml" becomes "/d/scan.csv"
				// and "scan.dat" becomes "scan.dat.csv".
				destFiletxt.setText(fileName.replaceAll("(?i)\\.xml$", "") + ".csv");
			}  // end if()...

			// The XML filter is removed again so other users of the shared chooser do not inherit
			// it.
			fileChooser.setFileFilter(null);
		}  // end else if()...

	}  // end actionPerformed()...

	/**
	 * Implement the DataFileHandler interface.
	 * This function is called when the parameters have been loaded. At this point
	 * we can begin converting the file over to a csv.
	 */
	public void paramsLoaded(SpectrumScanDataFileReader reader)
	{
		// This runs as the reader's DataFileHandler callback once the scan parameters have been
		// read.
		progressTxt.setText("Writing CSV Header Information...");

		// The writer takes the destination text as it is now, which is already the absolute path
		// set before conversion started.
		SpectrumScanDataCSVFileWriter csvFilewriter;
		try
		{
			csvFilewriter = new SpectrumScanDataCSVFileWriter(	reader.getScanParams(),
																destFiletxt.getText());
		}
		catch (IOException e)
		{
			progressTxt.setText("Could not write \"" + destFiletxt.getText() + "\": " + e.getMessage());
			return;
		}

		// I want to receive spectrum scan data from the XML reader, but I still want to save it so i pass it on to the
		// CSV writter.
		reader.addSpectrumScanDataListener(this);
		// The writer receives the spectrum data as a listener in its own right, while this frame
		// only tracks progress.
		reader.addSpectrumScanDataListener(csvFilewriter);

		// Write the header information to the CSV file.
		csvFilewriter.scanStarted(reader);

		// The header has been written by the explicit scanStarted call above, so anything after
		// this is data.
		progressTxt.setText("Converting data");
	}  // end paramsLoaded()...

	/**
	 * Implement the SpectrumDataSourceListener interface.
	 * The percentage progress feedback function.
	 */
	public void newSpectrumData(SpectrumData d, int percentComplete)
	{
		// The bar keeps its default range of 0 to 100, so percentComplete maps directly onto it.
		// For example, 50 fills half the bar.
		progressBar.setValue(percentComplete);
	}  // end newSpectrumData()...

	/** Implement the SpectrumDataSourceListener interface. */
	public void scanWaiting(DataSource source, long countDown) { /* Not needed */; }

	/** Implement the SpectrumDataSourceListener interface. */
	public void scanStarted(DataSource source) { /* Not needed */; }

	/**
	 * Implement the SpectrumDataSourceListener interface.
	 * After the file has been finished being converted, set the progress box to detail
	 * that it has been finished and do any necessary cleanup.
	 */
	public void scanFinished(DataSource source)
	{
		progressTxt.setText("Conversion Complete!");

		// Only this frame is detached from the source; the CSV writer stays registered with it.
		source.removeSpectrumScanDataListener(this);

	}  // end scanFinished()...

	/** Implement the SpectrumDataSourceListener interface. */
	public void scanError(Exception e) { /* Not needed */; }

	/**
	 * Start the process of converting the file.
	 * @param sourceFile the File of the XML file that needs to be converted to CSV.
	 */
	private void convertFile(File sourceFile)
	{
		// Passing this as the handler is what makes paramsLoaded run on this frame.
		SpectrumScanDataFileReader reader = new SpectrumScanDataFileReader(	this,
																			sourceFile.getAbsolutePath());

		// This message stays visible until paramsLoaded replaces it.
		progressTxt.setText("Loading Parameters...");

		// Begin reading the XML file into the CSV file.
		reader.startReadingFile();

	}  // end convertFile()...

    /** Initialise the GUI components. */
    private void initComponents()
    {
		// The GBC used to layout the components in the GridBagLayout.
		GridBagConstraints gbc;

        // This is the first use of Icons, so it loads every icon in that class, not just this one.
        setIconImage(Icons.excelFrameIcon.getImage());

		buttonsPanel = new JPanel();
		convertBttn = new JButton();
		cancelBttn = new JButton();
		topPanel = new JPanel();
		jSeparator1 = new JSeparator();
		mainPanel = new JPanel(new GridBagLayout());
		sourceLbl = new JLabel("Source: ");			// Label for source txt field.

		gbc = new GridBagConstraints();
		gbc.insets = new Insets(4, 4, 4, 4);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		mainPanel.add(sourceLbl, gbc);

		// The 50 columns set the preferred width that pack() uses. The destination field has no
		// column count and takes its width from this grid column through its horizontal fill.
		sourceFiletxt = new JTextField(50);			// Text field to put the source filename.
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(4, 4, 4, 4);
		gbc.gridx = 1;
		gbc.gridy = 0;
		// Only the text-field column takes extra width. The labels and the Browse button keep
		// their preferred size.
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		mainPanel.add(sourceFiletxt, gbc);

		// Browse button for the source filename.
		browseButton = new JButton("Browse");
		browseButton.setActionCommand(CMD_BROWSE);
		browseButton.addActionListener(this);
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(4, 4, 4, 4);
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		mainPanel.add(browseButton, gbc);

		destLbl = new JLabel("Destination: ");		// Label for destination field.
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(4, 4, 4, 4);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.WEST;
		mainPanel.add(destLbl, gbc);

		destFiletxt = new JTextField();				// Text field for destination field.
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(4, 4, 4, 4);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		mainPanel.add(destFiletxt, gbc);

		// There is no browse button for the destination filename.

		progressTxt = new JLabel();					// Text box for showing current progress of the conversion.
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(4, 4, 4, 4);
		gbc.gridx = 0;
		gbc.gridy = 2;
		// Spanning three columns covers the label, field and Browse columns.
		gbc.gridwidth = 3;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		mainPanel.add(progressTxt, gbc);

		// The range is the default 0 to 100.
		progressBar = new JProgressBar(JProgressBar.HORIZONTAL);			// Progress bar for showing how much is done.
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(4, 4, 4, 4);
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = 3;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		mainPanel.add(progressBar, gbc);

		// init the button panel.
		buttonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		convertBttn.setText("Convert");
		convertBttn.setActionCommand(CMD_CONVERT);
		convertBttn.addActionListener(this);
		buttonsPanel.add(convertBttn);

		cancelBttn.setText("Cancel");
		cancelBttn.setActionCommand(CMD_CANCEL);
		cancelBttn.addActionListener(this);
		buttonsPanel.add(cancelBttn);

		getContentPane().add(buttonsPanel, BorderLayout.SOUTH);

		// Init the entire frame.
		mainPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

		topPanel.setLayout(new BorderLayout());
		topPanel.add(jSeparator1, BorderLayout.SOUTH);
		topPanel.add(mainPanel, BorderLayout.CENTER);

		getContentPane().add(topPanel, BorderLayout.CENTER);

		setTitle("Convert Data File");
		setResizable(false);
		// Closing the window behaves like Cancel: the frame is hidden and kept, not disposed.
		setDefaultCloseOperation(HIDE_ON_CLOSE);

		// pack() must come after every component is added, because it sizes the frame from their
		// preferred sizes. Since the frame is not resizable, that size is final.
		pack();

		// Center window within screen space.
		SwingUtils.centerOnScreen(this);

    }  // end initComponents()...

	// The GUI variables.
	private JPanel buttonsPanel;
	private JButton convertBttn;
	private JButton cancelBttn;
	private JPanel topPanel;
	private JSeparator jSeparator1;
	private JPanel mainPanel;
	private JTextField sourceFiletxt;
	private JLabel sourceLbl;
	private JButton browseButton;
	private JTextField destFiletxt;
	private JLabel destLbl;
	private JLabel progressTxt;
	private JProgressBar progressBar;

}  // end class FileConvertFrame()...
