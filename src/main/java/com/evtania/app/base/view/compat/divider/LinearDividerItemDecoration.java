/*
 * Reserves a gap below each item in getItemOffsets and fills that gap with the divider colour in
 * onDraw. Both use the same position test, so a row that gets a gap also gets paint. Left and
 * right come from the list's padding.
 */
package com.evtania.app.base.view.compat.divider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A horizontal line of the given colour and height (px) under every item of a vertical list
 * except the last.
 */
public class LinearDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    /**
     * Divider thickness in pixels; it is used both as the bottom offset and as the painted height.
     */
    private final int height;

    public LinearDividerItemDecoration(int color, int height) {
        this.height = height;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // With 5 items, positions 0 to 3 get a bottom offset of height and position 4 gets 0. A
        // view without an adapter position (NO_POSITION, -1), such as one being removed, also gets
        // 0.
        outRect.set(0, 0, 0, position >= 0 && position < count - 1 ? height : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        int count = state.getItemCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Uses the same rule as getItemOffsets, so nothing is painted where no gap was
            // reserved.
            if (position < 0 || position >= count - 1) {
                continue;
            }
            // The rectangle starts at the child's bottom edge, which is exactly where the reserved
            // offset lies.
            int top = child.getBottom();
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
