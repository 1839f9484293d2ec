/*
 * Shows one approval record and sends the approver's pass-or-return decision for it. Layout comes
 * from template JSON fetched by getMuban and getTesuTip and cached through UserInfoSp, filled with
 * record values from baseJson and liejson. parseMuban walks the template: the "业务信息" group goes
 * into oneContentLayout through parseItem, and the "财务信息" group goes through parseCaiwuDatas into
 * twoContentLayout. parseCommonData must run before that walk, because it fills jszbs, dtos,
 * cesuans, planArray, tesuMubanIds and mGongType, which the renderers read. On submit, submitDatas
 * checks the input, gets a signature from the cached image or from SignActivity, and postQianDatas
 * posts the decision as a JSON form field.
 */
package com.company.trueControlBase.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.company.trueControlBase.adapter.FenduanAdapter;
import com.company.trueControlBase.adapter.YaosuAdapter;
import com.company.trueControlBase.bean.ApplyDetailBean;
import com.company.trueControlBase.bean.BillBean;
import com.company.trueControlBase.bean.CommitDataBean;
import com.company.trueControlBase.bean.FenduanBean;
import com.company.trueControlBase.bean.SaveBean;
import com.company.trueControlBase.bean.WorkBean;
import com.company.trueControlBase.retrofit.BaseEntityCallback;
import com.company.trueControlBase.util.BusProvider;
import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.company.trueControlBase.util.Utils;
import com.company.trueControlBase.view.MyListView;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.dialog.ApplyTipCesuanPortDialog;
import com.ixnenor.truecontrol.dialog.CommonListDialog;
import com.ixnenor.truecontrol.dto.TesuTipDTO;
import com.ixnenor.truecontrol.dto.YusuanDTO;
import com.ixnenor.truecontrol.util.ClickUtils;
import com.ixnenor.truecontrol.util.ClientUtils;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.view.FlowLayout;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kobjects.base64.Base64;
import org.xmlpull.v1.XmlPullParser;

public  class BaseDetailActivity extends com.ixnenor.truecontrol.activity.BaseActivity {

    /**
     * Flat record data whose keys match the template controls' "data" values; parseItem,
     * addDataView and parseMuban look values up in it, and parseCommonData reads its list
     * sections, some stored as JSON strings.
     */
    public JSONObject baseJson;

    /**
     * Filled by parseCommonData from each fee row's "附加模版主键" when it is neither empty nor the
     * literal "null"; it stays null when no row has one, and then parsePnlTemplet returns without
     * drawing anything.
     */
    public List<String> tesuMubanIds;
    /**
     * Filled by parseCommonData, one map per "支出事项要素.列表" row; gongyingshang removes entries as it
     * renders them, so the list is empty after pnlStandard has run once.
     */
    public List<HashMap<String, String>> cesuans;//测算数据
    /**
     * Created by parseJiesuanData only when the settlement array is non-empty; it holds only rows
     * whose amount is not zero and backs that view's SimpleAdapter.
     */
    public List<HashMap<String, String>> jiesuans;//结算数据

    /**
     * Keys used in each map: "text1" is the row kind (支出事项, 预算科目 or 预算指标), "text0" the fee key,
     * "text" an index or indicator key, "text2" a name, and "text3", "text4" and "text5" formatted
     * amounts. parseCommonData inserts the 科目 and 指标 kinds at index 0, so they end up ahead of the
     * 支出事项 rows.
     */
    public List<HashMap<String, String>> jszbs = new ArrayList<>();//结算指标数据
    /**
     * Supplier names joined by newlines in parseCommonData; it is appended to and never reset, and
     * parsePnlSupplier shows it when non-empty.
     */
    public String mGongType = "";
    public Dialog dialog;
    /**
     * Picks the template file "ui_" + tipCode + ".js" in getMuban, the root key that parseMuban
     * reads, and the per-code cache entry.
     */
    public String tipCode;
    /**
     * Template text; set on an OkHttp thread by getMuban, or loaded from the per-tipCode cache by
     * parseMuban when still empty.
     */
    public String mubanData;
    /**
     * Record list sections read by pnlSettlement, parseJiesuanData, pnlStandard, pnlSupplier,
     * lstProcurement and xunhuan; each looks up its own "….列表" object inside it.
     */
    public JSONObject liejson;


    @Bind(R.id.agree)
    ImageView agree;
    @Bind(R.id.notagree)
    ImageView notagree;
    @Bind(R.id.ideaEt)
    EditText ideaEt;
    @Bind(R.id.tipBottomLayout)
    LinearLayout tipBottomLayout;
    @Bind(R.id.userImage)
    ImageView userImage;
    @Bind(R.id.buzouTypeName)
    TextView buzouTypeName;
    @Bind(R.id.yaosuCheckAllImg)
    ImageView yaosuCheckAllImg;
    @Bind(R.id.fujianlistview)
    MyListView fujianlistview;
    @Bind(R.id.oneContentLayout)
    LinearLayout oneContentLayout;
    @Bind(R.id.yaosuListview)
    MyListView yaosuListview;
    /**
     * Target of the "财务信息" group; parseCaiwuDatas and the panel helpers it calls add their views
     * here.
     */
    LinearLayout twoContentLayout;


    /**
     * Set by parseCommonData from "单据计划.列表"; while null, the lstYearlyPlan panel draws nothing
     * because setCommonTitleAndList returns on a null array.
     */
    public JSONArray planArray = null;


    /**
     * Approval elements string rebuilt on every submitDatas call and posted as "审批要素".
     */
    private String names = "";
    /**
     * Posted as "附加数据"; clickAgree and clickNotAgree set it to the first step of their list, and
     * clickBuzou replaces it with the picked step.
     */
    public String buzouTypeId;//选中的步骤主键
    /**
     * Tracks only the check-all button's own toggles; clickCheckAll flips it after each use.
     */
    private boolean yaosuCheckAll = false;

    /**
     * Control object of the last lstAllInfoShow panel drawn; set before the DTO rows are rendered.
     */
    public JSONObject emptyJson;
    /**
     * Assigned by parseCaiwuDatas from the inflated only_layout just before lstAllInfoShow runs,
     * which adds all its rows here.
     */
    public LinearLayout emptyLayout;

    public YaosuAdapter yaosuAdapter;
    private FenduanAdapter fujianAdapter;

    public ApplyDetailBean.ApplyDetailEntity applyDetailEntity;
    /**
     * Starts true; picks the validation branch in submitDatas, the result text in postQianDatas
     * and the step list in clickBuzou.
     */
    private boolean isAgree = true;
    /**
     * Set through setFormCode; setHiderequest compares it with EntitySp.BAOXIAO_TYPE, and
     * postQianDatas posts it as "表单编码".
     */
    private String formCode;
    private String tipID;
    /**
     * Base64 signature posted as "签名"; it starts empty and keeps its previous value when no cached
     * image exists.
     */
    private String qzValue = "";
    /**
     * One YusuanDTO per "预算指标" row of jszbs, built by parseCommonData; when it is null or empty,
     * lstAllInfoShow draws nothing.
     */
    public List<YusuanDTO> dtos;
    /**
     * Captured by parseItem when it renders the control with id "sltMemo".
     */
    public TextView memoTv;
    /**
     * Captured by parseItem for "lblLinkReceipt"; taps on it go to relateClick.
     */
    public TextView relateTv;

    /**
     * Empty here and public, so a subclass can override it; parseItem calls it when the
     * lblLinkReceipt value is tapped.
     */
    public void relateClick(){

    }

    /**
     * Empty hook that xunhuan calls for a control with id "lstLabor".
     */
    public void parseLstLabor(JSONObject object) {

    }

    /**
     * Fetches the shared special-tip template file with the session cookie and caches the body
     * through UserInfoSp.saveTesuTip. The call is asynchronous, so pnlTemplet and parsePnlTemplet
     * only see content once some fetch has completed. A failure only leaves the cache as it was.
     */
    public void getTesuTip() {
        NetworkService.initClient(null);
        Request request = new Request.Builder().addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId())
                .url(Constant.HOST + Constant.REFRESH +
                        "/component/ui_app/ui_templet.js").get()
                .build();
        NetworkService.mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (isFinishing())
                    return;
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closes the unread response before returning; on success body().string() reads
                // the body to the end and closes it.
                if (isFinishing() || !response.isSuccessful()) {
                    response.close();
                    return;
                }
                try {
                    // Runs on an OkHttp worker thread, so only the cache is written here and no
                    // view is touched.
                    UserInfoSp.saveTesuTip(response.body().string());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same request pattern as getTesuTip, but for the template named by tipCode. The body is
     * stored in mubanData and in a per-tipCode cache. Because the write happens later on a worker
     * thread, a parseMuban call made right after this one may still use the older cached copy.
     */
    public void getMuban() {
        NetworkService.initClient(null);
        Request request = new Request.Builder().addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId())
                .url(Constant.HOST + Constant.REFRESH +
                        "/component/ui_app/ui_" + tipCode + ".js").get()
                .build();
        NetworkService.mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (isFinishing())
                    return;
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (isFinishing() || !response.isSuccessful()) {
                    response.close();
                    return;
                }
                try {
                    // Assigned from the worker thread; parseMuban reads the field without any
                    // synchronisation.
                    mubanData = response.body().string();
                    UserInfoSp.saveTipMuban(tipCode, mubanData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Renders the template into the views. All parsing sits in one try, so any missing key or bad
     * JSON stops the walk and leaves whatever views were already added.
     */
    public void parseMuban() {
        try {
            // Uses the downloaded text first, then the cached copy, and shows a toast and draws
            // nothing when neither exists.
            if (TextUtils.isEmpty(mubanData)) {
                mubanData = UserInfoSp.getTipMuban(tipCode);
                if (TextUtils.isEmpty(mubanData)) {
                    ToastUtil.showToast(mContext, "暂未获取到模板数据");
                    return;
                }
            }
            JSONObject object = new JSONObject(mubanData);
            // Expects a root object keyed by tipCode that holds a "control" array; if either is
            // missing, a NullPointerException ends the walk through the catch below.
            JSONArray controls = object.optJSONObject(tipCode).optJSONArray("control");
            for (int i = 0; i < controls.length(); i++) {
                JSONObject control = controls.optJSONObject(i);
                // Only the groups whose text is "业务信息" or "财务信息" are drawn; any other top-level
                // group is skipped.
                if ("业务信息".equals(control.optString("text"))) {
                    JSONArray zhuangpeis = control.optJSONArray("control");
                    for (int k = 0; k < zhuangpeis.length(); k++) {
                        JSONObject zhuangpei = zhuangpeis.optJSONObject(k);
                        if ("lstAttachmentView".equals(zhuangpei.optString("id"))) {
                            //附件的内容不显示
                            continue;
                        }

                        // Draws the special-tip block named by "specialid"; the control then still
                        // goes through the type "1" check below.
                        if ("pnlTemplet".equals(zhuangpei.optString("id"))) {
                            pnlTemplet(zhuangpei.optString("specialid"), oneContentLayout);
                        }

                        if ("pnlTravelSimple".equals(zhuangpei.optString("id"))) {
                            // Skips the travel panel when the record has no "出差人员" value; this
                            // reads baseJson without a null check.
                            if (TextUtils.isEmpty(baseJson.optString("出差人员"))) {
                                continue;
                            }
                        }
                        if ("1".equals(zhuangpei.optString("type"))) {
                            JSONArray items = zhuangpei.optJSONArray("control");
                            if (items == null) {
                                continue;
                            }
                            for (int j = 0; j < items.length(); j++) {
                                JSONObject item = items.optJSONObject(j);
                                // For these two form codes the link-receipt label and its tip are
                                // not shown.
                                if (tipCode.equals(EntitySp.BASE_REQUEST_FORM_CODE) || tipCode.equals(EntitySp.BASE_PREPAIDRECEIPT_FORM_CODE)) {
                                    if ("lblLinkReceipt".equals(item.optString("id")) || "lblLinkReceiptTip".equals(item.optString("id"))) {
                                        continue;
                                    }
                                }
                                if (ClientUtils.isOnlyText(item)) {
                                    addTitleView(oneContentLayout, item);
                                } else if ("preTip".equals(item.optString("id"))) {
                                    //事前申请
                                    View v = LayoutInflater.from(mContext).inflate(R.layout.base_checkbox_detail_layout, null);
                                    oneContentLayout.addView(v);
                                    TextView keyTv = (TextView) v.findViewById(R.id.keyTv);
                                    FlowLayout valueFlTv = (FlowLayout) v.findViewById(R.id.flowView);
                                    keyTv.setText(item.optString("text"));
                                    parseColor(keyTv, item);
                                    // Scans forward from j + 1 and removes each option it draws
                                    // from items, so the outer loop never draws it again; b--
                                    // keeps the scan on the element that slid into the freed slot.
                                    // For example, [preTip, preA, x, preB] becomes [preTip, x] and
                                    // the outer loop then draws x.
                                    for (int b = j + 1; b < items.length(); b++) {
                                        JSONObject bJson = items.optJSONObject(b);
                                        String id = bJson.optString("id");
                                        if ("preA".equals(id) || "preB".equals(id) || "preC".equals(id)) {
                                            View view = LayoutInflater.from(mContext).inflate(R.layout.base_add_checkbox_port_item, null);
                                            valueFlTv.addView(view);
                                            TextView valueTv = (TextView) view.findViewById(R.id.valueTv);
                                            ImageView img = (ImageView) view.findViewById(R.id.img);
                                            if (baseJson != null) {
                                                String data = baseJson.optString(bJson.optString("data"));
                                                // The option's "data" key is looked up in baseJson.
                                                // preA is marked for "事前申请", preB for "备用金申请", and
                                                // preC when the value is empty or "无"; otherwise no
                                                // mark is drawn.
                                                if ("事前申请".equals(data) && "preA".equals(id)) {
                                                    img.setImageResource(R.drawable.login_rememberme);
                                                } else if ("备用金申请".equals(data) && "preB".equals(id)) {
                                                    img.setImageResource(R.drawable.login_rememberme);
                                                } else if (TextUtils.isEmpty(data) && "preC".equals(id)) {
                                                    img.setImageResource(R.drawable.login_rememberme);
                                                } else if ("无".equals(data) && "preC".equals(id)) {
                                                    img.setImageResource(R.drawable.login_rememberme);
                                                }
                                            }
                                            valueTv.setText(bJson.optString("text"));
                                            items.remove(b);
                                            b--;
                                        }
                                    }
                                } else {
                                    // parseItem consumes the label, its value and possibly a unit
                                    // control, and returns the index of the last one used, so the
                                    // loop's j++ goes past all of them.
                                    j = parseItem(oneContentLayout, j, item, items, baseJson);
                                }
                            }
                        }
                    }
                } else if ("财务信息".equals(control.optString("text"))) {
                    parseCaiwuDatas(control.optJSONArray("control"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up specialid in the cached special-tip templates and renders its controls through
     * xunhuan. An empty cache or unknown id throws inside the try and draws nothing.
     */
    public void pnlTemplet(String specialid, LinearLayout layout) {
        try {
            String data = UserInfoSp.getTesuTip();
            JSONObject object = new JSONObject(data);
            JSONArray items = object.optJSONObject(specialid).optJSONArray("control");
            xunhuan(items, layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the record's list sections into jszbs rows, groups them into dtos, and also fills
     * tesuMubanIds, planArray, mGongType and cesuans. Everything is in one try, so a missing fee
     * list ends the method before any of these are filled.
     */
    public void parseCommonData(String id, JSONObject baseJson) {
        try {
            // The fee list is kept in baseJson as a JSON string, so it is parsed again here; if
            // the key is missing, the JSONObject constructor throws.
            JSONObject commonjson = new JSONObject(baseJson.optString("基础版报销单费用.列表"));
            JSONArray commonArray = commonjson.optJSONArray("数据");
            List<String> zhichuGuids = new ArrayList<>();//记录此处已有的费用
            JSONObject jhJson = baseJson.optJSONObject("单据计划.列表");
            if (jhJson != null) {
                planArray = jhJson.optJSONArray("数据");
            }

            for (int l = 0; l < commonArray.length(); l++) {
                JSONObject itemJson = commonArray.optJSONObject(l);
                HashMap<String, String> map = new HashMap<>();
                // For 支出事项 rows, "text" is just the row index as a string.
                map.put("text", l + "");
                if (!TextUtils.isEmpty(itemJson.optString("附加模版主键")) && !"null".equals(itemJson.optString("附加模版主键"))) {
                    if (tesuMubanIds == null) {
                        tesuMubanIds = new ArrayList<>();
                    }
                    tesuMubanIds.add(itemJson.optString("附加模版主键"));
                }
                // Every fee key is recorded, including duplicates, so that the 科目 and 指标 passes
                // can find the fees they leave uncovered.
                zhichuGuids.add(itemJson.optString("费用主键"));
                map.put("text0", itemJson.optString("费用主键"));
                map.put("text1", "支出事项");
                map.put("text2", itemJson.optString("全称"));

                if (!TextUtils.isEmpty(itemJson.optString("已用金额"))) {
                    // Amount keys are only added when the source value is non-empty; a missing
                    // amount leaves the key absent from the map rather than set to "0.00".
                    String value = Utils.parseMoney(",###,###.00", itemJson.optString("已用金额"));
                    map.put("text3", value);
                }
                if (!TextUtils.isEmpty(itemJson.optString("当前余额"))) {
                    String value = Utils.parseMoney(",###,###.00", itemJson.optString("当前余额"));
                    map.put("text4", value);
                }
                if (!TextUtils.isEmpty(itemJson.optString("金额"))) {
                    String value = Utils.parseMoney(",###,###.00", itemJson.optString("金额"));
                    map.put("text5", value);
                }
                jszbs.add(map);
            }
            // The copy is taken before the 科目 loop removes entries from zhichuGuids, so the 科目
            // pass and the 指标 pass each track their own leftover fees.
            List<String> zhibiaoGuids = new ArrayList<>(zhichuGuids);//记录指标尚未覆盖的费用
            //预算科目
            JSONObject yusuankemuJson = new JSONObject(baseJson.optString("单据预算科目.列表"));
            JSONArray yusuankemuArray = yusuankemuJson.optJSONArray("数据");
            if (yusuankemuArray != null && yusuankemuArray.length() > 0) {
                for (int j = 0; j < yusuankemuArray.length(); j++) {
                    JSONObject itemJson = yusuankemuArray.optJSONObject(j);
                    HashMap<String, String> map1 = new HashMap<>();
                    map1.put("text", itemJson.optString("指标主键"));//科目主键
                    // List.remove(Object) drops only the first match, so a fee key that appears
                    // twice needs two 科目 rows to be fully cleared.
                    zhichuGuids.remove(itemJson.optString("费用主键"));//去掉已有的费用
                    map1.put("text0", itemJson.optString("费用主键"));//费用主键
                    map1.put("text1", "预算科目");
                    map1.put("text2", itemJson.optString("名称"));
                    if (!TextUtils.isEmpty(itemJson.optString("已用金额"))) {
                        String value = Utils.parseMoney(",###,###.00", itemJson.optString("已用金额"));
                        map1.put("text3", value);
                    }
                    if (!TextUtils.isEmpty(itemJson.optString("当前余额"))) {
                        String value = Utils.parseMoney(",###,###.00", itemJson.optString("当前余额"));
                        map1.put("text4", value);
                    }
                    if (!TextUtils.isEmpty(itemJson.optString("金额"))) {
                        String value = Utils.parseMoney(",###,###.00", itemJson.optString("金额"));
                        map1.put("text5", value);
                    }
                    // Inserting at index 0 places 科目 rows, in reverse order, ahead of the 支出事项
                    // rows already in jszbs.
                    jszbs.add(0, map1);
                }
            }
            // Pads with placeholder 科目 rows whose amounts are zero. For example, with fees A, B
            // and C and one 科目 row for B, zhichuGuids is [A, C], kemuLength is 1, and two pads are
            // added: "text" "0" for A and "text" "1" for C.
            int kemuLength = yusuankemuArray == null ? 0 : yusuankemuArray.length();
            if (kemuLength < commonArray.length()) {
                for (int l = 0; l < commonArray.length() - kemuLength; l++) {
                    HashMap<String, String> map2 = new HashMap<>();
                    map2.put("text", l + "");//科目主键
                    map2.put("text0", zhichuGuids.get(l));//费用主键
                    map2.put("text1", "预算科目");
                    map2.put("text2", "");//科目名称
                    map2.put("text3", "0.00");//已用金额
                    map2.put("text4", "0.00");//当前余额
                    jszbs.add(0, map2);
                }
            }


            // The indicator list is also stored as a JSON string; if it has no "数据" array, the
            // loop below throws on the null array and ends the method.
            JSONObject zhibiaoJson = new JSONObject(baseJson.optString("基础版报销单指标.列表"));
            JSONArray zhibiaoArray = zhibiaoJson.optJSONArray("数据");
            if (zhibiaoArray == null || zhibiaoArray.length() == 0) {
                zhibiaoJson = new JSONObject(baseJson.optString("基础版报销单指标.列表"));
                zhibiaoArray = zhibiaoJson.optJSONArray("数据");
            }
            // 指标 rows never get a "text5" amount; in the grouping below, the DTO amount comes from
            // the matching 支出事项 row instead.
            for (int l = 0; l < zhibiaoArray.length(); l++) {
                JSONObject itemJson = zhibiaoArray.optJSONObject(l);
                HashMap<String, String> map2 = new HashMap<>();
                map2.put("text", itemJson.optString("指标主键"));//科目主键
                zhibiaoGuids.remove(itemJson.optString("费用主键"));//去掉已有指标的费用
                map2.put("text0", itemJson.optString("费用主键"));//费用主键
                map2.put("text1", "预算指标");
                map2.put("text2", itemJson.optString("名称"));
                if (!TextUtils.isEmpty(itemJson.optString("已用金额"))) {
                    String value = Utils.parseMoney(",###,###.00", itemJson.optString("已用金额"));
                    map2.put("text3", value);
                }
                if (!TextUtils.isEmpty(itemJson.optString("当前余额"))) {
                    String value = Utils.parseMoney(",###,###.00", itemJson.optString("当前余额"));
                    map2.put("text4", value);
                }
                jszbs.add(0, map2);
            }
            // The pad count comes from the 指标 rows, and the fee keys are the fees left without a
            // 指标 row.
            if (zhibiaoArray.length() < commonArray.length()) {
                // For example, with fees A, B and C and a 指标 row only for A, zhibiaoGuids is [B,
                // C], so pads "text" "0" for B and "text" "1" for C are put in front.
                for (int l = 0; l < commonArray.length() - zhibiaoArray.length(); l++) {
                    HashMap<String, String> map2 = new HashMap<>();
                    map2.put("text", l + "");//科目主键
                    map2.put("text0", zhibiaoGuids.get(l));//费用主键
                    map2.put("text1", "预算指标");
                    map2.put("text2", "");
                    map2.put("text3", "0.00");//已用金额
                    map2.put("text4", "0.00");//当前余额
                    jszbs.add(0, map2);
                }
            }


            // Builds one DTO per 预算指标 row. It takes 支出事项 rows with the same fee key, and 科目 rows
            // with the same fee key and the same "text". text1 is the 指标 name, text2 the 科目 name,
            // text3 the 支出事项 name, and text4 the first matched 支出事项 amount. Matched rows go into
            // the DTO's jszbs in list order, with the 指标 row last.
            String zhichuNames = "";
            for (HashMap<String, String> itemMap : jszbs) {
                if ("预算指标".equals(itemMap.get("text1"))) {
                    YusuanDTO yusuanCesuanDTO = new YusuanDTO();
                    for (HashMap<String, String> dataMap : jszbs) {
                        if ("支出事项".equals(dataMap.get("text1")) && itemMap.get("text0").equals(dataMap.get("text0"))) {
                            yusuanCesuanDTO.text3 = dataMap.get("text2");
                            yusuanCesuanDTO.feiId = dataMap.get("text0");
                            yusuanCesuanDTO.name = "支出事项";
                            if (!TextUtils.isEmpty(yusuanCesuanDTO.text3)) {
                                // Every matched non-empty 支出事项 name is followed by a comma,
                                // including the last one, before the string is cached for this
                                // record.
                                zhichuNames += yusuanCesuanDTO.text3 + ",";
                            }
                            if (TextUtils.isEmpty(yusuanCesuanDTO.text4)) {
                                yusuanCesuanDTO.text4 = dataMap.get("text5");
                            }
                            yusuanCesuanDTO.jszbs.add(dataMap);
                        }
                        if ("预算科目".equals(dataMap.get("text1")) && itemMap.get("text0").equals(dataMap.get("text0")) &&
                                itemMap.get("text").equals(dataMap.get("text"))) {
                            yusuanCesuanDTO.text2 = dataMap.get("text2");
                            yusuanCesuanDTO.jszbs.add(dataMap);
                        }
                    }
                    yusuanCesuanDTO.text1 = itemMap.get("text2");
                    yusuanCesuanDTO.jszbs.add(itemMap);
                    if (dtos == null) {
                        dtos = new ArrayList<>();
                    }
                    dtos.add(yusuanCesuanDTO);
                }
            }
            UserInfoSp.saveZhichuNames(tipId, zhichuNames);
            JSONObject supplierJson = baseJson.optJSONObject("单据供应商.列表");
            if (supplierJson != null) {
                //供应商的信息
                JSONArray supplierArray = supplierJson.optJSONArray("数据");
                // Joins supplier names with a newline between them and none at the end; names "A"
                // and "B" give "A\nB".
                for (int j = 0; j < supplierArray.length(); j++) {
                    JSONObject gongObj = supplierArray.optJSONObject(j);
                    if (j == (supplierArray.length() - 1)) {
                        mGongType = mGongType + gongObj.optString("名称");
                    } else {
                        mGongType = mGongType + gongObj.optString("名称") + "\n";
                    }
                }
            }
            JSONObject zhichuyaosuJson = baseJson.optJSONObject("支出事项要素.列表");
            if (zhichuyaosuJson != null) {
                //支出事项的信息
                JSONArray yaosuArray = zhichuyaosuJson.optJSONArray("数据");
                // parseZhifu's neighbour parseZhichuData turns each row into one map;
                // gongyingshang later reads its "applyThing", "chooseName", "name", "impValue" and
                // "mastValue" entries.
                for (int j = 0; j < yaosuArray.length(); j++) {
                    JSONObject gongObj = yaosuArray.optJSONObject(j);
                    if (cesuans == null) {
                        cesuans = new ArrayList<>();
                    }
                    cesuans.add(parseZhichuData(gongObj));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a 1-based ordinal badge: i = 0 shows "1". Callers only add it when a list has more than
     * one row.
     */
    public void addNumberView(LinearLayout layout, int i) {
        try {
            View numberView = LayoutInflater.from(mContext).inflate(R.layout.base_number_layout_port, null);
            TextView numberTv = (TextView) numberView.findViewById(R.id.numberTv);
            numberTv.setText((i + 1) + "");
            layout.addView(numberView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * lstAllInfoShow  客户端自己处理   预算指标
     *
     * @param object
     */
    public void lstAllInfoShow(JSONObject object) {
        try {
            // Nothing is drawn here unless parseCommonData built at least one 预算指标 DTO.
            if (dtos == null || dtos.size() == 0) {//客户端自己处理
                return;
            }
            emptyJson = object;
            JSONArray zhuangpeis = object.optJSONArray("control");//遍历所有
            // Each DTO walks the same controls as label/value pairs. size counts the pairs drawn
            // so far: the first value shows text1, the second text2, the third text3, and the
            // fourth and any later ones show text4.
            for (int n = 0; n < dtos.size(); n++) {
                final YusuanDTO yusuanDTO = dtos.get(n);
                int size = 0;
                for (int k = 0; k < zhuangpeis.length(); k++) {
                    JSONObject zhuangpei = zhuangpeis.optJSONObject(k);
                    //判断是否是标题
                    if (ClientUtils.isTitle(zhuangpei, n)) {
                        addTitleView(emptyLayout, zhuangpei);
                    }
                    // The number badge goes before the first control of each DTO, and only when
                    // there is more than one DTO.
                    if (k == 0 && dtos.size() > 1) {
                        addNumberView(emptyLayout, n);
                    }
                    if (ClientUtils.isOnlyText(zhuangpei)) {
                        continue;
                    }
                    View zhuangpeiView = LayoutInflater.from(mContext).inflate(R.layout.base_tip_yewu_port_layout, null);
                    emptyLayout.addView(zhuangpeiView);
                    TextView keyTv = (TextView) zhuangpeiView.findViewById(R.id.keyTv);
                    TextView valueTv = (TextView) zhuangpeiView.findViewById(R.id.valueTv);
                    keyTv.setText(zhuangpei.optString("text"));
                    //设置标题的颜色
                    parseColor(keyTv, zhuangpei);
                    // The value is the next control, and k is moved past it so that the pair is
                    // consumed; a label with no following control gets no value.
                    if (k + 1 < zhuangpeis.length()) {
                        zhuangpei = zhuangpeis.optJSONObject(k + 1);
                        String content = size == 0 ? dtos.get(n).text1 : size == 1 ? dtos.get(n).text2 : size == 2 ? dtos.get(n).text3 : dtos.get(n).text4;
                        k = k + 1;
                        size = size + 1;
                        SpannableString content_value = new SpannableString(content);
                        content_value.setSpan(new UnderlineSpan(), 0, content_value.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        valueTv.setText(content_value);

                        //设置标题的颜色，默认就是蓝色
                        parseColor(valueTv, zhuangpei);
                        // Values are underlined and shown in blue unless their control sets a
                        // color, which marks them as tappable.
                        if(TextUtils.isEmpty(zhuangpei.optString("color"))) {
                            valueTv.setTextColor(Color.BLUE);
                        }
                        // A tap opens the calculation dialog with this DTO's own jszbs rows; the
                        // final local holds the DTO of this loop pass.
                        valueTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Ignores a second tap that comes too soon after the first.
                                if (ClickUtils.isFastDoubleClick()) {
                                    return;
                                }
                                new ApplyTipCesuanPortDialog(mContext, yusuanDTO.jszbs);
                            }
                        });

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches each "财务信息" control by id to its panel renderer. Controls with a non-empty
     * "control" array are walked again by recursion, and leaf controls go to parseItem with
     * baseJson.
     */
    public void parseCaiwuDatas(JSONArray zhuangpeis) {
        if (zhuangpeis == null) {
            return;
        }
        try {
            for (int k = 0; k < zhuangpeis.length(); k++) {
                JSONObject zhuangpei = zhuangpeis.optJSONObject(k);
                if ("lstAllInfoShow".equals(zhuangpei.optString("id"))) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.only_layout, null);
                    twoContentLayout.addView(view);
                    // emptyLayout has to be set before lstAllInfoShow runs, because that method
                    // adds all its rows to it.
                    emptyLayout = (LinearLayout) view.findViewById(R.id.emptyLayout);
                    lstAllInfoShow(zhuangpei);
                } else if ("doOrderTip".equals(zhuangpei.optString("id"))) {
                    //不显示
                } else if ("lstYearlyPlan".equals(zhuangpei.optString("id"))) {
                    //年度预算科目
                    setCommonTitleAndList(twoContentLayout, zhuangpei, planArray);
                } else if ("pnlSupplier".equals(zhuangpei.optString("id"))) {
                    //供应商列表，需要特殊处理
                    pnlSupplier(zhuangpei);
                } else if ("pnlSettlement".equals(zhuangpei.optString("id"))) {
                    //结算列表，需要特殊处理
                    pnlSettlement(zhuangpei);
                } else if ("pnlStandard".equals(zhuangpei.optString("id"))) {
                    //测算标准和特殊单据
                    pnlStandard(zhuangpei);
                    continue;
                } else if ("pnlTemplet".equals(zhuangpei.optString("id"))) {
                    //特殊提示
                    parsePnlTemplet();
                } else {
                    if (ClientUtils.isOnlyText(zhuangpei)) {
                        addTitleView(twoContentLayout, zhuangpei);
                    } else if (ClientUtils.isOnlyData(zhuangpei)) {
                        // A control that carries only a data key is shown as a title line holding
                        // the record value.
                        addDataView(zhuangpei);
                    } else {
                        JSONArray items = zhuangpei.optJSONArray("control");
                        if (items != null && items.length() > 0) {
                            parseCaiwuDatas(items);
                        } else {
                            // parseItem may consume the controls that follow, so k jumps to the
                            // last index it used.
                            k = parseItem(twoContentLayout, k, zhuangpei, zhuangpeis, baseJson);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the baseJson value named by the control's "data" as a title line in twoContentLayout,
     * after ClientUtils.removeHuan and with the control's color.
     */
    public void addDataView(JSONObject object) {
        try {
            View view = LayoutInflater.from(mContext).inflate(R.layout.base_title_layout_port, null);
            twoContentLayout.addView(view);
            TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
            titleTv.setText(ClientUtils.removeHuan(baseJson.optString(object.optString("data"))));
            parseColor(titleTv, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void jiesuanTypeData(String id, LinearLayout layout, JSONObject item, JSONArray items) {
        // Sorts settlement detail rows by their "方式" value "1" to "7" into separate arrays, then
        // draws only the array that matches the panel id. Rows with any other value are dropped.
        // An empty array stays null, and setCommonTitleAndList draws nothing for it.
        JSONArray xianjinArray = null;//方式1
        JSONArray pnlJsonArray2 = null;//方式2，转账
        JSONArray pnlJsonArray3 = null;//方式3
        JSONArray pnlJsonArray4 = null;//方式4
        JSONArray pnlJsonArray5 = null;//方式5
        JSONArray pnlJsonArray6 = null;//方式6，支票
        JSONArray pnlJsonArray7 = null;//方式7，票据
        try {
            for (int j = 0; j < items.length(); j++) {
                JSONObject itemObject = items.optJSONObject(j);
                String content = itemObject.optString("方式");
                if ("1".equals(content)) {
                    if (xianjinArray == null) {
                        xianjinArray = new JSONArray();
                    }
                    xianjinArray.put(itemObject);
                } else if ("2".equals(content)) {
                    //转账
                    if (pnlJsonArray2 == null) {
                        pnlJsonArray2 = new JSONArray();
                    }
                    pnlJsonArray2.put(itemObject);
                } else if ("3".equals(content)) {
                    if (pnlJsonArray3 == null) {
                        pnlJsonArray3 = new JSONArray();
                    }
                    pnlJsonArray3.put(itemObject);
                } else if ("4".equals(content)) {
                    if (pnlJsonArray4 == null) {
                        pnlJsonArray4 = new JSONArray();
                    }
                    pnlJsonArray4.put(itemObject);
                } else if ("5".equals(content)) {
                    if (pnlJsonArray5 == null) {
                        pnlJsonArray5 = new JSONArray();
                    }
                    pnlJsonArray5.put(itemObject);
                } else if ("6".equals(content)) {
                    //支票收款人列表
                    if (pnlJsonArray6 == null) {
                        pnlJsonArray6 = new JSONArray();
                    }
                    pnlJsonArray6.put(itemObject);
                } else if ("7".equals(content)) {
                    //票据收款人列表
                    if (pnlJsonArray7 == null) {
                        pnlJsonArray7 = new JSONArray();
                    }
                    pnlJsonArray7.put(itemObject);
                }
            }
            // Panel-to-method map: pnlCivilServiceCard 1, pnlTransfer 2, pnlPayCard 3, pnlExperter
            // 4, pnlOutsidePerson 5, pnlCheque 6, pnlBill 7. Any other id draws nothing.
            if ("pnlCivilServiceCard".equals(id)) {
                setCommonTitleAndList(layout, item, xianjinArray);
            } else if ("pnlTransfer".equals(id)) {
                //转账
                setCommonTitleAndList(layout, item, pnlJsonArray2);
            } else if ("pnlPayCard".equals(id)) {
                setCommonTitleAndList(layout, item, pnlJsonArray3);
            } else if ("pnlExperter".equals(id)) {
                //外部专家
                setCommonTitleAndList(layout, item, pnlJsonArray4);
            } else if ("pnlOutsidePerson".equals(id)) {
                //外部人员
                setCommonTitleAndList(layout, item, pnlJsonArray5);
            } else if ("pnlCheque".equals(id)) {
                //支票
                setCommonTitleAndList(layout, item, pnlJsonArray6);
            } else if ("pnlBill".equals(id)) {
                //票据
                setCommonTitleAndList(layout, item, pnlJsonArray7);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setCommonTitleAndList(LinearLayout layout, JSONObject item, JSONArray jsonArray) {
        try {
            // Draws the panel's controls once for each data row; a null or empty array draws
            // nothing.
            if (jsonArray == null || jsonArray.length() == 0) {
                return;
            }
            for (int k = 0; k < jsonArray.length(); k++) {
                JSONObject itemJson = jsonArray.optJSONObject(k);

                JSONArray zhuangpeis = item.optJSONArray("control");
                // A panel without controls ends the whole method; since the controls are the same
                // for every row, no row would draw anything anyway.
                if (zhuangpeis == null || zhuangpeis.length() == 0) {
                    return;
                }
                for (int b = 0; b < zhuangpeis.length(); b++) {
                    JSONObject zp = zhuangpeis.optJSONObject(b);
                    //判断是否是标题
                    if (ClientUtils.isTitle(zp, k)) {
                        addTitleView(layout, zp);
                    }
                    if (b == 0 && jsonArray.length() > 1) {
                        addNumberView(layout, k);
                    }
                    if (ClientUtils.isOnlyText(zp)) {
                        continue;
                    }
                    JSONArray arrayView = zp.optJSONArray("control");
                    if (arrayView == null || arrayView.length() == 0) {
                        // Leaf controls are filled from the current row and may consume the
                        // controls after them.
                        b = parseItem(layout, b, zp, zhuangpeis, itemJson);
                    } else {
                        for (int a = 0; a < arrayView.length(); a++) {
                            JSONObject arrayItem = arrayView.optJSONObject(a);
                            // Inside a nested group, only children whose text or data contains
                            // "申购数量" are drawn, and only when isShowShenling accepts the record's
                            // "机构主键"; the other children are skipped.
                            if ((arrayItem.optString("text").contains("申购数量") || arrayItem.optString("data").contains("申购数量")) &&
                                    isShowShenling(baseJson.optString("机构主键"))) {
                                a = parseItem(layout, a, arrayItem, arrayView, itemJson);
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //支付
    public void parseZhifu(JSONObject object, LinearLayout layout, JSONArray
            jsonArray) {
        // Renders one payment control tree against the settlement detail rows. The seven payment
        // panels go to jiesuanTypeData, and any other container is walked recursively.
        try {
            //判断一下是哪种的类型
            if ("pnlCivilServiceCard".equals(object.optString("id"))
                    || "pnlTransfer".equals(object.optString("id"))
                    || "pnlCheque".equals(object.optString("id"))
                    || "pnlPayCard".equals(object.optString("id"))
                    || "pnlOutsidePerson".equals(object.optString("id"))
                    || "pnlExperter".equals(object.optString("id"))
                    || "pnlBill".equals(object.optString("id"))) {
                jiesuanTypeData(object.optString("id"), layout, object, jsonArray);
                return;
            }
            JSONArray items = object.optJSONArray("control");
            if (items == null) {
                return;
            }
            boolean isShow = false;
            // isShow becomes true when any child with an id matches any row's "方式" according to
            // ClientUtils.isShowJiesuan; it is worked out once and then decides whether this
            // level's non-container children are drawn.
            for (int j = 0; j < items.length(); j++) {
                JSONObject itemJson = items.optJSONObject(j);
                if (!TextUtils.isEmpty(itemJson.optString("id"))) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject row = jsonArray.optJSONObject(i);
                        if (ClientUtils.isShowJiesuan(row.optString("方式"), itemJson.optString("id"))) {
                            isShow = true;
                        }
                    }
                }
            }
            for (int j = 0; j < items.length(); j++) {
                JSONObject itemJson = items.optJSONObject(j);
                if ("1".equals(itemJson.optString("type"))) {
                    // Child containers of type "1" are walked with the same rows whether or not
                    // isShow is set.
                    parseZhifu(itemJson, layout, jsonArray);
                } else {
                    //是否是只有标题
                    if (isShow) {
                        if (ClientUtils.isOnlyText(itemJson)) {
                            addTitleView(layout, itemJson);
                        } else {
                            j = parseItem(layout, j, itemJson, items, baseJson);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void pnlSettlement(JSONObject object) {
        try {
            JSONArray items = object.optJSONArray("control");
            if (items != null) {
                // Reads the settlement detail rows from liejson; if that section is missing, the
                // chained call throws and the settlement-type view below is not added.
                JSONArray jsonArray = liejson.optJSONObject("单据结算明细.列表").optJSONArray("数据");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject itemJson = items.optJSONObject(i);
                    // Type "2" controls are titles; every other control goes through parseZhifu.
                    if ("2".equals(itemJson.optString("type"))) {//标题
                        addTitleView(twoContentLayout, itemJson);
                    } else {
                        parseZhifu(itemJson, twoContentLayout, jsonArray);
                    }
                }
            }
            //结算方式
            View jstypeView = LayoutInflater.from(BaseDetailActivity.this).inflate(R.layout.base_jiesuan_type_layout, null);
            twoContentLayout.addView(jstypeView);
            // The settlement summary key is the tip name from
            // ClientUtils.getTipNameByCode(tipCode) followed by "结算.列表".
            parseJiesuanData(jstypeView, liejson.optJSONObject(ClientUtils.getTipNameByCode(tipCode) + "结算.列表"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the settlement-type view: a list of methods with non-zero amounts, the total of all
     * amounts, and the cash remark line.
     */
    public void parseJiesuanData(View view, JSONObject textObject) {
        try {
            com.ixnenor.truecontrol.view.MyListView jstypeLv = (com.ixnenor.truecontrol.view.MyListView) view.findViewById(R.id.jstypelistview);
            LinearLayout moneyLayout = (LinearLayout) view.findViewById(R.id.moneySmLayout);
            TextView moneyTv = (TextView) view.findViewById(R.id.moneySmTv);
            TextView totalTv = (TextView) view.findViewById(R.id.jieTotalTv);
            JSONArray array = textObject.optJSONArray("数据");
            // jiesuans is replaced only when there are rows, so an empty section leaves the
            // previous list (or null) in place and the adapter is not set.
            if (array.length() > 0) {
                jiesuans = new ArrayList<>();
            }
            float total = 0;
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsobject = array.optJSONObject(i);
                HashMap<String, String> map = new HashMap<>();
                map.put("id", jsobject.optString("结算方式主键"));
                if ("现金".equals(jsobject.optString("结算方式名称"))) {
                    // The cash remark is shown only for a "现金" row with an amount above zero.
                    if (Float.parseFloat(jsobject.optString("金额")) > 0) {
                        moneyLayout.setVisibility(View.VISIBLE);
                        moneyTv.setText(jsobject.optString("备注"));
                    }
                }
                // Every amount is added to the total before zero rows are skipped. A non-numeric
                // amount throws here, which ends the method before the total and list are shown.
                total = total + Float.parseFloat(jsobject.optString("金额"));
                map.put("text1", jsobject.optString("结算方式名称"));
                map.put("text2", jsobject.optString("金额"));
                // The number is the row's original position, so skipped zero rows leave gaps:
                // amounts 100, 0 and 50.5 give a total of 150.5 and list entries numbered 1 and 3.
                map.put("number", (i + 1) + "");
                try {
                    // Rows with a zero amount stay out of the adapter list; a parse failure here
                    // is only logged, and the row is then kept.
                    if (Float.parseFloat(jsobject.optString("金额")) == 0) {
                        continue;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                jiesuans.add(map);
            }
            totalTv.setText(com.ixnenor.truecontrol.util.Utils.parseMoney(Constant.MONEY_MATCH, new BigDecimal(total)) + "");
            if (jiesuans != null && jiesuans.size() > 0) {
                SimpleAdapter adapter = new SimpleAdapter(this, jiesuans, R.layout.jie_item,
                        new String[]{"text1", "text2"}, new int[]{R.id.text1, com.evtania.app.R.id.text2});
                jstypeLv.setAdapter(adapter);
                // A cache colour hint of 0 stops the list from painting an opaque background while
                // it scrolls.
                jstypeLv.setCacheColorHint(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 特殊提示论述
     */
    private void parsePnlTemplet() {
        // Draws one special-tip block for each template key collected in tesuMubanIds, in list
        // order. It needs both the cached template text and the collected keys, and does nothing
        // if either is missing.
        try {
            String data = UserInfoSp.getTesuTip();
            if (TextUtils.isEmpty(data)) {
                return;
            }
            if (tesuMubanIds == null) {
                return;
            }
            JSONObject object = new JSONObject(data);
            for (int j = 0; j < tesuMubanIds.size(); j++) {
                // An id that is missing from the template throws here, which stops the remaining
                // blocks too.
                JSONArray items = object.optJSONObject(tesuMubanIds.get(j)).optJSONArray("control");
                xunhuan(items, twoContentLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the purchase catalogue rows into twoContentLayout, whichever layout xunhuan was given.
     */
    public void lstProcurement(JSONObject object) {
        try {
            JSONObject jhJson = liejson.optJSONObject("单据采购目录.列表");
            JSONArray jsonArray = jhJson.optJSONArray("数据");
            parseXingTip(twoContentLayout, jsonArray, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks a special-tip control tree. Known list ids are drawn from their liejson sections,
     * "lstLabor" goes to the parseLstLabor hook, and any other control with children is walked
     * again by recursion.
     */
    public void xunhuan(JSONArray controls, LinearLayout layout) {
        if (controls == null) {
            return;
        }
        try {
            for (int k = 0; k < controls.length(); k++) {
                JSONObject object = controls.optJSONObject(k);
                String id = object.optString("id");
                if ("lstProcurement".equals(id) || "lstProcurementAssets".equals(id)) {
                    lstProcurement(object);
                } else if ("lstTravelInner".equals(id)) {
                    // A section missing from liejson is skipped without drawing anything.
                    JSONObject xingtip = liejson.optJSONObject("差旅行程单.列表");
                    if (xingtip != null) {
                        JSONArray jsonArray = xingtip.optJSONArray("数据");
                        parseXingTip(layout, jsonArray, object);
                    }
                } else if ("lstTravelPerson".equals(id)) {
                    JSONObject xingtip = liejson.optJSONObject("差旅行程单人员.列表");
                    if (xingtip != null) {
                        JSONArray jsonArray = xingtip.optJSONArray("数据");
                        parseXingTip(layout, jsonArray, object);
                    }
                } else if ("lstTravelStandard".equals(id)) {
                    JSONObject xingtip = liejson.optJSONObject("差旅行程单城市.列表");
                    if (xingtip != null) {
                        JSONArray jsonArray = xingtip.optJSONArray("数据");
                        if (jsonArray != null) {
                            String cityName = "";
                            // Drops repeated cities by checking each "全称" against the names kept
                            // so far, all joined into one string, and removes them from liejson's
                            // own array. Because the check is a substring test, "B" after "AB" is
                            // dropped as well.
                            for (int ca = 0; ca < jsonArray.length(); ca++) {
                                JSONObject cityObj = jsonArray.optJSONObject(ca);
                                String name = cityObj.optString("全称");
                                if (cityName.contains(name)) {
                                    jsonArray.remove(ca);
                                    ca = ca - 1;
                                } else {
                                    cityName = cityName + name;
                                }
                            }
                            parseXingTip(layout, jsonArray, object);
                        }
                    }

                } else if ("lstLabor".equals(id)) {

                    parseLstLabor(object);
                } else {
                    JSONArray items = object.optJSONArray("control");
                    if (items != null && items.length() > 0) {
                        xunhuan(items, layout);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * For each data row, draws the list control's children, filled from that row.
     */
    public void parseXingTip(LinearLayout layout, JSONArray jsonArray, JSONObject object) {
        if (jsonArray == null)
            return;
        try {
            for (int l = 0; l < jsonArray.length(); l++) {
                JSONObject dataJson = jsonArray.optJSONObject(l);
                JSONArray zhuangpeis = object.optJSONArray("control");
                if (zhuangpeis == null) {
                    continue;
                }
                for (int b = 0; b < zhuangpeis.length(); b++) {
                    JSONObject zp = zhuangpeis.optJSONObject(b);
                    // Children with neither text nor data are skipped.
                    if (TextUtils.isEmpty(zp.optString("text")) && TextUtils.isEmpty(zp.optString("data"))) {
                        continue;
                    }
                    // A child whose text contains "小计" ends the drawing for the current row; the
                    // next row starts again from the first child.
                    if ((zp.optString("text").contains("小计"))) {
                        break;
                    }
                    //判断是否是标题
                    if (ClientUtils.isTitle(zp, l)) {
                        addTitleView(layout, zp);
                    }
                    if (b == 0 && jsonArray.length() > 1) {
                        addNumberView(layout, l);
                    }
                    if (ClientUtils.isOnlyText(zp)) {
                        continue;
                    }
                    // parseItem returns the last index it consumed, so the loop moves past the
                    // value and unit controls it drew.
                    b = parseItem(layout, b, zp, zhuangpeis, dataJson);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Takes entries from cesuans until it is empty, grouping them by "applyThing" into one HTML
     * line each. The head entry opens the line; later entries with the same applyThing are
     * appended and removed.
     */
    public void gongyingshang(LinearLayout layout) {
        try {
            if (cesuans == null) {
                return;
            }
            while (cesuans.size() > 0) {
                View v = LayoutInflater.from(mContext).inflate(R.layout.base_cs_item, null);
                TextView title = (TextView) v.findViewById(com.evtania.app.R.id.title);
                TextView nameTv = (TextView) v.findViewById(R.id.name);
                title.setText(cesuans.get(0).get("applyThing") + "：");
                // The head entry is written as chooseName, a "：" only when chooseName is
                // non-empty, the name, and impValue in blue followed by "，". Its mastValue is not
                // checked.
                String names = cesuans.get(0).get("chooseName") + ("".equals(cesuans.get(0).get("chooseName")) ? "" : "：") + cesuans.get(0).get("name")
                        + "<font color=\"#0000ff\">" + cesuans.get(0).get("impValue") + "</font>，";
                if (cesuans.size() > 1) {
                    boolean isShiting = false;
                    boolean iskong = true;
                    // i = i - 1 after each removal keeps the scan on the entry that slid into the
                    // freed slot.
                    for (int i = 1; i < cesuans.size(); i++) {
                        if (cesuans.get(0).get("applyThing").equals(cesuans.get(i).get("applyThing"))) {
                            if ("".equals(cesuans.get(i).get("mastValue"))) {
                                //紧跟在带标准的项之后才重新带上选择名称
                                if (isShiting || iskong) {
                                    names = names + cesuans.get(i).get("name") + "<font color=\"#0000ff\">" + cesuans.get(i).get("impValue") + "</font>，";
                                } else {
                                    names = names + cesuans.get(i).get("chooseName") + ("".equals(cesuans.get(i).get("chooseName")) ? "" : "：") + cesuans.get(i).get("name")
                                            + "<font color=\"#0000ff\">" + cesuans.get(i).get("impValue") + "</font>，";
                                }
                                isShiting = true;
                            } else {
                                // Entries with a standard compare the two numbers: for mastValue
                                // "100" and impValue "120" the value is red, otherwise blue. Both
                                // are followed by the standard in red and "<br/>". A non-numeric
                                // value throws and ends the whole method; the card being built is
                                // never added.
                                if (Float.parseFloat(cesuans.get(i).get("mastValue")) < Float.parseFloat(cesuans.get(i).get("impValue"))) {
                                    names = names + cesuans.get(i).get("name") + "<font color=\"#ff0000\">" + cesuans.get(i).get("impValue") + "</font>(<font color=\"#ff0000\">财政标准" + cesuans.get(i).get("mastValue") + "</font>)<br/>";
                                } else {
                                    names = names + cesuans.get(i).get("name") + "<font color=\"#0000ff\">" + cesuans.get(i).get("impValue") + "</font>(<font color=\"#ff0000\">财政标准" + cesuans.get(i).get("mastValue") + "</font>)<br/>";
                                }
                                isShiting = false;
                                iskong = false;
                            }

                            cesuans.remove(i);
                            i = i - 1;
                        }
                    }
                }
                // The head is removed last, after all its group entries, so the while loop ends
                // once every group has been drawn.
                cesuans.remove(0);

                // Removes whatever the last appended entry left at the end: one "，" character, or
                // the five characters of "<br/>".
                if (names.endsWith("，")) {
                    names = names.substring(0, names.length() - 1);
                } else {
                    names = names.substring(0, names.length() - 5);//去掉<br/>
                }
                //属于这个applyThing的
                nameTv.setText(Html.fromHtml(names));

                layout.addView(v);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds the standard panel, draws the cesuans groups in it, and then draws the special
     * documents from "单据特殊单据.列表" as titled blocks of name/value lines.
     */
    public void pnlStandard(JSONObject object) {
        try {
            View standardView = LayoutInflater.from(BaseDetailActivity.this).inflate(R.layout.standard_layout_port, null);
            twoContentLayout.addView(standardView);
            LinearLayout cesuanLayout = (LinearLayout) standardView.findViewById(R.id.cesuanLayout);
            gongyingshang(cesuanLayout);
            LinearLayout tesutipLayout = (LinearLayout) standardView.findViewById(R.id.tesuAllLayout);
            JSONObject tesuObject = liejson.optJSONObject("单据特殊单据.列表");
            JSONArray tesuArray = tesuObject.optJSONArray("数据");
            if (tesuArray != null && tesuArray.length() > 0) {
                List<TesuTipDTO> dtos = new ArrayList<>();
                for (int l = 0; l < tesuArray.length(); l++) {
                    TesuTipDTO dto = new TesuTipDTO();
                    dto.names = new ArrayList<>();
                    dto.values =   new ArrayList<>();
                    String data = tesuArray.optJSONObject(l).optString("内容");
                    // The stored content writes tags with 《 and 》; they are swapped for angle
                    // brackets so the text parses as XML.
                    data = data.replace("《", "<").replace("》", ">");
                    ByteArrayInputStream bais = new ByteArrayInputStream(data.getBytes());
                    XmlPullParser pullPaser = Xml.newPullParser();
                    pullPaser.setInput(bais, "UTF-8");
                    int eventCode = pullPaser.getEventType();
                    while (eventCode != XmlPullParser.END_DOCUMENT) {
                        if (eventCode == XmlPullParser.START_TAG) {
                            // A "tag" element supplies the block title. Any other element whose
                            // name contains a, b, c, d or e, except one named exactly "d", adds
                            // its "name" attribute and its text as a pair, but only when that
                            // attribute is non-empty.
                            if ("tag".equals(pullPaser.getName())) {
                                // nextText moves the parser to the matching end tag, so the next()
                                // call at the bottom of the loop continues after that element.
                                dto.title = pullPaser.nextText();
                            } else if ((pullPaser.getName().contains("a") ||
                                    pullPaser.getName().contains("b") ||
                                    pullPaser.getName().contains("c") ||
                                    pullPaser.getName().contains("d") ||
                                    pullPaser.getName().contains("e"))) {

                                if(!"d".equals(pullPaser.getName())) {
                                    String name = pullPaser.getAttributeValue(null, "name");
                                    if (!TextUtils.isEmpty(name)) {
                                        dto.names.add(name);
                                        dto.values.add(pullPaser.nextText());
                                    }
                                }
                            }
                        }
                        eventCode = pullPaser.next();
                    }
                    dtos.add(dto);
                    bais.close();
                }
                if (dtos.size() > 0) {
                    for (int j = 0; j < dtos.size(); j++) {
                        List<List<String>> values = new ArrayList<>();
                        View tesuView = LayoutInflater.from(mContext).inflate(R.layout.base_tesu_port_layout, null);
                        tesutipLayout.addView(tesuView);
                        TextView tesuTipTv = (TextView) tesuView.findViewById(R.id.tesuTipTv);
                        LinearLayout tesutipItemLayout = (LinearLayout) tesuView.findViewById(R.id.tesuTitleLayout);
                        tesuTipTv.setText(dtos.get(j).title);
                        values.add(dtos.get(j).values);
                        // Later DTOs with the same title are removed, so each title gets one
                        // block, which shows the first DTO's name/value pairs.
                        for (int k = j + 1; k < dtos.size(); k++) {
                            if (dtos.get(j).title.equals(dtos.get(k).title)) {
                                values.add(dtos.get(k).values);
                                dtos.remove(k);
                                k = k - 1;
                            }
                        }
                        for (int i = 0; i < dtos.get(j).names.size(); i++) {
                            View v = LayoutInflater.from(mContext).inflate(R.layout.base_tip_yewu_port_layout, null);
                            TextView keyTv = (TextView) v.findViewById(R.id.keyTv);
                            TextView valueTv = (TextView) v.findViewById(R.id.valueTv);
                            keyTv.setText(dtos.get(j).names.get(i) + "：");
                            valueTv.setText(dtos.get(j).values.get(i));
                            tesutipItemLayout.addView(v);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the fee cards from liejson's "基础版报销单费用.列表"; if liejson is null, nothing is drawn.
     */
    public void pnlSupplier(JSONObject supplier) {
        try {
            if (liejson != null) {
                parsePnlSupplier(supplier, liejson.optJSONObject("基础版报销单费用.列表"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 费用列表
     *
     * @param supplier
     * @param yusuanJson
     */
    public void parsePnlSupplier(JSONObject supplier, JSONObject yusuanJson) {
        try {
            if (liejson != null) {
                // Draws one card per fee row. A null yusuanJson throws here and is caught, so
                // nothing is drawn.
                JSONArray array = yusuanJson.optJSONArray("数据");
                if (array == null || array.length() == 0) {
                    return;
                }
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    View supplierView = LayoutInflater.from(BaseDetailActivity.this).inflate(R.layout.base_gongyingshang_layout_port, null);
                    TextView titleTv = (TextView) supplierView.findViewById(R.id.titleTv);
                    // Only the first card shows the section title.
                    if (i == 0) {
                        titleTv.setVisibility(View.VISIBLE);
                    }
                    // The supplier block appears only when the row has a category that is neither
                    // empty nor the literal "null"; the supplier names line inside it also needs
                    // mGongType to be non-empty.
                    if (!TextUtils.isEmpty(object.optString("定点供应商分类")) && !"null".equals(object.optString("定点供应商分类"))) {
                        LinearLayout gongLayout = (LinearLayout) supplierView.findViewById(R.id.gongLayout1);
                        LinearLayout gongLayout2 = (LinearLayout) supplierView.findViewById(R.id.gongLayout2);
                        TextView keyTv = (TextView) supplierView.findViewById(R.id.keyTv0);
                        TextView keyTv2 = (TextView) supplierView.findViewById(R.id.keyTv00);
                        TextView valueTv = (TextView) supplierView.findViewById(R.id.valueTv0);
                        TextView valueTv2 = (TextView) supplierView.findViewById(R.id.valueTv00);
                        gongLayout.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(mGongType)) {//有供应商名称
                            gongLayout2.setVisibility(View.VISIBLE);
                            keyTv2.setText("定点供应商" + "：");
                            valueTv2.setText(mGongType);
                        }
                        keyTv.setText("定点供应商分类" + "：");
                        valueTv.setText(object.optString("定点供应商分类"));
                    }

                    TextView numberTv = (TextView) supplierView.findViewById(R.id.numberTv);
                    numberTv.setText((i + 1) + "");
                    // Number badges show only when there is more than one fee row.
                    if (array.length() > 1) {
                        numberTv.setVisibility(View.VISIBLE);
                    } else {
                        numberTv.setVisibility(View.GONE);
                    }
                    TextView keyTv1 = (TextView) supplierView.findViewById(R.id.keyTv);
                    keyTv1.setText("支出事项名称" + "：");
                    TextView valueTv1 = (TextView) supplierView.findViewById(R.id.valueTv);
                    valueTv1.setText(object.optString("名称"));

                    TextView keyTv5 = (TextView) supplierView.findViewById(R.id.keyTv1);
                    keyTv5.setText("金额" + "：");
                    TextView valueTv5 = (TextView) supplierView.findViewById(R.id.valueTv1);
                    // The amount is formatted with grouping and two decimals, with "元" appended.
                    valueTv5.setText(com.ixnenor.truecontrol.util.Utils.parseMoney(",###,###.00", object.optString("金额")) + "元");

                    TextView keyTv6 = (TextView) supplierView.findViewById(R.id.keyTv2);
                    keyTv6.setText("测算依据" + "：");
                    TextView valueTv6 = (TextView) supplierView.findViewById(R.id.valueTv2);
                    valueTv6.setText(object.optString("备注"));

                    twoContentLayout.addView(supplierView);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //报销单按 hidepayment 隐藏，其他单据按 hiderequest 隐藏
    public void setHiderequest(String hidepayment, String hiderequest, View zhuangpeiView) {
        // Only the exact value "y" hides the row; the row is still added to the layout, just with
        // visibility GONE. A formCode that is null or not set takes the hiderequest branch.
        if (EntitySp.BAOXIAO_TYPE.equals(formCode)) {
            if ("y".equals(hidepayment)) {
                zhuangpeiView.setVisibility(View.GONE);
            }
        } else {
            if ("y".equals(hiderequest)) {
                zhuangpeiView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Draws one row from a label control at k and its value control at k + 1, filled from
     * itemJson, and returns the last index used. If a unit control is also taken, controls [label,
     * value, unit] with k = 0 return 2. A label with no following control returns k and draws only
     * the key.
     */
    public int parseItem(LinearLayout root, int k, JSONObject zhuangpei, JSONArray zhuangpeis, JSONObject itemJson) {
        try {
            View zhuangpeiView = LayoutInflater.from(mContext).inflate(R.layout.base_item_detail_layout, null);
            setHiderequest(zhuangpei.optString("hidepayment"), zhuangpei.optString("hiderequest"), zhuangpeiView);

            TextView keyTv = (TextView) zhuangpeiView.findViewById(R.id.keyTv);
            TextView valueTv = (TextView) zhuangpeiView.findViewById(R.id.valueTv);
            TextView danweiTv = (TextView) zhuangpeiView.findViewById(R.id.danweiTv);
            keyTv.setText(zhuangpei.optString("text"));
            //设置标题的颜色
            parseColor(keyTv, zhuangpei);
            CommitDataBean submitData = new CommitDataBean();
            if (k + 1 < zhuangpeis.length()) {
                k = k + 1;
                zhuangpei = zhuangpeis.optJSONObject(k);
                submitData.name = zhuangpei.optString("data");
                // A value control that has text but no data shows that text as it is; otherwise
                // its data key is looked up.
                if (!TextUtils.isEmpty(zhuangpei.optString("text")) &&
                        TextUtils.isEmpty(zhuangpei.optString("data"))) {
                    valueTv.setText(zhuangpei.optString("text"));
                } else {
                    String content = zhuangpei.optString("data");
                    if (("sltMemo".equals(zhuangpei.optString("id")))) {
                        memoTv = valueTv;
                    } else if ("lblLinkReceipt".equals(zhuangpei.optString("id"))) {
                        relateTv = valueTv;
                        relateTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                relateClick();
                            }
                        });
                    }
                    if (!TextUtils.isEmpty(content) && itemJson != null) {
                        // Spaces are removed from the data key before the lookup, and
                        // ClientUtils.removeHuan cleans the value; an empty result leaves the
                        // value view as inflated.
                        content = ClientUtils.removeHuan(itemJson.optString(content.replace(" ", "")));
                        if (!TextUtils.isEmpty(content)) {
                            valueTv.setText(content);
                        }
                    }


                }
                //设置值的颜色
                parseColor(valueTv, zhuangpei);

                //值不换行时，后面一项也归入本行，换行的作为单位显示
                if (!"1".equals(zhuangpei.optString("crlf")) && (k + 1) < zhuangpeis.length()) {
                    k = k + 1;
                    zhuangpei = zhuangpeis.optJSONObject(k);
                    // When the value control does not set crlf "1", the control after it is
                    // consumed in every case but is only shown as the unit if its own crlf is "1".
                    if ("1".equals(zhuangpei.optString("crlf"))) {
                        danweiTv.setText(zhuangpei.optString("text"));
                        parseColor(danweiTv, zhuangpei);
                    }
                }
            }

            // The row is added only after it is fully filled; an exception before this point
            // leaves it out, and the index returned is whatever k had reached.
            root.addView(zhuangpeiView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return k;
    }

    public void addTitleView(LinearLayout layout, JSONObject zhuangpei) {
        try {
            // Each title is a new inflated row appended to the given layout, in call order.
            View zhuangpeiView = LayoutInflater.from(mContext).inflate(R.layout.base_title_layout_port, null);
            layout.addView(zhuangpeiView);
            TextView titleTv = (TextView) zhuangpeiView.findViewById(R.id.titleTv);
            //设置标题的颜色
            titleTv.setText(zhuangpei.optString("text"));
            parseColor(titleTv, zhuangpei);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置颜色
     */
    public void parseColor(TextView textView, JSONObject object) {
        ClientUtils.parseColor(textView, object);
    }

    /**
     * Sets a new attachment adapter, then filters the record's section list in place. It drops
     * sections whose biaoshi2 is non-empty and not "报销", and gives each kept section the
     * attachments whose biaoqian equals its name. When the data is missing, the adapter stays
     * empty.
     */
    public void setFujian() {
        fujianAdapter = new FenduanAdapter(BaseDetailActivity.this);
        fujianlistview.setAdapter(fujianAdapter);
        if (applyDetailEntity == null || applyDetailEntity.applyDetailEntity1 == null ||
                applyDetailEntity.applyDetailEntity1.fenduanBean == null ||
                applyDetailEntity.applyDetailEntity1.fenduanBean.fenduanEntities == null) {
            return;
        }
        for (int i = 0; i < applyDetailEntity.applyDetailEntity1.fenduanBean.fenduanEntities.size(); i++) {
            FenduanBean.FenduanEntity entity = applyDetailEntity.applyDetailEntity1.fenduanBean.fenduanEntities.get(i);
            // Removing from the bean's own list changes it for every other reader; i = i - 1 keeps
            // the scan on the shifted element.
            if (!TextUtils.isEmpty(entity.biaoshi2) && !"报销".equals(entity.biaoshi2)) {
                applyDetailEntity.applyDetailEntity1.fenduanBean.fenduanEntities.remove(i);
                i = i - 1;
            } else {
                if (applyDetailEntity == null || applyDetailEntity.applyDetailEntity1 == null ||
                        applyDetailEntity.applyDetailEntity1.applyFujianBean == null ||
                        applyDetailEntity.applyDetailEntity1.applyFujianBean.fujianBeans == null) {
                    continue;
                }
                for (int k = 0; k < applyDetailEntity.applyDetailEntity1.applyFujianBean.fujianBeans.size(); k++) {
                    if (entity.name.equals(applyDetailEntity.applyDetailEntity1.applyFujianBean.fujianBeans.get(k).biaoqian)) {
                        if (entity.fujians == null) {
                            entity.fujians = new ArrayList<>();
                        }
                        // entity.fujians is appended to and never cleared.
                        entity.fujians.add(applyDetailEntity.applyDetailEntity1.applyFujianBean.fujianBeans.get(k));
                    }
                }
            }
        }

        fujianAdapter.setCategoryEntityList(applyDetailEntity.applyDetailEntity1.fenduanBean.fenduanEntities);
    }

    /**
     * Builds the attachment sections from the record's bills instead, copying each bill's fields
     * into a new entity and matching attachments by bill name against biaoqian.
     */
    public void setApplyFujian() {
        fujianAdapter = new FenduanAdapter(this);
        fujianlistview.setAdapter(fujianAdapter);
        if (applyDetailEntity == null || applyDetailEntity.applyDetailEntity1 == null ||
                applyDetailEntity.applyDetailEntity1.attachment == null ||
                applyDetailEntity.applyDetailEntity1.attachment.bills == null) {
            return;
        }
        List<FenduanBean.FenduanEntity> list = new ArrayList<>();
        for (int a = 0; a < applyDetailEntity.applyDetailEntity1.attachment.bills.size(); a++) {
            BillBean.Bill bill = applyDetailEntity.applyDetailEntity1.attachment.bills.get(a);
            FenduanBean.FenduanEntity entity = new FenduanBean.FenduanEntity();
            entity.biaoshi = bill.biaodashi;
            entity.choose = bill.tiChoose;
            entity.memo = bill.memo;
            entity.code = bill.code;
            entity.name = bill.name;
            entity.id = bill.id;
            entity.tipId = bill.tipId;
            // When attachment data exists, every entity gets a list, empty if nothing matches;
            // otherwise fujians stays null.
            if (applyDetailEntity != null && applyDetailEntity.applyDetailEntity1 != null &&
                    applyDetailEntity.applyDetailEntity1.applyFujianBean != null &&
                    applyDetailEntity.applyDetailEntity1.applyFujianBean.fujianBeans != null) {
                if (entity.fujians == null) {
                    entity.fujians = new ArrayList<>();
                }
                for (int k = 0; k < applyDetailEntity.applyDetailEntity1.applyFujianBean.fujianBeans.size(); k++) {

                    if (entity.name.equals(applyDetailEntity.applyDetailEntity1.applyFujianBean.fujianBeans.get(k).biaoqian)) {
                        if (entity.fujians == null) {
                            entity.fujians = new ArrayList<>();
                        }
                        entity.fujians.add(applyDetailEntity.applyDetailEntity1.applyFujianBean.fujianBeans.get(k));
                    }
                }
            }
            list.add(entity);
        }
        fujianAdapter.setCategoryEntityList(list);
    }

    /**
     * Must be called before any submit, because postQianDatas writes both values into the request
     * and setHiderequest reads formCode.
     */
    public void setFormCode(String formCode, String tipID) {
        this.formCode = formCode;
        this.tipID = tipID;
    }

    /**
     * Fetches the current user's signature JSON and caches its "signimage" value; submitDatas uses
     * that cache when the sign type is 0 or 4.
     */
    public void getImageDatas() {
        NetworkService.initClient(null);
        Request request = new Request.Builder().addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId())
                .url(Constant.HOST + UserInfoSp.getNetPath() +
                        "/ca.ashx?idca=YOUR_CA_ID&iduser=" + UserInfoSp.getUserId()).get()
                .build();
        NetworkService.mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (isFinishing())
                    return;
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (isFinishing()) {
                    response.close();
                    return;
                }
                try {
                    String data = response.body().string();
                    Log.i("detail", "-------userImage length=" + data.length());
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }
                    JSONObject object = new JSONObject(data);
                    UserInfoSp.saveQianImage(object.optString("signimage"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Each click handler ignores a repeated tap that comes too soon, then calls the matching
     * clickXxx or submit method.
     */
    @OnClick(R.id.submit)
    public void submit() {
        if (com.company.trueControlBase.util.ClickUtils.isFastDoubleClick()) {
            return;
        }
        submitDatas();
    }

    @OnClick(R.id.notagree)
    public void notagree() {
        if (com.company.trueControlBase.util.ClickUtils.isFastDoubleClick()) {
            return;
        }
        clickNotAgree();
    }

    @OnClick(R.id.agree)
    public void agree() {
        if (com.company.trueControlBase.util.ClickUtils.isFastDoubleClick()) {
            return;
        }
        clickAgree();
    }

    @OnClick(R.id.buzouTypeName)
    public void buzouTypeName() {
        if (com.company.trueControlBase.util.ClickUtils.isFastDoubleClick()) {
            return;
        }
        clickBuzou();
    }

    @OnClick(R.id.yaosuCheckAllImg)
    public void yaosuCheckAllImg() {
        if (com.company.trueControlBase.util.ClickUtils.isFastDoubleClick()) {
            return;
        }
        clickCheckAll();
    }


    @OnClick(R.id.cancel)
    public void cancel() {
        if (com.company.trueControlBase.util.ClickUtils.isFastDoubleClick()) {
            return;
        }
        finish();
    }


    /**
     * Checks the input, then gets a signature and posts. When passing, every approval element must
     * be checked; when returning, an opinion is required.
     */
    public void submitDatas() {

        names = "";
        if (isAgree) {
            if (applyDetailEntity != null && applyDetailEntity.searchBean != null &&
                    applyDetailEntity.searchBean.submitBean != null &&
                    applyDetailEntity.searchBean.submitBean.submitBean2 != null &&
                    applyDetailEntity.searchBean.submitBean.submitBean2.size() > 0) {
                boolean checkAll = true;
                for (int i = 0; i < applyDetailEntity.searchBean.submitBean.submitBean2.size(); i++) {
                    if (applyDetailEntity.searchBean.submitBean.submitBean2.get(i).isCheck) {
                        // Each checked element adds "name:是~~": elements A and B give
                        // "A:是~~B:是~~", which the trim below turns into "A:是~~B:是".
                        names = names + (applyDetailEntity.searchBean.submitBean.submitBean2.get(i).name + ":是~~");
                    } else {
                        checkAll = false;
                    }
                }
                if (names.length() > 1) {
                    names = names.substring(0, names.length() - 2);
                }
                // One unchecked element stops the submit with a toast, although names was still
                // built.
                if (!checkAll) {
                    ToastUtil.showToast(mContext, "审批要素必须全部勾选上");
                    return;
                }
            }

        } else {
            if (TextUtils.isEmpty(ideaEt.getText().toString())) {
                ToastUtil.showToast(mContext, "在退回之前，请填写您的宝贵意见");
                return;
            }
        }

        // Types 0 and 4 post at once using the cached image (or the previous qzValue when none is
        // cached); other types open SignActivity with request code 5000, and onActivityResult
        // posts after it returns.
        int signType = com.company.trueControlBase.util.ClientUtils.chooseSignType(UserInfoSp.getSignType());
        if (signType == 0 || signType == 4) {
            if (!TextUtils.isEmpty(UserInfoSp.getQianImage())) {
                qzValue = UserInfoSp.getQianImage();
                // The cached value is Base64-decoded (twice, once for the bytes and once for the
                // length) and shown as the signature preview.
                Bitmap bitmap = BitmapFactory.decodeByteArray(Base64.decode(UserInfoSp.getQianImage()), 0, Base64.decode(UserInfoSp.getQianImage()).length);
                userImage.setImageBitmap(bitmap);
            } else {
                userImage.setImageResource(R.mipmap.icon_qian_default);
            }
            postQianDatas();
        } else {
            //进入签字界面
            startActivityForResult(new Intent(mContext, SignActivity.class), 5000);
        }
    }


    /**
     * 回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Handles only request 5000 from the sign screen; a null Intent returns without posting,
        // so the approval is not sent.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5000) {
            if (data == null) {
                return;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 2 halves both dimensions, and the Base64 that is posted comes from this
            // reduced bitmap.
            options.inSampleSize = 2;
            Bitmap bitmap = BitmapFactory.decodeFile(data.getStringExtra(Constant.SIGN_PATH), options);
            userImage.setImageBitmap(bitmap);
            qzValue = Utils.bitmapToBase64(bitmap);
            postQianDatas();
        }
    }

    /**
     * @describe 签字申请
     */
    public void postQianDatas() {
        // Builds the workflow JSON as a string, shows a loading dialog, and posts it as the "json"
        // form field with the session cookie. On ret "0" it toasts, fires refresh events 1 and 2,
        // and finishes the activity.
        try {
            String approvalResult = "";
            String typeString = "";
            if (isAgree) {
                approvalResult = "通过";
                typeString = "正在签批，请稍等...";
            } else {
                approvalResult = "退回";
                typeString = "正在退回，请稍等...";
            }

            showLoadingProgress(typeString);
            StringBuilder datas = new StringBuilder();
            //加表单编码
            datas.append("{\"文档\":{\"版本\":\"1.0\",\"工作流\":{");
            datas.append("\"数据主键\":\"" + tipID + "\"");
            datas.append(",\"表单编码\":\"" + formCode + "\"");
            // Backslashes are escaped before quotes, so the backslashes added for quotes are not
            // doubled: a"b becomes a\"b. names and buzouTypeId go in without escaping.
            datas.append(",\"流程处理\":{\"流程动作\":\"审批\",\"审批结果\":\"" + approvalResult + "\",\"审批意见\":\"" +
                    ideaEt.getText().toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"" + ",\"签名\":\"" + (qzValue == null ? "" : qzValue.replace("\"" , "\\\"").replace("\n" , "")) + "\"" + ",\"审批要素\":\"" + names +
                    "\",\"附加数据\":\"" + buzouTypeId + "\",\"转交\":\"\"},\"当前步骤\":\"\",\"流转路径\":\"\",\"返回步骤\":{}}}}");

            Map<String, String> values = new HashMap<>();
            // All CR and LF characters are stripped from the finished JSON, including any line
            // breaks the approver typed in the opinion.
            values.put("json", datas.toString().replace("\r" , "").replace("\n" , ""));
            mNewsApi.postSaveDatas(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), values)
                    .enqueue(new BaseEntityCallback<SaveBean>() {
                        @Override
                        public void onResponse(SaveBean response) {
                            // Returns before dismissLoadingProgress when the activity is already
                            // finishing.
                            if (((Activity) mContext).isFinishing())
                                return;
                            dismissLoadingProgress();
                            if (response == null) {
                                return;
                            }
                            try {
                                if (response.data == null || !"0".equals(response.data.ret)) {
                                    // Any ret other than "0" is shown to the user as it is; a
                                    // missing data object shows "提交失败".
                                    ToastUtil.showToast(mContext, response.data == null ? "提交失败" : response.data.ret);
                                    return;
                                }
                                if (isAgree) {
                                    ToastUtil.showToast(mContext, "签批成功");
                                } else {
                                    ToastUtil.showToast(mContext, "退回成功");
                                }
                                BusProvider.refreshFirstEvent(1);//签批或退回后刷新列表
                                BusProvider.refreshFirstEvent(2);
                                finish();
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
     * Switches to return mode: swaps the two radio images, clears isAgree, and preselects the
     * first return step if one exists; otherwise the earlier step label and id stay.
     */
    public void clickNotAgree() {
        notagree.setImageResource(R.mipmap.login_rememberme);
        agree.setImageResource(R.mipmap.login_un_rememberme);
        isAgree = false;
        if (applyDetailEntity != null && applyDetailEntity.workBean != null &&
                applyDetailEntity.workBean.backBuzous != null && applyDetailEntity.workBean.backBuzous.size() > 0) {
            buzouTypeName.setText(applyDetailEntity.workBean.backBuzous.get(0).name);
            buzouTypeId = applyDetailEntity.workBean.backBuzous.get(0).id;
        }
    }

    /**
     * Switches back to pass mode and preselects the first forward step, the mirror of
     * clickNotAgree.
     */
    public void clickAgree() {
        notagree.setImageResource(R.mipmap.login_un_rememberme);
        agree.setImageResource(R.mipmap.login_rememberme);
        isAgree = true;
        if (applyDetailEntity != null && applyDetailEntity.workBean != null &&
                applyDetailEntity.workBean.listBuzous != null && applyDetailEntity.workBean.listBuzous.size() > 0) {
            buzouTypeName.setText(applyDetailEntity.workBean.listBuzous.get(0).name);
            buzouTypeId = applyDetailEntity.workBean.listBuzous.get(0).id;
        }
    }

    /**
     * Offers the forward steps in pass mode and the return steps in return mode, as a list dialog
     * of step names. Picking one updates the label and buzouTypeId; with no steps, a "暂无数据" toast
     * is shown.
     */
    public void clickBuzou() {
        if (isAgree) {
            //步骤切换
            if (applyDetailEntity != null && applyDetailEntity.workBean != null &&
                    applyDetailEntity.workBean.listBuzous != null && applyDetailEntity.workBean.listBuzous.size() > 0) {
                // The final list is what the dialog callback indexes by position, so it must stay
                // the same list that the names were built from.
                final List<WorkBean.BuzouBean> steps = applyDetailEntity.workBean.listBuzous;
                List<HashMap<String, String>> list = new ArrayList<>();
                for (int i = 0; i < steps.size(); i++) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("text", steps.get(i).name);
                    list.add(map);
                }
                CommonListDialog dialog = new CommonListDialog(BaseDetailActivity.this, list);
                dialog.setOnItemListener(new CommonListDialog.OnItemListener() {
                    @Override
                    public void OnSubmitClick(int position) {
                        buzouTypeName.setText(steps.get(position).name);
                        buzouTypeId = steps.get(position).id;
                    }
                });
                dialog.show();

            } else {
                ToastUtil.showToast(BaseDetailActivity.this, "暂无数据");
            }
        } else {
            if (applyDetailEntity != null && applyDetailEntity.workBean != null &&
                    applyDetailEntity.workBean.backBuzous != null && applyDetailEntity.workBean.backBuzous.size() > 0) {
                final List<WorkBean.BuzouBean> steps = applyDetailEntity.workBean.backBuzous;
                List<HashMap<String, String>> list = new ArrayList<>();
                for (int i = 0; i < steps.size(); i++) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("text", steps.get(i).name);
                    list.add(map);
                }
                CommonListDialog dialog = new CommonListDialog(BaseDetailActivity.this, list);
                dialog.setOnItemListener(new CommonListDialog.OnItemListener() {
                    @Override
                    public void OnSubmitClick(int position) {
                        buzouTypeName.setText(steps.get(position).name);
                        buzouTypeId = steps.get(position).id;
                    }
                });
                dialog.show();
            } else {
                ToastUtil.showToast(BaseDetailActivity.this, "暂无数据");
            }
        }
    }

    /**
     * The first tap checks every approval element, the next tap clears them all, and so on; the
     * adapter is then told to redraw. yaosuAdapter must already be set when any element exists.
     */
    public void clickCheckAll() {
        if (applyDetailEntity == null || applyDetailEntity.searchBean == null ||
                applyDetailEntity.searchBean.submitBean == null ||
                applyDetailEntity.searchBean.submitBean.submitBean2 == null
                || applyDetailEntity.searchBean.submitBean.submitBean2.size() <= 0) {
            return;
        }
        for (int i = 0; i < applyDetailEntity.searchBean.submitBean.submitBean2.size(); i++) {
            if (yaosuCheckAll) {
                applyDetailEntity.searchBean.submitBean.submitBean2.get(i).isCheck = false;
                yaosuCheckAllImg.setImageResource(R.mipmap.login_un_rememberme);
            } else {
                applyDetailEntity.searchBean.submitBean.submitBean2.get(i).isCheck = true;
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
