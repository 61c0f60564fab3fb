/*
 * Registers on a time pattern in its constructor and stays registered until detach or dispose.
 * Every change except name and description clears the ordinates of one transform and tells the
 * listeners of the other, the owner. Each listener gets a ParameterValue: interval and duration as
 * numbers, units as the pattern's unit system code (1 for US, 2 for SI), and any other change as
 * an empty value.
 */
package hms.model.basin.transform;

import hec.heclib.util.HecDouble;

import hms.ParameterValue;
import hms.model.data.DataObject;
import hms.model.data.DataObjectListener;
import hms.model.data.TimePattern;

import java.util.ArrayList;
import java.util.List;

/**
 * Ties a transform to its unit hydrograph table while the table is set: when the table's
 * interval, duration, units, values or their DSS source change, the transform's listeners are
 * told, and the ordinates computed from the old table are dropped.
 */
public class PatternInterpolator implements DataObjectListener
{
    private final TransformMethodBase owner;

    private final TransformMethodBase transform;

    private final TimePattern pattern;

    /**
     * @param owner the transform whose listeners are told
     * @param transform the transform whose ordinates the table gives
     * @param pattern the unit hydrograph table
     */
    public PatternInterpolator( TransformMethodBase owner, TransformMethodBase transform, TimePattern pattern )
    {
        this.owner = owner;
        this.transform = transform;
        this.pattern = pattern;
        pattern.addListener( this );
    }

    @Override
    public void dataChanged( DataObject source, Change change )
    {
        // A change of entry type or DSS source changes the values the table gives.
        if ( change == Change.NAME || change == Change.DESCRIPTION ) return;
        // Clearing both fields leaves the transform with no ordinates, just as reset does.
        transform.ordinates = null;
        transform.ordinateCount = 0;
        List<TransformListenerBase> listenerSet;
        // The list is copied under the same lock addListener takes, and the listeners run on the
        // copy outside the lock, so a listener added during notification waits for the next
        // change.
        synchronized ( owner.listeners )
        {
            listenerSet = new ArrayList<TransformListenerBase>( owner.listeners );
        }
        for ( TransformListenerBase l : listenerSet )
        {
            switch ( change )
            {
                case INTERVAL: l.onIntervalChanged( value( pattern.getInterval() ) ); break;
                case DURATION: l.onDurationChanged( value( pattern.getDuration() ) ); break;
                case UNITS: l.onUnitsChanged( value( pattern.getUnitSystem() ) ); break;
                // EXTERNAL, DSS_FILE, DSS_PATH and VALUES land here with a new, empty
                // ParameterValue.
                default: l.onValueChanged( new ParameterValue() );
            }
        }
    }

    /** A value holding the number. */
    private static ParameterValue value( int n )
    {
        ParameterValue pv = new ParameterValue();
        pv.setValue( new HecDouble( n, 0 ) );
        return pv;
    }

    /** Stops listening to the table. */
    @Override
    public void detach()
    {
        pattern.removeListener( this );
    }

    public void dispose()
    {
        // Only detaches; after an earlier detach, this just asks the pattern to remove a listener
        // it no longer holds.
        detach();
    }
}
