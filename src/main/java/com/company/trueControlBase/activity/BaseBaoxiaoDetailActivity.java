/*
 * Shows the detail screen for one record whose key arrives as the Intent's "id" extra. onCreate
 * reads the extras, binds the views and adapters, then calls getDatas, which posts the query built
 * by getParam to Constant.BASE_URL on an OkHttp worker thread. The worker parses the response into
 * liejson, baseJson and applyDetailEntity and signals handler, which on message 101 runs setDatas
 * and the inherited parsing steps on the main thread. setDatas fills the approval list, the
 * element checklist, the first step, the special-draft link and the related-record rows. The
 * special-draft link round-trips dtos through BaoxiaoTesuActivity with request code 500.
 */
package com.company.trueControlBase.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.company.trueControlBase.adapter.ShenpiAdapter;
import com.company.trueControlBase.adapter.YaosuAdapter;
import com.company.trueControlBase.bean.ApplyDetailBean;
import com.company.trueControlBase.bean.JichuBean;
import com.company.trueControlBase.bean.TipSearchBean;
import com.company.trueControlBase.bean.YusuanBean;
import com.company.trueControlBase.util.ClickUtils;
import com.company.trueControlBase.util.ClientUtils;
import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.company.trueControlBase.util.Utils;
import com.company.trueControlBase.view.MyListView;
import com.google.gson.Gson;
import com.evtania.app.R;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.NetworkService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 报销单详情
 */

public class BaseBaoxiaoDetailActivity extends BaseDetailActivity {
    /**
     * Filled by the generated ViewBinder. onCreate sets its text from the Intent's "name" extra.
     */
    @Bind(R.id.center)
    TextView center;
    @Bind(com.ixnenor.truecontrol.R.id.tesuCaoTv)
    TextView tesuCaoTv;
    @Bind(com.ixnenor.truecontrol.R.id.splistview)
    MyListView splistview;
    @Bind(com.ixnenor.truecontrol.R.id.tipBottomLayout)
    LinearLayout tipBottomLayout;
    @Bind(com.ixnenor.truecontrol.R.id.relateLayout)
    LinearLayout relateLayout;
    @Bind(com.ixnenor.truecontrol.R.id.relateAddLayout)
    LinearLayout relateAddLayout;
    @Bind(com.ixnenor.truecontrol.R.id.dayinLayout)
    LinearLayout dayinLayout;
    @Bind(com.ixnenor.truecontrol.R.id.fujianNumEv)
    TextView fujianNumEv;
    @Bind(com.ixnenor.truecontrol.R.id.oneContentLayout)
    LinearLayout oneContentLayout;
    /**
     * This layout stays hidden unless setDatas finds a step flag that ClientUtils.hasTesuTip
     * accepts.
     */
    @Bind(com.ixnenor.truecontrol.R.id.tesuCaoLayout)
    LinearLayout tesuCaoLayout; //点击特殊事务
    @Bind(R.id.scrollView)
    ScrollView scrollView;
    /**
     * Created in onCreate before getDatas runs. setDatas passes it the workflow's liuzhuanBeans.
     */
    private ShenpiAdapter shenpiAdapter;
    /**
     * Set from the Intent. When true, the bottom tip area is hidden and this class creates no
     * element adapter, so setDatas leaves the element checklist alone.
     */
    private boolean isDo = false;
    private String code;
    /**
     * Record key from the Intent. getParam splices it into every filter and workflow entry, and
     * setFormCode also receives it.
     */
    private String id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ixnenor.truecontrol.R.layout.base_baoxiao_detail_activity);
        // Must follow setContentView, because binding looks each id up in the inflated layout and
        // findRequiredView throws if one is absent.
        ButterKnife.bind(this);
        center.setText(getIntent().getStringExtra("name"));
        id = getIntent().getStringExtra("id");
        getImageDatas();
        setFormCode(EntitySp.BAOXIAO_TYPE, id);
        tipCode = EntitySp.BAOXIAO_TYPE;
        // This layout has no @Bind field here, so it is looked up by hand.
        twoContentLayout = (LinearLayout) findViewById(com.ixnenor.truecontrol.R.id.twoContentLayout);
        getTesuTip();
        getMuban();
        code = getIntent().getStringExtra("code");
        isDo = getIntent().getBooleanExtra("isDo", false);
        dayinLayout.setVisibility(View.VISIBLE);
        // Only the editable case (isDo false) underlines the special-draft link, shows the tip
        // area and builds the tappable element list.
        if (isDo) {
            tipBottomLayout.setVisibility(View.GONE);
        } else {
            tesuCaoTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            tesuCaoTv.getPaint().setAntiAlias(true);//抗锯齿
            tipBottomLayout.setVisibility(View.VISIBLE);
            yaosuAdapter = new YaosuAdapter(this);
            yaosuListview.setAdapter(yaosuAdapter);
            yaosuListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The position indexes submitBean2, the same list handed to yaosuAdapter in
                    // setDatas. Tapping a row flips its isCheck and redraws.
                    if (applyDetailEntity.searchBean.submitBean.submitBean2.get(position).isCheck == false) {
                        applyDetailEntity.searchBean.submitBean.submitBean2.get(position).isCheck = true;
                    } else {
                        applyDetailEntity.searchBean.submitBean.submitBean2.get(position).isCheck = false;
                    }
                    yaosuAdapter.notifyDataSetChanged();
                }
            });
        }
        // The adapter must exist before getDatas is called, because setDatas calls setList on it
        // without a null check.
        shenpiAdapter = new ShenpiAdapter(this);
        splistview.setAdapter(shenpiAdapter);
        getDatas();
    }

    /**
     * 详情请求参数
     */
    public String getParam() {
        // Builds the query body as one JSON string. Each "列表" entry holds a filter string with id
        // spliced between single quotes. The "查询" entries pass id or Constant.BAOXIAO_TYPE in
        // their "附加" objects. "工作流" carries id and the form code with empty step objects. For id
        // 42, the main record filter reads [主键]='42' and the others read [单据主键]='42'.
        return "{\n" +
                "\t\"文档\": {\n" +
                "\t\t\"版本\": \"1.0\",\n" +
                "\t\t\"用户\": {\n" +
                "\t\t\t\"状态\": {}\n" +
                "\t\t},\n" +
                "\t\t\"列表\":{\n" +
                "\t\t\t\"枚举数据集.列表\": {\n" +
                "\t\t\t\t\"过滤字符串\": \"[组名称]='Expenses.Type'\"\n" +
                "\t\t\t},\n" +
                "\t\t\t\"基础版报销单.列表\": {\n" +
                "\t\t\t\t\"过滤字符串\": \"[主键]='" + id + "'\"\n" +
                "\t\t\t},\n" +
                "\t\t\t\"基础版报销单指标.列表\": {\n" +
                "\t\t\t\t\"过滤字符串\": \"[单据主键]='" + id + "'\"\n" +
                "\t\t\t},\n" +
                "\t\t\t\"基础版报销单费用.列表\": {\n" +
                "\t\t\t\t\"过滤字符串\": \"[单据主键]='" + id + "'\"\n" +
                "\t\t\t},\n" +
                "\t\t\t\"基础版报销单结算.列表\": {\n" +
                "\t\t\t\t\"过滤字符串\": \"[单据主键]='" + id + "'\"\n" +
                "\t\t\t},\n" +
                "\t\t\t\"单据结算明细.列表\":{\n" +
                "\t\t\t\t\"过滤字符串\": \"[单据主键]='" + id + "'\"\n" +
                "\t\t\t},\n" +
                "\t\t\t\"支出事项要素.列表\": {\n" +
                "\t\t\t\t\"过滤字符串\": \"[单据主键]='" + id + "'\"\n" +
                "\t\t\t},\n" +
                "\t\t\t\"文档模版运行时.列表\": {\n" +
                "\t\t\t\t\"过滤字符串\": \"[单据主键]='" + id + "'\"\n" +
                "\t\t\t},\n" +
                "\t\t\t\"对象扩展分段提醒运行时.列表\": {\n" +
                "\t\t\t\t\"过滤字符串\": \"[单据主键]='" + id + "'\"\n" +
                "\t\t\t},\n" +
                "\t\t\t\"单据供应商.列表\": {\n" +
                "\t\t\t\t\"过滤字符串\": \"[单据主键]='" + id + "'\"\n" +
                "\t\t\t},\n" +
                "\t\t\t\"基础版报销单指标.列表\": {\n" +
                "\t\t\t\t\"过滤字符串\": \"[单据主键]='" + id + "'\"\n" +
                "\t\t\t},\n" +
                "\t\t\t\"单据采购目录.列表\": {\n" +
                "\t\t\t\t\"过滤字符串\": \"[单据主键]='" + id + "'\"\n" +
                "\t\t\t},\n" +
                "\t\t\t\"单据预算科目.列表\":{\n" +
                "\t\t\t\t\"过滤字符串\": \"[单据主键]='" + id + "'\"\n" +
                "\t\t\t},\n" +
                "\t\t\t\"单据计划.列表\":{\n" +
                "\t\t\t\t\"过滤字符串\": \"[单据主键]='" + id + "'\"\n" +
                "\t\t\t},\n" +
                "\t\t\t\"差旅行程单城市.列表\":{\n" +
                "\t\t\t\t\"过滤字符串\": \"[单据主键]='" + id + "'\"\n" +
                "\t\t\t},\n" +
                "\t\t\t\"差旅行程单人员.列表\":{\n" +
                "\t\t\t\t\"过滤字符串\": \"[单据主键]='" + id + "'\"\n" +
                "\t\t\t},\n" +
                "\t\t\t\"差旅行程单.列表\":{\n" +
                "\t\t\t\t\"过滤字符串\": \"[单据主键]='" + id + "'\"\n" +
                "\t\t\t},\n" +
                "            \"附件.列表\": {\n" +
                "                \"过滤字符串\": \"[单据主键]='" + id + "'\"\n" +
                "            },\n" +
                "\t\t\t\"单据特殊单据.列表\":{\n" +
                "\t\t\t\t\"过滤字符串\": \"[单据主键]='" + id + "'\"\n" +
                "\t\t\t}\n" +
                "\t\t},\n" +
                "\t\t\"查询\": {\n" +
                "\t\t\t\"我的制单部门\": {\n" +
                "\t\t\t\t\"附加\": {\n" +
                "\t\t\t\t\t\"idreceipt\": \"" + Constant.BAOXIAO_TYPE + "\"\n" +
                "\t\t\t\t}\n" +
                "\t\t\t},\n" +
                "\t\t\t\"SAP.WF.SubmitKeys\": {\n" +
                "\t\t\t\t\"附加\": {\n" +
                "\t\t\t\t\t\"code\": \"" + Constant.BAOXIAO_TYPE + "\"\n" +
                "\t\t\t\t}\n" +
                "\t\t\t},\n" +
                "\t\t\t\"NK.Standard.Notice\": {\n" +
                "\t\t\t\t\"附加\": {\n" +
                "\t\t\t\t\t\"idreceipt\": \"" + id + "\"\n" +
                "\t\t\t\t}\n" +
                "\t\t\t},\n" +
                "\t\t\t\"NK.Standard.Bill\": {\n" +
                "\t\t\t\t\"附加\": {\n" +
                "\t\t\t\t\t\"idreceipt\": \"" + id + "\"\n" +
                "\t\t\t\t}\n" +
                "\t\t\t},\n" +
                "\t\t\t\"NK.Standard.Templet\": {\n" +
                "\t\t\t\t\"附加\": {\n" +
                "\t\t\t\t\t\"idreceipt\": \"" + id + "\"\n" +
                "\t\t\t\t}\n" +
                "\t\t\t},\n" +
                "\t\t\t\"NK.Standard.Calculate\": {\n" +
                "\t\t\t\t\"附加\": {\n" +
                "\t\t\t\t\t\"idreceipt\": \"" + id + "\"\n" +
                "\t\t\t\t}\n" +
                "\t\t\t},\n" +
                "\t\t\t\"NK.关联单据\": {\n" +
                "\t\t\t\t\"附加\": {\n" +
                "\t\t\t\t\t\"单据主键\": \"" + id + "\",\n" +
                "\t\t\t\t\t\"包含\": \"否\"\n" +
                "\t\t\t\t}\n" +
                "\t\t\t}\n" +
                "\t\t},\n" +
                "\t\t\"工作流\": {\n" +
                "\t\t\t\"数据主键\": \"" + id + "\",\n" +
                "\t\t\t\"表单编码\": \"" + Constant.BAOXIAO_TYPE + "\",\n" +
                "\t\t\t\"当前步骤\": {},\n" +
                "\t\t\t\"返回步骤\": {},\n" +
                "\t\t\t\"退回步骤\": {},\n" +
                "\t\t\t\"流转路径\": {}\n" +
                "\t\t}\n" +
                "\t}\n" +
                "}";
    }

    /**
     * Sends the request asynchronously. The callbacks run on an OkHttp worker thread, so they
     * reach the UI only through handler messages: 100 for a network failure, 101 for a parsed
     * response, and 102 for a parse error.
     */
    public void getDatas() {
        try {
            showLoadingProgress();
            Map<String, String> params = new HashMap<String, String>();
            // sid is the current time in milliseconds, so each request carries a different value.
            params.put("sid", System.currentTimeMillis() + "");
            params.put("json", getParam());
            FormBody.Builder builder = new FormBody.Builder();
            // The form fields follow HashMap iteration order, not the order they were put in.
            for (String key : params.keySet()) {
                builder.add(key, params.get(key));
            }
            FormBody formBody = builder.build();
            // Runs before mOkHttpClient is read below.
            NetworkService.initClient(null);
            // The Cookie header carries the session value that UserInfoSp.getOpenId() returns.
            Request request = new Request.Builder()
                    .post(formBody)
                    .url(Constant.BASE_URL)
                    .addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId())
                    .build();
            Call call = NetworkService.mOkHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Once the activity is finishing, no toast is shown and the progress indicator
                    // is left as it is.
                    if (BaseBaoxiaoDetailActivity.this.isFinishing()) {
                        return;
                    }
                    handler.sendEmptyMessage(100);
                    e.printStackTrace();
                    dismissLoadingProgress();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (BaseBaoxiaoDetailActivity.this.isFinishing()) {
                        // The body is never read on this path, so the response is closed here to
                        // release its connection.
                        response.close();
                        return;
                    }
                    dismissLoadingProgress();
                    String responseStr = "";
                    try {
                        // string() reads and closes the body. An empty body returns without
                        // sending any message, so the screen keeps whatever it showed before, with
                        // the progress already dismissed.
                        responseStr = response.body().string();
                        if (TextUtils.isEmpty(responseStr)) {
                            return;
                        }
                        JSONObject responseJson = new JSONObject(responseStr);
                        JSONObject wendangJson = responseJson.optJSONObject("文档");
                        // Kept in the inherited field so that handler can pass it to
                        // parseCommonData. If "文档" or "基础版报销单.列表" is missing, the next call throws
                        // and the catch sends message 102.
                        liejson = wendangJson.optJSONObject("列表");
                        JSONArray rows = liejson.optJSONObject("基础版报销单.列表").optJSONArray("数据");
                        // baseJson is assigned only when at least one row comes back; otherwise it
                        // keeps its earlier value.
                        if (rows != null && rows.length() > 0) {
                            //报销单
                            baseJson = rows.optJSONObject(0);
                        }
                        // Gson maps the whole response a second time into beans. Its data part
                        // becomes applyDetailEntity, which setDatas later reads on the main
                        // thread.
                        ApplyDetailBean applyDetailBean = new Gson().fromJson(responseStr, ApplyDetailBean.class);
                        applyDetailEntity = applyDetailBean.data;
                        Message msg = new Message();
                        msg.what = 101;
                        msg.obj = responseStr;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        Message msg = new Message();
                        msg.what = 102;
                        msg.obj = responseStr;
                        handler.sendMessage(msg);
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The activity is built on the main thread, so this no-argument Handler attaches to the main
     * looper and handleMessage may touch views.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                ToastUtil.showToast(mContext, "网络开小差了");
            } else if (msg.what == 102) {
                ToastUtil.showToast(mContext, (String) msg.obj);
            } else if (msg.what == 101) {
                try {
                    // setDatas runs first, then the inherited parseCommonData on liejson, then
                    // parseMuban, then the scroll to the top. An exception in any step skips the
                    // steps after it.
                    setDatas();
                    parseCommonData("基础版报销单", liejson);
                    parseMuban();
                    scrollView.smoothScrollTo(0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Both start empty and take their values from the first JichuBean in setDatas. tesuCaoTv
     * forwards them, and tipId also removes the current record from the related list.
     */
    private String deptId = "";
    private String tipId = "";

    /**
     * 设置列表的值
     */
    private void setDatas() {
        //单据id，部门
        if (applyDetailEntity != null && applyDetailEntity.applyDetailEntity1 != null &&
                applyDetailEntity.applyDetailEntity1.applyDetailEntity4 != null &&
                applyDetailEntity.applyDetailEntity1.applyDetailEntity4.jichuBeans != null &&
                applyDetailEntity.applyDetailEntity1.applyDetailEntity4.jichuBeans.size() > 0) {
            // Only the first JichuBean is used. It supplies the ids, the attachment count text and
            // the unit id passed to chooseQianz.
            JichuBean jichuBean = applyDetailEntity.applyDetailEntity1.applyDetailEntity4.jichuBeans.get(0);
            tipId = jichuBean.id;
            deptId = jichuBean.deptId;
            fujianNumEv.setText(jichuBean.fujianNum);
            chooseQianz(jichuBean.danweiId);//设置签章
        }
        // Runs whether or not the record bean was present.
        setFujian();//设置附件
        if (applyDetailEntity != null && applyDetailEntity.workBean != null && applyDetailEntity.workBean.liuzhuanBeans != null) {
            shenpiAdapter.setList(applyDetailEntity.workBean.liuzhuanBeans); //设置审批
        }
        //要素
        if (yaosuAdapter != null && applyDetailEntity != null && applyDetailEntity.searchBean != null && applyDetailEntity.searchBean.submitBean != null &&
                applyDetailEntity.searchBean.submitBean.submitBean2 != null && applyDetailEntity.searchBean.submitBean.submitBean2.size() > 0) {
            yaosuAdapter.setCategoryEntityList(applyDetailEntity.searchBean.submitBean.submitBean2);
        } else if (yaosuAdapter != null && applyDetailEntity != null && applyDetailEntity.workBean != null && applyDetailEntity.workBean.buzouBean != null) {
            // searchBean is created only when missing, so an existing relateBean, read further
            // down, survives even though submitBean is replaced.
            if (applyDetailEntity.searchBean == null) {
                applyDetailEntity.searchBean = new TipSearchBean();
            }
            applyDetailEntity.searchBean.submitBean = new TipSearchBean.SubmitBean();
            applyDetailEntity.searchBean.submitBean.submitBean2 = new ArrayList<>();
            String yaosu = applyDetailEntity.workBean.buzouBean.yaosu;
            String[] yaosus = yaosu == null ? new String[0] : yaosu.split("~~");
            for (int i = 0; i < yaosus.length; i++) {
                TipSearchBean.SubmitBean.SubmitBean2 submitBean2 = new TipSearchBean.SubmitBean.SubmitBean2();
                submitBean2.isCheck = false;
                submitBean2.name = yaosus[i];
                applyDetailEntity.searchBean.submitBean.submitBean2.add(submitBean2);
            }
            yaosuAdapter.setCategoryEntityList(applyDetailEntity.searchBean.submitBean.submitBean2);
        }

        // Preselects the first step: its name is shown and its id is kept in buzouTypeId. The null
        // check on buzouTypeName covers the case where the inherited view is absent.
        if (buzouTypeName != null && applyDetailEntity != null && applyDetailEntity.workBean != null && applyDetailEntity.workBean.listBuzous != null
                && applyDetailEntity.workBean.listBuzous.size() > 0) {
            buzouTypeName.setText(applyDetailEntity.workBean.listBuzous.get(0).name);
            buzouTypeId = applyDetailEntity.workBean.listBuzous.get(0).id;
        }
        if (applyDetailEntity != null && applyDetailEntity.workBean != null && applyDetailEntity.workBean.buzouBean != null) {
            // Nothing here hides the layout again once it is shown.
            if (ClientUtils.hasTesuTip(applyDetailEntity.workBean.buzouBean.biaoshi)) {//特殊草拟
                tesuCaoLayout.setVisibility(View.VISIBLE);
            }
        }

        //最下面关联的单据
        if (applyDetailEntity != null && applyDetailEntity.searchBean != null && applyDetailEntity.searchBean.relateBean != null &&
                applyDetailEntity.searchBean.relateBean.relateBean2 != null && applyDetailEntity.searchBean.relateBean.relateBean2.size() > 0) {
            // Every related record whose id differs from tipId becomes one inflated row in
            // relateAddLayout. relateLayout becomes visible only when at least one row is added.
            for (int i = 0; i < applyDetailEntity.searchBean.relateBean.relateBean2.size(); i++) {
                // Declared final so the click listener below can capture it.
                final TipSearchBean.RelateBean.RelateBean2 relateBean2 = applyDetailEntity.searchBean.relateBean.relateBean2.get(i);
                if (!relateBean2.id.equals(tipId)) {//去掉当前id
                    View relateView = getLayoutInflater().inflate(com.ixnenor.truecontrol.R.layout.relate_left_item, null);
                    TextView type = (TextView) relateView.findViewById(com.ixnenor.truecontrol.R.id.type);
                    TextView time = (TextView) relateView.findViewById(R.id.time);
                    String tip = relateBean2.tip;
                    String tiptime = relateBean2.date;
                    type.setText(tip + "：");
                    // The text is the date, a full-width comma, the amount formatted by
                    // Utils.parseMoney with Constant.MONEY_MATCH, and 元. The whole string is then
                    // underlined.
                    String content = tiptime + "，" + Utils.parseMoney(Constant.MONEY_MATCH, relateBean2.money) + "元";

                    SpannableString ss = new SpannableString(content);
                    ss.setSpan(new UnderlineSpan(), 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//下划线
                    time.setText(ss);
                    time.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {//点击关联的单据
                            // A tip containing "事前" opens ApplyDetailActivity. Any other tip,
                            // including null, opens LoanDetailActivity. Both screens receive code,
                            // the tip as name, id, and isDo set to true.
                            if (relateBean2.tip != null && relateBean2.tip.contains("事前")) {
                                Intent intent = new Intent(mContext, ApplyDetailActivity.class);
                                intent.putExtra("code", relateBean2.code);
                                intent.putExtra("name", relateBean2.tip);
                                intent.putExtra("isDo", true);
                                intent.putExtra("id", relateBean2.id);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(mContext, LoanDetailActivity.class);
                                intent.putExtra("code", relateBean2.code);
                                intent.putExtra("name", relateBean2.tip);
                                intent.putExtra("isDo", true);
                                intent.putExtra("id", relateBean2.id);
                                startActivity(intent);
                            }

                        }
                    });

                    relateAddLayout.addView(relateView);

                    relateLayout.setVisibility(View.VISIBLE);//显示关联单据
                }
            }

        }
    }

    @OnClick(com.ixnenor.truecontrol.R.id.tesuCaoTv)
    public void tesuCaoTv() {//点击特殊事项草拟
        // Ignores taps that ClickUtils.isFastDoubleClick reports as too close together.
        if (ClickUtils.isFastDoubleClick()) return;
        YusuanBean yusuanBean = new YusuanBean();
        // Wraps the inherited dtos, with deptId and tipId, for BaoxiaoTesuActivity. Request code
        // 500 is the one onResult checks for.
        yusuanBean.dtos = dtos;
        Intent intent = new Intent(mContext, BaoxiaoTesuActivity.class);
        intent.putExtra("bean", yusuanBean);
        intent.putExtra("deptId", deptId);
        intent.putExtra("tipId", tipId);
        startActivityForResult(intent, 500);
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // Acts only on request 500 with RESULT_OK and non-null data.
        if (requestCode == 500 && resultCode == RESULT_OK) {
            if (data != null) {
                YusuanBean yusuanBean = (YusuanBean) data.getSerializableExtra("bean");
                // Replaces dtos with the returned list. If emptyLayout exists, it is cleared and
                // redrawn from emptyJson so the new values show.
                dtos = yusuanBean.dtos;//设值并刷新页面
                if (emptyLayout != null) {
                    emptyLayout.removeAllViews();
                    lstAllInfoShow(emptyJson);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties and drops the list after the superclass has finished its own teardown.
        if (dtos != null) {
            dtos.clear();
            dtos = null;
        }
    }

    /**
     * Bound through the ViewBinder's listener on the fore view, and only closes the screen.
     */
    @OnClick(com.ixnenor.truecontrol.R.id.fore)
    public void onClickFore() {
        this.finish();
    }
}
