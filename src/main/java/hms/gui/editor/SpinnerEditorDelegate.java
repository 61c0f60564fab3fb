/*
 * Adapts a spinner to the shared cell editor by reading and writing the value of its current model
 * directly.
 */
package hms.gui.editor;

import javax.swing.JSpinner;

class SpinnerEditorDelegate extends EditorDelegate {

    private final JSpinner spinner;

    SpinnerEditorDelegate(ComponentCellEditor editor, JSpinner spinner) {
        super(editor);
        this.spinner = spinner;
    }


    @Override
    public void setValue(Object value) {
        // With a SpinnerNumberModel, a null or non-Number value throws IllegalArgumentException,
        // which is why the editor converts wrapper values to Integer first.
        spinner.getModel().setValue(value);
    }


    @Override
    public Object getValue() {
        return spinner.getModel().getValue();
    }



}
