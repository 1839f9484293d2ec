/*
 * Passes the given row and column counts to AbsRowDataTransform and returns every index unchanged.
 */
package com.evtania.app.base.view.gravity.gride.transform;

public class VerticalDataTransform<T> extends AbsRowDataTransform<T> {

    public VerticalDataTransform(int row, int column) {
        super(row, column);
    }

    @Override
    protected int transformIndex(int index, int column, int row) {
        return index;
    }
}
