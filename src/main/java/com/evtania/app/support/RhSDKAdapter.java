/*
 * Base class for the document adapters: it receives internal bus messages, unpacks their Bundle
 * and passes them to every LifecycleListener registered on the RhDocumentApi. The constructor
 * creates the message poster and license provision and marks the adapter initialized; destroy
 * reverses that and removes the reader from DocumentsLibrary. Subclasses narrow which events and
 * contexts are handled and get a hook after each dispatch. Download and upload progress share one
 * 500 ms throttle timestamp, and the last seen document path is remembered as a fallback for later
 * callbacks. A license status code is worked out from the Provision and tracked in private
 * preferences.
 */
package com.evtania.app.support;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.evtania.app.base.activation.Licensed;
import com.evtania.app.base.activation.Provision;
import com.evtania.app.base.event.InternalMessageListener;
import com.evtania.app.base.event.InternalMessagePoster;
import com.evtania.app.pdf.params.PDFViewContext;
import com.evtania.app.support.appcompat.DownloadResponse;
import com.evtania.app.support.appcompat.LicenseInfo;
import com.evtania.app.support.appcompat.NetworkMetrics;
import com.evtania.app.support.appcompat.Product;
import com.evtania.app.support.appcompat.ProgressiveData;
import com.evtania.app.support.appcompat.ResponseType;
import com.evtania.app.support.appcompat.RhDocumentApi;
import com.evtania.app.support.appcompat.UploadResponse;
import com.evtania.app.support.callback.LifecycleListener;
import com.evtania.app.utils.UIHelper;

import java.util.Calendar;
import java.util.Date;

/**
 *  SDK适配器， 用于管理生命周期回调。
 */
@SuppressWarnings("JavaDoc")
abstract class RhSDKAdapter implements InternalMessageListener {

    /**
     * Final and created once from the document API, so documentApi must be non-null when the
     * constructor runs.
     */
    protected final InternalMessagePoster mEvtMessagePoster;
    protected RhDocumentApi documentApi;
    protected Activity contextRef;
    /**
     * Zero means no progress event has been delivered yet. Download and upload share this value,
     * so an upload update less than 500 ms after a download update is dropped.
     */
    protected long mLastProgressEvtTime = 0L;
    /**
     * Set in the constructor and cleared by destroy; while false, getContext returns null even if
     * a context is still stored.
     */
    protected boolean initialized;

    /**
     * 最后一次用户操作的文档路径
     */
    protected String lastSeenDocumentFilePath;

    /**
     * Built lazily by createProvision; destroy nulls it, and the next license call makes a new
     * one.
     */
    protected Provision mProvision;

    //<editor-fold desc="Constructor">
    RhSDKAdapter(Activity activity, RhDocumentApi documentApi) {
        mEvtMessagePoster = documentApi.createMessagePoster();
        this.contextRef = activity;
        this.documentApi = documentApi;
        this.initialized = true;
        // Builds the provision at once, so license queries work straight after construction.
        createProvision();
    }
    //</editor-fold>

    public void destroy() {
        this.mProvision = null;
        this.initialized = false;
        if (contextRef != null) {
            this.contextRef = null;
        }
        // Removes this reader's API from the shared library so it is no longer tracked after
        // destroy.
        DocumentsLibrary.getInstance().removeReader(documentApi);
    }

    public Activity getContext() {
        // Returns null after destroy even if updateContext has set a new activity, because
        // initialized stays false.
        return this.initialized && contextRef != null ? contextRef : null;
    }

    public void updateContext(Activity activity) {
        // Replaces the activity without touching initialized, so it cannot bring back a destroyed
        // adapter.
        this.contextRef = activity;
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void onReceiveInternalMessage(String messageSender, String contextName, String eventName, Bundle extras) {
        // A null Bundle is allowed: every value below falls back to null, or 0 for the status
        // code.
        boolean hasExtras = extras != null;
        // Rejected events return here, before any listener or the subclass hook runs.
        if (!contextAccepted(eventName, contextName)) return;
        Params docParams = hasExtras ? extras.getParcelable("Params") : null;
        UploadResponse uploadResponseData = hasExtras ? extras.getParcelable("UploadResponseData") : null;
        String msgText = hasExtras ? extras.getString("MessageText") : null;
        String filePath = hasExtras ? extras.getString("DocumentFile") : null;
        String uploadResponseText = hasExtras ? extras.getString("UploadResponseText") : null;
        int uploadResponseStatusCode = hasExtras ? extras.getInt("UploadResponseStatusCode") : 0;
        // The throwable is read as a Serializable and cast, so a non-Throwable value under this
        // key would fail the cast.
        Throwable e = hasExtras ? (Throwable)extras.getSerializable("Throwable") : null;

        switch (eventName) {
            case "InternalEvent.DownloadTaskStart": {
                // Listeners get the remote address from the params, or null when none were sent.
                notifyOnDownloadStart(docParams != null ? docParams.getDocumentRemoteAddress() : null);
                break;
            }
            case "InternalEvent.DownloadTaskCanceled": {
                notifyOnDownloadCanceled(docParams != null ? docParams.getDocumentRemoteAddress() : null, e);
                break;
            }
            case "InternalEvent.DownloadTaskProgress": {
                // Without extras nothing is forwarded; with extras,
                // notifyOnDocumentDownloadProgress still applies the null check and the throttle.
                if (hasExtras) {
                    ProgressiveData data = extras.getParcelable("Progressive");
                    notifyOnDocumentDownloadProgress(data);
                }
                break;
            }
            case "InternalEvent.DownloadTaskSucceed": {
                if (hasExtras) {
                    // The response is read under its own key, and completion is reported only if
                    // one is present.
                    DownloadResponse response = extras.getParcelable("InternalEvent.DownloadTaskResponse");
                    if (response != null) {
                        notifyOnDownloadComplete(response);
                    }
                }
                break;
            }

            case "InternalEvent.DownloadTaskFailed": {
                notifyOnDocumentDownloadFailed(msgText, e);
                break;
            }
            case "InternalEvent.UploadTaskStart": {
                // Upload start is reported only when params arrived, because id, title and address
                // all come from them.
                if (docParams != null) {
                    notifyOnUploadStart(docParams.getDocumentId(), filePath, docParams.getDocumentTitle(), docParams.getDocumentRemoteAddress());
                }
                break;
            }
            case "InternalEvent.UploadTaskProgress": {
                if (extras != null) {
                    // Values are read straight from the Bundle: missing floats come back as 0 and
                    // missing metrics as null.
                    notifyOnUploadProgress(
                            extras.getFloat("bytesUploaded")
                            , extras.getFloat("totalBytes")
                            , extras.getFloat("progress")
                            , extras.getParcelable("metrics")
                    );
                }
                break;
            }
            case "InternalEvent.UploadTaskComplete": {
                notifyOnUploadComplete(uploadResponseData);
                break;
            }
            case "InternalEvent.UploadTaskFailed": {
                // Skipped without params, since the upload address comes from them.
                if (docParams != null) {
                    notifyOUploadFailed(filePath, docParams.getDocumentRemoteAddress(), msgText, uploadResponseStatusCode, uploadResponseText, e);
                }
            }
        }

        // Runs after the built-in dispatch for every accepted event, including names that match no
        // case above.
        handleInternalMessage(messageSender, eventName, extras);
    }

    abstract protected void handleInternalMessage(String messageSender, String eventName, Bundle extras);

    /**
     * True for the first event, and once at least 500 ms have passed since the last one. For
     * example, with the last event at 1000, a time of 1400 gives false and 1600 gives true.
     */
    protected boolean isProgressEventTimePass() {
        return mLastProgressEvtTime == 0 || (System.currentTimeMillis() - mLastProgressEvtTime >= 500);
    }

    /**
     * The default accepts every context; subclasses override it to narrow what reaches the switch.
     */
    protected boolean contextAccepted(String eventName, String contextName) {
        return true;
    }

    @Override
    public boolean accept(String messageSender, String messageName) {
        return true;
    }

    protected void notifyOnDocumentClosed(String filePath, boolean hasUnsavedData) {
        if (filePath == null) {
            // A null path falls back to the last path seen by open, save or upload start.
            filePath = lastSeenDocumentFilePath;
        }
        for (LifecycleListener lifecycleListener : getDocumentApi().getLifecycleListeners()) {
            lifecycleListener.onDocumentClosed(filePath, hasUnsavedData);
        }

    }

    protected void notifyOnDocumentDownloadFailed(String documentId, Throwable e) {
        for (LifecycleListener lifecycleListener : getDocumentApi().getLifecycleListeners()) {
            // Download failures always pass 0 as the code argument.
            lifecycleListener.onDownloadFailed(0, documentId, e);
        }
    }

    protected void notifyOnDocumentDownloadProgress(ProgressiveData data) {
        // A null payload or an update inside the 500 ms window is dropped; each listener gets both
        // the object form and the total/proceeded form.
        if (data != null && isProgressEventTimePass()) {
            for (LifecycleListener lifecycleListener : getDocumentApi().getLifecycleListeners()) {
                lifecycleListener.onDownloadProgress(data);
                lifecycleListener.onDownloadProgress(data.getTotal(), data.getProceed());
            }
            // The timestamp is updated only when progress was delivered.
            mLastProgressEvtTime = System.currentTimeMillis();
        }
    }

    protected void notifyOnDocumentOpened(String filePath, int count, Params.RawFileType fileType, Throwable e) {
        // A null path leaves the remembered path as it was instead of clearing it.
        if (filePath != null) this.lastSeenDocumentFilePath = filePath;
        for (LifecycleListener lifecycleListener : getDocumentApi().getLifecycleListeners()) {
            lifecycleListener.onDocumentOpened(filePath, count, fileType);
            lifecycleListener.onDocumentOpened(count, fileType);
        }
    }

    protected void notifyOnDocumentUploadFailed(String documentId, String remoteAddress, String message, int code, Throwable throwable) {
        for (LifecycleListener lifecycleListener : getDocumentApi().getLifecycleListeners()) {
            lifecycleListener.onUploadFailed(documentId, remoteAddress, message, code, throwable);
        }
    }

    protected void notifyOnDownloadCanceled(String url, Throwable throwable) {
        for (LifecycleListener lifecycleListener : getDocumentApi().getLifecycleListeners()) {
            lifecycleListener.onDownloadCanceled(url, throwable);
        }
    }

    protected void notifyOnDownloadComplete(DownloadResponse response) {
        for (LifecycleListener lifecycleListener : getDocumentApi().getLifecycleListeners()) {
            lifecycleListener.onDownloadComplete(response.getFilePath());
            // Both overloads are called; response must be non-null, which the dispatcher checks
            // before calling.
            lifecycleListener.onDownloadComplete(response);
        }
    }

    protected void notifyOnDownloadStart(String remoteAddress) {
        for (LifecycleListener lifecycleListener : getDocumentApi().getLifecycleListeners()) {
            lifecycleListener.onDownloadStart(remoteAddress);
        }
    }

    protected void notifyOnOpenFile(String filePath, boolean hasSignatures) {
        if (filePath != null) this.lastSeenDocumentFilePath = filePath;
        for (LifecycleListener lifecycleListener : getDocumentApi().getLifecycleListeners()) {
            lifecycleListener.onStartOpenDocument(filePath, hasSignatures);
        }
    }

    protected void notifyOnOpenFileFailed(String filePath, Throwable e) {
        for (LifecycleListener lifecycleListener : getDocumentApi().getLifecycleListeners()) {
            lifecycleListener.onDocumentOpenFailed(filePath, e);
        }
    }

    protected void notifyOnSaveDocument(String filePath) {
        if (filePath != null) this.lastSeenDocumentFilePath = filePath;
        for (LifecycleListener lifecycleListener : getDocumentApi().getLifecycleListeners()) {
            lifecycleListener.onSaveDocument(filePath);
        }
    }

    protected void notifyOnSaveDocumentFailed(String filePath) {
        for (LifecycleListener lifecycleListener : getDocumentApi().getLifecycleListeners()) {
            lifecycleListener.onSaveDocumentFailed(filePath);
        }
    }

    protected void notifyOnUploadComplete(UploadResponse uploadResponse) {
        for (LifecycleListener lifecycleListener : getDocumentApi().getLifecycleListeners()) {
            // The object form is sent even for a null response; the path-plus-body form is sent
            // only for a non-null one.
            lifecycleListener.onUploadSucceed(uploadResponse);
            if (uploadResponse != null) {
                String filePath = null;
                ResponseType responseType = uploadResponse.type();
                PDFViewContext pdfViewContext = getDocumentApi().getPDFViewContext();
                // The path stays null when there is no PDF view context; the remembered path is
                // used only when a context exists but has no path.
                if (pdfViewContext != null) {
                    filePath = pdfViewContext.getFilePath();
                    if (filePath == null) {
                        filePath = lastSeenDocumentFilePath;
                    }
                }

                // Only JSON and TEXT responses produce the string form; any other type gets just
                // the object callback.
                switch (responseType) {
                    case JSON:
                        lifecycleListener.onUploadSucceed(filePath, uploadResponse.json().toString());
                        break;
                    case TEXT:
                        lifecycleListener.onUploadSucceed(filePath, uploadResponse.string());
                        break;
                }
            }
        }
    }

    protected void notifyOnUploadProgress(float bytesUploaded, float totalBytes, float progress, NetworkMetrics metrics) {
        // Upload progress uses the same 500 ms throttle and shared timestamp as downloads.
        if (isProgressEventTimePass()) {
            for (LifecycleListener lifecycleListener : getDocumentApi().getLifecycleListeners()) {
                lifecycleListener.onUploadProgress(bytesUploaded, totalBytes, progress);
                // Completion is flagged only when progress is exactly 100, and the long casts cut
                // off fractions, so 1023.9 bytes becomes 1023.
                ProgressiveData progressiveData =  new ProgressiveData(
                            "文档上传"
                            , (long) bytesUploaded
                            , (long) totalBytes
                            , metrics
                            , progress == 100);
                lifecycleListener.onUploadProgress(progressiveData);
                lifecycleListener.onUploadProgress((long) bytesUploaded, (long) totalBytes);
            }
            mLastProgressEvtTime = System.currentTimeMillis();
        }
    }

    protected void notifyOnUploadStart(String documentId, String filePath, String documentTitle, String documentRemoteAddress) {
        // Stored even when null, unlike the open and save notifiers, which keep the old path in
        // that case.
        this.lastSeenDocumentFilePath = filePath;
        for (LifecycleListener lifecycleListener : getDocumentApi().getLifecycleListeners()) {
            lifecycleListener.onStartUpload(documentId, filePath, documentTitle, documentRemoteAddress);
        }
    }

    protected void notifyOnLoginSignSererFailed(String server, String userName, Throwable e) {
        for (LifecycleListener lifecycleListener : getDocumentApi().getLifecycleListeners()) {
            lifecycleListener.onLoginSignServerFailed(server, userName, e);
        }
    }

    protected void notifyOnLoginSignSererSucceed(String server, String userName) {
        for (LifecycleListener lifecycleListener : getDocumentApi().getLifecycleListeners()) {
            lifecycleListener.onLoginSignServerSucceed(server, userName);
        }
    }

    RhDocumentApi getDocumentApi() {
        return documentApi;
    }

    protected void notifyOUploadFailed(String filePath, String uploadUrl, String message, int httpResponseCode, String httpResponseBody, Throwable throwable) {
        for (LifecycleListener lifecycleListener : getDocumentApi().getLifecycleListeners()) {
            lifecycleListener.onUploadFailed(filePath, uploadUrl, message, httpResponseCode, httpResponseBody, throwable);
        }
    }

    private Provision createProvision() {
        if (mProvision == null) {
            mProvision = new Provision();
        }
        // Runs on every call, including every licenseRequired and getLicenseInfo call.
        mProvision.addCategory(Provision.Category.L1);
        return mProvision;
    }

    LicenseInfo getLicenseInfo() {
        // Recreates the provision if destroy cleared it, so this never works on a null provision.
        return createProvision().getLicense();
    }

    Product getProduct() {
        return getLicenseInfo().getProduct();
    }

    int licenseRequired() {
        //0: 有次数
        //1: 序列号不对
        //2: 无有效期
        //3: 过期
        //4: 无权限
        //5: 评估模式
        Provision provision = createProvision();

        // Evaluation mode is checked first and wins, even when no Licensed record exists.
        if ("EVALUATE".equals(provision.getLicenseType())) {
            return 5;
        }

        Licensed licensed = provision.getLicensed();
        if (licensed == null) {
            return 1;
        }

        Date expiryDate = provision.getExpiresDate();
        if (expiryDate == null) {
            return 2;
        } else {
            // The whole timestamp is compared with now, so an expiry earlier the same day already
            // returns 3.
            Calendar calend = Calendar.getInstance();
            calend.setTime(expiryDate);
            Calendar today = Calendar.getInstance();
            today.setTime(new Date());
            if (calend.before(today)) {
                return 3;
            }
        }

        // Reached only with a license record and a future expiry; the record's own validity then
        // chooses 0 or 4.
        return licensed.valid() ? 0 : 4;
    }

    void checkAndToastLicenseInfo() {
        Activity activity = getContext();
        if (activity != null) {
            // Codes 1 to 4 add one to a counter in private preferences, stopping at 10: a stored 9
            // becomes 10, and 10 stays 10.
            SharedPreferences sp = activity.getSharedPreferences("LicenseCheckData", Context.MODE_PRIVATE);
            int licenseRequired = licenseRequired();
            switch (licenseRequired) {
                case 1:
                case 2:
                case 3:
                case 4: {
                    int round = sp.getInt("round", 0);
                    if (round < 10) {
                        sp.edit()
                                .putInt("round", round + 1)
                                .apply();
                    }
                    break;
                }
                default: {
                    // Codes 0 and 5 wipe the whole preferences file, which resets the counter to
                    // 0.
                    sp.edit()
                            .clear()
                            .apply();
                    break;
                }
            }
        }
    }

    protected void toast(final String message) {
        Activity context = getContext();
        // The message is dropped when the adapter has no context, for example after destroy.
        if (context != null) {
            UIHelper.toast(context, message, true);
        }
    }

    protected void run(Runnable runnable) {
        Activity context = getContext();
        // The runnable goes through runOnUiThread when the context is an AppCompatActivity;
        // otherwise, including when no context exists, it is always posted to the main looper.
        if (context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).runOnUiThread(runnable);
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
