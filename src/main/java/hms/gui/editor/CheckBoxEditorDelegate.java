package hms.gui.editor;

import javax.swing.JCheckBox;

class CheckBoxEditorDelegate extends EditorDelegate {
    final ComponentCellEditor owner;

    private final JCheckBox checkBox;

    CheckBoxEditorDelegate(ComponentCellEditor editor, JCheckBox checkBox2) {
        super(editor);
        owner = editor;
        checkBox = checkBox2;
    }

    @Override
    public void setValue(Object value) {
        // The value must be a Boolean. Null throws NullPointerException; any other type throws
        // ClassCastException.
        Boolean b = (Boolean) value;
        checkBox.getModel().setSelected(b.booleanValue());
    }


    @Override
    public Object getValue() {
        return new Boolean(checkBox.getModel().isSelected());
    }


}
