/*
 * Hosts a web page inside a tab and bridges it to native screens, file picking, uploads and
 * signing. A page URL and title come from the fragment's arguments; relative URLs get the server
 * host prefix, and session cookies are set before each load. Page script calls native methods
 * through the object registered as "jsInterface", and native code replies by loading "javascript:"
 * URLs such as setSignData, setFileFromApp and uploadFileComplete. Picked or cropped files either
 * go back to the page as a path or are uploaded by UploadAsyncTask with the tag, code and doc id
 * the page supplied. A second path serves HTML file inputs: onShowFileChooser saves the callback,
 * and onActivityResult answers it under request code 305.
 */
package com.company.trueControlBase.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.company.trueControlBase.activity.ChooseForeTipActivity;
import com.company.trueControlBase.activity.FileSelectorActivity;
import com.company.trueControlBase.bean.FileBean;
import com.company.trueControlBase.dialog.CommonBottomDialog;
import com.company.trueControlBase.event.ChangeTabEvent;
import com.company.trueControlBase.event.SignEvent;
import com.company.trueControlBase.port.ApplyTipAddPortActivity;
import com.company.trueControlBase.port.LoanTipAddPortActivity;
import com.company.trueControlBase.util.BusProvider;
import com.company.trueControlBase.util.ClickUtils;
import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.StorageUtil;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.BaseActivity;
import com.ixnenor.truecontrol.activity.WebPortActivity;
import com.ixnenor.truecontrol.activity.portrait.LoginActivity;
import com.ixnenor.truecontrol.dto.SignBean;
import com.ixnenor.truecontrol.util.ClientUtils;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.Utils;
import com.ixnenor.truecontrol.util.WebViewJavaScriptFunction;
import com.squareup.otto.Subscribe;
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
import java.util.Map;

public class WebFragment extends BaseFragment implements View.OnClickListener {

    WebView mWebView;
    ProgressBar mProgress;

    TextView center;
    /**
     * Page address taken from the arguments; it is rewritten to an absolute URL just before
     * loading.
     */
    private String url;
    TextView sendTv;
    /**
     * fileTag, fileCode and fileId are set by chooseFileFromApp(code, tag, docType) and read later
     * by UploadAsyncTask as the "tag", "code" and "iddoc" upload parameters.
     */
    private String fileTag;
    private String fileCode;
    private String fileId;
    private boolean chooseFileNoUpload = false;
    private Context mContext;
    /**
     * Held from onShowFileChooser until the 305 result, which answers the callback and then sets
     * both fields back to null.
     */
    private WebChromeClient.FileChooserParams mFileChooserParams;
    private ValueCallback<Uri[]> mValueCallback;
    /**
     * Camera output file and its URI, made by openFileChooser1; the 305 result returns imgUrl when
     * this file has real content.
     */
    private File mImageFile = null;
    /**
     * Counts the back steps in changeTabEvent, which resets it to 0 each time.
     */
    int count = 0;
    /**
     * Made when the fragment is constructed; bridge methods post view changes through it instead
     * of touching views directly.
     */
    public Handler handler = new Handler();
    private Uri imgUrl;
    /**
     * Stays at the default only until setUrl runs; after that it holds the "title" argument, which
     * may be null.
     */
    private String title = "网页";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setUrl runs before initView, so mWebView is still null there and setUrl only stores the
        // URL and title; initView does the first load. getArguments() must not be null, because
        // setUrl reads from the Bundle directly.
        View root = inflater.inflate(R.layout.web_fragment, container, false);
        mContext = getActivity();
        BusProvider.register(this);
        setUrl(getArguments());
        initView(root);
        return root;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onCreateView, so events stop once the view is gone.
        super.onDestroyView();
        BusProvider.unregister(this);
    }

    @Subscribe
    public void signEvent(SignEvent event) {
        try {
            // Any failure, such as a message object that is not a SignBean, is caught and printed
            // and the page gets no call.
            SignBean signBean = (SignBean) event.msg.obj;
            mWebView.loadUrl("javascript:setSignData('" + signBean.imageBase64 + "','" + signBean.signSealData + "')");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void changeTabEvent(ChangeTabEvent event) {
        // Runs only when another tab is chosen. It rewinds this page's history by at most five
        // steps: with seven entries it goes back five times, and the return fires when count
        // reaches 5.
        if (!title.equals(event.tabId)) {
            count = 0;
            while (mWebView.canGoBack()) {
                if (count >= 5) return;
                count = ++count;
                mWebView.goBack();
            }
        }
    }

    public void initView(View view) {
        // Gives the header a logout button (lookTv) and a back button (send), both handled in
        // onClick.
        center = view.findViewById(com.evtania.app.R.id.center);
        TextView lookTv = view.findViewById(R.id.lookTv);
        lookTv.setText("注销");
        lookTv.setVisibility(View.VISIBLE);
        lookTv.setOnClickListener(this);
        sendTv = view.findViewById(R.id.send);
        sendTv.setText("返回");
        sendTv.setOnClickListener(this);
        sendTv.setVisibility(View.VISIBLE);

        ImageView foreImg = view.findViewById(R.id.foreImage);
        foreImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the EntitySp.GUANWANG address in an outside app rather than in this
                // WebView.
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse(EntitySp.GUANWANG));
                startActivity(intent);
            }
        });
        initLeftImg(foreImg);
        mProgress = view.findViewById(R.id.browser_progress);
        mWebView = view.findViewById(R.id.webview);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is shown while the page loads and hidden once progress reaches 100.
                if (newProgress < 100) {
                    mProgress.setVisibility(View.VISIBLE);
                    mProgress.setProgress(newProgress);
                } else {
                    mProgress.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Saved so the later permission or activity result can finish the same request.
                // Returning true tells the WebView that the callback will be answered later.
                mValueCallback = filePathCallback;
                mFileChooserParams = fileChooserParams;

                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) ==
                        PackageManager.PERMISSION_GRANTED) {
                    openFileChooser1();
                } else {
                    // The result comes to onRequestPermissionsResult, which opens the chooser
                    // whether or not access was granted. In that case openFileChooser1 just leaves
                    // out the camera choices.
                    WebFragment.this.requestPermissions(new String[]{Manifest.permission.CAMERA}, 304);
                }
                return true;
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String reqUrl) {
                // Only http or https links to the server's own host stay in this WebView. Every
                // other link goes to an outside app, and a failure to start it is only printed.
                // Returning true means the WebView never loads the link by itself.
                if (isAppUrl(reqUrl)) {
                    webView.loadUrl(reqUrl);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(reqUrl)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不继续加载
                handler.cancel();
            }
        });

        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);

        WebSettings webSettings = mWebView.getSettings();
        // JavaScript must be on for the jsInterface bridge and the "javascript:" replies.
        // LOAD_NO_CACHE makes every load come from the network.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);//让网页适应保持屏
        webSettings.setDomStorageEnabled(true);//启用DOM存储
        webSettings.setBlockNetworkImage(false);
        webSettings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 2：兼容模式，只允许图片、音视频等被动混合内容
            webSettings.setMixedContentMode(2);
        }
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebView.addJavascriptInterface(new WebViewJavaScriptFunction() {

            /**
             * web调用app的
             * @param show 1显示，0 不显示
             */
            @JavascriptInterface
            public void showBack(String show) {
                // A null or any value other than "1" hides the back button.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if ("1".equals(show)) {
                            sendTv.setVisibility(View.VISIBLE);
                        } else {
                            sendTv.setVisibility(View.GONE);
                        }

                    }
                });
            }

            /**
             * 使用CA盾的
             */
            @JavascriptInterface
            public void signDataByCa(String base64Data) {
                ((BaseActivity) getActivity()).signData(handler, base64Data);
            }

            // Casts the host activity to BaseActivity, so the fragment must sit in such an
            // activity or this call throws.
            @JavascriptInterface
            public void signDataByBj(String tipInfo) {
                ((BaseActivity) getActivity()).openApp(tipInfo);
            }

            @JavascriptInterface
            public void downloadFile(String fileName, String fileId) {
                // The local name joins id and name: id "12" with name "a.pdf" gives "12a.pdf",
                // fetched from "/attachment.ashx?id=12".
                ClientUtils.downloadFile(mContext, fileId + fileName, "/attachment.ashx?id=" + fileId);
            }

            @JavascriptInterface
            public void setTitleText(final String tvName) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        center.setText(tvName);
                    }
                });
            }

            @JavascriptInterface
            public void chooseFileFromApp(String code, String fileTag, String docType) {
                chooseFileNoUpload = false;
                WebFragment.this.fileCode = code;
                WebFragment.this.fileTag = fileTag;
                WebFragment.this.fileId = docType;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                CommonBottomDialog dialog = new CommonBottomDialog(mContext);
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
                        Intent intent = new Intent(mContext, FileSelectorActivity.class);
                        intent.putExtra("multi_select", false);
                        intent.putExtra("max_select_count", 1);
                        intent.putExtra("file_root", "");
                        intent.putExtra("file_type", "");
                        startActivityForResult(intent, 303);
                    }
                });
                dialog.show();
                    }
                });
            }

            @JavascriptInterface
            public String getToken() {
                // Returns the same open id that setCookie sends as the session cookie.
                return UserInfoSp.getOpenId();
            }

            @JavascriptInterface
            public void login() {
                // Opens the login screen only when no user is logged in; otherwise it just shows a
                // toast.
                if (!UserInfoSp.getIsLogin()) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(mContext, "已经登录了");
                }
            }

            // Logs out through the host activity, which must be the com.company.trueControlBase
            // BaseActivity.
            @JavascriptInterface
            public void logoutByH5() {
                ((com.company.trueControlBase.activity.BaseActivity) getActivity()).logout();
            }

            @JavascriptInterface
            public void gotoNativePage(String threadId, String tipName) {
                // Maps a form name to a native screen. The first two put threadId in "name", the
                // third puts it in "tipName" with a fixed "name". Any other form name does
                // nothing.
                if ("BASE_REQUEST_FORM".equals(tipName)) {
                    Intent intent = new Intent(getActivity(), ApplyTipAddPortActivity.class);
                    intent.putExtra("name", threadId);
                    startActivity(intent);
                } else if ("BASE_PREPAIDRECEIPT_FORM".equals(tipName)) {
                    Intent intent = new Intent(getActivity(), LoanTipAddPortActivity.class);
                    intent.putExtra("name", threadId);
                    startActivity(intent);
                } else if ("BASE_REQUEST_ADJUST_FORM".equals(tipName)) {
                    Intent intent = new Intent(getActivity(), ChooseForeTipActivity.class);
                    intent.putExtra("name", "事前申请单");
                    intent.putExtra("tipName", threadId);
                    intent.putExtra("toTipChange", true);
                    startActivity(intent);
                }
            }

            @JavascriptInterface
            public void chooseFileFromApp() {
                chooseFileNoUpload = true;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                CommonBottomDialog dialog = new CommonBottomDialog(mContext);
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
                        Intent intent = new Intent(mContext, FileSelectorActivity.class);
                        intent.putExtra("multi_select", false);
                        intent.putExtra("max_select_count", 1);
                        intent.putExtra("file_root", "");
                        intent.putExtra("file_type", "");
                        startActivityForResult(intent, 303);
                    }
                });
                dialog.show();
                    }
                });
            }

            @JavascriptInterface
            public void downloadFileByUrl(String fileName, String baseUrl, String postFix) {
                // Here the caller gives the full request path (postFix), and the local name is
                // baseUrl followed by fileName.
                ClientUtils.downloadFile(mContext, baseUrl + fileName, postFix);
            }

            @JavascriptInterface
            public void gotoTipDetail(String receiptId, String webId, String threadId, String tipType) {
                // The sid value is the current time in milliseconds, so each detail URL is
                // distinct. The page opens in a new WebPortActivity with webId as the "ID" extra.
                String url = com.company.trueControlBase.util.Constant.HOST + UserInfoSp.getNetPath() + "/mobile/H5Page.ashx?sid="
                        + System.currentTimeMillis() + "&app=app&mode=&type=" + tipType + "&idreceipt=" +
                        receiptId + "&id=" + webId + "&idthread=" + threadId;
                Intent intent = new Intent(mContext, WebPortActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("ID", webId);

                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }

            @JavascriptInterface
            public void gotoTipByUrl(String url) {
                // A "/" is put between the net path and the given url, unlike getLoadUrl, which
                // adds nothing.
                url = com.company.trueControlBase.util.Constant.HOST + UserInfoSp.getNetPath() + "/" + url;
                Intent intent = new Intent(mContext, WebPortActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }

            @JavascriptInterface
            public void closePage() {
                // Finishes the whole host activity, not just this fragment.
                getActivity().finish();
            }

            @Override
            public void onJsFunctionCalled(String tag) {
            }
        }, "jsInterface");

        // url was stored by setUrl in onCreateView; it is made absolute and the cookies are set
        // before loading so the first request carries them.
        if (url != null) {
            url = getLoadUrl(url);
            setCookie();
            mWebView.loadUrl(url);
        }
        center.setText(title);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // These branches run only on RESULT_OK. The 305 block below runs for every result code, so
        // a cancelled chooser still answers the page.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 100 && data != null) {
                boolean state = data.getBooleanExtra("state", false);
                if (!state) {
                    Utils.showMessage("签章失败", mContext);
                } else {
                    String signdata = data.getStringExtra("signdata");
                    // A successful signature sends the same signdata string as both setSignData
                    // arguments.
                    mWebView.loadUrl("javascript:setSignData('" + signdata + "','" + signdata + "')");
                }
            } else if (requestCode == REQUEST_CODE_CAMERA) {
                // Each crop gets a new output name from the current time in the image directory.
                // The camera branch crops the existing path value.
                corpPath = StorageUtil.getImageDir().getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
                openCropCirclePictureActivity(path, CAMERA_MODE);
            } else if (requestCode == REQUEST_CODE_ALBUM && data != null) {
                //用户在相册里面选择好某张图片返回
                Uri uri = data.getData();
                Cursor cursor = null;
                try {
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // Turns the gallery URI into a file path by reading its DATA column from the
                    // first row. A null cursor shows a toast, and the finally block closes the
                    // cursor on every path.
                    cursor = getActivity().getContentResolver().query(uri, proj, null, null, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        path = cursor.getString(cursor.getColumnIndex(proj[0]));
                        //裁剪产生的图片路径
                        corpPath = StorageUtil.getImageDir().getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
                        openCropCirclePictureActivity(path, ALBUM_MODE);
                    } else {
                        ToastUtil.showToast(getActivity(), "该图片无法被选择");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            } else if (requestCode == RESULT_CODE_CROP && data != null) {
                // The cropper returns its output under "portraitPath".
                corpPath = data.getStringExtra("portraitPath");
                //上传
                if (chooseFileNoUpload) {
                    mWebView.loadUrl("javascript:setFilePath('file://" + corpPath + "')");
                } else {
                    FileBean fileBean = new FileBean();
                    fileBean.path = corpPath;
                    // The name is the text after the last "/": "/x/y/123.jpg" gives "123.jpg".
                    fileBean.name = corpPath.substring(corpPath.lastIndexOf("/") + 1);
                    new WebFragment.UploadAsyncTask(fileBean.name, fileBean.path).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); //并发
                    // The page gets the path and name at once, before the upload finishes;
                    // uploadFileComplete follows when the task ends.
                    mWebView.loadUrl("javascript:setFileFromApp('" + fileBean.path + "','" + fileBean.name + "')");
                }
            } else if (requestCode == 304) {
                // Request code 304 also reopens the HTML file chooser when it comes back as an
                // activity result.
                openFileChooser1();
            } else if (requestCode == 303 && data != null) {
                //文件选择器选择的文件
                for (String filePath : data.getStringArrayListExtra("file_path_list")) {
                    if (chooseFileNoUpload) {
                        mWebView.loadUrl("javascript:setFilePath('file://" + filePath + "')");
                    } else {
                        FileBean fileBean = new FileBean();
                        fileBean.path = filePath;
                        fileBean.name = filePath.substring(filePath.lastIndexOf("/") + 1);
                        new WebFragment.UploadAsyncTask(fileBean.name, fileBean.path).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); //并发
                        mWebView.loadUrl("javascript:setFileFromApp('" + fileBean.path + "','" + fileBean.name + "')");
                    }
                }
            }

        }

        if (mValueCallback != null && requestCode == 305) {

            // The camera file is checked first, because a photo taken with EXTRA_OUTPUT is written
            // to mImageFile and may come back with no data. A length of 10 bytes or less counts as
            // no photo.
            if (mImageFile != null && mImageFile.length() > 10) { //有的照片是空的
                //单个Uri  html input file(单个文件)
                mValueCallback.onReceiveValue(new Uri[]{imgUrl});
            } else if (data != null && data.getData() != null) {
                //单个Uri  html input file(单个文件)
                mValueCallback.onReceiveValue(new Uri[]{data.getData()});
            } else if (data != null && data.getClipData() != null) {
                //多个Uri  html input multi file(多个文件)
                Uri[] uris = new Uri[data.getClipData().getItemCount()];
                // Copies every URI from the clip data, so the array size matches the item count.
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    ClipData.Item item = data.getClipData().getItemAt(i);
                    uris[i] = item.getUri();
                }
                mValueCallback.onReceiveValue(uris);
            } else {
                // An empty array is sent when nothing was chosen, so the callback is always
                // answered before it is cleared.
                mValueCallback.onReceiveValue(new Uri[]{});
            }
            //重新赋值为null
            mValueCallback = null;
            mFileChooserParams = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // mFileChooserParams is null when no file-input request is pending, so other permission
        // results never open the chooser.
        if (requestCode == 304 && mFileChooserParams != null) {
            openFileChooser1();
        }
    }

    public void openFileChooser1() {
        String _type = Arrays.toString(mFileChooserParams.getAcceptTypes());

        String _title = mFileChooserParams.getMode() + ",h=" + mFileChooserParams.getFilenameHint();
        String _info = "at=" + _type + ",m=" + _title;

        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
        // 1：多选模式
        pickIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,
                mFileChooserParams.getMode() == 1);
        //拍照
        Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each call makes a new photo target in the app's files directory, named with the current
        // time.
        mImageFile = new File(getActivity().getFilesDir().getPath() + "/" + System.currentTimeMillis() + ".jpg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imgUrl = FileProvider.getUriForFile(getActivity(), "com.ixnenor.truecontrol.fileprovider", mImageFile);
        } else {
            imgUrl = Uri.fromFile(mImageFile);
        }
        photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUrl);
        //摄像
        Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);

        Intent[] otherIntents = null;
        // Image types are checked first, so a list with both image and video types gets only the
        // photo option. Camera and video choices are added only when the camera permission is
        // granted.
        if (_type.contains("image/")) {
            pickIntent.setType("image/*");
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                otherIntents = new Intent[]{photoIntent};
            }
        } else if (_type.contains("video/")) {
            pickIntent.setType("video/*");
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                otherIntents = new Intent[]{videoIntent};
            }
        } else {
            pickIntent.setType("*/*");
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                otherIntents = new Intent[]{photoIntent, videoIntent};
            }
        }

        chooser.putExtra(Intent.EXTRA_INTENT, pickIntent);
        chooser.putExtra(Intent.EXTRA_TITLE, "选择操作");
        if (otherIntents != null) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, otherIntents);
        }
        // The result returns with request code 305 and is handled at the end of onActivityResult.
        startActivityForResult(chooser, 305);
    }

    private boolean isAppUrl(String reqUrl) {
        // An empty or null URL counts as external.
        if (TextUtils.isEmpty(reqUrl)) {
            return false;
        }
        Uri target = Uri.parse(reqUrl);
        String host = Uri.parse(com.company.trueControlBase.util.Constant.HOST).getHost();
        String scheme = target.getScheme();
        // The host match ignores case, and the scheme must be http or https, so a same-host link
        // with any other scheme is opened outside.
        return host != null && host.equalsIgnoreCase(target.getHost())
                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
    }

    public String getLoadUrl(String url) {
        // 相对路径补全为完整地址
        if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
            // Adds no slash: "/mobile/x.ashx" becomes HOST + net path + "/mobile/x.ashx". Any URL
            // starting with "http", including "https", and a null or empty one come back
            // unchanged.
            url = com.company.trueControlBase.util.Constant.HOST + UserInfoSp.getNetPath() + url;
        }
        return url;
    }

    public void setUrl(Bundle extras) {
        // Both values are replaced, and title may become null. Once the WebView exists, a new
        // Bundle reloads the page at once with fresh cookies.
        url = extras.getString("url");
        title = extras.getString("title");
        if (mWebView != null) {
            url = getLoadUrl(url);
            setCookie();
            mWebView.loadUrl(url);
            center.setText(title);
        }
    }

    void setCookie() {
        //设置Cookie
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Every cookie is cleared first, so only the session id and the organization id below are
        // sent to the server path.
        cookieManager.removeAllCookie();
        cookieManager.setCookie(com.company.trueControlBase.util.Constant.HOST + UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId());
        cookieManager.setCookie(com.company.trueControlBase.util.Constant.HOST + UserInfoSp.getNetPath(), ("NK_ORGANIZATION_ID=" + UserInfoSp.getJigouId()));
    }

    @Override
    public void onClick(View view) {
        // Quick repeat taps are ignored.
        if (ClickUtils.isFastDoubleClick()) return;
        switch (view.getId()) {
            case R.id.lookTv:
                ((com.company.trueControlBase.activity.BaseActivity) getActivity()).logout();
                break;
            case R.id.send:
                // Goes back one page and does nothing when there is no history.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
                break;
        }
    }

    class UploadAsyncTask extends AsyncTask<String, Integer, String> {
        /**
         * The url field holds the local file path that callers pass in.
         */
        private String fileName, url;

        public UploadAsyncTask(String fileName, String url) {
            this.fileName = fileName;
            this.url = url;
            // The loading dialog opens in the constructor, on the caller's thread; both branches
            // of onPostExecute close it.
            showLoadingProgress("正在上传附件...", getActivity());
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                Map<String, String> params = new HashMap<String, String>();
                // The file name is URL-decoded before it is sent. id and sid both get the current
                // time in milliseconds.
                params.put("filename", URLDecoder.decode(fileName, "UTF-8"));// 这里写入key,value形式的参数
                params.put("session", UserInfoSp.getOpenId());
                params.put("sessionid", UserInfoSp.getOpenId());
                params.put("id", System.currentTimeMillis() + "");
                params.put("sid", System.currentTimeMillis() + "");
                params.put("act", "save");
                params.put("tag", fileTag);
                params.put("code", fileCode);
                params.put("iddoc", fileId);
                if (fileName.contains(".")) {
                    // The type is the extension with its dot: "scan.pdf" gives ".pdf". A name
                    // without a dot sends no type.
                    params.put("type", fileName.substring(fileName.lastIndexOf(".")));
                }
                return com.company.trueControlBase.util.ClientUtils.uploadFileByWeb(url, params);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure becomes null, and onPostExecute then shows the upload-failed toast.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!TextUtils.isEmpty(s)) {
                dismissLoadingProgress();
                // The server's non-empty reply goes to the page inside single quotes.
                mWebView.loadUrl("javascript:uploadFileComplete('" + s + "')");
            } else {
                dismissLoadingProgress();
                ToastUtil.showToast(mContext, "上传失败，请稍后再试");
            }
        }
    }


}
