/*
 * Describes a positioned run of text: its start point, content and per-character offsets, with
 * indexed access to per-character nodes carrying code point, glyph, offsets and boundaries.
 */
package com.evtania.app.ofd.api;

public interface OfdTextCode {
    double getX();
    double getY();
    String getContent();

    double[] getDeltaX();
    double[] getDeltaY();

    int getTextNodeCount();
    TextNode getTextNode(int index);
    double getFixedDeltaX(int position);
    double getFixedDeltaY(int position);


    interface TextNode {
        char getUnicode();
        int getGlyph();
        String getFixedChar();
        double getDeltaX();
        double getDeltaY();
        double getBaseWidth();
        OfdBox getFixedBoundary();
        OfdBox getRelativeBoundary();
    }
}
