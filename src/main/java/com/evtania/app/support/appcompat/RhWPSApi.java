/*
 * Declares the bridge to the WPS Office app in four groups: creating new Word, Excel and
 * PowerPoint documents; opening local files or server URLs through many overloads; actions that
 * take no document argument (saving, revisions, bookmarks, pages, export, protection); and checks
 * on whether a WPS edition is installed or enabled. Most of those actions declare throws
 * Exception, so callers must handle failure. Several of them deliver results through callbacks
 * rather than return values. The withParameters overloads are chosen by the callback type and
 * return a matching executor for Word, Excel or PowerPoint.
 */
package com.evtania.app.support.appcompat;

import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.support.annotation.Keep;

import com.evtania.app.support.CustomFields;
import com.evtania.app.support.FTPUploadingConfig;
import com.evtania.app.support.Params;
import com.evtania.app.support.callback.ExcelServiceExecutor;
import com.evtania.app.support.callback.OnBookmarkContentRetrieved;
import com.evtania.app.support.callback.OnBookmarksRetrieved;
import com.evtania.app.support.callback.OnGetPageNumber;
import com.evtania.app.support.callback.PresentationServiceExecutor;
import com.evtania.app.support.callback.WPSExcelParametersCallback;
import com.evtania.app.support.callback.WPSPresentationParametersCallback;
import com.evtania.app.support.callback.WPSWordParametersCallback;
import com.evtania.app.support.callback.WordServiceExecutor;
import com.evtania.app.wps.WPSAppEdition;
import com.evtania.app.wps.params.DocumentProtectionType;
import com.evtania.app.wps.params.WPSDisallowedActionList;
import com.evtania.app.wps.params.WPSExcelParameters;
import com.evtania.app.wps.params.WPSMenuBarViewDisabledList;
import com.evtania.app.wps.params.WPSMenuBarViewHiddenList;
import com.evtania.app.wps.params.WPSPresentationParameters;
import com.evtania.app.wps.params.WPSWordInterceptor;
import com.evtania.app.wps.params.WPSWordParameters;

/**
 * The WPS Office bridge: creating and opening Word, Excel and PowerPoint documents and working on the open one.
 */
@Keep
public interface RhWPSApi {

    /**
     * Takes no path and returns nothing, so it acts on whatever document the implementation holds.
     * Any failure surfaces only as an exception.
     */
    void save() throws Exception;

    void acceptAllRevisions() throws Exception;

    /**
     * Unlike most actions on a document, this method declares no exception.
     */
    void clearWPSPreferences();

    /**
     * Returns nothing: the count arrives through the OnGetPageNumber callback. Because the method
     * can also throw, a caller must handle both the exception and the callback path.
     */
    void countPages(OnGetPageNumber onGetPageNumber) throws Exception;

    /**
     * Each document type has three create overloads. The second adds CustomFields to the first,
     * and the third takes an FTPUploadingConfig in place of s1.
     */
    void createNewExcelDocument(String s, String s1);

    void createNewExcelDocument(String s, String s1, CustomFields customFields);

    void createNewExcelDocument(String s, FTPUploadingConfig ftpUploadingConfig, CustomFields customFields);

    void createNewPowerPointDocument(String s, String s1);

    void createNewPowerPointDocument(String s, String s1, CustomFields customFields);

    void createNewPowerPointDocument(String s, FTPUploadingConfig ftpUploadingConfig, CustomFields customFields);

    /**
     * Same three-overload shape as the Excel and PowerPoint create methods above.
     */
    void createNewWordDocument(String s, String s1);

    void createNewWordDocument(String s, String s1, CustomFields customFields);

    void createNewWordDocument(String s, FTPUploadingConfig ftpUploadingConfig, CustomFields customFields);

    /**
     * Spelled denyAllRevision, in the singular, unlike acceptAllRevisions. Renaming either one
     * breaks every implementation and caller.
     */
    void denyAllRevision() throws Exception;

    /**
     * Entering and exiting are separate calls, and this interface offers no query for the current
     * mode, so a caller that needs it must track it.
     */
    void enterRevisionMode() throws Exception;

    void exitRevisionMode() throws Exception;

    void exportImage(int i, String s) throws Exception;

    void exportPDF(String s) throws Exception;

    /**
     * deleteBookmark and setBookmarkContent return nothing and report failure only by throwing.
     * The two bookmark getters below deliver their results through callbacks instead.
     */
    void deleteBookmark(String s) throws Exception;

    void setBookmarkContent(String bookmark, String content) throws Exception;

    void getBookmarkContent(String bookmark, OnBookmarkContentRetrieved callback) throws Exception;

    void getBookmarks(OnBookmarksRetrieved callback) throws Exception;

    /**
     * Uses the same OnGetPageNumber type as countPages, so one listener type can receive either a
     * count or an index. Keep the two uses apart in the handler.
     */
    void getCurrentPageIndex(OnGetPageNumber onGetPageNumber) throws Exception;

    WPSExcelParameters getExcelParameters();

    WPSPresentationParameters getPresentationParameters();

    /**
     * The disallowed actions, the disabled menu views and the hidden menu views are three separate
     * types, so restricting an action and hiding or disabling a menu entry are configured
     * independently.
     */
    WPSDisallowedActionList getWPSDisallowedActionList();

    WPSMenuBarViewDisabledList getWPSMenuBarViewDisabledList();

    WPSMenuBarViewHiddenList getWPSMenuBarViewHiddenList();

    WPSWordParameters getWordParameters();

    void insertPicture(String s, String s1) throws Exception;

    /**
     * Installed and enabled are separate checks. Both take the PackageManager and the edition from
     * the caller and declare no exception.
     */
    boolean isWPSAppEnabled(PackageManager packageManager, WPSAppEdition wpsAppEdition);

    boolean isWPSAppInstalled(PackageManager packageManager, WPSAppEdition wpsAppEdition);

    /**
     * The only method here that declares RemoteException instead of Exception, so a narrower catch
     * is enough for it.
     */
    void openHandSignatureView(boolean onlyInput) throws RemoteException;

    /**
     * The openers share one scheme: a password or an FTPUploadingConfig comes third, then optional
     * CustomFields and OfficeVersion, with writePassword last in the longest forms.
     */
    void openLocalExcelDocument(String localPath, String title, String password, CustomFields customFields, Params.OfficeVersion officeVersion);

    void openLocalExcelDocument(String localPath, String title, String password, CustomFields customFields, Params.OfficeVersion officeVersion, String writePassword);

    /**
     * An FTPUploadingConfig takes the place of the password, so no opener in this interface
     * accepts both an open password and an FTP upload config.
     */
    void openLocalExcelDocument(String localPath, String title, FTPUploadingConfig ftpUploadingConfig, CustomFields customFields, Params.OfficeVersion officeVersion, String writePassword);

    void openLocalPowerPointDocument(String localPath, String title, String password, CustomFields customFields, Params.OfficeVersion officeVersion);

    void openLocalPowerPointDocument(String localPath, String title, String password, CustomFields customFields, Params.OfficeVersion officeVersion, String writePassword);

    void openLocalPowerPointDocument(String localPath, String title, FTPUploadingConfig ftpUploadingConfig, CustomFields customFields, Params.OfficeVersion officeVersion, String writePassword);

    /**
     * The shortest Word openers omit the password, and some omit the office version too, leaving
     * those choices to the implementation.
     */
    void openLocalWordDocument(String localPath, String title, Params.OfficeVersion officeVersion);

    void openLocalWordDocument(String localPath, String title);

    void openLocalWordDocument(String localPath, String title, String password, CustomFields customFields, Params.OfficeVersion officeVersion);

    void openLocalWordDocument(String localPath, String title, String password, CustomFields customFields);

    void openLocalWordDocument(String localPath, String title, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion);

    void openLocalWordDocument(String localPath, String title, FTPUploadingConfig ftpUploadingConfig);

    void openLocalWordDocument(String localPath, String title, String password, CustomFields customFields, Params.OfficeVersion officeVersion, String writePassword);

    void openLocalWordDocument(String localPath, String title, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion, String writePassword);

    void openServerExcelDocument(String serverFileUrl, String title, String password, CustomFields customFields, Params.OfficeVersion officeVersion);

    void openServerExcelDocument(String serverFileUrl, String title, String password, CustomFields customFields, Params.OfficeVersion officeVersion, String writePassword);

    /**
     * Only server openers accept a Params object; no local opener in this interface does.
     */
    void openServerExcelDocument(Params documentParams, CustomFields customFields);

    void openServerExcelDocument(String serverFileUrl, String title, FTPUploadingConfig ftpUploadingConfig, CustomFields customFields, Params.OfficeVersion officeVersion, String writePassword);

    /**
     * From here, most overloads repeat an earlier one with the CustomFields argument dropped.
     */
    void openLocalExcelDocument(String localPath, String title, String password, Params.OfficeVersion officeVersion);

    void openLocalExcelDocument(String localPath, String title, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion, String writePassword);

    void openLocalPowerPointDocument(String localPath, String title, String password, Params.OfficeVersion officeVersion);

    void openLocalPowerPointDocument(String localPath, String title, String password, Params.OfficeVersion officeVersion, String writePassword);

    void openLocalPowerPointDocument(String localPath, String title, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion, String writePassword);

    void openLocalWordDocument(String localPath, String title, String password, Params.OfficeVersion officeVersion);

    void openLocalWordDocument(String localPath, String title, String password);

    void openLocalWordDocument(String localPath, String title, String password, Params.OfficeVersion officeVersion, String writePassword);

    void openServerExcelDocument(String serverFileUrl, String title, String password, Params.OfficeVersion officeVersion);

    void openServerExcelDocument(String serverFileUrl, String title, String password, Params.OfficeVersion officeVersion, String writePassword);

    void openServerExcelDocument(Params documentParams);

    void openServerExcelDocument(String serverFileUrl, String title, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion, String writePassword);

    void openServerPowerPointDocument(String serverFileUrl, String title, String password, Params.OfficeVersion officeVersion);

    void openServerPowerPointDocument(String serverFileUrl, String title, String password, Params.OfficeVersion officeVersion, String writePassword);

    void openServerPowerPointDocument(Params params);

    /**
     * Overloads are resolved by argument count and the type of the third argument, so a null in
     * that position can be ambiguous. For example, openServerPowerPointDocument(url, title, null,
     * version, writePassword) matches both this overload and the one with a String password, and
     * fails to compile without a cast.
     */
    void openServerPowerPointDocument(String serverFileUrl, String title, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion, String writePassword);

    void openServerWordDocument(String serverFileUrl, String title, String password, Params.OfficeVersion officeVersion);

    /**
     * Only Word openers come without an OfficeVersion or Params; every Excel and PowerPoint opener
     * here takes one of them.
     */
    void openServerWordDocument(String serverFileUrl, String title, String password);

    void openServerWordDocument(Params documentParams);

    void openServerWordDocument(String serverFileUrl, String title, String password, Params.OfficeVersion officeVersion, String writePassword);

    void openServerPowerPointDocument(String serverFileUrl, String title, String password, CustomFields customFields, Params.OfficeVersion officeVersion);

    void openServerPowerPointDocument(String serverFileUrl, String title, String password, CustomFields customFields, Params.OfficeVersion officeVersion, String writePassword);

    void openServerPowerPointDocument(Params params, CustomFields customFields);

    void openServerPowerPointDocument(String serverFileUrl, String title, FTPUploadingConfig ftpUploadingConfig, CustomFields customFields, Params.OfficeVersion officeVersion, String writePassword);

    void openServerWordDocument(String serverFileUrl, String title, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion);

    void openServerWordDocument(String serverFileUrl, String title, FTPUploadingConfig ftpUploadingConfig);

    void openServerWordDocument(String serverFileUrl, String title, String password, CustomFields customFields, Params.OfficeVersion officeVersion);

    void openServerWordDocument(String serverFileUrl, String title, String password, CustomFields customFields);

    void openServerWordDocument(Params documentParams, CustomFields customFields);

    void openServerWordDocument(String serverFileUrl, String title, String password, CustomFields customFields, Params.OfficeVersion officeVersion, String writePassword);

    void openServerWordDocument(String serverFileUrl, String title, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion, String writePassword);

    /**
     * Pairs with unprotectDocument, which takes only the password; the protection type is given
     * only when protecting.
     */
    void protectDocument(String password, DocumentProtectionType protectionType) throws Exception;

    /**
     * Unlike save, which takes no path, this method takes the target local path.
     */
    void saveAs(String localPath) throws Exception;

    /**
     * Only a Word interceptor can be set; Excel and PowerPoint have no matching setter in this
     * interface.
     */
    void setWPSWordInterceptor(WPSWordInterceptor interceptor);

    void unprotectDocument(String password) throws Exception;

    /**
     * The three withParameters overloads are chosen at compile time by the callback's declared
     * type, and each returns the executor for that document kind.
     */
    WordServiceExecutor withParameters(WPSWordParametersCallback callback);

    ExcelServiceExecutor withParameters(WPSExcelParametersCallback callback);

    PresentationServiceExecutor withParameters(WPSPresentationParametersCallback callback);
}
