/*
 * Activity for filling in, saving and submitting a request form that can link to a source
 * application and carry attachments. onInit reads the intent extras, creates a key and number for
 * a new record and sets up the element checklist. getBaseDatas then loads either the stored record
 * (getEditDatas) or only lookup data (getDatas) into tipListEntity, which the later handlers read.
 * Picking a department stores the unit in UserInfoSp and reloads the elements and attachment
 * groups for that unit. The save and submit buttons both go through postDatas, which uploads any
 * pending attachments before postZanDatas saves; when isSubmit is set, a successful save goes on
 * to postSubmitDatas. The fields isSubmit, isShowLoading, names, qzValue and the two upload
 * counters carry state across these asynchronous steps.
 */
package com.company.trueControlBase.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.company.trueControlBase.adapter.YaosuAdapter;
import com.company.trueControlBase.bean.FenduanBean;
import com.company.trueControlBase.bean.FileBean;
import com.company.trueControlBase.bean.FujianBean;
import com.company.trueControlBase.bean.JichuBean;
import com.company.trueControlBase.bean.SaveBean;
import com.company.trueControlBase.bean.TipAddBean;
import com.company.trueControlBase.bean.TipListBean;
import com.company.trueControlBase.bean.TipSearchBean;
import com.company.trueControlBase.dialog.CalendarBottomDialog;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.kobjects.base64.Base64;

/**
 * 请示单
 */
public class ApplyTipBaseActivity extends TipAddBaseActivity {

    /**
     * Every view field below is filled by the generated binder when onInit calls ButterKnife.bind;
     * reading one earlier gives null.
     */
    @Bind(R.id.scrollView)
    ScrollView scrollView;
    @Bind(com.ixnenor.truecontrol.R.id.uploadTv)
    TextView uploadTv;
    @Bind(com.ixnenor.truecontrol.R.id.typeTv)
    TextView typeTv;
    @Bind(com.ixnenor.truecontrol.R.id.personTv)
    TextView personTv;
    @Bind(com.ixnenor.truecontrol.R.id.moneyTv)
    EditText moneyTv;
    @Bind(com.ixnenor.truecontrol.R.id.phoneTv)
    EditText phoneTv;
    @Bind(com.ixnenor.truecontrol.R.id.memoTv)
    EditText memoTv;
    @Bind(com.ixnenor.truecontrol.R.id.travelMudiTv)
    EditText travelMudiTv;
    @Bind(com.ixnenor.truecontrol.R.id.travelPersonEv)
    EditText travelPersonEv;
    @Bind(com.ixnenor.truecontrol.R.id.startDateTv)
    TextView startDateTv;
    @Bind(com.ixnenor.truecontrol.R.id.endDateTv)
    TextView endDateTv;
    @Bind(com.ixnenor.truecontrol.R.id.deptTv)
    TextView deptTv;
    @Bind(com.ixnenor.truecontrol.R.id.danhaoTv)
    TextView danhaoTv;
    @Bind(com.ixnenor.truecontrol.R.id.riqiTv)
    TextView riqiTv;
    @Bind(com.ixnenor.truecontrol.R.id.memoLayout)
    LinearLayout memoLayout;
    @Bind(com.ixnenor.truecontrol.R.id.memoView)
    View memoView;
    @Bind(com.ixnenor.truecontrol.R.id.fujianTipTitleLayout)
    LinearLayout fujianTipTitleLayout;
    @Bind(com.ixnenor.truecontrol.R.id.workTipLayout)
    LinearLayout workTipLayout;
    @Bind(com.ixnenor.truecontrol.R.id.workTipTv)
    TextView workTipTv;
    @Bind(com.ixnenor.truecontrol.R.id.danweiTv)
    TextView danweiTv;
    @Bind(com.ixnenor.truecontrol.R.id.relateTv)
    TextView relateTv;
    @Bind(R.id.center)
    TextView center;
    @Bind(com.ixnenor.truecontrol.R.id.send)
    TextView send;
    @Bind(com.ixnenor.truecontrol.R.id.lookTv)
    TextView lookTv;
    @Bind(com.ixnenor.truecontrol.R.id.oneImg)
    ImageView oneImg;
    @Bind(com.ixnenor.truecontrol.R.id.oneContentLayout)
    LinearLayout oneContentLayout;
    @Bind(com.ixnenor.truecontrol.R.id.twoImg)
    ImageView twoImg;
    @Bind(com.ixnenor.truecontrol.R.id.yaosuCheckAllImg)
    ImageView yaosuCheckAllImg;
    @Bind(com.ixnenor.truecontrol.R.id.twoContentLayout)
    LinearLayout twoContentLayout;
    @Bind(com.ixnenor.truecontrol.R.id.yaosuImg)
    ImageView yaosuImg;
    @Bind(com.ixnenor.truecontrol.R.id.yaosuContentLayout)
    LinearLayout yaosuContentLayout;
    @Bind(com.ixnenor.truecontrol.R.id.fujianTipLayout)
    LinearLayout fujianTipLayout;
    @Bind(com.ixnenor.truecontrol.R.id.yaosuListview)
    MyListView yaosuListview;
    @Bind(com.ixnenor.truecontrol.R.id.userImage)
    ImageView userImage;
    @Bind(com.ixnenor.truecontrol.R.id.feiTypeLayout)
    LinearLayout feiTypeLayout;
    @Bind(com.ixnenor.truecontrol.R.id.changeMemoLayout)
    LinearLayout changeMemoLayout;
    @Bind(com.ixnenor.truecontrol.R.id.typeLayout)
    LinearLayout typeLayout;
    @Bind(com.ixnenor.truecontrol.R.id.changeMemoEv)
    EditText changeMemoEv;
    @Bind(com.ixnenor.truecontrol.R.id.fujianNumEv)
    TextView fujianNumEv;
    @Bind(com.ixnenor.truecontrol.R.id.typeGapView)
    View typeGapView;

    /**
     * uuid is sent as the record's key and code as its number in every request; both come from the
     * intent or, for a new record, are generated in onInit.
     */
    public String code, uuid, titleName;
    /**
     * relateBean describes the linked source application; setRelate reads its date and amount to
     * build the underlined link text.
     */
    public TipListBean relateBean;
    /**
     * Holds the last successful load response; department, type and element handlers read it and
     * return early while it, or a nested part, is null.
     */
    public TipAddBean.TipListEntity tipListEntity;
    /**
     * When true, the form acts as a change request: the change note replaces the purpose text on
     * save, the source key is added to save and submit, and validation asks for the change note
     * instead of amount and purpose.
     */
    public boolean isChangeTip = false;
    /**
     * The three open flags start true to match expanded sections; each toggle handler flips its
     * flag together with the arrow icon and the visibility.
     */
    public boolean oneOpen = true;
    public boolean twoOpen = true;
    public boolean yaosuOpen = true;
    public String typeId = "", deptId = "";
    public boolean isEdit = false;
    /**
     * Remembers whether the last check-all click selected or cleared every element, so the next
     * click does the opposite.
     */
    private boolean yaosuCheckAll = false;
    public String yuanApplyName, yuanApplyCode, yuanApplyId, yuanApplyMoney;
    public YaosuAdapter yaosuAdapter;
    /**
     * Base64 signature image sent in the submit request; it is set from the stored signature or
     * from the image returned by the signing screen.
     */
    private String qzValue = "";
    /**
     * Set by the submit button and cleared by the draft and booking paths; postDatas validates
     * only when it is true, and postZanDatas uses it to decide whether to go on to
     * postSubmitDatas.
     */
    private boolean isSubmit = false;
    /**
     * Names of the checked elements, built by submitTv and read after the save succeeds when
     * postSubmitDatas is called.
     */
    String names = "";
    public String tipCode, tipName;
    /**
     * Shared between postDatas and UploadAsyncTask: postDatas counts the pending files and each
     * successful upload increments successCount; the save starts once they are equal.
     */
    private int totalFils = 0, successCount = 0;


    /**
     * Binding must come first, because every later line uses bound views; the intent extras then
     * decide whether the form starts as a new record or an existing one.
     */
    public void onInit() {
        ButterKnife.bind(this);
        send.setText("订票");
        if(Constant.isHideTipType){
            typeLayout.setVisibility(View.GONE);
            typeGapView.setVisibility(View.GONE);
        }
        // The intent may carry the linked list entry and the source application's name, number,
        // key and amount; any missing extra leaves its field null.
        relateBean = (TipListBean) getIntent().getSerializableExtra("entity");
        yuanApplyName = getIntent().getStringExtra("yuanApplyName");
        yuanApplyCode = getIntent().getStringExtra("yuanApplyCode");
        yuanApplyId = getIntent().getStringExtra("yuanApplyId");
        yuanApplyMoney = getIntent().getStringExtra("yuanApplyMoney");
        uuid = getIntent().getStringExtra("id");
        code = getIntent().getStringExtra("code");
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        titleName = getIntent().getStringExtra("name");
        center.setText(titleName);
        // 新建单据：生成主键和单号
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            // The number is the digits 591 followed by a 15-digit timestamp pattern, giving 18
            // characters, with milliseconds included to reduce clashes between records made in the
            // same second.
            code = "591" + new SimpleDateFormat("yyMMddHHmmssSSS").format(new Date());
        }
        send.setText("订票");
        lookTv.setText("查看");
        fujianTipTitleLayout.setVisibility(View.GONE);
        workTipLayout.setVisibility(View.GONE);
        workTipTv.setVisibility(View.GONE);
        // The form date shows the current day as yyyy-MM-dd; getEditDatas replaces it with the
        // stored date.
        riqiTv.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        danweiTv.setText(UserInfoSp.getJigouName());
        danhaoTv.setText(code);
        yaosuAdapter = new YaosuAdapter(this);
        yaosuListview.setAdapter(yaosuAdapter);
        // The adapter is given the same submitBean2 list in setUserDatas and
        // getSubmitKeysByDanwei, so position indexes that list directly; a tap flips that
        // element's checked flag and redraws.
        yaosuListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!tipListEntity.searchBean.submitBean.submitBean2.get(position).isCheck) {
                    tipListEntity.searchBean.submitBean.submitBean2.get(position).isCheck = true;
                } else {
                    tipListEntity.searchBean.submitBean.submitBean2.get(position).isCheck = false;
                }
                yaosuAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Call after onInit: with isEdit set, the stored record and its attachments are loaded;
     * otherwise only lookup data for a new form is fetched.
     */
    public void getBaseDatas() {
        if (isEdit) {
            getEditDatas();
        } else {
            getDatas();
        }
    }

    /**
     * 设置开始时间
     */
    @OnClick(com.ixnenor.truecontrol.R.id.startDateTv)
    public void startDateTv() {
        // A second tap that isFastDoubleClick reports as too quick is dropped, so only one
        // calendar dialog opens.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        final CalendarBottomDialog dialog = new CalendarBottomDialog(mContext);
        dialog.setOnItemListener(new CalendarBottomDialog.OnItemListener() {

            @Override
            public void OnChooseDateClick(String date) {
                // The picked date string is shown as given; postZanDatas later sends the text of
                // this view as the travel start date.
                startDateTv.setText(date);
            }
        });
        dialog.show();
    }

    /**
     * 设置结束时间
     */
    @OnClick(com.ixnenor.truecontrol.R.id.endDateTv)
    public void endDateTv() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        final CalendarBottomDialog dialog = new CalendarBottomDialog(mContext);
        dialog.setOnItemListener(new CalendarBottomDialog.OnItemListener() {

            @Override
            public void OnChooseDateClick(String date) {
                endDateTv.setText(date);
            }
        });
        dialog.show();
    }

    /**
     * 查看
     */
    @OnClick(com.ixnenor.truecontrol.R.id.lookTv)
    public void lookTv() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // Shows ticket details for the record identified by uuid; for a new record this is the key
        // generated in onInit.
        Intent intent = new Intent(mContext, TicketDetailActivity.class);
        intent.putExtra("tipId", uuid);
        startActivity(intent);
    }

    /**
     * 订票
     */
    @OnClick(com.ixnenor.truecontrol.R.id.send)
    public void send() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // Booking needs the purpose text, because it is passed along with the form number.
        if (TextUtils.isEmpty(memoTv.getText().toString())) {
            ToastUtil.showToast(mContext, "请输入申请事由");
            return;
        }
        // The booking step is started first; the save that follows is asynchronous and runs
        // quietly.
        gotoDingpiao(code, memoTv.getText().toString());
        // A draft save without a spinner or the saved toast: postZanDatas shows both only when
        // isShowLoading is true, and any attachments are uploaded first.
        isSubmit = false;
        isShowLoading = false;
        postDatas();
    }

    /**
     * Each block checks its own chain of nested objects, so a response missing users, departments
     * or elements still fills the other parts.
     */
    public void setUserDatas() {
        if (tipListEntity != null && tipListEntity.userBean != null && tipListEntity.userBean.statusBean != null && tipListEntity.userBean.statusBean.user != null) {
            personTv.setText(tipListEntity.userBean.statusBean.user.name);
            phoneTv.setText(tipListEntity.userBean.statusBean.user.phone);
        }
        if (tipListEntity != null && tipListEntity.searchBean != null && tipListEntity.searchBean.deptBean != null && tipListEntity.searchBean.deptBean.deptBean2 != null && tipListEntity.searchBean.deptBean.deptBean2.size() > 0) {
            // The first department is selected by default, which also stores its unit and requests
            // that unit's elements and attachment groups.
            setDanweiData(0);
        }
        if (tipListEntity != null && tipListEntity.searchBean != null && tipListEntity.searchBean.submitBean != null && tipListEntity.searchBean.submitBean.submitBean2 != null && tipListEntity.searchBean.submitBean.submitBean2.size() > 0) {
            yaosuAdapter.setCategoryEntityList(tipListEntity.searchBean.submitBean.submitBean2);
        }
        // The scroll to the top runs after 200 ms, once the filled views and list have been laid
        // out; an immediate scroll could be undone by that layout pass.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, 0);
            }
        }, 200);
    }

    /**
     * i indexes deptBean2 and must be in range. Both the default call and the department dialog
     * pass an index into that list.
     */
    public void setDanweiData(int i) {
        deptTv.setText(tipListEntity.searchBean.deptBean.deptBean2.get(i).name);
        deptId = tipListEntity.searchBean.deptBean.deptBean2.get(i).id;
        danweiTv.setText(tipListEntity.searchBean.deptBean.deptBean2.get(i).danweiName);
        UserInfoSp.saveDeptId(deptId);
        showTicket(lookTv, send, tipListEntity.searchBean.deptBean.deptBean2.get(i).danweiId);
        chooseQianz(tipListEntity.searchBean.deptBean.deptBean2.get(i).danweiId);
        // The unit id is saved before getSubmitKeysByDanwei runs, because that method reads
        // UserInfoSp.getJigouId when it builds its request.
        UserInfoSp.saveJigouId(tipListEntity.searchBean.deptBean.deptBean2.get(i).danweiId);
        UserInfoSp.saveJigouName(tipListEntity.searchBean.deptBean.deptBean2.get(i).danweiName);
        getSubmitKeysByDanwei();
    }

    /**
     * Adds up the attachment counts of all groups, for example groups holding 3 and 1 files show
     * "4"; nothing changes while bill is null.
     */
    @Override
    public void setFujianTotalNum() {
        if (bill == null) {
            return;
        }
        int fujianNum = 0;
        for (int i = 0; i < bill.size(); i++) {
            fujianNum += bill.get(i).fujians.size();
        }
        fujianNumEv.setText("" + fujianNum);
    }

    /**
     * Merges the stored attachments into the attachment groups, copies each group's note and then
     * refreshes the list. An attachment is placed in the first group whose name equals its label.
     * Attachments with an empty label or no matching group are not shown, and one whose id is
     * already in the group is not added again.
     */
    public void setFujianAdapter() {
        if (tipListEntity != null && tipListEntity.tipAdd != null && tipListEntity.tipAdd.applyFujianBean != null && tipListEntity.tipAdd.applyFujianBean.fujianBeans != null) {
            for (int i = 0; i < tipListEntity.tipAdd.applyFujianBean.fujianBeans.size(); i++) {
                FujianBean fujianBeanTmp = tipListEntity.tipAdd.applyFujianBean.fujianBeans.get(i);
                FileBean fileBean = new FileBean();
                // Marked as uploaded so postDatas does not send files that are already on the
                // server again.
                fileBean.isUploaded = true;
                fileBean.name = fujianBeanTmp.name;
                fileBean.id = fujianBeanTmp.id;
                fileBean.biaoqian = fujianBeanTmp.biaoqian;
                fileBean.tipCode = fujianBeanTmp.tipCode;
                fileBean.fileName = fujianBeanTmp.fileName;
                if (bill != null) {
                    for (int j = 0; j < bill.size(); j++) {
                        if (!TextUtils.isEmpty(fujianBeanTmp.biaoqian) && fujianBeanTmp.biaoqian.equals(bill.get(j).name)) {
                            boolean isExist = false;
                            for (int k = 0; k < bill.get(j).fujians.size(); k++) {
                                if (!TextUtils.isEmpty(fileBean.id) && fileBean.id.equals(bill.get(j).fujians.get(k).id)) {
                                    isExist = true;
                                    break;
                                }
                            }
                            if (!isExist) {
                                bill.get(j).fujians.add(fileBean);
                            }
                            // Stops after the first group with a matching name, so an attachment
                            // is never placed in two groups.
                            break;
                        }
                    }
                }
            }
        }

        // Group notes are copied by matching the group name; a group without a matching entry
        // keeps its current note.
        if (tipListEntity != null && tipListEntity.tipAdd != null && tipListEntity.tipAdd.fenduanBean != null && tipListEntity.tipAdd.fenduanBean.fenduanEntities != null && tipListEntity.tipAdd.fenduanBean.fenduanEntities.size() > 0) {
            for (int i = 0; i < tipListEntity.tipAdd.fenduanBean.fenduanEntities.size(); i++) {
                FenduanBean.FenduanEntity entity = tipListEntity.tipAdd.fenduanBean.fenduanEntities.get(i);
                if (bill != null && bill.size() > 0) {
                    for (int j = 0; j < bill.size(); j++) {
                        if (bill.get(j).name.equals(entity.name)) {
                            bill.get(j).memo = entity.memo;
                            break;
                        }
                    }
                }
            }
        }

        if (bill != null) {
            adapter.setCategoryEntityList(bill);
        }
    }


    /**
     * One request asks for the record filtered by uuid, its attachments, the expense type list,
     * the user's departments, the element keys, the related documents and the workflow state. uuid
     * goes through quoteFilterValue because it sits inside a quoted filter expression.
     */
    public void getEditDatas() {
        try {
            showLoadingProgress();
            String json = "{\"文档\":{\"版本\":\"1.0\",\"用户\":{\"状态\":{}},\"列表\":{\"" + tipName + ".列表\":{\"过滤字符串\":\"[主键]='" + quoteFilterValue(uuid) + "'\"},\"附件.列表\":{\"过滤字符串\":" +
                    "\"[单据主键]='" + quoteFilterValue(uuid) + "'\"},\"枚举数据集.列表\":{\"过滤字符串\":\"[组名称]='Expenses.Type'\"}},\"查询\":{\"我的制单部门\":{\"附加\":{\"idreceipt\":\"" + tipCode + "\"}},\"SAP.WF.SubmitKeys\":{\"附加\":{\"code\":\"" + tipCode
                    + "\"}},\"NK.关联单据\":{\"附加\":{\"单据主键\":\"" + uuid
                    + "\",\"包含\":\"否\"}}},\"工作流\":{\"数据主键\":\"" + uuid + "\",\"表单编码\":\"" + tipCode + "\",\"当前步骤\":{},\"返回步骤\":{},\"流转路径\":{}}}}";
            Map<String, String> map = new HashMap<>();
            map.put("json", json);
            mNewsApi.getDatas(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), map).enqueue(new BaseEntityCallback<TipAddBean>() {
                @Override
                public void onResponse(TipAddBean response) {
                    // Results that arrive after the activity has started finishing are dropped
                    // before any view is touched.
                    if (((Activity) mContext).isFinishing()) {
                        return;
                    }
                    dismissLoadingProgress();
                    if (response == null) {
                        return;
                    }
                    try {
                        // A ret value of "0" means success; any other value is shown to the user
                        // as the message text.
                        if (response.data != null && "0".equals(response.data.ret)) {
                            tipListEntity = response.data;

                            // setUserDatas runs first and selects the first department; the stored
                            // record's values below then replace the department, unit, number and
                            // date that this selection set.
                            setUserDatas();
                            if (tipListEntity.tipAdd != null && tipListEntity.tipAdd.applyDetailEntity2 != null && tipListEntity.tipAdd.applyDetailEntity2.jichuBeans != null && tipListEntity.tipAdd.applyDetailEntity2.jichuBeans.size() > 0) {
                                JichuBean bean = tipListEntity.tipAdd.applyDetailEntity2.jichuBeans.get(0);
                                yuanApplyId = bean.yuanTipId;
                                deptTv.setText(bean.deptName);
                                deptId = bean.deptId;
                                danhaoTv.setText(bean.code);
                                riqiTv.setText(bean.personDate);
                                danweiTv.setText(bean.danweiName);
                                UserInfoSp.saveJigouName(bean.danweiName);
                                UserInfoSp.saveJigouId(bean.danweiId);
                                chooseQianz(bean.danweiId);
                                // In change mode, a record whose ticket status allows booking
                                // shows both booking buttons directly; otherwise showTicket
                                // decides using the unit id.
                                if (isChangeTip && "可订票".equals(bean.ticketStatus)) {
                                    send.setVisibility(View.VISIBLE);
                                    lookTv.setVisibility(View.VISIBLE);
                                } else {
                                    showTicket(lookTv, send, bean.danweiId);
                                }

                                personTv.setText(bean.person);
                                phoneTv.setText(bean.phone);
                                typeTv.setText(bean.typeName);
                                typeId = bean.typeId;
                                moneyTv.setText(bean.money);
                                memoTv.setText(bean.content);
                                startDateTv.setText(bean.travelStartDate);
                                endDateTv.setText(bean.travelEndDate);
                                travelPersonEv.setText(bean.travelPerson);
                                travelMudiTv.setText(bean.travelMudi);
                                if (isChangeTip) {
                                    // The change note starts with the stored content so the user
                                    // edits it rather than typing it again.
                                    changeMemoEv.setText(bean.content);
                                }
                            }
                            try {
                                if (isChangeTip) {
                                    // 取第一个不是本单的关联单据作为源单
                                    for (int i = 0; i < tipListEntity.searchBean.relateBean.relateBean2.size(); i++) {
                                        TipSearchBean.RelateBean.RelateBean2 relateBean2 = tipListEntity.searchBean.relateBean.relateBean2.get(i);
                                        if (relateBean2.id.equals(uuid)) {

                                        } else {
                                            relateBean = new TipListBean();
                                            relateBean.bianzhiDate = relateBean2.date;
                                            relateBean.money = relateBean2.money;
                                            relateBean.id = relateBean2.id;
                                            relateBean.code = relateBean2.code;
                                            yuanApplyName = relateBean2.name;
                                            yuanApplyCode = relateBean2.code;
                                            yuanApplyId = relateBean2.id;
                                            yuanApplyMoney = relateBean2.money;
                                            break;
                                        }
                                    }
                                    // Runs even when no other related document was found, in which
                                    // case it shows the source values already held.
                                    setRelate();

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Attachment merging runs last and outside the change-mode try, so a
                            // failure while reading the related documents does not prevent it.
                            setFujianAdapter();
                        } else if (response.data != null) {
                            ToastUtil.showToast(mContext, response.data.ret);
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

    /**
     * Fills the amount with the source amount and shows the link text as the date part, a
     * full-width comma and the amount, underlined in blue. For example, a date "D T" and an amount
     * "150元" become "D，" followed by the amount from trimPoint and "元". A date without a space or
     * a null amount throws, and the exception is caught, leaving the link text unchanged.
     */
    public void setRelate() {
        try {
            moneyTv.setText(yuanApplyMoney);
            if (relateBean != null) {
                String date = relateBean.bianzhiDate != null ? relateBean.bianzhiDate.substring(0, relateBean.bianzhiDate.indexOf(" ")) : "";
                String money = relateBean.money.replace("元", "");
                relateTv.setTextColor(Color.parseColor("#2aacff"));

                SpannableString spannableString = new SpannableString(date + "，" + ClientUtils.trimPoint(money) + "元");
                spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                relateTv.setText(spannableString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches only the expense type list, the user's departments and the element keys for a new
     * form. Unlike getEditDatas, it shows no loading spinner.
     */
    public void getDatas() {
        try {
            String json = "{\"文档\":{\"版本\":\"1.0\",\"用户\":{\"状态\":{}},\"列表\":{\"枚举数据集.列表\":{\"过滤字符串\":\"[组名称]='Expenses.Type'\"}}," +
                    "\"查询\":{\"我的制单部门\":{\"附加\":{\"idreceipt\":\"" + tipCode + "\"}},\"SAP.WF.SubmitKeys\":{\"附加\":{\"code\":\"" + tipCode + "\"}}}}}";
            Map<String, String> map = new HashMap<>();
            map.put("json", json);
            mNewsApi.getDatas(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), map).enqueue(new BaseEntityCallback<TipAddBean>() {
                @Override
                public void onResponse(TipAddBean response) {
                    if (((Activity) mContext).isFinishing()) {
                        return;
                    }
                    if (response == null) {
                        return;
                    }
                    try {
                        if (response.data != null && "0".equals(response.data.ret)) {
                            tipListEntity = response.data;
                            // The whole response is also stored as JSON through
                            // UserInfoSp.saveTipAddBean, beside being kept in tipListEntity.
                            UserInfoSp.saveTipAddBean(new Gson().toJson(response));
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
                    // 失败后提示
                    ToastUtil.showToast(mContext, "网络开小差了");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查看关联的申请单
     */
    @OnClick(com.ixnenor.truecontrol.R.id.relateTv)
    public void relateTv() {
        // Opens the source application read-only, passing its number and key plus this screen's
        // title.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(mContext, ApplyDetailActivity.class);
        intent.putExtra("code", yuanApplyCode);
        intent.putExtra("id", yuanApplyId);
        intent.putExtra("isDo", true);
        intent.putExtra("name", titleName);
        intent.putExtra("isEdit", false);
        startActivity(intent);
    }

    /**
     * 全选
     */
    @OnClick(com.ixnenor.truecontrol.R.id.yaosuCheckAllImg)
    public void yaosuCheckAllImg() {
        // Every element gets the same new flag, the opposite of yaosuCheckAll, and the icon
        // follows it. With no elements, the method returns without flipping the flag or redrawing.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (tipListEntity != null && tipListEntity.searchBean != null && tipListEntity.searchBean.submitBean != null && tipListEntity.searchBean.submitBean.submitBean2 != null && tipListEntity.searchBean.submitBean.submitBean2.size() > 0) {
            for (int i = 0; i < tipListEntity.searchBean.submitBean.submitBean2.size(); i++) {
                if (yaosuCheckAll) {
                    tipListEntity.searchBean.submitBean.submitBean2.get(i).isCheck = false;
                    yaosuCheckAllImg.setImageResource(com.ixnenor.truecontrol.R.mipmap.login_un_rememberme);
                } else {
                    tipListEntity.searchBean.submitBean.submitBean2.get(i).isCheck = true;
                    yaosuCheckAllImg.setImageResource(com.ixnenor.truecontrol.R.mipmap.login_rememberme);
                }
            }
            if (yaosuCheckAll) {
                yaosuCheckAll = false;
            } else {
                yaosuCheckAll = true;
            }
        } else {
            return;
        }
        yaosuAdapter.notifyDataSetChanged();
    }

    /**
     * 展开或收起要素
     */
    @OnClick(com.ixnenor.truecontrol.R.id.yaosuLayout)
    public void yaosuLayout() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // Collapsing hides the element list and swaps the arrow icon; opening reverses both.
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
     * 费用类型
     */
    @OnClick(com.ixnenor.truecontrol.R.id.typeLayout)
    public void typeLayout() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // With no type list loaded, a toast is shown and no dialog opens.
        if (tipListEntity != null && tipListEntity.tipAdd != null && tipListEntity.tipAdd.tipAdd2 != null && tipListEntity.tipAdd.tipAdd2.tipAdd3 != null && tipListEntity.tipAdd.tipAdd2.tipAdd3.size() != 0) {

        } else {
            ToastUtil.showToast(mContext, "暂无费用类型列表数据");
            return;
        }

        // The dialog rows are built in the same order as tipAdd3, so the chosen index maps
        // straight back to its name and id.
        List<HashMap<String, String>> dataList = new ArrayList<>();
        for (int i = 0; i < tipListEntity.tipAdd.tipAdd2.tipAdd3.size(); i++) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("text", tipListEntity.tipAdd.tipAdd2.tipAdd3.get(i).name);
            dataList.add(hashMap);
        }
        CommonListDialog dialog = new CommonListDialog(this, dataList);
        dialog.setOnItemListener(new CommonListDialog.OnItemListener() {

            @Override
            public void OnSubmitClick(int index) {
                typeTv.setText(tipListEntity.tipAdd.tipAdd2.tipAdd3.get(index).name);
                typeId = tipListEntity.tipAdd.tipAdd2.tipAdd3.get(index).id;
            }
        });
        dialog.show();
    }

    /**
     * 部门
     */
    @OnClick(com.ixnenor.truecontrol.R.id.deptLayout)
    public void deptLayout() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // With no departments loaded, a toast is shown and no dialog opens.
        if (tipListEntity != null && tipListEntity.searchBean != null && tipListEntity.searchBean.deptBean != null && tipListEntity.searchBean.deptBean.deptBean2 != null && tipListEntity.searchBean.deptBean.deptBean2.size() != 0) {

        } else {
            ToastUtil.showToast(mContext, "暂无部门数据");
            return;
        }

        List<HashMap<String, String>> dataList = new ArrayList<>();
        for (int i = 0; i < tipListEntity.searchBean.deptBean.deptBean2.size(); i++) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("text", tipListEntity.searchBean.deptBean.deptBean2.get(i).name);
            dataList.add(hashMap);
        }
        CommonListDialog dialog = new CommonListDialog(this, dataList);
        dialog.setOnItemListener(new CommonListDialog.OnItemListener() {

            @Override
            public void OnSubmitClick(int index) {
                // A choice goes through setDanweiData, so the unit, stored ids, booking buttons
                // and element list all follow the new department.
                setDanweiData(index);
            }
        });
        dialog.show();
    }

    /**
     * Asks for the required attachment groups and stored attachments of this record, plus the
     * element keys, current person and attachment settings for the unit just stored in UserInfoSp.
     * The sid value is the current time in milliseconds.
     */
    public void getSubmitKeysByDanwei() {
        try {

            String json = "{\"文档\":{\"列表\":{\"单据必传附件.列表\":{\"过滤字符串\":\"[单据主键]='" + quoteFilterValue(uuid) + "'\"},\"附件.列表\":{\"过滤字符串\":\"[单据主键]='" + quoteFilterValue(uuid) + "'\"}}," +
                    "\"查询\":{\"SAP.WF.SubmitKeys\":{\"附加\":{\"code\":\"" + tipCode + "\",\"idorganization\":\"" + UserInfoSp.getJigouId() + "\"}},\"AA.Person.Current\":{}," +
                    "\"SAP.WF.Attachment\":{\"附加\":{\"idreceipt\":\"" + tipCode + "\",\"idorganization\":\"" + UserInfoSp.getJigouId() + "\"}}},\"版本\":\"1.0\"}}";


            Map<String, String> map = new HashMap<>();
            map.put("json", json);
            map.put("sid", "" + System.currentTimeMillis());
            map.put("Do", "SAVE");
            mNewsApi.getDatas(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), map).enqueue(new BaseEntityCallback<TipAddBean>() {
                @Override
                public void onResponse(TipAddBean response) {
                    if (isFinishing()) {
                        return;
                    }
                    if (response == null) {
                        return;
                    }
                    try {
                        if (response.data != null && "0".equals(response.data.ret)) {
                            try {
                                if (response.data.searchBean != null) {
                                    // Only the element list is replaced, so the departments and
                                    // other parts of tipListEntity stay as loaded.
                                    tipListEntity.searchBean.submitBean = response.data.searchBean.submitBean;
                                }
                                yaosuAdapter.setCategoryEntityList(tipListEntity.searchBean.submitBean.submitBean2);
                                // A new form builds its attachment groups from the unit's
                                // settings; an edited record passes the whole response to
                                // applyAttachment.
                                if (!isEdit) {
                                    if (response.data.searchBean.attachment != null) {
                                        setFujianData(response.data.searchBean.attachment.bills);
                                    }
                                } else {
                                    applyAttachment(response);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (response.data != null) {
                            ToastUtil.showToast(mContext, response.data.ret);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A failed request shows nothing, and the previous element list and attachment
                // groups stay in place.
                @Override
                public void onFailure() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 上传附件
     */
    @OnClick(com.ixnenor.truecontrol.R.id.uploadTv)
    public void uploadTv() {
        // Attachment picking is handled by showFujianDialog; chosen files stay pending until
        // postDatas uploads them.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        showFujianDialog();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted result is handled, and only when external storage is mounted, since the
        // signature image is read from a file path.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    return;
                }
                switch (requestCode) {
                    // 5000 is the request code submitTv uses when it starts SignActivity.
                    case 5000:
                        if (data == null) {
                            return;
                        }
                        String path = data.getStringExtra(Constant.SIGN_PATH);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // A sample size of 2 decodes the image at half width and half height, a
                        // quarter of the pixels.
                        options.inSampleSize = 2;
                        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                        userImage.setImageBitmap(bitmap);
                        qzValue = Utils.bitmapToBase64(bitmap);
                        // isSubmit is still true from submitTv, so this call continues the submit
                        // with the new signature.
                        postDatas();
                        return;
                }
                break;
        }
    }

    /**
     * 展开或收起第一栏
     */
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

    /**
     * 展开或收起第二栏
     */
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

    /**
     * 提交
     */
    @OnClick(com.ixnenor.truecontrol.R.id.submitTv)
    public void submitTv() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // The expense type is required only while the type row is shown.
        if(!Constant.isHideTipType && TextUtils.isEmpty(typeId)){
            ToastUtil.showToast(mContext, "请选择费用类型");
            return;
        }
        // These flags are set before the element check, so a later save goes through validation
        // and shows progress.
        isSubmit = true;
        isShowLoading = true;
        if (tipListEntity != null && tipListEntity.searchBean != null && tipListEntity.searchBean.submitBean != null && tipListEntity.searchBean.submitBean.submitBean2 != null && tipListEntity.searchBean.submitBean.submitBean2.size() > 0) {
            boolean isAllCheck = true;
            names = "";
            // For checked elements "A" and "B" the text becomes "A:是,B:是," and the final comma is
            // then removed, giving "A:是,B:是".
            for (int i = 0; i < tipListEntity.searchBean.submitBean.submitBean2.size(); i++) {
                if (tipListEntity.searchBean.submitBean.submitBean2.get(i).isCheck) {
                    names += tipListEntity.searchBean.submitBean.submitBean2.get(i).name + ":是,";
                } else {
                    isAllCheck = false;
                }
            }
            if (names.length() > 0) {
                names = names.substring(0, names.length() - 1);
            }
            if (!isAllCheck) {
                ToastUtil.showToast(mContext, "要素没有全部打勾确认");
                return;
            }
        }
        // For sign types 0 and 4 as returned by chooseSignType, the stored signature image is
        // reused and the save starts at once; any other type opens SignActivity, and
        // onActivityResult continues the submit.
        int signType = ClientUtils.chooseSignType(UserInfoSp.getSignType());
        if (signType == 0 || signType == 4) {
            if (!TextUtils.isEmpty(UserInfoSp.getQianImage())) {
                qzValue = UserInfoSp.getQianImage();
                userImage.setImageBitmap(BitmapFactory.decodeByteArray(Base64.decode(UserInfoSp.getQianImage()), 0, Base64.decode(UserInfoSp.getQianImage()).length));
            } else {
                // Without a stored signature only the default icon is shown, and qzValue keeps its
                // current value.
                userImage.setImageResource(com.ixnenor.truecontrol.R.mipmap.icon_qian_default);
            }
            postDatas();
        } else {
            Intent intent = new Intent(mContext, SignActivity.class);
            startActivityForResult(intent, 5000);
        }
    }

    /**
     * 暂存
     */
    @OnClick(com.ixnenor.truecontrol.R.id.zanTv)
    public void zanTv() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // A draft save with spinner and saved toast; no validation runs and no submit follows.
        isSubmit = false;
        isShowLoading = true;
        postDatas();
    }


    /**
     * Validates only when submitting, then makes sure every attachment is on the server before
     * saving. Any file not yet uploaded gets its own upload task, and the save is left to the last
     * successful upload; with none pending, postZanDatas runs at once. For example, three pending
     * files set totalFils to 3, and the third success starts the save.
     */
    public void postDatas() {
        if (isSubmit) {
            if (TextUtils.isEmpty(deptId)) {
                ToastUtil.showToast(mContext, "请选择部门");
                return;
            }
            if (TextUtils.isEmpty(phoneTv.getText().toString())) {
                ToastUtil.showToast(mContext, "请输入联系电话");
                return;
            }
            // A change request needs the change note; a normal request needs the amount and
            // purpose.
            if (isChangeTip) {
                if (TextUtils.isEmpty(changeMemoEv.getText().toString())) {
                    ToastUtil.showToast(mContext, "请输入变更说明");
                    return;
                }
            } else {
                if (TextUtils.isEmpty(moneyTv.getText().toString())) {
                    ToastUtil.showToast(mContext, "请输入金额");
                    return;
                }
                if (TextUtils.isEmpty(memoTv.getText().toString())) {
                    ToastUtil.showToast(mContext, "请输入申请事由");
                    return;
                }
            }

        }

        // 先上传未上传的附件，全部上传完后再保存
        boolean fujianLoadCompeted = true;
        if (bill != null && bill.size() > 0) {
            // The counters are reset for each attempt before counting, so an earlier attempt's
            // successes are not counted again.
            totalFils = 0;
            successCount = 0;
            for (int i = 0; i < bill.size(); i++) {
                for (int j = 0; j < bill.get(i).fujians.size(); j++) {
                    if (!bill.get(i).fujians.get(j).isUploaded) {
                        fujianLoadCompeted = false;
                        totalFils++;
                    }
                }
            }
        }
        if (!fujianLoadCompeted) {
            if (isShowLoading) {
                // The upload progress is shown only for visible saves; the quiet save after
                // booking uploads without it.
                showLoadingProgress("正在上传附件...", false);
            }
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
     * Uploads one attachment in the background and reports back on the UI thread. Each success
     * marks the file and raises successCount, and the one that reaches totalFils starts the save.
     * A failed upload leaves successCount short of totalFils, so this round never saves, and the
     * file stays pending for the next attempt.
     */
    class UploadAsyncTask extends AsyncTask<String, Integer, Boolean> {

        private FileBean bean;
        private String name;
        /**
         * This uuid shadows the activity field of the same name, while code in doInBackground
         * still reads the activity's field.
         */
        private String uuid;

        public UploadAsyncTask(String uuid, FileBean bean, String name) {
            this.uuid = uuid;
            this.bean = bean;
            this.name = name;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            HashMap<String, String> map = new HashMap<>();
            map.put("filename", bean.name);
            map.put("session", UserInfoSp.getOpenId());
            map.put("id", System.currentTimeMillis() + "");
            map.put("sid", System.currentTimeMillis() + "");
            map.put("act", "save");
            map.put("tag", name);
            map.put("code", code);
            map.put("iddoc", uuid);

            // The type field is the extension from the last dot, for example "scan.pdf" sends
            // ".pdf"; a name without a dot sends no type.
            if (bean.name.contains(".")) {
                map.put("type", bean.name.substring(bean.name.lastIndexOf(".")));
            }
            // The upload reads the local file at bean.path; the returned flag is handed to
            // onPostExecute.
            return ClientUtils.uploadFile(bean.path, map);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if (result) {
                    successCount++;
                    bean.isUploaded = true;

                    // Only the upload that brings the count to the total refreshes the list and
                    // starts the save; earlier ones just report how many remain.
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
                    ToastUtil.showToast(mContext, "上传附件失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * execute() queues the task on AsyncTask's default serial executor, so the files of one
     * attempt upload one after another.
     */
    public synchronized void uploadFile(String uuid, FileBean bean, String name) {
        new UploadAsyncTask(uuid, bean, name).execute();
    }

    /**
     * Builds one save request holding the main record and all required attachment groups, then
     * posts it. On success it sends the refresh event and, when isSubmit is true, moves on to
     * postSubmitDatas with the element names.
     */
    public void postZanDatas(String uuid) {
        try {
            if (isShowLoading) {
                showLoadingProgress();
            }
            String sourceUuid = "";
            String memo = memoTv.getText().toString();
            if (isChangeTip) {
                memo = changeMemoEv.getText().toString();
                // The text closes the previous value and opens the source key, so deptId "D" and
                // source "Y" give "部门主键":"D","源单主键":"Y" once the next quote is appended.
                sourceUuid = "\",\"源单主键\":\"" + yuanApplyId;
            }
            String fujianStr = "";
            if (bill != null && bill.size() > 0) {
                for (int i = 0; i < bill.size(); i++) {
                    if (TextUtils.isEmpty(bill.get(i).id)) {
                        // A group without an id gets a new key, which is stored back in bill so
                        // later saves reuse it.
                        bill.get(i).id = UUID.randomUUID().toString();
                    }
                    fujianStr += "{\"code\":\"" + tipCode + "\",\"编码\":\"" + bill.get(i).code + "\",\"名称\":\"" + bill.get(i).name + "\",\"表达式\":\"" + bill.get(i).biaodashi
                            + "\",\"提交选项\":\"" + bill.get(i).tiChoose + "\",\"单据主键\":\"" + uuid + "\",\"主键\":\""
                            + bill.get(i).id + "\",\"备注\":\"" + ClientUtils.getNullString(bill.get(i).memo) + "\"},";
                }
            }

            // Removes the trailing comma after the last group; with no groups the list is sent
            // empty.
            fujianStr = fujianStr.length() > 0 ? fujianStr.substring(0, fujianStr.length() - 1) : fujianStr;

            // The user-typed texts pass through escapeJson so quotes and line breaks do not break
            // the JSON; the other values are inserted as they are.
            String json = "{\"文档\":{\"保存\":{\"" + tipName + "\":[{\"主键\":\"" + uuid + "\",\"部门主键\":\"" + deptId + sourceUuid + "\",\"编制人\":\"" + personTv
                    .getText().toString() + "\",\"编制日期\":\"" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "\",\"编码\":\""
                    + code + "\",\"机构年度主键\":\"" + UserInfoSp.getYearId() + "\",\"出差开始日期\":\"" + startDateTv.getText().toString() + "\",\"出差结束日期\":\"" + endDateTv.getText().toString() + "\",\"出差目的\":\"" + escapeJson(travelMudiTv.getText().toString()) + "\",\"出差人员\":\"" + escapeJson(travelPersonEv.getText().toString())
                    + "\",\"电话号码\":\"" + escapeJson(phoneTv.getText().toString()) + "\",\"金额\":\"" + Utils.parseFloat(moneyTv.getText().toString()) + "\",\"名称\":\"" + escapeJson(memo) + "\",\"内容\":\"" + escapeJson(memo) + "\",\"费用类型主键\":\""
                    + typeId + "\",\"年度\":\"" + UserInfoSp.getYear() + "\",\"机构主键\":\"" + UserInfoSp.getJigouId()
                    + "\",\"机构名称\":\"" + UserInfoSp.getJigouName() + "\",\"部门名称\":\"" + deptTv.getText().toString() + "\"" +
                    "}],\"单据必传附件\":[" + fujianStr + "]}," +
                    "\"删除\":{},\"版本\":\"1.0\"}}";

            Map<String, String> map = new HashMap<>();
            map.put("json", json);
            mNewsApi.postSaveDatas(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), map).enqueue(new BaseEntityCallback<SaveBean>() {
                @Override
                public void onResponse(SaveBean response) {
                    if (isFinishing()) {
                        return;
                    }
                    dismissLoadingProgress();
                    if (response == null) {
                        return;
                    }
                    try {
                        if (response.data != null && "0".equals(response.data.ret)) {
                            // The saved toast appears only for an explicit draft save; the submit
                            // path and the quiet booking save stay silent.
                            if (!isSubmit && isShowLoading) {
                                ToastUtil.showToast(mContext, "保存成功");
                            }
                            // The flag is reset so the next action shows progress again, after a
                            // quiet booking save.
                            isShowLoading = true;
                            BusProvider.refreshFirstEvent(1);
                            if (isSubmit) {
                                postSubmitDatas(uuid, names);
                            }
                        } else if (response.data != null) {
                            ToastUtil.showToast(mContext, response.data.ret);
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

    public void postSubmitDatas(String uuid, String names) {
        try {
            showLoadingProgress();
            String changeStr = "";
            if (isChangeTip) {
                // Uses the same splice as postZanDatas, adding the source key and the escaped
                // change note after the record key.
                changeStr = "\",\"源单主键\":\"" + yuanApplyId + "\",\"变更说明\":\"" + escapeJson(changeMemoEv.getText().toString());
            }
            String json = "{\"文档\":{\"版本\":\"1.0\",\"工作流\":{\"数据主键\":\"" + uuid + changeStr + "\",\"表单编码\":\"" + tipCode + "\",\"流程处理\":{\"流程动作\":\"提交\",\"要素\":\"" + names
                    + "\",\"签名\":\"" + (qzValue != null ? qzValue.replace("\"", "\\\"").replace("\n", "") : "") + "\",\"附加数据\":null,\"修改说明\":\"\",\"签名数据\":\"" + uuid + "\"}}}}";
            Map<String, String> map = new HashMap<>();
            map.put("json", json);
            mNewsApi.postSaveDatas(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), map).enqueue(new BaseEntityCallback<SaveBean>() {
                @Override
                public void onResponse(SaveBean response) {
                    if (((Activity) mContext).isFinishing()) {
                        return;
                    }
                    dismissLoadingProgress();
                    if (response == null) {
                        return;
                    }
                    try {
                        if (response.data != null && response.data.workEntity != null && response.data.workEntity.work != null) {
                            // A workflow state of "0" means the submit was accepted: two refresh
                            // events are sent and the screen closes; any other state is shown as
                            // the message.
                            if ("0".equals(response.data.workEntity.work.state)) {
                                ToastUtil.showToast(mContext, "提交成功");
                                BusProvider.refreshFirstEvent(1);
                                BusProvider.refreshFirstEvent(2);
                                finish();
                            } else {
                                ToastUtil.showToast(mContext, response.data.workEntity.work.state);
                            }
                        } else {
                            ToastUtil.showToast(mContext, response.data.ret);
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
        // Closes the form without saving.
        finish();
    }

    /**
     * 过滤字符串中的取值：单引号加倍，并转义为 JSON 字符串内容
     */
    private static String quoteFilterValue(String value) {
        // Quotes a value for use inside a filter string that is itself inside JSON. Single quotes
        // are doubled for the filter, then backslashes and double quotes are escaped for JSON, so
        // a'b becomes a''b. A null value becomes the text "null".
        return String.valueOf(value).replace("'", "''").replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * 转义为 JSON 字符串内容
     */
    private static String escapeJson(String value) {
        // Backslashes are replaced first so the backslashes added for quotes and control
        // characters are not doubled again; a newline becomes the two characters backslash and n.
        // A null value becomes the text "null".
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n").replace("\t", "\\t");
    }

}
