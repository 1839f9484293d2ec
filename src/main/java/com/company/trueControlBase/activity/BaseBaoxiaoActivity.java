/*
 * Builds, totals and saves a reimbursement document on an Android screen. init resets state and
 * wires the settlement adapters. The getDatas reply fills the expense items, departments and
 * elements, then starts the attachment-rule and settlement-mode queries by item id. jisuanTotal
 * sums item amounts into the document amount, budget rows and 报销金额. sumJiesuan sums the checked
 * modes (xianjins) and their detail lists into 结算合计, and submitTv requires both totals to agree.
 * Pickers return through onResult into these shared lists. A save uploads pending files, then
 * postZanDatas sends buildSaveJson's 保存/删除 document, and submit and web editing continue from its
 * success callback.
 */
package com.company.trueControlBase.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.company.trueControlBase.adapter.GongwuBaoAdapter;
import com.company.trueControlBase.adapter.GongyingBaoAdapter;
import com.company.trueControlBase.adapter.XianjinAdapter;
import com.company.trueControlBase.adapter.YaosuAdapter;
import com.company.trueControlBase.adapter.ZhuanjiaBaseAdapter;
import com.company.trueControlBase.bean.BillBean;
import com.company.trueControlBase.bean.ChooseBiaozhunBean;
import com.company.trueControlBase.bean.ChooseGongBean;
import com.company.trueControlBase.bean.CommitDataBean;
import com.company.trueControlBase.bean.FeiyongBean;
import com.company.trueControlBase.bean.FileBean;
import com.company.trueControlBase.bean.GongwuBean;
import com.company.trueControlBase.bean.GongyingListBean;
import com.company.trueControlBase.bean.JiesuanTypeBean;
import com.company.trueControlBase.bean.PlanByExpensesItemBean;
import com.company.trueControlBase.bean.SaveBean;
import com.company.trueControlBase.bean.TesuLayoutBean;
import com.company.trueControlBase.bean.TipAddBean;
import com.company.trueControlBase.bean.TipListBean;
import com.company.trueControlBase.bean.TipSearchBean;
import com.company.trueControlBase.bean.UseJiesuanBean;
import com.company.trueControlBase.bean.ZhuanjiaBean;
import com.company.trueControlBase.dialog.MyCustomDialog;
import com.company.trueControlBase.event.PrintCodeEvent;
import com.company.trueControlBase.retrofit.BaseEntityCallback;
import com.company.trueControlBase.util.BusProvider;
import com.company.trueControlBase.util.ClickUtils;
import com.company.trueControlBase.util.ClientUtils;
import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.company.trueControlBase.util.Utils;
import com.company.trueControlBase.view.MyListView;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.WebPortActivity;
import com.ixnenor.truecontrol.dialog.CommonListDialog;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.view.FlowLayout;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the reimbursement (基础版报销单) screens FeeBaoxiaoAddActivity and OtherBaoxiaoActivity.
 * The subclass sets the content view (fee_baoxiao_activity), binds and calls init(). The screen
 * holds: the template's business section (oneContentLayout), the expense items
 * (tipListEntity.tipAdd.feiyongs) with their measurement blocks (tefeiLayout, the travel block
 * laowuLayout), budget and yearly plan (yearLayout), special templates, the settlement modes
 * (jiesuanTypeFlow, xianjinListview) with one detail list per mode (公务卡, 工资卡, 转账, 支票,
 * 承兑汇票, 专家, 外单位人员), required elements, attachments, signature; and the actions 暂存,
 * 提交, 打印 and 网页端编辑.
 */
public class BaseBaoxiaoActivity extends TempleBaseActivity {
    //picker request codes; 500..502 belong to OtherBaoxiaoActivity, 700/701 to the travel section
    public static final int REQUEST_GONGWU = 600;
    public static final int REQUEST_GONGZI = 601;
    public static final int REQUEST_ZHUANZHANG = 602;
    public static final int REQUEST_ZHIPIAO = 603;
    public static final int REQUEST_HUIPIAO = 604;
    public static final int REQUEST_ZHUANJIA = 605;
    public static final int REQUEST_WAI = 606;
    /**
     * onResult writes this picker's result into yearEntity, so yearEntity must be set before the
     * request starts, as chooseYear does.
     */
    public static final int REQUEST_YEAR = 607;
    public static final int REQUEST_GONG = 608;
    /**
     * Kept apart from the picker codes so onResult can tell the signature result from a list pick;
     * that branch decodes the image and then saves.
     */
    public static final int REQUEST_SIGN = 5000;

    /**
     * Set by ChooseForeTipActivity when a source document (事前申请单 or 借款单) is picked;
     * onResume takes it over.
     */
    public static boolean isAddQianzhi = false;
    /**
     * These fields are static, so they outlive any one screen. init clears both, and onResume
     * clears them again once it takes the document over, so each pick is applied only once.
     */
    public static TipListBean qianzhiEntity;

    @Bind(R.id.yearAddTv)
    public TextView yearAddTv;
    @Bind(R.id.zhichuAddTv)
    public TextView zhichuAddTv;
    @Bind(R.id.uploadTv)
    public TextView uploadTv;
    @Bind(R.id.userImage)
    public ImageView userImage;
    @Bind(com.evtania.app.R.id.center)
    public TextView center;
    @Bind(R.id.oneImg)
    public ImageView oneImg;
    @Bind(R.id.twoImg)
    public ImageView twoImg;
    @Bind(R.id.twoContentLayout)
    public LinearLayout twoContentLayout;
    @Bind(R.id.fourImg)
    public ImageView fourImg;
    @Bind(R.id.fourContentLayout)
    public LinearLayout fourContentLayout;
    @Bind(R.id.yaosuImg)
    public ImageView yaosuImg;
    @Bind(R.id.yaosuContentLayout)
    public LinearLayout yaosuContentLayout;
    @Bind(R.id.yaosuListview)
    public MyListView yaosuListview;
    @Bind(R.id.xianjinListview)
    public MyListView xianjinListview;
    @Bind(R.id.huipiaoListview)
    public MyListView huipiaoListview;
    @Bind(R.id.zhuanzhangListview)
    public MyListView zhuanzhangListview;
    @Bind(R.id.gongwuListview)
    public MyListView gongwuListview;
    @Bind(R.id.gongziListview)
    public MyListView gongziListview;
    @Bind(R.id.waiListview)
    public MyListView waiListview;
    @Bind(R.id.zhipiaoListview)
    public MyListView zhipiaoListview;
    @Bind(R.id.zhuanjiaListview)
    public MyListView zhuanjiaListview;
    @Bind(R.id.threeImg)
    public ImageView threeImg;
    @Bind(R.id.yearLayout)
    public LinearLayout yearLayout;//预算与年度计划
    @Bind(R.id.waiLayout)
    public LinearLayout waiLayout;
    @Bind(R.id.gongziLayout)
    public LinearLayout gongziLayout;
    @Bind(R.id.gongwuLayout)
    public LinearLayout gongwuLayout;
    @Bind(R.id.huipiaoLayout)
    public LinearLayout huipiaoLayout;
    @Bind(R.id.zhuanzhangLayout)
    public LinearLayout zhuanzhangLayout;
    @Bind(R.id.zhipiaoLayout)
    public LinearLayout zhipiaoLayout;
    @Bind(R.id.zhuanjiaLayout)
    public LinearLayout zhuanjiaLayout;
    @Bind(R.id.xianjinLayout)
    public LinearLayout xianjinLayout;
    @Bind(R.id.jiesuanTypeFlow)
    public FlowLayout jiesuanTypeFlow;//结算方式
    @Bind(R.id.threeContentLayout)
    public LinearLayout threeContentLayout;
    @Bind(R.id.xianjinMemoLayout)
    public LinearLayout xianjinMemoLayout;
    @Bind(R.id.dayinLayout)
    public LinearLayout dayinLayout;
    @Bind(R.id.tefeiLayout)
    public LinearLayout tefeiLayout;//支出事项测算
    @Bind(R.id.laowuLayout)
    public LinearLayout laowuLayout;//行程单测算
    @Bind(R.id.cityTipTv1)
    public TextView cityTipTv1;
    @Bind(R.id.cityTipTv2)
    public TextView cityTipTv2;
    @Bind(R.id.cityTipTv3)
    public TextView cityTipTv3;
    @Bind(R.id.cityTipTv4)
    public TextView cityTipTv4;
    @Bind(R.id.cityTipTv5)
    public TextView cityTipTv5;
    @Bind(R.id.cityTipTv6)
    public TextView cityTipTv6;
    @Bind(R.id.cityTipTv7)
    public TextView cityTipTv7;
    @Bind(R.id.clbzTv)
    public TextView clbzTv;
    @Bind(R.id.zhichuTv)
    public TextView zhichuTv;
    @Bind(R.id.mingxiContentTv)
    public TextView mingxiContentTv;
    @Bind(R.id.mingxiMoneyTv)
    public TextView mingxiMoneyTv;
    @Bind(R.id.xianjinMemoEv)
    public EditText xianjinMemoEv;
    @Bind(R.id.jiesuanBaoxiaoMoney)
    public TextView jiesuanBaoxiaoMoney;//报销金额
    @Bind(R.id.jiesuanTotalMoney)
    public TextView jiesuanTotalMoney;//结算合计
    @Bind(R.id.mingxiAddLayout)
    public LinearLayout mingxiAddLayout;
    @Bind(R.id.webAddTv)
    public TextView webAddTv;
    @Bind(R.id.fujianNumEv)
    public TextView fujianNumEv;
    @Bind(R.id.yaosuCheckAllImg)
    public ImageView yaosuCheckAllImg;
    @Bind(R.id.workTipTv)
    public TextView workTipTv;//提醒
    @Bind(R.id.tesuAddLayout1)
    public LinearLayout tesuAddLayout1;
    @Bind(com.evtania.app.R.id.scrollView)
    public ScrollView scrollView;

    //expense items and their measurement
    public List<TipSearchBean.CalculateBean> calculateBeans;//测算要素，每组一个视图
    /**
     * Rebuilt from calculateBeans after each successful save. buildSaveJson deletes every id
     * listed here that calculateBeans no longer holds. Example: "a,b," while only b is still held
     * sends a delete for a alone.
     */
    public String calculateIds = "";//已保存的测算要素主键（逗号结尾）
    public ChooseBiaozhunBean chooseBiaozhunBean;
    public ChooseGongBean chooseGongBean;//定点供应商
    public String deptId = "";
    /**
     * feiCacheId and tfGongCacheTv remember which expense item, and which supplier text view,
     * opened the REQUEST_GONG picker. onResult then files the picks under that item and shows
     * their names in that view.
     */
    public String feiCacheId;
    /**
     * feiTipId, gongName and gongTypeId are overwritten for every item in initZhichuData, so after
     * it runs they hold the values of the last expense item.
     */
    public String feiTipId;
    public String gongName;
    public String gongTypeId;
    public LinearLayout huiCacheLayout;
    public LinearLayout huiLayout;
    public TextView tfGongCacheTv;
    public TextView tfHuiCacheTv;
    public boolean isWaiXingc = false;//出国行程单
    /**
     * The comma-joined text that the last REQUEST_GONG result put into the supplier view, as
     * getGongNames returns it.
     */
    public String names = "";//所选定点供应商名称
    public String yaosuNames = "";//提交的要素
    public List<TesuLayoutBean> tesuLayoutBeen;//特殊模板

    public String titleName;
    public String zhichuId;//从菜单进入时的支出事项
    public String status;
    public String typeId = "";
    public YaosuAdapter yaosuAdapter;
    /**
     * Each flag records whether its section is expanded. toggle returns the flipped value, so a
     * flag and its section's visibility always change together.
     */
    public boolean oneOpen = true, twoOpen = true, threeOpen = true, fourOpen = true, yaosuOpen = true;
    /**
     * Only yaosuCheckAllImg flips this flag, and it then writes the new value to every element.
     * Ticking single rows does not change it.
     */
    private boolean yaosuCheckAll = false;

    //settlement
    public List<JiesuanTypeBean.JiesuanTypeBean2> jiesuanTypes = new ArrayList<>();//可用结算方式
    /**
     * Holds the same objects as jiesuanTypes. A checked mode is one instance in both lists, so
     * money set on it is seen by the flow items, by sumJiesuan and by every adapter that was
     * handed xianjins.
     */
    public List<JiesuanTypeBean.JiesuanTypeBean2> xianjins = new ArrayList<>();//选中的结算方式
    public XianjinAdapter xianjinAdapter;
    /**
     * Detail rows, one list per mode. The delete listeners and onResult change these lists in
     * place, hand them back to their adapters and then call sumJiesuan.
     */
    public List<GongwuBean.GongwuEntity> gongwus = new ArrayList<>();
    public List<GongwuBean.GongwuEntity> gongzis = new ArrayList<>();
    public List<GongyingListBean.GongyingListEntity> zhuanzhangs = new ArrayList<>();
    public List<GongyingListBean.GongyingListEntity> zhipiaos = new ArrayList<>();
    public List<GongyingListBean.GongyingListEntity> huipiaos = new ArrayList<>();
    public List<ZhuanjiaBean.ZhuanjiaEntity> zhuanjias = new ArrayList<>();
    public List<ZhuanjiaBean.ZhuanjiaEntity> wais = new ArrayList<>();
    public GongwuBaoAdapter gongwuAdapter, gongziAdapter;
    public GongyingBaoAdapter zhuanzhangAdapter, zhipiaoAdapter, huipiaoAdapter;
    public ZhuanjiaBaseAdapter zhuanjiaAdapter, waiAdapter;

    //attachments and notices of NK.Standard.Bill / NK.Standard.Notice
    public UseJiesuanBean templetBean;

    //source document: 事前申请 (preA), 备用金申请 (preB) or 无 (preC)
    public String preType = "";
    public TipListBean relateEntity;
    /**
     * Created on the first showRelate that has a document and added to relateLayout once; later
     * calls only change its text.
     */
    private TextView relateShowTv;

    /**
     * Base64 image text sent as 签名 by postSubmitDatas, with line breaks removed. It comes from the
     * stored signature for sign types 0 and 4, or from the REQUEST_SIGN result.
     */
    private String qzValue = "";//签名
    /**
     * Set true only by submitTv. A successful save then goes on to postSubmitDatas; the save and
     * web-edit actions reset it to false.
     */
    private boolean isSubmit = false;
    /**
     * Counters for one upload round. postDatas resets them, each successful upload raises
     * successCount, and the save starts when successCount reaches totalFils.
     */
    private int totalFils = 0, successCount = 0;
    /**
     * Row keys of 基础版报销单费用, one per expense item (keyed by its id).
     */
    private Map<String, String> feiyongRowIds = new HashMap<>();
    /**
     * Rows of 基础版报销单指标 / 单据预算科目 / 单据计划 (new keys each save) stored by the last save, which the
     * next save deletes, and those of the save under way.
     */
    private JSONObject savedYusuan = new JSONObject(), sentYusuan = new JSONObject();

    /**
     * Reads the menu extras, starts a new document and loads template, travel data and the
     * reimbursement's base data. Called by the subclass after setContentView and binding.
     */
    public void init() {
        // Menu extras: name becomes the title, status is saved as 模板标识 and goes into the web page
        // URL, and zhichuId preselects an expense item in getDatas.
        titleName = getIntent().getStringExtra("name");
        status = getIntent().getStringExtra("status");
        zhichuId = getIntent().getStringExtra("zhichuId");
        center.setText(TextUtils.isEmpty(titleName) ? "报销单" : titleName);
        tipCode = EntitySp.BAOXIAO_TYPE;
        tipName = "基础版报销单";
        // An id or code passed in is kept. Otherwise a new random UUID is made, and a code of
        // "591" followed by the 15-digit yyMMddHHmmssSSS time, 18 characters in all. The code is
        // sent as 编码, with each upload and on print labels.
        uuid = getIntent().getStringExtra("id");
        code = getIntent().getStringExtra("code");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
        }
        if (TextUtils.isEmpty(code)) {
            code = "591" + new SimpleDateFormat("yyMMddHHmmssSSS").format(new Date());
        }
        // Clears a hand-over left by another screen before onResume can take it over.
        isAddQianzhi = false;
        qianzhiEntity = null;
        tesuLayoutBeen = new ArrayList<>();
        // An empty item list is built first, so the blocks, sums and clicks never meet a null list
        // before getDatas answers.
        tipListEntity = new TipAddBean.TipListEntity();
        tipListEntity.tipAdd = new TipAddBean.TipListEntity.TipListEntity2();
        tipListEntity.tipAdd.feiyongs = new FeiyongBean();
        tipListEntity.tipAdd.feiyongs.feiyongEntities = new ArrayList<>();

        workTipTv.setVisibility(View.GONE);
        laowuLayout.setVisibility(View.GONE);
        chailvAddLayout.setVisibility(View.GONE);
        chailvAddTv.setVisibility(View.GONE);
        chailvperAddLayout.setVisibility(View.GONE);
        xcxinxiLayout.setVisibility(View.GONE);
        // Zero amounts and a zero attachment count stay shown until the data arrive.
        mingxiMoneyTv.setText("0.00");
        setJiesuanMoneyTv("0");
        jiesuanTotalMoney.setText("0.00");
        fujianNumEv.setText("0");

        yaosuAdapter = new YaosuAdapter(this);
        yaosuListview.setAdapter(yaosuAdapter);
        // Tapping an element flips only its own isCheck. submitTv later refuses to submit unless
        // every element is checked.
        yaosuListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TipSearchBean.SubmitBean.SubmitBean2 bean = yaosuAdapter.getItem(position);
                bean.isCheck = !bean.isCheck;
                yaosuAdapter.notifyDataSetChanged();
            }
        });
        initJiesuanAdapters();

        // A cached travel bean is parsed when one is stored. A cache that fails to parse is only
        // logged, so the screen still opens.
        if (!TextUtils.isEmpty(UserInfoSp.getChaiLvBean())) {
            try {
                chaiLvEntity = new com.google.gson.Gson().fromJson(UserInfoSp.getChaiLvBean(), com.company.trueControlBase.bean.ChaiLvBean.class).data;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // getDatas is started last. Its reply builds the expense items and then asks for
        // attachment rules and settlement modes by their ids.
        getChailvDatas();
        getMuban();
        getTesuTip();
        getDatas();
    }

    /**
     * One adapter per settlement detail list. Each adapter writes its rows' sum into the matching
     * settlement mode and the total into jiesuanTotalMoney.
     */
    private void initJiesuanAdapters() {
        // xianjinAdapter is created first, because every detail adapter below receives it together
        // with xianjins and the total view.
        xianjinAdapter = new XianjinAdapter(this, jiesuanTotalMoney);
        xianjinListview.setAdapter(xianjinAdapter);
        xianjinAdapter.setCategoryEntityList(xianjins);

        // The trailing int tells apart lists that share one adapter class: 0 and 1 for 公务卡 and 工资卡
        // here, 0, 1 and 2 for 转账, 支票 and 承兑汇票, and 0 and 1 for 专家 and 外单位人员.
        gongwuAdapter = new GongwuBaoAdapter(this, jiesuanTotalMoney, xianjins, xianjinAdapter, 0);
        gongziAdapter = new GongwuBaoAdapter(this, jiesuanTotalMoney, xianjins, xianjinAdapter, 1);
        gongwuListview.setAdapter(gongwuAdapter);
        gongziListview.setAdapter(gongziAdapter);
        gongwuAdapter.setCategoryEntityList(gongwus);
        gongziAdapter.setCategoryEntityList(gongzis);
        // One delete listener serves both card lists. It removes the entity from whichever list
        // holds it, trying gongwus first, rebinds that adapter and resums, so the mode amounts
        // follow the deletion.
        GongwuBaoAdapter.OnItemListener gongwuDelete = new GongwuBaoAdapter.OnItemListener() {
            @Override
            public void OnItemClick(int position, GongwuBean.GongwuEntity entity) {
                if (gongwus.remove(entity)) {
                    gongwuAdapter.setCategoryEntityList(gongwus);
                } else if (gongzis.remove(entity)) {
                    gongziAdapter.setCategoryEntityList(gongzis);
                }
                sumJiesuan();
            }
        };
        gongwuAdapter.setOnItemListener(gongwuDelete);
        gongziAdapter.setOnItemListener(gongwuDelete);

        zhuanzhangAdapter = new GongyingBaoAdapter(this, jiesuanTotalMoney, xianjins, xianjinAdapter, 0);
        zhipiaoAdapter = new GongyingBaoAdapter(this, jiesuanTotalMoney, xianjins, xianjinAdapter, 1);
        huipiaoAdapter = new GongyingBaoAdapter(this, jiesuanTotalMoney, xianjins, xianjinAdapter, 2);
        zhuanzhangListview.setAdapter(zhuanzhangAdapter);
        zhipiaoListview.setAdapter(zhipiaoAdapter);
        huipiaoListview.setAdapter(huipiaoAdapter);
        zhuanzhangAdapter.setCategoryEntityList(zhuanzhangs);
        zhipiaoAdapter.setCategoryEntityList(zhipiaos);
        huipiaoAdapter.setCategoryEntityList(huipiaos);
        // Same pattern for the three supplier lists, tried in the order 转账, 支票, 承兑汇票; the first
        // list that held the row is rebound.
        GongyingBaoAdapter.OnItemListener gongyingDelete = new GongyingBaoAdapter.OnItemListener() {
            @Override
            public void OnItemClick(int position, GongyingListBean.GongyingListEntity item) {
                if (zhuanzhangs.remove(item)) {
                    zhuanzhangAdapter.setCategoryEntityList(zhuanzhangs);
                } else if (zhipiaos.remove(item)) {
                    zhipiaoAdapter.setCategoryEntityList(zhipiaos);
                } else if (huipiaos.remove(item)) {
                    huipiaoAdapter.setCategoryEntityList(huipiaos);
                }
                sumJiesuan();
            }
        };
        zhuanzhangAdapter.setOnItemListener(gongyingDelete);
        zhipiaoAdapter.setOnItemListener(gongyingDelete);
        huipiaoAdapter.setOnItemListener(gongyingDelete);

        zhuanjiaAdapter = new ZhuanjiaBaseAdapter(this, jiesuanTotalMoney, xianjins, xianjinAdapter, 0);
        waiAdapter = new ZhuanjiaBaseAdapter(this, jiesuanTotalMoney, xianjins, xianjinAdapter, 1);
        zhuanjiaListview.setAdapter(zhuanjiaAdapter);
        waiListview.setAdapter(waiAdapter);
        zhuanjiaAdapter.setCategoryEntityList(zhuanjias);
        waiAdapter.setCategoryEntityList(wais);
        // Same pattern for 专家 and 外单位人员; a removal from either list is followed by sumJiesuan.
        ZhuanjiaBaseAdapter.OnItemListener zhuanjiaDelete = new ZhuanjiaBaseAdapter.OnItemListener() {
            @Override
            public void OnItemClick(int index, ZhuanjiaBean.ZhuanjiaEntity entity) {
                if (zhuanjias.remove(entity)) {
                    zhuanjiaAdapter.setCategoryEntityList(zhuanjias);
                } else if (wais.remove(entity)) {
                    waiAdapter.setCategoryEntityList(wais);
                }
                sumJiesuan();
            }
        };
        zhuanjiaAdapter.setOnItemListener(zhuanjiaDelete);
        waiAdapter.setOnItemListener(zhuanjiaDelete);

        // Every detail section starts hidden. refreshJiesuanSections shows a section once a
        // matching mode is checked.
        xianjinLayout.setVisibility(View.GONE);
        xianjinMemoLayout.setVisibility(View.GONE);
        gongwuLayout.setVisibility(View.GONE);
        gongziLayout.setVisibility(View.GONE);
        zhuanzhangLayout.setVisibility(View.GONE);
        zhipiaoLayout.setVisibility(View.GONE);
        huipiaoLayout.setVisibility(View.GONE);
        zhuanjiaLayout.setVisibility(View.GONE);
        waiLayout.setVisibility(View.GONE);
    }

    /**
     * Base data of a new reimbursement: user, departments, expense types, required elements and,
     * when opened from the menu, the expense item chosen there.
     */
    public void getDatas() {
        try {
            showLoadingProgress();
            // For a menu item, the query also asks NK.ExpensesItem.Base for that id under the
            // current receipt code, organization and department. JSONObject.quote escapes the id
            // and wraps it in quotes.
            String expenses = "";
            if (!TextUtils.isEmpty(zhichuId)) {
                expenses = ",\"NK.ExpensesItem.Base\":{\"附加\":{\"id\":" + JSONObject.quote(zhichuId) + ",\"idreceipt\":\"" + tipCode + "\",\"idorganization\":\"" + UserInfoSp.getJigouId() + "\",\"iddepartment\":\"" + UserInfoSp.getDeptId() + "\"}}";
            }
            Map<String, String> map = new HashMap<>();
            map.put("sid", System.currentTimeMillis() + "");
            // One request asks for the user status, the Expenses.Type enum list, the departments
            // for tipCode and SAP.WF.SubmitKeys for the code. expenses, when set, begins with a
            // comma so that it joins the 查询 object.
            map.put("json", "{\"文档\":{\"版本\":\"1.0\",\"用户\":{\"状态\":{}},\"列表\":{\"枚举数据集.列表\":{\"过滤字符串\":\"[组名称]='Expenses.Type'\"}},\"查询\":{\"我的制单部门\":{\"附加\":{\"idreceipt\":\"" + tipCode + "\"}},\"SAP.WF.SubmitKeys\":{\"附加\":{\"code\":\"" + tipCode + "\"}}" + expenses + "}}}");
            mNewsApi.getDatas(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), map).enqueue(new BaseEntityCallback<TipAddBean>() {
                @Override
                public void onResponse(TipAddBean tipAddBean) {
                    // A reply that arrives after the screen has closed is dropped before any view
                    // is touched.
                    if (isFinishing()) {
                        return;
                    }
                    dismissLoadingProgress();
                    if (tipAddBean == null || tipAddBean.data == null) {
                        return;
                    }
                    try {
                        if ("0".equals(tipAddBean.data.ret)) {
                            // The local item list is set aside because the reply replaces
                            // tipListEntity. If the reply has no tipAdd, or no feiyongs, the local
                            // ones are put back, so feiyongs is never null below.
                            TipAddBean.TipListEntity.TipListEntity2 lists = tipListEntity.tipAdd;
                            tipListEntity = tipAddBean.data;
                            if (tipListEntity.tipAdd == null) {
                                tipListEntity.tipAdd = lists;
                            } else if (tipListEntity.tipAdd.feiyongs == null) {
                                tipListEntity.tipAdd.feiyongs = lists.feiyongs;
                            }
                            // Guarantees a list so the code below can add to it and loop over it.
                            if (tipListEntity.tipAdd.feiyongs.feiyongEntities == null) {
                                tipListEntity.tipAdd.feiyongs.feiyongEntities = new ArrayList<>();
                            }
                            // Order matters. The menu item is added before the blocks are built,
                            // and the ids are read after that, so the attachment and settlement
                            // queries include it.
                            addMenuExpensesItem();
                            parseMuban();
                            setUserDatas();
                            initZhichuData(false);
                            // With no items the ids are "", neither query is sent, and attachments
                            // and settlement modes stay empty.
                            String ids = getFeiyongIds();
                            if (!TextUtils.isEmpty(ids)) {
                                getTempletDatas(ids);
                                getUseJiesuan(ids);
                            }
                        } else {
                            // A ret other than "0" is shown as the message itself.
                            ToastUtil.showToast(mContext, tipAddBean.data.ret);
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

    /**
     * The expense item picked in the menu (NK.ExpensesItem.Base) becomes the first entry.
     */
    private void addMenuExpensesItem() {
        if (tipListEntity.searchBean == null || tipListEntity.searchBean.expensesItem == null
                || tipListEntity.searchBean.expensesItem.expensesItem2 == null) {
            return;
        }
        List<FeiyongBean.FeiyongEntity> entities = tipListEntity.tipAdd.feiyongs.feiyongEntities;
        for (TipSearchBean.ExpensesItem.ExpensesItem2 item : tipListEntity.searchBean.expensesItem.expensesItem2) {
            // An item without its own feiId takes zhichuId from the menu.
            String itemFeiId = TextUtils.isEmpty(item.feiId) ? zhichuId : item.feiId;
            boolean exists = false;
            // Skips the item when an entry with the same feiId is already present, so a second
            // call adds nothing twice.
            for (FeiyongBean.FeiyongEntity entity : entities) {
                if (itemFeiId != null && itemFeiId.equals(entity.feiId)) {
                    exists = true;
                    break;
                }
            }
            if (exists) {
                continue;
            }
            FeiyongBean.FeiyongEntity entity = new FeiyongBean.FeiyongEntity();
            // the expense item itself: its id goes to the standards, settlement modes and plans queries
            entity.id = itemFeiId;
            entity.feiId = itemFeiId;
            entity.tipId = uuid;
            entity.name = item.name;
            entity.moId = item.moId;
            entity.moName = item.fujiaMo;
            entity.gongTypeId = item.gongId;
            entity.gongName = item.gongName;
            entity.jisuan = item.jisuanState;
            entity.extraMoney = item.extraMoney;
            // Only a non-empty useMoney from the reply replaces the entity's own value.
            if (!TextUtils.isEmpty(item.useMoney)) {
                entity.useMoney = item.useMoney;
            }
            entity.fatherId = item.fatherId;
            entity.objfatherId = item.objfatherId;
            // The amount starts at "0". The user types it in the item's block, or the trips set it
            // for a 行程单 item.
            entity.money = "0";
            entity.memo = item.memo;
            entities.add(entity);
            // An item from the menu is fixed; one is enough.
            break;
        }
    }

    /**
     * Departments, applicant, elements and the payment-panel templates after parseMuban.
     */
    public void setUserDatas() {
        // The first department is chosen by default, which also stores its department and
        // organization ids for later queries.
        if (tipListEntity.searchBean != null && tipListEntity.searchBean.deptBean != null
                && tipListEntity.searchBean.deptBean.deptBean2 != null && tipListEntity.searchBean.deptBean.deptBean2.size() > 0) {
            setDanweiData(0);
        }
        if (tipListEntity.userBean != null && tipListEntity.userBean.statusBean != null
                && tipListEntity.userBean.statusBean.user != null) {
            // Applicant, phone and 报销人 are filled only while empty, so a later call keeps what the
            // user typed.
            if (applyPerson != null && TextUtils.isEmpty(applyPerson.getText().toString())) {
                applyPerson.setText(tipListEntity.userBean.statusBean.user.name);
            }
            if (applyPhone != null && TextUtils.isEmpty(applyPhone.getText().toString())) {
                applyPhone.setText(tipListEntity.userBean.statusBean.user.phone);
            }
            if (bxpersonTv != null && TextUtils.isEmpty(bxpersonTv.getText().toString())) {
                bxpersonTv.setText(tipListEntity.userBean.statusBean.user.name);
            }
        }
        // The elements list is given to yaosuAdapter as the same objects. Ticks made in the list
        // are therefore what submitTv reads back through getYaosus.
        if (tipListEntity.searchBean != null && tipListEntity.searchBean.submitBean != null
                && tipListEntity.searchBean.submitBean.submitBean2 != null) {
            yaosuAdapter.setCategoryEntityList(tipListEntity.searchBean.submitBean.submitBean2);
        }
        // Each detail adapter is given its own panel field; getDatas calls parseMuban just before
        // this method.
        gongwuAdapter.setItemView(pnlCivilServiceCardList);
        gongziAdapter.setItemView(pnlPayCardList);
        zhuanzhangAdapter.setItemView(pnlTransferList);
        zhipiaoAdapter.setItemView(pnlChequeList);
        huipiaoAdapter.setItemView(pnlBillList);
        zhuanjiaAdapter.setItemView(pnlExperterList);
        waiAdapter.setItemView(pnlOutsidePersonList);
        if (relateAddLayout != null) {
            relateAddLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseRelate();
                }
            });
        }
        // Scrolls back to the top once the data are in place.
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * Applies the department at position in the loaded list. It shows the department, keeps deptId
     * for saving and for the plans picker, and stores the department and its organization in
     * UserInfoSp, which later queries read back through getDeptId and getJigouId. position must be
     * in range; callers pass 0 or a dialog index.
     */
    public void setDanweiData(int position) {
        TipSearchBean.DeptBean.DeptBean2 dept = tipListEntity.searchBean.deptBean.deptBean2.get(position);
        if (deptTv != null) {
            deptTv.setText(dept.name);
        }
        if (danweiTv != null) {
            danweiTv.setText(dept.danweiName);
        }
        deptId = dept.id;
        UserInfoSp.saveDeptId(deptId);
        UserInfoSp.saveJigouId(dept.danweiId);
        UserInfoSp.saveJigouName(dept.danweiName);
        chooseQianz(dept.danweiId);
    }

    //所属部门
    @Override
    public void deptClick() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // Checked before building the dialog, so a missing or empty department list shows a
        // message instead of an empty chooser.
        if (tipListEntity.searchBean == null || tipListEntity.searchBean.deptBean == null
                || tipListEntity.searchBean.deptBean.deptBean2 == null || tipListEntity.searchBean.deptBean.deptBean2.size() == 0) {
            ToastUtil.showToast(mContext, "暂无部门数据");
            return;
        }
        List<HashMap<String, String>> lists = new ArrayList<>();
        for (TipSearchBean.DeptBean.DeptBean2 dept : tipListEntity.searchBean.deptBean.deptBean2) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("text", dept.name);
            lists.add(hashMap);
        }
        CommonListDialog dialog = new CommonListDialog(this, lists);
        dialog.setOnItemListener(new CommonListDialog.OnItemListener() {
            @Override
            public void OnSubmitClick(int position) {
                setDanweiData(position);
            }
        });
        dialog.show();
    }

    //费用类型
    @Override
    public void typeClick() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (tipListEntity.tipAdd == null || tipListEntity.tipAdd.tipAdd2 == null
                || tipListEntity.tipAdd.tipAdd2.tipAdd3 == null || tipListEntity.tipAdd.tipAdd2.tipAdd3.size() == 0) {
            ToastUtil.showToast(mContext, "暂无费用类型列表数据");
            return;
        }
        List<HashMap<String, String>> lists = new ArrayList<>();
        for (int i = 0; i < tipListEntity.tipAdd.tipAdd2.tipAdd3.size(); i++) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("text", tipListEntity.tipAdd.tipAdd2.tipAdd3.get(i).name);
            lists.add(hashMap);
        }
        CommonListDialog dialog = new CommonListDialog(this, lists);
        dialog.setOnItemListener(new CommonListDialog.OnItemListener() {
            @Override
            public void OnSubmitClick(int position) {
                if (typeTv != null) {
                    typeTv.setText(tipListEntity.tipAdd.tipAdd2.tipAdd3.get(position).name);
                }
                // typeId is sent as 费用类型主键 only when it is non-empty.
                typeId = tipListEntity.tipAdd.tipAdd2.tipAdd3.get(position).id;
            }
        });
        dialog.show();
    }

    /**
     * Rebuilds the measurement blocks of all expense items: a travel item uses the travel block,
     * any other item gets an amount block. isSave keeps the saved notes.
     */
    public void initZhichuData(boolean isSave) {
        if (tipListEntity == null || tipListEntity.tipAdd == null || tipListEntity.tipAdd.feiyongs == null
                || tipListEntity.tipAdd.feiyongs.feiyongEntities == null) {
            return;
        }
        // Special-template entries are rebuilt together with the blocks. Entries from an earlier
        // build are dropped, and getTesuDatas registers new ones as each block is made.
        if (tesuLayoutBeen == null) {
            tesuLayoutBeen = new ArrayList<>();
        } else {
            tesuLayoutBeen.clear();
        }
        tefeiLayout.removeAllViews();
        tefeiLayout.setVisibility(View.VISIBLE);
        // The budget and plan area is redrawn for the same item list before the per-item blocks.
        setYusuanAndYearly(yearLayout, tipListEntity.tipAdd.feiyongs.feiyongEntities);
        boolean isChailv = false;
        for (final FeiyongBean.FeiyongEntity feiyongEntity : tipListEntity.tipAdd.feiyongs.feiyongEntities) {
            gongTypeId = feiyongEntity.gongTypeId;
            feiTipId = feiyongEntity.feiId;
            gongName = feiyongEntity.gongName;
            parsePnlTemplet(feiyongEntity.moId, chailvAddLayout);
            // An item whose template name contains 行程单 uses the shared travel block instead of its
            // own block. With several such items the last one decides the labels, because each
            // call rewrites them.
            if (!TextUtils.isEmpty(feiyongEntity.moName) && feiyongEntity.moName.contains("行程单")) {
                isChailv = true;
                showChailvBlock(feiyongEntity);
                continue;
            }
            // Every other item gets its own inflated block. Its views are local, so the listeners
            // below capture the entity and the view directly.
            View view = LayoutInflater.from(this).inflate(R.layout.no_bz_gy_layout, null);
            LinearLayout tesuAddLayout = view.findViewById(R.id.tesuAddLayout);
            if (!TextUtils.isEmpty(feiyongEntity.moId)) {
                getTesuDatas(tesuAddLayout, feiyongEntity.moId);
            }
            TextView itemZhichuTv = view.findViewById(R.id.zhichuTv);
            final TextView itemMoneyTv = view.findViewById(R.id.mingxiMoneyTv);
            TextView itemContentTv = view.findViewById(R.id.mingxiContentTv);
            LinearLayout dingLayout = view.findViewById(R.id.dingLayout);
            itemZhichuTv.setText("测算〖" + feiyongEntity.name + "〗");
            itemMoneyTv.setText(Utils.parseMoney(",###,###.00", feiyongEntity.money));
            // A value ending in a dot is refused, and an empty value counts as "0". After a change
            // the totals are recomputed, and so is the attachment list, because removeBill
            // receives the total.
            itemMoneyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    MyCustomDialog.Builder builder = new MyCustomDialog.Builder(mContext);
                    builder.setView((TextView) v, ((TextView) v).getText().toString());
                    builder.setTitle("报销金额");
                    builder.setOnItemListener(new MyCustomDialog.Builder.OnItemListener() {
                        @Override
                        public void OnItemClick(String content) {
                            if (!TextUtils.isEmpty(content) && content.endsWith(".")) {
                                ToastUtil.showToast(mContext, "金额格式不正确");
                                return;
                            }
                            feiyongEntity.money = TextUtils.isEmpty(content) ? "0" : content;
                            ((TextView) v).setText(Utils.parseMoney(",###,###.00", feiyongEntity.money));
                            jisuanTotal(0, "");
                            setFujianTitle();
                        }
                    });
                    builder.create().show();
                }
            });
            // The text is set before the watcher is attached, so showing "" for a new document
            // does not clear memo. After that, every edit goes straight into the entity's memo.
            itemContentTv.setText(isSave ? feiyongEntity.memo : "");
            itemContentTv.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    feiyongEntity.memo = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // The supplier row appears only for items with a supplier type. Its text lists the
            // suppliers already picked for this item.
            if (TextUtils.isEmpty(feiyongEntity.gongTypeId)) {
                dingLayout.setVisibility(View.GONE);
            } else {
                dingLayout.setVisibility(View.VISIBLE);
                TextView tfGongNameTv = view.findViewById(R.id.tfGongNameTv);
                tfGongNameTv.setText(feiyongEntity.gongName);
                TextView tfGongTv = view.findViewById(R.id.tfGongTv);
                tfGongTv.setText(getGongNames(feiyongEntity.feiId));
                // Remembers this view and this item for onResult. The picker receives the supplier
                // type and the ids already picked for the item, each followed by a comma.
                tfGongTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tfGongCacheTv = (TextView) v;
                        feiCacheId = feiyongEntity.feiId;
                        Intent intent = new Intent(mContext, ChooseGongActivity.class);
                        intent.putExtra("gongTypeId", feiyongEntity.gongTypeId);
                        intent.putExtra("ids", getGongIds(feiyongEntity.feiId));
                        startActivityForResult(intent, REQUEST_GONG);
                    }
                });
            }
            tefeiLayout.addView(view);
        }
        // With no travel item the travel views are hidden again, because an earlier build may have
        // shown them.
        if (!isChailv) {
            chailvperAddLayout.setVisibility(View.GONE);
            chailvAddLayout.setVisibility(View.GONE);
            chailvAddTv.setVisibility(View.GONE);
            xcxinxiLayout.setVisibility(View.GONE);
            laowuLayout.setVisibility(View.GONE);
        } else {
            setChailv();
        }
        // Totals are recomputed once all blocks exist, so the budget rows show each item's amount.
        jisuanTotal(0, "");
    }

    /**
     * Shows the travel block for a 行程单 expense item; its amount comes from the trips.
     */
    public void showChailvBlock(FeiyongBean.FeiyongEntity feiyongEntity) {
        chailvperAddLayout.setVisibility(View.VISIBLE);
        chailvAddLayout.setVisibility(View.VISIBLE);
        chailvAddTv.setVisibility(View.VISIBLE);
        xcxinxiLayout.setVisibility(View.VISIBLE);
        laowuLayout.setVisibility(View.VISIBLE);
        zhichuTv.setText("测算〖" + feiyongEntity.name + "〗");
        // An exact match of 出国行程单 switches the headers to country standards and hides two columns.
        // Any other 行程单 template gets the domestic headers and shows those columns again.
        isWaiXingc = "出国行程单".equals(feiyongEntity.moName);
        if (isWaiXingc) {
            mingxiContentTv.setText("按因公出国计算");
            clbzTv.setText("本次出国（境）相关标准信息如下");
            cityTipTv1.setText("国家城市");
            cityTipTv2.setText("住宿标准");
            cityTipTv3.setText("伙食标准");
            cityTipTv4.setText("公杂费标准");
            cityTipTv5.setVisibility(View.GONE);
            cityTipTv6.setVisibility(View.GONE);
        } else {
            mingxiContentTv.setText("按行程单计算");
            clbzTv.setText("本次差旅相关标准信息");
            cityTipTv1.setText("城市");
            cityTipTv2.setText("省部级\n住宿");
            cityTipTv3.setText("厅局级\n住宿");
            cityTipTv4.setText("其他级\n住宿");
            cityTipTv5.setVisibility(View.VISIBLE);
            cityTipTv6.setVisibility(View.VISIBLE);
        }
        // The amount field is disabled because onChailvChanged sets it from the trips.
        mingxiMoneyTv.setEnabled(false);
        setMingxiMoneyTv(feiyongEntity.money);
    }

    @Override
    public boolean isWaiChailv() {
        return isWaiXingc;
    }

    /**
     * The trips changed: their amounts (金额…, 小计, 合计 columns) make up the travel item's amount.
     */
    @Override
    public void onChailvChanged() {
        // Adds, for every trip, the values of keys that start with 金额 or contain 小计 or 合计; text
        // that cannot be parsed counts as 0. Example: a trip {金额1: "100", 小计: "100"} adds 200,
        // since both keys match.
        float total = 0;
        for (JSONObject chailv : chailvList) {
            java.util.Iterator<String> keys = chailv.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (key.startsWith("金额") || key.contains("小计") || key.contains("合计")) {
                    total += parseFloat(chailv.optString(key));
                }
            }
        }
        setMingxiMoneyTv(total + "");
        // The sum becomes the amount of every item whose template contains 行程单, then all totals
        // are redone and the attachment list follows the new amount.
        jisuanTotal(total, "行程单");
        setFujianTitle();
    }

    public void setMingxiMoneyTv(String money) {
        mingxiMoneyTv.setText(Utils.parseMoney(",###,###.00", TextUtils.isEmpty(money) ? "0" : money));
    }

    /**
     * Sets the amount of the single budget row (lstCostMoney) of the budget area.
     */
    public void setAddZhichuMoneyTv(String money) {
        // Only the first budget row is written. With no rows, or no value view, nothing happens.
        if (zhichuDatas != null && zhichuDatas.size() > 0 && zhichuDatas.get(0).valueTv != null) {
            zhichuDatas.get(0).valueTv.setText(Utils.parseMoney(",###,###.00", TextUtils.isEmpty(money) ? "0" : money));
        }
    }

    /**
     * 报销金额 of the settlement section.
     */
    public void setJiesuanMoneyTv(String money) {
        jiesuanBaoxiaoMoney.setText(Utils.parseMoney(",###,###.00", TextUtils.isEmpty(money) ? "0" : money));
    }

    /**
     * Sets the amount of the items whose 附加模版 contains feiyongName (when given), then adds up
     * all items into the document amount, the budget rows and the settlement section.
     */
    public void jisuanTotal(float totalMoney, String feiyongName) {
        if (tipListEntity == null || tipListEntity.tipAdd == null || tipListEntity.tipAdd.feiyongs == null
                || tipListEntity.tipAdd.feiyongs.feiyongEntities == null) {
            return;
        }
        // A float sum of every item's amount, parsed leniently, goes to the document amount and to
        // 报销金额.
        float total = 0;
        for (FeiyongBean.FeiyongEntity entity : tipListEntity.tipAdd.feiyongs.feiyongEntities) {
            // With an empty feiyongName only the sums are refreshed. Otherwise each item whose
            // template contains that name gets totalMoney as text: 350f becomes "350.0".
            if (!TextUtils.isEmpty(feiyongName) && !TextUtils.isEmpty(entity.moName) && entity.moName.contains(feiyongName)) {
                entity.money = totalMoney + "";
            }
            if (zhichuDatas != null) {
                for (CommitDataBean bean : zhichuDatas) {
                    // A budget row matches an item by either the item's id or its feiId, and shows
                    // that item's amount.
                    if (bean.valueTv != null && (TextUtils.equals(bean.feiId, entity.id) || TextUtils.equals(bean.feiId, entity.feiId))) {
                        bean.valueTv.setText(Utils.parseMoney(",###,###.00", TextUtils.isEmpty(entity.money) ? "0" : entity.money));
                    }
                }
            }
            total += parseFloat(entity.money);
        }
        setMoneyTv(total + "");
        setJiesuanMoneyTv(total + "");
    }

    /**
     * The same float sum as jisuanTotal without touching any view. It feeds the submit checks, the
     * single-mode default and the attachment filter.
     */
    public float getTotalMoney() {
        float total = 0;
        if (tipListEntity != null && tipListEntity.tipAdd != null && tipListEntity.tipAdd.feiyongs != null
                && tipListEntity.tipAdd.feiyongs.feiyongEntities != null) {
            for (FeiyongBean.FeiyongEntity entity : tipListEntity.tipAdd.feiyongs.feiyongEntities) {
                total += parseFloat(entity.money);
            }
        }
        return total;
    }

    /**
     * An exact BigDecimal sum for the saved 金额. Commas and 元 are stripped first, and an amount
     * that cannot be parsed is logged and skipped. Example: "1,200.10" and "0.20" give 1200.30.
     */
    private BigDecimal getTotalDecimal() {
        BigDecimal total = BigDecimal.ZERO;
        if (tipListEntity != null && tipListEntity.tipAdd != null && tipListEntity.tipAdd.feiyongs != null
                && tipListEntity.tipAdd.feiyongs.feiyongEntities != null) {
            for (FeiyongBean.FeiyongEntity entity : tipListEntity.tipAdd.feiyongs.feiyongEntities) {
                try {
                    String s = entity.money == null ? "" : entity.money.replace(",", "").replace("元", "").trim();
                    if (!TextUtils.isEmpty(s)) {
                        total = total.add(new BigDecimal(s));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return total;
    }

    /**
     * Lenient parse used by the sums. Null, empty or unparsable text counts as 0, and commas and 元
     * are removed first, so "1,050元" gives 1050.
     */
    public static float parseFloat(String s) {
        try {
            if (TextUtils.isEmpty(s)) {
                return 0;
            }
            return Float.parseFloat(s.replace(",", "").replace("元", "").trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Joins the item ids with commas and drops the last comma: items a and b give "a,b", and no
     * items give "".
     */
    public String getFeiyongIds() {
        String ids = "";
        if (tipListEntity != null && tipListEntity.tipAdd != null && tipListEntity.tipAdd.feiyongs != null
                && tipListEntity.tipAdd.feiyongs.feiyongEntities != null) {
            for (FeiyongBean.FeiyongEntity entity : tipListEntity.tipAdd.feiyongs.feiyongEntities) {
                ids += entity.id + ",";
            }
        }
        if (ids.length() > 0) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    /**
     * Returns the names of checked suppliers filed under feiId, comma-joined without a trailing
     * comma. getGongIds below returns their ids with the trailing comma kept, the form the picker
     * is given.
     */
    private String getGongNames(String feiId) {
        String result = "";
        if (chooseGongBean != null && chooseGongBean.datas != null) {
            for (ChooseGongBean.ChooseGongEntity entity : chooseGongBean.datas) {
                if (entity.isCheck && TextUtils.equals(feiId, entity.feiId)) {
                    result += entity.name + ",";
                }
            }
        }
        return result.length() > 0 ? result.substring(0, result.length() - 1) : result;
    }

    private String getGongIds(String feiId) {
        String result = "";
        if (chooseGongBean != null && chooseGongBean.datas != null) {
            for (ChooseGongBean.ChooseGongEntity entity : chooseGongBean.datas) {
                if (entity.isCheck && TextUtils.equals(feiId, entity.feiId)) {
                    result += entity.id + ",";
                }
            }
        }
        return result;
    }

    /**
     * Required attachments (NK.Standard.Bill) and notices (NK.Standard.Notice) of the expense
     * items; setFujianTitle filters them by the amount.
     */
    public void getTempletDatas(String feiyongIds) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("sid", System.currentTimeMillis() + "");
            // The ids go in as one quoted string, together with the document uuid as id, in both
            // the bill query and the notice query.
            String ids = JSONObject.quote(feiyongIds);
            map.put("json", "{\"文档\":{\"版本\":\"1.0\",\"查询\":{\"NK.Standard.Bill\":{\"附加\":{\"idexpensesitem\":" + ids + ",\"id\":\"" + uuid + "\"}},\"NK.Standard.Notice\":{\"附加\":{\"idexpensesitem\":" + ids + ",\"id\":\"" + uuid + "\"}}}}}");
            mNewsApi.getUseJiesuan(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), map).enqueue(new BaseEntityCallback<UseJiesuanBean>() {
                @Override
                public void onResponse(UseJiesuanBean bean) {
                    // A reply without a search part is ignored, and the previous templetBean
                    // stays.
                    if (isFinishing() || bean == null || bean.data == null || bean.data.search == null) {
                        return;
                    }
                    templetBean = bean;
                    setFujianTitle();
                }

                @Override
                public void onFailure() {
                    ToastUtil.showToast(mContext, "网络连接超时");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the attachment categories and notices that apply to the current amount; files already
     * added to a category stay with it.
     */
    public void setFujianTitle() {
        try {
            if (templetBean == null || templetBean.data == null || templetBean.data.search == null
                    || templetBean.data.search.billBean == null || templetBean.data.search.billBean.bills == null) {
                return;
            }
            // removeBill is given the clone, the current total and workTipTv. templetBean itself
            // is never passed, so it stays as received; a null clone ends the method here.
            UseJiesuanBean copy = templetBean.clone();
            if (copy == null) {
                return;
            }
            List<BillBean.Bill> bills = ClientUtils.removeBill(copy, getTotalMoney(), workTipTv);
            // workTipTv is shown only when it holds text after removeBill.
            workTipTv.setVisibility(TextUtils.isEmpty(workTipTv.getText().toString()) ? View.GONE : View.VISIBLE);
            if (bills == null) {
                return;
            }
            // A category that matches a previous one by name keeps its files, id and note, so a
            // change of amount does not lose attachments. Any other category gets an empty file
            // list.
            if (bill != null) {
                for (BillBean.Bill newBill : bills) {
                    for (BillBean.Bill oldBill : bill) {
                        if (newBill.name != null && newBill.name.equals(oldBill.name)) {
                            newBill.fujians = oldBill.fujians;
                            newBill.id = oldBill.id;
                            newBill.memo = oldBill.memo;
                            break;
                        }
                    }
                    if (newBill.fujians == null) {
                        newBill.fujians = new ArrayList<>();
                    }
                }
            }
            // Before the attachment adapter exists, setFujianData receives the list. Afterwards
            // the list replaces bill and the count is refreshed.
            if (adapter == null) {
                setFujianData(bills);
            } else {
                bill = bills;
                adapter.setCategoryEntityList(bill);
                setFujianTotalNum();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setFujianTotalNum() {
        fujianNumEv.setText(getFujianCount() + "");
    }

    /**
     * Counts the files in all categories, uploaded or not. This number is saved as 附件数量 and
     * printed on labels.
     */
    public int getFujianCount() {
        int count = 0;
        if (bill != null) {
            for (BillBean.Bill b : bill) {
                if (b.fujians != null) {
                    count += b.fujians.size();
                }
            }
        }
        return count;
    }

    /**
     * Settlement modes allowed for the expense items (NK.SettlementModeByExpensesItem), shown as
     * choices in jiesuanTypeFlow.
     */
    public void getUseJiesuan(String feiyongIds) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("sid", System.currentTimeMillis() + "");
            map.put("json", "{\"文档\":{\"版本\":\"1.0\",\"查询\":{\"NK.SettlementModeByExpensesItem\":{\"附加\":{\"ids\":" + JSONObject.quote(feiyongIds) + "}}}}}");
            mNewsApi.getUseJiesuan(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), map).enqueue(new BaseEntityCallback<UseJiesuanBean>() {
                @Override
                public void onResponse(UseJiesuanBean bean) {
                    if (isFinishing() || bean == null || bean.data == null || bean.data.search == null
                            || bean.data.search.settlementBean == null || bean.data.search.settlementBean.settlements == null) {
                        return;
                    }
                    // The modes are rebuilt in the order the server sends them.
                    List<JiesuanTypeBean.JiesuanTypeBean2> types = new ArrayList<>();
                    for (UseJiesuanBean.DocBean.SearchBean.SettlementBean.Settlement settlement : bean.data.search.settlementBean.settlements) {
                        JiesuanTypeBean.JiesuanTypeBean2 type = null;
                        // A mode already chosen keeps its amount.
                        for (JiesuanTypeBean.JiesuanTypeBean2 old : xianjins) {
                            if (TextUtils.equals(old.id, settlement.id)) {
                                type = old;
                                break;
                            }
                        }
                        if (type == null) {
                            type = new JiesuanTypeBean.JiesuanTypeBean2();
                            type.id = settlement.id;
                            type.name = settlement.name;
                            type.code = settlement.code;
                            type.type = settlement.type;
                        }
                        types.add(type);
                    }
                    // Chosen modes the server no longer allows are unchecked, set to zero and
                    // removed. Kept modes are the very objects in types, so contains finds them.
                    // i-- keeps the index on the element that moved into the removed place.
                    for (int i = 0; i < xianjins.size(); i++) {
                        if (!types.contains(xianjins.get(i))) {
                            xianjins.get(i).isCheck = false;
                            xianjins.get(i).money = 0;
                            xianjins.remove(i);
                            i--;
                        }
                    }
                    // The flow is redrawn from the new list, and the modes still chosen show as
                    // checked because they are the same objects.
                    jiesuanTypes = types;
                    setJiesuanTypes();
                }

                @Override
                public void onFailure() {
                    ToastUtil.showToast(mContext, "网络连接超时");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One check item per settlement mode. Checking a mode adds it to the settlement list and shows
     * its detail section.
     */
    public void setJiesuanTypes() {
        jiesuanTypeFlow.removeAllViews();
        for (final JiesuanTypeBean.JiesuanTypeBean2 type : jiesuanTypes) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.add_checkbox_port_item, null);
            jiesuanTypeFlow.addView(itemView);
            TextView valueTv = itemView.findViewById(R.id.valueTv);
            final ImageView img = itemView.findViewById(R.id.img);
            valueTv.setText(type.name);
            img.setImageResource(type.isCheck ? R.mipmap.icon_album_select_pressed : R.mipmap.icon_album_select_normal);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    type.isCheck = !type.isCheck;
                    img.setImageResource(type.isCheck ? R.mipmap.icon_album_select_pressed : R.mipmap.icon_album_select_normal);
                    // Checking adds the mode only once. Example: with a total of 500 and no mode
                    // checked before, checking a mode for which getJiesuanName is false sets that
                    // mode's money to 500; a second mode checked later keeps its own money.
                    if (type.isCheck) {
                        if (!xianjins.contains(type)) {
                            xianjins.add(type);
                        }
                        // A single mode takes the whole amount unless it is paid by detail rows.
                        if (xianjins.size() == 1 && !ClientUtils.getJiesuanName(type.type)) {
                            type.money = getTotalMoney();
                        }
                    } else {
                        // Unchecking sets the mode to zero and removes it. Its detail rows stay in
                        // their list but are no longer saved.
                        type.money = 0;
                        xianjins.remove(type);
                    }
                    refreshJiesuanSections();
                }
            });
        }
        // Sections and sums are also refreshed once after the rebuild, for modes that were already
        // checked.
        refreshJiesuanSections();
    }

    /**
     * Shows the detail section of every checked mode and recomputes the settlement total.
     */
    public void refreshJiesuanSections() {
        // The memo row appears only with a 现金 mode, and each detail section follows its own mode.
        xianjinLayout.setVisibility(xianjins.size() > 0 ? View.VISIBLE : View.GONE);
        xianjinMemoLayout.setVisibility(hasJiesuan("现金") ? View.VISIBLE : View.GONE);
        gongwuLayout.setVisibility(hasJiesuan("公务卡") ? View.VISIBLE : View.GONE);
        gongziLayout.setVisibility(hasJiesuan("工资卡") ? View.VISIBLE : View.GONE);
        zhuanzhangLayout.setVisibility(hasJiesuan("转账") ? View.VISIBLE : View.GONE);
        zhipiaoLayout.setVisibility(hasJiesuan("支票") ? View.VISIBLE : View.GONE);
        huipiaoLayout.setVisibility(hasJiesuan("承兑汇票") ? View.VISIBLE : View.GONE);
        zhuanjiaLayout.setVisibility(hasJiesuan("专家") ? View.VISIBLE : View.GONE);
        waiLayout.setVisibility(hasJiesuan("外单位人员") ? View.VISIBLE : View.GONE);
        sumJiesuan();
    }

    /**
     * A mode matches through ClientUtils.getJiesuan on its type, or, when it has no type, by a
     * name exactly equal to typeName.
     */
    public boolean hasJiesuan(String typeName) {
        for (JiesuanTypeBean.JiesuanTypeBean2 type : xianjins) {
            if (ClientUtils.getJiesuan(type.type, typeName) || (TextUtils.isEmpty(type.type) && typeName.equals(type.name))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches by type only. A mode without a type is never returned, so sumJiesuan leaves its
     * money unchanged.
     */
    private JiesuanTypeBean.JiesuanTypeBean2 getJiesuanType(String typeName) {
        for (JiesuanTypeBean.JiesuanTypeBean2 type : xianjins) {
            if (ClientUtils.getJiesuan(type.type, typeName)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Each detail-paid mode gets the sum of its rows; the settlement total is shown.
     */
    public void sumJiesuan() {
        // Modes paid through detail rows get their row sums. Other modes keep the money that was
        // set on them. Example: 公务卡 rows of 120 and 80 set 公务卡 to 200; with another mode at 300,
        // 结算合计 shows 500.
        setJiesuanTypeMoney("公务卡", sumGongwu(gongwus));
        setJiesuanTypeMoney("工资卡", sumGongwu(gongzis));
        setJiesuanTypeMoney("转账", sumGongying(zhuanzhangs));
        setJiesuanTypeMoney("支票", sumGongying(zhipiaos));
        setJiesuanTypeMoney("承兑汇票", sumGongying(huipiaos));
        setJiesuanTypeMoney("专家", sumZhuanjia(zhuanjias));
        setJiesuanTypeMoney("外单位人员", sumZhuanjia(wais));
        float total = 0;
        for (JiesuanTypeBean.JiesuanTypeBean2 type : xianjins) {
            total += type.money;
        }
        jiesuanTotalMoney.setText(Utils.parseMoney(",###,###.00", total + ""));
        // The summary list is rebound last, so it shows the new amount of each mode.
        xianjinAdapter.setCategoryEntityList(xianjins);
    }

    private void setJiesuanTypeMoney(String typeName, float money) {
        JiesuanTypeBean.JiesuanTypeBean2 type = getJiesuanType(typeName);
        if (type != null) {
            type.money = money;
        }
    }

    private float sumGongwu(List<GongwuBean.GongwuEntity> list) {
        float total = 0;
        for (GongwuBean.GongwuEntity entity : list) {
            total += entity.money;
        }
        return total;
    }

    private float sumGongying(List<GongyingListBean.GongyingListEntity> list) {
        float total = 0;
        for (GongyingListBean.GongyingListEntity entity : list) {
            total += entity.money;
        }
        return total;
    }

    private float sumZhuanjia(List<ZhuanjiaBean.ZhuanjiaEntity> list) {
        float total = 0;
        for (ZhuanjiaBean.ZhuanjiaEntity entity : list) {
            total += entity.money;
        }
        return total;
    }

    /**
     * The same sum that 结算合计 shows. submitTv requires it to match the item total within 0.005.
     */
    public float getJiesuanTotal() {
        float total = 0;
        for (JiesuanTypeBean.JiesuanTypeBean2 type : xianjins) {
            total += type.money;
        }
        return total;
    }

    /**
     * Draws the special template moId (cached ui_templet.js) as an input block; the entries are
     * saved as 单据特殊单据.
     */
    public void getTesuDatas(LinearLayout layout, String moId) {
        try {
            if (layout == null || TextUtils.isEmpty(moId)) {
                return;
            }
            // Templates come from the UserInfoSp cache as one JSON object keyed by template id.
            // With no cache, or no entry for moId, the block is left as it was.
            String tesuData = UserInfoSp.getTesuTip();
            if (TextUtils.isEmpty(tesuData)) {
                return;
            }
            JSONObject templet = new JSONObject(tesuData).optJSONObject(moId);
            if (templet == null) {
                return;
            }
            // A new key is made every time the block is drawn. One TesuValue holds all entries of
            // this block.
            final TesuLayoutBean tesu = new TesuLayoutBean();
            tesu.id = UUID.randomUUID().toString();
            tesu.tipId = uuid;
            tesu.moId = moId;
            tesu.name = templet.optString("text");
            tesu.layout = layout;
            tesu.tesuValues = new ArrayList<>();
            final TesuLayoutBean.TesuValue value = new TesuLayoutBean.TesuValue();
            tesu.tesuValues.add(value);
            layout.removeAllViews();
            final List<String> labels = new ArrayList<>();
            collectTesuItems(layout, templet.optJSONArray("control"), tesu, value, labels);
            // A template without any label-and-input pair is drawn but not registered, so nothing
            // is saved for it.
            if (labels.size() == 0) {
                return;
            }
            if (TextUtils.isEmpty(tesu.name)) {
                tesu.name = moId;
            }
            // An earlier entry for the same layout object is replaced, so one block is never saved
            // twice.
            for (int i = 0; i < tesuLayoutBeen.size(); i++) {
                if (tesuLayoutBeen.get(i).layout == layout) {
                    tesuLayoutBeen.remove(i);
                    i--;
                }
            }
            tesuLayoutBeen.add(tesu);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the template's control tree depth first. A control with data is an input, and one
     * without data is a label. A label followed by an input becomes one editable row, at most 12
     * rows; a label without an input after it becomes a title. Subtrees with the id lstTravelInner
     * are skipped. Example: [人数：, input, 备注] gives the row 人数 and the title 备注.
     */
    private void collectTesuItems(LinearLayout layout, JSONArray controls, TesuLayoutBean tesu,
                                  final TesuLayoutBean.TesuValue value, List<String> labels) {
        if (controls == null) {
            return;
        }
        for (int i = 0; i < controls.length(); i++) {
            JSONObject item = controls.optJSONObject(i);
            if (item == null || "lstTravelInner".equals(item.optString("id"))) {
                continue;
            }
            JSONArray children = item.optJSONArray("control");
            if (children != null && children.length() > 0) {
                collectTesuItems(layout, children, tesu, value, labels);
                continue;
            }
            // An input with no label before it is skipped, and so is the last control. A last
            // control that is a label with text is still drawn as a title.
            if (!TextUtils.isEmpty(item.optString("data")) || i + 1 >= controls.length()) {
                if (TextUtils.isEmpty(item.optString("data")) && !TextUtils.isEmpty(item.optString("text"))) {
                    addTitleView(layout, item);
                }
                continue;
            }
            JSONObject data = controls.optJSONObject(i + 1);
            // A label whose next control is not an input, or one that comes after the twelfth row,
            // is drawn as a plain title.
            if (data == null || TextUtils.isEmpty(data.optString("data")) || labels.size() >= 12) {
                addTitleView(layout, item);
                continue;
            }
            // Skips past the input that this row uses.
            i++;
            // index fixes which of the twelve label and value slots this row uses; the watcher
            // captures it.
            final int index = labels.size();
            // Full-width and ASCII colons are removed from the label used in the hint and in the
            // saved content. The key view keeps the raw text.
            String label = item.optString("text").replace("：", "").replace(":", "");
            labels.add(label);
            setTesuLabel(tesu, index, label);
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.common_text_layout, null);
            TextView keyTv = itemView.findViewById(R.id.keyTv);
            EditText valueEv = itemView.findViewById(R.id.valueEv);
            TextView valueTv = itemView.findViewById(R.id.valueTv);
            keyTv.setText(item.optString("text"));
            parseColor(keyTv, item);
            valueTv.setVisibility(View.GONE);
            valueEv.setVisibility(View.VISIBLE);
            valueEv.setHint("请输入" + label);
            valueEv.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    setTesuValue(value, index, s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            layout.addView(itemView);
        }
    }

    /**
     * Maps slots 0 to 10 to their own fields; any index of 11 or more lands in the twelfth. The
     * 12-row limit in collectTesuItems keeps that to one row.
     */
    private static void setTesuLabel(TesuLayoutBean tesu, int i, String s) {
        switch (i) {
            case 0: tesu.mTesuTv1 = s; break;
            case 1: tesu.mTesuTv2 = s; break;
            case 2: tesu.mTesuTv3 = s; break;
            case 3: tesu.mTesuTv4 = s; break;
            case 4: tesu.mTesuTv5 = s; break;
            case 5: tesu.mTesuTv6 = s; break;
            case 6: tesu.mTesuTv7 = s; break;
            case 7: tesu.mTesuTv8 = s; break;
            case 8: tesu.mTesuTv9 = s; break;
            case 9: tesu.mTesuTv10 = s; break;
            case 10: tesu.mTesuTv11 = s; break;
            default: tesu.mTesuTv12 = s; break;
        }
    }

    /**
     * Same slot mapping as setTesuLabel, so a label and its value always share one number.
     */
    private static void setTesuValue(TesuLayoutBean.TesuValue value, int i, String s) {
        switch (i) {
            case 0: value.mTesu1 = s; break;
            case 1: value.mTesu2 = s; break;
            case 2: value.mTesu3 = s; break;
            case 3: value.mTesu4 = s; break;
            case 4: value.mTesu5 = s; break;
            case 5: value.mTesu6 = s; break;
            case 6: value.mTesu7 = s; break;
            case 7: value.mTesu8 = s; break;
            case 8: value.mTesu9 = s; break;
            case 9: value.mTesu10 = s; break;
            case 10: value.mTesu11 = s; break;
            default: value.mTesu12 = s; break;
        }
    }

    /**
     * 内容 of a 单据特殊单据 row: 《root》《tag》title《/tag》《a1 name="label"》value《/a1》…《/root》, the
     * form the detail screens read back.
     */
    public static String getTesuContent(TesuLayoutBean tesu, TesuLayoutBean.TesuValue value) {
        String[] labels = {tesu.mTesuTv1, tesu.mTesuTv2, tesu.mTesuTv3, tesu.mTesuTv4, tesu.mTesuTv5, tesu.mTesuTv6,
                tesu.mTesuTv7, tesu.mTesuTv8, tesu.mTesuTv9, tesu.mTesuTv10, tesu.mTesuTv11, tesu.mTesuTv12};
        String[] values = {value.mTesu1, value.mTesu2, value.mTesu3, value.mTesu4, value.mTesu5, value.mTesu6,
                value.mTesu7, value.mTesu8, value.mTesu9, value.mTesu10, value.mTesu11, value.mTesu12};
        StringBuilder builder = new StringBuilder("《root》《tag》").append(xmlText(tesu.name)).append("《/tag》");
        // Empty labels are skipped, but numbering follows the slot, so slot 3 is always a4.
        // Example: label 人数 with value 2 in slot 0 gives 《a1 name="人数"》2《/a1》 after the tag; a
        // null value is written as empty.
        for (int i = 0; i < labels.length; i++) {
            if (TextUtils.isEmpty(labels[i])) {
                continue;
            }
            builder.append("《a").append(i + 1).append(" name=\"").append(xmlText(labels[i])).append("\"》")
                    .append(xmlText(values[i] == null ? "" : values[i])).append("《/a").append(i + 1).append("》");
        }
        return builder.append("《/root》").toString();
    }

    /**
     * Escapes & and double quotes, and turns 《 and 》 into parentheses, so user text cannot open or
     * close an element of the 《》 markup. & is replaced first, so the & of &quot; is not escaped
     * again. Example: a《b》 becomes a(b).
     */
    private static String xmlText(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("《", "(").replace("》", ")");
    }

    //结算方式：公务卡
    @OnClick(R.id.gongwuTv)
    public void gongwuTv() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // The picker receives the ids already in the list, each followed by a comma. Its rows come
        // back through onResult, where only new ids are added.
        Intent intent = new Intent(mContext, ChooseGongwuActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("ids", joinGongwuIds(gongwus));
        startActivityForResult(intent, REQUEST_GONGWU);
    }

    //结算方式：工资卡
    @OnClick(R.id.gongziTv)
    public void gongziTv() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // Same picker with type 1; results are merged into gongzis.
        Intent intent = new Intent(mContext, ChooseGongwuActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("ids", joinGongwuIds(gongzis));
        startActivityForResult(intent, REQUEST_GONGZI);
    }

    //结算方式：转账
    @OnClick(R.id.jisuanZhuanzhangTv)
    public void jisuanZhuanzhangTv() {
        chooseGongying(zhuanzhangs, REQUEST_ZHUANZHANG);
    }

    //结算方式：支票
    @OnClick(R.id.zhipiaoTv)
    public void zhipiaoTv() {
        chooseGongying(zhipiaos, REQUEST_ZHIPIAO);
    }

    //结算方式：承兑汇票
    @OnClick(R.id.jisuanHuipiaoTv)
    public void jisuanHuipiaoTv() {
        chooseGongying(huipiaos, REQUEST_HUIPIAO);
    }

    //结算方式：专家
    @OnClick(R.id.zhuanjiaTv)
    public void zhuanjiaTv() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(mContext, ChooseZhuanjiaActivity.class);
        intent.putExtra("isWai", false);
        // The current list travels inside a ZhuanjiaBean extra. isWai is false here and true in
        // waiTv, and onResult merges the returned rows by id.
        ZhuanjiaBean bean = new ZhuanjiaBean();
        bean.rows = zhuanjias;
        intent.putExtra("bean", bean);
        startActivityForResult(intent, REQUEST_ZHUANJIA);
    }

    //结算方式：外单位人员
    @OnClick(R.id.waiTv)
    public void waiTv() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(mContext, ChooseZhuanjiaActivity.class);
        intent.putExtra("isWai", true);
        ZhuanjiaBean bean = new ZhuanjiaBean();
        bean.rows = wais;
        intent.putExtra("bean", bean);
        startActivityForResult(intent, REQUEST_WAI);
    }

    /**
     * Each id is followed by a comma, e.g. "a,b,"; an empty list gives "".
     */
    private String joinGongwuIds(List<GongwuBean.GongwuEntity> list) {
        String ids = "";
        for (GongwuBean.GongwuEntity entity : list) {
            ids += entity.id + ",";
        }
        return ids;
    }

    /** Opens the supplier picker for a settlement list, with the suppliers already in it. */
    private void chooseGongying(List<GongyingListBean.GongyingListEntity> list, int requestCode) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(mContext, ChooseGongyingActivity.class);
        intent.putExtra("ids", joinGongyingIds(list));
        startActivityForResult(intent, requestCode);
    }

    private String joinGongyingIds(List<GongyingListBean.GongyingListEntity> list) {
        String ids = "";
        for (GongyingListBean.GongyingListEntity entity : list) {
            ids += entity.id + ",";
        }
        return ids;
    }

    //预算指标与年度计划
    @OnClick(R.id.yearAddTv)
    public void yearAddTv() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // With one item the plans picker opens directly; with several, the user first chooses the
        // item from a list.
        final List<FeiyongBean.FeiyongEntity> entities = tipListEntity.tipAdd.feiyongs.feiyongEntities;
        if (entities.size() == 0) {
            ToastUtil.showToast(mContext, "请先选择支出事项");
            return;
        }
        if (entities.size() == 1) {
            chooseYear(entities.get(0));
            return;
        }
        List<HashMap<String, String>> lists = new ArrayList<>();
        for (FeiyongBean.FeiyongEntity entity : entities) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("text", entity.name);
            lists.add(hashMap);
        }
        CommonListDialog dialog = new CommonListDialog(this, lists);
        dialog.setOnItemListener(new CommonListDialog.OnItemListener() {
            @Override
            public void OnSubmitClick(int position) {
                chooseYear(entities.get(position));
            }
        });
        dialog.show();
    }

    /**
     * The item the plans picker was opened for. onResult writes the result into this entity, not
     * into an item looked up from the result.
     */
    private FeiyongBean.FeiyongEntity yearEntity;

    private void chooseYear(FeiyongBean.FeiyongEntity entity) {
        yearEntity = entity;
        Intent intent = new Intent(mContext, ChooseFeiAndYearActivity.class);
        intent.putExtra("entity", entity);
        // The item's own id is passed; for an item added from the menu it equals its feiId.
        intent.putExtra("zhichuId", entity.id);
        intent.putExtra("tipId", uuid);
        intent.putExtra("deptId", deptId);
        startActivityForResult(intent, REQUEST_YEAR);
    }

    //选择被关联的事前申请单或借款单
    @Override
    public void oneShenLayout() {
        // Choosing a source sets the option and opens the chooser. The picked document comes back
        // through the static fields that onResume takes over.
        setPreType("事前申请");
        chooseRelate();
    }

    @Override
    public void twoShenLayout() {
        setPreType("备用金申请");
        chooseRelate();
    }

    @Override
    public void threeShenLayout() {
        // 无 drops any linked document and hides its row.
        setPreType("无");
        relateEntity = null;
        showRelate();
    }

    /**
     * Exactly one of the three option images shows as selected; each image is null-checked before
     * use.
     */
    private void setPreType(String type) {
        preType = type;
        if (oneShenImg != null) {
            oneShenImg.setImageResource("事前申请".equals(type) ? R.mipmap.icon_album_select_pressed : R.mipmap.icon_album_select_normal);
        }
        if (twoShenImg != null) {
            twoShenImg.setImageResource("备用金申请".equals(type) ? R.mipmap.icon_album_select_pressed : R.mipmap.icon_album_select_normal);
        }
        if (threeShenImg != null) {
            threeShenImg.setImageResource("无".equals(type) ? R.mipmap.icon_album_select_pressed : R.mipmap.icon_album_select_normal);
        }
    }

    public void chooseRelate() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // With 无 nothing opens. The chooser is started without a result code, so its pick arrives
        // only through the static fields.
        if ("无".equals(preType)) {
            return;
        }
        Intent intent = new Intent(mContext, ChooseForeTipActivity.class);
        // The title is 借款单 for 备用金申请 and 事前申请单 otherwise, including when no option is set yet.
        intent.putExtra("name", "备用金申请".equals(preType) ? "借款单" : "事前申请单");
        intent.putExtra("toTipChange", false);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Takes over a document handed back through the static fields, clears them so it applies
        // once, and shows it.
        if (isAddQianzhi && qianzhiEntity != null) {
            isAddQianzhi = false;
            relateEntity = qianzhiEntity;
            qianzhiEntity = null;
            // A document picked while no option, or 无, was chosen selects 事前申请.
            if (TextUtils.isEmpty(preType) || "无".equals(preType)) {
                setPreType("事前申请");
            }
            showRelate();
        }
    }

    /**
     * Shows the chosen source document in the linked-receipt row.
     */
    public void showRelate() {
        if (relateLayout == null) {
            return;
        }
        if (relateEntity == null) {
            relateLayout.setVisibility(View.GONE);
            if (relateView != null) {
                relateView.setVisibility(View.GONE);
            }
            return;
        }
        if (relateShowTv == null) {
            relateShowTv = new TextView(mContext);
            relateShowTv.setTextColor(Color.parseColor("#2aacff"));
            relateLayout.addView(relateShowTv);
        }
        // Only the date part before the first space is shown. Example: name A, date "d t" and
        // money "12.00元" show as "A，d，" followed by trimPoint("12.00") and 元.
        String date = relateEntity.bianzhiDate == null ? "" : relateEntity.bianzhiDate;
        if (date.contains(" ")) {
            date = date.substring(0, date.indexOf(" "));
        }
        String text = (TextUtils.isEmpty(relateEntity.name) ? "" : relateEntity.name + "，") + date;
        if (!TextUtils.isEmpty(relateEntity.money)) {
            text += "，" + ClientUtils.trimPoint(relateEntity.money.replace("元", "")) + "元";
        }
        relateShowTv.setText(text);
        relateLayout.setVisibility(View.VISIBLE);
        if (relateView != null) {
            relateView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Data key of the preTip choice (preA/preB/preC) in the template, "" when there is none.
     */
    private String getPreDataKey() {
        try {
            // Uses the template already loaded into mubanData, or else the one cached for tipCode,
            // and looks for the control with id preA. Any parse error gives "", and then no option
            // is saved.
            String muban = TextUtils.isEmpty(mubanData) ? UserInfoSp.getTipMuban(tipCode) : mubanData;
            if (TextUtils.isEmpty(muban)) {
                return "";
            }
            return findDataKey(new JSONObject(muban).optJSONObject(tipCode), "preA");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Depth-first search for a node whose id equals id; it returns that node's data. A found node
     * with empty data counts as no match, so the search goes on with later siblings, and "" means
     * nothing was found.
     */
    private String findDataKey(JSONObject node, String id) {
        if (node == null) {
            return "";
        }
        if (id.equals(node.optString("id"))) {
            return node.optString("data");
        }
        JSONArray controls = node.optJSONArray("control");
        if (controls != null) {
            for (int i = 0; i < controls.length(); i++) {
                String key = findDataKey(controls.optJSONObject(i), id);
                if (!TextUtils.isEmpty(key)) {
                    return key;
                }
            }
        }
        return "";
    }

    //网页端编辑：先暂存，再打开H5报销单
    @OnClick(R.id.webAddTv)
    public void webAddTv() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // Saves without submitting. openWebAfterSave makes the save callback open the web page,
        // and any failure resets the flag.
        isSubmit = false;
        isShowLoading = true;
        openWebAfterSave = true;
        postDatas();
    }

    /**
     * Set only by webAddTv and cleared on every save result, so only the save it starts opens the
     * page.
     */
    private boolean openWebAfterSave = false;

    private void openWebPage() {
        // The page is addressed by the document uuid, with status as subreceipt; the save has
        // already stored the document under that uuid.
        String url = Constant.HOST + UserInfoSp.getNetPath() + "/mobile/H5Receipt.ashx?sid=" + System.currentTimeMillis()
                + "&app=app&mode=&type=receipt&idreceipt=BASE_DIRECTPAYMENTRECEIPT_FORM&idsubreceipt="
                + (status == null ? "" : status) + "&id=" + uuid;
        Intent intent = new Intent(mContext, WebPortActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("ID", uuid);
        bundle.putString("title", titleName);
        intent.putExtras(bundle);
        startActivity(intent);
        // This screen closes after the web page starts.
        finish();
    }

    //打印附件标签
    @OnClick(R.id.dayinTv)
    public void dayinTv() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // Printing needs at least one attachment; num counts every file, uploaded or not.
        int num = getFujianCount();
        if (num <= 0) {
            ToastUtil.showToast(mContext, "暂无附件");
            return;
        }
        PrintCodeEvent event = new PrintCodeEvent();
        event.code = code;
        // The person falls back from the 报销人 field to the chosen person, then to the user's name.
        String person = bxpersonTv == null ? "" : bxpersonTv.getText().toString();
        if (TextUtils.isEmpty(person)) {
            person = TextUtils.isEmpty(chooseBaoxiaoPerson) ? UserInfoSp.getName() : chooseBaoxiaoPerson;
        }
        event.bxPerson = person;
        event.deptName = deptTv == null ? "" : deptTv.getText().toString();
        event.num = num;
        BusProvider.printCodeEvent(event);
        ToastUtil.showToast(mContext, "正在打印");
    }

    //上传附件
    @OnClick(R.id.uploadTv)
    public void uploadTv() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // The file dialog opens only when bill holds categories.
        if (bill == null || bill.size() == 0) {
            ToastUtil.showToast(mContext, "暂无附件分类");
            return;
        }
        showFujianDialog();
    }

    //要素全选
    @OnClick(R.id.yaosuCheckAllImg)
    public void yaosuCheckAllImg() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        List<TipSearchBean.SubmitBean.SubmitBean2> list = getYaosus();
        if (list == null || list.size() == 0) {
            return;
        }
        // All elements take the new flag value, whatever state each one had before.
        yaosuCheckAll = !yaosuCheckAll;
        for (TipSearchBean.SubmitBean.SubmitBean2 bean : list) {
            bean.isCheck = yaosuCheckAll;
        }
        yaosuCheckAllImg.setImageResource(yaosuCheckAll ? R.mipmap.login_rememberme : R.mipmap.login_un_rememberme);
        yaosuAdapter.notifyDataSetChanged();
    }

    private List<TipSearchBean.SubmitBean.SubmitBean2> getYaosus() {
        if (tipListEntity == null || tipListEntity.searchBean == null || tipListEntity.searchBean.submitBean == null) {
            return null;
        }
        return tipListEntity.searchBean.submitBean.submitBean2;
    }

    @OnClick(R.id.yaosuLayout)
    public void yaosuLayout() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        yaosuOpen = toggle(yaosuOpen, yaosuImg, yaosuContentLayout);
    }

    @OnClick(R.id.oneLayout)
    public void oneLayout() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        oneOpen = toggle(oneOpen, oneImg, oneContentLayout);
    }

    @OnClick(R.id.twoLayout)
    public void twoLayout() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        twoOpen = toggle(twoOpen, twoImg, twoContentLayout);
    }

    @OnClick(R.id.threeLayout)
    public void threeLayout() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        threeOpen = toggle(threeOpen, threeImg, threeContentLayout);
    }

    @OnClick(R.id.fourLayout)
    public void fourLayout() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        fourOpen = toggle(fourOpen, fourImg, fourContentLayout);
    }

    /**
     * Flips a section: an open one is hidden and gets the closed icon, and the reverse. It returns
     * the new open state for the caller's flag.
     */
    private boolean toggle(boolean open, ImageView img, View content) {
        if (open) {
            img.setImageResource(R.mipmap.icon_close);
            content.setVisibility(View.GONE);
        } else {
            img.setImageResource(R.mipmap.icon_open);
            content.setVisibility(View.VISIBLE);
        }
        return !open;
    }

    @OnClick(R.id.fore)
    public void onClickFore() {
        finish();
    }

    //暂存
    @OnClick(R.id.zanTv)
    public void zanTv() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // Plain save: no submit and no web page, with the loading dialog and the 保存成功 message.
        isSubmit = false;
        isShowLoading = true;
        openWebAfterSave = false;
        postDatas();
    }

    //提交
    @OnClick(R.id.submitTv)
    public void submitTv() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // Checks run in order and stop at the first failure: an item exists, the total is above 0,
        // a mode is chosen, the settlement total matches, every 线上必传 category has a file, and
        // every element is ticked.
        if (tipListEntity.tipAdd.feiyongs.feiyongEntities.size() == 0) {
            ToastUtil.showToast(mContext, "请先选择支出事项");
            return;
        }
        float total = getTotalMoney();
        if (total <= 0) {
            ToastUtil.showToast(mContext, "报销金额不能为0");
            return;
        }
        if (xianjins.size() == 0) {
            ToastUtil.showToast(mContext, "请选择结算方式");
            return;
        }
        // Float totals are compared within 0.005. Example: items at 100.00 and modes at 99.99
        // fail, since the gap of 0.01 is larger.
        if (Math.abs(getJiesuanTotal() - total) > 0.005f) {
            ToastUtil.showToast(mContext, "结算金额与报销金额不一致");
            return;
        }
        if (bill != null) {
            for (BillBean.Bill b : bill) {
                if ("线上必传".equals(b.tiChoose) && (b.fujians == null || b.fujians.size() == 0)) {
                    ToastUtil.showToast(mContext, "请上传" + b.name);
                    return;
                }
            }
        }
        // Ticked elements are listed as name:是 joined by commas, e.g. "A:是,B:是", and sent as 要素 on
        // submit.
        yaosuNames = "";
        List<TipSearchBean.SubmitBean.SubmitBean2> yaosus = getYaosus();
        if (yaosus != null && yaosus.size() > 0) {
            boolean allCheck = true;
            for (TipSearchBean.SubmitBean.SubmitBean2 bean : yaosus) {
                if (bean.isCheck) {
                    yaosuNames += bean.name + ":是,";
                } else {
                    allCheck = false;
                }
            }
            if (yaosuNames.length() > 0) {
                yaosuNames = yaosuNames.substring(0, yaosuNames.length() - 1);
            }
            if (!allCheck) {
                ToastUtil.showToast(mContext, "要素没有全部打勾确认");
                return;
            }
        }
        isSubmit = true;
        isShowLoading = true;
        // Sign types 0 and 4 use the stored signature image, or none, and save at once. Any other
        // type opens SignActivity, and saving starts from its result.
        int signType = ClientUtils.chooseSignType(UserInfoSp.getSignType());
        if (signType == 0 || signType == 4) {
            if (!TextUtils.isEmpty(UserInfoSp.getQianImage())) {
                qzValue = UserInfoSp.getQianImage();
                try {
                    // The image is decoded only for display. A bad image is logged, and the stored
                    // text is still sent.
                    byte[] bytes = Base64.decode(qzValue, Base64.DEFAULT);
                    userImage.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                userImage.setImageResource(R.mipmap.icon_qian_default);
            }
            postDatas();
        } else {
            startActivityForResult(new Intent(mContext, SignActivity.class), REQUEST_SIGN);
        }
    }

    /**
     * Uploads the attachments not yet stored, then saves; a submit goes on to the workflow.
     */
    @Override
    public void postDatas() {
        super.postDatas();
        // Counts the files not uploaded yet; with none, the save starts at once.
        totalFils = 0;
        successCount = 0;
        if (bill != null) {
            for (BillBean.Bill b : bill) {
                if (b.fujians == null) {
                    continue;
                }
                for (FileBean fileBean : b.fujians) {
                    if (!fileBean.isUploaded) {
                        totalFils++;
                    }
                }
            }
        }
        if (totalFils == 0) {
            postZanDatas(uuid);
            return;
        }
        if (isShowLoading) {
            showLoadingProgress("正在上传附件...", false);
        }
        // One task per pending file, all started now. A failed upload leaves successCount below
        // totalFils, so no save follows. Files already uploaded keep isUploaded, so a retry sends
        // only the rest.
        for (BillBean.Bill b : bill) {
            if (b.fujians == null) {
                continue;
            }
            for (FileBean fileBean : b.fujians) {
                if (!fileBean.isUploaded) {
                    new UploadAsyncTask(uuid, fileBean, b.name).execute();
                }
            }
        }
    }

    /**
     * Uploads one file in the background. The outer counters are touched only in onPostExecute,
     * which AsyncTask runs on the main thread.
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
        protected Boolean doInBackground(String... strings) {
            Map<String, String> mFileMap = new HashMap<>();
            // The form carries the file name, session, category name as tag, document code and
            // uuid. type is the extension from the last dot, e.g. ".pdf" for "a.b.pdf", and is
            // left out for names without a dot.
            mFileMap.put("filename", bean.name);
            mFileMap.put("session", UserInfoSp.getOpenId());
            mFileMap.put("id", System.currentTimeMillis() + "");
            mFileMap.put("sid", System.currentTimeMillis() + "");
            mFileMap.put("act", "save");
            mFileMap.put("tag", name);
            mFileMap.put("code", code);
            mFileMap.put("iddoc", uuid);
            if (bean.name != null && bean.name.contains(".")) {
                mFileMap.put("type", bean.name.substring(bean.name.lastIndexOf(".")));
            }
            return ClientUtils.uploadFile(bean.path, mFileMap);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A result that arrives after the screen has closed is ignored.
            if (isFinishing()) {
                return;
            }
            // A null result counts as a failure.
            if (result != null && result) {
                successCount++;
                bean.isUploaded = true;
                // Only the upload that brings successCount to totalFils starts the save, so the
                // save runs once per round.
                if (successCount == totalFils) {
                    dismissLoadingProgress();
                    ToastUtil.showToast(mContext, "成功上传" + successCount + "个附件");
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    postZanDatas(uuid);
                }
            } else {
                dismissLoadingProgress();
                ToastUtil.showToast(mContext, "附件上传失败，请重试");
            }
        }
    }

    /**
     * Saves the document with all its lists in one 保存 request.
     */
    public void postZanDatas(final String uuId) {
        try {
            if (isShowLoading) {
                showLoadingProgress();
            }
            Map<String, String> body = new HashMap<>();
            // The JSON is built here, so an exception in buildSaveJson lands in the catch below
            // and no request is sent.
            body.put("json", buildSaveJson(uuId));
            body.put("sid", System.currentTimeMillis() + "");
            body.put("Do", "SAVE");
            mNewsApi.postSaveDatas(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), body).enqueue(new BaseEntityCallback<SaveBean>() {
                @Override
                public void onResponse(SaveBean saveBean) {
                    if (isFinishing()) {
                        return;
                    }
                    dismissLoadingProgress();
                    if (saveBean == null || saveBean.data == null) {
                        return;
                    }
                    if ("0".equals(saveBean.data.ret)) {
                        // Rows now stored are updated, not deleted, by the next save.
                        calculateIds = "";
                        if (calculateBeans != null) {
                            for (TipSearchBean.CalculateBean group : calculateBeans) {
                                for (TipSearchBean.CalculateBean.CalculateBean2 bean : group.calculateBean2) {
                                    calculateIds += bean.id + ",";
                                }
                            }
                        }
                        // The travel deletions have been sent, so the pending delete lists are
                        // emptied.
                        delChailvIds.clear();
                        delCityIds.clear();
                        delPersonIds.clear();
                        // The budget rows just stored become the ones the next save deletes,
                        // because every save gives them new keys.
                        savedYusuan = sentYusuan;
                        BusProvider.refreshFirstEvent(1);
                        // Then a submit goes on to the workflow, web editing opens the page, and a
                        // save with the dialog shows a message.
                        if (isSubmit) {
                            postSubmitDatas(uuId, yaosuNames);
                        } else if (openWebAfterSave) {
                            openWebAfterSave = false;
                            openWebPage();
                        } else if (isShowLoading) {
                            ToastUtil.showToast(mContext, "保存成功");
                        }
                    } else {
                        // On any failure the web flag is dropped, so a later plain save does not
                        // open the page.
                        openWebAfterSave = false;
                        ToastUtil.showToast(mContext, saveBean.data.ret);
                    }
                }

                @Override
                public void onFailure() {
                    openWebAfterSave = false;
                    dismissLoadingProgress();
                    ToastUtil.showToast(mContext, "网络连接超时");
                }
            });
        } catch (Exception e) {
            openWebAfterSave = false;
            dismissLoadingProgress();
            e.printStackTrace();
        }
    }

    /**
     * {"文档":{"保存":{"基础版报销单":[…],"基础版报销单费用":[…],…},"删除":{…},"版本":"1.0"}}
     */
    public String buildSaveJson(String uuId) throws Exception {
        JSONObject main = new JSONObject();
        // Each named template field is read from its edit or text view as typed. The fixed keys
        // below are put afterwards and replace a template field with the same name.
        for (CommitDataBean bean : commitDataBeans) {
            if (TextUtils.isEmpty(bean.name)) {
                continue;
            }
            if (bean.valueEv != null) {
                main.put(bean.name, bean.valueEv.getText().toString());
            } else if (bean.valueTv != null) {
                main.put(bean.name, bean.valueTv.getText().toString());
            }
        }
        // The source option is stored under the template's preA data key, when there is one. The
        // linked document's id goes under 借款单主键 for 备用金申请 and under 申请单主键 otherwise.
        String preKey = getPreDataKey();
        if (!TextUtils.isEmpty(preKey) && !TextUtils.isEmpty(preType)) {
            main.put(preKey, preType);
        }
        if (relateEntity != null) {
            main.put("备用金申请".equals(preType) ? "借款单主键" : "申请单主键", relateEntity.id);
        }
        BigDecimal total = getTotalDecimal();
        main.put("主键", uuId);
        main.put("编码", code);
        main.put("部门主键", deptId);
        main.put("机构主键", UserInfoSp.getJigouId());
        main.put("机构年度主键", UserInfoSp.getYearId());
        main.put("年度", UserInfoSp.getYear());
        // 名称 is the memo field, or the screen title when that view is missing.
        main.put("名称", memoTv == null ? titleName : memoTv.getText().toString());
        main.put("金额", total.toPlainString());
        main.put("附件数量", getFujianCount() + "");
        if (!TextUtils.isEmpty(typeId)) {
            main.put("费用类型主键", typeId);
        }
        if (!TextUtils.isEmpty(status)) {
            main.put("模板标识", status);
        }
        // 报销人 is sent only when a person was chosen; otherwise the keys are left out.
        if (!TextUtils.isEmpty(chooseBaoxiaoPersonId)) {
            main.put("报销人主键", chooseBaoxiaoPersonId);
            main.put("报销人", chooseBaoxiaoPerson);
        }

        JSONObject save = new JSONObject();
        save.put(tipName, new JSONArray().put(main));
        save.put("基础版报销单费用", getFeiyongRows(uuId));
        // The three budget arrays are also kept in sentYusuan, so that after a successful save
        // they are what the next save deletes.
        JSONArray zhibiaos = new JSONArray();
        JSONArray kemus = new JSONArray();
        JSONArray plans = new JSONArray();
        getYusuanRows(uuId, zhibiaos, kemus, plans);
        save.put("基础版报销单指标", zhibiaos);
        save.put("单据预算科目", kemus);
        save.put("单据计划", plans);
        sentYusuan = new JSONObject().put("基础版报销单指标", zhibiaos).put("单据预算科目", kemus).put("单据计划", plans);
        save.put("基础版报销单结算", getJiesuanRows(uuId));
        save.put("单据结算明细", getJiesuanMxRows(uuId));
        save.put("支出事项要素", getCalculateRows(uuId));
        save.put("单据供应商", getGongRows(uuId));
        save.put("单据特殊单据", getTesuRows(uuId));
        save.put("单据必传附件", getBillRows(uuId));
        getChailvAndCitys();
        // Each travel array is made by wrapping comma-joined JSON text in brackets, so empty text
        // gives [].
        save.put("差旅行程单", new JSONArray("[" + postChailvs + "]"));
        save.put("差旅行程单人员", new JSONArray("[" + getChailvPersons() + "]"));
        save.put("差旅行程单城市", new JSONArray("[" + postCitys + "]"));

        JSONObject delete = new JSONObject();
        delete.put("差旅行程单", new JSONArray("[" + getDelChalvIds() + "]"));
        delete.put("差旅行程单人员", new JSONArray("[" + getDelPersonIds() + "]"));
        delete.put("差旅行程单城市", new JSONArray("[" + getDelCityIds() + "]"));
        JSONArray delCalculates = new JSONArray();
        // Deletes the saved element ids that calculateBeans no longer holds. split drops the empty
        // part after the trailing comma, and the isEmpty check catches "".
        for (String id : calculateIds.split(",")) {
            if (!TextUtils.isEmpty(id) && !isCalculateKept(id)) {
                delCalculates.put(new JSONObject().put("主键", id));
            }
        }
        delete.put("支出事项要素", delCalculates);
        // Deletes the rows of the last successful save. Before any save, optJSONArray returns
        // null, and org.json's put with null removes the key, so nothing is deleted.
        for (String table : new String[]{"基础版报销单指标", "单据预算科目", "单据计划"}) {
            delete.put(table, savedYusuan.optJSONArray(table));
        }

        JSONObject doc = new JSONObject();
        doc.put("保存", save);
        doc.put("删除", delete);
        doc.put("版本", "1.0");
        return new JSONObject().put("文档", doc).toString();
    }

    /**
     * True when any current measurement row still has this id; such rows are saved again rather
     * than deleted.
     */
    private boolean isCalculateKept(String id) {
        if (calculateBeans != null) {
            for (TipSearchBean.CalculateBean group : calculateBeans) {
                for (TipSearchBean.CalculateBean.CalculateBean2 bean : group.calculateBean2) {
                    if (id.equals(bean.id)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private JSONArray getFeiyongRows(String uuId) throws Exception {
        JSONArray rows = new JSONArray();
        for (FeiyongBean.FeiyongEntity entity : tipListEntity.tipAdd.feiyongs.feiyongEntities) {
            // Each item is serialised with postGson, and the fixed keys below replace the same
            // keys from that output.
            JSONObject row = new JSONObject(postGson().toJson(entity));
            // Row keys are remembered per id|feiId pair, so later saves reuse the same key.
            // Example: an item with id and feiId both "x" always gets the key stored under "x|x".
            String key = entity.id + "|" + entity.feiId;
            String rowId = feiyongRowIds.get(key);
            if (rowId == null) {
                rowId = UUID.randomUUID().toString();
                feiyongRowIds.put(key, rowId);
            }
            row.put("主键", rowId);
            row.put("单据主键", uuId);
            // 费用主键 is feiId, or id when feiId is empty.
            row.put("费用主键", TextUtils.isEmpty(entity.feiId) ? entity.id : entity.feiId);
            row.put("金额", TextUtils.isEmpty(entity.money) ? "0" : entity.money);
            rows.put(row);
        }
        return rows;
    }

    /**
     * 基础版报销单指标 / 单据预算科目 / 单据计划 from the budget and plans picked per expense item.
     */
    private void getYusuanRows(String uuId, JSONArray zhibiaos, JSONArray kemus, JSONArray plans) throws Exception {
        for (FeiyongBean.FeiyongEntity entity : tipListEntity.tipAdd.feiyongs.feiyongEntities) {
            String feiId = TextUtils.isEmpty(entity.feiId) ? entity.id : entity.feiId;
            if (entity.yusuanBeans != null && entity.yusuanBeans.plans != null) {
                for (PlanByExpensesItemBean.PlanByExpensesItem item : entity.yusuanBeans.plans) {
                    // Each picked budget line gives one 指标 row and one 经济科目 row with the same
                    // amount. The amount comes from the budget row shown for that 指标 and plan
                    // feiId, or else from the item's amount. Keys are new each time.
                    String money = getZhichuMoney(item.zhibiaoId, item.feiId, entity.money);
                    // The economic subject name is used when present, otherwise the plain subject
                    // name.
                    String kemuName = TextUtils.isEmpty(item.jinjiKemuName) ? item.kemuName : item.jinjiKemuName;
                    zhibiaos.put(new JSONObject().put("主键", UUID.randomUUID().toString()).put("单据主键", uuId)
                            .put("费用主键", feiId).put("指标主键", nul(item.zhibiaoId)).put("名称", nul(item.zhibiaoName))
                            .put("已用金额", nul(item.zbUseMoney)).put("当前余额", nul(item.zbExtraMoney)).put("余额", nul(item.zbExtraMoney))
                            .put("类别", "指标").put("序号", "1").put("金额", money));
                    kemus.put(new JSONObject().put("主键", UUID.randomUUID().toString()).put("单据主键", uuId)
                            .put("费用主键", feiId).put("指标主键", nul(item.zhibiaoId)).put("科目主键", nul(item.kemuId))
                            .put("经济科目主键", nul(item.jinjiKemuId)).put("明细主键", nul(item.mingxiId)).put("名称", nul(kemuName))
                            .put("科目名称", nul(kemuName)).put("已用金额", nul(item.useMoney)).put("当前余额", nul(item.extraMoney))
                            .put("余额", nul(item.extraMoney)).put("类别", "经济科目").put("序号", "2").put("金额", money));
                }
            }
            if (entity.planBeans != null && entity.planBeans.plans != null) {
                for (PlanByExpensesItemBean.PlanByExpensesItem item : entity.planBeans.plans) {
                    // Plan rows carry their own amount, "0" when empty, and do not use the budget
                    // rows.
                    plans.put(new JSONObject().put("主键", UUID.randomUUID().toString()).put("单据主键", uuId)
                            .put("费用主键", feiId).put("计划主键", nul(item.planId)).put("计划名称", nul(item.planName))
                            .put("名称", nul(item.planName)).put("计划余额", nul(item.planExtraMoney)).put("备注", nul(item.memo))
                            .put("金额", TextUtils.isEmpty(item.money) ? "0" : item.money));
                }
            }
        }
    }

    /**
     * Turns null into "" so every key is written; org.json drops a key put with null.
     */
    private static String nul(String s) {
        return s == null ? "" : s;
    }

    /**
     * The first budget row whose 指标 and feiId both match gives its shown text after
     * Utils.removeDou. Otherwise the default amount is used, or "0" when that is empty.
     */
    private String getZhichuMoney(String zhibiaoId, String feiId, String defaultMoney) {
        if (zhichuDatas != null) {
            for (CommitDataBean bean : zhichuDatas) {
                if (bean.valueTv != null && TextUtils.equals(bean.zhibiaoId, zhibiaoId) && TextUtils.equals(bean.feiId, feiId)) {
                    return Utils.removeDou(bean.valueTv.getText().toString());
                }
            }
        }
        return TextUtils.isEmpty(defaultMoney) ? "0" : defaultMoney;
    }

    private JSONArray getJiesuanRows(String uuId) throws Exception {
        JSONArray rows = new JSONArray();
        for (JiesuanTypeBean.JiesuanTypeBean2 type : xianjins) {
            // A mode keeps its row key in zhujian across saves, so the same row is written again
            // each time.
            if (TextUtils.isEmpty(type.zhujian)) {
                type.zhujian = UUID.randomUUID().toString();
            }
            JSONObject row = new JSONObject().put("主键", type.zhujian).put("单据主键", uuId)
                    .put("结算方式主键", nul(type.id)).put("结算方式名称", nul(type.name))
                    .put("结算方式标识", nul(type.type)).put("结算方式编码", nul(type.code)).put("金额", type.money + "");
            // Only a 现金 mode carries the memo text.
            if (ClientUtils.getJiesuan(type.type, "现金")) {
                row.put("备注", xianjinMemoEv.getText().toString());
            }
            rows.put(row);
        }
        return rows;
    }

    private JSONArray getJiesuanMxRows(String uuId) throws Exception {
        JSONArray rows = new JSONArray();
        // Rows are written only for modes still checked. A list whose mode was unchecked keeps its
        // rows in memory but sends none.
        if (hasJiesuan("公务卡")) {
            for (GongwuBean.GongwuEntity e : gongwus) {
                rows.put(mxRow(uuId, "公务卡", e.personId, e.name, e.money).put("卡号", nul(e.gongwuCard))
                        .put("开户行", nul(e.gongwuHang)).put("开户行号", nul(e.gongwuHangCard))
                        .put("交易号", nul(e.jiaoyiNum)).put("消费日期", nul(e.date)));
            }
        }
        if (hasJiesuan("工资卡")) {
            for (GongwuBean.GongwuEntity e : gongzis) {
                rows.put(mxRow(uuId, "工资卡", e.personId, e.name, e.money).put("卡号", nul(e.gongziCard))
                        .put("开户行", nul(e.gongziHang)).put("开户行号", nul(e.gongziHangCard))
                        .put("交易号", nul(e.jiaoyiNum)).put("消费日期", nul(e.date)));
            }
        }
        // The three supplier lists pair by index with their 方式 names, and so do the two person
        // lists below.
        String[] gongyingTypes = {"转账", "支票", "承兑汇票"};
        List<List<GongyingListBean.GongyingListEntity>> gongyingLists = new ArrayList<>();
        gongyingLists.add(zhuanzhangs);
        gongyingLists.add(zhipiaos);
        gongyingLists.add(huipiaos);
        for (int i = 0; i < gongyingTypes.length; i++) {
            if (!hasJiesuan(gongyingTypes[i])) {
                continue;
            }
            for (GongyingListBean.GongyingListEntity e : gongyingLists.get(i)) {
                rows.put(mxRow(uuId, gongyingTypes[i], e.id, e.name, e.money).put("联系人", nul(e.lianxiRen))
                        .put("电话号码", nul(e.phone)).put("开户行", nul(e.yinhang)).put("卡号", nul(e.yinhangNum))
                        .put("消费日期", nul(e.date)));
            }
        }
        String[] zhuanjiaTypes = {"专家", "外单位人员"};
        List<List<ZhuanjiaBean.ZhuanjiaEntity>> zhuanjiaLists = new ArrayList<>();
        zhuanjiaLists.add(zhuanjias);
        zhuanjiaLists.add(wais);
        for (int i = 0; i < zhuanjiaTypes.length; i++) {
            if (!hasJiesuan(zhuanjiaTypes[i])) {
                continue;
            }
            for (ZhuanjiaBean.ZhuanjiaEntity e : zhuanjiaLists.get(i)) {
                rows.put(mxRow(uuId, zhuanjiaTypes[i], e.id, e.name, e.money).put("身份证号码", nul(e.idcard))
                        .put("电话号码", nul(e.phone)).put("单位", nul(e.work)).put("开户行", nul(e.yinhang))
                        .put("开户行号", nul(e.account)).put("卡号", nul(e.yinhangNum)).put("备注", nul(e.memo)));
            }
        }
        return rows;
    }

    /**
     * Detail row keys are new on every save. 人员主键 is the card holder's personId, or the supplier
     * or person id. Money 150.5f is written as "150.5".
     */
    private JSONObject mxRow(String uuId, String fangshi, String personId, String name, float money) throws Exception {
        return new JSONObject().put("主键", UUID.randomUUID().toString()).put("单据主键", uuId)
                .put("人员主键", nul(personId)).put("名称", nul(name)).put("方式", fangshi).put("金额", money + "");
    }

    /**
     * Each element gets the document id and copies its money into yaosuZhi as text before
     * serialising, so the saved value is the current amount.
     */
    private JSONArray getCalculateRows(String uuId) throws Exception {
        JSONArray rows = new JSONArray();
        if (calculateBeans != null) {
            for (TipSearchBean.CalculateBean group : calculateBeans) {
                if (group.calculateBean2 == null) {
                    continue;
                }
                for (TipSearchBean.CalculateBean.CalculateBean2 bean : group.calculateBean2) {
                    bean.tipId = uuId;
                    bean.yaosuZhi = bean.money + "";
                    rows.put(new JSONObject(postGson().toJson(bean)));
                }
            }
        }
        return rows;
    }

    /**
     * Only checked suppliers are sent. Each keeps its uploaId key across saves once it has one.
     */
    private JSONArray getGongRows(String uuId) throws Exception {
        JSONArray rows = new JSONArray();
        if (chooseGongBean != null && chooseGongBean.datas != null) {
            for (ChooseGongBean.ChooseGongEntity entity : chooseGongBean.datas) {
                if (!entity.isCheck) {
                    continue;
                }
                if (TextUtils.isEmpty(entity.uploaId)) {
                    entity.uploaId = UUID.randomUUID().toString();
                }
                rows.put(new JSONObject().put("主键", entity.uploaId).put("单据主键", uuId)
                        .put("供应商主键", nul(entity.id)).put("名称", nul(entity.name)).put("编码", nul(entity.code))
                        .put("分类主键", nul(entity.fenId)).put("电话号码", nul(entity.phone)).put("联系人", nul(entity.person))
                        .put("地址", nul(entity.addr)).put("费用主键", nul(entity.feiId)));
            }
        }
        return rows;
    }

    /**
     * Rows are keyed by tesu.id; each block holds a single value row, so it saves one row.
     */
    private JSONArray getTesuRows(String uuId) throws Exception {
        JSONArray rows = new JSONArray();
        if (tesuLayoutBeen != null) {
            for (TesuLayoutBean tesu : tesuLayoutBeen) {
                if (tesu.tesuValues == null) {
                    continue;
                }
                for (TesuLayoutBean.TesuValue value : tesu.tesuValues) {
                    rows.put(new JSONObject().put("主键", tesu.id).put("单据主键", uuId).put("模版主键", nul(tesu.moId))
                            .put("标识", nul(tesu.name)).put("内容", getTesuContent(tesu, value)));
                }
            }
        }
        return rows;
    }

    /**
     * Each category gets an id on its first save. setFujianTitle carries that id over by name when
     * the list is filtered again.
     */
    private JSONArray getBillRows(String uuId) throws Exception {
        JSONArray rows = new JSONArray();
        if (bill != null) {
            for (BillBean.Bill b : bill) {
                if (TextUtils.isEmpty(b.id)) {
                    b.id = UUID.randomUUID().toString();
                }
                rows.put(new JSONObject().put("code", tipCode).put("编码", nul(b.code)).put("名称", nul(b.name))
                        .put("表达式", nul(b.biaodashi)).put("提交选项", nul(b.tiChoose)).put("单据主键", uuId)
                        .put("主键", b.id).put("备注", ClientUtils.getNullString(b.memo)));
            }
        }
        return rows;
    }

    //提交流程
    public void postSubmitDatas(String dataId, String names) {
        try {
            showLoadingProgress();
            // The workflow action 提交 carries the element list, the signature with line breaks
            // removed, and the document id as 签名数据.
            JSONObject process = new JSONObject().put("流程动作", "提交").put("要素", names)
                    .put("签名", qzValue == null ? "" : qzValue.replace("\n", "")).put("附加数据", JSONObject.NULL)
                    .put("修改说明", "").put("签名数据", dataId);
            JSONObject work = new JSONObject().put("数据主键", dataId).put("表单编码", tipCode).put("流程处理", process);
            String json = new JSONObject().put("文档", new JSONObject().put("版本", "1.0").put("工作流", work)).toString();
            Map<String, String> body = new HashMap<>();
            body.put("json", json);
            mNewsApi.postSaveDatas(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), body).enqueue(new BaseEntityCallback<SaveBean>() {
                @Override
                public void onResponse(SaveBean saveBean) {
                    if (isFinishing()) {
                        return;
                    }
                    dismissLoadingProgress();
                    if (saveBean == null || saveBean.data == null) {
                        return;
                    }
                    // Success is a work.state of "0". Any other state text is shown, and a reply
                    // without a work part shows ret.
                    if (saveBean.data.workEntity != null && saveBean.data.workEntity.work != null) {
                        if ("0".equals(saveBean.data.workEntity.work.state)) {
                            ToastUtil.showToast(mContext, "提交成功");
                            // Refresh events 1 and 2 are posted before the screen closes.
                            BusProvider.refreshFirstEvent(1);
                            BusProvider.refreshFirstEvent(2);
                            finish();
                        } else {
                            ToastUtil.showToast(mContext, saveBean.data.workEntity.work.state);
                        }
                    } else {
                        ToastUtil.showToast(mContext, saveBean.data.ret);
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

    /**
     * Results of the settlement, plan and signature pickers; the rest goes to the travel section
     * and the attachment pickers.
     */
    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or empty results go to the base class. So do codes not handled here, after the
        // switch; handled codes return without calling it.
        if (resultCode != RESULT_OK || data == null) {
            super.onResult(requestCode, resultCode, data);
            return;
        }
        try {
            switch (requestCode) {
                case REQUEST_GONGWU:
                case REQUEST_GONGZI: {
                    GongwuBean bean = (GongwuBean) data.getSerializableExtra("bean");
                    if (bean != null && bean.rows != null) {
                        List<GongwuBean.GongwuEntity> list = requestCode == REQUEST_GONGWU ? gongwus : gongzis;
                        for (GongwuBean.GongwuEntity entity : bean.rows) {
                            // Picked cards are appended unless their id is already listed, so
                            // picking again only adds new ones.
                            if (!containsGongwu(list, entity.id)) {
                                list.add(entity);
                            }
                        }
                        if (requestCode == REQUEST_GONGWU) {
                            gongwuAdapter.setCategoryEntityList(gongwus);
                        } else {
                            gongziAdapter.setCategoryEntityList(gongzis);
                        }
                        sumJiesuan();
                    }
                    return;
                }
                case REQUEST_ZHUANZHANG:
                case REQUEST_ZHIPIAO:
                case REQUEST_HUIPIAO: {
                    GongyingListBean bean = (GongyingListBean) data.getSerializableExtra("bean");
                    if (bean != null && bean.rows != null) {
                        List<GongyingListBean.GongyingListEntity> list = requestCode == REQUEST_ZHUANZHANG ? zhuanzhangs
                                : requestCode == REQUEST_ZHIPIAO ? zhipiaos : huipiaos;
                        for (GongyingListBean.GongyingListEntity entity : bean.rows) {
                            boolean exists = false;
                            for (GongyingListBean.GongyingListEntity old : list) {
                                if (TextUtils.equals(old.id, entity.id)) {
                                    exists = true;
                                    break;
                                }
                            }
                            if (!exists) {
                                list.add(entity);
                            }
                        }
                        zhuanzhangAdapter.setCategoryEntityList(zhuanzhangs);
                        zhipiaoAdapter.setCategoryEntityList(zhipiaos);
                        huipiaoAdapter.setCategoryEntityList(huipiaos);
                        sumJiesuan();
                    }
                    return;
                }
                case REQUEST_ZHUANJIA:
                case REQUEST_WAI: {
                    ZhuanjiaBean bean = (ZhuanjiaBean) data.getSerializableExtra("bean");
                    if (bean != null && bean.rows != null) {
                        List<ZhuanjiaBean.ZhuanjiaEntity> list = requestCode == REQUEST_ZHUANJIA ? zhuanjias : wais;
                        for (ZhuanjiaBean.ZhuanjiaEntity entity : bean.rows) {
                            boolean exists = false;
                            for (ZhuanjiaBean.ZhuanjiaEntity old : list) {
                                if (TextUtils.equals(old.id, entity.id)) {
                                    exists = true;
                                    break;
                                }
                            }
                            if (!exists) {
                                list.add(entity);
                            }
                        }
                        zhuanjiaAdapter.setCategoryEntityList(zhuanjias);
                        waiAdapter.setCategoryEntityList(wais);
                        sumJiesuan();
                    }
                    return;
                }
                case REQUEST_GONG: {
                    ChooseGongBean bean = (ChooseGongBean) data.getSerializableExtra("bean");
                    // Ignored unless a supplier row opened the picker, which sets tfGongCacheTv.
                    if (bean != null && bean.datas != null && tfGongCacheTv != null) {
                        if (chooseGongBean == null || chooseGongBean.datas == null) {
                            chooseGongBean = new ChooseGongBean();
                            chooseGongBean.datas = new ArrayList<>();
                        }
                        // The picks of this expense item replace its earlier ones.
                        for (int i = 0; i < chooseGongBean.datas.size(); i++) {
                            if (TextUtils.equals(feiCacheId, chooseGongBean.datas.get(i).feiId)) {
                                chooseGongBean.datas.remove(i);
                                i--;
                            }
                        }
                        for (ChooseGongBean.ChooseGongEntity entity : bean.datas) {
                            // Returned entries are filed under the item that opened the picker,
                            // and only checked ones are kept.
                            entity.feiId = feiCacheId;
                            if (entity.isCheck) {
                                chooseGongBean.datas.add(entity);
                            }
                        }
                        names = getGongNames(feiCacheId);
                        tfGongCacheTv.setText(names);
                    }
                    return;
                }
                case REQUEST_YEAR: {
                    // The picked plans and budget replace the item's earlier ones; then the area
                    // and the totals are redrawn.
                    if (yearEntity != null) {
                        yearEntity.planBeans = (PlanByExpensesItemBean) data.getSerializableExtra("planBeans");
                        yearEntity.yusuanBeans = (PlanByExpensesItemBean) data.getSerializableExtra("yusuanBeans");
                        yearEntity.responseJson = data.getStringExtra("responseJson");
                        setYusuanAndYearly(yearLayout, tipListEntity.tipAdd.feiyongs.feiyongEntities);
                        jisuanTotal(0, "");
                    }
                    return;
                }
                case REQUEST_SIGN: {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inSampleSize 2 decodes at half the width and height, a quarter of the
                    // pixels. The image is shown, sent as Base64, and saving starts; a file that
                    // fails to decode stops with a message.
                    options.inSampleSize = 2;
                    Bitmap zoomedBitmap = BitmapFactory.decodeFile(data.getStringExtra(Constant.SIGN_PATH), options);
                    if (zoomedBitmap == null) {
                        ToastUtil.showToast(mContext, "签名失败");
                        return;
                    }
                    userImage.setImageBitmap(zoomedBitmap);
                    qzValue = Utils.bitmapToBase64(zoomedBitmap);
                    postDatas();
                    return;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for codes this switch does not handle, or after an exception.
        super.onResult(requestCode, resultCode, data);
    }

    /**
     * Compares ids with TextUtils.equals, so two null ids count as equal.
     */
    private boolean containsGongwu(List<GongwuBean.GongwuEntity> list, String id) {
        for (GongwuBean.GongwuEntity entity : list) {
            if (TextUtils.equals(entity.id, id)) {
                return true;
            }
        }
        return false;
    }
}
