/*
 * Hosts the home tab: a WebView that loads the app's mobile index page with session cookies set
 * first, plus a title bar with logout and back-to-chooser buttons. Pages call into Java through
 * the "jsInterface" object to open detail pages in WebPortActivity, read the token or start login.
 * The fragment is on the Otto bus from onCreateView to onDestroyView, and a RefreshTipListEvent
 * makes the page run setRefreshList. Creation also starts GetSysAsyncTask, which fetches the
 * user's organisation data into preferences, sets the logo path and retries on failure.
 */
package com.ixnenor.truecontrol.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.company.trueControlBase.event.RefreshTipListEvent;
import com.company.trueControlBase.util.BusProvider;
import com.company.trueControlBase.util.ClickUtils;
import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.IntentUtil;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.ChooseTypeActivity;
import com.ixnenor.truecontrol.activity.WebPortActivity;
import com.ixnenor.truecontrol.activity.portrait.LoginActivity;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.WebViewJavaScriptFunction;
import com.ixnenor.truecontrol.view.CloseAsyncTask;
import com.squareup.otto.Subscribe;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URLEncoder;

import org.json.JSONObject;

public class FirstTabFragment extends BaseFragment implements View.OnClickListener {

    private Context mContext;
    WebView mWebView;
    ProgressBar mProgress;
    ImageView fore;

    private String url;
    public SharedPreferences sp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.first_rab_fragment, container, false);
        mContext = getActivity();
        sp = getActivity().getSharedPreferences(EntitySp.ENTITYNAME,
                Context.MODE_PRIVATE);
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        BusProvider.register(this);
        initView(view);

        // The token is read once here; every retry reuses the same value.
        GetSysAsyncTask sysAsyncTask = new GetSysAsyncTask(sp.getString(EntitySp.CHAT, ""));
        sysAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return view;
    }

    @Subscribe
    public void setOneEvent(RefreshTipListEvent refreshTipListEvent) {
        if (refreshTipListEvent == null) {
            return;
        }
        try {
            // Asks the loaded page to run its global setRefreshList function; an exception from
            // the WebView call is only logged.
            mWebView.loadUrl("javascript:setRefreshList()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.unregister(this);
    }

    public void initView(View view) {
        TextView center = (TextView) view.findViewById(R.id.center);
        center.setText("首页");
        fore = (ImageView) view.findViewById(R.id.fore);
        initLeftImg(fore);
        TextView last = (TextView) view.findViewById(R.id.last);
        last.setText("注销");
        last.setOnClickListener(this);
        TextView right2Tv = view.findViewById(R.id.right2Tv);
        right2Tv.setText("返回");
        right2Tv.setOnClickListener(this);
        // The back button is made visible only when the flag is set; otherwise it keeps the
        // visibility given in the layout.
        if(UserInfoSp.getIsShowChooseType()){
            right2Tv.setVisibility(View.VISIBLE);
        }
        mWebView = (WebView) view.findViewById(R.id.webview);
        mProgress = (ProgressBar) view.findViewById(R.id.browser_progress);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);
                if (progress < 100) {
                    mProgress.setVisibility(View.VISIBLE);
                    mProgress.setProgress(progress);
                } else {
                    //数据全部加载完成，隐藏进度条
                    mProgress.setVisibility(View.GONE);
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Links on the same host as Constant.HOST load in this WebView; any other link
                // goes to an ACTION_VIEW intent, and a failure to start it is only logged.
                // Returning true means the WebView never loads the URL by itself.
                if (isAppHostUrl(url)) {
                    webView.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView tencentWebView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels the load, so such a page is not shown.
                sslErrorHandler.cancel();
            }
        });
        //设置不显示水平和垂直的滚动条
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);

        WebSettings setting = mWebView.getSettings();
        setting.setJavaScriptEnabled(true);

        setting.setLoadWithOverviewMode(true);
        //开启本地DOM存储
        setting.setDomStorageEnabled(true);
        //开启图片加载
        setting.setBlockNetworkImage(false);
        setting.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //兼容模式，只允许图片、音视频等被动混合内容
            setting.setMixedContentMode(2);
        }
        //设置缓存
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Exposed to page scripts as "jsInterface"; on API 17 and later only methods marked
        // @JavascriptInterface can be called from the page.
        mWebView.addJavascriptInterface(new WebViewJavaScriptFunction() {

            @Override
            public void onJsFunctionCalled(String tag) {

            }

            @JavascriptInterface
            public void gotoTipByUrl(String url) {
                // The page passes a path relative to the site, so "a/b.html" opens HOST + net path
                // + "/a/b.html".
                String surl = Constant.HOST + UserInfoSp.getNetPath() + "/" + url;
                Intent intent = new Intent(mContext, WebPortActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", surl);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }

            @JavascriptInterface
            public void gotoTipDetail(String idreceipt, String id, String idthread, String type) {
                // The four arguments are placed into the query without encoding. A timestamp sid
                // is added, and id is also passed on as the "ID" extra.
                String surl = Constant.HOST + UserInfoSp.getNetPath() + "/mobile/H5Page.ashx?sid=" + System.currentTimeMillis() + "&app=app&mode=&type=" + type
                        + "&idreceipt=" + idreceipt + "&id=" + id + "&idthread=" + idthread;
                Intent intent = new Intent(mContext, WebPortActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", surl);
                bundle.putString("ID", id);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }

            @JavascriptInterface
            public String getToken() {
                return UserInfoSp.getOpenId();
            }

            @JavascriptInterface
            public void login() {
                // Opens the login screen only when no user is logged in; otherwise a toast reports
                // the existing login.
                if (!UserInfoSp.getIsLogin()) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    FirstTabFragment.this.startActivity(intent);
                } else {
                    ToastUtil.showToast(mContext, "已经登录了");
                }
            }
        }, "jsInterface");

        // The index page uses Constant.REFRESH as its path, while the JS bridge and the cookies
        // use the stored net path.
        url = Constant.HOST + Constant.REFRESH + "/mobile/index.html?app=app";

        // Cookies must be in place before loadUrl so the first request carries the session and
        // organisation ids.
        setCookie();
        mWebView.loadUrl(url);
    }

    private boolean isAppHostUrl(String target) {
        if (target == null) {
            return false;
        }
        // Compares host names only, ignoring case, scheme and port. A null target, or a HOST with
        // no parsable host, gives false.
        String baseHost = Uri.parse(Constant.HOST).getHost();
        String targetHost = Uri.parse(target).getHost();
        return baseHost != null && baseHost.equalsIgnoreCase(targetHost);
    }

    void setCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // All earlier cookies are removed, leaving only the two set below, both scoped to HOST
        // plus the stored net path.
        cookieManager.removeAllCookie();//清除已有的Cookie
        cookieManager.setCookie(Constant.HOST + UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId());
        cookieManager.setCookie(Constant.HOST + UserInfoSp.getNetPath(), "NK_ORGANIZATION_ID=" + UserInfoSp.getJigouId());
    }

    @Override
    public void onClick(View view) {
        // Drops a click that comes too soon after the previous one.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.last:
                // Logout starts CloseAsyncTask, then opens the stored alias component if there is
                // one, else LoginActivity, and finishes the host activity either way.
                new CloseAsyncTask(getActivity())
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                if (!TextUtils.isEmpty(UserInfoSp.getAlisName())) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.ixnenor.truecontrol",UserInfoSp.getAlisName()));
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                getActivity().finish();
                break;
            case R.id.right2Tv:
                //返回切换界面
                IntentUtil.startActivity(getActivity(), ChooseTypeActivity.class);
                getActivity().finish();
                break;
        }
    }

    /**
     * Shared by every GetSysAsyncTask of this fragment and never reset. Each failure adds one, and
     * a retry runs while it is at most 3, so the first call plus three retries gives four attempts
     * at most.
     */
    int sysCount = 0;

    class GetSysAsyncTask extends AsyncTask<String, Integer, String> {

        String token;

        public GetSysAsyncTask(String token) {
            this.token = token;
        }

        @Override
        protected String doInBackground(String... strings) {
            return InitData();
        }

        @Override
        protected void onPostExecute(String result) {
            try {

                // Any missing level makes optJSONObject return null, and the next call then
                // throws. That lands in the catch and triggers a retry, as does an empty or
                // unparsable result.
                JSONObject jsonObject = new JSONObject(result).
                        optJSONObject("文档").
                        optJSONObject("用户").
                        optJSONObject("状态").
                        optJSONObject("返回");
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("jigouName", jsonObject.optString("机构名称"));
                editor.putString(EntitySp.USER_ID, jsonObject.optString("主键"));
                editor.apply();
                // Stored in a static field, then initLeftImg is called again on the title bar
                // image.
                EntitySp.LOGO = "/uploadfile/logo/" + jsonObject.optString("机构图片");
                initLeftImg(fore);
            } catch (Exception e) {
                e.printStackTrace();
                sysCount++;
                if (sysCount <= 3) {
                    GetSysAsyncTask asyncTask_ = new GetSysAsyncTask(token);
                    asyncTask_.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }

        protected String InitData() {
            String result = "";
            try {
                // The request body is fixed. It is URL-encoded and appended to LISTPATH as the
                // json query value, with the token passed separately.
                String params = "{\"文档\":{\"用户\":{\"状态\":{}}}}";
                String json = "json=" + URLEncoder.encode(params, "utf-8");

                result = NetworkService.getPostResult(EntitySp.LISTPATH + json, token);
                Log.i("ParamGlobal", result);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty string means the request threw, and onPostExecute then counts it as a
            // failure.
            return result;
        }
    }

}
