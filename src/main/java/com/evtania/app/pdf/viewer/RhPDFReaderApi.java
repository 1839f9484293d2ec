/*
 * Declares everything a PDF reader component offers its host. It inherits preference, visibility,
 * resource, theme and UI-context methods from five parent interfaces. On top of those it adds
 * document opening, closing and reloading, page view type control, text markup, text and image
 * annotation, ink signature saving, attachment handling, cache management and internal messaging.
 * It holds no state, so what each call does rests with the implementing class.
 */
package com.evtania.app.pdf.viewer;

import android.content.Intent;
import android.graphics.Bitmap;

import com.evtania.app.base.event.InternalMessagePoster;
import com.evtania.app.base.event.InternalMessageReceiver;
import com.evtania.app.database.helper.PdfViewerPreferenceDbHelper;
import com.evtania.app.database.helper.SQLiteDbHelper;
import com.evtania.app.jni.PdfDocument;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.params.UserKeyStore;
import com.evtania.app.pdf.task.RhPdfTaskParameters;
import com.evtania.app.pdf.viewer.page.PDFReader;
import com.evtania.app.pdf.viewer.page.RhPDFPageContext;
import com.evtania.app.pdf.viewer.page.RhPDFPageViewType;
import com.evtania.app.pdf.viewer.page.RhPDFPageViewTypeChanged;
import com.evtania.app.support.Params;
import com.evtania.app.support.appcompat.Attachment;
import com.evtania.app.support.appcompat.PdfViewerPreference;

import java.io.File;
import java.util.List;

/**
 * 进行 PDF 基本操作的 API。
 *
 */
public interface RhPDFReaderApi extends
        RhPreferenceApi,
        RhPDFVisibilityApi,
        RhPDFResourceApi,
        RhPDFThemeApi,
        RhPDFUIContextApi {

    SQLiteDbHelper getDbHelper();

    PdfViewerPreferenceDbHelper getPreferenceDb();

    PdfViewerPreference getLastPreference();

    /**
     * Re-declared from RhPDFUIContextApi with the same PDFReader return type, so both inherited
     * declarations agree and an implementation supplies a single method for them.
     */
    @Override
    PDFReader getReaderView();

    PDFSettings getSettings();

    RhPDFPageContext getPageContext();

    RhPDFPageViewType getPageViewType();

    void setPageViewType(RhPDFPageViewType type);

    void setPageViewTypeChangeCallback(RhPDFPageViewTypeChanged callback);

    void handleIntent(Intent intent);

    void markupText(RhPdfTaskParameters.TextMarkup textMarkup);

    void addTextAnnotation(String note);

    void addImageAnnotation(Bitmap bitmap);

    void setModified(String value);

    InternalMessagePoster getMessagePoster();

    InternalMessageReceiver createMessageReceiver();

    String getEventPrefix();

    void closeDocument();

    void closeDocumentAndFinish(boolean finish);

    String getDocumentId();

    Params getParams();

    String getDocumentSourceFile();

    String getDocumentFile();

    String getDocumentPassword();

    void openDocument();

    void openDocumentWithPasswordInternal(String password);

    List<PdfDocument.Bookmark> getOutlines();

    /**
     * Both overloads take a ReloadType; this one names no file, while the next one also takes a
     * File.
     */
    void reloadDocument(ReloadType type);

    void reloadDocument(File file, ReloadType type);

    void openAttachmentDocument(Attachment attachment);

    long getCacheSizeInMb();

    File getWorkingDirectory();

    void clearCache();

    boolean isLoadFromOfdFile();

    void setTitle(String title, boolean sticker);

    void cancelSaveInkSignature(String msg);

    void cancelSaveInkSignatureWithAlert();

    void saveInkSignature();

    void saveInkSignature(UserKeyStore userKey);

    boolean isAttachmentInView();

    List<Attachment> getAttachments();

    void closeAttachment();

    void showStampDialog();

    void destroy();

    String getCurrentTitle();

    boolean isOffDiskDocument();

    boolean isOffDiskDocumentEncrypted();

    void clearBottomStatusBarState();

    /**
     * Passed to both reloadDocument overloads. Its eight constants cover stamp, signature, text
     * markup, attachment, annotation type, view settings and configuration changes, plus FORCE.
     */
    enum ReloadType {
        STAMP,
        SIGN,
        TEXT_MARKUP,
        FORCE,
        CONFIGURATION_CHANGED,
        VIEW_SETTINGS_CHANGED,
        ANNOTATION_TYPE_SET,
        ATTACHMENT
    }
}
