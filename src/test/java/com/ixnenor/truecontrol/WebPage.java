package com.ixnenor.truecontrol;

import static org.robolectric.Shadows.shadowOf;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Test helper for the app's web views (X5 WebView over the platform one): the address loaded, the
 * page as the stand-in serves it with the view's cookies, and the page's calls of "jsInterface"
 * (Robolectric's WebView runs no JavaScript, so a test calls them as the page's script does).
 */
public final class WebPage {

	private WebPage() {
	}

	/** The address the view loaded last. */
	public static String url(WebView view) {
		return shadowOf((android.webkit.WebView) view.getView()).getLastLoadedUrl();
	}

	/** Fetches the address with the cookies the app set for it, as the web view sends them. */
	public static String fetch(String address) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
		c.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(address));
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return c.getResponseCode() + " " + new String(out.toByteArray(), StandardCharsets.UTF_8);
		}
	}

	/** Calls the method of the page's "jsInterface" object with these string arguments. */
	public static Object call(WebView view, String method, String... args) throws Exception {
		Object js = shadowOf((android.webkit.WebView) view.getView()).getJavascriptInterface("jsInterface");
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		Method m = js.getClass().getMethod(method, types);
		m.setAccessible(true);
		Object r = m.invoke(js, (Object[]) args);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		return r;
	}
}
