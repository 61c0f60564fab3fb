/*
 * Stand-in for hec.heclib (outside library, not available here): a double that may be undefined.
 */
package hec.heclib.util;

public class HecDouble
{
    private double value;

    private boolean defined;

    /** An undefined (missing) value. */
    public HecDouble()
    {
    }

    /** The precision (decimal places) is not kept by this stand-in. */
    public HecDouble( double value, int precision )
    {
        set( value );
    }

    public double value()
    {
        return value;
    }

    public void set( double value )
    {
        this.value = value;
        defined = true;
    }

    public boolean isDefined()
    {
        return defined;
    }
}
