/*
 * Where a reported message goes; only the display list exists.
 */
package hms;

public enum ErrorDestination
{
    DISPLAYLIST
}
