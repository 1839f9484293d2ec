package com.evtania.app.base.view.gravity.gride.transform;

import java.util.ArrayList;
import java.util.List;

/**
 * Reorders a list for a grid that is filled page by page ({@code row} x {@code column} cells per
 * page): subclasses map each position of the source list to the position it takes in the grid.
 */
public abstract class AbsRowDataTransform<T> {

    private final int row;
    private final int column;

    protected AbsRowDataTransform(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    /**
     * The grid position of the item at {@code index} of the source list.
     */
    protected abstract int transformIndex(int index, int column, int row);

    /**
     * A new list in grid order. Positions no item maps to stay null, so a last, partly filled page
     * keeps its empty cells.
     */
    public List<T> transform(List<T> data) {
        List<T> result = new ArrayList<>();
        if (data == null || data.isEmpty()) {
            return result;
        }
        for (int i = 0; i < data.size(); i++) {
            int target = transformIndex(i, column, row);
            while (result.size() <= target) {
                result.add(null);
            }
            result.set(target, data.get(i));
        }
        return result;
    }
}
