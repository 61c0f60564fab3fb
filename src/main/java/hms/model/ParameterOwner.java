/*
 * Receives the modified flag that a changed parameter sets on its owner.
 */
package hms.model;

/**
 * What owns method parameters; it is marked modified when one of them changes.
 */
public interface ParameterOwner
{
    void setModified( boolean modified );
}
