/*
 * Builds a URL-encoded form from name/value pairs, posts it to the server URL plus the action
 * name, and turns an HTTP 200 answer whose JSON "code" is 0 into a Response. Any other status or
 * code becomes an IOException. The login set by setLogin is shared state: every call posts it, and
 * Response.credentials() copies it into the credentials together with the server URL. login()
 * reports through a callback, while checkLogin() and loadStamps() return the Response or throw.
 */
package com.evtania.app.signserver;

import com.evtania.app.support.appcompat.NtkoSignServerCredentials;
import com.evtania.app.support.appcompat.SignServerRegisteredStamp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Client of the NTKO sign server for one login. Each call is a form post to
 * {@code <server>/login}, {@code /checkLogin} or {@code /signList}; the server answers JSON with
 * "code" 0 and the data, or another code and a "message". Calls block: run them off the main thread.
 */
public class NtkoSignServerHelper {
    private final String serverUrl;
    /**
     * Read by every request and by Response.credentials(); while it is null, it is sent as an
     * empty value.
     */
    private String login;

    public NtkoSignServerHelper(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    /**
     * Logs in with the login set before; the callback runs on the calling thread.
     */
    public void login(String password, NtkoSignServerLoginCallback callback) {
        Response response;
        try {
            response = post("login", "login", login, "password", password);
        } catch (IOException | JSONException e) {
            callback.onLoginFailed(e);
            return;
        }
        // The success callback runs outside the try, so an exception thrown by the callback itself
        // reaches the caller and is not reported as onLoginFailed.
        callback.onLoginSucceed(response.credentials(), response.headers);
    }

    /**
     * Asks the server whether the login set before is still logged in.
     */
    Response checkLogin() throws IOException, JSONException {
        return post("checkLogin", "login", login);
    }

    /**
     * The stamps registered on the server for the login set before.
     */
    Response loadStamps() throws IOException, JSONException {
        return post("signList", "login", login);
    }

    private Response post(String action, String... fields) throws IOException, JSONException {
        StringBuilder form = new StringBuilder();
        // Fields come as name/value pairs; the i + 1 < length test skips a trailing name with no
        // value. For example, ("login", "u1", "password", "p w") gives login=u1&password=p+w, and
        // only values are encoded.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
        }
        String base = serverUrl.endsWith("/") ? serverUrl : serverUrl + "/";
        HttpURLConnection connection = (HttpURLConnection) new URL(base + action).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            // Closing the output stream finishes the request body before getResponseCode sends the
            // request and waits for the answer.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("印章服务器返回 " + connection.getResponseCode());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            // The whole body is decoded as UTF-8; a body that is not a JSON object throws
            // JSONException.
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            // A missing "code" counts as -1, so an answer without it is rejected like an error
            // code; the server's "message", or a fixed text, becomes the exception message.
            if (json.optInt("code", -1) != 0) {
                throw new IOException(json.optString("message", "印章服务器拒绝了请求"));
            }
            return new Response(json, connection.getHeaderFields());
        } finally {
            // Runs on every path, including the throws above, so each call releases its
            // connection.
            connection.disconnect();
        }
    }

    /**
     * A successful answer of the server and its response headers.
     */
    class Response {
        final JSONObject json;
        final Map<String, List<String>> headers;

        Response(JSONObject json, Map<String, List<String>> headers) {
            this.json = json;
            this.headers = headers;
        }

        NtkoSignServerCredentials credentials() {
            // Stamps the credentials with the current local time as "yyyy-MM-dd HH:mm:ss"; keys
            // missing from the JSON become empty strings through optString.
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
            return new NtkoSignServerCredentials(0, login, json.optString("userName"), json.optString("token"),
                    json.optString("serverId"), json.optString("serverName"), serverUrl, now);
        }

        List<SignServerRegisteredStamp> stamps() throws JSONException {
            List<SignServerRegisteredStamp> stamps = new ArrayList<>();
            // getJSONArray throws JSONException when "signs" is missing or is not an array, unlike
            // the sign fields, which default to "".
            JSONArray signs = json.getJSONArray("signs");
            for (int i = 0; i < signs.length(); i++) {
                JSONObject sign = signs.getJSONObject(i);
                stamps.add(new SignServerRegisteredStamp(sign.optString("signSN"), sign.optString("signName"),
                        sign.optString("signUser"), sign.optString("signImage")));
            }
            return stamps;
        }
    }
}
