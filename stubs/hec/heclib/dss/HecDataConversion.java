/*
 * Stand-in for hec.heclib (outside library, not available here): unit conversion factors for the
 * unit codes the project passes.
 */
package hec.heclib.dss;

public class HecDataConversion
{
    /**
     * Factor that turns a value in unit code from into unit code to. The last two digits of a
     * code give its kind (20 flow, 01 length); codes of different kinds, or unknown codes, are
     * refused.
     */
    public static double conversionFactor( int from, int to )
    {
        if ( from % 100 != to % 100 ) throw new IllegalArgumentException( "units " + from + " and " + to + " differ in kind" );
        return toSi( from ) / toSi( to );
    }

    private static double toSi( int code )
    {
        switch ( code )
        {
            case 220: return 0.028316846592; // cubic feet per second in cubic metres per second
            case 120: return 1.0;            // cubic metres per second
            case 201: return 25.4;           // inches in millimetres
            case 101: return 1.0;            // millimetres
            default: throw new IllegalArgumentException( "unknown unit code " + code );
        }
    }
}
