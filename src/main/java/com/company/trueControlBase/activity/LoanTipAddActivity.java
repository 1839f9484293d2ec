/*
 * Drives the screen for creating or editing a loan form. It loads form lookups and, when editing,
 * the saved record into tipListEntity; setUserDatas, setDanweiData and the pick dialogs all read
 * that state. Choosing a department calls getSubmitKeysByDanwei, which refreshes the yaosu check
 * list and the bill attachment groups held by the base class. Saving runs postDatas. It first
 * uploads each file not yet uploaded through UploadAsyncTask and calls postZanDatas only after the
 * last upload succeeds. When isSubmit is set, a successful save chains into postSubmitDatas with
 * the ticked names and the signature.
 */
package com.company.trueControlBase.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.kobjects.base64.Base64;

/**
 * Fields marked with Bind are filled by the generated binder during ButterKnife.bind in onCreate,
 * so they are null before that call and after unbinding.
 */
public class LoanTipAddActivity extends TipAddBaseActivity {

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
    @Bind(R.id.huanTv)
    EditText huanTv;
    @Bind(R.id.deptTv)
    TextView deptTv;
    @Bind(R.id.danhaoTv)
    TextView danhaoTv;
    @Bind(R.id.danweiTv)
    TextView danweiTv;
    @Bind(R.id.riqiTv)
    TextView riqiTv;
    @Bind(com.evtania.app.R.id.center)
    TextView center;
    @Bind(R.id.oneImg)
    ImageView oneImg;
    @Bind(R.id.workTipLayout)
    LinearLayout workTipLayout;
    @Bind(R.id.fujianTipTitleLayout)
    LinearLayout fujianTipTitleLayout;
    @Bind(R.id.workTipTv)
    TextView workTipTv;
    @Bind(R.id.oneContentLayout)
    LinearLayout oneContentLayout;
    @Bind(R.id.yaosuImg)
    ImageView yaosuImg;
    @Bind(R.id.yaosuContentLayout)
    LinearLayout yaosuContentLayout;
    @Bind(R.id.twoImg)
    ImageView twoImg;
    @Bind(R.id.fujianTipLayout)
    LinearLayout fujianTipLayout;
    @Bind(R.id.yaosuCheckAllImg)
    ImageView yaosuCheckAllImg;
    @Bind(R.id.twoContentLayout)
    LinearLayout twoContentLayout;
    @Bind(R.id.yaosuListview)
    MyListView yaosuListview;
    @Bind(R.id.userImage)
    ImageView userImage;
    @Bind(R.id.send)
    TextView send;
    @Bind(com.evtania.app.R.id.scrollView)
    ScrollView scrollView;
    @Bind(R.id.fujianNumEv)
    TextView fujianNumEv;
    @Bind(R.id.typeLayout)
    LinearLayout typeLayout;
    @Bind(R.id.typeGapView)
    View typeGapView;

    /**
     * These are the expanded flags for the three collapsible sections. Each starts true and is
     * flipped by its header click, together with the arrow icon and the content visibility.
     */
    private boolean oneOpen = true;
    private boolean twoOpen = true;
    private boolean yaosuOpen = true;
    /**
     * This is the server response for this form. It is null until a cached copy is read in
     * onCreate or a load returns with ret "0", and getSubmitKeysByDanwei later replaces its
     * submitBean part.
     */
    private TipAddBean.TipListEntity tipListEntity;
    /**
     * typeId and deptId stay empty until they are picked or loaded. submitTv and postDatas treat
     * an empty value as not chosen.
     */
    private String typeId = "";
    private String deptId = "";
    /**
     * isEdit decides whether onCreate loads the saved record and whether department changes
     * rebuild attachment groups or hand the response to applyAttachment.
     */
    public boolean isEdit = false;
    private YaosuAdapter yaosuAdapter;
    /**
     * yaosuCheckAll tracks what the check-all icon last did, and the next press sets every entry
     * to the opposite value.
     */
    private boolean yaosuCheckAll = false;
    /**
     * This is the signature sent by postSubmitDatas, filled either from the stored image or from
     * the sign screen's result as Base64 text.
     */
    private String qzValue = "";
    /**
     * code is the form number shown in danhaoTv and sent with the saved record and with every
     * attachment upload.
     */
    private String code = "";
    /**
     * isSubmit tells postDatas and the save callback whether this is a full submit (validate,
     * save, then submit) or a plain save.
     */
    private boolean isSubmit = false;
    /**
     * names is rebuilt by submitTv from the ticked yaosu entries, as comma-separated
     * name-and-suffix pairs, and is passed to postSubmitDatas.
     */
    String names = "";
    /**
     * Both counters are reset in postDatas before each upload batch; UploadAsyncTask compares them
     * to find the last successful upload.
     */
    private int totalFils = 0;//文件总数
    private int successCount = 0;//上传文件的数量
    /**
     * The same id keys the saved record, its attachment groups and every uploaded file, so it must
     * not change during the screen's life.
     */
    private String uuid;//基础版借款单id

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loan_tipadd_activity);
        // Binding must follow setContentView, because every view access below goes through the
        // bound fields.
        ButterKnife.bind(this);
        // The send view's caption is set in code rather than taken from the layout.
        send.setText("订票");

        // The intent may carry an existing record id, code and name; a missing id means a new
        // form.
        uuid = getIntent().getStringExtra("id");
        code = getIntent().getStringExtra("code");
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        center.setText(getIntent().getStringExtra("name"));
        // For a new form, a random UUID is generated and the code is a fixed prefix followed by
        // the 15-digit yyMMddHHmmssSSS timestamp, giving 18 characters. An id passed in without a
        // code keeps whatever code the intent held.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            code = "592" + new SimpleDateFormat("yyMMddHHmmssSSS").format(new Date());
        }
        // When Constant.isHideTipType is set, the type row and its gap disappear, and submitTv
        // then skips its type check.
        if (Constant.isHideTipType) {
            typeLayout.setVisibility(View.GONE);
            typeGapView.setVisibility(View.GONE);
        }
        // These attachment and work tips are always hidden on this screen.
        fujianTipTitleLayout.setVisibility(View.GONE);
        workTipLayout.setVisibility(View.GONE);
        workTipTv.setVisibility(View.GONE);
        // The date, organisation name and code are defaults for a new form. When editing,
        // getEditDatas later overwrites them from the saved record.
        riqiTv.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        danweiTv.setText(UserInfoSp.getJigouName());
        danhaoTv.setText(code);

        // Only one of the two loads runs. Both apply their result through setUserDatas, which uses
        // yaosuAdapter, so the adapter must exist before any result is applied.
        if (isEdit) {
            getEditDatas();
        } else {
            getDatas();
        }


        yaosuAdapter = new YaosuAdapter(this);
        yaosuListview.setAdapter(yaosuAdapter);

        // A response cached by an earlier getDatas is applied at once, so the form fills before
        // the network replies. A later successful load replaces tipListEntity.
        if (!TextUtils.isEmpty(UserInfoSp.getTipAddBean())) {
            TipAddBean tipAddBean = new Gson().fromJson(UserInfoSp.getTipAddBean(), TipAddBean.class);
            tipListEntity = tipAddBean != null ? tipAddBean.data : null;
            setUserDatas();
        }
        // Tapping a row flips isCheck on the entry at that position and redraws the list. The
        // check-all flag and icon are left as they are.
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

    //获取编辑界面数据
    public void getEditDatas() {
        try {
            showLoadingProgress();
            // One request asks for the saved record and its attachments, both filtered by uuid,
            // plus the type list, the user's departments, the submit keys and the workflow state
            // for this form.
            String json = "{\"文档\":{\"版本\":\"1.0\",\"用户\":{\"状态\":{}},\"列表\":{\"基础版借款单.列表\":{\"过滤字符串\":\"[主键]='" + uuid + "'\"},\"附件.列表\":{\"过滤字符串\":\"[单据主键]='" + uuid + "'\"},\"枚举数据集.列表\":{\"过滤字符串\":\"[组名称]='Expenses.Type'\"}},\"查询\":{\"我的制单部门\":{\"附加\":{\"idreceipt\":\"BASE_PREPAIDRECEIPT_FORM\"}},\"SAP.WF.SubmitKeys\":{\"附加\":{\"code\":\"BASE_PREPAIDRECEIPT_FORM\"}}},\"工作流\":{\"数据主键\":\"" + uuid + "\",\"表单编码\":\"BASE_PREPAIDRECEIPT_FORM\",\"当前步骤\":{},\"返回步骤\":{},\"流转路径\":{}}}}";
            Map<String, String> map = new HashMap<>();
            map.put("json", json);
            // The session cookie is built from the stored open id, and every request in this class
            // sends the same cookie form.
            mNewsApi.getDatas(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), map)
                    .enqueue(new BaseEntityCallback<TipAddBean>() {
                        @Override
                        public void onResponse(TipAddBean response) {
                            // A result that arrives after the activity has started finishing is
                            // ignored.
                            if (((Activity) mContext).isFinishing()) {
                                return;
                            }
                            dismissLoadingProgress();
                            if (response == null) {
                                return;
                            }
                            try {
                                // A ret of "0" marks success; any other value, or missing data,
                                // shows a generic failure toast.
                                if (response.data != null && "0".equals(response.data.ret)) {
                                    tipListEntity = response.data;
                                    // setUserDatas runs before the saved row is applied, so the
                                    // saved department, person and phone below win over the
                                    // first-department defaults it sets.
                                    setUserDatas();

                                    if (tipListEntity.tipAdd != null) {
                                        if (tipListEntity.tipAdd.applyDetailEntity3 != null) {
                                            if (tipListEntity.tipAdd.applyDetailEntity3.jichuBeans != null &&
                                                    tipListEntity.tipAdd.applyDetailEntity3.jichuBeans.size() > 0) {
                                                // Only the first saved row is used. Its organisation
                                                // id and name are also written to UserInfoSp,
                                                // replacing whatever an earlier screen stored.
                                                JichuBean bean = tipListEntity.tipAdd.applyDetailEntity3.jichuBeans.get(0);
                                                deptTv.setText(bean.deptName);
                                                deptId = bean.deptId;
                                                danhaoTv.setText(bean.code);
                                                riqiTv.setText(bean.personDate);
                                                danweiTv.setText(bean.danweiName);
                                                UserInfoSp.saveJigouName(bean.danweiName);
                                                UserInfoSp.saveJigouId(bean.danweiId);
                                                chooseQianz(bean.danweiId);
                                                showTicket(null, send, bean.danweiId);
                                                personTv.setText(bean.person);
                                                phoneTv.setText(bean.phone);
                                                typeTv.setText(bean.typeName);
                                                typeId = bean.typeId;
                                                moneyTv.setText(bean.money);
                                                memoTv.setText(bean.content);
                                                huanTv.setText(bean.content2);
                                            }
                                        }
                                    }
                                    // Saved attachments and notes are merged into the bill groups
                                    // only after the fields are filled.
                                    setFujianAdapter();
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

    /**
     * Sums the file counts of all bill groups; for example, groups holding 2 and 3 files show 5. A
     * null bill leaves the count as it was.
     */
    @Override
    public void setFujianTotalNum() {
        if (bill == null) {
            return;
        }
        int sum = 0;
        for (int i = 0; i < bill.size(); i++) {
            sum += bill.get(i).fujians.size();
        }
        fujianNumEv.setText(sum + "");
    }

    /**
     * Each saved attachment becomes an already-uploaded FileBean in the first group whose name
     * equals its biaoqian, skipping ids already there. Then each saved note is copied into the
     * first group with the same name.
     */
    public void setFujianAdapter() {
        if (tipListEntity != null && tipListEntity.tipAdd != null && tipListEntity.tipAdd.applyFujianBean != null &&
                tipListEntity.tipAdd.applyFujianBean.fujianBeans != null) {
            for (int i = 0; i < tipListEntity.tipAdd.applyFujianBean.fujianBeans.size(); i++) {
                FujianBean fujianBean = tipListEntity.tipAdd.applyFujianBean.fujianBeans.get(i);
                FileBean bean = new FileBean();
                // isUploaded true keeps postDatas from counting or sending these files again.
                bean.isUploaded = true;
                bean.name = fujianBean.name;
                bean.id = fujianBean.id;
                bean.biaoqian = fujianBean.biaoqian;
                bean.tipCode = fujianBean.tipCode;
                bean.fileName = fujianBean.fileName;
                if (bill != null) {
                    for (int j=0;j<bill.size();j++) {
                        // A file whose biaoqian is empty or matches no group is not added
                        // anywhere.
                        if (!TextUtils.isEmpty(fujianBean.biaoqian) &&
                                fujianBean.biaoqian.equals(bill.get(j).name)) {
                            boolean isHas = false;
                            for (int k=0;k<bill.get(j).fujians.size();k++) {
                                // A file with an empty id never counts as a duplicate, so it is
                                // added again each time this method runs.
                                if (!TextUtils.isEmpty(bean.id) && bean.id.equals(bill.get(j).fujians.get(k).id)) {
                                    isHas = true;
                                    break;
                                }
                            }
                            if (!isHas) {
                                bill.get(j).fujians.add(bean);
                            }
                            // The loop stops at the first matching group, so a file is never added
                            // to two groups that share a name.
                            break;
                        }
                    }
                }
            }
        }

        // Notes are matched to groups by name only; a note with no matching group is dropped.
        if (tipListEntity != null && tipListEntity.tipAdd != null && tipListEntity.tipAdd.fenduanBean != null &&
                tipListEntity.tipAdd.fenduanBean.fenduanEntities != null &&
                tipListEntity.tipAdd.fenduanBean.fenduanEntities.size() > 0) {
            for (int i = 0; i < tipListEntity.tipAdd.fenduanBean.fenduanEntities.size(); i++) {
                FenduanBean.FenduanEntity bean = tipListEntity.tipAdd.fenduanBean.fenduanEntities.get(i);
                if (bill != null && bill.size() > 0) {
                    for (int j=0;j<bill.size();j++) {
                        if (bill.get(j).name.equals(bean.name)) {
                            bill.get(j).memo = bean.memo;
                            break;
                        }
                    }
                }
            }
        }
        // The adapter gets the groups even when nothing matched, so it always shows the current
        // bill.
        if (bill != null) {
            adapter.setCategoryEntityList(bill);
        }
    }

    /**
     * Fills person and phone from the user status, selects the first department, and loads the
     * yaosu list. Each step runs only when its part of tipListEntity is present.
     */
    public void setUserDatas() {
        if (tipListEntity != null && tipListEntity.userBean != null &&
                tipListEntity.userBean.statusBean != null && tipListEntity.userBean.statusBean.user != null) {
            personTv.setText(tipListEntity.userBean.statusBean.user.name);
            phoneTv.setText(tipListEntity.userBean.statusBean.user.phone);
        }
        if (tipListEntity != null && tipListEntity.searchBean != null &&
                tipListEntity.searchBean.deptBean != null && tipListEntity.searchBean.deptBean.deptBean2 != null &&
                tipListEntity.searchBean.deptBean.deptBean2.size() > 0) {
            // Index 0 makes the first department the default on every load. Through setDanweiData,
            // this also stores its organisation and requests its submit keys.
            setDanweiData(0);
        }
        if (tipListEntity != null && tipListEntity.searchBean != null &&
                tipListEntity.searchBean.submitBean != null && tipListEntity.searchBean.submitBean.submitBean2 != null &&
                tipListEntity.searchBean.submitBean.submitBean2.size() > 0) {
            // The adapter receives the list object itself, so isCheck changes made on
            // tipListEntity show up after notifyDataSetChanged.
            yaosuAdapter.setCategoryEntityList(tipListEntity.searchBean.submitBean.submitBean2);
        }

        // Scrolling to the top is posted 200 ms later, so it runs after the text and list changes
        // above have had time to lay out.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, 0);
            }
        }, 200);
    }

    //获取部门、费用类型等初始数据
    public void getDatas() {
        try {
            Map<String, String> map = new HashMap<>();
            // This is the same request as getEditDatas without the record, attachment and workflow
            // parts, so only lookups come back. No loading dialog is shown for it.
            String json = "{\"文档\":{\"版本\":\"1.0\",\"用户\":{\"状态\":{}},\"列表\":{\"枚举数据集.列表\":{\"过滤字符串\":\"[组名称]='Expenses.Type'\"}},\"查询\":{\"我的制单部门\":{\"附加\":{\"idreceipt\":\"BASE_PREPAIDRECEIPT_FORM\"}},\"SAP.WF.SubmitKeys\":{\"附加\":{\"code\":\"BASE_PREPAIDRECEIPT_FORM\"}}}}}";
            map.put("json", json);
            mNewsApi.getDatas(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), map)
                    .enqueue(new BaseEntityCallback<TipAddBean>() {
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
                                    // The whole response is cached as JSON, and onCreate reads it
                                    // back on a later visit to fill the form early.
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
                            ToastUtil.showToast(mContext, "网络开小差了");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @OnClick(R.id.yaosuCheckAllImg)
    public void yaosuCheckAllImg() {
        // ClickUtils.isFastDoubleClick drops a second tap within its interval; most click handlers
        // in this class begin with it.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (tipListEntity != null && tipListEntity.searchBean != null &&
                tipListEntity.searchBean.submitBean != null && tipListEntity.searchBean.submitBean.submitBean2 != null &&
                tipListEntity.searchBean.submitBean.submitBean2.size() > 0) {
            // Every entry is set to the opposite of the current yaosuCheckAll value, and the icon
            // follows. The flag flips only when the list is non-empty, so pressing with no entries
            // changes nothing.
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

    @OnClick(R.id.yaosuLayout)
    public void yaosuLayout() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // A closed section hides its content and shows the closed icon; opening it restores both.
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

    @OnClick(R.id.typeLayout)
    public void typeLayout() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (tipListEntity != null && tipListEntity.tipAdd != null &&
                tipListEntity.tipAdd.tipAdd2 != null && tipListEntity.tipAdd.tipAdd2.tipAdd3 != null) {
            // The dialog shows names only. The picked position maps back to the same index in
            // tipAdd3 for both the shown text and typeId.
            List<HashMap<String, String>> list = new ArrayList<>();
            for (int i = 0; i < tipListEntity.tipAdd.tipAdd2.tipAdd3.size(); i++) {
                HashMap<String, String> map = new HashMap<>();
                map.put("text", tipListEntity.tipAdd.tipAdd2.tipAdd3.get(i).name);
                list.add(map);
            }

            CommonListDialog commonListDialog = new CommonListDialog(this, list);
            commonListDialog.setOnItemListener(new CommonListDialog.OnItemListener() {
                @Override
                public void OnSubmitClick(int position) {
                    typeTv.setText(tipListEntity.tipAdd.tipAdd2.tipAdd3.get(position).name);
                    typeId = tipListEntity.tipAdd.tipAdd2.tipAdd3.get(position).id;
                }
            });
            commonListDialog.show();
        } else {
            // With no type list loaded yet, the tap only shows a toast.
            ToastUtil.showToast(mContext, "暂无费用类型列表数据");
        }
    }

    @OnClick(R.id.deptLayout)
    public void deptLayout() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // The list is built only when departments are loaded; otherwise a toast reports that none
        // are available.
        if (tipListEntity != null && tipListEntity.searchBean != null &&
                tipListEntity.searchBean.deptBean != null && tipListEntity.searchBean.deptBean.deptBean2 != null &&
                tipListEntity.searchBean.deptBean.deptBean2.size() != 0) {
            List<HashMap<String, String>> list = new ArrayList<>();
            for (int i = 0; i < tipListEntity.searchBean.deptBean.deptBean2.size(); i++) {
                HashMap<String, String> map = new HashMap<>();
                map.put("text", tipListEntity.searchBean.deptBean.deptBean2.get(i).name);
                list.add(map);
            }

            CommonListDialog commonListDialog = new CommonListDialog(this, list);
            commonListDialog.setOnItemListener(new CommonListDialog.OnItemListener() {
                @Override
                public void OnSubmitClick(int position) {
                    // A pick goes through setDanweiData, which also reloads the submit keys and
                    // attachment groups for that department's organisation.
                    setDanweiData(position);
                }
            });
            commonListDialog.show();
        } else {
            ToastUtil.showToast(mContext, "暂无部门数据");
        }
    }

    @OnClick(R.id.send)
    public void send() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // The booking flow needs the loan reason; gotoDingpiao from the base class receives the
        // form code and that reason.
        if (TextUtils.isEmpty(memoTv.getText().toString())) {
            ToastUtil.showToast(mContext, "请输入借款原因");
            return;
        }
        gotoDingpiao(code, memoTv.getText().toString());
    }

    //根据部门选择单位以后，获取关键元素
    public void getSubmitKeysByDanwei() {
        try {
            // The request asks for the required attachments and the existing attachments of uuid,
            // the submit keys and attachment rules for the organisation, and the current person.
            // The organisation id is read from UserInfoSp, so it must be saved before this method
            // is called.
            String json = "{\"文档\":{\"列表\":{\"单据必传附件.列表\":{\"过滤字符串\":\"[单据主键]='" + uuid + "'\"},\"附件.列表\":{\"过滤字符串\":\"[单据主键]='" + uuid + "'\"}},\"查询\":{\"SAP.WF.SubmitKeys\":{\"附加\":{\"code\":\"BASE_PREPAIDRECEIPT_FORM\",\"idorganization\":\"" + UserInfoSp.getJigouId() + "\"}},\"AA.Person.Current\":{},\"SAP.WF.Attachment\":{\"附加\":{\"idreceipt\":\"BASE_PREPAIDRECEIPT_FORM\",\"idorganization\":\"" + UserInfoSp.getJigouId() + "\"}}},\"版本\":\"1.0\"}}";
            Log.i("LoanTipAdd", "==" + json);
            Map<String, String> map = new HashMap<>();
            map.put("json", json);
            // sid carries the current time in milliseconds, giving each request its own value, and
            // Do is set to SAVE.
            map.put("sid", "" + System.currentTimeMillis());
            map.put("Do", "SAVE");
            mNewsApi.getDatas(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), map)
                    .enqueue(new BaseEntityCallback<TipAddBean>() {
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
                                    if (response.data.searchBean != null) {
                                        // Only submitBean is replaced; the department list and the
                                        // rest of tipListEntity are kept, so entries ticked before
                                        // the change are lost.
                                        tipListEntity.searchBean.submitBean = response.data.searchBean.submitBean;
                                    }
                                    yaosuAdapter.setCategoryEntityList(tipListEntity.searchBean.submitBean.submitBean2);

                                    //根据部门显示附件列表
                                    if (!isEdit) {
                                        // For a new form, the attachment groups come straight from
                                        // the response's bills. When editing, the whole response
                                        // goes to applyAttachment instead.
                                        if (response.data.searchBean.attachment != null) {
                                            setFujianData(response.data.searchBean.attachment.bills);
                                        }
                                    } else {
                                        applyAttachment(response);
                                    }
                                } else {
                                    if (response.data != null) {
                                        // On failure, ret itself is shown as the message.
                                        ToastUtil.showToast(mContext, response.data.ret);
                                    }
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

    /**
     * Applies the department at pos: it updates the department and organisation views, stores the
     * ids and names, and requests the keys for that organisation. pos must be a valid index into
     * deptBean2.
     */
    public void setDanweiData(int pos) {
        TipSearchBean.DeptBean.DeptBean2 bean = tipListEntity.searchBean.deptBean.deptBean2.get(pos);
        deptTv.setText(bean.name);
        deptId = bean.id;
        danweiTv.setText(bean.danweiName);
        UserInfoSp.saveDeptId(deptId);
        chooseQianz(bean.danweiId);
        showTicket(null, send, bean.danweiId);
        // The organisation id is saved before getSubmitKeysByDanwei, which reads it back from
        // UserInfoSp to build its request.
        UserInfoSp.saveJigouId(bean.danweiId);
        UserInfoSp.saveJigouName(bean.danweiName);
        getSubmitKeysByDanwei();
    }

    @OnClick(R.id.uploadTv)
    public void uploadTv() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        showFujianDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A result is handled only on RESULT_OK with external storage mounted; otherwise it is
        // dropped and the submit does not continue.
        if (resultCode == RESULT_OK &&
                // 判断SDCard是否存在
                Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            switch (requestCode) {
                // 5000 is the request code submitTv uses to start SignActivity.
                case 5000:
                    if (intent == null) {
                        break;
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inSampleSize 2 decodes at half width and half height, a quarter of the
                    // pixels; for example, an 800x600 file becomes 400x300.
                    options.inSampleSize = 2;
                    Bitmap bitmap = BitmapFactory.decodeFile(intent.getStringExtra(Constant.SIGN_PATH), options);
                    userImage.setImageBitmap(bitmap);
                    // The decoded signature becomes qzValue, and the save flow resumes with
                    // isSubmit still set by submitTv.
                    qzValue = Utils.bitmapToBase64(bitmap);
                    postDatas();
                    break;
            }
        }
    }

    @OnClick(R.id.oneLayout)
    public void oneLayout() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // This toggles the first section the same way yaosuLayout toggles its section.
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
        // This toggles the second section the same way yaosuLayout toggles its section.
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
        // Type is required only when the type picker is shown.
        if (!Constant.isHideTipType && TextUtils.isEmpty(typeId)) {
            ToastUtil.showToast(mContext, "请选择费用类型");
            return;
        }
        // isSubmit makes postDatas check the required fields and makes a successful save go on to
        // postSubmitDatas.
        isSubmit = true;
        isShowLoading = true;
        int sign = 1;
        if (tipListEntity != null && tipListEntity.searchBean != null &&
                tipListEntity.searchBean.submitBean != null && tipListEntity.searchBean.submitBean.submitBean2 != null &&
                tipListEntity.searchBean.submitBean.submitBean2.size() > 0) {
            // For example, ticked entries A and B give the pairs for A and B joined by a comma.
            // The trailing comma is cut below, and an empty string stays empty.
            names = "";
            for (int i = 0; i < tipListEntity.searchBean.submitBean.submitBean2.size(); i++) {
                if (tipListEntity.searchBean.submitBean.submitBean2.get(i).isCheck) {
                    names += tipListEntity.searchBean.submitBean.submitBean2.get(i).name + ":是,";
                } else {
                    sign = 0;
                }
            }
            if (names.length() > 0) {
                names = names.substring(0, names.length() - 1);
            }
            // Any unticked entry stops the submit. With no yaosu list at all, the check is
            // skipped.
            if (sign == 0) {
                ToastUtil.showToast(mContext, "要素没有全部打勾确认");
                return;
            }
        }
        // Sign types 0 and 4 use the stored signature image and save at once. Without a stored
        // image, a default picture is shown and qzValue keeps its previous value. Any other type
        // opens SignActivity and continues in onActivityResult.
        if (ClientUtils.chooseSignType(UserInfoSp.getSignType()) == 0 || ClientUtils.chooseSignType(UserInfoSp.getSignType()) == 4) {
            //电子签名
            if (!TextUtils.isEmpty(UserInfoSp.getQianImage())) {
                qzValue = UserInfoSp.getQianImage();
                // The stored value is Base64 text; it is decoded to bytes and then into a bitmap
                // for the preview.
                userImage.setImageBitmap(BitmapFactory.decodeByteArray(Base64.decode(UserInfoSp.getQianImage()),
                        0, Base64.decode(UserInfoSp.getQianImage()).length));
            } else {
                userImage.setImageResource(R.mipmap.icon_qian_default);
            }
            postDatas();
        } else {
            startActivityForResult(new Intent(mContext, SignActivity.class), 5000);
        }
    }

    @OnClick(R.id.zanTv)
    public void zanTv() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // A plain save: with isSubmit false, the field checks and the submit step are skipped.
        isSubmit = false;
        isShowLoading = true;
        postDatas();
    }

    //上传附件、保存
    public void postDatas() {
        // Required fields are checked only on a submit, so a plain save goes through with blank
        // fields.
        if (isSubmit) {
            if (TextUtils.isEmpty(deptId)) {
                ToastUtil.showToast(mContext, "请选择部门");
                return;
            }
            if (TextUtils.isEmpty(phoneTv.getText().toString())) {
                ToastUtil.showToast(mContext, "请输入联系电话");
                return;
            }
            if (TextUtils.isEmpty(moneyTv.getText().toString())) {
                ToastUtil.showToast(mContext, "请输入金额");
                return;
            }
            if (TextUtils.isEmpty(memoTv.getText().toString())) {
                ToastUtil.showToast(mContext, "请输入借款原因");
                return;
            }
            if (TextUtils.isEmpty(huanTv.getText().toString())) {
                ToastUtil.showToast(mContext, "请输入还款计划");
                return;
            }
        }
        // Counts the files not yet uploaded. Any such file switches to upload mode, and totalFils
        // is the number of successes the tasks must reach.
        boolean isUploadSuccess = true;
        if (bill != null && bill.size() > 0) {
            totalFils = 0;
            successCount = 0;
            for (int i = 0; i < bill.size(); i++) {
                for (int j = 0; j < bill.get(i).fujians.size(); j++) {
                    if (!bill.get(i).fujians.get(j).isUploaded) {
                        totalFils++;
                        isUploadSuccess = false;
                    }
                }
            }
        }
        // With files pending, saving is deferred until the last upload succeeds; with none
        // pending, the record is saved at once.
        if (!isUploadSuccess) {
            //上传文件
            if (isShowLoading) {
                showLoadingProgress("正在上传附件...", false);
            }
            if (bill != null && bill.size() > 0) {
                for (int i = 0; i < bill.size(); i++) {
                    for (int j = 0; j < bill.get(i).fujians.size(); j++) {
                        if (!bill.get(i).fujians.get(j).isUploaded) {
                            // Each pending file starts its own task, and the group's name is sent
                            // as that file's tag.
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
     * Uploads one file off the main thread. The activity's successCount and totalFils decide when
     * saving may follow.
     */
    class UploadAsyncTask extends AsyncTask<String, Integer, Boolean> {
        private String uuid;
        private FileBean bean;
        private String name;

        public UploadAsyncTask(String id, FileBean bean, String name) {
            this.uuid = id;
            this.bean = bean;
            this.name = name;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // The form fields are the file name, the session, a time-based id and sid, the group
            // tag, the form code and the record id.
            HashMap<String, String> mDatas = new HashMap<String, String>();
            mDatas.put("filename", bean.name);
            mDatas.put("session", UserInfoSp.getOpenId());
            mDatas.put("id", System.currentTimeMillis() + "");
            mDatas.put("sid", System.currentTimeMillis() + "");
            mDatas.put("act", "save");
            mDatas.put("tag", name);
            mDatas.put("code", code);
            mDatas.put("iddoc", uuid);
            // type is the extension including the dot; for example, scan.v2.pdf gives .pdf. A name
            // without a dot sends no type.
            if (bean.name.contains(".")) {
                mDatas.put("type", bean.name.substring(bean.name.lastIndexOf(".")));
            }
            // This runs on a background thread and touches no views. Its result is handled in
            // onPostExecute.
            return ClientUtils.uploadFile(bean.path, mDatas);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // onPostExecute runs on the main thread, so the successCount updates from several
            // tasks happen one after another.
            if (success) {
                successCount++;
                bean.isUploaded = true;
                // Only the task that brings successCount up to totalFils goes on to save. For
                // example, with 3 files the first two successes report 2 and then 1 remaining, and
                // the third calls postZanDatas.
                if (successCount == totalFils) {
                    dismissLoadingProgress();
                    ToastUtil.showToast(mContext, "成功上传" + successCount + "个附件");
                    adapter.notifyDataSetChanged();
                    postZanDatas(uuid);
                } else {
                    ToastUtil.showToast(mContext, "上传附件成功，还剩" + (totalFils - successCount) + "个附件");
                }
            } else {
                // A failure closes the progress dialog and no save happens. Files already sent
                // stay marked uploaded, so the next postDatas retries only the rest.
                dismissLoadingProgress();
                ToastUtil.showToast(mContext, "上传失败");
            }
        }
    }

    //synchronized 同步锁,防止多线程调用,同一时间,只有一个线程可以进入此方法
    public synchronized void uploadFile(String uuid, FileBean bean, String name) {
        //上传文件
        new UploadAsyncTask(uuid, bean, name).execute();
    }

    //保存数据
    public void postZanDatas(String uuid) {
        try {
            String billJson = "";
            if (isShowLoading) {
                showLoadingProgress();
            }
            // Groups without an id get a random UUID, which is written back into bill, so later
            // saves reuse it.
            if (bill != null && bill.size() > 0) {
                for (int i = 0; i < bill.size(); i++) {
                    if (TextUtils.isEmpty(bill.get(i).id)) {
                        bill.get(i).id = UUID.randomUUID().toString();
                    }
                    // Each group becomes one object tied to this record by uuid, and the group's
                    // memo is passed through ClientUtils.getNullString.
                    billJson += "{\"code\":\"BASE_PREPAIDRECEIPT_FORM\",\"编码\":\"" + bill.get(i).code + "\",\"名称\":\""
                            + bill.get(i).name + "\",\"表达式\":\"" + bill.get(i).biaodashi + "\",\"提交选项\":\""
                            + bill.get(i).tiChoose + "\",\"单据主键\":\"" + uuid + "\",\"主键\":\"" + bill.get(i).id + "\",\"备注\":\"" + ClientUtils.getNullString(bill.get(i).memo) + "\"},";
                }
            }
            // The record JSON is built by concatenation. Phone, reason and repayment text pass
            // through escapeJson so that quotes and newlines typed by the user keep the JSON
            // valid. The amount goes through Utils.parseFloat, and the compile date is the day of
            // saving.
            String json = "{\"文档\":{\"保存\":{\"基础版借款单\":[{\"主键\":\"" + uuid + "\",\"部门主键\":\"" + deptId
                    + "\",\"编制人\":\"" + personTv.getText().toString() + "\",\"编制日期\":\"" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())
                    + "\",\"编码\":\"" + code + "\",\"机构年度主键\":\"" + UserInfoSp.getYearId() + "\",\"年度\":\""
                    + UserInfoSp.getYear() + "\",\"机构主键\":\"" + UserInfoSp.getJigouId() + "\",\"机构名称\":\"" + UserInfoSp.getJigouName()
                    + "\",\"电话号码\":\"" + escapeJson(phoneTv.getText().toString()) + "\",\"金额\":\"" + Utils.parseFloat(moneyTv.getText().toString())
                    + "\",\"名称\":\"\",\"内容\":\"" + escapeJson(memoTv.getText().toString()) + "\",\"费用类型主键\":\"" + typeId
                    + "\",\"内容2\":\"" + escapeJson(huanTv.getText().toString())
                    + "\",\"部门名称\":\"" + deptTv.getText().toString() + "\"}],"
                    + "\"单据必传附件\":[" + billJson + "]},\"删除\":{},\"版本\":\"1.0\"}}";

            Map<String, String> map = new HashMap<>();
            map.put("json", json);

            mNewsApi.postSaveDatas(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), map)
                    .enqueue(new BaseEntityCallback<SaveBean>() {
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
                                    // The saved toast appears only for a plain save with loading
                                    // shown; a submit goes straight on to postSubmitDatas with the
                                    // names built in submitTv.
                                    if (!isSubmit && isShowLoading) {
                                        ToastUtil.showToast(mContext, "保存成功");
                                    }
                                    // isShowLoading is set back to true after every successful
                                    // save.
                                    isShowLoading = true;
                                    BusProvider.refreshFirstEvent(1);
                                    if (isSubmit) {
                                        postSubmitDatas(uuid, names);
                                    }
                                } else {
                                    ToastUtil.showToast(mContext, response.data != null ? response.data.ret : "保存失败");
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

    //提交单据流程
    public void postSubmitDatas(String uuid, String names) {
        try {
            showLoadingProgress();
            // Sends the submit action with the ticked names and the signature. qzValue has double
            // quotes escaped and newlines removed, so Base64 text wrapped across lines stays in
            // one JSON string.
            String json = "{\"文档\":{\"版本\":\"1.0\",\"工作流\":{\"数据主键\":\"" + uuid + "\",\"表单编码\":\"BASE_PREPAIDRECEIPT_FORM\",\"流程处理\":{\"流程动作\":\"提交\",\"要素\":\"" + names + "\",\"签名\":\"" +
                    (qzValue != null ? qzValue.replace("\"", "\\\"").replace("\n", "") : "") + "\",\"附加数据\":null,\"修改说明\":\"\",\"签名数据\":\"" + uuid + "\"}}}}";
            Map<String, String> map = new HashMap<>();
            map.put("json", json);
            mNewsApi.postSaveDatas(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), map)
                    .enqueue(new BaseEntityCallback<SaveBean>() {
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
                                // Success is judged by the workflow state, not ret. State "0"
                                // posts events 1 and 2 and closes the screen; any other state is
                                // shown as the message.
                                if (response.data != null && response.data.workEntity != null && response.data.workEntity.work != null) {
                                    if ("0".equals(response.data.workEntity.work.state)) {
                                        ToastUtil.showToast(mContext, "提交成功");
                                        BusProvider.refreshFirstEvent(1);
                                        BusProvider.refreshFirstEvent(2);
                                        finish();
                                    } else {
                                        ToastUtil.showToast(mContext, response.data.workEntity.work.state);
                                    }
                                } else {
                                    ToastUtil.showToast(mContext, response.data != null ? response.data.ret : "提交失败");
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

    @OnClick(R.id.fore)
    public void onClickFore() {
        // Closes the screen without saving and without the double-click filter.
        finish();
    }

    /**
     * Gson quotes and escapes the string, and the outer quotes are cut off; for example, a"b comes
     * back as a\"b, and a newline comes back as \n.
     */
    private String escapeJson(String s) {
        String quoted = new Gson().toJson(s);
        return quoted.substring(1, quoted.length() - 1);
    }
}
