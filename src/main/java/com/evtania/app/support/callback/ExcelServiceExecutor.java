/*
 * Declares the operations to create a spreadsheet, open one from a local file path, or open one
 * identified by a server file id. Each group is a set of overloads that add an optional temporary
 * file path, custom fields and office version, and the interface itself sets no defaults for what
 * a shorter overload leaves out.
 */
package com.evtania.app.support.callback;

import android.support.annotation.Keep;

import com.evtania.app.support.CustomFields;
import com.evtania.app.support.Params;

@Keep
public interface ExcelServiceExecutor {

    void createNewExcelDocument(String title);
    void createNewExcelDocument(String url, String title);
    void createNewExcelDocument(String url, String title, CustomFields customFields);

    void openLocalExcelDocument(String url, String filePath);
    void openLocalExcelDocument(String url, String filePath, String tempFilePath);
    void openLocalExcelDocument(String url, String filePath, Params.OfficeVersion officeVersion);
    void openLocalExcelDocument(String url, String filePath, String tempFilePath, CustomFields customFields, Params.OfficeVersion officeVersion);

    /**
     * Server opens take a file id where local opens take a file path, and both also take a url.
     */
    void openServerExcelDocument(String url, String fileId);
    void openServerExcelDocument(String url, String fileId, String tempFilePath);
    void openServerExcelDocument(String url, String fileId, String tempFilePath, CustomFields customFields, Params.OfficeVersion officeVersion);
}
