/*
 * A Runnable that writes its text into the editor's description field and makes that text the
 * field's unedited value.
 */
package hms.gui.paireddata;

/**
 * Puts a text into a paired data editor's description field.
 */
public class DescriptionUpdate extends FieldUpdate {

	public DescriptionUpdate(PairedDataEditor panel, String text) {
		super(panel, text);
	}

	@Override
	public void run() {
		set(panel.descriptionField);
	}
}
