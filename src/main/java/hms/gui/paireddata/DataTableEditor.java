/*
 * Listens to one data object for an editor and forwards each change to the matching update of that
 * editor. Name and description pass their new text, while units, DSS file and DSS path make the
 * editor reread them. It registers itself on construction, and detach must be called to stop it.
 */
package hms.gui.paireddata;

import hms.model.data.AnnualPattern;
import hms.model.data.DataObject;
import hms.model.data.DataObjectListener;
import hms.model.data.PairedDataTable;

/**
 * Keeps a paired data editor current: shows a change the object makes to its name, description,
 * units, DSS file or pathname.
 */
public class DataTableEditor implements DataObjectListener {
	protected final PairedDataEditor editor;
	/** The panel of the editor; once disposed it takes no changes. */
	protected final DataEditorPanel panel;
	protected final DataObject data;

	public DataTableEditor(PairedDataEditor editor, DataEditorPanel panel, AnnualPattern data) {
		// The cast picks the package-private DataObject constructor; without it this call would
		// name this same constructor.
		this(editor, panel, (DataObject) data);
	}

	public DataTableEditor(PairedDataEditor editor, DataEditorPanel panel, PairedDataTable data) {
		this(editor, panel, (DataObject) data);
	}

	DataTableEditor(PairedDataEditor editor, DataEditorPanel panel, DataObject data) {
		this.editor = editor;
		this.panel = panel;
		this.data = data;
		data.addListener(this);
	}

	@Override
	public void dataChanged(DataObject source, Change change) {
		// Once the panel is cleaned up, events that still arrive before detach are dropped.
		if (panel.disposed) {
			return;
		}
		switch (change) {
		case NAME:
			editor.updateName(source.getName());
			break;
		case DESCRIPTION:
			editor.updateDescription(source.getDescription());
			break;
		case UNITS:
			editor.refreshUnits();
			break;
		case DSS_FILE:
			editor.updateDssFile();
			break;
		case DSS_PATH:
			editor.updateDssPath();
			break;
		// EXTERNAL, INTERVAL, DURATION and VALUES are ignored here.
		default:
		}
	}

	@Override
	public void detach() {
		data.removeListener(this);
	}
}
