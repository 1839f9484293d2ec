/*
 * Declares the operations to create a word-processing document, open one from a local file path,
 * or open one by server file id. Unlike the spreadsheet and presentation executors, its overloads
 * can also take an FTPUploadingConfig and a web-office whitelist string, and one opening call
 * takes a whole Params object. The office version is marked non-null wherever it appears.
 */
package com.evtania.app.support.callback;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.evtania.app.support.CustomFields;
import com.evtania.app.support.FTPUploadingConfig;
import com.evtania.app.support.Params;

@Keep
public interface WordServiceExecutor {

    void createNewWordDocument(String title);
    void createNewWordDocument(String url, String title);
    void createNewWordDocument(String url, String title, CustomFields customFields);

    void openLocalWordDocument(String url, String filePath);
    void openLocalWordDocument(String url, String filePath, FTPUploadingConfig ftpUploadingConfig);
    void openLocalWordDocument(String url, String filePath, @NonNull Params.OfficeVersion officeVersion);
    void openLocalWordDocument(String url, String filePath, String tempFilePath);
    /**
     * Here the temporary file path comes last, after the FTP config and office version, unlike the
     * overload below that puts it third.
     */
    void openLocalWordDocument(String url, String filePath, final FTPUploadingConfig ftpUploadingConfig, @NonNull Params.OfficeVersion officeVersion, String tempFilePath);
    void openLocalWordDocument(String url, String filePath, String tempFilePath, CustomFields customFields, @NonNull Params.OfficeVersion officeVersion);
    /**
     * This six-argument form matches the one above, with a trailing whitelist string added.
     */
    void openLocalWordDocument(String url, String filePath, String tempFilePath, CustomFields customFields, @NonNull Params.OfficeVersion officeVersion, String webOfficeWhitelist);

    void openServerWordDocument(String url, String fileId);
    void openServerWordDocument(String url, String fileId, FTPUploadingConfig ftpUploadingConfig);
    void openServerWordDocument(String url, String fileId, String tempFilePath);
    void openServerWordDocument(String url, String fileId, final FTPUploadingConfig ftpUploadingConfig, @NonNull Params.OfficeVersion officeVersion, String tempFilePath);
    void openServerWordDocument(String url, String fileId, String tempFilePath, CustomFields customFields, @NonNull Params.OfficeVersion officeVersion);
    void openServerWordDocument(String url, String fileId, String tempFilePath, CustomFields customFields, @NonNull Params.OfficeVersion officeVersion, String webOfficeWhitelist);

    /**
     * Opens from a single Params object instead of separate arguments, and has no local-file
     * counterpart.
     */
    void openServerWordDocument(Params params);
}
