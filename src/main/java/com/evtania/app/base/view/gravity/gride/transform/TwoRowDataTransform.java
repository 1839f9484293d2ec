/*
 * Reorders items page by page, each page holding two rows of column cells, by transposing the
 * offset within the page.
 */
package com.evtania.app.base.view.gravity.gride.transform;

public class TwoRowDataTransform<T> extends AbsRowDataTransform<T> {

    private static final int ROW = 2;

    public TwoRowDataTransform(int column) {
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
        } else {
            retIndex = currentNetIndex / column + row;
        }
        // Example with column 2: index 5 gives page 1, offset 1, rowIndex 1 and retIndex 0 + 2 =
        // 2, so the result is 4 + 2 = 6.
        return netIndex * net + retIndex;
    }
}
