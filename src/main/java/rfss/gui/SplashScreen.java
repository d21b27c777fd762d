/*
 * Puts the About image in a borderless window with a raised bevel, sized to the image and centred
 * on screen. Showing and closing it is left to the caller.
 */
package rfss.gui;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;

import ol.swing.SwingUtils;

/**
 * Window showing the About image while the program starts.
 */
public class SplashScreen extends JWindow
{
    public SplashScreen()
    {
        JLabel image = new JLabel(AboutFrame.aboutImage);
        image.setBorder(BorderFactory.createRaisedBevelBorder());
        getContentPane().add(image);
        pack();
        SwingUtils.centerOnScreen(this);
    }
}
