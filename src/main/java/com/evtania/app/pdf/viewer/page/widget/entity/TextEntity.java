/*
 * Renders a text note into a bitmap once, when the note is built, and hands that bitmap to the
 * MotionEntity code until release() recycles it. Each "\n"-separated line is drawn below the one
 * before it with the same paint.
 */
package com.evtania.app.pdf.viewer.page.widget.entity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A text note placed over the pages, drawn with the given paint (one line per text line).
 */
public class TextEntity extends MotionEntity {

    private final String text;
    /**
     * Set only by the constructor and cleared by release(), so getBitmap() returns null after
     * release.
     */
    private Bitmap bitmap;

    public TextEntity(String text, Paint paint) {
        this.text = text;
        this.bitmap = render(text, paint);
    }

    public String getText() {
        return text;
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void release() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    private static Bitmap render(String text, Paint paint) {
        // split drops trailing empty strings, so a final newline adds no extra line of height.
        String[] lines = text.split("\n");
        // Starting at 1 keeps the bitmap at least one pixel wide even when every line measures
        // zero, as for empty text.
        float width = 1;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        // Adds a 2-pixel margin on every side; for example, a widest line of 100.3 and two lines
        // of height 20 give a 105 by 44 bitmap.
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(width) + 4,
                (int) Math.ceil(lineHeight * lines.length) + 4, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < lines.length; i++) {
            // The baseline of line i is 2 - ascent + i * lineHeight; ascent is negative, so the
            // top of the first line sits on the 2-pixel margin.
            canvas.drawText(lines[i], 2, 2 - fm.ascent + i * lineHeight, paint);
        }
        return bitmap;
    }
}
