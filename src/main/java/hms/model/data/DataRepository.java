/*
 * Loads the paired data file into an ordered list of DataObjects when the repository is opened,
 * and writes the whole list back on save. Each block of property records becomes one object, built
 * by add as a TimePattern, AnnualPattern or PairedDataTable according to its type. add also sets
 * the object's repository, so savePattern can find the file again. Lookups compare names with the
 * locale collator within one type, and createUniqueName appends a number until no object of that
 * type has the name.
 */
package hms.model.data;

import hec.heclib.util.HecDoubleArray;

import hms.util.PropertyRecord;
import hms.util.PropertyUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The project's paired data, kept in a paired data file of one block an object:
 * <pre>
 * Paired Data: UH1
 *      Type: UHG_TABLE
 *      Description: text
 *      Entry: Manual
 *      Units: CFS
 *      Interval: 15
 *      Duration: 15
 *      Values: 0 100 50 0
 * End:
 * </pre>
 * External data names its DSS File and DSS Pathname; a paired data table has X Units and Y Units
 * instead of Units, and no interval, duration or values.
 */
public class DataRepository
{
    private final Path file;

    private final List<DataObject> objects = new ArrayList<DataObject>();

    /** Opens the repository of the file, loading it when it exists. */
    public DataRepository( Path file ) throws IOException
    {
        this.file = file;
        // A missing file leaves the list empty; the first save creates the file.
        if ( Files.exists( file ) ) load();
    }

    public List<DataObject> getObjects()
    {
        // Returns the live list, and ExplorerPanel indexes into it, so its order matters.
        return objects;
    }

    /** Whether the paired data file can be written. */
    public boolean savePermitted()
    {
        // An existing file must itself be writable, and a new one needs a writable folder;
        // toAbsolutePath gives a bare file name a parent to check.
        return Files.exists( file ) ? Files.isWritable( file ) : Files.isWritable( file.toAbsolutePath().getParent() );
    }

    /** The object of the type whose name is equal under the collator, or null. */
    public DataObject findObject( String name, PairedDataType type )
    {
        for ( DataObject d : objects )
        {
            // Both the type and a collator-equal name must match; the first such object in list
            // order is returned.
            if ( d.getPairedDataType() == type && LocaleSettings.getCollator().equals( d.getName(), name ) ) return d;
        }
        return null;
    }

    public TimePattern getPattern( String name, PairedDataType type )
    {
        DataObject d = findObject( name, type );
        // Null both when nothing matches and when the match is a PairedDataTable.
        return ( d instanceof TimePattern ) ? (TimePattern) d : null;
    }

    public TimePattern createPattern( String name, PairedDataType type )
    {
        // The type must be one that add builds as a TimePattern, which means the UHG table or an
        // annual pattern type; any other type gives a PairedDataTable and the cast throws
        // ClassCastException.
        return (TimePattern) add( name, type );
    }

    /** The base name, or the base name with a number when an object of the type has it. */
    public String createUniqueName( PairedDataType type, String base )
    {
        String name = base;
        // With "UH" and "UH 1" taken, this tries "UH 1", then "UH 2", and returns "UH 2"; only
        // objects of the same type count.
        for ( int i = 1; findObject( name, type ) != null; i++ ) name = base + " " + i;
        return name;
    }

    /** Saves the file that the pattern belongs to, when it may be written. */
    public static void savePattern( TimePattern tp )
    {
        try
        {
            // Relies on the repository that add set; when saving is not permitted, nothing is
            // written and no error is raised.
            if ( tp.repository.savePermitted() ) tp.repository.save();
        }
        catch ( IOException e )
        {
            // The checked IOException is rethrown unchecked, so callers need no throws clause.
            throw new UncheckedIOException( e );
        }
    }

    private DataObject add( String name, PairedDataType type )
    {
        DataObject d;
        switch ( type )
        {
            case UHG_TABLE: d = new TimePattern( name, type ); break;
            case EVAPORATION_PATTERN: case GROUNDMELT_PATTERN: case INTERCEPTION_PATTERN: case PERCENT_PATTERN:
                d = new AnnualPattern( name, type ); break;
            default: d = new PairedDataTable( name, type );
        }
        // Set before the object is listed, so every object in the list can reach its repository.
        d.repository = this;
        objects.add( d );
        return d;
    }

    private void load() throws IOException
    {
        Map<String, String> block = new HashMap<String, String>();
        for ( PropertyRecord pr : PropertyUtil.readProperties( file ) )
        {
            if ( !PropertyUtil.isEndProperty( pr.name ) )
            {
                // Records collect in the block map until an end record; when a name repeats within
                // one block, the last value wins.
                block.put( pr.name, pr.value );
                continue;
            }
            // A missing or unknown Type makes valueOf throw, which ends the load.
            DataObject d = add( block.get( "PairedData" ), PairedDataType.valueOf( block.get( "Type" ) ) );
            // The new object has no listeners yet, so these setters fire to no one, and the DSS
            // source is set with both notify flags false.
            d.setDescription( block.getOrDefault( "Description", "" ) );
            d.setExternal( "External".equals( block.get( "Entry" ) ) );
            d.setDssSource( block.getOrDefault( "DSSFile", "" ), false, block.getOrDefault( "DSSPathname", "" ), false );
            if ( d instanceof TimePattern )
            {
                TimePattern tp = (TimePattern) d;
                tp.setUnits( block.getOrDefault( "Units", "" ), false );
                // A missing Duration or Interval becomes Integer.MIN_VALUE, which save treats as
                // unset and does not write.
                tp.setDuration( Integer.parseInt( block.getOrDefault( "Duration", "" + Integer.MIN_VALUE ) ) );
                HecDoubleArray values = new HecDoubleArray();
                String[] v = block.getOrDefault( "Values", "" ).split( "\\s+" );
                // An empty Values text splits into one empty string, and the v[0] test then keeps
                // the array empty.
                for ( int i = 0; i < v.length && !v[0].isEmpty(); i++ )
                {
                    values.resize( i + 1 );
                    // M marks a missing value: its element is resized in but not set, and save
                    // writes an undefined element back as M.
                    if ( !v[i].equals( "M" ) ) values.set( i, Double.parseDouble( v[i] ) );
                }
                tp.setValues( Integer.parseInt( block.getOrDefault( "Interval", "" + Integer.MIN_VALUE ) ), values );
            }
            else
            {
                ( (PairedDataTable) d ).setAxisUnits( block.getOrDefault( "XUnits", "" ), block.getOrDefault( "YUnits", "" ), false );
            }
            // Clearing the map keeps one block's keys from leaking into the next block.
            block.clear();
        }
    }

    /** Writes every object to the paired data file. */
    public void save() throws IOException
    {
        // Files.newBufferedWriter truncates an existing file, so every object is rewritten in list
        // order; try-with-resources closes the writer even when an exception is thrown.
        try ( PrintWriter p = new PrintWriter( Files.newBufferedWriter( file ) ) )
        {
            for ( DataObject d : objects )
            {
                p.println( "Paired Data: " + d.getName() );
                p.println( "     Type: " + d.getPairedDataType() );
                writeIfSet( p, "Description", d.getDescription() );
                p.println( "     Entry: " + ( d.isExternal() ? "External" : "Manual" ) );
                writeIfSet( p, "DSS File", d.getDssFile() );
                writeIfSet( p, "DSS Pathname", d.getDssPath() );
                if ( d instanceof TimePattern )
                {
                    TimePattern tp = (TimePattern) d;
                    writeIfSet( p, "Units", tp.getUnits() );
                    // Integer.MIN_VALUE means unset, the same default load uses.
                    if ( tp.interval != Integer.MIN_VALUE ) p.println( "     Interval: " + tp.interval );
                    if ( tp.getDuration() != Integer.MIN_VALUE ) p.println( "     Duration: " + tp.getDuration() );
                    HecDoubleArray values = tp.values;
                    StringBuilder text = new StringBuilder();
                    for ( int i = 0; i < values.numberElements(); i++ )
                    {
                        // Numbers are written without trailing zeros or an exponent, so 100.0
                        // becomes 100 and 0.50 becomes 0.5; undefined elements become M, which
                        // load reads back as missing.
                        text.append( i > 0 ? " " : "" ).append( values.element( i ).isDefined() ? BigDecimal.valueOf( values.element( i ).value() ).stripTrailingZeros().toPlainString() : "M" );
                    }
                    // An object with no values writes no Values line.
                    writeIfSet( p, "Values", text.toString() );
                }
                else
                {
                    writeIfSet( p, "X Units", ( (PairedDataTable) d ).getXUnits() );
                    writeIfSet( p, "Y Units", ( (PairedDataTable) d ).getYUnits() );
                }
                p.println( "End:" );
                p.println();
            }
        }
    }

    private static void writeIfSet( PrintWriter p, String name, String value )
    {
        // Null and empty values are skipped, and on the next load the defaults give an empty
        // string back for them.
        if ( value != null && !value.isEmpty() ) p.println( "     " + name + ": " + value );
    }
}
