package com.evtania.app.ofd.api;

import com.evtania.app.ofd.io.OfdIOException;

public interface OfdDocRoot {
	/**
	 * Prefix of each document root folder name in the archive, e.g. "Doc_0".
	 */
	String ROOT_FILE_PREFIX = "Doc_";

	/*******************************************************************************************
	 * 函数名：		getDocument
	 * 函数简介：	获取当前 RootFile 的 Document 的解析结果；
	 *******************************************************************************************/
	OfdDocument getDocument();

	/*******************************************************************************************
	 * 函数名：		loadDocument
	 * 函数简介：	单独获取当前 RootFile 的 Document 节点数据并解析；
	 * 参数说明：
	 * 					fp:	所归属的OFD文件对象；
	 *******************************************************************************************/
	void loadDocument(OfdArchive fp) throws OfdIOException;

	/*******************************************************************************************
	 * 函数名：		loadAnnotations
	 * 函数简介：	加载当前根节点文件的批注数据；
	 * 参数说明：
	 * 					fp:	所归属的OFD文件对象；
	 *******************************************************************************************/
	void loadAnnotations(OfdArchive fp) throws OfdIOException;

	OfdDocumentResources getDocumentResources();

	/**
	 * Keyed by page id, not page index. Ids come from OfdDocument.getPageId or OfdPage lookups.
	 */
	OfdAnnotation[] getAnnotationsByPageId(int pageId);

	OfdPageAnnotations[] getPageAnnotations();

	void clean();

	/**
	 * Folder and path of this root's document entry inside the archive.
	 */
	String getDocFolder();
	String getDocPath();
}
