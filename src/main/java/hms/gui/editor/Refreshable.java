/*
 * Declares the single refresh call an editor component gets before it is shown.
 */
package hms.gui.editor;

/**
 * An editor component that updates itself before it is shown.
 */
public interface Refreshable {
    void refresh();
}
