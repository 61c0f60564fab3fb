/*
 * Swing panel that edits the header settings of one paired data object: its description, whether
 * values are entered by hand or read from an external DSS source, the unit system, and, for time
 * patterns, an interval and a duration. Construction builds every control, loads each one from the
 * data object through the set* methods, and then lays out only the rows that apply. refresh
 * repeats that loading, but queues it on the event thread. Edits stay in the widgets until apply
 * turns the selected strings back into unit strings and minutes and writes them to the data.
 * Switching the entry type is the exception: it writes the external flag to the data at once. A
 * listener built for the data's concrete class is detached around apply and in cleanup, and
 * context.savePermitted decides which controls are enabled.
 */
package hms.gui.paireddata;

import hms.DialogMessages;
import hms.Hms;
import hms.Permissions;
import hms.gui.DescriptionDialog;
import hms.gui.components.DssPathDialog;
import hms.gui.components.ExtensionFileFilter;
import hms.gui.components.FieldLabel;
import hms.gui.components.GridLayoutManager;
import hms.gui.components.TrackedComboBox;
import hms.gui.components.TrackedTextField;
import hms.gui.explorer.ExplorerPanel;
import hms.model.data.AnnualPattern;
import hms.model.data.DataObject;
import hms.model.data.DataObjectListener;
import hms.model.data.DataRepository;
import hms.model.data.FieldType;
import hms.model.data.LocaleSettings;
import hms.model.data.PairedDataTable;
import hms.model.data.PairedDataType;
import hms.model.data.PathSettings;
import hms.model.data.TimePattern;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Serves as its own ActionListener for the entry-type combo and the three buttons, and tells them
 * apart by the action command set on each. It is a FocusListener for the DSS file field only.
 */
public class PairedDataEditor extends DataEditorPanel implements ActionListener, FocusListener {

	/**
	 * Repository whose savePermitted answer enables or disables every editable control. cleanup
	 * sets it to null, so updateEnabledState and updateDssButton cannot run after that.
	 */
	protected DataRepository context;
	/**
	 * The object being edited. Controls are loaded from it, and apply and the entry-type action
	 * write to it. cleanup sets it to null, so refresh, apply and the update methods must not be
	 * called afterwards.
	 */
	protected DataObject data;
	/**
	 * Paired data type read once at construction. It picks the units choices in createControls,
	 * the rows rebuildLayout adds and the unit strings applyUnits writes.
	 */
	protected PairedDataType dataType;
	protected javax.swing.JLabel nameLabel;
	protected TrackedTextField descriptionField;
	protected javax.swing.JButton editorButton;
	protected TrackedComboBox entryTypeCombo;
	protected javax.swing.JLabel unitsLabel;
	protected TrackedComboBox unitsCombo;
	protected javax.swing.JLabel intervalLabel;
	protected TrackedComboBox intervalCombo;
	protected javax.swing.JLabel durationLabel;
	protected TrackedComboBox durationCombo;
	protected FieldLabel dssFileLabel;
	protected TrackedTextField dssFileField;
	protected javax.swing.JButton dssFileButton;
	protected FieldLabel dssPathLabel;
	protected TrackedTextField dssPathField;
	protected javax.swing.JButton dssPathButton;
	/**
	 * The single DSS path dialog opened from this panel, if any. Each press of the path button
	 * closes and replaces it, and childDialogClosed and cleanup set it to null.
	 */
	private DssPathDialog dssPathDialog;
	/**
	 * Listener created for the data's concrete class. It stays null when the data is none of the
	 * three classes tested. apply detaches it before writing and then creates a new one.
	 */
	private DataObjectListener dataEditor;

	/**
	 * Creates an editor for the given paired data object.
	 * @param data the paired data object to be edited
	 * @param context the repository that decides whether saving is permitted
	 */
	public PairedDataEditor(DataObject data, DataRepository context) {
		super();

		this.context = context;
		this.data = data;
		// The type must be read before createControls, because the units list and the layout rows
		// depend on it.
		dataType = this.data.getPairedDataType();

        // Only the first matching instanceof branch runs, and AnnualPattern is tested before
        // TimePattern and PairedDataTable. If none matches, dataEditor stays null and both cleanup
        // and apply skip it.
        if (this.data instanceof AnnualPattern) {
			dataEditor = new DataTableEditor(this, this, (AnnualPattern) this.data);
        }
        else if (this.data instanceof TimePattern) {
			dataEditor = new TimePatternEditor(this, this, (TimePattern) this.data);
        }
        else if (this.data instanceof PairedDataTable) {
			dataEditor = new DataTableEditor(this, this, (PairedDataTable) this.data);
        }

		// createControls reads data, dataType and context, so it has to follow the assignments
		// above.
		createControls();
	}

	/**
	 * Returns whether any field has been edited while editing is allowed.
	 * @return <code>true</code> when editing is allowed and a field was changed
	 * @param permissions Indicates the current user's permissions
	 */
	@Override
	public boolean hasChanges(Permissions permissions) {
		// Without EDIT_DATA this returns false even when fields were changed, so a user without
		// that permission is never reported as having changes. With it, the answer is true as soon
		// as any one of the seven tracked controls reports itself modified.
		if (permissions.allows(Permissions.EDIT_DATA)) {
			if (descriptionField.isModified()
			|| dssFileField.isModified()
			|| dssPathField.isModified()
			|| intervalCombo.isModified()
			|| durationCombo.isModified()
			|| entryTypeCombo.isModified()
			|| unitsCombo.isModified()) {
				return true;
			}
			return false;

		} else {
			return false;
		}
	}

	/* releases the references held by this panel */
	@Override
	public void cleanup() {
		// The listener is detached while data is still set. Setting the field to null makes a
		// second cleanup call skip this step.
		if (dataEditor != null) {
			dataEditor.detach();
			dataEditor = null;
		}

		this.context = null;
		this.data = null;
		this.dataType = null;

		// Closing the path dialog here keeps it from outliving the panel. The null check covers
		// the case where childDialogClosed has already cleared the reference.
		if (this.dssPathDialog != null) {
			this.dssPathDialog.close();
			dssPathDialog = null;
		}
		// disposed is not declared in this class; it is set on the DataEditorPanel side.
		disposed = true;
	}

	@Override
	public void childDialogClosed() {
		// Dropping the reference means that neither cleanup nor the next press of the path button
		// tries to close this dialog again.
		dssPathDialog = null;
	}

	/**
	 * Creates and adds all user interface controls.
	 */
	public void createControls() {
		// The bold font made here is applied only to the name caption and the name value.
		Font f = this.getFont();
		Font f2 = new Font(f.getName(), Font.BOLD, f.getSize());

		// Name
		javax.swing.JLabel nameL = new javax.swing
		.JLabel(hms.Messages.get("PD_Name_L"));
		nameL.setHorizontalTextPosition(javax.swing
		.SwingConstants.RIGHT);
		nameL.setToolTipText(hms.Messages.get("PD_Name_TT"));
		nameL.setFont(f2);

		// Shows the data name at construction time. Its text is later passed to the description
		// dialog alongside the description field.
		nameLabel = new javax.swing.JLabel(data.getName());
		nameLabel.setHorizontalAlignment(javax.swing
		.SwingConstants.LEADING);
		nameLabel.setFont(f2);

		// Invisible placeholder for the third grid column of the name row. Every row keeps three
		// cells, so the components that follow stay in their columns.
		javax.swing.JButton nameButton = new javax.swing.JButton();
		nameButton.setVisible(false);

		// Description
		javax.swing.JLabel descriptionL = new javax.swing
		.JLabel(hms.Messages.get("PD_Desc_L"));
		descriptionL.setHorizontalTextPosition(javax.swing
		.SwingConstants.RIGHT);
		descriptionL.setToolTipText(hms.Messages.get("PD_Desc_TT"));

		// A null description and an empty one both start the field with an empty string. The DSS
		// file and path fields below use the same rule.
		if ((data.getDescription() != null)
		&& (data.getDescription().length() > 0)) {
			descriptionField = new TrackedTextField(
			data.getDescription(), FieldType.DESCRIPTION.code());
		} else {
			descriptionField = new TrackedTextField(
			"", FieldType.DESCRIPTION.code());
		}

		// The editor button is made square, matching the description field's height for the
		// maximum, minimum, preferred and current sizes. The current size can still be zero here
		// because the field has not yet been laid out.
		editorButton = new javax.swing
		.JButton(DialogMessages.get("DIALOG_OpenEditor"));
		int buttonSize = (int)descriptionField.getMaximumSize().getHeight();
		editorButton.setMaximumSize(new Dimension(buttonSize, buttonSize));
		buttonSize = (int)descriptionField.getMinimumSize().getHeight();
		editorButton.setMinimumSize(new Dimension(buttonSize, buttonSize));

		buttonSize = (int)descriptionField.getPreferredSize().getHeight();
		editorButton.setPreferredSize(new Dimension(buttonSize, buttonSize));
		buttonSize = (int)descriptionField.getSize().getHeight();
		editorButton.setSize(buttonSize, buttonSize);
		editorButton.setToolTipText(hms.Messages.get("PD_Desc_Button_TT"));
		editorButton.setActionCommand("description");
		editorButton.addActionListener(this);

		// Entry Type
		javax.swing.JLabel entryTypeL = new javax.swing
		.JLabel(hms.Messages.get("PD_EntryType_L"));
		entryTypeL.setHorizontalTextPosition(javax.swing
		.SwingConstants.RIGHT);
		entryTypeL.setToolTipText(hms.Messages.get("PD_EntryType_TT"));
		// There are two choices. Sorting them with the locale comparator makes their order depend
		// on the translated text, so every use of this combo selects and compares by string, never
		// by index.
		Vector<String> entryTIV = new Vector<String>();
		entryTIV.add(hms.Messages.get("PD_EntryType_Manual"));
		entryTIV.add(hms.Messages.get("PD_EntryType_External"));
		java.util.Collections.sort(entryTIV, LocaleSettings.stringComparator());

		entryTypeCombo = new TrackedComboBox(FieldType.CHOICE.code());

		entryTypeCombo.setModel(new javax.swing
		.DefaultComboBoxModel<String>(entryTIV));

		// The selection is loaded before addActionListener, so this first selection does not fire
		// the data_type action, which would write to the data during construction.
		setEntryType(true);
		entryTypeCombo.setActionCommand("data_type");
		entryTypeCombo.addActionListener(this);

		javax.swing.JButton entryTypeButton = new javax.swing.JButton();
		entryTypeButton.setVisible(false);

		// Units
		unitsLabel = new javax.swing.JLabel(
		hms.Messages.get("PD_Units_L"));
		unitsLabel.setHorizontalTextPosition(
		javax.swing.SwingConstants.RIGHT);
		unitsLabel.setToolTipText(hms.Messages.get("PD_Units_TT"));
		// Each recognised type adds an SI-keyed entry first and a US-keyed entry second. setUnits
		// and applyUnits rely on that order: index 0 is SI and index 1 is US. A type not listed
		// here leaves the combo empty.
		Vector<String> unitsIV = new Vector<String>();
		if (dataType.equals(PairedDataType.ATI_COLDRATE)) {
			unitsIV.add(hms.Messages.get("PD_Units_AtiColdrate_SI"));
			unitsIV.add(hms.Messages.get("PD_Units_AtiColdrate_US"));

		} else if (dataType.equals(PairedDataType.ATI_MELTRATE)) {
			unitsIV.add(hms.Messages.get("PD_Units_AtiMeltrate_SI"));
			unitsIV.add(hms.Messages.get("PD_Units_AtiMeltrate_US"));

		} else if (dataType.equals(PairedDataType.DIAMETER_PERCENT_TABLE)) {
			unitsIV.add(hms.Messages.get("PD_Units_DiamPercent_SI"));
			unitsIV.add(hms.Messages.get("PD_Units_DiamPercent_US"));

		} else if (dataType.equals(PairedDataType.DISTANCE_ELEVATION_TABLE)) {
			unitsIV.add(hms.Messages.get("PD_Units_DistElev_SI"));
			unitsIV.add(hms.Messages.get("PD_Units_DistElev_US"));

		} else if (dataType.equals(PairedDataType.DURATION_PRECIP)) {
			unitsIV.add(hms.Messages.get("PD_Units_DurPrecip_SI"));
			unitsIV.add(hms.Messages.get("PD_Units_DurPrecip_US"));

		} else if (dataType.equals(PairedDataType.ELEVATION_AREA_TABLE)) {
			unitsIV.add(hms.Messages.get("PD_Units_ElevArea_SI"));
			unitsIV.add(hms.Messages.get("PD_Units_ElevArea_US"));

		} else if (dataType.equals(PairedDataType.ELEVATION_CONVEYANCE_TABLE)) {
			unitsIV.add(hms.Messages.get("PD_Units_ElevConvey_SI"));
			unitsIV.add(hms.Messages.get("PD_Units_ElevConvey_US"));

		} else if (dataType.equals(PairedDataType.ELEVATION_EVAPORATION)) {
			unitsIV.add(hms.Messages.get("PD_Units_ElevEvap_SI"));
			unitsIV.add(hms.Messages.get("PD_Units_ElevEvap_US"));

		} else if (dataType.equals(PairedDataType.ELEVATION_STORAGE_TABLE)) {
			unitsIV.add(hms.Messages.get("PD_Units_ElevStor_SI"));
			unitsIV.add(hms.Messages.get("PD_Units_ElevStor_US"));

		} else if (dataType.equals(PairedDataType.EVAPORATION_PATTERN)) {
			unitsIV.add(hms.Messages.get("PD_Units_EvapPattn_SI"));
			unitsIV.add(hms.Messages.get("PD_Units_EvapPattn_US"));

		} else if (dataType.equals(PairedDataType.GROUNDMELT_PATTERN)) {
			unitsIV.add(hms.Messages.get("PD_Units_GrndmeltPattn_SI"));
			unitsIV.add(hms.Messages.get("PD_Units_GrndmeltPattn_US"));

		} else if (dataType.equals(PairedDataType.INFLOW_DIVERSION_TABLE)) {
			unitsIV.add(hms.Messages.get("PD_Units_InfwDiv_SI"));
			unitsIV.add(hms.Messages.get("PD_Units_InfwDiv_US"));

		} else if (dataType.equals(PairedDataType.INTERCEPTION_PATTERN)) {
			unitsIV.add(hms.Messages.get("PD_Units_IntrPattn_SI"));
			unitsIV.add(hms.Messages.get("PD_Units_IntrPattn_US"));

		} else if (dataType.equals(PairedDataType.PERCENT_PATTERN)) {
			unitsIV.add(hms.Messages.get("PD_Units_MeltratePattn_SI"));
			unitsIV.add(hms.Messages.get("PD_Units_MeltratePattn_US"));

		} else if (dataType.equals(PairedDataType.PRECIP_EVAPORATION)) {
			unitsIV.add(hms.Messages.get("PD_Units_PrecipEvap_SI"));
			unitsIV.add(hms.Messages.get("PD_Units_PrecipEvap_US"));

		} else if (dataType.equals(PairedDataType.STAGE_FLOW_TABLE)) {
			unitsIV.add(hms.Messages.get("PD_Units_StageFlow_SI"));
			unitsIV.add(hms.Messages.get("PD_Units_StageFlow_US"));

		} else if (dataType.equals(PairedDataType.PROBABILITY_DISTRIBUTION)) {
			unitsIV.add(hms.Messages.get("PD_Units_Probability_SI"));
			unitsIV.add(hms.Messages.get("PD_Units_Probability_US"));

		} else if (dataType.equals(PairedDataType.STORAGE_OUTFLOW_TABLE)) {
			unitsIV.add(hms.Messages.get("PD_Units_StorOut_SI"));
			unitsIV.add(hms.Messages.get("PD_Units_StorOut_US"));

		} else if (dataType.equals(PairedDataType.PERCENT_TABLE)) {
			unitsIV.add(hms.Messages.get("PD_Units_PercentGraph_SI"));
			unitsIV.add(hms.Messages.get("PD_Units_PercentGraph_US"));

		} else if (dataType.equals(PairedDataType.TEMPERATURE_EVAPORATION)) {
			unitsIV.add(hms.Messages.get("PD_Units_TempEvap_SI"));
			unitsIV.add(hms.Messages.get("PD_Units_TempEvap_US"));

		} else if (dataType.equals(PairedDataType.UHG_TABLE)) {
			unitsIV.add(hms.Messages.get("PD_Units_UnitGraph_SI"));
			unitsIV.add(hms.Messages.get("PD_Units_UnitGraph_US"));

		}

		unitsCombo = new TrackedComboBox(FieldType.CHOICE.code());
		unitsCombo.setModel(
		new javax.swing.DefaultComboBoxModel<String>(unitsIV));
		// No action listener is added to the units, interval or duration combos. A change to any
		// of them reaches the data only through apply.
		setUnits(true);

		javax.swing.JButton unitsButton = new javax.swing.JButton();
		unitsButton.setVisible(false);

		// Interval
		intervalLabel = new javax.swing.JLabel(
		hms.Messages.get("PD_Interval_L"));
		intervalLabel.setHorizontalTextPosition(
		javax.swing.SwingConstants.RIGHT);
		intervalLabel.setToolTipText(hms.Messages.get("PD_Interval_TT"));
		// Eighteen choices. Their positions are the indices setInterval selects, from index 0 (1
		// minute) to index 17 (24 hours); for example, 60 minutes is index 10.
		Vector<String> intervalIV = new Vector<String>();
		intervalIV.add(hms.Messages.get("PD_1min"));
		intervalIV.add(hms.Messages.get("PD_2min"));
		intervalIV.add(hms.Messages.get("PD_3min"));
		intervalIV.add(hms.Messages.get("PD_4min"));
		intervalIV.add(hms.Messages.get("PD_5min"));
		intervalIV.add(hms.Messages.get("PD_6min"));
		intervalIV.add(hms.Messages.get("PD_10min"));
		intervalIV.add(hms.Messages.get("PD_15min"));
		intervalIV.add(hms.Messages.get("PD_20min"));
		intervalIV.add(hms.Messages.get("PD_30min"));
		intervalIV.add(hms.Messages.get("PD_1hr"));
		intervalIV.add(hms.Messages.get("PD_2hr"));
		intervalIV.add(hms.Messages.get("PD_3hr"));
		intervalIV.add(hms.Messages.get("PD_4hr"));
		intervalIV.add(hms.Messages.get("PD_6hr"));
		intervalIV.add(hms.Messages.get("PD_8hr"));
		intervalIV.add(hms.Messages.get("PD_12hr"));
		intervalIV.add(hms.Messages.get("PD_24hr"));

		intervalCombo = new TrackedComboBox(FieldType.CHOICE.code());
		intervalCombo.setModel(
		new javax.swing.DefaultComboBoxModel<String>(intervalIV));

		// setInterval acts only for TimePattern data. For other objects the combo keeps its first
		// entry and no initial value is recorded.
		setInterval(true);

		// Initial Duration
		durationLabel = new javax.swing.JLabel(
		hms.Messages.get("PD_Duration_L"));
		durationLabel.setHorizontalTextPosition(
		javax.swing.SwingConstants.RIGHT);
		durationLabel.setToolTipText(hms.Messages.get("PD_Duration_TT"));
		// Thirty-four choices: the same ten minute steps as the interval list, then every whole
		// hour from 1 to 24. An hour count h therefore sits at index 9 + h; for example, 5 hours
		// (300 minutes) is index 14.
		Vector<String> durationIV = new Vector<String>();
		durationIV.add(hms.Messages.get("PD_1min"));
		durationIV.add(hms.Messages.get("PD_2min"));
		durationIV.add(hms.Messages.get("PD_3min"));
		durationIV.add(hms.Messages.get("PD_4min"));
		durationIV.add(hms.Messages.get("PD_5min"));
		durationIV.add(hms.Messages.get("PD_6min"));
		durationIV.add(hms.Messages.get("PD_10min"));
		durationIV.add(hms.Messages.get("PD_15min"));
		durationIV.add(hms.Messages.get("PD_20min"));
		durationIV.add(hms.Messages.get("PD_30min"));
		durationIV.add(hms.Messages.get("PD_1hr"));
		durationIV.add(hms.Messages.get("PD_2hr"));
		durationIV.add(hms.Messages.get("PD_3hr"));
		durationIV.add(hms.Messages.get("PD_4hr"));
		durationIV.add(hms.Messages.get("PD_5hr"));
		durationIV.add(hms.Messages.get("PD_6hr"));
		durationIV.add(hms.Messages.get("PD_7hr"));
		durationIV.add(hms.Messages.get("PD_8hr"));
		durationIV.add(hms.Messages.get("PD_9hr"));
		durationIV.add(hms.Messages.get("PD_10hr"));
		durationIV.add(hms.Messages.get("PD_11hr"));
		durationIV.add(hms.Messages.get("PD_12hr"));
		durationIV.add(hms.Messages.get("PD_13hr"));
		durationIV.add(hms.Messages.get("PD_14hr"));
		durationIV.add(hms.Messages.get("PD_15hr"));
		durationIV.add(hms.Messages.get("PD_16hr"));
		durationIV.add(hms.Messages.get("PD_17hr"));
		durationIV.add(hms.Messages.get("PD_18hr"));
		durationIV.add(hms.Messages.get("PD_19hr"));
		durationIV.add(hms.Messages.get("PD_20hr"));
		durationIV.add(hms.Messages.get("PD_21hr"));
		durationIV.add(hms.Messages.get("PD_22hr"));
		durationIV.add(hms.Messages.get("PD_23hr"));
		durationIV.add(hms.Messages.get("PD_24hr"));

		durationCombo = new TrackedComboBox(FieldType.CHOICE.code());
		durationCombo.setModel(
		new javax.swing.DefaultComboBoxModel<String>(durationIV));
		setDuration(true);

		// DSS File
		dssFileLabel = new FieldLabel(hms.Messages.get("PD_DssFile_L"), true);
		dssFileLabel.setToolTipText(hms.Messages.get("PD_DssFile_TT"));

		// A null or empty stored file name gives an empty field, and updateDssButton then keeps
		// the path button disabled.
		if ((data.getDssFile() != null)
		&& (data.getDssFile().length() > 0)) {
			dssFileField = new TrackedTextField(
			data.getDssFile(), FieldType.DSS_FILE.code());
		} else {
			dssFileField = new TrackedTextField(
			"", FieldType.DSS_FILE.code());
		}

		// Sized square to the file field in the same way as the editor button is sized to the
		// description field.
		dssFileButton = new javax.swing
		.JButton(DialogMessages.get("DIALOG_OpenFile"));
		int fileButtonSize = (int)dssFileField.getMaximumSize().getHeight();
		dssFileButton.setMaximumSize(new Dimension(fileButtonSize, fileButtonSize));
		fileButtonSize = (int)dssFileField.getMinimumSize().getHeight();
		dssFileButton.setMinimumSize(new Dimension(fileButtonSize, fileButtonSize));
		fileButtonSize = (int)dssFileField.getPreferredSize().getHeight();
		dssFileButton.setPreferredSize(new Dimension(fileButtonSize, fileButtonSize));
		fileButtonSize = (int)dssFileField.getSize().getHeight();
		dssFileButton.setSize(fileButtonSize, fileButtonSize);
		dssFileButton.setToolTipText(hms.Messages.get("PD_DssFile_Button_TT"));
		dssFileButton.setActionCommand("dss_file_chooser");
		dssFileButton.addActionListener(this);
		// focusLost uses this name to recognise the field, which is the only component registered
		// with this focus listener.
		dssFileField.setName("DSS_FILE_FIELD");
		dssFileField.addFocusListener(this);

		// DSS Pathname
		dssPathLabel = new FieldLabel(hms.Messages.get("PD_DssPath_L"), true);
		dssPathLabel.setToolTipText(hms.Messages.get("PD_DssPath_TT"));

		if ((data.getDssPath() != null)
		&& (data.getDssPath().length() > 0)) {
			dssPathField = new TrackedTextField(
			data.getDssPath(), FieldType.DSS_PATH.code());
		} else {
			dssPathField = new TrackedTextField(
			"", FieldType.DSS_PATH.code());
		}

		// Sized from the path field's heights in the same four steps as the other two buttons.
		dssPathButton = new javax.swing
		.JButton(DialogMessages.get("DIALOG_OpenDss"));
		int pathButtonSize = (int)dssPathField.getMaximumSize().getHeight();
		dssPathButton.setMaximumSize(new Dimension(pathButtonSize, pathButtonSize));
		pathButtonSize = (int)dssPathField.getMinimumSize().getHeight();
		dssPathButton.setMinimumSize(new Dimension(pathButtonSize, pathButtonSize));
		pathButtonSize = (int)dssPathField.getPreferredSize().getHeight();
		dssPathButton.setPreferredSize(new Dimension(pathButtonSize, pathButtonSize));
		pathButtonSize = (int)dssPathField.getSize().getHeight();
		dssPathButton.setSize(pathButtonSize, pathButtonSize);
		dssPathButton.setToolTipText(hms.Messages.get("PD_DssPath_Button_TT"));
		dssPathButton.setActionCommand("dss_path_chooser");
		dssPathButton.addActionListener(this);

		// Sets the path button from the loaded file name before updateEnabledState runs; that
		// method calls it again when saving is permitted.
		updateDssButton();

		// Layout
		GridLayoutManager gridManager = new GridLayoutManager(8, 3,
		GridLayoutManager.CENTER, GridLayoutManager.MIDDLE, 3, 0);
		gridManager.setColumnWidth(0, 0.75);
		gridManager.setColumnWidth(1, 0.5);
		gridManager.setColumnWidth(2, 1.0);
		gridManager.setColumnAlignment(0, GridLayoutManager.LEFT);
		gridManager.setColumnAlignment(1, GridLayoutManager.FILL);
		gridManager.setColumnAlignment(2, GridLayoutManager.CENTER);
		gridManager.setRowAlignment(0, GridLayoutManager.MIDDLE);
		gridManager.setRowAlignment(1, GridLayoutManager.MIDDLE);
		gridManager.setRowAlignment(2, GridLayoutManager.MIDDLE);
		gridManager.setRowAlignment(3, GridLayoutManager.MIDDLE);
		gridManager.setRowAlignment(4, GridLayoutManager.MIDDLE);
		gridManager.setRowAlignment(5, GridLayoutManager.MIDDLE);
		gridManager.setRowAlignment(6, GridLayoutManager.MIDDLE);
		gridManager.setRowAlignment(7, GridLayoutManager.MIDDLE);
		gridManager.setInsets(12, 4, 4, 4);
		gridManager.setHorizontalSpacing(2);
		gridManager.setVerticalSpacing(4);
		gridManager.setCellStyle(0, 0, GridLayoutManager.EXPAND);
		gridManager.setCellStyle(1, 0, GridLayoutManager.EXPAND);
		gridManager.setCellStyle(2, 0, GridLayoutManager.EXPAND);
		gridManager.setCellStyle(3, 0, GridLayoutManager.EXPAND);
		gridManager.setCellStyle(4, 0, GridLayoutManager.EXPAND);
		gridManager.setCellStyle(5, 0, GridLayoutManager.EXPAND);
		gridManager.setCellStyle(6, 0, GridLayoutManager.EXPAND);
		gridManager.setCellStyle(7, 0, GridLayoutManager.EXPAND);
		gridManager.setCellFill(0, 0, GridLayoutManager.EXPAND);
		gridManager.setCellAnchor(0, 0, GridLayoutManager.EXPAND);
		gridManager.setColumnWeight(0, 0.0);
		gridManager.setColumnWeight(1, 1.0);
		gridManager.setColumnWeight(2, 0.0);

		this.setLayout(gridManager);
		// These nine components make up the three fixed rows. rebuildLayout keeps the first nine
		// and re-adds the rest, so this count must match its constant 9.
		this.add(nameL);
		this.add(nameLabel);
		this.add(nameButton);
		this.add(descriptionL);
		this.add(descriptionField);
		this.add(editorButton);
		this.add(entryTypeL);
		this.add(entryTypeCombo);
		this.add(entryTypeButton);

		// The enabled state needs the entry-type selection made above. The layout is built
		// immediately (invoke true) because this runs during construction rather than from a
		// queued task.
		updateEnabledState();
		rebuildLayout(true);
	}

	// updates the available components based on savePermitted
	private void updateEnabledState() {
		// editing is only possible when saving is permitted
		if (context.savePermitted()) {
			descriptionField.setEnabled(true);
			editorButton.setEnabled(true);
			entryTypeCombo.setEnabled(true);
			dssFileField.setEnabled(true);
			dssFileButton.setEnabled(true);
			dssPathField.setEnabled(true);
			// The path button is left to updateDssButton, which also requires a non-empty file
			// name.
			updateDssButton();

		} else {
			descriptionField.setEnabled(false);
			editorButton.setEnabled(false);
			entryTypeCombo.setEnabled(false);
			dssFileField.setEnabled(false);
			dssFileButton.setEnabled(false);
			dssPathField.setEnabled(false);
			dssPathButton.setEnabled(false);
			unitsCombo.setEnabled(false);
			intervalCombo.setEnabled(false);
			durationCombo.setEnabled(false);
			// Returning here skips the entry-type test below, so the manual-only combos stay
			// disabled whatever the selection is.
			return;
		}

		// manual entry settings do not apply to external data
		if (((String)entryTypeCombo.getSelectedItem())
		.compareTo(hms.Messages.get("PD_EntryType_External")) == 0) {
			unitsCombo.setEnabled(false);
			intervalCombo.setEnabled(false);
			durationCombo.setEnabled(false);

		} else {
			unitsCombo.setEnabled(true);
			intervalCombo.setEnabled(true);
			durationCombo.setEnabled(true);
		}
	}

	/**
	 * Selects the Manual or External entry that matches data.isExternal and records it as the
	 * combo's initial value. With invoke true this happens now, and the selection changes only
	 * when it differs. With false the work is queued on the event thread, and the selection is
	 * always set.
	 */
	private void setEntryType(boolean invoke) {
		if (invoke) {
			if (data.isExternal()) {
				if (((String) entryTypeCombo.getSelectedItem()).compareTo(hms.Messages.get("PD_EntryType_External")) != 0) {
					entryTypeCombo.setSelectedItem(hms.Messages.get("PD_EntryType_External"));
				}
				entryTypeCombo.setInitialValue(hms.Messages.get("PD_EntryType_External"));
			} else {
				if (((String) entryTypeCombo.getSelectedItem()).compareTo(hms.Messages.get("PD_EntryType_Manual")) != 0) {
					entryTypeCombo.setSelectedItem(hms.Messages.get("PD_EntryType_Manual"));
				}
				entryTypeCombo.setInitialValue(hms.Messages.get("PD_EntryType_Manual"));
			}
		} else {
			// Read now, so the queued task uses the external flag as it was when this method was
			// called, even if the data changes before the task runs.
			final boolean external = data.isExternal();
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					if (external) {
							// Selecting an item notifies the combo's action listeners, so this
							// task also runs the data_type branch of actionPerformed.
							entryTypeCombo.setSelectedItem(hms.Messages.get("PD_EntryType_External"));
							entryTypeCombo.setInitialValue((String) entryTypeCombo.getSelectedItem());
					} else {
							entryTypeCombo.setSelectedItem(hms.Messages.get("PD_EntryType_Manual"));
							entryTypeCombo.setInitialValue((String) entryTypeCombo.getSelectedItem());
					}
				}
			});
		}
	}

	/**
	 * Maps data.getUnitSystem to a combo position: 1 selects index 1 (the US-keyed entry) and 2
	 * selects index 0 (the SI-keyed entry). Any other value leaves both the selection and the
	 * initial value untouched. With invoke false the queued task reads the unit system when it
	 * runs, not when it is queued.
	 */
	private void setUnits(boolean invoke) {
		if (invoke) {
			try {
				int units = data.getUnitSystem();
				int currentIndex = unitsCombo.getSelectedIndex();
				if (units == 1) {

					if (currentIndex != 1) {
						unitsCombo.setSelectedIndex(1);
					}
					unitsCombo.setInitialValue((String) unitsCombo.getSelectedItem());

				} else if (units == 2) {
					if (currentIndex != 0) {
						unitsCombo.setSelectedIndex(0);
					}
					unitsCombo.setInitialValue((String) unitsCombo.getSelectedItem());
				}
			} catch (NullPointerException ex) {
			}
		} else {
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					int units = data.getUnitSystem();
					int currentIndex = unitsCombo.getSelectedIndex();
					if (units == 1) {

						if (currentIndex != 1) {
							unitsCombo.setSelectedIndex(1);
						}
						unitsCombo.setInitialValue((String) unitsCombo.getSelectedItem());

					} else if (units == 2) {
						if (currentIndex != 0) {
							unitsCombo.setSelectedIndex(0);
						}
						unitsCombo.setInitialValue((String) unitsCombo.getSelectedItem());
					}
				}
			});
		}
	}

	/**
	 * Selects the interval entry matching the TimePattern interval in minutes and records it as
	 * the initial value. For example, 120 selects index 11, the two-hour entry. Integer.MIN_VALUE
	 * is handled like 15 and selects index 7. A value with no entry, such as 45, changes nothing.
	 */
	private void setInterval(boolean invoke) {
		if (!(data instanceof TimePattern)) {
			return;
		}

		// Read before the invoke test, so the queued task below uses the interval as of this call.
		int interval = ((TimePattern)data).getInterval();

		if (invoke) {
			int currentIndex = intervalCombo.getSelectedIndex();
			if (interval == Integer.MIN_VALUE) {
				if (currentIndex != 7) {
					intervalCombo.setSelectedIndex(7);
				}
				intervalCombo.setInitialValue((String) intervalCombo.getSelectedItem());

			} else if (interval == 1) {
				if (currentIndex != 0) {
					intervalCombo.setSelectedIndex(0);
				}
				intervalCombo.setInitialValue((String) intervalCombo.getSelectedItem());

			} else if (interval == 2) {
				if (currentIndex != 1) {
					intervalCombo.setSelectedIndex(1);
				}
				intervalCombo.setInitialValue((String) intervalCombo.getSelectedItem());

			} else if (interval == 3) {
				if (currentIndex != 2) {
					intervalCombo.setSelectedIndex(2);
				}
				intervalCombo.setInitialValue((String) intervalCombo.getSelectedItem());

			} else if (interval == 4) {
				if (currentIndex != 3) {
					intervalCombo.setSelectedIndex(3);
				}
				intervalCombo.setInitialValue((String) intervalCombo.getSelectedItem());

			} else if (interval == 5) {
				if (currentIndex != 4) {
					intervalCombo.setSelectedIndex(4);
				}
				intervalCombo.setInitialValue((String) intervalCombo.getSelectedItem());

			} else if (interval == 6) {
				if (currentIndex != 5) {
					intervalCombo.setSelectedIndex(5);
				}
				intervalCombo.setInitialValue((String) intervalCombo.getSelectedItem());

			} else if (interval == 10) {
				if (currentIndex != 6) {
					intervalCombo.setSelectedIndex(6);
				}
				intervalCombo.setInitialValue((String) intervalCombo.getSelectedItem());

			} else if (interval == 15) {
				if (currentIndex != 7) {
					intervalCombo.setSelectedIndex(7);
				}
				intervalCombo.setInitialValue((String) intervalCombo.getSelectedItem());

			} else if (interval == 20) {
				if (currentIndex != 8) {
					intervalCombo.setSelectedIndex(8);
				}
				intervalCombo.setInitialValue((String) intervalCombo.getSelectedItem());

			} else if (interval == 30) {
				if (currentIndex != 9) {
					intervalCombo.setSelectedIndex(9);
				}
				intervalCombo.setInitialValue((String) intervalCombo.getSelectedItem());

			} else if (interval == 60) {
				if (currentIndex != 10) {
					intervalCombo.setSelectedIndex(10);
				}
				intervalCombo.setInitialValue((String) intervalCombo.getSelectedItem());

			} else if (interval == 120) {
				if (currentIndex != 11) {
					intervalCombo.setSelectedIndex(11);
				}
				intervalCombo.setInitialValue((String) intervalCombo.getSelectedItem());

			} else if (interval == 180) {
				if (currentIndex != 12) {
					intervalCombo.setSelectedIndex(12);
				}
				intervalCombo.setInitialValue((String) intervalCombo.getSelectedItem());

			} else if (interval == 240) {
				if (currentIndex != 13) {
					intervalCombo.setSelectedIndex(13);
				}
				intervalCombo.setInitialValue((String) intervalCombo.getSelectedItem());

			} else if (interval == 360) {
				if (currentIndex != 14) {
					intervalCombo.setSelectedIndex(14);
				}
				intervalCombo.setInitialValue((String) intervalCombo.getSelectedItem());

			} else if (interval == 480) {
				if (currentIndex != 15) {
					intervalCombo.setSelectedIndex(15);
				}
				intervalCombo.setInitialValue((String) intervalCombo.getSelectedItem());

			} else if (interval == 720) {
				if (currentIndex != 16) {
					intervalCombo.setSelectedIndex(16);
				}
				intervalCombo.setInitialValue((String) intervalCombo.getSelectedItem());

			} else if (interval == 1440) {
				if (currentIndex != 17) {
					intervalCombo.setSelectedIndex(17);
				}
				intervalCombo.setInitialValue((String) intervalCombo.getSelectedItem());
			}
		} else {
			// Repeats the mapping of the branch above, but later on the event thread. Both
			// branches must stay in step with each other and with the interval list in
			// createControls.
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					int currentIndex = intervalCombo.getSelectedIndex();
					if (interval == Integer.MIN_VALUE) {
						if (currentIndex != 7) {
							intervalCombo.setSelectedIndex(7);
						}
						intervalCombo.setInitialValue((String) intervalCombo.getSelectedItem());

					} else if (interval == 1) {
						if (currentIndex != 0) {
							intervalCombo.setSelectedIndex(0);
						}
						intervalCombo.setInitialValue((String) intervalCombo.getSelectedItem());

					} else if (interval == 2) {
						if (currentIndex != 1) {
							intervalCombo.setSelectedIndex(1);
						}
						intervalCombo.setInitialValue((String) intervalCombo.getSelectedItem());

					} else if (interval == 3) {
						if (currentIndex != 2) {
							intervalCombo.setSelectedIndex(2);
						}
						intervalCombo.setInitialValue((String) intervalCombo.getSelectedItem());

					} else if (interval == 4) {
						if (currentIndex != 3) {
							intervalCombo.setSelectedIndex(3);
						}
						intervalCombo.setInitialValue((String) intervalCombo.getSelectedItem());

					} else if (interval == 5) {
						if (currentIndex != 4) {
							intervalCombo.setSelectedIndex(4);
						}
						intervalCombo.setInitialValue((String) intervalCombo.getSelectedItem());

					} else if (interval == 6) {
						if (currentIndex != 5) {
							intervalCombo.setSelectedIndex(5);
						}
						intervalCombo.setInitialValue((String) intervalCombo.getSelectedItem());

					} else if (interval == 10) {
						if (currentIndex != 6) {
							intervalCombo.setSelectedIndex(6);
						}
						intervalCombo.setInitialValue((String) intervalCombo.getSelectedItem());

					} else if (interval == 15) {
						if (currentIndex != 7) {
							intervalCombo.setSelectedIndex(7);
						}
						intervalCombo.setInitialValue((String) intervalCombo.getSelectedItem());

					} else if (interval == 20) {
						if (currentIndex != 8) {
							intervalCombo.setSelectedIndex(8);
						}
						intervalCombo.setInitialValue((String) intervalCombo.getSelectedItem());

					} else if (interval == 30) {
						if (currentIndex != 9) {
							intervalCombo.setSelectedIndex(9);
						}
						intervalCombo.setInitialValue((String) intervalCombo.getSelectedItem());

					} else if (interval == 60) {
						if (currentIndex != 10) {
							intervalCombo.setSelectedIndex(10);
						}
						intervalCombo.setInitialValue((String) intervalCombo.getSelectedItem());

					} else if (interval == 120) {
						if (currentIndex != 11) {
							intervalCombo.setSelectedIndex(11);
						}
						intervalCombo.setInitialValue((String) intervalCombo.getSelectedItem());

					} else if (interval == 180) {
						if (currentIndex != 12) {
							intervalCombo.setSelectedIndex(12);
						}
						intervalCombo.setInitialValue((String) intervalCombo.getSelectedItem());

					} else if (interval == 240) {
						if (currentIndex != 13) {
							intervalCombo.setSelectedIndex(13);
						}
						intervalCombo.setInitialValue((String) intervalCombo.getSelectedItem());

					} else if (interval == 360) {
						if (currentIndex != 14) {
							intervalCombo.setSelectedIndex(14);
						}
						intervalCombo.setInitialValue((String) intervalCombo.getSelectedItem());

					} else if (interval == 480) {
						if (currentIndex != 15) {
							intervalCombo.setSelectedIndex(15);
						}
						intervalCombo.setInitialValue((String) intervalCombo.getSelectedItem());

					} else if (interval == 720) {
						if (currentIndex != 16) {
							intervalCombo.setSelectedIndex(16);
						}
						intervalCombo.setInitialValue((String) intervalCombo.getSelectedItem());

					} else if (interval == 1440) {
						if (currentIndex != 17) {
							intervalCombo.setSelectedIndex(17);
						}
						intervalCombo.setInitialValue((String) intervalCombo.getSelectedItem());
					}
				}
			});
		}
	}

	/**
	 * Works like setInterval over the 34-entry duration list. Minute counts 1 to 30 use indices 0
	 * to 9, and whole hours use 9 + hours, so 420 minutes (7 hours) selects index 16.
	 * Integer.MIN_VALUE selects index 7, as 15 does, and a minute count with no entry leaves the
	 * combo unchanged.
	 */
	private void setDuration(boolean invoke) {
		if (!(data instanceof TimePattern)) {
			return;
		}
		// Read once here, so the queued task below sees this value even if the pattern changes
		// before it runs.
		int duration = ((TimePattern)data).getDuration();
		if (invoke) {
			int currentIndex = durationCombo.getSelectedIndex();
			if (duration == Integer.MIN_VALUE) {
				if (currentIndex != 7) {
					durationCombo.setSelectedIndex(7);
				}
				durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

			} else if (duration == 1) {
				if (currentIndex != 0) {
					durationCombo.setSelectedIndex(0);
				}
				durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

			} else if (duration == 2) {
				if (currentIndex != 1) {
					durationCombo.setSelectedIndex(1);
				}
				durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

			} else if (duration == 3) {
				if (currentIndex != 2) {
					durationCombo.setSelectedIndex(2);
				}
				durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

			} else if (duration == 4) {
				if (currentIndex != 3) {
					durationCombo.setSelectedIndex(3);
				}
				durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

			} else if (duration == 5) {
				if (currentIndex != 4) {
					durationCombo.setSelectedIndex(4);
				}
				durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

			} else if (duration == 6) {
				if (currentIndex != 5) {
					durationCombo.setSelectedIndex(5);
				}
				durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

			} else if (duration == 10) {
				if (currentIndex != 6) {
					durationCombo.setSelectedIndex(6);
				}
				durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

			} else if (duration == 15) {
				if (currentIndex != 7) {
					durationCombo.setSelectedIndex(7);
				}
				durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

			} else if (duration == 20) {
				if (currentIndex != 8) {
					durationCombo.setSelectedIndex(8);
				}
				durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

			} else if (duration == 30) {
				if (currentIndex != 9) {
					durationCombo.setSelectedIndex(9);
				}
				durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

			} else if (duration == 60) {
				if (currentIndex != 10) {
					durationCombo.setSelectedIndex(10);
				}
				durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

			} else if (duration == 120) {
				if (currentIndex != 11) {
					durationCombo.setSelectedIndex(11);
				}
				durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

			} else if (duration == 180) {
				if (currentIndex != 12) {
					durationCombo.setSelectedIndex(12);
				}
				durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

			} else if (duration == 240) {
				if (currentIndex != 13) {
					durationCombo.setSelectedIndex(13);
				}
				durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

			} else if (duration == 300) {
				if (currentIndex != 14) {
					durationCombo.setSelectedIndex(14);
				}
				durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

			} else if (duration == 360) {
				if (currentIndex != 15) {
					durationCombo.setSelectedIndex(15);
				}
				durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

			} else if (duration == 420) {
				if (currentIndex != 16) {
					durationCombo.setSelectedIndex(16);
				}
				durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

			} else if (duration == 480) {
				if (currentIndex != 17) {
					durationCombo.setSelectedIndex(17);
				}
				durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

			} else if (duration == 540) {
				if (currentIndex != 18) {
					durationCombo.setSelectedIndex(18);
				}
				durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

			} else if (duration == 600) {
				if (currentIndex != 19) {
					durationCombo.setSelectedIndex(19);
				}
				durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

			} else if (duration == 660) {
				if (currentIndex != 20) {
					durationCombo.setSelectedIndex(20);
				}
				durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

			} else if (duration == 720) {
				if (currentIndex != 21) {
					durationCombo.setSelectedIndex(21);
				}
				durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

			} else if (duration == 780) {
				if (currentIndex != 22) {
					durationCombo.setSelectedIndex(22);
				}
				durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

			} else if (duration == 840) {
				if (currentIndex != 23) {
					durationCombo.setSelectedIndex(23);
				}
				durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

			} else if (duration == 900) {
				if (currentIndex != 24) {
					durationCombo.setSelectedIndex(24);
				}
				durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

			} else if (duration == 960) {
				if (currentIndex != 25) {
					durationCombo.setSelectedIndex(25);
				}
				durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

			} else if (duration == 1020) {
				if (currentIndex != 26) {
					durationCombo.setSelectedIndex(26);
				}
				durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

			} else if (duration == 1080) {
				if (currentIndex != 27) {
					durationCombo.setSelectedIndex(27);
				}
				durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

			} else if (duration == 1140) {
				if (currentIndex != 28) {
					durationCombo.setSelectedIndex(28);
				}
				durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

			} else if (duration == 1200) {
				if (currentIndex != 29) {
					durationCombo.setSelectedIndex(29);
				}
				durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

			} else if (duration == 1260) {
				if (currentIndex != 30) {
					durationCombo.setSelectedIndex(30);
				}
				durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

			} else if (duration == 1320) {
				if (currentIndex != 31) {
					durationCombo.setSelectedIndex(31);
				}
				durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

			} else if (duration == 1380) {
				if (currentIndex != 32) {
					durationCombo.setSelectedIndex(32);
				}
				durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

			} else if (duration == 1440) {
				if (currentIndex != 33) {
					durationCombo.setSelectedIndex(33);
				}
				durationCombo.setInitialValue((String) durationCombo.getSelectedItem());
			}
		} else{
			// Deferred copy of the table above. A new duration must be added here, in the
			// immediate branch, in createControls and in apply.
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					int currentIndex = durationCombo.getSelectedIndex();
					if (duration == Integer.MIN_VALUE) {
						if (currentIndex != 7) {
							durationCombo.setSelectedIndex(7);
						}
						durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

					} else if (duration == 1) {
						if (currentIndex != 0) {
							durationCombo.setSelectedIndex(0);
						}
						durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

					} else if (duration == 2) {
						if (currentIndex != 1) {
							durationCombo.setSelectedIndex(1);
						}
						durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

					} else if (duration == 3) {
						if (currentIndex != 2) {
							durationCombo.setSelectedIndex(2);
						}
						durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

					} else if (duration == 4) {
						if (currentIndex != 3) {
							durationCombo.setSelectedIndex(3);
						}
						durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

					} else if (duration == 5) {
						if (currentIndex != 4) {
							durationCombo.setSelectedIndex(4);
						}
						durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

					} else if (duration == 6) {
						if (currentIndex != 5) {
							durationCombo.setSelectedIndex(5);
						}
						durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

					} else if (duration == 10) {
						if (currentIndex != 6) {
							durationCombo.setSelectedIndex(6);
						}
						durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

					} else if (duration == 15) {
						if (currentIndex != 7) {
							durationCombo.setSelectedIndex(7);
						}
						durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

					} else if (duration == 20) {
						if (currentIndex != 8) {
							durationCombo.setSelectedIndex(8);
						}
						durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

					} else if (duration == 30) {
						if (currentIndex != 9) {
							durationCombo.setSelectedIndex(9);
						}
						durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

					} else if (duration == 60) {
						if (currentIndex != 10) {
							durationCombo.setSelectedIndex(10);
						}
						durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

					} else if (duration == 120) {
						if (currentIndex != 11) {
							durationCombo.setSelectedIndex(11);
						}
						durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

					} else if (duration == 180) {
						if (currentIndex != 12) {
							durationCombo.setSelectedIndex(12);
						}
						durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

					} else if (duration == 240) {
						if (currentIndex != 13) {
							durationCombo.setSelectedIndex(13);
						}
						durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

					} else if (duration == 300) {
						if (currentIndex != 14) {
							durationCombo.setSelectedIndex(14);
						}
						durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

					} else if (duration == 360) {
						if (currentIndex != 15) {
							durationCombo.setSelectedIndex(15);
						}
						durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

					} else if (duration == 420) {
						if (currentIndex != 16) {
							durationCombo.setSelectedIndex(16);
						}
						durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

					} else if (duration == 480) {
						if (currentIndex != 17) {
							durationCombo.setSelectedIndex(17);
						}
						durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

					} else if (duration == 540) {
						if (currentIndex != 18) {
							durationCombo.setSelectedIndex(18);
						}
						durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

					} else if (duration == 600) {
						if (currentIndex != 19) {
							durationCombo.setSelectedIndex(19);
						}
						durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

					} else if (duration == 660) {
						if (currentIndex != 20) {
							durationCombo.setSelectedIndex(20);
						}
						durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

					} else if (duration == 720) {
						if (currentIndex != 21) {
							durationCombo.setSelectedIndex(21);
						}
						durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

					} else if (duration == 780) {
						if (currentIndex != 22) {
							durationCombo.setSelectedIndex(22);
						}
						durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

					} else if (duration == 840) {
						if (currentIndex != 23) {
							durationCombo.setSelectedIndex(23);
						}
						durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

					} else if (duration == 900) {
						if (currentIndex != 24) {
							durationCombo.setSelectedIndex(24);
						}
						durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

					} else if (duration == 960) {
						if (currentIndex != 25) {
							durationCombo.setSelectedIndex(25);
						}
						durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

					} else if (duration == 1020) {
						if (currentIndex != 26) {
							durationCombo.setSelectedIndex(26);
						}
						durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

					} else if (duration == 1080) {
						if (currentIndex != 27) {
							durationCombo.setSelectedIndex(27);
						}
						durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

					} else if (duration == 1140) {
						if (currentIndex != 28) {
							durationCombo.setSelectedIndex(28);
						}
						durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

					} else if (duration == 1200) {
						if (currentIndex != 29) {
							durationCombo.setSelectedIndex(29);
						}
						durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

					} else if (duration == 1260) {
						if (currentIndex != 30) {
							durationCombo.setSelectedIndex(30);
						}
						durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

					} else if (duration == 1320) {
						if (currentIndex != 31) {
							durationCombo.setSelectedIndex(31);
						}
						durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

					} else if (duration == 1380) {
						if (currentIndex != 32) {
							durationCombo.setSelectedIndex(32);
						}
						durationCombo.setInitialValue((String) durationCombo.getSelectedItem());

					} else if (duration == 1440) {
						if (currentIndex != 33) {
							durationCombo.setSelectedIndex(33);
						}
						durationCombo.setInitialValue((String) durationCombo.getSelectedItem());
					}
				}
			});
		}
	}

	// keeps the first nine components and adds the rows that fit the entry and data type
	private void rebuildLayout(boolean invoke) {
		// With invoke false, the else branch posts a task that calls this method again with true,
		// so the whole rebuild runs on the event thread.
		if (invoke) {
			int componentCount = this.getComponentCount();
			if (componentCount > 9) {
				// Removes the component at index 9 once for each component beyond nine. With 15
				// components that is six removals, which leaves the three fixed rows.
				for (int i = componentCount; i > 9; i--) {
					this.remove(9);
				}
			}
			// Rows are appended in a fixed order: DSS file, DSS path, units, interval, duration.
			// Each row adds exactly three components, so the grid fills row by row.
			if (((String)entryTypeCombo.getSelectedItem())
			.compareTo(hms.Messages.get("PD_EntryType_External")) == 0) {
				add(dssFileLabel);
				add(dssFileField);
				add(dssFileButton);
				add(dssPathLabel);
				add(dssPathField);
				add(dssPathButton);
			}
			// The units row is left out for the percent table, percent pattern and probability
			// distribution types. apply still passes the hidden combo's index to applyUnits for
			// manual entry.
			if (!dataType.equals(PairedDataType.PERCENT_TABLE)
					&& !dataType.equals(PairedDataType.PERCENT_PATTERN)
					&& !dataType.equals(PairedDataType.PROBABILITY_DISTRIBUTION)) {
				add(unitsLabel);
				add(unitsCombo);
				// A new invisible placeholder is made on each rebuild to fill the third column of
				// the units row.
				javax.swing.JButton unitsButton = new javax.swing.JButton();
				unitsButton.setVisible(false);
				add(unitsButton);
			}
			// Interval and duration rows appear only for UHG_TABLE, the one type that applyUnits
			// handles in its TimePattern branch.
			if (data.getPairedDataType().equals(PairedDataType.UHG_TABLE)) {
				add(intervalLabel);
				add(intervalCombo);
				javax.swing.JButton intervalButton = new javax.swing.JButton();
				intervalButton.setVisible(false);
				add(intervalButton);
				add(durationLabel);
				add(durationCombo);
				javax.swing.JButton durationButton = new javax.swing.JButton();
				durationButton.setVisible(false);
				add(durationButton);
			}
			// The path button is re-evaluated because the DSS rows may just have been added.
			// invalidate, validate and repaint then make the grid lay out the new component list.
			updateDssButton();
			this.invalidate();
			this.validate();
			this.repaint();
		} else {
			SwingUtilities.invokeLater(new Runnable(){

				@Override
				public void run() {
					rebuildLayout(true);
				}

			});
		}
	}

	// writes the edited values back to the data object
	@Override
	public boolean apply() {
		// The listener is detached before any write and rebuilt at the end, so the writes below
		// happen while this panel has no listener attached to the data.
		if (dataEditor != null) {
			dataEditor.detach();
			dataEditor = null;
		}
		data.setDescription(descriptionField.getText());

		// With External selected, only the external flag and the DSS source are written. The
		// units, interval and duration controls are ignored, and the data keeps its previous
		// values for them.
		if (((String)entryTypeCombo.getSelectedItem()).compareTo(hms.Messages.get("PD_EntryType_External")) == 0) {
			data.setExternal(true);
			data.setDssSource(dssFileField.getText(), true, dssPathField.getText(), true);

		} else {
			data.setExternal(false);
			// The raw index is passed on. 0 means SI, and any other value, including -1 for an
			// empty units combo, takes the US branch.
			applyUnits(unitsCombo.getSelectedIndex());

			if (data instanceof TimePattern) {
				TimePattern tPat = (TimePattern) data;

				// Each choice is matched by its translated text and converted to minutes; for
				// example, the two-hour entry becomes 120. Text that matches no entry leaves the
				// interval unchanged.
				String selectedInterval = (String)intervalCombo.getSelectedItem();
				if (selectedInterval.compareTo(hms.Messages.get("PD_1min")) == 0) {
					tPat.setInterval(1);
				} else if (selectedInterval.compareTo(hms.Messages.get("PD_2min")) == 0) {
					tPat.setInterval(2);
				} else if (selectedInterval.compareTo(hms.Messages.get("PD_3min")) == 0) {
					tPat.setInterval(3);
				} else if (selectedInterval.compareTo(hms.Messages.get("PD_4min")) == 0) {
					tPat.setInterval(4);
				} else if (selectedInterval.compareTo(hms.Messages.get("PD_5min")) == 0) {
					tPat.setInterval(5);
				} else if (selectedInterval.compareTo(hms.Messages.get("PD_6min")) == 0) {
					tPat.setInterval(6);
				} else if (selectedInterval.compareTo(hms.Messages.get("PD_10min")) == 0) {
					tPat.setInterval(10);
				} else if (selectedInterval.compareTo(hms.Messages.get("PD_15min")) == 0) {
					tPat.setInterval(15);
				} else if (selectedInterval.compareTo(hms.Messages.get("PD_20min")) == 0) {
					tPat.setInterval(20);
				} else if (selectedInterval.compareTo(hms.Messages.get("PD_30min")) == 0) {
					tPat.setInterval(30);
				} else if (selectedInterval.compareTo(hms.Messages.get("PD_1hr")) == 0) {
					tPat.setInterval(60);
				} else if (selectedInterval.compareTo(hms.Messages.get("PD_2hr")) == 0) {
					tPat.setInterval(120);
				} else if (selectedInterval.compareTo(hms.Messages.get("PD_3hr")) == 0) {
					tPat.setInterval(180);
				} else if (selectedInterval.compareTo(hms.Messages.get("PD_4hr")) == 0) {
					tPat.setInterval(240);
				} else if (selectedInterval.compareTo(hms.Messages.get("PD_6hr")) == 0) {
					tPat.setInterval(360);
				} else if (selectedInterval.compareTo(hms.Messages.get("PD_8hr")) == 0) {
					tPat.setInterval(480);
				} else if (selectedInterval.compareTo(hms.Messages.get("PD_12hr")) == 0) {
					tPat.setInterval(720);
				} else if (selectedInterval.compareTo(hms.Messages.get("PD_24hr")) == 0) {
					tPat.setInterval(1440);
				}
				// Duration uses the same text-to-minutes conversion over the longer list; for
				// example, the seven-hour entry becomes 420, the reverse of setDuration.
				String selectedDuration = (String)durationCombo.getSelectedItem();

				if (selectedDuration.compareTo(hms.Messages.get("PD_1min")) == 0) {
					tPat.setDuration(1);
				} else if (selectedDuration.compareTo(hms.Messages.get("PD_2min")) == 0) {
					tPat.setDuration(2);
				} else if (selectedDuration.compareTo(hms.Messages.get("PD_3min")) == 0) {
					tPat.setDuration(3);
				} else if (selectedDuration.compareTo(hms.Messages.get("PD_4min")) == 0) {
					tPat.setDuration(4);
				} else if (selectedDuration.compareTo(hms.Messages.get("PD_5min")) == 0) {
					tPat.setDuration(5);
				} else if (selectedDuration.compareTo(hms.Messages.get("PD_6min")) == 0) {
					tPat.setDuration(6);
				} else if (selectedDuration.compareTo(hms.Messages.get("PD_10min")) == 0) {
					tPat.setDuration(10);
				} else if (selectedDuration.compareTo(hms.Messages.get("PD_15min")) == 0) {
					tPat.setDuration(15);
				} else if (selectedDuration.compareTo(hms.Messages.get("PD_20min")) == 0) {
					tPat.setDuration(20);
				} else if (selectedDuration.compareTo(hms.Messages.get("PD_30min")) == 0) {
					tPat.setDuration(30);
				} else if (selectedDuration.compareTo(hms.Messages.get("PD_1hr")) == 0) {
					tPat.setDuration(60);
				} else if (selectedDuration.compareTo(hms.Messages.get("PD_2hr")) == 0) {
					tPat.setDuration(120);
				} else if (selectedDuration.compareTo(hms.Messages.get("PD_3hr")) == 0) {
					tPat.setDuration(180);
				} else if (selectedDuration.compareTo(hms.Messages.get("PD_4hr")) == 0) {
					tPat.setDuration(240);
				} else if (selectedDuration.compareTo(hms.Messages.get("PD_5hr")) == 0) {
					tPat.setDuration(300);
				} else if (selectedDuration.compareTo(hms.Messages.get("PD_6hr")) == 0) {
					tPat.setDuration(360);
				} else if (selectedDuration.compareTo(hms.Messages.get("PD_7hr")) == 0) {
					tPat.setDuration(420);
				} else if (selectedDuration.compareTo(hms.Messages.get("PD_8hr")) == 0) {
					tPat.setDuration(480);
				} else if (selectedDuration.compareTo(hms.Messages.get("PD_9hr")) == 0) {
					tPat.setDuration(540);
				} else if (selectedDuration.compareTo(hms.Messages.get("PD_10hr")) == 0) {
					tPat.setDuration(600);
				} else if (selectedDuration.compareTo(hms.Messages.get("PD_11hr")) == 0) {
					tPat.setDuration(660);
				} else if (selectedDuration.compareTo(hms.Messages.get("PD_12hr")) == 0) {
					tPat.setDuration(720);
				} else if (selectedDuration.compareTo(hms.Messages.get("PD_13hr")) == 0) {
					tPat.setDuration(780);
				} else if (selectedDuration.compareTo(hms.Messages.get("PD_14hr")) == 0) {
					tPat.setDuration(840);
				} else if (selectedDuration.compareTo(hms.Messages.get("PD_15hr")) == 0) {
					tPat.setDuration(900);
				} else if (selectedDuration.compareTo(hms.Messages.get("PD_16hr")) == 0) {
					tPat.setDuration(960);
				} else if (selectedDuration.compareTo(hms.Messages.get("PD_17hr")) == 0) {
					tPat.setDuration(1020);
				} else if (selectedDuration.compareTo(hms.Messages.get("PD_18hr")) == 0) {
					tPat.setDuration(1080);
				} else if (selectedDuration.compareTo(hms.Messages.get("PD_19hr")) == 0) {
					tPat.setDuration(1140);
				} else if (selectedDuration.compareTo(hms.Messages.get("PD_20hr")) == 0) {
					tPat.setDuration(1200);
				} else if (selectedDuration.compareTo(hms.Messages.get("PD_21hr")) == 0) {
					tPat.setDuration(1260);
				} else if (selectedDuration.compareTo(hms.Messages.get("PD_22hr")) == 0) {
					tPat.setDuration(1320);
				} else if (selectedDuration.compareTo(hms.Messages.get("PD_23hr")) == 0) {
					tPat.setDuration(1380);
				} else if (selectedDuration.compareTo(hms.Messages.get("PD_24hr")) == 0) {
					tPat.setDuration(1440);
				}
			}
		}

        // Uses the same class tests as the constructor, so the panel again has a listener suited
        // to the data.
        if (data instanceof AnnualPattern) {
			dataEditor = new DataTableEditor(this, this, (AnnualPattern) data);
        }
        else if (data instanceof TimePattern) {
			dataEditor = new TimePatternEditor(this, this, (TimePattern) data);
        }
        else if (data instanceof PairedDataTable) {
			dataEditor = new DataTableEditor(this, this, (PairedDataTable) data);
        }
		// Always reports success; no path in this method returns false.
		return true;
	}

	/**
	 * Writes the unit strings for the chosen system into the data, choosing first by concrete
	 * class and then by dataType. Index 0 writes the SI strings and every other index writes the
	 * US strings. A type with no matching branch writes nothing, and UHG_TABLE is the only type
	 * handled for TimePattern data, where only the flow unit is set.
	 */
	private void applyUnits (int units) {
		try {
			if (data instanceof AnnualPattern) {
				AnnualPattern aPat = (AnnualPattern) data;
				if (units == 0) { //SI
					if (dataType.equals(PairedDataType.EVAPORATION_PATTERN)) {
						aPat.setUnits("MM/DAY", true);
					} else if (dataType.equals(PairedDataType.GROUNDMELT_PATTERN)) {
						aPat.setUnits("MM/DAY", true);
					} else if (dataType.equals(PairedDataType.INTERCEPTION_PATTERN)) {
						aPat.setUnits("MM", true);
					} else if (dataType.equals(PairedDataType.PERCENT_PATTERN)) {
						aPat.setUnits("%", true);
					}
				} else { //US
					if (dataType.equals(PairedDataType.EVAPORATION_PATTERN)) {
						aPat.setUnits("IN/DAY", true);
					} else if (dataType.equals(PairedDataType.GROUNDMELT_PATTERN)) {
						aPat.setUnits("IN/DAY", true);
					} else if (dataType.equals(PairedDataType.INTERCEPTION_PATTERN)) {
						aPat.setUnits("IN", true);
					} else if (dataType.equals(PairedDataType.PERCENT_PATTERN)) {
						aPat.setUnits("%", true);
					}
				}
			} else if (data instanceof PairedDataTable) {
				PairedDataTable pdt = (PairedDataTable) data;
				if (units == 0) { //SI
					if (dataType.equals(PairedDataType.ATI_COLDRATE)) {
						// Both axes are set in one call. For example, STAGE_FLOW_TABLE gets M and
						// M3/S here and FT and CFS in the US branch, stage unit first and flow
						// unit second.
						pdt.setAxisUnits("DEGC-D", "MM/DEG-D", true);
					} else if (dataType.equals(PairedDataType.ATI_MELTRATE)) {
						pdt.setAxisUnits("DEGC-D", "MM/DEG-D", true);
					} else if (dataType.equals(PairedDataType.DIAMETER_PERCENT_TABLE)) {
						pdt.setAxisUnits("MM", "%", true);
					} else if (dataType.equals(PairedDataType.DISTANCE_ELEVATION_TABLE)) {
						pdt.setAxisUnits("M", "M", true);
					} else if (dataType.equals(PairedDataType.DURATION_PRECIP)) {
						pdt.setAxisUnits("HR", "MM", true);
					} else if (dataType.equals(PairedDataType.ELEVATION_AREA_TABLE)) {
						pdt.setAxisUnits("M", "THOU M2", true);
					} else if (dataType.equals(PairedDataType.ELEVATION_CONVEYANCE_TABLE)) {
						pdt.setAxisUnits("M", "M3/S", true);
					} else if (dataType.equals(PairedDataType.ELEVATION_EVAPORATION)) {
						pdt.setAxisUnits("M", "MM/DAY", true);
					} else if (dataType.equals(PairedDataType.ELEVATION_STORAGE_TABLE)) {
						pdt.setAxisUnits("M", "THOU M3", true);
					} else if (dataType.equals(PairedDataType.INFLOW_DIVERSION_TABLE)) {
						pdt.setAxisUnits("M3/S", "M3/S", true);
					} else if (dataType.equals(PairedDataType.PRECIP_EVAPORATION)) {
						pdt.setAxisUnits("MM", "MM/DAY", true);
					} else if (dataType.equals(PairedDataType.STAGE_FLOW_TABLE)) {
						pdt.setAxisUnits("M", "M3/S", true);
					} else if (dataType.equals(PairedDataType.STORAGE_OUTFLOW_TABLE)) {
						pdt.setAxisUnits("THOU M3", "M3/S", true);
					} else if (dataType.equals(PairedDataType.PERCENT_TABLE)) {
						// PERCENT_TABLE is the only type that passes false as the third argument,
						// and its strings are the same in both systems.
						pdt.setAxisUnits("%", "%", false);
					} else if (dataType.equals(PairedDataType.TEMPERATURE_EVAPORATION)) {
						pdt.setAxisUnits("DEG C", "MM/DAY", true);
					} else if (dataType.equals(PairedDataType.PROBABILITY_DISTRIBUTION)) {
						pdt.setAxisUnits("", "", true);
					}
				} else { //US
					if (dataType.equals(PairedDataType.ATI_COLDRATE)) {
						pdt.setAxisUnits("DEGF-D", "IN/DEG-D", true);
					} else if (dataType.equals(PairedDataType.ATI_MELTRATE)) {
						pdt.setAxisUnits("DEGF-D", "IN/DEG-D", true);
					} else if (dataType.equals(PairedDataType.DIAMETER_PERCENT_TABLE)) {
						pdt.setAxisUnits("IN", "%", true);
					} else if (dataType.equals(PairedDataType.DISTANCE_ELEVATION_TABLE)) {
						pdt.setAxisUnits("FT", "FT", true);
					} else if (dataType.equals(PairedDataType.DURATION_PRECIP)) {
						pdt.setAxisUnits("HR", "IN", true);
					} else if (dataType.equals(PairedDataType.ELEVATION_AREA_TABLE)) {
						pdt.setAxisUnits("FT", "ACRE", true);
					} else if (dataType.equals(PairedDataType.ELEVATION_CONVEYANCE_TABLE)) {
						pdt.setAxisUnits("FT", "CFS", true);
					} else if (dataType.equals(PairedDataType.ELEVATION_EVAPORATION)) {
						pdt.setAxisUnits("FT", "IN/DAY", true);
					} else if (dataType.equals(PairedDataType.ELEVATION_STORAGE_TABLE)) {
						pdt.setAxisUnits("FT", "ACRE-FT", true);
					} else if (dataType.equals(PairedDataType.INFLOW_DIVERSION_TABLE)) {
						pdt.setAxisUnits("CFS", "CFS", true);
					} else if (dataType.equals(PairedDataType.PRECIP_EVAPORATION)) {
						pdt.setAxisUnits("IN", "IN/DAY", true);
					} else if (dataType.equals(PairedDataType.STAGE_FLOW_TABLE)) {
						pdt.setAxisUnits("FT", "CFS", true);
					} else if (dataType.equals(PairedDataType.STORAGE_OUTFLOW_TABLE)) {
						pdt.setAxisUnits("ACRE-FT", "CFS", true);
					} else if (dataType.equals(PairedDataType.PERCENT_TABLE)) {
						pdt.setAxisUnits("%", "%", false);
					} else if (dataType.equals(PairedDataType.TEMPERATURE_EVAPORATION)) {
						pdt.setAxisUnits("DEG F", "IN/DAY", true);
					} else if (dataType.equals(PairedDataType.PROBABILITY_DISTRIBUTION)) {
						pdt.setAxisUnits("", "", true);
					}
				}
			} else if (data instanceof TimePattern) {
				TimePattern tPat = (TimePattern) data;
				if (units == 0) { //SI
					if (dataType.equals(PairedDataType.UHG_TABLE)) {
						tPat.setFlowUnits("M3/S", true);
					}
				} else { //US
					if (dataType.equals(PairedDataType.UHG_TABLE)) {
						tPat.setFlowUnits("CFS", true);
					}
				}
			}
		} catch (NullPointerException ex) {
		}
	}

	/**
	 * Updates components with the most recent data.
	 */
	@Override
	public void refresh() {
		// Every call here only queues work on the event thread; the set* methods are called with
		// false. The tasks run later in the order queued, and refresh returns before any control
		// changes.
		updateDescription(data.getDescription());
		// The DSS fields are queued before the entry type, whose task writes them to the data.
		updateDssFile();
		updateDssPath();
		setEntryType(false);
		setUnits(false);
		refreshInterval();
		refreshDuration();
		// Queued last, so the rebuild sees the entry type chosen by the earlier task and adds or
		// removes the DSS rows to match.
		rebuildLayout(false);
	}

	/**
	 * Updates the name component with the provided name.
	 * @param name New data name
	 */
	protected void updateName(String name) {
		// refresh does not call this, so the name label changes after construction only through
		// this method.
		SwingUtilities.invokeLater(new NameUpdate(this, name));
	}

	/**
	 * Updates the description component with the provided description.
	 * @param description New data description
	 */
	protected void updateDescription(String description) {
		SwingUtilities.invokeLater(new DescriptionUpdate(this, description));
	}

	/**
	 * Updates the dssFile component with the data objects dss file.
	 */
	protected void updateDssFile() {
		// The file name is read now on the calling thread; only the field update is deferred.
		String dssFile = data.getDssFile();
		SwingUtilities.invokeLater(new DssFileUpdate(this, dssFile));
	}

	/**
	 * Updates the dssPath component with the data objects dss path.
	 */
	protected void updateDssPath() {
		String dssPath = data.getDssPath();
		SwingUtilities.invokeLater(new DssPathUpdate(this, dssPath));
	}

	/**
	 * Refreshes the interval component with the data object's interval.
	 */
	protected void refreshInterval() {
		// Always defers. The immediate form of setInterval is used only from createControls.
		setInterval(false);
	}

	/**
	 * Refreshes the duration component with the data object's duration.
	 */
	protected void refreshDuration() {
		// Always defers. The immediate form of setDuration is used only from createControls.
		setDuration(false);
	}

	/**
	 * Refreshes the units component with the data object's units.
	 */
	protected void refreshUnits() {
		// refresh does not go through this method; it calls setUnits(false) directly, with the
		// same effect.
		setUnits(false);
	}

	/**
	 * Updates the dss path button based on the dss file field.
	 */
	protected void updateDssButton() {
		// The path button is enabled only when saving is permitted and the file field holds at
		// least one character. Whitespace counts, because the text is not trimmed. This runs after
		// the file chooser, on focus loss, and during layout and enabled-state updates.
		if (!context.savePermitted()) {
			dssPathButton.setEnabled(false);

		} else {
			String dssFile = dssFileField.getText();
			if ((dssFile != null)
					&&(dssFile.length() >= 1)) {
				dssPathButton.setEnabled(true);

			} else {
				dssPathButton.setEnabled(false);
			}
		}
	}

	@Override
	public void focusGained(FocusEvent e) {
	}

	@Override
	public void focusLost(FocusEvent e) {
    	// Typing in the file field does not update the path button. The check runs when the field
    	// loses focus, and the field is matched by the name set in createControls.
    	if (e.getComponent().getName().compareTo("DSS_FILE_FIELD") == 0) {
    		updateDssButton();
    	}
    }

	// ActionEvents
	@Override
	public void actionPerformed(ActionEvent e) {
		// Commands are the strings set with setActionCommand in createControls. A command that
		// matches none of them does nothing.
		String action = e.getActionCommand();

		// Data Type
		if (action.compareTo("data_type") == 0) {
			// Unlike the other edits, this writes the external flag to the data immediately,
			// before apply. For External it also writes the current DSS file and path.
			if (((String)entryTypeCombo.getSelectedItem())
			.compareTo(hms.Messages.get("PD_EntryType_External")) == 0) {
				data.setExternal(true);
				data.setDssSource(dssFileField.getText(), true, dssPathField.getText(), true);
			} else {
				data.setExternal(false);
			}
			// The layout comes first so the DSS rows exist. Then the enabled state turns the
			// manual-only combos on or off to match the new choice.
			rebuildLayout(true);
			updateEnabledState();

			// Description Editor
		} else if (action.compareTo("description") == 0) {
			// Find the container four levels above this panel
			Component parent = this.getParent();
			parent = parent.getParent();
			parent = parent.getParent();
			parent = parent.getParent();

			// Construct Dialog
			DescriptionDialog dialog = null;

			// ExplorerPanel is tested first, so it wins even if it is also a JPanel. In that case
			// the dialog is owned by the main frame.
			if (parent instanceof ExplorerPanel) {
				dialog = new DescriptionDialog(Hms.hmsFrame(),
				descriptionField, nameLabel.getText(),
				hms.Messages.get("PD_Desc"));

			} else if (parent instanceof JPanel) {
				// In the JPanel case, the ancestor three more levels up (seven in all) must be a
				// Frame, or the cast throws.
				parent = parent.getParent();
				parent = parent.getParent();
				Frame frame = (Frame) parent.getParent();
				dialog = new DescriptionDialog(frame, descriptionField,
				nameLabel.getText(),
				hms.Messages.get("PD_Desc"));
			}

			// If neither branch matched, dialog is null; the NullPointerException from prepare is
			// caught and no dialog opens.
			try {
				dialog.prepare();
				dialog.display(true);
			} catch (NullPointerException ex) {

			}

		} else if (action.compareTo("dss_file_chooser") == 0) {
			// A new chooser is built for each press, with a filter for the dss extension and a
			// localized title.
			JFileChooser dssFileC = new JFileChooser();
			ExtensionFileFilter dssF = new ExtensionFileFilter();

			// Add extension
			dssF.addExtension("dss");
			dssF.setDescription(hms.Messages.get("PD_DssFileChooser_Extension")
			+ " (*.dss)");
			dssFileC.addChoosableFileFilter(dssF);
			dssFileC.setDialogTitle(
			hms.Messages.get("PD_DssFileChooser_Title"));

			// Set starting location
			String mainDirPath = PathSettings.getInstance().getDirectory();
			File mainDir = new File(mainDirPath);
			// A stored directory that no longer exists is skipped, and the chooser opens in its
			// default directory.
			if (mainDir.exists()) {
				dssFileC.setCurrentDirectory(mainDir);
			}

			//Show File Choosing dialog and read in entered file
			if (dssFileC.showDialog(Hms.hmsFrame(),
			hms.Messages.get("PD_DssFileChooser_Select"))
			== JFileChooser.APPROVE_OPTION) {
				File dssFile = dssFileC.getSelectedFile();
				// The chosen file's folder is saved back, so the next chooser and the path dialog
				// both start there.
				PathSettings.getInstance().setDirectory(dssFile.getParent());
				dssFileField.setText(dssFile.getPath());
				// setText does not move focus, so the path button is updated here rather than
				// waiting for focusLost.
				updateDssButton();
			}
		} else if (action.compareTo("dss_path_chooser") == 0) {
			// Uses the file field's current text even if it has not yet been applied to the data.
			String dssFile = dssFileField.getText();
			String mainDirPath = PathSettings.getInstance().getDirectory();
			// Any dialog already open from this panel is closed first, so at most one is open at a
			// time.
			if (dssPathDialog != null) {
				dssPathDialog.close();
				dssPathDialog = null;
			}
			Component parent = this.getParent();
			parent = parent.getParent();
			parent = parent.getParent();
			parent = parent.getParent();
			// Same ancestor walk as the description action: the main frame under an ExplorerPanel,
			// otherwise the component seven levels up, kept here as a plain Component rather than
			// cast.
			if (parent instanceof ExplorerPanel) {
				parent = Hms.hmsFrame();
				dssPathDialog = new DssPathDialog(parent, "", false);

			} else if (parent instanceof JPanel) {
				parent = parent.getParent();
				parent = parent.getParent();
				parent = parent.getParent();
				dssPathDialog = new DssPathDialog(parent, "", false);
			}

			// If neither ancestor test matched, no dialog is created and the button press has no
			// effect.
			if (dssPathDialog != null) {
				dssPathDialog.setDirectory(mainDirPath);
				dssPathDialog.setDSSFilename(dssFile);
				// The dialog receives the live path field and this panel as owner, together with
				// the start directory and the file name read above.
				dssPathDialog.setPathField(dssPathField);
				dssPathDialog.setOwner(this);
				dssPathDialog.setTitle(hms.Messages.get("DSS_Path_Title"));
				dssPathDialog.setLocationRelativeTo(parent);
				dssPathDialog.setVisible(true);
			}
		}
	}
}
