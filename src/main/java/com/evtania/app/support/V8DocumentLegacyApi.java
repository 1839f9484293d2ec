/*
 * Presents one facade over several document back ends. Office documents, PDF and OFD calls are
 * forwarded to delegates that a subclass supplies through getMSOApi, getPDFApi and getOfdApi,
 * while images are handled here. The image entry points check the source (an existing local file,
 * or an address starting with "http") and fill a Params with title, raw file type and view mode.
 * They then hand it to openImageDocument, which posts to the main thread and starts
 * ImageViewerActivity with the params, HTTP headers and custom fields as extras. No state is held
 * in fields; each forwarding call asks the abstract getters afresh, so a subclass may swap
 * delegates between calls. The deprecated network setters accept values and store nothing, and
 * their getters return fixed numbers.
 */
package com.evtania.app.support;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.evtania.app.ofd.params.OfdReaderProperties;
import com.evtania.app.pdf.params.PDFDocumentInterceptor;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.subscaleview.viewer.ImageViewerActivity;
import com.evtania.app.support.appcompat.HttpRequestApi;
import com.evtania.app.support.appcompat.RhDocumentApi;
import com.evtania.app.support.appcompat.RhImageApi;
import com.evtania.app.support.appcompat.RhOfdApi;
import com.evtania.app.support.appcompat.RhPDFApi;
import com.evtania.app.support.appcompat.RhWPSApi;
import com.evtania.app.support.callback.ExcelServiceExecutor;
import com.evtania.app.support.callback.OnBookmarkContentRetrieved;
import com.evtania.app.support.callback.OnBookmarksRetrieved;
import com.evtania.app.support.callback.OnGetPageNumber;
import com.evtania.app.support.callback.PresentationServiceExecutor;
import com.evtania.app.support.callback.ProgressCallback;
import com.evtania.app.support.callback.WPSExcelParametersCallback;
import com.evtania.app.support.callback.WPSPresentationParametersCallback;
import com.evtania.app.support.callback.WPSWordParametersCallback;
import com.evtania.app.support.callback.WordServiceExecutor;
import com.evtania.app.utils.RandomStringUtils;
import com.evtania.app.wps.WPSAppEdition;
import com.evtania.app.wps.params.DocumentProtectionType;
import com.evtania.app.wps.params.WPSDisallowedActionList;
import com.evtania.app.wps.params.WPSExcelParameters;
import com.evtania.app.wps.params.WPSMenuBarViewDisabledList;
import com.evtania.app.wps.params.WPSMenuBarViewHiddenList;
import com.evtania.app.wps.params.WPSPresentationParameters;
import com.evtania.app.wps.params.WPSWordInterceptor;
import com.evtania.app.wps.params.WPSWordParameters;

import java.io.File;

/**
 * Abstract so that a subclass decides which concrete objects back the office, PDF and OFD
 * interfaces; this class meets those interfaces almost entirely by forwarding, adding only the
 * image handling and a few constant-valued members.
 */
abstract class V8DocumentLegacyApi implements RhPDFApi, RhOfdApi, RhWPSApi, RhImageApi, HttpRequestApi {

    /**
     * Activity used both as the Intent's context and as the caller of startActivity in
     * openImageDocument; it is read inside the posted Runnable, so it must still be usable when
     * the main thread runs that Runnable.
     */
    abstract Activity getContext();

    /**
     * Delegate for the Word, Excel and PowerPoint calls, revisions, bookmarks, protection, page
     * counting and WPS app checks; it is fetched again on each call, so it must be non-null
     * whenever one of those methods may run.
     */
    abstract RhWPSApi getMSOApi();
    /**
     * Delegate for PDF opening, PDF parameters and settings, closing the PDF viewer and the PDF
     * interceptor; fetched anew on every call like the office delegate.
     */
    abstract RhPDFApi getPDFApi();
    /**
     * Delegate for OFD opening and for the OFD parameters and reader properties; fetched anew on
     * every call.
     */
    abstract RhOfdApi getOfdApi();

    /**
     * Checked exceptions from the delegate pass through untouched; this wrapper adds no handling,
     * retry or logging.
     */
    @Override
    public void save() throws Exception {
        getMSOApi().save();
    }

    @Override
    public void acceptAllRevisions() throws Exception {
        getMSOApi().acceptAllRevisions();
    }

    /**
     * Preferences are cleared through the office delegate only; there is no PDF or OFD counterpart
     * in this class.
     */
    @Override
    public void clearWPSPreferences() {
        getMSOApi().clearWPSPreferences();
    }

    /**
     * The boolean is passed through as is, so its meaning is decided by the PDF delegate rather
     * than here.
     */
    @Override
    public void closePDFViewer(boolean run) {
        getPDFApi().closePDFViewer(run);
    }

    @Override
    public void countPages(OnGetPageNumber onGetPageNumber) throws Exception {
        getMSOApi().countPages(onGetPageNumber);
    }

    /**
     * Unlike the two-argument Word overload, this forwards to the delegate's own two-argument
     * overload, so any default for custom fields is chosen by the delegate.
     */
    @Override
    public void createNewExcelDocument(String s, String s1) {
        getMSOApi().createNewExcelDocument(s, s1);
    }

    @Override
    public void createNewExcelDocument(String s, String s1, CustomFields customFields) {
        getMSOApi().createNewExcelDocument(s, s1, customFields);
    }

    @Override
    public void createNewExcelDocument(String s, FTPUploadingConfig ftpUploadingConfig, CustomFields customFields) {
        getMSOApi().createNewExcelDocument(s, ftpUploadingConfig, customFields);
    }

    @Override
    public void createNewPowerPointDocument(String s, String s1) {
        getMSOApi().createNewPowerPointDocument(s, s1);
    }

    @Override
    public void createNewPowerPointDocument(String s, String s1, CustomFields customFields) {
        getMSOApi().createNewPowerPointDocument(s, s1, customFields);
    }

    @Override
    public void createNewPowerPointDocument(String s, FTPUploadingConfig ftpUploadingConfig, CustomFields customFields) {
        getMSOApi().createNewPowerPointDocument(s, ftpUploadingConfig, customFields);
    }

    /**
     * Passes null custom fields to the delegate's three-argument method instead of a two-argument
     * one, so this call behaves the same as createNewWordDocument(s, s1, null).
     */
    @Override
    public void createNewWordDocument(String s, String s1) {
        getMSOApi().createNewWordDocument(s, s1, null);
    }

    @Override
    public void createNewWordDocument(String s, String s1, CustomFields customFields) {
        getMSOApi().createNewWordDocument(s, s1, customFields);
    }

    @Override
    public void createNewWordDocument(String s, FTPUploadingConfig ftpUploadingConfig, CustomFields customFields) {
        getMSOApi().createNewWordDocument(s, ftpUploadingConfig, customFields);
    }

    /**
     * No check is made here that a document is open or in revision mode; the call goes straight to
     * the office delegate.
     */
    @Override
    public void denyAllRevision() throws Exception {
        getMSOApi().denyAllRevision();
    }

    @Override
    public void enterRevisionMode() throws Exception {
        getMSOApi().enterRevisionMode();
    }

    @Override
    public void exitRevisionMode() throws Exception {
        getMSOApi().exitRevisionMode();
    }

    /**
     * Index and path are passed unchanged; no range check on the index or validation of the path
     * is made here.
     */
    @Override
    public void exportImage(int i, String s) throws Exception {
        getMSOApi().exportImage(i, s);
    }

    /**
     * Routed to the office delegate rather than the PDF delegate.
     */
    @Override
    public void exportPDF(String s) throws Exception {
        getMSOApi().exportPDF(s);
    }

    /**
     * The bookmark name is not checked here; null or unknown names reach the office delegate
     * exactly as given.
     */
    @Override
    public void deleteBookmark(String s) throws Exception {
        getMSOApi().deleteBookmark(s);
    }

    /**
     * Set text content to bookmark
     *
     * @param bookmark bookmark name
     * @param content  content
     * @throws Exception exception
     */
    @Override
    public void setBookmarkContent(String bookmark, String content) throws Exception {
        getMSOApi().setBookmarkContent(bookmark, content);
    }

    /**
     * Get bookmark content (text)
     *
     * @param bookmark bookmark name
     * @param callback content callback
     * @throws Exception exception
     */
    @Override
    public void getBookmarkContent(String bookmark, OnBookmarkContentRetrieved callback) throws Exception {
        // Nothing is returned here; the content reaches the caller only through the callback,
        // whenever the delegate invokes it.
        getMSOApi().getBookmarkContent(bookmark, callback);
    }

    /**
     * Catch bookmarks by callback when they be retrieved.
     *
     * @param callback callback
     * @throws Exception exception
     */
    @Override
    public void getBookmarks(OnBookmarksRetrieved callback) throws Exception {
        getMSOApi().getBookmarks(callback);
    }

    /**
     * As with countPages, the answer arrives only through the OnGetPageNumber callback, not as a
     * return value.
     */
    @Override
    public void getCurrentPageIndex(OnGetPageNumber onGetPageNumber) throws Exception {
        getMSOApi().getCurrentPageIndex(onGetPageNumber);
    }

    /**
     * Parameter getters hand back whatever object the office delegate returns; whether it is
     * shared or a copy is up to that delegate.
     */
    @Override
    public WPSExcelParameters getExcelParameters() {
        return getMSOApi().getExcelParameters();
    }

    /**
     * Params is the same type used for PDF and image documents; here it simply comes from the OFD
     * delegate.
     */
    @Override
    public Params getOfdParams() {
        return getOfdApi().getOfdParams();
    }

    @Override
    public OfdReaderProperties getOfdReaderProperties() {
        return getOfdApi().getOfdReaderProperties();
    }

    /**
     * Constant, not delegated: it returns NATIVE whichever delegates the subclass supplies.
     */
    public RhDocumentApi.Original getOriginal() {
        return RhDocumentApi.Original.NATIVE;
    }

    @Override
    public Params getPdfParams() {
        return getPDFApi().getPdfParams();
    }

    @Override
    public PDFSettings getPdfSettings() {
        return getPDFApi().getPdfSettings();
    }

    @Override
    public WPSPresentationParameters getPresentationParameters() {
        return getMSOApi().getPresentationParameters();
    }

    /**
     * Constant PROFESSIONAL, not asked of the office delegate; the edition passed to
     * isWPSAppInstalled and isWPSAppEnabled is separate and comes from the caller.
     */
    public WPSAppEdition getWPSAppEdition() {
        return WPSAppEdition.PROFESSIONAL;
    }

    /**
     * Disallowed-action and menu-bar lists come straight from the office delegate; nothing here
     * filters or merges them.
     */
    @Override
    public WPSDisallowedActionList getWPSDisallowedActionList() {
        return getMSOApi().getWPSDisallowedActionList();
    }

    @Override
    public WPSMenuBarViewDisabledList getWPSMenuBarViewDisabledList() {
        return getMSOApi().getWPSMenuBarViewDisabledList();
    }

    @Override
    public WPSMenuBarViewHiddenList getWPSMenuBarViewHiddenList() {
        return getMSOApi().getWPSMenuBarViewHiddenList();
    }

    @Override
    public WPSWordParameters getWordParameters() {
        return getMSOApi().getWordParameters();
    }

    @Override
    public void insertPicture(String s, String s1) throws Exception {
        getMSOApi().insertPicture(s, s1);
    }

    /**
     * PackageManager and edition go to the office delegate; this class performs no package lookup
     * itself.
     */
    @Override
    public boolean isWPSAppEnabled(PackageManager packageManager, WPSAppEdition wpsAppEdition) {
        return getMSOApi().isWPSAppEnabled(packageManager, wpsAppEdition);
    }

    @Override
    public boolean isWPSAppInstalled(PackageManager packageManager, WPSAppEdition wpsAppEdition) {
        return getMSOApi().isWPSAppInstalled(packageManager, wpsAppEdition);
    }

    /**
     * Declares RemoteException, unlike the other office calls, which declare Exception or nothing;
     * it propagates from the delegate unchanged.
     */
    @Override
    public void openHandSignatureView(boolean onlyInput) throws RemoteException {
        getMSOApi().openHandSignatureView(onlyInput);
    }

    /**
     * This and the many local and server open overloads that follow forward their arguments in the
     * same order to the matching delegate overload; unlike the image methods, none of them
     * validates paths, URLs or passwords here.
     */
    @Override
    public void openLocalExcelDocument(String localPath, String title, String password, CustomFields customFields, Params.OfficeVersion officeVersion) {
        getMSOApi().openLocalExcelDocument(localPath, title, password, customFields, officeVersion);
    }

    @Override
    public void openLocalExcelDocument(String localPath, String title, String password, CustomFields customFields, Params.OfficeVersion officeVersion, String writePassword) {
        getMSOApi().openLocalExcelDocument(localPath, title, password, customFields, officeVersion, writePassword);
    }

    @Override
    public void openLocalExcelDocument(String localPath, String title, FTPUploadingConfig ftpUploadingConfig, CustomFields customFields, Params.OfficeVersion officeVersion, String writePassword) {
        getMSOApi().openLocalExcelDocument(localPath, title, ftpUploadingConfig, customFields, officeVersion, writePassword);
    }

    /**
     * Open local image document
     *
     * @param title     document
     * @param path      local address
     * @param readOnly  read-only mode
     * @param imageType image file type
     */
    @Override
    public void openLocalImageDocument(String title, String path, boolean readOnly, Params.ImageFileType imageType) {
        // new File(null) throws NullPointerException, so a null path fails here rather than
        // returning; a path to a directory or a missing file makes isFile false, and the method
        // returns with no viewer started and no error.
        File localFile = new File(path);
        if (!localFile.isFile()) {
            return;
        }
        // Blank titles become a random 32-character alphanumeric string; for example null, "" and
        // "   " all take this branch, the last because trim() leaves length 0.
        String theTitle = title;
        if (title == null || title.trim().length() == 0) {
            theTitle = RandomStringUtils.randomAlphanumeric(32);
        }
        // A new LOCAL Params is built per call with only address, title, raw type and view mode
        // set; imageType must be non-null because toRawFileType is called on it.
        Params imageParams = new Params(Params.SourceType.LOCAL);
        imageParams.setDocumentLocalAddress(path);
        imageParams.setDocumentTitle(theTitle);
        imageParams.setRawFileType(imageType.toRawFileType());
        imageParams.setViewMode(readOnly ? "ReadOnly" : "Normal");
        openImageDocument(imageParams);
    }

    /**
     * Convenience overload that passes readOnly false, so the image opens in "Normal" mode.
     */
    @Override
    public void openLocalImageDocument(String title, String path, Params.ImageFileType imageType) {
        openLocalImageDocument(title, path, false, imageType);
    }

    /**
     * Open local image
     *
     * @param imageParams image parameters.
     */
    @Override
    public void openLocalImageDocument(Params imageParams, Params.ImageFileType imageType) {
        // A null imageParams, or a source type other than LOCAL or REMOTE, ends the call with
        // nothing opened and no error.
        if (imageParams != null) {

            Params.SourceType sourceType = imageParams.getSourceType();
            // LOCAL sources open only if the stored address names an existing regular file. The
            // caller's Params object is changed in place: raw file type and view mode are
            // overwritten, and the title is left as the caller set it, with no random fallback.
            if (Params.SourceType.LOCAL.equals(sourceType)) {
                String documentLocalAddress = imageParams.getDocumentLocalAddress();
                if (documentLocalAddress == null || !new File(documentLocalAddress).isFile()) {
                } else {
                    imageParams.setRawFileType(imageType.toRawFileType());
                    // View mode is forced to "Normal" whatever the caller set before, so read-only
                    // cannot be requested through this overload.
                    imageParams.setViewMode("Normal");
                    openImageDocument(imageParams);
                }
            } else if (Params.SourceType.REMOTE.equals(sourceType)) {
                String documentRemoteAddress = imageParams.getDocumentRemoteAddress();
                if (documentRemoteAddress == null || !documentRemoteAddress.startsWith("http")) {
                } else {
                    imageParams.setRawFileType(imageType.toRawFileType());
                    imageParams.setViewMode("Normal");
                    openImageDocument(imageParams);
                }
            }

        }
    }

    /**
     * Params and reader properties go unchanged to the OFD delegate; no source-type or address
     * check is made here.
     */
    @Override
    public void openLocalOfdDocument(Params params, OfdReaderProperties props) {
        getOfdApi().openLocalOfdDocument(params, props);
    }

    /**
     * The PDF overloads differ in which of path, title, password, settings, custom fields and
     * upload config they carry. The password's position varies between them: last here, third in
     * one overload, last again in another. Argument order must therefore be checked at each call
     * site.
     */
    @Override
    public void openLocalPDFDocument(String localPath, String title, CustomFields customFields, String password) {
        getPDFApi().openLocalPDFDocument(localPath, title, customFields, password);
    }

    @Override
    public void openLocalPDFDocument(String localPath, String title, PDFSettings settings) {
        getPDFApi().openLocalPDFDocument(localPath, title, settings);
    }

    @Override
    public void openLocalPDFDocument(String localPath, String title) {
        getPDFApi().openLocalPDFDocument(localPath, title);
    }

    /**
     * Here the open password comes third, before settings; in the next overload it comes after
     * settings and custom fields.
     */
    @Override
    public void openLocalPDFDocument(String localPath, String title, String openPassword, PDFSettings settings, CustomFields customFields) {
        getPDFApi().openLocalPDFDocument(localPath, title, openPassword, settings, customFields);
    }

    @Override
    public void openLocalPDFDocument(String localPath, String title, PDFSettings settings, CustomFields customFields, String openPassword) {
        getPDFApi().openLocalPDFDocument(localPath, title, settings, customFields, openPassword);
    }

    @Override
    public void openLocalPDFDocument(Params params, PDFSettings defaultSettings, CustomFields customFields) {
        getPDFApi().openLocalPDFDocument(params, defaultSettings, customFields);
    }

    @Override
    public void openLocalPDFDocument(String localPath, String title, PDFSettings defaultSettings, CustomFields customFields, FTPUploadingConfig ftpUploadingConfig) {
        getPDFApi().openLocalPDFDocument(localPath, title, defaultSettings, customFields, ftpUploadingConfig);
    }

    @Override
    public void openLocalPDFDocument(Params params, PDFSettings defaultSettings) {
        getPDFApi().openLocalPDFDocument(params, defaultSettings);
    }

    @Override
    public void openLocalPowerPointDocument(String localPath, String title, String password, CustomFields customFields, Params.OfficeVersion officeVersion) {
        getMSOApi().openLocalPowerPointDocument(localPath, title, password, customFields, officeVersion);
    }

    @Override
    public void openLocalPowerPointDocument(String localPath, String title, String password, CustomFields customFields, Params.OfficeVersion officeVersion, String writePassword) {
        getMSOApi().openLocalPowerPointDocument(localPath, title, password, customFields, officeVersion, writePassword);
    }

    @Override
    public void openLocalPowerPointDocument(String localPath, String title, FTPUploadingConfig ftpUploadingConfig, CustomFields customFields, Params.OfficeVersion officeVersion, String writePassword) {
        getMSOApi().openLocalPowerPointDocument(localPath, title, ftpUploadingConfig, customFields, officeVersion, writePassword);
    }

    @Override
    public void openLocalWordDocument(String localPath, String title, Params.OfficeVersion officeVersion) {
        getMSOApi().openLocalWordDocument(localPath, title, officeVersion);
    }

    @Override
    public void openLocalWordDocument(String localPath, String title) {
        getMSOApi().openLocalWordDocument(localPath, title);
    }

    @Override
    public void openLocalWordDocument(String localPath, String title, String password, CustomFields customFields, Params.OfficeVersion officeVersion) {
        getMSOApi().openLocalWordDocument(localPath, title, password, customFields, officeVersion);
    }

    @Override
    public void openLocalWordDocument(String localPath, String title, String password, CustomFields customFields) {
        getMSOApi().openLocalWordDocument(localPath, title, password, customFields);
    }

    @Override
    public void openLocalWordDocument(String localPath, String title, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion) {
        getMSOApi().openLocalWordDocument(localPath, title, ftpUploadingConfig, officeVersion);
    }

    @Override
    public void openLocalWordDocument(String localPath, String title, FTPUploadingConfig ftpUploadingConfig) {
        getMSOApi().openLocalWordDocument(localPath, title, ftpUploadingConfig);
    }

    @Override
    public void openLocalWordDocument(String localPath, String title, String password, CustomFields customFields, Params.OfficeVersion officeVersion, String writePassword) {
        getMSOApi().openLocalWordDocument(localPath, title, password, customFields, officeVersion, writePassword);
    }

    @Override
    public void openLocalWordDocument(String localPath, String title, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion, String writePassword) {
        getMSOApi().openLocalWordDocument(localPath, title, ftpUploadingConfig, officeVersion, writePassword);
    }

    /**
     * Server office overloads take a URL string but, unlike openServerImageDocument, apply no
     * "http" prefix check before forwarding.
     */
    @Override
    public void openServerExcelDocument(String serverFileUrl, String title, String password, CustomFields customFields, Params.OfficeVersion officeVersion) {
        getMSOApi().openServerExcelDocument(serverFileUrl, title, password, customFields, officeVersion);
    }

    @Override
    public void openServerExcelDocument(String serverFileUrl, String title, String password, CustomFields customFields, Params.OfficeVersion officeVersion, String writePassword) {
        getMSOApi().openServerExcelDocument(serverFileUrl, title, password, customFields, officeVersion, writePassword);
    }

    @Override
    public void openServerExcelDocument(Params documentParams, CustomFields customFields) {
        getMSOApi().openServerExcelDocument(documentParams, customFields);
    }

    @Override
    public void openServerExcelDocument(String serverFileUrl, String title, FTPUploadingConfig ftpUploadingConfig, CustomFields customFields, Params.OfficeVersion officeVersion, String writePassword) {
        getMSOApi().openServerExcelDocument(serverFileUrl, title, ftpUploadingConfig, customFields, officeVersion, writePassword);
    }

    @Override
    public void openLocalExcelDocument(String localPath, String title, String password, Params.OfficeVersion officeVersion) {
        getMSOApi().openLocalExcelDocument(localPath, title, password, officeVersion);
    }

    @Override
    public void openLocalExcelDocument(String localPath, String title, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion, String writePassword) {
        getMSOApi().openLocalExcelDocument(localPath, title, ftpUploadingConfig, officeVersion, writePassword);
    }

    @Override
    public void openLocalPowerPointDocument(String localPath, String title, String password, Params.OfficeVersion officeVersion) {
        getMSOApi().openLocalPowerPointDocument(localPath, title, password, officeVersion);
    }

    @Override
    public void openLocalPowerPointDocument(String localPath, String title, String password, Params.OfficeVersion officeVersion, String writePassword) {
        getMSOApi().openLocalPowerPointDocument(localPath, title, password, officeVersion, writePassword);
    }

    @Override
    public void openLocalPowerPointDocument(String localPath, String title, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion, String writePassword) {
        getMSOApi().openLocalPowerPointDocument(localPath, title, ftpUploadingConfig, officeVersion, writePassword);
    }

    @Override
    public void openLocalWordDocument(String localPath, String title, String password, Params.OfficeVersion officeVersion) {
        getMSOApi().openLocalWordDocument(localPath, title, password, officeVersion);
    }

    @Override
    public void openLocalWordDocument(String localPath, String title, String password) {
        getMSOApi().openLocalWordDocument(localPath, title, password);
    }

    @Override
    public void openLocalWordDocument(String localPath, String title, String password, Params.OfficeVersion officeVersion, String writePassword) {
        getMSOApi().openLocalWordDocument(localPath, title, password, officeVersion, writePassword);
    }

    @Override
    public void openServerExcelDocument(String serverFileUrl, String title, String password, Params.OfficeVersion officeVersion) {
        getMSOApi().openServerExcelDocument(serverFileUrl, title, password, officeVersion);
    }

    @Override
    public void openServerExcelDocument(String serverFileUrl, String title, String password, Params.OfficeVersion officeVersion, String writePassword) {
        getMSOApi().openServerExcelDocument(serverFileUrl, title, password, officeVersion, writePassword);
    }

    /**
     * Params-based overloads let the caller prepare source type and addresses itself; the delegate
     * receives the object as is.
     */
    @Override
    public void openServerExcelDocument(Params documentParams) {
        getMSOApi().openServerExcelDocument(documentParams);
    }

    @Override
    public void openServerExcelDocument(String serverFileUrl, String title, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion, String writePassword) {
        getMSOApi().openServerExcelDocument(serverFileUrl, title, ftpUploadingConfig, officeVersion, writePassword);
    }

    @Override
    public void openServerPowerPointDocument(String serverFileUrl, String title, String password, Params.OfficeVersion officeVersion) {
        getMSOApi().openServerPowerPointDocument(serverFileUrl, title, password, officeVersion);
    }

    @Override
    public void openServerPowerPointDocument(String serverFileUrl, String title, String password, Params.OfficeVersion officeVersion, String writePassword) {
        getMSOApi().openServerPowerPointDocument(serverFileUrl, title, password, officeVersion, writePassword);
    }

    @Override
    public void openServerPowerPointDocument(Params params) {
        getMSOApi().openServerPowerPointDocument(params);
    }

    @Override
    public void openServerPowerPointDocument(String serverFileUrl, String title, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion, String writePassword) {
        getMSOApi().openServerPowerPointDocument(serverFileUrl, title, ftpUploadingConfig, officeVersion, writePassword);
    }

    @Override
    public void openServerWordDocument(String serverFileUrl, String title, String password, Params.OfficeVersion officeVersion) {
        getMSOApi().openServerWordDocument(serverFileUrl, title, password, officeVersion);
    }

    @Override
    public void openServerWordDocument(String serverFileUrl, String title, String password) {
        getMSOApi().openServerWordDocument(serverFileUrl, title, password);
    }

    @Override
    public void openServerWordDocument(Params documentParams) {
        getMSOApi().openServerWordDocument(documentParams);
    }

    @Override
    public void openServerWordDocument(String serverFileUrl, String title, String password, Params.OfficeVersion officeVersion, String writePassword) {
        getMSOApi().openServerWordDocument(serverFileUrl, title, password, officeVersion, writePassword);
    }

    /**
     * Open server image document
     *
     * @param url       document connectUrl
     * @param title     document
     * @param readOnly  read-only mode
     * @param imageType image file type
     */
    @Override
    public void openServerImageDocument(String url, String title, boolean readOnly, Params.ImageFileType imageType) {
        if (!url.startsWith("http")) {
            return;
        }
        // Same blank-title rule as the local overload: null or whitespace-only titles become 32
        // random alphanumeric characters.
        String theTitle = title;
        if (title == null || title.trim().length() == 0) {
            theTitle = RandomStringUtils.randomAlphanumeric(32);
        }
        // The REMOTE Params carries only the address; the HTTP headers used with it are attached
        // later in openImageDocument, not stored in the params.
        Params imageParams = new Params(Params.SourceType.REMOTE);
        imageParams.setDocumentRemoteAddress(url);
        imageParams.setDocumentTitle(theTitle);
        imageParams.setRawFileType(imageType.toRawFileType());
        imageParams.setViewMode(readOnly ? "ReadOnly" : "Normal");
        openImageDocument(imageParams);
    }

    /**
     * Passes readOnly false, so images opened this way use "Normal" mode.
     */
    @Override
    public void openServerImageDocument(String connectUrl, String title, Params.ImageFileType imageType) {
        openServerImageDocument(connectUrl, title, false, imageType);
    }


    @Override
    public void openServerOfdDocument(Params params, OfdReaderProperties props) {
        getOfdApi().openServerOfdDocument(params, props);
    }

    /**
     * PDF server overloads forward unchanged, with no URL prefix check like the one the image path
     * applies.
     */
    @Override
    public void openServerPDFDocument(Params params, PDFSettings defaultSettings, CustomFields customFields) {
        getPDFApi().openServerPDFDocument(params, defaultSettings, customFields);
    }

    @Override
    public void openServerPDFDocument(Params params, PDFSettings defaultSettings) {
        getPDFApi().openServerPDFDocument(params, defaultSettings);
    }

    @Override
    public void openServerPDFDocument(String serverFileUrl, String title, String password, CustomFields customFields) {
        getPDFApi().openServerPDFDocument(serverFileUrl, title, password, customFields);
    }

    @Override
    public void openServerPDFDocument(String serverFileUrl, String title, String password) {
        getPDFApi().openServerPDFDocument(serverFileUrl, title, password);
    }

    @Override
    public void openServerPDFDocument(String serverFileUrl, String title, String password, PDFSettings settings) {
        getPDFApi().openServerPDFDocument(serverFileUrl, title, password, settings);
    }

    @Override
    public void openServerPDFDocument(String serverFileUrl, String title, String password, PDFSettings settings, CustomFields customFields) {
        getPDFApi().openServerPDFDocument(serverFileUrl, title, password, settings, customFields);
    }

    @Override
    public void openServerPDFDocument(String serverFileUrl, String title, FTPUploadingConfig ftpUploadingConfig, PDFSettings settings, CustomFields customFields) {
        getPDFApi().openServerPDFDocument(serverFileUrl, title, ftpUploadingConfig, settings, customFields);
    }

    @Override
    public void openServerPowerPointDocument(String serverFileUrl, String title, String password, CustomFields customFields, Params.OfficeVersion officeVersion) {
        getMSOApi().openServerPowerPointDocument(serverFileUrl, title, password, customFields, officeVersion);
    }

    @Override
    public void openServerPowerPointDocument(String serverFileUrl, String title, String password, CustomFields customFields, Params.OfficeVersion officeVersion, String writePassword) {
        getMSOApi().openServerPowerPointDocument(serverFileUrl, title, password, customFields, officeVersion, writePassword);
    }

    @Override
    public void openServerPowerPointDocument(Params params, CustomFields customFields) {
        getMSOApi().openServerPowerPointDocument(params, customFields);
    }

    @Override
    public void openServerPowerPointDocument(String serverFileUrl, String title, FTPUploadingConfig ftpUploadingConfig, CustomFields customFields, Params.OfficeVersion officeVersion, String writePassword) {
        getMSOApi().openServerPowerPointDocument(serverFileUrl, title, ftpUploadingConfig, customFields, officeVersion, writePassword);
    }

    @Override
    public void openServerWordDocument(String serverFileUrl, String title, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion) {
        getMSOApi().openServerWordDocument(serverFileUrl, title, ftpUploadingConfig, officeVersion);
    }

    @Override
    public void openServerWordDocument(String serverFileUrl, String title, FTPUploadingConfig ftpUploadingConfig) {
        getMSOApi().openServerWordDocument(serverFileUrl, title, ftpUploadingConfig);
    }

    @Override
    public void openServerWordDocument(String serverFileUrl, String title, String password, CustomFields customFields, Params.OfficeVersion officeVersion) {
        getMSOApi().openServerWordDocument(serverFileUrl, title, password, customFields, officeVersion);
    }

    @Override
    public void openServerWordDocument(String serverFileUrl, String title, String password, CustomFields customFields) {
        getMSOApi().openServerWordDocument(serverFileUrl, title, password, customFields);
    }

    @Override
    public void openServerWordDocument(Params documentParams, CustomFields customFields) {
        getMSOApi().openServerWordDocument(documentParams, customFields);
    }

    @Override
    public void openServerWordDocument(String serverFileUrl, String title, String password, CustomFields customFields, Params.OfficeVersion officeVersion, String writePassword) {
        getMSOApi().openServerWordDocument(serverFileUrl, title, password, customFields, officeVersion, writePassword);
    }

    @Override
    public void openServerWordDocument(String serverFileUrl, String title, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion, String writePassword) {
        getMSOApi().openServerWordDocument(serverFileUrl, title, ftpUploadingConfig, officeVersion, writePassword);
    }

    /**
     * Password and protection type go unchanged to the office delegate; unprotectDocument below
     * takes only the password.
     */
    @Override
    public void protectDocument(String password, DocumentProtectionType protectionType) throws Exception {
        getMSOApi().protectDocument(password, protectionType);
    }

    /**
     * Unlike save, this passes a target path; no check is made here that the path or its directory
     * exists.
     */
    @Override
    public void saveAs(String localPath) throws Exception {
        getMSOApi().saveAs(localPath);
    }

    /**
     * The generic bound only fixes the argument type at compile time; the interceptor reaches the
     * PDF delegate as is.
     */
    @Override
    public <T extends PDFDocumentInterceptor> void setPDFDocumentInterceptor(T interceptor) {
        getPDFApi().setPDFDocumentInterceptor(interceptor);
    }

    @Override
    public void setWPSWordInterceptor(WPSWordInterceptor interceptor) {
        getMSOApi().setWPSWordInterceptor(interceptor);
    }

    @Override
    public void unprotectDocument(String password) throws Exception {
        getMSOApi().unprotectDocument(password);
    }

    /**
     * The three withParameters overloads are chosen at compile time by callback type, yielding
     * Word, Excel or Presentation executors; each returns the delegate's executor directly.
     */
    @Override
    public WordServiceExecutor withParameters(WPSWordParametersCallback callback) {
        return getMSOApi().withParameters(callback);
    }

    @Override
    public ExcelServiceExecutor withParameters(WPSExcelParametersCallback callback) {
        return getMSOApi().withParameters(callback);
    }

    @Override
    public PresentationServiceExecutor withParameters(WPSPresentationParametersCallback callback) {
        return getMSOApi().withParameters(callback);
    }

    /**
     * Asynchronous: the method returns as soon as the Runnable is queued on the main looper, so
     * the viewer may start after the caller has moved on. Because the Handler is bound to the main
     * looper, it can be called from any thread.
     */
    private void openImageDocument(final Params imageParams) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // getContext() is called inside run, so the Activity returned when the main thread
                // runs this is used, not the one current at post time.
                Intent intent = new Intent(getContext(), ImageViewerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                // The extra keys "DocumentParams", "HttpHeaders" and "CustomFields" are string
                // literals; any reader of this Intent must use exactly these spellings.
                intent.putExtra("DocumentParams", imageParams);
                // Headers and custom fields are read when run executes, so changes made after the
                // open call but before the main thread runs it are included.
                intent.putExtra("HttpHeaders", getHttpHeaders());
                intent.putExtra("CustomFields", getCustomFields());
                getContext().startActivity(intent);
            }
        });
    }

    // ---------------------------------
    // ----- Deprecated methods ------
    // ---------------------------------

    /**
     * No longer has any effect.
     *
     * @param trustAllHTTPSURL ignored.
     */
    @Deprecated
    public void setTrustAllHTTPSURL(boolean trustAllHTTPSURL) {

    }

    /**
     * No longer has any effect.
     *
     * @param connectTimeout ignored.
     */
    @Deprecated
    public void setNetworkingConnectTimeout(int connectTimeout) {

    }

    /**
     * No longer has any effect.
     *
     * @param readTimeout ignored.
     */
    @Deprecated
    public void setNetworkingReadTimeout(int readTimeout) {

    }

    /**
     * No longer has any effect.
     *
     * @param writeTimeout ignored.
     */
    @Deprecated
    public void setNetworkingWriteTimeout(int writeTimeout) {

    }

    /**
     * Returns the fixed value 30 whatever was passed to setNetworkingConnectTimeout, since that
     * setter stores nothing.
     */
    @Deprecated
    public int getNetworkingConnectTimeout() {
        return 30;
    }

    /**
     * Fixed at 30 for the same reason; setNetworkingReadTimeout keeps no value.
     */
    @Deprecated
    public int getNetworkingReadTimeout() {
        return 30;
    }

    /**
     * Fixed at 30 for the same reason; setNetworkingWriteTimeout keeps no value.
     */
    @Deprecated
    public int getNetworkingWriteTimeout() {
        return 30;
    }

    @Deprecated
    public void setCorpInfoVisibility(CorpInfoVisibility visibility) {
    }

    @Deprecated
    public void downloadFile(String connectUrl, String outputPath, ProgressCallback<File> callback) {

    }
}
