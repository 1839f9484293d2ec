/*
 * Declares the operations to create a presentation, open one from a local file path, or open one
 * by server file id. Each group is a set of overloads that add an optional temporary file path,
 * custom fields and office version.
 */
package com.evtania.app.support.callback;

import android.support.annotation.Keep;

import com.evtania.app.support.CustomFields;
import com.evtania.app.support.Params;

@Keep
public interface PresentationServiceExecutor {

    void createNewPresentationDocument(String title);
    void createNewPresentationDocument(String url, String title);
    void createNewPresentationDocument(String url, String title, CustomFields customFields);

    void openLocalPresentationDocument(String url, String filePath);
    void openLocalPresentationDocument(String url, String filePath, String tempFilePath);
    /**
     * This overload takes an office version without a temporary file path, and server opens have
     * no such variant.
     */
    void openLocalPresentationDocument(String url, String filePath, Params.OfficeVersion officeVersion);
    void openLocalPresentationDocument(String url, String filePath, String tempFilePath, CustomFields customFields, Params.OfficeVersion officeVersion);

    void openServerPresentationDocument(String url, String fileId);
    void openServerPresentationDocument(String url, String fileId, String tempFilePath);
    void openServerPresentationDocument(String url, String fileId, String tempFilePath, CustomFields customFields, Params.OfficeVersion officeVersion);
}
