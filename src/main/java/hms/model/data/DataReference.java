package hms.model.data;

/**
 * A use of the named paired data object of a type.
 */
public class DataReference
{
    public final DataContainer container;

    public final String name;

    public final PairedDataType type;

    public DataReference( DataContainer container, String name, PairedDataType type )
    {
        this.container = container;
        this.name = name;
        this.type = type;
    }
}
