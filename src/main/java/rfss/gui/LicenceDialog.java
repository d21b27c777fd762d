/*
 * Builds a non-resizable licence dialog with the About image on the left, the licence page in a
 * scroll pane in the centre and an OK button at the bottom right. The dialog object listens to its
 * own button, and pressing OK hides the dialog.
 */
package rfss.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

/**
 * Dialog showing the licence agreement (licence.html on the class path) beside the About image.
 */
public class LicenceDialog extends JDialog implements ActionListener
{
    private Logger logger = Logger.getLogger(getClass().getName());
    private static final String LICENCE_MSG = "licence.html";

    public LicenceDialog(Frame owner)
    {
        super(owner, "Licence Agreement");
        JEditorPane licenceTxt = new JEditorPane();
        licenceTxt.setEditable(false);
        try
        {
            // The page is found through the class loader, so the name is taken from the class path
            // root. If loading fails, only a warning is logged and the pane stays empty.
            licenceTxt.setPage(getClass().getClassLoader().getResource(LICENCE_MSG));
        }
        catch (IOException e)
        {
            logger.log(Level.WARNING, "Could not load licence agreement", e);
        }
        JScrollPane scrollPane = new JScrollPane(licenceTxt);
        // The scroll pane's fixed preferred size, together with the image, sets the dialog size
        // that pack computes.
        scrollPane.setPreferredSize(new Dimension(400, 292));

        JLabel imageLabel = new JLabel(AboutFrame.aboutImage);
        imageLabel.setBorder(new EtchedBorder());

        JButton okBttn = new JButton("OK");
        okBttn.addActionListener(this);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okBttn);

        getContentPane().add(imageLabel, BorderLayout.WEST);
        getContentPane().add(scrollPane, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        setResizable(false);
        // This runs after every part is added, so the sizes are taken from the finished layout.
        pack();
    }

    public void actionPerformed(ActionEvent e)
    {
        // The dialog is hidden rather than disposed, so the same object can be shown again.
        hide();
    }
}
