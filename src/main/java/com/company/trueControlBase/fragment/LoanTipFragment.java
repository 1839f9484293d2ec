/*
 * Fragment for one step of a loan form: it loads the contact user, departments and expense types,
 * or in edit mode an existing record with its attachments. It lets the user pick type and
 * department from list dialogs, gathers attachments from camera, album or a file picker, and saves
 * the record. Both save buttons run postDatas, which validates the inputs and then either saves at
 * once or first uploads each pending local attachment through UploadAsyncTask, with the last
 * successful upload triggering postZanDatas. tipListEntity holds the server data shared by
 * setUserDatas and the pickers, fujians is the list the adapter shows, and typeId and deptId carry
 * the chosen ids into the saved JSON.
 */
package com.company.trueControlBase.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.company.trueControlBase.activity.LoanAddTabActivity;
import com.company.trueControlBase.activity.ShowBigImgActivity;
import com.company.trueControlBase.adapter.FujianAdapter;
import com.company.trueControlBase.bean.FileBean;
import com.company.trueControlBase.bean.FujianBean;
import com.company.trueControlBase.bean.JichuBean;
import com.company.trueControlBase.bean.SaveBean;
import com.company.trueControlBase.bean.TipAddBean;
import com.company.trueControlBase.dialog.InputDialog;
import com.company.trueControlBase.retrofit.BaseEntityCallback;
import com.company.trueControlBase.util.BusProvider;
import com.company.trueControlBase.util.ClickUtils;
import com.company.trueControlBase.util.ClientUtils;
import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.StorageUtil;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.company.trueControlBase.util.Utils;
import com.company.trueControlBase.view.MyListView;
import com.google.gson.Gson;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.dialog.CommonListDialog;
import com.ixnenor.truecontrol.util.DownloadUtil;
import com.ixnenor.truecontrol.version.MyVersionDialog;
import com.ixnenor.truecontrol.view.AlertUiButtonLayout;
import com.ixnenor.truecontrol.view.AlertUiDialog;

import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * mNewsApi, the loading dialog helpers, path, corpPath, the request codes and the crop helpers are
 * not declared here and come from BaseFragment or above.
 */
public class LoanTipFragment extends BaseFragment {
    @Bind(R.id.uploadTv)
    TextView uploadTv;
    @Bind(R.id.typeTv)
    TextView typeTv;//费用类型
    @Bind(R.id.personTv)
    TextView personTv;//联系人
    @Bind(R.id.moneyTv)
    EditText moneyTv;//借款金额
    @Bind(R.id.phoneTv)
    EditText phoneTv;//联系电话
    @Bind(R.id.memoTv)
    EditText memoTv;//借款原因
    @Bind(R.id.huanTv)
    EditText huanTv;//还款计划
    @Bind(R.id.deptTv)
    TextView deptTv;
    @Bind(R.id.zanTv)
    TextView zanTv;
    @Bind(R.id.submitTv)
    TextView submitTv;
    @Bind(R.id.oneImg)
    ImageView oneImg;
    @Bind(R.id.oneContentLayout)
    LinearLayout oneContentLayout;
    /**
     * oneOpen and twoOpen track whether each collapsible section is shown. Both start true, so the
     * first tap on a header collapses its section.
     */
    private boolean oneOpen = true;
    @Bind(R.id.twoImg)
    ImageView twoImg;
    @Bind(R.id.twoContentLayout)
    LinearLayout twoContentLayout;
    private boolean twoOpen = true;
    /**
     * Data part of the last dictionary or edit response. It stays null until a response arrives or
     * a cached copy is read, so its readers check each nested level for null before use.
     */
    private TipAddBean.TipListEntity tipListEntity;
    @Bind(R.id.fujianListView)
    MyListView fujianListView;

    private FujianAdapter adapter;
    /**
     * An entry with a path is a local file the user added. An entry with no path came from the
     * server in getEditDatas. Together with isUploaded, that decides whether postDatas sends it.
     */
    private List<FileBean> fujians = new ArrayList<>();
    /**
     * Both ids start empty and are set by setUserDatas, getEditDatas or the pickers. postDatas
     * refuses to save with an empty deptId, but it does not check typeId.
     */
    private String typeId = "";
    private String deptId = "";
    private Context mContext;
    /**
     * Shared by every UploadAsyncTask and reset at the start of each upload round. Once it equals
     * uploadTotal, the record is saved.
     */
    private int successCount = 0;
    /**
     * Number of uploads started in the current round. It is counted up in the same main-thread
     * loop that starts the tasks, and onPostExecute also runs on the main thread, so no task can
     * compare against a partial total.
     */
    private int uploadTotal = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.loan_tip_fragment,
                container, false);
        // mContext holds the activity. The network callbacks cast it back to Activity to check
        // isFinishing.
        mContext = getActivity();
        // Views must be bound before any of the lines below touch them.
        ButterKnife.bind(this, view);
        BusProvider.register(this);
        // zanTv is labelled next step and submitTv save for now. Both handlers call the same
        // postDatas, so the label is the only difference.
        zanTv.setText("下一步");
        submitTv.setText("暂存");
        uploadTv.setTextColor(Color.parseColor("#2aacff"));
        uploadTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        uploadTv.getPaint().setAntiAlias(true);//抗锯齿
        adapter = new FujianAdapter(getActivity());
        fujianListView.setAdapter(adapter);
        fujianListView.setCacheColorHint(0);
        // LoanAddTabActivity.isEdit is read as a static flag. Edit mode fetches the stored record
        // as well as the dictionaries, while new mode fetches only the dictionaries.
        if (LoanAddTabActivity.isEdit) {
            getEditDatas();
        } else {
            getDatas();
        }
        // The response cached by an earlier getDatas call fills the fields at once. The network
        // response started above arrives later, replaces tipListEntity and runs setUserDatas
        // again. The null guard covers fromJson yielding no bean.
        if (!TextUtils.isEmpty(UserInfoSp.getTipAddBean())) {
            Gson gson = new Gson();
            TipAddBean cachedBean = gson.fromJson(UserInfoSp.getTipAddBean(), TipAddBean.class);
            tipListEntity = cachedBean != null ? cachedBean.data : null;
            setUserDatas();
        }
        adapter.setOnItemListener(new FujianAdapter.OnItemListener() {
            @Override
            public void OnDeleteClick(int position) {
                // A server attachment needs a confirmation and a server-side delete through
                // deleteFile. A local entry is simply dropped from the list and the adapter is
                // refreshed.
                if (TextUtils.isEmpty(fujians.get(position).path)) {//历史附件的删除
                    AlertUiDialog.showDialog(getActivity(), true, "",
                            "确定删除该附件？", "取消", "确定").setListener(new AlertUiButtonLayout.OnItemClickListener() {
                        @Override
                        public void onItemClick(int buttonIndex, String text) {
                            // buttonIndex 1 is the second button, the confirm one. Index 0
                            // (cancel) does nothing.
                            if (buttonIndex == 1) {
                                deleteFile(position, adapter, fujians);
                            }
                        }
                    });
                } else {//新增附件的删除
                    fujians.remove(position);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void OnRenameClick(int position) {
                // Only the stem is edited and the suffix after the last dot is kept. For example,
                // report.v2.pdf shows report.v2 in the dialog and keeps .pdf. A name without a dot
                // is edited whole with an empty suffix.
                String firstName = fujians.get(position).name;
                String houzui = "";
                if (fujians.get(position).name.lastIndexOf(".") != -1) {
                    houzui = firstName.substring(fujians.get(position).name.lastIndexOf("."));
                    firstName = firstName.substring(0, fujians.get(position).name.lastIndexOf("."));
                }
                InputDialog dialog = new InputDialog(mContext, true, "修改文件名", firstName, "取消", "确定");
                // Copied into an effectively final local so the listener below can read it.
                String finalHouzui = houzui;
                dialog.setListener(new AlertUiButtonLayout.OnItemClickListener() {
                    @Override
                    public void onItemClick(int buttonIndex, String text) {
                        if (buttonIndex == 1) {
                            // An unchanged name leaves the flag alone. A new name marks the entry
                            // as not uploaded, so the next save sends it again if it is a local
                            // file.
                            if (!(text + finalHouzui).equals(fujians.get(position).name)) {
                                fujians.get(position).name = text + finalHouzui;
                                fujians.get(position).isUploaded = false;
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
                dialog.show();
            }

            @Override
            public void OnLookFileClick(int position) {
                // A server attachment is looked for by its exact name in the trueControlBase
                // folder on external storage, which is created if absent. A match opens at once,
                // otherwise a dialog offers to download it.
                if (TextUtils.isEmpty(fujians.get(position).path)) {//历史附件查看
                    FileBean lishiFileBean = fujians.get(position);
                    File file = new File(Environment.getExternalStorageDirectory() + "/trueControlBase");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // listFiles can return null, for example when the folder could not be created,
                    // and then the lookup is skipped and the download dialog appears.
                    File[] files = file.listFiles();
                    boolean exists = false;
                    if (files != null) {
                        for (int j = 0; j < files.length; j++) {
                            if (files[j].getName().equals(lishiFileBean.name)) {
                                exists = true;
                                // Images are recognised by a substring test on the name with these
                                // five spellings, so .jpeg and .JPG match but .JPEG does not.
                                // Everything else goes to Utils.lookFile.
                                if (lishiFileBean.name.contains(".jpg") || lishiFileBean.name.contains(".png") || lishiFileBean.name.contains(".jpeg") || lishiFileBean.name.contains(".JPG")
                                        || lishiFileBean.name.contains(".PNG")) {
                                    Intent intent = new Intent(mContext, ShowBigImgActivity.class);
                                    intent.putExtra("url", files[j].getPath());
                                    startActivity(intent);
                                } else {
                                    Utils.lookFile(mContext, files[j]);
                                }
                            }
                        }
                    }
                    if (!exists) {
                        // When the dialog calls refreshPriorityUI, the file is downloaded under
                        // its own name from attachment.ashx on the user's net path, using the
                        // entry's server id. cancelPriority does nothing.
                        MyVersionDialog versionDialog = new MyVersionDialog(mContext, R.style.dialogNeed, new MyVersionDialog.PriorityListener() {
                            @Override
                            public void refreshPriorityUI() {
                                DownloadUtil downloadUtil = new DownloadUtil();
                                downloadUtil.download(mContext, lishiFileBean.name, Constant.HOST + UserInfoSp.getNetPath() + "/attachment.ashx?id=" + lishiFileBean.id);
                            }

                            @Override
                            public void cancelPriority() {

                            }
                        }, 5);
                        // The back key closes the dialog and consumes the event only on
                        // ACTION_DOWN while the dialog is showing. Every other key is passed on by
                        // returning false.
                        versionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent event) {
                                if (i == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                                        && versionDialog != null && versionDialog.isShowing()) {
                                    versionDialog.dismiss();
                                    return true;
                                }
                                return false;
                            }
                        });
                        versionDialog.show();
                    }
                } else {//新增附件查看
                    // Local entries are opened straight from their path, using the same extension
                    // test applied to the path instead of the name.
                    if (fujians.get(position).path.contains(".jpg") || fujians.get(position).path.contains(".png") || fujians.get(position).path.contains(".jpeg")
                            || fujians.get(position).path.contains(".JPG") || fujians.get(position).path.contains(".PNG")) {
                        Intent intent = new Intent(mContext, ShowBigImgActivity.class);
                        intent.putExtra("url", fujians.get(position).path);
                        startActivity(intent);
                    } else {
                        Utils.lookFile(mContext, new File(fujians.get(position).path));
                    }
                }
            }
        });
        return view;
    }

    /**
     * Fills the contact name and phone from the user status, and defaults department and expense
     * type to the first entry of their lists. Each block has its own guard, so a missing branch
     * only skips its own fields. In edit mode the record's stored values are written right after
     * this call and replace these defaults.
     */
    public void setUserDatas() {
        if (tipListEntity != null && tipListEntity.userBean != null && tipListEntity.userBean.statusBean != null
                && tipListEntity.userBean.statusBean.user != null) {
            personTv.setText(tipListEntity.userBean.statusBean.user.name);
            phoneTv.setText(tipListEntity.userBean.statusBean.user.phone);
        }
        if (tipListEntity != null && tipListEntity.searchBean != null && tipListEntity.searchBean.deptBean != null
                && tipListEntity.searchBean.deptBean.deptBean2 != null && tipListEntity.searchBean.deptBean.deptBean2.size() > 0) {
            deptTv.setText(tipListEntity.searchBean.deptBean.deptBean2.get(0).name);
            deptId = tipListEntity.searchBean.deptBean.deptBean2.get(0).id;
        }
        // Type is the last thing filled, so a missing level just ends the method here.
        if (tipListEntity == null || tipListEntity.tipAdd == null || tipListEntity.tipAdd.tipAdd2 == null || tipListEntity.tipAdd.tipAdd2.tipAdd3 == null || tipListEntity.tipAdd.tipAdd2.tipAdd3.size() == 0) {
            return;
        } else {
            typeTv.setText(tipListEntity.tipAdd.tipAdd2.tipAdd3.get(0).name);
            typeId = tipListEntity.tipAdd.tipAdd2.tipAdd3.get(0).id;
        }
    }

    /**
     * Sends one JSON query for the user status, the Expenses.Type enumeration and the user's
     * departments as the form field json, with the session id as an ASP.NET_SessionId cookie. On
     * ret "0" it keeps the data, caches the whole response in UserInfoSp for the next
     * onCreateView, and fills the fields. Any other ret shows a failure toast, and no loading
     * dialog is shown for this call.
     */
    public void getDatas() {
        try {
            String json = "{\"文档\":{\"版本\":\"1.0\",\"用户\":{\"状态\":{}},\"列表\":{\"枚举数据集.列表\":{\"过滤字符串\":\"[组名称]='Expenses.Type'\"}},\"查询\":{\"我的制单部门\":{},\"SAP.WF.SubmitKeys\":{\"附加\":{\"code\":\"" + Constant.BAOXIAO_TYPE + "\"}}}}}";
            Map map = new HashMap<>();
            map.put("json", json);
            mNewsApi.getDatas(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(),
                    map).enqueue(new BaseEntityCallback<TipAddBean>() {
                @Override
                public void onResponse(TipAddBean bean) {
                    // Stops before touching any view if the host activity is already closing.
                    if (((Activity) mContext).isFinishing()) {
                        return;
                    }
                    if (bean == null) {
                        return;
                    }
                    try {
                        if (bean.data != null && "0".equals(bean.data.ret)) {
                            tipListEntity = bean.data;
                            UserInfoSp.saveTipAddBean(new Gson().toJson(bean));
                            setUserDatas();
                        } else {
                            ToastUtil.showToast(mContext, "获取数据失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {
                    ToastUtil.showToast(mContext, "网络开小差了");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same query as getDatas, plus the stored record, its attachments and its workflow data, all
     * keyed by the activity's uuid. This response is not cached. After setUserDatas applies its
     * defaults, the first jichuBeans entry overwrites every form field, and each server attachment
     * is appended to fujians.
     */
    public void getEditDatas() {
        try {
            showLoadingProgress(getActivity());
            String json = "{\"文档\":{\"版本\":\"1.0\",\"用户\":{\"状态\":{}},\"列表\":{\"基础版借款单.列表\":{\"过滤字符串\":\"[主键]='" + ((LoanAddTabActivity) getActivity()).uuid + "'\"},\"附件.列表\":{\"过滤字符串\":\"[单据主键]='" + ((LoanAddTabActivity) getActivity()).uuid + "'\"},\"枚举数据集.列表\":{\"过滤字符串\":\"[组名称]='Expenses.Type'\"}},\"查询\":{\"我的制单部门\":{},\"SAP.WF.SubmitKeys\":{\"附加\":{\"code\":\"" + Constant.BAOXIAO_TYPE + "\"}}},\"工作流\":{\"数据主键\":\"" + ((LoanAddTabActivity) getActivity()).uuid + "\",\"表单编码\":\"" + Constant.BAOXIAO_TYPE + "\",\"当前步骤\":{},\"返回步骤\":{},\"流转路径\":{}}}}";
            Map map = new HashMap<>();
            map.put("json", json);
            mNewsApi.getDatas(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(),
                    map).enqueue(new BaseEntityCallback<TipAddBean>() {
                @Override
                public void onResponse(TipAddBean bean) {
                    if (((Activity) mContext).isFinishing()) {
                        return;
                    }
                    dismissLoadingProgress();
                    if (bean == null) {
                        return;
                    }
                    try {
                        if (bean.data != null && "0".equals(bean.data.ret)) {
                            tipListEntity = bean.data;
                            setUserDatas();
                            if (tipListEntity.tipAdd != null && tipListEntity.tipAdd.applyDetailEntity3 != null &&
                                    tipListEntity.tipAdd.applyDetailEntity3.jichuBeans != null &&
                                    tipListEntity.tipAdd.applyDetailEntity3.jichuBeans.size() > 0) {
                                // Only the first entry is used, because the query filters on a
                                // single primary key.
                                JichuBean jichuBean = tipListEntity.tipAdd.applyDetailEntity3.jichuBeans.get(0);
                                deptTv.setText(jichuBean.deptName);
                                deptId = jichuBean.deptId;
                                personTv.setText(jichuBean.person);
                                phoneTv.setText(jichuBean.phone);
                                typeTv.setText(jichuBean.typeName);
                                typeId = jichuBean.typeId;
                                moneyTv.setText(jichuBean.money);
                                memoTv.setText(jichuBean.content);
                                huanTv.setText(jichuBean.content2);
                            }
                            if (tipListEntity.tipAdd != null && tipListEntity.tipAdd.applyFujianBean != null
                                    && tipListEntity.tipAdd.applyFujianBean.fujianBeans != null) {
                                // Server attachments are appended, so any entries already in
                                // fujians stay in front of them.
                                for (int i = 0; i < tipListEntity.tipAdd.applyFujianBean.fujianBeans.size(); i++) {
                                    FujianBean fujianBean = tipListEntity.tipAdd.applyFujianBean.fujianBeans.get(i);
                                    FileBean fileBean = new FileBean();
                                    // Loaded attachments get no path. That marks them as server
                                    // entries for delete and view, and they are never re-uploaded.
                                    fileBean.isUploaded = true;
                                    fileBean.name = fujianBean.name;
                                    fileBean.id = fujianBean.id;
                                    fujians.add(fileBean);
                                }
                                adapter.setCategoryEntityList(fujians);
                            }
                        } else {
                            ToastUtil.showToast(mContext, "获取数据失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {
                    ToastUtil.showToast(mContext, "网络开小差了");
                    dismissLoadingProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.typeLayout)
    public void typeLayout() {
        // ClickUtils.isFastDoubleClick makes a rapid second tap return without opening a second
        // dialog.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // An empty but present type list passes this check and opens a dialog with no rows, while
        // the department picker toasts for an empty list.
        if (tipListEntity == null || tipListEntity.tipAdd == null || tipListEntity.tipAdd.tipAdd2 == null || tipListEntity.tipAdd.tipAdd2.tipAdd3 == null) {
            ToastUtil.showToast(mContext, "暂无费用类型列表数据");
            return;
        }
        // Each row is a map with the single key text, built in list order. That way the position
        // the dialog returns indexes tipAdd3 directly for both name and id.
        List<HashMap<String, String>> list = new ArrayList<>();
        for (int i = 0; i < tipListEntity.tipAdd.tipAdd2.tipAdd3.size(); i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("text", tipListEntity.tipAdd.tipAdd2.tipAdd3.get(i).name);
            list.add(map);
        }
        CommonListDialog commonListDialog = new CommonListDialog(mContext, list);
        commonListDialog.setOnItemListener(new CommonListDialog.OnItemListener() {
            @Override
            public void OnSubmitClick(int position) {
                typeTv.setText(tipListEntity.tipAdd.tipAdd2.tipAdd3.get(position).name);
                typeId = tipListEntity.tipAdd.tipAdd2.tipAdd3.get(position).id;
            }
        });
        commonListDialog.show();
    }

    @OnClick(R.id.deptLayout)
    public void deptLayout() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // Also rejects an empty department list, so the dialog always has at least one row.
        if (tipListEntity == null || tipListEntity.searchBean == null || tipListEntity.searchBean.deptBean == null
                || tipListEntity.searchBean.deptBean.deptBean2 == null || tipListEntity.searchBean.deptBean.deptBean2.size() == 0) {
            ToastUtil.showToast(mContext, "暂无部门数据");
            return;
        }
        List<HashMap<String, String>> list = new ArrayList<>();
        for (int i = 0; i < tipListEntity.searchBean.deptBean.deptBean2.size(); i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("text", tipListEntity.searchBean.deptBean.deptBean2.get(i).name);
            list.add(map);
        }
        CommonListDialog commonListDialog = new CommonListDialog(mContext, list);
        commonListDialog.setOnItemListener(new CommonListDialog.OnItemListener() {
            @Override
            public void OnSubmitClick(int position) {
                deptTv.setText(tipListEntity.searchBean.deptBean.deptBean2.get(position).name);
                deptId = tipListEntity.searchBean.deptBean.deptBean2.get(position).id;
            }
        });
        commonListDialog.show();
    }

    @OnClick(R.id.uploadTv)
    public void uploadTv() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // The attachment source dialog comes from the base class, and its picks come back through
        // onActivityResult.
        showFujianDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are dropped unless they are RESULT_OK and external storage is mounted, so
        // nothing is added when either check fails.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                // The camera image at path is sent to the crop screen, with a new crop target in
                // the image folder named after the current time in milliseconds with a .jpg
                // suffix.
                corpPath = StorageUtil.getImageDir().getAbsolutePath()
                        + File.separator + System.currentTimeMillis() + ".jpg";
                openCropCirclePictureActivity(path, CAMERA_MODE);
                break;
            case REQUEST_CODE_ALBUM:
                if (data == null) {
                    return;
                }
                Cursor cursor = null;
                Uri uri = data.getData();
                try {
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // Resolves the picked content Uri to a file path through the MediaStore DATA
                    // column, then sends it to crop with the album mode. A null cursor means the
                    // picture cannot be resolved and is reported with a toast.
                    cursor = getActivity().getContentResolver().query(uri, proj, null, null, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        path = cursor.getString(cursor.getColumnIndex(proj[0]));
                        corpPath = StorageUtil.getImageDir().getAbsolutePath()
                                + File.separator + System.currentTimeMillis() + ".jpg";
                        openCropCirclePictureActivity(path, ALBUM_MODE);
                    } else {
                        ToastUtil.showToast(getActivity(), "该图片无法被选择");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The cursor is closed in finally whether the query succeeds, returns null or
                    // throws.
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
                break;
            case RESULT_CODE_CROP:
                if (data == null) {
                    return;
                }
                // The crop screen returns the final file in portraitPath, and its last path
                // segment becomes the name. For example, /a/b/123.jpg gives 123.jpg.
                corpPath = data.getStringExtra("portraitPath");
                FileBean zhaoXiangPic = new FileBean();
                zhaoXiangPic.path = corpPath;
                zhaoXiangPic.name = corpPath.substring(corpPath.lastIndexOf("/") + 1);
                fujians.add(zhaoXiangPic);
                adapter.setCategoryEntityList(fujians);
                break;
            // Request code 100 carries the chosen paths in file_path_list, and each path becomes a
            // local entry named after its last segment. If the list is missing, the loop throws,
            // the exception is caught, and nothing is added.
            case 100://选取文件夹返回的
                if (data == null) {
                    return;
                }
                try {
                    ArrayList<String> files = data.getStringArrayListExtra("file_path_list");
                    for (String file : files) {
                        FileBean newFileBean = new FileBean();
                        newFileBean.path = file;
                        newFileBean.name = file.substring(file.lastIndexOf("/") + 1);
                        fujians.add(newFileBean);
                    }
                    adapter.setCategoryEntityList(fujians);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @OnClick(R.id.oneLayout)
    public void oneLayout() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // Flips oneOpen, swaps the arrow icon and hides or shows the first section's content.
        // twoLayout does the same for the second section.
        if (oneOpen) {
            oneOpen = false;
            oneImg.setImageResource(R.mipmap.icon_close);
            oneContentLayout.setVisibility(View.GONE);
        } else {
            oneOpen = true;
            oneImg.setImageResource(R.mipmap.icon_open);
            oneContentLayout.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.twoLayout)
    public void twoLayout() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (twoOpen) {
            twoOpen = false;
            twoImg.setImageResource(R.mipmap.icon_close);
            twoContentLayout.setVisibility(View.GONE);
        } else {
            twoOpen = true;
            twoImg.setImageResource(R.mipmap.icon_open);
            twoContentLayout.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.submitTv)
    public void submitTv() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        postDatas();
    }

    @OnClick(R.id.zanTv)
    public void zanTv() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // Identical to submitTv; only the label set in onCreateView differs.
        postDatas();
    }

    /**
     * Checks department, phone, amount, reason and repayment plan in that order and stops at the
     * first empty one with its own toast. Contact name and expense type are not checked. If every
     * field passes, it either saves directly or starts an upload round that ends in the save.
     */
    public void postDatas() {
        if (TextUtils.isEmpty(deptId)) {
            ToastUtil.showToast(getActivity(), "请选择部门");
            return;
        }
        if (TextUtils.isEmpty(phoneTv.getText().toString())) {
            ToastUtil.showToast(getActivity(), "请输入联系电话");
            return;
        }
        if (TextUtils.isEmpty(moneyTv.getText().toString())) {
            ToastUtil.showToast(getActivity(), "请输入金额");
            return;
        }
        if (TextUtils.isEmpty(memoTv.getText().toString())) {
            ToastUtil.showToast(getActivity(), "请输入借款原因");
            return;
        }
        if (TextUtils.isEmpty(huanTv.getText().toString())) {
            ToastUtil.showToast(getActivity(), "请输入还款计划");
            return;
        }
        boolean isUploaded = true;
        // If even one local entry is not uploaded, the upload path is taken instead of saving
        // directly.
        for (int i = 0; i < fujians.size(); i++) {
            if (!fujians.get(i).isUploaded && !TextUtils.isEmpty(fujians.get(i).path)) {
                isUploaded = false;
            }
        }
        // For example, with a server file, a local file uploaded earlier and a new local file,
        // only the last one counts. uploadTotal becomes 1, a single task runs, and its success
        // triggers the save.
        if (!isUploaded) {
            showLoadingProgress("正在上传附件...", false, getActivity());
            // Only local entries not yet uploaded are sent. The completion check in onPostExecute
            // counts against uploadTotal.
            successCount = 0;
            uploadTotal = 0;
            for (int i = 0; i < fujians.size(); i++) {
                if (!fujians.get(i).isUploaded && !TextUtils.isEmpty(fujians.get(i).path)) {
                    uploadTotal++;
                    // Each task carries the activity's uuid, so the file is attached to the same
                    // record that postZanDatas then saves.
                    uploadFile(((LoanAddTabActivity) getActivity()).uuid, fujians.get(i));
                }
            }
        } else {
            postZanDatas(((LoanAddTabActivity) getActivity()).uuid);
        }
    }

    /**
     * synchronized only covers creating and starting the task. The upload itself runs in the
     * background and reports back later.
     */
    public synchronized void uploadFile(String uuid, FileBean bean) {
        new UploadAsyncTask(uuid, bean).execute();
    }

    // 转义输入内容，避免破坏拼接出的JSON
    private static String escapeJson(String text) {
        // JSONObject.quote escapes quotes, backslashes and control characters and wraps the result
        // in quotes. The substring strips those two outer quotes so the text fits inside the
        // quotes of the template, for example 5"x becomes 5\"x.
        String quoted = JSONObject.quote(text);
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * Builds the save document for the record keyed by uuid, with the creation date taken from the
     * device clock as yyyy-MM-dd, and posts it. Text the user typed goes through escapeJson, while
     * ids, code and year id are inserted as they are. On ret "0" it shows a success toast and
     * calls goNext on the host activity; any other ret shows a failure toast and stays on this
     * step.
     */
    public void postZanDatas(String uuid) {
        try {
            showLoadingProgress(getActivity());
            // 名称 is always sent empty and 删除 as an empty object, so this save deletes nothing on
            // the server.
            String json = "{\"文档\":{\"保存\":{\"基础版借款单\":[{\"主键\":\"" + uuid + "\",\"部门主键\":\"" + deptId +
                    "\",\"编制人\":\"" + escapeJson(personTv.getText().toString()) + "\",\"编制日期\":\"" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())
                    + "\",\"编码\":\"" + ((LoanAddTabActivity) getActivity()).code + "\",\"机构年度主键\":\"" + UserInfoSp.getYearId()
                    + "\",\"电话号码\":\"" + escapeJson(phoneTv.getText().toString()) + "\",\"金额\":\"" + escapeJson(moneyTv.getText().toString())
                    + "\",\"名称\":\"\",\"内容\":\"" + escapeJson(memoTv.getText().toString()) + "\",\"费用类型主键\":\"" + typeId
                    + "\",\"内容2\":\"" + escapeJson(huanTv.getText().toString()) + "\",\"部门名称\":\"" + escapeJson(deptTv.getText().toString()) + "\"}]},\"删除\":{},\"版本\":\"1.0\"}}";
            Map map = new HashMap<>();
            map.put("json", json);
            mNewsApi.postSaveDatas(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(),
                    map).enqueue(new BaseEntityCallback<SaveBean>() {
                @Override
                public void onResponse(SaveBean bean) {
                    if (((Activity) mContext).isFinishing()) {
                        return;
                    }
                    dismissLoadingProgress();
                    if (bean == null) {
                        return;
                    }
                    try {
                        if (bean.data != null && "0".equals(bean.data.ret)) {
                            ToastUtil.showToast(mContext, "保存成功");
                            ((LoanAddTabActivity) getActivity()).goNext();
                        } else {
                            ToastUtil.showToast(mContext, "保存失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {
                    dismissLoadingProgress();
                    ToastUtil.showToast(mContext, "网络连接超时");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads one FileBean in the background and reports on the main thread. It keeps a reference
     * to the list entry itself, so a success marks that same entry as uploaded.
     */
    class UploadAsyncTask extends AsyncTask<String, Integer, Boolean> {
        private FileBean bean;
        private String uuid;

        public UploadAsyncTask(String uuid, FileBean bean) {
            this.uuid = uuid;
            this.bean = bean;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // The upload parameters travel as headers: the current display name (including a
            // rename), the session id, the record uuid as iddoc and the activity's code. id and
            // sid are each read from the clock.
            HashMap headers = new HashMap<>();
            headers.put("filename", bean.name);
            headers.put("session", UserInfoSp.getOpenId());
            headers.put("id", System.currentTimeMillis() + "");
            headers.put("sid", System.currentTimeMillis() + "");
            headers.put("act", "save");
            headers.put("tag", "相关附件");
            headers.put("code", ((LoanAddTabActivity) getActivity()).code);
            headers.put("iddoc", uuid);
            // type gets the suffix from the last dot, such as .pdf, and is left out for names
            // without a dot.
            if (bean.name.contains(".")) {
                headers.put("type", bean.name.substring(bean.name.lastIndexOf(".")));
            }
            return ClientUtils.uploadFile(bean.path, headers);
        }

        @Override
        protected void onPostExecute(Boolean isUpload) {
            super.onPostExecute(isUpload);
            // isUpload is unboxed here, so the Boolean returned by ClientUtils.uploadFile must not
            // be null.
            if (isUpload) {
                successCount++;
                bean.isUploaded = true;
                // The save is posted only once the count equals uploadTotal. Until then
                // each success just reports how many remain.
                if (successCount == uploadTotal) {
                    dismissLoadingProgress();
                    // For example, with uploadTotal 3, the first two successes report 2 and then 1
                    // remaining, and the third dismisses the dialog and saves.
                    ToastUtil.showToast(mContext, "成功上传" + successCount + "个附件");
                    adapter.notifyDataSetChanged();
                    postZanDatas(uuid);
                } else {
                    ToastUtil.showToast(mContext, "上传附件成功，还剩" + (uploadTotal - successCount) + "个附件");
                }
            } else {
                // A failed file stops here. The record is saved only after the user saves again
                // and the pending files are uploaded anew.
                dismissLoadingProgress();
                // Other tasks in the round keep running. Their later successes still raise
                // successCount but can no longer reach uploadTotal in this round, so no save
                // follows.
                ToastUtil.showToast(mContext, "上传附件失败，请重试");
            }
        }
    }
}
