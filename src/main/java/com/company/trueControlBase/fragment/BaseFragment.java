/*
 * Base fragment for screens that need an API client, a loading dialog, attachment picking and
 * server-side deletes. onCreate builds mNewsApi, so the delete helpers work only after it has run.
 * deleteTip and deleteFile each show the loading dialog, post a JSON delete document with the
 * session cookie through mNewsApi, then close the dialog and report back through a callback, the
 * adapter or a toast. showFujianDialog sends a bottom-dialog choice to the album picker, the
 * camera or the file selector. Each is started for a result under its own request code, so a
 * result handler can tell them apart. progressDialog is the single dialog reference that every
 * show and dismiss call shares.
 */
package com.company.trueControlBase.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.company.trueControlBase.activity.CropCirclePictureActivity;
import com.company.trueControlBase.activity.FileSelectorActivity;
import com.company.trueControlBase.adapter.FujianAdapter;
import com.company.trueControlBase.bean.FileBean;
import com.company.trueControlBase.bean.SaveBean;
import com.company.trueControlBase.dialog.CommonBottomDialog;
import com.company.trueControlBase.retrofit.BaseEntityCallback;
import com.company.trueControlBase.retrofit.NewsApi;
import com.company.trueControlBase.retrofit.RetrofitService;
import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.StorageUtil;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.company.trueControlBase.view.DeleteCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.util.EntitySp;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseFragment extends Fragment {

    /**
     * Created in onCreate and null before it.
     */
    protected NewsApi mNewsApi;
    /**
     * Holds only the dialog from the latest showLoadingProgress call. Showing another one replaces
     * this reference, so dismissLoadingProgress then closes only the newer dialog.
     */
    protected Dialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNewsApi = RetrofitService.createApi(NewsApi.class);
    }

    public void initLeftImg(ImageView foreImage) {
        // The logo path is EntitySp.PATHFILE and EntitySp.LOGO joined with a slash.
        ImageLoader.getInstance().displayImage(EntitySp.PATHFILE + "/" + EntitySp.LOGO, foreImage);
    }

    public void openCropCirclePictureActivity(String path, int mode) {
        Intent intent = new Intent(getActivity(), CropCirclePictureActivity.class);
        intent.putExtra("path", path);
        intent.putExtra(CropCirclePictureActivity.MODE, mode);
        // RESULT_CODE_CROP serves here as the request code, so the crop result comes back under
        // 302.
        startActivityForResult(intent, RESULT_CODE_CROP);
    }

    /**
     * Deletes one form by its key. A deleteTipName containing 申请 targets the 基础版申请单 entity, and
     * any other name targets 基础版报销单. For example, id "12" with name "基础版申请单" posts
     * {"文档":{"版本":"1.0","删除":{"基础版申请单":[{"主键":"12"}]}}}. id and the name go into the JSON
     * unescaped, so they must not contain a double quote.
     */
    public void deleteTip(final String id, final String deleteTipName, final DeleteCallBack callBack) {
        try {
            showLoadingProgress(getActivity());
            Map<String, String> map = new HashMap<>();
            // sid carries the current time in milliseconds, which gives each request a fresh
            // value.
            map.put("sid", System.currentTimeMillis() + "");
            map.put("Do", "SAVE");
            String postData = "{\"文档\":{\"版本\":\"1.0\",\"删除\":{\"" + (deleteTipName.contains("申请") ? "基础版申请单" : "基础版报销单") + "\":[{\"主键\":\"" + id + "\"}]}}}";
            map.put("json", postData);
            // Both delete helpers post to the same net path and send the open id as the ASP.NET
            // session cookie.
            mNewsApi.postSaveDatas(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), map)
                    .enqueue(new BaseEntityCallback<SaveBean>() {
                        @Override
                        public void onResponse(SaveBean bean) {
                            // If the host is gone or finishing, the only thing done is closing the
                            // dialog.
                            if(getActivity() == null || getActivity().isFinishing()){
                                dismissLoadingProgress();
                                return;
                            }
                            try {
                                dismissLoadingProgress();
                                // On a null body the dialog has already been closed and nothing is
                                // shown.
                                if (null == bean) {
                                    return;
                                }
                                // Success needs a top-level ret of "0" and a ret of "1" on the
                                // first delete result. Any other outcome shows that first ret as
                                // the toast text. A missing data, deleteEntity or empty delete
                                // list throws and falls into the catch, which shows the generic
                                // failure toast.
                                if ("0".equals(bean.data.ret) && "1".equals(bean.data.deleteEntity.delete.get(0).ret)) {
                                    callBack.callback();
                                } else {
                                    ToastUtil.showToast(getActivity(),bean.data.deleteEntity.delete.get(0).ret);
                                }
                            } catch (Exception e) {
                                ToastUtil.showToast(getActivity(),"删除失败");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure() {
                            // The dialog is closed before the attachment check, so it never stays
                            // up after a network failure.
                            dismissLoadingProgress();
                            if(getActivity() == null || getActivity().isFinishing()){
                                return;
                            }
                            ToastUtil.showToast(getActivity(),"网络连接超时");
                        }
                    });
        } catch (Exception e) {
            // Errors raised while building or enqueueing the request are only logged.
            e.printStackTrace();
        }
    }

    public void showFujianDialog() {
        // Each call builds a new bottom dialog. Its three entries call the album, camera and
        // file-selector methods below.
        CommonBottomDialog dialog = new CommonBottomDialog(getActivity());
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
        Intent intentPdf = new Intent(getActivity(), FileSelectorActivity.class);
        intentPdf.putExtra("multi_select", true);
        // Multi-select with up to 5 files; the result arrives under request code 100, a value
        // apart from the 300–304 constants.
        intentPdf.putExtra("max_select_count", 5);
        intentPdf.putExtra("file_root", "");
        intentPdf.putExtra("file_type", "");
        startActivityForResult(intentPdf, 100);
    }


    public void chooseFromPhoto() {
        try {
            // Picks one image from external media; the result comes back under REQUEST_CODE_ALBUM.
            Intent getImage = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(getImage, REQUEST_CODE_ALBUM);
        } catch (Exception e) {
            // If starting the picker throws, the user sees a toast and is sent to this app's
            // system details screen.
            e.printStackTrace();
            ToastUtil.showToast(getActivity(),"读取相册失败，请开启读取内部存储权限");
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
            startActivity(intent);
        }
    }

    /**
     * Output path of the latest openCamera call, so the photo can be found when
     * REQUEST_CODE_CAMERA returns. It is empty until the camera is first opened.
     */
    public String path = "";

    /**
     * 拍照
     */
    public void openCamera() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Replaces the process-wide VM policy with one built with no checks, and it stays
                // in force for the rest of the process.
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            }
            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            long currentTime = System.currentTimeMillis();
            // The file is named after the current milliseconds. For example, 1234567890123 gives
            // <imageDir>/1234567890123.jpg.
            path = StorageUtil.getImageDir().getAbsolutePath()
                    + File.separator + currentTime + ".jpg";
            //新版本androidN，需要用FileProvider来获取uri文件
            File outImage = new File(path);
            // FileProvider.getUriForFile throws if the path lies outside the provider's configured
            // roots. That lands in the catch below, which shows the camera-permission toast.
            Uri imageUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                    FileProvider.getUriForFile(getActivity(), Constant.fileprovider, outImage) :
                    Uri.fromFile(outImage);
            // With EXTRA_OUTPUT the camera writes the full image to imageUri, so the photo is read
            // from path rather than from the result intent.
            intentFromCapture.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intentFromCapture, REQUEST_CODE_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(getActivity(),"打开相机失败，请开启拍照权限");
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
            startActivity(intent);
        }
    }


    /**
     * Deletes the attachment at position on the server and, on success, from fujians. Unlike
     * deleteTip, the request has no Do entry. For fileId "7" the json is
     * {"文档":{"版本":"1.0","删除":{"附件":[{"主键":"7"}]}}}. A position out of range throws before the
     * dialog is shown and is only logged.
     */
    public void deleteFile(final int position, final FujianAdapter adapter, final List<FileBean> fujians) {
        try {
            final FileBean fileBean = fujians.get(position);
            String fileId = fileBean.id;
            showLoadingProgress("正在删除，请稍等...",getActivity());
            String json = "{\"文档\":{\"版本\":\"1.0\",\"删除\":{\"附件\":[{\"主键\":\"" + fileId + "\"}]}}}";
            Map<String, String> map = new HashMap<>();
            map.put("json", json);
            map.put("sid", System.currentTimeMillis() + "");
            mNewsApi.postSaveDatas(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), map)
                    .enqueue(new BaseEntityCallback<SaveBean>() {
                        @Override
                        public void onResponse(SaveBean bean) {
                            dismissLoadingProgress();
                            if(getActivity() == null || getActivity().isFinishing()){
                                return;
                            }
                            if (null == bean) {
                                return;
                            }
                            try {
                                // A ret of "0" counts as success. Otherwise the server's ret
                                // string, or a generic failure text when data is missing, becomes
                                // the toast.
                                if (null != bean.data && "0".equals(bean.data.ret)) {
                                    // Removes the entry captured at call time, so a change in
                                    // the list's order meanwhile cannot remove another entry.
                                    fujians.remove(fileBean);
                                    adapter.notifyDataSetChanged();
                                    ToastUtil.showToast(getActivity(),"删除成功");
                                }else{
                                    ToastUtil.showToast(getActivity(),null != bean.data ? bean.data.ret : "删除失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure() {
                            dismissLoadingProgress();
                            ToastUtil.showToast(getActivity(),"网络连接超时");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLoadingProgress(Context context) {
        showLoadingProgress("",context);
    }

    /**
     * Builds and shows a new dialog on every call. A null or empty prompt falls back to the
     * default waiting text, and the dialog is cancelable by default.
     */
    public void showLoadingProgress(String prompt, Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.loading_dialog_view, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
        GifView loadingImg = (GifView) v.findViewById(R.id.img);
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
        loadingImg.setGifImage(R.drawable.loadinggif);
        if(!TextUtils.isEmpty(prompt)){
            tipTextView.setText(prompt);
        }else{
            tipTextView.setText("请稍候...");
        }
        // The new dialog overwrites progressDialog, which is how dismissLoadingProgress finds it.
        progressDialog = new Dialog(context, R.style.loading_dialog);
        progressDialog.setCancelable(true);
        progressDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
        progressDialog.show();
    }

    public void showLoadingProgress(String prompt,boolean cancelable,Context context) {
        showLoadingProgress(prompt,context);
        // Overrides the cancelable true that the two-argument overload always sets.
        progressDialog.setCancelable(cancelable);
    }

    public void dismissLoadingProgress() {
        // Does nothing if no dialog was ever shown or the current one is already closed.
        if(null != progressDialog && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * The overloads fill in getActivity() and a null bundle, then all end in the four-argument
     * version.
     */
    public void startIntent(Class<?> clazz) {
        startIntent(getActivity(), clazz);
    }

    public void startIntent(Class<?> clazz, Bundle bundle) {
        startIntent(getActivity(), clazz, bundle);
    }

    public void startIntent(Context context, Class<?> clazz) {
        startIntent(context, clazz, null);
    }

    public void startIntent(Context context, Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(context, clazz);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        // Starts through the context rather than the fragment, so no result is delivered back to
        // this fragment.
        context.startActivity(intent);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    // 拍照或选择照片后返回的请求码
    public static final int REQUEST_CODE_CAMERA = 300;
    public static final int REQUEST_CODE_ALBUM = 301;
    // 裁剪了照片然后返回的请求码
    public static final int RESULT_CODE_CROP = 302;
    //传递参数的 mode
    public static final int CAMERA_MODE = 303;
    /**
     * The two mode values are passed as the crop screen's MODE extra and do not overlap the
     * request codes 300–302.
     */
    public static final int ALBUM_MODE = 304;
    public String corpPath = "";
}
