package com.ixnenor.truecontrol.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Wrapping row of the common-phrase chips on the approval screens; same layout as
 * {@link FlowLayout}.
 */
public class FlowGroupView extends FlowLayout {

    public FlowGroupView(Context context) {
        super(context);
    }

    public FlowGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
