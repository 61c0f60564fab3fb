/*
 * Holds the element a listener watches and declares one callback for each value that can change; a
 * subclass must implement all nine.
 */
package hms.model.basin.transform;

import hms.ParameterValue;

/**
 * Told by a transform, or by the unit hydrograph table it uses, when one of its values changes.
 */
public abstract class TransformListenerBase
{
    /** The element whose transform is listened to. */
    protected final TransformOwner transformOwner;

    protected TransformListenerBase( TransformOwner transformOwner )
    {
        this.transformOwner = transformOwner;
    }

    public abstract void onMethodTypeChanged( SnyderMethodType newValue );

    /**
     * fireParameterChanged hands every listener the same copy of the parameter's value.
     */
    public abstract void onParameterChanged( ParameterValue newValue );

    public abstract void onTimeStepChanged( ParameterValue newValue );

    public abstract void onStartChanged( ParameterValue newValue );

    public abstract void onEndChanged( ParameterValue newValue );

    /**
     * From the unit hydrograph table, interval, duration and units arrive as whole-number values,
     * and other table changes arrive through onValueChanged as an empty value.
     */
    public abstract void onDurationChanged( ParameterValue newValue );

    public abstract void onIntervalChanged( ParameterValue newValue );

    public abstract void onValueChanged( ParameterValue newValue );

    public abstract void onUnitsChanged( ParameterValue newValue );
}
