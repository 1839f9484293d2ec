package com.ixnenor.truecontrol.activity.crash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Uncaught-exception handling: install() makes an uncaught exception open YJCrashActivity with the
 * stack trace in its intent; that screen shows getAllErrorDetailsFromIntent and leaves through
 * closeApplication.
 */
public final class YjCrashHandler implements Thread.UncaughtExceptionHandler {

    /** Intent extra with the stack trace of the crash. */
    public static final String EXTRA_STACK_TRACE = "yj_crash_stack_trace";
    /** Intent extra with the time of the crash (ms). */
    public static final String EXTRA_CRASH_TIME = "yj_crash_time";

    private final Context appContext;
    private final Thread.UncaughtExceptionHandler previous;

    private YjCrashHandler(Context context, Thread.UncaughtExceptionHandler previous) {
        this.appContext = context.getApplicationContext();
        this.previous = previous;
    }

    /**
     * Makes this the default handler of the process; a handler installed before is replaced (keeping
     * the handler it falls back on) so the crash screen is started from the current application.
     */
    public static void install(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current instanceof YjCrashHandler) {
            current = ((YjCrashHandler) current).previous;
        }
        Thread.setDefaultUncaughtExceptionHandler(new YjCrashHandler(context, current));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            Log.e("YjCrashHandler", "uncaught exception in " + thread.getName(), throwable);
            StringWriter sw = new StringWriter();
            throwable.printStackTrace(new PrintWriter(sw));
            Intent intent = new Intent(appContext, YJCrashActivity.class);
            intent.putExtra(EXTRA_STACK_TRACE, sw.toString());
            intent.putExtra(EXTRA_CRASH_TIME, System.currentTimeMillis());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            appContext.startActivity(intent);
            killCurrentProcess();
        } catch (Throwable t) {
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        }
    }

    /** Text shown and copied by the crash screen: app and device data, then the stack trace. */
    public static String getAllErrorDetailsFromIntent(Context context, Intent intent) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        long time = intent == null ? 0 : intent.getLongExtra(EXTRA_CRASH_TIME, 0);
        StringBuilder sb = new StringBuilder();
        sb.append("应用版本: ").append(getVersionName(context)).append('\n');
        sb.append("崩溃时间: ").append(format.format(new Date(time > 0 ? time : System.currentTimeMillis()))).append('\n');
        sb.append("设备: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
        sb.append("系统版本: Android ").append(Build.VERSION.RELEASE)
                .append(" (API ").append(Build.VERSION.SDK_INT).append(")\n\n");
        sb.append("错误详情:\n");
        String trace = intent == null ? null : intent.getStringExtra(EXTRA_STACK_TRACE);
        sb.append(trace == null ? "无" : trace);
        return sb.toString();
    }

    /** Closes the crash screen and ends the process. */
    public static void closeApplication(Activity activity) {
        activity.finish();
        killCurrentProcess();
    }

    private static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName + " (" + info.versionCode + ")";
        } catch (Exception e) {
            return "未知";
        }
    }

    private static void killCurrentProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
