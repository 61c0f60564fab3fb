/*
 * Tests ComponentCellEditor, which wraps one Swing component and edits table or tree cells through
 * it. The type of the cell value sets up the component: ComboBoxItem gives the list and selection,
 * SpinnerRangeValue the bounds, and CheckValue the check state. stopCellEditing and
 * cancelCellEditing notify listeners, and getCellEditorValue reads the result back from the
 * component. One shared one-cell table is the editing host for every test.
 */
package hms.gui.editor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

class ComponentCellEditorTest {

    /**
     * One cell is enough, since row and column 0 are passed to every call.
     */
    private final JTable table = new JTable(1, 1);

    // Records the events the editor sends to its listeners.
    private static List<String> listen(ComponentCellEditor editor) {
        List<String> events = new ArrayList<>();
        editor.addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent e) {
                events.add("stopped");
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
                events.add("canceled");
            }
        });
        return events;
    }

    @Test
    void comboCellTakesItsOwnListAndCommitsSelection() {
        JComboBox<Object> box = new JComboBox<>();
        ComponentCellEditor editor = new ComponentCellEditor(box);
        Vector<Object> items = new Vector<>(List.of("a", "b", "c"));
        // The box starts empty, so all three items must come from the ComboBoxItem, with b
        // selected.
        editor.getTableCellEditorComponent(table, new ComboBoxItem(items, "b"), true, 0, 0);
        assertEquals(3, box.getItemCount());
        assertEquals("c", box.getItemAt(2));
        assertEquals("b", box.getSelectedItem());

        List<String> events = listen(editor);
        box.setSelectedItem("c");
        // Events from the selection are discarded, so only those of stopCellEditing are checked.
        events.clear();
        assertTrue(editor.stopCellEditing());
        assertEquals(List.of("stopped"), events);
        // The value is the box's selection at the time stopCellEditing is called.
        assertEquals("c", editor.getCellEditorValue());

        // Once the box is editable, the text in its editor becomes the value, even though typed is
        // not one of the items.
        box.setEditable(true);
        box.getEditor().setItem("typed");
        assertTrue(editor.stopCellEditing());
        assertEquals("typed", editor.getCellEditorValue());
    }

    @Test
    void spinnerCellTakesBoundsFromValue() {
        JSpinner spinner = new JSpinner();
        ComponentCellEditor editor = new ComponentCellEditor(spinner);
        // Value 5 with bounds 2 to 9 installs a SpinnerNumberModel on the spinner.
        editor.getTableCellEditorComponent(table, new SpinnerRangeValue(5, 2, 9), true, 0, 0);
        SpinnerNumberModel model = (SpinnerNumberModel) spinner.getModel();
        assertEquals(2, model.getMinimum());
        assertEquals(9, model.getMaximum());
        assertEquals(5, editor.getCellEditorValue());

        // 12 is above the maximum 9, and SpinnerNumberModel rejects a value outside its bounds
        // with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () ->
                editor.getTableCellEditorComponent(table, new SpinnerRangeValue(12, 2, 9), true, 0, 0));
    }

    @Test
    void checkCellGivesBooleanAndCancels() {
        JCheckBox check = new JCheckBox();
        ComponentCellEditor editor = new ComponentCellEditor(check);
        // CheckValue(true) selects the box, and the value comes back as a Boolean.
        editor.getTableCellEditorComponent(table, new CheckValue(true), true, 0, 0);
        assertEquals(Boolean.TRUE, editor.getCellEditorValue());
        // For a tree, the node's user object false sets the check state, so the same editor serves
        // trees as well as tables.
        editor.getTreeCellEditorComponent(new JTree(), new DefaultMutableTreeNode(false), true, true, true, 0);
        assertFalse(check.isSelected());

        List<String> events = listen(editor);
        // Cancelling sends only canceled, never stopped.
        editor.cancelCellEditing();
        assertEquals(List.of("canceled"), events);
    }

    @Test
    void textCellStartsOnDoubleClickOnly() {
        ComponentCellEditor editor = new ComponentCellEditor(new JTextField());
        // A single press does not start editing a text cell; a double click does.
        assertFalse(editor.isCellEditable(click(1)));
        assertTrue(editor.isCellEditable(click(2)));
        // A typed Delete character does not start editing either.
        KeyEvent del = new KeyEvent(table, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED,
                (char) KeyEvent.VK_DELETE);
        assertFalse(editor.isCellEditable(del));
    }

    private MouseEvent click(int count) {
        // The seventh argument is the click count; the press lands at 1,1 on the table.
        return new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, count, false);
    }

    @Test
    void treeNodeNameIsEdited() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Basin");
        JTree tree = new JTree(root);
        JTextField field = new JTextField();
        ComponentCellEditor editor = new ComponentCellEditor(field);
        // The node's user object string fills the field.
        editor.getTreeCellEditorComponent(tree, root, true, true, true, 0);
        assertEquals("Basin", field.getText());

        field.setText("Watershed");
        // After the edit, the value is the field's current text, not the node's old name.
        assertTrue(editor.stopCellEditing());
        assertEquals("Watershed", editor.getCellEditorValue());
    }
}
