/*
 * Runs one HTTP POST of form data off the main thread through a native call that reports to an
 * HttpCallback; a missing callback or a non-http(s) URL makes it return without sending or
 * notifying.
 */
package com.evtania.app.base.view.loading;

import android.os.AsyncTask;
import android.webkit.URLUtil;

import java.util.HashMap;
import java.util.Map;

public class HttpPostTask extends AsyncTask<Void, Void, Void> {
    /**
     * Both maps start empty and are replaced only by non-null arguments, so the native call never
     * receives a null map; a given map is stored as the same object.
     */
    private Map<String,String> mHeaders = new HashMap<>();
    private Map<String,String> mFormData = new HashMap<>();

    private HttpCallback mCallback;
    private String mUrl;

    public HttpPostTask(String url,
                        Map<String,String> headers,
                        Map<String,String> formData,
                        HttpCallback cb){
        mUrl = url;
        if(headers != null) {
            mHeaders = headers;
        }
        if(formData != null){
            mFormData = formData;
        }
        mCallback = cb;
    }
    @Override
    protected Void doInBackground(Void... voids) {
        if(mCallback == null) return null;
        if(!URLUtil.isHttpUrl(mUrl) && !URLUtil.isHttpsUrl(mUrl)) return null;

        httpPost(mUrl, mHeaders, mFormData, mCallback);

        return null;
    }

    private native void httpPost(String url, Map<String,String> headers, Map<String,String> formDataMap, HttpCallback cb);
}
