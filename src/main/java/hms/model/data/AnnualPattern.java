/*
 * A TimePattern subtype that the repository builds for the evaporation, groundmelt, interception
 * and percent pattern types.
 */
package hms.model.data;

/**
 * A pattern of values over the year, such as evaporation or interception.
 */
public class AnnualPattern extends TimePattern
{
    public AnnualPattern( String name, PairedDataType type )
    {
        super( name, type );
    }
}
