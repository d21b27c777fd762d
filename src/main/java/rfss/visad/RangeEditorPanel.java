/*
 * A Swing panel of paired spinners lets the user narrow the signal-strength, frequency and
 * scan-number ranges a visualisation shows, and choose between two strength scales. The
 * constructor builds the widgets, creating the frequency and scan-number rows only for the plot
 * types that use them. setScanData must then be called to load bounds from the scan parameters and
 * attach the spinner listeners. Each spinner change bounds its partner by its own value and sends
 * the pair to the visualisation. Reset buttons reload the bounds from the stored parameters.
 */
package rfss.visad;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rfss.data.SpectrumData;
import rfss.data.SpectrumScanData;
import rfss.data.config.ScanParameters;

public class RangeEditorPanel extends JPanel implements ChangeListener, ActionListener
{
	private Logger logger=Logger.getLogger(this.getClass().getName());

	/**
	 * Receives every range and scale change; its runtime type decides which rows exist, and its
	 * plot-as-2^n flag sets the strength bounds in initialiseSStr.
	 */
	private AbstractVisualisation vis;
	/**
	 * Null until setScanData; initialiseFreq and initialiseScanN read the start and stop
	 * frequency, increment and number of scans from it.
	 */
	private ScanParameters params;

	JSpinner lowerSStr;
	JSpinner upperSStr;
	SpinnerNumberModel lowerSStrModel;
	SpinnerNumberModel upperSStrModel;
	JButton resetSStrBttn;

	/**
	 * Frequency fields stay null unless showFreqNWidgets was true when the panel was built.
	 */
	JSpinner lowerFreq;
	JSpinner upperFreq;
	SpinnerNumberModel lowerFreqModel;
	SpinnerNumberModel upperFreqModel;
	JButton resetFreqBttn;

	/**
	 * Scan-number fields stay null unless showScanNWidgets was true when the panel was built.
	 */
	JSpinner lowerScanN;
	JSpinner upperScanN;
	SpinnerNumberModel lowerScanNModel;
	SpinnerNumberModel upperScanNModel;
	JButton resetScanNBttn;

	/**
	 * Selecting plotAs2n means the linear 2^n scale; plotAsn means the logarithmic scale.
	 */
	JRadioButton plotAs2n;
	JRadioButton plotAsn;


	/**
	 * vis must be assigned before initComponents, which calls showFreqNWidgets and
	 * showScanNWidgets to decide which rows to build.
	 */
	public RangeEditorPanel(AbstractVisualisation vis)
	{
		this.vis = vis;
		initComponents();
	}

	/**
	 * Bounds are loaded before the listeners are added, so setting the initial values does not yet
	 * call stateChanged or push ranges to vis. The same tests as in initComponents guard each row,
	 * so null fields are never touched.
	 */
	public void setScanData(SpectrumScanData scanData)
	{
		logger.log(Level.INFO, "Setting SpectrumScanData obj");
		this.params = scanData.getParameters();
		initialiseSStr();
		lowerSStr.addChangeListener(this);
		upperSStr.addChangeListener(this);
		if(showFreqNWidgets())
		{
			initialiseFreq();
			lowerFreq.addChangeListener(this);
			upperFreq.addChangeListener(this);
		}
		if(showScanNWidgets())
		{
			initialiseScanN();
			lowerScanN.addChangeListener(this);
			upperScanN.addChangeListener(this);
		}
	}

	/**
	 * The source is matched by equals against each spinner and radio button. Spinners that were
	 * never built are null, and their branches never match. A radio button also fires for
	 * rollover and arming, so the scale is acted on only when the selection differs from the
	 * visualisation's.
	 */
	public void stateChanged(ChangeEvent e)
	{
		logger.log(Level.INFO, "Ranges changed");
		if(e.getSource().equals(lowerFreq) || e.getSource().equals(upperFreq))
		{
			// Each spinner's limit is set to its partner's current value so they cannot cross;
			// with the upper at 150.0 the lower can step no higher than 150.0.
			lowerFreqModel.setMaximum((Double)upperFreqModel.getValue());
			upperFreqModel.setMinimum((Double)lowerFreqModel.getValue());
			vis.setFrequencyRange((Double)lowerFreqModel.getValue(), (Double)upperFreqModel.getValue());
		}
		else if(e.getSource().equals(lowerScanN) || e.getSource().equals(upperScanN))
		{
			lowerScanNModel.setMaximum((Integer)upperScanNModel.getValue());
			upperScanNModel.setMinimum((Integer)lowerScanNModel.getValue());
			vis.setScanNumberRange((Integer)lowerScanNModel.getValue(), (Integer)upperScanNModel.getValue());
		}
		else if(e.getSource().equals(lowerSStr) || e.getSource().equals(upperSStr))
		{
			lowerSStrModel.setMaximum((Integer)upperSStrModel.getValue());
			upperSStrModel.setMinimum((Integer)lowerSStrModel.getValue());
			vis.setSStrNumberRange((Integer)lowerSStrModel.getValue(), (Integer)upperSStrModel.getValue());
		}
		else if((e.getSource().equals(plotAs2n) || e.getSource().equals(plotAsn))
				&& plotAs2n.isSelected() != vis.getPlotAs2n())
		{
			vis.setPlotAs2n(plotAs2n.isSelected());
			// Listeners are attached by now, so each bound or value that initialiseSStr changes
			// calls stateChanged again on the strength spinners, which re-clamps the pair and
			// resends it to vis.
			initialiseSStr();
		}
	}

	/**
	 * Reset buttons listen from construction, but the reload methods read params, which
	 * setScanData supplies.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource().equals(resetFreqBttn))
			initialiseFreq();
		else if(e.getSource().equals(resetScanNBttn))
			initialiseScanN();
		else if(e.getSource().equals(resetSStrBttn))
			initialiseSStr();
	}

	/**
	 * Both spinners span start to stop frequency and step by the increment. With start 100.0, stop
	 * 200.0 and increment 0.5, the row shows 100.0 to 200.0 and steps by 0.5. Values stay Double,
	 * as the casts in stateChanged require.
	 */
	private void initialiseFreq()
	{
		lowerFreqModel.setMinimum(new Double(params.getScan().getStartFrequency()));
		lowerFreqModel.setMaximum(new Double(params.getScan().getStopFrequency()));
		lowerFreqModel.setStepSize(new Double(params.getScan().getFrequencyIncrement()));
		lowerFreqModel.setValue(new Double(params.getScan().getStartFrequency()));

		upperFreqModel.setMinimum(new Double(params.getScan().getStartFrequency()));
		upperFreqModel.setMaximum(new Double(params.getScan().getStopFrequency()));
		upperFreqModel.setValue(new Double(params.getScan().getStopFrequency()));
		upperFreqModel.setStepSize(new Double(params.getScan().getFrequencyIncrement()));
	}

	/**
	 * Both spinners span 0 to the scan count inclusive in steps of 1. With 10 scans the row shows
	 * 0 to 10. Values stay Integer, as stateChanged casts them.
	 */
	private void initialiseScanN()
	{
		lowerScanNModel.setMinimum(new Integer(0));
		lowerScanNModel.setMaximum(new Integer(params.getScan().getNumberOfScans()));
		lowerScanNModel.setStepSize(new Integer(1));
		lowerScanNModel.setValue(new Integer(0));

		upperScanNModel.setMinimum(new Integer(0));
		upperScanNModel.setMaximum(new Integer(params.getScan().getNumberOfScans()));
		upperScanNModel.setValue(new Integer(params.getScan().getNumberOfScans()));
		upperScanNModel.setStepSize(new Integer(1));
	}

	private void initialiseSStr()
	{
		Integer max;
		Integer upperVal;
		// The scale is read from vis, not from the radio buttons. The logarithmic scale tops out
		// at MAX_SIGNAL_STRENGTH truncated to int, and the linear scale at 2 raised to it. If it
		// were 10, the ranges would be 0 to 10 and 0 to 1024. A power above Integer.MAX_VALUE
		// saturates at that value in the cast.
		if(vis.getPlotAs2n())
			max = upperVal = new Integer((int)Math.pow(2, SpectrumData.MAX_SIGNAL_STRENGTH));
		else
			max = upperVal = new Integer((int)SpectrumData.MAX_SIGNAL_STRENGTH);

		lowerSStrModel.setMinimum(new Integer(0));
		lowerSStrModel.setMaximum(max);
		lowerSStrModel.setStepSize(new Integer(1));
		lowerSStrModel.setValue(new Integer(0));

		upperSStrModel.setMinimum(new Integer(0));
		upperSStrModel.setMaximum(max);
		upperSStrModel.setValue(upperVal);
		upperSStrModel.setStepSize(new Integer(1));
	}

	/**
	 * vis is only assigned in the constructor, so this gives the same answer in initComponents and
	 * setScanData.
	 */
	private boolean showScanNWidgets()
	{
		return		this.vis instanceof VisadPlot3D ||
					this.vis instanceof VisadPlotScanNumVsFreq ||
					this.vis instanceof VisadPlotScanNumVsStrength;
	}

	/**
	 * Shares the 3D and scan-number-versus-frequency plots with showScanNWidgets, so those plots
	 * get both rows.
	 */
	private boolean showFreqNWidgets()
	{
		return		this.vis instanceof VisadPlot3D ||
					this.vis instanceof VisadPlotFreqVsStrength ||
					this.vis instanceof VisadPlotScanNumVsFreq;
	}

	private void makeBlackNWhite(JComponent comp)
	{
		comp.setBackground(Color.black);
		comp.setForeground(Color.white);
	}

	private void initComponents()
	{
		this.setLayout(new GridBagLayout());
		GridBagConstraints gbc;
		int row=0;

		// The no-argument models hold Integer 0 with step 1 and no bounds until initialiseSStr
		// runs.
		lowerSStrModel = new SpinnerNumberModel();
		upperSStrModel = new SpinnerNumberModel();
		lowerSStr = new JSpinner(lowerSStrModel);
		lowerSStr.setPreferredSize(new Dimension(80, lowerSStr.getPreferredSize().height));
		makeBlackNWhite(lowerSStr);
		// The editor's text field is a separate component, so it is coloured as well as the
		// spinner.
		makeBlackNWhite(((JSpinner.NumberEditor)lowerSStr.getEditor()).getTextField());
		upperSStr = new JSpinner(upperSStrModel);
		// Width is fixed at 80 pixels; the height comes from lowerSStr so both spinners match.
		upperSStr.setPreferredSize(new Dimension(80, lowerSStr.getPreferredSize().height));
		makeBlackNWhite(upperSStr);
		makeBlackNWhite(((JSpinner.NumberEditor)upperSStr.getEditor()).getTextField());
		// Each row puts its label in column 0, lower spinner in 1, " to " in 2, upper spinner in 3
		// and Reset in 4, then advances row.
		gbc = new GridBagConstraints();
		gbc.gridx=0;
		gbc.gridy=row;
		JLabel SStrLbl = new JLabel("Signal Strength");
		gbc.anchor = GridBagConstraints.WEST;
		makeBlackNWhite(SStrLbl);
		this.add(SStrLbl, gbc);
		gbc = new GridBagConstraints();
		gbc.gridx=1;
		gbc.gridy=row;
		this.add(lowerSStr, gbc);
		gbc = new GridBagConstraints();
		gbc.gridx=2;
		gbc.gridy=row;
		JLabel SStrToLbl = new JLabel(" to ");
		makeBlackNWhite(SStrToLbl);
		this.add(SStrToLbl, gbc);
		gbc = new GridBagConstraints();
		gbc.gridx=3;
		gbc.gridy=row;
		this.add(upperSStr, gbc);
		gbc = new GridBagConstraints();
		gbc.gridx=4;
		gbc.gridy=row;
		resetSStrBttn = new JButton("Reset");
		resetSStrBttn.addActionListener(this);
		makeBlackNWhite(resetSStrBttn);
		this.add(resetSStrBttn, gbc);
		row++;

		if(showFreqNWidgets())
		{
			// Double arguments make these models hold Double values. The bounds 0.0 to 1.0 hold
			// until setScanData calls initialiseFreq.
			lowerFreqModel = new SpinnerNumberModel(0.0, 0.0, 1.0, 0.1);
			upperFreqModel = new SpinnerNumberModel(0.0, 0.0, 1.0, 0.1);
			lowerFreq = new JSpinner(lowerFreqModel);
			lowerFreq.setPreferredSize(new Dimension(80, lowerFreq.getPreferredSize().height));
			makeBlackNWhite(lowerFreq);
			makeBlackNWhite(((JSpinner.NumberEditor)lowerFreq.getEditor()).getTextField());
			upperFreq = new JSpinner(upperFreqModel);
			upperFreq.setPreferredSize(new Dimension(80, lowerFreq.getPreferredSize().height));
			makeBlackNWhite(upperFreq);
			makeBlackNWhite(((JSpinner.NumberEditor)upperFreq.getEditor()).getTextField());
			gbc = new GridBagConstraints();
			gbc.gridx=0;
			gbc.gridy=row;
			gbc.anchor = GridBagConstraints.WEST;
			JLabel freqLbl = new JLabel("Frequency");
			makeBlackNWhite(freqLbl);
			this.add(freqLbl, gbc);
			gbc = new GridBagConstraints();
			gbc.gridx=1;
			gbc.gridy=row;
			this.add(lowerFreq, gbc);
			gbc = new GridBagConstraints();
			gbc.gridx=2;
			gbc.gridy=row;
			JLabel freqToLbl = new JLabel(" to ");
			makeBlackNWhite(freqToLbl);
			this.add(freqToLbl, gbc);
			gbc = new GridBagConstraints();
			gbc.gridx=3;
			gbc.gridy=row;
			this.add(upperFreq, gbc);
			gbc = new GridBagConstraints();
			gbc.gridx=4;
			gbc.gridy=row;
			resetFreqBttn = new JButton("Reset");
			resetFreqBttn.addActionListener(this);
			makeBlackNWhite(resetFreqBttn);
			this.add(resetFreqBttn, gbc);
			row++;
		}

		if(showScanNWidgets())
		{
			// Integer models, matching the Integer casts in stateChanged.
			lowerScanNModel = new SpinnerNumberModel();
			upperScanNModel = new SpinnerNumberModel();
			lowerScanN = new JSpinner(lowerScanNModel);
			lowerScanN.setPreferredSize(new Dimension(80, lowerScanN.getPreferredSize().height));
			makeBlackNWhite(lowerScanN);
			makeBlackNWhite(((JSpinner.NumberEditor)lowerScanN.getEditor()).getTextField());
			upperScanN = new JSpinner(upperScanNModel);
			upperScanN.setPreferredSize(new Dimension(80, lowerScanN.getPreferredSize().height));
			makeBlackNWhite(upperScanN);
			makeBlackNWhite(((JSpinner.NumberEditor)upperScanN.getEditor()).getTextField());
			gbc = new GridBagConstraints();
			gbc.gridx=0;
			gbc.gridy=row;
			gbc.anchor = GridBagConstraints.WEST;
			JLabel snLbl = new JLabel("Scan Number");
			makeBlackNWhite(snLbl);
			this.add(snLbl, gbc);
			gbc = new GridBagConstraints();
			gbc.gridx=1;
			gbc.gridy=row;
			this.add(lowerScanN, gbc);
			gbc = new GridBagConstraints();
			gbc.gridx=2;
			gbc.gridy=row;
			JLabel toLbl = new JLabel(" to ");
			makeBlackNWhite(toLbl);
			this.add(toLbl, gbc);
			gbc = new GridBagConstraints();
			gbc.gridx=3;
			gbc.gridy=row;
			this.add(upperScanN, gbc);
			gbc = new GridBagConstraints();
			gbc.gridx=4;
			gbc.gridy=row;
			resetScanNBttn = new JButton("Reset");
			resetScanNBttn.addActionListener(this);
			makeBlackNWhite(resetScanNBttn);
			this.add(resetScanNBttn, gbc);
			row++;
		}


		//spacer:
		gbc = new GridBagConstraints();
		gbc.gridx=0;
		gbc.gridwidth=5;
		// row++ places this line and then advances, so the lines below follow whichever optional
		// rows were built.
		gbc.gridy=row++;
		gbc.anchor = GridBagConstraints.WEST;
		this.add(new JLabel(" "), gbc);

		gbc = new GridBagConstraints();
		gbc.gridx=0;
		gbc.gridwidth=5;
		gbc.gridy=row++;
		gbc.anchor = GridBagConstraints.WEST;
		JLabel ssScaleLbl = new JLabel("Signal Strength Scale:");
		makeBlackNWhite(ssScaleLbl);
		this.add(ssScaleLbl, gbc);
		plotAs2n = new JRadioButton("Uncalibrated linear scale (arbitrary units)");
		makeBlackNWhite(plotAs2n);
		plotAsn = new JRadioButton("Uncalibrated logarithmic scale (Signal meter units)");
		// The logarithmic button starts selected, but the initial strength bounds come from
		// vis.getPlotAs2n(), not from this button.
		plotAsn.setSelected(true);
		makeBlackNWhite(plotAsn);
		// The group keeps exactly one button selected, so plotAs2n.isSelected() alone tells
		// stateChanged which scale is chosen.
		ButtonGroup bttnGroup = new ButtonGroup();
		bttnGroup.add(plotAs2n);
		bttnGroup.add(plotAsn);
		// The radio buttons listen through ChangeListener, so stateChanged also fires for arming
		// and rollover; it rebuilds the strength range only when the scale changes.
		plotAsn.addChangeListener(this);
		plotAs2n.addChangeListener(this);
		gbc = new GridBagConstraints();
		gbc.gridx=0;
		gbc.gridwidth=5;
		gbc.gridy=row++;
		gbc.anchor = GridBagConstraints.WEST;
		this.add(plotAs2n, gbc);
		gbc = new GridBagConstraints();
		gbc.gridx=0;
		gbc.gridwidth=5;
		gbc.gridy=row++;
		gbc.anchor = GridBagConstraints.WEST;
		this.add(plotAsn, gbc);

		//weighty filler:
		gbc = new GridBagConstraints();
		gbc.gridx=0;
		gbc.gridwidth=5;
		gbc.gridy=row;
		// With weight 1 on both axes this empty label takes all spare space, so the rows above
		// stay packed at the top-left and are not centred.
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx=1;
		gbc.weighty=1;
		this.add(new JLabel(""), gbc);

		// The panel's own background also turns black, filling the gaps between the cells.
		makeBlackNWhite(this);
		// A 3-pixel empty border keeps the widgets off the panel edges.
		this.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
	}
}
