/*
 * Places each child by its index in a fixed rows-by-columns grid, filling it row by row. sizes
 * gives each column's and row's preferred size, counting visible children only. size adds gaps and
 * margins to these for the preferred and minimum sizes. layoutContainer spreads spare width by
 * weight or takes missing width back by share, computes each column and row start, then calls
 * place for each child. Per-cell settings, when present, override the column or row alignment.
 */
package hms.gui.components;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Arrays;

/**
 * Lays out components in add order over a grid, row by row; an invisible component keeps its cell.
 * A column is as wide as its widest visible component. Extra width goes to the columns by weight;
 * a narrower container shrinks each column, down to its width share of that. A row is as tall as
 * its tallest visible component, and the rows start at the top. In its cell a component is placed
 * by its cell's fill (across) and anchor (down), else by its column's and row's alignment.
 */
public class GridLayoutManager implements LayoutManager {
	/** At the start of the cell, at most the preferred size. */
	public static final int LEFT = 0;
	/** Centered in the cell, at most the preferred size. */
	public static final int CENTER = 1;
	/**
	 * For rows, MIDDLE is the same as CENTER.
	 */
	public static final int MIDDLE = 1;
	/** The size of the cell. */
	public static final int FILL = 2;
	/** The size of the cell, but not below the preferred size. */
	public static final int EXPAND = 3;

	private final int rows;
	private final int columns;
	private final int[] columnAlignment;
	private final int[] rowAlignment;
	private final double[] columnWidth;
	private final double[] columnWeight;
	/**
	 * Null means unset, so the column's or row's alignment applies.
	 */
	private final Integer[][] cellFill;
	private final Integer[][] cellAnchor;
	/**
	 * Margins added inside the container's own insets.
	 */
	private Insets insets = new Insets(0, 0, 0, 0);
	private int hgap;
	private int vgap;

	/**
	 * @param hAlign the alignment across of every column
	 * @param vAlign the alignment down of every row
	 * @param hgap the space between columns
	 * @param vgap the space between rows
	 */
	public GridLayoutManager(int rows, int columns, int hAlign, int vAlign, int hgap, int vgap) {
		this.rows = rows;
		this.columns = columns;
		columnAlignment = new int[columns];
		Arrays.fill(columnAlignment, hAlign);
		rowAlignment = new int[rows];
		Arrays.fill(rowAlignment, vAlign);
		columnWidth = new double[columns];
		// A share of 1 means a column keeps its full width and never shrinks.
		Arrays.fill(columnWidth, 1.0);
		// All weights start at zero, so spare width goes nowhere until weights are set.
		columnWeight = new double[columns];
		cellFill = new Integer[rows][columns];
		cellAnchor = new Integer[rows][columns];
		this.hgap = hgap;
		this.vgap = vgap;
	}

	/** @param share the part of its preferred width the column keeps in a narrow container */
	public void setColumnWidth(int column, double share) {
		columnWidth[column] = share;
	}

	/** @param weight the column's part of the extra width, against the other weights */
	public void setColumnWeight(int column, double weight) {
		columnWeight[column] = weight;
	}

	public void setColumnAlignment(int column, int alignment) {
		columnAlignment[column] = alignment;
	}

	public void setRowAlignment(int row, int alignment) {
		rowAlignment[row] = alignment;
	}

	/** Sets the cell's fill and anchor at once. */
	public void setCellStyle(int row, int column, int style) {
		cellFill[row][column] = style;
		cellAnchor[row][column] = style;
	}

	/** Places the cell's component across, in place of its column's alignment. */
	public void setCellFill(int row, int column, int fill) {
		cellFill[row][column] = fill;
	}

	/** Places the cell's component down, in place of its row's alignment. */
	public void setCellAnchor(int row, int column, int anchor) {
		cellAnchor[row][column] = anchor;
	}

	/** Sets the margins around the grid. */
	public void setInsets(int top, int left, int bottom, int right) {
		insets = new Insets(top, left, bottom, right);
	}

	public void setHorizontalSpacing(int hgap) {
		this.hgap = hgap;
	}

	public void setVerticalSpacing(int vgap) {
		this.vgap = vgap;
	}

	/**
	 * Children are placed by index, so there is nothing to record when one is added or removed.
	 */
	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}

	// the preferred widths of the columns and heights of the rows
	private int[][] sizes(Container parent) {
		int[] w = new int[columns];
		int[] h = new int[rows];
		// Children past rows × columns are ignored. Example: with 3 columns, child 4 lands in row
		// 1, column 1.
		for (int i = 0; i < Math.min(parent.getComponentCount(), rows * columns); i++) {
			Component c = parent.getComponent(i);
			if (c.isVisible()) {
				Dimension d = c.getPreferredSize();
				w[i % columns] = Math.max(w[i % columns], d.width);
				h[i / columns] = Math.max(h[i / columns], d.height);
			}
		}
		return new int[][] {w, h};
	}

	// the size of the grid, of its columns at their preferred or their smallest width
	private Dimension size(Container parent, boolean smallest) {
		int[][] s = sizes(parent);
		Insets in = parent.getInsets();
		Dimension d = new Dimension(in.left + in.right + insets.left + insets.right + hgap * (columns - 1),
				in.top + in.bottom + insets.top + insets.bottom - vgap);
		for (int c = 0; c < columns; c++) {
			// Example: preferred width 100 with share 0.5 adds 50 to the minimum width.
			d.width += smallest ? (int) (s[0][c] * columnWidth[c]) : s[0][c];
		}
		// an empty row takes no space
		for (int h : s[1]) {
			d.height += (h > 0) ? h + vgap : 0;
		}
		return d;
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		return size(parent, false);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return size(parent, true);
	}

	@Override
	public void layoutContainer(Container parent) {
		int[][] s = sizes(parent);
		int[] w = s[0];
		int[] h = s[1];
		// Negative when the container is narrower than the preferred size.
		int extra = parent.getWidth() - preferredLayoutSize(parent).width;
		double weights = 0;
		double shrinkable = 0;
		for (int c = 0; c < columns; c++) {
			weights += columnWeight[c];
			shrinkable += w[c] * (1 - columnWidth[c]);
		}
		for (int c = 0; c < columns; c++) {
			if (extra >= 0 && weights > 0) {
				// Example: columns 100 and 50 with weights 1 and 3, and 40 extra pixels, become
				// 110 and 80.
				w[c] += (int) (extra * columnWeight[c] / weights);
			} else if (extra < 0 && shrinkable > 0) {
				// Example: width 100 with share 0.5 gives 50 shrinkable pixels. A shortfall of 20
				// takes 50 × 0.4 = 20, leaving 80. A shortfall of 80 caps at 50, and the grid then
				// overflows by 30.
				w[c] -= (int) (w[c] * (1 - columnWidth[c]) * Math.min(1, -extra / shrinkable));
			}
		}
		// the start of each column and row
		Insets in = parent.getInsets();
		int[] x = new int[columns];
		int[] y = new int[rows];
		x[0] = in.left + insets.left;
		y[0] = in.top + insets.top;
		for (int c = 1; c < columns; c++) {
			x[c] = x[c - 1] + w[c - 1] + hgap;
		}
		for (int r = 1; r < rows; r++) {
			// An empty row adds neither height nor gap, so the next row starts at the same place.
			y[r] = y[r - 1] + ((h[r - 1] > 0) ? h[r - 1] + vgap : 0);
		}
		for (int i = 0; i < Math.min(parent.getComponentCount(), rows * columns); i++) {
			int r = i / columns;
			int c = i % columns;
			Component comp = parent.getComponent(i);
			Dimension d = comp.getPreferredSize();
			int[] across = place((cellFill[r][c] != null) ? cellFill[r][c] : columnAlignment[c], w[c], d.width);
			int[] down = place((cellAnchor[r][c] != null) ? cellAnchor[r][c] : rowAlignment[r], h[r], d.height);
			// Invisible children are placed too, at their preferred size, though they did not
			// widen their column or row.
			comp.setBounds(x[c] + across[0], y[r] + down[0], across[1], down[1]);
		}
	}

	// the offset and size of a component in a cell
	private static int[] place(int alignment, int cell, int preferred) {
		// FILL takes the cell size, and EXPAND may exceed it. Example: in a cell of 80 with
		// preferred 100, LEFT gives 80 but EXPAND gives 100, overflowing the cell.
		int size = (alignment == FILL) ? cell
				: (alignment == EXPAND) ? Math.max(cell, preferred) : Math.min(cell, preferred);
		// Only CENTER offsets, by half the leftover space; every other style starts at the cell's
		// edge.
		return new int[] {(alignment == CENTER) ? (cell - size) / 2 : 0, size};
	}
}
