/*
 * Renders one block per expense entry of tipListEntity.tipAdd.feiyongs into tefeiLayout and keeps
 * entry amounts and form totals in step with user edits. initZhichuData picks each entry's block
 * kind: entries whose moName contains "行程单" reuse the shared travel views, entries without jisuan
 * get an editable amount block, and the rest get a supplier block from addTefei plus formula-row
 * groups from addBzChildView. Child screens started with request codes 500, 501 and 502 return
 * suppliers, standards or a new entry list to onActivityResult. Cached fields such as
 * tfGongCacheTv, feiCacheId, huiCacheLayout and clickfeiyongId tell that handler which block to
 * update, and jisuanTotal sums entries into the totals.
 */
package com.company.trueControlBase.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.company.trueControlBase.bean.ChooseBiaozhunBean;
import com.company.trueControlBase.bean.ChooseGongBean;
import com.company.trueControlBase.bean.CommitDataBean;
import com.company.trueControlBase.bean.FeiyongBean;
import com.company.trueControlBase.bean.TipAddBean;
import com.company.trueControlBase.bean.TipSearchBean;
import com.company.trueControlBase.dialog.MyCustomDialog;
import com.company.trueControlBase.retrofit.BaseEntityCallback;
import com.company.trueControlBase.util.Calculator;
import com.company.trueControlBase.util.ClickUtils;
import com.company.trueControlBase.util.ClientUtils;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.company.trueControlBase.util.Utils;
import com.ixnenor.truecontrol.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class OtherBaoxiaoActivity extends BaseBaoxiaoActivity {

    /**
     * Collects the searchBean of each successful standards response in arrival order; the 501
     * result looks up the one whose rows carry the clicked entry's objId and edits its rows in
     * place. It is private and never cleared, so every rebuild after a 502 appends further
     * responses.
     */
    private List<TipSearchBean> tipSearchBeans = new ArrayList<>();

    /**
     * Comma-joined supplier ids, without a trailing comma, from the last block built with a
     * gongTypeId. It is sent as "ids" to ChooseGongActivity and matched as whole comma-separated
     * ids in the 500 result.
     */
    public String gyIds = "";

    /**
     * feiId of the entry whose formula header or value was last tapped or edited; jisuanTotal, the
     * 501 result and the total loop in addBzChildView match on it. It is set to empty after a
     * plain amount edit, so jisuanTotal then matches only an entry whose feiId is itself empty.
     */
    private String clickfeiyongId;

    /**
     * The layout is inflated before ButterKnife.bind so the bound views exist, then the inherited
     * init sets up the form, and only after that is tefeiLayout made visible.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fee_baoxiao_activity);
        ButterKnife.bind(this);

        init();

        tefeiLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Opens ChooseZhichuActivity with the current entries, the form's uuid and deptId; its result
     * comes back as request 502 and replaces the entry list. Expects tipListEntity.tipAdd to be
     * set, and a second tap right after the first is dropped by ClickUtils.
     */
    @OnClick(R.id.zhichuAddTv)
    public void zhichuAddTv() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        Intent intent = new Intent(OtherBaoxiaoActivity.this, ChooseZhichuActivity.class);
        intent.putExtra("feiyongs", tipListEntity.tipAdd.feiyongs);
        intent.putExtra("tipId", uuid);
        intent.putExtra("deptId", deptId);
        startActivityForResult(intent, 502);
    }

    /**
     * Inflates the supplier block for a formula-based entry, titled with the entry name, with the
     * supplier row shown only when the entry has a gongTypeId. It also points the inherited
     * huiLayout at this block's huiLayout, so every formula group added afterwards lands in the
     * most recently built block; callers add their groups right after this call.
     */
    public View addTefei(final FeiyongBean.FeiyongEntity feiyongEntity) {
        final View view = LayoutInflater.from(OtherBaoxiaoActivity.this).inflate(R.layout.tefei_layout, null);
        TextView biaozhunName = (TextView) view.findViewById(R.id.tfzhichuTv);
        biaozhunName.setText("测算〖" + feiyongEntity.name + "〗");

        final LinearLayout dingLayout = (LinearLayout) view.findViewById(R.id.dingLayout);
        if (TextUtils.isEmpty(feiyongEntity.gongTypeId)) {
            dingLayout.setVisibility(View.GONE);
        } else {
            dingLayout.setVisibility(View.VISIBLE);
        }

        TextView tfGongTv = (TextView) view.findViewById(R.id.tfGongTv);
        // The supplier text starts from the inherited names field rather than this entry's chosen
        // suppliers; the 500 result overwrites it for the tapped view.
        tfGongTv.setText(names);
        tfGongTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses this entry's gongTypeId; the chooseGongBean field is read at click time.
                if (TextUtils.isEmpty(feiyongEntity.gongTypeId)) {
                    ToastUtil.showToast(mContext, "供应商分类主键为空");
                    return;
                }

                // The tapped view and this entry's feiId are remembered so the 500 result writes
                // the names into this text and tags the chosen suppliers with this feiId.
                tfGongCacheTv = (TextView) v;

                feiCacheId = feiyongEntity.feiId;

                Intent intent = new Intent(mContext, ChooseGongActivity.class);
                intent.putExtra("gongTypeId", feiyongEntity.gongTypeId);
                // Sends the ids of every chosen supplier of every entry, each followed by a comma,
                // e.g. ids a and b give "a,b,"; with no earlier choice no ids extra is sent.
                if (chooseGongBean != null) {
                    String ids = "";
                    for (int i = 0; i < chooseGongBean.datas.size(); i++) {
                        ids += chooseGongBean.datas.get(i).id + ",";
                    }
                    intent.putExtra("ids", ids);
                }
                startActivityForResult(intent, 500);
            }
        });

        TextView tfGongNameTv = (TextView) view.findViewById(R.id.tfGongNameTv);
        tfGongNameTv.setText(feiyongEntity.gongName);

        huiLayout = (LinearLayout) view.findViewById(R.id.huiLayout);

        return view;
    }

    /**
     * Rebuilds every entry block from tipListEntity.tipAdd.feiyongs and does nothing unless that
     * whole chain is non-null. With isSave true saved values such as memo and saved calculation
     * rows are restored; with false every block starts blank, as after a 502.
     */
    @Override
    public void initZhichuData(boolean isSave) {
        if (tipListEntity != null
                && tipListEntity.tipAdd != null
                && tipListEntity.tipAdd.feiyongs != null
                && tipListEntity.tipAdd.feiyongs.feiyongEntities != null) {

            // tesuLayoutBeen, tefeiLayout and calculateBeans are emptied first so a rebuild keeps
            // no rows, views or groups of the previous entry list.
            if (tesuLayoutBeen == null) {
                tesuLayoutBeen = new ArrayList<>();
            } else {
                tesuLayoutBeen.clear();
            }

            tefeiLayout.setVisibility(View.VISIBLE);

            tefeiLayout.removeAllViews();
            if (calculateBeans != null) {
                calculateBeans.clear();
            }

            // Stays false unless some entry's moName contains "行程单"; after the loop false hides
            // all shared travel views.
            boolean isChailv = false;

            setYusuanAndYearly(yearLayout, tipListEntity.tipAdd.feiyongs.feiyongEntities);

            for (int i = 0; i < tipListEntity.tipAdd.feiyongs.feiyongEntities.size(); i++) {
                final FeiyongBean.FeiyongEntity feiyongEntity = tipListEntity.tipAdd.feiyongs.feiyongEntities.get(i);

                // feiTipId and gongName are inherited fields overwritten per entry;
                // getBiaozhunDatas reads feiTipId while building its request, so its call must
                // stay in the same iteration as this assignment.
                feiTipId = feiyongEntity.feiId;
                gongName = feiyongEntity.gongName;

                parsePnlTemplet(feiyongEntity.moId, chailvAddLayout);

                // An entry whose moName contains "行程单" gets no block of its own: it relabels the
                // shared travel views, shows its amount there and skips the rest of the loop body.
                // With several such entries the last one decides the labels and isWaiXingc.
                if (!TextUtils.isEmpty(feiyongEntity.moName) && feiyongEntity.moName.contains("行程单")) {
                    isChailv = true;
                    chailvperAddLayout.setVisibility(View.VISIBLE);
                    chailvAddLayout.setVisibility(View.VISIBLE);
                    chailvAddTv.setVisibility(View.VISIBLE);
                    xcxinxiLayout.setVisibility(View.VISIBLE);
                    laowuLayout.setVisibility(View.VISIBLE);
                    zhichuTv.setText("测算〖" + feiyongEntity.name + "〗");

                    // Only a moName exactly equal to "出国行程单" sets isWaiXingc and uses four column
                    // headers with the fifth and sixth hidden; any other matching moName uses all
                    // six headers.
                    if ("出国行程单".equals(feiyongEntity.moName)) {
                        isWaiXingc = true;
                        mingxiContentTv.setText("按因公出国计算");
                        clbzTv.setText("本次出国（境）相关标准信息如下");

                        cityTipTv1.setText("国家城市");
                        cityTipTv2.setText("住宿标准");
                        cityTipTv3.setText("伙食标准");
                        cityTipTv4.setText("公杂费标准");
                        cityTipTv5.setVisibility(View.GONE);
                        cityTipTv6.setVisibility(View.GONE);
                    } else {
                        isWaiXingc = false;
                        mingxiContentTv.setText("按行程单计算");
                        clbzTv.setText("本次差旅相关标准信息");

                        cityTipTv1.setText("城市");
                        cityTipTv2.setText("省部级\n住宿");
                        cityTipTv3.setText("厅局级\n住宿");
                        cityTipTv4.setText("其他级\n住宿");
                        cityTipTv5.setVisibility(View.VISIBLE);
                        cityTipTv6.setVisibility(View.VISIBLE);
                    }
                    // The shared amount view is not editable here; the entry's money is written
                    // into it through the inherited setMingxiMoneyTv.
                    mingxiMoneyTv.setEnabled(false);
                    setMingxiMoneyTv(feiyongEntity.money);
                    continue;
                }
                // No jisuan: a plain block whose amount is typed into a dialog, with an optional
                // supplier row and a free-text note.
                if (TextUtils.isEmpty(feiyongEntity.jisuan)) {

                    View view = LayoutInflater.from(this).inflate(R.layout.no_bz_gy_layout, null);

                    LinearLayout tesuAddLayout = (LinearLayout) view.findViewById(R.id.tesuAddLayout);
                    if (!TextUtils.isEmpty(feiyongEntity.moId)) {
                        getTesuDatas(tesuAddLayout, feiyongEntity.moId);
                    }

                    // These locals shadow the inherited zhichuTv, mingxiMoneyTv and
                    // mingxiContentTv inside this branch, so this block's own views are set, not
                    // the shared travel views.
                    final TextView zhichuTv = (TextView) view.findViewById(R.id.zhichuTv);
                    final TextView mingxiMoneyTv = (TextView) view.findViewById(R.id.mingxiMoneyTv);
                    final TextView mingxiContentTv = (TextView) view.findViewById(R.id.mingxiContentTv);

                    final LinearLayout dingLayout = (LinearLayout) view.findViewById(R.id.dingLayout);

                    zhichuTv.setText("测算〖" + feiyongEntity.name + "〗");
                    mingxiMoneyTv.setText(Utils.parseMoney(",###,###.00", feiyongEntity.money));

                    mingxiMoneyTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // The dialog returns the typed text; it is stored raw in
                            // feiyongEntity.money while the view shows the formatted value.
                            MyCustomDialog.Builder builder = new MyCustomDialog.Builder(mContext);
                            builder.setView((TextView) v, ((TextView) v).getText().toString());
                            builder.setTitle("报销金额");
                            builder.setOnItemListener(new MyCustomDialog.Builder.OnItemListener() {
                                @Override
                                public void OnItemClick(String content) {
                                    try {
                                        ((TextView) v).setText(Utils.parseMoney(",###,###.00", content));
                                        feiyongEntity.money = content;

                                        // Clearing clickfeiyongId before jisuanTotal(0, "") keeps
                                        // it from setting any entry to 0 by id, so the call only
                                        // rewrites the zhichuDatas rows and totals, now including
                                        // the amount just stored.
                                        clickfeiyongId = "";
                                        jisuanTotal(0, "");

                                        // With exactly one zhichuDatas row that row takes the
                                        // amount whatever its feiId; with more rows only those
                                        // whose feiId equals this entry's feiId are updated.
                                        if (zhichuDatas != null) {
                                            if (zhichuDatas.size() == 1) {
                                                setAddZhichuMoneyTv(content);
                                            } else {
                                                for (CommitDataBean bean : zhichuDatas) {
                                                    if (bean.feiId.equals(feiyongEntity.feiId)) {
                                                        bean.valueTv.setText(Utils.parseMoney(",###,###.00", content));
                                                    }
                                                }
                                            }
                                        }

                                        setFujianTitle();
                                    } catch (Exception e) {
                                        // Any exception is printed and the remaining steps are
                                        // skipped; views and fields already changed keep their new
                                        // values.
                                        e.printStackTrace();
                                    }
                                }
                            });
                            builder.create().show();
                        }
                    });

                    //获取明细保存值
                    if (!isSave) {
                        // Without isSave the note starts empty; with isSave it shows the saved
                        // memo.
                        mingxiContentTv.setText("");
                    } else {
                        mingxiContentTv.setText(feiyongEntity.memo);
                    }

                    // Any entry whose name contains "劳务费" gets a fixed note, overriding the memo
                    // just set; the TextWatcher is added after this, so the fixed text is not
                    // copied into memo.
                    if (feiyongEntity.name.contains("劳务费")) {
                        mingxiContentTv.setText("按计税明细计算");
                    }

                    mingxiContentTv.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Every edit writes the note back into the entry, so the entry object,
                            // not the view, carries the memo.
                            feiyongEntity.memo = s.toString();
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

                    if (TextUtils.isEmpty(feiyongEntity.gongTypeId)) {
                        dingLayout.setVisibility(View.GONE);
                    } else {
                        dingLayout.setVisibility(View.VISIBLE);

                        TextView tfGongNameTv = (TextView) view.findViewById(R.id.tfGongNameTv);
                        tfGongNameTv.setText(feiyongEntity.gongName);

                        final TextView tfGongTv = (TextView) view.findViewById(R.id.tfGongTv);

                        // The loop below touches every entry, not only this entry's. It marks each
                        // entry checked, copies id into uploaId and replaces id with gongId. An
                        // entry whose id already equals gongId was replaced before and is kept.
                        String gongName = "";
                        String gongId = "";
                        if (chooseGongBean != null && chooseGongBean.datas != null) {
                            for (int j = 0; j < chooseGongBean.datas.size(); j++) {
                                chooseGongBean.datas.get(j).isCheck = true;
                                if (!TextUtils.equals(chooseGongBean.datas.get(j).id, chooseGongBean.datas.get(j).gongId)) {
                                    chooseGongBean.datas.get(j).uploaId = chooseGongBean.datas.get(j).id;
                                    chooseGongBean.datas.get(j).id = chooseGongBean.datas.get(j).gongId;
                                }

                                // Only suppliers tagged with this entry's feiId, which the 500
                                // result sets, join its names and ids, e.g. matching suppliers A
                                // and B give "A,B" once the trailing comma is cut.
                                if (feiyongEntity.feiId.equals(chooseGongBean.datas.get(j).feiId)) {
                                    gongName += chooseGongBean.datas.get(j).name + ",";
                                    gongId += chooseGongBean.datas.get(j).id + ",";
                                }
                            }
                            if (gongName.length() > 0) {
                                gongName = gongName.substring(0, gongName.length() - 1);
                            }
                            if (gongId.length() > 0) {
                                gongId = gongId.substring(0, gongId.length() - 1);
                            }
                            // Left unchanged when chooseGongBean is null; otherwise set even when
                            // no supplier matches, which leaves it empty.
                            gyIds = gongId;
                        }
                        tfGongTv.setText(gongName);

                        tfGongTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (TextUtils.isEmpty(feiyongEntity.gongTypeId)) {
                                    ToastUtil.showToast(mContext, "供应商分类主键为空");
                                    return;
                                }

                                tfGongCacheTv = (TextView) v;

                                feiCacheId = feiyongEntity.feiId;

                                Intent intent = new Intent(mContext, ChooseGongActivity.class);
                                intent.putExtra("gongTypeId", feiyongEntity.gongTypeId);
                                // Unlike the formula block's button, ids come from the shared
                                // gyIds and the extra is left out when it is empty.
                                if (!TextUtils.isEmpty(gyIds)) {
                                    intent.putExtra("ids", gyIds);
                                }
                                startActivityForResult(intent, 500);
                            }
                        });
                    }
                    tefeiLayout.addView(view);
                } else {
                    // The standards request is always sent. With isSave the block is also built
                    // now from saved data, and the response then adds a block only if this entry
                    // got no saved rows.
                    getBiaozhunDatas(feiyongEntity, isSave);
                    // The block is built now, and the saved rows of this entry are grouped and
                    // rendered into it before the standards response arrives.
                    if (isSave) {
                        View v = addTefei(feiyongEntity);
                        tefeiLayout.addView(v);

                        LinearLayout tesuAddLayout1 = (LinearLayout) v.findViewById(R.id.tesuAddLayout1);
                        if (!TextUtils.isEmpty(feiyongEntity.moId)) {
                            getTesuDatas(tesuAddLayout1, feiyongEntity.moId);
                        }

                        // Groups the saved rows of this entry, matched by zhichuName, in list
                        // order. A row whose bianhao is "1" starts a new group and flushes
                        // the previous non-empty one. The last row overall,
                        // or a row followed by a different zhichuName, closes the group. Example:
                        // bianhao 1,2,3 for this entry gives one group of three.
                        if (tipListEntity.tipAdd.calculateBeans != null && tipListEntity.tipAdd.calculateBeans.calculateBean2 != null) {
                            TipSearchBean.CalculateBean calculateBean = null;
                            List<TipSearchBean.CalculateBean> beans = new ArrayList<>();
                            for (int j = 0; j < tipListEntity.tipAdd.calculateBeans.calculateBean2.size(); j++) {
                                TipSearchBean.CalculateBean.CalculateBean2 bean = tipListEntity.tipAdd.calculateBeans.calculateBean2.get(j);

                                if (feiyongEntity.name.equals(bean.zhichuName)) {

                                    // The formula text comes from the searchBean row with the same
                                    // name when one exists, first match winning; otherwise the
                                    // saved row's biaodashi is used.
                                    String biaodashi2 = bean.biaodashi;

                                    if (tipListEntity.searchBean != null
                                            && tipListEntity.searchBean.calculateBean != null
                                            && tipListEntity.searchBean.calculateBean.calculateBean2 != null) {
                                        for (int k = 0; k < tipListEntity.searchBean.calculateBean.calculateBean2.size(); k++) {
                                            TipSearchBean.CalculateBean.CalculateBean2 liveRow = tipListEntity.searchBean.calculateBean.calculateBean2.get(k);

                                            if (liveRow.name.equals(bean.name)) {
                                                biaodashi2 = liveRow.biaodashi2;
                                                break;
                                            }
                                        }
                                    }
                                    bean.biaodashi2 = biaodashi2;

                                    // yaosuZhi holds the saved value as text; empty means 0, and a
                                    // value that is not a number throws NumberFormatException out
                                    // of initZhichuData.
                                    if (TextUtils.isEmpty(bean.yaosuZhi)) {
                                        bean.money = 0;
                                    } else {
                                        bean.money = Float.parseFloat(bean.yaosuZhi);
                                    }


                                    if ("1".equals(bean.bianhao)) {
                                        if (calculateBean != null && calculateBean.calculateBean2.size() > 0) {
                                            beans.add(calculateBean);
                                        }

                                        calculateBean = new TipSearchBean.CalculateBean();
                                        calculateBean.calculateBean2 = new ArrayList<>();
                                        calculateBean.calculateBean2.add(bean);
                                    } else {
                                        // A group can also start without bianhao "1", e.g. when
                                        // the first matching row has bianhao "2".
                                        if (calculateBean == null) {
                                            calculateBean = new TipSearchBean.CalculateBean();
                                        }
                                        if (calculateBean.calculateBean2 == null) {
                                            calculateBean.calculateBean2 = new ArrayList<>();
                                        }
                                        calculateBean.calculateBean2.add(bean);
                                        // Example: rows X1, X2, Y1 with X the current entry close
                                        // X's group at X2, because the next row names Y.
                                        if (j == tipListEntity.tipAdd.calculateBeans.calculateBean2.size() - 1
                                                || j < tipListEntity.tipAdd.calculateBeans.calculateBean2.size() - 1 && !bean.zhichuName.equals(tipListEntity.tipAdd.calculateBeans.calculateBean2.get(j + 1).zhichuName)) {
                                            beans.add(calculateBean);
                                        }
                                    }
                                }
                            }

                            // Each group's row ids are appended to the inherited calculateIds with
                            // a trailing comma, then the group is rendered into huiLayout, which
                            // addTefei just pointed at this entry's block. addBzChildView stores
                            // copies with fresh ids, so calculateIds keeps the saved ids, not the
                            // copies'.
                            for (int j = 0; j < beans.size(); j++) {
                                for (int k = 0; k < beans.get(j).calculateBean2.size(); k++) {
                                    calculateIds += beans.get(j).calculateBean2.get(k).id + ",";
                                }

                                huiLayout.addView(addBzChildView(huiLayout, beans.get(j), feiyongEntity.feiId));
                            }
                        }
                    }
                }
            }

            if (!isChailv) {
                chailvperAddLayout.setVisibility(View.GONE);
                chailvAddLayout.setVisibility(View.GONE);
                chailvAddTv.setVisibility(View.GONE);
                xcxinxiLayout.setVisibility(View.GONE);
                laowuLayout.setVisibility(View.GONE);
            }
        }
    }

    /*获取费用标准*/
    public void getBiaozhunDatas(final FeiyongBean.FeiyongEntity feiyongEntity, final boolean isSave) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("sid", System.currentTimeMillis() + "");
            map.put("json", "{\"文档\":{\"查询\":{\"NK.Standard.Bill\":{\"附加\":{\"idexpensesitem\":\"" + feiTipId + "\",\"id\":\"" + uuid + "\"}},\"NK.Standard.Notice\":{\"附加\":{\"idexpensesitem\":\"" + feiTipId + "\",\"id\":\"" + uuid + "\"}},\"NK.Standard.Templet\":{\"附加\":{\"idexpensesitem\":\"" + feiTipId + "\",\"id\":\"" + uuid + "\"}},\"NK.Standard.Calculate\":{\"附加\":{\"idexpensesitem\":\"" + feiTipId + "\",\"id\":\"" + uuid + "\"}},\"NK.SettlementModeByExpensesItem\":{\"附加\":{\"ids\":\"" + feiTipId + "\"}}},\"版本\":\"1.0\"}}");
            mNewsApi.getDatas(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), map)
                    .enqueue(new BaseEntityCallback<TipAddBean>() {

                        @Override
                        public void onResponse(TipAddBean entity) {
                            // A response arriving while the activity is finishing, or an empty
                            // one, is ignored so no views are added to a closing screen; mContext
                            // must be an Activity here.
                            if (((Activity) mContext).isFinishing()) {
                                return;
                            }
                            if (entity == null) {
                                return;
                            }
                            try {
                                // Only ret "0" counts as success; any other value adds nothing and
                                // shows no message.
                                if ("0".equals(entity.data.ret)) {
                                    // Stored whether or not a block is built, so the 501 result
                                    // can still find this entry's rows.
                                    tipSearchBeans.add(entity.data.searchBean);

                                    // Without save a block is always built. With save, one is
                                    // built only if this entry got no rows from saved data.
                                    if (!isSave || !hasCalculateRows(feiyongEntity.name)) {
                                        View v = addTefei(feiyongEntity);
                                        tefeiLayout.addView(v);

                                        LinearLayout tesuAddLayout1 = (LinearLayout) v.findViewById(R.id.tesuAddLayout1);
                                        if (!TextUtils.isEmpty(feiyongEntity.moId)) {
                                            getTesuDatas(tesuAddLayout1, feiyongEntity.moId);
                                        }

                                        // Rows are tagged with the entry name so hasCalculateRows,
                                        // the grouping and the formula recalculation in
                                        // addBzChildView can match them to this entry.
                                        if (entity.data.searchBean.calculateBean != null && entity.data.searchBean.calculateBean.calculateBean2 != null) {
                                            for (int j = 0; j < entity.data.searchBean.calculateBean.calculateBean2.size(); j++) {
                                                entity.data.searchBean.calculateBean.calculateBean2.get(j).zhichuName = feiyongEntity.name;
                                            }
                                        }
                                        huiLayout.addView(addBzChildView(huiLayout, entity.data.searchBean.calculateBean, feiyongEntity.feiId));
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception while building is printed; views already added
                                // stay.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure() {
                            // A failed request only shows a toast; the entry gets no block unless
                            // isSave already built one.
                            ToastUtil.showToast(mContext, "网络连接超时");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Whether calculateBeans holds a group whose first row belongs to the entry named zhichuName.
     */
    private boolean hasCalculateRows(String zhichuName) {
        // Only the first row of each group is checked, e.g. a group whose rows name X then Y
        // counts for X only.
        if (calculateBeans != null) {
            for (TipSearchBean.CalculateBean bean : calculateBeans) {
                if (bean.calculateBean2 != null && bean.calculateBean2.size() > 0
                        && bean.calculateBean2.get(0).zhichuName != null
                        && bean.calculateBean2.get(0).zhichuName.equals(zhichuName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Acts only on RESULT_OK with non-null data: 500 merges supplier choices, 501 applies chosen
     * standards to the clicked entry's formula rows, 502 replaces the entry list and rebuilds.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 500 && data != null && tfGongCacheTv != null) {
                // Every returned supplier is tagged with feiCacheId, the entry whose button was
                // tapped, so later rebuilds list it under that entry.
                ChooseGongBean chosen = (ChooseGongBean) data.getSerializableExtra("bean");

                String names = "";
                for (int i = 0; i < chosen.datas.size(); i++) {
                    chosen.datas.get(i).feiId = feiCacheId;
                    // Only checked suppliers go into the text, e.g. A checked and B unchecked
                    // gives "A"; unchecked ones still join chooseGongBean below.
                    if (chosen.datas.get(i).isCheck) {
                        names += chosen.datas.get(i).name + ",";
                    }
                }

                if (names.length() > 0) {
                    names = names.substring(0, names.length() - 1);
                }

                // Suppliers listed in gyIds are dropped before the new choice is added, so a
                // re-pick replaces them; suppliers of other entries stay.
                if (chooseGongBean != null && chooseGongBean.datas != null) {
                    for (int i = 0; i < chooseGongBean.datas.size(); i++) {
                        // Matches whole comma-separated ids, so id "1" does not match gyIds "11".
                        if (!TextUtils.isEmpty(gyIds) && ("," + gyIds + ",").contains("," + chooseGongBean.datas.get(i).id + ",")) {
                            chooseGongBean.datas.remove(i);
                            // Stepping i back after remove keeps the element that slid into slot i
                            // from being skipped.
                            i--;
                        }
                    }

                    chooseGongBean.datas.addAll(chosen.datas);
                } else {
                    // First choice: the returned bean becomes chooseGongBean as it is.
                    chooseGongBean = chosen;
                }

                // The tapped button shows the new names at once; gyIds itself changes only on the
                // next rebuild.
                tfGongCacheTv.setText(names);
            } else if (requestCode == 501 && data != null && tfHuiCacheTv != null) {
                // The chosen standards replace chooseBiaozhunBean. If any were chosen, the clicked
                // group's layout is cleared and every group holding a row with the clicked entry's
                // objId is removed, and objId records that feiId for the lookup below.
                chooseBiaozhunBean = (ChooseBiaozhunBean) data.getSerializableExtra("bean");
                String objId = "";
                String feiyongName = "";

                if (chooseBiaozhunBean.datas.size() > 0) {
                    huiCacheLayout.removeAllViews();
                    if (calculateBeans != null) {
                        String feiyongId = "";
                        // feiyongId and feiyongName come from the entry whose feiId equals
                        // clickfeiyongId; both stay empty if none does.
                        for (int j = 0; j < tipListEntity.tipAdd.feiyongs.feiyongEntities.size(); j++) {
                            if (clickfeiyongId.equals(tipListEntity.tipAdd.feiyongs.feiyongEntities.get(j).feiId)) {
                                feiyongId = tipListEntity.tipAdd.feiyongs.feiyongEntities.get(j).feiId;
                                feiyongName = tipListEntity.tipAdd.feiyongs.feiyongEntities.get(j).name;
                                break;
                            }
                        }

                        for (int j = 0; j < calculateBeans.size(); j++) {
                            for (int k = 0; k < calculateBeans.get(j).calculateBean2.size(); k++) {
                                if (calculateBeans.get(j).calculateBean2.get(k).objId.equals(feiyongId)) {
                                    // After removing group j, j-- and break move on to the group
                                    // that slid into slot j.
                                    calculateBeans.remove(j);
                                    j--;
                                    objId = feiyongId;
                                    break;
                                }
                            }
                        }
                    } else {
                        // With no calculateBeans yet objId stays empty for the lookup.
                        calculateBeans = new ArrayList<>();
                    }
                }

                // position becomes the index of the first stored response with a row whose objId
                // equals objId, and stays -1 when none matches.
                int position = -1;
                for (int i = 0; i < tipSearchBeans.size(); i++) {
                    for (int j = 0; j < tipSearchBeans.get(i).calculateBean.calculateBean2.size(); j++) {
                        if (objId.equals(tipSearchBeans.get(i).calculateBean.calculateBean2.get(j).objId)) {
                            position = i;
                            break;
                        }
                    }

                    if (position > -1) {
                        break;
                    }
                }

                // Each chosen standard relabels the found response's rows in place, setting maxNum
                // on "选择" rows plus zhichuName and optName, and then renders a group from them, so
                // n chosen standards give n groups in huiCacheLayout, each stored in
                // calculateBeans.
                for (int i = 0; i < chooseBiaozhunBean.datas.size(); i++) {
                    ChooseBiaozhunBean.ChooseBiaozhunEntity entity = chooseBiaozhunBean.datas.get(i);
                    for (int j = 0; j < tipSearchBeans.get(position).calculateBean.calculateBean2.size(); j++) {
                        if ("选择".equals(tipSearchBeans.get(position).calculateBean.calculateBean2.get(j).shuType)) {
                            tipSearchBeans.get(position).calculateBean.calculateBean2.get(j).maxNum = entity.money;
                        }

                        tipSearchBeans.get(position).calculateBean.calculateBean2.get(j).zhichuName = feiyongName;
                        tipSearchBeans.get(position).calculateBean.calculateBean2.get(j).optName = entity.name;
                    }

                    // addBzChildView copies the rows, so each group keeps its own standard's
                    // values even though the next pass edits the same source rows.
                    View v = addBzChildView(huiCacheLayout, tipSearchBeans.get(position).calculateBean, clickfeiyongId);
                    huiCacheLayout.addView(v);

                    if (huiCacheLayout.getChildCount() > 0) {

                        // Child j of layout is the row view for row j, since addBzChildView adds
                        // one row view per row in order; child 0 holds the standard's name and
                        // later "选择" rows show its money.
                        LinearLayout layout = (LinearLayout) v.findViewById(R.id.layout);

                        for (int j = 0; j < tipSearchBeans.get(position).calculateBean.calculateBean2.size(); j++) {
                            tipSearchBeans.get(position).calculateBean.calculateBean2.get(j).optName = entity.name;

                            if (j == 0) {
                                View headerV = layout.getChildAt(j);
                                TextView hui = (TextView) headerV.findViewById(R.id.tfHuiTv);
                                hui.setText(entity.name);
                            } else if ("选择".equals(tipSearchBeans.get(position).calculateBean.calculateBean2.get(j).shuType)) {
                                View headerV = layout.getChildAt(j);
                                TextView bz = (TextView) headerV.findViewById(R.id.tfBzTv);
                                bz.setText("(标准:" + entity.money + ")");

                                tipSearchBeans.get(position).calculateBean.calculateBean2.get(j).maxNum = entity.money;
                            }
                        }
                    }
                }
            } else if (requestCode == 502 && data != null) {
                // A non-empty entry list replaces tipAdd.feiyongs, the totals and every
                // zhichuDatas row are zeroed, and initZhichuData(false) rebuilds all blocks
                // without saved values; an empty list changes nothing.
                FeiyongBean bean = (FeiyongBean) data.getSerializableExtra("bean");
                if (bean.feiyongEntities.size() > 0) {
                    if (tipListEntity != null && tipListEntity.tipAdd != null) {
                        tipListEntity.tipAdd.feiyongs = bean;

                        setMoneyTv("0");
                        setJiesuanMoneyTv("0");

                        if (zhichuDatas != null) {
                            for (CommitDataBean zhichuData : zhichuDatas) {
                                zhichuData.valueTv.setText("0");
                            }
                        }

                        initZhichuData(false);
                    }

                    // Entry ids are joined with commas, e.g. ids 3 and 5 give "3,5", and passed to
                    // getTempletDatas and getUseJiesuan even when tipListEntity is null.
                    String feiyongIds = "";
                    for (int i = 0; i < bean.feiyongEntities.size(); i++) {
                        feiyongIds += bean.feiyongEntities.get(i).id + ",";
                    }
                    if (feiyongIds.length() > 0) {
                        feiyongIds = feiyongIds.substring(0, feiyongIds.length() - 1);
                    }

                    getTempletDatas(feiyongIds);
                    getUseJiesuan(feiyongIds);
                }
            }
        }
    }

    /**
     * Renders one formula group and records a copy of its rows in calculateBeans; returns null
     * when the group has no rows. Each row is copied field by field with a fresh random id, and
     * the dialogs below change these copies, not the source rows. linearLayout is the container
     * the caller adds the returned view to, and its child count at build time becomes the view's
     * index for refreshing.
     */
    public View addBzChildView(final LinearLayout linearLayout, TipSearchBean.CalculateBean calculateBean, final String feiyongId) {
        View view = null;
        if (calculateBean != null && calculateBean.calculateBean2 != null && calculateBean.calculateBean2.size() > 0) {

            final TipSearchBean.CalculateBean bean = new TipSearchBean.CalculateBean();
            if (calculateBeans == null) {
                calculateBeans = new ArrayList<>();
            }
            if (calculateBeans != null) {
                bean.calculateBean2 = new ArrayList<>();
                for (int i = 0; i < calculateBean.calculateBean2.size(); i++) {
                    TipSearchBean.CalculateBean.CalculateBean2 bean2 = new TipSearchBean.CalculateBean.CalculateBean2();

                    TipSearchBean.CalculateBean.CalculateBean2 cbean = calculateBean.calculateBean2.get(i);
                    bean2.biaodashi = cbean.biaodashi;
                    bean2.biaodashi2 = cbean.biaodashi2;
                    bean2.tipId = cbean.tipId;
                    bean2.id = UUID.randomUUID().toString();
                    bean2.bianhao = cbean.bianhao;
                    bean2.name = cbean.name;
                    bean2.option = cbean.option;
                    bean2.shuType = cbean.shuType;
                    bean2.defaultNum = cbean.defaultNum;
                    bean2.maxNum = cbean.maxNum;
                    bean2.moneyBiaoshi = cbean.moneyBiaoshi;
                    bean2.yaosuId = cbean.yaosuId;
                    bean2.zhichuName = cbean.zhichuName;
                    bean2.yaosuZhi = cbean.yaosuZhi;
                    bean2.optName = cbean.optName;
                    bean2.objId = cbean.objId;
                    bean2.money = cbean.money;

                    bean.calculateBean2.add(bean2);
                }

                calculateBeans.add(bean);
            }

            view = LayoutInflater.from(this).inflate(R.layout.hui_layout, null);
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
            for (int i = 0; i < bean.calculateBean2.size(); i++) {
                final View v = LayoutInflater.from(this).inflate(R.layout.hui_item, null);
                final TipSearchBean.CalculateBean.CalculateBean2 bean2 = bean.calculateBean2.get(i);

                LinearLayout chooseLayout = (LinearLayout) v.findViewById(R.id.chooseLayout);
                TextView tfBzTv = (TextView) v.findViewById(R.id.tfBzTv);
                TextView tfHuiTv = (TextView) v.findViewById(R.id.tfHuiTv);

                TextView nameTv = (TextView) v.findViewById(R.id.nameTv);
                nameTv.setText(bean2.name);

                final TextView valueTv = (TextView) v.findViewById(R.id.valueTv);
                // A non-zero money wins, e.g. a saved value shows as is; money 0 falls back to
                // defaultNum.
                if (bean2.money != 0) {
                    valueTv.setText(ClientUtils.trimPoint(bean2.money + ""));
                } else {
                    valueTv.setText(ClientUtils.trimPoint(bean2.defaultNum));
                }
                valueTv.setBackgroundColor(Color.WHITE);
                valueTv.setTextColor(Color.parseColor("#2aacff"));

                // Only the first row shows the choose header: the chosen standard's name if set,
                // else the placeholder when no row is of type "选择", else an underlined link with
                // the layout's own text.
                if (i == 0) {
                    if (!TextUtils.isEmpty(bean2.optName)) {

                        tfHuiTv.setText(bean2.optName);
                        tfHuiTv.setTextColor(Color.parseColor("#2aacff"));
                        tfHuiTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                        tfHuiTv.getPaint().setAntiAlias(true);
                    } else {
                        boolean isXuez = false;
                        for (int j = 0; j < bean.calculateBean2.size(); j++) {
                            if ("选择".equals(bean.calculateBean2.get(j).shuType)) {
                                isXuez = true;
                            }
                        }
                        if (!isXuez) {
                            tfHuiTv.setText("填写内容");
                            tfHuiTv.setTextColor(Color.parseColor("#333333"));
                        } else {
                            tfHuiTv.setTextColor(Color.parseColor("#2aacff"));
                            tfHuiTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                            tfHuiTv.getPaint().setAntiAlias(true);
                        }

                    }
                    // The header carries its container as tag so the 501 result knows which layout
                    // to rebuild.
                    tfHuiTv.setTag(linearLayout);

                    chooseLayout.setVisibility(View.VISIBLE);

                    tfHuiTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ClickUtils.isFastDoubleClick()) {
                                return;
                            }

                            // Only the first row of type "选择" opens ChooseBiaozhunActivity, with
                            // that row's yaosuId; in a group without such a row a tap only records
                            // clickfeiyongId.
                            clickfeiyongId = feiyongId;
                            for (int i = 0; i < bean.calculateBean2.size(); i++) {
                                if ("选择".equals(bean.calculateBean2.get(i).shuType)) {
                                    tfHuiCacheTv = (TextView) v;
                                    huiCacheLayout = (LinearLayout) v.getTag();

                                    Intent intent = new Intent(mContext, ChooseBiaozhunActivity.class);
                                    intent.putExtra("feiTipId", bean.calculateBean2.get(i).yaosuId);

                                    // ids lists every previously chosen standard and names the
                                    // optName of each group's first row, each with a trailing
                                    // comma, e.g. groups with optName P and Q give "P,Q,".
                                    if (chooseBiaozhunBean != null) {
                                        String ids = "";
                                        for (int k = 0; k < chooseBiaozhunBean.datas.size(); k++) {
                                            ids += chooseBiaozhunBean.datas.get(k).id + ",";
                                        }
                                        intent.putExtra("ids", ids);
                                    }

                                    if (calculateBeans != null && calculateBeans.size() > 0) {
                                        String names = "";
                                        for (int k = 0; k < calculateBeans.size(); k++) {
                                            if (calculateBeans.get(k).calculateBean2.size() > 0) {
                                                names += calculateBeans.get(k).calculateBean2.get(0).optName + ",";
                                            }
                                        }
                                        intent.putExtra("names", names);
                                    }

                                    startActivityForResult(intent, 501);

                                    break;
                                }
                            }
                        }
                    });
                } else {
                    chooseLayout.setVisibility(View.GONE);
                }

                // "数字" rows with a formula show their standard and look read-only, "只读" number
                // rows only look read-only, "选择" rows always show the standard, and any other type
                // hides valueTv for an EditText prefilled with defaultNum.
                if ("数字".equals(bean2.shuType)) {
                    if (!TextUtils.isEmpty(bean2.biaodashi2)) {
                        tfBzTv.setText("(标准:" + bean2.maxNum + ")");
                        valueTv.setBackgroundColor(Color.parseColor("#e0e0e0"));
                        valueTv.setTextColor(Color.parseColor("#1b1b1b"));
                        tfBzTv.setVisibility(View.VISIBLE);
                    } else if ("只读".equals(bean2.option)) {
                        valueTv.setBackgroundColor(Color.parseColor("#e0e0e0"));
                        valueTv.setTextColor(Color.parseColor("#1b1b1b"));
                    }
                } else if ("选择".equals(bean2.shuType)) {
                    tfBzTv.setText("(标准:" + bean2.maxNum + ")");
                    valueTv.setBackgroundColor(Color.parseColor("#e0e0e0"));
                    valueTv.setTextColor(Color.parseColor("#1b1b1b"));
                    tfBzTv.setVisibility(View.VISIBLE);
                } else {
                    valueTv.setVisibility(View.GONE);
                    EditText valueEv = (EditText) v.findViewById(R.id.valueEv);
                    valueEv.setText(ClientUtils.trimPoint(bean2.defaultNum));
                    valueEv.setVisibility(View.VISIBLE);
                }

                // Only rows that are not "只读", not "选择" and have no formula open the edit dialog;
                // formula rows are recomputed from them instead.
                if (!"只读".equals(bean2.option)
                        && !"选择".equals(bean2.shuType) && TextUtils.isEmpty(bean2.biaodashi2)) {
                    // The count is taken before the caller adds this group's view, so it equals
                    // that view's future index in linearLayout.
                    valueTv.setTag(R.id.tag_first, linearLayout.getChildCount());// 所在父个数
                    valueTv.setTag(R.id.tag_second, linearLayout);// 父

                    valueTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            MyCustomDialog.Builder builder = new MyCustomDialog.Builder(mContext);
                            builder.setView((TextView) v, 1);
                            builder.setTitle(bean2.name);
                            builder.setOnItemListener(new MyCustomDialog.Builder.OnItemListener() {
                                @Override
                                public void OnItemClick(String content) {
                                    try {
                                        if (!TextUtils.isEmpty(content)) {
                                            // A value ending in "." is rejected with a toast and
                                            // leaves money unchanged; empty input sets 0, and
                                            // other text that is not a number throws and is
                                            // printed by the catch.
                                            if (content.endsWith(".")) {
                                                ToastUtil.showToast(mContext, "金额格式不正确");
                                                return;
                                            }
                                            bean2.money = Float.parseFloat(content);
                                        } else {
                                            bean2.money = 0;
                                        }

                                        // The container comes from this view's own tag, not from
                                        // whichever click last set huiCacheLayout, and is stored
                                        // back so later results use it.
                                        huiCacheLayout = (LinearLayout) v.getTag(R.id.tag_second);
                                        clickfeiyongId = feiyongId;
                                        // Every formula row with this row's zhichuName, in every
                                        // group, is recomputed: each row name of that group found
                                        // in the formula text is replaced by that row's money, and
                                        // Calculator.conversion of the result becomes the money,
                                        // e.g. "A*B" with A 2.0 and B 3.0 becomes "2.0*3.0".
                                        if (calculateBeans != null) {
                                            for (int j = 0; j < calculateBeans.size(); j++) {
                                                for (int k = 0; k < calculateBeans.get(j).calculateBean2.size(); k++) {
                                                    TipSearchBean.CalculateBean.CalculateBean2 formulaRow = calculateBeans.get(j).calculateBean2.get(k);
                                                    if (!TextUtils.isEmpty(formulaRow.biaodashi2) && bean2.zhichuName.equals(formulaRow.zhichuName)) {
                                                        String biao = formulaRow.biaodashi2;

                                                        for (int m = 0; m < calculateBeans.get(j).calculateBean2.size(); m++) {
                                                            if (biao.contains(calculateBeans.get(j).calculateBean2.get(m).name)) {
                                                                biao = biao.replace(calculateBeans.get(j).calculateBean2.get(m).name, calculateBeans.get(j).calculateBean2.get(m).money + "");
                                                            }
                                                        }
                                                        formulaRow.money = Calculator.conversion(biao);
                                                    }
                                                }
                                            }

                                            if (huiCacheLayout.getChildCount() > 0) {
                                                // 刷新
                                                View huiView = huiCacheLayout.getChildAt((int) v.getTag(R.id.tag_first));
                                                LinearLayout layout = (LinearLayout) huiView.findViewById(R.id.layout);
                                                for (int j = 0; j < bean.calculateBean2.size(); j++) {
                                                    TipSearchBean.CalculateBean.CalculateBean2 row = bean.calculateBean2.get(j);

                                                    View savedV = layout.getChildAt(j);
                                                    TextView saveTv = (TextView) savedV.findViewById(R.id.valueTv);
                                                    saveTv.setText(ClientUtils.trimPoint(row.money + ""));
                                                }

                                                float totalMoney = 0;
                                                // 所有相同的总金额累加
                                                for (int j = 0; j < calculateBeans.size(); j++) {
                                                    for (int k = 0; k < calculateBeans.get(j).calculateBean2.size(); k++) {
                                                        // Per group, the first row whose objId is the
                                                        // clicked entry and whose name is "总费用" or "总金额"
                                                        // adds its money, e.g. groups with totals 100 and 50
                                                        // give 150.
                                                        if (clickfeiyongId.equals(calculateBeans.get(j).calculateBean2.get(k).objId)) {
                                                            if ("总费用".equals(calculateBeans.get(j).calculateBean2.get(k).name)
                                                                    || "总金额".equals(calculateBeans.get(j).calculateBean2.get(k).name)) {
                                                                totalMoney += calculateBeans.get(j).calculateBean2.get(k).money;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }

                                                // jisuanTotal then writes that sum into the clicked
                                                // entry and refreshes the form totals.
                                                if (!TextUtils.isEmpty(clickfeiyongId)) {
                                                    jisuanTotal(totalMoney, "");
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            builder.create().show();
                        }
                    });
                }
                layout.addView(v);
            }
        }
        return view;
    }

    /**
     * Writes totalMoney into matching entries, copies every entry's money into zhichuDatas rows
     * with the same id, and sums all entries into the money and settlement totals. With
     * feiyongName set, entries whose moName contains it match; with it empty, entries whose feiId
     * equals clickfeiyongId match. E.g. entries of 100 and 50, the clicked one set to 80, give
     * 130.
     */
    @Override
    public void jisuanTotal(float totalMoney, String feiyongName) {
        if (tipListEntity != null
                && tipListEntity.tipAdd != null
                && tipListEntity.tipAdd.feiyongs != null
                && tipListEntity.tipAdd.feiyongs.feiyongEntities != null
                && tipListEntity.tipAdd.feiyongs.feiyongEntities.size() > 0) {
            float total = 0;
            for (int j = 0; j < tipListEntity.tipAdd.feiyongs.feiyongEntities.size(); j++) {
                FeiyongBean.FeiyongEntity entity = tipListEntity.tipAdd.feiyongs.feiyongEntities.get(j);
                if (!TextUtils.isEmpty(entity.moName) && !TextUtils.isEmpty(feiyongName) && entity.moName.contains(feiyongName)) {
                    entity.money = totalMoney + "";
                } else if (TextUtils.isEmpty(feiyongName) && entity.feiId.equals(clickfeiyongId)) {
                    entity.money = totalMoney + "";
                }

                if (zhichuDatas != null && zhichuDatas.size() > 0) {
                    for (int i = 0; i < zhichuDatas.size(); i++) {
                        if (entity.id.equals(zhichuDatas.get(i).feiId)) {
                            // Every matching row takes the entry's amount, also a row reset to
                            // "0" by a 502; an entry without an amount shows "0".
                            zhichuDatas.get(i).valueTv.setText(Utils.parseMoney(",###,###.00", TextUtils.isEmpty(entity.money) ? "0" : entity.money));
                        }
                    }
                }

                // Entries with empty money count as 0; money that is not a number throws
                // NumberFormatException.
                if (!TextUtils.isEmpty(entity.money)) {
                    total += Float.parseFloat(entity.money);
                }
            }

            // Both totals get the float's plain text, e.g. "130.0", not a formatted amount.
            setMoneyTv(total + "");
            setJiesuanMoneyTv(total + "");
        }
    }
}
