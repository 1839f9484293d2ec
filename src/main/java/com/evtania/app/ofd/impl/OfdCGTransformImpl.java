/*
 * Reads a CGTransform element, which maps a run of character codes to glyphs. CodePosition,
 * CodeCount and GlyphCount come from attributes, and the text of a Glyphs child becomes an integer
 * array. Parsing stops at the CGTransform end tag.
 */
package com.evtania.app.ofd.impl;

import com.evtania.app.ofd.api.OfdCGTransform;
import com.evtania.app.ofd.io.OfdXmlHelper;
import org.codehaus.stax2.XMLStreamReader2;
import com.evtania.app.utils.StringUtils;
import javax.xml.stream.XMLStreamException;

public class OfdCGTransformImpl implements OfdCGTransform {
    private int mCodePosition;
    private int mCodeCount;
    private int mGlyphCount;
    private int[] mGlyphs;

    /**
     * Package-private, so instances come only from code in this package.
     */
    OfdCGTransformImpl() {
    }

    @Override
    public int getCodePosition() {
        return mCodePosition;
    }

    @Override
    public int getCodeCount() {
        return mCodeCount;
    }

    @Override
    public int getGlyphCount() {
        return mGlyphCount;
    }

    @Override
    public int[] getGlyphs() {
        return mGlyphs;
    }

    @Override
    public void parse(XMLStreamReader2 reader) throws XMLStreamException {
        int attributeCount = reader.getAttributeCount();
        for (int attribute = 0; attribute < attributeCount; attribute++) {

            String localName = reader.getAttributeName(attribute).getLocalPart();

            // Attributes not listed here are ignored, and missing ones stay 0; a non-integer value
            // makes the typed read throw.
            switch (localName) {
                case "CodePosition":
                    mCodePosition = reader.getAttributeAsInt(attribute);
                    break;
                case "CodeCount":
                    mCodeCount = reader.getAttributeAsInt(attribute);
                    break;
                case "GlyphCount":
                    mGlyphCount = reader.getAttributeAsInt(attribute);
                    break;
            }
        }

        int event;
        while (reader.hasNext()) {
            event = reader.next();
            if (OfdXmlHelper.stepIn(reader, event, "Glyphs")) {
                // getElementText reads the text up to the Glyphs end tag and leaves the reader
                // there; an empty conversion result leaves mGlyphs null, as does a missing Glyphs
                // child.
                String value = reader.getElementText();
                if (value != null) {
                    int[] glyphs = StringUtils.toInteger(value);
                    if (glyphs.length > 0)
                        mGlyphs = glyphs;
                }
            } else if (OfdXmlHelper.stepOut(reader, event, "CGTransform")) {
                break;
            }
        }
    }
}
