/*
 * Keeps one static repository for the whole program and looks up patterns in it by name and type.
 */
package hms.model.data;

/**
 * The current repository of paired data; the program's start sets it.
 */
public class TimePatternRegistry
{
    private static DataRepository repository;

    public static DataRepository getRepository()
    {
        return repository;
    }

    public static void setRepository( DataRepository r )
    {
        repository = r;
    }

    public static TimePattern findPattern( String name, PairedDataType type )
    {
        // Until setRepository has been called, repository is null and this call throws
        // NullPointerException.
        return repository.getPattern( name, type );
    }
}
