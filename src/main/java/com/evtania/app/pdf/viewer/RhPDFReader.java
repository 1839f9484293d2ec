/*
 * Wraps a PDFReader page view with a progress bar and a status bar, and drives the document's
 * life. handleIntent reads the params and settings, load starts the PDFReader, and its load
 * callback sets the view mode, extracts embedded files and adds the floating button. The page-view
 * type decides what a tap does, and changePageViewType is the single place it changes. Stamp and
 * markup writes set saving, run a native task that writes a new file, copy that file over the
 * original and reload; replaceOriginal's success or onInkSaveFailed clears the flag. The last page
 * and bookmarks are kept in shared preferences under keys that include documentId.
 */
package com.evtania.app.pdf.viewer;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evtania.app.R;
import com.evtania.app.base.event.InternalMessageListener;
import com.evtania.app.base.event.InternalMessagePoster;
import com.evtania.app.base.event.InternalMessageReceiver;
import com.evtania.app.base.view.AbstractCompatActivity;
import com.evtania.app.base.view.compat.AppCompatAlertDialog;
import com.evtania.app.database.helper.PdfViewerPreferenceDbHelper;
import com.evtania.app.database.helper.SQLiteDbHelper;
import com.evtania.app.docsign.params.NativeLoadStampResult;
import com.evtania.app.jni.DocsignAndroidApi;
import com.evtania.app.jni.PdfDocument;
import com.evtania.app.pdf.params.assistive.AssistiveTouchMenu;
import com.evtania.app.pdf.params.assistive.PersistableAssistiveTouchMenu;
import com.evtania.app.pdf.params.mod.PDFUISpecification;
import com.evtania.app.pdf.params.PDFPageFit;
import com.evtania.app.pdf.params.PDFPageLayout;
import com.evtania.app.pdf.params.PDFPageOrientation;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.params.PDFStampData;
import com.evtania.app.pdf.params.UserKeyStore;
import com.evtania.app.pdf.params.V8Stamp;
import com.evtania.app.pdf.params.navigation.CustomNavigationTabCreator;
import com.evtania.app.pdf.task.RhPdfDocumentReplaceTask;
import com.evtania.app.pdf.task.RhPdfTaskParameters;
import com.evtania.app.pdf.task.RhPdfTextMarkupTask;
import com.evtania.app.pdf.task.stamp.RhPdfCreateStampTask;
import com.evtania.app.pdf.task.stamp.RhPdfRetrieveStampTask;
import com.evtania.app.pdf.params.SimpleInkSignature;
import com.evtania.app.pdf.viewer.component.AssistiveTouchButton;
import com.evtania.app.pdf.viewer.component.ImageAnnotationToolsView;
import com.evtania.app.pdf.viewer.component.OptionsMenu;
import com.evtania.app.pdf.viewer.component.SearchView;
import com.evtania.app.pdf.viewer.component.search.OnSearchQueryUpdateListener;
import com.evtania.app.pdf.viewer.component.search.SearchHighlight;
import com.evtania.app.pdf.viewer.component.search.SearchQuery;
import com.evtania.app.pdf.viewer.component.ThumbnailsView;
import com.evtania.app.pdf.viewer.component.sign.DigitalSignDialogView;
import com.evtania.app.pdf.viewer.listener.OnDocumentClosedListener;
import com.evtania.app.pdf.viewer.listener.OnDocumentReadyListener;
import com.evtania.app.pdf.viewer.listener.OnDocumentSavedListener;
import com.evtania.app.pdf.viewer.listener.OnDocumentTitleSetListener;
import com.evtania.app.pdf.viewer.listener.OnPDFV8StampTappedListener;
import com.evtania.app.pdf.viewer.listener.OnPageChangeListener;
import com.evtania.app.pdf.viewer.listener.RhPDFToolbarApi;
import com.evtania.app.pdf.viewer.options.BuildInOptionsMenuAdapter;
import com.evtania.app.pdf.viewer.options.BuildInOptionsMenuItem;
import com.evtania.app.pdf.viewer.page.PDFReader;
import com.evtania.app.pdf.viewer.page.PdfFile;
import com.evtania.app.pdf.viewer.page.RhPDFPageContext;
import com.evtania.app.pdf.viewer.page.RhPDFPageViewType;
import com.evtania.app.pdf.viewer.page.RhPDFPageViewTypeChanged;
import com.evtania.app.pdf.viewer.page.listener.OnLoadCompleteListener;
import com.evtania.app.pdf.viewer.page.listener.OnPageErrorListener;
import com.evtania.app.pdf.viewer.page.model.RawSignature;
import com.evtania.app.pdf.viewer.page.util.FitPolicy;
import com.evtania.app.pdf.viewer.page.widget.entity.MotionEntity;
import com.evtania.app.pdf.viewer.page.widget.entity.TextEntity;
import com.evtania.app.support.Params;
import com.evtania.app.support.RhLogger;
import com.evtania.app.support.appcompat.Attachment;
import com.evtania.app.support.appcompat.PdfViewerPreference;
import com.evtania.app.support.callback.PDFAssistiveTouchMenuEventListener;
import com.evtania.app.utils.IOUtils;
import com.evtania.app.utils.InkSignature;
import com.evtania.app.utils.RandomStringUtils;
import com.evtania.app.vm.OEMTheme;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The PDF reader view. A host activity adds it to its layout, passes the Intent carrying the
 * "DocumentParams" ({@link Params}) and "DocumentSettings" ({@link PDFSettings}) extras to
 * {@link #handleIntent(Intent)} and listens for the document events. The reader shows the pages
 * ({@link PDFReader}), the options menu, thumbnails, outline and attachments, and lets the user
 * hand-sign: the ink is written into the document file itself as page stamps
 * (RhPdfCreateStampTask, then RhPdfDocumentReplaceTask over the original file). A picked stamp
 * is placed where the page is tapped, text markups are written the same way, and search
 * highlights the hits in the pages' text.
 */
public class RhPDFReader extends FrameLayout implements RhPDFReaderApi {

    /**
     * Intent extra keys read by handleIntent: DocumentParams must hold a Params, and
     * DocumentSettings a PDFSettings.
     */
    public static final String EXTRA_DOCUMENT_PARAMS = "DocumentParams";
    public static final String EXTRA_DOCUMENT_SETTINGS = "DocumentSettings";

    /**
     * One preferences file for every document; the two prefixes get the documentId appended, e.g.
     * "lastPage." + id holds that document's last page index.
     */
    private static final String PREFERENCES_NAME = "MOSDKUIConfigs.PDFReader";
    private static final String PREF_BOOKMARKS = "bookmarks.";
    private static final String PREF_LAST_PAGE = "lastPage.";

    private final Activity activity;
    /**
     * Main-looper handler: runOnUiThread posts here from other threads, popupBottomStatusMessage
     * posts its delayed hide here, and clearBottomStatusBarState removes everything pending on it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PDFReader pdfReader;
    private final ProgressBar progressView;
    private final TextView statusBar;
    /**
     * Shared with the tool views through getPageContext; holds the stamp bitmap and its data while
     * they wait to be placed in STAMPING mode.
     */
    private final RhPDFPageContext pageContext = new RhPDFPageContext();

    /**
     * A copy of the intent's extras; the get*Extra methods and updateExtra read and write this
     * copy only.
     */
    private Bundle extras = new Bundle();
    private Params params;
    private PDFSettings settings;
    private DigitalSignDialogView signDialogView;
    /**
     * Taken from params, or 18 random alphanumerics when params has none; it names the preference
     * keys, the working folder and the event prefix.
     */
    private String documentId;
    /**
     * The path being shown: an attachment's path while one is open, and the updated path after a
     * save.
     */
    private String documentFile;
    private String documentPassword;
    /**
     * Non-null exactly while an attachment is shown, holding the main document's path for
     * closeAttachment. While it is set, the last page isn't saved, embedded files aren't extracted
     * and the view is forced to READ_ONLY.
     */
    private String fileBeforeAttachment;
    private String currentTitle;
    private String modified;
    /**
     * Cleared by load and set by onDocumentLoaded; actions that need pages (bookmarks, search,
     * thumbnails, stamping) check it.
     */
    private boolean documentLoaded;
    /**
     * True when the settings say read-only or the file can't be written; it forces READ_ONLY after
     * each load.
     */
    private boolean readOnlyDocument;
    private boolean nightMode;
    /**
     * Flipped by taps in VIEW or READ_ONLY mode and by options item 1; it tracks the host
     * toolbar's visibility.
     */
    private boolean controllersVisible = true;
    /**
     * False only when the settings' orientation is HORIZONTAL; options item 10 flips it, and the
     * reload then applies it.
     */
    private boolean swipeVertical = true;
    private PDFPageLayout pageLayout = PDFPageLayout.SINGLE_PAGE;
    private CustomNavigationTabCreator customTabCreator;

    /**
     * Starts as VIEW and changes only in changePageViewType, which keeps ink mode, the pending
     * stamp and the callback in step with it.
     */
    private RhPDFPageViewType pageViewType = RhPDFPageViewType.VIEW;
    private RhPDFPageViewTypeChanged pageViewTypeChangeCallback;
    private OnDocumentReadyListener onDocumentReadyListener;
    private OnDocumentSavedListener onDocumentSavedListener;
    private OnDocumentClosedListener onDocumentClosedListener;
    private OnDocumentTitleSetListener onDocumentTitleSetListener;

    private List<PdfDocument.Bookmark> outlines = new ArrayList<>();
    private final List<Attachment> attachments = new ArrayList<>();

    private InternalMessagePoster messagePoster;
    private SQLiteDbHelper dbHelper;
    private OptionsMenu optionsMenu;
    private ThumbnailsView thumbnailsView;
    private ImageAnnotationToolsView imageToolsView;
    private AlertDialog outlinesDialog;
    private AlertDialog attachmentsDialog;
    private DocsignAndroidApi docsignApi;
    /**
     * True from the start of a stamp or markup write until the original is replaced or the write
     * fails. Meanwhile, new writes, entity placing and stamping taps are refused, and
     * changePageViewType leaves the entities in place.
     */
    private boolean saving;
    private SearchView searchView;
    /**
     * The latest results from the search view, kept so that a chosen hit can be highlighted
     * together with all the others; empty when no search is open.
     */
    private Map<Integer, SearchQuery> searchQueries = Collections.emptyMap();
    private OnPDFV8StampTappedListener onStampTappedListener;
    /**
     * The stamps already in the document, read again each time STAMPING starts; onStampingTap
     * hit-tests taps against them.
     */
    private List<V8Stamp> placedStamps = new ArrayList<>();

    public RhPDFReader(Activity activity) {
        super(activity);
        this.activity = activity;
        // PdfBox-Android needs its resource loader set up with a context before it parses
        // documents; the application context is used.
        PDFBoxResourceLoader.init(activity.getApplicationContext());
        // Inflated with attachToRoot true, so the findViewById calls below search this frame's new
        // children.
        LayoutInflater.from(activity).inflate(R.layout.mosdk_pdf_reader_content, this, true);
        FrameLayout pagesContainer = findViewById(R.id.mosdk_pdf_pages_container);
        progressView = findViewById(R.id.mosdk_pdf_content_progress);
        statusBar = findViewById(R.id.mosdk_pdf_status_bar);
        pdfReader = new PDFReader(activity);
        pdfReader.setPageBackgroundColor(ContextCompat.getColor(activity, R.color.mosdk_canvas));
        pagesContainer.addView(pdfReader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Every load, including reloads and attachments, ends here when it succeeds.
        pdfReader.setOnLoadCompleteListener(new OnLoadCompleteListener() {
            @Override
            public void loadComplete(int nbPages) {
                onDocumentLoaded(nbPages);
            }
        });
        pdfReader.setOnPageErrorListener(new OnPageErrorListener() {
            @Override
            public void onPageError(int page, Throwable t) {
                onDocumentError(page, t);
            }
        });
        // Publishes the page index on the document's shared properties. The last page is saved
        // only for the main document, never for an attachment, so reopening the document or
        // closing the attachment resumes there.
        pdfReader.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageChanged(int displayedPageIndex, int pagesCount) {
                RhPDFViewerProperties.getInstance(getEventPrefix()).setPageIndex(displayedPageIndex);
                if (documentId != null && fileBeforeAttachment == null) {
                    saveIntPreference(PREF_LAST_PAGE + documentId, displayedPageIndex);
                }
            }
        });
        // onPageTapped returns whether the tap was used.
        pdfReader.setOnTapListener(this::onPageTapped);
    }

    // ================================================================== listeners

    public void setOnDocumentReadyListener(OnDocumentReadyListener listener) {
        this.onDocumentReadyListener = listener;
    }

    public void setOnDocumentSavedListener(OnDocumentSavedListener listener) {
        this.onDocumentSavedListener = listener;
    }

    public void setOnDocumentClosedListener(OnDocumentClosedListener listener) {
        this.onDocumentClosedListener = listener;
    }

    public void setOnDocumentTitleSetListener(OnDocumentTitleSetListener listener) {
        this.onDocumentTitleSetListener = listener;
    }

    /**
     * Told of a tap, while stamping, on a stamp already in the document.
     */
    public void setOnPDFV8StampTappedListener(OnPDFV8StampTappedListener listener) {
        this.onStampTappedListener = listener;
    }

    @Override
    public void setPageViewTypeChangeCallback(RhPDFPageViewTypeChanged callback) {
        this.pageViewTypeChangeCallback = callback;
    }

    // ================================================================== opening

    @Override
    public void handleIntent(Intent intent) {
        // Copies the extras so that later updateExtra calls never touch the intent; a null intent
        // or an intent with no extras gives an empty bundle.
        extras = intent != null && intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
        if (intent != null) {
            // Without the app's class loader, the Bundle could not unparcel the Params and
            // PDFSettings classes.
            extras.setClassLoader(Params.class.getClassLoader());
        }
        params = extras.getParcelable(EXTRA_DOCUMENT_PARAMS);
        settings = extras.getParcelable(EXTRA_DOCUMENT_SETTINGS);
        // A missing settings extra becomes a default PDFSettings, so the code after this point can
        // read settings.
        if (settings == null) {
            settings = new PDFSettings();
        }
        nightMode = settings.isNightMode();
        swipeVertical = settings.getOrientation() != PDFPageOrientation.HORIZONTAL;
        // The pen is set up before the params are checked, so it is configured even when the
        // intent is rejected below.
        pdfReader.setupPen(annotationColor(), settings.getAnnotationLineWidth());
        // With no local path nothing opens, and the fields of any earlier document are left as
        // they were.
        if (params == null || TextUtils.isEmpty(params.getDocumentLocalAddress())) {
            toast(R.string.mosdk_invalid_parameters);
            return;
        }
        documentId = params.getDocumentId();
        // A new random id on each open, so the last page and bookmarks of a document without an id
        // are not found again later.
        if (TextUtils.isEmpty(documentId)) {
            documentId = RandomStringUtils.randomAlphanumeric(18);
        }
        documentFile = params.getDocumentLocalAddress();
        documentPassword = params.getDocumentPassword();
        // A new intent drops any attachment view and replaces the attachment list with the one in
        // the params.
        fileBeforeAttachment = null;
        attachments.clear();
        if (params.getAttachments() != null) {
            attachments.addAll(params.getAttachments());
        }
        File file = new File(documentFile);
        readOnlyDocument = settings.isReadOnly() || !file.canWrite();
        String title = params.getDocumentTitle();
        boolean hasTitle = !TextUtils.isEmpty(title);
        // The title falls back to the file name; the sticker flag is true only when the params
        // supplied the title.
        setTitle(hasTitle ? title : file.getName(), hasTitle);
        openDocument();
    }

    @Override
    public void openDocument() {
        // Reopens with the stored password, which starts as the one in the params.
        openDocumentWithPasswordInternal(documentPassword);
    }

    @Override
    public void openDocumentWithPasswordInternal(String password) {
        if (documentFile == null) {
            return;
        }
        // Stored first, because later reloads and the native stamp and markup tasks reuse it.
        documentPassword = password;
        // Resumes at the page last saved for this documentId, or page 0 when there is none.
        int startPage = documentId == null ? 0 : getIntPreference(PREF_LAST_PAGE + documentId, 0);
        load(new File(documentFile), startPage);
    }

    private void load(File file, int startPage) {
        // Cleared before each load; the PDFReader then reports through onDocumentLoaded, or
        // through onDocumentError with a negative page.
        documentLoaded = false;
        showContentProgressView();
        pdfReader.load(file, documentPassword, pageFitPolicy(), swipeVertical, startPage);
    }

    private FitPolicy pageFitPolicy() {
        PDFPageFit fit = settings == null ? null : settings.getPageFit();
        // WIDTH is used when the settings give no page fit.
        return fit == null ? FitPolicy.WIDTH : PDFPageFit.toFitPolicy(fit);
    }

    private void onDocumentLoaded(int pageCount) {
        hideContentProgressView();
        boolean firstLoad = !documentLoaded;
        documentLoaded = true;
        PdfFile pdfFile = pdfReader.getPdfFile();
        // Replaced by each loaded file's bookmarks, so an attachment shows its own outline; an
        // empty list when there is no file.
        outlines = pdfFile == null ? new ArrayList<PdfDocument.Bookmark>() : pdfFile.getBookmarks();
        RhPDFViewerProperties properties = RhPDFViewerProperties.getInstance(getEventPrefix());
        properties.setOutlines(outlines);
        properties.setPageIndex(pdfReader.getCurrentPage());
        // Only the main document is scanned; attachments opened from it are not.
        if (pdfFile != null && fileBeforeAttachment == null) {
            extractEmbeddedFiles(pdfFile.getPdfDocument());
        }
        RhLogger.d("[READER] " + documentFile + " loaded, pages: " + pageCount);
        // Syncs the mode with the document: a read-only file or an attachment forces READ_ONLY,
        // and a writable main document that is back in view leaves READ_ONLY for VIEW.
        // changePageViewType is called directly because setPageViewType refuses to leave READ_ONLY
        // in these cases.
        if (pageViewType != RhPDFPageViewType.READ_ONLY && (readOnlyDocument || fileBeforeAttachment != null)) {
            changePageViewType(RhPDFPageViewType.READ_ONLY);
        } else if (pageViewType == RhPDFPageViewType.READ_ONLY && !readOnlyDocument && fileBeforeAttachment == null) {
            changePageViewType(RhPDFPageViewType.VIEW);
        }
        // posted: the document may load within a layout pass, which would leave the button unmeasured
        mainHandler.post(this::addAssistiveButton);
        // addAssistiveButton returns early once a button exists, so reloads don't add a second
        // one.
        if (firstLoad && onDocumentReadyListener != null) {
            onDocumentReadyListener.onDocumentReady();
        }
    }

    private void onDocumentError(int page, Throwable t) {
        // A non-negative page means only that page failed to render, and it is logged; otherwise
        // the whole document failed to open.
        if (page >= 0) {
            RhLogger.e("[READER] page " + page + " can't be rendered", t);
            return;
        }
        hideContentProgressView();
        // A wrong or missing password opens the password dialog instead of reporting a failure.
        if (t instanceof InvalidPasswordException) {
            AppCompatAlertDialog.showPasswordAlert(activity, activity.getString(R.string.mosdk_pdf_open_failed),
                    new PasswordHandler(this));
            return;
        }
        RhLogger.e("[READER] can't open " + documentFile, t);
        toast(activity.getString(R.string.mosdk_pdf_open_failed));
    }

    /**
     * Answer of the password dialog: OK opens the document with the password, cancel closes it.
     */
    private static class PasswordHandler extends Handler {
        private final RhPDFReader reader;

        PasswordHandler(RhPDFReader reader) {
            super(Looper.getMainLooper());
            this.reader = reader;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == AppCompatAlertDialog.OK) {
                Bundle data = msg.getData();
                // A reply without data retries with an empty password.
                reader.openDocumentWithPasswordInternal(data == null ? "" : data.getString("Password", ""));
            } else {
                reader.closeDocument();
            }
        }
    }

    /**
     * Files embedded in the PDF are written to the working folder and offered as attachments.
     */
    private void extractEmbeddedFiles(PdfDocument document) {
        Map<String, byte[]> files = document.getEmbeddedFiles();
        if (files.isEmpty()) {
            return;
        }
        File dir = new File(getWorkingDirectory(), "attachments");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        Set<String> known = new HashSet<>();
        for (Attachment a : attachments) {
            known.add(a.getFileName());
        }
        for (Map.Entry<String, byte[]> entry : files.entrySet()) {
            // Strips folders, e.g. "docs/a.pdf" becomes "a.pdf", so the file lands directly in the
            // attachments folder.
            String name = new File(entry.getKey()).getName();
            if (known.contains(name)) {
                continue;
            }
            File out = new File(dir, name);
            try {
                IOUtils.copy(entry.getValue(), out);
                attachments.add(new Attachment(name, out.getAbsolutePath()));
            } catch (IOException e) {
                RhLogger.e("[READER] attachment " + name + " not extracted", e);
            }
        }
    }

    @Override
    public void reloadDocument(ReloadType type) {
        if (documentFile == null) {
            return;
        }
        RhLogger.d("[READER] reload (" + type + ")");
        load(new File(documentFile), pdfReader.getCurrentPage());
    }

    @Override
    public void reloadDocument(File file, ReloadType type) {
        if (file != null) {
            documentFile = file.getAbsolutePath();
        }
        reloadDocument(type);
    }

    @Override
    public void closeDocument() {
        pdfReader.recycle();
        documentLoaded = false;
        Bundle data = new Bundle();
        data.putString(RhPDFEvents.EVENT_DOCUMENT_FILE, documentFile);
        getMessagePoster().sendContextMessage(activity, RhPDFEvents.EVENT_PDF_CONTEXT, RhPDFEvents.EVENT_DOCUMENT_CLOSED, data);
        if (onDocumentClosedListener != null) {
            onDocumentClosedListener.onDocumentClosed();
        }
    }

    @Override
    public void closeDocumentAndFinish(boolean finish) {
        closeDocument();
        if (finish && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void destroy() {
        if (outlinesDialog != null) {
            outlinesDialog.dismiss();
        }
        if (attachmentsDialog != null) {
            attachmentsDialog.dismiss();
        }
        if (docsignApi != null) {
            docsignApi.closeDocumentWriter();
        }
        if (searchView != null) {
            searchView.destroy();
        }
        pdfReader.destroy();
        if (assistiveReceiver != null) {
            assistiveReceiver.unregister(activity);
        }
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    // ================================================================== attachments

    @Override
    public List<Attachment> getAttachments() {
        // The live list, so callers also see files that extraction adds later.
        return attachments;
    }

    @Override
    public void openAttachmentDocument(Attachment attachment) {
        if (attachment == null || attachment.getFilePath() == null) {
            return;
        }
        File file = new File(attachment.getFilePath());
        if (!"pdf".equals(IOUtils.getExtension(file, ""))) {
            toast(activity.getString(R.string.mosdk_pdf_open_failed) + ": " + attachment.getFileName());
            return;
        }
        if (fileBeforeAttachment == null) {
            fileBeforeAttachment = documentFile;
        }
        documentFile = file.getAbsolutePath();
        setTitle(attachment.getFileName(), true);
        load(file, 0);
    }

    @Override
    public boolean isAttachmentInView() {
        return fileBeforeAttachment != null;
    }

    @Override
    public void closeAttachment() {
        if (fileBeforeAttachment == null) {
            return;
        }
        documentFile = fileBeforeAttachment;
        fileBeforeAttachment = null;
        File file = new File(documentFile);
        setTitle(params != null && !TextUtils.isEmpty(params.getDocumentTitle()) ? params.getDocumentTitle() : file.getName(),
                params != null && !TextUtils.isEmpty(params.getDocumentTitle()));
        load(file, getIntPreference(PREF_LAST_PAGE + documentId, 0));
    }

    private void showAttachments() {
        if (attachments.isEmpty()) {
            toast(activity.getString(R.string.mosdk_pdf_no_attachments));
            return;
        }
        String[] names = new String[attachments.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = attachments.get(i).getFileName();
        }
        // Kept in a field so that destroy can dismiss it; picking a name opens that attachment.
        attachmentsDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.mosdk_file_attachment_desc)
                .setItems(names, (dialog, which) -> openAttachmentDocument(attachments.get(which)))
                .create();
        attachmentsDialog.show();
    }

    // ================================================================== page view type

    @Override
    public RhPDFPageViewType getPageViewType() {
        return pageViewType;
    }

    @Override
    public void setPageViewType(RhPDFPageViewType type) {
        if (type == null || type == pageViewType) {
            return;
        }
        if (type != RhPDFPageViewType.VIEW && type != RhPDFPageViewType.READ_ONLY
                && (pageViewType == RhPDFPageViewType.READ_ONLY || !documentLoaded)) {
            toast(activity.getString(R.string.mosdk_pdf_read_only));
            return;
        }
        // addImageAnnotation later stores the picked stamp and calls this method again, which then
        // gets past this check.
        if (type == RhPDFPageViewType.STAMPING && pageContext.getPendingStamp() == null) {
            showStampDialog();
            return;
        }
        if (pageViewType == RhPDFPageViewType.READ_ONLY && (readOnlyDocument || fileBeforeAttachment != null)) {
            return;
        }
        changePageViewType(type);
    }

    /**
     * Ink mode is on only in HAND_SIGNATURE. Entering TEXT_NOTE or STAMPING shows the hint for two
     * seconds. Entering STAMPING reads the placed stamps again; any other mode clears the pending
     * stamp, so the next STAMPING request asks for a stamp again.
     */
    private void changePageViewType(RhPDFPageViewType type) {
        RhPDFPageViewType old = pageViewType;
        pageViewType = type;
        pdfReader.setInkMode(type == RhPDFPageViewType.HAND_SIGNATURE);
        // Not while saving: replaceOriginal removes the entities itself after the file has been
        // replaced.
        if ((old == RhPDFPageViewType.HAND_SIGNATURE || old == RhPDFPageViewType.TEXT_NOTE) && type != old && !saving) {
            // unsaved ink and notes are dropped when leaving their mode
            pdfReader.removeAllEntities();
            if (imageToolsView != null && imageToolsView.isVisible()) {
                imageToolsView.hide();
            }
        }
        if (type == RhPDFPageViewType.TEXT_NOTE || type == RhPDFPageViewType.STAMPING) {
            popupBottomStatusMessage(activity.getString(R.string.mosdk_annotation_click_to_add));
        }
        if (type == RhPDFPageViewType.STAMPING) {
            loadPlacedStamps();
        } else {
            pageContext.clearPendingStamp();
        }
        if (pageViewTypeChangeCallback != null) {
            pageViewTypeChangeCallback.onPDFPageViewTypeChanged(type);
        }
    }

    public boolean isTextViewActivated() {
        // True only in TEXT_NOTE mode, where taps add notes.
        return pageViewType == RhPDFPageViewType.TEXT_NOTE;
    }

    /**
     * TEXT_NOTE asks for text and places the note at the tap; STAMPING goes to onStampingTap. VIEW
     * and READ_ONLY follow a link if one was hit, and otherwise show or hide the toolbar. In
     * HAND_SIGNATURE mode the tap is not used.
     */
    private boolean onPageTapped(MotionEvent e) {
        if (pageViewType == RhPDFPageViewType.TEXT_NOTE) {
            // Captured now, because the dialog's answer arrives later on the handler.
            final PointF point = new PointF(e.getX(), e.getY());
            AppCompatAlertDialog.showTextInputDialog(activity, "添加批注", new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == AppCompatAlertDialog.OK) {
                        String text = msg.getData() == null ? null : msg.getData().getString("TextValue");
                        // Empty or missing text adds nothing.
                        if (!TextUtils.isEmpty(text)) {
                            addTextAnnotationAt(text, point);
                        }
                    }
                }
            });
            return true;
        }
        if (pageViewType == RhPDFPageViewType.STAMPING) {
            onStampingTap(e);
            return true;
        }
        if (pageViewType == RhPDFPageViewType.VIEW || pageViewType == RhPDFPageViewType.READ_ONLY) {
            if (pdfReader.handleLinkTap(e.getX(), e.getY())) {
                return true;
            }
            if (controllersVisible) {
                hideControllersView();
            } else {
                showControllersView();
            }
            return true;
        }
        return false;
    }

    /**
     * A tap while stamping: on a stamp already in the document it goes to the listener, elsewhere
     * on a page the picked stamp is written there (a third of the page wide, centred on the tap).
     */
    private void onStampingTap(MotionEvent e) {
        PdfFile pdfFile = pdfReader.getPdfFile();
        Bitmap stamp = pageContext.getPendingStamp();
        for (int page = 0; pdfFile != null && !saving && page < pdfFile.getPagesCount(); page++) {
            RectF bounds = pdfReader.getPageBoundsInView(page);
            if (!bounds.contains(e.getX(), e.getY())) {
                continue;
            }
            int left = Math.round(bounds.left);
            int top = Math.round(bounds.top);
            int width = Math.round(bounds.width());
            int height = Math.round(bounds.height());
            // The page's view rectangle is rounded to whole pixels because the mapping takes ints.
            PointF at = pdfFile.mapDeviceCoordsToPage(page, left, top, width, height, Math.round(e.getX()), Math.round(e.getY()));
            for (V8Stamp placed : placedStamps) {
                if (placed.getData() != null && placed.getData().getPage() == page && placed.getRectF().contains(at.x, at.y)) {
                    if (onStampTappedListener != null) {
                        onStampTappedListener.onV8LegacyStampTapped(e, placed);
                    }
                    return;
                }
            }
            // With no usable pending stamp, a tap can only reach the listener.
            if (stamp == null || stamp.isRecycled()) {
                return;
            }
            // Width is a third of the page's width in the view, and the height keeps the stamp's
            // aspect ratio: for a 900 px page and a 300×150 stamp, w = 300 and h = 150, so the
            // corners are the tap ±(150, 75). min and max give a proper rectangle whichever way
            // the mapping orients the page axes.
            float w = bounds.width() / 3f;
            float h = w * stamp.getHeight() / stamp.getWidth();
            PointF a = pdfFile.mapDeviceCoordsToPage(page, left, top, width, height, Math.round(e.getX() - w / 2), Math.round(e.getY() - h / 2));
            PointF b = pdfFile.mapDeviceCoordsToPage(page, left, top, width, height, Math.round(e.getX() + w / 2), Math.round(e.getY() + h / 2));
            RectF pageRect = new RectF(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.max(a.x, b.x), Math.max(a.y, b.y));
            // The signer recorded is the pending stamp data's user if there is one, and otherwise
            // the session user from the params.
            String user = pageContext.getPendingStampData() != null ? pageContext.getPendingStampData().getSignUser()
                    : params == null ? null : params.getSessionUser();
            try {
                // The single stamp goes through the same write, replace and reload path as
                // hand-drawn ink.
                addStamps(Collections.singletonList(toStamp(new RawSignature(page, pageRect, stamp), user)));
            } catch (IOException ex) {
                RhLogger.e("[READER] stamp image not written", ex);
                toast(activity.getString(R.string.mosdk_pdf_save_failed));
            }
            return;
        }
    }

    /**
     * Reads the stamps already in the document, for the taps on them while stamping.
     */
    private void loadPlacedStamps() {
        placedStamps = new ArrayList<>();
        new RhPdfRetrieveStampTask(new RhPdfRetrieveStampTask.StampRetrieveCallback() {
            @Override
            public void onStampRetrieveResult(NativeLoadStampResult loadStampResult) {
                getDocsignApi().closeDocumentWriter();
                if (loadStampResult != null) {
                    placedStamps = loadStampResult.getStamps();
                }
            }

            @Override
            public void onStampRetrieveFailed(int code) {
                RhLogger.e("[READER] stamps not read, code " + code);
            }
        }).execute(RhPdfTaskParameters.Simple.of(getDocsignApi(), documentFile, documentPassword));
    }

    // ================================================================== hand signature

    @Override
    public void saveInkSignature() {
        if (saving) {
            return;
        }
        // A READ_ONLY view or nothing drawn gets the empty-ink toast.
        if (pageViewType == RhPDFPageViewType.READ_ONLY || !pdfReader.hasPendingChanges()) {
            toast(activity.getString(R.string.mosdk_pdf_ink_empty));
            return;
        }
        // One raw signature per page with ink, each with its bitmap and page rectangle.
        InkSignature inkSignature = new SimpleInkSignature(pdfReader.collectRawSignatures());
        List<RawSignature> signatures = inkSignature.getRawSignatures();
        if (signatures.isEmpty()) {
            toast(activity.getString(R.string.mosdk_pdf_ink_empty));
            return;
        }
        List<RhPdfTaskParameters.V8StampAdd> stamps = new ArrayList<>();
        String user = params == null ? null : params.getSessionUser();
        try {
            for (RawSignature signature : signatures) {
                stamps.add(toStamp(signature, user));
            }
        } catch (IOException e) {
            RhLogger.e("[READER] ink image not written", e);
            toast(activity.getString(R.string.mosdk_pdf_save_failed));
            return;
        } finally {
            // Recycles the ink bitmaps whether or not the conversion succeeded; the PNG files
            // already hold the images.
            inkSignature.recycle();
        }
        addStamps(stamps);
    }

    /**
     * Sets saving and shows the progress bar. The original path is captured so that the
     * replacement targets the file that was open when the save started.
     */
    private void addStamps(List<RhPdfTaskParameters.V8StampAdd> stamps) {
        saving = true;
        showContentProgressView(activity.getString(R.string.mosdk_pdf_saving));
        final String original = documentFile;
        new RhPdfCreateStampTask(getDocsignApi(), documentFile, documentPassword, new RhPdfCreateStampTask.Callback() {
            // Set by any stamp that reports a non-zero code; one failed stamp fails the whole
            // save.
            private boolean failed;

            @Override
            public void onAddStampData(int stampErrCode, String fileId, File resultFile, File stampImage, V8Stamp stampData) {
                if (stampErrCode != 0) {
                    failed = true;
                    RhLogger.e("[READER] stamp not added, code " + stampErrCode);
                }
                if (stampImage != null) {
                    // The temporary PNG is deleted after each stamp, whether or not it succeeded.
                    stampImage.delete();
                }
            }

            @Override
            public void onAddStampComplete(int totalStamps, String filePath) {
                getDocsignApi().closeDocumentWriter();
                // A result path equal to the original counts as failure: replaceOriginal deletes
                // the signed file after copying it, which would then delete the document itself.
                if (totalStamps <= 0 || failed || filePath == null || filePath.equals(original)) {
                    onInkSaveFailed(null);
                    return;
                }
                replaceOriginal(new File(filePath), new File(original), ReloadType.STAMP);
            }
        }).execute(stamps.toArray(new RhPdfTaskParameters.V8StampAdd[0]));
    }

    /**
     * The ink of one page as a stamp record: its image in a temporary PNG, placed at the page area
     * it covers (rounded outwards to whole points).
     */
    private RhPdfTaskParameters.V8StampAdd toStamp(RawSignature signature, String user) throws IOException {
        RectF r = signature.getPageRect();
        int x = (int) Math.floor(r.left);
        int y = (int) Math.floor(r.top);
        int w = Math.max(1, (int) Math.ceil(r.right) - x);
        int h = Math.max(1, (int) Math.ceil(r.bottom) - y);
        File image = IOUtils.safeCreateTempFile("ink", ".png");
        // A missing temporary file becomes an IOException, so callers show the save-failed toast.
        if (image == null) {
            throw new IOException("No temporary file");
        }
        FileOutputStream out = new FileOutputStream(image);
        try {
            signature.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        PDFStampData data = new PDFStampData(user, signature.getPageIndex(), x, y, System.currentTimeMillis());
        // The stamp id is 16 random alphanumerics; the time stored is the current epoch
        // milliseconds.
        V8Stamp stamp = new V8Stamp(RandomStringUtils.randomAlphanumeric(16), data, new Rect(x, y, x + w, y + h));
        return new RhPdfTaskParameters.V8StampAdd(documentId, stamp, image);
    }

    /**
     * The task copies the signed file over the original. On success the signed file is deleted,
     * saving is cleared, the entities and tools are removed, the mode returns to VIEW, the updated
     * path is reloaded and the saved listener is told. On failure it reports the path of the
     * backup copy.
     */
    private void replaceOriginal(final File signed, final File original, final ReloadType reloadType) {
        new RhPdfDocumentReplaceTask(new RhPdfDocumentReplaceTask.DocumentFileUpdateCallback() {
            @Override
            public void onOriginalFileUpdated(String updatedPath) {
                signed.delete();
                // Cleared before changePageViewType, which checks the flag.
                saving = false;
                hideContentProgressView();
                pdfReader.removeAllEntities();
                if (imageToolsView != null && imageToolsView.isVisible()) {
                    imageToolsView.hide();
                }
                changePageViewType(RhPDFPageViewType.VIEW);
                reloadDocument(new File(updatedPath), reloadType);
                if (onDocumentSavedListener != null) {
                    onDocumentSavedListener.onDocumentSaved(updatedPath);
                }
            }

            @Override
            public void onOriginalFileUpdateFailed(String backupCopy) {
                onInkSaveFailed(backupCopy);
            }
        }).execute(signed, original);
    }

    /**
     * The shared failure end for stamps and markups. Saving and the progress bar are cleared, but
     * the mode and the drawn entities stay, so a retry can save them again.
     */
    private void onInkSaveFailed(String signedCopy) {
        saving = false;
        hideContentProgressView();
        RhLogger.e("[READER] ink not saved" + (signedCopy == null ? "" : ", signed copy: " + signedCopy));
        toast(activity.getString(R.string.mosdk_pdf_save_failed));
    }

    /**
     * Created on first use and shared by every task; each task closes its writer when it finishes,
     * and destroy closes it again.
     */
    private DocsignAndroidApi getDocsignApi() {
        if (docsignApi == null) {
            docsignApi = new DocsignAndroidApi();
        }
        return docsignApi;
    }

    /**
     * Signing with a certificate needs the digital-signature writer, which this reader does not
     * have; without a key store the ink is saved as a hand signature.
     */
    @Override
    public void saveInkSignature(UserKeyStore userKey) {
        // A null key takes the hand-signature path. Any key cancels the save with a message, which
        // drops the ink and leaves the ink mode.
        if (userKey == null) {
            saveInkSignature();
        } else {
            cancelSaveInkSignature("不支持数字证书签名");
        }
    }

    @Override
    public void cancelSaveInkSignature(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            toast(msg);
        }
        pdfReader.removeAllEntities();
        if (imageToolsView != null && imageToolsView.isVisible()) {
            imageToolsView.hide();
        }
        if (pageViewType == RhPDFPageViewType.HAND_SIGNATURE || pageViewType == RhPDFPageViewType.TEXT_NOTE) {
            changePageViewType(RhPDFPageViewType.VIEW);
        }
    }

    @Override
    public void cancelSaveInkSignatureWithAlert() {
        // Asks for confirmation only when something has been drawn or placed.
        if (!pdfReader.hasPendingChanges()) {
            cancelSaveInkSignature(null);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("放弃本次签名？")
                .setPositiveButton("放弃", (dialog, which) -> cancelSaveInkSignature("用户取消保存"))
                .setNegativeButton("取消", null)
                .show();
    }

    // ================================================================== notes and stamps

    @Override
    public void addTextAnnotation(String note) {
        // Placed at the centre of the reader view.
        addTextAnnotationAt(note, new PointF(pdfReader.getWidth() / 2f, pdfReader.getHeight() / 2f));
    }

    /**
     * Places a text note (in the pen colour) with its centre at the view point; it is written into
     * the document when the user confirms in the tools row.
     */
    private void addTextAnnotationAt(String note, PointF viewPoint) {
        if (pdfReader.getPdfFile() == null || TextUtils.isEmpty(note)) {
            return;
        }
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setColor(annotationColor());
        // 16 dp converted to pixels, e.g. 16 × 2.0 = 32 px at a density of 2.
        paint.setTextSize(16 * getResources().getDisplayMetrics().density);
        placeEntity(new TextEntity(note, paint), viewPoint);
    }

    /**
     * Takes an image (a stamp picture) as the stamp to place: the page goes into stamping, where a
     * tap writes it into the document.
     */
    @Override
    public void addImageAnnotation(Bitmap bitmap) {
        if (pdfReader.getPdfFile() == null || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        pageContext.setPendingStamp(bitmap);
        // Cleared so that the stamp's signer falls back to the session user.
        pageContext.setPendingStampData(null);
        setPageViewType(RhPDFPageViewType.STAMPING);
    }

    /**
     * The pen colour of the settings; PDFSettings() leaves it unset (Integer.MIN_VALUE), which
     * means black.
     */
    private int annotationColor() {
        int res = settings == null ? Integer.MIN_VALUE : settings.getAnnotationColorRes();
        // An unknown resource id is logged and falls back to black.
        if (res != Integer.MIN_VALUE) {
            try {
                return ContextCompat.getColor(activity, res);
            } catch (android.content.res.Resources.NotFoundException e) {
                RhLogger.e("[READER] annotation colour " + res + " not found");
            }
        }
        return ContextCompat.getColor(activity, R.color.mosdk_black);
    }

    private void placeEntity(MotionEntity entity, PointF viewPoint) {
        // Refused in READ_ONLY mode or while saving; otherwise the tools row is shown so the user
        // can confirm or cancel.
        if (pageViewType == RhPDFPageViewType.READ_ONLY || saving) {
            return;
        }
        ImageAnnotationToolsView tools = imageTools();
        entity.getLayer().setPosition(viewPoint.x, viewPoint.y);
        pdfReader.addEntity(entity);
        tools.show();
    }

    /**
     * Created on first use and reused afterwards.
     */
    private ImageAnnotationToolsView imageTools() {
        if (imageToolsView == null) {
            imageToolsView = new ImageAnnotationToolsView(this);
            imageToolsView.create();
        }
        return imageToolsView;
    }

    /**
     * Lets the user pick an image stamp (those of the settings, then 同意 and 驳回) to place on
     * the page.
     */
    @Override
    public void showStampDialog() {
        // Needs a loaded document that isn't in READ_ONLY mode. When the settings name a sign
        // server, a single DigitalSignDialogView is created and reused; otherwise the image tools
        // offer the picture stamps.
        if (!documentLoaded || pageViewType == RhPDFPageViewType.READ_ONLY) {
            toast(activity.getString(R.string.mosdk_pdf_read_only));
            return;
        }
        if (settings != null && settings.getSignServer() != null) {
            // the stamps of the sign server the settings name (login, stamp list, selection)
            if (signDialogView == null) {
                signDialogView = new DigitalSignDialogView(this);
                signDialogView.create();
            }
            signDialogView.show();
            return;
        }
        imageTools().showWithImage();
    }

    /**
     * Writes a markup of the selected text lines (the request's page and lines) into the document.
     */
    @Override
    public void markupText(RhPdfTaskParameters.TextMarkup textMarkup) {
        // Uses the same saving flag as stamps, so it is refused while a write is under way. A null
        // result file counts as failure; otherwise the file replaces the original and the document
        // reloads with the TEXT_MARKUP type.
        if (saving || textMarkup == null) {
            return;
        }
        if (pageViewType == RhPDFPageViewType.READ_ONLY) {
            toast(activity.getString(R.string.mosdk_pdf_read_only));
            return;
        }
        saving = true;
        showContentProgressView(activity.getString(R.string.mosdk_pdf_saving));
        final String original = documentFile;
        new RhPdfTextMarkupTask(getDocsignApi(), new RhPdfTextMarkupTask.Callback() {
            @Override
            public void onTextMarkupDone(File file) {
                getDocsignApi().closeDocumentWriter();
                if (file == null) {
                    onInkSaveFailed(null);
                } else {
                    replaceOriginal(file, new File(original), ReloadType.TEXT_MARKUP);
                }
            }
        }).execute(textMarkup);
    }

    @Override
    public void setModified(String value) {
        this.modified = value;
    }

    // ================================================================== menu, panels

    public void showOptionsMenu() {
        // Built once. A click hides the menu and then runs the item's code, and toggle shows or
        // hides the menu. toggleNightMode drops the instance, so the next call builds a new one.
        if (optionsMenu == null) {
            optionsMenu = new OptionsMenu(this);
            optionsMenu.create();
            optionsMenu.setCallback(new BuildInOptionsMenuAdapter.BuildInOptionsClickListener() {
                @Override
                public void onBuildInOptionsItemClicked(BuildInOptionsMenuItem item) {
                    optionsMenu.hide();
                    onOptionsItem(item.getCode());
                }
            });
        }
        optionsMenu.toggle();
    }

    private void onOptionsItem(int code) {
        // Each code maps to one action here; codes not listed do nothing.
        switch (code) {
            case 1:
                if (controllersVisible) {
                    hideControllersView();
                } else {
                    showControllersView();
                }
                break;
            case 10:
                // Flipped, then applied by reloading at the current page.
                swipeVertical = !swipeVertical;
                reloadDocument(ReloadType.VIEW_SETTINGS_CHANGED);
                break;
            case 11:
                startSearchActivity();
                break;
            case 13:
                addBookmark();
                break;
            case 14:
                showGotoDialog();
                break;
            case 7:
                showThumbnails();
                break;
            case 4:
                showOutlines();
                break;
            case 9:
                showAttachments();
                break;
            case 8:
                toggleNightMode();
                break;
            case 5:
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.mosdk_pdf_about_desc)
                        .setMessage(activity.getString(R.string.mosdk_app_signature_name) + "\n"
                                + activity.getString(R.string.mosdk_app_build_info))
                        .setPositiveButton("确定", null)
                        .show();
                break;
            default:
                break;
        }
    }

    private void showGotoDialog() {
        // With no pages, no dialog is shown.
        final int count = pdfReader.getPageCount();
        if (count == 0) {
            return;
        }
        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setHint("1 - " + count);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.mosdk_goto_desc)
                .setView(input)
                .setPositiveButton("确定", (dialog, which) -> {
                    try {
                        // The input is 1-based and clamped to the page range: 0 goes to page 1,
                        // and 999 with 12 pages goes to page 12 (index 11). Empty or overlong
                        // input throws NumberFormatException and is ignored.
                        int page = Integer.parseInt(input.getText().toString().trim());
                        pdfReader.jumpTo(Math.max(1, Math.min(page, count)) - 1);
                    } catch (NumberFormatException ignored) {
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Asks for a text and searches the document for it: the hits are highlighted and listed, the
     * one picked is shown.
     */
    public void startSearchActivity() {
        // Only after a load; the search view is created once and reused.
        if (!documentLoaded) {
            return;
        }
        if (searchView == null) {
            searchView = new SearchView(this, searchListener);
            searchView.create();
        }
        searchView.show();
    }

    /**
     * Updates store the results and highlight every hit, with none selected. Closing clears them.
     * A picked hit is highlighted as the current one, and the view moves to its query's page.
     */
    private final OnSearchQueryUpdateListener searchListener = new OnSearchQueryUpdateListener() {
        @Override
        public void onSearchUpdate(Map<Integer, SearchQuery> queries) {
            searchQueries = queries;
            pdfReader.setSearchHighlights(queries, null);
        }

        @Override
        public void onSearchClosed() {
            searchQueries = Collections.emptyMap();
            pdfReader.setSearchHighlights(searchQueries, null);
        }

        @Override
        public void onRequestHighlightSearchMatch(SearchHighlight highlight) {
            pdfReader.setSearchHighlights(searchQueries, highlight.getSearchMatch());
            pdfReader.showSearchMatch(highlight.getSearchQuery().getPage(), highlight.getSearchMatch());
        }
    };

    /**
     * Remembers the current page as a bookmark of this document.
     */
    public void addBookmark() {
        // The set is copied because the set returned by getStringSet must not be changed in place.
        // Pages are stored as 0-based index strings, so adding the same page twice leaves one
        // entry, while the toast shows the page 1-based.
        if (documentId == null || !documentLoaded) {
            return;
        }
        SharedPreferences prefs = getUiSharedPreferences();
        Set<String> pages = new HashSet<>(prefs.getStringSet(PREF_BOOKMARKS + documentId, new HashSet<String>()));
        int page = pdfReader.getCurrentPage();
        pages.add(String.valueOf(page));
        prefs.edit().putStringSet(PREF_BOOKMARKS + documentId, pages).apply();
        toast("已添加书签：第" + (page + 1) + "页");
    }

    public void showThumbnails() {
        if (!documentLoaded) {
            return;
        }
        if (thumbnailsView == null) {
            thumbnailsView = new ThumbnailsView(this);
            thumbnailsView.create();
            // A pick hides the thumbnails and jumps to that page.
            thumbnailsView.setCallback(pageIndex -> {
                thumbnailsView.hide();
                pdfReader.jumpTo(pageIndex);
            });
        }
        thumbnailsView.show();
    }

    public boolean isThumbnailsVisible() {
        return thumbnailsView != null && thumbnailsView.isVisible();
    }

    public void hideThumbnails() {
        if (thumbnailsView != null) {
            thumbnailsView.hide();
        }
    }

    @Override
    public List<PdfDocument.Bookmark> getOutlines() {
        return outlines;
    }

    public void showOutlines() {
        // An empty outline gets a toast instead of a dialog.
        if (outlines.isEmpty()) {
            toast(activity.getString(R.string.mosdk_pdf_no_outlines));
            return;
        }
        final List<PdfDocument.Bookmark> flat = new ArrayList<>();
        final List<String> titles = new ArrayList<>();
        flatten(outlines, 0, flat, titles);
        outlinesDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.mosdk_file_outline_desc)
                .setItems(titles.toArray(new String[0]), (dialog, which) -> {
                    // A negative page index has no target, so nothing happens.
                    long page = flat.get(which).getPageIdx();
                    if (page >= 0) {
                        pdfReader.jumpTo((int) page);
                    }
                })
                .create();
        outlinesDialog.show();
    }

    /**
     * Depth-first and in order, with four spaces per level, so a grandchild gets eight. flat and
     * titles grow together, so the dialog's item index picks the matching bookmark. A null title
     * shows as empty.
     */
    private static void flatten(List<PdfDocument.Bookmark> items, int depth, List<PdfDocument.Bookmark> flat, List<String> titles) {
        for (PdfDocument.Bookmark b : items) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < depth; i++) {
                sb.append("    ");
            }
            sb.append(b.getTitle() == null ? "" : b.getTitle());
            flat.add(b);
            titles.add(sb.toString());
            flatten(b.getChildren(), depth + 1, flat, titles);
        }
    }

    public boolean isOutlinesVisible() {
        return outlinesDialog != null && outlinesDialog.isShowing();
    }

    public void hideOutlines() {
        if (outlinesDialog != null) {
            outlinesDialog.dismiss();
        }
    }

    /**
     * This reader has no signature-details panel: signatures are shown on the pages only.
     */
    public boolean isDigitalSignatureInfoViewVisible() {
        return false;
    }

    public void hideDigitalSignatureInfoView() {
    }

    /**
     * This reader has no preferences panel (night mode is switched from the options menu).
     */
    public boolean isPreferenceViewVisible() {
        return false;
    }

    public void hidePreferenceView() {
    }

    /**
     * Closes what the back key should close first.
     *
     * @return true when something was closed
     */
    public boolean handleBackPressed() {
        // The first open thing in this order is closed: menu, thumbnails, outline, search
        // highlights, stamping, unsaved ink or notes, and then the attachment. False lets the host
        // handle the key.
        if (optionsMenu != null && optionsMenu.isVisible()) {
            optionsMenu.hide();
            return true;
        }
        if (isThumbnailsVisible()) {
            hideThumbnails();
            return true;
        }
        if (isOutlinesVisible()) {
            hideOutlines();
            return true;
        }
        if (pdfReader.hasSearchHighlights()) {
            // Search highlights are cleared through the same path the search view uses when it
            // closes.
            searchListener.onSearchClosed();
            return true;
        }
        if (pageViewType == RhPDFPageViewType.STAMPING) {
            // Stamping has nothing unsaved, so it returns straight to VIEW without asking.
            changePageViewType(RhPDFPageViewType.VIEW);
            return true;
        }
        if (pageViewType == RhPDFPageViewType.HAND_SIGNATURE) {
            cancelSaveInkSignatureWithAlert();
            return true;
        }
        if (pageViewType == RhPDFPageViewType.TEXT_NOTE || pdfReader.hasPendingChanges()) {
            cancelSaveInkSignatureWithAlert();
            return true;
        }
        if (isAttachmentInView()) {
            closeAttachment();
            return true;
        }
        return false;
    }

    // ================================================================== document state

    @Override
    public PDFReader getReaderView() {
        return pdfReader;
    }

    @Override
    public PDFSettings getSettings() {
        return settings;
    }

    @Override
    public RhPDFPageContext getPageContext() {
        return pageContext;
    }

    @Override
    public Params getParams() {
        return params;
    }

    @Override
    public String getDocumentId() {
        return documentId;
    }

    @Override
    public String getDocumentSourceFile() {
        // The params path, unlike documentFile, which follows attachments and saved copies.
        return params == null ? null : params.getDocumentLocalAddress();
    }

    @Override
    public String getDocumentFile() {
        return documentFile;
    }

    @Override
    public String getDocumentPassword() {
        return documentPassword;
    }

    @Override
    public boolean isLoadFromOfdFile() {
        return params != null && params.getRawFileType() != null && params.getRawFileType().isOFDFile();
    }

    @Override
    public boolean isOffDiskDocument() {
        return params != null && params.isConfidentialDocumentAndOffDisk();
    }

    @Override
    public boolean isOffDiskDocumentEncrypted() {
        return params != null && params.isEncryptedFile();
    }

    @Override
    public void setTitle(String title, boolean sticker) {
        // Stored, then passed to the listener together with whether it came from the params.
        this.currentTitle = title;
        if (onDocumentTitleSetListener != null) {
            onDocumentTitleSetListener.onDocumentTitleSet(title, sticker);
        }
    }

    @Override
    public String getCurrentTitle() {
        return currentTitle;
    }

    @Override
    public long getCacheSizeInMb() {
        try {
            // Integer division rounds down: 1.9 MB reports 1. A cache folder that can't be found
            // reports 0.
            return folderSize(IOUtils.getCacheDirectory()) / (1024 * 1024);
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Recursive; a folder that can't be listed adds 0.
     */
    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    @Override
    public File getWorkingDirectory() {
        // Falls back to the activity's cache folder when the shared cache folder can't be found.
        // Each document gets its own subfolder, named "reader" when there is no id.
        File root;
        try {
            root = IOUtils.getCacheDirectory();
        } catch (IOException e) {
            root = activity.getCacheDir();
        }
        File dir = new File(root, documentId == null ? "reader" : documentId);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    @Override
    public void clearCache() {
        File[] files;
        try {
            files = IOUtils.getCacheDirectory().listFiles();
        } catch (IOException e) {
            return;
        }
        if (files != null) {
            List<File> list = new ArrayList<>();
            for (File f : files) {
                if (documentFile == null || !f.getAbsolutePath().equals(documentFile)) {
                    list.add(f);
                }
            }
            IOUtils.batchDeleteFiles(list);
        }
    }

    @Override
    public SQLiteDbHelper getDbHelper() {
        if (dbHelper == null) {
            dbHelper = new SQLiteDbHelper(activity.getApplicationContext());
        }
        return dbHelper;
    }

    @Override
    public PdfViewerPreferenceDbHelper getPreferenceDb() {
        return getDbHelper().getPdfViewerPreferenceDbHelper();
    }

    @Override
    public PdfViewerPreference getLastPreference() {
        // The last row queryAll returns, or null when there are none.
        List<PdfViewerPreference> all = getPreferenceDb().queryAll();
        return all == null || all.isEmpty() ? null : all.get(all.size() - 1);
    }

    @Override
    public InternalMessagePoster getMessagePoster() {
        // Built with the event prefix in force on its first use.
        if (messagePoster == null) {
            messagePoster = new InternalMessagePoster(getEventPrefix());
        }
        return messagePoster;
    }

    @Override
    public InternalMessageReceiver createMessageReceiver() {
        return new InternalMessageReceiver(getEventPrefix());
    }

    @Override
    public String getEventPrefix() {
        // Scopes every event channel to one document: the prefix plus the documentId, or "reader"
        // when there is none.
        return RhPDFEvents.EVENT_NAME_PREFIX + (documentId == null ? "reader" : documentId);
    }

    @Override
    public CustomNavigationTabCreator getCustomTabCreator() {
        return customTabCreator;
    }

    @Override
    public void notifyCustomTabCreatorChanged(CustomNavigationTabCreator customTabCreator) {
        this.customTabCreator = customTabCreator;
    }

    // ================================================================== floating menu button

    private AssistiveTouchButton assistiveButton;
    private InternalMessageReceiver assistiveReceiver;
    /** Kept here: the receiver holds its listener only weakly. */
    private final InternalMessageListener assistiveEvents = new InternalMessageListener() {
        // Accepts every event, so onAssistiveEvent sees all of them.
        @Override
        public boolean accept(String action, String eventName) {
            return true;
        }

        @Override
        public void onReceiveInternalMessage(String action, String contextName, String eventName, Bundle data) {
            onAssistiveEvent(eventName, data);
        }
    };

    /**
     * Adds the floating button when its specification is visible (unless the document is read-only
     * and the specification hides it then) and listens for its events.
     */
    private void addAssistiveButton() {
        // Added once. It is not added when its specification is not VISIBLE, or when it hides on
        // read-only documents and the view is READ_ONLY; && binds before ||, so that last test
        // needs both. The mode is synced before this runs, so a read-only file is already
        // READ_ONLY here. destroy unregisters the receiver.
        PDFUISpecification ui = settings.getUiSpecification();
        if (assistiveButton != null || ui.getAssistiveTouchButtonSpecification().getVisibility() != View.VISIBLE
                || ui.isHideAssistiveTouchButtonOnReadOnlyDocument() && pageViewType == RhPDFPageViewType.READ_ONLY) {
            return;
        }
        assistiveButton = new AssistiveTouchButton(this);
        assistiveButton.create();
        assistiveReceiver = createMessageReceiver();
        assistiveReceiver.registerInternalEvents(activity, assistiveEvents);
    }

    /**
     * The button's menu request is answered with the menu the host activity (a
     * PDFAssistiveTouchMenuEventListener) fills; the pick made in PDFAssistiveTouch is handed to it.
     */
    private void onAssistiveEvent(String eventName, Bundle data) {
        // The button gets every event first; menus need a host activity that implements the
        // listener.
        assistiveButton.handleInternalEvent(eventName, data);
        if (!(activity instanceof PDFAssistiveTouchMenuEventListener)) {
            return;
        }
        PDFAssistiveTouchMenuEventListener host = (PDFAssistiveTouchMenuEventListener) activity;
        if (RhPDFEvents.EVENT_ASSISTIVE_MENU_CREATE_REQUEST.equals(eventName)) {
            AssistiveTouchMenu menu = new AssistiveTouchMenu();
            // The response is sent only when the host accepts the menu it filled.
            if (host.onCreateAssistiveTouchMenu(menu)) {
                Bundle response = new Bundle();
                response.putParcelable("AssistiveTouchMenu", new PersistableAssistiveTouchMenu(menu));
                getMessagePoster().sendPDFContextMessage(activity, RhPDFEvents.EVENT_ASSISTIVE_MENU_CREATE_RESPONSE, response);
            }
        } else if (RhPDFEvents.EVENT_ASSISTIVE_MENU_ITEM_CLICKED.equals(eventName) && data != null) {
            AssistiveTouchMenu menu = data.getParcelable("menu");
            int group = data.getInt("groupIndex");
            int child = data.getInt("childIndex");
            // The presence of isChecked marks a switch item, whose new state goes to the switch
            // callback.
            if (data.containsKey("isChecked")) {
                host.onAssistiveMenuItemSwitchClicked(menu, group, child, data.getString("title"), data.getBoolean("isChecked"));
            } else {
                host.onAssistiveMenuItemClicked(menu, group, child, data.getString("title"));
            }
        }
    }

    // ================================================================== UI context

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void showContentProgressView() {
        showContentProgressView(null);
    }

    @Override
    public void showContentProgressView(String text) {
        // Can be called from any thread, through runOnUiThread; a null text shows only the
        // spinner.
        runOnUiThread(() -> {
            progressView.setVisibility(View.VISIBLE);
            if (text != null) {
                popupBottomStatusBar(text);
            }
        });
    }

    @Override
    public void hideContentProgressView() {
        // Also hides the status bar that a progress text may have opened.
        runOnUiThread(() -> {
            progressView.setVisibility(View.GONE);
            hideBottomStatusBar();
        });
    }

    @Override
    public void showContentView() {
        visibilityShow(pdfReader);
    }

    @Override
    public void hideContentView() {
        visibilityHide(pdfReader);
    }

    @Override
    public void showControllersView() {
        // The flag changes even when the host has no toolbar to show.
        controllersVisible = true;
        if (activity instanceof RhPDFToolbarApi && ((RhPDFToolbarApi) activity).getToolbar() != null) {
            visibilityShow(((RhPDFToolbarApi) activity).getToolbar());
        }
    }

    @Override
    public void hideControllersView() {
        controllersVisible = false;
        if (activity instanceof RhPDFToolbarApi && ((RhPDFToolbarApi) activity).getToolbar() != null) {
            visibilityGone(((RhPDFToolbarApi) activity).getToolbar());
        }
    }

    @Override
    public void popupBottomStatusBar(String text) {
        runOnUiThread(() -> {
            statusBar.setText(text);
            statusBar.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void hideBottomStatusBar() {
        runOnUiThread(() -> statusBar.setVisibility(View.GONE));
    }

    @Override
    public void popupBottomStatusMessage(String text) {
        popupBottomStatusBar(text);
        // A hide posted earlier can still end a newer message before its own two seconds.
        mainHandler.postDelayed(this::hideBottomStatusBar, 2000);
    }

    @Override
    public void clearBottomStatusBarState() {
        // Removes every pending callback on mainHandler, not only status hides, and then hides the
        // bar.
        mainHandler.removeCallbacksAndMessages(null);
        hideBottomStatusBar();
    }

    @Override
    public void toast(String text) {
        runOnUiThread(() -> Toast.makeText(activity, text, Toast.LENGTH_SHORT).show());
    }

    @Override
    public void toast(int resId) {
        toast(activity.getString(resId));
    }

    @Override
    public void setPageLayout(PDFPageLayout pageLayout) {
        // pages are always shown one after another; the layout is kept for the host to read back
        this.pageLayout = pageLayout;
    }

    @Override
    public boolean isNightModeEnabled() {
        return nightMode;
    }

    @Override
    public void toggleNightMode() {
        // Flips the mode, stores it in the settings and recolours the page background; the options
        // menu is dropped so the next call rebuilds it.
        nightMode = !nightMode;
        if (settings != null) {
            settings.setNightMode(nightMode);
        }
        pdfReader.setPageBackgroundColor(ContextCompat.getColor(activity,
                nightMode ? R.color.mosdk_pdf_viewer_night_mode_bg : R.color.mosdk_canvas));
        optionsMenu = null;
    }

    @Override
    public FragmentManager getFragmentManager() {
        return activity.getFragmentManager();
    }

    @Override
    public android.support.v4.app.FragmentManager getSupportFragmentManager() {
        // Null when the host is not a FragmentActivity.
        return activity instanceof FragmentActivity ? ((FragmentActivity) activity).getSupportFragmentManager() : null;
    }

    @Override
    public void startActivity(Intent intent) {
        activity.startActivity(intent);
    }

    @Override
    public void runOnUiThread(Runnable action) {
        // On the main thread the action runs at once; from any other thread it is posted and runs
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }

    @Override
    public String getString(int resId) {
        return activity.getString(resId);
    }

    // ================================================================== visibility

    @Override
    public void visibilityShow(View view) {
        setVisibility(view, View.VISIBLE);
    }

    @Override
    public void visibilityShow(View... childViews) {
        for (View v : childViews) {
            setVisibility(v, View.VISIBLE);
        }
    }

    @Override
    public void visibilityGone(View view) {
        setVisibility(view, View.GONE);
    }

    @Override
    public void visibilityGone(View... childViews) {
        for (View v : childViews) {
            setVisibility(v, View.GONE);
        }
    }

    @Override
    public void visibilityHide(View view) {
        setVisibility(view, View.INVISIBLE);
    }

    @Override
    public void visibilityHide(View... childViews) {
        for (View v : childViews) {
            setVisibility(v, View.INVISIBLE);
        }
    }

    private void setVisibility(final View view, final int visibility) {
        // A null view is ignored, and the change runs through runOnUiThread.
        if (view != null) {
            runOnUiThread(() -> view.setVisibility(visibility));
        }
    }

    // ================================================================== theme (colour resource ids)

    private AbstractCompatActivity themedHost() {
        // When the host is not an AbstractCompatActivity, the theme getters below return this
        // reader's own colour resource ids.
        return activity instanceof AbstractCompatActivity ? (AbstractCompatActivity) activity : null;
    }

    @Override
    public boolean hasOEMTheme() {
        return themedHost() != null && themedHost().hasOEMTheme();
    }

    @Override
    public OEMTheme getOEMTheme() {
        return themedHost() == null ? null : themedHost().getOEMTheme();
    }

    @Override
    public int getPrimaryColor() {
        return themedHost() == null ? R.color.mosdk_pdf_primary : themedHost().getPrimaryColor();
    }

    @Override
    public int getPrimaryDarkColor() {
        return themedHost() == null ? R.color.mosdk_pdf_primary_dark : themedHost().getPrimaryDarkColor();
    }

    @Override
    public int getAccentColor() {
        return themedHost() == null ? R.color.mosdk_pdf_accent : themedHost().getAccentColor();
    }

    @Override
    public int getNormalTextColor() {
        // Depends on night mode only, never on the host's theme.
        return nightMode ? R.color.mosdk_barely_white : R.color.mosdk_action_menu_text_color;
    }

    @Override
    public int getDisabledTextColor() {
        return R.color.mosdk_text_disabled;
    }

    @Override
    public int getPrimaryControlColor() {
        return themedHost() == null ? R.color.mosdk_pdf_primary_control : themedHost().getPrimaryControlColor();
    }

    @Override
    public int getControllerActivatedColor() {
        return themedHost() == null ? R.color.mosdk_pdf_accent : themedHost().getControllerActivatedColor();
    }

    // ================================================================== preferences and extras

    @Override
    public SharedPreferences getUiSharedPreferences() {
        // One private file shared by every document; the keys carry the documentId.
        return activity.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public boolean getBooleanPreference(@NonNull String key, boolean defaultValue) {
        return getUiSharedPreferences().getBoolean(key, defaultValue);
    }

    @Override
    public void saveBooleanPreference(@NonNull String key, boolean value) {
        getUiSharedPreferences().edit().putBoolean(key, value).apply();
    }

    @Override
    public int getIntPreference(@NonNull String key, int defaultValue) {
        return getUiSharedPreferences().getInt(key, defaultValue);
    }

    @Override
    public void saveIntPreference(@NonNull String key, int value) {
        getUiSharedPreferences().edit().putInt(key, value).apply();
    }

    @Override
    public long getLongPreference(@NonNull String key, long defaultValue) {
        return getUiSharedPreferences().getLong(key, defaultValue);
    }

    @Override
    public void saveLongPreference(@NonNull String key, long value) {
        getUiSharedPreferences().edit().putLong(key, value).apply();
    }

    @Override
    public float getFloatPreference(@NonNull String key, float defaultValue) {
        return getUiSharedPreferences().getFloat(key, defaultValue);
    }

    @Override
    public void saveFloatPreference(@NonNull String key, float value) {
        getUiSharedPreferences().edit().putFloat(key, value).apply();
    }

    @Override
    public String getStringPreference(@NonNull String key, String defaultValue) {
        return getUiSharedPreferences().getString(key, defaultValue);
    }

    @Override
    public void saveStringPreference(@NonNull String key, String value) {
        getUiSharedPreferences().edit().putString(key, value).apply();
    }

    @Override
    public int getIntExtra(String name, int defaultValue) {
        // Reads the extras copy made by handleIntent.
        return extras.getInt(name, defaultValue);
    }

    @Override
    public boolean getBooleanExtra(String name, boolean defaultValue) {
        return extras.getBoolean(name, defaultValue);
    }

    @Override
    public String getStringExtra(String name, String defaultValue) {
        return extras.getString(name, defaultValue);
    }

    @Override
    public <T extends Parcelable> T getParcelableExtra(String name) {
        return extras.getParcelable(name);
    }

    @Override
    public <T extends Parcelable> T getParcelableExtra(String name, T defaultValue) {
        T value = extras.getParcelable(name);
        // The default also stands in for a value stored as null.
        return value == null ? defaultValue : value;
    }

    @Override
    public void updateExtra(String name, Parcelable value) {
        // Changes only the copy; the intent keeps its original extras.
        extras.putParcelable(name, value);
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }
}
