/*
 * Creates or edits a loan form and sends it through save and submit. onCreate keeps the record id
 * and code from the intent or makes new ones, then asks the server for the saved record plus
 * dictionaries when editing, or for dictionaries only, and fills departments, applicant and
 * confirmation items from the reply. Choosing a department stores its organization and reloads
 * that organization's submit keys and required attachments. Saving and submitting share postDatas,
 * which validates only when submitting, uploads pending attachments and then posts the save; only
 * a successful save with isSubmit set goes on to the workflow submit.
 */
package com.company.trueControlBase.port;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.company.trueControlBase.activity.SignActivity;
import com.company.trueControlBase.activity.TipAddBaseActivity;
import com.company.trueControlBase.adapter.YaosuAdapter;
import com.company.trueControlBase.bean.CommitDataBean;
import com.company.trueControlBase.bean.FenduanBean;
import com.company.trueControlBase.bean.FileBean;
import com.company.trueControlBase.bean.FujianBean;
import com.company.trueControlBase.bean.JichuBean;
import com.company.trueControlBase.bean.SaveBean;
import com.company.trueControlBase.bean.TipAddBean;
import com.company.trueControlBase.bean.TipSearchBean;
import com.company.trueControlBase.retrofit.BaseEntityCallback;
import com.company.trueControlBase.util.BusProvider;
import com.company.trueControlBase.util.ClickUtils;
import com.company.trueControlBase.util.ClientUtils;
import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.company.trueControlBase.util.Utils;
import com.company.trueControlBase.view.MyListView;
import com.google.gson.Gson;
import com.evtania.app.R;
import com.ixnenor.truecontrol.dialog.CommonListDialog;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.NetworkService;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

/**
 * Adds the loan-specific requests and section toggles to the shared form activity, whose bill
 * list, input views, adapter and network api are inherited and used here.
 */
public class LoanTipAddPortActivity extends TipAddBaseActivity {

    @Bind(R.id.center)
    TextView center;
    @Bind(com.ixnenor.truecontrol.R.id.oneImg)
    ImageView oneImg;
    @Bind(com.ixnenor.truecontrol.R.id.workTipLayout)
    LinearLayout workTipLayout;
    @Bind(com.ixnenor.truecontrol.R.id.fujianTipTitleLayout)
    LinearLayout fujianTipTitleLayout;
    @Bind(com.ixnenor.truecontrol.R.id.workTipTv)
    TextView workTipTv;
    @Bind(com.ixnenor.truecontrol.R.id.yaosuImg)
    ImageView yaosuImg;
    @Bind(com.ixnenor.truecontrol.R.id.yaosuContentLayout)
    LinearLayout yaosuContentLayout;
    @Bind(com.ixnenor.truecontrol.R.id.twoImg)
    ImageView twoImg;
    @Bind(com.ixnenor.truecontrol.R.id.yaosuCheckAllImg)
    ImageView yaosuCheckAllImg;
    @Bind(com.ixnenor.truecontrol.R.id.twoContentLayout)
    LinearLayout twoContentLayout;
    @Bind(com.ixnenor.truecontrol.R.id.yaosuListview)
    MyListView yaosuListview;
    @Bind(com.ixnenor.truecontrol.R.id.userImage)
    ImageView userImage;
    @Bind(com.ixnenor.truecontrol.R.id.send)
    TextView send;
    @Bind(com.ixnenor.truecontrol.R.id.fujianNumEv)
    TextView fujianNumEv;
    @Bind(R.id.scrollView)
    ScrollView scrollView;

    /**
     * Each section starts expanded; its click handler flips the flag and swaps the icon and
     * visibility together, so flag and screen stay in step.
     */
    private boolean oneOpen = true;
    private boolean twoOpen = true;
    private boolean yaosuOpen = true;
    /**
     * Both ids stay empty until a type or department is chosen or restored; a submit is refused
     * while deptId is empty, but an empty typeId is sent as it is.
     */
    private String typeId = "";
    private String deptId = "";
    /**
     * Server reply for the form, null until the first load succeeds; the lists, dialogs and submit
     * checks all read from it.
     */
    private TipAddBean.TipListEntity tipListEntity;
    private YaosuAdapter yaosuAdapter;
    /**
     * Chooses the full record request in onCreate and, when submit keys reload, whether required
     * attachments are applied to a saved record or built fresh.
     */
    public boolean isEdit = false;
    /**
     * Created with the activity on the main thread, so runnables posted from the network callbacks
     * run there and may touch views.
     */
    Handler handler = new Handler();
    /**
     * Tracks only the check-all button; ticking single rows in the list does not change it.
     */
    private boolean yaosuCheckAll = false;//要素全部选中
    /**
     * Base64 signature image, set from the stored signature or from the signing screen and sent by
     * postSubmitDatas; it keeps its last value when no new one is set.
     */
    private String qzValue = "";// 签章图片
    /**
     * Set by the submit and draft buttons before postDatas and read again in the async save
     * callback, so the last button pressed decides whether a save is followed by a submit.
     */
    private boolean isSubmit = false;//true代表提交，false代表暂存

    /**
     * Ticked items as name:是 pairs joined by commas, built in submitTv; for example rows A and B
     * ticked give A:是,B:是.
     */
    String names = "";//要素

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ixnenor.truecontrol.R.layout.apply_tipadd_port_activity);
        ButterKnife.bind(this);
        send.setText("订票");
        // tipName also names the list read from the edit reply, and tipCode is sent as the form
        // code in every request here.
        tipName = "基础版借款单";
        tipCode = EntitySp.BASE_PREPAIDRECEIPT_FORM_CODE;
        // An existing record brings its id and code in the intent; with no id a new record is
        // started below.
        uuid = getIntent().getStringExtra("id");
        code = getIntent().getStringExtra("code");
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        center.setText(getIntent().getStringExtra("name"));
        if (TextUtils.isEmpty(uuid)) {//随机生成的guid
            uuid = UUID.randomUUID().toString();
            // The new code is the fixed prefix 592 followed by a 15-digit local timestamp running
            // from two-digit year down to milliseconds, so it is 18 characters long.
            code = "592" + new SimpleDateFormat("yyMMddHHmmssSSS").format(new Date());
        }
        // The work tip and attachment title sections are not used by this form and stay hidden.
        fujianTipTitleLayout.setVisibility(View.GONE);
        workTipLayout.setVisibility(View.GONE);
        workTipTv.setVisibility(View.GONE);
        getMuban();
        getTesuTip();
        // Edit mode loads the saved record with its attachments and workflow; otherwise only the
        // dictionaries are loaded.
        if (isEdit) {
            getEditDatas();
        } else {
            getDatas();
        }
        // Both requests reply through handler posts on the main thread, which can only run after
        // onCreate returns, so this adapter already exists when setUserDatas fills it.
        yaosuAdapter = new YaosuAdapter(this);
        yaosuListview.setAdapter(yaosuAdapter);
        yaosuListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A row tap flips that item's tick and redraws; the check-all flag and its icon
                // are left as they are.
                if (!tipListEntity.searchBean.submitBean.submitBean2.get(i).isCheck) {
                    tipListEntity.searchBean.submitBean.submitBean2.get(i).isCheck = true;
                } else {
                    tipListEntity.searchBean.submitBean.submitBean2.get(i).isCheck = false;
                }
                yaosuAdapter.notifyDataSetChanged();
            }
        });


    }


    /**
     * 获取编辑时的数据
     */
    public void getEditDatas() {
        try {
            // The dialog shown here is dismissed in both callbacks unless the activity is
            // finishing, including when the reply is empty.
            showLoadingProgress();
            Map<String, String> params = new HashMap<>();
            // sid is the current time in milliseconds, so each request carries a different value.
            params.put("sid", System.currentTimeMillis() + "");
            // One request asks for the saved loan record and its attachments filtered by uuid, the
            // expense type enum, the departments and submit keys for this form code, and the
            // record's workflow state; uuid is placed inside single quotes in the filter text.
            params.put("json", "{\"文档\":{\"版本\":\"1.0\",\"用户\":{\"状态\":{}},\"列表\":{\"基础版借款单.列表\":{\"过滤字符串\":\"[主键]='" + uuid + "'\"},\"附件.列表\":{\"过滤字符串\":\"[单据主键]='" + uuid + "'\"},\"枚举数据集.列表\":{\"过滤字符串\":\"[组名称]='Expenses.Type'\"}},\"查询\":{\"我的制单部门\":{\"附加\":{\"idreceipt\":\"" + tipCode + "\"}},\"SAP.WF.SubmitKeys\":{\"附加\":{\"code\":\"" + tipCode + "\"}}},\"工作流\":{\"数据主键\":\"" + uuid + "\",\"表单编码\":\"" + tipCode + "\",\"当前步骤\":{},\"返回步骤\":{},\"流转路径\":{}}}}");
            FormBody.Builder builder = new FormBody.Builder();
            for (String key : params.keySet()) {
                builder.add(key, params.get(key));
            }
            FormBody requestBody = builder.build();
            NetworkService.initClient(null);
            Request request = new Request.Builder()
                    .post(requestBody)
                    .url(Constant.BASE_URL)
                    .addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId())
                    .build();
            // OkHttp runs these callbacks on a background thread, so each step that touches views
            // is posted to handler.
            NetworkService.mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (isFinishing()) {
                        return;
                    }
                    dismissLoadingProgress();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(mContext, "网络开小差了");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (isFinishing()) {
                        // The body is not read on this path, so the response is closed to release
                        // its connection.
                        response.close();
                        return;
                    }
                    try {
                        dismissLoadingProgress();
                        // string() reads the whole body once on the background thread; the text is
                        // then parsed twice on the main thread, by Gson into beans and by
                        // JSONObject for the raw record.
                        final String responseStr = response.body().string();
                        if (TextUtils.isEmpty(responseStr)) {
                            return;
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Gson gson = new Gson();
                                    TipAddBean tipAddBean;
                                    tipAddBean = gson.fromJson(responseStr, TipAddBean.class);
                                    // A ret of 0 marks success; any other ret text is shown to the
                                    // user as the message.
                                    if (tipAddBean.data != null && "0".equals(tipAddBean.data.ret)) {
                                        JSONObject jsonObject = new JSONObject(responseStr);
                                        // The raw record is taken from 文档, then 列表, then the list
                                        // named after tipName, then 数据; only the first row is kept
                                        // as baseJson, and an empty array leaves baseJson as it
                                        // was.
                                        JSONArray array = jsonObject.optJSONObject("文档").optJSONObject("列表").optJSONObject(tipName + ".列表").optJSONArray("数据");
                                        if (array != null && array.length() > 0) {
                                            baseJson = array.optJSONObject(0);
                                        }
                                        // tipListEntity has to be set before parseMuban and
                                        // setUserDatas, which read it.
                                        tipListEntity = tipAddBean.data;
                                        parseMuban();
                                        setUserDatas();
                                        // Must run after setUserDatas. That call picks the first
                                        // department by default, and this block then puts back the
                                        // saved department, organization and fee type, and selects
                                        // the saved department again (or reloads the submit keys),
                                        // so the submit keys and required attachments are those of
                                        // the saved organization.
                                        if (tipListEntity.tipAdd != null && tipListEntity.tipAdd.applyDetailEntity3 != null && tipListEntity.tipAdd.applyDetailEntity3.jichuBeans != null && tipListEntity.tipAdd.applyDetailEntity3.jichuBeans.size() > 0) {
                                            JichuBean jichuBean = tipListEntity.tipAdd.applyDetailEntity3.jichuBeans.get(0);
                                            deptId = jichuBean.deptId;
                                            UserInfoSp.saveJigouName(jichuBean.danweiName);
                                            UserInfoSp.saveJigouId(jichuBean.danweiId);
                                            chooseQianz(jichuBean.danweiId);
                                            showTicket(null, send, jichuBean.danweiId);
                                            typeId = jichuBean.typeId;
                                            // A negative index means the saved department is not
                                            // in the current list, so only the submit keys are
                                            // reloaded for the saved organization.
                                            int deptIndex = indexOfDept(tipListEntity, deptId);
                                            if (deptIndex >= 0) {
                                                setDanweiData(deptIndex);
                                            } else {
                                                getSubmitKeysByDanwei();
                                            }
                                        }
                                        // Merges the saved attachments into whatever bill list
                                        // exists at this moment; the submit key reply arrives
                                        // later on its own callback.
                                        setFujianAdapter();
                                    } else {
                                        ToastUtil.showToast(mContext, tipAddBean.data.ret);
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setFujianTotalNum() {
        // Without a bill list the count text is left unchanged.
        if (bill == null) {
            return;
        }
        // Sums the files of every category; for example categories holding 3 and 1 files show 4.
        int num = 0;
        for (int i = 0; i < bill.size(); i++) {
            num += bill.get(i).fujians.size();
        }
        fujianNumEv.setText(num + "");
    }

    /**
     * 给附件set数据
     */
    public void setFujianAdapter() {
        // Each saved attachment becomes a FileBean marked uploaded, so postDatas will not upload
        // it again.
        if (tipListEntity != null && tipListEntity.tipAdd != null && tipListEntity.tipAdd.applyFujianBean != null && tipListEntity.tipAdd.applyFujianBean.fujianBeans != null) {
            for (int i = 0; i < tipListEntity.tipAdd.applyFujianBean.fujianBeans.size(); i++) {
                FujianBean fujianBean = tipListEntity.tipAdd.applyFujianBean.fujianBeans.get(i);
                FileBean fileBean = new FileBean();
                boolean isCunzai = false;
                fileBean.isUploaded = true;
                fileBean.name = fujianBean.name;
                fileBean.id = fujianBean.id;
                fileBean.biaoqian = fujianBean.biaoqian;
                fileBean.tipCode = fujianBean.tipCode;
                fileBean.fileName = fujianBean.fileName;
                if (bill != null) {
                    for (int j = 0; j < bill.size(); j++) {
                        // An attachment goes to the first category whose name equals its tag;
                        // attachments with an empty tag or no matching category are not added
                        // anywhere.
                        if (!TextUtils.isEmpty(fujianBean.biaoqian) && fujianBean.biaoqian.equals(bill.get(j).name)) {//票据类型相等
                            isCunzai = false;
                            for (int k = 0; k < bill.get(j).fujians.size(); k++) {
                                // A file with the same id already in the category is skipped, so
                                // calling this again does not add duplicates.
                                if (!TextUtils.isEmpty(fileBean.id) && fileBean.id.equals(bill.get(j).fujians.get(k).id)) {
                                    isCunzai = true;
                                    break;
                                }
                            }
                            if (!isCunzai) {
                                bill.get(j).fujians.add(fileBean);
                            }
                            break;
                        }
                    }
                }
            }
        }
        // Saved notes are copied onto categories by name, and only the first category with that
        // name gets the note.
        if (tipListEntity != null && tipListEntity.tipAdd != null && tipListEntity.tipAdd.fenduanBean != null) {
            if (tipListEntity.tipAdd.fenduanBean.fenduanEntities != null && tipListEntity.tipAdd.fenduanBean.fenduanEntities.size() > 0) {
                for (int i = 0; i < tipListEntity.tipAdd.fenduanBean.fenduanEntities.size(); i++) {
                    FenduanBean.FenduanEntity fenduanEntity = tipListEntity.tipAdd.fenduanBean.fenduanEntities.get(i);
                    if (bill != null && bill.size() > 0) {
                        for (int j = 0; j < bill.size(); j++) {
                            if (bill.get(j).name.equals(fenduanEntity.name)) {
                                bill.get(j).memo = fenduanEntity.memo;
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (bill != null) {
            // The adapter gets the whole bill list at the end, after both merges.
            adapter.setCategoryEntityList(bill);
        }

    }

    public void setUserDatas() {
        if (tipListEntity != null && tipListEntity.searchBean != null && tipListEntity.searchBean.deptBean != null
                && tipListEntity.searchBean.deptBean.deptBean2 != null && tipListEntity.searchBean.deptBean.deptBean2.size() > 0) {
            // The first department is applied by default, which also saves its organization and
            // starts the submit key request.
            setDanweiData(0);
        }
        if (tipListEntity != null && tipListEntity.userBean != null && tipListEntity.userBean.statusBean != null && tipListEntity.userBean.statusBean.user != null) {
            // Applicant name and phone are filled only when empty, so text already in the fields
            // is kept.
            if (applyPerson != null && TextUtils.isEmpty(applyPerson.getText().toString())) {
                applyPerson.setText(tipListEntity.userBean.statusBean.user.name);//申请人
            }
            if (applyPhone != null && TextUtils.isEmpty(applyPhone.getText().toString())) {
                applyPhone.setText(tipListEntity.userBean.statusBean.user.phone);//申请人联系电话
            }
        }
        if (tipListEntity != null && tipListEntity.searchBean != null && tipListEntity.searchBean.submitBean != null && tipListEntity.searchBean.submitBean.submitBean2 != null && tipListEntity.searchBean.submitBean.submitBean2.size() > 0) {
            // Confirmation items are replaced only when the reply has any; otherwise the list
            // keeps its former contents.
            yaosuAdapter.setCategoryEntityList(tipListEntity.searchBean.submitBean.submitBean2);
        }
        // Returns the form to the top once the lists have been filled.
        scrollView.smoothScrollTo(0, 0);
    }


    public void getDatas() {
        try {
            showLoadingProgress();
            Map<String, String> params = new HashMap<>();
            params.put("sid", System.currentTimeMillis() + "");
            // Same request as in edit mode, without the saved record, its attachments and the
            // workflow part.
            params.put("json", "{\"文档\":{\"版本\":\"1.0\",\"用户\":{\"状态\":{}},\"列表\":{\"枚举数据集.列表\":{\"过滤字符串\":\"[组名称]='Expenses.Type'\"}},\"查询\":{\"我的制单部门\":{\"附加\":{\"idreceipt\":\"" + tipCode + "\"}},\"SAP.WF.SubmitKeys\":{\"附加\":{\"code\":\"" + tipCode + "\"}}}}}");
            FormBody.Builder builder = new FormBody.Builder();
            for (String key : params.keySet()) {
                builder.add(key, params.get(key));
            }
            FormBody requestBody = builder.build();
            NetworkService.initClient(null);
            Request request = new Request.Builder()
                    .post(requestBody)
                    .url(Constant.BASE_URL)
                    .addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId())
                    .build();
            NetworkService.mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (isFinishing()) {
                        return;
                    }
                    dismissLoadingProgress();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(mContext, "网络开小差了");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) {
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
                                    Gson gson = new Gson();
                                    TipAddBean tipAddBean;
                                    tipAddBean = gson.fromJson(responseStr, TipAddBean.class);
                                    if (tipAddBean.data != null && "0".equals(tipAddBean.data.ret)) {
                                        tipListEntity = tipAddBean.data;
                                        // The whole reply is also saved to user preferences as
                                        // JSON.
                                        UserInfoSp.saveTipAddBean(new Gson().toJson(tipAddBean));
                                        parseMuban();
                                        setUserDatas();
                                    } else {
                                        ToastUtil.showToast(mContext, tipAddBean.data.ret);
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @OnClick(com.ixnenor.truecontrol.R.id.yaosuCheckAllImg)
    public void yaosuCheckAllImg() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        // With no confirmation items nothing happens, not even the flag flip.
        if (tipListEntity != null && tipListEntity.searchBean != null && tipListEntity.searchBean.submitBean != null && tipListEntity.searchBean.submitBean.submitBean2 != null && tipListEntity.searchBean.submitBean.submitBean2.size() > 0) {
            for (int i = 0; i < tipListEntity.searchBean.submitBean.submitBean2.size(); i++) {
                // Every item is set to the opposite of the current flag; for example one of three
                // ticked and the flag false gives all three ticked and the flag true, and the next
                // tap clears all three.
                if (yaosuCheckAll) {
                    tipListEntity.searchBean.submitBean.submitBean2.get(i).isCheck = false;
                    yaosuCheckAllImg.setImageResource(com.ixnenor.truecontrol.R.mipmap.login_un_rememberme);
                } else {
                    tipListEntity.searchBean.submitBean.submitBean2.get(i).isCheck = true;
                    yaosuCheckAllImg.setImageResource(com.ixnenor.truecontrol.R.mipmap.login_rememberme);

                }
            }
            // The flag flips once, after all items have been set.
            if (yaosuCheckAll) {
                yaosuCheckAll = false;
            } else {
                yaosuCheckAll = true;
            }
            yaosuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 要素展开或缩起
     */
    @OnClick(com.ixnenor.truecontrol.R.id.yaosuLayout)
    public void yaosuLayout() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // Same toggle as the other sections, here for the confirmation items.
        if (yaosuOpen) {
            yaosuOpen = false;
            yaosuImg.setImageResource(com.ixnenor.truecontrol.R.mipmap.icon_close);
            yaosuContentLayout.setVisibility(View.GONE);
        } else {
            yaosuOpen = true;
            yaosuImg.setImageResource(com.ixnenor.truecontrol.R.mipmap.icon_open);
            yaosuContentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 费用类型字典
     */
    @Override
    public void typeClick() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // The reply may lack the expense type list, in which case the user is told and no dialog
        // opens.
        if (tipListEntity == null || tipListEntity.tipAdd == null || tipListEntity.tipAdd.tipAdd2 == null || tipListEntity.tipAdd.tipAdd2.tipAdd3 == null) {
            ToastUtil.showToast(mContext, "暂无费用类型列表数据");
            return;
        }
        List<HashMap<String, String>> datas = new ArrayList<>();
        HashMap<String, String> map;
        // Rows are added in list order, so the index the dialog returns points at the same entry
        // in tipAdd3.
        for (int i = 0; i < tipListEntity.tipAdd.tipAdd2.tipAdd3.size(); i++) {
            map = new HashMap<>();
            map.put("text", tipListEntity.tipAdd.tipAdd2.tipAdd3.get(i).name);
            datas.add(map);
        }
        CommonListDialog dialog = new CommonListDialog(this, datas);
        dialog.setOnItemListener(new CommonListDialog.OnItemListener() {
            @Override
            public void OnSubmitClick(int i) {
                if (typeTv != null) {
                    typeTv.setText(tipListEntity.tipAdd.tipAdd2.tipAdd3.get(i).name);
                }
                // Only typeId is stored; it goes out with the next save.
                typeId = tipListEntity.tipAdd.tipAdd2.tipAdd3.get(i).id;
            }
        });
        dialog.show();
    }

    /**
     * 部门字典
     */
    @Override
    public void deptClick() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (tipListEntity == null || tipListEntity.searchBean == null || tipListEntity.searchBean.deptBean == null || tipListEntity.searchBean.deptBean.deptBean2 == null || tipListEntity.searchBean.deptBean.deptBean2.size() == 0) {
            ToastUtil.showToast(mContext, "暂无部门数据");
            return;
        }
        List<HashMap<String, String>> datas = new ArrayList<>();
        HashMap<String, String> map;
        for (int i = 0; i < tipListEntity.searchBean.deptBean.deptBean2.size(); i++) {
            map = new HashMap<>();
            map.put("text", tipListEntity.searchBean.deptBean.deptBean2.get(i).name);
            datas.add(map);
        }
        CommonListDialog dialog = new CommonListDialog(LoanTipAddPortActivity.this, datas);
        dialog.setOnItemListener(new CommonListDialog.OnItemListener() {
            @Override
            public void OnSubmitClick(int i) {
                // Choosing a department goes through setDanweiData, which also switches the
                // organization and reloads the submit keys.
                setDanweiData(i);
            }
        });
        dialog.show();
    }


    /**
     * 订票
     */
    @OnClick(com.ixnenor.truecontrol.R.id.send)
    public void send() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // Booking needs a loan reason; when the reason view is absent nothing happens.
        if (memoTv != null) {
            if (TextUtils.isEmpty(memoTv.getText().toString())) {
                ToastUtil.showToast(mContext, "请输入借款原因");
                return;
            }
            // gotoDingpiao receives the form code and the reason text.
            gotoDingpiao(code, memoTv.getText().toString());
        }
    }

    public void getSubmitKeysByDanwei() {
        try {
            // Asks for this record's required and uploaded attachments, the submit keys and
            // attachment rules for this form in the organization saved in preferences, and the
            // current person; the organization id has to be saved before this runs.
            String jsonString = "{\"文档\":{\"列表\":{\"单据必传附件.列表\":{\"过滤字符串\":\"[单据主键]='" + uuid + "'\"},\"附件.列表\":{\"过滤字符串\":\"[单据主键]='" + uuid + "'\"}},\"查询\":{\"SAP.WF.SubmitKeys\":{\"附加\":{\"code\":\"" + tipCode + "\",\"idorganization\":\"" + UserInfoSp.getJigouId() + "\"}},\"AA.Person.Current\":{},\"SAP.WF.Attachment\":{\"附加\":{\"idreceipt\":\"" + tipCode + "\",\"idorganization\":\"" + UserInfoSp.getJigouId() + "\"}}},\"版本\":\"1.0\"}}";
            Log.i("LoanTipAdd", "==" + jsonString);
            Map<String, String> map = new HashMap<>();
            map.put("json", jsonString);
            map.put("sid", System.currentTimeMillis() + "");
            map.put("Do", "SAVE");
            // Goes through the api client with the same session cookie as the OkHttp requests.
            mNewsApi.getDatas(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), map).enqueue(new BaseEntityCallback<TipAddBean>() {
                @Override
                public void onResponse(TipAddBean tipAddBean) {
                    if (isFinishing()) {
                        return;
                    }
                    if (tipAddBean == null) {
                        return;
                    }
                    try {
                        if (tipAddBean.data != null && "0".equals(tipAddBean.data.ret)) {
                            if (tipAddBean.data.searchBean != null) {
                                // Only the submit keys are replaced, so the department list and
                                // other parts stay; with no searchBean in the reply the old keys
                                // are shown again.
                                tipListEntity.searchBean.submitBean = tipAddBean.data.searchBean.submitBean;
                            }
                            yaosuAdapter.setCategoryEntityList(tipListEntity.searchBean.submitBean.submitBean2);
                            // A new form builds its categories from the attachment rules, while a
                            // saved form hands the whole reply to applyAttachment.
                            if (!isEdit) {
                                if (tipAddBean.data.searchBean.attachment != null) {
                                    setFujianData(tipAddBean.data.searchBean.attachment.bills);
                                }
                            } else {
                                applyAttachment(tipAddBean);
                            }
                        } else if (tipAddBean.data != null) {
                            ToastUtil.showToast(mContext, tipAddBean.data.ret);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A failed request is dropped without any message, leaving the former submit keys
                // in place.
                @Override
                public void onFailure() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDanweiData(int i) {
        // Without the department view nothing changes; index i must lie within the department list
        // of tipListEntity.
        if (deptTv == null) {
            return;
        }
        TipSearchBean.DeptBean.DeptBean2 deptBean2 = tipListEntity.searchBean.deptBean.deptBean2.get(i);
        deptTv.setText(deptBean2.name);
        // This deptId is the value postDatas checks and postZanDatas sends.
        deptId = deptBean2.id;
        danweiTv.setText(deptBean2.danweiName);
        UserInfoSp.saveDeptId(deptId);
        chooseQianz(deptBean2.danweiId);
        showTicket(null, send, deptBean2.danweiId);
        // The organization id is saved before getSubmitKeysByDanwei, which reads it from
        // preferences for its request.
        UserInfoSp.saveJigouId(deptBean2.danweiId);
        UserInfoSp.saveJigouName(deptBean2.danweiName);
        getSubmitKeysByDanwei();
    }

    /**
     * 上传附件类型弹出框
     */
    @OnClick(com.ixnenor.truecontrol.R.id.uploadTv)
    public void uploadTv() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        showFujianDialog();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, or storage that is not mounted, is ignored, so the submit
        // started in submitTv stops there.
        if (resultCode == RESULT_OK) {
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                return;
            }
            // 5000 is the request code submitTv uses for the signing screen.
            if (requestCode == 5000 && data != null) {// 签字
                String imagePath = data.getStringExtra(Constant.SIGN_PATH);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 2 halves width and height, so the bitmap holds a quarter of the
                // pixels.
                options.inSampleSize = 2;
                Bitmap bm = BitmapFactory.decodeFile(imagePath, options);
                userImage.setImageBitmap(bm);
                qzValue = Utils.bitmapToBase64(bm);
                // isSubmit is still true from submitTv, so this save is followed by the submit.
                postDatas();
            }
        }
    }

    @OnClick(com.ixnenor.truecontrol.R.id.oneLayout)
    public void oneLayout() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (oneOpen) {
            oneOpen = false;
            oneImg.setImageResource(com.ixnenor.truecontrol.R.mipmap.icon_close);
            oneContentLayout.setVisibility(View.GONE);
        } else {
            oneOpen = true;
            oneImg.setImageResource(com.ixnenor.truecontrol.R.mipmap.icon_open);
            oneContentLayout.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(com.ixnenor.truecontrol.R.id.twoLayout)
    public void twoLayout() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (twoOpen) {
            twoOpen = false;
            twoImg.setImageResource(com.ixnenor.truecontrol.R.mipmap.icon_close);
            twoContentLayout.setVisibility(View.GONE);
        } else {
            twoOpen = true;
            twoImg.setImageResource(com.ixnenor.truecontrol.R.mipmap.icon_open);
            twoContentLayout.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(com.ixnenor.truecontrol.R.id.submitTv)
    public void submitTv() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // Both flags are set first and stay set even when a check below refuses the submit.
        isSubmit = true;
        isShowLoading = true;
        // With no confirmation items the check is skipped and names keeps whatever it held before.
        if (tipListEntity != null && tipListEntity.searchBean != null && tipListEntity.searchBean.submitBean != null && tipListEntity.searchBean.submitBean.submitBean2 != null && tipListEntity.searchBean.submitBean.submitBean2.size() > 0) {
            boolean isQuanbuDagou = true;
            names = "";
            for (int i = 0; i < tipListEntity.searchBean.submitBean.submitBean2.size(); i++) {
                if (tipListEntity.searchBean.submitBean.submitBean2.get(i).isCheck) {
                    // Each ticked item adds name:是 and a comma; the last comma is cut off after
                    // the loop.
                    names += tipListEntity.searchBean.submitBean.submitBean2.get(i).name + ":是,";
                } else {
                    isQuanbuDagou = false;
                }

            }
            if (names.length() > 0) {
                names = names.substring(0, names.length() - 1);
            }
            // A single unticked item blocks the submit.
            if (!isQuanbuDagou) {
                ToastUtil.showToast(mContext, "要素没有全部打勾确认");
                return;
            }

        }
        // 签字方式判断
        int signType = ClientUtils.chooseSignType(UserInfoSp.getSignType());
        // Sign types 0 and 4 use the stored signature without asking; any other type opens the
        // signing screen and carries on in onActivityResult.
        if (signType == 0 || signType == 4) {
            // With no stored signature a default image is shown and qzValue keeps its previous
            // value, which starts empty.
            if (!TextUtils.isEmpty(UserInfoSp.getQianImage())) {
                qzValue = UserInfoSp.getQianImage();
                // The stored signature is Base64 text, decoded here only to show it.
                byte[] signBytes = Base64.decode(UserInfoSp.getQianImage());
                Bitmap bitMap = BitmapFactory.decodeByteArray(signBytes, 0, signBytes.length);
                userImage.setImageBitmap(bitMap);
            } else {
                userImage.setImageResource(com.ixnenor.truecontrol.R.mipmap.icon_qian_default);
            }

            postDatas();
        } else {
            Intent intent = new Intent(mContext, SignActivity.class);
            startActivityForResult(intent, 5000);
        }
    }

    @OnClick(com.ixnenor.truecontrol.R.id.zanTv)
    public void zanTv() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // A draft save clears isSubmit, so postDatas skips the field checks and no submit follows
        // the save.
        isSubmit = false;
        isShowLoading = true;
        postDatas();
    }

    public void postDatas() {
        // Checks run only for a submit, in the order department, amount, reason; amount and reason
        // are checked only when their views exist.
        if (isSubmit) {//提交
            if (TextUtils.isEmpty(deptId)) {
                ToastUtil.showToast(mContext, "请选择部门");
                return;
            }
            if (moneyTv != null) {
                if (TextUtils.isEmpty(moneyTv.getText().toString())) {
                    ToastUtil.showToast(mContext, "请输入金额");
                    return;
                }
            }

            if (memoTv != null) {
                if (TextUtils.isEmpty(memoTv.getText().toString())) {
                    ToastUtil.showToast(mContext, "请输入借款原因");
                    return;
                }
            }
        }


        // With no categories there is nothing to upload and the save goes straight out.
        boolean isUploadAll = true;
        if (bill != null && bill.size() > 0) {
            // Counters are reset before counting, so after a failed upload a retry counts only the
            // files still pending; for example 3 pending with 1 then uploaded gives totalFils 2
            // next time.
            totalFils = 0;
            successCount = 0;
            for (int i = 0; i < bill.size(); i++) {
                for (int j = 0; j < bill.get(i).fujians.size(); j++) {
                    if (!bill.get(i).fujians.get(j).isUploaded) {
                        isUploadAll = false;
                        totalFils++;
                    }
                }
            }
        }
        if (!isUploadAll) {//准备附件
            if (isShowLoading) {
                showLoadingProgress("正在上传附件...", false);
            }
            // One upload task starts per pending file; the save is sent by whichever task brings
            // successCount up to totalFils.
            if (bill != null && bill.size() > 0) {
                for (int i = 0; i < bill.size(); i++) {
                    for (int j = 0; j < bill.get(i).fujians.size(); j++) {
                        if (!bill.get(i).fujians.get(j).isUploaded) {
                            uploadFile(uuid, bill.get(i).fujians.get(j), bill.get(i).name);
                        }
                    }
                }
            }
        } else {
            postZanDatas(uuid);
        }
    }

    /**
     * Shared by postDatas and the upload tasks, and touched only on the main thread, in postDatas
     * and onPostExecute.
     */
    private int successCount = 0;//初始值
    private int totalFils = 0;

    /**
     * AsyncTask.execute uses the default serial executor, so the uploads run one after another.
     */
    public synchronized void uploadFile(String uuid, FileBean bean, String name) {
        new UploadAsyncTask(uuid, bean, name).execute();
    }

    /**
     * Inner task holding the record id, the file and its category name for one upload.
     */
    class UploadAsyncTask extends AsyncTask<String, Integer, Boolean> {
        private String uuid;
        private FileBean bean;
        private String name;

        public UploadAsyncTask(String uuid, FileBean bean, String name) {
            this.uuid = uuid;
            this.bean = bean;
            this.name = name;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // id and sid are both the current time in milliseconds; tag is the category name and
            // code is the activity's form code.
            Map<String, String> map = new HashMap<>();
            map.put("filename", bean.name);
            map.put("session", UserInfoSp.getOpenId());
            map.put("id", System.currentTimeMillis() + "");
            map.put("sid", System.currentTimeMillis() + "");
            map.put("act", "save");
            map.put("tag", name);
            map.put("code", code);
            map.put("iddoc", uuid);
            // The type field is the extension with its dot, for example scan.pdf gives .pdf; a
            // name without a dot sends no type.
            if (bean.name.contains(".")) {
                map.put("type", bean.name.substring(bean.name.lastIndexOf(".")));
            }
            // Runs on a background thread; the result is whatever ClientUtils.uploadFile reports
            // for this file.
            return ClientUtils.uploadFile(bean.path, map);
        }

        @Override
        protected void onPostExecute(Boolean uploaded) {
            super.onPostExecute(uploaded);
            // onPostExecute runs on the main thread; marking the file uploaded keeps later saves
            // from sending it again.
            if (uploaded) {
                successCount++;
                bean.isUploaded = true;
                // The save starts only when successes reach the count set in postDatas; for
                // example with 3 pending the first two report how many remain and the third starts
                // the save.
                if (successCount == totalFils) {//全部上传完
                    dismissLoadingProgress();
                    ToastUtil.showToast(mContext, "成功上传" + successCount + "个附件");
                    adapter.notifyDataSetChanged();
                    postZanDatas(uuid);
                } else {
                    ToastUtil.showToast(mContext, "上传附件成功，还剩" + (totalFils - successCount) + "个附件");
                }
            } else {
                dismissLoadingProgress();
                ToastUtil.showToast(mContext, "上传附件失败，请重试");
                // A failure stops here and leaves successCount unchanged, so the save waits until
                // the user saves again and the pending files are uploaded anew.
            }
        }
    }


    public void postZanDatas(final String uuid) {
        try {
            // isShowLoading is set by both buttons and set back to true after each successful
            // save.
            if (isShowLoading) {
                showLoadingProgress();
            }
            String fujianBeanJson = "";
            if (bill != null && bill.size() > 0) {
                for (int j = 0; j < bill.size(); j++) {
                    // A category without an id gets a new random id kept on the bill, so later
                    // saves reuse it.
                    if (TextUtils.isEmpty(bill.get(j).id)) {
                        bill.get(j).id = UUID.randomUUID().toString();
                    }
                    // Each category becomes one JSON object followed by a comma; of its values
                    // only the memo passes through jsonText.
                    fujianBeanJson += "{\"code\":\"" + tipCode + "\",\"编码\":\"" + bill.get(j).code + "\",\"名称\":\"" + bill.get(j).name + "\",\"表达式\":\"" + bill.get(j).biaodashi + "\",\"提交选项\":\""
                            + bill.get(j).tiChoose + "\",\"单据主键\":\"" + uuid + "\",\"主键\":\"" + bill.get(j).id + "\",\"备注\":\"" + jsonText(ClientUtils.getNullString(bill.get(j).memo)) + "\"},";

                }
            }

            String data = "";
            // Each form field adds its name and value, starting with quote, comma, quote to close
            // the value before it; for example deptId D1 and one field 金额 of 100 give 部门主键 D1 and
            // then 金额 100 as two members.
            for (int i = 0; i < commitDataBeans.size(); i++) {
                CommitDataBean bean = commitDataBeans.get(i);
                // valueEv is used when the field has one; otherwise the text of valueTv is sent.
                if (bean.valueEv == null) {
                    data += "\",\"" + bean.name + "\":\"" + jsonText(bean.valueTv.getText().toString());
                } else {
                    data += "\",\"" + bean.name + "\":\"" + jsonText(bean.valueEv.getText().toString());
                }
            }
            // The record carries uuid, deptId, the form fields, year and organization from
            // preferences, an empty name and typeId.
            String jsonString = "{\"文档\":{\"保存\":{\"基础版借款单\":[" +
                    "{\"主键\":\"" + uuid + "\",\"部门主键\":\"" + deptId + data + "\",\"机构年度主键\":\"" + UserInfoSp.getYearId() + "\",\"年度\":\"" + UserInfoSp.getYear() + "\",\"机构主键\":\"" + UserInfoSp.getJigouId() + "\",\"名称\":\"\",\"费用类型主键\":\"" + typeId + "\"}" +
                    "]," +
                    "\"单据必传附件\":[" + fujianBeanJson + "]},\"删除\":{},\"版本\":\"" + "1.0" + "\"}}";
            Map<String, String> map = new HashMap<>();
            map.put("json", jsonString);
            mNewsApi.postSaveDatas(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), map).enqueue(new BaseEntityCallback<SaveBean>() {
                @Override
                public void onResponse(SaveBean saveBean) {
                    if (isFinishing()) {
                        return;
                    }
                    dismissLoadingProgress();
                    if (saveBean == null) {
                        return;
                    }
                    try {
                        if (saveBean.data != null && "0".equals(saveBean.data.ret)) {
                            // Only a draft save with loading shown gets a success message; a
                            // submit goes on without one.
                            if (!isSubmit && isShowLoading) {
                                ToastUtil.showToast(mContext, "保存成功");
                            }
                            isShowLoading = true;
                            // refreshFirstEvent(1) is posted after every successful save, draft or
                            // submit.
                            BusProvider.refreshFirstEvent(1);
                            if (isSubmit) {
                                // names is the value built by the last submitTv.
                                postSubmitDatas(uuid, names);
                            }
                        } else {
                            ToastUtil.showToast(mContext, saveBean.data.ret);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure() {
                    // A failed save only dismisses the dialog and tells the user; isSubmit and the
                    // upload state stay as they are.
                    dismissLoadingProgress();
                    ToastUtil.showToast(mContext, "网络连接超时");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String jsonText(String value) {
        // JSONObject.quote escapes quotes, backslashes and control characters and adds surrounding
        // quotes, which are cut off so the text fits inside the quotes of the hand-built JSON; for
        // example a"b becomes a\"b.
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    public void postSubmitDatas(final String dataUuid, final String names) {
        try {
            showLoadingProgress();
            // Submits the record by uuid and form code with the ticked items and the signature;
            // quotes in the signature are escaped and line breaks removed, and the record id is
            // also sent as the signature data.
            String jsonString = "{\"文档\":{\"版本\":\"1.0\",\"工作流\":{\"数据主键\":\"" + dataUuid + "\",\"表单编码\":\"" + tipCode + "\",\"流程处理\":{\"流程动作\":\"提交\",\"要素\":\"" + names + "\",\"签名\":\"" + (qzValue == null ? "" : qzValue.replace("\"", "\\\"").replace("\n", "")) + "\",\"附加数据\":null,\"修改说明\":\"\",\"签名数据\":\"" + dataUuid + "\"}}}}";
            Map<String, String> map = new HashMap<>();
            map.put("json", jsonString);
            mNewsApi.postSaveDatas(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), map).enqueue(new BaseEntityCallback<SaveBean>() {
                @Override
                public void onResponse(SaveBean postSubmitBean) {
                    if (((Activity) mContext).isFinishing()) {
                        return;
                    }
                    dismissLoadingProgress();
                    if (postSubmitBean == null) {
                        return;
                    }
                    try {
                        if (postSubmitBean.data != null && postSubmitBean.data.workEntity != null && postSubmitBean.data.workEntity.work != null) {
                            String state = postSubmitBean.data.workEntity.work.state;
                            // A state of 0 means submitted: lists are refreshed through both
                            // events and the screen closes; any other state text is shown as the
                            // message.
                            if ("0".equals(state)) {
                                ToastUtil.showToast(mContext, "提交成功");
                                BusProvider.refreshFirstEvent(1);
                                BusProvider.refreshFirstEvent(2);
                                finish();
                            } else {
                                ToastUtil.showToast(mContext, state);
                            }
                        } else {
                            // A reply without a work state shows ret instead.
                            ToastUtil.showToast(mContext, postSubmitBean.data.ret);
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


    @OnClick(com.ixnenor.truecontrol.R.id.fore)
    public void onClickFore() {
        // Closes the screen without saving.
        finish();
    }
}
