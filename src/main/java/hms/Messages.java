/*
 * Looks up the program's texts by key in the hms.Messages bundle.
 */
package hms;

import java.util.ResourceBundle;

/**
 * The program's texts, from the Messages bundle.
 */
public class Messages {
	private static final ResourceBundle bundle = ResourceBundle.getBundle("hms.Messages");

	public static String get(String key) {
		return bundle.getString(key);
	}
}
