/*
 * Shows a fixed-size about window: the class path resource about.html is read line by line into a
 * read-only HTML pane beside a bordered image, with an OK button underneath that hides the frame.
 * All content is built once in initComponents during construction, so showing the frame again
 * later reuses the same text and layout without reading the resource again.
 */
package rfss.gui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.border.EtchedBorder;

/**
 * Simple dialog displaying software suite information
 */
public class AboutFrame extends JFrame implements ActionListener{

    private Logger logger = Logger.getLogger(getClass().getName());
    /**
     * Resolved through the class loader, so the name is looked up from the class path root rather
     * than relative to this package.
     */
    private static String ABOUT_MSG = "about.html";
    /**
     * Loaded once when the class is initialized and shared by every instance.
     */
    public static final ImageIcon aboutImage = new ImageIcon(AboutFrame.class.getClassLoader().getResource("rfss/gui/images/About.gif"));
    
    /** Creates a new instance of AboutFrame */
    public AboutFrame() {
        initComponents();
    }
    
    private JSeparator jSeparator1;
    private JLabel aboutImgLabel;
    private JButton okBttn;
    private JEditorPane aboutTxt;
    
    private void initComponents() {
        jSeparator1 = new JSeparator();
        aboutImgLabel = new JLabel();
        okBttn = new JButton();
        // Create the area displaying the about text
        aboutTxt = new JEditorPane();
        aboutTxt.setContentType("text/html");
        aboutTxt.setEditable(false);
        // Matching the button background makes the read-only pane blend into the frame instead of
        // looking like an input field.
        aboutTxt.setBackground(okBttn.getBackground());

        // Load the about text for this product from the class path
        try{
            InputStream stream = getClass().getClassLoader().getResourceAsStream(ABOUT_MSG);
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            StringBuffer buffer = new StringBuffer(1024);
            String line;
            try{
                // readLine strips line terminators, so each line gets "\n" added back; inside HTML
                // these only count as whitespace.
                while((line = reader.readLine()) != null){
                    buffer.append(line + "\n");
                }
            }finally{
                // Closing in finally releases the stream even when a read fails; the IOException
                // then reaches the outer catch, setText is skipped, the pane stays empty and the
                // frame still builds.
                reader.close();
            }
            aboutTxt.setText(buffer.toString());
        }catch(IOException e){
            logger.log(Level.WARNING, "Could not load licence agreement");
        }
        
        getContentPane().setLayout(new GridBagLayout());
        
        aboutImgLabel.setIcon(aboutImage);
        aboutImgLabel.setBorder(new EtchedBorder());
        // ========== aboutImgLabel ============
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // The image is anchored top-left in column 0 and spans four grid rows.
        gridBagConstraints.gridheight = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        getContentPane().add(aboutImgLabel, gridBagConstraints);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        // weighty 1 with fill BOTH gives the scroll pane all spare vertical space; its preferred
        // size of 400 by 292 largely sets the window size through pack, since the frame is not
        // resizable.
        gridBagConstraints.weighty = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(4,4,4,4);
        JScrollPane scrollPane = new JScrollPane(aboutTxt);
        scrollPane.setPreferredSize(new Dimension(400, 292));
        getContentPane().add(scrollPane, gridBagConstraints);
                
        // ========== separator ==========
         gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        getContentPane().add(jSeparator1, gridBagConstraints);
        
        // ========== okBttn ==========
        okBttn.setFont(new Font("Dialog", Font.PLAIN, 11));
        okBttn.setText("OK");
        okBttn.addActionListener(this); 
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(4,4,4,4);
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        getContentPane().add(okBttn, gridBagConstraints);
        setIconImage(Icons.mainFrameIcon.getImage());
        // If the rfss.version system property is unset, string concatenation makes the title end
        // in "null".
        setTitle("Spectrum Scanner " + System.getProperty("rfss.version"));
        setResizable(false);
        pack();
    }
    
    public void actionPerformed(ActionEvent e){
        // hide only makes the frame invisible and does not dispose it, so the same instance can be
        // shown again with its loaded text.
        hide();
    }
}
