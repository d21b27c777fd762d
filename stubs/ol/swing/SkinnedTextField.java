/*
 * Stand-in for the ol.swing library's SkinnedTextField, which no registry serves: a read-only
 * display field of fixed size, as the scan wizard uses it for the current frequency.
 */
package ol.swing;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JTextField;

public class SkinnedTextField extends JTextField {

	public SkinnedTextField(String text) {
		super(text);
		setEditable(false);
		setHorizontalAlignment(RIGHT);
		setBackground(Color.BLACK);
		setForeground(Color.GREEN);
	}

	/** A layout short of room keeps the whole display. */
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}
}
