/*
 * Lists workflow nodes in a ListView, one row per NextPersonBean, showing the node name and its
 * chosen user as blue underlined text. Tapping the user text runs loadData, which posts a
 * role-and-organization query to Constant.BASE_URL, parses the returned users on the handler
 * thread into nextPersonBeans and then opens a searchable dialog through showDialog. Picking a
 * user updates the row's bean and the saved name list in UserInfoSp at once. postDatas then sends
 * a save request and, on network failure, runs an undo that restores all of it. nextPersonBeans is
 * one list shared by every row and refilled by each load.
 */
package com.company.trueControlBase.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.company.trueControlBase.bean.NextPersonBean;
import com.company.trueControlBase.util.ClickUtils;
import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.dialog.CommonListAndSearchDialog;
import com.ixnenor.truecontrol.util.NetworkService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseNextPersonAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * Rows shown by the adapter, held by reference; a chosen user is written into these beans in
     * place, so the caller's objects change too.
     */
    private List<NextPersonBean> categoryEntityList;
    /**
     * Candidates from the most recent loadData, cleared and refilled on each parse; shared by all
     * rows.
     */
    private List<NextPersonBean> nextPersonBeans = new ArrayList<>();
    /**
     * Bound to the looper of the thread that builds the adapter, so the adapter must be created on
     * a thread with one, such as the main thread; network results are posted back there.
     */
    Handler handler = new Handler();
    private Context context;
    private String jigouId, tipCode, tipId;

    public ChooseNextPersonAdapter(Context context, String jigouId, String tipCode, String tipId) {
        this.context = context;
        this.jigouId = jigouId;
        this.tipCode = tipCode;
        this.tipId = tipId;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setCategoryEntityList(List<NextPersonBean> categoryEntityList) {
        this.categoryEntityList = categoryEntityList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categoryEntityList == null ? 0 : categoryEntityList.size();
    }

    @Override
    public NextPersonBean getItem(int i) {
        // Assumes a list has been set and i is in range; unlike getCount it does not guard against
        // null.
        return categoryEntityList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // Inflates and tags a holder only for a new row view; recycled views reuse the tagged
        // holder.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.choose_next_person_item, viewGroup, false);
            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.nameTv);
            holder.personTv = (TextView) view.findViewById(R.id.personTv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final NextPersonBean item = getItem(i);

        holder.name.setText(item.name);
        String name = "";
        // An empty or null userName shows the placeholder prompt instead of a name.
        if (TextUtils.isEmpty(item.userName)) {
            name = "请选择...";
        } else {
            name = item.userName;
        }
        SpannableString content = new SpannableString(name);
        // Underlines the whole text, from 0 to its length.
        content.setSpan(new UnderlineSpan(), 0, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.personTv.setText(content);
        holder.personTv.setTextColor(Color.BLUE);

        final ViewHolder finalHolder = holder;

        // The listener captures this row's bean, so the later dialog and save act on the bean that
        // was bound here.
        holder.personTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores the tap when ClickUtils.isFastDoubleClick reports true.
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                loadData(finalHolder.personTv, item);
            }
        });
        return view;
    }

    /**
     * Needs loadData to have filled nextPersonBeans first; with no candidates it only shows a
     * toast. Each candidate becomes a map whose text key holds its userName, the form the dialog
     * is given.
     */
    public void showDialog(final TextView textView, final NextPersonBean item) {
        if (nextPersonBeans.size() == 0) {
            ToastUtil.showToast(context, "暂未获取到数据");
            return;
        }
        List<HashMap<String, String>> personList = new ArrayList<>();
        for (int i = 0; i < nextPersonBeans.size(); i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("text", nextPersonBeans.get(i).userName);
            personList.add(map);
        }
        CommonListAndSearchDialog dialog = new CommonListAndSearchDialog(context, personList);
        dialog.setSearchLayoutVisibility(true);
        dialog.setOnItemListener(new CommonListAndSearchDialog.OnItemListener() {
            @Override
            public void OnSubmitClick(HashMap<String, String> map) {
                // The row, its bean and the saved names as they were, put back if the save fails.
                final CharSequence oldText = textView.getText();
                final String oldName = item.userName, oldId = item.userId, oldNames = UserInfoSp.getChooseNextName();
                final boolean oldChosen = UserInfoSp.getIsChooseNext();
                // The row text changes right away, before the save result is known.
                SpannableString content = new SpannableString(map.get("text"));
                content.setSpan(new UnderlineSpan(), 0, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.setText(content);

                // Matches by name: the first candidate whose userName equals the chosen text
                // supplies both name and id, so with duplicate names the earlier one wins.
                for (NextPersonBean personBean : nextPersonBeans) {
                    if (personBean.userName.equals(map.get("text"))) {
                        item.userName = personBean.userName;
                        item.userId = personBean.userId;
                        break;
                    }
                }
                // Joins every row's non-empty userName, each followed by a comma: rows A, empty, B
                // give "A,B,". The edited bean is included, since it is one of these rows.
                String names="";
                for (NextPersonBean personBean:categoryEntityList){
                    if(!TextUtils.isEmpty(personBean.userName)){
                        names+=personBean.userName+",";
                    }
                }
                UserInfoSp.saveChooseNextName(names);
                UserInfoSp.saveIsChooseNext(true);
                // The undo puts back the values captured before the change, so a failed save
                // leaves both the row and UserInfoSp as they were.
                postDatas(item, new Runnable() {
                    @Override
                    public void run() {
                        textView.setText(oldText);
                        item.userName = oldName;
                        item.userId = oldId;
                        UserInfoSp.saveChooseNextName(oldNames);
                        UserInfoSp.saveIsChooseNext(oldChosen);
                    }
                });
            }
        });
        dialog.show();
    }

    /** undo runs on the adapter's thread when the request fails, so the choice is not shown as saved. */
    private void postDatas(NextPersonBean item, final Runnable undo) {
        HashMap<String, String> params = new HashMap<>();
        // sid is the current time in milliseconds.
        params.put("sid", "" + System.currentTimeMillis());
        params.put("Do", "SAVE");
        // The SAVE request carries one record built from the bean's id, roleId, name, userId and
        // userName, with the sequence field fixed at 1.
        params.put("json", "{\"文档\":{\"保存\":"
                + "{\"工作流线程用户\":[{" +
                "\"主键\":\"" + item.id + "\"," +
                "\"角色主键\":\"" + item.roleId + "\"," +
                "\"节点名称\":\"" + item.name + "\"," +
                "\"用户主键\":\"" + item.userId + "\"," +
                "\"用户名称\":\"" + item.userName + "\"," +
                "\"序号\":\"1\"" +
                "}]}," +
                "\"版本\":\"1.0\"}}");
        // Each param becomes one field of the POST form body.
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : params.keySet()) {
            builder.add(key, params.get(key));
        }
        FormBody formBody = builder.build();
        // Called before each request, ahead of reading NetworkService.mOkHttpClient.
        NetworkService.initClient(null);
        // The session cookie value comes from UserInfoSp.getOpenId().
        final Request request = new Request.Builder()
                .post(formBody)
                .url(Constant.BASE_URL)
                .addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId())
                .build();

        // Asynchronous: both callbacks run on OkHttp's threads, not the handler's.
        NetworkService.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Any response keeps the choice; the body is read but not inspected, so only
                // onFailure runs the undo.
                String responseStr = "";
                try {
                    responseStr = response.body().string();
                    if (TextUtils.isEmpty(responseStr)) {
                        return;
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Posted so the undo and the toast touch views on the handler's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        undo.run();
                        ToastUtil.showToast(context, "网络连接超时，审批人未保存");
                    }
                });
            }
        });
    }

    /**
     * Queries users for the row's roleId within jigouId; a parsed response ends in showDialog for
     * the same textView and bean.
     */
    public void loadData(final TextView textView, final NextPersonBean item) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", "" + System.currentTimeMillis());
        // Query shape: SAP.UserByRole with idrole taken from the bean and idorganization from the
        // constructor.
        params.put("json",
                "{\"文档\":{\"查询\":" +
                        "{\"SAP.UserByRole\":" +
                        "{\"附加\":{\"idrole\":\"" + item.roleId + "\",\"idorganization\":\"" + jigouId + "\"}}},\"版本\":\"1.0\"}}");
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : params.keySet()) {
            builder.add(key, params.get(key));
        }
        FormBody formBody = builder.build();
        NetworkService.initClient(null);
        Request request = new Request.Builder()
                .post(formBody)
                .url(Constant.BASE_URL)
                .addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId())
                .build();

        NetworkService.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // context must be an Activity here; once it is finishing, the response is closed
                // and no dialog opens.
                if (((Activity) context).isFinishing()) {
                    response.close();
                    return;
                }
                try {
                    // The body is read on the OkHttp thread; only parsing and the dialog move to
                    // the handler thread.
                    final String responseStr = response.body().string();
                    if (TextUtils.isEmpty(responseStr)) {
                        return;
                    }
                    // Logs the whole response under the tag yanfei.
                    Log.i("yanfei", "=====responseStr=" + responseStr);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                // Cleared before parsing, so a response that fails midway leaves a
                                // partial or empty candidate list.
                                nextPersonBeans.clear();
                                JSONObject root = new JSONObject(responseStr);
                                // Expects 文档, then 查询, then SAP.UserByRole, then its 数据 array. A
                                // missing level gives null, and the resulting exception is only
                                // printed, so no dialog opens.
                                JSONObject document = root.optJSONObject("文档");
                                JSONObject query = document.optJSONObject("查询");
                                JSONObject userByRole = query.optJSONObject("SAP.UserByRole");
                                JSONArray array = userByRole.optJSONArray("数据");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject row = array.optJSONObject(i);
                                    NextPersonBean item = new NextPersonBean();
                                    // Each row's 主键 becomes userId and its 名称 becomes userName;
                                    // optString yields an empty string for a missing key.
                                    item.userId = row.optString("主键");
                                    item.userName = row.optString("名称");
                                    nextPersonBeans.add(item);
                                }

                                // The loop's item is out of scope here, so this passes the tapped
                                // row's bean, not a parsed one.
                                showDialog(textView, item);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A failed query only shows a toast; nextPersonBeans keeps whatever the last load
                // left.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(context, "暂未获取到数据");
                    }
                });
            }
        });
    }

    /**
     * Caches the node name and user TextViews of one row view.
     */
    static class ViewHolder {
        private TextView name, personTv;
    }
}
