/*
 * Shows a web page in a WebView, loading the url extra after session cookies have been set for
 * Constant.HOST, and gives the page a bridge named "jsInterface". Through the bridge the page can
 * pick or capture files, change the title bar, download, sign, log out and open more pages.
 * Results of those picks come back through onActivityResult and are pushed into the page with
 * javascript: URLs that call setFilePath, setFileFromApp, setSignData and uploadFileComplete.
 * chooseFileNoUpload and fileCode/fileTag/fileId are set by the bridge call and read later by the
 * result handling and UploadAsyncTask. mValueCallback and mFileChooserParams are held from
 * onShowFileChooser until the chooser result arrives, with a camera permission request in between
 * when it is needed.
 */
package com.ixnenor.truecontrol.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.company.trueControlBase.activity.CorpActivity;
import com.company.trueControlBase.activity.FileSelectorActivity;
import com.company.trueControlBase.bean.FileBean;
import com.company.trueControlBase.dialog.CommonBottomDialog;
import com.company.trueControlBase.util.BusProvider;
import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.StorageUtil;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.portrait.LoginActivity;
import com.ixnenor.truecontrol.dto.SignBean;
import com.ixnenor.truecontrol.util.ClickUtils;
import com.ixnenor.truecontrol.util.ClientUtils;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.Utils;
import com.ixnenor.truecontrol.util.WebViewJavaScriptFunction;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * H5门户
 */
public class WebPortActivity extends BaseActivity {
    /**
     * ButterKnife.bind in onCreate fills these fields through WebPortActivity$$ViewBinder.
     */
    @Bind(R.id.center)
    TextView center;
    @Bind(R.id.last)
    TextView last;
    @Bind(R.id.fore)
    ImageView first;
    @Bind(R.id.top)
    RelativeLayout topLayout;
    @Bind(R.id.webview)
    WebView mWebView;
    @Bind(R.id.browser_progress)
    ProgressBar mProgress;

    private boolean chooseFileNoUpload = false;
    /**
     * This is the capture target made by openFileChooser1. onActivityResult returns mImageUri in
     * place of the picker's data once this file holds more than 10 bytes.
     */
    private File mImageFile = null;
    private Uri mImageUri = null;

    /**
     * url is the start page, and its host decides which links stay inside the WebView. fileCode,
     * fileTag and fileId come from the three-argument chooseFileFromApp and go into the upload
     * form.
     */
    private String url, ID, fileCode, fileTag, fileId;
    /**
     * The page's pending file request. It is answered and cleared in onActivityResult under
     * FILE_CHOOSER_RESULT_CODE.
     */
    private ValueCallback<Uri[]> mValueCallback;
    private WebChromeClient.FileChooserParams mFileChooserParams;

    @OnClick(R.id.last)
    public void last() {
        // A second tap that follows too closely is ignored, so finish is not called twice.
        if (ClickUtils.isFastDoubleClick())
            return;
        finish();
    }

    //点击官网
    @OnClick(R.id.fore)
    public void onClickFore() {
        // The official site opens in an external viewer, not in this WebView.
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(EntitySp.GUANWANG)));
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_port_activity);

        ButterKnife.bind(this);
        // The title is chosen by precedence. "审批中" is the default, isDo true replaces it with
        // "已审批", and a non-empty title extra overrides both. For example, isDo=true with an empty
        // title shows "已审批".
        center.setText("审批中");

        // The launching intent must carry extras, because b is used without a null check here and
        // again for url and ID.
        Bundle b = getIntent().getExtras();
        if (b.getBoolean("isDo"))
            center.setText("已审批");
        if (!TextUtils.isEmpty(b.getString("title")))
            center.setText(b.getString("title"));

        initLeftImg(first);
        last.setText("返回");

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                // The bar stays visible with the current percent below 100 and is hidden once
                // loading reaches 100.
                if (i < 100) {
                    mProgress.setVisibility(View.VISIBLE);
                    mProgress.setProgress(i);
                } else {
                    mProgress.setVisibility(View.GONE);
                }
            }

            //android5.0以上
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Callback and params are kept so openFileChooser1 and onActivityResult can use
                // them after the permission round trip.
                mValueCallback = filePathCallback;
                mFileChooserParams = fileChooserParams;
                // Without camera permission the chooser opens from onRequestPermissionsResult,
                // whatever the user answers there. When the answer is a denial, openFileChooser1
                // simply leaves out the capture options.
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(WebPortActivity.this, new String[]{Manifest.permission.CAMERA},
                            CAMERA_REQUEST_CODE);
                } else {
                    openFileChooser1();
                }
                // Returning true claims the request, so mValueCallback must be answered later.
                return true;
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // These schemes go to whatever app handles them, and returning true keeps the
                // WebView from trying to load them. When no app handles them, the first two
                // schemes get a toast and the other three fail silently.
                if (url.startsWith("alipays://") || url.startsWith("weixin://") || url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("mailto:")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        if (url.startsWith("alipays://")) {
                            ToastUtil.showToast(mContext, "您尚未安装支付宝");
                        } else if (url.startsWith("weixin://")) {
                            ToastUtil.showToast(mContext, "您尚未安装微信");
                        }
                    }
                    return true;
                }
                // A link is sent to an external app only when both hosts can be parsed and the
                // link's host matches neither the start page's host nor Constant.HOST's host,
                // compared case-insensitively. If either host is null, the link loads in place.
                String host = Uri.parse(url).getHost();
                String startHost = Uri.parse(WebPortActivity.this.url).getHost();
                if (host != null && startHost != null && !host.equalsIgnoreCase(startHost)
                        && !host.equalsIgnoreCase(Uri.parse(Constant.HOST).getHost())) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels that load instead of proceeding.
                handler.cancel();
            }
        });
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);

        WebSettings webSettings = mWebView.getSettings();
        // JavaScript must be on for the jsInterface bridge and for the javascript: callbacks this
        // activity loads.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setUseWideViewPort(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 2: compatibility mode, passive mixed content (images, media) only
            webSettings.setMixedContentMode(2);
        }
        // Pages are always fetched from the network, so server-side changes show on every visit.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The bridge is registered before the first loadUrl, so the starting page can already call
        // jsInterface.
        mWebView.addJavascriptInterface(new WebViewJavaScriptFunction() {
            //选择文件（不用上传）
            @JavascriptInterface
            public void chooseFileFromApp() {
                // This overload never uploads. Every later pick in this flow, whether photo,
                // capture, crop or file, is only handed to the page as a path.
                chooseFileNoUpload = true;
                CommonBottomDialog tipBottomDialog = new CommonBottomDialog(mContext);
                tipBottomDialog.setOnItemListener(new CommonBottomDialog.OnItemListener() {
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
                        Intent intent = new Intent(mContext, FileSelectorActivity.class);
                        intent.putExtra("multi_select", false);
                        intent.putExtra("max_select_count", 1);
                        intent.putExtra("file_root", "");
                        intent.putExtra("file_type", "");
                        // FileSelectorActivity is asked for exactly one file. Its list arrives
                        // under REQUEST_CODE_FILE.
                        startActivityForResult(intent, REQUEST_CODE_FILE);
                    }
                });
                tipBottomDialog.show();
            }

            //选择文件
            @JavascriptInterface
            public void chooseFileFromApp(String code, String tag, String id) {
                // The code, tag and id are stored before the dialog opens, because UploadAsyncTask
                // reads them only after the user has picked and cropped.
                chooseFileNoUpload = false;
                fileCode = code;
                fileTag = tag;
                fileId = id;
                CommonBottomDialog tipBottomDialog = new CommonBottomDialog(mContext);
                tipBottomDialog.setOnItemListener(new CommonBottomDialog.OnItemListener() {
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
                        Intent intent = new Intent(mContext, FileSelectorActivity.class);
                        intent.putExtra("multi_select", false);
                        intent.putExtra("max_select_count", 1);
                        intent.putExtra("file_root", "");
                        intent.putExtra("file_type", "");
                        startActivityForResult(intent, REQUEST_CODE_FILE);
                    }
                });
                tipBottomDialog.show();
            }

            @JavascriptInterface
            public void downloadFileByUrl(String fileName, String url, String filePath) {
                // The download gets url joined directly with fileName as its second argument and
                // filePath as its third.
                ClientUtils.downloadFile(mContext, url + fileName, filePath);
            }

            @JavascriptInterface
            public void downloadFile(String fileName, String fileId) {
                // The second argument is fileId joined directly with fileName, and the attachment
                // path is built from fileId alone.
                ClientUtils.downloadFile(mContext, fileId + fileName, "/attachment.ashx?id=" + fileId);
            }

            @JavascriptInterface
            public void setTitleText(final String newTitle) {
                // The title change is posted to handler instead of touching the view directly from
                // the bridge call's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        center.setText(newTitle);
                    }
                });
            }

            @JavascriptInterface
            public void setTitleVisibility(final int visibility) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only 1 shows the top bar. Any other value hides it.
                        if (visibility == 1)
                            topLayout.setVisibility(View.VISIBLE);
                        else
                            topLayout.setVisibility(View.GONE);
                    }
                });
            }

            @JavascriptInterface
            public void logoutByH5() {
                logout();
            }

            @JavascriptInterface
            public void signDataByCa(String pinCode) {
                signData(handler, pinCode);
            }

            @JavascriptInterface
            public void signDataByBj(String url) {
                openApp(url);
            }

            @JavascriptInterface
            public void showBack(final String yesOrNo) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the exact string "1" shows the back text. Null or any other value
                        // hides it.
                        if ("1".equals(yesOrNo))
                            last.setVisibility(View.VISIBLE);
                        else
                            last.setVisibility(View.GONE);
                    }
                });
            }

            @JavascriptInterface
            public void closePage() {
                finish();
            }

            @JavascriptInterface
            public void refreshList() {
                BusProvider.refreshListEvent(2);
            }

            @JavascriptInterface
            public String getToken() {
                // This is the same value sent as the ASP.NET_SessionId cookie and as the session
                // fields of an upload.
                return UserInfoSp.getOpenId();
            }

            @JavascriptInterface
            public void gotoTipByUrl(String fileurl) {
                // The relative fileurl is joined to Constant.HOST, the user's net path and a "/".
                // The new instance carries no isDo or title extra, so its title starts as "审批中".
                String url = Constant.HOST + UserInfoSp.getNetPath() + "/" + fileurl;
                Intent i = new Intent(mContext, WebPortActivity.class);
                Bundle b = new Bundle();
                b.putString("url", url);
                i.putExtras(b);
                startActivity(i);
            }

            @JavascriptInterface
            public void login() {
                if (!UserInfoSp.getIsLogin()) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(mContext, "已经登录了");
                }
            }

            @Override
            public void onJsFunctionCalled(String s) {
            }
        }, "jsInterface");

        url = b.getString("url");
        ID = b.getString("ID");
        setCookie();
        mWebView.loadUrl(url);
    }

    /**
     * 设置cookie
     */
    void setCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Old cookies are cleared first, so only these two values are sent for this user.
        cookieManager.removeAllCookie();
        // Both cookies are scoped to the same Constant.HOST plus net path, and they are set before
        // loadUrl so the first request already carries them.
        String url = Constant.HOST + UserInfoSp.getNetPath();
        cookieManager.setCookie(url, "ASP.NET_SessionId=" + UserInfoSp.getOpenId());
        cookieManager.setCookie(url, "NK_ORGANIZATION_ID=" + UserInfoSp.getJigouId());
    }

    @Override
    public void signCallBack(Message msg) {
        super.signCallBack(msg);
        try {
            // If msg.obj is not a SignBean, the cast throws, the error is caught and printed, and
            // the page gets no setSignData call.
            SignBean signBean = (SignBean) msg.obj;
            mWebView.loadUrl("javascript:setSignData('" + signBean.imageBase64 + "','" + signBean.signSealData + "')");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled here. The file-chooser block further down runs for
        // every result code.
        if (resultCode == RESULT_OK) {
            // A failed signing shows "签章失败" and stops here. On success the same signdata string is
            // passed as both setSignData arguments.
            if (requestCode == Utils.REQUEST_SIGN_APP && data != null) { //签章回调
                if (!data.getBooleanExtra("state", false)) {//签章失败
                    Utils.showMessage("签章失败", mContext);
                    return;
                }
                String signedData = data.getStringExtra("signdata");
                mWebView.loadUrl("javascript:setSignData('" + signedData + "','" + signedData + "')");
            } else if (requestCode == REQUEST_CODE_CAMERA) {//拍照上传
                // corpPath gets a fresh timestamped name under the image directory before cropping
                // starts.
                corpPath = StorageUtil.getImageDir().getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
                Intent intent = new Intent(mContext, CorpActivity.class)
                        .putExtra("path", path);
                startActivityForResult(intent, RESULT_CODE_CROP);
            } else if (requestCode == REQUEST_CODE_ALBUM && data != null) {//图库选择结果
                Cursor cursor = null;
                try {
                    Uri uri = data.getData();
                    String[] pojo = {MediaStore.Images.Media.DATA};
                    // The picked image's file path is read from the MediaStore DATA column. When
                    // the query returns no cursor, the user sees "该图片无法被选择".
                    cursor = getContentResolver().query(uri, pojo, null, null, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(pojo[0]);
                        path = cursor.getString(columnIndex);
                        corpPath = StorageUtil.getImageDir().getAbsolutePath() + File.separator + System.currentTimeMillis()
                                + ".jpg";
                        Intent intent = new Intent(mContext, CorpActivity.class)
                                .putExtra("path", path);
                        startActivityForResult(intent, RESULT_CODE_CROP);
                    } else {
                        ToastUtil.showToast(this, "该图片无法被选择");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block closes the cursor whether the crop starts, the query
                    // returns nothing, or an exception is caught.
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            } else if (requestCode == RESULT_CODE_CROP) {//图片裁剪成功
                if (data != null) {
                    // The cropped file's path replaces corpPath. Its name is the text after the
                    // last "/", so a path ending in "/123.jpg" gives the name "123.jpg".
                    corpPath = data.getStringExtra("path");
                    if (chooseFileNoUpload) {
                        mWebView.loadUrl("javascript:setFilePath('file://" + corpPath + "')");
                    } else {
                        FileBean fileBean = new FileBean();
                        fileBean.path = corpPath;
                        fileBean.name = corpPath.substring(corpPath.lastIndexOf("/") + 1);
                        // The upload runs on the thread pool while the page is told at once which
                        // path and name were chosen. uploadFileComplete follows only after the
                        // server answers.
                        new UploadAsyncTask(fileBean.name, fileBean.path).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);//上传
                        mWebView.loadUrl("javascript:setFileFromApp('" + fileBean.path + "','" + fileBean.name + "')");
                    }
                }
            } else if (requestCode == CAMERA_REQUEST_CODE) {
                // Receiving CAMERA_REQUEST_CODE here opens the chooser again. That path relies on
                // mFileChooserParams still being set.
                openFileChooser1();
            } else if (requestCode == REQUEST_CODE_FILE && data != null) {
                try {
                    List<String> filePathList = data.getStringArrayListExtra("file_path_list");
                    // A null list throws inside this try and is only printed, so the page hears
                    // nothing about the pick.
                    for (String filePath : filePathList) {
                        if (chooseFileNoUpload) {
                            mWebView.loadUrl("javascript:setFilePath('file://" + filePath + "')");
                        } else {
                            FileBean fileBean = new FileBean();
                            fileBean.path = filePath;
                            fileBean.name = filePath.substring(filePath.lastIndexOf("/") + 1);
                            new UploadAsyncTask(fileBean.name, fileBean.path).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);//上传
                            mWebView.loadUrl("javascript:setFileFromApp('" + fileBean.path + "','" + fileBean.name + "')");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // This block runs even for a cancelled result, so the pending request is answered, with an
        // empty array when nothing came back, and then cleared.
        if (mValueCallback != null && requestCode == FILE_CHOOSER_RESULT_CODE) {
            // A captured photo takes priority over data the picker returned. Files of 10 bytes or
            // fewer count as no capture, and the check then falls through to the single URI, then
            // the clip list.
            if (mImageFile != null && mImageFile.length() > 10) {
                mValueCallback.onReceiveValue(new Uri[]{mImageUri});
            } else if (data != null && data.getData() != null) {
                mValueCallback.onReceiveValue(new Uri[]{data.getData()});
            } else if (data != null && data.getClipData() != null) {
                // A multi-select result holds its URIs in ClipData. For example, three items give
                // a three-element array in pick order.
                Uri[] uris = new Uri[data.getClipData().getItemCount()];
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    uris[i] = data.getClipData().getItemAt(i).getUri();
                }
                mValueCallback.onReceiveValue(uris);
            } else {
                mValueCallback.onReceiveValue(new Uri[0]);
            }
            mValueCallback = null;
            mFileChooserParams = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The null check guards openFileChooser1, which reads mFileChooserParams straight away.
        // This path runs whether the permission was granted or denied.
        if (requestCode == CAMERA_REQUEST_CODE && mFileChooserParams != null) {
            openFileChooser1();
        }
    }

    public void openFileChooser1() {
        String[] typeArr = mFileChooserParams.getAcceptTypes();
        // Arrays.toString joins the accept types into one string, for example "[image/png,
        // image/jpeg]". The contains checks below search that whole string.
        String types = Arrays.toString(typeArr);
        int mode = mFileChooserParams.getMode(); //mode 0单文件
        String fileNameHint = mFileChooserParams.getFilenameHint();
        String msg = "at=" + types + ",m=" + mode + ",h=" + fileNameHint;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        // Mode 1 means the page asked for several files, and only then is multiple selection
        // allowed.
        contentSelectionIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mFileChooserParams.getMode() == 1);

        Intent captureImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each call makes a new timestamped file under the app's files directory, so an earlier
        // capture is not reused.
        mImageFile = new File(getFilesDir().getPath() + "/" + System.currentTimeMillis() + ".jpg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mImageUri = FileProvider.getUriForFile(this, "com.ixnenor.truecontrol.fileprovider", mImageFile);
        } else {
            mImageUri = Uri.fromFile(mImageFile);
        }
        captureImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);

        Intent captureVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

        // 选择图片 还是 录像
        Intent i = new Intent(Intent.ACTION_CHOOSER);
        Intent[] intents = null;
        if (types.contains("image/")) {
            contentSelectionIntent.setType("image/*");
            // Capture options are added only when camera permission is held. Otherwise the chooser
            // offers only content selection.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                intents = new Intent[]{captureImageIntent};
            }
        } else if (types.contains("video/")) {
            contentSelectionIntent.setType("video/*");
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                intents = new Intent[]{captureVideoIntent};
            }
        } else {
            contentSelectionIntent.setType("*/*");
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                intents = new Intent[]{captureImageIntent, captureVideoIntent};
            }
        }

        i.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        i.putExtra(Intent.EXTRA_TITLE, "选择操作");
        if (intents != null) {
            i.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        }
        startActivityForResult(i, FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * Uploads one local file with the form fields the page supplied. url holds the local file
     * path, not a web address.
     */
    class UploadAsyncTask extends AsyncTask<String, Integer, String> {
        private String fileName;
        private String url;

        public UploadAsyncTask(String fileName, String url) {
            this.fileName = fileName;
            this.url = url;
            // The loading dialog appears as soon as the task is constructed, so construction has
            // to happen on the UI thread, as it does in onActivityResult.
            showLoadingProgress("正在上传附件...", true);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                HashMap<String, String> map = new HashMap<>();
                // The file name is URL-decoded before it is sent. An invalid escape throws, which
                // makes the task return null and show the failure toast.
                map.put("filename", URLDecoder.decode(fileName, "UTF-8"));
                map.put("session", UserInfoSp.getOpenId());
                map.put("sessionid", UserInfoSp.getOpenId());
                // id and sid each read the clock separately, so the two values can differ by a
                // millisecond.
                map.put("id", System.currentTimeMillis() + "");
                map.put("sid", System.currentTimeMillis() + "");
                map.put("act", "save");
                // These fields come from the most recent three-argument chooseFileFromApp call,
                // read when the task runs rather than when it was created.
                map.put("tag", fileTag);
                map.put("code", fileCode);
                map.put("iddoc", fileId);
                // The type is everything from the last dot on, so "a.b.jpg" gives ".jpg". A name
                // with no dot sends no type field.
                if (fileName.contains(".")) {
                    map.put("type", fileName.substring(fileName.lastIndexOf(".")));
                }
                return com.company.trueControlBase.util.ClientUtils.uploadFileByWeb(url, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed on both paths. A null or empty response counts as a failure.
            if (!TextUtils.isEmpty(result)) {
                dismissLoadingProgress();
                mWebView.loadUrl("javascript:uploadFileComplete('" + result + "')");
            } else {
                dismissLoadingProgress();
                ToastUtil.showToast(mContext, "上传失败，请稍后再试");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView's history first and closes the activity only once there is
        // nothing left to go back to.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.unregister(this);
        if (mWebView != null) {
            // The WebView is destroyed after the activity's own teardown, and the null check
            // covers a view that was never bound.
            mWebView.destroy();
        }
    }
}
