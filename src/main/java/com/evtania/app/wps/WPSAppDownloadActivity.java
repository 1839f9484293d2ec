/*
 * Downloads the WPS installer APK from a URL given in the launch extras, saves it as "wps_app.apk"
 * and installs it, building on FileDownloadActivity's download flow. Each stage (start, progress,
 * failure, cancel and completion) is posted as an internal context event with a WPSAppDownload
 * name. beforeTaskInternal reads the URL before delegating to the base class. After the base setup
 * succeeds, it registers a receiver that completes the task once APK installation starts.
 */
package com.evtania.app.wps;

import android.os.Bundle;

import com.evtania.app.R;
import com.evtania.app.base.event.InternalMessageListener;
import com.evtania.app.base.event.InternalMessageReceiver;
import com.evtania.app.base.view.loading.FileDownloadActivity;
import com.evtania.app.support.appcompat.NetworkMetrics;
import com.evtania.app.support.appcompat.ProgressiveData;
import com.evtania.app.utils.RHAppInstallService;

import java.io.File;

public class WPSAppDownloadActivity extends FileDownloadActivity {

    /**
     * Registered in beforeTaskInternal only when base setup succeeds, so onDestroy checks it for
     * null before unregistering.
     */
    private InternalMessageReceiver mReceiver;
    /**
     * Taken from the "WPSAppDownloadUrl" extra; it stays null when the extras are missing.
     */
    private String wpsAppDownloadUrl;

    @Override
    protected void onDestroy() {
        if (null != mReceiver) {
            mReceiver.unregister(this);
        }
        super.onDestroy();
    }

    @Override
    protected String getDownloadFileName() {
        return "wps_app.apk";
    }

    protected void sendDownloadStartMessage() {
        mPoster.sendContextMessage(this, contextName, "InternalEvent.WPSAppDownloadStart", eventData());
    }

    protected void sendDownloadFailedMessage(Throwable errorCause) {
        Bundle data = eventData();
        // The cause goes into the event bundle under "Throwable" so listeners can inspect the
        // failure.
        data.putSerializable("Throwable", errorCause);
        mPoster.sendContextMessage(this, contextName, "InternalEvent.WPSAppDownloadFailed", data);
    }

    protected void sendDownloadCanceledMessage(Throwable canceledCause) {
        Bundle data = eventData();
        data.putSerializable("Throwable", canceledCause);
        mPoster.sendContextMessage(this, contextName, "InternalEvent.WPSAppDownloadCanceled", data);
    }

    protected void sendDownloadCompleteMessage(String file) {
        Bundle data = eventData();
        data.putString("DocumentFile", file);
        mPoster.sendContextMessage(this, contextName, "InternalEvent.WPSAppDownloadComplete", data);
    }

    @Override
    protected String getMessageOnRunning() {
        return getString(R.string.mosdk_wps_app_downloading);
    }

    @Override
    protected String getDownloadUrl() {
        return wpsAppDownloadUrl;
    }

    @Override
    public void onDownloadComplete(boolean ok,
                                   File file,
                                   byte[] encryptionKey,
                                   String warning) {
        // The choice rests on whether the file exists, not on ok. A present file is handed to the
        // installer and the task completes; otherwise the task is cancelled with the
        // install-failed message.
        if (file.exists()) {
            setMessage(getString(R.string.mosdk_wps_app_installing));
            RHAppInstallService.installApp(WPSAppDownloadActivity.this, file);
            notifyTaskComplete();
        } else {
            notifyTaskCanceled(getString(R.string.mosdk_wps_app_install_failed));
        }
    }

    @Override
    protected String getWarningMessageOnCancel() {
        return null;
    }

    protected void sendDownloadProgressMessage(long downloadedLength,
                                               long contentLength,
                                               NetworkMetrics metrics,
                                               boolean isCanceled) {
        Bundle data = eventData();
        // Progress travels as ProgressiveData with the downloaded and total lengths, network
        // metrics and the cancel flag.
        data.putParcelable("Progressive",
                new ProgressiveData("下载WPS安装程序", downloadedLength, contentLength, metrics, isCanceled));
        mPoster.sendContextMessage(this, contextName, "InternalEvent.WPSAppDownloadProgress", data);
    }

    @Override
    protected boolean isEncryptedFile() {
        // The installer is a plain APK, so the base class gets no decryption request.
        return false;
    }

    protected boolean beforeTaskInternal(Bundle extras) {
        if (null != extras) {
            wpsAppDownloadUrl = extras.getString("WPSAppDownloadUrl");
        }
        // Base setup runs after the URL is read; a false result skips the receiver and is returned
        // unchanged.
        boolean ok = super.beforeTaskInternal(extras);
        if (ok) {
            mReceiver = new InternalMessageReceiver(eventPrefix);
            mReceiver.registerInternalEvents(this, new InternalMessageListener() {
                @Override
                public boolean accept(String action, String eventName) {
                    // Only the ApkInstallationStart event is accepted, and receiving it completes
                    // the task.
                    return "InternalEvent.ApkInstallationStart".equals(eventName);
                }

                @Override
                public void onReceiveInternalMessage(String action, String contextName, String eventName, Bundle data) {
                    notifyTaskComplete();
                }
            });
        }
        return ok;
    }
}
