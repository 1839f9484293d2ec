package com.ixnenor.truecontrol.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Full-height list (see com.company.trueControlBase.view.MyListView); the same class under the
 * name this package's screens use.
 */
public class MyListView extends com.company.trueControlBase.view.MyListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
