/*
 * Shows a table and a tree side by side, and every editable cell in both goes through a
 * ComponentCellEditor. Each table column gets its own editor component, chosen to match that
 * column's cell value type. The table model stores wrapped values such as ComboBoxItem,
 * SpinnerRangeValue and CheckValue, and re-wraps each edited value so the cell keeps its choices
 * or bounds. The tree uses the same editor class, wrapped in a DefaultTreeCellEditor that renames
 * nodes. All components are built on the event thread.
 */
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

import hms.gui.editor.CheckValue;
import hms.gui.editor.ComboBoxItem;
import hms.gui.editor.ComponentCellEditor;
import hms.gui.editor.SpinnerRangeValue;

/** A table and a tree whose cells are edited through ComponentCellEditor. */
public class CellEditorExample {

    /**
     * Fixed two-row table; every cell is editable, and edits replace entries in the rows array in
     * place.
     */
    static class Model extends AbstractTableModel {
        private final String[] names = {"Method", "Steps", "Active", "Name"};
        /**
         * Each row keeps its own combo choices and spinner bounds, so row 1 ranges over 1–10 and
         * row 2 over 0–100.
         */
        private final Object[][] rows = {
            {new ComboBoxItem(new Vector<>(List.of("SCS", "Green Ampt", "Deficit")), "SCS"),
                new SpinnerRangeValue(3, 1, 10), new CheckValue(true), "Subbasin-1"},
            {new ComboBoxItem(new Vector<>(List.of("Clark", "Snyder")), "Snyder"),
                new SpinnerRangeValue(50, 0, 100), new CheckValue(false), "Subbasin-2"},
        };

        public int getRowCount() { return rows.length; }
        public int getColumnCount() { return names.length; }
        public String getColumnName(int c) { return names[c]; }
        public Object getValueAt(int r, int c) { return rows[r][c]; }
        public boolean isCellEditable(int r, int c) { return true; }

        /**
         * The casts assume the spinner editor returns an Integer and the check box a Boolean; any
         * other type throws ClassCastException. The plain Name column falls through and stores the
         * value as given.
         */
        public void setValueAt(Object value, int r, int c) {
            // Wrap the editor's value again so the cell keeps its list or bounds.
            Object old = rows[r][c];
            if (old instanceof ComboBoxItem) {
                value = new ComboBoxItem(((ComboBoxItem) old).getItems(), value);
            } else if (old instanceof SpinnerRangeValue) {
                SpinnerRangeValue s = (SpinnerRangeValue) old;
                // Example: setting 7 in row 1, column 1 stores SpinnerRangeValue(7, 1, 10),
                // keeping the old bounds.
                value = new SpinnerRangeValue((Integer) value, s.getMinimum(), s.getMaximum());
            } else if (old instanceof CheckValue) {
                value = new CheckValue((Boolean) value);
            }
            rows[r][c] = value;
            // Notifies the table so it repaints the single changed cell.
            fireTableCellUpdated(r, c);
        }
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> {
            JTable table = new JTable(new Model());
            table.setRowHeight(24);
            // One editor per column, each built around the component that suits that column's
            // value type.
            table.getColumnModel().getColumn(0).setCellEditor(new ComponentCellEditor(new JComboBox<>()));
            table.getColumnModel().getColumn(1).setCellEditor(new ComponentCellEditor(new JSpinner()));
            table.getColumnModel().getColumn(2).setCellEditor(new ComponentCellEditor(new JCheckBox()));
            table.getColumnModel().getColumn(3).setCellEditor(new ComponentCellEditor(new JTextField()));

            DefaultMutableTreeNode root = new DefaultMutableTreeNode("Basin Model");
            root.add(new DefaultMutableTreeNode("Subbasin-1"));
            root.add(new DefaultMutableTreeNode("Reach-1"));
            JTree tree = new JTree(root);
            tree.setEditable(true);
            // The text field has no Enter action here; leaving the field commits the name.
            tree.setInvokesStopCellEditing(true);
            DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer) tree.getCellRenderer();
            // The renderer passed here is the tree's own, so the editing cell keeps the node icon.
            tree.setCellEditor(new DefaultTreeCellEditor(tree, renderer,
                    new ComponentCellEditor(new JTextField())));

            JFrame frame = new JFrame("Cell editor example");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                    new JScrollPane(tree), new JScrollPane(table)));
            frame.setSize(700, 250);
            frame.setVisible(true);
        });
    }
}
