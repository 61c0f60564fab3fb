/*
 * Lists the tabular transform's kinds of numeric parameter; toString returns the property name
 * that NumericMethodParameter.write puts before the value.
 */
package hms.model.basin.transform;

/**
 * The numeric parameters of the tabular transform. The text is the property name written for it.
 */
public enum ParameterType
{
    NUMBER_PASSES( "Tabular Passes" );

    private final String text;

    ParameterType( String text )
    {
        this.text = text;
    }

    @Override
    public String toString()
    {
        return text;
    }
}
