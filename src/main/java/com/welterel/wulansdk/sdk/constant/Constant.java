/*
 * Process-wide static holder for fixed string and int codes. Its mutable fields carry the current
 * activity, collected view layout, bitmap and automation connection state between other SDK
 * classes, with no synchronization of their own.
 */
package com.welterel.wulansdk.sdk.constant;

import android.app.Activity;
import android.graphics.Bitmap;

import com.welterel.wulansdk.sdk.entity.AutomationCommitInfo;
import com.welterel.wulansdk.sdk.entity.AutomationConnectInfo;

import java.util.List;

public class Constant {

    public static final String ANDROID = "Android";
    public static final String SUBMIT_SUCCESS = "success";
    public static final String SUBMIT_FALSE = "false";

    public static Activity currentActivity;
    public static List<AutomationConnectInfo.ViewLocation> listPageViewLoaction;
    /**
     * 当前连接界面中view布局
     */
    public static Bitmap viewBitmap;
    public static boolean isEventLD;
    /**
     * Starts true, unlike the other boolean flags, which default to false.
     */
    public static boolean canShake = true;
    //连接状态信息
    public static final String HASCONNECTED = "connect";
    public static final String DISCONNECTED = "disconnect";

    /**
     * Values for automation_Connect_Status. An unset int field is 0, so that status starts as
     * AUTOMATION_WAIT_CONNECT.
     */
    public static final int AUTOMATION_WAIT_CONNECT = 0;
    public static final int AUTOMATION_HASCONNECTED = 1;
    public static final int AUTOMATION_DISCONNECTED = 2;

    //当前Activity连接状态及连接信息
    public static int automation_Connect_Status;
    /**
     * 收集的UI布局信息
     */
    public static AutomationConnectInfo automationConnectInfo;

    /**
     * 提交收集的数据
     */
    public static AutomationCommitInfo automationCommitInfo;
}
