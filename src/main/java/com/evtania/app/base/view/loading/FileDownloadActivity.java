/*
 * Loading screen that downloads a document through FileDownloadTask and relays each stage as
 * InternalEvent messages to the context named in its arguments. beforeTaskInternal reads and
 * validates the arguments, and performTaskInternal starts the task. The DownloadCallback methods
 * verify a checksum header, decrypt encrypted documents with the first accepting
 * DocumentDataProvider and post the result. The canceled flag, set by cancelTaskInternal, silences
 * progress and completion reports that arrive afterwards.
 */
package com.evtania.app.base.view.loading;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.os.OperationCanceledException;
import android.view.View;

import com.evtania.app.R;
import com.evtania.app.base.event.InternalMessagePoster;
import com.evtania.app.pdf.viewer.RhPDFEvents;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.DocumentsLibrary;
import com.evtania.app.support.Params;
import com.evtania.app.support.RhLogger;
import com.evtania.app.support.appcompat.DocumentDataProvider;
import com.evtania.app.support.appcompat.DownloadResponse;
import com.evtania.app.support.appcompat.NetworkMetrics;
import com.evtania.app.support.appcompat.ProgressiveData;
import com.evtania.app.support.appcompat.ResponseType;
import com.evtania.app.support.session.SerializableSessionId;
import com.evtania.app.utils.DocumentDataProviderUtils;
import com.evtania.app.utils.MD5Utils;
import com.evtania.app.utils.SimpleHttpHeadersParser;
import com.evtania.app.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

public class FileDownloadActivity extends TaskLoadingActivity
        implements FileDownloadTask.DownloadCallback {

    protected SerializableSessionId sessionId;
    protected CustomFields customFields;
    protected CustomFields customHeaders;
    protected CustomFields customQueries;
    protected Params callbackParams;

    protected String eventPrefix;
    protected String contextName;


    /**
     * When true and the title plus suffix fits in 127 bytes, the saved file keeps the document
     * title; otherwise an MD5Utils-encoded title is used.
     */
    protected boolean keepOriginalName;
    private boolean encodeUriComponent;

    /**
     * Both are filled as a side effect of getDownloadFileName and later name the decrypted copy as
     * originalFileName + "_decrypted" + fileSuffix.
     */
    protected String originalFileName;
    protected String fileSuffix;

    protected InternalMessagePoster mPoster;

    protected FileDownloadTask task;

    /**
     * Set once cancellation starts; the callbacks check it so that a late completion or progress
     * report from the task is ignored.
     */
    protected boolean canceled;

    @Override
    public void onDownloadComplete(boolean inMemory, final File file, final byte[] bytes, String headers) {
        if (canceled) {
            RhLogger.e("下载任务已经取消");
            return;
        }
        // file is non-null here because performTaskInternal creates the task with offDisk false,
        // so results arrive on disk rather than as bytes.
        callbackParams.setDocumentLocalAddress(file.getAbsolutePath());

        final Map<String, List<String>> responseHeaders = SimpleHttpHeadersParser.parseText(headers);
        // If no headers parse, or none of Content-Checksum, Content-Hash or Hash is present, the
        // file is accepted without verification.
        if (responseHeaders != null && !responseHeaders.isEmpty()) {
            List<String> checkSums = responseHeaders.get("Content-Checksum");
            if (checkSums == null || checkSums.isEmpty()) {
                checkSums = responseHeaders.get("Content-Hash");
                if (checkSums == null || checkSums.isEmpty()) {
                    checkSums = responseHeaders.get("Hash");
                }
            }
            if (checkSums != null && !checkSums.isEmpty()) {
                RhLogger.d("Downloaded file checksum: " + checkSums);
                // Only the first value of the chosen header is compared with the file through
                // MD5Utils.checkMD5.
                final String checksum = checkSums.get(0);
                final boolean checked = MD5Utils.checkMD5(checksum, file);
                if (!checked) {
                    RhLogger.e("文件完整性校验失败");
                    // A failed check returns before notifyTaskComplete, so no success event is
                    // sent; onDownloadFailed reports the SecurityException instead.
                    CANCEL_DELAY_MILLIS = 2000;
                    onDownloadFailed(new SecurityException(getString(R.string.mosdk_loading_download_checksum_failed)));
                    return;
                }
            }
        }

        File out = file;
        Throwable exception = null;
        if (isEncryptedFile()) {
            // abort starts true and is cleared only after a provider has decrypted the file, so an
            // empty provider list, no accepting provider or any exception all end in
            // onDownloadFailed.
            boolean abort = true;
            try {
                final DocumentsLibrary library = DocumentsLibrary.getInstance();
                final List<Class> providerList = library.queryEncryptedDocumentProviders(this);

                if (providerList != null && !providerList.isEmpty()) {
                    // the first provider that accepts the document decrypts it
                    for (Class cls : providerList) {
                        // newInstance needs an accessible no-argument constructor; its reflective
                        // exceptions land in the catch below.
                        final DocumentDataProvider provider = (DocumentDataProvider) cls.newInstance();
                        final boolean assignable = provider.isAssignableFor(callbackParams.getDocumentRemoteAddress(),
                                customFields != null ? customFields.toQueryParams() : null,
                                responseHeaders,
                                Params.DataType.ENCRYPTED_FILE,
                                DocumentDataProvider.CallbackType.DOWNLOAD);
                        if (assignable) {
                            // The decrypted copy sits beside the download and replaces any earlier
                            // copy with the same name; the encrypted file is left in place.
                            out = new File(file.getParent(), originalFileName + "_decrypted" + fileSuffix);
                            if (out.exists()) {
                                out.delete();
                            }
                            // Nested finally blocks close both streams even when decoding throws;
                            // the exception then reaches the catch and aborts.
                            final FileInputStream fis = new FileInputStream(file);
                            try {
                                final FileOutputStream fos = new FileOutputStream(out);
                                try {
                                    DocumentDataProviderUtils.decode(provider, fis, fos);
                                    fos.flush();
                                } finally {
                                    fos.close();
                                }
                            } finally {
                                fis.close();
                            }
                            abort = false;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                exception = e;
            }
            if (abort) {
                CANCEL_DELAY_MILLIS = 2000;
                onDownloadFailed(exception != null ? exception
                        : new IllegalStateException("No data provider for the encrypted document"));
                return;
            } else {
                RhLogger.d("文档已解密");
            }
        }

        // The task is marked complete first, and the success event follows 500 ms later on the
        // main thread, pointing at the decrypted file when there is one.
        notifyTaskComplete();
        final String fileAbsolutePath = out.getAbsolutePath();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final DownloadResponse response = new DownloadResponse(fileAbsolutePath,
                    responseHeaders,
                    ResponseType.BINARY,
                    null, null);
                sendDownloadCompleteMessage(response);
            }
        }, 500);
    }

    @Override
    public void onDownloadFailed(Throwable throwable) {
        // After cancellation a failure is only logged, because cancelTaskInternal already sent the
        // canceled event; the canceled state is still shown with the message.
        if (canceled) {
            RhLogger.e("下载任务已经取消", throwable);
        } else {
            sendDownloadFailedMessage(throwable);
        }
        final String message = "文档下载失败：" + throwable.getMessage();
        notifyTaskCanceled(message, 2000);
    }

    @Override
    public void onDownloadProgress(long current, long total, NetworkMetrics networkMetrics, boolean done) {
        // Progress after cancellation is dropped, so neither the UI nor the event listeners see
        // it.
        if (!canceled) {
            notifyTaskProgress(current, total);
            sendDownloadProgressMessage(current, total, networkMetrics, done);
        }
    }

    @Override
    public void onDownloadStart() {
        sendDownloadStartMessage();
    }

    @Override
    protected boolean closable() {
        return true;
    }

    protected boolean isEncryptedFile() {
        return callbackParams.isEncryptedFile();
    }

    @Override
    protected boolean hasTitleView() {
        return false;
    }

    @Override
    protected String getWarningMessageOnCancel() {
        return "取消下载以后文档将不会被打开";
    }

    @Override
    protected boolean beforeTaskInternal(Bundle arguments) {
        // Returns false, refusing the task, when arguments are missing, when params is absent,
        // when ContextName, the url or the file name fails StringUtils.valid, or when the context
        // is not in RhPDFEvents.CONTEXTS.
        setSecondaryMessageVisibility(View.GONE);
        if (null == arguments) {
            return false;
        } else {
            keepOriginalName = arguments.getBoolean("keepOriginalName", false);
            encodeUriComponent = arguments.getBoolean("encodeUriComponent", false);
            sessionId = arguments.getParcelable("sessionId");
            customFields = arguments.getParcelable("customFields");
            customHeaders = arguments.getParcelable("customHeaders");
            customQueries = arguments.getParcelable("customQueries");
            callbackParams = arguments.getParcelable("params");

            contextName = arguments.getString("ContextName");
            eventPrefix = arguments.getString("events.prefix");

            // Both getters dereference callbackParams, hence the guards; calling
            // getDownloadFileName here also fills fileSuffix and originalFileName before any
            // download result needs them.
            String url = callbackParams != null ? getDownloadUrl() : null;
            String name = callbackParams != null ? getDownloadFileName() : null;

            mPoster = new InternalMessagePoster(eventPrefix);

            return callbackParams != null && StringUtils.valid(contextName, url, name) && RhPDFEvents.CONTEXTS.contains(contextName);
        }
    }

    @Override
    protected void performTaskInternal() {
        setMessage(getString(R.string.mosdk_loading_downloading));
        String name = getDownloadFileName();
        String url = getDownloadUrl();
        // offDisk false keeps the result on disk, which onDownloadComplete relies on; this
        // activity receives the callbacks.
        task = new FileDownloadTask(name, url, customHeaders, customQueries, encodeUriComponent, false, this);
        task.execute();
    }

    @Override
    protected String getMessageOnRunning() {
        return getString(R.string.mosdk_loading_downloading);
    }

    @Override
    protected void cancelTaskInternal(final Throwable e) {
        // canceled is set before the task is cancelled, so callbacks racing with cancellation
        // already see it.
        canceled = true;
        if (task != null) {
            task.cancel(true);
        }
        notifyTaskCanceled();
        sendDownloadCanceledMessage(e);
    }

    @Override
    protected void closeInternal() {
        // Closing the screen is treated as a cancellation carrying an OperationCanceledException.
        cancelTaskInternal(new OperationCanceledException());
    }

    protected void sendDownloadStartMessage() {
        mPoster.sendContextMessage(this,
                contextName,
                "InternalEvent.DownloadTaskStart",
                eventData());
    }

    protected void sendDownloadCompleteMessage(DownloadResponse responseData) {
        Bundle data = eventData();
        data.putParcelable("InternalEvent.DownloadTaskResponse", responseData);

        mPoster.sendContextMessage(this, contextName,
                "InternalEvent.DownloadTaskSucceed",
                data);
    }


    protected void sendDownloadProgressMessage(long current,
                                               long total,
                                               NetworkMetrics networkMetrics,
                                               boolean finished) {
        Bundle data = eventData();
        data.putParcelable("Progressive", new ProgressiveData("文档下载",
                current, total, networkMetrics, finished));
        mPoster.sendContextMessage(this, contextName, "InternalEvent.DownloadTaskProgress", data);
    }

    /**
     * The throwable travels as a Serializable under Throwable, with its message copied to
     * MessageText.
     */
    protected void sendDownloadFailedMessage(Throwable e) {
        Bundle data = eventData();
        data.putSerializable("Throwable", e);
        data.putString("MessageText", e.getMessage());

        mPoster.sendContextMessage(this,
                contextName,
                "InternalEvent.DownloadTaskFailed",
                data);
    }

    protected void sendDownloadCanceledMessage(Throwable e) {
        Bundle data = eventData();
        data.putSerializable("Throwable", e);

        mPoster.sendContextMessage(this,
                contextName,
                "InternalEvent.DownloadTaskCanceled",
                data);
    }

    /**
     * Base bundle for every event, holding the session id under SessionId and the params under
     * Params; callers add their own keys.
     */
    protected Bundle eventData() {
        Bundle data = new Bundle();
        data.putParcelable("SessionId", sessionId);
        data.putParcelable("Params", callbackParams);
        return data;
    }

    protected String getDownloadUrl() {
        return callbackParams.getDocumentRemoteAddress();
    }

    /**
     * Example: a title of 50 Chinese characters takes 150 bytes in UTF-8, the Android default used
     * by getBytes, which is over 127, so the MD5Utils-encoded title replaces it even when
     * keepOriginalName is true.
     */
    protected String getDownloadFileName() {
        fileSuffix = callbackParams.getRawFileType().getSuffix();
        String name = callbackParams.getDocumentTitle();
        String fullName = name + fileSuffix;
        boolean tooLong = (fullName.getBytes().length > 127);

        String fileName;
        if (!tooLong && keepOriginalName) {
            originalFileName = name;
            fileName = name + fileSuffix;
        } else {
            originalFileName = MD5Utils.encodeToString(name);
            fileName = originalFileName + fileSuffix;
        }
        return fileName;
    }
}
