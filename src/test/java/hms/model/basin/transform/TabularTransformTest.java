/*
 * Exercises TabularTransform, which takes a unit hydrograph table held in a DataRepository and
 * turns it into ordinates at the basin's compute interval. Each test opens a fresh repository in a
 * temporary folder and points TimePatternRegistry at it. Tables are then built with the table
 * helpers and transforms with transform(), and the transform finds its table by name. Console
 * output is captured around validate, recalculate and ensureTable so the tests can check the
 * ERROR, WARNING and NOTE codes those calls print. The last test checks HydrographBuffer on its
 * own.
 */
package hms.model.basin.transform;

import static org.junit.jupiter.api.Assertions.*;

import hec.heclib.dss.HecTimePattern;
import hec.heclib.util.HecDouble;
import hec.heclib.util.HecDoubleArray;
import hms.ParameterValue;
import hms.model.NumericMethodParameter;
import hms.model.basin.BasinContext;
import hms.model.data.*;
import hms.util.PropertyUtil;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class TabularTransformTest {

    /**
     * JUnit gives each test a new empty folder, so repository, basin and DSS files never carry
     * over between tests.
     */
    @TempDir
    Path dir;

    private DataRepository repo;

    @BeforeEach
    void openRepository() throws IOException {
        // TimePatternRegistry holds static state, so every test re-points it at its own repository
        // before any transform looks up a table.
        repo = new DataRepository(dir.resolve("data.pdata"));
        TimePatternRegistry.setRepository(repo);
    }

    /**
     * Makes a UHG_TABLE pattern whose values are spaced interval minutes apart and whose unit
     * graph duration is duration minutes.
     */
    private TimePattern table(String name, int interval, int duration, String units, HecDoubleArray values) {
        TimePattern tp = repo.createPattern(name, PairedDataType.UHG_TABLE);
        tp.setUnits(units, false);
        tp.setDuration(duration);
        tp.setValues(interval, values);
        return tp;
    }

    /**
     * Values given here are read as SI flows in M3/S.
     */
    private TimePattern table(String name, int interval, int duration, double... values) {
        return table(name, interval, duration, "M3/S", new HecDoubleArray(values));
    }

    /**
     * Builds a transform for an SI element named Sub1 with id SUB1, an area in km2 and a compute
     * interval in minutes. Only the table name is set; whether a table of that name exists is left
     * to the test.
     */
    private static TabularTransform transform(String table, double areaKm2, int interval) {
        TabularTransform t = new TabularTransform(new BasinContext("Sub1", "SUB1", BasinContext.UnitSystem.SI, areaKm2, interval));
        t.setTableName(table);
        return t;
    }

    // What the transform prints on the display list while running.
    private static String printed(Runnable r) {
        // System.out is put back in finally, so a failing run cannot leave later output captured.
        // The stream autoflushes, so b holds everything printed by the time toString is called.
        PrintStream old = System.out;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        System.setOut(new PrintStream(b, true));
        try {
            r.run();
        } finally {
            System.setOut(old);
        }
        return b.toString();
    }

    /**
     * The printed text is the failure message, so a wrong count shows which messages actually
     * appeared. The one-element array lets the lambda hand back validate's count.
     */
    private static String validated(TabularTransform t, int errors) {
        int[] n = new int[1];
        String out = printed(() -> n[0] = t.validate());
        assertEquals(errors, n[0], out);
        return out;
    }

    /**
     * Records the notifications the tests check, in the order they arrive. All other callbacks are
     * inherited from NoOpTransformListener.
     */
    static class Recorder extends NoOpTransformListener implements TransformListener {
        final List<String> calls = new ArrayList<>();

        Recorder() {
            super(null);
        }

        public void tableNameChanged(String name) {
            calls.add("name " + name);
        }

        public void passesChanged(ParameterValue v) {
            calls.add("passes " + v);
        }

        @Override
        public void onDurationChanged(ParameterValue v) {
            calls.add("duration " + v);
        }
    }

    /**
     * Each broken table yields exactly one counted error with its own code: empty name 42367,
     * unknown name 42369, missing value 42365, NaN 42366, too few values 42368 and zero interval
     * 42362.
     */
    @Test
    void validateCountsEachTableError() {
        assertTrue(validated(transform("", 1, 15), 1).contains("ERROR 42367"));
        assertTrue(validated(transform("none", 1, 15), 1).contains("ERROR 42369"));
        HecDoubleArray missing = new HecDoubleArray(new double[] { 0, 1, 0 });
        // Growing from three to four elements adds one undefined (missing) value at the end.
        missing.resize(4);
        table("missing", 15, 15, "M3/S", missing);
        assertTrue(validated(transform("missing", 1, 15), 1).contains("ERROR 42365"));
        table("nan", 15, 15, 0, Double.NaN, 5, 0);
        assertTrue(validated(transform("nan", 1, 15), 1).contains("ERROR 42366"));
        table("short", 15, 15, 0, 1);
        assertTrue(validated(transform("short", 1, 15), 1).contains("ERROR 42368"));
        table("zero", 0, 15, 0, 1, 0);
        assertTrue(validated(transform("zero", 1, 15), 1).contains("ERROR 42362"));
    }

    /**
     * The empty table name already counts one error, and a bad passes value adds a second, so
     * validation does not stop at the first failure. An undefined value gives 42371 and 26 gives
     * 42372.
     */
    @Test
    void validateChecksPassesEvenBesideTableErrors() {
        TabularTransform t = transform("", 1, 15);
        t.applyValue(new HecDouble());
        assertTrue(validated(t, 2).contains("ERROR 42371"));
        t.applyValue(new HecDouble(26, 0));
        assertTrue(validated(t, 2).contains("ERROR 42372"));
    }

    @Test
    void validateWarnsOfVolumeDepartureWithoutCountingIt() {
        // The table volume is (100+200+100+50) m3/s × 900 s = 405000 m3. One mm over 405 km2 is
        // also 405000 m3, so that area matches exactly and prints nothing.
        table("T15", 15, 15, 0, 100, 200, 100, 50, 0); // 405000 m3 per mm
        assertEquals("", validated(transform("T15", 405, 15), 0));
        // An area of 390 km2 departs by about 3.7% and gives a warning. An area of 405.1 km2
        // departs by about 0.02% and gives only a note. Neither is counted as an error.
        assertTrue(validated(transform("T15", 390, 15), 0).contains("WARNING 42361"));
        assertTrue(validated(transform("T15", 405.1, 15), 0).contains("NOTE 42373"));
    }

    @Test
    void recalculateCopiesTableAtComputeInterval() {
        table("T15", 15, 15, 0, 100, 200, 100, 50, 0);
        TabularTransform t = transform("T15", 405, 15);
        assertEquals("", printed(t::recalculate));
        assertArrayEquals(new double[] { 0, 100, 200, 100, 50, 0 }, t.ordinates);
        assertEquals(5, t.getIntervalCount());
        assertEquals(1.0, t.getRatio(), 1e-12);
    }

    @Test
    void recalculateResamplesSameDurationBySpline() {
        // The table's volume is 360 m3/s × 600 s = 216000 m3, which is 1 mm over 216 km2. The
        // 10-minute knots are sampled at 0, 15, 30, 45, 60 and 75 minutes.
        table("T10", 10, 15, 0, 60, 120, 90, 60, 30, 0);
        TabularTransform t = transform("T10", 216, 15);
        printed(t::recalculate);
        // The knots at 30 and 60 minutes stay; 75 minutes is past the table.
        assertArrayEquals(new double[] { 0, 97.269231, 90, 45.519231, 0, 0 }, t.ordinates, 1e-6);
    }

    @Test
    void recalculateConvertsDurationThroughSCurveKeepingVolume() {
        // The 60-minute graph of the 15-minute graph 0 100 300 200 100 50 0 (675000 m3 per mm).
        table("T60", 15, 60, 0, 25, 100, 150, 175, 162.5, 87.5, 37.5, 12.5, 0);
        // Sum 750 m3/s × 900 s = 675000 m3, which is 1 mm over 675 km2. Converting the 60-minute
        // graph back to the 15-minute compute duration recovers the source graph exactly.
        TabularTransform t = transform("T60", 675, 15);
        assertEquals("", printed(t::recalculate));
        assertArrayEquals(new double[] { 0, 100, 300, 200, 100, 50, 0 }, t.ordinates, 1e-9);

        // Smoothing passes change only the ordinates after the table's peak (60 minutes).
        t.applyValue(new HecDouble(2, 0));
        assertEquals("", printed(t::recalculate));
        // After two passes, the first five ordinates (0 to 60 minutes) are still exact. The one at
        // 75 minutes moves by more than 1, and the volume ratio stays within 2% of 1.
        assertArrayEquals(new double[] { 0, 100, 300, 200, 100 }, Arrays.copyOf(t.ordinates, 5), 1e-9);
        assertNotEquals(50, t.ordinates[5], 1.0);
        assertEquals(1.0, t.getRatio(), 0.02);
    }

    @Test
    void recalculateClampsNegativesAndConvertsUsUnits() {
        // A CFS table in an SI basin. The −5 ordinate is clamped to 0 and reported as one negative
        // value.
        table("US", 15, 15, "CFS", new HecDoubleArray(new double[] { 0, 1000, -5, 500, 0 }));
        TabularTransform t = transform("US", 1, 15);
        assertTrue(printed(t::recalculate).contains("WARNING 42370: 1 negative"));
        // The factor converts CFS to m3/s and then divides by 25.4, so a flow per inch becomes a
        // flow per mm. For example, 1000 cfs becomes 28.3168 m3/s per inch, which is about 1.1148
        // m3/s per mm.
        double f = 0.028316846592 / 25.4;
        assertArrayEquals(new double[] { 0, 1000 * f, 0, 500 * f, 0 }, t.ordinates, 1e-12);
    }

    @Test
    void writtenTransformReadsBack() throws IOException {
        table("T15", 15, 15, 0, 100, 0);
        TabularTransform t = transform("T15", 1, 15);
        t.applyValue(new HecDouble(3, 0));
        // Passes of 3 and an inactive transform are written, so the round trip covers values other
        // than the defaults.
        t.setTransformActive(false);
        StringWriter text = new StringWriter();
        assertEquals(0, t.writeTransform(new PrintWriter(text, true)));
        // End: is appended to close the written block for readProperties.
        Path file = Files.writeString(dir.resolve("basin"), text + "End:\n");

        TabularTransform read = transform("", 1, 15);
        List props = PropertyUtil.readProperties(file);
        // readProperties runs before loadProperties, and loadProperties returns 0 for a clean
        // load. Writing the read transform again must reproduce the text exactly.
        read.readProperties(props);
        assertEquals(0, read.loadProperties(props));
        assertEquals("T15", read.getTableName());
        assertEquals(3.0, read.getPassesValue().getValue().value());
        StringWriter again = new StringWriter();
        read.writeTransform(new PrintWriter(again, true));
        assertEquals(text.toString(), again.toString());
    }

    @Test
    void ensureTableMakesDefaultTableFromDssRecord() throws IOException {
        // The record's B part SUB1 is the element id, its E part 15MIN is the compute interval and
        // its F part is SI. This is the record ensureTable is expected to pick for an element with
        // no table name.
        Path dss = Files.writeString(dir.resolve("default.dss"), "/A/SUB1/UNIT GRAPH//15MIN/SI/ M3/S 0 10 5 0\n");
        HecTimePattern.setDefaultDSSFileName(dss.toString());
        TabularTransform t = transform("", 1, 15);
        int[] changes = new int[1];
        t.getBasinElement().addDataListener(() -> changes[0]++);
        // The new table is named after the element (Sub1) and holds the record's values. One
        // data-change notification fires, and the element is marked modified.
        assertEquals(0, t.ensureTable());
        assertEquals("Sub1", t.getTableName());
        HecDoubleArray values = new HecDoubleArray();
        repo.getPattern("Sub1", PairedDataType.UHG_TABLE).getValues(values);
        assertArrayEquals(new double[] { 0, 10, 5, 0 }, values.getDoubleArray(0, 3));
        assertEquals(1, changes[0]);
        assertTrue(t.getBasinElement().isModified());

        TabularTransform other = new TabularTransform(new BasinContext("Sub2", "SUB2", BasinContext.UnitSystem.SI, 1, 15));
        // No SUB2 record exists, so ensureTable returns −1, prints ERROR 42360 and leaves the name
        // empty.
        assertTrue(printed(() -> assertEquals(-1, other.ensureTable())).contains("ERROR 42360"));
        assertEquals("", other.getTableName());

        // With the registry on a repository whose file sits under a folder that does not exist,
        // ensureTable for Sub1 still returns 0.
        TimePatternRegistry.setRepository(new DataRepository(dir.resolve("missing").resolve("pd.pdata")));
        assertEquals(0, transform("", 1, 15).ensureTable());
    }

    @Test
    void renameAndRemoveOfItsTableTellListeners() {
        // No T15 table is created here; rename and remove are checked against the transform's
        // stored name only.
        TabularTransform t = transform("T15", 1, 15);
        Recorder r = new Recorder();
        t.addListener(r);
        // A rename of another data type is ignored. The name match is case-insensitive, so "t15"
        // renames the table and returns 1.
        assertEquals(0, t.renameTable("T15", "T16", PairedDataType.PERCENT_PATTERN));
        assertEquals(1, t.renameTable("t15", "T16", PairedDataType.UHG_TABLE));
        assertEquals(0, t.removeTable("other", PairedDataType.UHG_TABLE));
        // Removing the transform's own table clears its name to empty and notifies listeners.
        // Removing any other table returns 0 and notifies nobody.
        assertEquals(1, t.removeTable("T16", PairedDataType.UHG_TABLE));
        assertEquals(List.of("name T16", "name "), r.calls);

        // applyTableName returns 1 only when the name changes. Passes stay at their default of 0.
        assertEquals(1, t.applyTableName("T17"));
        assertEquals(0, t.applyTableName("T17"));
        assertEquals("T17", t.getTableName());
        assertEquals(0, t.getPassesValue().getValue().value());
    }

    @Test
    void passesParameterIsSetAndReadThroughItsType() {
        TabularTransform t = transform("", 1, 15);
        Recorder r = new Recorder();
        t.addListener(r);
        NumericMethodParameter passes = new NumericMethodParameter(ParameterType.NUMBER_PASSES, new ParameterValue(), true);
        // Setting the same value again still returns 1, but listeners hear only the first change,
        // and the element is marked modified.
        assertEquals(1, t.setParameterValue(passes, new HecDouble(4, 0)));
        assertEquals(1, t.setParameterValue(passes, new HecDouble(4, 0)));
        assertEquals(4.0, t.getParameterValue(passes).getValue().value());
        assertSame(t, t.getTransformForParameter(passes));
        assertEquals(List.of("passes 4"), r.calls);
        assertTrue(t.getBasinElement().isModified());

        NumericMethodParameter foreign = new NumericMethodParameter("Other", new ParameterValue(), true);
        // A parameter of any other type is not handled: the set returns 0 and no transform is
        // found for it.
        assertEquals(0, t.setParameterValue(foreign, new HecDouble(4, 0)));
        assertNull(t.getTransformForParameter(foreign));
    }

    @Test
    void registerDataNamesItsTable() {
        DataContainer dc = new DataContainer();
        transform("", 1, 15).registerData(dc);
        assertTrue(dc.isEmpty());
        transform("T15", 1, 15).registerData(dc);
        assertEquals("T15", dc.get(0).name);
        assertEquals(PairedDataType.UHG_TABLE, dc.get(0).type);
    }

    @Test
    void tableChangesReachListenersWhileTableIsSet() {
        TimePattern tp = table("T15", 15, 15, 0, 100, 0);
        TabularTransform t = transform("T15", 1, 15);
        Recorder r = new Recorder();
        t.addListener(r);
        // Once the table has been resolved by recalculate, a change to the table's duration
        // reaches listeners and clears the computed ordinates.
        printed(t::recalculate);
        tp.setDuration(30);
        assertNull(t.ordinates);
        // After the name is cleared, the later duration change to 45 is no longer reported.
        t.setTableName("");
        tp.setDuration(45);
        assertEquals(List.of("duration 30.00", "name "), r.calls);
    }

    @Test
    void bufferPlacesShiftedValuesOnItsGrid() {
        HydrographBuffer b = new HydrographBuffer(null, 10, 20);
        // 0 10 20 0 at 15, 25, 35 and 45 minutes, read at 20, 30 and 40.
        b.addValues(15, new double[] { 0, 10, 20, 0 }, 10);
        // Linear interpolation on the grid gives 5 at 20 (halfway from 0 to 10), 15 at 30 and 10
        // at 40. Grid points 0 and 10 lie before the first value and stay 0.
        assertArrayEquals(new double[] { 0, 0, 5, 15, 10 }, b.getValues());
        b.subtractValues(10, new double[] { 1, 1 }, 20);
        // Subtracting 1 at 10 and 30 also takes 1 off 20, which lies between them. So 0 becomes
        // −1, 5 becomes 4 and 15 becomes 14.
        assertArrayEquals(new double[] { 0, -1, 4, 14 }, b.getLeadingValues(4));
    }
}
