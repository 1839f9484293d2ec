/*
 * Read access to a document's CommonData: its template page, its highest object identifier, and
 * the paths of its document and public resource files. Each getter hands back one field as parsed.
 */
package com.evtania.app.ofd.api;

public interface OfdCommonData {
	/*******************************************************************************************
	 * 函数名：		getTemplatePage
	 * 函数简介：	从CommonData信息中提取模板页字段；
	 *******************************************************************************************/
	OfdPage getTemplatePage();

	/*******************************************************************************************
	 * 函数名：		getMaxUnitId
	 * 函数简介：	从CommonData信息中提取最大对象标识字段；
	 *******************************************************************************************/
	int	getMaxUnitId();

	/*******************************************************************************************
	 * 函数名：		getDocumentResource
	 * 函数简介：	从CommonData信息中提取文档资源文件路径字段；
	 *******************************************************************************************/
	String getDocumentResource();

	/*******************************************************************************************
	 * 函数名：		getPublicResource
	 * 函数简介：	从CommonData信息中提取公共资源文件路径字段；
	 *******************************************************************************************/
	String getPublicResource();
		
}
