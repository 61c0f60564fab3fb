/*
 * A String combo box that remembers a baseline value and reports whether the current selection
 * differs from it. Setting a model resets the baseline to that model's selection, and
 * setInitialValue replaces it.
 */
package hms.gui.components;

import java.util.Objects;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * A combo box that tells whether its selected item differs from its initial value, at first the
 * item selected when its model was set.
 */
public class TrackedComboBox extends JComboBox<String> {
	private Object initialValue;

	/** @param fieldType the FieldType code of the value, which is not kept */
	public TrackedComboBox(int fieldType) {
	}

	@Override
	public void setModel(ComboBoxModel<String> model) {
		super.setModel(model);
		// The baseline follows a new model, so replacing the choices alone does not count as a
		// change.
		initialValue = model.getSelectedItem();
	}

	public void setInitialValue(String value) {
		initialValue = value;
	}

	public boolean isModified() {
		// Objects.equals treats two nulls as equal, so an empty selection against a null baseline
		// is unmodified.
		return !Objects.equals(getSelectedItem(), initialValue);
	}
}
