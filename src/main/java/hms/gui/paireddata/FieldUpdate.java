/*
 * Holds an editor and a text; each subclass's run picks which of that editor's fields set fills.
 */
package hms.gui.paireddata;

import hms.gui.components.TrackedTextField;

/**
 * Puts a text into one of a paired data editor's fields, on the event dispatch thread.
 */
abstract class FieldUpdate implements Runnable {
	protected final PairedDataEditor panel;
	protected final String text;

	FieldUpdate(PairedDataEditor panel, String text) {
		this.panel = panel;
		this.text = text;
	}

	// the field shows the text, which then no longer counts as edited
	protected void set(TrackedTextField field) {
		field.setText(text);
		// The initial value is read back from the field, so it matches exactly what the field
		// holds and the field does not count as edited.
		field.setInitialValue(field.getText());
	}
}
