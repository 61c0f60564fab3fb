/*
 * Checks ParameterValue parsing and range checks, and the console form of ErrorProcessor messages.
 * The first test reuses one value object, so each parse replaces the last result. The second pins
 * the locale and captures System.out.
 */
package hms;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class ParameterValueTest {

    @Test
    void parseChecksNumberAndRange() {
        // Bounds are 0 and 25; the spaces around 3 are tolerated.
        ParameterValue pv = new ParameterValue(0.0, 25.0, 0, DimensionType.NON_DIMENSIONAL, "", "");
        pv.setValueType(ParameterValue.INTEGER);
        pv.parse(" 3 ");
        assertTrue(pv.isValid());
        assertEquals(3.0, pv.getValue().value());
        assertEquals(0, pv.validateRange());
        // A fraction fails parsing outright for an integer value, before any range check.
        pv.parse("2.5");
        assertFalse(pv.isValid());
        // 26 and -1 parse as integers but fall outside 0 to 25, so validateRange reports a nonzero
        // count.
        pv.parse("26");
        assertNotEquals(0, pv.validateRange());
        pv.parse("-1");
        assertNotEquals(0, pv.validateRange());
        ParameterValue d = new ParameterValue();
        // Infinity is rejected even though Double.parseDouble accepts it.
        d.parse("Infinity");
        assertFalse(d.isValid());
        d.parse("abc");
        assertFalse(d.isValid());
    }

    @Test
    void notifyErrorPrintsLevelCodeAndFormattedText() {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Locale locale = Locale.getDefault();
        // Locale.US fixes the message text; the locale and System.out are both restored in
        // finally.
        Locale.setDefault(Locale.US);
        System.setOut(new PrintStream(out, true));
        try {
            ErrorProcessor.notifyError(42361, new Object[] { "UH1", "Sub1", "3.5" }, ErrorLevel.WARNING, ErrorDestination.DISPLAYLIST);
            ErrorProcessor.notifyError(42360, new Object[] { "Sub1" }, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
        } finally {
            System.setOut(old);
            Locale.setDefault(locale);
        }
        // \R splits on any line break sequence, so either line ending works.
        String[] lines = out.toString().split("\\R");
        // The three arguments fill the table, subbasin and percent places in order.
        assertEquals("WARNING 42361: The volume of unit hydrograph table UH1 of subbasin Sub1 departs from a unit depth over the subbasin area by 3.5 percent.", lines[0]);
        assertEquals("ERROR 42360: No unit hydrograph ordinates were found for Sub1.", lines[1]);
    }
}
