/*
 * Declares the read side of a parsed text element: direction, font reference and style flags, fill
 * and stroke colours and widths, size and horizontal scale, its text codes with clip and
 * transform, and the characters as an array. Implementations are filled through parse from
 * OfdFileXmlParser.
 */
package com.evtania.app.ofd.api;

import com.evtania.app.ofd.io.OfdFileXmlParser;

public interface OfdTextObject extends OfdObject, OfdFileXmlParser {

    int getCharDirection();

    int getReadDirection();
    boolean isBold();
    boolean isFill();
    boolean isStroke();
    Float getLineWidth();
    Float getMiterLimit();
    boolean isItalic();
    int getWeight();
    int getFont();
    OfdColorObject getFillColor();
    OfdColorObject getStrokeColor();
    double getHorizontalScale();
    OfdTextCode getTextCode();
    /**
     * Every TextCode of the object, in document order; getTextCode is the last of them.
     */
    OfdTextCode[] getTextCodes();
    double getTextSize();
    double[][] getContentMatrix();
    OfdClips getClips();
    OfdCGTransform getTransform();
    char[] toCharArray();
}
