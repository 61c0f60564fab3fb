/*
 * Tests PairedDataEditor, a form that edits one paired data object against a DataRepository whose
 * file lies in a temporary folder. How many components it holds shows which rows appear for each
 * kind of data and each entry type. apply writes the fields into the data, while changes made to
 * the data elsewhere reach the form through listeners until cleanup. Listener work is queued on
 * the event thread, so flush waits for it before any check. The last test shows the DSS path
 * dialog and needs a display.
 */
package hms.gui.paireddata;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import hms.Messages;
import hms.Permissions;
import hms.gui.components.DssPathDialog;
import hms.gui.components.TrackedTextField;
import hms.model.data.*;

import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PairedDataEditorTest {
	@TempDir
	Path dir;

	private PairedDataEditor open(DataObject data) throws Exception {
		// pd.pdata is never created, but its folder exists, and that keeps the fields enabled.
		return new PairedDataEditor(data, new DataRepository(dir.resolve("pd.pdata")));
	}

	private static void flush() throws Exception {
		// Queues an empty task and waits for it, so every task queued before it has run.
		SwingUtilities.invokeAndWait(() -> { });
	}

	@Test
	void eachKindShowsItsRows() throws Exception {
		PairedDataEditor uh = open(new TimePattern("UH", PairedDataType.UHG_TABLE));
		// A unit hydrograph table shows 18 components, the duration combo among them.
		assertEquals(18, uh.getComponentCount());
		assertSame(uh, uh.durationCombo.getParent());
		PairedDataEditor table = open(new PairedDataTable("ES", PairedDataType.ELEVATION_STORAGE_TABLE));
		// An elevation-storage table shows 12 and leaves the interval combo out entirely instead
		// of disabling it.
		assertEquals(12, table.getComponentCount());
		assertSame(table, table.unitsCombo.getParent());
		assertNull(table.intervalCombo.getParent());
		// An evaporation pattern also shows 12.
		assertEquals(12, open(new AnnualPattern("EV", PairedDataType.EVAPORATION_PATTERN)).getComponentCount());
		// percent and probability data have no units row
		assertEquals(9, open(new AnnualPattern("PC", PairedDataType.PERCENT_PATTERN)).getComponentCount());
	}

	// selects the units entry, applies, and gives the units written
	private String applyUnits(PairedDataEditor ed, int index) {
		// Index 0 gives SI units and index 1 US units, as the expected strings show.
		ed.unitsCombo.setSelectedIndex(index);
		assertTrue(ed.apply());
		// A time pattern gives one unit string; a table gives its two axis units joined by a
		// space.
		return (ed.data instanceof TimePattern) ? ((TimePattern) ed.data).getUnits()
				: ((PairedDataTable) ed.data).getXUnits() + " " + ((PairedDataTable) ed.data).getYUnits();
	}

	@Test
	void applyWritesEachTypesUnitsAndTheTiming() throws Exception {
		TimePattern uh = new TimePattern("UH", PairedDataType.UHG_TABLE);
		PairedDataEditor ed = open(uh);
		ed.descriptionField.setText("Clear Creek");
		ed.intervalCombo.setSelectedItem(Messages.get("PD_2hr"));
		ed.durationCombo.setSelectedItem(Messages.get("PD_5hr"));
		// The same apply also writes the description, the interval and the duration: 2 hours as
		// 120 minutes and 5 hours as 300.
		assertEquals("CFS", applyUnits(ed, 1));
		assertEquals("Clear Creek", uh.getDescription());
		assertEquals(120, uh.getInterval());
		assertEquals(300, uh.getDuration());
		// Switching back to index 0 changes the units again on a second apply.
		assertEquals("M3/S", applyUnits(ed, 0));

		ed = open(new PairedDataTable("ES", PairedDataType.ELEVATION_STORAGE_TABLE));
		// Table units cover both axes: feet with acre-feet, or meters with thousand cubic meters.
		assertEquals("FT ACRE-FT", applyUnits(ed, 1));
		assertEquals("M THOU M3", applyUnits(ed, 0));
		ed = open(new AnnualPattern("EV", PairedDataType.EVAPORATION_PATTERN));
		assertEquals("IN/DAY", applyUnits(ed, 1));
		assertEquals("MM/DAY", applyUnits(ed, 0));
	}

	@Test
	void choosingExternalWritesAtOnceAndAddsDssRows() throws Exception {
		TimePattern uh = new TimePattern("UH", PairedDataType.UHG_TABLE);
		PairedDataEditor ed = open(uh);
		ed.dssFileField.setText("uh.dss");
		ed.dssPathField.setText("/A/B/FLOW/D/1HOUR/F/");
		// Selecting External writes the entry type and both DSS fields into the data at once, with
		// no apply call.
		ed.entryTypeCombo.setSelectedItem(Messages.get("PD_EntryType_External"));
		assertTrue(uh.isExternal());
		assertEquals("uh.dss", uh.getDssFile());
		assertEquals("/A/B/FLOW/D/1HOUR/F/", uh.getDssPath());
		// Six more components than the 18 of manual entry, for the DSS file and path rows.
		assertEquals(24, ed.getComponentCount());
		assertSame(ed, ed.dssPathField.getParent());
		// Units are no longer editable once the data is external.
		assertFalse(ed.unitsCombo.isEnabled());
	}

	@Test
	void gridPutsLabelsLeftFieldsMiddleAndButtonsRight() throws Exception {
		PairedDataEditor ed = open(new TimePattern("UH", PairedDataType.UHG_TABLE));
		// doLayout is called directly, so bounds exist without a window being shown.
		ed.setSize(500, 300);
		ed.doLayout();
		// Component 3 is a label in the left column, placed 4 pixels in.
		java.awt.Rectangle label = ed.getComponent(3).getBounds();
		java.awt.Rectangle field = ed.descriptionField.getBounds();
		java.awt.Rectangle button = ed.editorButton.getBounds();
		assertEquals(4, label.x);
		// The first component sits 12 pixels from the top.
		assertEquals(12, ed.getComponent(0).getY());
		// Fields share one column, with the same x and the same width.
		assertEquals(field.x, ed.durationCombo.getX());
		assertEquals(field.width, ed.durationCombo.getWidth());
		// the field takes the width the square button and the labels leave
		assertEquals(button.height, button.width);
		// 500 wide less a 4 pixel margin puts the button's right edge at 496.
		assertEquals(496, button.x + button.width);
		// A 2 pixel gap separates a field from its button.
		assertEquals(button.x - 2, field.x + field.width);
		// Rows run downward: the name above the description, and the units above the interval.
		assertTrue(field.y > ed.nameLabel.getY() && ed.intervalCombo.getY() > ed.unitsCombo.getY());
	}

	@Test
	void changesCountOnlyWithEditPermission() throws Exception {
		PairedDataEditor ed = open(new PairedDataTable("ES", PairedDataType.ELEVATION_STORAGE_TABLE));
		Permissions edit = new Permissions(Permissions.EDIT_DATA);
		// A freshly opened editor has no changes.
		assertFalse(ed.hasChanges(edit));
		ed.descriptionField.setText("edited");
		assertTrue(ed.hasChanges(edit));
		// Without the edit permission, the same edit does not count as a change.
		assertFalse(ed.hasChanges(new Permissions(0)));
	}

	@Test
	void unwritableRepositoryDisablesTheFields() throws Exception {
		// the folder of the file does not exist, so even root may not save
		PairedDataEditor ed = new PairedDataEditor(new TimePattern("UH", PairedDataType.UHG_TABLE),
				new DataRepository(dir.resolve("missing").resolve("pd.pdata")));
		// Every input is disabled, the entry type and timing combos included.
		assertFalse(ed.descriptionField.isEnabled());
		assertFalse(ed.entryTypeCombo.isEnabled());
		assertFalse(ed.unitsCombo.isEnabled());
		assertFalse(ed.intervalCombo.isEnabled());
	}

	@Test
	void changesMadeElsewhereShowUntilCleanup() throws Exception {
		TimePattern uh = new TimePattern("UH", PairedDataType.UHG_TABLE);
		PairedDataEditor ed = open(uh);
		// Each setter fires its own change; the editor's listeners update the fields on the event
		// thread, so flush runs before the checks.
		uh.setName("UH 2");
		uh.setDescription("from elsewhere");
		uh.setUnits("CFS", true);
		uh.setInterval(60);
		uh.setDssSource("uh.dss", true, "/A/B/C/D/E/F/", true);
		flush();
		assertEquals("UH 2", ed.nameLabel.getText());
		assertEquals("from elsewhere", ed.descriptionField.getText());
		// Text put in from the data is not a user edit, so the field stays unmodified and
		// hasChanges stays false.
		assertFalse(ed.descriptionField.isModified());
		// CFS maps back to the US unit graph entry, and 60 minutes to the 1 hour entry.
		assertEquals(Messages.get("PD_Units_UnitGraph_US"), ed.unitsCombo.getSelectedItem());
		assertEquals(Messages.get("PD_1hr"), ed.intervalCombo.getSelectedItem());
		assertEquals("uh.dss", ed.dssFileField.getText());
		assertEquals("/A/B/C/D/E/F/", ed.dssPathField.getText());
		assertFalse(ed.hasChanges(new Permissions(Permissions.EDIT_DATA)));

		uh.setExternal(true);
		// With both notify flags false the editor hears nothing, and refresh pulls the new path
		// from the data.
		uh.setDssSource("other.dss", false, "/A/B/C/D/E/G/", false);
		ed.refresh();
		flush();
		assertEquals("other.dss", uh.getDssFile());
		assertEquals("/A/B/C/D/E/G/", ed.dssPathField.getText());

		// After cleanup the editor's fields no longer follow the data, so the later description
		// stays unseen.
		ed.cleanup();
		uh.setDescription("after cleanup");
		flush();
		assertEquals("from elsewhere", ed.descriptionField.getText());
	}

	@Test
	void dssPathDialogFillsTheFieldAndTellsItsOwner() throws Exception {
		// Skipped when headless, since the dialog must be shown.
		assumeFalse(GraphicsEnvironment.isHeadless());
		// Two records, so the dialog lists two pathnames.
		Files.writeString(dir.resolve("x.dss"), "/A/B/FLOW/D/1HOUR/F/ CFS 1 2\n/A/C/FLOW/D/1HOUR/F/ CFS 3\n");
		int[] closed = new int[1];
		// The override counts each time a dialog reports its closing to this owner.
		PairedDataEditor owner = new PairedDataEditor(new TimePattern("UH", PairedDataType.UHG_TABLE),
				new DataRepository(dir.resolve("pd.pdata"))) {
			@Override
			public void childDialogClosed() {
				closed[0]++;
			}
		};
		// The field is marked as a DSS path field by the FieldType code.
		TrackedTextField field = new TrackedTextField("", FieldType.DSS_PATH.code());
		JFrame frame = new JFrame();
		DssPathDialog[] dialog = new DssPathDialog[1];
		Runnable show = () -> {
			dialog[0] = new DssPathDialog(frame, "Paths", false);
			dialog[0].setDirectory(dir.toString());
			dialog[0].setDSSFilename("x.dss");
			dialog[0].setPathField(field);
			dialog[0].setOwner(owner);
			dialog[0].setVisible(true);
		};
		SwingUtilities.invokeAndWait(show);
		SwingUtilities.invokeAndWait(() -> {
			// The dialog's list is the view of the scroll pane that is its first content
			// component.
			JList<?> list = (JList<?>) ((JScrollPane) dialog[0].getContentPane().getComponent(0)).getViewport().getView();
			assertEquals(2, list.getModel().getSize());
			list.setSelectedIndex(1);
			// A double click on the selected entry chooses it.
			list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
		});
		flush();
		// The chosen pathname fills the field and marks it modified; the owner hears of the
		// closing once, and the dialog is disposed.
		assertEquals("/A/C/FLOW/D/1HOUR/F/", field.getText());
		assertTrue(field.isModified());
		assertEquals(1, closed[0]);
		assertFalse(dialog[0].isDisplayable());

		// closed by its window
		SwingUtilities.invokeAndWait(show);
		// A window closing event also tells the owner, which raises the count to 2.
		SwingUtilities.invokeAndWait(() -> dialog[0].dispatchEvent(new WindowEvent(dialog[0], WindowEvent.WINDOW_CLOSING)));
		flush();
		assertEquals(2, closed[0]);
		frame.dispose();
	}
}
