/*
 * An immutable pair of a choice list and the chosen entry, so each cell can hold its own list.
 */
package hms.gui.editor;

import java.util.Vector;

/**
 * A combo box cell value: its own list of choices and the chosen one.
 */
public class ComboBoxItem {
    private final Vector items;

    private final Object selectedItem;

    public ComboBoxItem(Vector items, Object selectedItem) {
        // The vector is kept as given, not copied, so later changes to it show in this item.
        this.items = items;
        this.selectedItem = selectedItem;
    }


    public Vector getItems() {
        return items;
    }


    public Object getSelectedItem() {
        return selectedItem;
    }


    @Override
    public String toString() {
        // The renderer shows the chosen entry.
        return String.valueOf(selectedItem);
    }
}
