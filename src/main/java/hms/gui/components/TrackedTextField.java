package hms.gui.components;

import javax.swing.JTextField;

/**
 * A text field that tells whether its text differs from its initial value, at first the text it
 * was made with.
 */
public class TrackedTextField extends JTextField {
	/** The FieldType code of the value the field holds. */
	protected final int fieldType;
	private String initialValue;

	public TrackedTextField(String text, int fieldType) {
		super(text);
		this.fieldType = fieldType;
		initialValue = text;
	}

	public void setInitialValue(String value) {
		initialValue = value;
	}

	public boolean isModified() {
		return !getText().equals(initialValue);
	}
}
