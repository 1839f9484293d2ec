/*
 * Runs the SDK's HTTP calls. Each async entry point queues one task on a shared pool of three
 * daemon threads. The task calls doGet or doPostJson, which open a connection with fixed timeouts,
 * send the request and read the body through readResponse. It then hands the outcome to
 * deliverSuccess or deliverFail, which post the listener call to the main looper. A non-2xx status
 * becomes an IOException, so listeners see either onSuccess with a body or onFail with an
 * exception.
 */
package com.welterel.wulansdk.sdk.interfaces;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.welterel.wulansdk.sdk.exception.SecurityVerifyErrorType;
import com.welterel.wulansdk.sdk.exception.SecurityVerifyException;
import com.welterel.wulansdk.sdk.utils.MyLogcat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * SDK 的网络请求。异步方法在后台线程发请求, 回调在主线程执行(回调抛出的异常只记日志);
 * 同步方法(doGet/doPostJson)必须在后台线程调用。
 */
public class WLHttpUtil {
    /**
     * Timeouts are in milliseconds: 10 s to connect and 15 s to wait on reads of the response.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 15 * 1000;
    private static final String CHARSET = "UTF-8";

    /**
     * At most three requests run at once, and further tasks wait in the pool's queue. Daemon
     * threads do not keep the process alive for requests that are still pending.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "wulan-http");
            t.setDaemon(true);
            return t;
        }
    });
    /**
     * Shared main-looper Handler, read only through mainHandler(), which creates it on first use.
     */
    private static Handler mainHandler;

    private WLHttpUtil() {
    }

    /**
     * 安全验证请求: 把 json POST 到 url。失败时 onFail 收到 SecurityVerifyException,
     * 其错误码说明失败原因(网络异常按 SecurityVerifyErrorType.analysisFromException 归类,
     * 其他异常为 ERROR_20017), 并写入 logger。
     */
    public static void securityVerificationJson(final String json, final String url,
                                                final HttpListener listener, final ILogListener logger) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any failure, including an unset URL or a non-2xx status, reaches the
                    // listener as a SecurityVerifyException.
                    deliverSuccess(listener, doPostJson(url, json));
                } catch (IOException e) {
                    // MalformedURLException and the IOException thrown for non-2xx responses also
                    // land here, so analysisFromException classifies them as well.
                    SecurityVerifyErrorType type = SecurityVerifyErrorType.analysisFromException(e);
                    if (logger != null) {
                        logger.e(type.getMessage() + ": " + e.getMessage());
                    }
                    deliverFail(listener, new SecurityVerifyException(type, ": " + e.getMessage(), e));
                } catch (Exception e) {
                    // Anything that is not an IOException, such as a RuntimeException during
                    // setup, maps to ERROR_20017.
                    if (logger != null) {
                        logger.e(SecurityVerifyErrorType.ERROR_20017.getMessage() + ": " + e);
                    }
                    deliverFail(listener, new SecurityVerifyException(SecurityVerifyErrorType.ERROR_20017, ": " + e, e));
                }
            }
        });
    }

    /**
     * 事件上报: 把 json(事件数组) POST 到上报地址。
     */
    public static void postJson(final String json, final HttpListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The upload URL is read when the task runs, so a server root set after the
                    // task was queued is still used.
                    deliverSuccess(listener, doPostJson(DataURL.upload(), json));
                } catch (Exception e) {
                    MyLogcat.e("upload failed: " + e);
                    deliverFail(listener, e);
                }
            }
        });
    }

    /**
     * 逆地址解析: 按经纬度查询省份、城市, 响应体为 LocationInfo 形式的 JSON。
     */
    public static void getLocationInfo(final double latitude, final double longitude, final HttpListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // With no server root, geocoder returns "", which open turns into a
                    // MalformedURLException that is delivered to onFail.
                    deliverSuccess(listener, doGet(DataURL.geocoder(latitude, longitude)));
                } catch (Exception e) {
                    deliverFail(listener, e);
                }
            }
        });
    }

    /**
     * 同步 GET, 返回响应体。非 2xx 响应抛 IOException。
     */
    public static String doGet(String url) throws IOException {
        HttpURLConnection conn = open(url);
        try {
            conn.setRequestMethod("GET");
            return readResponse(conn);
        } finally {
            // disconnect runs whether or not readResponse throws, so the connection is released on
            // error paths too.
            conn.disconnect();
        }
    }

    /**
     * 同步 POST(application/json, UTF-8), 返回响应体。非 2xx 响应抛 IOException。
     */
    public static String doPostJson(String url, String json) throws IOException {
        HttpURLConnection conn = open(url);
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=" + CHARSET);
            // A null json is sent as an empty body with length 0.
            byte[] body = (json == null ? "" : json).getBytes(CHARSET);
            // This must come before getOutputStream. The length is declared up front, so the body
            // is streamed with a Content-Length header and is not buffered.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            // Once the output stream is closed, getResponseCode inside readResponse waits for the
            // server's reply.
            return readResponse(conn);
        } finally {
            conn.disconnect();
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        // Checked first so that an unset root yields a message naming the setting key, not a URL
        // parse error.
        if (TextUtils.isEmpty(url)) {
            throw new MalformedURLException("wulan server url is not set (" + DataURL.SERVER_URL_KEY + ")");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        conn.setUseCaches(false);
        conn.setRequestProperty("Accept-Charset", CHARSET);
        return conn;
    }

    private static String readResponse(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        // A 404 or 500 status throws with the status line and URL in the message, before any body
        // is read. A 204 passes, and its empty body reads as "".
        if (code < 200 || code >= 300) {
            throw new IOException("HTTP " + code + " " + conn.getResponseMessage() + " (" + conn.getURL() + ")");
        }
        InputStream in = conn.getInputStream();
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            // Bytes are collected first and decoded once, so a multi-byte UTF-8 character split
            // across two reads stays whole.
            return new String(bos.toByteArray(), CHARSET);
        } finally {
            in.close();
        }
    }

    /**
     * synchronized so that pool threads racing on first use create a single Handler.
     */
    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static void deliverSuccess(final HttpListener listener, final String result) {
        // A null listener means nothing is posted; the request still runs.
        if (listener == null) {
            return;
        }
        // Listener calls run on the main thread, one after another in posting order, so a slow
        // listener delays the main thread, not the pool.
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onSuccess(result);
                } catch (RuntimeException e) {
                    // A failing callback (e.g. a reply that does not parse) must not take the host
                    // app down from the main thread.
                    e.printStackTrace();
                    MyLogcat.e("http callback failed: " + e);
                }
            }
        });
    }

    /**
     * Mirrors deliverSuccess for onFail, with the same null check, main-thread posting and
     * RuntimeException catch.
     */
    private static void deliverFail(final HttpListener listener, final Exception e) {
        if (listener == null) {
            return;
        }
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onFail(e);
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                    MyLogcat.e("http callback failed: " + ex);
                }
            }
        });
    }
}
