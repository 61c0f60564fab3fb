/*
 * Adapts a check box to the shared cell editor, passing values in and out as the Boolean selection
 * state of its button model.
 */
package hms.gui.editor;

import javax.swing.JCheckBox;

class CheckBoxEditorDelegate extends EditorDelegate {

    private final JCheckBox checkBox;

    CheckBoxEditorDelegate(ComponentCellEditor editor, JCheckBox checkBox) {
        super(editor);
        this.checkBox = checkBox;
    }

    @Override
    public void setValue(Object value) {
        // Only a Boolean works here: any other type throws ClassCastException, and null throws
        // NullPointerException when it is unboxed.
        Boolean b = (Boolean) value;
        checkBox.getModel().setSelected(b.booleanValue());
    }


    @Override
    public Object getValue() {
        return new Boolean(checkBox.getModel().isSelected());
    }


}
