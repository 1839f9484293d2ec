/*
 * The OFD body: its document roots and DocInfo, plus the root, document and resources that the
 * converter uses as valid.
 */
package com.evtania.app.ofd.api;

import com.evtania.app.ofd.io.OfdFileXmlParser;

public interface OfdFileBody extends OfdFileXmlParser {

	OfdDocRoot[] getDocRoot();
	/*
	 * 返回OFD Body中下的 DocInfo存储对象；
	 */
	OfdFileMeta getDocInfo();

	OfdDocRoot getValidDocRoot();

	OfdDocument getValidDocument();

	OfdDocumentResources getValidDocumentResource();

}
