/*
 * Shows the repository's paired data objects by name in a single-selection list on the left, and
 * an editor of the chosen one in a scroll pane in the centre. A selection change first closes the
 * open editor, applying its permitted changes, and then builds one for the new index. That index
 * must match the repository order the names were read in. Only one editor is open at a time, and
 * the editor field holds it.
 */
package hms.gui.explorer;

import hms.Permissions;
import hms.gui.paireddata.PairedDataEditor;
import hms.model.data.DataObject;
import hms.model.data.DataRepository;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * The main window's explorer: the repository's paired data in a list, and the editor of the one
 * selected. The editor is the view of a scroll pane inside a holder panel, so this panel is its
 * fourth parent, and it fills the view as its rows come and go.
 */
public class ExplorerPanel extends JPanel {
	private final DataRepository repository;
	private final Permissions permissions;
	private final JScrollPane scrollPane = new JScrollPane();
	private PairedDataEditor editor;

	public ExplorerPanel(DataRepository repository, Permissions permissions) {
		super(new BorderLayout());
		this.repository = repository;
		this.permissions = permissions;
		// The names are read once here, so objects added to the repository later do not appear in
		// the list.
		Vector<String> names = new Vector<String>();
		for (DataObject d : repository.getObjects()) {
			names.add(d.getName());
		}
		JList<String> list = new JList<String>(names);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(e -> {
			// Only the final event of a selection change opens an editor, not each intermediate
			// one while the selection is still adjusting.
			if (!e.getValueIsAdjusting()) {
				select(list.getSelectedIndex());
			}
		});
		add(new JScrollPane(list), BorderLayout.WEST);
		JPanel holder = new JPanel(new BorderLayout());
		holder.add(scrollPane);
		add(holder, BorderLayout.CENTER);
		// This runs last, once the listener and the scroll pane exist, so the first object's
		// editor opens at once; on an empty list JList ignores index 0 and no editor opens.
		list.setSelectedIndex(0);
	}

	/** Shows the editor of the object at the index, after closing the open one. */
	private void select(int index) {
		// Closing first writes the old object's pending edits before another editor replaces it; a
		// cleared selection (index -1) just leaves the view empty.
		closeEditor();
		if (index < 0) {
			return;
		}
		editor = new PairedDataEditor(repository.getObjects().get(index), repository);
		scrollPane.setViewportView(editor);
		// Refreshed only after it is in the viewport, so it shows the object's current values once
		// in place.
		editor.refresh();
	}

	/** Applies the open editor's changes, when there are any, and lets it go. */
	public void closeEditor() {
		// Returns early when nothing is open, so a second call does nothing.
		if (editor == null) {
			return;
		}
		if (editor.hasChanges(permissions)) {
			editor.apply();
		}
		// Cleanup runs whether or not there were changes; then the view is emptied and the field
		// cleared.
		editor.cleanup();
		scrollPane.setViewportView(null);
		editor = null;
	}
}
