package com.ixnenor.truecontrol.view;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

/**
 * Run at logout: stops the background task (the KjService that polls the count of documents to
 * approve) and removes its notifications, so nothing keeps running for the user who left.
 * The session itself is replaced at the next login.
 */
public class CloseAsyncTask extends AsyncTask<String, Integer, String> {
    private Context mContext;

    public CloseAsyncTask(Context context) {
        // The application context outlives the screen that is being finished.
        this.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            mContext.stopService(new Intent(mContext, KjService.class));
            NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancelAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
