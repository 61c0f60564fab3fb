/*
 * Holds a paired data object's name and type as public final fields, fixed at construction.
 */
package hms.model.data;

/**
 * A use of the named paired data object of a type, added to a container.
 */
public class DataReference
{
    public final String name;

    public final PairedDataType type;

    public DataReference( DataContainer container, String name, PairedDataType type )
    {
        this.name = name;
        this.type = type;
    }
}
