/*
 * Parses a document-resource XML for multimedia entries and a public-resource XML for font
 * entries, keeping each kind in an array that grows by one. Resource bytes are unpacked on demand
 * from an archive held through a WeakReference. Extracted bytes are written to temp files that are
 * cached in maps and reused while the file still exists. loadDocument sets the archive reference
 * first, parses both files, and then registers this object with the archive. Fonts are extracted
 * during parsing, because processFontNode calls getFont. clean() deletes the temp files and
 * releases the arrays and the archive reference.
 */
package com.evtania.app.ofd.impl;

import android.annotation.SuppressLint;

import com.evtania.app.ofd.api.OfdArchive;
import com.evtania.app.ofd.api.OfdDocumentResources;
import com.evtania.app.ofd.api.OfdFontObject;
import com.evtania.app.ofd.api.OfdMultiMedia;
import com.evtania.app.ofd.api.OfdResource;
import com.evtania.app.ofd.io.OfdIOException;
import com.evtania.app.ofd.io.OfdXmlHelper;
import org.codehaus.stax2.XMLStreamReader2;
import com.evtania.app.utils.IOUtils;
import javax.xml.stream.XMLStreamException;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

class OfdDocumentResourcesImpl implements OfdDocumentResources {
	/**
	 * Ends with '/'. Media and font paths are built as this plus "Res/" plus the element text, so
	 * "Doc_0/", "Res/" and "f1.ttf" give "Doc_0/Res/f1.ttf".
	 */
	private final String mDocRootPath;
	/**
	 * A null path means there is no such file, and its loader returns at once.
	 */
	private final String mDocResPath;
	private final String mPubResPath;
	private OfdMultiMedia[] mMedias;
	private OfdFontObject[] mFonts;
	/**
	 * Held weakly, so loadResource returns null once the archive has been collected or clean() has
	 * cleared the reference.
	 */
	private WeakReference<OfdArchive> archiveRef;
	@SuppressLint("UseSparseArrays")
	private Map<Integer, File> mExtractedFonts = new HashMap<>();
	/**
	 * Keyed by the media's local file path.
	 */
	private Map<String, File> mExtractedMedias = new HashMap<>();

	OfdDocumentResourcesImpl(String docRootPath, String docResPath, String pubResPath) {
		this.mDocRootPath = docRootPath;
		this.mDocResPath = docResPath;
		this.mPubResPath = pubResPath;
	}

	@Override
	public void loadDocument(OfdArchive archive) throws OfdIOException {
		// Must be set before parsing, because processFontNode extracts each font through this
		// reference.
		this.archiveRef = new WeakReference<>(archive);
		loadDocumentResource(archive);
		loadPublicResource(archive);

		// Registers this object only after both files parse without error. If either throws, the
		// archive is not told about it.
		archive.setDocumentResources(this);
	}

	private String extractResourceFolder(XMLStreamReader2 reader) {
		// Returns an empty string when the element has no BaseLoc attribute. Only the first
		// BaseLoc is read.
		String baseLOC = "";
		int attCount = reader.getAttributeCount();
		if (attCount > 0) {
			for (int i = 0; i < attCount; i++) {
				String attName = reader.getAttributeName(i).getLocalPart();
				if ("BaseLoc".equals(attName)) {
					baseLOC = reader.getAttributeValue(i);
					break;
				}
			}
		}
		return baseLOC;
	}

	private void loadDocumentResource(OfdArchive archive) throws OfdIOException {
		this.archiveRef = new WeakReference<>(archive);

		if (mDocResPath == null) {
			return;
		}
		XMLStreamReader2 reader = null;
		try {
			String baseLOC = "";
			reader = archive.loadEntry(mDocResPath);
			while (reader.hasNext()) {
				int eventType = reader.next();
				if (OfdXmlHelper.stepIn(reader, eventType, "Res")) {
					// The BaseLoc of the Res start tag applies to every MultiMedia entry that
					// follows it.
					baseLOC = extractResourceFolder(reader);
				} else if (OfdXmlHelper.stepIn(reader, eventType, "MultiMedia")) {
					OfdMultiMedia multiMedia = processMultiMediaNode(reader, baseLOC);
					addMultiMedia(multiMedia);
				} else if (OfdXmlHelper.stepOut(reader, eventType, "Res")) {
					break;
				}
			}
		} catch (Exception ex) {
			// Any parse or archive failure is wrapped, and media added before the failure stay in
			// mMedias.
			throw new OfdIOException(ex);
		} finally {
			if (reader != null) {
				try {
					// closeCompletely also closes the underlying input source, not just the
					// reader.
					reader.closeCompletely();
				} catch (XMLStreamException e) {
				}
			}
		}
	}

	private void loadPublicResource(OfdArchive archive) throws OfdIOException {
		this.archiveRef = new WeakReference<>(archive);

		if (mPubResPath == null) {
			return;
		}
		XMLStreamReader2 reader = null;
		try {
			String baseLOC = "";
			reader = archive.loadEntry(mPubResPath);
			while (reader.hasNext()) {
				int eventType = reader.next();
				if (OfdXmlHelper.stepIn(reader, eventType, "Res")) {
					// The BaseLoc of the Res start tag applies to every Font entry that follows
					// it.
					baseLOC = extractResourceFolder(reader);
				} else if (OfdXmlHelper.stepIn(reader, eventType, "Font")) {
					OfdFontObject fontObject = processFontNode(reader, baseLOC);
					addFontObject(fontObject);
				} else if (OfdXmlHelper.stepOut(reader, eventType, "Res")) {
					break;
				}
			}
		} catch (Exception ex) {
			throw new OfdIOException(ex);
		} finally {
			if (reader != null) {
				try {
					reader.closeCompletely();
				} catch (XMLStreamException e) {
				}
			}
		}
	}

	/**
	 * Returns null when there is no archive reference, the archive was collected, or unpacking
	 * fails.
	 */
	private byte[] loadResource(OfdResource resource) {
		if (archiveRef != null) {
			OfdArchive archive = archiveRef.get();
			if (archive != null) {
				try {
					return archive.unpack(resource.getLocalFile());
				} catch (OfdIOException e) {
				}
			}
		}
		return null;
	}

	@Override
	public byte[] loadMultiMedia(OfdMultiMedia multiMedia) {
		return loadResource(multiMedia);
	}

	/**
	 * Media files are cached by local file path and re-extracted if deleted; clean() deletes them.
	 */
	@Override
	public File getMultiMedia(OfdMultiMedia multiMedia) {
		// Reuses a cached file only while it still exists as a regular file. Otherwise the media
		// is extracted again and the map entry is replaced.
		File cached = mExtractedMedias.get(multiMedia.getLocalFile());
		if (cached != null && cached.isFile()) {
			return cached;
		}
		byte[] data = loadMultiMedia(multiMedia);
		if (data != null) {
			String extension = IOUtils.getExtension(multiMedia.getLocalFile(), ".tmp");
			File file = IOUtils.safeCreateTempFile("." + extension);
			if (file != null) {
				try {
					IOUtils.copy(data, file);
					// The cache entry is written only after a successful copy. A failed copy
					// returns null, and the next call tries again.
					mExtractedMedias.put(multiMedia.getLocalFile(), file);
					return file;
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

	private OfdMultiMedia processMultiMediaNode(XMLStreamReader2 reader, String resourcePath) throws XMLStreamException {
		// ID defaults to 0 when absent, and attributes other than ID, Type and Format are ignored.
		int id = 0, attCount = reader.getAttributeCount();
		String media = null;
		OfdMultiMedia.MediaType type = null;
		OfdMultiMedia.MediaFormat format = null;
		for (int i = 0; i < attCount; i++) {
			String attName = reader.getAttributeName(i).getLocalPart();
			switch (attName) {
				case "ID":
					id = reader.getAttributeAsInt(i);
					break;
				case "Type":
					type = OfdMultiMedia.MediaType.format(reader.getAttributeValue(i));
					break;
				case "Format":
					format = OfdMultiMedia.MediaFormat.format(reader.getAttributeValue(i));
					break;
			}
		}

		while (reader.hasNext()) {
			int eventType = reader.next();
			if (OfdXmlHelper.stepIn(reader, eventType, "MediaFile")) {
				// Stays null when the element has no MediaFile child. The resourcePath is passed
				// separately and is not joined into this path.
				media = mDocRootPath + "Res/" + reader.getElementText();
			} else if (OfdXmlHelper.stepOut(reader, eventType, "MultiMedia")) {
				break;
			}
		}
		return new OfdMultiMediaImpl(id, resourcePath, media, type, format);
	}

	@Override
	public void addMultiMedia(OfdMultiMedia multiMedia) {
		if (mMedias == null) {
			mMedias = new OfdMultiMedia[1];
			mMedias[0] = multiMedia;
		} else {
			OfdMultiMedia[] temp = new OfdMultiMedia[mMedias.length + 1];
			System.arraycopy(mMedias, 0, temp, 0, mMedias.length);
			temp[mMedias.length] = multiMedia;
			mMedias = temp;
		}
	}

	@Override
	public OfdMultiMedia[] getMultiMedias() {
		return mMedias;
	}

	@Override
	public OfdMultiMedia findMultiMedia(int id) {
		// Scans in order and returns the first media with a matching id, or null.
		if (mMedias != null && mMedias.length > 0) {
			for (OfdMultiMedia multiMedia : mMedias) {
				if (multiMedia.getId() == id) {
					return multiMedia;
				}
			}
		}
		return null;
	}

	@Override
	public byte[] loadFont(OfdFontObject fontObject) {
		return loadResource(fontObject);
	}

	@Override
	public File getFont(OfdFontObject font) {
		if (font != null) {
			// A null font returns null without touching the cache.
			File file = mExtractedFonts.get(font.getId());
			if (file != null && file.isFile()) {
				return file;
			}

			byte[] data = loadFont(font);
			if (data != null) {
				// Passes ".ttf" as the fallback extension for local file names that have none.
				String extension = IOUtils.getExtension(font.getLocalFile(), ".ttf");
				File cacheFile = IOUtils.safeCreateTempFile("." + extension);
				if (cacheFile != null) {
					try {
						IOUtils.copy(data, cacheFile);
						// The file is cached only after the bytes have been copied. A write
						// failure returns null and leaves no cache entry.
						mExtractedFonts.put(font.getId(), cacheFile);
						return cacheFile;
					} catch (IOException ex) {
					}
				}
			}
		}
		return null;
	}

	private OfdFontObject processFontNode(XMLStreamReader2 reader, String resourcePath) throws XMLStreamException {
		int attCount = reader.getAttributeCount();
		int id = 0;
		String fontName = null, familyName = null, charset = null;
		boolean serif = false, bold = false, italic = false, fixedWidth = false;

		for (int i = 0; i < attCount; i++) {
			String attName = reader.getAttributeName(i).getLocalPart();
			switch (attName) {
				case "ID":
					id = reader.getAttributeAsInt(i);
					break;
				case "FontName":
					fontName = reader.getAttributeValue(i);
					break;
				case "FamilyName":
					familyName = reader.getAttributeValue(i);
					break;
				case "Charset":
					charset = reader.getAttributeValue(i);
					break;
				case "Serif":

					serif = reader.getAttributeAsBoolean(i);
					break;
				case "Bold":
					bold = reader.getAttributeAsBoolean(i);
					break;
				case "Italic":
					italic = reader.getAttributeAsBoolean(i);
					break;
				case "FixedWidth":

					fixedWidth = reader.getAttributeAsBoolean(i);
					break;
			}
		}
		String fontFile = null;
		while (reader.hasNext()) {
			int eventType = reader.next();
			if (OfdXmlHelper.stepIn(reader, eventType, "FontFile")) {
				// Stays null when the element has no FontFile child.
				fontFile = mDocRootPath + "Res/" + reader.getElementText();
			} else if (OfdXmlHelper.stepOut(reader, eventType, "Font")) {
				break;
			}
		}
		OfdFontObjectImpl font = new OfdFontObjectImpl(id, resourcePath, fontFile, fontName, familyName, charset,
				serif, bold, italic, fixedWidth);
		// Extracts the font during parsing. The file is null if the archive is unavailable or
		// extraction fails.
		font.setFile(getFont(font));
		return font;
	}

	@Override
	public OfdFontObject[] getFonts() {
		return mFonts;
	}

	@Override
	public OfdFontObject getFont(int id) {
		// Behaves the same as findFont, a linear scan that returns the first match or null.
		if (mFonts != null && mFonts.length > 0) {
			for (OfdFontObject font : mFonts) {
				if (font.getId() == id) {
					return font;
				}
			}
		}
		return null;
	}

	@Override
	public void addFontObject(OfdFontObject fontObject) {
		if (mFonts == null) {
			mFonts = new OfdFontObject[1];
			mFonts[0] = fontObject;
		} else {
			OfdFontObject[] temp = new OfdFontObject[mFonts.length + 1];
			System.arraycopy(mFonts, 0, temp, 0, mFonts.length);
			temp[mFonts.length] = fontObject;
			mFonts = temp;
		}
	}

	@Override
	public OfdFontObject findFont(int id) {
		if (mFonts != null && mFonts.length > 0) {
			for (OfdFontObject font : mFonts) {
				if (font.getId() == id) {
					return font;
				}
			}
		}
		return null;
	}

	/**
	 * Deletes extracted files and releases the arrays and archive reference.
	 */
	@Override
	public void clean() {
		// Deletes every extracted temp file before clearing the maps. Clearing the maps lets later
		// getFont or getMultiMedia calls extract again.
		if (!mExtractedFonts.isEmpty()) {
			for (File file : mExtractedFonts.values()) {
				IOUtils.delete(file);
			}
			mExtractedFonts.clear();
		}
		for (File file : mExtractedMedias.values()) {
			IOUtils.delete(file);
		}
		mExtractedMedias.clear();

		mMedias = null;
		mFonts = null;
		// Clears the weak reference, so any later loadResource call returns null.
		if (archiveRef != null) {
			archiveRef.clear();
			archiveRef = null;
		}

	}
}
