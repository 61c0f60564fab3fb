/*
 * Enumerates the kinds of edit field; each code is its ordinal plus one, so codes start at 1.
 */
package hms.model.data;

/**
 * The kinds of edit field, each with its code.
 */
public enum FieldType
{
    DESCRIPTION,
    CHOICE,
    DSS_FILE,
    DSS_PATH;

    public int code()
    {
        return ordinal() + 1;
    }
}
