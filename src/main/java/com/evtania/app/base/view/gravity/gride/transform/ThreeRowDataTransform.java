/*
 * Reorders items page by page, each page holding three rows of column cells, by transposing the
 * offset within the page.
 */
package com.evtania.app.base.view.gravity.gride.transform;

public class ThreeRowDataTransform<T> extends AbsRowDataTransform<T> {

    private static final int ROW = 3;

    public ThreeRowDataTransform(int column) {
        super(ROW, column);
    }

    @Override
    protected int transformIndex(int index, int column, int row) {

        int net = column * row;
        int netIndex = index / net;
        int currentNetIndex = index % net;
        final int rowIndex = currentNetIndex % column;

        int retIndex;
        if (rowIndex == 0) {
            retIndex = currentNetIndex / column;
        } else if (rowIndex == 1) {
            retIndex = currentNetIndex / column + row;
        } else {
            retIndex = currentNetIndex / column + row * 2;
        }
        // Example with column 3: index 14 gives page 1, offset 5, rowIndex 2 and retIndex 1 + 6 =
        // 7, so the result is 9 + 7 = 16.
        return netIndex * net + retIndex;
    }
}
