/*
 * Holds one shared directory string that starts as the working directory; any caller may read or
 * replace it.
 */
package hms.model.data;

/**
 * The folder a file chooser starts in; first the working directory.
 */
public class PathSettings
{
    private static final PathSettings instance = new PathSettings();

    private String directory = System.getProperty( "user.dir" );

    public static PathSettings getInstance()
    {
        return instance;
    }

    public String getDirectory()
    {
        return directory;
    }

    public void setDirectory( String directory )
    {
        // The value is stored as given, with no check that the folder exists.
        this.directory = directory;
    }
}
