/*
 * Holds a method parameter's type, its value object and a required flag, and may be bound to a
 * ParameterOwner. Templates are built unbound. The binding constructor copies a template and
 * attaches an owner, so setValue on the copy marks that owner modified, while a change to an
 * unbound parameter marks nothing.
 */
package hms.model;

import hec.heclib.util.HecDouble;

import hms.ParameterValue;

import java.io.PrintWriter;

/**
 * A numeric parameter of a method: its type, its value and the owner it is bound to.
 */
public class NumericMethodParameter
{
    private final Object type;

    private final ParameterValue value;

    private final boolean required;

    private ParameterOwner context;

    /** A template, bound to no owner. */
    public NumericMethodParameter( Object type, ParameterValue value, boolean required )
    {
        this.type = type;
        this.value = value;
        this.required = required;
    }

    /** A copy of the template bound to its owner. */
    public NumericMethodParameter( NumericMethodParameter template, ParameterOwner context )
    {
        this( template );
        this.context = context;
    }

    public NumericMethodParameter( NumericMethodParameter other )
    {
        // The copy gets its own new ParameterValue built from the other's, and no owner: context
        // stays null until the binding constructor sets it.
        this( other.type, new ParameterValue( other.value ), other.required );
    }

    /** Sets the value; the owner is marked modified when it changed. */
    public void setValue( HecDouble v )
    {
        HecDouble old = value.getValue();
        // Two values are equal when both are defined, or both undefined, and their raw values are
        // ==; setting 3 twice returns at the second call without marking the owner.
        if ( old.isDefined() == v.isDefined() && old.value() == v.value() ) return;
        value.setValue( v );
        if ( context != null ) context.setModified( true );
    }

    public void setIntValue( int n )
    {
        setValue( new HecDouble( n, 0 ) );
    }

    public ParameterValue getCurrentValue()
    {
        return value;
    }

    public Object getType()
    {
        return type;
    }

    /** Writes the property line "Type: value". */
    public void write( PrintWriter p )
    {
        // Five spaces, then the type's toString, then the value's, for example a line starting "
        // Tabular Passes: ".
        p.println( "     " + type + ": " + value );
    }
}
