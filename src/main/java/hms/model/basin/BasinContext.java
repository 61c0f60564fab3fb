/*
 * Holds a subbasin element's name, DSS B part, unit system, drainage area and compute interval,
 * all fixed at construction, plus a modified flag and a list of data listeners. Transforms and the
 * parameters bound to it mark it modified through setModified. It implements TransformOwner, so it
 * can be passed wherever a transform owner is needed. fireDataChanged runs the listeners on the
 * caller's thread, in the order they were added.
 */
package hms.model.basin;

import hec.heclib.util.HecDouble;

import hms.ParameterValue;
import hms.model.ParameterOwner;
import hms.model.basin.transform.TransformOwner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A subbasin element of a basin model, and the context its transform is made and computed in.
 */
public class BasinContext implements ParameterOwner, TransformOwner
{
    /** The unit system of the element; its name is the F part of its DSS records. */
    public enum UnitSystem { SI, US }

    private final String name;

    private final String dssName;

    private final UnitSystem unitSystem;

    private final ParameterValue area = new ParameterValue();

    private final int intervalMinutes;

    private boolean modified;

    /**
     * A copy-on-write list: a listener added or removed while firing does not disturb the loop,
     * which runs over the list as it was when firing began.
     */
    private final List<Runnable> dataListeners = new CopyOnWriteArrayList<Runnable>();

    /**
     * @param dssName the B part of the element's DSS records
     * @param areaKm2 the drainage area in square kilometres
     * @param intervalMinutes the compute interval
     */
    public BasinContext( String name, String dssName, UnitSystem unitSystem, double areaKm2, int intervalMinutes )
    {
        this.name = name;
        this.dssName = dssName;
        this.unitSystem = unitSystem;
        // The area is stored in square kilometres as given; a transform's computeRatio reads it
        // back through getSiValue.
        this.area.setValue( new HecDouble( areaKm2, 2 ) );
        this.intervalMinutes = intervalMinutes;
    }

    public String getName()
    {
        return name;
    }

    public String getDssName()
    {
        return dssName;
    }

    public UnitSystem getUnitSystem()
    {
        return unitSystem;
    }

    /** The drainage area, held in square kilometres. */
    public ParameterValue getAreaParameter()
    {
        return area;
    }

    public int getIntervalMinutes()
    {
        return intervalMinutes;
    }

    /** The owner that parameters of this element mark modified: the element itself. */
    public ParameterOwner getParameterContext()
    {
        // Returns this element, so parameters bound through it set this element's modified flag.
        return this;
    }

    @Override
    public void setModified( boolean modified )
    {
        // Passing false clears the flag; nothing here resets it on its own.
        this.modified = modified;
    }

    public boolean isModified()
    {
        return modified;
    }

    /** Adds what is run when the project's data changes. */
    public void addDataListener( Runnable listener )
    {
        dataListeners.add( listener );
    }

    /** Tells the listeners that the project's data changed. */
    public void fireDataChanged()
    {
        for ( Runnable r : dataListeners ) r.run();
    }
}
