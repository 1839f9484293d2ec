/*
 * Drives a form for creating or editing an application document. It loads the document from the
 * server, lets the user pick a department and a fee type, confirm required elements, attach files
 * and sign, then save and submit. onInit reads intent extras and starts loading. getBaseDatas
 * picks getEditDatas for an existing document or getDatas for a new one, and both feed
 * tipListEntity into setUserDatas. Choosing a department stores its ids in UserInfoSp and
 * refetches the element and attachment lists. Saving runs postDatas, then any pending attachment
 * uploads, then postZanDatas, and chains into postSubmitDatas when isSubmit is set. Request bodies
 * are hand-built JSON strings, with user text passed through escapeJsonValue or escapeFilterValue.
 */
package com.company.trueControlBase.port;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.company.trueControlBase.activity.ApplyDetailActivity;
import com.company.trueControlBase.activity.SignActivity;
import com.company.trueControlBase.activity.TempleBaseActivity;
import com.company.trueControlBase.activity.TicketDetailActivity;
import com.company.trueControlBase.adapter.YaosuAdapter;
import com.company.trueControlBase.bean.ChaiLvBean;
import com.company.trueControlBase.bean.CommitDataBean;
import com.company.trueControlBase.bean.FenduanBean;
import com.company.trueControlBase.bean.FileBean;
import com.company.trueControlBase.bean.FujianBean;
import com.company.trueControlBase.bean.JichuBean;
import com.company.trueControlBase.bean.SaveBean;
import com.company.trueControlBase.bean.TipAddBean;
import com.company.trueControlBase.bean.TipListBean;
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
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.dialog.CommonListDialog;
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
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

public class ApplyTipPortBaseActivity extends TempleBaseActivity {
    public boolean isChangeTip = false;//是否是变更单
    /**
     * oneOpen, twoOpen and yaosuOpen record whether each collapsible section is expanded. Each
     * click handler flips its flag together with the arrow icon and the section's visibility.
     */
    public boolean oneOpen = true;
    public boolean twoOpen = true;
    public boolean yaosuOpen = true;
    @Bind(R.id.uploadTv)
    TextView uploadTv;
    @Bind(R.id.fujianTipTitleLayout)
    LinearLayout fujianTipTitleLayout;
    @Bind(R.id.workTipLayout)
    LinearLayout workTipLayout;
    @Bind(com.evtania.app.R.id.scrollView)
    ScrollView scrollView;
    @Bind(R.id.workTipTv)
    TextView workTipTv;
    /**
     * Taken from the "name" extra. It is shown as the header title and passed on when the related
     * document is opened.
     */
    public String titleName;
    @Bind(com.evtania.app.R.id.center)
    TextView center;
    /**
     * typeId and deptId are written into the saved record. deptId is also compared in
     * getSubmitKeysByDanwei to drop element responses for a department that is no longer selected.
     */
    public String typeId = "";
    public String deptId = "";
    @Bind(R.id.send)
    TextView send;
    @Bind(R.id.lookTv)
    TextView lookTv;
    @Bind(R.id.oneImg)
    ImageView oneImg;
    @Bind(R.id.twoImg)
    ImageView twoImg;
    @Bind(R.id.yaosuCheckAllImg)
    ImageView yaosuCheckAllImg;
    @Bind(R.id.twoContentLayout)
    LinearLayout twoContentLayout;
    @Bind(R.id.yaosuImg)
    ImageView yaosuImg;
    @Bind(R.id.yaosuContentLayout)
    LinearLayout yaosuContentLayout;
    @Bind(R.id.fujianTipLayout)
    LinearLayout fujianTipLayout;
    public boolean isEdit = false;
    @Bind(R.id.yaosuListview)
    MyListView yaosuListview;
    public YaosuAdapter yaosuAdapter;
    //被关联单据
    public String yuanApplyName;
    /**
     * These start from intent extras. For a change document being edited, getEditDatas overwrites
     * them from the related-document list. They are read by setRelate, relateClick and the save
     * and submit JSON.
     */
    public String yuanApplyCode;
    public String yuanApplyId;
    public String yuanApplyMoney;
    public TipListBean relateBean;
    /**
     * The Handler is created with the activity instance on the main thread, so runnables posted
     * from OkHttp's background callbacks run on the UI thread.
     */
    Handler handler = new Handler();
    @Bind(R.id.userImage)
    ImageView userImage;
    @Bind(R.id.fujianNumEv)
    TextView fujianNumEv;
    /**
     * Flipped only by yaosuCheckAllImg. It decides whether the next press of the select-all image
     * checks or unchecks every element.
     */
    private boolean yaosuCheckAll = false;
    /**
     * Holds a Base64 signature image. It is filled either from the stored image in submitTv or
     * from the SignActivity result, and is sent only by postSubmitDatas.
     */
    private String qzValue = "";//签名
    private boolean isSubmit = false;//是否是提交操作
    /**
     * Built by submitTv as "name:是" pairs joined by commas. After a successful save, postZanDatas
     * hands it to postSubmitDatas.
     */
    String names = "";
    /**
     * totalFils counts the pending files in one postDatas run. successCount counts finished
     * uploads, and the save starts when the two are equal.
     */
    private int totalFils = 0, successCount = 0;//用于上传附件

    public void onInit() {
        // Binding must happen before any field such as send or center is touched below.
        ButterKnife.bind(this);
        send.setText("订票");
        relateBean = (TipListBean) getIntent().getSerializableExtra("entity");
        yuanApplyName = getIntent().getStringExtra("yuanApplyName");
        yuanApplyCode = getIntent().getStringExtra("yuanApplyCode");
        yuanApplyId = getIntent().getStringExtra("yuanApplyId");
        yuanApplyMoney = getIntent().getStringExtra("yuanApplyMoney");
        // uuid and code come from the intent for an existing document. When no id is given, both
        // are generated below.
        uuid = getIntent().getStringExtra("id");
        code = getIntent().getStringExtra("code");
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        titleName = getIntent().getStringExtra("name");
        center.setText(titleName);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            // A fixed prefix followed by a 15-digit timestamp in yyMMddHHmmssSSS form, so a new
            // code is 18 characters long.
            code = "591" + new SimpleDateFormat("yyMMddHHmmssSSS").format(new Date());
        }
        send.setText("订票");
        lookTv.setText("查看");
        fujianTipTitleLayout.setVisibility(View.GONE);
        workTipLayout.setVisibility(View.GONE);
        workTipTv.setVisibility(View.GONE);
        // The stored travel configuration is parsed only when present. Otherwise chaiLvEntity
        // keeps whatever value it already had.
        if (!TextUtils.isEmpty(UserInfoSp.getChaiLvBean())) {
            Gson gson = new Gson();
            ChaiLvBean chaiLvBean = gson.fromJson(UserInfoSp.getChaiLvBean(), ChaiLvBean.class);
            chaiLvEntity = chaiLvBean.data;
        }
        getChailvDatas();
        //获取模板
        getMuban();
        getTesuTip();
        yaosuAdapter = new YaosuAdapter(ApplyTipPortBaseActivity.this);
        yaosuListview.setAdapter(yaosuAdapter);
        yaosuListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes submitBean2, the same list handed to yaosuAdapter through
                // setCategoryEntityList. Tapping a row flips its isCheck, and notifyDataSetChanged
                // redraws the check marks.
                if (!tipListEntity.searchBean.submitBean.submitBean2.get(position).isCheck) {
                    tipListEntity.searchBean.submitBean.submitBean2.get(position).isCheck = true;
                } else {
                    tipListEntity.searchBean.submitBean.submitBean2.get(position).isCheck = false;
                }
                yaosuAdapter.notifyDataSetChanged();
            }
        });
    }

    public void getBaseDatas() {
        // isEdit comes from the intent in onInit. An existing document is fetched with its rows
        // and attachments, while a new one fetches only the lookup data.
        if (isEdit) {
            getEditDatas();
        } else {
            getDatas();
        }
    }

    //订票查看
    @OnClick(R.id.lookTv)
    public void lookTv() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(mContext, TicketDetailActivity.class);
        intent.putExtra("tipId", uuid);
        startActivity(intent);
    }

    //订票
    @OnClick(R.id.send)
    public void send() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // memoTv may be absent from the layout. In that case booking does nothing.
        if (memoTv == null) {
            return;
        }
        if (TextUtils.isEmpty(memoTv.getText().toString())) {
            ToastUtil.showToast(mContext, "请输入申请事由");
            return;
        }
        // gotoDingpiao receives the code and the reason. The form is then saved with isSubmit and
        // isShowLoading false, so postZanDatas shows no progress and no "saved" toast and does not
        // chain into submit.
        gotoDingpiao(code, memoTv.getText().toString());
        isSubmit = false;
        isShowLoading = false;
        postDatas();
    }

    //数据加载后设置数据
    public void setUserDatas() {
        // The travel-detail sections are revealed only when the travel array has at least one
        // entry.
        if (travelInnerArray != null) {
            //如果差旅信息是数组
            if (travelInnerArray.length() > 0) {
                chailvAddLayout.setVisibility(View.VISIBLE);
                chailvAddTv.setVisibility(View.VISIBLE);
                xcxinxiLayout.setVisibility(View.VISIBLE);
            }
        }
        //默认选中第一个部门
        if (tipListEntity == null) {
        } else if (tipListEntity.searchBean == null) {
        } else if (tipListEntity.searchBean.deptBean == null) {
        } else if (tipListEntity.searchBean.deptBean.deptBean2 == null) {
        } else if (tipListEntity.searchBean.deptBean.deptBean2.size() > 0) {
            // The first department is selected by default. setDanweiData also stores the unit ids
            // and fires getSubmitKeysByDanwei.
            setDanweiData(0);
        }
        if (tipListEntity == null) {
        } else if (tipListEntity.userBean == null) {
        } else if (tipListEntity.userBean.statusBean == null) {
        } else if (tipListEntity.userBean.statusBean.user == null) {
        } else {
            if (applyPerson != null) {
                // The applicant name and phone are filled from the server user only when empty, so
                // values already typed or restored are kept.
                if (TextUtils.isEmpty(applyPerson.getText().toString())) {
                    applyPerson.setText(tipListEntity.userBean.statusBean.user.name);
                }
            }
            if (applyPhone != null) {
                if (TextUtils.isEmpty(applyPhone.getText().toString())) {
                    applyPhone.setText(tipListEntity.userBean.statusBean.user.phone);
                }
            }
        }
        if (tipListEntity == null) {
        } else if (tipListEntity.searchBean == null) {
        } else if (tipListEntity.searchBean.submitBean == null) {
        } else if (tipListEntity.searchBean.submitBean.submitBean2 == null) {
        } else if (tipListEntity.searchBean.submitBean.submitBean2.size() > 0) {
            // The element list is shown only when the server returned at least one element. With
            // an empty list the adapter keeps its previous rows.
            yaosuAdapter.setCategoryEntityList(tipListEntity.searchBean.submitBean.submitBean2);
        }
        setChailv();
        // Called after the data is filled in, so the form opens scrolled to the top.
        scrollView.smoothScrollTo(0, 0);
    }

    //设置部门数据
    public void setDanweiData(int position) {
        // position must be a valid index into deptBean2. setUserDatas passes 0, and deptClick
        // passes the picked row.
        deptTv.setText(tipListEntity.searchBean.deptBean.deptBean2.get(position).name);
        deptId = tipListEntity.searchBean.deptBean.deptBean2.get(position).id;
        danweiTv.setText(tipListEntity.searchBean.deptBean.deptBean2.get(position).danweiName);
        UserInfoSp.saveDeptId(deptId);
        showTicket(lookTv, send, tipListEntity.searchBean.deptBean.deptBean2.get(position).danweiId);
        chooseQianz(tipListEntity.searchBean.deptBean.deptBean2.get(position).danweiId);
        // The unit id is stored before getSubmitKeysByDanwei runs because that request reads it
        // back through UserInfoSp.getJigouId. Swapping the order would query the previous unit.
        UserInfoSp.saveJigouId(tipListEntity.searchBean.deptBean.deptBean2.get(position).danweiId);
        UserInfoSp.saveJigouName(tipListEntity.searchBean.deptBean.deptBean2.get(position).danweiName);
        //获取费用要素
        getSubmitKeysByDanwei();
    }

    @Override
    public void setFujianTotalNum() {
        if (bill == null) {
            return;
        }
        int fileCount = 0;
        // Sums the file lists of all attachment groups. For example, groups holding 1 and 3 files
        // show "4".
        for (int i = 0; i < bill.size(); i++) {
            fileCount += bill.get(i).fujians.size();
        }
        fujianNumEv.setText("" + fileCount);
    }

    //从服务器获取的数据赋值给附件和分段说明
    public void setFujianAdapter() {
        if (tipListEntity == null) {
        } else if (tipListEntity.tipAdd == null) {
        } else if (tipListEntity.tipAdd.applyFujianBean == null) {
        } else if (tipListEntity.tipAdd.applyFujianBean.fujianBeans == null) {
        } else {
            // Server attachments are marked isUploaded, so postDatas will not send them again.
            // Each is added to the bill group whose name equals its biaoqian.
            for (int i = 0; i < tipListEntity.tipAdd.applyFujianBean.fujianBeans.size(); i++) {
                FujianBean entity = tipListEntity.tipAdd.applyFujianBean.fujianBeans.get(i);
                FileBean fileBean = new FileBean();
                fileBean.isUploaded = true;
                fileBean.name = entity.name;
                fileBean.id = entity.id;
                fileBean.biaoqian = entity.biaoqian;
                fileBean.tipCode = entity.tipCode;
                fileBean.fileName = entity.fileName;
                boolean alreadyAdded = false;
                if (bill != null) {
                    for (int j = 0; j < bill.size(); j++) {
                        if (!TextUtils.isEmpty(entity.biaoqian) && entity.biaoqian.equals(bill.get(j).name)) {
                            for (int k = 0; k < bill.get(j).fujians.size(); k++) {
                                // Duplicates are skipped by id, so calling this again after
                                // another fetch does not list the same file twice. An attachment
                                // with an empty biaoqian, or with no matching group, is not added.
                                if (!TextUtils.isEmpty(fileBean.id) && fileBean.id.equals(bill.get(j).fujians.get(k).id)) {
                                    alreadyAdded = true;
                                    break;
                                }
                            }
                            if (!alreadyAdded) {
                                bill.get(j).fujians.add(fileBean);
                            }
                            break;
                        }
                    }
                }
            }
        }
        if (tipListEntity == null) {
        } else if (tipListEntity.tipAdd == null) {
        } else if (tipListEntity.tipAdd.fenduanBean == null) {
        } else if (tipListEntity.tipAdd.fenduanBean.fenduanEntities == null) {
        } else if (tipListEntity.tipAdd.fenduanBean.fenduanEntities.size() > 0) {
            for (int i = 0; i < tipListEntity.tipAdd.fenduanBean.fenduanEntities.size(); i++) {
                FenduanBean.FenduanEntity entity = tipListEntity.tipAdd.fenduanBean.fenduanEntities.get(i);
                if (bill != null) {
                    if (bill.size() > 0) {
                        for (int j = 0; j < bill.size(); j++) {
                            // A segment memo is copied onto the first bill group with the same
                            // name. The break stops at the first match.
                            if (bill.get(j).name.equals(entity.name)) {
                                bill.get(j).memo = entity.memo;
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (bill != null) {
            // The attachment adapter is refreshed once, after both attachments and memos have been
            // merged.
            adapter.setCategoryEntityList(bill);
        }
    }

    //获取编辑的单据数据
    public void getEditDatas() {
        try {
            showLoadingProgress();
            Map<String, String> body = new HashMap<>();
            body.put("sid", System.currentTimeMillis() + "");
            // The id goes into two contexts: inside filter strings it is quote-doubled and
            // JSON-escaped, and as a plain JSON value it is only JSON-escaped.
            String filterId = escapeFilterValue(uuid);
            String jsonId = escapeJsonValue(uuid);
            // One request fetches the document row, its attachments, travel rows, the expense
            // enum, the department list, the submit elements, related documents and workflow
            // state. The key names must match what TipAddBean and the JSON path below read.
            body.put("json", "{\"文档\":{\"版本\":\"1.0\",\"用户\":{\"状态\":{}},\"列表\":{\"" + tipName + ".列表\":{\"过滤字符串\":\"[主键]='" + filterId + "'\"},\"附件.列表\":{\"过滤字符串\":\"[单据主键]='" + filterId + "'\"},\"差旅行程单城市.列表\":{\"过滤字符串\":\"[单据主键]='" + filterId + "'\"},\"差旅行程单人员.列表\":{\"过滤字符串\":\"[单据主键]='" + filterId + "'\"},\"差旅行程单.列表\":{\"过滤字符串\":\"[单据主键]='" + filterId + "'\"},\"枚举数据集.列表\":{\"过滤字符串\":\"[组名称]='Expenses.Type'\"}},\"查询\":{\"我的制单部门\":{\"附加\":{\"idreceipt\":\"" + tipCode + "\"}},\"SAP.WF.SubmitKeys\":{\"附加\":{\"code\":\"" + tipCode + "\"}},\"NK.关联单据\":{\"附加\":{\"单据主键\":\"" + jsonId + "\",\"包含\":\"否\"}}},\"工作流\":{\"数据主键\":\"" + jsonId + "\",\"表单编码\":\"" + tipCode + "\",\"当前步骤\":{},\"返回步骤\":{},\"流转路径\":{}}}}");
            FormBody.Builder builder = new FormBody.Builder();
            for (String key : body.keySet()) {
                builder.add(key, body.get(key));
            }
            FormBody formBody = builder.build();
            NetworkService.initClient(null);
            // The session is sent as a cookie built from UserInfoSp.getOpenId(). Without it the
            // server call is made with no session.
            final Request request = new Request.Builder().post(formBody).url(Constant.BASE_URL).addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId()).build();
            // enqueue runs the call on OkHttp's thread. Callbacks therefore check isFinishing and
            // post all view work through handler.
            NetworkService.mOkHttpClient.newCall(request).enqueue(new Callback() {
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
                        // When the activity is closing, the response is closed so its connection
                        // is released without reading the body.
                        response.close();
                        return;
                    }
                    try {
                        dismissLoadingProgress();
                        // The body is read once on the background thread, and the string is
                        // captured by the posted runnable.
                        final String responseStr = response.body().string();
                        if (TextUtils.isEmpty(responseStr)) {
                            return;
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Gson gson = new Gson();
                                    TipAddBean tipAddBean = gson.fromJson(responseStr, TipAddBean.class);
                                    if (tipAddBean.data == null) {
                                    } else if ("0".equals(tipAddBean.data.ret)) {
                                        JSONObject jsonObject = new JSONObject(responseStr);
                                        // Besides the Gson mapping, the raw JSON is walked to keep
                                        // the first row of the document table in baseJson. This
                                        // happens before parseMuban and setUserDatas run.
                                        JSONArray baseBeans = jsonObject.optJSONObject("文档").optJSONObject("列表").optJSONObject(tipName + ".列表").optJSONArray("数据");
                                        if (baseBeans != null) {
                                            if (baseBeans.length() > 0) {
                                                baseJson = baseBeans.optJSONObject(0);
                                            }
                                        }
                                        tipListEntity = tipAddBean.data;
                                        parseMuban();
                                        setUserDatas();
                                        if (tipListEntity.tipAdd != null) {
                                            if (tipListEntity.tipAdd.applyDetailEntity2 != null) {
                                                if (tipListEntity.tipAdd.applyDetailEntity2.jichuBeans != null) {
                                                    if (tipListEntity.tipAdd.applyDetailEntity2.jichuBeans.size() > 0) {
                                                        // Only the first detail row is used. It restores the
                                                        // related-document id, the department, the unit ids
                                                        // and the fee type of the saved document.
                                                        JichuBean entity = tipListEntity.tipAdd.applyDetailEntity2.jichuBeans.get(0);
                                                        yuanApplyId = entity.yuanTipId;
                                                        deptId = entity.deptId;
                                                        UserInfoSp.saveJigouName(entity.danweiName);
                                                        UserInfoSp.saveJigouId(entity.danweiId);
                                                        chooseQianz(entity.danweiId);
                                                        // setUserDatas may already have selected department
                                                        // 0 and requested its elements. Reselecting the
                                                        // saved department changes deptId, so the earlier
                                                        // response is dropped by the requestDeptId check in
                                                        // getSubmitKeysByDanwei.
                                                        int deptIndex = indexOfDept(tipListEntity, deptId);
                                                        if (deptIndex >= 0) {
                                                            setDanweiData(deptIndex);
                                                        } else {
                                                            // When the saved department is not in the current
                                                            // list, the elements are fetched directly for the
                                                            // unit already stored above.
                                                            getSubmitKeysByDanwei();
                                                        }
                                                        if (isChangeTip) {
                                                            //只有可订票才让有订票和查看
                                                            if ("可订票".equals(entity.ticketStatus)) {
                                                                send.setVisibility(View.VISIBLE);
                                                                lookTv.setVisibility(View.VISIBLE);
                                                            } else {
                                                                showTicket(lookTv, send, entity.danweiId);
                                                            }
                                                        } else {
                                                            showTicket(lookTv, send, entity.danweiId);
                                                        }
                                                        typeId = entity.typeId;
                                                    }
                                                }
                                            }
                                        }
                                        try {
                                            if (isChangeTip) {
                                                // The first related entry whose id differs from this
                                                // document's uuid is taken as the source document.
                                                // Its values replace the intent-supplied ones before
                                                // setRelate draws them.
                                                for (int m = 0; m < tipListEntity.searchBean.relateBean.relateBean2.size(); m++) {
                                                    TipSearchBean.RelateBean.RelateBean2 bean2 = tipListEntity.searchBean.relateBean.relateBean2.get(m);
                                                    if (!bean2.id.equals(uuid)) {
                                                        relateBean = new TipListBean();
                                                        relateBean.bianzhiDate = bean2.date;
                                                        relateBean.money = bean2.money;
                                                        relateBean.id = bean2.id;
                                                        relateBean.code = bean2.code;
                                                        yuanApplyName = bean2.name;
                                                        yuanApplyCode = bean2.code;
                                                        yuanApplyId = bean2.id;
                                                        yuanApplyMoney = bean2.money;
                                                        break;
                                                    }
                                                }
                                                setRelate();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        setFujianAdapter();
                                    } else {
                                        // A non-zero ret is shown to the user as-is.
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

    //设置被关联的单据
    public void setRelate() {
        try {
            if (moneyTv != null) {
                // The amount field shows yuanApplyMoney unchanged. The link text below shows the
                // related bean's date and amount.
                moneyTv.setText(yuanApplyMoney);
            }
            if (relateBean != null) {
                String date = "";
                String money = "";
                if (relateBean.bianzhiDate != null) {
                    // Keeps only the text before the first space of the date. A value with no
                    // space makes substring throw, and the catch below leaves the link text
                    // unchanged.
                    date = relateBean.bianzhiDate.substring(0, relateBean.bianzhiDate.indexOf(" "));
                }
                // "元" is removed before trimPoint and added back once, so the suffix is never
                // doubled.
                money = relateBean.money.replace("元", "");
                relateTv.setTextColor(Color.parseColor("#2aacff"));
                SpannableString content = new SpannableString(date + "，" + ClientUtils.trimPoint(money) + "元");
                // The underline covers the whole text, and the blue color marks it as the
                // clickable related-document link that relateClick opens.
                content.setSpan(new UnderlineSpan(), 0, content.length(), Spanned.SPAN_MARK_MARK);
                relateTv.setText(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取数据
    public void getDatas() {
        try {
            showLoadingProgress();
            Map<String, String> body = new HashMap<>();
            body.put("sid", System.currentTimeMillis() + "");
            // A new document needs only the user state, the expense enum, the department list and
            // the submit elements. No rows are filtered by id.
            body.put("json", "{\"文档\":{\"版本\":\"1.0\",\"用户\":{\"状态\":{}},\"列表\":{\"枚举数据集.列表\":{\"过滤字符串\":\"[组名称]='Expenses.Type'\"}},\"查询\":{\"我的制单部门\":{\"附加\":{\"idreceipt\":\"" + tipCode + "\"}},\"SAP.WF.SubmitKeys\":{\"附加\":{\"code\":\"" + tipCode + "\"}}}}}");
            FormBody.Builder builder = new FormBody.Builder();
            for (String key : body.keySet()) {
                builder.add(key, body.get(key));
            }
            FormBody formBody = builder.build();
            NetworkService.initClient(null);
            final Request request = new Request.Builder().post(formBody).url(Constant.BASE_URL).addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId()).build();
            NetworkService.mOkHttpClient.newCall(request).enqueue(new Callback() {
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
                                    TipAddBean tipAddBean = gson.fromJson(responseStr, TipAddBean.class);
                                    if (tipAddBean.data != null && "0".equals(tipAddBean.data.ret)) {
                                        tipListEntity = tipAddBean.data;
                                        //把申请单的json字符串存储到sp缓存
                                        UserInfoSp.saveTipAddBean(new Gson().toJson(tipAddBean));
                                        parseMuban();
                                        setUserDatas();
                                        if (isChangeTip) {
                                            // For a new change document, setRelate draws the
                                            // relateBean and the yuanApply values received from
                                            // the intent.
                                            setRelate();
                                        }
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

    //被关联单据点击事件，打开可以查看的申请单
    @Override
    public void relateClick() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // The related document opens in a viewer activity with isEdit false, using the code and id
        // resolved earlier.
        Intent intent = new Intent(mContext, ApplyDetailActivity.class);
        intent.putExtra("code", yuanApplyCode);
        intent.putExtra("id", yuanApplyId);
        intent.putExtra("isDo", true);
        intent.putExtra("name", titleName);
        intent.putExtra("isEdit", false);
        startActivity(intent);
    }

    //要素全选按钮
    @OnClick(R.id.yaosuCheckAllImg)
    public void yaosuCheckAllImg() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (tipListEntity == null) {
        } else if (tipListEntity.searchBean == null) {
        } else if (tipListEntity.searchBean.submitBean == null) {
        } else if (tipListEntity.searchBean.submitBean.submitBean2 == null) {
        } else if (tipListEntity.searchBean.submitBean.submitBean2.size() > 0) {
            // Every element is set to the opposite of yaosuCheckAll, and the flag flips
            // afterwards. For example, the first press finds the flag false, checks all rows and
            // sets the flag true.
            for (int i = 0; i < tipListEntity.searchBean.submitBean.submitBean2.size(); i++) {
                if (yaosuCheckAll) {
                    tipListEntity.searchBean.submitBean.submitBean2.get(i).isCheck = false;
                    yaosuCheckAllImg.setImageResource(R.mipmap.login_un_rememberme);
                } else {
                    tipListEntity.searchBean.submitBean.submitBean2.get(i).isCheck = true;
                    yaosuCheckAllImg.setImageResource(R.mipmap.login_rememberme);
                }
            }
            if (yaosuCheckAll) {
                yaosuCheckAll = false;
            } else {
                yaosuCheckAll = true;
            }
            yaosuAdapter.notifyDataSetChanged();
        }
    }

    //要素展开收回
    @OnClick(R.id.yaosuLayout)
    public void yaosuLayout() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // Collapsing hides the element section and swaps the arrow icon. Expanding reverses both,
        // and the flag tracks the current state.
        if (yaosuOpen) {
            yaosuOpen = false;
            yaosuImg.setImageResource(R.mipmap.icon_close);
            yaosuContentLayout.setVisibility(View.GONE);
        } else {
            yaosuOpen = true;
            yaosuImg.setImageResource(R.mipmap.icon_open);
            yaosuContentLayout.setVisibility(View.VISIBLE);
        }
    }

    //费用类型
    @Override
    public void typeClick() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (tipListEntity != null && tipListEntity.tipAdd != null && tipListEntity.tipAdd.tipAdd2 != null
                && tipListEntity.tipAdd.tipAdd2.tipAdd3 != null && tipListEntity.tipAdd.tipAdd2.tipAdd3.size() != 0) {
            // Each dialog row is a map with a single "text" entry. The picked position indexes
            // tipAdd3, the same list the rows were built from.
            List<HashMap<String, String>> lists = new ArrayList<>();
            for (int i = 0; i < tipListEntity.tipAdd.tipAdd2.tipAdd3.size(); i++) {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("text", tipListEntity.tipAdd.tipAdd2.tipAdd3.get(i).name);
                lists.add(hashMap);
            }
            CommonListDialog commonListDialog = new CommonListDialog(this, lists);
            commonListDialog.setOnItemListener(new CommonListDialog.OnItemListener() {
                @Override
                public void OnSubmitClick(int position) {
                    if (typeTv != null) {
                        typeTv.setText(tipListEntity.tipAdd.tipAdd2.tipAdd3.get(position).name);
                    }
                    // typeId is set even when typeTv is absent, so the picked type is still saved.
                    typeId = tipListEntity.tipAdd.tipAdd2.tipAdd3.get(position).id;
                }
            });
            commonListDialog.show();
        } else {
            ToastUtil.showToast(mContext, "暂无费用类型列表数据");
        }
    }

    //所属部门
    @Override
    public void deptClick() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (tipListEntity != null && tipListEntity.searchBean != null && tipListEntity.searchBean.deptBean != null
                && tipListEntity.searchBean.deptBean.deptBean2 != null
                && tipListEntity.searchBean.deptBean.deptBean2.size() != 0) {
            List<HashMap<String, String>> lists = new ArrayList<>();
            for (int i = 0; i < tipListEntity.searchBean.deptBean.deptBean2.size(); i++) {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("text", tipListEntity.searchBean.deptBean.deptBean2.get(i).name);
                lists.add(hashMap);
            }
            CommonListDialog commonListDialog = new CommonListDialog(this, lists);
            commonListDialog.setOnItemListener(new CommonListDialog.OnItemListener() {
                @Override
                public void OnSubmitClick(int position) {
                    // Picking a department runs the same path as the default selection: the ids
                    // are stored and the elements and attachments are refetched.
                    setDanweiData(position);
                }
            });
            commonListDialog.show();
        } else {
            ToastUtil.showToast(mContext, "暂无部门数据");
        }
    }

    //根据机构获取要素
    public void getSubmitKeysByDanwei() {
        try {
            String filterId = escapeFilterValue(uuid);
            // The query is scoped by tipCode and the unit id stored by setDanweiData. It also asks
            // for required-attachment groups and attachments of this document.
            String json = "{\"文档\":{\"列表\":{\"单据必传附件.列表\":{\"过滤字符串\":\"[单据主键]='" + filterId + "'\"},\"附件.列表\":{\"过滤字符串\":\"[单据主键]='" + filterId + "'\"}},\"查询\":{\"SAP.WF.SubmitKeys\":{\"附加\":{\"code\":\"" + tipCode + "\",\"idorganization\":\"" + UserInfoSp.getJigouId() + "\"}},\"AA.Person.Current\":{},\"SAP.WF.Attachment\":{\"附加\":{\"idreceipt\":\"" + tipCode + "\",\"idorganization\":\"" + UserInfoSp.getJigouId() + "\"}}},\"版本\":\"1.0\"}}";
            Map<String, String> body = new HashMap<>();
            body.put("json", json);
            body.put("sid", System.currentTimeMillis() + "");
            body.put("Do", "SAVE");
            // deptId is captured at request time. A response that arrives after the user has
            // switched departments no longer matches and is ignored.
            final String requestDeptId = deptId;
            mNewsApi.getDatas(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), body).enqueue(new BaseEntityCallback<TipAddBean>() {
                @Override
                public void onResponse(TipAddBean tipAddBean) {
                    if (isFinishing()) {
                        return;
                    }
                    if (!TextUtils.equals(requestDeptId, deptId)) {
                        return;
                    }
                    if (tipAddBean == null) {
                        return;
                    }
                    try {
                        if (tipAddBean.data == null) {
                        } else if ("0".equals(tipAddBean.data.ret)) {
                            if (tipAddBean.data.searchBean != null) {
                                // Only the element list of the already loaded tipListEntity is
                                // replaced. Department and other data from the first load stay in
                                // place.
                                tipListEntity.searchBean.submitBean = tipAddBean.data.searchBean.submitBean;
                            }
                            yaosuAdapter.setCategoryEntityList(tipListEntity.searchBean.submitBean.submitBean2);
                            if (!isEdit) {
                                // A new document builds its attachment groups from the server
                                // groups through setFujianData. An existing one goes through
                                // applyAttachment with the whole response.
                                if (tipAddBean.data.searchBean.attachment != null) {
                                    setFujianData(tipAddBean.data.searchBean.attachment.bills);
                                }
                            } else {
                                applyAttachment(tipAddBean);
                            }
                        } else {
                            ToastUtil.showToast(mContext, tipAddBean.data.ret);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //上传附件
    @OnClick(R.id.uploadTv)
    public void uploadTv() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        showFujianDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // 5000 is the request code used by submitTv to start SignActivity, and only that
                // result is handled here. Nothing is read unless external storage is mounted.
                if (requestCode == 5000) {
                    //用于处理签名的
                    if (data != null) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // inSampleSize 2 decodes the signature at half width and half height, a
                        // quarter of the pixels, before it is Base64-encoded.
                        options.inSampleSize = 2;
                        Bitmap zoomedBitmap = BitmapFactory.decodeFile(data.getStringExtra(Constant.SIGN_PATH), options);
                        userImage.setImageBitmap(zoomedBitmap);
                        qzValue = Utils.bitmapToBase64(zoomedBitmap);
                        // isSubmit is still true from submitTv, so this save chains into the
                        // workflow submit once the signature is set.
                        postDatas();
                    }
                }
            }
        }
    }

    @OnClick(R.id.oneLayout)
    public void oneLayout() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // Toggles the first section in the same way as yaosuLayout. oneContentLayout is owned by
        // the base activity.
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
        // Toggles the second section. The flag and the icon are kept in step with the visibility.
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

    //提交
    @OnClick(R.id.submitTv)
    public void submitTv() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // isSubmit is set before validation, so a later save started by onActivityResult or
        // postDatas still submits.
        isSubmit = true;
        isShowLoading = true;
        names = "";
        if (tipListEntity == null) {
        } else if (tipListEntity.searchBean == null) {
        } else if (tipListEntity.searchBean.submitBean == null) {
        } else if (tipListEntity.searchBean.submitBean.submitBean2 == null) {
        } else if (tipListEntity.searchBean.submitBean.submitBean2.size() > 0) {
            boolean allCheck = true;
            for (int i = 0; i < tipListEntity.searchBean.submitBean.submitBean2.size(); i++) {
                if (tipListEntity.searchBean.submitBean.submitBean2.get(i).isCheck) {
                    // Builds the confirmation string from checked elements. Two checked elements A
                    // and B give "A:是,B:是" once the trailing comma is cut.
                    names += (tipListEntity.searchBean.submitBean.submitBean2.get(i).name + ":是,");
                } else {
                    allCheck = false;
                }
            }
            if (names.length() > 0) {
                names = names.substring(0, names.length() - 1);
            }
            // Submission stops while any element is unchecked. When there is no element list at
            // all, the check is skipped and names stays empty.
            if (!allCheck) {
                ToastUtil.showToast(mContext, "要素没有全部打勾确认");
                return;
            }
        }
        // For the two values 0 and 4, the stored signature is used without asking. Every other
        // value opens SignActivity, and onActivityResult continues the submit.
        int signType = ClientUtils.chooseSignType(UserInfoSp.getSignType());
        if (signType == 0 || signType == 4) {
            if (!TextUtils.isEmpty(UserInfoSp.getQianImage())) {
                qzValue = UserInfoSp.getQianImage();
                // The stored Base64 image is decoded for display. qzValue keeps the Base64 text,
                // which is what postSubmitDatas sends.
                userImage.setImageBitmap(BitmapFactory.decodeByteArray(Base64.decode(UserInfoSp.getQianImage()), 0, Base64.decode(UserInfoSp.getQianImage()).length));
            } else {
                userImage.setImageResource(R.mipmap.icon_qian_default);
            }
            postDatas();
        } else {
            Intent intent = new Intent(mContext, SignActivity.class);
            startActivityForResult(intent, 5000);
        }
    }

    //暂存
    @OnClick(R.id.zanTv)
    public void zanTv() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // A plain save sets isSubmit false, so postZanDatas stops after saving. isShowLoading true
        // gives progress and a "saved" toast.
        isSubmit = false;
        isShowLoading = true;
        postDatas();
    }

    //提交或者暂存
    @Override
    public void postDatas() {
        boolean allUpload = true;
        if (bill != null) {
            if (bill.size() > 0) {
                // The counters are reset only when the bill list is non-empty. totalFils counts
                // only files not yet uploaded, for example 3 new files out of 5 listed.
                totalFils = 0;
                successCount = 0;
                for (int i = 0; i < bill.size(); i++) {
                    for (int j = 0; j < bill.get(i).fujians.size(); j++) {
                        if (!bill.get(i).fujians.get(j).isUploaded) {
                            totalFils++;
                            allUpload = false;
                        }
                    }
                }
            }
        }
        if (!allUpload) {
            //先上传未上传的附件，全部成功后再保存
            if (isShowLoading) {
                showLoadingProgress("正在上传附件...", false);
            }
            if (bill != null) {
                if (bill.size() > 0) {
                    // One upload task is started per pending file, in the same group and file
                    // order used for counting. The third of 3 successes triggers postZanDatas from
                    // onPostExecute.
                    for (int i = 0; i < bill.size(); i++) {
                        for (int j = 0; j < bill.get(i).fujians.size(); j++) {
                            if (!bill.get(i).fujians.get(j).isUploaded) {
                                uploadFile(uuid, bill.get(i).fujians.get(j), bill.get(i).name);
                            }
                        }
                    }
                }
            }
        } else {
            // With nothing pending, or no bill list at all, the form is saved at once.
            postZanDatas(uuid);
        }
    }

    //上传附件的类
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
        protected Boolean doInBackground(String... strings) {
            Map<String, String> mFileMap = new HashMap<>();
            // The form fields identify the file, the session, the document code and id, and the
            // group name as tag.
            mFileMap.put("filename", bean.name);
            mFileMap.put("session", UserInfoSp.getOpenId());
            mFileMap.put("id", System.currentTimeMillis() + "");
            mFileMap.put("sid", System.currentTimeMillis() + "");
            mFileMap.put("act", "save");
            mFileMap.put("tag", name);
            mFileMap.put("code", code);
            mFileMap.put("iddoc", uuid);
            if (bean.name.contains(".")) {
                // The type is the text from the last dot on. For example, "a.tar.gz" gives ".gz",
                // and a name without a dot sends no type.
                mFileMap.put("type", bean.name.substring(bean.name.lastIndexOf(".")));
            }
            return ClientUtils.uploadFile(bean.path, mFileMap);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                // onPostExecute runs on the main thread, so successCount is only ever changed
                // there, one task at a time.
                if (result) {
                    successCount++;
                    bean.isUploaded = true;
                    // The save runs only when the last pending upload succeeds. An equal count is
                    // the signal that all pending files are uploaded.
                    if (successCount == totalFils) {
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
                    // A failed upload stops here. totalFils does not change, so the save waits
                    // until the user saves again and the pending files are uploaded anew.
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void uploadFile(String uuid, FileBean fileBean, String name) {
        // With the default executor used by execute(), the upload tasks run one after another.
        new UploadAsyncTask(uuid, fileBean, name).execute();
    }

    //保存数据方法
    public void postZanDatas(final String uuId) {
        try {
            if (isShowLoading) {
                showLoadingProgress();
            }
            String memo = "";
            String yuanTipId = "";
            if (isChangeTip) {
                // A change document saves the change reason instead of the memo. The source-id
                // fragment opens with a closing quote so it can be spliced in right after deptId
                // as an extra key.
                memo = changeMemoEv.getText().toString();
                yuanTipId = "\",\"源单主键\":\"" + yuanApplyId;
            } else {
                memo = memoTv.getText().toString();
            }
            String billJSon = "";
            if (bill != null) {
                if (bill.size() > 0) {
                    for (int i = 0; i < bill.size(); i++) {
                        if (TextUtils.isEmpty(bill.get(i).id)) {
                            // A missing group id is generated and stored on the bill object, so a
                            // later save reuses the same id.
                            bill.get(i).id = UUID.randomUUID().toString();
                        }
                        billJSon += "{\"code\":\"" + tipCode + "\",\"编码\":\"" + bill.get(i).code + "\",\"名称\":\"" + bill.get(i).name + "\",\"表达式\":\"" + bill.get(i).biaodashi + "\",\"提交选项\":\"" + bill.get(i).tiChoose + "\",\"单据主键\":\"" + uuId + "\",\"主键\":\"" + bill.get(i).id + "\",\"备注\":\"" + escapeJsonValue(ClientUtils.getNullString(bill.get(i).memo)) + "\"},";
                    }
                }
            }
            if (billJSon.length() > 0) {
                billJSon = billJSon.substring(0, billJSon.length() - 1);
            }
            String dataJson = "";
            for (int i = 0; i < commitDataBeans.size(); i++) {
                CommitDataBean bean = commitDataBeans.get(i);
                if (bean.valueEv == null) {
                    //说明是文本的
                    dataJson += ("\",\"" + bean.name + "\":\"" + escapeJsonValue(bean.valueTv.getText().toString()));
                } else {
                    dataJson += ("\",\"" + bean.name + "\":\"" + escapeJsonValue(bean.valueEv.getText().toString()));
                }
            }
            // Runs before the JSON that reads postChailvs and postCitys is assembled.
            getChailvAndCitys();
            // One save request writes the document row, the attachment groups and the travel rows,
            // cities and persons, and deletes removed travel entries.
            String json = "{\"文档\":{\"保存\":{\"" + tipName + "\":[{\"主键\":\"" + uuId + "\",\"部门主键\":\"" + deptId + yuanTipId + "\",\"机构年度主键\":\"" + UserInfoSp.getYearId() + dataJson + "\",\"名称\":\"" + escapeJsonValue(memo) + "\",\"费用类型主键\":\"" + typeId + "\",\"年度\":\"" + UserInfoSp.getYear() + "\",\"机构主键\":\"" + UserInfoSp.getJigouId() + "\"}],\"单据必传附件\":[" + billJSon + "],\"差旅行程单\":[" + postChailvs + "],\"差旅行程单人员\":[" + getChailvPersons() + "],\"差旅行程单城市\":[" + postCitys + "]},\"删除\":{\"差旅行程单\":[" + getDelChalvIds() + "],\"差旅行程单人员\":[" + getDelPersonIds() + "],\"差旅行程单城市\":[" + getDelCityIds() + "]},\"版本\":\"1.0\"}}";
            Map<String, String> body = new HashMap<>();
            body.put("json", json);
            mNewsApi.postSaveDatas(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), body).enqueue(new BaseEntityCallback<SaveBean>() {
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
                        if (saveBean.data == null) {
                        } else if ("0".equals(saveBean.data.ret)) {
                            // The "saved" toast appears only for a plain save with loading shown.
                            // A silent booking save and a submit stay quiet.
                            if (!isSubmit) {
                                if (isShowLoading) {
                                    ToastUtil.showToast(mContext, "保存成功");
                                }
                            }
                            // isShowLoading is restored to true so later actions show progress,
                            // even after the silent save from send.
                            isShowLoading = true;
                            BusProvider.refreshFirstEvent(1);
                            if (isSubmit) {
                                // The workflow submit starts only after the save succeeds, so the
                                // submitted data matches what was saved.
                                postSubmitDatas(uuId, names);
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
                    dismissLoadingProgress();
                    ToastUtil.showToast(mContext, "网络连接超时");
                }
            });
        } catch (Exception e) {
            dismissLoadingProgress();
            e.printStackTrace();
        }
    }

    //提交流程
    public void postSubmitDatas(String dataId, String names) {
        try {
            showLoadingProgress();
            String yuanId = "";
            if (isChangeTip) {
                // Like the save fragment, this opens with a closing quote so the source id and the
                // JSON-escaped change reason become extra keys after the data id.
                yuanId = "\",\"源单主键\":\"" + yuanApplyId + "\",\"变更说明\":\"" + escapeJsonValue(changeMemoEv.getText().toString());
            }
            // Quotes in the signature are escaped and newlines removed so the Base64 text fits
            // inside one JSON string. The element confirmation string is sent as built in
            // submitTv.
            String jsonStr = "{\"文档\":{\"版本\":\"1.0\",\"工作流\":{\"数据主键\":\"" + dataId + "" + yuanId + "\",\"表单编码\":\"" + tipCode + "\",\"流程处理\":{\"流程动作\":\"提交\",\"要素\":\"" + names + "\",\"签名\":\"" + (qzValue != null ? qzValue.replace("\"", "\\\"").replace("\n", "") : "") + "\",\"附加数据\":null,\"修改说明\":\"\",\"签名数据\":\"" + dataId + "\"}}}}";
            Map<String, String> body = new HashMap<>();
            body.put("json", jsonStr);
            mNewsApi.postSaveDatas(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), body).enqueue(new BaseEntityCallback<SaveBean>() {
                @Override
                public void onResponse(SaveBean saveBean) {
                    if (((Activity) mContext).isFinishing()) {
                        return;
                    }
                    dismissLoadingProgress();
                    if (saveBean == null) {
                        return;
                    }
                    try {
                        if (saveBean.data != null && saveBean.data.workEntity != null && saveBean.data.workEntity.work != null) {
                            // A workflow state of "0" means success: both list refresh events are
                            // posted and the form closes. Any other state text is shown to the
                            // user.
                            if ("0".equals(saveBean.data.workEntity.work.state)) {
                                ToastUtil.showToast(mContext, "提交成功");
                                BusProvider.refreshFirstEvent(1);
                                BusProvider.refreshFirstEvent(2);
                                finish();
                            } else {
                                ToastUtil.showToast(mContext, saveBean.data.workEntity.work.state);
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
                    dismissLoadingProgress();
                    ToastUtil.showToast(mContext, "网络连接超时");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //转义用户输入，避免破坏拼接的json
    private static String escapeJsonValue(String value) {
        // A null value comes back as null, which Java string concatenation writes into the JSON as
        // the text null.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped. In the other order the backslashes
        // just added for quotes would be doubled too. Example: a"b\ becomes a\"b\\. Line breaks
        // and tabs are written as JSON escapes.
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n").replace("\t", "\\t");
    }

    //过滤字符串中的值：单引号成对转义，再按json转义
    private static String escapeFilterValue(String value) {
        if (value == null) {
            return null;
        }
        // Single quotes are doubled for the filter syntax, then JSON escaping follows. For
        // example, O'Brien becomes O''Brien.
        return escapeJsonValue(value.replace("'", "''"));
    }

    //退出
    @OnClick(R.id.fore)
    public void onClickFore() {
        // Closes the form without saving. Unsaved edits and pending attachments are not kept.
        finish();
    }
}
