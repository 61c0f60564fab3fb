/*
 * An immutable boolean cell value; the table renders its toString, "true" or "false".
 */
package hms.gui.editor;

/**
 * A boolean cell value for a check box.
 */
public class CheckValue {
    private final boolean selected;

    public CheckValue(boolean selected) {
        this.selected = selected;
    }


    public boolean isSelected() {
        return selected;
    }


    @Override
    public String toString() {
        return Boolean.toString(selected);
    }
}
