/*
 * Adapts a combo box to the shared cell editor. It unwraps ComboBoxItem values to their chosen
 * entry and commits typed text before editing stops.
 */
package hms.gui.editor;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JComboBox;

class ComboBoxEditorDelegate extends EditorDelegate {

    private final JComboBox comboBox;

    ComboBoxEditorDelegate(ComponentCellEditor editor, JComboBox comboBox) {
        super(editor);
        this.comboBox = comboBox;
    }


    @Override
    public void setValue(Object value) {
        // A ComboBoxItem also carries the item list, which the editor installs as the model just
        // before this call, so only its selected entry is picked here.
        if(value instanceof ComboBoxItem){
            comboBox.setSelectedItem(((ComboBoxItem)value).getSelectedItem());
        }
        else{
            comboBox.setSelectedItem(value);
        }
    }


    @Override
    public Object getValue() {
        return comboBox.getSelectedItem();
    }

    @Override
    public boolean shouldSelect(EventObject anEvent) {
        if (anEvent instanceof MouseEvent) {
            MouseEvent e = (MouseEvent) anEvent;
            // A mouse drag does not select the cell, while clicks, key events and any other events
            // do.
            return e.getID() != MouseEvent.MOUSE_DRAGGED;
        }
        return true;
    }


    @Override
    public boolean stopEditing() {
        if (comboBox.isEditable()) {

            // Commit edited value.
            comboBox.actionPerformed(new ActionEvent(editor, 0, ""));
        }
        return super.stopEditing();
    }


}
