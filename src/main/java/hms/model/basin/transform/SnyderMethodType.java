/*
 * Names the choices that onMethodTypeChanged reports to transform listeners.
 */
package hms.model.basin.transform;

/**
 * The ways a Snyder unit hydrograph is parameterized.
 */
public enum SnyderMethodType
{
    STANDARD,
    ORIGINAL
}
