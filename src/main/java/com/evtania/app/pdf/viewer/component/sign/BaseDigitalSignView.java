/*
 * Runs the sign-server half of stamping. show() checks the configured server address and starts a
 * background login check. On success the credentials and response headers are stored and the stamp
 * list is loaded for that login; on failure a login dialog collects credentials for
 * doLoginSignServer. The three async tasks sit in fields so hide() can cancel each of them. Loaded
 * stamps, credentials and the last response headers are shared state that subclasses read. Most
 * failure paths hide the view, return the page to VIEW and pop a status message.
 */
package com.evtania.app.pdf.viewer.component.sign;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.webkit.URLUtil;

import com.evtania.app.R;
import com.evtania.app.base.view.compat.AppCompatAlertDialog;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.api.SignServerDialogApi;
import com.evtania.app.pdf.viewer.api.SubView;
import com.evtania.app.pdf.viewer.page.RhPDFPageViewType;
import com.evtania.app.signserver.NtkoSignServerAuthCallback;
import com.evtania.app.signserver.NtkoSignServerCheckLoginTask;
import com.evtania.app.signserver.NtkoSignServerLoadStampsTask;
import com.evtania.app.signserver.NtkoSignServerLoginCallbackImpl;
import com.evtania.app.signserver.NtkoSignServerLoginDialogHandler;
import com.evtania.app.signserver.NtkoSignServerLoginTask;
import com.evtania.app.signserver.NtkoSignServerStampsLoadCallback;
import com.evtania.app.signserver.StampPasswordHandler;
import com.evtania.app.support.RhLogger;
import com.evtania.app.support.SignServer;
import com.evtania.app.support.appcompat.Credentials;
import com.evtania.app.support.appcompat.NtkoSignServerCredentials;
import com.evtania.app.support.appcompat.SignServerRegisteredStamp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Abstract; one instance is the callback target for the login check, the explicit login, the stamp
 * list load and the stamp password step.
 */
abstract class BaseDigitalSignView extends SubView
        implements SignServerDialogApi, NtkoSignServerStampsLoadCallback, StampPasswordHandler.Callback,
        NtkoSignServerAuthCallback {

    /**
     * Starts empty rather than null and is replaced by onLoadStamps or onLoadStampsFailed, so
     * isEmpty() checks never see null.
     */
    List<SignServerRegisteredStamp> mSignServerStampList = new ArrayList<>();
    /**
     * Null until a login succeeds and reset to null when one fails; onStampListRequest uses it to
     * decide how to retry.
     */
    NtkoSignServerCredentials mSignServerCredentials;
    /**
     * Headers from the latest successful login or stamp load; a subclass forwards a cookie from
     * them when downloading a stamp.
     */
    Map<String, List<String>> mLastServerResponseHeaders;

    /**
     * Each task is kept in its own field so hide() can cancel it and a new run can cancel the one
     * before.
     */
    private NtkoSignServerCheckLoginTask mSignServerCheckLoginTask;
    private NtkoSignServerLoginTask mSignServerLoginTask;
    private NtkoSignServerLoadStampsTask mSignServerLoadStampsTask;

    BaseDigitalSignView(RhPDFReaderApi api) {
        super(api);
    }

    @Override
    public void hide() {
        // Each field is nulled after cancel(true), so calling hide() twice does nothing more.
        if (mSignServerLoginTask != null) {
            mSignServerLoginTask.cancel(true);
            mSignServerLoginTask = null;
        }
        if (mSignServerCheckLoginTask != null) {
            mSignServerCheckLoginTask.cancel(true);
            mSignServerCheckLoginTask = null;
        }
        if (mSignServerLoadStampsTask != null) {
            mSignServerLoadStampsTask.cancel(true);
            mSignServerLoadStampsTask = null;
        }
    }

    @Override
    public void show() {
        SignServer signServer = getSettings().getSignServer();
        // A missing server, or an address that URLUtil rejects, ends the flow before any network
        // task starts.
        if (signServer == null || !URLUtil.isValidUrl(signServer.getServerAddress())) {
            hide();
            reader.popupBottomStatusMessage("无效的电子印章服务器设定");
            return;
        }

        // Checks for an existing login against the server address, using the configured default
        // user name as the task argument.
        mSignServerCheckLoginTask = new NtkoSignServerCheckLoginTask(signServer.getServerAddress(),
                new NtkoSignServerLoginCallbackImpl() {
                    @Override
                    public void onLoginFailed(Throwable throwable) {
                        super.onLoginFailed(throwable);
                        // On failure the view closes and the credentials are cleared, then the
                        // login dialog is shown so the user can type credentials.
                        hide();
                        reader.popupBottomStatusMessage(throwable.getMessage());
                        mSignServerCredentials = null;

                        Activity activity = getViewer().getActivity();
                        String title = activity.getString(R.string.mosdk_sign_server_login_dialog_title);
                        // The dialog handler gets this view as its SignServerDialogApi, so
                        // confirming or cancelling the dialog comes back to doLoginSignServer or
                        // onLoginSignServerCanceled.
                        NtkoSignServerLoginDialogHandler handler = new NtkoSignServerLoginDialogHandler(activity,
                                BaseDigitalSignView.this);
                        AppCompatAlertDialog.showLoginDialog(activity, title, signServer, handler);
                    }

                    @Override
                    public void onLoginSucceed(NtkoSignServerCredentials signServerCredentials,
                                               Map<String, List<String>> headers) {
                        super.onLoginSucceed(signServerCredentials, headers);
                        // Credentials and headers are stored before onLoginSignServerSucceed runs,
                        // because the stamp load and the later download read them.
                        BaseDigitalSignView.this.mSignServerCredentials = signServerCredentials;
                        BaseDigitalSignView.this.mLastServerResponseHeaders = headers;
                        onLoginSignServerSucceed(getViewer().getActivity(), signServerCredentials);
                    }
                });
        // Runs on AsyncTask's thread pool, so this check does not queue behind other tasks on the
        // default serial executor.
        mSignServerCheckLoginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, signServer.getDefaultUserName());
    }

    @Override
    public void onLoginSignServerCanceled() {
        // nop
    }

    @Override
    public void doLoginSignServer(final Activity activity, final Credentials credentials) {
        // Null or invalid credentials are reported without contacting the server, and the page
        // goes back to VIEW.
        if (credentials == null || !credentials.isValid()) {
            onLoginSignServerFailed(activity, null, credentials, new IllegalArgumentException("输入的登录信息无效"));
            reader.setPageViewType(RhPDFPageViewType.VIEW);
            return;
        }

        // A login still running is cancelled; the field is overwritten below only when the address
        // is valid.
        if (mSignServerLoginTask != null) {
            mSignServerLoginTask.cancel(true);
        }

        final String serverAddress = getSettings().getSignServer().getServerAddress();
        if (URLUtil.isValidUrl(serverAddress)) {
            mSignServerLoginTask = new NtkoSignServerLoginTask(serverAddress,
                    new NtkoSignServerLoginCallbackImpl() {
                        @Override
                        public void onLoginFailed(Throwable throwable) {
                            super.onLoginFailed(throwable);

                            // The failure is handled on the main looper so that hiding and
                            // view-type changes happen on the UI thread.
                            final Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mSignServerCredentials = null;
                                    hide();
                                    reader.setPageViewType(RhPDFPageViewType.VIEW);
                                    // Passing a null throwable makes onLoginSignServerFailed show
                                    // its generic login-failed message.
                                    onLoginSignServerFailed(activity, serverAddress, credentials, null);
                                }
                            });
                        }

                        @Override
                        public void onLoginSucceed(NtkoSignServerCredentials signServerCredentials,
                                                   Map<String, List<String>> headers) {
                            super.onLoginSucceed(signServerCredentials, headers);
                            BaseDigitalSignView.this.mSignServerCredentials = signServerCredentials;
                            BaseDigitalSignView.this.mLastServerResponseHeaders = headers;
                            onLoginSignServerSucceed(activity, mSignServerCredentials);
                        }
                    });
            // execute() uses AsyncTask's default serial executor, unlike the check task in show().
            mSignServerLoginTask.execute(credentials);
        } else {
            // With an invalid address no task is started; the failure carries the reason as its
            // message.
            onLoginSignServerFailed(activity, serverAddress, credentials,
                    new IllegalArgumentException("设定的印章服务器地址无效"));
        }

    }

    @Override
    public void onLoginSignServerFailed(Activity activity, String serverAddress, Credentials credentials,
                                        Throwable throwable) {
        // Shows the throwable's message when one is given; a null throwable gives the fixed
        // login-failed text.
        String message = throwable != null ? throwable.getMessage() : "登录到印章服务器失败";
        reader.popupBottomStatusMessage(message);
    }

    @Override
    public void onLoginSignServerSucceed(Activity activity, NtkoSignServerCredentials signServerCredentials) {
        // Cancels any stamp load already in flight so only the newest result reaches onLoadStamps.
        if (mSignServerLoadStampsTask != null) {
            mSignServerLoadStampsTask.cancel(true);
        }

        SignServer signServer = getSettings().getSignServer();
        // The settings are checked again here because this also runs from the explicit login path,
        // not only after show().
        if (signServer == null || !URLUtil.isValidUrl(signServer.getServerAddress())) {
            hide();
            reader.setPageViewType(RhPDFPageViewType.VIEW);
            reader.popupBottomStatusMessage("无效的印章服务器设定");
            return;
        }

        // Stamps are requested for the login name of the fresh credentials, and this view receives
        // the result callbacks.
        mSignServerLoadStampsTask = new NtkoSignServerLoadStampsTask(signServer.getServerAddress(),
                signServerCredentials.getLogin(), this);
        mSignServerLoadStampsTask.execute();
    }

    @Override
    public void onStampListRequest() {
        // With stamps loaded, the picker opens on the UI thread, and this view, as the Handler,
        // receives the choice in handleMessage.
        if (mSignServerStampList != null && !mSignServerStampList.isEmpty()) {
            final Handler handler = this;
            reader.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppCompatAlertDialog.showDigitalStampListDialog(reader.getActivity(), mSignServerStampList,
                            "确定",
                            "取消签批",
                            handler);
                }
            });
        } else {
            // With no stamps loaded, login is retried for the stored user name with no password.
            // Without stored credentials, null is passed and the flow ends as an invalid login.
            doLoginSignServer(reader.getActivity(), mSignServerCredentials == null ? null
                    : new Credentials(mSignServerCredentials.getUserName(), null));
        }
    }

    @Override
    public void onLoadStamps(List<SignServerRegisteredStamp> stampList, Map<String, List<String>> headers) {
        // A null list becomes an empty one, so this class and its subclasses can call isEmpty() on
        // the stored list.
        if (stampList == null) {
            stampList = new ArrayList<>();
        }
        this.mSignServerStampList = stampList;
        this.mLastServerResponseHeaders = headers;
        // An empty result ends the flow: the tasks are cancelled, the page returns to VIEW and the
        // user is told that no stamp is assigned.
        if (mSignServerStampList.isEmpty()) {
            hide();
            reader.setPageViewType(RhPDFPageViewType.VIEW);
            reader.popupBottomStatusMessage("没有找到分配的电子印章");
        }
    }

    @Override
    public void onLoadStampsFailed(Throwable error) {
        // Clearing the list means the next onStampListRequest retries login instead of showing
        // stale stamps.
        mSignServerStampList = new ArrayList<>();
        hide();
        reader.setPageViewType(RhPDFPageViewType.VIEW);
        reader.popupBottomStatusMessage("加载电子印章列表失败");
        RhLogger.e("加载电子印章列表失败", error);
    }

    protected void resetViewType() {
        reader.setPageViewType(RhPDFPageViewType.VIEW);
    }

    protected PDFSettings getSettings() {
        return reader.getSettings();
    }

    @Override
    protected void createInternal() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public SubView.SubViewType getViewType() {
        return null;
    }
}
