/*
 * Collects a name, longitude and latitude from the user and, on OK, builds a Location, registers
 * it through Location.addLocation and passes it to the scan wizard's conditions panel reached
 * through Main. OK, Cancel and the window close button all end in hide rather than dispose, and
 * both success and cancel clear the three fields first, so the same frame can be shown again
 * empty. Bad input keeps the frame open with the user's text intact and reports the problem in an
 * error dialog.
 */
package rfss.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import ol.swing.SwingUtils;

import rfss.Main;
import rfss.data.config.Location;

/**
 * Simple dialog which allows the user to add new location
 * coordinates to the list of those managed by the app.
 */
public class AddLocationFrame extends JFrame implements ActionListener, WindowListener{
    
    /**
     * Action commands set on the two buttons and compared in actionPerformed.
     */
    private static final String CMD_OK = "OK";
    private static final String CMD_CANCEL = "Cancel";
    
    /**
     * Used only on OK, to reach the scan wizard's conditions panel so a new location appears there
     * at once.
     */
    private Main main;
    
    /** Creates a new instance of AddLocationFrame */
    public AddLocationFrame(Main main) {
        this.main = main;
        initComponents();
        SwingUtils.centerOnScreen(this);
    }

    /**
     * Called when a button has been pressed.
     */
    public void actionPerformed(ActionEvent e) {
        // Any command other than OK, which here can only come from the Cancel button, is treated
        // as cancel.
        if(e.getActionCommand().equals(CMD_OK)){
            okayAction();
        }else{
            cancelAction();
        }
    }
    
    // ---------------------------------------------------------------
    // ---------- WindowListener implementation ----------------------
    // ---------------------------------------------------------------
    public void windowOpened(WindowEvent e) { }
    /**
     * Because the default close operation is DO_NOTHING_ON_CLOSE, this handler alone closes the
     * window; closing counts as cancel, so the fields are cleared and the frame is hidden.
     */
    public void windowClosing(WindowEvent e) {
        cancelAction();
    }
    public void windowClosed(WindowEvent e) { }
    public void windowIconified(WindowEvent e) { }
    public void windowDeiconified(WindowEvent e) { }
    public void windowActivated(WindowEvent e) { }
    public void windowDeactivated(WindowEvent e) { }
    // ---------------------------------------------------------------
    
    /**
     * Called when the cancel button has been pressed.
     */
    private void cancelAction(){
        reset();
        hide();
    }
    
    /**
     * Called when the okay button has been pressed. Checks to see
     * if all input provided by the user is valid.
     */
    private void okayAction(){
        // Both numbers are parsed as constructor arguments, so a bad number throws before
        // Location.addLocation is reached; the arguments go in the order name, longitude,
        // latitude.
        try{
            Location toAdd = new Location(nameTxt.getText(), 
                Double.parseDouble(longitudeTxt.getText()), Double.parseDouble(latitudeTxt.getText()));
            Location.addLocation(toAdd);
            main.getScanWizard().getScanConditionsPanel().addLocation(toAdd);
            reset();
            hide();
        }catch(Exception e){
            JOptionPane.showMessageDialog(this, "Could not add Location\n\t" + e.getMessage(), 
                "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Resets user input fields
     */
    private void reset(){
        // Clearing before hiding means a later show starts with empty fields.
        nameTxt.setText("");
        longitudeTxt.setText("");
        latitudeTxt.setText("");
    }
    
    // Begin user interface code -----------------------------------------
    private JPanel buttonsPanel;
    private JButton okayBttn;
    private JButton cancelBttn;
    private JPanel topPanel;
    private JSeparator jSeparator1;
    private JPanel mainPanel;
    private JLabel headingLbl;
    private JLabel bannerImage;
    private JLabel additionalCommentsLabel;
    private JLabel nameLbl;
    private JLabel longitudeLbl;
    private JLabel latitudeLbl;
    private JTextField nameTxt;
    private JTextField longitudeTxt;
    private JTextField latitudeTxt;
    
    private void initComponents(){
        buttonsPanel = new javax.swing.JPanel();
        okayBttn = new javax.swing.JButton();
        cancelBttn = new javax.swing.JButton();
        topPanel = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        mainPanel = new javax.swing.JPanel();
        headingLbl = new JLabel("Add Location...");
        headingLbl.setFont(new Font("Arial", Font.PLAIN, 18));
        additionalCommentsLabel = new JLabel();
        additionalCommentsLabel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Suggestions"));
        bannerImage = new JLabel(Icons.locationDialogBanner);
        
        // Place where user enters locatio data 
        nameLbl = new JLabel("Name");
        longitudeLbl = new JLabel("Longitude");
        latitudeLbl = new JLabel("Latitude");
        nameTxt = new JTextField();
        longitudeTxt = new JTextField();
        latitudeTxt = new JTextField();
        // -------------------------------------
        
        okayBttn.setText("OK");
        okayBttn.setActionCommand(CMD_OK);
        okayBttn.addActionListener(this);
        buttonsPanel.add(okayBttn);

        cancelBttn.setText("Cancel");
        cancelBttn.setActionCommand(CMD_CANCEL);
        cancelBttn.addActionListener(this);
        buttonsPanel.add(cancelBttn);

        // FlowLayout takes no constraints, so setting it after the buttons were added still lines
        // up OK then Cancel against the right edge.
        buttonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        
        // build contents panel -------------------------------------------
        JPanel contentPanel = new JPanel(new GridBagLayout());
        
        // Name Label
        GridBagConstraints gbc = new GridBagConstraints();
        // Rows 0 to 2 pair a left-anchored label in column 0 with a field in column 1; the fields
        // get weightx 1 and fill horizontally, so they take all extra width.
        gbc.gridx = 0; gbc.gridy = 0;
        gbc.insets = new Insets(0,4,0,4);
        gbc.anchor = GridBagConstraints.WEST;
        contentPanel.add(nameLbl, gbc);
        
        // Name Field
        gbc = new GridBagConstraints();
        gbc.gridx = 1; gbc.gridy = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        contentPanel.add(nameTxt, gbc);
        
        // Longitude label
        gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 1;
        gbc.insets = new Insets(0,4,0,4);
        gbc.anchor = GridBagConstraints.WEST;
        contentPanel.add(longitudeLbl, gbc);
        
        // Longitude Field
        gbc = new GridBagConstraints();
        gbc.gridx = 1; gbc.gridy = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        contentPanel.add(longitudeTxt, gbc);
        
        // Latitude label
        gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 2;
        gbc.insets = new Insets(0,4,0,4);
        gbc.anchor = GridBagConstraints.WEST;
        contentPanel.add(latitudeLbl, gbc);
        
        // Latitude Field
        gbc = new GridBagConstraints();
        gbc.gridx = 1; gbc.gridy = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        contentPanel.add(latitudeTxt, gbc);
        
        // Extra spacing label
        gbc = new GridBagConstraints();
        // This empty label spans both columns in row 3 with weighty 1, taking all spare vertical
        // space so the three input rows stay packed at the top of the panel.
        gbc.gridx = 0; gbc.gridy = 3;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1;
        gbc.weighty = 1;
        contentPanel.add(new JLabel(), gbc);
        // ----------------------------------------------------------------
        
        mainPanel.setLayout(new BorderLayout());
        // This fixed preferred size, together with setResizable(false) and pack, sets the dialog's
        // size.
        mainPanel.setPreferredSize(new Dimension(280, 180));
        mainPanel.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
        mainPanel.add(headingLbl, BorderLayout.NORTH);
        mainPanel.add(contentPanel, BorderLayout.CENTER);
        
        topPanel.setLayout(new BorderLayout());
        topPanel.add(jSeparator1, BorderLayout.SOUTH);
        topPanel.add(mainPanel, BorderLayout.CENTER);
        // The banner sits left of the heading and fields, and the separator runs beneath both,
        // just above the buttons.
        topPanel.add(bannerImage, BorderLayout.WEST);

        getContentPane().add(topPanel, BorderLayout.CENTER);
        getContentPane().add(buttonsPanel, BorderLayout.SOUTH);

        setTitle("Add Location");
        setResizable(false);
        // Closing is routed through windowClosing, registered below, so the close button behaves
        // exactly like Cancel.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        pack();
        setIconImage(Icons.locationFrameIcon.getImage());
        addWindowListener(this);
        SwingUtils.centerOnScreen(this);
    }
    
}
