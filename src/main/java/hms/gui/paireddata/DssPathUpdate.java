/*
 * Works like the description update, but for the editor's DSS pathname field.
 */
package hms.gui.paireddata;

/**
 * Puts a text into a paired data editor's DSS path field.
 */
public class DssPathUpdate extends FieldUpdate {

	public DssPathUpdate(PairedDataEditor panel, String text) {
		super(panel, text);
	}

	@Override
	public void run() {
		set(panel.dssPathField);
	}
}
