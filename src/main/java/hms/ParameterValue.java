/*
 * Holds one number together with its bounds and its display precision. The number is either
 * defined or undefined, and the unit labels are dropped. Values are set by parse or by setValue,
 * and both round through HecDouble at this object's places. validateRange and toString then report
 * the result against the bounds and the precision.
 */
package hms;

import hec.heclib.util.HecDouble;

import java.util.Locale;

/**
 * A number with its allowed range and decimal places. The value is held in SI units; the dimension
 * and unit labels a caller gives are not kept, since nothing in this program reads them.
 */
public class ParameterValue
{
    /** Value type of a whole number: parse takes only integer text. */
    public static final int INTEGER = 2;

    /**
     * Starts undefined until parse or setValue gives it a number.
     */
    private HecDouble value = new HecDouble();

    private final double minimum;

    private final double maximum;

    private final int places;

    /**
     * Zero unless set, so parse accepts decimal text by default.
     */
    private int valueType;

    public ParameterValue()
    {
        // The default range is the whole double range, shown with two places.
        this( -Double.MAX_VALUE, Double.MAX_VALUE, 2, DimensionType.NON_DIMENSIONAL, "", "" );
    }

    public ParameterValue( double minimum, double maximum, int places, DimensionType dimension, String siUnits, String usUnits )
    {
        this.minimum = minimum;
        this.maximum = maximum;
        this.places = places;
    }

    public ParameterValue( ParameterValue other )
    {
        // The copy takes the other's bounds, places and type, and copies its value.
        this( other.minimum, other.maximum, other.places, null, null, null );
        this.valueType = other.valueType;
        setValue( other.value );
    }

    public void setValueType( int type )
    {
        this.valueType = type;
    }

    /** Sets the value from text; text that is no number leaves the value undefined. */
    public void parse( String text )
    {
        try
        {
            String t = text.trim();
            // Example: with INTEGER, " 12 " parses to 12, but "3.5" throws and leaves the value
            // undefined. A null text throws NullPointerException, which is not caught.
            value = new HecDouble( (valueType == INTEGER) ? Integer.parseInt( t ) : Double.parseDouble( t ), places );
        }
        catch ( NumberFormatException e )
        {
            value = new HecDouble();
        }
    }

    public HecDouble getValue()
    {
        return value;
    }

    /** Copies the value, defined or not. */
    public void setValue( HecDouble v )
    {
        // An undefined input stays undefined; a defined one is re-created at this object's places.
        value = v.isDefined() ? new HecDouble( v.value(), places ) : new HecDouble();
    }

    /**
     * The same value as getValue, since the value is always held in SI units.
     */
    public HecDouble getSiValue()
    {
        return value;
    }

    public boolean isValid()
    {
        // Defined alone is not enough; NaN and infinities are rejected.
        return value.isDefined() && Double.isFinite( value.value() );
    }

    /** @return 0 inside [minimum, maximum], -1 below it, 1 above it */
    public int validateRange()
    {
        if ( value.value() < minimum ) return -1;
        if ( value.value() > maximum ) return 1;
        return 0;
    }

    /** The value with its decimal places, or empty text when it is undefined. */
    @Override
    public String toString()
    {
        // Example: with places 2, the value 3.14159 gives "3.14".
        return value.isDefined() ? String.format( Locale.ROOT, "%." + places + "f", value.value() ) : "";
    }
}
