/*
 * Runs the whole program on temporary files. start writes a basin file, a paired data file holding
 * table UH1, and a.dss holding one text record; each test then captures what compute prints to
 * System.out. The tests cover a plain start, a basin with no table name that gets a default table
 * named after its subbasin, and a duration edit made through the explorer's table editor.
 */
package hms;

import static org.junit.jupiter.api.Assertions.*;

import hms.gui.components.TrackedComboBox;
import hms.gui.explorer.ExplorerPanel;
import hms.model.data.PairedDataType;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HmsTest {

    @TempDir
    Path dir;

    /**
     * Sub1 uses a tabular transform that names UH1 with 0 passes; End Transform and End close the
     * transform and subbasin blocks.
     */
    static final String BASIN = "Subbasin: Sub1\n     Area: 5.04\n     Unit System: SI\n     Compute Interval: 15\n"
        + "  Transform: Tabular\n     Unit Hydrograph Name: UH1\n     Tabular Passes: 0\n  End Transform:\nEnd:\n";

    Hms start(String basin) throws Exception {
        Files.writeString(dir.resolve("basin.txt"), basin);
        // UH1 is entered manually with seven values at a 15 minute interval and a 15 minute
        // duration.
        Files.writeString(dir.resolve("pd.txt"), "Paired Data: UH1\n     Type: UHG_TABLE\n     Entry: Manual\n     Units: M3/S\n"
            + "     Interval: 15\n     Duration: 15\n     Values: 0 1 2 1.5 0.8 0.3 0\nEnd:\n");
        // One record whose C part is UNIT GRAPH, as LocaleSettings.getUnitGraphCPart gives, with B
        // part SUB1, units M3/S and seven values.
        Files.writeString(dir.resolve("a.dss"), "/X/SUB1/UNIT GRAPH//15MIN/SI/ M3/S 0 1.2 2.1 1.4 0.6 0.3 0\n");
        return new Hms(dir.resolve("basin.txt").toString(), dir.resolve("pd.txt").toString(), dir.resolve("a.dss").toString());
    }

    /**
     * Swaps System.out for a buffer while r runs and restores it in finally, even if r throws, so
     * later output prints normally.
     */
    static String printed(Runnable r) {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            r.run();
        } finally {
            System.setOut(old);
        }
        return out.toString();
    }

    @Test
    void startComputesTheOrdinates() throws Exception {
        Hms hms = start(BASIN);
        // trim drops the trailing line break; each ordinate prints with four decimals.
        assertEquals("Sub1 15 min: 0.0000 1.0000 2.0000 1.5000 0.8000 0.3000 0.0000", printed(hms::compute).trim());
        // Starting and computing leave the subbasin unmodified.
        assertFalse(hms.subbasin.isModified());
    }

    @Test
    void defaultTableIsWrittenToTheBasinFile() throws Exception {
        // Dropping the table name makes the program supply a default table; the changed area
        // checks that saving writes the value as read.
        Hms hms = start(BASIN.replace("     Unit Hydrograph Name: UH1\n", "").replace("5.04", "5.0401"));
        assertEquals("Sub1", hms.transform.getTableName());
        // The editor applies the duration to the table; the program computes again.
        String out = printed(() -> {
            try {
                // The default table is found under the subbasin's name, and its duration is set on
                // the event thread, as an editor would set it.
                SwingUtilities.invokeAndWait(() -> hms.repository.getPattern("Sub1", PairedDataType.UHG_TABLE).setDuration(15));
                // An empty task queued after the change waits until any work the change posted has
                // run, so the captured output is complete.
                SwingUtilities.invokeAndWait(() -> { });
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // These ordinates are those of a.dss, not of UH1.
        assertEquals("Sub1 15 min: 0.0000 1.2000 2.1000 1.4000 0.6000 0.3000 0.0000", out.trim());
        hms.save();
        assertTrue(Files.readString(dir.resolve("basin.txt")).contains("     Unit Hydrograph Name: Sub1\n"));
        assertTrue(Files.readString(dir.resolve("basin.txt")).contains("     Area: 5.0401\n"));
        // Saving also writes the default table's ordinates into the paired data file.
        assertTrue(Files.readString(dir.resolve("pd.txt")).contains("Values: 0 1.2 2.1 1.4 0.6 0.3 0"));
    }

    @Test
    void editAppliedInTheTableEditorComputesAgain() throws Exception {
        Hms hms = start(BASIN);
        String out = printed(() -> {
            try {
                ExplorerPanel[] explorer = new ExplorerPanel[1];
                // Only the edit permission is granted.
                SwingUtilities.invokeAndWait(() -> explorer[0] = new ExplorerPanel(hms.repository, new Permissions(Permissions.EDIT_DATA)));
                SwingUtilities.invokeAndWait(() -> {
                    List<TrackedComboBox> combos = new ArrayList<>();
                    collect(explorer[0], combos);
                    // The last combo box of the table's editor is its duration.
                    combos.get(combos.size() - 1).setSelectedItem(Messages.get("PD_30min"));
                    explorer[0].closeEditor();
                });
                SwingUtilities.invokeAndWait(() -> { });
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // With a 30 minute duration the result has six ordinates instead of seven, still at the 15
        // minute interval.
        assertEquals("Sub1 15 min: 0.0000 2.0000 2.0000 1.0000 0.6000 0.0000", out.trim());
    }

    /**
     * Collects combo boxes depth first, in the order their containers hold them; a combo box's own
     * children are not searched.
     */
    static void collect(Container c, List<TrackedComboBox> combos) {
        for (Component child : c.getComponents()) {
            if (child instanceof TrackedComboBox) {
                combos.add((TrackedComboBox) child);
            } else if (child instanceof Container) {
                collect((Container) child, combos);
            }
        }
    }
}
