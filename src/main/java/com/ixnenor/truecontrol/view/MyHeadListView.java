package com.ixnenor.truecontrol.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List of the work-progress search, whose filter bar is added as its header view.
 */
public class MyHeadListView extends ListView {

    public MyHeadListView(Context context) {
        super(context);
    }

    public MyHeadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHeadListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
