/*
 * A text field that remembers a baseline text and reports whether the current text differs from
 * it. The comparison is exact, so case and spacing count.
 */
package hms.gui.components;

import javax.swing.JTextField;

/**
 * A text field that tells whether its text differs from its initial value, at first the text it
 * was made with.
 */
public class TrackedTextField extends JTextField {
	private String initialValue;

	/** @param fieldType the FieldType code of the value, which is not kept */
	public TrackedTextField(String text, int fieldType) {
		super(text);
		initialValue = text;
	}

	public void setInitialValue(String value) {
		initialValue = value;
	}

	public boolean isModified() {
		// A null baseline always counts as modified, since the text is compared with equals.
		return !getText().equals(initialValue);
	}
}
