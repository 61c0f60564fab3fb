/*
 * Turns a numeric message code into text and prints it with its severity. The message text comes
 * from the hms.ErrorMessages bundle.
 */
package hms;

import hms.model.data.LocaleSettings;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Reports numbered messages. The text of each code comes from the ErrorMessages bundle, its
 * arguments are filled in with MessageFormat, and the display list is standard output.
 */
public class ErrorProcessor
{
    private static final ResourceBundle messages = ResourceBundle.getBundle( "hms.ErrorMessages" );

    public static void notifyError( int code, Object[] args, ErrorLevel level, ErrorDestination destination )
    {
        // The bundle key is the code's decimal text, and the pattern uses the configured locale.
        // Example: code 42 at WARNING prints "WARNING 42: " followed by the filled-in text. The
        // destination argument does not change where the text goes.
        MessageFormat format = new MessageFormat( messages.getString( Integer.toString( code ) ), LocaleSettings.getLocale() );
        System.out.println( level + " " + code + ": " + format.format( args ) );
    }
}
