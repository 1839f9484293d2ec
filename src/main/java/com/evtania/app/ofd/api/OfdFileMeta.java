/*
 * A document's DocInfo parsed from OFD XML: title, author, subject, abstract, dates kept as
 * strings, usage, cover image, keywords, creator application and version, custom entries and
 * document id.
 */
package com.evtania.app.ofd.api;

import com.evtania.app.ofd.io.OfdFileXmlParser;

public interface OfdFileMeta extends OfdFileXmlParser {
	public interface OfdCustomMetaData{
		String getName();
	}

	String getTitle();
	String getAuthor();
	String getSubject();
	String getAbstract();
	String getCreationDate();
	String getModDate();
	
	OfdFileUsage getDocUsage();
	OfdImageObject getCover();
	String[] getKeyWords();
	
	String getCreatorApp();
	String getCreatorAppVersion();
	
	OfdCustomMetaData[] getCustomData();

	String getDocumentId();
}
