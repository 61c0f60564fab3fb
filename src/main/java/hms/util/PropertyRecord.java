/*
 * Public mutable holder for one parsed property line; used starts false and is never set here.
 */
package hms.util;

/**
 * One line of a property file: its name with the spaces folded out, its value, and whether a
 * reader has consumed it.
 */
public class PropertyRecord
{
    public String name;

    public String value;

    public boolean used;

    public PropertyRecord( String name, String value )
    {
        this.name = name;
        this.value = value;
    }
}
