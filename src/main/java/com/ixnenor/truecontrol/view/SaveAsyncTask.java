/*
 * Sends a JSON string to a server in the background and then reports on the UI thread whether the
 * save succeeded. The constructor opens the preferences file that supplies the stored CHAT value
 * for the request and, for type 1, receives the returned keys. doInBackground only calls InitData,
 * whose reply string goes to onPostExecute. That method parses the reply by type, shows a message
 * through Utils.showMessage and then sets the push transition animations on the activity.
 */
package com.ixnenor.truecontrol.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类似aysoncTask
 * 异步加载
 */
public class SaveAsyncTask extends AsyncTask<String, Integer, String> {
    private Activity mContext;
    private String params;
    private SharedPreferences sp;
    /**
     * Chooses how onPostExecute reads the reply; values outside 1 to 4 show no message but still
     * apply the transition.
     */
    private int type = 0;

    public SaveAsyncTask(Activity context, String params, int type) {
        this.mContext = context;
        this.params = params;
        this.sp = mContext.getSharedPreferences(EntitySp.ENTITYNAME, Context.MODE_PRIVATE);
        this.type = type;
    }

    @Override
    protected String doInBackground(String... urls) {
        // Runs off the UI thread; the returned string is handed to onPostExecute.
        return InitData();
    }

    @Override
    protected void onPostExecute(String result) {
        // Shown when parsing fails or the reply is empty; in types 1 to 3 it is replaced by the
        // server's 返回 code once that is read.
        String error = "网络连接超时";
        try {
            // Types 1 to 3 expect a JSON object whose 文档 field holds another JSON string with a 返回
            // code, where "0" means success. Type 4 reports success unless the reply is empty.
            if (type == 1) {
                JSONObject jsonObjectTmp = new JSONObject(result);
                JSONObject jsonObject = new JSONObject(jsonObjectTmp.optString("文档"));
                error = jsonObject.optString("返回");
                if ("0".equals(jsonObject.optString("返回"))) {
                    Utils.showMessage("保存成功", mContext);
                    JSONObject savedObj = new JSONObject(jsonObject.optString("保存"));

                    JSONArray jsonArrayTmp = savedObj.optJSONArray("申请呈批单");
                    // Each entry commits its 主键 under the same TIPID key, so only the last entry's
                    // key remains stored.
                    for (int i = 0; i < jsonArrayTmp.length(); i++) {
                        JSONObject tipObj = jsonArrayTmp.optJSONObject(i);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString(EntitySp.TIPID, tipObj.optString("主键"));
                        editor.commit();
                    }
                } else {
                    Utils.showMessage(error, mContext);
                }
            } else if (type == 4) {
                if (!TextUtils.isEmpty(result)) {
                    Utils.showMessage("保存成功", mContext);
                } else {
                    Utils.showMessage(error, mContext);
                }
            } else if (type == 3) {
                JSONObject jsonObjectTmp = new JSONObject(result);
                // getString throws when 文档 is missing, which lands in the catch just as the
                // optString-then-parse path of types 1 and 2 does.
                JSONObject jsonObject = new JSONObject(jsonObjectTmp.getString("文档"));
                error = jsonObject.optString("返回");
                if ("0".equals(jsonObject.optString("返回"))) {
                    Utils.showMessage("保存成功", mContext);
                } else {
                    Utils.showMessage(error, mContext);
                }
            } else if (type == 2) {
                JSONObject jsonObjectTmp = new JSONObject(result);
                JSONObject jsonObject = new JSONObject(jsonObjectTmp.optString("文档"));
                error = jsonObject.optString("返回");
                if ("0".equals(jsonObject.optString("返回"))) {
                    Utils.showMessage("保存成功", mContext);
                } else {
                    Utils.showMessage(error, mContext);
                }
            }
            // Runs after any type's message, but is skipped if parsing threw.
            mContext.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        } catch (Exception e) {
            Utils.showMessage(error, mContext);
            e.printStackTrace();
        }
    }

    /**
     * 异步网络请求
     */
    protected String InitData() {
        // Stays empty if the request fails; parsing it then throws for types 1 to 3 and the
        // default timeout message is shown.
        String result = "";
        try {
            List<NameValuePair> datas = new ArrayList<NameValuePair>();
            // The current time in milliseconds is sent as sid alongside the saved JSON.
            datas.add(new BasicNameValuePair("sid", System.currentTimeMillis() + ""));
            datas.add(new BasicNameValuePair("json", Utils.removeSpecial(params)));
            // Posts to the fixed POSTPATH, passing the value stored under CHAT, or an empty string
            // if none was saved.
            result = NetworkService.getPostParamResult(EntitySp.POSTPATH, sp.getString(EntitySp.CHAT, ""), datas);
            Log.i("msg", result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
