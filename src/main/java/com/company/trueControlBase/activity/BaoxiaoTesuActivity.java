/*
 * Lets the user pick plans for a document's expense items, then saves the chosen budget subjects
 * and indicators to the server. onCreate reads a YusuanBean, tipId and deptId from the launching
 * intent and lists bean.dtos. The add view opens ChooseTesuDetailActivity, and onActivityResult
 * copies the returned plans into the matching dtos' jszbs rows. Send either finishes at once when
 * nothing was picked or calls postDatas, which returns the updated bean with RESULT_OK. bean,
 * plans and zhichuNames carry state across these steps.
 */
package com.company.trueControlBase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.company.trueControlBase.adapter.YusuanAdapter;
import com.company.trueControlBase.bean.PlanByExpensesItemBean;
import com.company.trueControlBase.bean.SaveBean;
import com.company.trueControlBase.bean.YusuanBean;
import com.company.trueControlBase.dialog.ApplyTipCesuanDialog;
import com.company.trueControlBase.retrofit.BaseEntityCallback;
import com.company.trueControlBase.util.ClickUtils;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.company.trueControlBase.view.MyListView;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.dto.YusuanDTO;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 报销页的特殊单据
 */

public class BaoxiaoTesuActivity extends BaseActivity {

    /**
     * The title view is looked up with the id from com.evtania.app.R, while every other view uses
     * com.ixnenor.truecontrol.R.
     */
    @Bind(com.evtania.app.R.id.center)
    TextView center;
    @Bind(R.id.send)
    TextView send;
    @Bind(R.id.addTv)
    TextView addTv;
    @Bind(R.id.yusuanlistview)
    MyListView yusuanlistview;

    /**
     * Its dtos list is the adapter's data and is changed in place, so notifyDataSetChanged is
     * enough to redraw it.
     */
    private YusuanBean bean;
    private YusuanAdapter bzadapter;
    private String tipId;
    private String deptId;
    /**
     * Stays null until a result with data arrives; send treats null as "nothing picked".
     */
    private PlanByExpensesItemBean plans;
    /**
     * Names posted by the current postDatas call, each followed by a comma; they are added to the
     * stored list only after a successful save.
     */
    private String zhichuNames = "";


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.baoxiao_tesu_activity);
        ButterKnife.bind(this);
        center.setText("费用、年度计划和指标");
        send.setText("确定");
        send.setVisibility(View.VISIBLE);
        // The "bean" extra is required, because bean.dtos is used below without a check.
        bean = (YusuanBean) getIntent().getSerializableExtra("bean");
        tipId = getIntent().getStringExtra("tipId");
        deptId = getIntent().getStringExtra("deptId");
        addTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(mContext, ChooseTesuDetailActivity.class);
                intent.putExtra("bean", bean);
                intent.putExtra("deptId", deptId);
                intent.putExtra("tipId", tipId);
                // Request code 100 is the only one onActivityResult handles.
                startActivityForResult(intent, 100);
            }
        });
        bzadapter = new YusuanAdapter(mContext, bean.dtos);
        yusuanlistview.setAdapter(bzadapter);
        // position indexes bean.dtos directly, which is the same list the adapter shows.
        yusuanlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 显示预算指标信息。
                new ApplyTipCesuanDialog(mContext, bean.dtos.get(position).jszbs);
            }
        });
        yusuanlistview.setCacheColorHint(0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or unrelated results leave the rows unchanged.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (data != null) {
                plans = (PlanByExpensesItemBean) data.getSerializableExtra("bean");
                // Each dto is checked against every returned plan item whose zhichuName equals
                // dto.text3. For example, with dto.text3 "A" and one item named "A", the dto's
                // indicator row gets text3 = zbUseMoney, text4 = zbExtraMoney and text2 =
                // zhibiaoName.
                for (int i = 0; i < bean.dtos.size(); i++) {
                    YusuanDTO dto = bean.dtos.get(i);
                    for (int j = 0; j < plans.plans.size(); j++) {
                        PlanByExpensesItemBean.PlanByExpensesItem item = plans.plans.get(j);
                        // Dtos with null or empty jszbs cannot take plan figures and are skipped.
                        if (dto.jszbs != null && dto.jszbs.size() > 0) {
                            for (int k = 0; k < dto.jszbs.size(); k++) {
                                // 更新明细的金额和指标的金额
                                if ("预算指标".equals(dto.jszbs.get(k).get("text1")) && dto.text3.equals(item.zhichuName)) {
                                    dto.jszbs.get(k).put("text3", item.zbUseMoney);
                                    dto.jszbs.get(k).put("text4", item.zbExtraMoney);
                                    dto.jszbs.get(k).put("text2", item.zhibiaoName);
                                    dto.jszbs.get(k).put("text0", item.feiId);
                                    dto.jszbs.get(k).put("text", item.zhibiaoId);
                                    dto.text1 = item.zhibiaoName;
                                }
                                if ("预算科目".equals(dto.jszbs.get(k).get("text1")) && dto.text3.equals(item.zhichuName)) {
                                    dto.jszbs.get(k).put("text3", item.useMoney);
                                    dto.jszbs.get(k).put("text4", item.extraMoney);
                                    String name = item.kemuName;
                                    // The subject name prefers kemuName and falls back to
                                    // jinjiKemuName. postDatas uses the opposite order.
                                    if (TextUtils.isEmpty(name)) {
                                        name = item.jinjiKemuName;
                                    }
                                    dto.jszbs.get(k).put("text2", name);
                                    dto.jszbs.get(k).put("text0", item.feiId);
                                    dto.jszbs.get(k).put("text", item.zhibiaoId);
                                    dto.text2 = name;
                                }
                            }
                        }
                    }
                }
                // The dtos were changed in place, so the list only needs a redraw.
                bzadapter.notifyDataSetChanged();
            }
        }
    }

    @OnClick({R.id.send})
    public void send() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // Finishing without setResult gives the caller the default RESULT_CANCELED.
        if (plans == null) {
            finish();
            return;
        }
        postDatas();
    }

    /**
     * Builds the save request as a JSON string by concatenation. For every dto named "支出事项" and
     * every picked plan item that matches it, it adds one budget-subject record and one indicator
     * record, each with a fresh UUID key and tipId as the document key.
     */
    public void postDatas() {
        try {
            showLoadingProgress();
            String json_yusuan_keimu = "";
            // Reset on every call, so names from an earlier attempt that failed are not stored by
            // a later one.
            zhichuNames = "";
            String json_zhibiao = "";
            for (int i = 0; i < bean.dtos.size(); i++) {
                YusuanDTO dto = bean.dtos.get(i);
                if ("支出事项".equals(dto.name)) {
                    // The amount for the indicator records comes from text5 of the last "支出事项"
                    // row. It stays empty if there is no such row.
                    String money = "";
                    for (int j = 0; j < dto.jszbs.size(); j++) {
                        if ("支出事项".equals(dto.jszbs.get(j).get("text1"))) {
                            money = dto.jszbs.get(j).get("text5");
                        }
                    }
                    for (int k = 0; k < plans.plans.size(); k++) {
                        PlanByExpensesItemBean.PlanByExpensesItem item = plans.plans.get(k);
                        if (dto.text3.equals(item.zhichuName)) {
                            // Expense items already saved for this tipId are skipped, so repeating
                            // the confirmation does not post them twice. The saved names are
                            // "a,b,", so a name counts only whole.
                            if (!("," + UserInfoSp.getZhichuNames(tipId)).contains("," + item.zhichuName + ",")) {
                                zhichuNames += item.zhichuName + ",";
                                // Here the economic subject name wins, and kemuName is the
                                // fallback.
                                String name = item.jinjiKemuName;
                                if (TextUtils.isEmpty(name)) {
                                    name = item.kemuName;
                                }
                                // Each object ends with a comma; the trailing comma is cut when
                                // the envelope is built.
                                json_yusuan_keimu = json_yusuan_keimu + "{\"费用主键\":\"" + dto.feiId + "\",\"指标主键\":\"" + item.zhibiaoId + "\",\"科目主键\":\"" + item.kemuId + "\",\"经济科目主键\":\"" + item.jinjiKemuId + "\",\"明细主键\":\"" + item.mingxiId + "\",\"名称\":\"" + name + "\",\"科目名称\":\"" + name + "\",\"科目余额\":\"" + item.extraMoney + "\",\"已用金额\":\"" + item.useMoney + "\",\"当前余额\":\"" + item.extraMoney + "\",\"经济科目已用\":\"" + item.useMoney + "\",\"经济科目余额\":\"" + item.extraMoney + "\",\"余额\":\"" + item.extraMoney + "\",\"类别\":\"经济科目\",\"序号\":\"2\",\"A\":\"on\",\"主键\":\"" + UUID.randomUUID().toString() + "\",\"单据主键\":\"" + tipId + "\",\"金额\":\"" + item.planUseMoney + "\",\"remark\":\"\"},";
                                json_zhibiao = json_zhibiao + "{\"费用主键\":\"" + dto.feiId + "\",\"指标主键\":\"" + item.zhibiaoId + "\",\"名称\":\"" + item.zhibiaoName + "\",\"已用金额\":\"" + item.zbUseMoney + "\",\"当前余额\":\"" + item.zbExtraMoney + "\",\"余额\":\"" + item.zbExtraMoney + "\",\"科目项目\":\"\",\"类别\":\"指标\",\"预支标识\":\"\",\"序号\":\"1\",\"主键\":\"" + UUID.randomUUID().toString() + "\",\"单据主键\":\"" + tipId + "\",\"金额\":\"" + money + "\",\"remark\":\"\"},";
                            }
                        }
                    }
                }
            }
            // Nothing new to save, because no item matched or all were already stored. The bean is
            // returned with RESULT_OK without a network call.
            if (TextUtils.isEmpty(json_yusuan_keimu)) {
                dismissLoadingProgress();
                Intent intent = new Intent();
                intent.putExtra("bean", bean);
                setResult(RESULT_OK, intent);
                finish();
                return;
            }
            // Two records "{..},{..}," become "[{..},{..}]" after the substring. The plan array
            // and every delete array are sent empty.
            String json = "{\"文档\":{\"保存\":{\"基础版报销单指标\":[" + (json_zhibiao.length() > 0 ? json_zhibiao.substring(0, json_zhibiao.length() - 1) : json_zhibiao) + "],\"单据预算科目\":[" + (json_yusuan_keimu.length() > 0 ? json_yusuan_keimu.substring(0, json_yusuan_keimu.length() - 1) : json_yusuan_keimu) + "],\"单据计划\":[]},\"删除\":{\"基础版报销单指标\":[],\"单据预算科目\":[],\"单据计划\":[]},\"版本\":\"1.0\"}}";
            Map<String, String> params = new HashMap<>();
            params.put("json", json);
            // sid is the current time in milliseconds, as a string.
            params.put("sid", System.currentTimeMillis() + "");
            params.put("Do", "SAVE");
            // The session cookie is built from the stored openId and posted to the stored network
            // path.
            mNewsApi.postSaveDatas(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), params).enqueue(new BaseEntityCallback<SaveBean>() {
                @Override
                public void onResponse(SaveBean saveBean) {
                    // A finishing activity ignores the reply, including dismissing the progress
                    // dialog.
                    if (isFinishing()) {
                        return;
                    }
                    try {
                        dismissLoadingProgress();
                        // A null body only dismisses the progress dialog; the screen stays open.
                        if (saveBean == null) {
                            return;
                        }
                        // ret "0" means success. This call's names are appended to the stored list
                        // for tipId, so a later confirmation skips them.
                        if (saveBean.data != null && "0".equals(saveBean.data.ret)) {
                            UserInfoSp.saveZhichuNames(tipId, UserInfoSp.getZhichuNames(tipId) + zhichuNames);
                            Intent intent = new Intent();
                            intent.putExtra("bean", bean);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            if (saveBean.data != null) {
                                // On any other ret, the ret text itself is shown as the toast.
                                ToastUtil.showToast(mContext, saveBean.data.ret);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {
                    dismissLoadingProgress();
                    ToastUtil.showToast(mContext, "网络访问失败");
                }
            });
        } catch (Exception e) {
            // An exception while building or sending the request is only printed.
            e.printStackTrace();
        }
    }

    /**
     * The back control closes the screen without setting a result.
     */
    @OnClick({R.id.fore})
    public void onClickFore() {
        finish();
    }
}
