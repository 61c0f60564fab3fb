/*
 * An immutable int cell value; the table renders it in plain decimal.
 */
package hms.gui.editor;

/**
 * An int cell value for a spinner that keeps its own model.
 */
public class NumberValue {
    private final int value;

    public NumberValue(int value) {
        this.value = value;
    }


    public int getValue() {
        return value;
    }


    @Override
    public String toString() {
        return Integer.toString(value);
    }
}
