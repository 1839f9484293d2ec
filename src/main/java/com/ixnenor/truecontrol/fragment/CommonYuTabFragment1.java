/*
 * Lists and edits the user's common phrases of the '同意' type inside a tab, then saves the edits to
 * the server. setData filters the phrase list held by the BaseActivity host into commonYuBeans and
 * wires the adapter callbacks for moving an item up and deleting it; add appends a blank phrase;
 * submit starts SaveYuAsyncTask, which serialises commonYuBeans and the collected deleteBeans into
 * one JSON document and posts it. onCreateView must have run before setData or add, since both use
 * the adapter and views it creates, and the host must be a BaseActivity because setData casts it.
 */
package com.ixnenor.truecontrol.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.BaseActivity;
import com.ixnenor.truecontrol.adapter.CommonYuAdapter;
import com.ixnenor.truecontrol.dto.CommonYuBean;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.FileOuterClass;
import com.ixnenor.truecontrol.util.LoadingDialog;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CommonYuTabFragment1 extends BaseFragment {

    private Context mContext;
    private ListView listview;
    private CommonYuAdapter adapter;
    private LinearLayout empty;
    /**
     * Working list shown by the adapter and sent as the save section; setData rebuilds it from the
     * activity's list on each call.
     */
    public List<CommonYuBean> commonYuBeans;// 同意
    /**
     * Phrases removed in this tab, kept so the save request can list them for deletion; created on
     * the first delete.
     */
    public List<CommonYuBean> deleteBeans;//要删除的集合

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater
                .inflate(R.layout.yutab_fragment_layout, container, false);
        mContext = getActivity();

        initView(view);
        return view;
    }

    private void initView(View view) {

        empty = (LinearLayout) view.findViewById(R.id.empty);
        empty.setVisibility(View.GONE);

        listview = (ListView) view.findViewById(R.id.listview);
        adapter = new CommonYuAdapter(mContext);
        listview.setAdapter(adapter);

        listview.setCacheColorHint(0);//去掉拖动时的黑色背景
    }


    public void setData() {

        try {
            if (adapter == null || ((BaseActivity) getActivity()).commonYuBeans == null || ((BaseActivity) getActivity()).commonYuBeans.size() == 0) {
                listview.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
                return;
            }

            commonYuBeans = new ArrayList<CommonYuBean>();

            for (int i = 0; i < ((BaseActivity) getActivity()).commonYuBeans.size(); i++) {
                CommonYuBean yuBean = ((BaseActivity) getActivity()).commonYuBeans.get(i);
                if ("同意".equals(yuBean.type)) {
                    commonYuBeans.add(yuBean);
                }

            }

            // Reached when phrases exist but none has type '同意'.
            if (commonYuBeans == null || commonYuBeans.size() == 0) {
                listview.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
                return;
            }

            adapter.setList(commonYuBeans);
            listview.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);

            adapter.setOnItemClickLitener(new CommonYuAdapter.OnItemClickLitener() {

                @Override
                public void onEditClick(int position, CommonYuBean bean) {
                }


                // Moves an item up by copying field values instead of reordering list entries: the
                // fields of the entry at position - 1 are written into the entry at position, then
                // the fields of shunwei are written into position - 1. Every field, isSystemChange
                // included, is copied, so a field added to CommonYuBean must be added to both
                // blocks.
                @Override
                public void onDingClick(int position, CommonYuBean shunwei) {

                    // 上一项的内容移到当前位置
                    commonYuBeans.get(position).code = commonYuBeans.get(position - 1).code;
                    commonYuBeans.get(position).id = commonYuBeans.get(position - 1).id;
                    commonYuBeans.get(position).content = commonYuBeans
                            .get(position - 1).content;
                    commonYuBeans.get(position).type = commonYuBeans.get(position - 1).type;
                    commonYuBeans.get(position).type2 = commonYuBeans.get(position - 1).type2;
                    commonYuBeans.get(position).isSystemChange = commonYuBeans.get(position - 1).isSystemChange;
                    // 点击项的内容移到上一位
                    commonYuBeans.get(position - 1).code = shunwei.code;
                    commonYuBeans.get(position - 1).id = shunwei.id;
                    commonYuBeans.get(position - 1).content = shunwei.content;
                    commonYuBeans.get(position - 1).type = shunwei.type;
                    commonYuBeans.get(position - 1).type2 = shunwei.type2;
                    commonYuBeans.get(position - 1).isSystemChange = shunwei.isSystemChange;

                    adapter.setList(commonYuBeans);

                }

                @Override
                public void onDeleteClick(int position, CommonYuBean bean) {

                    if (deleteBeans == null) {
                        deleteBeans = new ArrayList<CommonYuBean>();
                    }

                    deleteBeans.add(bean);
                    // The bean is recorded before removal so it leaves the visible list but still
                    // reaches the delete section of the save request.
                    commonYuBeans.remove(position);
                    adapter.setList(commonYuBeans);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加同意
     *
     */
    public void add() {

        CommonYuBean commonYuBean = new CommonYuBean();
        // A random UUID serves as the new phrase's primary key.
        commonYuBean.id = UUID.randomUUID().toString();
        // Placeholder only; InitData renumbers saved phrases by their list position.
        commonYuBean.code = "1";
        commonYuBean.type = "同意";
        commonYuBean.type2 = "个人";
        // InitData skips phrases whose content is still empty, so an added but untouched phrase is
        // not saved.
        commonYuBean.content = "";
        if (commonYuBeans == null) {
            commonYuBeans = new ArrayList<CommonYuBean>();
        }
        commonYuBeans.add(commonYuBean);

        adapter.setList(commonYuBeans);
        listview.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);

    }

    /**
     * 保存常用语
     */
    public void submit() {
        // Uses the thread pool executor, so the save can run alongside other AsyncTasks.
        new SaveYuAsyncTask()
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    class SaveYuAsyncTask extends AsyncTask<String, Integer, String> {

        Dialog progressDialog;

        /**
         * Creating and showing the dialog in the constructor means the task has to be built on the
         * UI thread.
         */
        public SaveYuAsyncTask() {
            progressDialog = LoadingDialog.createLoadingDialog(mContext,
                    "正在保存，请稍等");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return InitData();
        }

        @Override
        protected void onPostExecute(String result) {
            JSONObject object = null;
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The response carries a nested document under '文档' as a string; a return code of
                // '0' inside it shows the success message, and any other code shows nothing.
                object = new JSONObject(result);
                JSONObject obj = new JSONObject(object.getString("文档"));

                if ("0".equals(obj.optString("返回"))) {
                    Utils.showMessage("保存成功", mContext);

                }

            } catch (Exception e) {
                e.printStackTrace();
                // When parsing fails, a top-level status of '405' is reported as a network
                // timeout; otherwise the raw response text is shown, and the exception message is
                // written to the file at EntitySp.LOCALPATH.
                if (object != null && "405".equals(object.optString("状态"))) {
                    Utils.showMessage("网络超时", mContext);
                } else {
                    Utils.showMessage(result, mContext);
                }
                FileOuterClass.writeFile(e.getMessage(), EntitySp.LOCALPATH);
            }
        }

        /**
         * Builds the request by string concatenation: an optional delete section with the removed
         * phrases' keys and, for removed system phrases, their exclusion entries, then a save
         * section with every phrase that has content plus the exclusion entries of phrases flagged
         * isSystemChange.
         */
        protected String InitData() {
            String stateString = "";
            try {

                SharedPreferences sp = getActivity().getSharedPreferences(
                        EntitySp.ENTITYNAME, Activity.MODE_PRIVATE);

                String msg = "sid=" + System.currentTimeMillis() + "&Do="
                        + "SAVE" + "&json=";
                msg = "{\"文档\":{\"版本\":\"1.0\",";
                if (deleteBeans != null && deleteBeans.size() > 0) {
                    msg = "{\"文档\":{\"版本\":\"1.0\",";
                    msg += "\"删除\":{\"个人常用语\":[";
                    for (int i = 0; i < deleteBeans.size(); i++) {

                        msg += "{\"主键\":\"" + deleteBeans.get(i).id + "\",";
                        msg += "\"用户主键\":\"" + sp.getString(EntitySp.USER_ID, "")
                                + "\"},";
                    }

                    // 去掉末尾多余的逗号
                    if (msg.endsWith(",")) {
                        // Each entry ends in a comma, so the last one is cut before the array is
                        // closed; an empty array ends in '[' and is left untouched.
                        msg = msg.substring(0, msg.length() - 1);
                    }
                    msg += "],\"个人常用语不包含\":[";
                    for (int i = 0; i < deleteBeans.size(); i++) {
                        CommonYuBean yuBean = deleteBeans.get(i);
                        if ("系统".equals(yuBean.type2)) {
                            msg += "{\"系统常用语主键\":\"" + yuBean.id
                                    + "\",\"用户主键\":\""
                                    + sp.getString(EntitySp.USER_ID, "") + "\"},";
                        }

                    }

                    // 去掉末尾多余的逗号
                    if (msg.endsWith(",")) {
                        msg = msg.substring(0, msg.length() - 1);
                    }
                    msg += "]},";
                }
                msg += "\"保存\":{\"个人常用语\":[";
                for (int i = 0; i < commonYuBeans.size(); i++) {
                    CommonYuBean pri = commonYuBeans.get(i);
                    if (!TextUtils.isEmpty(pri.content)) {
                        // code is rewritten from the list index on every save, also updating the
                        // bean; for example, with entries A (empty content) and B, only B is sent,
                        // with code 2, not 1.
                        pri.code = "" + (i + 1);
                        msg += "{\"主键\":\"" + pri.id + "\",";
                        msg += "\"用户主键\":\""
                                + sp.getString(EntitySp.USER_ID, "") + "\",";
                        // Category is sent as 1 for '同意' and 2 for any other type.
                        msg += "\"分类\":\""
                                + ("同意".equals(pri.type) ? 1 : 2) + "\",";
                        msg += "\"内容\":\"" + pri.content + "\",";
                        msg += "\"编码\":\"" + pri.code + "\"},";
                    }

                }
                // 去掉末尾多余的逗号
                if (msg.endsWith(",")) {
                    msg = msg.substring(0, msg.length() - 1);
                }
                msg += "],\"个人常用语不包含\":[";
                for (int i = 0; i < commonYuBeans.size(); i++) {
                    CommonYuBean yuBean = commonYuBeans.get(i);

                    if (yuBean.isSystemChange) {
                        msg += "{\"用户主键\":\""
                                + sp.getString(EntitySp.USER_ID, "") + "\",";
                        msg += "\"系统常用语主键\":\"" + yuBean.id + "\"},";
                    }
                }

                // 去掉末尾多余的逗号
                if (msg.endsWith(",")) {
                    msg = msg.substring(0, msg.length() - 1);
                }
                msg += "]}}}";
                Log.i("msg", msg);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("json", Utils
                        .removeSpecial(msg)));
                params.add(new BasicNameValuePair("Do", "SAVE"));
                params.add(new BasicNameValuePair("sid", "" + System.currentTimeMillis()));
                stateString = NetworkService.getPostParamResult(
                        EntitySp.POSTPATH,
                        sp.getString(EntitySp.CHAT, ""), params);


                Log.i("msg", stateString);
            } catch (Exception e) {
                // On failure stateString stays empty; parsing it in onPostExecute then throws, and
                // the empty text is shown as the message.
                e.printStackTrace();
            }
            return stateString;

        }
    }


}
