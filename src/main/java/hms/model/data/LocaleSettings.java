/*
 * Gives the default locale and a collator built for it, which compares names with accent
 * differences counted and case ignored.
 */
package hms.model.data;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * The program's locale, and the collator under which equal names are one name.
 */
public class LocaleSettings
{
    public static Locale getLocale()
    {
        return Locale.getDefault();
    }

    /** Ignores case, so "UH1" and "uh1" are one name. */
    public static Collator getCollator()
    {
        Collator collator = Collator.getInstance( getLocale() );
        // SECONDARY strength counts accent differences but not case.
        collator.setStrength( Collator.SECONDARY );
        return collator;
    }

    public static Comparator<String> stringComparator()
    {
        // Each call builds a fresh collator and comparator.
        return getCollator()::compare;
    }

    /** The C part of unit graph records in a DSS file. */
    public static String getUnitGraphCPart()
    {
        return "UNIT GRAPH";
    }
}
