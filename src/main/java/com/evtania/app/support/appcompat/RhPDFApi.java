/*
 * Declares the PDF reader's entry points: overloads that open a local file or a server URL,
 * getters for Params and PDFSettings, closing the viewer and setting a document interceptor. The
 * overloads differ only in which optional pieces they take (password, PDFSettings, CustomFields,
 * FTPUploadingConfig), and what an omitted piece defaults to is left to the implementation.
 */
package com.evtania.app.support.appcompat;

import android.support.annotation.Keep;

import com.evtania.app.pdf.params.PDFDocumentInterceptor;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.FTPUploadingConfig;
import com.evtania.app.support.Params;

/**
 * Opening PDF documents in the reader, locally or downloaded first.
 */
@Keep
public interface RhPDFApi {

    void closePDFViewer(boolean run);

    Params getPdfParams();

    PDFSettings getPdfSettings();

    void openLocalPDFDocument(String localPath, String title, CustomFields customFields, String password);

    void openLocalPDFDocument(String localPath, String title, PDFSettings settings);

    void openLocalPDFDocument(String localPath, String title);

    /**
     * This overload and the next take the same five values in a different order. Only the position
     * of the String password relative to PDFSettings tells them apart, so check the argument order
     * when calling either.
     */
    void openLocalPDFDocument(String localPath, String title, String openPassword, PDFSettings settings, CustomFields customFields);

    void openLocalPDFDocument(String localPath, String title, PDFSettings settings, CustomFields customFields, String openPassword);

    void openLocalPDFDocument(Params params, PDFSettings defaultSettings, CustomFields customFields);

    void openLocalPDFDocument(String localPath, String title, PDFSettings defaultSettings, CustomFields customFields, FTPUploadingConfig ftpUploadingConfig);

    void openLocalPDFDocument(Params params, PDFSettings defaultSettings);

    void openServerPDFDocument(Params params, PDFSettings defaultSettings, CustomFields customFields);

    void openServerPDFDocument(Params params, PDFSettings defaultSettings);

    void openServerPDFDocument(String serverFileUrl, String title, String password, CustomFields customFields);

    void openServerPDFDocument(String serverFileUrl, String title, String password);

    void openServerPDFDocument(String serverFileUrl, String title, String password, PDFSettings settings);

    void openServerPDFDocument(String serverFileUrl, String title, String password, PDFSettings settings, CustomFields customFields);

    /**
     * Takes an FTPUploadingConfig where the other server overloads take a password. No overload
     * here takes both.
     */
    void openServerPDFDocument(String serverFileUrl, String title, FTPUploadingConfig ftpUploadingConfig, PDFSettings settings, CustomFields customFields);

    <T extends PDFDocumentInterceptor> void setPDFDocumentInterceptor(T interceptor);
}
