/*
 * Holds one search hit: the rectangles to draw as highlights plus the inline text line and text
 * dialog the hit belongs to, all set once in the constructor.
 */
package com.evtania.app.pdf.viewer.component.search;

import android.graphics.RectF;

import com.evtania.app.pdf.viewer.page.text.PdfInlineText;
import com.evtania.app.pdf.viewer.page.text.PdfTextDialog;

import java.util.List;

public class SearchMatch {
    private final List<RectF> highlights;
    private final PdfInlineText textLine;
    private final PdfTextDialog textDialog;

    public SearchMatch(List<RectF> highlights, PdfInlineText textLine, PdfTextDialog textDialog) {
        // The list is stored as passed in, so later changes the caller makes to it show through
        // getHighlights().
        this.highlights = highlights;
        this.textLine = textLine;
        this.textDialog = textDialog;
    }

    public List<RectF> getHighlights() {
        return highlights;
    }

    public PdfInlineText getTextLine() {
        return textLine;
    }

    public PdfTextDialog getTextDialog() {
        return textDialog;
    }
}
