/*
 * Base activity that the app's screens extend. In onCreate it blocks screenshots unless
 * Constant.isCanSnap allows them, hides the title bar, builds the Retrofit NewsApi and sets
 * mContext. It also provides a shared loading dialog, a static activity list used by exit, and
 * helpers that send form or GET requests through NetworkService's OkHttp client, read JSON rows
 * stored in UserInfoSp, and fill fields such as feiId, baoxiaoPersonBeans and path. OkHttp
 * callbacks run off the main thread, so the work that touches views is posted to handler.
 * Subclasses receive results by overriding onResult and signCallBack.
 */
package com.company.trueControlBase.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welterel.wulansdk.sdk.WLData;
import com.ant.liao.GifView;
import com.company.trueControlBase.bean.FileBean;
import com.company.trueControlBase.bean.NextPersonBean;
import com.company.trueControlBase.bean.SaveBean;
import com.company.trueControlBase.bean.UniAuthUserBean;
import com.company.trueControlBase.dialog.CommonBottomDialog;
import com.company.trueControlBase.retrofit.BaseEntityCallback;
import com.company.trueControlBase.retrofit.NewsApi;
import com.company.trueControlBase.retrofit.RetrofitService;
import com.company.trueControlBase.util.BusProvider;
import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.MD5Util;
import com.company.trueControlBase.util.StorageUtil;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.portrait.LoginActivity;
import com.ixnenor.truecontrol.dialog.CommonListAndSearchDialog;
import com.ixnenor.truecontrol.util.ClientUtils;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.view.CloseAsyncTask;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 父类Activity
 */

public class BaseActivity extends AppCompatActivity {

    /**
     * Request codes 300 to 305, 131 and 132 are all distinct, so onActivityResult and a subclass's
     * onResult can tell which picker or screen returned.
     */
    public static final int REQUEST_CODE_ALBUM = 301;
    //打开相机 裁剪
    public static final int REQUEST_CODE_CAMERA = 300;
    public static final int RESULT_CODE_CROP = 302;


    /**
     * Set by getFeiName as a side effect from the matched row's "费用主键". It keeps its last value
     * when no row matches.
     */
    public String feiId;
    /**
     * Assigned in onCreate and null before then, so every helper that passes mContext must run
     * after onCreate.
     */
    public Context mContext;
    /**
     * Each showLoadingProgress call overwrites this with a new Dialog, and dismissLoadingProgress
     * closes only the one held here.
     */
    protected Dialog progressDialog;

    //文件选择
    public static final int REQUEST_CODE_FILE = 303;

    /**
     * Subclasses assign these views. checkAccessToken writes the staff name and code into them
     * only when nameTv is non-null, and then uses staffCodeTv without a null check, so a subclass
     * that sets nameTv must also set staffCodeTv.
     */
    public TextView nameTv, staffCodeTv;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the flag is false, FLAG_SECURE keeps this window out of screenshots and screen
        // recordings.
        if (!Constant.isCanSnap) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Window features must be requested before content is added, so this runs here, before a
        // subclass calls setContentView after super.onCreate.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // deleteFile sends its request through this API object, so deleteFile needs onCreate to
        // have run first.
        mNewsApi = RetrofitService.createApi(NewsApi.class);
        mContext = this;
    }

    public NewsApi mNewsApi;
    /**
     * Created during construction on the main thread, so runnables posted from OkHttp callbacks
     * run on the UI thread. It reacts only to messages whose what is 10000.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message goes to the event bus first and then to the subclass hook. Any other
            // what value is ignored.
            if (msg.what == 10000) {
                BusProvider.signEvent(msg);
                signCallBack(msg);
            }
        }
    };

    /**
     * A result carrying this code makes onActivityResult install the APK from Constant.APK_PATH,
     * whatever the result code is.
     */
    public static final int REQUEST_CODE_UNKNOWN_APK_INSTALL = 131;
    public static final int REQUEST_CODE_OPEN_AUTH = 132;

    //调签名返回
    public void signCallBack(Message msg) {
    }

    /**
     * openCamera sets this to the file the camera writes into, so onResult for REQUEST_CODE_CAMERA
     * can read the photo from it. Each camera launch overwrites it.
     */
    public String path = "";
    public String corpPath = "";
    public boolean isShowLoading = true;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // If the file does not exist, installApk returns without doing anything. Every other
        // request code is handed to onResult before the superclass call.
        if (requestCode == REQUEST_CODE_UNKNOWN_APK_INSTALL) {
            File f = new File(Constant.APK_PATH + "qucan.apk");
            installApk(f);
        } else {
            onResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hook for subclasses that receives every activity result except the APK-install one. The
     * default does nothing.
     */
    public void onResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Returns the content frame that holds the layout set with setContentView.
     */
    protected static ViewGroup getRootView(Activity activity) {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    //显示logo
    public void initLeftImg(ImageView imageView) {
        // The logo path is EntitySp.PATHFILE plus "/" plus EntitySp.LOGO. ImageLoader loads it
        // asynchronously into imageView.
        ImageLoader.getInstance().displayImage(EntitySp.PATHFILE + "/" + EntitySp.LOGO, imageView);
    }


    public void showLoadingProgress() {
        // Passing an empty text makes the dialog show the default tip.
        showLoadingProgress("");
    }

    public void showLoadingProgress(String text, boolean isCanCancel) {
        // This overrides the dialog's default of cancelable true. It applies to the dialog that
        // the one-argument call just created.
        showLoadingProgress(text);
        progressDialog.setCancelable(isCanCancel);
    }

    public void showLoadingProgress(String text) {
        // Nothing is inflated or shown for an activity that is already finishing.
        if (this.isFinishing()) {
            return;
        }
        try {
            View v = LayoutInflater.from(this).inflate(R.layout.loading_dialog_view, null);// 得到加载view
            LinearLayout layout = (LinearLayout) v
                    .findViewById(R.id.dialog_view);// 加载布局
            GifView gifView = (GifView) v.findViewById(R.id.img);
            TextView tv_loadingTip = (TextView) v
                    .findViewById(R.id.tipTextView);// 提示文字
            gifView.setGifImage(R.drawable.loadinggif);

            // Both null and empty text fall back to the default tip.
            if (!TextUtils.isEmpty(text))
                tv_loadingTip.setText(text);
            else tv_loadingTip.setText("请稍候...");

            // Each call builds a new Dialog and drops the reference to any earlier one, so each
            // show should be paired with one dismiss before the next show.
            progressDialog = new Dialog(this, R.style.loading_dialog);// 创建自定义样式dialog
            progressDialog.setCancelable(true);
            progressDialog.setContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
            // 完成页面销毁后，不显示loading，防止异常的出现
            if (!this.isFinishing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            // A failure while inflating or showing is printed and swallowed, so the caller carries
            // on with no dialog on screen.
            e.printStackTrace();
        }
    }

    public void dismissLoadingProgress() {
        try {
            // 完成页面销毁后，不dismissloading，防止异常的出现
            if (!this.isFinishing()) {
                // Does nothing when no dialog has been created yet or when it is already hidden.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A static list shared by every instance. exit closes only the activities that have been added
     * here, and exit itself never clears it.
     */
    public static List<Activity> apps = new ArrayList<>();

    public static void exit() {
        // Activities that are null or already finishing are skipped. All the others are finished
        // in list order.
        for (Activity activity : apps) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 跳转到指定界面
     *
     * @param to     要去的界面
     * @param finish 是否结束当前页面
     */
    public void accessNextPage(Class<?> to, boolean finish) {
        Intent intent = new Intent(this, to);
        // If an instance of the target is already in the task, it is brought to the front instead
        // of a new one being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        // The current screen is finished after the start call, so it leaves the back stack.
        if (finish)
            this.finish();

    }


    /**
     * getBaoxiaoPersonData fills this list and showChooseDialog reads it. The two fields below
     * stay empty until the user picks an entry, and then hold the last pick.
     */
    public List<NextPersonBean> baoxiaoPersonBeans = new ArrayList<>();
    public String chooseBaoxiaoPersonId = "";
    public String chooseBaoxiaoPerson = "";


    /**
     * The login flag is cleared first and the signing service is closed on the thread pool without
     * waiting. If an alias activity name is stored, that component in com.ixnenor.truecontrol is
     * opened; otherwise the plain login screen is opened.
     */
    public void logout() {
        UserInfoSp.saveIsLogin(false);
        //清理签名服务
        new CloseAsyncTask(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        if (!TextUtils.isEmpty(UserInfoSp.getAlisName())) {
            Intent in = new Intent();
            in.setComponent(new ComponentName("com.ixnenor.truecontrol", UserInfoSp.getAlisName()));
            startActivity(in);
        } else {
            startActivity(new Intent(mContext, LoginActivity.class));
        }
        // Finishing after the start call removes the logged-out screen from the back stack.
        this.finish();
    }


    /**
     * Posts a timestamped form with the session cookie. The "message" object is stored through
     * ClientUtils.setMsspId only when retCode is "200". Network failures and any other code are
     * ignored without notice.
     */
    public void getMsspId() {
        Map<String, String> params = new HashMap<>();
        // sid is the current time in milliseconds as text, so each call sends a different value.
        params.put("sid", System.currentTimeMillis() + "");
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (String key : params.keySet()) {
            formBuilder.add(key, params.get(key));
        }
        FormBody formBody = formBuilder.build();
        // initClient is called before mOkHttpClient is read, as in every OkHttp request method in
        // this class.
        NetworkService.initClient(null);
        //与后台握手获取msspId
        Request request = new Request.Builder().post(formBody).url(Constant.HOST + Constant.REFRESH + "/interface/ca.ashx").addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId()).build();
        Call call = NetworkService.mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String res = response.body().string();
                    JSONObject resObj = new JSONObject(res);
                    Log.i("yanfei", "===getMsspId=" + res);
                    // optString turns a numeric 200 into "200" and a missing key into "", so only
                    // a code of 200 matches.
                    if ("200".equals(resObj.optString("retCode"))) {
                        JSONObject messObj = resObj.optJSONObject("message");
                        ClientUtils.setMsspId(mContext, messObj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Scans the "rows" of the stored JSON for the first row whose "机构主键" equals
     * UserInfoSp.getJigouId() and whose "子单据标识" equals fileType. It returns that row's "费用名称" and
     * stores its "费用主键" in feiId. It returns "" when no row matches, and also on any error; for
     * example, when "rows" is absent, optJSONArray gives null and the NullPointerException is
     * caught.
     */
    public String getFeiName(String fileType) {
        try {
            String zhichuBeanString = UserInfoSp.getZhichuBean();
            JSONObject obj = new JSONObject(zhichuBeanString);
            JSONArray bodyArr = obj.optJSONArray("rows");
            for (int i = 0; i < bodyArr.length(); i++) {
                JSONObject childObj = bodyArr.optJSONObject(i);
                String jigouId = childObj.optString("机构主键");
                String subBillId = childObj.optString("子单据标识");
                if (UserInfoSp.getJigouId().equals(jigouId) && fileType.equals(subBillId)) {
                    feiId = childObj.optString("费用主键");
                    return childObj.optString("费用名称");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    //机构是否配置了该子单据的支出费用
    public boolean getDeptHasZhichu(String fileType, String deptId) {
        try {
            String zhichuBeanString = UserInfoSp.getZhichuBean();
            JSONObject obj = new JSONObject(zhichuBeanString);
            JSONArray bodyArr = obj.optJSONArray("rows");
            for (int i = 0; i < bodyArr.length(); i++) {
                JSONObject childObj = bodyArr.optJSONObject(i);
                String jigouId = childObj.optString("机构主键");
                String subBillId = childObj.optString("子单据标识");
                if (deptId.equals(jigouId) && fileType.equals(subBillId)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取人员数据
     */
    public void getBaoxiaoPersonData(final TextView tv) {
        // Shown here and closed in both callbacks. On an empty body it is closed before the early
        // return.
        showLoadingProgress();
        Map<String, String> params = new HashMap<>();
        params.put("sid", System.currentTimeMillis() + "");
        // Requests the "SAP.Users" list filtered by the stored organisation and department ids.
        params.put("dto", "SAP.Users");
        params.put("idorganization", UserInfoSp.getJigouId());
        params.put("iddepartment", UserInfoSp.getDeptId());
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (String key : params.keySet()) {
            formBuilder.add(key, params.get(key));
        }
        FormBody formBody = formBuilder.build();
        NetworkService.initClient(null);
        Request request = new Request.Builder().post(formBody).url(Constant.BASE_URL).addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId()).build();
        Call call = NetworkService.mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                dismissLoadingProgress();
            }

            @Override
            public void onResponse(Call call, final Response response) {
                // When the activity is finishing, the response is closed to free its connection
                // and nothing is shown.
                if (isFinishing()) {
                    response.close();
                    return;
                }
                try {
                    dismissLoadingProgress();
                    final String responseStr = response.body().string();
                    // An empty body leaves the previous list untouched and opens no dialog.
                    if (TextUtils.isEmpty(responseStr)) {
                        return;
                    }
                    // The list is parsed and changed inside a runnable posted to handler, so it is
                    // modified on the main thread, where showChooseDialog reads it.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Clearing first stops repeated calls from piling up duplicates.
                                // If parsing fails partway, the list keeps the rows read so far
                                // and no dialog opens.
                                baoxiaoPersonBeans.clear();
                                JSONObject mainObj = new JSONObject(responseStr);
                                JSONArray array = mainObj.optJSONArray("rows");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject childObj = array.optJSONObject(i);
                                    NextPersonBean bean = new NextPersonBean();
                                    bean.userId = childObj.optString("主键");
                                    bean.userName = childObj.optString("名称");
                                    baoxiaoPersonBeans.add(bean);
                                }
                                showChooseDialog(tv);
                            } catch (Exception e) {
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


    public void showChooseDialog(final TextView tv) {
        // With no people loaded, a toast is shown and the dialog is never built.
        if (baoxiaoPersonBeans.size() == 0) {
            ToastUtil.showToast(mContext, "暂未获取到数据");
            return;
        }
        List<HashMap<String, String>> list = new ArrayList<>();
        for (int i = 0; i < baoxiaoPersonBeans.size(); i++) {
            HashMap<String, String> map = new HashMap<>();
            // Each entry carries only the name under key "text", which OnSubmitClick later uses to
            // find the bean again.
            map.put("text", baoxiaoPersonBeans.get(i).userName);
            list.add(map);
        }

        CommonListAndSearchDialog comDialog = new CommonListAndSearchDialog(mContext, list);
        comDialog.setSearchLayoutVisibility(true);
        comDialog.setOnItemListener(new CommonListAndSearchDialog.OnItemListener() {
            @Override
            public void OnSubmitClick(HashMap<String, String> map) {
                SpannableString spannableString = new SpannableString(map.get("text"));
                // Underlines the whole chosen name before it is placed in tv.
                spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tv.setText(spannableString);
                // The bean is found again by name, so when two people share a name the first one's
                // id is stored.
                for (NextPersonBean bean : baoxiaoPersonBeans) {
                    if (bean.userName.equals(map.get("text"))) {
                        chooseBaoxiaoPerson = bean.userName;
                        chooseBaoxiaoPersonId = bean.userId;
                        break;
                    }
                }
            }
        });
        comDialog.show();
    }


    /**
     * 是否需要录入报销人员信息
     *
     * @param orgId
     */
    public boolean isInputBaoxiaoPerson(String orgId) {
        // Returns true only when a row for orgId has "编码" equal to
        // "NK.EXPENSES.PAYMENTPERSON.MODE" and "参数值" equal to "1". A value of "0", a missing row
        // or unreadable data all give false.
        try {
            String signDataStr = UserInfoSp.getSignmingList();
            if (!TextUtils.isEmpty(signDataStr)) {
                JSONObject obj = new JSONObject(signDataStr);
                // "rows" is read as text and parsed again. When it is missing, optString gives ""
                // and new JSONArray("") throws, and the catch returns false.
                JSONArray datas = new JSONArray(obj.optString("rows"));
                for (int i = 0; i < datas.length(); i++) {
                    JSONObject signObj = datas.optJSONObject(i);
                    String signId = signObj.optString("机构主键");
                    String signName = signObj.optString("编码");
                    String signValue = signObj.optString("参数值");
                    if (orgId.equals(signId) && "NK.EXPENSES.PAYMENTPERSON.MODE".equals(signName) && "1".equals(signValue)) {
                        return true;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Saves the "参数值" of the first row for orgId whose code is "SYS.SIGNATURE.TYPE". When no row
     * matches, the saved signature type keeps its old value.
     */
    public void chooseQianz(String orgId) {
        try {
            String signDataStr = UserInfoSp.getSignmingList();
            if (!TextUtils.isEmpty(signDataStr)) {
                JSONObject obj = new JSONObject(signDataStr);
                JSONArray datas = new JSONArray(obj.optString("rows"));
                for (int i = 0; i < datas.length(); i++) {
                    JSONObject signObj = datas.optJSONObject(i);
                    String signId = signObj.optString("机构主键");
                    String signName = signObj.optString("编码");
                    String signValue = signObj.optString("参数值");
                    if (orgId.equals(signId) && "SYS.SIGNATURE.TYPE".equals(signName)) {
                        UserInfoSp.saveSignType(signValue);
                        return;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first row for orgId with code "INTERFACE.TICKET.MODE" is used. A value of "1" shows
     * both views and any other value hides both. With no matching row, visibility is left as it
     * was. mTvShare may be null but mTvTicket may not.
     */
    public void showTicket(TextView mTvShare, TextView mTvTicket, String orgId) {
        try {
            String signDataStr = UserInfoSp.getSignmingList();
            if (!TextUtils.isEmpty(signDataStr)) {
                JSONObject obj = new JSONObject(signDataStr);
                JSONArray datas = new JSONArray(obj.optString("rows"));
                for (int i = 0; i < datas.length(); i++) {
                    JSONObject signObj = datas.optJSONObject(i);
                    String signId = signObj.optString("机构主键");
                    String signName = signObj.optString("编码");
                    String signValue = signObj.optString("参数值");
                    if (orgId.equals(signId) && "INTERFACE.TICKET.MODE".equals(signName)) {
                        if ("1".equals(signValue)) {
                            mTvTicket.setVisibility(View.VISIBLE);
                            if (mTvShare != null)
                                mTvShare.setVisibility(View.VISIBLE);
                        } else {
                            mTvTicket.setVisibility(View.GONE);
                            if (mTvShare != null)
                                mTvShare.setVisibility(View.GONE);
                        }
                        return;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sums the measured height of every item view plus one divider between each pair and sets that
     * as the list height. For example, 3 items of 48 px with a 2 px divider give 144 + 4 = 148.
     * With no items the height becomes 0.
     */
    public void setListViewHeightBasedOnChildren(ListView listView, Adapter adapter) {
        if (listView == null) return;

        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            // A spec of 0 is MeasureSpec.UNSPECIFIED with size 0, so each item reports its natural
            // height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }


    /**
     * On Lollipop and later it clears the translucent flags, lays content out under the status bar
     * and paints the bar with statusColor. On KitKat it only makes the bar translucent. Earlier
     * versions are left unchanged.
     */
    public void setStatusBarColor(Activity activity, int statusColor) {
        Window window = activity.getWindow();
        // 需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置状态栏颜色
            window.setStatusBarColor(statusColor);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        // 使用透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Fetches the "SAP.Menu.App" menu with a GET request that carries no session cookie. A
     * non-empty body is saved unparsed through saveAppMenuData, and failures are ignored.
     */
    public void getMenuData(){
        NetworkService.initClient(null);
        Request request = new Request.Builder()
                .get()
                .url(Constant.BASE_URL + "?dto=SAP.Menu.App")
                .build();
        Call call = NetworkService.mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (isFinishing()) {
                    return;
                }
            }

            @Override
            public void onResponse(Call call, final Response response) {
                try {
                    final String msg = response.body().string();
                    Log.i("yanfei","-------getMenuData="+ msg);
                    if (TextUtils.isEmpty(msg)) {
                        return;
                    }
                    UserInfoSp.saveAppMenuData(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    //校验统一认证的accessToken并获取人员信息
    public void checkAccessToken(String accessToken) {
        NetworkService.initClient(null);
        // appId, appKey and accessToken are appended as query parameters exactly as given.
        Request request = new Request.Builder()
                .get()
                .url(Constant.UNIURL + "?appId=" + UserInfoSp.getAPPID() + "&appKey=" + UserInfoSp.getAPPKEY() + "&accessToken=" + accessToken)
                .addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId())
                .build();
        Call call = NetworkService.mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (isFinishing()) {
                    return;
                }
            }

            @Override
            public void onResponse(Call call, final Response response) {
                // When the activity is finishing, the response is closed and none of the results
                // are saved.
                if (isFinishing()) {
                    response.close();
                    return;
                }
                try {
                    final String msg = response.body().string();
                    Log.i("yanfei","-------checkAccessToken="+ msg);
                    if (TextUtils.isEmpty(msg)) {
                        return;
                    }
                    // The Gson parse and the view updates run on the main thread through handler.
                    // A malformed body throws inside the runnable, where it is caught.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Gson gson = new Gson();
                                UniAuthUserBean uniAuthUserBean = gson.fromJson(msg, UniAuthUserBean.class);
                                if (nameTv != null){
                                    UserInfoSp.saveStaffName(uniAuthUserBean.data.staffName);
                                    UserInfoSp.saveStaffCode(uniAuthUserBean.data.staffCode);
                                    nameTv.setText(uniAuthUserBean.data.staffName);
                                    staffCodeTv.setText(uniAuthUserBean.data.staffCode);
                                }
                                // Runs whether or not nameTv is set. It passes staffIdno and
                                // deptId only when the stored flag is "1".
                                if ("1".equals(UserInfoSp.getAppImploded())){
                                    WLData.login(uniAuthUserBean.data.staffIdno,uniAuthUserBean.data.deptId);
                                }
                            } catch (Exception e) {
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
     * Does nothing when the file is missing. FLAG_ACTIVITY_NEW_TASK starts the installer as its
     * own task.
     */
    public void installApk(File file) {
        if (!file.exists()) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //版本在7.0以上是不能直接通过uri访问的
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(mContext, Constant.fileprovider, file);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(intent);

    }

    /**
     * Builds an MD5 over the fixed hyid, markId, the stored user name and dingpiaoID joined by
     * commas, then opens WebActivity with the signed URL. The hash covers the raw values while the
     * query encodes two of them; for example, a dingpiaoID of "x y" is hashed as "x y" but sent as
     * sqsy=x+y.
     */
    public void gotoDingpiao(String markId,String dingpiaoID){
        try {
            String userCode = UserInfoSp.getUserName();
            //根据传入的ID，生成相应的md5密钥
            String sourestr = "HYID_PLACEHOLDER" + "," + markId + "," + userCode + "," + dingpiaoID;
            String md5str = MD5Util.MD5Encode(sourestr, "UTF-8");//ID获取后进行MD5加密
            String encod = "?hyid=" + "HYID_PLACEHOLDER" + "&sqdid=" + markId + "&sqsy=" + URLEncoder.encode(dingpiaoID,"UTF-8") + "&code=" + URLEncoder.encode(userCode, "UTF-8") + "&md5=" + md5str;
            String url = Constant.DINGPIAOURL + encod;
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static final int CAMERA_REQUEST_CODE = 304;
    public static final int FILE_CHOOSER_RESULT_CODE = 305;



    /**
     * The three choices start chooseFromPhoto, openCamera and chooseFile. Their results arrive in
     * onResult with REQUEST_CODE_ALBUM, REQUEST_CODE_CAMERA and REQUEST_CODE_FILE.
     */
    public void showFujianDialog() {
        CommonBottomDialog dialog = new CommonBottomDialog(BaseActivity.this);
        dialog.setOnItemListener(new CommonBottomDialog.OnItemListener() {
            @Override
            public void OnChoosePhotoClick() {
                chooseFromPhoto();
            }

            @Override
            public void OnTakePhotoClick() {
                openCamera();
            }

            @Override
            public void OnChooseFileClick() {
                chooseFile();
            }
        });
        dialog.show();
    }

    public void chooseFile() {
        Intent intent = new Intent(BaseActivity.this, FileSelectorActivity.class);
        // 是否支持选择多个文件
        intent.putExtra("multi_select", true);
        // 最多可选择个数
        intent.putExtra("max_select_count", 5);
        // Empty root and type values are passed to FileSelectorActivity as they are.
        intent.putExtra("file_root", "");
        intent.putExtra("file_type", "");
        startActivityForResult(intent, REQUEST_CODE_FILE);
    }

    public void chooseFromPhoto() {
        try {
            // When no app handles the pick, startActivityForResult throws and the catch sends the
            // user to this app's settings screen.
            Intent mIntent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(mIntent, REQUEST_CODE_ALBUM);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(BaseActivity.this, "读取相册失败，请开启读取内部存储权限");
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + getPackageName());
            intent.setData(uri);
            startActivity(intent);
        }
    }




    //打开相机
    public void openCamera() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//适配Android7.0
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
            }

            Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 调用照相机
            long currentTime = System.currentTimeMillis();
            File imageDir = StorageUtil.getImageDir();
            // The file name is the current millisecond time plus ".jpg", for example 1234.jpg in
            // the image directory. path is set before the camera opens so onResult can find the
            // photo.
            path = imageDir.getAbsolutePath() + File.separator + currentTime + ".jpg";
            File file = new File(path);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(mContext, Constant.fileprovider, file);
            } else {
                uri = Uri.fromFile(file);
            }
            it.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(it, REQUEST_CODE_CAMERA);


        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(mContext, "打开相机失败，请开启拍照权限");
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + getPackageName());
            intent.setData(uri);
            // Any failure, including a missing image directory or camera app, opens this app's
            // settings page after the toast.
            startActivity(intent);
        }

    }



    /**
     * 删除附件
     */
    public void deleteFile(final int fujianPosition, final BaseAdapter adapter, final List<FileBean> uploadFiles) {
        try {
            // The entry and list are captured when the call is made. The entry is removed only
            // when the server answers ret "0", then the adapter is refreshed and the delete event
            // is posted. Any other ret is shown as the toast text.
            final FileBean fileBean = uploadFiles.get(fujianPosition);
            final String idString = fileBean.id;
            showLoadingProgress("正在删除，请稍等...");

            // The id is inserted as it is; an id of 42 gives
            // {"文档":{"版本":"1.0","删除":{"附件":[{"主键":"42"}]}}}.
            String json = "{\"文档\":{\"版本\":\"" + "1.0"
                    + "\",\"删除\":{\"附件\":[{\"主键\":\"" + idString + "\"}]}}}";
            Map<String, String> params = new HashMap<>();
            params.put("json", json);
            params.put("sid", System.currentTimeMillis() + "");
            // Sent to the stored network path with the session cookie, together with a timestamped
            // sid.
            mNewsApi.postSaveDatas(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), params).enqueue(new BaseEntityCallback<SaveBean>() {
                @Override
                public void onResponse(SaveBean result) {
                    // When the activity is finishing, the list and adapter are left untouched.
                    if (isFinishing()) {
                        return;
                    }
                    dismissLoadingProgress();
                    if (result == null)
                        return;
                    try {
                        if (result.data != null && "0".equals(result.data.ret)) {
                            // Removing by object rather than by position takes out the captured
                            // entry even if the list has shifted since the call.
                            uploadFiles.remove(fileBean);
                            adapter.notifyDataSetChanged();
                            BusProvider.DeleteFileEvent();
                            ToastUtil.showToast(mContext, "删除成功");
                        } else {
                            ToastUtil.showToast(mContext, result.data != null ? result.data.ret : "删除失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {
                    // A failed request only closes the dialog and shows a toast, and the list
                    // keeps the entry.
                    dismissLoadingProgress();
                    ToastUtil.showToast(mContext, "网络连接超时");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Whether token stands whole in text, not inside a longer run of letters and digits: "1" is in
     * "1,12" but not in "11,12". An empty token is in any text.
     */
    protected static boolean containsToken(String text, String token) {
        if (token.length() == 0) {
            return true;
        }
        // Trace for "11,1" with token "1": the match at 0 fails because '1' follows it, the match
        // at 1 fails because '1' precedes it, and the match at 3 passes with ',' before it and the
        // end of text after it.
        int from = text.indexOf(token);
        while (from >= 0) {
            int end = from + token.length();
            boolean startOk = from == 0 || !Character.isLetterOrDigit(text.charAt(from - 1));
            boolean endOk = end == text.length() || !Character.isLetterOrDigit(text.charAt(end));
            if (startOk && endOk) {
                return true;
            }
            // Moving ahead by one character rather than by the token length also checks matches
            // that overlap the rejected one.
            from = text.indexOf(token, from + 1);
        }
        return false;
    }
}
