/*
 * Second page of a form hosted by ApplyAddTabActivity: shows a list of checkable items, lets the
 * user tick them one by one or all at once, and submits the ticked names to a workflow endpoint.
 * onCreateView binds the views, then either loads the record named by the host activity's uuid
 * (edit mode) or loads the blank item list. It also fills the list at once from a JSON copy stored
 * in UserInfoSp. Every successful reply lands in tipListEntity, whose submitBean2 list is shared
 * by the adapter, the item click handler, the check-all button and postDatas, so each of them sees
 * the others' isCheck changes. A successful submit finishes the host activity.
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

import com.company.trueControlBase.activity.ApplyAddTabActivity;
import com.company.trueControlBase.adapter.YaosuAdapter;
import com.company.trueControlBase.bean.SaveBean;
import com.company.trueControlBase.bean.TipAddBean;
import com.company.trueControlBase.retrofit.BaseEntityCallback;
import com.company.trueControlBase.util.BusProvider;
import com.company.trueControlBase.util.ClickUtils;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.company.trueControlBase.view.MyListView;
import com.google.gson.Gson;
import com.ixnenor.truecontrol.R;

import java.util.HashMap;
import java.util.Map;

/**
 * BaseFragment supplies mNewsApi and the loading dialog helpers used below, since neither is
 * declared here.
 */
public class ApplyAddFragment2 extends BaseFragment {
    @Bind(R.id.yaosuListview)
    MyListView yaosuListview;
    @Bind(R.id.yaosuCheckAllImg)
    ImageView yaosuCheckAllImg;
    @Bind(R.id.yaosuImg)
    ImageView yaosuImg;
    @Bind(R.id.zanTv)
    TextView zanTv;
    @Bind(R.id.submitTv)
    TextView submitTv;
    @Bind(R.id.yaosuContentLayout)
    LinearLayout yaosuContentLayout;

    /**
     * Set from getActivity() in onCreateView; the network callbacks cast it to Activity to check
     * isFinishing.
     */
    private Context mContext;
    private YaosuAdapter yaosuAdapter;
    /**
     * True while the item section is expanded; yaosuLayout flips it together with the arrow icon
     * and the section's visibility.
     */
    private boolean yaosuOpen = true;
    /**
     * Remembers the last check-all press only; tapping single items does not update it.
     */
    private boolean yaosuCheckAll = false;
    /**
     * Holds the latest list data, from the cache or from a server reply, and stays null until one
     * of them arrives.
     */
    private TipAddBean.TipListEntity tipListEntity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.loan_tip_fragment2, container, false);
        mContext = getActivity();
        // Binding must come before the setText calls below, which would otherwise hit null fields.
        ButterKnife.bind(this, rootView);
        BusProvider.register(this);

        zanTv.setText("上一步");
        submitTv.setText("提交");

        // isEdit is read as a static flag on the host activity, so it has to be set before this
        // fragment's views are created.
        if(ApplyAddTabActivity.isEdit){
            getEditDatas();
        }else{
            getDatas();
        }

        yaosuAdapter = new YaosuAdapter(getActivity());
        yaosuListview.setAdapter(yaosuAdapter);

        // The cached copy fills the list right away, before the enqueued request answers; in
        // create mode that reply then overwrites both tipListEntity and the cache.
        if(!TextUtils.isEmpty(UserInfoSp.getApplyAddBean())){
            tipListEntity = new Gson().fromJson(UserInfoSp.getApplyAddBean(), TipAddBean.TipListEntity.class);
            setUserDatas();
        }
        yaosuListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions line up with submitBean2 because that same list is what setUserDatas
                // handed to the adapter. The tap flips isCheck and redraws, but leaves
                // yaosuCheckAll and its icon alone.
                if(!tipListEntity.searchBean.submitBean.submitBean2.get(position).isCheck){
                    tipListEntity.searchBean.submitBean.submitBean2.get(position).isCheck = true;
                }else{
                    tipListEntity.searchBean.submitBean.submitBean2.get(position).isCheck = false;
                }
                yaosuAdapter.notifyDataSetChanged();
            }
        });
        return rootView;
    }

    public void setUserDatas(){
        // A null link anywhere in the chain, or an empty list, leaves the adapter showing whatever
        // it had before.
        if(tipListEntity!=null&&tipListEntity.searchBean!=null&&tipListEntity.searchBean.submitBean!=null&&tipListEntity.searchBean.submitBean.submitBean2!=null&&tipListEntity.searchBean.submitBean.submitBean2.size()>0){
            yaosuAdapter.setCategoryEntityList(tipListEntity.searchBean.submitBean.submitBean2);
        }
    }

    public void getDatas(){
        try {
            Map<String,String> selectMap = new HashMap<>();
            // The request body is a JSON document sent in a single form field named json. This one
            // asks for the enumeration group Expenses.Type plus the user's department and the
            // submit keys for BASE_REQUEST_FORM.
            String json = "{\"文档\":" +
                    "{\"版本\":\"1.0\"," +
                    "\"用户\":{\"状态\":{}}," +
                    "\"列表\":{\"枚举数据集.列表\":{\"过滤字符串\":\"[组名称]='Expenses.Type'\"}}," +
                    "\"查询\":{\"我的制单部门\":{}," +
                    "\"SAP.WF.SubmitKeys\":{\"附加\":{\"code\":\"BASE_REQUEST_FORM\"}}}}}";
            selectMap.put("json", json);
            // The session is passed as an ASP.NET_SessionId cookie built from the stored open id,
            // and the reply arrives later through the callback.
            mNewsApi.getDatas(UserInfoSp.getNetPath(), "ASP.NET_SessionId="+UserInfoSp.getOpenId(), selectMap).enqueue(new BaseEntityCallback<TipAddBean>() {
                @Override
                public void onResponse(TipAddBean response) {
                    // A reply that arrives after the activity started finishing is dropped, so no
                    // toast or list update is attempted.
                    if (((Activity) mContext).isFinishing()) {
                        return;
                    }

                    if (response == null) {
                        return;
                    }

                    try{
                        // Success means data is present and its ret is exactly the string 0;
                        // anything else shows a generic load error.
                        if (response.data == null || !"0".equals(response.data.ret)) {
                            ToastUtil.showToast(mContext,"获取数据失败");
                        }else{
                            tipListEntity = response.data;
                            // The response data is cached for the next onCreateView. Edit mode
                            // never writes this cache.
                            UserInfoSp.saveApplyAddBean(new Gson().toJson(response.data));
                            setUserDatas();
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {
                    // A failure shows a toast and does not resend the request.
                    ToastUtil.showToast(mContext,"网络开小差了");
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void getEditDatas(){
        try {
            showLoadingProgress(getActivity());
            // Same request as getDatas plus filters on the host activity's uuid for the form
            // record, its attachments and its workflow state, so the reply carries that record's
            // existing item checks.
            String json = "{\"文档\":{\"版本\":\"1.0\",\"用户\":{\"状态\":{}},\"列表\":{\"基础版申请单.列表\":" +
                    "{\"过滤字符串\":\"[主键]='"+((ApplyAddTabActivity)getActivity()).uuid+"'\"}," +
                    "\"附件.列表\":{\"过滤字符串\":\"[单据主键]='"+((ApplyAddTabActivity)getActivity()).uuid+"'\"}," +
                    "\"枚举数据集.列表\":{\"过滤字符串\":\"[组名称]='Expenses.Type'\"}}," +
                    "\"查询\":{\"我的制单部门\":{}," +
                    "\"SAP.WF.SubmitKeys\":{\"附加\":{\"code\":\"BASE_REQUEST_FORM\"}}}," +
                    "\"工作流\":{\"数据主键\":\"" +((ApplyAddTabActivity)getActivity()).uuid+ "\",\"表单编码\":\"BASE_REQUEST_FORM\",\"当前步骤\":{},\"返回步骤\":{},\"流转路径\":{}}}}";
            Map<String,String> selectMap = new HashMap<>();
            selectMap.put("json", json);

            mNewsApi.getDatas(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), selectMap).enqueue(new BaseEntityCallback<TipAddBean>() {
                @Override
                public void onResponse(TipAddBean response) {
                    if (((Activity) mContext).isFinishing()) {
                        return;
                    }
                    // The loading dialog opened at the start is closed once the reply is known to
                    // be wanted, before the null check, so an empty reply still closes it.
                    dismissLoadingProgress();
                    if (response == null) {
                        return;
                    }

                    try{
                        if (response.data == null || !"0".equals(response.data.ret)) {
                            ToastUtil.showToast(mContext,"获取数据失败");
                        }else{
                            tipListEntity = response.data;
                            setUserDatas();
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {
                    ToastUtil.showToast(mContext,"网络开小差了");
                    dismissLoadingProgress();
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Check-all press. With yaosuCheckAll false, every item becomes checked and the ticked icon is
     * shown, and the next press clears them all. Example: press once (all true, flag true), untick
     * one item by tapping it, then press again: the flag goes to false and every item is cleared,
     * not rechecked.
     */
    @OnClick(R.id.yaosuCheckAllImg)
    public void yaosuCheckAllImg(){
        // Presses that ClickUtils.isFastDoubleClick reports as too quick are ignored; the other
        // handlers below repeat this guard.
        if(ClickUtils.isFastDoubleClick()){
            return;
        }
        if(tipListEntity!=null&&tipListEntity.searchBean!=null&&tipListEntity.searchBean.submitBean!=null&&tipListEntity.searchBean.submitBean.submitBean2!=null&&tipListEntity.searchBean.submitBean.submitBean2.size()>0){
            // Toggle once for the whole list, not per item
            boolean checkAll = !yaosuCheckAll;
            for(int i=0;i<tipListEntity.searchBean.submitBean.submitBean2.size();i++){
                tipListEntity.searchBean.submitBean.submitBean2.get(i).isCheck = checkAll;
            }
            yaosuCheckAll = checkAll;
            yaosuCheckAllImg.setImageResource(checkAll ? R.mipmap.login_rememberme : R.mipmap.login_un_rememberme);
            yaosuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Collapses or expands the item section; since yaosuOpen starts true, the first press hides
     * yaosuContentLayout and shows icon_close.
     */
    @OnClick(R.id.yaosuLayout)
    public void yaosuLayout(){
        if(ClickUtils.isFastDoubleClick()){
            return;
        }
        if(yaosuOpen){
            yaosuOpen = false;
            yaosuImg.setImageResource(R.mipmap.icon_close);
            yaosuContentLayout.setVisibility(View.GONE);
        }else{
            yaosuOpen = true;
            yaosuImg.setImageResource(R.mipmap.icon_open);
            yaosuContentLayout.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.submitTv)
    public void submitTv(){
        if(ClickUtils.isFastDoubleClick()){
            return;
        }
        postDatas();
    }

    /**
     * Hands navigation back to the host activity's goFore; nothing on this page is sent first.
     */
    @OnClick(R.id.zanTv)
    public void zanTv(){
        if(ClickUtils.isFastDoubleClick()){
            return;
        }
        ((ApplyAddTabActivity)getActivity()).goFore();
    }

    /**
     * Builds the item string and blocks submission unless every item is ticked. Each checked item
     * adds its name plus ":是," and the last comma is cut off, so items A and B both checked give
     * A:是,B:是. If any item is unchecked, a toast is shown and nothing is sent. When the list is
     * missing or empty, the guard is skipped and an empty string is submitted.
     */
    private void postDatas(){
        boolean allChecked = true;
        String yaoSuStr = "";
        if(tipListEntity!=null&&tipListEntity.searchBean!=null&&tipListEntity.searchBean.submitBean!=null&&tipListEntity.searchBean.submitBean.submitBean2!=null&&tipListEntity.searchBean.submitBean.submitBean2.size()>0) {
            for (int i = 0; i < tipListEntity.searchBean.submitBean.submitBean2.size(); i++) {
                if (tipListEntity.searchBean.submitBean.submitBean2.get(i).isCheck) {
                    yaoSuStr = yaoSuStr + tipListEntity.searchBean.submitBean.submitBean2.get(i).name + ":是,";
                } else {
                    allChecked = false;
                }
            }
            // The length check keeps substring from being called with an end index of -1 on an
            // empty string, which would throw.
            if(yaoSuStr.length()>0){
                yaoSuStr = yaoSuStr.substring(0,yaoSuStr.length()-1);
            }
            if(!allChecked){
                ToastUtil.showToast(getActivity(),"要素没有全部打勾确认");
                return;
            }
        }
        // uuid comes from the host activity and names the record the workflow acts on.
        postSubmitDatas(((ApplyAddTabActivity)getActivity()).uuid,yaoSuStr);
    }

    /**
     * Sends the submit action for record uuid, with the item string as 要素 and the uuid again as
     * 签名数据; both values are spliced straight into the JSON text between quotes.
     */
    public void postSubmitDatas(String uuid,String yaoSuStr){
        try {
            showLoadingProgress(getActivity());
            String json = "{\"文档\":{\"版本\":\"1.0\",\"工作流\":{\"数据主键\":\"" +uuid+ "\",\"表单编码\":\"BASE_REQUEST_FORM\",\"流程处理\":{\"流程动作\":\"提交\",\"要素\":\""+yaoSuStr+"\",\"附加数据\":null,\"修改说明\":\"\",\"签名数据\":\""+uuid+"\"}}}}";
            Map<String,String> selectMap = new HashMap<>();
            selectMap.put("json", json);

            mNewsApi.postSaveDatas(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), selectMap).enqueue(new BaseEntityCallback<SaveBean>() {
                @Override
                public void onResponse(SaveBean response) {
                    if (((Activity) mContext).isFinishing()) {
                        return;
                    }
                    dismissLoadingProgress();
                    if (response == null) {
                        return;
                    }

                    try{
                        // On failure, the raw ret code is shown as the toast text, or 提交失败
                        // when there is no data.
                        if (response.data == null || !"0".equals(response.data.ret)) {
                            ToastUtil.showToast(mContext,response.data == null ? "提交失败" : response.data.ret);
                        }else{
                            ToastUtil.showToast(mContext,"提交成功");
                            // Success closes the whole host activity, not just this fragment.
                            getActivity().finish();
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {
                    // A network failure closes the dialog and shows a timeout toast; the submit is
                    // not retried.
                    dismissLoadingProgress();
                    ToastUtil.showToast(mContext,"网络连接超时");
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
