/*
 * Runs the login screen in one of two ways: it logs in automatically from an incoming Uri or from
 * extras that carry a user code, or it shows a form for account and password. Server endpoints are
 * built from the saved "NetPath" and stored in static fields of EntitySp and Constant. Parameter,
 * year and menu data are then fetched with OkHttp, whose callbacks arrive off the main thread and
 * hand view work to the Handler. A successful login stores the session and credentials in
 * SharedPreferences and UserInfoSp, then opens MainActivity or ShenpiTabActivity depending on the
 * saved entry mode. Because every request reads those static paths, they must be assigned before
 * any request is built.
 */
package com.ixnenor.truecontrol.activity.portrait;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welterel.wulansdk.sdk.WLData;
import com.welterel.wulansdk.sdk.interfaces.DoSerifyListener;
import com.company.trueControlBase.BaseApplication;
import com.company.trueControlBase.activity.MainActivity;
import com.company.trueControlBase.bean.UniAuthBean;
import com.company.trueControlBase.retrofit.RetrofitService;
import com.company.trueControlBase.util.BusProvider;
import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.PermissionUtils;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.google.gson.Gson;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.BaseActivity;
import com.ixnenor.truecontrol.activity.SettingIpActivity;
import com.ixnenor.truecontrol.activity.ShenpiTabActivity;
import com.ixnenor.truecontrol.activity.UpdatePassActivity;
import com.ixnenor.truecontrol.activity.VPNActivity;
import com.ixnenor.truecontrol.dialog.CommonListDialog;
import com.ixnenor.truecontrol.dto.SysDataDTO;
import com.ixnenor.truecontrol.dto.VpnLoginEvent;
import com.ixnenor.truecontrol.dto.YearDataDTO;
import com.ixnenor.truecontrol.util.ClickUtils;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.LoadingDialog;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.RootManager;
import com.ixnenor.truecontrol.util.Utils;
import com.ixnenor.truecontrol.version.VersionCheck;
import com.garsadex.sdk.SFMobileSecuritySDK;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    @Bind(R.id.vpnimg)
    public ImageView vpnimg;
    @Bind(R.id.show_password)
    View mShowPassword;

    /**
     * Static, so the flag is shared by every instance. onResume starts the version check only
     * while it is true and then clears it. initView and onDestroy set it back to true, so the next
     * login screen checks again.
     */
    public static boolean isFirst = true;

    @Bind(R.id.login_password)
    public EditText login_password;

    @Bind(R.id.username)
    public EditText username;

    public boolean flag;
    /**
     * Written to SharedPreferences as EntitySp.ISREMEMBER when a login succeeds.
     */
    public boolean isChecked = false;

    @Bind(R.id.yearEt)
    public TextView yearEt;

    @Bind(R.id.companyTv)
    public TextView companyTv;
    @Bind(R.id.systemTv)
    public TextView systemTv;
    @Bind(R.id.authLayout)
    public LinearLayout authLayout;

    /**
     * Holds the single sign-on code. login sets it from the incoming usercode, and the two lookup
     * tasks replace it with the code they resolve. GetAsyncTask then sends it as the 标识 value.
     */
    private String loginId;

    public SharedPreferences sp;

    /**
     * Filled only on the main thread by getYeardatas and read by the year picker. Index 0 becomes
     * the default selection.
     */
    public List<YearDataDTO> years = new ArrayList<>();
    public List<SysDataDTO> sysDatas = new ArrayList<>();

    /**
     * Reflects the saved VPN choice. It changes when vpnLayout is tapped while on, or when
     * VPNActivity returns RESULT_OK for request code 10.
     */
    private boolean isUseVpn = false;

    @Bind(R.id.rootLayout)
    public RelativeLayout rootLayout;
    @Bind(R.id.authYesImg)
    public ImageView authYesImg;

    @Bind(R.id.authNoImg)
    public ImageView authNoImg;
    public AlertDialog dialog;
    /**
     * Chooses between unified authentication and account/password login when the integration value
     * "App集成模块" is "1". The choice is persisted through UserInfoSp.
     */
    private boolean isUniAuth = true;
    /**
     * Created along with the activity, so Runnables posted to it run on the main thread. The
     * network callbacks use it before touching any view.
     */
    Handler handler = new Handler();

    /**
     * Registration on the bus happens before either early finish. This gives the unregister in
     * onDestroy a matching register even when the activity closes at once. The root check runs
     * after binding and before redirectTo, so a rooted device never reaches any login request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.register(this);
        // An intent flagged as bringing an existing task to the front closes this new instance
        // straight away, leaving the existing stack in view.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        // GUANWANG starts from the saved company URL, or from the built-in default. It is
        // overwritten later when getParamGlobalData delivers 厂商网站.
        sp = getSharedPreferences(EntitySp.ENTITYNAME, MODE_PRIVATE);
        EntitySp.GUANWANG = sp.getString(EntitySp.COMPANY_URL, "http://www.vendor.example/");
        ButterKnife.bind(this);
        showNetwork(this);
        setStatusBarColor(this, 0x33000000);

        //root检测，检测到则退出
        if (RootManager.RootCommand("chmod 777 " + getPackageCodePath())) {
            Toast.makeText(this, "检测到root权限，无法使用软件", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Log.i("login_debug", "==getComponentName()=" + getComponentName());
        // redirectTo either starts an automatic login or calls initView. Only the form branch
        // makes rootLayout visible.
        redirectTo();
    }

    /**
     * Fills the form from saved values: account, password, current year label, company and system
     * names, VPN state and authentication mode. When VPN login was saved, it starts the VPN SDK's
     * password authentication at once with the stored address, user and password. On API 23 and
     * later it requests runtime permissions with request code 1.
     */
    private void initView() {
        rootLayout.setVisibility(View.VISIBLE);
        isFirst = true;
        username.setText(sp.getString(EntitySp.USERNAME, ""));
        login_password.setText(sp.getString(EntitySp.PASSWORD, ""));
        // Shows the device's current year followed by 年. getYeardatas later replaces it with the
        // first year returned by the server.
        yearEt.setText(new SimpleDateFormat("yyyy").format(new Date()) + "年");
        companyTv.setText(sp.getString(EntitySp.COMPANY_NAME, "Welcome"));
        systemTv.setText(sp.getString(EntitySp.SYSTEM_NAME, ""));
        if (sp.getBoolean(EntitySp.IS_VPN_LOGIN, false)) {
            isUseVpn = true;
            vpnimg.setImageResource(R.drawable.login_rememberme);
            SFMobileSecuritySDK.getInstance().startPasswordAuth(sp.getString(EntitySp.VPN_IP, ""), sp.getString(EntitySp.VPN_USER, ""), sp.getString(EntitySp.VPN_PASS, ""));
        } else {
            isUseVpn = false;
            vpnimg.setImageResource(R.drawable.login_un_rememberme);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{"com.android.launcher.permission.INSTALL_SHORTCUT", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.REQUEST_INSTALL_PACKAGES", "android.permission.READ_PHONE_STATE"}, 1);
        }
        if (Utils.isPad(this)) {
            EntitySp.IS_PAD = true;
        }
        // The auth-mode row is shown only when the saved integration value is exactly "1". Any
        // other value, including empty, hides it.
        if ("1".equals(UserInfoSp.getAppImploded())) {
            //是否显示统一认证模式
            authLayout.setVisibility(View.VISIBLE);
            isUniAuth = UserInfoSp.getIsUniAuth();
            if (isUniAuth) {
                //统一认证登录
                authYesImg.setImageResource(R.drawable.login_rememberme);
                authNoImg.setImageResource(R.drawable.login_un_rememberme);
            } else {
                //帐号密码登录
                authYesImg.setImageResource(R.drawable.login_un_rememberme);
                authNoImg.setImageResource(R.drawable.login_rememberme);
            }
        } else {
            authLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 跳转activity
     */
    private void redirectTo() {
        // Handles three cases. A data Uri logs in with its usercode and tag query parameters.
        // Extras with a non-empty usercode log in and also save isFromOA, className and
        // packageName. Anything else, including extras without a usercode, shows the form.
        // "ISLOGIN" is saved as true only in the form cases.
        SharedPreferences.Editor edit = sp.edit();
        Intent intent = getIntent();
        Uri uri;
        uri = intent.getData();
        if (uri != null) {
            edit.putBoolean("ISLOGIN", false);
            edit.apply();
            String usercode = uri.getQueryParameter("usercode");
            String tag = uri.getQueryParameter("tag");
            // A Uri without a usercode parameter passes null. login treats that as empty and
            // resolves the code through a lookup task.
            login(usercode, tag);
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String usercode = extras.getString("usercode");
                if (TextUtils.isEmpty(usercode)) {
                    edit.putBoolean("ISLOGIN", true);
                    edit.apply();
                    initView();
                } else {
                    edit.putBoolean("ISLOGIN", false);
                    edit.putBoolean("isFromOA", extras.getBoolean("isFromOA"));
                    edit.putString("className", extras.getString("className"));
                    edit.putString("packageName", extras.getString("packageName"));
                    edit.apply();
                    login(usercode, extras.getString("tag"));
                }
            } else {
                edit.putBoolean("ISLOGIN", true);
                edit.apply();
                initView();
            }
        }
    }

    VersionCheck versionCheck = new VersionCheck(this);

    /**
     * Builds every endpoint from NetPath; for example, a path P gives PATH = P +
     * "/dataportal.ashx?json=" and PHOTOPATH = P + "/ca.ashx?". It also nulls the cached
     * RetrofitService client and instance. It then picks a task. With an empty code, it resolves
     * one through sso.aspx when PATHFILE contains "nkhd", otherwise through ca.ashx. A
     * 32-character code, or tag "usercode", goes straight to GetAsyncTask. Any other code follows
     * the same lookup as an empty one. For example, a 10-character code with tag null on a path
     * without "nkhd" runs GetUserCodeAsyncTask.
     */
    public void login(String usercode, String tag) {
        String path = sp.getString("NetPath", "");
        if (!TextUtils.isEmpty(path)) {
            EntitySp.PATH = path + "/dataportal.ashx?json=";
            EntitySp.LISTPATH = path + "/dataportal.ashx?";
            EntitySp.POSTPATH = path + "/dataportal.ashx";
            EntitySp.PHOTOPATH = path + "/ca.ashx?";
            EntitySp.UPDATE_PATH = path + "/app/update.xml";
            EntitySp.UPLOAD_PATH = path + "/html/contractreceipt/word.ashx";
            EntitySp.UPLOAD_FILE_PATH = path + "/fileportal.ashx";
            EntitySp.PATHFILE = path;
            Constant.HOST = UserInfoSp.getHosts();
            Constant.REFRESH = UserInfoSp.getNetPath();
            Constant.BASE_URL = UserInfoSp.getBaseUrl();
            RetrofitService.mOkHttpClient = null;
            RetrofitService.mDefaultRetrofit = null;
        } else {
            // Without a saved path, the method shows the message and still continues, using
            // whatever paths EntitySp already holds.
            Utils.showMessage("请先打开[真内控系统APP]设置访问地址", mContext);
        }
        loginId = usercode;
        // Both fetches read Constant.BASE_URL, so they must come after the assignments above.
        getParamGlobalData();
        getSystemData();
        if (TextUtils.isEmpty(usercode)) {
            if (EntitySp.PATHFILE.contains("nkhd")) {
                new GetNKHDCodeAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new GetUserCodeAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            if (usercode.length() == 32 || "usercode".equals(tag)) {
                new GetAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                if (EntitySp.PATHFILE.contains("nkhd")) {
                    new GetNKHDCodeAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new GetUserCodeAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    }


    /**
     * Reads the year in the fixed "GMT+8" zone rather than the device zone. GetAsyncTask appends 年
     * to it for the 年度 field.
     */
    private int getYear() {
        Time t = new Time("GMT+8");
        t.setToNow(); // 取得系统时间。
        return t.year;
    }

    /**
     * Resets isFirst so the next instance runs the version check again. The unregister pairs with
     * the register in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isFirst = true;
        BusProvider.unregister(this);
    }

    /**
     * Otto calls this on a VpnLoginEvent. Unless the activity is finishing, it re-requests the
     * year, system and parameter data.
     */
    @Subscribe
    public void VpnLoginEvent(VpnLoginEvent event) {
        if (event != null && !isFinishing()) {
            getDatas();
        }
    }

    /**
     * Each time the screen returns, it rebuilds the same paths that login builds, so a NetPath
     * changed while the screen was hidden takes effect. The version check runs only on the first
     * resume after isFirst was reset. With no NetPath saved, nothing is requested.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String path = sp.getString("NetPath", "");

        if (!TextUtils.isEmpty(path)) {
            EntitySp.PATH = path + "/dataportal.ashx?json=";
            EntitySp.LISTPATH = path + "/dataportal.ashx?";
            EntitySp.POSTPATH = path + "/dataportal.ashx";
            EntitySp.PHOTOPATH = path + "/ca.ashx?";
            EntitySp.UPDATE_PATH = path + "/app/update.xml";
            EntitySp.UPLOAD_PATH = path + "/html/contractreceipt/word.ashx";
            EntitySp.UPLOAD_FILE_PATH = path + "/fileportal.ashx";
            EntitySp.PATHFILE = path;
            if (isFirst) {
                isFirst = false;
                versionCheck.startCheckVersion(1);
            }
            Constant.HOST = UserInfoSp.getHosts();
            Constant.REFRESH = UserInfoSp.getNetPath();
            Constant.BASE_URL = UserInfoSp.getBaseUrl();
            RetrofitService.mOkHttpClient = null;
            RetrofitService.mDefaultRetrofit = null;
            getDatas();
        }
    }

    /**
     * Starts three independent asynchronous requests whose callbacks may complete in any order.
     */
    public void getDatas() {
        getYeardatas();
        getSystemData();
        getParamGlobalData();
    }

    /**
     * Fetches SAP.Param from BASE_URL. The whole response body is saved through
     * UserInfoSp.saveSignmingList only when its "rows" array is non-empty. Network failures and
     * parse errors are dropped without any message.
     */
    public void getSystemData() {
        // 获取系统菜单数据
        getMenuData();
        String GET_LIST = "?dto=SAP.Param";
        // initClient(null) is called before NetworkService.mOkHttpClient is used, as in every
        // request method here.
        NetworkService.initClient(null);
        Request request = new Request.Builder().get().url(Constant.BASE_URL + GET_LIST).build();
        NetworkService.mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (isFinishing()) {
                    return;
                }
            }

            @Override
            public void onResponse(Call call, final Response response) {
                // The response is closed before returning while the activity is finishing, so its
                // body is released even though it goes unread.
                if (isFinishing()) {
                    response.close();
                    return;
                }
                try {
                    final String msg = response.body().string();
                    Log.i("login_debug", "-------getSystemData=" + msg);
                    if (TextUtils.isEmpty(msg)) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(msg);
                    // "rows" is read as a string and parsed again. A missing key gives "", which
                    // makes JSONArray throw into the catch below.
                    JSONArray rows = new JSONArray(jsonObject.optString("rows"));
                    int length = rows.length();
                    if (length > 0) {
                        UserInfoSp.saveSignmingList(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The loading dialog appears only when a path is known and the cached company and system names
     * are both empty. For each row, view changes are posted to the main thread, while the
     * UserInfoSp saves after the post run at once on the callback thread. The posted Runnable may
     * therefore run before or after those saves.
     */
    public void getParamGlobalData() {
        String loadingMsg = "";
        // Falls back to the current EntitySp.PATHFILE when no NetPath has been saved.
        if (!TextUtils.isEmpty(sp.getString("NetPath", EntitySp.PATHFILE))) {
            if (TextUtils.isEmpty(UserInfoSp.getCompanyName()) && TextUtils.isEmpty(UserInfoSp.getSystemName())) {
                loadingMsg = "正在同步系统参数，请稍等...";
                showLoadingProgress(loadingMsg);
            }
        }
        String GET_LIST = "?dto=SAP.ParamGlobal";
        NetworkService.initClient(null);
        Request request = new Request.Builder().get().url(Constant.BASE_URL + GET_LIST).build();
        NetworkService.mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (isFinishing()) {
                    return;
                }
                dismissLoadingProgress();
            }

            @Override
            public void onResponse(Call call, final Response response) {
                if (isFinishing()) {
                    response.close();
                    return;
                }
                try {
                    // The dialog is dismissed before parsing, so it also closes when the body
                    // turns out to be empty or malformed.
                    dismissLoadingProgress();
                    String msg = response.body().string();
                    Log.i("login_debug", "-------getParamGlobalData=" + msg);
                    if (TextUtils.isEmpty(msg)) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(msg);
                    JSONArray rows = new JSONArray(jsonObject.optString("rows"));
                    int length = rows.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject json = rows.optJSONObject(i);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // "App接入参数" holds a nested JSON string that provides APPID and
                                    // APPKEY. A parse error here only skips this part; the rest of
                                    // the Runnable still runs.
                                    String appParam = json.optString("App接入参数");
                                    if (!TextUtils.isEmpty(appParam)) {
                                        JSONObject appParamJson = new JSONObject(appParam);
                                        Constant.WLData_APPID = appParamJson.optString("APPID");
                                        Constant.WLData_APPKEY = appParamJson.optString("APPKEY");
                                        UserInfoSp.saveAPPID(Constant.WLData_APPID);
                                        UserInfoSp.saveAPPKEY(Constant.WLData_APPKEY);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The signature endpoint and APPID are replaced only when
                                // Utils.checkIsEmpty rejects the row's 签章APPID. Otherwise the
                                // earlier values are kept.
                                if (!Utils.checkIsEmpty(json.optString("签章APPID"))) {
                                    EntitySp.BJCA_URL = json.optString("签章对接地址");
                                    EntitySp.BJCA_APPID = json.optString("签章APPID");
                                }
                                // Screenshots are allowed only when the value is exactly "1".
                                // Empty or any other text disallows them.
                                Constant.isCanSnap = "1".equals(json.optString("APP是否允许截屏"));
                                EntitySp.GUANWANG = json.optString("厂商网站");

                                companyTv.setText(json.optString("单位名称"));
                                systemTv.setText(json.optString("系统名称"));


                                SharedPreferences.Editor edit = sp.edit();
                                edit.putString(EntitySp.COMPANY_NAME, json.optString("单位名称"));
                                edit.putString(EntitySp.SYSTEM_NAME, json.optString("系统名称"));
                                edit.putString(EntitySp.COMPANY_URL, json.optString("厂商网站"));
                                edit.apply();
                                // When both names are empty, companyTv falls back to a fixed title
                                // and systemTv keeps the empty text set above.
                                if (TextUtils.isEmpty(json.optString("单位名称")) && TextUtils.isEmpty(json.optString("系统名称"))) {
                                    companyTv.setText("真内控系统");
                                } else {
                                    companyTv.setText(json.optString("单位名称"));
                                    systemTv.setText(json.optString("系统名称"));
                                }
                                //判断是否显示统一认证模式
                                if ("1".equals(json.optString("App集成模块"))) {
                                    authLayout.setVisibility(View.VISIBLE);
                                    Constant.isHideTipType = true;
                                    PermissionUtils.requestPermissions(mContext, 2,
                                            new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionUtils.OnPermissionListener() {
                                                @Override
                                                public void onPermissionGranted() {
                                                    BaseApplication.mApp.initWLData();
                                                    WLData.setDoSerifyListener(UserInfoSp.getAPPKEY(), new DoSerifyListener() {
                                                        @Override
                                                        public void success(int resultCode, String welterelAuthCode) {

                                                        }

                                                        @Override
                                                        public void fail(int resultCode, String msg) {
                                                            if (isUniAuth) {
                                                                ToastUtil.showToast(mContext, msg);
                                                            }
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onPermissionDenied() {
                                                    ToastUtil.showToast(mContext, "请打开读取SD卡权限");
                                                }
                                            });
                                } else {
                                    Constant.isHideTipType = false;
                                    authLayout.setVisibility(View.GONE);
                                }
                            }
                        });
                        // These saves repeat for every row, so when the server returns several
                        // rows, the last row's values win.
                        UserInfoSp.saveAppEnter(json.optString("App入口模式"));
                        UserInfoSp.saveAppImploded(json.optString("App集成模块"));
                        UserInfoSp.saveTicketGong(json.optString("订票供应商"));
                        UserInfoSp.saveCompanyName(json.optString("单位名称"));
                        UserInfoSp.saveSystemName(json.optString("系统名称"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
    }

    /**
     * Request code 10 with RESULT_OK means VPNActivity succeeded, so VPN is marked on. For the
     * unified-auth result, extra "data" holds JSON, and retCode "0000" counts as success. On
     * success the staff name and code are saved, WLData registration runs when integration is "1",
     * the access token is checked, and then login() posts the form. The form still supplies
     * account and password; onClick already checked both were non-empty before openOuth. Any other
     * retCode shows retMsg. Any exception, such as a missing or malformed payload, is only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == RESULT_OK) {
            isUseVpn = true;
            vpnimg.setImageResource(R.drawable.login_rememberme);
        } else if (requestCode == REQUEST_CODE_OPEN_AUTH && data != null) {
            try {
                UniAuthBean bean = new Gson().fromJson(data.getStringExtra("data"), UniAuthBean.class);
                if ("0000".equals(bean.retCode)) {

                    if (bean.data != null) {

                        UserInfoSp.saveStaffName(bean.data.staffName);
                        UserInfoSp.saveStaffCode(bean.data.staffCode);
                        if (nameTv != null) {
                            nameTv.setText(UserInfoSp.getStaffName());
                            staffCodeTv.setText(UserInfoSp.getStaffCode());
                        }

                        //调用服务端登录接口向服务器注册当前用户
                        if ("1".equals(UserInfoSp.getAppImploded())) {
                            WLData.login(bean.data.staffIdno, bean.data.deptId);
                        }

                        //解析accessToken
                        checkAccessToken(bean.data.accessToken);
                    }

                    if (showNetwork(this)) {
                        login();
                    }

                } else {
                    ToastUtil.showToast(mContext, bean.retMsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示或隐藏密码
     */
    public void onShowPassword() {
        // Returns early when ClickUtils reports a fast double click.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // The toggle view's selected state decides the mode: selected shows plain text. Both
        // branches then place the cursor after the last character, so a three-character password
        // puts it at index 3.
        mShowPassword.setSelected(!mShowPassword.isSelected());
        if (mShowPassword.isSelected()) {
            //光标移到末尾
            login_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            login_password.setSelection(login_password.getText().toString().length());
        } else {
            login_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            login_password.setSelection(login_password.getText().toString().length());
        }

    }


    /**
     * Every bound click target lands here and is routed by view id. Ids not listed in the switch
     * are ignored.
     */
    @OnClick({R.id.setimg, R.id.vpnLayout, R.id.yearLayout, R.id.authYesLayout, R.id.authNoLayout, R.id.login
            , R.id.show_password})
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.vpnLayout:
                // While VPN is off, this opens VPNActivity with request code 10, and the flag
                // flips only when that activity returns RESULT_OK. While VPN is on, it turns off
                // immediately: the saved flag is cleared and the SDK logs out.
                if (!isUseVpn) {
                    startActivityForResult(new Intent(this, VPNActivity.class), 10);
                } else {
                    isUseVpn = false;
                    sp.edit().putBoolean(EntitySp.IS_VPN_LOGIN, false).apply();
                    vpnimg.setImageResource(R.drawable.login_un_rememberme);
                    SFMobileSecuritySDK.getInstance().logout();
                }
                break;
            case R.id.show_password:
                onShowPassword();
                break;
            case R.id.yearLayout:
                if (years.size() == 0) {
                    ToastUtil.showToast(this, "暂无数据");
                    return;
                }
                // Each item map has a single "text" key; for example, a year value Y appears as
                // "Y年".
                List<HashMap<String, String>> Items = new ArrayList<>();
                for (int i = 0; i < years.size(); i++) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("text", years.get(i).year + "年");
                    Items.add(map);
                }
                CommonListDialog commonListDialog = new CommonListDialog(this, Items);
                commonListDialog.setOnItemListener(new CommonListDialog.OnItemListener() {
                    @Override
                    public void OnSubmitClick(int itemId) {
                        yearEt.setText(years.get(itemId).year + "年");
                        UserInfoSp.saveYearId(years.get(itemId).id);
                        UserInfoSp.saveYear("" + years.get(itemId).year);
                        //保存所选择年度ID
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putString(EntitySp.YEARID, years.get(itemId).id);
                        edit.apply();
                    }
                });
                commonListDialog.show();
                break;
            case R.id.setimg:
                Intent intent = new Intent(this, SettingIpActivity.class);
                startActivity(intent);
                break;
            case R.id.authYesLayout:
                isUniAuth = true;
                UserInfoSp.saveIsUniAuth(true);
                authYesImg.setImageResource(R.drawable.login_rememberme);
                authNoImg.setImageResource(R.drawable.login_un_rememberme);
                break;
            case R.id.authNoLayout:
                isUniAuth = false;
                UserInfoSp.saveIsUniAuth(false);
                authYesImg.setImageResource(R.drawable.login_un_rememberme);
                authNoImg.setImageResource(R.drawable.login_rememberme);
                break;
            // After checking that both fields are non-empty, there are three paths. Integration
            // "1" with unified auth opens the external authentication. Integration "1" without
            // unified auth calls login() directly. In every other case, login() runs only when
            // showNetwork returns true.
            case R.id.login:
                if (TextUtils.isEmpty(username.getText().toString())) {
                    Utils.showMessage("账号不能为空", this);
                    return;
                }
                if (TextUtils.isEmpty(login_password.getText().toString())) {
                    Utils.showMessage("密码不能为空", this);
                    return;
                }
                if ("1".equals(UserInfoSp.getAppImploded())) {
                    if (isUniAuth) {
                        //统一认证登录
                        openOuth();
                    } else {
                        login();
                    }
                } else {
                    if (showNetwork(this)) {
                        login();
                    }
                }
                break;
        }
    }


    /**
     * 统一认证登录
     */
    public void openOuth() {
        // Builds a custom-scheme Uri carrying the app key and this package name, with authType and
        // authMode both formatted as 0. The reply comes back through onActivityResult. If no
        // installed app handles the scheme, startActivityForResult throws
        // ActivityNotFoundException, which is shown as a toast.
        Uri uri = Uri.parse(String.format("anrongtec://openapi:8848/v2/oauthLogin?appKey=%s&pkgName=%s&authType=%d&authMode=%d",
                UserInfoSp.getAPPKEY(), getPackageName(), 0x00000000, 0x00000000));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivityForResult(intent, REQUEST_CODE_OPEN_AUTH);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastUtil.showToast(this, "未安装警务通商店，无法进行统一认证");
        }
    }

    /**
     * Builds the login document by string concatenation. The account is Base64-encoded with
     * newlines removed, because Base64.DEFAULT adds line breaks. The password is sent as H;T,
     * where T is the 14-digit yyyyMMddHHmmss timestamp and H is the uppercase MD5 of (uppercase
     * MD5 of the password + ";" + T). The document is posted to BASE_URL as form fields "sid" and
     * "json". A network failure only hides the loading dialog.
     */
    public void login() {
        String datetime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String paramJson = "{\"文档\":{\"版本\":\"" + Utils.getVersion(this) + "\",\"用户\":{\"登录\":" +
                "{\"帐户\":\"" + Base64.encodeToString(username.getText().toString().getBytes(), Base64.DEFAULT).replace("\n", "")
                + "\",\"密码\":\"" + Utils.MD5(Utils.MD5(login_password.getText().toString()).toUpperCase() + ";" + datetime).toUpperCase()
                + ";" + datetime + "\",\"年度\":\"" + yearEt.getText().toString() + "\"},\"状态\":{}}}}";
        showLoadingProgress("正在登录，请稍等...");
        HashMap<String, String> map = new HashMap<>();
        // sid is the current time in milliseconds, so it differs on each call.
        map.put("sid", "" + System.currentTimeMillis());
        map.put("json", paramJson);
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : map.keySet()) {
            builder.add(key, map.get(key));
        }
        FormBody body = builder.build();
        NetworkService.initClient(null);
        Request request = new Request.Builder().post(body).url(Constant.BASE_URL).build();
        NetworkService.mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (isFinishing()) {
                    return;
                }
                dismissLoadingProgress();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (isFinishing()) {
                    response.close();
                    return;
                }
                try {
                    String responseStr = response.body().string();
                    // An empty body hides the dialog and stops. Any other body goes to parseLogin,
                    // which reports its own failures.
                    if (TextUtils.isEmpty(responseStr)) {
                        dismissLoadingProgress();
                        return;
                    }
                    parseLogin(responseStr);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Work is posted to the handler because it touches views. Callers include the OkHttp thread
     * and AsyncTask.onPostExecute. Success means 文档.用户.登录.状态 equals "0". Any other 状态 is shown as
     * a message, and UpdatePassActivity opens when the reply carries a non-empty 会话.
     */
    public void parseLogin(final String responseStr) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseStr);
                    JSONObject registerJson = jsonObject.optJSONObject("文档").optJSONObject("用户");
                    JSONObject json = registerJson.optJSONObject("登录");
                    String state = json.optString("状态");
                    if ("0".equals(state)) {
                        SharedPreferences.Editor edit = sp.edit();
                        // The saved DoTotal and notDoTotal strings are emptied when the entered
                        // account or password differs from the saved pair.
                        if (!username.getText().toString().equals(sp.getString(EntitySp.USERNAME, "")) || !login_password.getText().toString().equals(sp.getString(EntitySp.PASSWORD, ""))) {
                            edit.putString("DoTotal", "");
                            edit.putString("notDoTotal", "");
                        }
                        edit.putString(EntitySp.USERNAME, username.getText().toString());
                        edit.putString(EntitySp.PASSWORD, login_password.getText().toString());
                        edit.putBoolean(EntitySp.ISREMEMBER, isChecked);
                        edit.putString(EntitySp.CHAT, json.optString("会话"));
                        edit.apply();

                        // The session id must be saved before getMyParameter, because that request
                        // sends UserInfoSp.getOpenId() as the ASP.NET_SessionId cookie.
                        UserInfoSp.saveIsLogin(true);
                        UserInfoSp.saveOpenId(json.optString("会话"));
                        getMyParameter();
                        UserInfoSp.saveUserName(username.getText().toString());
                        UserInfoSp.savePassword(login_password.getText().toString());

                        // Entry mode "2" leads to MainActivity, and every other mode leads to
                        // ShenpiTabActivity. Both read the user key and organisation key from
                        // 状态.返回. When changeIcon returns true, the screen shows a toast and
                        // finishes instead of navigating.
                        if ("2".equals(UserInfoSp.getAppEnter())) {
                            JSONObject entity = registerJson.optJSONObject("状态");
                            try {
                                JSONObject ret = entity.optJSONObject("返回");
                                UserInfoSp.saveUserId(ret.optString("主键"));
                                // the phrase screens (CommonYuTabFragment1/2) read the user's key under EntitySp.USER_ID
                                sp.edit().putString(EntitySp.USER_ID, ret.optString("主键")).apply();
                                UserInfoSp.saveJigouId(ret.optString("机构主键"));
                                EntitySp.LOGO = "/uploadfile/logo/" + ret.optString("机构图片");
                                boolean isChange = changeIcon(ret.optString("机构名称"));
                                if (isChange) {
                                    ToastUtil.showToast(mContext, "正在更新应用名称和图标，请耐心等候10秒钟");
                                    finish();
                                } else {
                                    UserInfoSp.saveIsShowChooseType(false);
                                    accessNextPage(MainActivity.class, true);
                                }
                            } catch (Exception e) {
                                // In entry mode "2", any exception in the block above, such as a
                                // missing 返回 object, is handled as a password-change case: it uses
                                // the 会话 from 状态 and shows the 状态 text.
                                gotoUpdatePass(entity.optString("会话"));
                                Utils.showMessage(entity.optString("状态"), mContext);
                                e.printStackTrace();
                            }
                        } else {
                            JSONObject entity = registerJson.optJSONObject("状态");
                            JSONObject registerEntity = entity.optJSONObject("返回");
                            UserInfoSp.saveUserId(registerEntity.optString("主键"));
                            UserInfoSp.saveJigouId(registerEntity.optString("机构主键"));
                            boolean isChange = changeIcon(registerEntity.optString("机构名称"));
                            EntitySp.LOGO = "/uploadfile/logo/" + registerEntity.optString("机构图片");
                            if (isChange) {
                                ToastUtil.showToast(mContext, "正在更新应用名称和图标，请耐心等候10秒钟");
                                finish();
                                return;
                            }
                            UserInfoSp.saveIsShowChooseType(false);
                            accessNextPage(ShenpiTabActivity.class, true);
                        }
                    } else {
                        dismissLoadingProgress();
                        gotoUpdatePass(json.optString("会话"));
                        Utils.showMessage(state, mContext);
                    }

                } catch (Exception e) {
                    if (isFinishing()) {
                        return;
                    }
                    dismissLoadingProgress();
                    e.printStackTrace();
                    if (jsonObject != null && "405".equals(jsonObject.optString("状态")))
                        Utils.showMessage("登录失败，网络连接超时", mContext);
                    else
                        Utils.showMessage(responseStr, mContext);
                }
            }
        });
    }

    /**
     * Posts a SAP.MyParameter query with the session cookie. For each returned row it saves the
     * watermark mode, text and size, plus the 'CA用户' value under "msspId", so the last row wins.
     * The loading dialog closes on failure and before parsing. A malformed body is shown as raw
     * text.
     */
    public void getMyParameter() {
        String json = "{\"文档\":{\"查询\":{\"SAP.MyParameter\":{}},\"版本\":\"" + Utils.getVersion(this) + "\"}}";
        if (!TextUtils.isEmpty(loginId)) {
            json = "{\"文档\":{\"查询\":{\"SAP.MyParameter\":{}},\"版本\":\"" + Utils.getVersion(this) + "\"}}";
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("sid", "" + System.currentTimeMillis());
        map.put("json", json);
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : map.keySet()) {
            builder.add(key, map.get(key));
        }
        FormBody body = builder.build();
        NetworkService.initClient(null);
        Request request = new Request.Builder().post(body).url(Constant.BASE_URL)
                .addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId()).build();
        NetworkService.mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override

            public void onFailure(Call call, IOException e) {
                if (isFinishing()) {
                    return;
                }
                dismissLoadingProgress();
            }

            @Override
            public void onResponse(Call call, final Response response) {
                if (isFinishing()) {
                    response.close();
                    return;
                }
                try {
                    dismissLoadingProgress();
                    final String responseStr = response.body().string();
                    if (TextUtils.isEmpty(responseStr)) {
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject parameterJson = new JSONObject(responseStr);
                                JSONArray jsonArray = parameterJson.optJSONObject("文档").optJSONObject("查询").optJSONObject("SAP.MyParameter").optJSONArray("数据");
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jo = jsonArray.optJSONObject(j);
                                    UserInfoSp.saveWaterType(jo.optString("水印模式"));
                                    UserInfoSp.saveWaterTxt(jo.optString("水印文本"));
                                    UserInfoSp.saveWaterTxtSize(jo.optString("水印字号"));
                                    //保存msspId
                                    sp.edit().putString("msspId", jo.optString("CA用户")).apply();
                                }
                            } catch (Exception e) {
                                Utils.showMessage(responseStr, mContext);
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The session id is always overwritten, even with an empty string. UpdatePassActivity opens
     * only when the id is non-empty.
     */
    public void gotoUpdatePass(String openid) {
        UserInfoSp.saveOpenId(openid);
        if (!TextUtils.isEmpty(openid)) {
            startActivity(new Intent(this, UpdatePassActivity.class));
        }
    }

    /**
     * Posts one list query for the years and for the system parameter rows filtered to code
     * CO.NAME, with the session cookie. On the main thread it rebuilds years, makes the first row
     * the selected year and rebuilds sysDatas. If parsing fails and the body's top-level 状态 is
     * "405", the whole request is retried after 3000 ms, and this repeats for as long as that
     * reply comes back. Other failures are dropped.
     */
    public void getYeardatas() {
        String sql = "{\"文档\":{\"版本\":\"" + Utils.getVersion(this) + "\",\"列表\":{\"年度.列表\":{},\"系统参数.列表\":{\"过滤字符串\":\"[编码]='CO.NAME'\"}}}}";
        HashMap<String, String> map = new HashMap<>();
        map.put("sid", "" + System.currentTimeMillis());
        map.put("json", sql);
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : map.keySet()) {
            builder.add(key, map.get(key));
        }
        FormBody body = builder.build();
        NetworkService.initClient(null);
        Request request = new Request.Builder().post(body).url(Constant.BASE_URL)
                .addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId()).build();
        NetworkService.mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override

            public void onFailure(Call call, IOException e) {
                if (isFinishing()) {
                    return;
                }
            }

            @Override
            public void onResponse(Call call, final Response response) {
                if (isFinishing()) {
                    response.close();
                    return;
                }
                try {
                    final String responseStr = response.body().string();
                    if (TextUtils.isEmpty(responseStr)) {
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject jsonObject = null;
                            try {
                                // Cleared before parsing, so a failed parse leaves the list empty
                                // or partly filled. With an empty list, the picker reports no
                                // data.
                                years.clear();
                                jsonObject = new JSONObject(responseStr);
                                JSONObject listJson = jsonObject.optJSONObject("文档").optJSONObject("列表");
                                JSONObject res = listJson.optJSONObject("年度.列表");

                                JSONArray yearArray = res.optJSONArray("数据");
                                for (int i = 0; i < yearArray.length(); i++) {
                                    JSONObject json = yearArray.optJSONObject(i);
                                    YearDataDTO dto = new YearDataDTO();
                                    dto.id = json.optString("主键");
                                    // optInt yields 0 when 年度 is missing or not numeric.
                                    dto.year = json.optInt("年度");
                                    dto.state = json.optString("状态");
                                    years.add(dto);
                                }
                                if (years.size() > 0) {
                                    UserInfoSp.saveYearId(years.get(0).id);
                                    UserInfoSp.saveYear("" + years.get(0).year);
                                    yearEt.setText(years.get(0).year + "年");

                                    //保存所选择年度ID
                                    SharedPreferences.Editor edit = sp.edit();
                                    edit.putString(EntitySp.YEARID, years.get(0).id);
                                    edit.apply();
                                }
                                JSONObject paJson = listJson.optJSONObject("系统参数.列表");
                                JSONArray paRowArray = paJson.optJSONArray("数据");
                                sysDatas.clear();
                                for (int i = 0; i < paRowArray.length(); i++) {
                                    JSONObject json = paRowArray.optJSONObject(i);
                                    SysDataDTO dto = new SysDataDTO();
                                    dto.id = json.optString("主键");
                                    dto.code = json.optString("编码");
                                    dto.name = json.optString("名称");
                                    dto.para = json.optString("参数值");
                                    sysDatas.add(dto);
                                }

                            } catch (Exception e) {
                                if (jsonObject != null && "405".equals(jsonObject.optString("状态"))) {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            getYeardatas();
                                        }
                                    }, 3 * 1000);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Performs single sign-on with loginId. The constructor shows the loading dialog on the
     * calling thread. doInBackground posts the document to EntitySp.PATH, together with the saved
     * CHAT value. onPostExecute passes the reply to parseLogin. On an exception it returns "",
     * which parseLogin cannot parse, so it shows empty text.
     */
    class GetAsyncTask extends AsyncTask<String, Integer, String> {
        Context mContext;

        public GetAsyncTask(Context context) {
            mContext = context;
            showLoadingProgress("正在登录，请稍等...");
        }

        @Override
        protected String doInBackground(String... params) {
            return InitData();
        }

        @Override
        protected void onPostExecute(String result) {
            parseLogin(result);
        }

        protected String InitData() {
            String msg = "";
            try {
                //单点登录文档
                String json = "{\"文档\":{\"版本\":\"" + Utils.getVersion(mContext) +
                        "\",\"用户\":{\"单点登录\":{\"帐户\":\"主管会计\",\"密码\":\"123456\",\"标识\":\""
                        + loginId + "\",\"年度\":\"" + getYear() + "年\"}}}}";
                try {
                    // The document is URL-encoded because it is appended to the query string after
                    // "json=".
                    json = URLEncoder.encode(json, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                msg = NetworkService.getPostResult(EntitySp.PATH + json, sp.getString(EntitySp.CHAT, ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return msg;
        }
    }

    /**
     * 通过 sso.aspx 获取用户标识后再单点登录
     */
    class GetNKHDCodeAsyncTask extends AsyncTask<String, Integer, String> {
        /**
         * The context argument is not stored. onPostExecute uses the activity's mContext instead.
         */
        public GetNKHDCodeAsyncTask(Context context) {
        }

        @Override
        protected String doInBackground(String... params) {
            return InitData();
        }

        /**
         * Takes "data" from the reply as the new loginId. An empty value shows the raw reply;
         * otherwise GetAsyncTask starts the single sign-on. A reply that is not JSON is also shown
         * raw.
         */
        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                loginId = jsonObject.optString("data");
                if (TextUtils.isEmpty(loginId))
                    Utils.showMessage(result, mContext);
                else
                    new GetAsyncTask(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
                e.printStackTrace();
                Utils.showMessage(result, mContext);
            }
        }

        protected String InitData() {
            String msg = "";
            try {
                // The URL is built from PATHFILE and the current loginId, and spaces become '+',
                // so a sid of "a b" is sent as "a+b". If the request throws, the method returns
                // that URL followed by "=" and the exception message, and onPostExecute then
                // displays it.
                msg = EntitySp.PATHFILE + "/sso.aspx?sid=" + loginId + "&act=getuser";
                msg = NetworkService.getPostResult(msg.replace(" ", "+"), "");
            } catch (Exception e) {
                msg += "=" + e.getMessage();
                e.printStackTrace();
            }
            return msg;
        }
    }

    /**
     * Resolves the user code through ca.ashx, for example PHOTOPATH + "token=" + loginId. The
     * constructor shows a non-cancelable dialog in progressDialog. onPostExecute reads "usercode"
     * and starts GetAsyncTask when it is non-empty.
     */
    class GetUserCodeAsyncTask extends AsyncTask<String, Integer, String> {

        public GetUserCodeAsyncTask(Context context) {
            progressDialog = LoadingDialog.createLoadingDialog(context, "正在加载数据，请稍等...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {
            return InitData();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                loginId = jsonObject.optString("usercode");
                if (TextUtils.isEmpty(loginId))
                    Utils.showMessage(result, mContext);
                else
                    new GetAsyncTask(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
                // When the activity is finishing, no message is shown, but the finally block still
                // dismisses the dialog.
                if (isFinishing()) {
                    return;
                }
                e.printStackTrace();
                Utils.showMessage(result, mContext);
            } finally {
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        }

        protected String InitData() {
            String msg = "";
            try {
                msg = NetworkService.getPostResult(EntitySp.PHOTOPATH + "token=" + loginId, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return msg;
        }
    }
}
