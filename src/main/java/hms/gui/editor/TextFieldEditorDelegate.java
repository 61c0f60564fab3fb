package hms.gui.editor;

import javax.swing.JTextField;

class TextFieldEditorDelegate extends EditorDelegate {

    final ComponentCellEditor owner;

    private final JTextField textField;
    TextFieldEditorDelegate(ComponentCellEditor editor, JTextField textField2) {
        super(editor);
        owner = editor;
        textField = textField2;
    }


    @Override
    public void setValue(Object value) {
        // Null shows as empty text.
        textField.setText((value != null) ? value.toString() : "");
    }


    @Override
    public Object getValue() {
        // Always returns a String, whatever type the cell held.
        return textField.getText();
    }



}
