/*
 * Static entry point of an analytics SDK. init checks the storage permission and app id, prepares
 * the local database, location and device helpers, a fixed thread pool and a bound upload service,
 * and only then sets isInit, which nearly every public call tests first. Most tracking calls (app
 * end, page stop, responses, exceptions, models, channels, paths, custom events, bare mappings)
 * turn into an event id plus a '#'-joined description and flow through onEventMapping into onBase,
 * which builds an UploadInfo on the pool and inserts it into the local database. onBase drops a
 * record unless a verification flag, an org id and an account key are all stored in preferences,
 * which also hold start times keyed by page name or URL and the app start and heartbeat end times.
 * setDoSerifyListener runs the server check that stores the verification flag, so it has to
 * succeed once before any event is recorded.
 */
package com.welterel.wulansdk.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.welterel.wulansdk.sdk.constant.Constant;
import com.welterel.wulansdk.sdk.db.LiteOrmDBUtil;
import com.welterel.wulansdk.sdk.entity.AutomationCommitInfo;
import com.welterel.wulansdk.sdk.entity.AutomationConnectInfo;
import com.welterel.wulansdk.sdk.entity.JsonResult;
import com.welterel.wulansdk.sdk.entity.UploadInfo;
import com.welterel.wulansdk.sdk.exception.CrashHandler;
import com.welterel.wulansdk.sdk.exception.SecurityVerifyErrorType;
import com.welterel.wulansdk.sdk.exception.SecurityVerifyException;
import com.welterel.wulansdk.sdk.interfaces.DataURL;
import com.welterel.wulansdk.sdk.interfaces.DoSerifyListener;
import com.welterel.wulansdk.sdk.interfaces.HttpListener;
import com.welterel.wulansdk.sdk.interfaces.WLHttpUtil;
import com.welterel.wulansdk.sdk.receiver.ConnectivityReceiver;
import com.welterel.wulansdk.sdk.service.UploadService;
import com.welterel.wulansdk.sdk.utils.AutomationUtil;
import com.welterel.wulansdk.sdk.utils.GsonUtil;
import com.welterel.wulansdk.sdk.utils.JSONHelper;
import com.welterel.wulansdk.sdk.utils.LogFileWriter;
import com.welterel.wulansdk.sdk.utils.MainExpectionCaught;
import com.welterel.wulansdk.sdk.utils.MyLocation;
import com.welterel.wulansdk.sdk.utils.MyLogcat;
import com.welterel.wulansdk.sdk.utils.PreferenceUtil;
import com.welterel.wulansdk.sdk.utils.ResultEnum;
import com.welterel.wulansdk.sdk.utils.Utils;
import com.welterel.wulansdk.sdk.utils.wrappers.HttpCallbackWrapper;
import com.welterel.wulansdk.sdk.utils.wrappers.SecurityVerifyListenerWrapper;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 炜烂数据对外接口
 */
public class WLData {
    /**
     * 事件分割符
     */
    private static final String SPLIT = "%_";
    /**
     * 时间格式
     */
    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat sdf = new SimpleDateFormat(
            "MM-dd HH:mm:ss");
    /**
     * Application context set by init; it stays null until init runs, and onBase checks it to
     * detect use before init.
     */
    private static Context context;

    /**
     * 本地数据存储目录
     */
    public static final String LOCAL_DATA_STORE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "wlsdk";

    /**
     * 自定义日志文件
     */
    final static LogFileWriter logFileWriter = new LogFileWriter(LOCAL_DATA_STORE_PATH + File.separator + "log.txt");

    /**
     * 是否允许发送数据
     */
    private static boolean isSecurityVerification;

    /**
     * Host Application taken from the config; init derives context from it.
     */
    private static Application app;

    /**
     * Private constructor; the tracking API is reached through static methods.
     */
    private WLData() {
    }

    /**
     * 初始化配置
     *
     * @param config
     */
    public static void init(WLConfig config) {
        // Order matters: config, app and context must be set before checkPermission, which reads
        // context.
        WLData.config = config;
        app = WLData.config.getApp();
        context = app.getApplicationContext();
        MainExpectionCaught.getInstance().init(context);
        // If the storage permission is missing, init returns here with isInit still false, so
        // every tracking method and preference getter and setter becomes a no-op and
        // setDoSerifyListener reports ERROR_20019.
        isRequiredPermissionsGranted = checkPermission();
        if (!isRequiredPermissionsGranted) {
            return;
        }
        // An empty app id is a hard error: unlike a missing permission, this throws, and isInit
        // stays false.
        if (TextUtils.isEmpty(AppId.appId)) {
            MyLogcat.e("===========AppId is Empty!!!!!!!!!!============");
            throw new RuntimeException("sdk appkey is null");
        }
        LiteOrmDBUtil.createCascadeDB(context);
        MyLocation.init(context);
        Utils.init(context);
        //初始化异常捕获日志记录
        CrashHandler catchHandler = CrashHandler.getInstance();
        catchHandler.init(context);
        // The pool and the upload service are created before isInit is set, so onBase never sees a
        // null executor once isInit is true.
        createThreadPool();
        startUploadService();
        // Set last, so an exception from any step above leaves the SDK uninitialized.
        isInit = true;
    }

    /**
     * Registers a fresh ConnectivityReceiver on each call, for the connectivity broadcast and two
     * wifi action strings; nothing here unregisters it.
     */
    private static void registerBroadcastReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("android.Net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        context.registerReceiver(new ConnectivityReceiver(), filter);
    }

    /**
     * 6.0权限适配处理
     **/
    @TargetApi(Build.VERSION_CODES.M)
    private static boolean checkPermission() {
        // Below Android 6.0 permissions are granted at install time, so only newer versions need
        // the runtime check, and only WRITE_EXTERNAL_STORAGE is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int writePermission = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (writePermission != PackageManager.PERMISSION_GRANTED) {    // 存储权限
                Log.d("main", "WLSDK 未获取内存读写权限, 初始化失败");
                MyLogcat.log("WLSDK 未获取内存读写权限, 初始化失败");
                return false;
            }
        }
        return true;
    }

    /**
     * Set true only at the end of a successful init; nearly every method tests it first and
     * returns quietly when it is false.
     */
    private static boolean isInit = false;

    /**
     * 用户是否允许权限
     **/
    private static boolean isRequiredPermissionsGranted = false;

    /**
     * Permissions examined by checkPermissions, in this order.
     */
    String[] permissions = new String[]{
            Manifest.permission.CALL_PHONE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    List<String> mPermissionList = new ArrayList<>();

    /**
     * Stops at the first permission not granted: it records that one in mPermissionList and
     * returns false, since the list is then non-empty. For example, with CALL_PHONE denied,
     * WRITE_EXTERNAL_STORAGE is never examined. It returns true when all are granted or below
     * Android 6.0, and it reads the static context, so init must have run.
     */
    public boolean checkPermissions() {
        /**
         * 6.0才用动态权限
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < permissions.length; i++) {
                if (context.checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permissions[i]);
                    return mPermissionList.isEmpty();
                }
            }

            return true;
        } else {//6.0以下不用动态权限
            return true;
        }
    }

    private static volatile WLData mIntance;
    private static Object INSTANCE_LOCK = new Object();
    /**
     * 配置信息
     */
    private static WLConfig config;
    /**
     * 异步操作线程池
     */
    private static ExecutorService executorService;
    /**
     * 服务连接
     */
    private static ServiceConnection conn;
    /**
     * 服务启动
     */
    private static Intent service;

    /**
     * 初始化线程池
     */
    private static void createThreadPool() {
        // Fixed pool of THREAD_SIZE (10) threads. onBase submits each record-building task here,
        // so records are built off the caller's thread and may be inserted in a different order
        // than they were submitted.
        executorService = Executors.newFixedThreadPool(THREAD_SIZE);
    }

    /**
     * 启动上传服务
     */
    private static void startUploadService() {
        // Binds only when no connection is held and the service is not already running. The class
        // name string must match UploadService's full name for the running check to work. onAppEnd
        // clears conn, so the next onBase binds again.
        if (conn == null && !Utils.isServiceWork(context,
                "com.welterel.wulansdk.sdk.service.UploadService")) {
            MyLogcat.log("wulan: 服务未运行, 准备开启");
            //启动上传服务
            service = new Intent(context, UploadService.class);
            // Both callbacks only log; the binder passed to onServiceConnected is not kept.
            conn = new ServiceConnection() {

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }

                @Override
                public void onServiceConnected(ComponentName name,
                                               IBinder service) {
                    MyLogcat.log("onServiceConnected");
                }
            };
            // BIND_AUTO_CREATE creates the service if needed and keeps it alive while bound;
            // onAppEnd is the place that unbinds.
            context.bindService(service, conn, Context.BIND_AUTO_CREATE);
        } else {
            MyLogcat.log("wulan: 服务已经在运行");
        }
    }

    /**
     * 获取配置信息
     *
     * @return 配置信息
     */
    public static WLConfig getConfig() {
        // Returns null before init has been called.
        return config;
    }

    /**
     * 事件
     *
     * @param eventId
     * @param eventDesc
     */
    private static void onEvent(String eventId, String eventDesc) {
        // Event with no dimensions; it goes through the empty-map branch of onEventMapping.
        onEventMapping(eventId, eventDesc, null);
    }

    /**
     * 事件维度
     *
     * @param eventId
     * @param eventDesc
     * @param mapData
     */
    private static void onEventMapping(String eventId, String eventDesc,
                                       Map<String, String> mapData) {
        // A null or empty map means no dimensions, so mapping and mappingDesc reach onBase as
        // null.
        if (mapData == null || mapData.size() == 0) {
            onBase(getAccountKey(), eventId, eventDesc, null, null);
        } else {
            // Keys and values are joined in the map's iteration order, so a key and its value sit
            // at the same position in the two strings.
            StringBuffer mapping = new StringBuffer();
            StringBuffer mappingDesc = new StringBuffer();
            for (Map.Entry<String, String> entry : mapData.entrySet()) {
                mapping.append(entry.getKey()).append(SPLIT);
                mappingDesc.append(entry.getValue()).append(SPLIT);
            }
            // Cuts the trailing separator; the 2 is SPLIT's length. Example: {a=x, b=y} builds
            // 'a%_b%_' and 'x%_y%_', which are sent as 'a%_b' and 'x%_y'. Changing SPLIT means
            // changing this count too.
            onBase(getAccountKey(), eventId, eventDesc, mapping.substring(0,
                    mapping.length() - 2), mappingDesc.substring(0,
                    mappingDesc.length() - 2));
        }
    }

    private static void onMappingWithoutEvent(Map<String, String> mapData) {
        // Sends dimensions with a null event id and a null description.
        onEventMapping(null, null, mapData);
    }

    /**
     * 底层数据
     *
     * @param accountKey   当前账号
     * @param eventId
     * @param eventDesc
     * @param mapping      事件维度
     * @param mappingDesc  事件维度描述
     */
    private static void onBase(final String accountKey, final String eventId,
                               final String eventDesc, final String mapping, final String mappingDesc) {
        // Use before init only logs; it does not throw.
        if (context == null || executorService == null) {
            // 应用使用前没有先启动WulanSDK
            MyLogcat.e("WuLanSDK not init");
            return;
        }
        // Records are dropped silently until setDoSerifyListener has stored a successful
        // verification.
        if (!checkSecurityVerification()) {
            return;
        }
        // Records are also dropped while no org id or account key is stored, so events before
        // login, including the start event from onAppStart, are not recorded.
        if (TextUtils.isEmpty(getOrgId())) {
            return;
        }
        if (TextUtils.isEmpty(getAccountKey())) {
            return;
        }
        if (TextUtils.isEmpty(accountKey) && !eventId.equals("start")) {
            MyLogcat.e("accountKey is empty!");
            throw new NullPointerException("wulan SDK idNo is null");
        }
        // accountKey is captured when the event is raised, but the org id, service key, network
        // and location values are read when the pool thread runs the task.
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                UploadInfo info = new UploadInfo();
                info.setLogType("Android");
                info.setAppKey(AppId.appId);
                info.setDeviceId(Utils.getDeviceUUID(context));
                info.setAccountKey(accountKey);
                info.setAppVersion("Android-" + Utils.getVersionName(context));
                info.setIp(Utils.getIP(context));
                info.setPlatform("Android");
                info.setVendor(Utils.getModel());
                info.setOs("Android-" + Utils.getOS());
                info.setCarrier(Utils.getOperators(context));
                info.setNetwork(Utils.getNetwork(context));
                // recordTime and sendTime come from two separate clock reads and can differ by a
                // millisecond.
                info.setRecordTime(System.currentTimeMillis());
                info.setSendTime(System.currentTimeMillis());
                info.setEvent(eventId);
                info.setEventDesc(eventDesc);
                info.setImei(Utils.getIMEI(context));
                // Concatenation with an empty string always yields text, even if the getter
                // returns null.
                info.setOrgID("" + getOrgId());
                info.setServiceKey("" + getServicetKey());
                info.setMapping(mapping);
                info.setMappingDesc(mappingDesc);
                info.setLongitude(MyLocation.getLongitude());
                info.setLatitude(MyLocation.getLatitude());
                info.setAltitude(MyLocation.getAltitude());
                // An empty city or province becomes '未知', and the country is always set to the
                // same fixed value.
                info.setCity(TextUtils.isEmpty(MyLocation.getCity()) ? "未知" : MyLocation.getCity());
                info.setProvince(TextUtils.isEmpty(MyLocation.getProvince()) ? "未知" : MyLocation.getProvince());
                info.setCountry("中国");

                // The record is only logged and written to the local database here; this method
                // sends nothing over the network.
                MyLogcat.log("eventId:" + eventId + ", eventDesc:" + eventDesc + ", mapping:" + mapping + ", mappingDesc:" + mappingDesc);
                //保存入库
                LiteOrmDBUtil.insert(info);
            }
        });

        // Binds the upload service again if it is not bound and no longer running. Otherwise,
        // this only logs.
        startUploadService();
    }

    /**
     * App启动
     */
    public static void onAppStart() {
        // Before init nothing happens, not even the heartbeat timer.
        if (!isInit) {
            return;
        }
        // setAppTimer must run before the new start time is stored. If a heartbeat from the
        // previous run is still stored, it sends that run's usetime via onAppEnd, which pairs the
        // old end time with APP_START_TIME while it still holds the old start.
        setAppTimer();
        onEvent("start", "");
        // Epoch milliseconds as a string; sendAppUseTime reads it back as the start of the usetime
        // span.
        PreferenceUtil.putString(context, APP_START_TIME, System.currentTimeMillis() + "");
    }

    /**
     * 应用关闭
     */
    public static void onAppEnd() {
        if (!isInit) {
            return;
        }
        // Stops the once-per-second heartbeat, so APP_END_TIME keeps the last time the app was
        // seen running.
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Reads and then clears the heartbeat, so a session's duration is sent once; a second
        // onAppEnd finds it empty and sends nothing.
        String endTime = PreferenceUtil.getString(context, APP_END_TIME);
        PreferenceUtil.putString(context, APP_END_TIME, "");
        sendAppUseTime(endTime);
        // Unbinds and forgets the connection, which lets the next onBase bind the upload service
        // again.
        if (conn != null) {
            context.unbindService(conn);
            conn = null;
        }
    }

    /**
     * 发送用户使用时长
     *
     * @param endTime
     */
    private static void sendAppUseTime(String endTime) {
        if (!isInit) {
            return;
        }
        // No stored heartbeat means there is no finished session to report.
        if (TextUtils.isEmpty(endTime)) {
            return;
        }
        String startTime = PreferenceUtil.getString(context, APP_START_TIME);
        if (TextUtils.isEmpty(startTime)) {
            MyLogcat.e("app starttime is null!");
            return;
        }
        // Example: start '1000' and end '61000' give the description '1000#61000', a 60-second
        // session in epoch milliseconds.
        onEvent("usetime", startTime + "#" + endTime);
    }

    /**
     * 页面启动
     *
     * @param pageName
     *            页面名称
     */
    public static void onPageStart(String pageName) {
        if (!isInit) {
            return;
        }
        // The page name itself is the preference key, so pages with the same name share one start
        // time, and a second start before the stop overwrites the first.
        PreferenceUtil.putString(context, pageName,
                System.currentTimeMillis() + "");
    }

    /**
     * 页面关闭
     *
     * @param pageName
     *            页面名称
     */
    public static void onPageStop(String pageName) {
        if (!isInit) {
            return;
        }
        onPageStop(pageName, null);
    }

    /**
     * 页面关闭
     *
     * @param pageName
     *            页面名称
     * @param mapData
     *            事件维度
     */
    public static void onPageStop(String pageName, Map<String, String> mapData) {
        if (!isInit) {
            return;
        }
        // Read and then clear: a stop without a fresh start, or a repeated stop, finds no time and
        // only logs.
        String startTime = PreferenceUtil.getString(context, pageName);
        PreferenceUtil.putString(context, pageName, "");
        if (TextUtils.isEmpty(startTime)) {
            MyLogcat.e(pageName + ": no pageStart time");
            return;
        }
        // The description is 'name#start#stop'; for example, 'Home#1000#4000' records a page shown
        // for 3 seconds.
        onEventMapping("page_remain_time", pageName + "#" + startTime + "#"
                + System.currentTimeMillis(), mapData);
    }

    /**
     * The last two started activities by simple class name; only the lifecycle callbacks in
     * activityLifecycleListener write them.
     */
    private static String sourcePage;
    private static String currentPage;

    /**
     * 页面打开
     *
     * @param fromPage
     * @param mapData
     */
    private static void onPageOpen(String fromPage, Map<String, String> mapData) {
        // Page names that are null or empty are ignored.
        if (!isInit || TextUtils.isEmpty(fromPage)) {
            return;
        }
        onEventMapping("pageOpen", fromPage + "#" + System.currentTimeMillis(),
                mapData);
    }

    /**
     * 页面关闭
     *
     * @param fromPage
     * @param mapData
     */
    private static void onPageClose(String fromPage, Map<String, String> mapData) {
        if (!isInit || TextUtils.isEmpty(fromPage)) {
            return;
        }
        onEventMapping("pageClose", fromPage + "#" + System.currentTimeMillis(),
                mapData);
    }

    /**
     * 页面跳转
     *
     * @param sourcePage
     * @param currentPage
     * @param mapData
     */
    private static void onPageIntent(String sourcePage, String currentPage,
                                     Map<String, String> mapData) {
        // Guards on the static fields rather than the parameters; the only caller sets those
        // fields just before the call, so both hold the same values.
        if (!isInit || TextUtils.isEmpty(WLData.sourcePage)
                || TextUtils.isEmpty(WLData.currentPage)) {
            return;
        }
        // The description is 'source#current', for example 'MainActivity#DetailActivity'.
        onEventMapping("pageIntent", sourcePage + "#" + currentPage, mapData);
    }

    /**
     * 请求开始
     *
     * @param url
     */
    public static void onRequest(String url) {
        if (!isInit) {
            return;
        }
        // The URL is the preference key, so concurrent requests to the same URL share one start
        // time, and the latest onRequest wins.
        PreferenceUtil.putString(context, url, System.currentTimeMillis() + "");
    }

    /**
     * 请求结束
     *
     * @param url
     */
    public static void onResponse(String url) {
        if (!isInit) {
            return;
        }
        onResponse(url, null);
    }

    /**
     * 请求结束
     *
     * @param url
     * @param mapData
     */
    public static void onResponse(String url, Map<String, String> mapData) {
        if (!isInit) {
            return;
        }
        String startTime = PreferenceUtil.getString(context, url);
        PreferenceUtil.putString(context, url, "");
        if (TextUtils.isEmpty(startTime)) {
            MyLogcat.e(url + ": on request time");
            return;
        }
        // Uses the same 'name#start#end' layout and the same event id as onPageStop, with the URL
        // in the name slot.
        onEventMapping("page_remain_time", url + "#" + startTime + "#"
                + System.currentTimeMillis(), mapData);
    }

    /**
     * 系统异常
     *
     * @param messageType
     * @param messageInfo
     * @param mapData
     */
    public static void onSysException(String messageType, String messageInfo,
                                      Map<String, String> mapData) {
        if (!isInit) {
            return;
        }
        // The description is 'type#info'; a null type or info becomes the text 'null'.
        onEventMapping("except_system", messageType + "#" + messageInfo,
                mapData);
    }

    /**
     * 系统异常
     *
     * @param messageType
     * @param messageInfo
     */
    public static void onSysException(String messageType, String messageInfo) {
        if (!isInit) {
            return;
        }
        onSysException(messageType, messageInfo, null);
    }

    /**
     * 业务异常
     *
     * @param messageType
     * @param messageInfo
     * @param mapData
     */
    public static void onBusException(String messageType, String messageInfo,
                                      Map<String, String> mapData) {
        if (!isInit) {
            return;
        }
        // Stored with the same 'except_system' id and 'type#info' layout as onSysException.
        onEventMapping("except_system", messageType + "#" + messageInfo,
                mapData);
    }

    /**
     * 业务异常
     *
     * @param messageType
     * @param messageInfo
     */
    public static void onBusException(String messageType, String messageInfo) {
        if (!isInit) {
            return;
        }
        onBusException(messageType, messageInfo, null);
    }

    /**
     * 模块事件
     *
     * @param modelName
     */
    public static void onModel(String modelName) {
        if (!isInit) {
            return;
        }
        onModel(modelName, null);
    }

    /**
     * 模块事件
     *
     * @param modelName
     * @param mapData
     */
    public static void onModel(String modelName, Map<String, String> mapData) {
        if (!isInit) {
            return;
        }
        // The model name is the whole description, with no '#' parts.
        onEventMapping("model", modelName, mapData);
    }

    /**
     * 登陆
     *
     * @param idNo          身份证号
     * @param organizeCode    客户用户登陆所属城市唯一码
     */
    public static void login(final String idNo, final String organizeCode) {
        // An empty id or code returns without changing stored values. isInit is not checked here,
        // but the setters and onModel check it, so before init nothing is stored or sent.
        if (!checkSetLoginInfo(idNo, organizeCode)) {
            return;
        }
        // Both values must be stored before onModel runs, because onBase drops events while the
        // org id or account key is empty.
        setAccountKey(idNo);
        setOrgId(organizeCode);
        onModel("登陆");
    }

    /**
     * 渠道
     *
     * @param channelName
     */
    public static void onChannel(String channelName) {
        if (!isInit) {
            return;
        }
        onChannel(channelName, null);
    }

    /**
     * 渠道
     *
     * @param channelId
     * @param mapData
     */
    public static void onChannel(String channelId,
                                 Map<String, String> mapData) {
        if (!isInit) {
            return;
        }
        // The channel id becomes the description unchanged.
        onEventMapping("channel", channelId, mapData);
    }

    /**
     * 最优路径
     *
     * @param optimalPathName
     */
    public static void onOptimalPath(String optimalPathName) {
        if (!isInit) {
            return;
        }
        onOptimalPath(optimalPathName, null);
    }

    /**
     * 最优路线
     *
     * @param optimalPathName
     * @param mapData
     */
    public static void onOptimalPath(String optimalPathName,
                                     Map<String, String> mapData) {
        if (!isInit) {
            return;
        }
        onEventMapping("optimalPath", optimalPathName, mapData);
    }

    /**
     * 自定义事件
     *
     * @param pageName
     * @param processName
     */
    public static void onProcessEvent(String pageName, String processName) {
        if (!isInit) {
            return;
        }
        onProcessEvent(pageName, processName, null);
    }

    /**
     * 自定义事件
     *
     * @param pageName
     * @param processName
     * @param mapData
     */
    public static void onProcessEvent(String pageName, String processName,
                                      Map<String, String> mapData) {
        if (!isInit) {
            return;
        }
        // A custom event is stored under the id 'self' with the description 'page#process'.
        onEventMapping("self", pageName + "#" + processName, mapData);
    }

    /**
     * 单独事件维度
     *
     * @param mapData
     */
    public static void onMapping(Map<String, String> mapData) {
        if (!isInit) {
            return;
        }
        onMappingWithoutEvent(mapData);
    }

    public static void setAccountKey(String idNo) {
        if (!isInit) {
            return;
        }
        // Stored under 'pre_current_user'; this is the account key that onBase requires and
        // records.
        PreferenceUtil.putString(context, "pre_current_user", idNo);
    }

    public static String getAccountKey() {
        // Returns an empty string before init, so onBase treats the SDK as logged out.
        return isInit ? PreferenceUtil.getString(context,
                "pre_current_user") : "";
    }

    public static void setOrgId(String orgId) {
        if (!isInit) {
            return;
        }
        // The org id is stored under the preference key 'city'.
        PreferenceUtil.putString(context, "city", orgId);
    }

    public static String getOrgId() {
        return isInit ? PreferenceUtil.getString(context, "city")
                : "";
    }

    public static void setDeviceId(String deviceId) {
        if (!isInit) {
            return;
        }
        // Kept only for getdeviceId; onBase records the id from Utils.getDeviceUUID instead.
        PreferenceUtil.putString(context, "device_info", deviceId);
    }

    public static String getdeviceId() {
        return isInit ? PreferenceUtil.getString(context, "device_info")
                : "";
    }

    public static void setServiceKey(String serviceKey) {
        if (!isInit) {
            return;
        }
        // Sent with every record as serviceKey; an empty value does not block events.
        PreferenceUtil.putString(context, "service_key", serviceKey);
    }

    public static String getServicetKey() {
        return isInit ? PreferenceUtil.getString(context, "service_key")
                : "";
    }

    /**
     * Checks only for empty strings, not for any format.
     */
    private static boolean checkSetLoginInfo(String accountKey, String orgId) {
        if (TextUtils.isEmpty(accountKey)) {
            return false;
        }
        if (TextUtils.isEmpty(orgId)) {
            return false;
        }
        return true;
    }

    /**
     * Passes when any non-empty value is stored. setSecurityVerificationInfo writes 'true', and
     * the flag lives in preferences, so it persists across restarts.
     */
    private static boolean checkSecurityVerification() {
        if (!isInit) {
            return false;
        }
        String securityVerification = PreferenceUtil.getString(context, "securityVerification");

        if (!TextUtils.isEmpty(securityVerification)) {
            return true;
        }
        return false;
    }

    private static void setSecurityVerificationInfo() {
        if (!isInit) {
            return;
        }
        PreferenceUtil.putString(context, "securityVerification",
                "true");
    }

    /**
     * 设置安全认证监听
     *
     * @param listener        验证结果监听
     */
    public static void setDoSerifyListener(final String appKey, DoSerifyListener listener) {
        // Every failure path reports through this wrapper, which also receives logFileWriter.
        final SecurityVerifyListenerWrapper listenerWrapper = new SecurityVerifyListenerWrapper(listener, logFileWriter);

        // Before init, the error shows the cause: ERROR_20019 when the storage permission was
        // missing, and ERROR_20000 otherwise, for example when init was never called or threw.
        if (!isInit) {
            if (!isRequiredPermissionsGranted) {
                listenerWrapper.fail(SecurityVerifyErrorType.ERROR_20019);
            } else {
                listenerWrapper.fail(SecurityVerifyErrorType.ERROR_20000);
            }
            return;
        }
        // A stored flag sets the in-memory flag. After that, success is reported at once with no
        // network call, and this path calls the raw listener, not the wrapper.
        if (checkSecurityVerification()) {
            isSecurityVerification = true;
        }
        if (isSecurityVerification) {
            listener.success(ResultEnum.SUCCESS_10000.getResult(), ResultEnum.SUCCESS_10000.getResultInfo());
            return;
        }
        // The request body carries the app id, the package name, the caller's appKey and the value
        // from getCertificateSHA1Fingerprint.
        String sha1Code = Utils.getCertificateSHA1Fingerprint(context);
        String packageName = Utils.getAppProcessName(context);
        Map<String, String> data = new HashMap<String, String>();
        data.put("appId", AppId.appId);
        data.put("pkg", packageName);
        data.put("appKey", appKey);
        data.put("sha1Code", sha1Code);
        String postJson = JSONHelper.toJson(data);
        // Empty parameters are only logged; the request is still sent.
        checkSecurityVerifyParameters(AppId.appId, packageName, appKey, sha1Code);
        WLHttpUtil.securityVerificationJson(postJson, DataURL.serify(), new HttpCallbackWrapper(new HttpListener() {
            @Override
            public void onFail(Exception e) {
                //请求失败回调方法
                logFileWriter.e(e.getMessage());
                int errorCode;
                String message;
                // A SecurityVerifyException keeps its own code and message; any other exception is
                // reported as ERR_40004 with the exception message appended.
                if (e instanceof SecurityVerifyException) {
                    SecurityVerifyException se = (SecurityVerifyException) e;
                    errorCode = se.getErrorCode();
                    message = TextUtils.isEmpty(se.getAdditionalMessage()) ? se.getMessage() :
                            se.getMessage() + se.getAdditionalMessage();
                } else {
                    errorCode = ResultEnum.ERR_40004.getResult();
                    message = ResultEnum.ERR_40004.getResultInfo() + e.getMessage();
                }

                listenerWrapper.fail(errorCode, message);
            }

            @Override
            public void onSuccess(final String result) {
                MyLogcat.i(result);
                // The checks run in order, each with its own code: empty body 20002, type creation
                // failure 20001, unparsable or null result 20003, missing result code 20004,
                // non-numeric code 20020.
                if (TextUtils.isEmpty(result)) {
                    logFileWriter.e("安全验证结果(Json串形式)Json串为空");
                    listenerWrapper.fail(SecurityVerifyErrorType.ERROR_20002);
                    return;
                }
                Type type = null;

                try {
                    type = new TypeToken<JsonResult>() {
                    }.getType();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    listenerWrapper.fail(SecurityVerifyErrorType.ERROR_20001);
                    return;
                }

                JsonResult jsonResult = null;
                if (type != null) {
                    try {
                        // A parse error is logged and leaves jsonResult null, so the next check
                        // reports ERROR_20003.
                        jsonResult = (JsonResult) GsonUtil.unSafeParseInfoFromJson(result, type);
                    } catch (Exception e) {
                        e.printStackTrace();
                        logFileWriter.e("安全验证结果(Json串形式)解析出错");
                    }
                }
                if (jsonResult == null) {
                    listenerWrapper.fail(SecurityVerifyErrorType.ERROR_20003);
                    return;
                }
                if (TextUtils.isEmpty(jsonResult.getResultCode())) {
                    listenerWrapper.fail(SecurityVerifyErrorType.ERROR_20004);
                    return;
                }
                int resultCode;
                try {
                    resultCode = Integer.parseInt(jsonResult.getResultCode());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    logFileWriter.e(SecurityVerifyErrorType.ERROR_20020.getMessage());
                    listenerWrapper.fail(SecurityVerifyErrorType.ERROR_20020);
                    return;
                }
                logFileWriter.i("安全验证结果(Json串形式)解析成功");
                // Only 10000 stores the verification flag, and the listener is told of success
                // before the flag is written.
                if (resultCode == ResultEnum.SUCCESS_10000.getResult()) {
                    listenerWrapper.success(ResultEnum.SUCCESS_10000);
                    setSecurityVerificationInfo();
                } else if (resultCode == ResultEnum.ERR_10001.getResult()) {
                    listenerWrapper.fail(ResultEnum.ERR_10001);
                } else if (resultCode == ResultEnum.ERR_10002.getResult()) {
                    listenerWrapper.fail(ResultEnum.ERR_10002);
                } else if (resultCode == ResultEnum.ERR_10003.getResult()) {
                    listenerWrapper.fail(ResultEnum.ERR_10003);
                } else if (resultCode == ResultEnum.ERR_10004.getResult()) {
                    listenerWrapper.fail(ResultEnum.ERR_10004);
                } else if (resultCode == ResultEnum.ERR_10005.getResult()) {
                    listenerWrapper.fail(ResultEnum.ERR_10005);
                } else {
                    // Any other code is passed through with the server's own message.
                    listenerWrapper.fail(resultCode, jsonResult.getResultMsg());
                }
            }
        }, logFileWriter), logFileWriter);
    }

    /**
     * Diagnostics only: it logs which inputs are empty and never stops the request.
     */
    private static void checkSecurityVerifyParameters(String appId, String packageName, String appKey, String sha1Code) {
        if (TextUtils.isEmpty(appId)) {
            logFileWriter.i("AppId为空");
        }
        if (TextUtils.isEmpty(packageName)) {
            logFileWriter.i("PackageName为空");
        }
        if (TextUtils.isEmpty(appKey)) {
            logFileWriter.i("AppKey为空");
        }
        if (TextUtils.isEmpty(sha1Code)) {
            logFileWriter.i("Sha1Code为空");
        }
    }
    /**
     * 监听程序运行期间时间，存入环境中备用（存用户最后操作事件）
     */
    private static void setAppTimer() {
        // A leftover heartbeat means the last run ended without onAppEnd, so it is reported now,
        // before the new timer starts overwriting it.
        if (!TextUtils.isEmpty(PreferenceUtil.getString(context, APP_END_TIME))) {
            //发出上次的关闭事件
            onAppEnd();
        }
        // Cancels any previous task so that repeated onAppStart calls keep a single heartbeat.
        if (task != null) {
            task.cancel();
            task = null;
        }
        task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread and only posts a message; the preference write happens
                // on the handler's thread.
                handler.obtainMessage(TIMER).sendToTarget();
            }
        };
        if (timer == null) {
            timer = new Timer();
        }
        // The first tick fires at once and then every TIMER_PERIOD ms, so APP_END_TIME lags real
        // time by up to one second.
        timer.schedule(task, 0, TIMER_PERIOD);
    }

    private static Timer timer;
    private static TimerTask task;
    /**
     * Created without an explicit Looper, so it uses the looper of the thread that initializes
     * this class, which must have one.
     */
    private static Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIMER:
                    // Heartbeat: overwrites APP_END_TIME with the current time, so if the process
                    // is killed, the last stored value marks the session end.
                    PreferenceUtil.putString(context, APP_END_TIME, System.currentTimeMillis() + "");
                    break;
            }
        }

    };
    private static final int TIMER = 1;
    private static final String APP_START_TIME = "appStartTime";
    private static final String APP_END_TIME = "appEndTime";
    private static final long TIMER_PERIOD = 1000;//计时频率
    private static final int THREAD_SIZE = 10; //线程池容量
    private static final String NEED_CLOSE_PAGE = "need_close_page";     //是否需要关闭界面

    /**
     * activity跳转监听
     *
     * @param app
     */
    private static void activityLifecycleListener(Application app) {
        MyLogcat.log("开始初始化灵动事件");
        // Marks the automation link as waiting before the callbacks below can read the status.
        Constant.automation_Connect_Status = Constant.AUTOMATION_WAIT_CONNECT;
        AutomationUtil.startShake(app);
        // The connect and commit info are snapshots; values such as the account key are read once
        // here and are not refreshed by a later login.
        initConnectModel();
        initCommitModel();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                /**activity创建*/
            }

            @Override
            public void onActivityStarted(Activity currentActivity) {
                /**activity激活*/
                Constant.currentActivity = currentActivity;
                // Page names are simple class names, so two activities with the same simple name
                // in different packages are not told apart.
                if (!TextUtils.isEmpty(currentActivity.getClass().getSimpleName())) {
                    String simpleName = currentActivity.getClass().getSimpleName();
                    // The first started activity only sets currentPage; each later one moves
                    // currentPage into sourcePage and emits pageIntent. Example: starting A and
                    // then B sends pageIntent 'A#B' and then pageOpen for B.
                    if (!TextUtils.isEmpty(currentPage)) {
                        sourcePage = currentPage;
                        currentPage = simpleName;
                        onPageIntent(sourcePage, currentPage, null);
                    } else {
                        currentPage = simpleName;
                    }
                    // pageOpen is sent for every started activity, including the first.
                    onPageOpen(simpleName, null);
                }
                // Automation hooks are attached to the activity only once the connection status
                // reaches connected.
                if (Constant.automation_Connect_Status == Constant.AUTOMATION_HASCONNECTED) {
                    AutomationUtil.initAutomationEvent(currentActivity);
                }

            }

            @Override
            public void onActivityResumed(Activity activity) {
                /**activity 可见*/
            }

            @Override
            public void onActivityPaused(Activity activity) {
                /**activity 暂停*/
            }

            @Override
            public void onActivityStopped(Activity activity) {
                /**activity不可见*/
                if (!TextUtils.isEmpty(activity.getClass().getSimpleName())) {
                    // Reported on stop, not destroy, so moving the app to the background also
                    // sends pageClose.
                    onPageClose(activity.getClass().getSimpleName(), null);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                /**activity 回收当前状态的数据集outState*/
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                /**activity 释放*/
            }
        });

    }

    private static void initConnectModel() {
        // Replaces any earlier connect info held in Constant.
        Constant.automationConnectInfo = new AutomationConnectInfo();
        Constant.automationConnectInfo.setIp(Utils.getIP(context));
        Constant.automationConnectInfo.setAppKey(AppId.appId);
        Constant.automationConnectInfo.setAccountKey(getAccountKey());
        Constant.automationConnectInfo.setPlatform("Android");
        Constant.automationConnectInfo.setDeviceId(Utils.getImei(context));
        Constant.automationConnectInfo.setMac(Utils.getMac(context));
        Constant.automationConnectInfo.setVendor(Utils.getModel());
        Constant.automationConnectInfo.setOs("Android-" + Utils.getOS());
        Constant.automationConnectInfo.setIp(Utils.getIP(context));
        Constant.automationConnectInfo.setNetWork(Utils.getNetwork(context));
        Constant.automationConnectInfo.setAppVersion("Android-" + Utils.getVersionName(context));
    }

    private static void initCommitModel() {
        // Replaces any earlier commit info; unlike the connect info, no account key is set here.
        Constant.automationCommitInfo = new AutomationCommitInfo();
        Constant.automationCommitInfo.setLogType("Android");
        Constant.automationCommitInfo.setAppKey(AppId.appId);
        Constant.automationCommitInfo.setDeviceId(Utils.getImei(context));
        Constant.automationCommitInfo.setMac(Utils.getMac(context));
        Constant.automationCommitInfo.setAppVersion("Android-" + Utils.getVersionName(context));
        Constant.automationCommitInfo.setIp(Utils.getIP(context));
        Constant.automationCommitInfo.setPlatform("Android");
        Constant.automationCommitInfo.setVendor(Utils.getModel());
        Constant.automationCommitInfo.setOs("Android-" + Utils.getOS());
        Constant.automationCommitInfo.setCarrier(Utils.getOperators(context));
    }
}
