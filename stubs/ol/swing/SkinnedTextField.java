/*
 * Stand-in for the ol.swing library's SkinnedTextField, which no registry serves: a read-only
 * display field of fixed size with narrow digits, as the scan wizard uses it for the current
 * frequency.
 */
package ol.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.geom.AffineTransform;

import javax.swing.JTextField;

public class SkinnedTextField extends JTextField {

	public SkinnedTextField(String text) {
		super(text);
		setEditable(false);
		setHorizontalAlignment(RIGHT);
		setBackground(Color.BLACK);
		setForeground(Color.GREEN);
	}

	/** The display's own look: the height of the font it is given, at 60% of its width. */
	public void setFont(Font font) {
		super.setFont(font == null ? null : font.deriveFont(AffineTransform.getScaleInstance(0.6, 1)));
	}

	/** A layout short of room keeps the whole display. */
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}
}
