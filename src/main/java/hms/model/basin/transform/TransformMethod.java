/*
 * Names the kinds of transform; toString gives the text that writeTransform puts after "
 * Transform: ", for example Tabular.
 */
package hms.model.basin.transform;

/**
 * The transform methods. The text is the name written on a transform's opening line.
 */
public enum TransformMethod
{
    TABULAR_TRANSFORM( "Tabular" );

    private final String text;

    TransformMethod( String text )
    {
        this.text = text;
    }

    @Override
    public String toString()
    {
        return text;
    }
}
