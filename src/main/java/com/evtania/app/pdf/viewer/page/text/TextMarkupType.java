/*
 * Kinds of text markup that a selection can be marked with.
 */
package com.evtania.app.pdf.viewer.page.text;

import android.support.annotation.Keep;

@Keep
public enum TextMarkupType {
    UNDERLINE, HIGHLIGHT, STRIKEOUT, SQUIGGLY
}
