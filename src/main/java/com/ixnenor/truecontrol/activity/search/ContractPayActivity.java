/*
 * Loads two lists for one contract id from EntitySp.LISTPATH, each on its own background path, and
 * shows them with running totals. Actual payments are fetched on a plain Thread started in
 * onCreate, which fills pays and paidTotal and then signals the handler with what 0, 1 or 2. The
 * handler binds truelistview on the main thread. Payment conditions go through MyAsyncTask: its
 * constructor shows the loading dialog, InitData posts the request in the background, and
 * onPostExecute fills tongs, conlistview and conditionTotal. The back key on the dialog cancels
 * that task, and onDestroy stops loading and drops both lists.
 */
package com.ixnenor.truecontrol.activity.search;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.BaseActivity;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.LoadingDialog;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows two lists for the contract passed as "id": its payment conditions (conlistview, summed
 * into conditionTotal) and its actual payments (truelistview, summed into paidTotal).
 */
public class ContractPayActivity extends BaseActivity{

	/**
	 * Clicking this image opens EntitySp.GUANWANG through onClick.
	 */
	@ViewInject(R.id.fore)
	private ImageView first;
	@ViewInject(R.id.center)
	private TextView center;
	@ViewInject(R.id.last)
	private TextView last;
	@ViewInject(R.id.conlistview)
	private ListView conlistview;
	@ViewInject(R.id.truelistview)
	private ListView truelistview;
	
	private Context mContext;
	/**
	 * Both requests pass the EntitySp.CHAT value from this store as the second argument of
	 * getPostParamResult.
	 */
	private SharedPreferences sp;
	private MyAsyncTask loadTask = null;
	/**
	 * The MyAsyncTask constructor creates this dialog. It is a field so that the key listener,
	 * onPostExecute and onDestroy can all reach it.
	 */
	Dialog progressDialog;
	
	/**
	 * Holds the condition rows and is filled on the main thread in onPostExecute. It stays null
	 * until the first row arrives.
	 */
	private List<HashMap<String, String>> tongs;
	/**
	 * Holds the payment rows and is filled on the worker thread. It stays null until the first
	 * row, which is why the handler checks it.
	 */
	private List<HashMap<String, String>> pays;
	@ViewInject(R.id.conTotalMoney)
	private TextView conTotalMoney;
	@ViewInject(R.id.trueTotalMoney)
	private TextView trueTotalMoney;
	/**
	 * The payments request sends this value raw as "id". InitData quotes it into the filterstring
	 * instead.
	 */
	private String ID = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contract_pay_activity);
		sp = getSharedPreferences(EntitySp.ENTITYNAME, MODE_PRIVATE);
		// Injection must follow setContentView so the annotated fields find their views, and it
		// must precede initLeftImg and the setText calls that use them.
		ViewUtils.inject(this);
		mContext = this;
		initLeftImg(first);
		center.setText("合同构成");
		last.setText("返回");
		// The launching intent must carry extras with an "id" entry, because getExtras() returns
		// null when there are none.
		ID = this.getIntent().getExtras().getString("id");
		// Actual payments are loaded on a worker thread and shown through the handler
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = "";
				try {
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					// The current time in milliseconds gives each request a different sid.
					param.add(new BasicNameValuePair("sid", System.currentTimeMillis() + ""));
					param.add(new BasicNameValuePair("id", ID));
					param.add(new BasicNameValuePair("dto", "NK.ContractPayment"));

					// If this throws, result stays "". The JSONObject constructor below then fails
					// with obj still null, so the handler receives 1.
					result = NetworkService.getPostParamResult(EntitySp.LISTPATH, sp.getString(EntitySp.CHAT, ""), param);
					Log.i("msg", result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				JSONObject obj = null;
				try {
					obj = new JSONObject(result);
					JSONArray array = obj.getJSONArray("rows");
					for (int i = 0; i < array.length(); i++) {
						JSONObject temp = array.optJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						// The row number is 1-based, so the third row shows "3".
						map.put("number", (i + 1) + "");
						map.put("time", temp.optString("报销日期"));
						map.put("money", temp.optString("金额"));
						map.put("state", temp.optString("状态"));
						// A missing or empty 金额 adds 0, so rows "1200.5" and "" total 1200.5. A
						// non-numeric amount throws here and sends message 1, and rows already
						// added stay in pays unbound.
						paidTotal += Double.parseDouble(temp.optString("金额")!=null&&!"".equals(temp.optString("金额"))?temp.optString("金额"):"0");
						if(pays == null)
							pays = new ArrayList<HashMap<String,String>>();
						pays.add(map);
					}
					// Message 2 reaches the handler's else branch, which binds the list and writes
					// the total.
					handler.sendEmptyMessage(2);
				} catch (Exception e) {
					e.printStackTrace();
					// obj is non-null only when the body parsed as JSON. A 状态 of "405" then
					// selects the timeout message.
					if (obj != null && "405".equals(obj.optString("状态")))
						handler.sendEmptyMessage(0);
					else
						handler.sendEmptyMessage(1);
				}
				
			}
		}).start();
		// The task runs alongside the worker thread, and either may finish first. Each writes only
		// its own list and total.
		loadTask = new MyAsyncTask(ContractPayActivity.this);
		this.loadTask.execute("");
	}
	
	private double paidTotal = 0;
	private double conditionTotal = 0;

	/**
	 * Doubles single quotes so the id stays inside the quoted literal of the filterstring, for
	 * example a'b becomes a''b. A null id becomes "".
	 */
	private static String quoteFilterValue(String value) {
		return value == null ? "" : value.replace("'", "''");
	}
	
	/**
	 * This handler is built without a Looper, so it binds to the thread that constructs the
	 * activity. handleMessage therefore runs there and can touch views.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages 0 and 1 only show text. The loading dialog belongs to the task and is left
			// alone.
			if (msg.what == 0) {
				Utils.showMessage("网络连接超时，请稍后再试！", mContext);
			} else if (msg.what == 1)
				Utils.showMessage("获取数据出错", mContext);
			else {
				// With no rows the list stays unbound, but the total below is still written from
				// paidTotal.
				if(pays!=null&&pays.size()>0){
					SimpleAdapter adapter = new SimpleAdapter(
							mContext, pays,
							R.layout.true_pay_item, new String[] {
									"number","time","money","state" }, new int[] {
									R.id.number,R.id.time,R.id.money,R.id.state});
					truelistview.setCacheColorHint(0);
					truelistview.setAdapter(adapter);
					setListViewHeightBasedOnChildren(truelistview,adapter);
				}
				trueTotalMoney.setText(Utils.parseMoney(",###,###.00", new BigDecimal(paidTotal)));
			}
		}
	};

	@OnClick({R.id.fore,R.id.last})
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.fore:
			// ACTION_VIEW with the parsed URI asks the system to open it in a viewer outside this
			// app.
			Intent web = new Intent("android.intent.action.VIEW", Uri.parse(EntitySp.GUANWANG));   
			startActivity(web);
			break;
		case R.id.last:
			finish();
			break;
		}
	}
	
	
	/**
	 * On back-key down while the dialog is showing, this dismisses the dialog and cancels the
	 * task, so onPostExecute will not run. Returning false leaves the default back handling in
	 * place.
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		 
		@Override
				public boolean onKey(DialogInterface dialogInterface, int keyCode,
						KeyEvent event) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						if(event.getAction()==KeyEvent.ACTION_DOWN){
							if(progressDialog!=null && progressDialog.isShowing()){
								progressDialog.dismiss();
								loadTask.cancel(true);
							}
						}
						
						break;
					default:
						break;
					}
 
					return false;
				}
			};
			
	class MyAsyncTask extends AsyncTask<String, Integer, String> {
		Context mContext;
 
		 
		/**
		 * Showing the dialog here means it is already visible when execute is called.
		 */
		public MyAsyncTask(Context con) {
			mContext = con; 
 			progressDialog = LoadingDialog.createLoadingDialog(mContext, "正在加载数据，请稍等...");
			progressDialog.setOnKeyListener(onKeyListener);
			progressDialog.show();
		}
 

		@Override
		protected String doInBackground(String... str) {
			// Runs on a background thread, and the string argument is ignored.
			return InitData();
		}

		@Override
		protected void onPostExecute(String result) {

			// An empty result, which is what InitData returns when the request fails (NetworkService
			// gives "" on any failure), closes the dialog and shows the timeout message.
			if(result!=null && !"".equalsIgnoreCase(result)){
				JSONObject objs = null;
				try {
					// A non-JSON body throws with objs still null, so the catch shows the raw
					// result text.
					objs = new JSONObject(result); 
					JSONArray array = objs.getJSONArray("rows");
					for (int i = 0; i < array.length(); i++) {
						JSONObject temp = array.optJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("number", (i + 1) + "");
						map.put("time", temp.optString("阶段"));
						map.put("money", temp.optString("支付日期"));
						// The row keys are shared with true_pay_item, so here "time" holds 阶段,
						// "money" holds 支付日期 and "state" holds the formatted amount. A missing or
						// empty 金额 counts as 0; a non-numeric 金额 throws at this line, which ends
						// the loop, and the catch then shows the raw response.
						map.put("state", Utils.parseMoney(",###,###.00", new BigDecimal(temp.optString("金额")!=null&&!"".equals(temp.optString("金额"))?temp.optString("金额"):"0")));
						if(tongs == null)
							tongs = new ArrayList<HashMap<String,String>>();
						tongs.add(map);
						conditionTotal +=Double.parseDouble(temp.optString("金额")!=null&&!"".equals(temp.optString("金额"))?temp.optString("金额"):"0"); 
					}
					if(tongs!=null&&tongs.size()>0){
						SimpleAdapter adapter = new SimpleAdapter(
								mContext, tongs,
								R.layout.true_pay_item, new String[] {
										"number","time","money","state" }, new int[] {
										R.id.number,R.id.time,R.id.money,R.id.state});
						conlistview.setCacheColorHint(0);
						conlistview.setAdapter(adapter);
						setListViewHeightBasedOnChildren(conlistview,adapter);
					}
					// The total is written even when no rows came back, using conditionTotal's
					// current value.
					conTotalMoney.setText(Utils.parseMoney(",###,###.00", new BigDecimal(conditionTotal)));
				} catch (Exception e) {
					e.printStackTrace();
					if (objs != null && "405".equals(objs.optString("状态")))
						Utils.showMessage("网络连接超时，请稍后再试！", mContext);
					else{
						Utils.showMessage(result, mContext);
					}
				}finally{
					// This finally block closes the dialog after both a successful parse and a
					// failed one.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			}else{
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Utils.showMessage("网络连接超时，请稍后再试！", mContext);
			}
			
		}
	
			/**
			 * Fetches the conditions by filterstring rather than an id parameter, so ID 42 gives
			 * [单据主键]='42'. It returns "" when the request throws.
			 */
			protected String InitData() {
				String result = "";
				try {
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					param.add(new BasicNameValuePair("sid", System.currentTimeMillis() + ""));
					param.add(new BasicNameValuePair("filterstring", "[单据主键]='"+quoteFilterValue(ID)+"'"));
					param.add(new BasicNameValuePair("dto", "合同用印单支付条件.列表"));

					result = NetworkService.getPostParamResult(EntitySp.LISTPATH, sp.getString(EntitySp.CHAT, ""), param);
					Log.i("msg", result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
		}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hands the task and dialog to stopLoad, then clears both lists and sets them to null.
		stopLoad(loadTask, progressDialog);
		if(tongs!=null){
			tongs.clear();
			tongs = null;
		}
		if(pays!=null){
			pays.clear();
			pays = null;
		}
	}

}
