/*
 * Runs one HTTP GET off the main thread through a native call that reports to an HttpCallback.
 * With no callback, or a URL that is neither http nor https, nothing is sent and the callback
 * hears nothing.
 */
package com.evtania.app.base.view.loading;

import android.os.AsyncTask;
import android.webkit.URLUtil;

import java.util.HashMap;
import java.util.Map;

public class HttpGetTask extends AsyncTask<Void, Void, Void> {
    /**
     * Empty by default and replaced only by a non-null argument, so the native call never gets a
     * null header map.
     */
    private Map<String,String> mHeaders = new HashMap<>();
    private HttpCallback mCallback;
    private String mUrl;

    public HttpGetTask(String url,
                       Map<String, String> headers,
                       HttpCallback cb){
        mUrl = url;
        if(headers != null) {
            mHeaders = headers;
        }
        mCallback = cb;
    }
    @Override
    protected Void doInBackground(Void... voids) {
        if(mCallback == null) return null;
        if(!URLUtil.isHttpUrl(mUrl) && !URLUtil.isHttpsUrl(mUrl)) return null;

        httpGet(mUrl, mHeaders, mCallback);

        return null;
    }

    private native void httpGet(String url,Map<String,String> headers, HttpCallback cb);
}
