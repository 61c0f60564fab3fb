/*
 * Turns a property file into name and value records, splitting each line at its first colon. It
 * also tells which names close a block.
 */
package hms.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads property files, whose lines are "Name With Spaces: value".
 */
public class PropertyUtil
{
    /**
     * Reads the non-blank lines of a file. The name is the text before the first colon with its
     * spaces removed, so "Unit Hydrograph Name: UH1" gives UnitHydrographName and UH1.
     */
    public static List<PropertyRecord> readProperties( Path file ) throws IOException
    {
        List<PropertyRecord> props = new ArrayList<PropertyRecord>();
        // The whole file is read at once, with Files.readAllLines decoding it as UTF-8.
        for ( String line : Files.readAllLines( file ) )
        {
            int colon = line.indexOf( ':' );
            // Lines without a colon, blank ones included, are skipped, so they never become
            // records.
            if ( colon < 0 ) continue;
            // Only the first colon splits, so later colons stay in the value. "End Transform:"
            // gives the name EndTransform and an empty value.
            props.add( new PropertyRecord( line.substring( 0, colon ).replace( " ", "" ).trim(), line.substring( colon + 1 ).trim() ) );
        }
        return props;
    }

    /** True for the lines that end a block: "End:" and "End Transform:". */
    public static boolean isEndProperty( String name )
    {
        // The comparison ignores case, and the names arrive with their spaces already removed.
        return name.equalsIgnoreCase( "End" ) || name.equalsIgnoreCase( "EndTransform" );
    }
}
