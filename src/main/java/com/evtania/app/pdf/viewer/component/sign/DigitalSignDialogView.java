/*
 * Wraps the sign-server flow in progress dialogs and carries it through to a usable stamp. After
 * stamps load, the picker's choice arrives in handleMessage, which puts the stamp image on the
 * page context, switches the page to STAMPING and downloads the stamp's .esp file using the login
 * token. When the download leaves a non-empty file, a password dialog opens, and
 * onStampPasswordSet decodes the file into mEspFile, reopening the dialog on a decode error.
 * Failures and cancellations toast and send the page back to VIEW through resetViewType. Only one
 * progress dialog is tracked at a time, and isVisible reports whether it is showing.
 */
package com.evtania.app.pdf.viewer.component.sign;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.evtania.app.R;
import com.evtania.app.base.view.compat.AppCompatAlertDialog;
import com.evtania.app.base.view.loading.FileDownloadTask;
import com.evtania.app.docsign.params.NtkoEspFile;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.api.SubView;
import com.evtania.app.pdf.viewer.page.RhPDFPageContext;
import com.evtania.app.pdf.viewer.page.RhPDFPageViewType;
import com.evtania.app.signserver.StampPasswordHandler;
import com.evtania.app.support.CustomFieldKeyPair;
import com.evtania.app.support.RhLogger;
import com.evtania.app.support.SignServer;
import com.evtania.app.support.appcompat.Credentials;
import com.evtania.app.support.appcompat.NetworkMetrics;
import com.evtania.app.support.appcompat.NtkoSignServerCredentials;
import com.evtania.app.support.appcompat.SignServerRegisteredStamp;
import com.evtania.app.utils.IOUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class DigitalSignDialogView extends BaseDigitalSignView implements FileDownloadTask.DownloadCallback {

    /**
     * The single tracked progress dialog; each showProgressDialog replaces it, and isVisible
     * depends on it.
     */
    private AlertDialog mProgressDialog;
    /**
     * Temp file for the downloaded stamp, created again for each stamp chosen and checked by
     * onDownloadComplete and onStampPasswordSet.
     */
    private File mStampFile;
    private SignServerRegisteredStamp mSelectedStamp;
    /**
     * Result of decoding mStampFile with the password the user gave; it stays null when decoding
     * fails.
     */
    private NtkoEspFile mEspFile;

    public DigitalSignDialogView(RhPDFReaderApi api) {
        super(api);
    }

    @Override
    public SubView.SubViewType getViewType() {
        return SubView.SubViewType.DIGITAL_SIGN_DIALOG;
    }

    @Override
    protected void createInternal() {
        super.createInternal();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void hide() {
        // Cancels the base tasks first, then closes the progress dialog.
        super.hide();
        dismissProgressDialog();
    }

    @Override
    public boolean isVisible() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    @Override
    public void show() {
        // The dialog is shown before super.show() so it covers the login check; if the settings
        // are invalid, super.show() calls hide(), which dismisses it again.
        showProgressDialog(reader.getString(R.string.mosdk_sign_server_loading_stamps));
        super.show();
    }

    /**
     * 取消印章登录
     */
    @Override
    public void onLoginSignServerCanceled() {
        super.onLoginSignServerCanceled();
        resetViewType();
    }

    @Override
    public void doLoginSignServer(Activity activity, Credentials credentials) {
        // Shown before the base checks the credentials, so every failure path there ends in
        // onLoginSignServerFailed, which closes it.
        showProgressDialog(reader.getString(R.string.mosdk_sign_server_login_title));
        super.doLoginSignServer(activity, credentials);
    }

    @Override
    public void onLoginSignServerFailed(Activity activity, String serverAddress, Credentials credentials,
                                        Throwable throwable) {
        super.onLoginSignServerFailed(activity, serverAddress, credentials, throwable);
        dismissProgressDialog();
        resetViewType();
    }

    @Override
    public void onLoginSignServerSucceed(Activity activity, NtkoSignServerCredentials signServerCredentials) {
        // The login dialog is closed before the base starts the stamp load, which runs without a
        // progress dialog of its own.
        dismissProgressDialog();
        super.onLoginSignServerSucceed(activity, signServerCredentials);
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onLoadStamps(List<SignServerRegisteredStamp> stampList, Map<String, List<String>> headers) {
        // After super, the list is non-null, and an empty one has already hidden the view; a
        // non-empty list goes straight to the picker.
        super.onLoadStamps(stampList, headers);
        dismissProgressDialog();
        if (mSignServerStampList.isEmpty()) {
            resetViewType();
        } else {
            RhLogger.d("已成功加载用户<" + mSignServerCredentials.getUserName() + ">的"
                    + mSignServerStampList.size() + "个印章");
            onStampListRequest();
        }
    }

    @Override
    public void onLoadStampsFailed(Throwable error) {
        // Does not call super, so the stored stamp list is left as it was and no tasks are
        // cancelled here; the user gets a toast and the page returns to VIEW.
        reader.toast(R.string.mosdk_sign_server_load_stamps_failed);
        dismissProgressDialog();
        resetViewType();
    }

    /**
     * 选择要签名用的印章
     */
    @Override
    public void handleMessage(@NonNull Message msg) {
        // An OK message carries the chosen stamp under the key "StampSelected". Any other message, or
        // a missing stamp, ends the flow through resetViewType().
        if (msg.what == AppCompatAlertDialog.OK) {
            Bundle data = msg.getData();
            if (data != null) {
                // The picked stamp comes back as a Parcelable; a missing Bundle or entry falls
                // through to the select-failed toast below.
                mSelectedStamp = data.getParcelable("StampSelected");
                if (mSelectedStamp != null) {
                    RhLogger.d("选择的印章：" + mSelectedStamp.getSignSN());
                    Bitmap stampImg = mSelectedStamp.decodeSignImage();
                    final RhPDFPageContext pageContext = reader.getPageContext();
                    // The image and the stamp data are both left on the page context for the
                    // placement step; the image may be null.
                    pageContext.setPendingStamp(stampImg);
                    pageContext.setPendingStampData(mSelectedStamp);
                    // the page goes into stamping: a tap places the picked stamp
                    if (stampImg != null) {
                        reader.setPageViewType(RhPDFPageViewType.STAMPING);
                    }

                    // The download starts even when the image did not decode, so the page can stay
                    // in its current mode while the file loads.
                    downloadStampFromServer();
                    return;
                }
            }

            reader.toast(R.string.mosdk_sign_server_select_stamp_failed);
        }

        resetViewType();
    }

    private void downloadStampFromServer() {
        // The temp file name uses the stamp's serial as its prefix and .esp as its suffix.
        mStampFile = IOUtils.safeCreateTempFile(mSelectedStamp.getSignSN(), ".esp");
        SignServer signServer = getSettings().getSignServer();
        String signURL = mSelectedStamp.getSignURL(signServer);

        // The token goes both into the URL and into a form field.
        String token = mSignServerCredentials.getToken();
        // For example, a sign URL ending in "?id=7" with token "t1" becomes
        // "...?id=7&ntkoToken=t1"; the "&" relies on the URL already having a query string.
        signURL += "&ntkoToken=" + token;
        FileDownloadTask downloadTask = FileDownloadTask.simple(mStampFile, signURL, this);
        downloadTask.addFormField(new CustomFieldKeyPair("ntkoToken", token));
        if (mLastServerResponseHeaders != null) {
            // Only the first value stored under "SetCookie" is forwarded, and it is sent under
            // that same header name.
            List<String> cookies = mLastServerResponseHeaders.get("SetCookie");
            if (cookies != null && !cookies.isEmpty()) {
                downloadTask.addHeader(new CustomFieldKeyPair("SetCookie", cookies.get(0)));
            }
        }
        downloadTask.execute();
    }

    @Override
    public void onDownloadStart() {
        // Replaces any dialog still showing with a downloading message.
        showProgressDialog(reader.getString(R.string.mosdk_sign_server_downloading_stamp));
    }

    @Override
    public void onDownloadFailed(Throwable error) {
        reader.toast(R.string.mosdk_sign_server_download_stamp_failed);
        dismissProgressDialog();
        resetViewType();
    }

    @Override
    public void onDownloadProgress(long totalLength, long downloadingLength, NetworkMetrics networkMetrics,
                                   boolean fromCache) {
        // Progress is only logged; the dialog text does not change.
        RhLogger.d("下载电子印章: " + networkMetrics.getStatus());
    }

    @Override
    public void onDownloadComplete(boolean isSuccessful, File targetFile, byte[] result, String responseMime) {
        // The temp file exists from before the download, so an empty file counts as a failed
        // download; isSuccessful (the off-disk flag) and result are not read.
        if (mStampFile == null || !mStampFile.exists() || mStampFile.length() == 0) {
            onDownloadFailed(new IOException("下载的印章文件不存在"));
        } else {
            RhLogger.d("电子印章文件已下载到: " + mStampFile.getAbsolutePath());
            dismissProgressDialog();
            // The download dialog is closed before the password prompt opens.
            showStampPasswordDialog();
        }
    }

    private void showStampPasswordDialog() {
        // Keeps a reference to this view for the anonymous Runnable, which passes it to
        // StampPasswordHandler.
        final DigitalSignDialogView callback = this;
        reader.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // StampPasswordHandler gets this view as its callback, so the entered
                        // password comes back to onStampPasswordSet and a cancel comes back to
                        // onStampPasswordCanceled.
                        AppCompatAlertDialog.showPasswordAlert(reader.getActivity(),
                                reader.getString(R.string.mosdk_sign_server_stamp_password_hint),
                                reader.getString(R.string.mosdk_sign_server_stamp_choose_hint),
                                new StampPasswordHandler(callback));
                    }
                }
        );
    }

    @Override
    public void onStampPasswordSet(String password) {
        if (mStampFile != null && mStampFile.exists()) {
            // A decoded file that reports an error shows that error and prompts again; a null
            // result falls through to the decode-failed path below.
            mEspFile = NtkoEspFile.decode(mStampFile, password);
            if (mEspFile != null) {
                if (mEspFile.hasError()) {
                    reader.toast(mEspFile.getError());
                    showStampPasswordDialog();
                } else {
                    // 提示用户选择位置
                    reader.toast(R.string.mosdk_annotation_click_to_add);
                }
                // Both success and retry return here, so only a missing file or a null decode
                // result reaches the failure toast.
                return;
            }
        }
        reader.toast(R.string.mosdk_sign_server_decode_stamps_failed);
        resetViewType();
    }

    @Override
    public void onStampPasswordCanceled() {
        reader.toast(R.string.mosdk_sign_canceled);
        resetViewType();
    }

    private void showProgressDialog(final String message) {
        reader.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The old dialog is dismissed before it is replaced, so at most one tracked dialog
                // is open.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                mProgressDialog = AppCompatAlertDialog.showProgressDialog(
                        getViewer().getActivity(),
                        reader.getString(R.string.mosdk_loading_label_wait),
                        message,
                        false
                );
            }
        });
    }

    private void dismissProgressDialog() {
        // The null check runs on the calling thread, while the field is read again inside the
        // Runnable when it runs on the UI thread.
        if (mProgressDialog != null) {
            reader.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.dismiss();
                }
            });
        }
    }
}
