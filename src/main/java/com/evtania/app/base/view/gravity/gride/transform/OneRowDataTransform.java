/*
 * Configures AbsRowDataTransform with a single row and maps every index to itself, leaving item
 * order unchanged.
 */
package com.evtania.app.base.view.gravity.gride.transform;

public class OneRowDataTransform<T> extends AbsRowDataTransform<T> {
    private static final int ROW = 1;

    public OneRowDataTransform(int column) {
        super(ROW, column);
    }

    @Override
    protected int transformIndex(int index, int column, int row) {
        return index;
    }
}
