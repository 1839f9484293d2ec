/*
 * Lets the user pick one procurement agent from a list loaded from the server. When the intent's
 * "chooseType" extra is "抽取", it picks one at random and only displays it. onCreate starts
 * MyAsyncTask: InitData posts a hand-built JSON query off the main thread, and onPostExecute
 * parses the reply into dailis and hands it to the adapter. Item clicks and the random pick both
 * record the index in choosePosition and mark that entry's isChecked. Submit copies the chosen
 * entry into static fields of FundResolvePortActivity, sets its isRefresh flag and closes this
 * screen.
 */
package com.ixnenor.truecontrol.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.company.trueControlBase.util.UserInfoSp;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.portrait.FundResolvePortActivity;
import com.ixnenor.truecontrol.adapter.ChooseDailiAdapter;
import com.ixnenor.truecontrol.dto.DailiDTO;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.LoadingDialog;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择代理商
 */
public class ChooseDailiActivity extends Activity {
    @ViewInject(R.id.cancel)
    private TextView cancel;
    @ViewInject(R.id.submit)
    private TextView submit;
    @ViewInject(R.id.center)
    private TextView center;
    @ViewInject(R.id.listview)
    private ListView listview;
    private ChooseDailiAdapter adapter;
    @ViewInject(R.id.empty)
    private LinearLayout empty;
    private SharedPreferences sp;
    Dialog progressDialog1;
    Dialog progressDialog;
    private Context mContext;
    private MyAsyncTask loadTask;
    /**
     * Stays null until onPostExecute parses a non-empty data array, so submit checks it before
     * reading an entry.
     */
    private List<DailiDTO> dailis;
    @ViewInject(R.id.fore)
    private ImageView first;
    @ViewInject(R.id.chooseTv)
    private TextView chooseTv;
    /**
     * -1 means nothing chosen yet; it is set by an item click or by the random pick after loading.
     */
    private int choosePosition=-1;
    private String chooseType;//选择类型（“抽取”为随机抽取）
    /**
     * Value of the "id" intent extra, sent as "code" in the query that InitData builds.
     */
    private String ID;
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.choose_daili_activity);
        ViewUtils.inject(this);
        sp = getSharedPreferences(EntitySp.ENTITYNAME, Context.MODE_PRIVATE);
        mContext = this;
        ImageLoader.getInstance().displayImage(EntitySp.PATHFILE + EntitySp.LOGO, first);
        chooseType=getIntent().getStringExtra("chooseType");
        ID=getIntent().getStringExtra("id");
        center.setText("选择招标");
        listview.setCacheColorHint(0);
        // The task's constructor shows the loading dialog at once, while its onPostExecute runs on
        // the main thread only after onCreate returns, so the adapter created below already exists
        // when results arrive.
        loadTask = new MyAsyncTask(ChooseDailiActivity.this);
        loadTask.execute("");
        adapter=new ChooseDailiAdapter(mContext);
        adapter.setChooseType(chooseType);
        listview.setAdapter(adapter);
        if("抽取".equals(chooseType)){
            // In random mode chooseTv later shows the drawn name, and the click listener below
            // also ignores taps.
            listview.setClickable(false);
            center.setText("随机抽取招标");
            chooseTv.setVisibility(View.VISIBLE);
        }
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single selection: every entry's flag is cleared, then only the tapped one is
                // set, so one row shows as checked after the adapter refreshes.
                if(!"抽取".equals(chooseType)){
                    choosePosition=position;
                    for (int i = 0; i <dailis.size() ; i++) {
                        dailis.get(i).isChecked=false;
                    }
                    dailis.get(position).isChecked=true;
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }

    @OnClick({R.id.fore, R.id.cancel,
            R.id.submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fore:
                Uri uri = Uri.parse(EntitySp.GUANWANG);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
            case R.id.cancel:
                ChooseDailiActivity.this.finish();
                break;
            case R.id.submit:
                // Outside random mode the user must have tapped a row; in random mode
                // choosePosition was already set when the data arrived.
                if(choosePosition==-1&&!"抽取".equals(chooseType)){
                    Utils.showMessage("请至少选择一项", ChooseDailiActivity.this);
                    return;
                }
                if(dailis!=null&&dailis.size()>0) {
                    // The choice is passed back by writing static fields of
                    // FundResolvePortActivity and setting its isRefresh flag, not through an
                    // Intent result.
                    FundResolvePortActivity.isRefresh=true;
                    FundResolvePortActivity.chooseName=dailis.get(choosePosition).name;
                    FundResolvePortActivity.choosePhone=dailis.get(choosePosition).phone;
                    FundResolvePortActivity.chooseAddress=dailis.get(choosePosition).address;
                    FundResolvePortActivity.chooseId=dailis.get(choosePosition).id;
                    finish();
                }
                break;
        }
    }
    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(
                android.content.DialogInterface dialog,
                int keyCode, KeyEvent event) {
            // 按下返回键时关闭加载框并取消加载
            if (keyCode == event.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                // Acts only while the dialog is still showing, so a back press after loading has
                // finished cancels nothing.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    loadTask.cancel(true);
                }
            }
            // Returning false leaves the key event to the dialog's normal handling.
            return false;
        }
    };

    class MyAsyncTask extends AsyncTask<String, Integer, String> {
        Context mContext;

        public MyAsyncTask(Context context) {
            mContext = context;
            // The dialog is stored in the outer progressDialog field, so onKeyListener and
            // onPostExecute act on this same instance.
            progressDialog = LoadingDialog.createLoadingDialog(context, "正在加载数据，请稍等...");
            progressDialog.setOnKeyListener(onKeyListener);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return InitData();
        }

        @Override
        protected void onPostExecute(String result) {
            JSONObject jsonObject = null;
            try {
                // An empty result comes from InitData failing. Show the empty view and a message.
                if (TextUtils.isEmpty(result)) {
                    listview.setVisibility(View.GONE);
                    empty.setVisibility(View.VISIBLE);
                    if (!isFinishing()) {
                        Utils.showMessage("网络连接超时，请稍后再试！", mContext);
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    return;
                }
                jsonObject = new JSONObject(result);
                // The path is 文档 → 查询 → NK.ProcurementAgent → 数据. Each level is read as a string
                // and re-parsed, which accepts either a nested object or a JSON string; a missing
                // level yields "" and the parse throws into the catch below.
                JSONObject wenjian = new JSONObject(jsonObject.getString("文档"));
                JSONObject chaxun = new JSONObject(wenjian.optString("查询"));
                JSONObject daili = new JSONObject(chaxun.optString("NK.ProcurementAgent"));
                JSONArray shuju = daili.optJSONArray("数据");
                // An empty or missing array shows the empty view; the finally block still closes
                // the dialog.
                if (shuju == null || shuju.length() == 0) {//数据为空
                    listview.setVisibility(View.GONE);
                    empty.setVisibility(View.VISIBLE);
                    return;
                }
                // A new list replaces any earlier one; keys missing from an entry become empty
                // strings through optString.
                dailis=new ArrayList<>();
                for (int i = 0; i < shuju.length(); i++) {
                    JSONObject object=shuju.optJSONObject(i);
                    DailiDTO dto=new DailiDTO();
                    dto.id=object.optString("主键");
                    dto.code=object.optString("编码");
                    dto.name=object.optString("名称");
                    dto.address=object.optString("地址");
                    dto.phone=object.optString("电话");
                    dto.postNumber=object.optString("邮编");
                    dailis.add(dto);
                }
                if("抽取".equals(chooseType)){
                    // Math.random() lies in [0,1), so the index is 0 to size-1; with 5 agents and
                    // 0.73, 0.73*5 = 3.65 truncates to 3.
                    choosePosition=(int)(Math.random()*dailis.size());
                    dailis.get(choosePosition).isChecked=true;
                    chooseTv.setText("已抽取："+dailis.get(choosePosition).name);
                }
                adapter.setDatas(dailis);
            } catch (Exception e) {
                // If the screen is closing, no message is shown and only the dialog is dismissed.
                if(isFinishing()){
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    return;
                }
                e.printStackTrace();
                // A "405" 状态 in the reply shows the timeout message; any other failure shows the
                // raw reply text.
                if (jsonObject != null && "405".equals(jsonObject.optString("状态"))) {
                    Utils.showMessage("网络连接超时，请稍后再试！", mContext);
                } else {
                    Utils.showMessage(result, mContext);
                }
            } finally {
                // Runs on every path, including the early returns above, so the loading dialog is
                // closed however parsing ends.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }

        protected String InitData() {
            String result = "";
            try {
                // The query puts ID, the organization id from UserInfoSp and an empty key into 附加,
                // along with the app version.
                String jsonData = "{\"文档\":{" +
                        "\"版本\":\"" + Utils.getVersion(mContext) + "\"," +
                        "\"查询\":" +
                        "{" +
                        "\"NK.ProcurementAgent\":{" +
                        "\"附加\":{\"code\":\"" + ID + "\",\"key\":\"\",\"idorganization\":\"" + UserInfoSp.getJigouId()+ "\"}" +
                        "}" +
                        "}" +
                        "}" +
                        "}";

                Log.i("msg", jsonData);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // Sent as a single form field named "json" to EntitySp.POSTPATH, together with the
                // preference value stored under EntitySp.CHAT.
                nameValuePairs.add(new BasicNameValuePair("json", Utils.removeSpecial(jsonData)));
                result = NetworkService.getPostParamResult(EntitySp.POSTPATH, sp.getString(EntitySp.CHAT, ""), nameValuePairs);
                Log.i("msg", result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    ExpandableListView.OnChildClickListener stvClickEvent = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                                    int groupPosition, int childPosition, long id) {
            return false;
        }
    };
}
