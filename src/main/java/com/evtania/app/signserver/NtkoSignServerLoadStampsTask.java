/*
 * Fixes the login at construction, then in the background posts signList and parses the answer's
 * "signs" array into stamps. onPostExecute runs on the main thread and passes the stamps and
 * headers to onLoadStamps, or the caught exception to onLoadStampsFailed.
 */
package com.evtania.app.signserver;

import android.os.AsyncTask;

import com.evtania.app.support.appcompat.SignServerRegisteredStamp;

import java.util.List;
import java.util.Map;

/**
 * Loads the stamps the sign server has registered for a login. The callback runs on the main
 * thread.
 */
public class NtkoSignServerLoadStampsTask extends AsyncTask<Void, Void, Throwable> {
    private final NtkoSignServerHelper signServerHelper;
    private final NtkoSignServerStampsLoadCallback loadCallback;
    private List<SignServerRegisteredStamp> stamps;
    private Map<String, List<String>> headers;

    public NtkoSignServerLoadStampsTask(String serverUrl, String login, NtkoSignServerStampsLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
        this.signServerHelper = new NtkoSignServerHelper(serverUrl);
        this.signServerHelper.setLogin(login);
    }

    @Override
    protected Throwable doInBackground(Void... params) {
        try {
            NtkoSignServerHelper.Response response = signServerHelper.loadStamps();
            // Parsing happens here, on the background thread, so a missing "signs" array fails the
            // task and is reported through onLoadStampsFailed.
            stamps = response.stamps();
            headers = response.headers;
            return null;
        } catch (Exception e) {
            // Catches IOException, JSONException and runtime exceptions alike and returns them as
            // the result, so onPostExecute can report them.
            return e;
        }
    }

    @Override
    protected void onPostExecute(Throwable error) {
        if (error == null) {
            loadCallback.onLoadStamps(stamps, headers);
        } else {
            loadCallback.onLoadStampsFailed(error);
        }
    }
}
