/*
 * Builds, on each setButton call, a horizontal row of TextView buttons that share the width
 * equally. Each button gets a pressed/normal background made by getWhitShape. Its click handler
 * captures the button's position and label and forwards them to whatever listener is set at tap
 * time. AlertUiDialog also calls getWhitShape for its own rounded white background.
 */
package com.ixnenor.truecontrol.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of dialog buttons of equal width, separated by thin lines. The listener gets the position
 * of the tapped button in the order given to setButton, and its label.
 */
public class AlertUiButtonLayout extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(int position, String name);
    }

    private OnItemClickListener listener;
    /**
     * Corner radius in dp of the outer buttons; the dialog passes the same 5 for its background.
     */
    private static final int RADIUS_DP = 5;

    public AlertUiButtonLayout(Context context) {
        this(context, null);
    }

    public AlertUiButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the buttons with one per title. With two or more buttons the last one is the
     * confirming one and is shown in the accent colour.
     */
    public void setButton(String[] titles) {
        // Clearing first makes repeated calls replace the row instead of appending to it; null
        // titles leave the row empty.
        removeAllViews();
        if (titles == null) {
            return;
        }
        // On a density of 0.75, dp(0.5f) gives (int)(0.375+0.5)=0, so the max keeps each separator
        // at least 1 px wide.
        int lineWidth = Math.max(1, dp(0.5f));
        for (int i = 0; i < titles.length; i++) {
            // A line goes before every button but the first, so n buttons get n−1 separators.
            if (i > 0) {
                View line = new View(getContext());
                line.setBackgroundColor(Color.parseColor("#DDDDDD"));
                addView(line, new LayoutParams(lineWidth, LayoutParams.MATCH_PARENT));
            }
            // Final copies for the anonymous click listener to capture.
            final int position = i;
            final String name = titles[i];
            TextView button = new TextView(getContext());
            button.setText(name);
            button.setGravity(Gravity.CENTER);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // A lone button stays grey. For {"取消","确定"}, only 确定 gets the accent colour.
            button.setTextColor(titles.length > 1 && i == titles.length - 1
                    ? Color.parseColor("#2AACFF") : Color.parseColor("#333333"));
            button.setPadding(0, dp(12), 0, dp(12));
            // Only the first button rounds its bottom-left corner and only the last its
            // bottom-right; a single button rounds both. Top corners stay square.
            boolean first = i == 0;
            boolean last = i == titles.length - 1;
            StateListDrawable bg = new StateListDrawable();
            // The pressed entry must come before the empty state set, because StateListDrawable
            // uses the first entry that matches and the empty set matches every state.
            bg.addState(new int[]{android.R.attr.state_pressed},
                    getWhitShape(RADIUS_DP, Color.parseColor("#EEEEEE"), false, first, false, last));
            bg.addState(new int[]{},
                    getWhitShape(RADIUS_DP, Color.WHITE, false, first, false, last));
            button.setBackgroundDrawable(bg);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so a setListener call after setButton
                    // still takes effect, as AlertUiDialog relies on.
                    if (listener != null) {
                        listener.onItemClick(position, name);
                    }
                }
            });
            // Width 0 with weight 1 splits the row evenly, whatever the label lengths.
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * Filled shape of the given colour whose chosen corners are rounded by radiusDP.
     */
    public Drawable getWhitShape(int radiusDP, int color, boolean isTopLeft, boolean isBottomLeft,
                                 boolean isTopRight, boolean isBottomRight) {
        float r = dp(radiusDP);
        float tl = isTopLeft ? r : 0;
        float tr = isTopRight ? r : 0;
        float br = isBottomRight ? r : 0;
        float bl = isBottomLeft ? r : 0;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        // The radii go in x/y pairs in the order top-left, top-right, bottom-right, bottom-left.
        drawable.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
        return drawable;
    }

    private int dp(float value) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 12 dp at density 2.625 gives
        // 31.5+0.5=32.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
