/*
 * Works like the description update, but for the editor's DSS file field.
 */
package hms.gui.paireddata;

/**
 * Puts a text into a paired data editor's DSS file field.
 */
public class DssFileUpdate extends FieldUpdate {

	public DssFileUpdate(PairedDataEditor panel, String text) {
		super(panel, text);
	}

	@Override
	public void run() {
		set(panel.dssFileField);
	}
}
