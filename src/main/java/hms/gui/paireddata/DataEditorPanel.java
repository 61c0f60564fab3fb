package hms.gui.paireddata;

import hms.Permissions;

import javax.swing.JPanel;

/**
 * A panel that edits a data object: its fields reach the object on apply.
 */
public abstract class DataEditorPanel extends JPanel {
	/** Set by cleanup: the panel no longer edits an object. */
	protected boolean disposed;

	/** @return whether a field was edited and the permissions allow the edit */
	public abstract boolean hasChanges(Permissions permissions);

	/** Writes the fields to the object. @return whether the fields were written */
	public abstract boolean apply();

	/** Shows the object's current values. */
	public abstract void refresh();

	/** Releases the object and any open dialog. */
	public abstract void cleanup();

	/** Told by a dialog this panel opened that it has closed. */
	public abstract void childDialogClosed();
}
