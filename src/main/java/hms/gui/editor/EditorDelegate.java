/*
 * Base for the per-component logic of a ComponentCellEditor. Subclasses convert values to and from
 * their component. This class decides when a mouse event starts editing, and it broadcasts stop
 * and cancel events to the editor's listeners. It is also an ActionListener: an action from the
 * component calls the editor's stopCellEditing.
 */
package hms.gui.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * Converts values for one editor component and handles the editing events of a
 * ComponentCellEditor.
 */
public abstract class EditorDelegate implements ActionListener {
    protected final ComponentCellEditor editor;

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    EditorDelegate(ComponentCellEditor editor) {
        this.editor = editor;
    }


    public abstract void setValue(Object value);


    public abstract Object getValue();


    public boolean isCellEditable(EventObject anEvent) {
        // Mouse clicks start editing only after the editor's click count; other events always do.
        if (anEvent instanceof MouseEvent) {
            // Example: with a click count of 2, a single click does not start editing.
            return ((MouseEvent) anEvent).getClickCount() >= editor.clickCountToStart;
        }
        return true;
    }


    public boolean shouldSelect(EventObject anEvent) {
        return true;
    }


    /**
     * Always returns true, so editing is never refused; each listener gets a ChangeEvent whose
     * source is the editor.
     */
    public boolean stopEditing() {
        ChangeEvent e = new ChangeEvent(editor);
        for (CellEditorListener l : editor.getCellEditorListeners()) {
            l.editingStopped(e);
        }
        return true;
    }


    /**
     * Listeners are told in the editor's listener order, each with a fresh ChangeEvent from the
     * editor.
     */
    public void cancelEditing() {
        ChangeEvent e = new ChangeEvent(editor);
        for (CellEditorListener l : editor.getCellEditorListeners()) {
            l.editingCanceled(e);
        }
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        // An action in the component (a selection, a click) ends editing.
        editor.stopCellEditing();
    }
}
