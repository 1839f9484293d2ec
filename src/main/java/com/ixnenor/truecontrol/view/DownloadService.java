/*
 * Copies the percentage from MyVersionDialog's static progress bar into an ongoing notification by
 * polling on the main thread. onStartCommand resets lastProgress and lastChange and starts a
 * single poll loop. Each run of poll refreshes the notification when the value changes, then
 * either reposts itself or stops the service. onDestroy removes any pending run.
 */
package com.ixnenor.truecontrol.view;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.ixnenor.truecontrol.version.MyVersionDialog;

/**
 * Started when the user sends a download to the background ("后台下载"). The download itself keeps
 * running in DownloadUtil's thread, which writes its percentage into MyVersionDialog's progress
 * bar; this service shows that percentage in notification 0 (the id DownloadUtil cancels when the
 * download has finished) and stops at 100% or when the progress has not moved for a minute
 * (cancelled or failed download).
 */
public class DownloadService extends Service {
    private static final int NOTIFY_ID = 0;
    private static final String CHANNEL_ID = "download";
    private static final long PERIOD = 500;
    /**
     * Measured from the last change of progress, not from the start, so a slow but moving download
     * never times out.
     */
    private static final long IDLE_LIMIT = 60 * 1000;

    /**
     * Bound to the main looper, so poll reads the progress bar on the UI thread that owns it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NotificationManager manager;
    /**
     * -1 is outside 0..100, so the first poll after a start always counts as a change and posts
     * the notification at once.
     */
    private int lastProgress = -1;
    private long lastChange;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // A missing progress bar reads as 0; while it stays missing the value never changes
            // and the idle limit ends the service.
            int progress = MyVersionDialog.pb != null ? MyVersionDialog.pb.getProgress() : 0;
            long now = System.currentTimeMillis();
            if (progress != lastProgress) {
                lastProgress = progress;
                lastChange = now;
                if (progress < 100) {
                    notifyProgress(progress);
                }
            }
            // Example: progress stuck at 42; 60 500 ms after lastChange, now - lastChange is 60
            // 500 > 60 000, so the service stops; at exactly 60 000 it polls once more.
            if (progress >= 100 || now - lastChange > IDLE_LIMIT) {
                // At 100 the last notification is left in place; only the idle stop removes it
                // here.
                if (progress < 100 && manager != null) {
                    manager.cancel(NOTIFY_ID);
                }
                stopSelf();
                return;
            }
            handler.postDelayed(this, PERIOD);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Clears a loop from an earlier start so repeated start commands never run two polls at
        // once.
        handler.removeCallbacks(poll);
        lastProgress = -1;
        lastChange = System.currentTimeMillis();
        handler.post(poll);
        return START_NOT_STICKY;
    }

    @SuppressWarnings("deprecation")
    private void notifyProgress(int progress) {
        if (manager == null) {
            return;
        }
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("正在下载")
                .setContentText("已为您下载了：" + progress + "%")
                .setProgress(100, progress, false)
                .setOngoing(true)
                .setOnlyAlertOnce(true);
        manager.notify(NOTIFY_ID, builder.build());
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(poll);
        super.onDestroy();
    }
}
