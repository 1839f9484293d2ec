/*
 * A font resource: name, family, style flags, charset, the font file on disk that the converter
 * embeds, and the characters and glyphs recorded as used.
 */
package com.evtania.app.ofd.api;

import java.io.File;

public interface OfdFontObject extends OfdResource {
	String getFontName();String getFontFamily();
	boolean isSerif();
	boolean isBold();
	boolean isItalic();
	boolean isFixedWidth();
	String getCharset();
	File getDiskFile();
	boolean isSymbol();

    char[] getUsedChars();
    void addUsedChar(char usedChar);

    Integer[] getUsedGlyphs();
    void addUsedGlyph(Integer g);
    String getNormalizedFontName();
}
