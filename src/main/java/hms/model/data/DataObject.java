/*
 * Holds a paired data object's name, type, description, unit system code, external flag, and DSS
 * file and path, with a list of change listeners. Each public setter compares with the current
 * value and fires the matching Change only on a real change, running every listener synchronously
 * on the setter's thread. setDssSource can update without notifying anyone, as the repository's
 * load does. Subclasses derive the unit system code from unit names through setUnitSystem.
 */
package hms.model.data;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A named paired data object of the repository. Each setter tells the listeners what changed, only
 * when the value really changes.
 */
public abstract class DataObject
{
    /**
     * setUnitSystem matches these names exactly, case included: a name in the US list sets code 1,
     * and one in the SI list below sets code 2.
     */
    private static final List<String> US_UNITS = Arrays.asList( "CFS", "IN", "IN/DAY", "FT", "ACRE", "ACRE-FT", "DEGF-D", "IN/DEG-D", "DEG F" );

    private static final List<String> SI_UNITS = Arrays.asList( "M3/S", "MM", "MM/DAY", "M", "THOU M2", "THOU M3", "DEGC-D", "MM/DEG-D", "DEG C" );

    private String name;

    private final PairedDataType type;

    private String description = "";

    /**
     * Starts at 2 and keeps that value until setUnitSystem meets a listed unit.
     */
    private int unitSystem = 2;

    private boolean external;

    private String dssFile = "";

    private String dssPath = "";

    /** The repository whose file holds this object. */
    DataRepository repository;

    /**
     * Copy-on-write, so a listener may remove itself through detach while fire is iterating; the
     * loop still finishes over the list as it was.
     */
    private final List<DataObjectListener> listeners = new CopyOnWriteArrayList<DataObjectListener>();

    protected DataObject( String name, PairedDataType type )
    {
        this.name = name;
        this.type = type;
    }

    public void addListener( DataObjectListener l )
    {
        listeners.add( l );
    }

    public void removeListener( DataObjectListener l )
    {
        listeners.remove( l );
    }

    protected void fire( DataObjectListener.Change change )
    {
        for ( DataObjectListener l : listeners ) l.dataChanged( this, change );
    }

    public PairedDataType getPairedDataType()
    {
        return type;
    }

    public String getName()
    {
        return name;
    }

    public void setName( String name )
    {
        // Objects.equals lets a null name be compared and set without an exception.
        if ( Objects.equals( this.name, name ) ) return;
        this.name = name;
        fire( DataObjectListener.Change.NAME );
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription( String description )
    {
        if ( Objects.equals( this.description, description ) ) return;
        this.description = description;
        fire( DataObjectListener.Change.DESCRIPTION );
    }

    public boolean isExternal()
    {
        return external;
    }

    public void setExternal( boolean external )
    {
        if ( this.external == external ) return;
        this.external = external;
        fire( DataObjectListener.Change.EXTERNAL );
    }

    public String getDssFile()
    {
        return dssFile;
    }

    public String getDssPath()
    {
        return dssPath;
    }

    /**
     * Sets the DSS file and pathname of external data; each flag says whether listeners are told
     * of a change of that part.
     */
    public void setDssSource( String file, boolean notifyFile, String path, boolean notifyPath )
    {
        // File and path are compared and set separately: a changed path with an unchanged file
        // fires only DSS_PATH, and only when notifyPath is true. The new values are stored even
        // when no listener is told.
        if ( !Objects.equals( dssFile, file ) )
        {
            dssFile = file;
            if ( notifyFile ) fire( DataObjectListener.Change.DSS_FILE );
        }
        if ( !Objects.equals( dssPath, path ) )
        {
            dssPath = path;
            if ( notifyPath ) fire( DataObjectListener.Change.DSS_PATH );
        }
    }

    /** @return 1 for US units, 2 for SI units */
    public int getUnitSystem()
    {
        return unitSystem;
    }

    /** Takes the unit system from the first of the units that belongs to one; "%" belongs to none. */
    protected void setUnitSystem( String... units )
    {
        // For example, ("%", "MM") gives 2 because % is in neither list, and ("CFS", "MM") gives
        // 1, the first match; when no unit is listed the code stays as it was. No UNITS change is
        // fired here.
        for ( String u : units )
        {
            if ( US_UNITS.contains( u ) ) { unitSystem = 1; return; }
            if ( SI_UNITS.contains( u ) ) { unitSystem = 2; return; }
        }
    }
}
