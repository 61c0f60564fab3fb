/*
 * Looks up dialog and button texts by key in the hms.DialogMessages bundle.
 */
package hms;

import java.util.ResourceBundle;

/**
 * The texts of dialogs and their buttons, from the DialogMessages bundle.
 */
public class DialogMessages {
	/**
	 * Loaded once when the class initializes; a missing bundle fails class loading.
	 */
	private static final ResourceBundle bundle = ResourceBundle.getBundle("hms.DialogMessages");

	public static String get(String key) {
		return bundle.getString(key);
	}
}
