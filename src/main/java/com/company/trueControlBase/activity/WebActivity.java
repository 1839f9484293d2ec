/*
 * Hosts a JavaScript-enabled WebView that loads the url passed in the intent. MyWebViewClient
 * sends alipay, weixin, tel, sms and mailto links to other apps and loads every other link in
 * place, recording it in cacheUrl. MyWebChromeClient drives the progress bar. Page script can call
 * getToken, which returns the stored open id only on a page of the same origin as the starting
 * url, and login. The activity registers with BusProvider in onCreate and unregisters in
 * onDestroy.
 */
package com.company.trueControlBase.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.company.trueControlBase.util.BusProvider;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.evtania.app.R;
import com.ixnenor.truecontrol.activity.portrait.LoginActivity;

/**
 * 订票
 */
public class WebActivity extends BaseActivity {

    @Bind(R.id.top)
    RelativeLayout top;
    @Bind(R.id.center)
    TextView center;
    @Bind(com.ixnenor.truecontrol.R.id.webview)
    WebView mWebView;
    @Bind(com.ixnenor.truecontrol.R.id.browser_progress)
    ProgressBar mProgress;
    /**
     * Holds the last link loaded through shouldOverrideUrlLoading; onBackPressed reads it to
     * decide whether back closes the activity.
     */
    private String cacheUrl;

    private String url;

    /**
     * Written on the UI thread in onPageStarted and read by getToken on the JavaScript bridge
     * thread, hence volatile.
     */
    private volatile String pageUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ixnenor.truecontrol.R.layout.web_activity);
        ButterKnife.bind(this);
        BusProvider.register(this);
        top.setVisibility(View.GONE);
        center.setText("订票系统");
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(true);//支持DomStorage
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.addJavascriptInterface(new AutoAuthJsInterface(), "jsInterface");
        url = getIntent().getStringExtra("url");
        mWebView.loadUrl(url);
    }

    @OnClick(com.ixnenor.truecontrol.R.id.fore)
    public void onClickFore() {
        finish();
    }


    @Override
    public void onBackPressed() {
        // Once a followed link contains index.jsp, back finishes the activity instead of stepping
        // through web history. For example, after a link to a page named index.jsp, back closes
        // the screen even if earlier pages exist.
        if (!TextUtils.isEmpty(cacheUrl)&&cacheUrl.contains("index.jsp")) {
            finish();
        } else {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.unregister(this);
        if (mWebView != null) {
            try {
                mWebView.removeAllViews();
                mWebView.destroy();
                mWebView = null;
            } catch (Exception e) {
            }
        }
    }

    private static boolean isSameOrigin(String first, String second) {
        if (first == null || second == null) {
            return false;
        }
        Uri a = Uri.parse(first);
        Uri b = Uri.parse(second);
        return a.getScheme() != null && a.getScheme().equalsIgnoreCase(b.getScheme())
                && a.getHost() != null && a.getHost().equalsIgnoreCase(b.getHost())
                && a.getPort() == b.getPort();
    }

    final class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Updated at each page start so that getToken checks the page now loading rather than
            // the one the activity opened with.
            pageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            final String alipayProtocol = "alipay://";
            final String wechatProtocol = "weixin://";
            final String telProtocol = "tel:";
            final String smsProtocol = "sms:";
            final String mailProtocol = "mailto:";
            // Only these case-sensitive prefixes leave the WebView; if no installed app handles
            // the intent, the link is silently dropped.
            if (url.startsWith(alipayProtocol)
                    || url.startsWith(wechatProtocol)
                    || url.startsWith(telProtocol)
                    || url.startsWith(smsProtocol)
                    || url.startsWith(mailProtocol)) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    WebActivity.this.startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }
                return true;
            } else {
                // Every other link is loaded by hand and true is returned, so navigation stays in
                // this view and cacheUrl tracks it.
                cacheUrl = url;

                view.loadUrl(url);
                return true;
            }
        }
    }

    final class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress < 100) {
                mProgress.setVisibility(View.VISIBLE);
                mProgress.setProgress(newProgress);
            } else {
                mProgress.setVisibility(View.GONE);
            }
        }
    }

    final class AutoAuthJsInterface {
        public AutoAuthJsInterface() {
        }

        @JavascriptInterface
        public String getToken() {
            // Returns null unless the page currently loading shares scheme, host and port with the
            // starting url, so pages reached on other origins get no open id.
            if (!isSameOrigin(pageUrl, url)) {
                return null;
            }
            return UserInfoSp.getOpenId();
        }


        @JavascriptInterface
        public void login() {
            // Bridge calls arrive off the main thread, so starting LoginActivity and showing the
            // toast are moved to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!UserInfoSp.getIsLogin()) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        ToastUtil.showToast(mContext, "已经登录了");
                    }
                }
            });
        }


    }

}
