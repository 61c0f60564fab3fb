/*
 * Loads a subbasin and its tabular transform from a basin property file, computes and prints the
 * ordinates, then opens a paired-data explorer. Transform events reach ComputeListener, which
 * batches them through computeLater into one compute per event-thread turn. On window close, the
 * open editor is closed first, then the paired data is saved, and the basin file is rewritten only
 * when the subbasin is marked modified.
 */
package hms;

import hec.heclib.dss.HecTimePattern;
import hms.gui.explorer.ExplorerPanel;
import hms.model.basin.BasinContext;
import hms.model.basin.transform.NoOpTransformListener;
import hms.model.basin.transform.TabularTransform;
import hms.model.basin.transform.TransformListener;
import hms.model.data.DataRepository;
import hms.model.data.TimePatternRegistry;
import hms.util.PropertyRecord;
import hms.util.PropertyUtil;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The program: hms.Hms BASIN_FILE PAIRED_DATA_FILE DSS_FILE. It reads one subbasin with its
 * tabular transform, computes the transform's ordinates, and shows the paired data in the main
 * window, computing again whenever the transform or its table changes.
 */
public class Hms {
	/**
	 * Set by show, so hmsFrame returns null until the window exists.
	 */
	private static JFrame mainFrame;

	private final Path basinFile;
	final DataRepository repository;
	final BasinContext subbasin;
	final TabularTransform transform;
	/**
	 * True while a compute is queued on the event thread; read and written only there.
	 */
	private boolean computePending;

	public static Frame hmsFrame() {
		return mainFrame;
	}

	public static void main(String[] args) throws IOException {
		// A missing argument throws ArrayIndexOutOfBoundsException before anything is read.
		Hms hms = new Hms(args[0], args[1], args[2]);
		hms.compute();
		SwingUtilities.invokeLater(hms::show);
	}

	/**
	 * Opens the paired data, makes the DSS file the default one, and reads the subbasin block:
	 * Subbasin, Area (km2), Unit System (SI or US) and Compute Interval (minutes), holding the
	 * transform block.
	 */
	Hms(String basin, String pairedData, String dss) throws IOException {
		repository = new DataRepository(Paths.get(pairedData));
		// Both registrations must happen before the transform reads its properties, which may look
		// up tables and patterns.
		TimePatternRegistry.setRepository(repository);
		HecTimePattern.setDefaultDSSFileName(dss);
		basinFile = Paths.get(basin);
		List<PropertyRecord> props = PropertyUtil.readProperties(basinFile);
		Map<String, String> values = new HashMap<String, String>();
		for (PropertyRecord pr : props) {
			// With a repeated property name, the first value wins.
			values.putIfAbsent(pr.name, pr.value);
		}
		String name = values.get("Subbasin");
		// A missing Subbasin, UnitSystem, Area or ComputeInterval property, or an unparsable one,
		// throws here and aborts start-up.
		subbasin = new BasinContext(name, name, BasinContext.UnitSystem.valueOf(values.get("UnitSystem")),
				Double.parseDouble(values.get("Area")), Integer.parseInt(values.get("ComputeInterval")));
		transform = new TabularTransform(subbasin);
		// A default table made by createTable is tied to the transform by setting its name again.
		subbasin.addDataListener(() -> {
			String table = transform.getTableName();
			transform.setTableName(null);
			transform.setTableName(table);
		});
		// Loading comes before reading, in that order, with the same records.
		transform.loadProperties(props);
		transform.readProperties(props);
		// Only a default table made for a subbasin that named none changes the basin file.
		subbasin.setModified(!values.containsKey("UnitHydrographName") && transform.getTableName().length() > 0);
		// Added last, so events fired while the properties are read queue no compute.
		transform.addListener(new ComputeListener());
	}

	/** Validates the transform and, when it finds no error, prints the ordinates. */
	void compute() {
		// Any validation error skips printing entirely.
		if (transform.validate() > 0) {
			return;
		}
		transform.recalculate();
		StringBuilder line = new StringBuilder(subbasin.getName() + " " + subbasin.getIntervalMinutes() + " min:");
		for (double d : transform.getOrdinates()) {
			// Locale.ROOT keeps a dot as the decimal separator. Example: 0.12345 is printed as "
			// 0.1235".
			line.append(String.format(Locale.ROOT, " %.4f", d));
		}
		System.out.println(line);
	}

	/** Computes once on the event thread, however many changes arrive before it runs. */
	private void computeLater() {
		// A second change before the queued run finds the flag set and adds nothing.
		if (!computePending) {
			computePending = true;
			SwingUtilities.invokeLater(() -> {
				// Cleared before computing, so a change made during compute queues a new run.
				computePending = false;
				compute();
			});
		}
	}

	private void show() {
		JFrame frame = new JFrame("Paired Data - " + subbasin.getName());
		mainFrame = frame;
		ExplorerPanel explorer = new ExplorerPanel(repository, new Permissions(Permissions.EDIT_DATA));
		frame.add(explorer);
		// The listener below disposes the frame itself, after saving.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				explorer.closeEditor();
				try {
					save();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				// Disposed even when saving throws; the error is only printed.
				frame.dispose();
			}
		});
		frame.setSize(720, 360);
		frame.setVisible(true);
	}

	/** Saves the paired data and, when the subbasin was modified, the basin file, each when its file may be written. */
	void save() throws IOException {
		if (repository.savePermitted()) {
			repository.save();
		}
		if (subbasin.isModified() && Files.isWritable(basinFile)) {
			// Files.newBufferedWriter truncates the existing file, and try-with-resources closes
			// it even if writing fails.
			try (PrintWriter p = new PrintWriter(Files.newBufferedWriter(basinFile))) {
				p.println("Subbasin: " + subbasin.getName());
				p.println("     Area: " + subbasin.getAreaParameter().getValue().value());
				p.println("     Unit System: " + subbasin.getUnitSystem());
				p.println("     Compute Interval: " + subbasin.getIntervalMinutes());
				transform.writeTransform(p);
				p.println("End:");
			}
		}
	}

	/** Computes again when the transform's table, passes or table contents change. */
	private class ComputeListener extends NoOpTransformListener implements TransformListener {
		ComputeListener() {
			super(subbasin);
		}

		@Override
		public void tableNameChanged(String name) {
			computeLater();
		}

		@Override
		public void passesChanged(ParameterValue value) {
			computeLater();
		}

		@Override
		public void onIntervalChanged(ParameterValue value) {
			computeLater();
		}

		@Override
		public void onDurationChanged(ParameterValue value) {
			computeLater();
		}

		@Override
		public void onUnitsChanged(ParameterValue value) {
			computeLater();
		}

		@Override
		public void onValueChanged(ParameterValue value) {
			computeLater();
		}
	}
}
