/*
 * A Runnable that shows its text on the editor's name label; unlike the field updates, it sets no
 * initial value.
 */
package hms.gui.paireddata;

/**
 * Puts a text into a paired data editor's name label.
 */
public class NameUpdate extends FieldUpdate {

	public NameUpdate(PairedDataEditor panel, String text) {
		super(panel, text);
	}

	@Override
	public void run() {
		panel.nameLabel.setText(text);
	}
}
