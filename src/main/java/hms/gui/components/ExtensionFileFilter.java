/*
 * Filters a file chooser by extension, ignoring case. Folders always pass so the user can browse
 * into them.
 */
package hms.gui.components;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that passes folders and files with one of its extensions, in any case.
 */
public class ExtensionFileFilter extends FileFilter {
	private final List<String> extensions = new ArrayList<String>();
	private String description = "";

	/** @param extension the extension without its dot, such as "dss" */
	public void addExtension(String extension) {
		// Stored lower-cased with the dot. Example: "DSS" becomes ".dss".
		extensions.add("." + extension.toLowerCase());
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public boolean accept(File f) {
		if (f.isDirectory()) {
			return true;
		}
		// Example: "BASIN.DSS" matches ".dss"; "dss" alone, with no dot, does not.
		String name = f.getName().toLowerCase();
		for (String e : extensions) {
			if (name.endsWith(e)) {
				return true;
			}
		}
		return false;
	}
}
