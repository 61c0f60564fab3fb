/*
 * A bit set of granted permissions.
 */
package hms;

/**
 * The permissions granted to the current user, one bit each.
 */
public class Permissions {
	/** Changing data objects. */
	public static final int EDIT_DATA = 1;

	private final int granted;

	public Permissions(int granted) {
		this.granted = granted;
	}

	public boolean allows(int permission) {
		// Every requested bit must be granted. Example: granted 1 allows 1 but not 3.
		return (granted & permission) == permission;
	}
}
