/*
 * Severity of a reported message, printed as its name.
 */
package hms;

public enum ErrorLevel
{
    ERROR,
    WARNING,
    NOTE
}
