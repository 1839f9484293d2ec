package com.evtania.app.base.view.compat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;

/**
 * The floating action button of the reader's assistive-touch menu (R.id.assistive_touch_button), a
 * FloatingActionButton under the name the SDK's layout and AssistiveTouchButton use. Its word (the
 * content description) is written over its icon.
 */
public class DraggableFloatingActionButton extends FloatingActionButton {

    private final Paint word = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DraggableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        word.setColor(Color.WHITE);
        word.setTextAlign(Paint.Align.CENTER);
        word.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getContentDescription() != null) {
            canvas.drawText(getContentDescription().toString(), getWidth() / 2f,
                    (getHeight() - word.ascent() - word.descent()) / 2f, word);
        }
    }
}
