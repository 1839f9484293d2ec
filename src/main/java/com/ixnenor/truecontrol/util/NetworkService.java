package com.ixnenor.truecontrol.util;

import android.util.Log;

import com.company.trueControlBase.util.Constant;

import org.apache.http.NameValuePair;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Blocking requests to the server pages (dataportal.ashx, ca.ashx, ...) for code running off the
 * main thread, plus the shared OkHttpClient the screens use for their own asynchronous calls.
 * The session is sent as cookie ASP.NET_SessionId. Every helper returns the reply body, or "" when
 * the request fails or the server answers with an error status.
 */
public class NetworkService {

	public static String TAG = "NetworkService";

	public static volatile OkHttpClient mOkHttpClient;

	private static final int CONNECT_TIME_OUT = 15;
	private static final int READ_TIME_OUT = 30;

	private NetworkService() {
	}

	/**
	 * Builds the shared client on first use; interceptor (may be null) is added to that first
	 * build only.
	 */
	public static void initClient(Interceptor interceptor) {
		if (mOkHttpClient == null) {
			synchronized (NetworkService.class) {
				if (mOkHttpClient == null) {
					HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
						@Override
						public void log(String message) {
							Log.i(TAG, message);
						}
					});
					logging.setLevel(Constant.DEBUG_SWITCH ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
					OkHttpClient.Builder builder = new OkHttpClient.Builder()
							.connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS)
							.readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
							.writeTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
							.addInterceptor(logging);
					if (interceptor != null) {
						builder.addInterceptor(interceptor);
					}
					mOkHttpClient = builder.build();
				}
			}
		}
	}

	/** GET of a complete URL (query included, e.g. PATH + encoded json or LISTPATH + "dto=..."). */
	public static String getPostResult(String url, String cookie) {
		HttpUrl httpUrl = parse(url);
		if (httpUrl == null) {
			return "";
		}
		return execute(new Request.Builder().url(httpUrl).get(), cookie);
	}

	/**
	 * POST of a URL written as for GET: the query part ("a=1&b=2") is sent as the form body to the
	 * address before the "?".
	 */
	public static String getPostPostResult(String url, String cookie) {
		HttpUrl httpUrl = parse(url);
		if (httpUrl == null) {
			return "";
		}
		// Decoded as a form ("+" is a space), the way the server reads the same text in a GET.
		FormBody.Builder form = new FormBody.Builder();
		String query = httpUrl.encodedQuery();
		if (query != null) {
			for (String part : query.split("&")) {
				if (part.length() == 0) {
					continue;
				}
				int eq = part.indexOf('=');
				String name = eq < 0 ? part : part.substring(0, eq);
				String value = eq < 0 ? "" : part.substring(eq + 1);
				try {
					form.add(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
				} catch (Exception e) {
					form.add(name, value);
				}
			}
		}
		HttpUrl target = httpUrl.newBuilder().query(null).build();
		return execute(new Request.Builder().url(target).post(form.build()), cookie);
	}

	/** POST of the pairs as a form body. */
	public static String getPostParamResult(String url, String cookie, List<? extends NameValuePair> params) {
		HttpUrl httpUrl = parse(url);
		if (httpUrl == null) {
			return "";
		}
		FormBody.Builder form = new FormBody.Builder();
		if (params != null) {
			for (NameValuePair pair : params) {
				if (pair != null && pair.getName() != null) {
					form.add(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
				}
			}
		}
		return execute(new Request.Builder().url(httpUrl).post(form.build()), cookie);
	}

	private static HttpUrl parse(String url) {
		HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url.trim());
		if (httpUrl == null) {
			Log.w(TAG, "not a http(s) address: " + url);
		}
		return httpUrl;
	}

	private static String execute(Request.Builder builder, String cookie) {
		initClient(null);
		builder.addHeader("Cookie", "ASP.NET_SessionId=" + (cookie == null ? "" : cookie));
		Response response = null;
		try {
			response = mOkHttpClient.newCall(builder.build()).execute();
			if (!response.isSuccessful() || response.body() == null) {
				Log.w(TAG, "HTTP " + response.code() + " " + response.request().url());
				return "";
			}
			return response.body().string();
		} catch (Exception e) {
			Log.w(TAG, "request failed: " + e);
			return "";
		} finally {
			if (response != null) {
				response.close();
			}
		}
	}
}
