/*
 * A code position, code count and glyph count with the glyph array, parsed from OFD XML.
 */
package com.evtania.app.ofd.api;

import com.evtania.app.ofd.io.OfdFileXmlParser;

public interface OfdCGTransform extends OfdFileXmlParser {
	int getCodePosition();
	int getCodeCount();
	int getGlyphCount();

	int[] getGlyphs();
}
