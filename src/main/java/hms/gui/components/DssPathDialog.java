/*
 * Lets the user pick a DSS pathname for a path field. setDSSFilename lists the file's catalog,
 * resolving relative names against setDirectory. A double click or OK copies the selection into
 * the field and closes the dialog. Whether closed by a button or by the window, the owning
 * DataEditorPanel gets childDialogClosed exactly once. setDirectory must be called before a
 * relative name is given, and setPathField before the user can choose.
 */
package hms.gui.components;

import hec.heclib.dss.HecTimePattern;
import hms.gui.paireddata.DataEditorPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Lists the pathnames a DSS file holds. Choosing one, by OK or a double click, puts it into the
 * path field. When the dialog closes it tells its owner once.
 */
public class DssPathDialog extends JDialog {
	private final DefaultListModel<String> paths = new DefaultListModel<String>();
	private final JList<String> list = new JList<String>(paths);
	private String directory;
	private TrackedTextField pathField;
	/**
	 * Cleared after the first notice, which keeps later close events from notifying again.
	 */
	private DataEditorPanel owner;

	/**
	 * @param parent the dialog belongs to its window
	 */
	public DssPathDialog(Component parent, String title, boolean modal) {
		// A plain component is replaced by its window ancestor, so the dialog has a window owner.
		super((parent instanceof Window) ? (Window) parent : SwingUtilities.getWindowAncestor(parent),
				title, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					choose();
				}
			}
		});
		JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
		ok.addActionListener(e -> choose());
		JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
		cancel.addActionListener(e -> close());
		JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);
		add(new JScrollPane(list));
		add(buttons, BorderLayout.SOUTH);
		setSize(450, 300);
		// Disposing fires windowClosed, which is why closing the window also tells the owner.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				tellOwner();
			}
		});
	}

	/** Sets the folder of a relative DSS file name. */
	public void setDirectory(String directory) {
		this.directory = directory;
	}

	/** Lists the pathnames of the file; an unreadable file lists none. */
	public void setDSSFilename(String name) {
		File file = new File(name);
		if (!file.isAbsolute()) {
			// With no directory set, the name resolves as given, against the working folder.
			file = new File(directory, name);
		}
		// Cleared first, so a file that cannot be read leaves the list empty rather than stale.
		paths.clear();
		try {
			for (String p : HecTimePattern.getCatalog(file.getPath())) {
				paths.addElement(p);
			}
		} catch (IOException e) {
		}
	}

	public void setPathField(TrackedTextField pathField) {
		this.pathField = pathField;
	}

	public void setOwner(DataEditorPanel owner) {
		this.owner = owner;
	}

	public void close() {
		dispose();
		tellOwner();
	}

	// puts the selected pathname, if any, into the field
	private void choose() {
		if (list.getSelectedValue() != null) {
			// Assumes setPathField was called; with no selection, the field is left unchanged.
			pathField.setText(list.getSelectedValue());
		}
		close();
	}

	// the window's closed event follows close(), so the owner is told only the first time
	private void tellOwner() {
		// Copying the owner and clearing the field before calling makes a re-entrant close a
		// no-op.
		if (owner != null) {
			DataEditorPanel o = owner;
			owner = null;
			o.childDialogClosed();
		}
	}
}
