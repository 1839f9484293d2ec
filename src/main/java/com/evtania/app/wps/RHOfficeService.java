/*
 * Connects the app to the WPS office service through Android service binding. Clients bind to this
 * Service, get an RHOfficeServiceBinder and call openDocument. openDocument starts a
 * LoadDocThread, which opens or creates a word, spreadsheet or presentation document through the
 * remote OfficeService and reports the result through the Callback. The connection is made lazily:
 * resolveOfficeServiceError runs bindOfficeService on a background thread, which wakes the WPS
 * app, starts its service and binds with retries, and the ServiceConnection then sets mWPSService
 * and mCurrentState. A broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * forwards save and close events from WPS to the same Callback.
 */
package com.evtania.app.wps;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Keep;
import android.support.v4.content.FileProvider;

import cn.wps.moffice.service.OfficeService;
import cn.wps.moffice.service.app.Apps;
import cn.wps.moffice.service.doc.Document;
import cn.wps.moffice.service.presentation.Presentation;
import cn.wps.moffice.service.spreadsheet.Workbook;

import com.evtania.app.support.Params;
import com.evtania.app.support.RhLogger;
import com.evtania.app.utils.IOUtils;
import com.evtania.app.wps.params.WPSDocumentParameters;
import com.evtania.app.wps.params.WPSWordParameters;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 用于与金山wps 进行IPC 通信的服务，通过绑定实现客户端与wps 之间进行远程调用。
 */
public class RHOfficeService extends Service {

  public static final String TAG = "DocBridge";

  /**
   * Every onBind returns this same binder, which holds this service so local clients can reach it
   * through getService.
   */
  private final IBinder mBinder = new RHOfficeServiceBinder(this);
  /**
   * Guards registerWPSAppBroadcasts against registering mFileEvtReceiver twice; it is set after
   * registration and cleared after unregistering.
   */
  private AtomicBoolean mBroadState = new AtomicBoolean();
  /**
   * Set to true on disconnect and cleared on connect by the ServiceConnection.
   */
  private AtomicBoolean mConnectionFailedState = new AtomicBoolean();
  /**
   * Checked before binding and unbinding; unbindOfficeService resets it to false.
   */
  private boolean mIsBound;
  /**
   * Parameters of the document last passed to openDocument; isConfidentialDocument reads them to
   * suppress save callbacks and to delete the opened file instead of reporting it.
   */
  private Params mParams;
  /**
   * Remote proxy that is null until onServiceConnected and reset to null on disconnect or unbind;
   * openDocument and LoadDocThread check it before each use.
   */
  private OfficeService mWPSService;
  /**
   * Replaced by setCallback and by each openDocument call, so every event goes to the callback
   * that was set last.
   */
  private Callback mCallback;
  private boolean mIsPersonal;
  /**
   * Created anew by each bindOfficeService call and kept so unbindOfficeService can unbind that
   * same connection.
   */
  private ServiceConnection mWPSServiceConnection;
  /**
   * 建立、打开、连接正常。
   */
  public static final int CONNECTED = 0;
  /**
   * 成功
   */
  public static final int OK = 1;

  /**
   * 没有连接，连接超时，拒绝连接之类的
   */
  public static final int ERR_NO_CONNECTION = -1;

  /**
   * WPS 个人版，没有开放（提供）aidl 接口。
   */
  public static final int ERR_PERSONAL_EDITION = -4;

  /**
   * 已经关闭或者断开连接
   */
  public static final int ERR_DISCONNECTED = -2;

  /**
   * 连接没有建立或者正在等待回调。
   */
  public static final int ERR_CONNECTION_PENDING = -3;

  /**
   * Starts at ERR_NO_CONNECTION, becomes CONNECTED on a successful bind or in onServiceConnected,
   * and becomes ERR_DISCONNECTED on a failed bind or a disconnect; openDocument requires
   * CONNECTED.
   */
  private int mCurrentState = ERR_NO_CONNECTION;

  /**
   * Handles the WPS save, close, agent-connected and home-key broadcasts and reads the document
   * path from the "CurrentPath" extra.
   */
  private BroadcastReceiver mFileEvtReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String receivedAction = intent.getAction();
      if (receivedAction != null) {
        String path = null;
        Bundle bundle = intent.getExtras();
        if ("cn.wps.moffice.broadcast.AfterSaved".equals(receivedAction)) {
          boolean isSaveCopy = false;
          boolean autoSave = false;
          if (bundle != null) {
            isSaveCopy = bundle.getBoolean("SaveAs", false);
            path = bundle.getString("CurrentPath");
            if (path != null) {
              // A save under the recovery folder is reported as an auto save; for example,
              // ".../file/.recovery/a.docx" gives autoSave true.
              if (path.contains("/file/.recovery/")) {
                autoSave = true;
              }
            }
          }
          // Save events for confidential off-disk documents are not passed on, while close events
          // below are passed on either way.
          if (mCallback != null && !isConfidentialDocument()) {
            mCallback.onReceiveSaveEventFromWPSApp(path, isSaveCopy, autoSave);
          }
        } else if ("cn.wps.moffice.broadcast.AfterClosed".equals(receivedAction)) {
          if (bundle != null) {
            path = bundle.getString("CurrentPath");
          }
          if (mCallback != null) {
            mCallback.onReceiveCloseEventFromWPSApp(path);
          }

        } else if ("cn.wps.moffice.agent.connected".equals(receivedAction)) {
          if (bundle != null) {
            path = bundle.getString("CurrentPath");
          }
          if (path == null && mParams != null) {
            mParams.getDocumentLocalAddress();
          }

        } else if ("com.kingsoft.writer.home.key.down".equals(receivedAction)) {
          // Only logs a warning that WPS may not stay alive for long in the background after the
          // Home key.
          RhLogger.d("注意：Home键已按下，WPS在多数的设备上无法长时间保存后台驻存，请确保文档已经无变动需要保存。");
        }

      }
    }
  };

  @Override
  public IBinder onBind(Intent intent) {
    // Each bind starts a connection attempt, so the WPS link is being set up before the client
    // calls openDocument.
    resolveOfficeServiceError();
    return mBinder;
  }

  /**
   * 打开保存在本地的指定文件。
   *
   * @param documentParams 文档参数
   * @param parameters 文件打开参数
   * @param intent     内置打开参数
   * @return 开始打开时返回 OK，否则返回错误码。
   */
  public int openDocument(Params documentParams,
                          WPSDocumentParameters parameters,
                          Intent intent,
                          Callback callback) {

    // 判断服务连接是否正常或者等待连接回调之类的异常状态：
    if (mIsPersonal) {
      return ERR_PERSONAL_EDITION;
    } else if (mCurrentState != CONNECTED || mWPSService == null) {
      // Starts a reconnect on a new thread. The re-check passes only if the connection finished in
      // the meantime; otherwise ERR_CONNECTION_PENDING tells the caller to retry later.
      resolveOfficeServiceError();
      if (mCurrentState != CONNECTED || mWPSService == null) {
        return ERR_CONNECTION_PENDING;
      }
    }

    // Both are stored before the thread starts because postOnWPSDocumentOpened reads them when the
    // load finishes.
    this.mParams = documentParams;
    this.mCallback = callback;

    // 新开个线程跑一下
    new LoadDocThread(this, documentParams, parameters, intent).start();

    // OK means loading has started; the outcome arrives later through
    // onReceiveOpenEventFromWPSApp.
    return OK;
  }

  /**
   * Takes the path, file type and source from Params at construction, so a later openDocument
   * cannot change what this load opens.
   */
  class LoadDocThread extends Thread {

    final String path;
    final Intent intent;
    final WPSDocumentParameters parameters;
    final Params.RawFileType type;
    final Params.SourceType source;
    final Context context;
    /**
     * Set when configuring an opened Word document fails; reported at the end of run only if no
     * RemoteException occurred.
     */
    Throwable openError;

    LoadDocThread(Context ctx,
                  Params documentParams,
                  WPSDocumentParameters param,
                  Intent i) {
      this.context = ctx;
      this.path = documentParams.getDocumentLocalAddress();
      this.parameters = param;
      this.intent = i;
      this.type = documentParams.getRawFileType();
      this.source = documentParams.getSourceType();
    }

    /**
     * On API levels above Q, points the intent at a FileProvider content URI with authority
     * packageName + ".OfficeFileProvider" and grants read access. On older levels it leaves the
     * intent unchanged.
     */
    private void setIntentFile(Intent intent, File file) {
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
        intent.setDataAndType(FileProvider.getUriForFile(context,
            context.getApplicationInfo().packageName + ".OfficeFileProvider",
            file),
            IOUtils.getMimeType(file.getAbsolutePath()));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      }
    }

    public void run() {
      Throwable throwable = null;
      try {
        // 双重保险
        if (null == mWPSService ||
            null == mWPSService.getDocuments() ||
            null == mWPSService.getWorkbooks() ||
            null == mWPSService.getPresentations()) {
          // If the proxy or any of its three document collections is missing, it reconnects and
          // reports a ServiceNotReadyException instead of opening.
          resolveOfficeServiceError();
          postOnWPSDocumentOpened(path, type, new ServiceNotReadyException());
          return;
        }
        // For a NEW source the service creates the document directly. Otherwise the WPS activity
        // for the path is launched with NEW_TASK, which a Service context needs, and the thread
        // blocks in waitFor... until WPS has the document open.
        switch (type) {
          case WORD:
          case WORD_X:
            Document doc = null;
            boolean createNew = Params.SourceType.NEW == source;
            if (createNew) {
              doc = mWPSService.newDocument(path, intent);
            } else {
              Intent docIntent = mWPSService.getDocuments().getDocumentIntent(path, "", intent);
              docIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              startActivity(docIntent);
              doc = mWPSService.getDocuments().waitForDocument(path);
            }
            // Only word documents get the WPSWordParameters view settings applied.
            if (doc != null) {
              onDocumentOpened(doc);
            }
            break;
          case EXCEL:
          case EXCEL_X:
            Workbook wb = null;
            boolean createNewWorkbook = Params.SourceType.NEW == source;
            if (createNewWorkbook) {
              wb = mWPSService.newWorkbook(path, intent);
            } else {
              Intent wbIntent = mWPSService.getWorkbooks().getBookExIntent(path, "", intent);
              wbIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              startActivity(wbIntent);
              wb = mWPSService.getWorkbooks().waitForWorkbook(path);
            }
            if (wb != null) {
              onWorkBookOpened(wb);
            }
            break;
          case POWER_POINT:
          case POWER_POINT_X:
            Presentation pre = null;
            boolean createNewPresentation = Params.SourceType.NEW == source;
            if (createNewPresentation) {
              pre = mWPSService.newPresentation(path, intent);
            } else {
              Intent preIntent = mWPSService.getPresentations().getPresentationIntent(path, "", intent);
              preIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              startActivity(preIntent);
              pre = mWPSService.getPresentations().waitForPresentation(path);
            }
            if (pre != null) {
              onPresentationOpened(pre);
            }
            break;
          // Other file types open nothing, and the callback is still called with a null error.
          default:
            break;
        }
      } catch (RemoteException exception) {
        throwable = exception;
      }
      // 至少完成了一些废文件清理的工作。
      postOnWPSDocumentOpened(path, type, throwable != null ? throwable : openError);
    }

    /**
     * Acts only when the parameters are WPSWordParameters. "EditMode2" turns on ink finger mode
     * and, with pen mode, switches to the pen. Without pen mode, handwriting recognition is
     * forbidden. Revision mode turns tracking, revision printing and revise mode all on or all
     * off. A RemoteException stops the remaining steps and is kept in openError.
     */
    private void onDocumentOpened(Document doc) {
      if (parameters instanceof WPSWordParameters) {
        WPSWordParameters params = ((WPSWordParameters) parameters);
        if (doc != null) {
          try {
            if ("EditMode2".equals(params.getOpenInView())) {
              doc.toggleInkFinger();
              if (params.isUsePenMode()) {
                doc.toggleToPen();
              }
            }
            if (!params.isUsePenMode()) {
              // 非手写自动识别
              doc.toggleForbiddenInk(true);
            }
            if (params.isRevisionMode()) {
              doc.setTrackRevisions(true);
              doc.setPrintRevisions(true);
              doc.enterReviseMode();
            } else {
              doc.setTrackRevisions(false);
              doc.setPrintRevisions(false);
              doc.exitReviseMode();
            }
          } catch (RemoteException exception) {
            openError = exception;
          }
        }
      }
    }

    /**
     * Called after a presentation opens; it applies no settings.
     */
    private void onPresentationOpened(Presentation pre) {


    }

    /**
     * Called after a workbook opens; it applies no settings.
     */
    private void onWorkBookOpened(Workbook wb) {
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Registers the WPS event receiver for the whole life of the service.
    registerWPSAppBroadcasts();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Drops the WPS binding and then the broadcast receiver so that neither outlives the service.
    unbindOfficeService();
    unregisterWPSAppBroadcasts();
  }

  /**
   * 恢复连接，如果WPS 切到后台太久或者遇到一些其他的原因 （原因未知）。
   */
  public void resolveOfficeServiceError() {
    // Returns at once while a proxy exists. Otherwise, if not bound, it binds on a new thread
    // because bindOfficeService sleeps and waits and must not block the caller, such as onBind on
    // the main thread.
    this.mIsPersonal = false;
    if (null != mWPSService) {
      return;
    }

    if (false == mIsBound && mWPSService == null && !mIsPersonal) {
      new Thread(new Runnable() {
        public void run() {
          bindOfficeService();
        }
      }).start();
    }
  }

  /**
   * 设置回调接口，用于响应打开、关闭文档等事件。
   *
   * @param callback
   */
  public void setCallback(Callback callback) {
    this.mCallback = callback;
  }

  /**
   * 绑定WPS office 服务
   */
  private void bindOfficeService() {

    // Serializes binding with other bind attempts and with the synchronized unbindOfficeService.
    synchronized (this) {

      mWPSServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {

          mWPSService = OfficeService.Stub.asInterface(service);

          mCurrentState = CONNECTED;
          if (mConnectionFailedState.get()) {
            mConnectionFailedState.set(false);
          }
          if (null != mCallback) {
            mCallback.onReceiveConnectionOpenedEventFromWPSApp();
          }
          // After connecting, asks WPS to open its app; a RemoteException here is only printed,
          // and the connection stays in place.
          try {
            Apps apps = mWPSService.getApps();
            if (null != apps) {
              apps.openApp();
            }
          } catch (RemoteException remoteException) {
            remoteException.printStackTrace();
          }

        }

        public void onServiceDisconnected(ComponentName className) {
          // Clears the proxy so openDocument and LoadDocThread will reconnect instead of calling a
          // dead binder.
          mWPSService = null;
          mCurrentState = ERR_DISCONNECTED;
          if (false == mConnectionFailedState.get()) {
            mConnectionFailedState.set(true);
          }
          if (null != mCallback) {
            mCallback.onReceiveConnectionClosedEventFromWPSApp();
          }
        }

      };

      // Drops any earlier binding before a new one is made with the fresh connection.
      unbindOfficeService();
      // 一秒后在主线程中后台启动WPS
      final Handler mainHander = new Handler(Looper.getMainLooper(),
          new Handler.Callback() {
            public boolean handleMessage(Message msg) {
              if (msg.what == 1) {
                try {
                  Intent intent = new Intent();
                  intent.setClassName("com.kingsoft.moffice_pro",
                      "cn.wps.moffice.second_dev.StartAppActivity");

                  intent.setAction("cn.wps.moffice.second_dev.StartApp");
                  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  startActivity(intent);

                } catch (Throwable ignore) {
                  RhLogger.e("后台启动WPS失败！", ignore);
                }
              }
              return false;
            }
          });
      // Message 1 runs on the main thread after 1000 ms and starts the WPS StartApp activity; any
      // failure is only logged.
      mainHander.sendEmptyMessageDelayed(1, 1000L);

      // Registered only for the short wake window below and unregistered right after it.
      BroadcastReceiver startReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
          if ("cn.wps.moffice.service.startup".equals(intent.getAction())) {
            synchronized (this) {
              notifyAll();
            }
          }
        }
      };
      registerReceiver(startReceiver, new IntentFilter("cn.wps.moffice.service.startup"));
      Intent wakeIntent = new Intent();
      wakeIntent.setClassName("com.kingsoft.moffice_pro",
          "cn.wps.moffice.service.MOfficeWakeActivity");

      wakeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // Launches the WPS wake activity before its service is started and bound.
      startActivity(wakeIntent);
      // 先唤醒WPS，稍等片刻后再启动并绑定OfficeService
      synchronized (this) {
        try {
          // Pauses up to 500 ms so the woken app can come up before the service start.
          wait(500L);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
      try {
        unregisterReceiver(startReceiver);
      } catch (Throwable ignore) {
      }

      boolean bindSvrSuccess = false;
      Intent serviceIntent = new Intent("cn.wps.moffice.service.OfficeService");
      serviceIntent.setPackage("com.kingsoft.moffice_pro");

      serviceIntent.putExtra("DisplayView", true);
      // Starts the WPS service explicitly in the professional package, with DisplayView set,
      // before binding to it.
      startService(serviceIntent);
      int retryCount = 0;
      // Tries bindService up to 10 times, 500 ms apart, for at most about 5 s of sleeping. For
      // example, success on the third try comes after two sleeps of about 1 s in all. An interrupt
      // ends the retries early.
      while (true) {
        if (retryCount < 10) {
          bindSvrSuccess = bindService(serviceIntent, mWPSServiceConnection, Context.BIND_AUTO_CREATE);
          if (bindSvrSuccess) {
            break;
          }

          try {
            Thread.sleep(500);
            retryCount++;
          } catch (InterruptedException e) {
            e.printStackTrace();
            break;
          }
        } else {
          break;
        }
      }
      // Records the bind outcome; onServiceConnected sets CONNECTED again once the proxy arrives.
      mCurrentState = bindSvrSuccess ? CONNECTED : ERR_DISCONNECTED;
    }

  }

  private boolean isConfidentialDocument() {
    return null != mParams && mParams.isConfidentialDocumentAndOffDisk();
  }

  /**
   * For a confidential document, the local file is deleted and no open event is sent; otherwise
   * the callback, if set, receives the path, type and error.
   */
  private void postOnWPSDocumentOpened(String filename, Params.RawFileType type, Throwable exception) {
    if (isConfidentialDocument()) {
      File confidentialFile = new File(filename);
      if (confidentialFile.exists()) {
        confidentialFile.delete();
      }
    } else if (null != mCallback) {
      mCallback.onReceiveOpenEventFromWPSApp(filename, type, exception);
    }
  }

  /**
   * 事件回调。
   */
  @Keep
  public interface Callback {
    /**
     * t is null on success, or else the RemoteException, configuration error or
     * ServiceNotReadyException from the load.
     */
    void onReceiveOpenEventFromWPSApp(String filename, Params.RawFileType type, Throwable t);

    /**
     * isAutoSave is true when the saved path lies in the WPS recovery folder.
     */
    void onReceiveSaveEventFromWPSApp(String filename, boolean isSaveCopy, boolean isAutoSave);

    void onReceiveCloseEventFromWPSApp(String filename);

    /**
     * Called from the ServiceConnection once the WPS proxy is set.
     */
    void onReceiveConnectionOpenedEventFromWPSApp();

    void onReceiveConnectionClosedEventFromWPSApp();
  }

  /**
   * Returns early if already registered, so repeated calls add no second registration.
   */
  private void registerWPSAppBroadcasts() {
    if (mBroadState.get()) {
      return;
    }
    IntentFilter intentFilter = new IntentFilter("cn.wps.moffice.broadcast.AfterSaved");
    intentFilter.addAction("cn.wps.moffice.broadcast.AfterClosed");
    intentFilter.addAction("com.kingsoft.writer.home.key.down");
    intentFilter.addAction("cn.wps.moffice.agent.connected");
    registerReceiver(mFileEvtReceiver, intentFilter);

    mBroadState.set(true);
  }

  /**
   * Errors from unbindService are ignored, for example when nothing was bound; the proxy and the
   * bound flag are reset either way.
   */
  private synchronized void unbindOfficeService() {
    if (mIsBound || null != mWPSServiceConnection) {
      try {
        unbindService(mWPSServiceConnection);
      } catch (Throwable ignore) {
      }
    }
    mIsBound = false;
    mWPSService = null;
  }

  private void unregisterWPSAppBroadcasts() {
    try {
      // Errors are ignored so that unregistering a receiver that is not registered does not throw.
      unregisterReceiver(mFileEvtReceiver);
    } catch (Throwable ignore) {
    }
    mBroadState.set(false);
  }

  /**
   * Null until the WPS service has connected and after any disconnect.
   */
  public OfficeService getWPSOfficeService() {
    return this.mWPSService;
  }
}
