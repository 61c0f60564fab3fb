/*
 * Lists the kinds of change a data object reports and the two calls its listeners implement.
 */
package hms.model.data;

/**
 * Told by a data object when one of its fields changes.
 */
public interface DataObjectListener
{
    enum Change { NAME, DESCRIPTION, UNITS, EXTERNAL, DSS_FILE, DSS_PATH, INTERVAL, DURATION, VALUES }

    void dataChanged( DataObject source, Change change );

    /** Stops listening. */
    void detach();
}
