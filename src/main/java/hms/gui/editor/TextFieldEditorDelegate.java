/*
 * Adapts a text field to the shared cell editor, showing a value's toString text and returning the
 * typed text as a String.
 */
package hms.gui.editor;

import javax.swing.JTextField;

class TextFieldEditorDelegate extends EditorDelegate {

    private final JTextField textField;
    TextFieldEditorDelegate(ComponentCellEditor editor, JTextField textField) {
        super(editor);
        this.textField = textField;
    }


    @Override
    public void setValue(Object value) {
        // Null shows as an empty field, so an empty cell reads back as an empty string rather than
        // null.
        textField.setText((value != null) ? value.toString() : "");
    }


    @Override
    public Object getValue() {
        return textField.getText();
    }



}
