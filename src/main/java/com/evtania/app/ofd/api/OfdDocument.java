/*
 * A parsed OFD document: permissions, common data, outlines, bookmarks, attachments and its pages,
 * reachable by position or by page id.
 */
package com.evtania.app.ofd.api;

public interface OfdDocument {

	/**
	 * 
	 * @return 从文档对象中解析出的文档权限对象；
	 */
	OfdFilePermission getPermissions();
	
	/**
	 * 
	 * @return 文档公共数据；
	 */
	OfdCommonData getCommonData();
	
	OfdOutlines[] getOutlines();
	
	OfdBookmark[] getBookmarks();
	
	/**
	 * 
	 * @return 从文档对象中解析出的页面对象集合；
	 */
	OfdPage[] getPages();
	
	int getPageCount();	
	
	void addPage(OfdPage page);

	int getPagesSize();

	int getPageId(int page);

	OfdPage findPageById(int pageId);

	OfdResource[] getAttachments();
}
