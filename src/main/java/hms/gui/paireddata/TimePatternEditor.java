/*
 * Extends the data listener for time patterns. Interval and duration changes make the editor
 * reread those values, and every other change goes through the base's mapping.
 */
package hms.gui.paireddata;

import hms.model.data.DataObject;
import hms.model.data.TimePattern;

/**
 * Keeps a paired data editor of a time pattern current, its interval and duration too.
 */
public class TimePatternEditor extends DataTableEditor {

	public TimePatternEditor(PairedDataEditor editor, DataEditorPanel panel, TimePattern data) {
		super(editor, panel, data);
	}

	@Override
	public void dataChanged(DataObject source, Change change) {
		// The check is repeated here because interval and duration changes return before the
		// base's check runs.
		if (panel.disposed) {
			return;
		}
		if (change == Change.INTERVAL) {
			editor.refreshInterval();
		} else if (change == Change.DURATION) {
			editor.refreshDuration();
		} else {
			super.dataChanged(source, change);
		}
	}
}
