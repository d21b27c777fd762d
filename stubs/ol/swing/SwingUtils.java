/*
 * Stand-in for the ol.swing library's SwingUtils, which no registry serves: only the member the
 * Spectrum Scanner calls.
 */
package ol.swing;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

public class SwingUtils {

	/** Moves the window so that it sits in the middle of the screen. */
	public static void centerOnScreen(Window window) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = window.getSize();
		window.setLocation(Math.max(0, (screen.width - size.width) / 2),
				Math.max(0, (screen.height - size.height) / 2));
	}
}
