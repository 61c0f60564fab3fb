/*
 * Keeps one growing double array on a fixed minute grid. combine maps each grid point in the span
 * of an added series back onto that series and interpolates between its two neighbouring values.
 */
package hms.model.basin.transform;

import java.util.Arrays;

/**
 * Flows every interval minutes from time 0, 0 where nothing was added. Hydrographs added or
 * subtracted at an offset are placed on this grid by linear interpolation, and the buffer grows
 * when they reach past its end.
 */
public class HydrographBuffer
{
    private final int interval;

    private double[] values;

    /**
     * @param owner the transform computing with the buffer
     * @param interval the minutes between values
     * @param minutes the time the buffer first spans
     */
    public HydrographBuffer( TransformMethodBase owner, int interval, int minutes )
    {
        this.interval = interval;
        // The length truncates: 100 minutes at interval 15 gives 6 values, for times 0 to 75;
        // interval must not be 0.
        this.values = new double[minutes / interval];
    }

    /** Adds values spaced valuesInterval minutes apart, the first at offset minutes. */
    public void addValues( int offset, double[] v, int valuesInterval )
    {
        combine( offset, v, valuesInterval, 1.0 );
    }

    /** Subtracts values spaced valuesInterval minutes apart, the first at offset minutes. */
    public void subtractValues( int offset, double[] v, int valuesInterval )
    {
        combine( offset, v, valuesInterval, -1.0 );
    }

    private void combine( int offset, double[] v, int valuesInterval, double sign )
    {
        int end = offset + ( v.length - 1 ) * valuesInterval;
        int last = end / interval;
        // Growth copies into an array of last + 1 values, and the new ones are 0.
        if ( last >= values.length ) values = Arrays.copyOf( values, last + 1 );
        // Starts at the first grid point at or after offset. For example, with interval 15, offset
        // 10 and v {0, 30, 60} every 20 minutes, last is 3: j=1 gives t 5, a quarter of the way,
        // so 7.5; j=2 gives v[1], 30; j=3 gives 52.5.
        for ( int j = ( offset + interval - 1 ) / interval; j <= last; j++ )
        {
            int t = j * interval - offset;
            int k = t / valuesInterval;
            double f = (double) ( t % valuesInterval ) / valuesInterval;
            // When a point falls exactly on the last value, f is 0 and v[k + 1] is never read.
            values[j] += sign * ( ( f == 0.0 ) ? v[k] : v[k] + f * ( v[k + 1] - v[k] ) );
        }
    }

    /** @return a copy of all values */
    public double[] getValues()
    {
        return values.clone();
    }

    /** @return the first n values */
    public double[] getLeadingValues( int n )
    {
        // Asking for more values than the buffer holds pads the copy with zeros.
        return Arrays.copyOf( values, n );
    }
}
