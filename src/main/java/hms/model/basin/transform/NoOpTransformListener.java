/*
 * Provides a transform listener whose callbacks for method type, parameter, time step, start, end,
 * duration, interval, value and units changes all ignore their argument and do nothing.
 */
package hms.model.basin.transform;

import hms.ParameterValue;

public class NoOpTransformListener extends TransformListenerBase {
    /**
     * The owner is only handed on to the base constructor; this class adds no state of its own.
     */
    public NoOpTransformListener(TransformOwner transformOwner) {
        super(transformOwner);
    }

    public void onMethodTypeChanged(SnyderMethodType newValue) {
    }

    public void onParameterChanged(ParameterValue newValue) {

    }

    public void onTimeStepChanged(ParameterValue newValue) {

    }

    public void onStartChanged(ParameterValue newValue) {

    }

    public void onEndChanged(ParameterValue newValue) {

    }

    public void onDurationChanged(ParameterValue newValue) {

    }

    public void onIntervalChanged(ParameterValue newValue) {

    }

    public void onValueChanged(ParameterValue newValue) {

    }

    public void onUnitsChanged(ParameterValue newValue) {

    }
}
