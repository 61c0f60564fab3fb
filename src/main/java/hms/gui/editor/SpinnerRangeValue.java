/*
 * Holds an int that cannot change, with its allowed minimum and maximum. toString gives only the
 * value, so a cell showing the object shows just the number, for example 5 for value 5 in the
 * range 0 to 10.
 */
package hms.gui.editor;

/**
 * An int cell value with the bounds the spinner allows for this cell.
 */
public class SpinnerRangeValue {
    private final int value;

    private final int minimum;

    private final int maximum;

    public SpinnerRangeValue(int value, int minimum, int maximum) {
        this.value = value;
        this.minimum = minimum;
        this.maximum = maximum;
    }


    public int getValue() {
        return value;
    }


    public int getMinimum() {
        return minimum;
    }


    public int getMaximum() {
        return maximum;
    }


    @Override
    public String toString() {
        return Integer.toString(value);
    }
}
