/*
 * Stand-in for hec.heclib (outside library, not available here): a growable array of HecDouble.
 */
package hec.heclib.util;

import java.util.ArrayList;
import java.util.List;

public class HecDoubleArray
{
    private final List<HecDouble> elements = new ArrayList<HecDouble>();

    public HecDoubleArray()
    {
    }

    public HecDoubleArray( double[] values )
    {
        for ( double v : values ) elements.add( new HecDouble( v, 0 ) );
    }

    public int numberElements()
    {
        return elements.size();
    }

    /** Counts the undefined elements. */
    public int numberMissingElements()
    {
        int n = 0;
        for ( HecDouble d : elements ) if ( !d.isDefined() ) n++;
        return n;
    }

    /** Counts the defined, finite elements. */
    public int numberValidElements()
    {
        int n = 0;
        for ( HecDouble d : elements ) if ( d.isDefined() && Double.isFinite( d.value() ) ) n++;
        return n;
    }

    /** The live element: setting it changes this array. */
    public HecDouble element( int i )
    {
        return elements.get( i );
    }

    /** Index of the last defined element, -1 if none. */
    public int lastDefined()
    {
        for ( int i = elements.size() - 1; i >= 0; i-- ) if ( elements.get( i ).isDefined() ) return i;
        return -1;
    }

    /** Truncates, or grows with undefined elements. */
    public void resize( int n )
    {
        while ( elements.size() > n ) elements.remove( elements.size() - 1 );
        while ( elements.size() < n ) elements.add( new HecDouble() );
    }

    public void set( int i, double v )
    {
        elements.get( i ).set( v );
    }

    /** The values from first to last, both inclusive. */
    public double[] getDoubleArray( int first, int last )
    {
        double[] a = new double[last - first + 1];
        for ( int i = first; i <= last; i++ ) a[i - first] = elements.get( i ).value();
        return a;
    }
}
