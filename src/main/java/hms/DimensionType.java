/*
 * Dimension kinds a parameter may have; only NON_DIMENSIONAL exists.
 */
package hms;

/**
 * The physical dimension of a parameter value.
 */
public enum DimensionType
{
    NON_DIMENSIONAL
}
