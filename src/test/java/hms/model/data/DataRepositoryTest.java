/*
 * Checks text property reading in PropertyUtil and the paired data side of DataRepository. The
 * repository is loaded from a file, looked up by name and type, saved back, and checked for change
 * notifications and external DSS reads. Records are found case-insensitively, and each record type
 * decides the class of object created for it.
 */
package hms.model.data;

import static org.junit.jupiter.api.Assertions.*;

import hec.heclib.util.HecDoubleArray;
import hms.util.PropertyRecord;
import hms.util.PropertyUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataRepositoryTest {

    @TempDir
    Path dir;

    /**
     * Three record kinds are covered: a manual table with a missing value (M), an external
     * elevation-storage table and an evaporation pattern. Each block ends with a blank line, and
     * the trailing empty strings end the text with a blank line and a newline, which save must
     * reproduce byte for byte.
     */
    static final String FILE = String.join("\n",
        "Paired Data: UH1",
        "     Type: UHG_TABLE",
        "     Description: A unit graph",
        "     Entry: Manual",
        "     Units: CFS",
        "     Interval: 15",
        "     Duration: 60",
        "     Values: 0 120.5 M 0",
        "End:",
        "",
        "Paired Data: Storage",
        "     Type: ELEVATION_STORAGE_TABLE",
        "     Entry: External",
        "     DSS File: data.dss",
        "     DSS Pathname: /A/B/ELEV-STOR///C/",
        "     X Units: FT",
        "     Y Units: ACRE-FT",
        "End:",
        "",
        "Paired Data: Evap",
        "     Type: EVAPORATION_PATTERN",
        "     Entry: Manual",
        "     Units: MM/DAY",
        "     Values: 1 2 3",
        "End:",
        "", "");

    @Test
    void propertiesFoldNamesAndEndBlocks() throws Exception {
        Path f = dir.resolve("p.txt");
        // Property names lose their spaces, so Unit Hydrograph Name becomes UnitHydrographName. A
        // value is split off at the first colon only, so "UH: one" keeps its own colon. Both End
        // Transform: and End: count as end properties.
        Files.writeString(f, "Subbasin: S 1\n  Unit Hydrograph Name: UH: one\n  End Transform:\nEnd:\n");
        List<PropertyRecord> props = PropertyUtil.readProperties(f);
        assertEquals("UnitHydrographName", props.get(1).name);
        assertEquals("UH: one", props.get(1).value);
        assertFalse(PropertyUtil.isEndProperty(props.get(1).name));
        assertTrue(PropertyUtil.isEndProperty(props.get(2).name));
        assertTrue(PropertyUtil.isEndProperty(props.get(3).name));
    }

    @Test
    void repositorySavesEveryFieldBack() throws Exception {
        Path f = dir.resolve("pd.txt");
        Files.writeString(f, FILE);
        DataRepository repo = new DataRepository(f);
        // The lookup is case-insensitive ("uh1" finds UH1). CFS units give unit system 1, and M at
        // the third position is kept as one missing value.
        TimePattern uh = repo.getPattern("uh1", PairedDataType.UHG_TABLE);
        assertEquals(1, uh.getUnitSystem());
        assertEquals(60, uh.getDuration());
        HecDoubleArray v = new HecDoubleArray();
        uh.getValues(v);
        assertEquals(1, v.numberMissingElements());
        assertTrue(repo.findObject("Storage", PairedDataType.ELEVATION_STORAGE_TABLE) instanceof PairedDataTable);
        assertTrue(repo.findObject("Evap", PairedDataType.EVAPORATION_PATTERN) instanceof AnnualPattern);
        repo.save();
        assertEquals(FILE, Files.readString(f));
    }

    @Test
    void createUniqueNameNumbersATakenName() throws Exception {
        DataRepository repo = new DataRepository(dir.resolve("new.txt"));
        // A free name is returned unchanged. Once "SUB" is taken, "Sub" counts as taken too, since
        // case is ignored, and becomes "Sub 1". Names are unique per type only, so the
        // PERCENT_PATTERN name is still free.
        assertEquals("Sub", repo.createUniqueName(PairedDataType.UHG_TABLE, "Sub"));
        repo.createPattern("SUB", PairedDataType.UHG_TABLE);
        assertEquals("Sub 1", repo.createUniqueName(PairedDataType.UHG_TABLE, "Sub"));
        assertEquals("Sub", repo.createUniqueName(PairedDataType.PERCENT_PATTERN, "Sub"));
    }

    @Test
    void listenersAreToldOnlyOfRealChanges() throws Exception {
        TimePattern tp = new DataRepository(dir.resolve("new.txt")).createPattern("UH", PairedDataType.UHG_TABLE);
        List<DataObjectListener.Change> told = new ArrayList<>();
        tp.addListener(new DataObjectListener() {
            public void dataChanged(DataObject source, Change change) { told.add(change); }
            public void detach() { }
        });
        // Repeating the same duration, values or units raises no event. The first setValues raises
        // INTERVAL and then VALUES. The call with false raises nothing, and the first M3/S call
        // with true raises UNITS. M3/S then gives unit system 2.
        tp.setDuration(30);
        tp.setDuration(30);
        tp.setValues(15, new HecDoubleArray(new double[] { 0, 1, 0 }));
        tp.setValues(15, new HecDoubleArray(new double[] { 0, 1, 0 }));
        tp.setUnits("CFS", false);
        tp.setUnits("M3/S", true);
        tp.setUnits("M3/S", true);
        assertEquals(List.of(DataObjectListener.Change.DURATION, DataObjectListener.Change.INTERVAL,
            DataObjectListener.Change.VALUES, DataObjectListener.Change.UNITS), told);
        assertEquals(2, tp.getUnitSystem());
    }

    @Test
    void externalPatternReadsItsDssRecord() throws Exception {
        Path dss = dir.resolve("a.dss");
        Files.writeString(dss, "/X/SUB 1/UNIT GRAPH//15MIN/SI/ M3/S 1 2\n/X/SUB 1/UNIT GRAPH//5MIN/US/ CFS 0 3.5 M\n");
        TimePattern tp = new DataRepository(dir.resolve("new.txt")).createPattern("UH", PairedDataType.UHG_TABLE);
        tp.setExternal(true);
        // The full pathname picks the second record (5MIN, US) over the first. The values 0, 3.5
        // and M give three elements, one of them missing. CFS gives unit system 1, and the
        // interval of 5 comes from the E part.
        tp.setDssSource(dss.toString(), true, "/X/SUB 1/UNIT GRAPH//5MIN/US/", true);
        HecDoubleArray v = new HecDoubleArray();
        tp.getValues(v);
        assertEquals(3, v.numberElements());
        assertEquals(3.5, v.element(1).value());
        assertEquals(1, v.numberMissingElements());
        assertEquals(1, tp.getUnitSystem());
        assertEquals(5, tp.getInterval());
    }
}
