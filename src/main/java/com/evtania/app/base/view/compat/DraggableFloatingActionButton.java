package com.evtania.app.base.view.compat;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;

/**
 * The floating action button of the reader's assistive-touch menu (R.id.assistive_touch_button), a
 * FloatingActionButton under the name the SDK's layout and AssistiveTouchButton use.
 */
public class DraggableFloatingActionButton extends FloatingActionButton {

    public DraggableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
