/*
 * Crash capture for the app. getInstance builds one shared handler whose log path is crash.txt
 * under WLData.LOCAL_DATA_STORE_PATH, and init installs it as the default uncaught-exception
 * handler while keeping the previous handler. When a thread dies, the handler writes the stack
 * trace to that file, reports it through WLData.onSysException, and kills the process after a
 * one-second pause. The static helpers format a throwable or write text to files without using the
 * singleton.
 */
package com.welterel.wulansdk.sdk.exception;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.welterel.wulansdk.sdk.WLData;
import com.welterel.wulansdk.sdk.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * UncaughtException处理类.
 *
 *            Need permission <uses-permission android:name=
 *            "android.permission.WRITE_EXTERNAL_STORAGE" />
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private static CrashHandler myCrashHandler;
    private Context context;
    private String logFilePath;


    private CrashHandler() {
    }

    /**
     * Lazy singleton. logFilePath is crash.txt in the WLData.LOCAL_DATA_STORE_PATH folder, read
     * only on the first call.
     */
    public static synchronized CrashHandler getInstance() {
        if (myCrashHandler == null) {
            myCrashHandler = new CrashHandler();
            myCrashHandler.logFilePath = WLData.LOCAL_DATA_STORE_PATH + File.separator + "crash.txt";
        }
        return myCrashHandler;
    }

    /**
     * Keeps the previously installed default handler so uncaughtException can delegate to it, then
     * installs this instance for every thread.
     */
    public void init(Context context) {
        this.context = context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable, so the saved handler is reached
        // only in that case. Any real crash is saved and reported, and then the process ends.
        if (!handleException(ex) && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // Leaves one second between the report and killProcess. An interrupt just shortens
                // the wait.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * Returns the printed stack trace with CRLF on both sides. Any exception while printing yields
     * a fixed fallback text instead.
     */
    public static String getErrorInfoFromException(Throwable e) {
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            return "\r\n" + sw.toString() + "\r\n";
        } catch (Exception e2) {
            return "bad getErrorInfoFromException";
        }
    }


    /**
     * 自定义错误处理,收集错误信息并保存、上报.
     *
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(final Throwable ex) {
        if (ex == null) {
            return false;
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        String info = sw.toString();
        saveFile(info, logFilePath);

        WLData.onSysException("system", info);
        return true;

    }

    public static boolean saveCrashInfoToFile(Throwable ex) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        StringBuilder builder = new StringBuilder()
                .append(simpleDateFormat.format(new Date()))
                .append("\n")
                .append(ex.getMessage())
                .append("\n");
        // When a cause exists, only the cause's frames are listed, so the outer exception's own
        // frames are left out. The message line still comes from the outer exception.
        Throwable cause = ex.getCause() != null ? ex.getCause() : ex;
        StackTraceElement[] stackTraces = cause.getStackTrace();
        for (StackTraceElement stackTrace : stackTraces) {
            builder.append(stackTrace.toString()).append("\n");
        }

        // Counts 3, 2, 1, appending three line separators as a gap after the report.
        for (int i = 3; i > 0; i--) {
            builder.append(System.getProperty("line.separator"));
        }
        String crashReport = builder.toString();
        Log.e("CRASH", crashReport);

        // The path is built from WLData.getAccountKey(), not from logFilePath. The result is
        // whatever FileUtils.writeText reports.
        return FileUtils.writeText(WLData.getAccountKey() + File.separator + "crash.txt", crashReport, true);
    }

    public static void saveFile(String content, String filename) {
        File file = new File(filename);

        File dir = file.getParentFile();
        // mkdirs also returns false when the directory already exists, so the error is logged only
        // if the path is still not a directory afterwards.
        if (dir != null) {
            if (!dir.mkdirs()) {
                if (!dir.isDirectory()) {
                    Log.e(TAG, "Directory '" + dir
                            + "' could not be created");
                }
            }
        }

        FileOutputStream out = null;
        try {
            // The file is opened without append, so each call replaces its previous content. Write
            // errors are printed, not thrown.
            out = new FileOutputStream(file);
            out.write(content.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public static void appendToFile(String info, String filename) {
        // 创建目录
        File dir = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator + "wlsdk");
        try {
            // A failed mkdirs ends the call after logging. A SecurityException is only printed,
            // and the write is still attempted.
            if (!dir.exists() && !dir.mkdirs()) {
                Log.e(TAG, "Fail to create dir.");
                return;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        File logFile = new File(dir, filename);
        // 写入文件
        FileOutputStream out = null;
        try {
            // Appends the text in UTF-8 followed by the platform line separator, so each call adds
            // one line-terminated entry to wlsdk/filename.
            out = new FileOutputStream(logFile, true);
            out.write(info.getBytes("UTF-8"));
            out.write(System.getProperty("line.separator").getBytes());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
