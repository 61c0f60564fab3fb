/*
 * Opens a dialog with a larger text area for editing a TrackedTextField. OK copies the area back
 * into the field; Cancel and closing discard the edit.
 */
package hms.gui;

import hms.gui.components.TrackedTextField;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Edits the text of a description field in a larger area. OK puts the text into the field.
 */
public class DescriptionDialog extends JDialog {
	private final TrackedTextField field;
	private final JTextArea area = new JTextArea(6, 40);

	/**
	 * @param name the name of the object described, shown in the title
	 */
	public DescriptionDialog(Frame owner, TrackedTextField field, String name, String title) {
		// Example: title "Description" and name "Subbasin-1" give "Description - Subbasin-1".
		super(owner, title + " - " + name);
		this.field = field;
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		// Button labels come from the look and feel's option pane texts.
		JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
		ok.addActionListener(e -> {
			field.setText(area.getText());
			dispose();
		});
		JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
		cancel.addActionListener(e -> dispose());
		JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);
		add(new JScrollPane(area));
		add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/** Fills the area from the field. */
	public void prepare() {
		// Must be called before display, or the area stays empty and the dialog unsized.
		area.setText(field.getText());
		pack();
		setLocationRelativeTo(getOwner());
	}

	/**
	 * The modality is set on every call, so the same dialog can be shown both ways.
	 */
	public void display(boolean modal) {
		setModal(modal);
		setVisible(true);
	}
}
