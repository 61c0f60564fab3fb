/*
 * Provides one table and tree cell editor built around a combo box, text field, spinner or check
 * box, with the constructor choosing the matching EditorDelegate. When Swing asks for the editor
 * component, the cell value is unwrapped from NumberValue, SpinnerRangeValue, CheckValue or
 * ComboBoxItem where needed, and the model is replaced first if the value carries one; then the
 * value goes to the delegate's setValue. Reading the value, stopping, cancelling and the
 * edit-start checks all forward to the same delegate. The component and delegate are fixed at
 * construction and reused for every cell.
 */
package hms.gui.editor;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.TreeCellEditor;

public class ComponentCellEditor extends AbstractCellEditor implements TableCellEditor, TreeCellEditor {
    protected JComponent component;

    protected EditorDelegate delegate;

    /**
     * Number of clicks to start editing: 1 for a combo box or spinner, 2 for a text field, 0 for a
     * check box.
     */
    protected int clickCountToStart = 1;


    public ComponentCellEditor(JComboBox cb) {
        component = cb;
        clickCountToStart = 1;
        // Tells the look and feel that this combo box serves as a table cell editor.
        cb.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
        delegate = new ComboBoxEditorDelegate(this, cb);
        // EditorDelegate is an ActionListener, so the delegate receives the combo box's action
        // events, which fire when the selection changes.
        cb.addActionListener(delegate);
    }


    public ComponentCellEditor(JTextField tf) {
        component = tf;
        clickCountToStart = 2;
        delegate = new TextFieldEditorDelegate(this, tf);
    }


    public ComponentCellEditor(JSpinner sp) {
        component = sp;
        clickCountToStart = 1;
        delegate = new SpinnerEditorDelegate(this, sp);
    }


    public ComponentCellEditor(JCheckBox cb) {
        component = cb;
        clickCountToStart = 0;
        delegate = new CheckBoxEditorDelegate(this, cb);
        cb.addActionListener(delegate);
    }


    public Component getComponent() {
        return component;
    }


    @Override
    public Object getCellEditorValue() {
        return delegate.getValue();
    }


    @Override
    public boolean isCellEditable(EventObject anEvent) {
        // A non-key event fails the cast and a null event fails the getKeyChar call; both
        // exceptions are swallowed so that the delegate decides.
        try {
            // don't start on DEL key
            if (((KeyEvent) anEvent).getKeyChar() == KeyEvent.VK_DELETE) return false;
        } catch (ClassCastException |NullPointerException e) {
            //intentionally left blank
        }
        return delegate.isCellEditable(anEvent);
    }


    @Override
    public boolean shouldSelectCell(EventObject anEvent) {
        return delegate.shouldSelect(anEvent);
    }


    @Override
    public boolean stopCellEditing() {
        return delegate.stopEditing();
    }


    @Override
    public void cancelCellEditing() {
        delegate.cancelEditing();
    }


    @Override
    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
        // Tree editing hands the delegate the node's display text, never the node itself; a check
        // box takes that text as a Boolean.
        String stringValue = tree.convertValueToText(value, isSelected, expanded, leaf, row, false);
        delegate.setValue(component instanceof JCheckBox ? Boolean.valueOf(stringValue) : stringValue);
        return component;
    }

    //  Implement the TableCellEditor Interface

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                                 int row, int column) {

        //  Set Spinner's model from the cell value

        if(component instanceof  JSpinner){

            // NumberValue and SpinnerRangeValue cells become an Integer for the spinner model,
            // while any other value passes through unchanged.
            if(value instanceof NumberValue){

                value = new Integer(((NumberValue)value).getValue());

            }
            else if (value instanceof SpinnerRangeValue){

                SpinnerRangeValue  srv = (SpinnerRangeValue)value;

                // The model is replaced per cell: value 5 with range 0 to 10 gives a model
                // stepping by 1 within 0..10. A later NumberValue cell keeps that last range, and
                // a value outside its range makes SpinnerNumberModel throw
                // IllegalArgumentException.
                value = new Integer(srv.getValue());

                ((JSpinner)component).setModel(
                  new SpinnerNumberModel(srv.getValue(),
                                         srv.getMinimum(),
                                         srv.getMaximum(),
                                         1)
               );
            }
        }


        //  Set checkbox selected state from the cell value

        else if(component instanceof JCheckBox){

            if(value instanceof CheckValue){
                value = new Boolean(((CheckValue)value).isSelected());
            }
        }

        //   Set comboBox's model from the cell value

        else if(component instanceof JComboBox){

            if (value instanceof ComboBoxItem){

                Vector comboBoxItems = ((ComboBoxItem)value).getItems();

                // Each ComboBoxItem cell gets a new model built from its own item list, so the
                // choices can differ from row to row.
                DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel(comboBoxItems);

                ((JComboBox)component).setModel(comboBoxModel);

            }

        }

        //   Let the component refresh itself

        if(component instanceof Refreshable){

            ((Refreshable)component).refresh();

        }



        // isSelected is not used, so the editor always takes the table's own colours rather than
        // the selection colours.
        component.setBackground(table.getBackground());

        component.setForeground(table.getForeground());

        // This runs last so that the value lands in any model installed above.
        delegate.setValue(value);

        return component;
    }


}
