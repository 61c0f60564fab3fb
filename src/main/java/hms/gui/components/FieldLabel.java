/*
 * A JLabel for an edit field that can start disabled.
 */
package hms.gui.components;

import javax.swing.JLabel;

/**
 * The label of an edit field.
 */
public class FieldLabel extends JLabel {
	/**
	 * @param text the label text
	 * @param enabled whether the label starts enabled
	 */
	public FieldLabel(String text, boolean enabled) {
		super(text);
		setEnabled(enabled);
	}
}
