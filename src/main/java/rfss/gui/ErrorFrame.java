/*
 * Displays a failure raised during a scan: setError fills a heading and an HTML message from the
 * exception's type, message and cause, and records which action OK or closing the window should
 * take. A WiNRADiO exception makes that action cancel the scan through the wizard, an AR3000A
 * exception makes it only hide the frame so the scan can be retried, and the Cancel button always
 * cancels the scan. setError should run before the frame is shown so the text and the recorded
 * action match the current error.
 */
package rfss.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import ol.swing.SwingUtils;

import rfss.gui.wizard.SpectrumScanWizard;
import rfss.receiver.aor.ar3000a.AR3000AException;
import rfss.receiver.aor.ar3000a.AR3000ASquelchTooHighException;
import rfss.receiver.winradio.WR1550eException;

/**
 * Shows relevant information to the user when one of the integral parts of the scanning programme
 * fails to complete its action. Important errors include:
 * <ul>
 * <li>AR3000A failure</li>
 * <li>lost connection to device</li>
 * <li>WiNRADiO software already launched</li>
 * </ul>
 */
public class ErrorFrame extends JFrame implements ActionListener, WindowListener{
    
    private static final String CMD_CONTINUTE = "Retry";
    private static final String CMD_CANCEL_SCAN = "Cancel Scan";
    
    private SpectrumScanWizard wizard;
    /**
     * Starts as Retry and is reassigned only by setError; volatile makes a value written by
     * setError on one thread visible to the Swing event thread reading it in buttonPressed.
     */
    private volatile String exceptionSpecificCommand = CMD_CONTINUTE;
    
    /** Creates a new instance of ErrorFrame */
    public ErrorFrame(SpectrumScanWizard wizard) {
        this.wizard = wizard;
        initComponents();
        SwingUtils.centerOnScreen(this);
    }
    
    // -------------------------------------------------------
    // ------------- ActionListener implementation -----------
    // -------------------------------------------------------
    public void actionPerformed(ActionEvent e) {
        // The OK button has no action command of its own, so Swing uses its text "OK", which falls
        // into the else branch.
        if(e.getActionCommand().equals(CMD_CANCEL_SCAN)){
            // Cancel the ongoing scan
            wizard.cancelButtonActionPerformed();
        }else{
            // the OK button was pressed
            buttonPressed();
        }
    }
    
    // -------------------------------------------------------
    // ------------- WindowListener implementation -----------
    // -------------------------------------------------------
    public void windowOpened(WindowEvent e) { }
    /**
     * With DO_NOTHING_ON_CLOSE, closing the window takes the same path as OK, so after a WiNRADiO
     * error the close button also cancels the scan.
     */
    public void windowClosing(WindowEvent e) {
        buttonPressed();
    }
    public void windowClosed(WindowEvent e) { }
    public void windowIconified(WindowEvent e) { }
    public void windowDeiconified(WindowEvent e) { }
    public void windowActivated(WindowEvent e) { }
    public void windowDeactivated(WindowEvent e) { }
    // -------------------------------------------------------
    
    private void buttonPressed(){
        // The Cancel Scan branch only calls the wizard and does not hide this frame itself; the
        // other branches hide it without touching the scan.
        if(exceptionSpecificCommand.equals(CMD_CANCEL_SCAN)){
            // Cancel the ongoing scan
            wizard.cancelButtonActionPerformed();
        }else if(exceptionSpecificCommand.equals(CMD_CONTINUTE)){
            // the "Retry" command was issued by the user -> retry scan
            hide();
        }else{
            // Just close the error frame
            hide();
        }
    }
    
    public void setError(Throwable e){
        // Null clears both labels but leaves the recorded action as it was.
        if(e == null){
            errorLbl.setText("");
            messageLabel.setText("");
        }else{
            String additionalComments;
            // WR1550eException is tested first, and the squelch check is only reached for
            // exceptions that are also AR3000AException.
            if(e instanceof WR1550eException){
                // Error with WINRadio
                errorLbl.setText("WiNRADiO Error");
                exceptionSpecificCommand = CMD_CANCEL_SCAN;
                additionalComments = "<html>" +
                "- Check the WiNRADiO Control Panel settings<br>" +
                "- Serial cable is securely attaced<br>" +
                "- WiNRADiO software must not be running<br>" +
                "The scan cannot be resumed. Switch the WR1550e off and on again before attempting another scan.</html>";
            }else if(e instanceof AR3000AException){
                // Error caused by receiver
                errorLbl.setText("AR3000A Error");
                exceptionSpecificCommand = CMD_CONTINUTE;
                if(e instanceof AR3000ASquelchTooHighException){
                    // Bloked or squelch too high
                    additionalComments = "<html>Adjust the \"Squelch\" dial on the receiver " +
                    "until the scan continues.</html>";
                }else{  // general error connticting with receiver
                    additionalComments = "<html>" +
                    "- Check COM port and baud rate settings<br>" +
                    "- Ensure the \"Remote\" switch on the AR3000A is enabled<br>" +
                    "- Serial cable is securely attaced<br>" +
                    "</html>";
                }
            }else{ // Unidentified error causd by something else
                // An unidentified error leaves the recorded action unchanged, so after a WiNRADiO
                // error a later unknown error still makes OK cancel the scan.
                errorLbl.setText("Unknown error");
                additionalComments = "";
            }
            
            // The text is built as the exception message, then the cause message after a line
            // break, then the suggestions after another break; an unknown error with message
            // "boom" and cause message "io" shows "boom", a break, " io", a break and empty
            // suggestions.
            StringBuffer desc = new StringBuffer(100);
            desc.append("<html>");
            String msg = e.getMessage();
            if(msg != null) desc.append(msg);
            if(e.getCause() != null)desc.append("<br> " + e.getCause().getMessage());
            desc.append("<br>" +additionalComments);
            desc.append("</html>");

            messageLabel.setText(desc.toString());
        }
    }
    
    // --------------------- USER INTERFACE CODE ----------------------------
    private JPanel buttonsPanel;
    private JButton okayBttn;
    private JButton cancelBttn;
    private JPanel topPanel;
    private JSeparator jSeparator1;
    private JPanel mainPanel;
    private JLabel errorLbl;
    private JLabel bannerImage;
    private JLabel messageLabel;
    private JLabel additionalCommentsLabel;
    
    private void initComponents() {
        setIconImage(Icons.errorFrameIcon.getImage());
        buttonsPanel = new javax.swing.JPanel();
        okayBttn = new javax.swing.JButton();
        cancelBttn = new javax.swing.JButton();
        topPanel = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        mainPanel = new javax.swing.JPanel();
        errorLbl = new JLabel();
        errorLbl.setFont(new Font("Arial", Font.PLAIN, 18));
        messageLabel = new JLabel();
        additionalCommentsLabel = new JLabel();
        additionalCommentsLabel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Suggestions"));
        bannerImage = new JLabel();

        buttonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        okayBttn.setText("OK");
        okayBttn.addActionListener(this);
        buttonsPanel.add(okayBttn);

        cancelBttn.setText("Cancel");
        // Only the Cancel button gets an explicit command; actionPerformed matches it and cancels
        // the scan whatever action setError recorded.
        cancelBttn.setActionCommand(CMD_CANCEL_SCAN);
        cancelBttn.addActionListener(this);
        buttonsPanel.add(cancelBttn);

        getContentPane().add(buttonsPanel, BorderLayout.SOUTH);

        bannerImage.setIcon(Icons.errorDialogBanner);

        JPanel msgPanel = new JPanel(new BorderLayout());

        // Top alignment keeps short messages directly under the heading instead of centred in the
        // fixed 280 by 180 area.
        messageLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        msgPanel.add(messageLabel, BorderLayout.CENTER);
        
        mainPanel.setLayout(new BorderLayout());
        mainPanel.setPreferredSize(new Dimension(280, 180));
        mainPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        mainPanel.add(errorLbl, BorderLayout.NORTH);
        mainPanel.add(msgPanel, BorderLayout.CENTER);

        topPanel.setLayout(new BorderLayout());
        topPanel.add(jSeparator1, BorderLayout.SOUTH);
        topPanel.add(mainPanel, BorderLayout.CENTER);
        topPanel.add(bannerImage, BorderLayout.WEST);

        getContentPane().add(topPanel, BorderLayout.CENTER);
        setTitle("Error");
        addWindowListener(this);
        setResizable(false);
        // Close requests reach only windowClosing, registered above, so default handling never
        // closes or disposes this window.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        pack();
        SwingUtils.centerOnScreen(this);
    }
    
}
