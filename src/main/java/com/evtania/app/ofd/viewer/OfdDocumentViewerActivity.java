/*
 * Binds the app's own converter service, has it convert the local OFD file named in the incoming
 * DocumentParams, and reacts to the status codes it sends back. The flow runs from
 * onViewInitialized (bind) to onServiceConnected (register the callback, then convert), then
 * through the status callback on the main thread, and ends in either a finish or a hand-off to the
 * PDF reader. mOfdConverter is the state shared along this path. onDestroy unbinds the service
 * and, if it is connected, kills the converter's process.
 */
package com.evtania.app.ofd.viewer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ProgressBar;

import com.evtania.app.R;
import com.evtania.app.base.view.UICompatActivity;
import com.evtania.app.ofd.IOfdFileConvertCallback;
import com.evtania.app.ofd.IOfdFileConverter;
import com.evtania.app.ofd.OfdFileConverterDeprecated;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.viewer.RhPDFViewerActivity;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.Params;
import com.evtania.app.support.RhLogger;
import com.evtania.app.utils.StringUtils;

import java.text.MessageFormat;

/**
 * Hosts the OFD conversion step: binds the in-app converter service, shows its status messages,
 * and closes itself when status code 6 arrives. At status code 11 (done) it opens the PDF the
 * converter wrote in the SDK's reader in its place.
 */
public class OfdDocumentViewerActivity extends UICompatActivity {

    /**
     * Set only while the service is connected; onDestroy treats a non-null value as the sign that
     * it must unregister the callback and kill the remote process.
     */
    IOfdFileConverter mOfdConverter = null;
    /**
     * Binder stub handed to the service so that it can push status updates back into this activity
     * across processes.
     */
    private IOfdFileConvertCallback mOfdConverterCallback = new IOfdFileConvertCallback.Stub() {

        @Override
        public void onStatusChanged(final int code, final String message) {
            // Binder calls arrive on a binder thread, so each status is posted to the main looper;
            // status handling finishes the activity or starts another one, which belongs on the
            // main thread.
            Handler deliver = new Handler(Looper.getMainLooper());
            deliver.post(new Runnable() {
                @Override
                public void run() {
                    onConverterStatusChanged(code, message);
                }
            });
        }
    };

    /**
     * For example, code 6 with message "x" finishes with "x", code 11 opens the reader, and any
     * other code such as 3 shows the spinner with the message as its label. Every code is logged
     * first.
     */
    private void onConverterStatusChanged(int code, String message) {
        RhLogger.i(code + ": " + message);
        if (code == 6) {
            finishWithMessage(message);
        } else if (code == 11) {
            openConvertedDocument();
        } else {
            showContentProgress(true, message);
        }
    }

    /**
     * The reader gets this viewer's parameters pointed at the converter's PDF, its settings and
     * its events prefix.
     */
    private void openConvertedDocument() {
        try {
            // Overwrites the source address with the path the converter returns, so the same
            // Params object now points the reader at the PDF. A failed remote call ends the
            // activity instead.
            mDocumentParams.setDocumentLocalAddress(mOfdConverter.getResult());
        } catch (RemoteException e) {
            finishWithMessage(e.getMessage());
            return;
        }
        Intent intent = new Intent(this, RhPDFViewerActivity.class);
        intent.putExtra("DocumentParams", mDocumentParams);
        intent.putExtra("DocumentSettings", mDocumentSettings);
        // Reads the prefix from the intent again rather than from mDocumentEvtPrefix, which
        // nothing in this class assigns.
        intent.putExtra("events.prefix", getStringExtra("events.prefix", ""));
        startActivity(intent);
        // Finishing after the start removes this conversion screen from the back stack, so Back
        // from the reader does not return to it.
        finish();
    }

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Wraps the raw IBinder in a proxy, or returns the local object if the service runs in
            // this process.
            mOfdConverter = IOfdFileConverter.Stub.asInterface(service);
            try {
                // The callback is registered before convert so that no early status from the
                // conversion is missed.
                mOfdConverter.registerCallback(mOfdConverterCallback);
                // Hands the service a fresh Binder object created in this process.
                mOfdConverter.registerProcessDeath(new Binder());
                // Starts the conversion on the original OFD path; the result path is only fetched
                // later, when code 11 arrives.
                mOfdConverter.convert(mDocumentParams.getDocumentLocalAddress());
            } catch (RemoteException e) {
                finishWithMessage(e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Cleared on an unexpected disconnect, so onDestroy then skips the remote calls and
            // takes only the plain unbind branch.
            mOfdConverter = null;
        }
    };

    private ProgressBar mContentProgressBar;
    private ProgressBar mSecondaryProgressBar;
    private AppCompatTextView mContentProgressLabel;

    protected Params mDocumentParams;
    private PDFSettings mDocumentSettings;
    private CustomFields mCustomFields;
    private CustomFields mCustomHeaders;
    private CustomFields mCustomQueries;
    private String mDocumentEvtPrefix;
    private boolean mDocumentDownloadChk;
    private boolean mDocumentUploadChk;
    /**
     * Tracks whether unbindService is still owed, so that onDestroy unbinds exactly once on either
     * branch.
     */
    private boolean mServiceBound;

    @Override
    protected int overrideViewTheme() {
        // Night mode picks the dark variant of the viewer theme.
        return isNightModeEnabled()
                ? R.style.MOSDKAppTheme_OfdViewer_Dark
                : R.style.MOSDKAppTheme_OfdViewer;
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // A missing or invalid events prefix ends the activity before any extras are read.
        if (!StringUtils.validString(
                getStringExtra("events.prefix", ""))) {
            finishWithMessage("无效的参数");
            return;
        }
        mDocumentParams = (Params) getParcelableExtra("DocumentParams");
        mDocumentSettings = (PDFSettings) getParcelableExtra("DocumentSettings");
        mCustomFields = (CustomFields) getParcelableExtra("CustomFields");
        mCustomHeaders = (CustomFields) getParcelableExtra("CustomHeaders");
        mCustomQueries = (CustomFields) getParcelableExtra("CustomQueries");
        mDocumentDownloadChk = getBooleanExtra("DocumentDownloadChk", false);
        mDocumentUploadChk = getBooleanExtra("DocumentUploadChk", false);
        // Only DocumentParams is mandatory, because the conversion needs its local address; null
        // settings are passed on to the reader as they are.
        if (mDocumentParams == null) {
            finishWithMessage("无效的参数");
            return;
        }
        setContentView(R.layout.mosdk_ofd_viewer_main);
        mContentProgressBar = findViewById(R.id.mosdk_ofd_reader_content_progressbar);
        mSecondaryProgressBar = findViewById(R.id.mosdk_ofd_reader_secondary_progressbar);
        mContentProgressLabel = findViewById(R.id.mosdk_ofd_reader_content_progress_label);
        setTitle("打开板式文档");
    }

    @Override
    protected void onViewInitialized(Configuration initConfig) {
        super.onViewInitialized(initConfig);
        // The Intent(String) constructor sets the action to the class name, but setAction below
        // replaces it, so the action actually used is the OFD_SERVICE string.
        Intent intent = new Intent(OfdFileConverterDeprecated.class.getName());
        // Limiting the intent to this app's package keeps the bind from resolving to a service in
        // another app.
        intent.setPackage(getPackageName());
        intent.setAction("com.evtania.app.office.OFD_SERVICE");
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        // Set right after the bind call is made, so onDestroy unbinds even if the service never
        // connects.
        mServiceBound = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mOfdConverter != null) {
            try {
                mOfdConverter.unregisterCallback(mOfdConverterCallback);
                // The pid is read before unbinding, while the remote calls can still reach the
                // service.
                int pid = mOfdConverter.getPid();
                unbindService(mConnection);
                mServiceBound = false;
                // Kills the converter's process after unbinding, which frees whatever it still
                // holds.
                Process.killProcess(pid);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Catches the two paths the block above leaves bound: a converter that never connected or
        // has disconnected, and a RemoteException thrown before its own unbind.
        if (mServiceBound) {
            unbindService(mConnection);
            mServiceBound = false;
        }
    }

    private void showContentProgress(final boolean showProgressBar,
                                     final String progressMessage) {
        // Also called from the main thread; runOnUiThread then runs the block at once rather than
        // queuing it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSecondaryProgressBar.setVisibility(View.GONE);
                mContentProgressBar.setVisibility(showProgressBar
                        ? View.VISIBLE : View.INVISIBLE);
                // When StringUtils.valid rejects the message, the label is hidden but keeps its
                // space in the layout.
                if (StringUtils.valid(progressMessage)) {
                    mContentProgressLabel.setText(progressMessage);
                    mContentProgressLabel.setVisibility(View.VISIBLE);
                } else {
                    mContentProgressLabel.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void updateSecondaryProgress(final int max, final int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContentProgressBar.setVisibility(View.GONE);
                mSecondaryProgressBar.setVisibility(View.VISIBLE);
                mSecondaryProgressBar.setMax(max);
                mSecondaryProgressBar.setProgress(progress);
                mContentProgressLabel.setText(MessageFormat.format(
                        "正在处理文档数据 ：{0}/{1}", progress, max));
            }
        });
    }

    private void hideContentProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContentProgressBar.setVisibility(View.INVISIBLE);
                mSecondaryProgressBar.setVisibility(View.INVISIBLE);
                mContentProgressLabel.setVisibility(View.INVISIBLE);
            }
        });
    }
}
