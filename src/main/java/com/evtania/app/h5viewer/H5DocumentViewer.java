/*
 * Shows a document in a Cordova web view, with its parameters, settings and custom fields read
 * from the launching intent in postConstruct. A remote document is first downloaded to a local
 * file; openDocument then loads the launch URL, and intercept points the page's request for the
 * PDF content at that local file. A save arrives as a local broadcast carrying a temp path: it is
 * copied over the local document, copied again to a temp file, and uploaded when an http upload
 * address is set. Open, download, save, upload and close are each reported through the event
 * poster built from the event prefix.
 */
package com.evtania.app.h5viewer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.evtania.app.R;
import com.evtania.app.base.event.InternalMessagePoster;
import com.evtania.app.base.view.compat.AppCompatAlertDialog;
import com.evtania.app.base.view.loading.FileDownloadTask;
import com.evtania.app.base.view.loading.FileUploadTask;
import com.evtania.app.base.view.loading.UploadCallback;
import com.evtania.app.h5viewer.cordova.CordovaActivity;
import com.evtania.app.h5viewer.cordova.CordovaWebViewEngine;
import com.evtania.app.h5viewer.webview.IonicWebViewEngine;
import com.evtania.app.h5viewer.webview.RequestInterceptor;
import com.evtania.app.pdf.params.PDFInMemoryBytesHolder;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.params.navigation.CustomNavigationTabCreator;
import com.evtania.app.pdf.viewer.RhPDFEvents;
import com.evtania.app.pdf.viewer.page.util.FileUtils;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.RhLogger;
import com.evtania.app.support.appcompat.DownloadResponse;
import com.evtania.app.support.appcompat.NetworkMetrics;
import com.evtania.app.support.appcompat.ProgressiveData;
import com.evtania.app.support.appcompat.ResponseType;
import com.evtania.app.support.appcompat.UploadResponse;
import com.evtania.app.support.session.ContextSession;
import com.evtania.app.support.session.SerializableSessionId;
import com.evtania.app.utils.GestureHelper;
import com.evtania.app.utils.IOUtils;
import com.evtania.app.utils.MD5Utils;
import com.evtania.app.utils.SimpleHttpHeadersParser;
import com.evtania.app.utils.UIHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as the web engine's request interceptor and as the callback for both the download and
 * upload tasks, so all three report straight back into this activity and its fields.
 */
public class H5DocumentViewer extends CordovaActivity
        implements RequestInterceptor, FileDownloadTask.DownloadCallback, UploadCallback {

    /**
     * Created and dismissed only inside runOnUiThread blocks, so it is touched from the UI thread
     * alone.
     */
    private AlertDialog contentProgressDialog;
    protected SerializableSessionId mSessionId;
    /**
     * Read from the "DocumentParams" extra. After a successful download its source type and local
     * address are rewritten to point at the downloaded file, and forkedUploadFileCleanup may
     * restore its upload address.
     */
    protected com.evtania.app.support.Params mDocumentParams;
    private PDFSettings mDocumentSettings;
    private InternalMessagePoster mEvtPoster;
    /**
     * Used as the default both here and when the "events.prefix" extra is absent.
     */
    private String mEvtPrefix = "all";
    /**
     * Set once a save broadcast with extras is handled, and reported as "ContentModified" in the
     * close event.
     */
    private boolean modified;
    private CustomNavigationTabCreator mTabCreator;
    private CustomFields mCustomFields;
    /**
     * Sent as custom headers on both the download and the upload task. The queries below go only
     * to the download task, and the fields only to the upload task.
     */
    private CustomFields mCustomHeaders;
    private CustomFields mCustomQueries;
    private boolean mPerformDownloadChk;
    private boolean mPerformUploadChk;
    /**
     * Registered on the RhPDFEvents filter for the event prefix. onDestroy unregisters it only
     * when postConstruct got far enough to create it.
     */
    private BroadcastReceiver mInternalMessageReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // With "cdvStartInBackground" true, the task moves behind other tasks while initialisation
        // below still runs.
        if (extras != null && extras.getBoolean("cdvStartInBackground", false)) {
            moveTaskToBack(true);
        }
        // Runs after super.onCreate, so the base activity is set up before a document is
        // downloaded or loaded.
        postConstruct();
    }

    @Override
    protected CordovaWebViewEngine makeWebViewEngine() {
        // Only an IonicWebViewEngine receives this activity as interceptor. With any other engine
        // intercept is never called, and the content request is not redirected.
        CordovaWebViewEngine engine = super.makeWebViewEngine();

        if (engine instanceof IonicWebViewEngine) {
            IonicWebViewEngine engineIonic = (IonicWebViewEngine) engine;
            engineIonic.setLocalRequestInterceptor(this);
        }

        // Tap and zoom-end events are only logged. Zoom-in and zoom-out are forwarded to the page
        // as a signed scale factor.
        GestureHelper.attach(this, engine.getView(), new GestureHelper.GestureListener() {

            @Override
            public boolean onTapUp() {
                RhLogger.i("WebView Tapped");
                return false;
            }

            @Override
            public void onZoomIn(float scaleFactor) {
                notifyZoomValueSet(scaleFactor);
            }

            @Override
            public void onZoomOut(float scaleFactor) {
                // Zoom-out is sent negated, so a factor of 1.2 reaches the page as
                // window.onViewZoomChanged(-1.2).
                notifyZoomValueSet(-scaleFactor);
            }

            @Override
            public void onZoomEnd() {
                RhLogger.i("WebView ZoomEnd");
            }

            private void notifyZoomValueSet(float v) {
                // Returns without running script when appView is null.
                if (appView == null) {
                    return;
                }
                CordovaWebViewEngine engine = appView.getEngine();
                if (engine != null) {
                    // The float is concatenated with Java's default formatting, so 0.5f becomes
                    // "window.onViewZoomChanged(0.5)". The page must define that global function.
                    String javaScriptAction = "window.onViewZoomChanged(" + v + ")";
                    engine.evaluateJavascript(javaScriptAction,null);
                }
            }
        });

        return engine;
    }

    /**
     * Local file URI returned for the content request. It stays null until openDocument sets it,
     * so a content request before that is answered with null.
     */
    private Uri fileUri;
    @Override
    public Uri intercept(Uri input) {
        String path = input.toString();
        if (path.endsWith("file_content.pdf")) {
            return fileUri;
        }
        if (path.endsWith("file_config.json")){
            // The config request gets null rather than a URI.
            return null;
        }
        return input;
    }

    private void postConstruct() {
        mSessionId = new ContextSession(this);
        mEvtPrefix = getStringExtra("events.prefix", "all");
        mDocumentParams = getParcelableExtra("DocumentParams");
        // Settings and the three custom-field sets fall back to empty instances, so later calls
        // can pass them without null checks. Params and the tab creator can still be null.
        mDocumentSettings = getParcelableExtra("DocumentSettings", new PDFSettings());
        mTabCreator = getParcelableExtra("TabCreator");
        mCustomFields = getParcelableExtra("CustomFields", new CustomFields());
        mCustomHeaders = getParcelableExtra("CustomHeaders", new CustomFields());
        mCustomQueries = getParcelableExtra("CustomQueries", new CustomFields());

        mPerformDownloadChk = getBooleanExtra("DocumentDownloadChk", false);

        // Stops after the toast: no receivers are registered, mEvtPoster stays null and nothing is
        // loaded. notifyDocumentClosed guards against this state.
        if (mDocumentParams == null) {
            toast("打开文档失败：无效的参数");
            return;
        }
        // Registered before any download starts, so a save or close broadcast is handled from here
        // on.
        registerLocalBroadcastReceiver();
        // Also replaces mDocumentParams with a fresh read of the same extra.
        applyLocale();
        mDocumentSettings.getPageLayout();
        mInternalMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };

        String prefix = getStringExtra("events.prefix", "all");

        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mInternalMessageReceiver, new IntentFilter(RhPDFEvents.of(prefix)));
        // Must exist before notifyOnOpenDocument and the download callbacks, which all post
        // through it.
        mEvtPoster = new InternalMessagePoster(mEvtPrefix);
        notifyOnOpenDocument();

        // A remote document opens later, from onDownloadComplete. Any other source opens at once
        // from its local address.
        if (isRemoteDocument()) {
            downloadFileFromUrl();
        } else {
            mDocumentSettings.getViewPage();
            openDocument();
        }
    }

    private void showContentProgressView() {
        // Hides any earlier dialog first. Both steps are posted to the UI thread in this order, so
        // the old dialog is dismissed before the new one replaces the field.
        hideContentProgressView();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                contentProgressDialog = AppCompatAlertDialog.showProgressDialog(H5DocumentViewer.this,
                        "请稍后",
                        "正在从服务器下载文档",
                        false);
            }
        });
    }

    private void hideContentProgressView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (contentProgressDialog != null && contentProgressDialog.isShowing()) {
                    contentProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Does nothing when the broadcast has no extras. A missing "fullPath" or a missing file skips
     * the copy, and a failed copy is only printed. In all three cases the document is still marked
     * modified, the saved event is sent and the current local file is uploaded.
     */
    private void postSaveDocument(Intent data) {
        Bundle extras;
        File targetFile;

        extras = data.getExtras();
        if (extras != null) {
            targetFile = new File(mDocumentParams.getDocumentLocalAddress());

            String path = extras.getString("fullPath");
            if (path != null) {
                File tempFile = new File(path);
                if (tempFile.exists()) {
                    try {
                        FileUtils.copy(new FileInputStream(tempFile), targetFile, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            modified = true;
            Bundle datas = new Bundle();
            datas.putString("DocumentFile", mDocumentParams.getDocumentLocalAddress());
            mEvtPoster.sendPDFContextMessage(this, "InternalEvent.PDFSavedEvent", datas);
            uploadFileToRemoteServer(targetFile);
        }
    }

    /**
     * One receiver is registered for three actions. A single unregisterReceiver call in onDestroy
     * removes all of its filters.
     */
    private void registerLocalBroadcastReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("RHC.PDFViewer.DocumentSaved"));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("RHC.PDFViewer.CloseDocument"));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("RHC.PDFViewer.DocumentReady"));
    }

    private void notifyDocumentClosed() {
        // Both are null when postConstruct stopped on missing params, and then no close event is
        // sent.
        if (mDocumentParams == null || mEvtPoster == null) {
            return;
        }
        Bundle datas = new Bundle();
        datas.putString("DocumentFile", mDocumentParams.getDocumentLocalAddress());
        // Carries the modified flag, which is true only if a save was handled during this
        // activity's life.
        datas.putBoolean("ContentModified", modified);
        mEvtPoster.sendPDFContextMessage(this, "InternalEvent.PDFClosedEvent", datas);
    }

    @Override
    public void onDestroy() {
        // Receivers are removed before the close event is sent, and super.onDestroy runs last.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        if (mInternalMessageReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mInternalMessageReceiver);
        }
        notifyDocumentClosed();
        super.onDestroy();
    }

    /**
     * REMOTE counts only with a non-empty remote address. A REMOTE source with an empty address is
     * opened like a local one.
     */
    protected boolean isRemoteDocument() {
        com.evtania.app.support.Params.SourceType sourceType = mDocumentParams.getSourceType();
        if (com.evtania.app.support.Params.SourceType.REMOTE.equals(sourceType)) {
            String remote = mDocumentParams.getDocumentRemoteAddress();
            return !TextUtils.isEmpty(remote);
        }
        return false;
    }

    /**
     * "DocumentFile" holds the local path for LOCAL, the title for REMOTE and a fixed label for
     * MEMORY. Only MEMORY is flagged encrypted, and any other source type sends an empty bundle.
     */
    protected void notifyOnOpenDocument() {
        if (mDocumentParams != null) {
            Bundle datas = new Bundle();
            if (com.evtania.app.support.Params.SourceType.LOCAL.equals(mDocumentParams.getSourceType())) {
                datas.putString("DocumentFile", mDocumentParams.getDocumentLocalAddress());
                datas.putBoolean("DocumentEncrypted", false);
            } else if (com.evtania.app.support.Params.SourceType.REMOTE.equals(mDocumentParams.getSourceType())) {
                datas.putString("DocumentFile", mDocumentParams.getDocumentTitle());
                datas.putBoolean("DocumentEncrypted", false);
            } else if (com.evtania.app.support.Params.SourceType.MEMORY.equals(mDocumentParams.getSourceType())) {
                datas.putString("DocumentFile", "内存数据(in-memory byte[])");
                datas.putBoolean("DocumentEncrypted", true);
            }
            mEvtPoster.sendPDFContextMessage(this, "InternalEvent.PDFOnOpenEvent", datas);
        }
    }

    protected void openDocument() {
        // Must be set before loadUrl, because the page's content request is answered from fileUri
        // in intercept.
        fileUri = Uri.fromFile(new File(mDocumentParams.getDocumentLocalAddress()));
        this.loadUrl(launchUrl);
    }

    /**
     * 初始化用户界面语言
     */
    protected void applyLocale() {
        // Re-reads the params from the intent. When they are absent the locale falls back to
        // Simplified Chinese.
        mDocumentParams = getIntent().getParcelableExtra("DocumentParams");
        Locale _locale;
        if (mDocumentParams != null) {
            _locale = mDocumentParams.getLocale();
        } else {
            _locale = Locale.SIMPLIFIED_CHINESE;
        }
        // Sets both the JVM default locale and the resource configuration, so string resources and
        // locale-dependent formatting both follow the document's locale.
        Locale.setDefault(_locale);
        Configuration configuration = new Configuration(getResources().getConfiguration());
        configuration.locale = _locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    /**
     * Only one download runs at a time: any earlier task is cancelled before a new one is created.
     */
    private FileDownloadTask mRemoteFileFetchTask;
    /**
     * Passed to FileDownloadTask as its encoding flag and left false in this class.
     */
    private boolean mEncodeDownloadUriComponent = false;

    /**
     * 远程加载
     */
    private void downloadFileFromUrl() {
        if (mRemoteFileFetchTask != null) {
            mRemoteFileFetchTask.cancel(true);
            mRemoteFileFetchTask = null;
        }

        String suffix = mDocumentParams.getRawFileType().getSuffix();
        // The stored name is the title plus the file-type suffix.
        String fileStoreName = mDocumentParams.getDocumentTitle() + suffix;

        // Counts bytes in the platform charset, which is UTF-8 on Android, so a 50-character
        // Chinese title is already 150 bytes. Such names are replaced by an MD5 of the remote
        // address plus the suffix.
        if (fileStoreName.getBytes().length > 127) {
            fileStoreName = MD5Utils.encodeToString(mDocumentParams.getDocumentRemoteAddress()) + suffix;
        }

        mRemoteFileFetchTask = new FileDownloadTask(fileStoreName,
                mDocumentParams.getDocumentRemoteAddress(), mCustomHeaders, mCustomQueries,
                mEncodeDownloadUriComponent, false, this);
        mRemoteFileFetchTask.execute();
    }


    @Override
    public void onDownloadComplete(boolean success, File downloadedFile, byte[] data, String headers) {
        hideContentProgressView();
        Map<String, List<String>> headersMap = SimpleHttpHeadersParser.parseText(headers);
        if (downloadedFile != null && downloadedFile.exists()) {
            DownloadResponse downloadResponse = new DownloadResponse(downloadedFile.getAbsolutePath(),
                    headersMap, ResponseType.BINARY, null, null);
            Bundle args = new Bundle();
            args.putParcelable("InternalEvent.DownloadTaskResponse", downloadResponse);
            mEvtPoster.sendPDFContextMessage(this,
                    "InternalEvent.DownloadTaskSucceed", args);
            // Switching to LOCAL with the downloaded path makes the later open, save and close
            // events use that file.
            mDocumentParams.setSourceType(com.evtania.app.support.Params.SourceType.LOCAL);
            mDocumentParams.setDocumentLocalAddress(downloadedFile.getAbsolutePath());
            // openDocument is posted to the UI thread because it loads a URL into the web view.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    openDocument();
                }
            });

        } else {
            // A missing file is routed through the failure path, so it produces the same event and
            // alert as a network error.
            onDownloadFailed(new FileNotFoundException());
        }
    }

    @Override
    public void onDownloadFailed(final Throwable error) {
        hideContentProgressView();
        RhLogger.e("无法下载文档", error);
        Bundle args = new Bundle();
        args.putSerializable("Throwable", error);
        args.putString("MessageText", getString(R.string.mosdk_loading_download_failed));
        mEvtPoster.sendPDFContextMessage(this,
                "InternalEvent.DownloadTaskFailed", args);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppCompatAlertDialog.showAlert(H5DocumentViewer.this, "警告", "网络错误，下载文档失败", "确定", new FinishHandler(H5DocumentViewer.this));
            }
        });
    }

    @Override
    public void onDownloadProgress(long bytesDownloaded, long totalBytes, NetworkMetrics metrics, boolean done) {
        Bundle args = new Bundle();
        args.putParcelable("Params", mDocumentParams);
        args.putParcelable("Progressive", new ProgressiveData(
                getString(R.string.mosdk_loading_downloading),
                bytesDownloaded, totalBytes, metrics, done));
        mEvtPoster.sendPDFContextMessage(this,
                "InternalEvent.DownloadTaskProgress", args);
    }

    @Override
    public void onDownloadStart() {
        showContentProgressView();
        Bundle args = new Bundle();
        args.putParcelable("Params", mDocumentParams);
        mEvtPoster.sendPDFContextMessage(this,
                "InternalEvent.DownloadTaskStart", args);
    }

    @SuppressLint("HandlerLeak")
    static class FinishHandler extends Handler {
        WeakReference<? extends Activity> activityRef;

        public FinishHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity activity = activityRef == null ? null : activityRef.get();
            if (activityRef != null && activity != null) {
                activity.finish();
            }
        }
    }

    // 上传已编辑的文档

    private FileUploadTask mUploadFileTask;
    /**
     * Temp copy being uploaded. It is deleted in forkedUploadFileCleanup after the upload
     * completes or fails.
     */
    private File mForkedUploadFile;
    /**
     * When true, cleanup restores the upload address from mUploadUrlOriginalValue, then clears
     * both.
     */
    private boolean mUploadUrlOverridden;
    private String mUploadUrlOriginalValue;
    private boolean mEncodeUploadParams = false;

    /**
     * Cancels any running upload before starting a new copy-and-upload. The field is replaced
     * later in fileUploadInternal.
     */
    private void uploadFileToRemoteServer(File forkedFile) {

        if (mUploadFileTask != null) {
            mUploadFileTask.cancel();
        }

        forkFileAndUpload(forkedFile);
    }

    /**
     * 复制文件和文件上传子线程分开
     */
    private void forkFileAndUpload(final File forkedFile) {
        // The thread only launches the AsyncTask. The file copy itself runs in doInBackground.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                new UploadFileForkTask(H5DocumentViewer.this).execute(forkedFile);
            }
        });
        t.start();
    }

    /**
     * Holds the activity weakly. It produces a temp copy only when the upload address starts with
     * "http", and otherwise returns null, which fileUploadInternal then ignores.
     */
    private static class UploadFileForkTask extends AsyncTask<File, Void, File> {
        private WeakReference<H5DocumentViewer> readerRef;

        UploadFileForkTask(H5DocumentViewer reader) {
            readerRef = new WeakReference<>(reader);
        }

        @Override
        protected File doInBackground(File... forkedFiles) {
            // Returns null if the activity is gone or no file was passed.
            if (readerRef == null
                    || readerRef.get() == null
                    || forkedFiles.length <= 0) {
                return null;
            }

            H5DocumentViewer activity = readerRef.get();
            File forkedFile = forkedFiles[0];
            String uploadUrl = activity.mDocumentParams.getDocumentUploadAddress();
            if (!TextUtils.isEmpty(uploadUrl)
                    && uploadUrl.startsWith("http")) {
                try {
                    return IOUtils.copyToTemp(forkedFile);
                } catch (IOException e) {
                    RhLogger.e("Fork file to upload failed", e);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(File forkedFile) {
            // Hands over even a null result, so the activity decides whether to upload.
            if (readerRef != null) {
                H5DocumentViewer activity = readerRef.get();
                if (activity != null) {
                    activity.fileUploadInternal(forkedFile);
                }
            }
        }
    }


    /**
     * Deletes the temp copy if it still exists, restores an overridden upload address, and resets
     * both override fields so the next upload starts clean.
     */
    private void forkedUploadFileCleanup() {
        if (mForkedUploadFile != null && mForkedUploadFile.exists()) {
            IOUtils.delete(mForkedUploadFile);
        }

        if (mUploadUrlOverridden) {
            mDocumentParams.setDocumentUploadAddress(mUploadUrlOriginalValue);
        }

        mUploadUrlOverridden = false;
        mUploadUrlOriginalValue = null;
    }

    private void fileUploadInternal(File forkedFile) {
        // Recorded before the checks, so cleanup can find the copy later.
        mForkedUploadFile = forkedFile;
        String dstUploadUrl = mDocumentParams.getDocumentUploadAddress();
        // Same address check as the fork task, and the copy must exist; the task gets both the
        // in-memory bytes and the temp path, with "fileUpload" as the form field.
        if (forkedFile != null && !TextUtils.isEmpty(dstUploadUrl) && dstUploadUrl.startsWith("http")) {
            mUploadFileTask = new FileUploadTask(mDocumentParams.getDocumentTitle(),
                    PDFInMemoryBytesHolder.getContentBytes(), forkedFile.getAbsolutePath(),
                    mDocumentParams.getDocumentUploadAddress(), mCustomFields, mCustomHeaders,
                    "fileUpload",
                    mEncodeUploadParams, this);

            mUploadFileTask.start();
        }
    }

    @Override
    public ResponseType getResponseType() {
        ResponseType responseType = mDocumentParams.getUploadResponseType();
        if (responseType != null) {
            return responseType;
        }
        return ResponseType.TEXT;
    }

    @Override
    public void onUploadComplete(UploadResponse response) {
        Bundle args = new Bundle();
        args.putParcelable("UploadResponseData", response);
        args.putParcelable("Params", mDocumentParams);
        mEvtPoster.sendPDFContextMessage(this, "InternalEvent.UploadTaskComplete", args);
        mUploadFileTask = null;
        forkedUploadFileCleanup();
    }

    @Override
    public void onUploadFailed(int statusCode, String response, Throwable error) {
        Bundle args = new Bundle();
        args.putString("MessageText", "上传失败");
        args.putString("DocumentFile", mDocumentParams.getDocumentLocalAddress());
        args.putString("UploadResponseText", response);
        args.putInt("UploadResponseStatusCode", statusCode);
        args.putSerializable("Throwable", error);
        args.putParcelable("Params", mDocumentParams);
        mEvtPoster.sendPDFContextMessage(this, "InternalEvent.UploadTaskFailed", args);
        mUploadFileTask = null;
        forkedUploadFileCleanup();
    }

    @Override
    public void onUploadProgress(float bytesUploaded, float totalBytes, float progress, NetworkMetrics metrics) {
        Bundle args = new Bundle();
        args.putFloat("bytesUploaded", bytesUploaded);
        args.putFloat("totalBytes", totalBytes);
        args.putFloat("progress", progress);
        args.putParcelable("metrics", metrics);
        mEvtPoster.sendPDFContextMessage(this, "InternalEvent.UploadTaskProgress", args);
    }

    @Override
    public String onUploadStart(String documentFile) {
        Bundle args = new Bundle();
        args.putString("DocumentFile", documentFile);
        args.putParcelable("Params", mDocumentParams);
        mEvtPoster.sendPDFContextMessage(this, "InternalEvent.UploadTaskStart", args);
        return documentFile;
    }

    @Override
    public byte[] onUploadStart(byte[] documentFile) {
        Bundle args = new Bundle();
        args.putString("DocumentFile", "内存数据(in-memory byte[])");
        args.putParcelable("Params", mDocumentParams);
        mEvtPoster.sendPDFContextMessage(this, "InternalEvent.UploadTaskStart", args);
        return documentFile;
    }

    /**
     * Falls back to defValue only when the extra is missing or null. An empty string is returned
     * as is.
     */
    public String getStringExtra(String key, String defValue) {
        String ext = getIntent().getStringExtra(key);
        if (ext == null) {
            ext = defValue;
        }
        return ext;
    }

    public boolean getBooleanExtra(String key, boolean defValue) {
        return getIntent().getBooleanExtra(key, defValue);
    }

    public Bundle getExtras() {
        return getIntent().getExtras();
    }

    /**
     * Writes into this activity's intent, so later reads of that key see the new value.
     * postConstruct has already read its extras by then.
     */
    public void updateExtra(String key, Parcelable value) {
        getIntent().putExtra(key, value);
    }

    public int getIntExtra(String key, int defValue) {
        return getIntent().getIntExtra(key, defValue);
    }

    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T getParcelableExtra(String key) {
        return getIntent().getParcelableExtra(key);
    }

    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T getParcelableExtra(String key, T defValue) {
        // Falls back to defValue only when the extra is missing.
        T ext = getIntent().getParcelableExtra(key);
        if (ext == null) {
            ext = defValue;
        }
        return ext;
    }

    public void toast(String msg) {
        UIHelper.toast(this, msg, false);
    }

    /**
     * Handles a save by copying, announcing and uploading the document, and a close by finishing
     * the activity, which leads to onDestroy and the close event. Other actions are ignored.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("RHC.PDFViewer.DocumentSaved".equals(action)) {
                postSaveDocument(intent);
            } else if ("RHC.PDFViewer.CloseDocument".equals(action)) {
                finish();
            }
        }
    };

    private int mDownloadInterceptChk = 0;
    private int mUploadInterceptChk = 0;
}
