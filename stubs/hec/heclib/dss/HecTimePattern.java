/*
 * Stand-in for hec.heclib (outside library, not available here): reads time pattern records from
 * a DSS file, which here is a plain text file of one record a line:
 *   /A/B/C/D/E/F/ UNITS v1 v2 ...
 * E is the interval (15MIN, 1HOUR, 1DAY) and M writes a missing value. Blank lines are skipped.
 */
package hec.heclib.dss;

import hec.heclib.util.HecDoubleArray;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HecTimePattern
{
    private static String defaultDssFile = "";

    private String dssFileName;

    private String pathname;

    private final String[] parts = new String[6];

    private String units = "";

    /** The DSS file read when none is named; the program's start sets it. */
    public static void setDefaultDSSFileName( String file )
    {
        defaultDssFile = file;
    }

    public void setDSSFileName( String file )
    {
        dssFileName = file;
    }

    /** Reads the record of this full pathname instead of matching parts. */
    public void setPathname( String path )
    {
        pathname = path;
    }

    public void setBPart( String b )
    {
        parts[1] = b;
    }

    public void setCPart( String c )
    {
        parts[2] = c;
    }

    /** Sets the E part from the interval in minutes. */
    public void setInterval( int minutes )
    {
        if ( minutes % 1440 == 0 ) parts[4] = ( minutes / 1440 ) + "DAY";
        else if ( minutes % 60 == 0 ) parts[4] = ( minutes / 60 ) + "HOUR";
        else parts[4] = minutes + "MIN";
    }

    public void setFPart( String f )
    {
        parts[5] = f;
    }

    public String units()
    {
        return units;
    }

    /**
     * Reads the first record whose pathname, or whose B, C, E and F parts, match.
     * @return the number of values read; 0 when no record matches, -1 when the file can't be read
     */
    public int read( HecDoubleArray values )
    {
        List<String> lines;
        try
        {
            lines = lines( dssFileName );
        }
        catch ( IOException e )
        {
            return -1;
        }
        for ( String line : lines )
        {
            String path = pathnameOf( line );
            if ( !matches( path ) ) continue;
            String[] fields = line.substring( path.length() ).trim().split( "\\s+" );
            units = fields[0];
            values.resize( fields.length - 1 );
            for ( int i = 1; i < fields.length; i++ )
            {
                if ( !fields[i].equals( "M" ) ) values.set( i - 1, Double.parseDouble( fields[i] ) );
            }
            return fields.length - 1;
        }
        return 0;
    }

    /** The interval in minutes that the E part of a pathname names; 0 when it names none. */
    public static int interval( String pathname )
    {
        String[] p = pathname.split( "/", -1 );
        Matcher m = Pattern.compile( "(\\d+)(MIN|HOUR|DAY)" ).matcher( p.length < 8 ? "" : p[5].toUpperCase() );
        if ( !m.matches() ) return 0;
        return Integer.parseInt( m.group( 1 ) ) * ( m.group( 2 ).equals( "MIN" ) ? 1 : m.group( 2 ).equals( "HOUR" ) ? 60 : 1440 );
    }

    /** The pathnames a DSS file holds, in file order. */
    public static List<String> getCatalog( String file ) throws IOException
    {
        List<String> paths = new ArrayList<String>();
        for ( String line : lines( file ) ) paths.add( pathnameOf( line ) );
        return paths;
    }

    private boolean matches( String path )
    {
        if ( pathname != null ) return path.equalsIgnoreCase( pathname );
        String[] p = path.split( "/", -1 );
        for ( int i : new int[] { 1, 2, 4, 5 } )
        {
            if ( !p[i + 1].equalsIgnoreCase( parts[i] ) ) return false;
        }
        return true;
    }

    private static List<String> lines( String file ) throws IOException
    {
        List<String> lines = new ArrayList<String>();
        String name = ( file == null || file.isEmpty() ) ? defaultDssFile : file;
        for ( String line : Files.readAllLines( Paths.get( name ) ) )
        {
            if ( !line.isBlank() ) lines.add( line.trim() );
        }
        return lines;
    }

    /** The text up to the seventh slash. */
    private static String pathnameOf( String line )
    {
        int end = -1;
        for ( int i = 0; i < 7; i++ ) end = line.indexOf( '/', end + 1 );
        return line.substring( 0, end + 1 );
    }
}
