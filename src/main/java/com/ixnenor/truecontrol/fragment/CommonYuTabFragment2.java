/*
 * Shows a filtered list of phrase entries taken from the host BaseActivity, lets the user reorder,
 * delete and add entries locally, and posts the whole set to a server in one save request.
 * setData, add and submit all need the adapter and views that initView creates, so they must run
 * after onCreateView. commonYuBeans is the working copy edited by the click callbacks and by add,
 * and deleteBeans collects removed entries; SaveYuAsyncTask reads both when submit runs. The save
 * task builds its JSON by string concatenation, sends it on the thread pool, and reports the reply
 * on the UI thread.
 */
package com.ixnenor.truecontrol.fragment;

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

public class CommonYuTabFragment2 extends BaseFragment {

    private Context mContext;
    private ListView listview;
    private LinearLayout empty;
    private CommonYuAdapter adapter;
    /**
     * commonYuBeans is replaced on each setData call; deleteBeans only grows, since each delete
     * appends to it and nothing in this class removes from it.
     */
    public List<CommonYuBean> commonYuBeans, deleteBeans;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yutab_fragment_layout, container, false);
        mContext = getActivity();
        initView(view);
        return view;
    }

    private void initView(View view) {
        empty = view.findViewById(R.id.empty);
        empty.setVisibility(View.GONE);
        listview = view.findViewById(R.id.listview);
        adapter = new CommonYuAdapter(mContext);
        listview.setAdapter(adapter);
        listview.setCacheColorHint(0);
    }

    public void setData() {
        try {
            // Requires the host to be a BaseActivity with a non-empty list; a null activity or
            // failed cast throws into the catch below and leaves the views unchanged.
            if (adapter != null && ((BaseActivity) (getActivity())).commonYuBeans != null && ((BaseActivity) (getActivity())).commonYuBeans.size() != 0) {

                // Entries whose type is "同意" are left out. For example, a source list with types
                // "同意", "退回", "退回" gives two rows. The new list holds the same bean objects as the
                // activity's list, so field edits show in both.
                commonYuBeans = new ArrayList<>();
                for (int i = 0; i < ((BaseActivity) (getActivity())).commonYuBeans.size(); i++) {
                    CommonYuBean bean = ((BaseActivity) (getActivity())).commonYuBeans.get(i);
                    if (!("同意".equals(bean.type)))
                        commonYuBeans.add(bean);
                }

                // Every source entry was filtered out, so the empty view replaces the list.
                if (commonYuBeans == null || commonYuBeans.size() == 0) {
                    listview.setVisibility(View.GONE);
                    empty.setVisibility(View.VISIBLE);
                    return;
                }
                adapter.setList(commonYuBeans);
                listview.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
                // A new listener is set on each call; its callbacks read the commonYuBeans field,
                // so they act on whatever list add or a later setData leaves there.
                adapter.setOnItemClickLitener(new CommonYuAdapter.OnItemClickLitener() {
                    @Override
                    public void onDingClick(int position, CommonYuBean bean) {
                        // Copies the six fields of the entry at position - 1 into the entry at
                        // position, then writes the fields of bean into the entry at position - 1,
                        // and resets the adapter list so the rows redraw.
                        CommonYuBean yuBean = commonYuBeans.get(position);
                        yuBean.code = commonYuBeans.get(position - 1).code;
                        commonYuBeans.get(position).id = commonYuBeans.get(position - 1).id;
                        commonYuBeans.get(position).content = commonYuBeans.get(position - 1).content;
                        commonYuBeans.get(position).type = commonYuBeans.get(position - 1).type;
                        commonYuBeans.get(position).type2 = commonYuBeans.get(position - 1).type2;
                        commonYuBeans.get(position).isSystemChange = commonYuBeans.get(position - 1).isSystemChange;

                        commonYuBeans.get(position - 1).code = bean.code;
                        commonYuBeans.get(position - 1).id = bean.id;
                        commonYuBeans.get(position - 1).content = bean.content;
                        commonYuBeans.get(position - 1).type = bean.type;
                        commonYuBeans.get(position - 1).type2 = bean.type2;
                        commonYuBeans.get(position - 1).isSystemChange = bean.isSystemChange;
                        adapter.setList(commonYuBeans);
                    }

                    @Override
                    public void onEditClick(int position, CommonYuBean bean) {
                        //编辑
                    }

                    @Override
                    public void onDeleteClick(int position, CommonYuBean bean) {
                        // Created on the first delete; the removed bean is kept so InitData can
                        // send its id in the delete block.
                        if (deleteBeans == null)
                            deleteBeans = new ArrayList<>();
                        deleteBeans.add(bean);
                        commonYuBeans.remove(position);
                        adapter.setList(commonYuBeans);
                    }
                });
            } else {
                listview.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //新增常用语
    public void add() {
        // A new entry gets a random UUID id, code "2", type "退回", group "个人" and empty content.
        // InitData skips entries whose content is still empty, so an untouched new row is not
        // saved.
        CommonYuBean yuBean = new CommonYuBean();
        yuBean.id = UUID.randomUUID().toString();
        yuBean.code = "2";
        yuBean.type = "退回";
        yuBean.type2 = "个人";
        yuBean.content = "";
        // add can run before setData has built a list, in which case the list starts here with
        // this one entry.
        if (commonYuBeans == null)
            commonYuBeans = new ArrayList<>();
        commonYuBeans.add(yuBean);
        adapter.setList(commonYuBeans);
        listview.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
    }

    //提交保存按钮
    public void submit() {
        // Each call makes a new task. Its constructor shows the loading dialog on the calling
        // thread before the background work starts, so submit must be called on the UI thread.
        SaveYuAsyncTask saveSheetAsyncTask = new SaveYuAsyncTask();
        saveSheetAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    class SaveYuAsyncTask extends AsyncTask<String, Integer, String> {

        Dialog progressDialog;
        /**
         * Kept as a field so the catch in onPostExecute can still read the status of a reply that
         * parsed at the top level but failed deeper.
         */
        JSONObject jsonObject = null;

        public SaveYuAsyncTask() {
            progressDialog = LoadingDialog.createLoadingDialog(mContext, "正在保存，请稍等");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            return InitData();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (progressDialog != null) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                }
                // The "文档" value is read as text and parsed again. The success message appears
                // only when its "返回" field is "0"; any other value shows nothing.
                jsonObject = new JSONObject(result);
                JSONObject docObj = new JSONObject(jsonObject.getString("文档"));
                if ("0".equals(docObj.optString("返回")))
                    Utils.showMessage("保存成功", mContext);
            } catch (Exception e) {
                e.printStackTrace();
                // A top-level status of "405" is shown as a timeout; otherwise the raw reply text
                // is shown, and the exception message is written to the local log file.
                if (jsonObject != null && "405".equals(jsonObject.optString("状态")))
                    Utils.showMessage("网络超时", mContext);
                else
                    Utils.showMessage(result, mContext);
                FileOuterClass.writeFile(e.getMessage(), EntitySp.LOCALPATH);
            }
        }

        protected String InitData() {
            String result = "";
            try {
                // Runs on the background thread; if the fragment is detached, getActivity() is
                // null and the catch returns the initial empty result.
                SharedPreferences preferences = getActivity().getSharedPreferences(EntitySp.ENTITYNAME,
                        Context.MODE_PRIVATE);
                // Final shape: {"文档":{"版本":"1.0", an optional "删除" block, then
                // "保存":{"个人常用语":[...],"个人常用语不包含":[...]}}}.
                String json = "{\"文档\":{\"版本\":\"1.0\",";
                if (deleteBeans != null && deleteBeans.size() > 0) {
                    json = "{\"文档\":{\"版本\":\"1.0\",";
                    json += "\"删除\":{\"个人常用语\":[";
                    for (int i = 0; i < deleteBeans.size(); i++) {
                        // Each deleted entry adds one object with its id and the stored user id,
                        // plus a trailing comma. The check below drops the last comma, so
                        // "[{a},{b}," becomes "[{a},{b}".
                        json += "{\"主键\":\"" + deleteBeans.get(i).id + "\"," +
                                "\"用户主键\":\"" + preferences.getString(EntitySp.USER_ID, "") + "\"},";
                    }
                    if (json.endsWith(","))
                        json = json.substring(0, json.length() - 1);
                    json += "],\"个人常用语不包含\":[";
                    for (int i = 0; i < deleteBeans.size(); i++) {
                        CommonYuBean yuBean = deleteBeans.get(i);
                        // Only deleted entries in the "系统" group also go into the exclusion array,
                        // keyed as a system phrase id.
                        if ("系统".equals(yuBean.type2)) {
                            json += "{\"系统常用语主键\":\"" + yuBean.id + "\"," +
                                    "\"用户主键\":\"" + preferences.getString(EntitySp.USER_ID, "") + "\"},";
                        }
                    }
                    // When no entry matched, the string ends in "[" and nothing is trimmed, which
                    // leaves an empty array.
                    if (json.endsWith(","))
                        json = json.substring(0, json.length() - 1);
                    json += "]},";
                }
                json += "\"保存\":{\"个人常用语\":[";
                // If commonYuBeans is still null, this throws into the catch and no request is
                // sent.
                for (int i = 0; i < commonYuBeans.size(); i++) {
                    CommonYuBean tipBean = commonYuBeans.get(i);
                    if (!TextUtils.isEmpty(tipBean.content)) {
                        // Codes are renumbered from list position, 1-based, and written back into
                        // the bean. Skipped empty rows leave gaps: rows 0 and 2 with content and
                        // row 1 empty get codes "1" and "3". Category is 1 for "同意" and 2
                        // otherwise.
                        tipBean.code = "" + (i + 1);
                        json += "{\"主键\":\"" + tipBean.id + "\"," +
                                "\"用户主键\":\"" + preferences.getString(EntitySp.USER_ID, "") + "\"," +
                                "\"分类\":\"" + ("同意".equals(tipBean.type) ? 1 : 2) + "\"," +
                                "\"内容\":\"" + tipBean.content + "\"," +
                                "\"编码\":\"" + tipBean.code + "\"},";
                    }
                }
                if (json.endsWith(","))
                    json = json.substring(0, json.length() - 1);
                json += "],\"个人常用语不包含\":[";
                for (int i = 0; i < commonYuBeans.size(); i++) {
                    CommonYuBean tipBean = commonYuBeans.get(i);
                    // Entries flagged isSystemChange are listed with their id as the system phrase
                    // key, so the save also covers changed system phrases.
                    if (tipBean.isSystemChange) {
                        json += "{\"用户主键\":\"" + preferences.getString(EntitySp.USER_ID, "") + "\"," +
                                "\"系统常用语主键\":\"" + tipBean.id + "\"},";
                    }
                }
                if (json.endsWith(","))
                    json = json.substring(0, json.length() - 1);
                json += "]}}}";
                Log.i("msg", json);
                List<NameValuePair> params = new ArrayList<>();
                // The whole JSON goes through Utils.removeSpecial before it is posted. sid is the
                // current time in milliseconds.
                params.add(new BasicNameValuePair("json", Utils.removeSpecial(json)));
                params.add(new BasicNameValuePair("Do", "SAVE"));
                params.add(new BasicNameValuePair("sid", System.currentTimeMillis() + ""));

                // Posted to POSTPATH with the CHAT value from preferences as the token argument.
                result = NetworkService.getPostParamResult(EntitySp.POSTPATH, preferences.getString(EntitySp.CHAT, ""),
                        params);
                Log.i("msg", result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty string means some step threw before or during the request.
            return result;
        }
    }
}
