/*
 * Runs the first page of an add-or-edit form. It loads picker data from the server, and when
 * editing also the saved record and its files, then fills the fields. The user can pick a type and
 * a department, manage a list of local and server files, and save. onCreateView binds the views
 * and picks getEditDatas or getDatas by ApplyAddTabActivity.isEdit, and it applies any cached
 * response through setUserDatas. tipListEntity, deptId, typeId and fujians hold the shared state:
 * the loaders write them, and the pickers and postDatas read them. Saving goes through postDatas,
 * which uploads pending local files with UploadAsyncTask before postZanDatas sends the record and
 * calls goNext on the activity.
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

import com.company.trueControlBase.activity.ApplyAddTabActivity;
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

public class ApplyAddFragment1 extends BaseFragment {

    @Bind(R.id.uploadTv)
    TextView uploadTv;
    @Bind(R.id.typeTv)
    TextView typeTv;
    @Bind(R.id.personTv)
    TextView personTv;
    @Bind(R.id.moneyTv)
    EditText moneyTv;
    @Bind(R.id.phoneTv)
    EditText phoneTv;
    @Bind(R.id.memoTv)
    EditText memoTv;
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
    @Bind(R.id.twoImg)
    ImageView twoImg;
    @Bind(R.id.twoContentLayout)
    LinearLayout twoContentLayout;
    @Bind(R.id.fujianListView)
    MyListView fujianListView;

    /**
     * The hosting activity, taken in onCreateView; network callbacks cast it to Activity to check
     * isFinishing before they touch views.
     */
    private Context mContext;
    /**
     * Shows fujians; its delete, rename and view callbacks get a row position that indexes
     * straight into fujians.
     */
    private FujianAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.apply_add_fragment1, container, false);
        mContext=getActivity();
        // Binding must come before any view use below, because every view field is null until
        // then.
        ButterKnife.bind(this, view);
        BusProvider.register(this);
        // Both buttons are labelled here, with "next step" on zanTv and "temporary save" on
        // submitTv, yet both handlers run the same postDatas.
        zanTv.setText("下一步");
        submitTv.setText("暂存");
        // Blue text, an underline and antialiasing make uploadTv look like a link.
        uploadTv.setTextColor(Color.parseColor("#2aacff"));
        uploadTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        uploadTv.getPaint().setAntiAlias(true);
        adapter = new FujianAdapter(getActivity());
        fujianListView.setAdapter(adapter);
        // A cache colour hint of 0 is transparent, so scrolled rows are drawn over the list
        // background.
        fujianListView.setCacheColorHint(0);
        // The static isEdit flag on the host activity chooses between loading an existing record
        // by uuid and loading blank form data.
        if(ApplyAddTabActivity.isEdit){
            getEditDatas();
        }else{
            getDatas();
        }
        // The cached JSON from the last getDatas success is applied at once, so names and picker
        // lists show up before the request started above returns; a later successful reply
        // replaces tipListEntity.
        if(!TextUtils.isEmpty(UserInfoSp.getApplyAddBean())){
            tipListEntity=new Gson().fromJson(UserInfoSp.getApplyAddBean(),TipAddBean.TipListEntity.class);
            setUserDatas();
        }
        adapter.setOnItemListener(new FujianAdapter.OnItemListener() {
            @Override
            public void OnDeleteClick(final int position) {
                // An empty path marks an entry that came from the server, which needs a confirmed
                // delete through deleteFile. An entry with a local path was never sent, so it is
                // just removed from the list.
                if(TextUtils.isEmpty(fujians.get(position).path)){
                    //已上传
                    AlertUiDialog.showDialog(getActivity(),true, "", "确定删除该附件？", "取消", "确定").setListener(new AlertUiButtonLayout.OnItemClickListener() {
                        @Override
                        public void onItemClick(int which,String et) {
                            // which is 1 for the second button, the confirm one.
                            if(which==1){
                                deleteFile(position,adapter,fujians);
                            }
                        }
                    });
                }else{
                    fujians.remove(position);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void OnRenameClick(final int position) {
                // The name is split at its last dot so only the stem can be edited, for example
                // "report.pdf" gives st "report" and houzui ".pdf", and typing "summary" saves
                // "summary.pdf". A name with no dot keeps houzui empty and the whole name is
                // editable.
                String st=fujians.get(position).name;
                String houzui="";
                if(fujians.get(position).name.lastIndexOf(".")!= -1){
                    houzui=st.substring(fujians.get(position).name.lastIndexOf("."));
                    st=st.substring(0,fujians.get(position).name.lastIndexOf("."));
                }
                final String finalHouzui = houzui;
                InputDialog dialog=new InputDialog(mContext,true,"修改文件名",st, "取消", "确定");
                dialog.setListener(new AlertUiButtonLayout.OnItemClickListener() {
                    @Override
                    public void onItemClick(int which, String et) {
                        if (which == 1) {
                            // Only an actual change clears isUploaded, so the next save sends a
                            // local file again under its new name.
                            if(!(et+ finalHouzui).equals(fujians.get(position).name)){
                                fujians.get(position).name=et+ finalHouzui;
                                fujians.get(position).isUploaded=false;
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
                dialog.show();
            }

            @Override
            public void OnLookFileClick(int position) {
                // A server entry is first looked for by exact name in the trueControlBase folder
                // under external storage, and it is downloaded only when no file there matches.
                if(TextUtils.isEmpty(fujians.get(position).path)){
                    //看有没有下载
                    FileBean bean=fujians.get(position);
                    File f=new File(Environment.getExternalStorageDirectory()+"/trueControlBase");
                    if(!f.exists()){
                        f.mkdirs();
                    }
                    // File names in one folder are unique, so at most one file can match and open.
                    boolean exist=false;
                    File files[] = f.listFiles();
                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            if(files[i].getName().equals(bean.name)){
                                exist=true;
                                // The image check is a case-sensitive substring test on the name;
                                // images open in ShowBigImgActivity, and other files go to
                                // Utils.lookFile.
                                if(bean.name.contains(".jpg")||bean.name.contains(".png")||bean.name.contains(".jpeg")||bean.name.contains(".JPG")||bean.name.contains(".PNG")){
                                    Intent intent = new Intent(mContext,ShowBigImgActivity.class);
                                    intent.putExtra("url",files[i].getPath());
                                    startActivity(intent);
                                }else{
                                    Utils.lookFile(mContext,files[i]);
                                }
                            }
                        }
                    }
                    if(!exist){
                        //下载
                        final MyVersionDialog versionDialog = new MyVersionDialog(
                                mContext, R.style.dialogNeed, new MyVersionDialog.PriorityListener() {
                            @Override
                            public void refreshPriorityUI() {
                                //去下载
                                DownloadUtil downloadUtil=new DownloadUtil();
                                // The download is requested only after the dialog's confirm
                                // callback, using a URL built from the host, the stored net path
                                // and the entry's server id.
                                downloadUtil.download(mContext, bean.name,
                                        Constant.HOST+UserInfoSp.getNetPath()+"/attachment.ashx?id="+bean.id);
                            }

                            @Override
                            public void cancelPriority() {
                            }
                        },5);
                        versionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode,
                                                 KeyEvent event) {
                                // Back is handled only on key down, so one press closes the dialog
                                // once and the event is consumed.
                                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                                    // 如果dialog是我们的dialog
                                    if (versionDialog != null && versionDialog.isShowing()) {
                                        versionDialog.dismiss();
                                        return true;
                                    }
                                }
                                return false;
                            }
                        });
                        versionDialog.show();
                    }
                }else{
                    // A local entry is opened straight from its path with the same image check,
                    // and nothing is searched or downloaded.
                    if(fujians.get(position).path.contains(".jpg")||fujians.get(position).path.contains(".png")||fujians.get(position).path.contains(".jpeg")||fujians.get(position).path.contains(".JPG")||fujians.get(position).path.contains(".PNG")){
                        Intent intent = new Intent(mContext,ShowBigImgActivity.class);
                        intent.putExtra("url",fujians.get(position).path);
                        startActivity(intent);
                    }else{
                        Utils.lookFile(mContext,new File(fujians.get(position).path));
                    }
                }
            }
        });
        return view;
    }

    private TipAddBean.TipListEntity tipListEntity;
    /**
     * Fills defaults from tipListEntity. It sets the person name and phone from the user status,
     * and it sets the first department and the first type, together with their ids. Each block
     * checks its own chain of nulls, so a partial response fills whatever parts it has.
     * getEditDatas runs this first and then writes the saved record's values over it.
     */
    public void setUserDatas(){
        if(tipListEntity!=null && tipListEntity.userBean!=null &&
                tipListEntity.userBean.statusBean!=null && tipListEntity.userBean.statusBean.user!=null){
            personTv.setText(tipListEntity.userBean.statusBean.user.name);
            phoneTv.setText(tipListEntity.userBean.statusBean.user.phone);
        }
        if(tipListEntity!=null && tipListEntity.searchBean!=null &&
                tipListEntity.searchBean.deptBean!=null &&
                tipListEntity.searchBean.deptBean.deptBean2!=null && tipListEntity.searchBean.deptBean.deptBean2.size()>0){
            deptTv.setText(tipListEntity.searchBean.deptBean.deptBean2.get(0).name);
            deptId=tipListEntity.searchBean.deptBean.deptBean2.get(0).id;
        }
        if(tipListEntity!=null && tipListEntity.tipAdd!=null &&
                tipListEntity.tipAdd.tipAdd2!=null && tipListEntity.tipAdd.tipAdd2.tipAdd3!=null && tipListEntity.tipAdd.tipAdd2.tipAdd3.size()!=0) {
            typeTv.setText(tipListEntity.tipAdd.tipAdd2.tipAdd3.get(0).name);
            typeId=tipListEntity.tipAdd.tipAdd2.tipAdd3.get(0).id;
        }
    }

    //获取新建数据
    public void getDatas(){
        try {
            Map map = new HashMap<String, String>();
            // The request asks for the user status, an enum list filtered by group name, the
            // department query and the submit keys; the reply becomes tipListEntity.
            map.put("json", "{\"文档\":{\"版本\":\"1.0\",\"用户\":{\"状态\":{}},\"列表\":{\"枚举数据集.列表\":{\"过滤字符串\":\"[组名称]='Expenses.Type'\"}},\"查询\":{\"我的制单部门\":{},\"SAP.WF.SubmitKeys\":{\"附加\":{\"code\":\"BASE_REQUEST_FORM\"}}}}}");
            mNewsApi.getDatas(UserInfoSp.getNetPath(),"ASP.NET_SessionId="+UserInfoSp.getOpenId(), map).enqueue(new BaseEntityCallback<TipAddBean>() {
                public void onResponse(TipAddBean entity) {
                    // Returning while the activity is finishing keeps the callback from touching
                    // views that are going away.
                    if (((Activity) mContext).isFinishing()) {
                        return;
                    }
                    if (entity == null) return;
                    try {
                        // A ret of "0" is the only reply taken as success, and only then is the
                        // reply cached for the next onCreateView.
                        if (entity.data != null && "0".equals(entity.data.ret)) {
                            //获取成功
                            tipListEntity=entity.data;
                            UserInfoSp.saveApplyAddBean(new Gson().toJson(entity.data));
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
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    //获取编辑数据
    public void getEditDatas(){
        try {
            // The loading dialog shown here is dismissed on a reply or a failure, but not when the
            // activity is already finishing.
            showLoadingProgress(getActivity());
            // The record's uuid from the host activity goes into the record filter, the file
            // filter and the workflow key, so all three parts of the reply are about the same
            // record.
            String json="{\"文档\":{\"版本\":\"1.0\",\"用户\":{\"状态\":{}},\"列表\":{\"基础版申请单.列表\":{\"过滤字符串\":\"[主键]='"+((ApplyAddTabActivity)getActivity()).uuid+"'\"},\"附件.列表\":{\"过滤字符串\":\"[单据主键]='"+((ApplyAddTabActivity)getActivity()).uuid+"'\"},\"枚举数据集.列表\":{\"过滤字符串\":\"[组名称]='Expenses.Type'\"}},\"查询\":{\"我的制单部门\":{},\"SAP.WF.SubmitKeys\":{\"附加\":{\"code\":\"BASE_REQUEST_FORM\"}}},\"工作流\":{\"数据主键\":\""+((ApplyAddTabActivity)getActivity()).uuid+"\",\"表单编码\":\"BASE_REQUEST_FORM\",\"当前步骤\":{},\"返回步骤\":{},\"流转路径\":{}}}}";
            Map map = new HashMap<String, String>();
            map.put("json", json);
            mNewsApi.getDatas(UserInfoSp.getNetPath(),"ASP.NET_SessionId="+UserInfoSp.getOpenId(), map).enqueue(new BaseEntityCallback<TipAddBean>() {
                public void onResponse(TipAddBean entity) {
                    if (((Activity) mContext).isFinishing()) {
                        return;
                    }
                    dismissLoadingProgress();
                    if (entity == null) return;
                    try {
                        if (entity.data != null && "0".equals(entity.data.ret)) {
                            //获取成功
                            tipListEntity=entity.data;
                            setUserDatas();
                            // Only the first saved record is used, and its department, person,
                            // phone, type, amount and text replace the defaults set by
                            // setUserDatas just above.
                            if(tipListEntity.tipAdd!=null && tipListEntity.tipAdd.applyDetailEntity2!=null && tipListEntity.tipAdd.applyDetailEntity2.jichuBeans!=null && tipListEntity.tipAdd.applyDetailEntity2.jichuBeans.size()>0){
                                JichuBean bean=tipListEntity.tipAdd.applyDetailEntity2.jichuBeans.get(0);
                                deptTv.setText(bean.deptName);
                                deptId=bean.deptId;
                                personTv.setText(bean.person);
                                phoneTv.setText(bean.phone);
                                typeTv.setText(bean.typeName);
                                typeId=bean.typeId;
                                moneyTv.setText(bean.money);
                                memoTv.setText(bean.name);
                            }
                            if(tipListEntity.tipAdd!=null && tipListEntity.tipAdd.applyFujianBean!=null && tipListEntity.tipAdd.applyFujianBean.fujianBeans!=null){
                                // Server files are added with isUploaded true and no path.
                                // postDatas then counts them as done, and a delete goes through
                                // deleteFile. fujians is not cleared first, so the new entries are
                                // added after any that are already there.
                                for (int i=0;i<tipListEntity.tipAdd.applyFujianBean.fujianBeans.size();i++){
                                    FujianBean bean=tipListEntity.tipAdd.applyFujianBean.fujianBeans.get(i);
                                    FileBean fileBean=new FileBean();
                                    fileBean.isUploaded=true;
                                    fileBean.name=bean.name;
                                    fileBean.id=bean.id;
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
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Empty until setUserDatas, getEditDatas or the type picker sets it; postZanDatas sends
     * whatever value it holds.
     */
    private String typeId="";
    @OnClick(R.id.typeLayout)
    public void typeLayout(){
        if (ClickUtils.isFastDoubleClick()) {
            return ;
        }
        // The dialog rows are built in the same order as tipAdd3, so the picked position maps back
        // to the same entry's name and id.
        if(tipListEntity!=null && tipListEntity.tipAdd!=null && tipListEntity.tipAdd.tipAdd2!=null && tipListEntity.tipAdd.tipAdd2.tipAdd3!=null){
            List<HashMap<String, String>> list=new ArrayList<>();
            for (int i=0;i<tipListEntity.tipAdd.tipAdd2.tipAdd3.size();i++){
                HashMap<String, String> item = new HashMap<String, String>();
                item.put("text", tipListEntity.tipAdd.tipAdd2.tipAdd3.get(i).name);
                list.add(item);
            }
            CommonListDialog dialog=new CommonListDialog(mContext,list);
            dialog.setOnItemListener(new CommonListDialog.OnItemListener() {
                @Override
                public void OnSubmitClick(int position) {
                    typeTv.setText(tipListEntity.tipAdd.tipAdd2.tipAdd3.get(position).name);
                    typeId=tipListEntity.tipAdd.tipAdd2.tipAdd3.get(position).id;
                }
            });
            dialog.show();
        }else{
            ToastUtil.showToast(mContext, "暂无费用类型列表数据");
        }
    }

    private String deptId="";
    @OnClick(R.id.deptLayout)
    public void deptLayout(){
        if (ClickUtils.isFastDoubleClick()) {
            return ;
        }
        // It works the same way as typeLayout, but over the department list, and it writes deptTv
        // and deptId.
        if(tipListEntity!=null && tipListEntity.searchBean!=null && tipListEntity.searchBean.deptBean!=null && tipListEntity.searchBean.deptBean.deptBean2!=null){
            List<HashMap<String, String>> list=new ArrayList<>();
            for (int i=0;i<tipListEntity.searchBean.deptBean.deptBean2.size();i++){
                HashMap<String, String> item = new HashMap<String, String>();
                item.put("text", tipListEntity.searchBean.deptBean.deptBean2.get(i).name);
                list.add(item);
            }
            CommonListDialog dialog=new CommonListDialog(mContext,list);
            dialog.setOnItemListener(new CommonListDialog.OnItemListener() {
                @Override
                public void OnSubmitClick(int position) {
                    deptTv.setText(tipListEntity.searchBean.deptBean.deptBean2.get(position).name);
                    deptId=tipListEntity.searchBean.deptBean.deptBean2.get(position).id;
                }
            });
            dialog.show();
        }else{
            ToastUtil.showToast(mContext, "暂无部门数据");
        }
    }

    @OnClick(R.id.uploadTv)
    public void uploadTv(){
        if (ClickUtils.isFastDoubleClick()) {
            return ;
        }
        // The chooser is expected to come back through onActivityResult, where the camera, album,
        // crop and code-100 results each add to or lead to fujians.
        showFujianDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Activity context=getActivity();
        // Anything other than RESULT_OK, or storage that is not mounted, ends here, so nothing is
        // added to the list.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            return;
        }
        switch (requestCode) {

            // Camera result: a fresh timestamped crop path is chosen and cropping opens in
            // CAMERA_MODE.
            case REQUEST_CODE_CAMERA:
                //拍照完成
                corpPath = StorageUtil.getImageDir().getAbsolutePath() + File.separator + System.currentTimeMillis()+".jpg";
                // The camera result opens cropping on path, and the crop result then comes back
                // through RESULT_CODE_CROP.
                openCropCirclePictureActivity(path, CAMERA_MODE);
                break;
            case REQUEST_CODE_ALBUM:
                //从相册中选择
                if (intent == null) {
                    return;
                }
                Cursor cursor = null;
                Uri mImageCaptureUri = intent.getData();
                try {
                    // The album returns a content URI, and querying its MediaStore DATA column
                    // turns it into a file path for the cropper.
                    String[] releationArr = { MediaStore.Images.Media.DATA };
                    cursor = context.getContentResolver().query(mImageCaptureUri, releationArr, null, null, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        path = cursor.getString(cursor.getColumnIndex(releationArr[0]));
                        corpPath = StorageUtil.getImageDir().getAbsolutePath() + File.separator + System.currentTimeMillis()+".jpg";
                        openCropCirclePictureActivity(path, ALBUM_MODE);
                    }else{
                        ToastUtil.showToast(getActivity(), "该图片无法被选择");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // 如果打开了cursor，最终要把它关闭
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
                break;
            case RESULT_CODE_CROP:
                if (intent == null) {
                    return;
                }
                // The cropped file's path comes back in the "portraitPath" extra, and its name is
                // whatever follows the last slash, for example "/a/b/photo.jpg" gives "photo.jpg".
                corpPath=intent.getStringExtra("portraitPath");
                FileBean fileBean=new FileBean();
                fileBean.path=corpPath;
                fileBean.name=corpPath.substring(corpPath.lastIndexOf("/")+1);
                fujians.add(fileBean);
                adapter.setCategoryEntityList(fujians);
                break;
            case 100:
                if (intent == null) {
                    return;
                }
                try {
                    // Code 100 returns a list of paths in "file_path_list", and each path becomes
                    // a new local entry named the same way as a cropped file. A missing list
                    // throws inside the try, so nothing is added.
                    ArrayList<String> paths = intent.getStringArrayListExtra("file_path_list");
                    for (int i = 0; i < paths.size(); i++) {
                        String st=paths.get(i);
                        FileBean bean=new FileBean();
                        bean.path=st;
                        bean.name=st.substring(st.lastIndexOf("/")+1);
                        fujians.add(bean);
                    }
                    adapter.setCategoryEntityList(fujians);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Starts true, so the first click collapses the section and swaps in the close icon, and each
     * click after that flips it back.
     */
    private boolean oneOpen=true;
    @OnClick(R.id.oneLayout)
    public void oneLayout(){
        if (ClickUtils.isFastDoubleClick()) {
            return ;
        }
        if(oneOpen){
            oneOpen=false;
            oneImg.setImageResource(R.mipmap.icon_close);
            oneContentLayout.setVisibility(View.GONE);
        }else{
            oneOpen=true;
            oneImg.setImageResource(R.mipmap.icon_open);
            oneContentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * It tracks the second section the same way oneOpen tracks the first.
     */
    private boolean twoOpen=true;

    @OnClick(R.id.twoLayout)
    public void twoLayout(){
        if (ClickUtils.isFastDoubleClick()) {
            return ;
        }
        if(twoOpen){
            twoOpen=false;
            twoImg.setImageResource(R.mipmap.icon_close);
            twoContentLayout.setVisibility(View.GONE);
        }else{
            twoOpen=true;
            twoImg.setImageResource(R.mipmap.icon_open);
            twoContentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Local entries have a path and start with isUploaded false, while server entries have no
     * path. The list order matches the adapter rows.
     */
    private List<FileBean> fujians=new ArrayList<>();
    @OnClick(R.id.submitTv)
    public void submitTv(){
        if (ClickUtils.isFastDoubleClick()) {
            return ;
        }
        postDatas();
    }

    @OnClick(R.id.zanTv)
    public void zanTv(){
        if (ClickUtils.isFastDoubleClick()) {
            return ;
        }
        postDatas();
    }

    public void postDatas(){
        // Checks run in a fixed order, with department first, then phone, amount and reason, and
        // the first empty one shows its toast and stops the save.
        if(TextUtils.isEmpty(deptId)){
            ToastUtil.showToast(getActivity(), "请选择部门");
            return;
        }
        if(TextUtils.isEmpty(phoneTv.getText().toString())){
            ToastUtil.showToast(getActivity(), "请输入联系电话");
            return;
        }
        if(TextUtils.isEmpty(moneyTv.getText().toString())){
            ToastUtil.showToast(getActivity(), "请输入金额");
            return;
        }
        if(TextUtils.isEmpty(memoTv.getText().toString())){
            ToastUtil.showToast(getActivity(), "请输入申请事由");
            return;
        }
        // If any local attachment is pending, each pending local entry gets an upload task and the
        // other entries (uploaded, or server files with no path) are counted at once.
        // onPostExecute saves only when successCount equals fujians.size(), so the two must stay
        // in step.
        boolean isAllUploaded=true;
        // An entry is pending only when it has a local path and is not yet uploaded.
        for (int i=0;i<fujians.size();i++){
            if(!fujians.get(i).isUploaded && !TextUtils.isEmpty(fujians.get(i).path)){
                isAllUploaded=false;
            }
        }
        if(!isAllUploaded){
            //上传附件
            showLoadingProgress("正在上传附件...", false, getActivity());
            // Example: with one server entry, one uploaded local entry and one pending local
            // entry, the count starts at 2 and one task is started. Its success makes it 3, which
            // equals fujians.size(), so the record is saved.
            successCount=0;
            for (int i=0;i<fujians.size();i++){
                if(fujians.get(i).isUploaded || TextUtils.isEmpty(fujians.get(i).path)){
                    successCount++;
                }else{
                    uploadFile(((ApplyAddTabActivity)getActivity()).uuid,fujians.get(i));
                }
            }
        }else{
            postZanDatas(((ApplyAddTabActivity)getActivity()).uuid);
        }
    }

    private int successCount=0;
    /**
     * It only starts a task; the count and the save are handled in onPostExecute.
     */
    public synchronized void uploadFile(String uuid,FileBean bean){
        new UploadAsyncTask(uuid,bean).execute();
    }

    //异步任务上传
    class UploadAsyncTask extends AsyncTask<String, Integer, Boolean> {

        private String uuid;
        private FileBean bean;

        public UploadAsyncTask(String uuid,FileBean bean) {
            this.uuid=uuid;
            this.bean=bean;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // The upload form carries the file name, the session id, the action and tag, the
            // activity's code and the record uuid, so the server ties the file to this record.
            HashMap<String, String> data = new HashMap<>();
            data.put("filename", bean.name);
            data.put("session", UserInfoSp.getOpenId());
            // Both id and sid come from the clock in milliseconds, so two quick calls can give the
            // same value.
            data.put("id", System.currentTimeMillis() + "");
            data.put("sid", System.currentTimeMillis() + "");
            data.put("act", "save");
            data.put("tag", "相关附件");
            data.put("code", ((ApplyAddTabActivity)getActivity()).code);
            data.put("iddoc", uuid);
            // The extension is taken from the last dot, so "scan.pdf" sends ".pdf", and a name
            // with no dot sends no type.
            if(bean.name.contains(".")){
                data.put("type", bean.name.substring(bean.name.lastIndexOf(".")));
            }
            // This runs on AsyncTask's background thread, and the Boolean from
            // ClientUtils.uploadFile is passed to onPostExecute.
            return ClientUtils.uploadFile(bean.path, data);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, so the count changes here one at a time even
            // when several uploads are running.
            if (result) {
                successCount++;
                bean.isUploaded=true;
                // Only the upload that brings the count to fujians.size() triggers the save, so
                // the record is sent once all entries are counted.
                if(successCount==fujians.size()){
                    dismissLoadingProgress();
                    ToastUtil.showToast(mContext,"成功上传"+successCount+"个附件");
                    adapter.notifyDataSetChanged();
                    //上传附件成功，提交数据
                    postZanDatas(uuid);
                }else{
                    // The toast shows how many are left, for example 2 out of 3 counted gives 1
                    // remaining.
                    ToastUtil.showToast(mContext,"上传附件成功，还剩"+(fujians.size()-successCount)+"个附件");
                }
            }else{
                // A failed upload stops here. The count moves only on success, so the save waits
                // until the user saves again and the pending files are uploaded anew.
                dismissLoadingProgress();
                ToastUtil.showToast(mContext,"上传附件失败，请重试");
            }
        }
    }

    public void postZanDatas(String uuid){
        try {
            showLoadingProgress(getActivity());
            // Free text from the fields goes through escapeJson before it is put into the string.
            // The memo text fills both the name and the content fields, and the date is today's,
            // formatted as yyyy-MM-dd.
            String json="{\"文档\":{\"保存\":{\"基础版申请单\":[{\"主键\":\""+uuid+"\",\"部门主键\":\""+deptId+"\",\"编制人\":\""+escapeJson(personTv.getText().toString())+"\",\"编制日期\":\""+new SimpleDateFormat("yyyy-MM-dd").format(new Date()) +"\",\"编码\":\""+((ApplyAddTabActivity)getActivity()).code+"\",\"机构年度主键\":\""+UserInfoSp.getYearId()+"\",\"电话号码\":\""+escapeJson(phoneTv.getText().toString())+"\",\"金额\":\""+escapeJson(moneyTv.getText().toString())+"\",\"名称\":\""+escapeJson(memoTv.getText().toString())+"\",\"内容\":\""+escapeJson(memoTv.getText().toString())+"\",\"费用类型主键\":\""+typeId+"\",\"部门名称\":\""+escapeJson(deptTv.getText().toString())+"\"}]},\"删除\":{},\"版本\":\"1.0\"}}";
            Map map = new HashMap<String, String>();
            map.put("json", json);
            mNewsApi.postSaveDatas(UserInfoSp.getNetPath(),"ASP.NET_SessionId="+UserInfoSp.getOpenId(), map).enqueue(new BaseEntityCallback<SaveBean>() {
                public void onResponse(SaveBean entity) {
                    if (((Activity) mContext).isFinishing()) {
                        return;
                    }
                    dismissLoadingProgress();
                    if (entity == null) return;
                    try {
                        // Only a ret of "0" moves the host activity to its next step; any other
                        // reply stays on this page with a toast.
                        if (entity.data != null && "0".equals(entity.data.ret)) {
                            //保存成功
                            ToastUtil.showToast(mContext,"保存成功");
                            ((ApplyAddTabActivity)getActivity()).goNext();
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
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    // 转义文本，使其可以安全放入JSON字符串中
    private static String escapeJson(String value) {
        // JSONObject.quote escapes the text and wraps it in quotes, and the substring drops those
        // outer quotes, so a"b comes back as a\"b.
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }
}
