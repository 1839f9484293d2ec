/*
 * Shows one contract's details. onCreate reads an "id" extra and starts four worker threads, each
 * posting a list query filtered by that id: payment conditions, subject items, performing parties
 * and attachments. Each thread parses the reply's "rows" array into maps or AttachDTOs kept in
 * fields, adds 金额 to a running total where there is one, and posts a what code to handler, which
 * binds the adapters on the main thread. A fifth query, for payment records, runs in MyAsyncTask
 * behind a loading dialog that the back key can dismiss. onDestroy releases the lists, and handler
 * then drops late results; tapping an attachment name either offers a cached copy or downloads it.
 */
package com.ixnenor.truecontrol.activity.search;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.BaseActivity;
import com.ixnenor.truecontrol.dto.AttachDTO;
import com.ixnenor.truecontrol.util.DownloadUtil;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.LoadingDialog;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.Utils;
import com.ixnenor.truecontrol.version.MyVersionDialog;
import com.ixnenor.truecontrol.view.MyListView;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合同内容
 *
 */
public class HetongContentActivity extends BaseActivity {
    @ViewInject(R.id.last)
    private TextView last;
    @ViewInject(R.id.center)
    private TextView center;
    @ViewInject(R.id.fore)
    private ImageView first;
    private Context mContext;
    private SharedPreferences sp;
    /**
     * Stays empty until onCreate reads the extra; all five queries use it as their key.
     */
    private String ID = "";
    /**
     * Kept in a field so the dialog's back-key listener and onDestroy can cancel the same task.
     */
    private MyAsyncTask loadTask = null;
    @ViewInject(R.id.conlistview)
    private MyListView conlistview;
    @ViewInject(R.id.conTotalMoney)
    private TextView conTotalMoney;
    @ViewInject(R.id.bdlistview)
    private MyListView bdlistview;
    @ViewInject(R.id.bdMoney)
    private TextView bdMoney;
    @ViewInject(R.id.truelistview)
    private MyListView truelistview;
    /**
     * Each list stays null until its query returns a first row, so every binding site checks for
     * null first; an empty "rows" array leaves that list view without an adapter while its total
     * still shows 0.
     */
    private List<HashMap<String, String>> tianjians, biaodis, truePays, lvyues;
    @ViewInject(R.id.trueTotalMoney)
    private TextView trueTotalMoney;
    @ViewInject(R.id.personlistview)
    private MyListView personlistview;
    @ViewInject(R.id.fjlistview)
    private MyListView fjlistview;
    /**
     * Created eagerly, unlike the map lists, and set to null only in onDestroy; the attachments
     * adapter is bound even when no rows arrive.
     */
    private List<AttachDTO> attachs = new ArrayList<AttachDTO>();
    /**
     * Running totals written by the worker threads and by onPostExecute. For example, rows whose
     * 金额 values are "1200.5" and "" add 1200.5 + 0.
     */
    private double tianjian = 0, biaodi = 0, truePay = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hetong_content_activity);
        sp = getSharedPreferences(EntitySp.ENTITYNAME, MODE_PRIVATE);
        ViewUtils.inject(this);
        mContext = this;
        center.setText("合同内容");
        last.setText("返回");
        initLeftImg(first);
        // The launching intent must carry extras holding "id". getExtras() returns null when there
        // are none, and this line then throws.
        ID = this.getIntent().getExtras().getString("id");

        // Payment-condition query. Its rows fill tianjians and tianjian, and it posts what 2.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = "";
                try {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    // sid is the current time in milliseconds, so each request carries a new
                    // value.
                    params.add(new BasicNameValuePair("sid", System.currentTimeMillis() + ""));
                    // Builds a bracketed-column equality filter. quoteLiteral doubles embedded
                    // quotes, so an ID of ab'c gives [单据主键]='ab''c'.
                    params.add(new BasicNameValuePair("filterstring", "[单据主键]='" + quoteLiteral(ID) + "'"));
                    params.add(new BasicNameValuePair("dto", "合同用印单支付条件.列表"));
                    // On a network exception json stays "". new JSONObject("") then throws with
                    // object still null, which leads to code 1.
                    json = NetworkService.getPostParamResult(EntitySp.LISTPATH, sp.getString(EntitySp.CHAT, ""), params);
                    Log.i("msg", json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                JSONObject object = null;
                try {
                    object = new JSONObject(json);
                    JSONArray array = object.getJSONArray("rows");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.optJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("number", o.optString("阶段"));
                        map.put("name", o.optString("条件"));
                        map.put("money", o.optString("金额"));
                        map.put("time", o.optString("支付日期"));
                        // An empty 金额 counts as zero. Non-numeric text throws
                        // NumberFormatException, which ends the loop, keeps the rows already added
                        // and sends an error code instead of 2.
                        tianjian += Double.parseDouble((o.optString("金额") == null || "".equals(o.optString("金额"))) ? "0" : o.optString("金额"));
                        if (tianjians == null)
                            tianjians = new ArrayList<HashMap<String, String>>();
                        tianjians.add(map);
                    }
                    // Sent only after every row parsed, so handler binds the complete list and
                    // total.
                    handler.sendEmptyMessage(2);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Only a reply that parsed as JSON with 状态 equal to "405" maps to code 0, the
                    // timeout message; every other failure sends code 1.
                    if (object != null && "405".equals(object.optString("状态")))
                        handler.sendEmptyMessage(0);
                    else
                        handler.sendEmptyMessage(1);

                }
            }
        }).start();
        // Subject-item query. Its rows fill biaodis with six columns, 金额 adds to biaodi, and it
        // posts what 3.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = "";
                try {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("sid", System.currentTimeMillis() + ""));
                    params.add(new BasicNameValuePair("filterstring", "[单据主键]='" + quoteLiteral(ID) + "'"));
                    params.add(new BasicNameValuePair("dto", "合同用印单标的物.列表"));
                    json = NetworkService.getPostParamResult(EntitySp.LISTPATH, sp.getString(EntitySp.CHAT, ""), params);
                    Log.i("msg", "11--" + json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                JSONObject object = null;
                try {
                    object = new JSONObject(json);
                    JSONArray array = object.getJSONArray("rows");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.optJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("number", o.optString("编码"));
                        map.put("name", o.optString("名称"));
                        map.put("count", o.optString("数量"));
                        map.put("price", o.optString("单价"));
                        map.put("money", o.optString("金额"));
                        map.put("memo", o.optString("备注"));
                        biaodi += Double.parseDouble((o.optString("金额") == null || "".equals(o.optString("金额"))) ? "0" : o.optString("金额"));
                        if (biaodis == null)
                            biaodis = new ArrayList<HashMap<String, String>>();
                        biaodis.add(map);
                    }
                    handler.sendEmptyMessage(3);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (object != null && "405".equals(object.optString("状态")))
                        handler.sendEmptyMessage(0);
                    else
                        handler.sendEmptyMessage(1);
                }
            }
        }).start();
        // Performing-party query. Its rows fill lvyues and no total is kept; it posts what 4.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = "";
                try {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("sid", System.currentTimeMillis() + ""));
                    params.add(new BasicNameValuePair("filterstring", "[单据主键]='" + quoteLiteral(ID) + "'"));
                    params.add(new BasicNameValuePair("dto", "合同用印单履约方.列表"));
                    json = NetworkService.getPostParamResult(EntitySp.LISTPATH, sp.getString(EntitySp.CHAT, ""), params);
                    Log.i("msg", "22--" + json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                JSONObject object = null;
                try {
                    object = new JSONObject(json);
                    JSONArray array = object.getJSONArray("rows");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.optJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("other", o.optString("类别"));
                        map.put("name", o.optString("供应商名称"));
                        map.put("person", o.optString("联系人"));
                        map.put("phone", o.optString("电话号码"));
                        map.put("bank", o.optString("开户银行"));
                        map.put("card", o.optString("银行帐号"));
                        if (lvyues == null)
                            lvyues = new ArrayList<HashMap<String, String>>();
                        lvyues.add(map);
                    }
                    handler.sendEmptyMessage(4);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (object != null && "405".equals(object.optString("状态")))
                        handler.sendEmptyMessage(0);
                    else
                        handler.sendEmptyMessage(1);
                }
            }
        }).start();
        // Attachment query. Its rows become AttachDTOs in attachs, and it posts what 5.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = "";
                try {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("sid", System.currentTimeMillis() + ""));
                    params.add(new BasicNameValuePair("filterstring", "[单据主键]='" + quoteLiteral(ID) + "'"));
                    params.add(new BasicNameValuePair("dto", "附件.列表"));
                    json = NetworkService.getPostParamResult(EntitySp.LISTPATH, sp.getString(EntitySp.CHAT, ""), params);
                    Log.i("msg", "2222222222--" + json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                JSONObject object = null;
                try {
                    object = new JSONObject(json);
                    JSONArray array = object.getJSONArray("rows");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.optJSONObject(i);
                        AttachDTO temp = new AttachDTO();
                        temp.fileLocalName = o.optString("文件名");
                        temp.fileName = o.optString("名称");
                        temp.uploadUser = o.optString("编制人");
                        temp.type = o.optString("标签");
                        temp.uploadTime = o.optString("编制日期");
                        // Builds a server-relative download path from the row key; for 主键 42 it
                        // gives /attachment.ashx?id=42, later passed to DownloadUtil.
                        temp.filePath = "/attachment.ashx?id=" + o.optString("主键");
                        attachs.add(temp);
                    }
                    handler.sendEmptyMessage(5);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (object != null && "405".equals(object.optString("状态")))
                        handler.sendEmptyMessage(0);
                    else
                        handler.sendEmptyMessage(1);
                }
            }
        }).start();
        // The constructor shows the loading dialog, so the dialog covers this payment-record query
        // only, not the four threads above.
        loadTask = new MyAsyncTask(this);
        loadTask.execute("");
    }

    /**
     * Doubles single quotes so the value cannot end the quoted literal early. String.valueOf turns
     * a null ID into the text "null".
     */
    private static String quoteLiteral(String value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs on the main
     * looper and may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // attachs is null only after onDestroy, so late results are dropped.
            if (attachs == null)
                return;
            // Codes: 0 is a timeout, 1 is a data error, and 2 to 5 each bind one section.
            if (msg.what == 0) {
                Utils.showMessage("网络连接超时，请稍后再试！", mContext);
            } else if (msg.what == 1) {
                Utils.showMessage("获取数据出错", mContext);
            } else if (msg.what == 2) {
                if (tianjians != null) {
                    // SimpleAdapter maps each key in the String array to the view id at the same
                    // index in the int array.
                    SimpleAdapter adapter = new SimpleAdapter(mContext, tianjians, R.layout.tiaojian_item, new String[]{"number",
                            "name", "money", "time"}, new int[]{R.id.number, R.id.name, R.id.money, R.id.time});
                    conlistview.setCacheColorHint(0);
                    conlistview.setAdapter(adapter);
                    // Called after setAdapter so the sizing sees the new adapter's rows.
                    setListViewHeightBasedOnChildren(conlistview, adapter);
                }
                // Formats the sum with ",###,###.00" through Utils.parseMoney; it runs even when
                // tianjians is null and then shows the zero total.
                conTotalMoney.setText(Utils.parseMoney(",###,###.00", new BigDecimal(tianjian)));
            } else if (msg.what == 3) {
                if (biaodis != null) {
                    SimpleAdapter adapter = new SimpleAdapter(mContext, biaodis, R.layout.biaodi_item, new String[]{"number",
                            "name", "count", "price", "money", "memo"}, new int[]{R.id.number, R.id.name, R.id.count, R.id.price, R.id.money, R.id.memo});
                    bdlistview.setCacheColorHint(0);
                    bdlistview.setAdapter(adapter);
                    setListViewHeightBasedOnChildren(bdlistview, adapter);
                }
                // Same formatting as the condition total, applied to the biaodi sum.
                bdMoney.setText(Utils.parseMoney(",###,###.00", new BigDecimal(biaodi)));
            } else if (msg.what == 4) {
                if (lvyues != null) {
                    SimpleAdapter adapter = new SimpleAdapter(mContext, lvyues, R.layout.lvyue_item, new String[]{"other", "name",
                            "person", "phone", "bank", "card"}, new int[]{R.id.other, R.id.name, R.id.person, R.id.phone, R.id.bank, R.id.card});
                    personlistview.setCacheColorHint(0);
                    personlistview.setAdapter(adapter);
                    setListViewHeightBasedOnChildren(personlistview, adapter);
                }
            } else if (msg.what == 5) {
                // Receives the attachs list itself, so the adapter and the click listener read the
                // same objects.
                ApprovalAdapter adapter = new ApprovalAdapter(mContext, attachs);
                fjlistview.setCacheColorHint(0);
                fjlistview.setAdapter(adapter);
                setListViewHeightBasedOnChildren(fjlistview, adapter);
            }
        }
    };

    /**
     * xUtils routes clicks on both ids here. last closes the screen, and fore opens
     * EntitySp.GUANWANG through ACTION_VIEW.
     */
    @OnClick({R.id.last, R.id.fore})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.last:
                finish();
                break;
            case R.id.fore:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(EntitySp.GUANWANG)));
                break;
            default:
                break;
        }
    }

    /**
     * The constructor runs on the creating thread and shows the dialog. doInBackground fetches off
     * the main thread, and onPostExecute parses and binds on the main thread.
     */
    class MyAsyncTask extends AsyncTask<String, Integer, String> {
        Context mContext;

        public MyAsyncTask(Context mContext) {
            this.mContext = mContext;
            // Stored in the activity's progressDialog field, so the key listener and onDestroy act
            // on this dialog.
            progressDialog = LoadingDialog.createLoadingDialog(mContext, "正在加载数据，请稍等...");
            progressDialog.setOnKeyListener(onKeyListener);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Returns the raw reply text, or "" when the request threw.
            return InitData();
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty or null reply closes the dialog and shows the generic error.
            if (result != null && !"".equalsIgnoreCase(result)) {
                JSONObject object = null;
                try {
                    object = new JSONObject(result);
                    JSONArray array = object.getJSONArray("rows");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.optJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        // 1-based row number; the third row shows "3".
                        map.put("number", (i + 1) + "");
                        map.put("state", o.optString("状态"));
                        map.put("time", o.optString("报销日期"));
                        // The displayed amount is formatted per row, while truePay below sums the
                        // raw value.
                        map.put("money", Utils.parseMoney(",###,###.00", o.optString("金额")));
                        if (truePays == null)
                            truePays = new ArrayList<HashMap<String, String>>();
                        truePays.add(map);
                        // Same empty-as-zero rule as the worker threads; non-numeric text jumps to
                        // the catch block.
                        truePay += Double.parseDouble((o.optString("金额") == null || "".equals(o.optString("金额"))) ? "0" : o.optString("金额"));
                    }

                    if (truePays != null) {
                        SimpleAdapter adapter = new SimpleAdapter(mContext, truePays, R.layout.truepay_item, new String[]{"number",
                                "time", "money", "state"}, new int[]{R.id.number, R.id.time, R.id.money, R.id.state});
                        truelistview.setCacheColorHint(0);
                        truelistview.setAdapter(adapter);
                        setListViewHeightBasedOnChildren(truelistview, adapter);
                    }
                    // Set after the loop, so a reply with no rows shows a zero total.
                    trueTotalMoney.setText(Utils.parseMoney(",###,###.00", new BigDecimal(truePay)));
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                        // getString throws when "状态" is absent, and that path shows the generic
                        // error. A present status other than "405", or an unparseable reply
                        // (object still null), shows the generic error too.
                        if (object != null && "405".equals(object.getString("状态")))
                            Utils.showMessage("网络连接超时，请稍后再试！", mContext);
                        else
                            Utils.showMessage("获取数据出错", mContext);
                    } catch (JSONException e1) {
                        Utils.showMessage("获取数据出错", mContext);
                        e1.printStackTrace();
                    }
                } finally {
                    // Runs on success and failure alike, so the dialog never stays open after a
                    // non-empty reply.
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            } else {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                Utils.showMessage("获取数据出错", mContext);
            }
        }

        /**
         * 初始数据
         */
        protected String InitData() {
            // Unlike the worker queries, this one sends the key as an "id" parameter instead of a
            // filterstring.
            String json = "";
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("sid", System.currentTimeMillis() + ""));
                params.add(new BasicNameValuePair("id", ID));
                params.add(new BasicNameValuePair("dto", "NK.ContractPayment"));
                json = NetworkService.getPostParamResult(EntitySp.LISTPATH, sp.getString(EntitySp.CHAT, ""), params);
                Log.i("msg", "---" + json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }
    }

    Dialog progressDialog;

    /**
     * Back key, on key-down only, while the dialog shows: dismiss it and cancel the task.
     * Returning false leaves the event unconsumed.
     */
    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    // After cancel(true), AsyncTask skips onPostExecute, so no late binding or
                    // error message follows.
                    loadTask.cancel(true);
                }
            }
            return false;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopLoad(loadTask, progressDialog);
        // Each list is cleared and nulled only if its query created it.
        if (tianjians != null) {
            tianjians.clear();
            tianjians = null;
        }
        if (biaodis != null) {
            biaodis.clear();
            biaodis = null;
        }
        if (lvyues != null) {
            lvyues.clear();
            lvyues = null;
        }
        if (truePays != null) {
            truePays.clear();
            truePays = null;
        }
        attachs.clear();
        // This null is the flag handler checks, so worker threads finishing after destruction
        // change no views.
        attachs = null;
    }

    /**
     * Adapter for the attachment list that reuses row views. It holds the list reference it was
     * given rather than a copy.
     */
    class ApprovalAdapter extends BaseAdapter {
        private Context mContext;
        private List<AttachDTO> list;
        /**
         * A single field reassigned on every getView; the click listener below captures position,
         * not this holder.
         */
        public ViewHolder viewHolder = null;

        public ApprovalAdapter(Context mContext, List<AttachDTO> list) {
            super();
            this.mContext = mContext;
            this.list = list;
        }

        public Context getmContext() {
            return mContext;
        }

        public List<AttachDTO> getList() {
            return list;
        }

        public void setList(List<AttachDTO> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row inflates attach_item and stores its holder as the tag. A recycled row
            // reads the holder back instead of calling findViewById again.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.attach_item, null);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.person = (TextView) convertView.findViewById(R.id.person);
                viewHolder.type = (TextView) convertView.findViewById(R.id.type);
                viewHolder.time = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // All four texts are reset on every call, so a recycled row never shows an earlier
            // item's values.
            viewHolder.person.setText(list.get(position).uploadUser);
            viewHolder.name.setText(list.get(position).fileLocalName);
            viewHolder.type.setText(list.get(position).type);
            viewHolder.time.setText(list.get(position).uploadTime);
            // 为textView设置下划线
            viewHolder.name.getPaint().setFlags(
                    Paint.UNDERLINE_TEXT_FLAG);
            viewHolder.name.getPaint().setAntiAlias(true);

            // A new listener replaces the old one each time a row is bound. It captures that row's
            // final position and indexes the activity's attachs, the same list given to this
            // adapter.
            viewHolder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Creates the cache directory, with any missing parent folders, if it is
                    // missing.
                    File file = new File(EntitySp.CACHE_PATH);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // listFiles returns null when the path is not a readable directory; the loop
                    // guard then skips the scan and goes straight to download.
                    final File files[] = file.listFiles();
                    for (int i = 0; files != null && i < files.length; i++) {
                        // Records the scan index before the test. A match returns at once, so
                        // which keeps the matched index for cancelPriority.
                        which = i;
                        // Matches cached files against fileName (the 名称 value), ignoring case,
                        // while the row displays fileLocalName.
                        if (files[i].getName().equalsIgnoreCase(attachs.get(position).fileName)) {
                            // A cached copy exists. refreshPriorityUI stores the name and
                            // downloads again, and cancelPriority opens files[which]. The dialog
                            // cannot be dismissed without one of these.
                            MyVersionDialog dialog = new MyVersionDialog(mContext, R.style.dialogNeed, new MyVersionDialog.PriorityListener() {
                                @Override
                                public void refreshPriorityUI() {
                                    SharedPreferences.Editor editor2 = sp.edit();
                                    editor2.putString(EntitySp.FILENAME, attachs.get(position).fileName);
                                    // apply writes the preference asynchronously before the
                                    // download starts.
                                    editor2.apply();
                                    DownloadUtil downloadUtil = new DownloadUtil();
                                    downloadUtil.download(mContext, attachs.get(position).fileName, attachs.get(position).filePath);
                                }

                                @Override
                                public void cancelPriority() {
                                    Utils.lookFile(mContext, files[which]);
                                }
                            }, 2);
                            dialog.setCancelable(false);
                            dialog.show();
                            return;
                        }
                    }
                    // No cached match: store the name synchronously with commit, then download.
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString(EntitySp.FILENAME, attachs.get(position).fileName);
                    editor.commit();
                    DownloadUtil downloadUtil = new DownloadUtil();
                    downloadUtil.download(mContext, attachs.get(position).fileName, attachs.get(position).filePath);
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public TextView name;
            public TextView person;
            public TextView type;
            public TextView time;
        }
    }

    /**
     * Index into the last cache-directory scan, written by the click loop and read when a cached
     * file is opened.
     */
    int which = 0;
}
