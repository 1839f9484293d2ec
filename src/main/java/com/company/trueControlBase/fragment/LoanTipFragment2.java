/*
 * Shows the element checklist for one step of a loan form and submits the form. onCreateView binds
 * the views and starts either the edit query, when LoanAddTabActivity.isEdit is set, or the
 * new-form query. If a cached JSON copy exists, it fills the list at once; a later successful
 * response replaces tipListEntity and refills the adapter through setUserDatas. Row taps and the
 * check-all button flip isCheck on the same submitBean2 list the adapter shows. Submitting
 * requires every item to be checked before postSubmitDatas sends the joined names with the host
 * activity's uuid.
 */
package com.company.trueControlBase.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.company.trueControlBase.activity.LoanAddTabActivity;
import com.company.trueControlBase.adapter.YaosuAdapter;
import com.company.trueControlBase.bean.SaveBean;
import com.company.trueControlBase.bean.TipAddBean;
import com.company.trueControlBase.retrofit.BaseEntityCallback;
import com.company.trueControlBase.util.BusProvider;
import com.company.trueControlBase.util.ClickUtils;
import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.company.trueControlBase.view.MyListView;
import com.google.gson.Gson;
import com.ixnenor.truecontrol.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 提示分页2
 */
public class LoanTipFragment2 extends BaseFragment {
    /**
     * Host activity, kept so the async callbacks can cast it to Activity for the isFinishing check
     * and use it as the toast context.
     */
    private Context mContext;
    /**
     * 要素
     */
    @Bind(R.id.yaosuListview)
    MyListView yaosuListview;
    private YaosuAdapter yaosuAdapter;
    /**
     * Item check states live inside this object at searchBean.submitBean.submitBean2, which the
     * adapter, the click handlers and postDatas all share.
     */
    private TipAddBean.TipListEntity tipListEntity;//要素数据
    @Bind(R.id.yaosuCheckAllImg)
    ImageView yaosuCheckAllImg;
    /**
     * Starts true, so the first yaosuLayout click collapses the content.
     */
    private boolean yaosuOpen = true;
    /**
     * Records the last state set by the check-all button. Single-row taps do not change it, so the
     * next press always applies the opposite of this value to every row.
     */
    private boolean yaosuCheckAll = false;
    /**
     * 要素展开收起
     */
    @Bind(R.id.yaosuImg)
    ImageView yaosuImg;
    @Bind(R.id.zanTv)
    TextView zanTv;
    @Bind(R.id.submitTv)
    TextView submitTv;
    @Bind(R.id.yaosuContentLayout)
    LinearLayout yaosuContentLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.loan_tip_fragment2, container, false);
        mContext = getActivity();
        // Binding must come before the setText calls below, because they use the bound fields.
        ButterKnife.bind(this, view);
        BusProvider.register(this);
        zanTv.setText("上一步");
        submitTv.setText("提交");
        //获取数据
        if (LoanAddTabActivity.isEdit) {//编辑
            getEditDatas();
        } else {//新增
            getDatas();
        }
        yaosuAdapter = new YaosuAdapter(getActivity());
        yaosuListview.setAdapter(yaosuAdapter);
        //读取缓存的要素数据
        if (!TextUtils.isEmpty(UserInfoSp.getTipAddBean())) {
            TipAddBean cachedBean = new Gson().fromJson(UserInfoSp.getTipAddBean(), TipAddBean.class);
            // A null parse result leaves tipListEntity null, and setUserDatas then skips the
            // adapter.
            tipListEntity = cachedBean != null ? cachedBean.data : null;
            //设置数据
            setUserDatas();
        }
        yaosuListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the tapped row's isCheck. position is used directly as an index into
                // submitBean2, the list passed to the adapter in setUserDatas.
                if (!tipListEntity.searchBean.submitBean.submitBean2.get(position).isCheck) {
                    tipListEntity.searchBean.submitBean.submitBean2.get(position).isCheck = true;
                } else {
                    tipListEntity.searchBean.submitBean.submitBean2.get(position).isCheck = false;
                }
                yaosuAdapter.notifyDataSetChanged();
            }
        });

        return view;
    }

    /**
     * 设置数据
     */
    public void setUserDatas() {
        // The list is passed only when every level down to submitBean2 exists and it has at least
        // one item; otherwise the adapter keeps whatever list it had.
        if (tipListEntity != null &&
                tipListEntity.searchBean != null &&
                tipListEntity.searchBean.submitBean != null &&
                tipListEntity.searchBean.submitBean.submitBean2 != null &&
                tipListEntity.searchBean.submitBean.submitBean2.size() > 0) {
            yaosuAdapter.setCategoryEntityList(tipListEntity.searchBean.submitBean.submitBean2);
        }
    }

    /**
     * 获取提示数据
     */
    public void getDatas() {
        try {
            /*json文件封装*/
            String json = "{\"文档\":{\"版本\":\"1.0\",\"用户\":{\"状态\":{}},\"列表\":{\"枚举数据集.列表\":{\"过滤字符串\":\"[组名称]='Expenses.Type'\"}},\"查询\":{\"我的制单部门\":{},\"SAP.WF.SubmitKeys\":{\"附加\":{\"code\":\"" + Constant.BAOXIAO_TYPE + "\"}}}}}";
            Map<String, String> map = new HashMap<>();
            map.put("json", json);
            // The session cookie value is built from the stored open id, and the map sends the
            // JSON text under the key json.
            mNewsApi.getDatas(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), map)
                    .enqueue(new BaseEntityCallback<TipAddBean>() {
                @Override
                public void onResponse(TipAddBean response) {
                    // Returns before touching views or the cache once the host activity is
                    // finishing.
                    if (((Activity) mContext).isFinishing()) {
                        return;
                    }
                    if (response == null) {
                        return;
                    }
                    try {
                        // Only ret "0" counts as success. The whole response is then cached as
                        // JSON for the next onCreateView.
                        if (response.data != null && "0".equals(response.data.ret)) {
                            tipListEntity = response.data;
                            UserInfoSp.saveTipAddBean(new Gson().toJson(response));
                            //设置数据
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
                    // A failed load is reported to the user.
                    ToastUtil.showToast(mContext, "网络开小差了");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取编辑提示数据
     */
    public void getEditDatas() {
        try {
            showLoadingProgress(getActivity());
            /*json文件封装*/
            String json = "{\"文档\":{\"版本\":\"1.0\",\"用户\":{\"状态\":{}},\"列表\":{\"基础版借款单.列表\":{\"过滤字符串\":\"[主键]='" + ((LoanAddTabActivity) getActivity()).uuid + "'\"},\"附件.列表\":{\"过滤字符串\":\"[单据主键]='" + ((LoanAddTabActivity) getActivity()).uuid + "'\"},\"枚举数据集.列表\":{\"过滤字符串\":\"[组名称]='Expenses.Type'\"}},\"查询\":{\"我的制单部门\":{},\"SAP.WF.SubmitKeys\":{\"附加\":{\"code\":\"" + Constant.BAOXIAO_TYPE + "\"}}},\"工作流\":{\"数据主键\":\"" + ((LoanAddTabActivity) getActivity()).uuid + "\",\"表单编码\":\"" + Constant.BAOXIAO_TYPE + "\",\"当前步骤\":{},\"返回步骤\":{},\"流转路径\":{}}}}";
            Map<String, String> map = new HashMap<>();
            map.put("json", json);
            mNewsApi.getDatas(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), map)
                    .enqueue(new BaseEntityCallback<TipAddBean>() {
                @Override
                public void onResponse(TipAddBean response) {
                    // Returns before any view work if the host activity is finishing.
                    if (((Activity) mContext).isFinishing()) {
                        return;
                    }
                    dismissLoadingProgress();
                    if (response == null) {
                        return;
                    }
                    try {
                        if (response.data != null && "0".equals(response.data.ret)) {
                            // Edit data is not written to the cache, so the cached copy remains
                            // the one from the last new-form load.
                            tipListEntity = response.data;
                            //设置数据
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
                    dismissLoadingProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 要素全选
     */
    @OnClick(R.id.yaosuCheckAllImg)
    public void yaosuCheckAllImg() {
        // Fast repeated taps are dropped here, on top of the binder's debouncing listener.
        if (ClickUtils.isFastDoubleClick())
            return;
        if (tipListEntity != null &&
                tipListEntity.searchBean != null &&
                tipListEntity.searchBean.submitBean != null &&
                tipListEntity.searchBean.submitBean.submitBean2 != null &&
                tipListEntity.searchBean.submitBean.submitBean2.size() > 0) {
            // Example: with yaosuCheckAll false, checkAll is true, so every row gets isCheck true,
            // the flag becomes true and the checked icon is shown; the next press clears them all
            // and shows the unchecked icon.
            boolean checkAll = !yaosuCheckAll;
            for (int i = 0; i < tipListEntity.searchBean.submitBean.submitBean2.size(); i++) {
                if (!checkAll) {
                    tipListEntity.searchBean.submitBean.submitBean2.get(i).isCheck = false;
                    yaosuCheckAll = false;
                    yaosuCheckAllImg.setImageResource(R.mipmap.login_un_rememberme);
                } else {
                    tipListEntity.searchBean.submitBean.submitBean2.get(i).isCheck = true;
                    yaosuCheckAll = true;
                    yaosuCheckAllImg.setImageResource(R.mipmap.login_rememberme);
                }
            }
            yaosuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 要素展开收起
     */
    @OnClick(R.id.yaosuLayout)
    public void yaosuLayout() {
        if (ClickUtils.isFastDoubleClick())
            return;
        // Toggles only the content layout's visibility and the arrow icon; the list data is left
        // as it is.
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

    @OnClick(R.id.submitTv)
    public void submitTv() {
        if (ClickUtils.isFastDoubleClick())
            return;

        postDatas();
    }

    /**
     * Goes back to the previous step through goFore on the host activity, which must be a
     * LoanAddTabActivity or the cast throws.
     */
    @OnClick(R.id.zanTv)
    public void zanTv() {
        if (ClickUtils.isFastDoubleClick())
            return;
        ((LoanAddTabActivity) getActivity()).goFore();
    }


    private void postDatas() {
        // Stays empty when there are no items, so submission then goes ahead with an empty element
        // string.
        String yaosuData = "";
        //要素判断
        if (tipListEntity != null &&
                tipListEntity.searchBean != null &&
                tipListEntity.searchBean.submitBean != null &&
                tipListEntity.searchBean.submitBean.submitBean2 != null &&
                tipListEntity.searchBean.submitBean.submitBean2.size() > 0) {
            // Example: with items A and B both checked, the loop builds "A:是,B:是," and the
            // trailing comma is cut to give "A:是,B:是". If B were unchecked, a toast is shown and
            // nothing is sent.
            boolean isYaosuAllCheck = true;
            for (int i = 0; i < tipListEntity.searchBean.submitBean.submitBean2.size(); i++) {
                if (tipListEntity.searchBean.submitBean.submitBean2.get(i).isCheck) {
                    yaosuData += tipListEntity.searchBean.submitBean.submitBean2.get(i).name + ":" + "是" + ",";
                } else {
                    isYaosuAllCheck = false;
                }
            }
            // Guards the substring call so an empty string is never cut to length -1.
            if (yaosuData.length() > 0) {
                yaosuData = yaosuData.substring(0, yaosuData.length() - 1);
            }
            if (!isYaosuAllCheck) {
                ToastUtil.showToast(getActivity(), "要素没有全部打勾确认");
                return;
            }
        }
        // uuid comes from the host LoanAddTabActivity, the same key the edit query filters on.
        postSubmitDatas(((LoanAddTabActivity) getActivity()).uuid, yaosuData);
    }


    public void postSubmitDatas(String uuid, String yaosuData) {
        try {
            showLoadingProgress(getActivity());
            /*json文件封装*/
            String json = "{\"文档\":{\"版本\":\"1.0\",\"工作流\":{\"数据主键\":\"" + uuid + "\",\"表单编码\":\"" + Constant.BAOXIAO_TYPE + "\",\"流程处理\":{\"流程动作\":\"提交\",\"要素\":\"" + yaosuData + "\",\"附加数据\":null,\"修改说明\":\"\",\"签名数据\":\"" + uuid + "\"}}}}";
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
                        // On success the host activity is closed. Otherwise the toast shows the
                        // server's ret text, or the generic failure text when data is null.
                        if (response.data != null && "0".equals(response.data.ret)) {
                            ToastUtil.showToast(mContext, "提交成功");
                            getActivity().finish();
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

}
