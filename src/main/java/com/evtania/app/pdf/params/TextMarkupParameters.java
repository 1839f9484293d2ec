/*
 * Immutable holder for a text markup request: the page index, markup type, selection rectangles,
 * color and a save path.
 */
package com.evtania.app.pdf.params;

import android.graphics.Color;
import android.graphics.RectF;

import com.evtania.app.pdf.viewer.page.text.TextMarkupType;

import java.util.ArrayList;
import java.util.List;

public class TextMarkupParameters {
    private final int page;
    private final TextMarkupType transform;
    private final List<RectF> selections;
    private final Color color;
    private final String savePath;

    public TextMarkupParameters(int pageIndex, TextMarkupType type, List<RectF> bounds, Color color, String savePath) {
        this.page = pageIndex;
        this.transform = type;
        // A null bounds list becomes an empty ArrayList, so getSelections never returns null. A
        // non-null list is kept as the same reference, not copied.
        this.selections = null==bounds? new ArrayList<>(): bounds;
        this.color = color;
        this.savePath = savePath;
    }

    public Color getColor() {
        return color;
    }

    public int getPage() {
        return page;
    }

    public String getSavePath() {
        return savePath;
    }

    public List<RectF> getSelections() {
        return selections;
    }

    public TextMarkupType getTransform() {
        return transform;
    }
}
