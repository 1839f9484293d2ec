/*
 * Progress bar that draws a text label centred over itself in grey, anti-aliased 35px text, with
 * the paint set up by each constructor. setProgress builds the label from the value it is given
 * and passes that value divided by 100 to the bar, while setTxtProgress shows caller-supplied text
 * with the same scaling.
 */
package com.ixnenor.truecontrol.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 自定义带有百分比的进度条
 */
public class RightTextProgressBar extends ProgressBar {
    private Paint mPaint;
    private String text;

    public RightTextProgressBar(Context context) {
        super(context);
        initText();
    }

    public RightTextProgressBar(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        initText();
    }

    public RightTextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initText();
    }

    @Override
    public void setProgress(int progress) {
        // The label uses the unscaled value: with max 100, setProgress(5000) gives the label
        // "50.0%" and bar progress 50.
        setText(progress);
        super.setProgress(progress / 100);
    }
    public void setTxtProgress(int progress, String text) {
        this.text = text;
        super.setProgress(progress / 100);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = new Rect();
        this.mPaint.getTextBounds(this.text, 0, this.text.length(), rect);
        int x = (getWidth() / 2) - rect.centerX();
        // Text bounds are measured from the baseline, so centerY is negative and subtracting it
        // moves the baseline down until the glyphs straddle the middle.
        int y = (getHeight() / 2) - rect.centerY();
        canvas.drawText(this.text, x, y, this.mPaint);
    }

    private void initText() {
        this.mPaint = new Paint();
        this.mPaint.setAntiAlias(true);
        this.mPaint.setColor(Color.parseColor("#3b3b3b"));
        this.mPaint.setTextSize(35.0f);
    }

    private void setText(int progress) {
        float ratio = progress*1.0f/getMax();
        this.text = ""+ratio+"%";
    }
}
