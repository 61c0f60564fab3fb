/*
 * Holds the state every subbasin transform shares: the element, the listener list, the ordinate
 * array with its count, the pass count and the active flag. A computation calls recalculate, which
 * clears the ordinates, lets a subclass fill the array, then calls finishRecalculate, which sets
 * the count from the array's length. countIntervals and computeRatio read only the first
 * ordinateCount values. Parameter changes go through assignParameterValue, which sets the value,
 * notifies a snapshot of the listeners and marks the element modified. writeProperties writes the
 * Active line and loadCommonProperties reads it back.
 */
package hms.model.basin.transform;

import hec.heclib.util.HecDouble;

import hms.ParameterValue;
import hms.model.NumericMethodParameter;
import hms.model.ParameterOwner;
import hms.model.basin.BasinContext;
import hms.model.data.DataContainer;
import hms.model.data.PairedDataType;
import hms.util.PropertyRecord;
import hms.util.PropertyUtil;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * The base of the transform methods: turns excess precipitation of a subbasin into direct runoff
 * through unit hydrograph ordinates at the compute interval, which recalculate builds.
 */
public abstract class TransformMethodBase implements ParameterOwner
{
    /** The subbasin the transform belongs to. */
    protected final BasinContext element;

    /** Told of changes; callers synchronize on the list. */
    protected final List<TransformListenerBase> listeners = new ArrayList<TransformListenerBase>();

    /** The unit hydrograph ordinates at the compute interval, null until computed. */
    protected double[] ordinates;

    /**
     * Counts the valid ordinates: 0 while ordinates is null, and set from the array's length by
     * finishRecalculate.
     */
    protected int ordinateCount;

    /** The number of smoothing passes. */
    protected int passCount;

    /** Whether this is the transform the element computes with. */
    private boolean active = true;

    protected TransformMethodBase( BasinContext element )
    {
        this.element = element;
    }

    /** Drops the computed ordinates. */
    public void reset()
    {
        // Clears both fields together, keeping the count at 0 whenever there is no array.
        ordinates = null;
        ordinateCount = 0;
    }

    /**
     * Stores the count as given, with no check and no change notification.
     */
    public void setPassCount( int n )
    {
        passCount = n;
    }

    public abstract TransformMethod getTransformMethod();

    /** @return the number of errors found */
    public abstract int validate();

    /** Writes the line that opens the transform block. @return 0 */
    public int writeTransform( PrintWriter p )
    {
        // Written with two spaces of indent and then the method's text, for example "  Transform:
        // Tabular".
        p.println( "  Transform: " + getTransformMethod() );
        return 0;
    }

    public void writeContents( PrintWriter p )
    {
        writeProperties( p );
    }

    /** Writes the properties every transform has. */
    public void writeProperties( PrintWriter p )
    {
        // Property lines get five spaces of indent; the flag is written as Yes or No, which
        // loadCommonProperties reads back.
        p.println( "     Active: " + ( active ? "Yes" : "No" ) );
    }

    /** Reads the properties writeProperties of the base writes. @return 0 */
    public int loadCommonProperties( List props )
    {
        for ( Object o : props )
        {
            // Each element must be a PropertyRecord; any other type throws ClassCastException
            // here.
            PropertyRecord pr = (PropertyRecord) o;
            // Records another reader has already marked used are skipped, and the scan stops at
            // the first end record, so only the current block is read.
            if ( pr.used ) continue;
            if ( PropertyUtil.isEndProperty( pr.name ) ) break;
            if ( pr.name.equalsIgnoreCase( "Active" ) )
            {
                // The name comparison ignores case, and any value other than yes, in any case,
                // makes the transform inactive; marking the record used keeps later readers from
                // taking it.
                active = pr.value.equalsIgnoreCase( "Yes" );
                pr.used = true;
            }
        }
        return 0;
    }

    public abstract void readProperties( List props );

    public abstract int loadProperties( List props );

    /** The base uses no paired data. */
    public void registerData( DataContainer dc )
    {
    }

    public abstract int getIntervalCount();

    /** @return the number of intervals the ordinates span */
    public int countIntervals()
    {
        // N ordinates span N - 1 intervals: 5 ordinates give 4, and 0 or 1 give 0 rather than -1.
        return Math.max( 0, ordinateCount - 1 );
    }

    public abstract void copyFrom( TransformMethodBase tm );

    /** Begins a fresh computation of the ordinates: the old ones are dropped. */
    public void recalculate()
    {
        // Clears the old result, so until finishRecalculate runs, getOrdinates returns null and
        // computeRatio finds no intervals and returns 0.
        ordinates = null;
        ordinateCount = 0;
    }

    /** Ends a computation: ordinateCount counts the ordinates computed. */
    public void finishRecalculate()
    {
        // A subclass must have set ordinates since recalculate; the count is the full length of
        // that array.
        ordinateCount = ordinates.length;
    }

    /** The ordinates of the last computation, null before one. */
    public double[] getOrdinates()
    {
        return ordinates;
    }

    /** The context that gives the compute interval. */
    public BasinContext getComputeContext()
    {
        return element;
    }

    public abstract void setTransformActive( boolean flag );

    public void updateActive( boolean flag )
    {
        // Sets the flag that writeProperties writes, without marking the element modified.
        active = flag;
    }

    public abstract double getRatio();

    /** @return the trapezoid volume of the ordinates over unit depth on the element area */
    public double computeRatio()
    {
        double volume = 0.0;
        for ( int i = 1; i < ordinateCount; i++ )
        {
            // Trapezoid rule: each interval adds the mean of its two end values times its length
            // in seconds, and 60 / 2 gives the factor 30. With interval 15 and ordinates 0, 10, 0
            // the volume is 4500 + 4500 = 9000. The interval comes from getComputeContext, while
            // the area below comes from element directly.
            volume += 30.0 * getComputeContext().getIntervalMinutes() * ( ordinates[i - 1] + ordinates[i] );
        }
        // 1.0e6 converts square kilometres to square metres and the product is taken times 0.001,
        // so an area of 9 gives 9000 and the ratio for the example above is 1.0. Areas under
        // 0.001, including 0, divide by 1 instead.
        double unitVol = Math.max( 1.0, 1.0e6 * element.getAreaParameter().getSiValue().value() * 0.001 );
        return volume / unitVol;
    }

    public BasinContext getBasinElement()
    {
        return element;
    }

    /** Marks the element modified, since the transform changed. */
    public void fireChanged()
    {
        // Only marks the element; no listener is told.
        element.setModified( true );
    }

    /** Tells the listeners the parameter's new value and marks the element modified. */
    public void fireParameterChanged( NumericMethodParameter parameter )
    {
        List<TransformListenerBase> listenerSet;
        synchronized ( listeners )
        {
            // Copied under the lock that addListener also takes, so the loop runs on a snapshot
            // outside the lock.
            listenerSet = new ArrayList<TransformListenerBase>( listeners );
        }
        // One copy of the value is built and handed to every listener, so the parameter's own
        // value object is not passed out.
        ParameterValue pv = new ParameterValue( parameter.getCurrentValue() );
        for ( TransformListenerBase l : listenerSet ) l.onParameterChanged( pv );
        // The element is marked modified after all the listeners have run.
        fireChanged();
    }

    /** @return the number of tables renamed: the base has none */
    public int renameTable( String oldName, String newName, PairedDataType type )
    {
        return 0;
    }

    /** @return the number of tables removed: the base has none */
    public int removeTable( String name, PairedDataType type )
    {
        return 0;
    }

    protected void notifyParameterChanged( NumericMethodParameter parameter )
    {
        // assignParameterValue calls this hook after a change; a subclass can override it to
        // change how the change is announced.
        fireParameterChanged( parameter );
    }

    public abstract ParameterValue getParameterValue( NumericMethodParameter parameter );

    public abstract ParameterOwner getTransformForParameter( NumericMethodParameter parameter );

    public abstract int setParameterValue( NumericMethodParameter parameter, HecDouble value );

    public abstract List getSourceList();

    public abstract List getTargetList();

    public abstract List getUpstreamList();

    public abstract List getDownstreamList();

    /** Sets the parameter and, when it changed, tells the listeners. @return 1 when it changed, else 0 */
    public int assignParameterValue( NumericMethodParameter parameter, HecDouble value )
    {
        HecDouble old = parameter.getCurrentValue().getValue();
        // Uses the same equality test as NumericMethodParameter.setValue: an equal value returns 0
        // at once, with no notification and no modified flag.
        if ( old.isDefined() == value.isDefined() && old.value() == value.value() ) return 0;
        // setValue also marks the parameter's own owner, when it is bound, before the listeners
        // hear of the change.
        parameter.setValue( value );
        notifyParameterChanged( parameter );
        return 1;
    }

    public void addListener( TransformListenerBase listener )
    {
        // Takes the same lock the notifiers copy the list under; the same listener added twice is
        // told twice.
        synchronized ( listeners )
        {
            listeners.add( listener );
        }
    }

    /** Marks the element modified. */
    @Override
    public void setModified( boolean modified )
    {
        element.setModified( modified );
    }
}
