/*
 * Runs on a timer and sets the launcher badge count from a server reply. Each start cancels any
 * earlier timer and schedules a new one that runs a background request after 1 s and then every 30
 * s. The first start also begins a looping audio clip. Before each request, InitData rebuilds the
 * static EntitySp URLs from the stored "NetPath". onPostExecute then picks a count from the JSON
 * reply. If the badge call throws, the service records that it should not be started and shuts
 * itself down.
 */
package com.ixnenor.truecontrol.view;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.company.trueControlBase.util.UserInfoSp;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.NetworkService;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class KjService extends Service {
    private static final String TAG = "KjService";
    public SharedPreferences sp;

    private Timer timer;
    /**
     * Created once in onStartCommand and released in destory.
     */
    private MediaPlayer bgmediaPlayer;

    @Override
    public void onDestroy() {
        destory();
        super.onDestroy();
    }

    /**
     * Called from onDestroy and from setBadgeNum's failure path; it cancels the timer, removes the
     * foreground notification, releases the player and stops the service.
     */
    public void destory() {
        if (timer != null) {
            timer.cancel();
        }
        stopForeground(true); // true 将之前在Notification上显示的图标移除
        if (bgmediaPlayer != null) {
            bgmediaPlayer.release();
        }
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    public void setBadgeNum(int num) {
        try {
            //不同手机设置角标方式不同，这里只适合华为手机,小米勿报
            Bundle bundle = new Bundle();
            bundle.putString("package", "com.ixnenor.truecontrol");
            bundle.putString("class", "com.ixnenor.truecontrol.activity.portrait.LoginActivity");
            bundle.putInt("badgenumber", num);
            // The package, the launcher class and the count go to a launcher content provider;
            // launchers without this provider throw, which sends control to the catch below.
            this.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle);

        } catch (Exception e) {
            //这里写不支持角标的时候的处理，这里只适合华为手机,小米勿报
            UserInfoSp.saveStartKjService(false);
            // Both the UserInfoSp flag and the START_SERVICE preference are cleared before the
            // service stops itself.
            sp.edit().putBoolean(EntitySp.START_SERVICE, false).apply();
            e.printStackTrace();
            destory();

        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // sp is assigned only here, so setBadgeNum and InitData depend on onStartCommand having
        // run first.
        sp = getSharedPreferences(EntitySp.ENTITYNAME, Context.MODE_PRIVATE);
        // A repeated start cancels the old timer so that only one schedule stays active.
        if (timer != null) {
            timer.cancel();
        }
        // A daemon timer, so its thread does not keep the process alive.
        timer = new Timer(true);
        TimerTask task = new TimerTask() {
            public void run() {
                new MyAsyncTask(KjService.this).execute("");
            }
        };
        // The first run comes after 1000 ms, and later runs every 30 * 1000 = 30000 ms.
        timer.schedule(task, 1000, 30 * 1000);
        // The player is created only once, so later start commands do not restart the clip.
        if (bgmediaPlayer == null) {
            bgmediaPlayer = MediaPlayer.create(this, R.raw.wusheng);
            bgmediaPlayer.setLooping(true);
            bgmediaPlayer.start();
        }
        return START_STICKY;
    }

    class MyAsyncTask extends AsyncTask<String, Integer, String> {
        Context mContext;

        public MyAsyncTask(Context context) {
            mContext = context;
        }

        @Override
        protected String doInBackground(String... params) {
            return InitData();
        }

        @Override
        protected void onPostExecute(String jsonresult) {
            try {
                JSONObject json = new JSONObject(jsonresult);
                //系统角标数字
                if (!TextUtils.isEmpty(json.optString("total")) && Integer.parseInt(json.optString("total")) > 0) {
                    setBadgeNum(Integer.parseInt(json.optString("total")));
                } else {
                    JSONArray jsonArray = json.optJSONArray("rows");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        JSONObject temp = jsonArray.optJSONObject(0);
                        if (!TextUtils.isEmpty(temp.optString("数量")) && Integer.parseInt(temp.optString("数量")) > 0) {

                            setBadgeNum(Integer.parseInt(temp.optString("数量")));
                        } else {
                            setBadgeNum(jsonArray.length());
                        }
                    } else {
                        setBadgeNum(0);
                    }
                }
            } catch (Exception e) {
                // A non-numeric count, or the empty string InitData returns on failure, throws
                // here and leaves the badge unchanged.
                e.printStackTrace();
            }
        }

        protected String InitData() {
            //设置内容(请求地址/请求数据)
            String result = "";
            try {
                String path = sp.getString("NetPath", "");
                // When "NetPath" is empty, the static URLs keep their previous values.
                if (!TextUtils.isEmpty(path)) {
                    // These static fields are shared with the rest of the app and are overwritten
                    // on every tick.
                    EntitySp.PATH = path + "/dataportal.ashx?json=";
                    EntitySp.LISTPATH = path + "/dataportal.ashx?";
                    EntitySp.POSTPATH = path + "/dataportal.ashx";
                    EntitySp.PHOTOPATH = path + "/ca.ashx?";
                    EntitySp.UPDATE_PATH = path + "/app/update.xml";
                    EntitySp.UPLOAD_PATH = path + "/html/contractreceipt/word.ashx";
                    EntitySp.UPLOAD_FILE_PATH = path + "/fileportal.ashx";
                    EntitySp.PATHFILE = path;
                }

                String params = "dto=" + "SAP.R0";
                // LISTPATH ends with "?", so the dto parameter becomes the query string.
                String theURL = EntitySp.LISTPATH + params;
                SharedPreferences sp = getSharedPreferences(EntitySp.ENTITYNAME, Context.MODE_PRIVATE);
                // The session id stored under EntitySp.CHAT is sent with the request.
                String sessionId = sp.getString(EntitySp.CHAT, "");

                result = NetworkService.getPostResult(theURL, sessionId);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result stays empty when the request throws.
            return result;
        }

    }
}
