/*
 * The fonts and multimedia a document declares, looked up by id, with their content as bytes or as
 * files on disk; loadDocument fills it from an archive.
 */
package com.evtania.app.ofd.api;

import com.evtania.app.ofd.io.OfdIOException;

import java.io.File;

public interface OfdDocumentResources{

	void clean();
	void loadDocument(OfdArchive fp) throws OfdIOException;

	OfdFontObject findFont(int fontId);
	OfdFontObject[] getFonts();
	OfdFontObject getFont(int id);

	byte[] loadFont(OfdFontObject fontObject);

	OfdMultiMedia findMultiMedia(int multiMediaId);
	OfdMultiMedia[] getMultiMedias();

	void addFontObject(OfdFontObject fontObject);
	void addMultiMedia(OfdMultiMedia multiMedia);
	byte[] loadMultiMedia(OfdMultiMedia multiMedia);

	File getFont(OfdFontObject fontObject);

    File getMultiMedia(OfdMultiMedia mediaObject);
}
