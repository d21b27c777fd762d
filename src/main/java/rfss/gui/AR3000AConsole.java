package rfss.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;

import rfss.receiver.aor.ar3000a.AR3000A;
import rfss.receiver.aor.ar3000a.AR3000ACommandNotExecutedException;
import rfss.receiver.aor.ar3000a.SerialConnectionEvent;
import rfss.receiver.aor.ar3000a.SerialConnectionEventListener;

/**
 * A user interface which allows a low level user to directly 
 * manipulate the settings on the receiver by issuing commands
 * over the serial port connection.
 */
public class AR3000AConsole extends JFrame implements SerialConnectionEventListener, KeyListener, WindowListener{

    
    private Logger logger = Logger.getLogger(getClass().getName());
    
    private static final Color conBackG = new Color(206, 255, 99);
    private static final Color conForeG = new Color(49, 154, 0);
    
    /** Creates a new instance of AR3000AConsole */
    public AR3000AConsole() {
        // The receiver singleton may be null when no receiver is connected; the console then opens
        // but never shows traffic.
        if(AR3000A.getInstance() != null){
            // listen to datatransmissions
            AR3000A.getInstance().addSerialConnectionEventListener(this);
        }
        initComponents();
        setTitle("AR3000A Console");
        setIconImage(Icons.consoleFrameIcon.getImage());
        pack();
    }
    
    private JTextArea console;
    private JTextField typingArea;
    
    private void initComponents(){
        JPanel pane = new JPanel();
        pane.setPreferredSize(new Dimension(300,300));
        pane.setLayout(new BorderLayout());
        console = new JTextArea();
        console.setEditable(false);
        console.setBackground(conBackG);
        console.setForeground(conForeG);
        JScrollPane textScrollPane = new JScrollPane(console);
        typingArea = new JTextField();
        typingArea.setBackground(conForeG);
        typingArea.setForeground(conBackG);
        typingArea.addKeyListener(this);
        typingArea.setBorder(BorderFactory.createLoweredBevelBorder());
        pane.add(textScrollPane, BorderLayout.CENTER);
        pane.add(typingArea, BorderLayout.SOUTH);
        getContentPane().add(pane);
        addWindowListener(this);
        // The close button does nothing by itself; windowClosing stops listening and disposes.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    }
    
    
    /**
     * Called when data is transmitted successfully to or from the receiver.
     * This method updates the console with the transmitted data.
     */
    public void serialConnectionEventPerformed(SerialConnectionEvent e){
        // Event types are compared by reference, so this only matches when the event holds the
        // SerialConnectionEvent constant itself; an equal but separately built string falls
        // through both branches.
        if(e.getEventType() == SerialConnectionEvent.DATA_SENT){
            // Transmission from user
            String toAppend = e.getData();
            // Only the first newline is dropped, so data holding several newlines still shows the
            // later ones.
            toAppend = toAppend.replaceFirst("\n", "");
            // The first carriage return is shown as the marker "cr-sent" so sent commands stand
            // apart from received text; any later carriage returns are left as they are.
            toAppend = toAppend.replaceFirst("\r", "cr-sent");
            console.append(toAppend);
        }else if(e.getEventType() == SerialConnectionEvent.DATA_RECEIVED){
            // Tranmission from receiver
            String toAppend = e.getData();
            toAppend = toAppend.replaceFirst("\n", "");
            console.append(toAppend);
        }
        // Once the console passes 1000 characters, the oldest text is trimmed back to 1000.
        if(console.getDocument().getLength() > 1000){
            // Truncate the console document
            try{
                // Removing from offset 0 drops the oldest text first; the document is known to be
                // longer than 1000 here, so this range is always valid.
                console.getDocument().remove(0, console.getDocument().getLength() - 1000);
            }catch(BadLocationException ex){
                ex.printStackTrace();
            }
        }
    }
    
    // ------------------------------------------------------
    // -------------- KeyListener implementation ------------
    // ------------------------------------------------------
    public void keyPressed(KeyEvent e) {  }
    
    /**
     * When the return key is pressed then the current text in 
     * the text field is sent as a command to the receiver.
     */
    public void keyReleased(KeyEvent e) {
        // If the character is a carriage return then dispatch the
        // current text in the field to the receiver as a command.
        if(e.getKeyCode() == KeyEvent.VK_ENTER){
            try{
                // The whole field is sent as it is and is not cleared afterwards, so pressing
                // Enter again resends the same command. Nothing is sent while no receiver
                // instance exists, as the constructor guards.
                if(AR3000A.getInstance() != null)
                    AR3000A.getInstance().sendCommand(typingArea.getText());
            }catch(AR3000ACommandNotExecutedException ex){
                // A failed command is only logged, and the user sees no message in the console.
                logger.log(Level.WARNING, "CommandNotSentException");
            }
        }
    }
    
    public void keyTyped(KeyEvent e) {}
    
    // ------------------------------------------------------
    // -------------- WindowListener implementation ---------
    // ------------------------------------------------------
    public void windowOpened(WindowEvent e) { }
    
    /**
     * Called when the user presses the close button on the window bar.
     */
    public void windowClosing(WindowEvent e) {
        if(AR3000A.getInstance() != null){
            AR3000A.getInstance().removeSerialConnectionEventListener(this);
        }
        dispose();
    }
    
    public void windowClosed(WindowEvent e) {        
    }
    
    public void windowIconified(WindowEvent e) {}
    
    public void windowDeiconified(WindowEvent e) {}
    
    public void windowActivated(WindowEvent e) {}
    
    public void windowDeactivated(WindowEvent e) {}
    
    
}
