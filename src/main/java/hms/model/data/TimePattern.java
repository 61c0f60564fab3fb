/*
 * Holds a regular-interval value series with its interval, duration and units. Each setter fires a
 * DataObjectListener change only when the value really changes. When the pattern is external,
 * getInterval and getValues read from the DSS file and pathname instead of the stored fields, and
 * getValues may replace the units. The package-visible interval and values fields let the
 * repository save them. copy and same treat an element's defined flag as part of its value.
 */
package hms.model.data;

import hec.heclib.dss.HecTimePattern;
import hec.heclib.util.HecDoubleArray;

import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;

import java.util.Objects;

/**
 * Values at a regular interval, such as a unit hydrograph table. The interval and duration are in
 * minutes, Integer.MIN_VALUE while unset. External data is read from its DSS file and pathname.
 */
public class TimePattern extends DataObject
{
    /** The pattern's own interval; the repository saves it. */
    int interval = Integer.MIN_VALUE;

    private int duration = Integer.MIN_VALUE;

    private String units = "";

    /** The pattern's own values; the repository saves them. */
    final HecDoubleArray values = new HecDoubleArray();

    public TimePattern( String name, PairedDataType type )
    {
        super( name, type );
    }

    /** External data has the interval of its DSS pathname. */
    public int getInterval()
    {
        // For an external pattern the stored interval is ignored and HecTimePattern.interval
        // parses the pathname, so setInterval has no visible effect through this getter.
        return isExternal() ? HecTimePattern.interval( getDssPath() ) : interval;
    }

    public void setInterval( int interval )
    {
        // Equal values return before firing, so listeners hear only real changes.
        if ( this.interval == interval ) return;
        this.interval = interval;
        fire( DataObjectListener.Change.INTERVAL );
    }

    public int getDuration()
    {
        return duration;
    }

    public void setDuration( int duration )
    {
        if ( this.duration == duration ) return;
        this.duration = duration;
        fire( DataObjectListener.Change.DURATION );
    }

    public String getUnits()
    {
        return units;
    }

    /** Sets the units; notify says whether listeners are told of a change. */
    public void setUnits( String units, boolean notify )
    {
        if ( Objects.equals( this.units, units ) ) return;
        this.units = units;
        setUnitSystem( units );
        if ( notify ) fire( DataObjectListener.Change.UNITS );
    }

    public void setFlowUnits( String units, boolean notify )
    {
        // Flow units are stored exactly like any other units.
        setUnits( units, notify );
    }

    /** Sets the interval and a copy of the values. */
    public void setValues( int interval, HecDoubleArray newValues )
    {
        // The interval is set first and fires on its own, so a call with identical values can
        // still report an interval change.
        setInterval( interval );
        // Values equal in length and element by element skip both the copy and the VALUES event.
        if ( same( values, newValues ) ) return;
        copy( newValues, values );
        fire( DataObjectListener.Change.VALUES );
    }

    /**
     * Fills the array with this pattern's values or, when it is external, with the values of its
     * DSS record, whose units it then takes.
     */
    public void getValues( HecDoubleArray out )
    {
        if ( isExternal() )
        {
            HecTimePattern record = new HecTimePattern();
            record.setDSSFileName( getDssFile() );
            record.setPathname( getDssPath() );
            // Emptied first, so a failed or empty read leaves out empty instead of holding the
            // caller's old contents.
            out.resize( 0 );
            // Units are taken only when read returns a positive count. They are assigned straight
            // to the field, so no UNITS event fires.
            if ( record.read( out ) > 0 )
            {
                units = record.units();
                setUnitSystem( units );
            }
        }
        else
        {
            // Internal values are copied element by element, so later changes to out leave the
            // stored values alone.
            copy( values, out );
        }
    }

    /** Reports an unset duration. @return the number of errors */
    public int validate()
    {
        // Only the Integer.MIN_VALUE sentinel counts as unset; any other duration, even zero or
        // negative, passes with no error.
        if ( duration != Integer.MIN_VALUE ) return 0;
        ErrorProcessor.notifyError( 40001, new Object[]{ getName() }, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST );
        return 1;
    }

    private static void copy( HecDoubleArray from, HecDoubleArray to )
    {
        to.resize( 0 );
        to.resize( from.numberElements() );
        // Only defined source elements are set; the others keep whatever the two resize calls
        // leave, and the lengths match afterwards.
        for ( int i = 0; i < from.numberElements(); i++ )
        {
            if ( from.element( i ).isDefined() ) to.set( i, from.element( i ).value() );
        }
    }

    private static boolean same( HecDoubleArray a, HecDoubleArray b )
    {
        if ( a.numberElements() != b.numberElements() ) return false;
        for ( int i = 0; i < a.numberElements(); i++ )
        {
            // Elements match only when their defined flags and raw values both agree, so two
            // undefined elements with different stored values still count as a difference.
            if ( a.element( i ).isDefined() != b.element( i ).isDefined() || a.element( i ).value() != b.element( i ).value() ) return false;
        }
        return true;
    }
}
