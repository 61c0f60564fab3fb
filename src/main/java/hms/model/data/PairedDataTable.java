/*
 * Holds the x and y units of a paired table. setAxisUnits changes both together, updates the unit
 * system, and tells listeners only when asked.
 */
package hms.model.data;

import java.util.Objects;

/**
 * A table of y values against x values, such as elevation and storage.
 */
public class PairedDataTable extends DataObject
{
    private String xUnits = "";

    private String yUnits = "";

    public PairedDataTable( String name, PairedDataType type )
    {
        super( name, type );
    }

    public String getXUnits()
    {
        return xUnits;
    }

    public String getYUnits()
    {
        return yUnits;
    }

    /** Sets the units of both axes; notify says whether listeners are told of a change. */
    public void setAxisUnits( String x, String y, boolean notify )
    {
        // Returns before any change when both units already match, so no unit system update and no
        // UNITS event happen.
        if ( Objects.equals( xUnits, x ) && Objects.equals( yUnits, y ) ) return;
        xUnits = x;
        yUnits = y;
        setUnitSystem( x, y );
        if ( notify ) fire( DataObjectListener.Change.UNITS );
    }
}
