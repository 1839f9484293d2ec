/*
 * TabLayout that restyles its tab labels on each configTab call, making the selected tab larger,
 * bold and a different color, and calls overridable hooks when the selection has moved. It keeps
 * the current and previous selected index between calls, so configTab should run after each
 * selection change. onMeasure switches between fixed and scrollable mode depending on whether all
 * tabs fit the measured width.
 */
package com.evtania.app.base.view.compat;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtania.app.R;

public class CompatTabLayout extends TabLayout {

    public static final String TAG = "ExampleCorp";

    /**
     * Sizes are in sp, as TextView.setTextSize(float) interprets them.
     */
    protected float mNormalTabTextSize = 14;
    protected float mSelectedTabTextSize = 20;
    private int mCurrentSelectedTabIndex = 0;
    private int mLastSelectedTabIndex = 0;
    /**
     * Color resource ids resolved through getColor at styling time. The setters also expect
     * resource ids, not color values.
     */
    private int mNormalTabTextColor = R.color.mosdk_barely_white;
    private int mSelectedTabTextColor = R.color.mosdk_action_menu_text_color;

    public CompatTabLayout(Context context) {
        super(context);
    }

    public CompatTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompatTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void configTab() {
        // Child 0 is taken to be the strip holding one view per tab, in tab order.
        ViewGroup group = (ViewGroup) getChildAt(0);

        for (int i = 0; i < getTabCount(); i++) {
            boolean tabSelected = i == getSelectedTabPosition();

            if (tabSelected) {
                // The previous index takes the old current one. A repeat call with the same
                // selection thus aligns both indices, so the hooks below do not fire twice.
                mLastSelectedTabIndex = mCurrentSelectedTabIndex;
                mCurrentSelectedTabIndex = i;
            }

            ViewGroup tabViewGroup = (ViewGroup) group.getChildAt(i);
            // Only a child at index 1 that is an AppCompatTextView gets styled. Tabs with any
            // other layout skip the styling but still reach the hook check below.
            View tabChild = tabViewGroup.getChildAt(1);

            if (tabChild instanceof AppCompatTextView) {
                // Padding values are raw pixels.
                tabChild.setPadding(16, 8, 16, 8);
                ((TextView) tabChild).setTextSize(tabSelected ? mSelectedTabTextSize : mNormalTabTextSize);
                ((TextView) tabChild).setTextColor(getColor(tabSelected ? mSelectedTabTextColor : mNormalTabTextColor));
                ((TextView) tabChild).setTypeface(null, tabSelected ? Typeface.BOLD : Typeface.NORMAL);
            }

            // Example: tab 0 was current and tab 2 is now selected, so last is 0 and current is 2.
            // This fires onTabUnselected for tab 0 and then onTabSelected for tab 2.
            if (tabSelected && mLastSelectedTabIndex != mCurrentSelectedTabIndex) {
                ViewGroup selected = (ViewGroup) group.getChildAt(mCurrentSelectedTabIndex);
                ViewGroup unselected = (ViewGroup) group.getChildAt(mLastSelectedTabIndex);
                onTabUnselected(unselected, mLastSelectedTabIndex);
                onTabSelected(selected, mCurrentSelectedTabIndex);
            }
        }
    }

    public void setSelectedTabTextColor(int selectedTabTextColor) {
        this.mSelectedTabTextColor = selectedTabTextColor;
    }

    public CompatTabLayout setSelectedTabTextSize(float selectedTabTextSize) {
        this.mSelectedTabTextSize = selectedTabTextSize;
        return this;
    }

    public void setTabTextColor(int tabTextColor) {
        this.mNormalTabTextColor = tabTextColor;
    }

    public CompatTabLayout setTabTextSize(float tabTextSize) {
        this.mNormalTabTextSize = tabTextSize;
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getTabCount() == 0) return;

        int count = 0;
        try {
            ViewGroup group = (ViewGroup) getChildAt(0);

            // Sums the measured widths of the tab views. For example, tabs totalling 300 px in a
            // 360 px layout give fixed mode, while 400 px would give scrollable mode.
            for (int i = 0; i < group.getChildCount(); i++) {
                count += group.getChildAt(i).getMeasuredWidth();
            }

            setTabMode(count <= getMeasuredWidth() ? MODE_FIXED : MODE_SCROLLABLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Subclass hooks, called from configTab only when the selected index has changed since the
     * previous call.
     */
    protected void onTabSelected(ViewGroup viewGroup, int index) {
        //no-op
    }

    protected void onTabUnselected(ViewGroup viewGroup, int index) {
        //no-op
    }

    private int getColor(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

}
