/*
 * Shows two server-loaded contract lists on one screen: a contract list and a planned-payable
 * list, switched with the center and center2 title tabs. onCreate builds a shared filter header
 * (unit, department, state) and starts two tasks: FirstAsyncTask loads departments, purchase
 * types, progress colours and the user's unit, and MyAsyncTask loads the first contract list.
 * MyAsyncTask and SecondAsyncTask post the current deptId, danweiId and state filter, append rows
 * to the shared managers list, sum the money columns into the total views, and then either bind a
 * new adapter or notify the existing one. isShould decides which of the two tasks a filter change
 * reruns, and isSearch decides whether the result builds a new adapter or refreshes the current
 * one.
 */
package com.ixnenor.truecontrol.activity.search;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.BaseActivity;
import com.ixnenor.truecontrol.activity.search.view.HetongManagerAdapter;
import com.ixnenor.truecontrol.activity.search.view.HetongShoudPayAdapter;
import com.ixnenor.truecontrol.dialog.CommonListDialog;
import com.ixnenor.truecontrol.dto.ColourDTO;
import com.ixnenor.truecontrol.dto.DeptNameDTO;
import com.ixnenor.truecontrol.dto.HetongManagerDTO;
import com.ixnenor.truecontrol.dto.ProjectDeptDTO;
import com.ixnenor.truecontrol.dto.ProjectProDTO;
import com.ixnenor.truecontrol.util.ClickUtils;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.LoadingDialog;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
* 类名: HetongManagerActivity  
* 描述：合同管理
*/
public class HetongManagerActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.fore)
	private ImageView first;

	@ViewInject(R.id.last)
	private TextView last;

	@ViewInject(R.id.center)
	private TextView center;
	@ViewInject(R.id.center2)
	public TextView center2;
	@ViewInject(R.id.listview)
	private ListView listview;

	@ViewInject(R.id.listview1)
	private ListView listview1;

	/**
	 * Adapter for listview1 on the planned-payable tab. Only SecondAsyncTask creates it, and only
	 * after a non-empty result, so it stays null until then.
	 */
	private HetongShoudPayAdapter adapter1;

	@ViewInject(R.id.nodataLayout)
	private LinearLayout nodataLayout;

	/**
	 * Adapter for listview on the contract tab. MyAsyncTask creates it when isSearch is false or
	 * when it is still null.
	 */
	private HetongManagerAdapter adapter;

	public AlertDialog dialog;

	private Context mContext;

	private SharedPreferences sp;

	/**
	 * Loading dialog shared by MyAsyncTask and SecondAsyncTask. Each of their constructors
	 * overwrites this field, so the back-key listeners and the finally blocks act on whichever
	 * dialog was created last.
	 */
	Dialog progressDialog = null;

	/**
	 * The MyAsyncTask started most recently. onKeyListener2 cancels it and onDestroy passes it to
	 * stopLoad.
	 */
	private MyAsyncTask loadTask = null;
	/**
	 * The SecondAsyncTask started most recently. onKeyListener cancels it and onDestroy passes it
	 * to stopLoad.
	 */
	private SecondAsyncTask task;

	/**
	 * False makes the next list result build a fresh adapter around managers; true makes it only
	 * call notifyDataSetChanged. Pressing center2 sets it false, and SecondAsyncTask sets it back
	 * to true once adapter1 is built.
	 */
	private boolean isSearch = false;
	/**
	 * True while the planned-payable tab is selected. Every filter callback reads it to choose
	 * SecondAsyncTask over MyAsyncTask.
	 */
	private boolean isShould = false;

	@ViewInject(R.id.rLayout3)
	private RelativeLayout rLayout3;

	private TextView danweiTv;

	private LinearLayout stateLayout;

	private RelativeLayout rLayout;

	private RelativeLayout rLayout1;

	@ViewInject(R.id.rLayout2)
	private RelativeLayout rLayout2;

	private LinearLayout topLayout;

	@ViewInject(R.id.money)
	private TextView totalMoney;

	private List<ProjectDeptDTO> depts;

	private List<ProjectProDTO> pros;

	/**
	 * Every department from the "我的部门.查询" query, each carrying the name of its unit in jigouName.
	 * FirstAsyncTask appends to it when it parses the response.
	 */
	private List<DeptNameDTO> deptNames = new ArrayList<DeptNameDTO>();

	/**
	 * Choices offered by the department picker: a leading "--所有部门--" entry with an empty id,
	 * followed by the deptNames entries whose jigouName equals the current unit name.
	 */
	private List<DeptNameDTO> jigouDeptNames = new ArrayList<DeptNameDTO>();

	private List<ColourDTO> colours;

	@ViewInject(R.id.yNotMoney)
	private TextView yearNotMoney;

	@ViewInject(R.id.yTotalMoney)
	private TextView yearTotalMoney;

	@ViewInject(R.id.mTotalMoney)
	private TextView monthTotalMoney;

	@ViewInject(R.id.mNotMoney)
	private TextView monthNotMoney;

	/**
	 * Filter header inflated from hetong_manager_top. On a pad it sits fixed in topLayout;
	 * otherwise it is a list header and moves between listview and listview1 when the tab changes.
	 */
	private View headView;

	private TextView deptName;

	private TextView state;

	/**
	 * Single row list shared by both adapters. The tasks only append to it, so every caller clears
	 * it before starting a load. onDestroy sets it to null, and the onPostExecute guards check for
	 * that.
	 */
	private List<HetongManagerDTO> managers = new ArrayList<HetongManagerDTO>();

	/**
	 * Contract-tab totals. MyAsyncTask resets them to zero and re-sums them on each parsed result.
	 */
	private double money = 0;
	private double yMoney = 0;
	private double yTotalMoney = 0;
	private double mMoney = 0;
	private double mTotalMoney = 0;

	/**
	 * Planned-payable totals. SecondAsyncTask resets them to zero on each parsed result and
	 * re-sums them from the rows.
	 */
	private double money1 = 0;
	private double yMoney1 = 0;
	private double yTotalMoney1 = 0;
	private double mMoney1 = 0;
	private double mTotalMoney1 = 0;

	/**
	 * text1 to text4 show money1, yMoney1, yTotalMoney1 and mMoney1, in that order.
	 */
	@ViewInject(R.id.text1)
	public TextView text1;

	@ViewInject(R.id.text2)
	public TextView text2;

	@ViewInject(R.id.text3)
	public TextView text3;

	@ViewInject(R.id.text4)
	public TextView text4;

	/**
	 * Sent as iddepartment. An empty string matches the "--所有部门--" choice, and a unit change
	 * resets it to empty.
	 */
	private String deptId = "";

	/**
	 * Wires the header views and filter pickers, sets the tab labels, and starts the
	 * reference-data load and the first contract load on the thread pool.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hetong_manager_activity);
		// These preferences supply the EntitySp.CHAT value that every request in this class passes
		// to NetworkService.
		sp = getSharedPreferences(EntitySp.ENTITYNAME, Context.MODE_PRIVATE);
		// Injection has to happen before any @ViewInject field, such as first or listview, is used
		// below.
		ViewUtils.inject(this);
		mContext = this;
		initLeftImg(first);
		// The header is inflated without a parent so that it can be added either to topLayout or
		// as a ListView header.
		headView = LayoutInflater.from(this).inflate(R.layout.hetong_manager_top, null);
		danweiTv = (TextView) headView.findViewById(R.id.danweiTv);
		danweiTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (ClickUtils.isFastDoubleClick()) {
	                   return;
	            }
				// 选择单位
				setOnItemClickLitener(new OnChooseDanweiLitener() {

					@Override
					public void onChooseDanwei() {
						// When a unit is picked, the department choices are rebuilt for that unit,
						// the department filter falls back to all departments, and the visible
						// list reloads. For example, if two deptNames entries have jigouName equal
						// to the chosen unit, jigouDeptNames ends up with 3 entries.
						String danwei = danweiTv.getText().toString();
						jigouDeptNames.clear();
						DeptNameDTO qborg = new DeptNameDTO();
						qborg.id = "";
						qborg.name = "--所有部门--";
						jigouDeptNames.add(qborg);
						deptName.setText(qborg.name);
						deptId = "";
						for (int i = 0; i < deptNames.size(); i++) {
							// An empty unit label matches no department, which leaves only the
							// all-departments entry.
							if (!TextUtils.isEmpty(danwei) && danwei.equals(deptNames.get(i).jigouName)) {
								jigouDeptNames.add(deptNames.get(i));
							}
						}

						// The reload only starts if the current tab already has an adapter. Before
						// the tab's first result arrives, the labels change but no request is
						// sent.
						isSearch = true;
						managers.clear();
						if (isShould) {
							if (adapter1 != null) {
								adapter1.notifyDataSetChanged();
								task = new SecondAsyncTask(mContext);
								task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
							}
						} else {
							if (adapter != null) {
								adapter.notifyDataSetChanged();
								loadTask = new MyAsyncTask(mContext);
								loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
							}
						}

					}
				});
				chooseDanwei(danweiTv);
			}
		});
		setDanweiTv(danweiTv);
		GetDanweiAsyncTask getDanweiAsyncTask = new GetDanweiAsyncTask(sp);
		getDanweiAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

		topLayout = (LinearLayout) findViewById(R.id.topLayout);

		// On a phone the header becomes listview's first item, which shifts every row position by
		// one; onItemClick corrects for that.
		if (EntitySp.IS_PAD) {
			topLayout.addView(headView);
		} else {
			listview.addHeaderView(headView);
		}
		// These header views are assigned here in onCreate, before any click or task result can
		// reach the callbacks that use them.
		stateLayout = (LinearLayout) headView.findViewById(R.id.stateLayout);
		deptName = (TextView) headView.findViewById(R.id.deptName);
		state = (TextView) headView.findViewById(R.id.state);
		rLayout = (RelativeLayout) headView.findViewById(R.id.rLayout);
		rLayout1 = (RelativeLayout) headView.findViewById(R.id.rLayout1);

		deptName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ClickUtils.isFastDoubleClick()) {
	                   return;
	            }
				// Builds one map per jigouDeptNames entry under the key "text", so the position
				// the dialog reports is also the index into jigouDeptNames.
				List<HashMap<String, String>> stateNames = new ArrayList<HashMap<String, String>>();
				for (int i = 0; i < jigouDeptNames.size(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("text", jigouDeptNames.get(i).name);
					stateNames.add(map);
				}

				CommonListDialog lisDialog = new CommonListDialog(mContext, stateNames);

				lisDialog.setOnItemListener(new CommonListDialog.OnItemListener() {

					@Override
					public void OnSubmitClick(int position) {
						deptName.setText(jigouDeptNames.get(position).name);
						// Choosing position 0 gives the empty id, which means all departments.
						deptId = jigouDeptNames.get(position).id;
						isSearch = true;
						managers.clear();
						if (isShould) {
							if (adapter1 != null) {
								adapter1.notifyDataSetChanged();
								task = new SecondAsyncTask(mContext);
								task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
							}
						} else {
							if (adapter != null) {
								adapter.notifyDataSetChanged();
								loadTask = new MyAsyncTask(mContext);
								loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
							}
						}
					}
				});
				lisDialog.show();
			}
		});
		state.setOnClickListener(new View.OnClickListener() {
			// State choices. Both InitData methods send "进行中" as "0" and "已完成" as "1", and send
			// anything else, including "--全部--", as an empty string.
			private String[] template = { "进行中", "已完成", "--全部--" };

			@Override
			public void onClick(View v) {
				if (ClickUtils.isFastDoubleClick()) {
	                   return;
	            }
				List<HashMap<String, String>> stateNames = new ArrayList<HashMap<String, String>>();
				for (int i = 0; i < template.length; i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("text", template[i]);
					stateNames.add(map);
				}
				CommonListDialog lisDialog = new CommonListDialog(mContext, stateNames);
				lisDialog.setOnItemListener(new CommonListDialog.OnItemListener() {

					@Override
					public void OnSubmitClick(int position) {
						// The label text itself is the filter value, because InitData reads
						// state.getText() when it builds the request.
						state.setText(template[position]);
						isSearch = true;
						managers.clear();
						if (isShould) {
							if (adapter1 != null) {
								adapter1.notifyDataSetChanged();
								task = new SecondAsyncTask(mContext);
								task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
							}
						} else {
							if (adapter != null) {
								adapter.notifyDataSetChanged();
								loadTask = new MyAsyncTask(mContext);
								loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
							}
						}
					}
				});
				lisDialog.show();
			}
		});

		center.setText("合同列表");
		center2.setText("合同计划应付");
		center.setBackgroundResource(R.drawable.top_item);
		center2.setVisibility(View.VISIBLE);
		last.setText("返回");
		// With the initial state set to "--全部--", the first contract request sends an empty state.
		state.setText("--全部--");

		listview.setCacheColorHint(0);
		listview.setOnItemClickListener(this);

		listview1.setCacheColorHint(0);
		listview1.setOnItemClickListener(this);

		// Both tasks run in parallel, so the first contract load sends deptId "" and whatever
		// danweiId holds at that moment, independent of FirstAsyncTask's result.
		FirstAsyncTask task = new FirstAsyncTask(this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

		loadTask = new MyAsyncTask(this);
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
	}

	/**
	 * Handles the title bar: back, opening the EntitySp.GUANWANG address, and switching between
	 * the two tabs.
	 */
	@OnClick({ R.id.last, R.id.fore, R.id.center, R.id.center2 })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.last: // 取消
			finish();
			break;
		case R.id.fore:
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(EntitySp.GUANWANG));
			startActivity(intent);
			break;
		case R.id.center: // 合同列表
			// Switching to the contract tab shows the contract header rows and listview, then
			// reloads the contract list.
			isShould = false;
			center2.setTextColor(Color.parseColor("#9badd0"));
			center.setTextColor(Color.WHITE);
			center.setBackgroundResource(R.drawable.top_item);
			center2.setBackground(null);

			stateLayout.setVisibility(View.VISIBLE);
			// isSearch is set to true so that, once adapter exists, MyAsyncTask only notifies it.
			// This is enough because adapter still wraps the same managers list.
			isSearch = true;
			rLayout.setVisibility(View.VISIBLE);
			rLayout1.setVisibility(View.GONE);
			rLayout2.setVisibility(View.VISIBLE);
			rLayout3.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
			if (!EntitySp.IS_PAD) {
				// The header is removed from both lists first so the move works whichever list
				// holds it now; ListView.removeHeaderView returns false when the view is not a
				// header of that list.
				listview.removeHeaderView(headView);
				listview1.removeHeaderView(headView);
				listview.addHeaderView(headView);
			}
			listview1.setVisibility(View.GONE);

			// adapter1 shares managers, so it has to be told about the clear before the list is
			// refilled by the new load.
			managers.clear();
			if (adapter1 != null) {
				adapter1.notifyDataSetChanged();
			}
			loadTask = new MyAsyncTask(mContext);
			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

			break;
		case R.id.center2: // 合同计划应付
			isShould = true;
			center.setTextColor(Color.parseColor("#9badd0"));
			center2.setTextColor(Color.WHITE);
			center2.setBackgroundResource(R.drawable.top_item);
			center.setBackground(null);

			if (!EntitySp.IS_PAD) {
				listview.removeHeaderView(headView);
				listview1.removeHeaderView(headView);
				listview1.addHeaderView(headView);
			}
			stateLayout.setVisibility(View.GONE);
			rLayout1.setVisibility(View.VISIBLE);
			rLayout.setVisibility(View.GONE);

			rLayout3.setVisibility(View.VISIBLE);
			rLayout2.setVisibility(View.GONE);
			listview1.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);

			managers.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			// isSearch is set to false so that SecondAsyncTask builds a fresh adapter1 around
			// managers and attaches it to listview1.
			isSearch = false;
			task = new SecondAsyncTask(mContext);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
			break;
		}
	}

	/**
	 * Loads the contract list ("NK.Contract") with the current filters. The constructor creates
	 * and shows the shared progressDialog, so the task has to be constructed on the UI thread.
	 */
	class MyAsyncTask extends AsyncTask<String, Integer, String> {
		Context mContext;

		public MyAsyncTask(Context context) {
			this.mContext = context;
			progressDialog = LoadingDialog.createLoadingDialog(context, "正在加载数据，请稍等...");
			progressDialog.setOnKeyListener(onKeyListener2);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			return InitData();
		}

		@Override
		protected void onPostExecute(String result) {
			// Returns without touching views when the activity is finishing or onDestroy has
			// already set managers to null.
			if (isFinishing() || managers == null)
				return;
			JSONObject res = null;
			// InitData returns "" when its request throws, and that case falls through to the
			// timeout message.
			if (result != null && !"".equalsIgnoreCase(result)) {
				try {
					res = new JSONObject(result);
					JSONArray responsebody = res.getJSONArray("rows");

					mTotalMoney = 0;
					mMoney = 0;
					yTotalMoney = 0;
					yMoney = 0;
					money = 0;
					// On a pad an empty result shows nodataLayout; on a phone it shows a message.
					// In both cases the loop below runs zero times and the totals are shown as
					// 0.00.
					if (responsebody.length() == 0) {
						if (EntitySp.IS_PAD) {
							nodataLayout.setVisibility(View.VISIBLE);
							listview.setVisibility(View.GONE);
						} else {
							Utils.showMessage("暂无数据", mContext);
						}
					} else {
						nodataLayout.setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
					}

					for (int i = 0; i < responsebody.length(); i++) {
						JSONObject dept = responsebody.optJSONObject(i);
						HetongManagerDTO manager = new HetongManagerDTO();
						manager.id = dept.optString("主键");
						manager.money = dept.optString("金额");
						manager.monthNotMoney = dept.optString("本月未付金额");
						manager.monthTotalMoney = dept.optString("本月应付金额");
						manager.name = dept.optString("名称");
						manager.progress = dept.optString("进度");
						manager.state = dept.optString("流程状态");
						manager.tag = dept.optString("结转标记");
						manager.time = dept.optString("编制日期");
						manager.yearNotMoney = dept.optString("未付金额");
						manager.yearTotalMoney = dept.optString("应付金额");

						// optString gives "" for a missing key and "null" for a JSON null, so both
						// are skipped. For example, amounts "100.5" and "null" give money = 100.5.
						// A non-numeric amount throws and jumps to the catch, leaving the rows
						// added so far in managers and the totals not updated.
						if (!TextUtils.isEmpty(manager.money) && !"null".equals(manager.money)) {
							money += Double.parseDouble(manager.money);
						}
						if (!TextUtils.isEmpty(manager.yearNotMoney) && !"null".equals(manager.yearNotMoney)) {
							yMoney += Double.parseDouble(manager.yearNotMoney);
						}
						if (!TextUtils.isEmpty(manager.yearTotalMoney) && !"null".equals(manager.yearTotalMoney)) {
							yTotalMoney += Double.parseDouble(manager.yearTotalMoney);
						}
						if (!TextUtils.isEmpty(manager.monthNotMoney) && !"null".equals(manager.monthNotMoney)) {
							mMoney += Double.parseDouble(manager.monthNotMoney);
						}
						if (!TextUtils.isEmpty(manager.monthTotalMoney) && !"null".equals(manager.monthTotalMoney)) {
							mTotalMoney += Double.parseDouble(manager.monthTotalMoney);
						}
						
						managers.add(manager);
					}
					totalMoney.setText(Utils.parseMoney(",###,###.00", new BigDecimal(money)));
					yearNotMoney.setText(Utils.parseMoney(",###,###.00", new BigDecimal(yMoney)));
					yearTotalMoney.setText(Utils.parseMoney(",###,###.00", new BigDecimal(yTotalMoney)));
					monthNotMoney.setText(Utils.parseMoney(",###,###.00", new BigDecimal(mMoney)));
					monthTotalMoney.setText(Utils.parseMoney(",###,###.00", new BigDecimal(mTotalMoney)));

					// The first load, or any load while no adapter exists yet, builds the adapter
					// around managers. Later loads refill that same list, so only a notify is
					// needed.
					if (!isSearch || adapter == null) {
						adapter = new HetongManagerAdapter(mContext, managers);
						listview.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (res != null && "405".equals(res.optString("状态"))) {
						Utils.showMessage("网络连接超时，请稍后再试！", mContext);
					} else {
						Utils.showMessage(result, mContext);
					}
				} finally {
					// The dialog is dismissed on both the success path and the failure path.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			} else {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Utils.showMessage("网络连接超时，请稍后再试！", mContext);
			}
		}

		/**
		 * Runs on the worker thread. sid carries the current time in milliseconds, the filters
		 * come from deptId, danweiId and the state label, and an empty string is returned if the
		 * request throws.
		 */
		protected String InitData() {
			String result = "";
			try {
				List<BasicNameValuePair> requstValues = new ArrayList<BasicNameValuePair>();
				requstValues.add(new BasicNameValuePair("sid", System.currentTimeMillis() + ""));
				requstValues.add(new BasicNameValuePair("dto", "NK.Contract"));
				requstValues.add(new BasicNameValuePair("iddepartment", deptId));
				requstValues.add(new BasicNameValuePair("idorganization", danweiId));
				String state = "";
				if (HetongManagerActivity.this.state.getText().toString().equals("进行中")) {
					state = "0";
				} else if (HetongManagerActivity.this.state.getText().toString().equals("已完成")) {
					state = "1";
				}
				requstValues.add(new BasicNameValuePair("state", state));
				result = NetworkService.getPostParamResult(EntitySp.POSTPATH,
						sp.getString(EntitySp.CHAT, ""), requstValues);
				Log.i("msg", result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}

	/**
	 * Loads the planned-payable list ("NK.ContractNextYear") through the same filter and dialog
	 * flow as MyAsyncTask, but fills listview1, adapter1 and text1 to text4.
	 */
	class SecondAsyncTask extends AsyncTask<String, Integer, String> {
		Context mContext;

		public SecondAsyncTask(Context context) {
			this.mContext = context;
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

			// Nothing is touched once the activity is finishing or destroyed, so no views or dialog
			// are updated after leaving.
			if (isFinishing() || managers == null)
				return;

			JSONObject res = null;
			if (result != null && !"".equalsIgnoreCase(result)) {
				try {
					res = new JSONObject(result);
					JSONArray responsebody = res.getJSONArray("rows");

					mTotalMoney1 = 0;
					mMoney1 = 0;
					yTotalMoney1 = 0;
					yMoney1 = 0;
					money1 = 0;
					// An empty result zeroes text1 to text4 and leaves adapter1 untouched. Until one
					// non-empty load has created adapter1, filter changes on this tab start no
					// reload.
					if (responsebody.length() == 0) {
						if(EntitySp.IS_PAD){
							nodataLayout.setVisibility(View.VISIBLE);
							listview1.setVisibility(View.GONE);
						}else{
							Utils.showMessage("暂无数据", mContext);
						}
						text1.setText(Utils.parseMoney(",###,###.00", new BigDecimal(money1)));
						text2.setText(Utils.parseMoney(",###,###.00", new BigDecimal(yMoney1)));
						text3.setText(Utils.parseMoney(",###,###.00", new BigDecimal(yTotalMoney1)));
						text4.setText(Utils.parseMoney(",###,###.00", new BigDecimal(mMoney1)));
					} else {
						nodataLayout.setVisibility(View.GONE);
						listview1.setVisibility(View.VISIBLE);

						for (int i = 0; i < responsebody.length(); i++) {
							JSONObject dept = responsebody.optJSONObject(i);
							HetongManagerDTO manager = new HetongManagerDTO();
							manager.id = dept.optString("主键");
							manager.money = dept.optString("金额");
							// The same DTO fields are filled from different keys than MyAsyncTask
							// uses: tag from "预算指标", monthNotMoney from "下年累计应付", yearNotMoney
							// from "当年应付未付" and yearTotalMoney from "下年应付".
							manager.tag = dept.optString("预算指标");
							manager.monthNotMoney = dept.optString("下年累计应付");
							manager.name = dept.optString("名称");
							manager.time = dept.optString("编制日期");
							manager.yearNotMoney = dept.optString("当年应付未付");
							manager.yearTotalMoney = dept.optString("下年应付");

							if (!TextUtils.isEmpty(manager.money) && !"null".equals(manager.money)) {
								money1 += Double.parseDouble(manager.money);
							}
							if (!TextUtils.isEmpty(manager.yearNotMoney) && !"null".equals(manager.yearNotMoney)) {
								yMoney1 += Double.parseDouble(manager.yearNotMoney);
							}
							if (!TextUtils.isEmpty(manager.yearTotalMoney) && !"null".equals(manager.yearTotalMoney)) {
								yTotalMoney1 += Double.parseDouble(manager.yearTotalMoney);
							}
							if (!TextUtils.isEmpty(manager.monthNotMoney) && !"null".equals(manager.monthNotMoney)) {
								mMoney1 += Double.parseDouble(manager.monthNotMoney);
							}
							managers.add(manager);
						}
						text1.setText(Utils.parseMoney(",###,###.00", new BigDecimal(money1)));
						text2.setText(Utils.parseMoney(",###,###.00", new BigDecimal(yMoney1)));
						text3.setText(Utils.parseMoney(",###,###.00", new BigDecimal(yTotalMoney1)));
						text4.setText(Utils.parseMoney(",###,###.00", new BigDecimal(mMoney1)));

						// The first non-empty result after center2 was pressed builds adapter1 and
						// sets isSearch, so later results only notify adapter1.
						if (!isSearch) {
							adapter1 = new HetongShoudPayAdapter(mContext, managers);
							listview1.setAdapter(adapter1);
							isSearch = true;
						} else {
							adapter1.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (res != null && "405".equals(res.optString("状态"))) {
						Utils.showMessage("网络连接超时，请稍后再试！", mContext);
					} else {
						Utils.showMessage(result, mContext);
					}
				} finally {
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
		 * Builds the same request as MyAsyncTask.InitData except for the dto value, and returns ""
		 * if the request throws.
		 */
		protected String InitData() {
			String result = "";
			try {
				List<BasicNameValuePair> requstValues = new ArrayList<BasicNameValuePair>();
				requstValues.add(new BasicNameValuePair("sid", System.currentTimeMillis() + ""));
				requstValues.add(new BasicNameValuePair("dto", "NK.ContractNextYear"));
				requstValues.add(new BasicNameValuePair("iddepartment", deptId));
				requstValues.add(new BasicNameValuePair("idorganization", danweiId));
				String state = "";
				if (HetongManagerActivity.this.state.getText().toString().equals("进行中")) {
					state = "0";
				} else if (HetongManagerActivity.this.state.getText().toString().equals("已完成")) {
					state = "1";
				}
				requstValues.add(new BasicNameValuePair("state", state));
				result = NetworkService.getPostParamResult(EntitySp.POSTPATH,
						sp.getString(EntitySp.CHAT, ""), requstValues);
				Log.i("msg", result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}

	/**
	 * Loads the reference data once, with no loading dialog. It fills depts, pros, deptNames and
	 * colours, sets the user's unit on danweiTv, and seeds jigouDeptNames.
	 */
	class FirstAsyncTask extends AsyncTask<String, Integer, String> {
		Context mContext;

		public FirstAsyncTask(Context context) {
			this.mContext = context;
		}

		@Override
		protected String doInBackground(String... params) {
			return InitData();
		}

		@Override
		protected void onPostExecute(String result) {
			JSONObject res = null;
			try {
				res = new JSONObject(result);
				// Each nested section arrives as a string and is parsed again. If a section is
				// missing, optString gives "", the JSONObject constructor throws, and the catch
				// runs; the lists filled before that point are kept.
				JSONObject responsebody = new JSONObject(res.getString("文档"));

				JSONObject responseList = new JSONObject(responsebody.optString("列表"));
				JSONObject responseDept = new JSONObject(responseList.optString("部门"));
				JSONArray dataDept = responseDept.optJSONArray("数据");
				for (int i = 0; i < dataDept.length(); i++) {
					JSONObject dept = dataDept.optJSONObject(i);
					ProjectDeptDTO deptDto = new ProjectDeptDTO();
					deptDto.number = dept.optString("编号");
					deptDto.deptName = dept.optString("名称");
					deptDto.deptState = dept.optString("状态");
					deptDto.deptFatherId = dept.optString("上级部门主键");
					deptDto.deptID = dept.optString("主键");
					deptDto.deptPerson = dept.optString("编制人");
					deptDto.deptPersonID = dept.optString("编制人主键");
					deptDto.deptPersonTime = dept.optString("编制日期");
					deptDto.deptUpdatePerson = dept.optString("修订人");
					deptDto.deptUpdateID = dept.optString("修订人主键");
					deptDto.deptUpdateTime = dept.optString("修订日期");
					deptDto.deptState1 = dept.optString("状态1");

					// The list is created on its first row, so depts stays null when the
					// department section has no rows; pros and colours behave the same way.
					if (depts == null) {
						depts = new ArrayList<ProjectDeptDTO>();
					}
					depts.add(deptDto);
				}

				JSONObject responsePro = new JSONObject(responseList.optString("采购类型"));
				JSONArray dataPro = responsePro.optJSONArray("数据");
				for (int i = 0; i < dataPro.length(); i++) {
					JSONObject dept = dataPro.optJSONObject(i);
					ProjectProDTO proDto = new ProjectProDTO();
					proDto.number = dept.optString("编码");
					proDto.proName = dept.optString("名称");
					proDto.proState = dept.optString("采购管理状态");
					proDto.proYear = dept.optString("年度");
					proDto.proYear = dept.optString("年度");
					proDto.proID = dept.optString("主键");
					proDto.proPersonID = dept.optString("编制人主键");
					proDto.proPersonTime = dept.optString("编制日期");
					proDto.proUpdatePerson = dept.optString("修订人");
					proDto.proUpdateID = dept.optString("修订人主键");
					proDto.proUpdateTime = dept.optString("修订日期");
					proDto.proState = dept.optString("状态");

					if (pros == null) {
						pros = new ArrayList<ProjectProDTO>();
					}
					pros.add(proDto);
				}

//查询部门
				JSONObject responseQuery = new JSONObject(responsebody.optString("查询"));
				JSONObject responseDeptQuery = new JSONObject(responseQuery.optString("我的部门.查询"));
				JSONArray dataDeptQuery = responseDeptQuery.optJSONArray("数据");
				for (int i = 0; i < dataDeptQuery.length(); i++) {
					JSONObject dept = dataDeptQuery.optJSONObject(i);
					DeptNameDTO dto = new DeptNameDTO();
					dto.id = dept.optString("主键");
					dto.name = dept.optString("名称");
					dto.code = dept.optString("code");
					dto.jigouName = dept.optString("机构名称");
					deptNames.add(dto);
				}

				JSONObject responseColour = new JSONObject(responseQuery.optString("NK.进度颜色"));
				JSONArray dataColour = responseColour.optJSONArray("数据");
				for (int i = 0; i < dataColour.length(); i++) {
					JSONObject dept = dataColour.optJSONObject(i);
					ColourDTO dto = new ColourDTO();
					dto.start = dept.optString("start");
					dto.stop = dept.optString("stop");
					dto.colour = dept.optString("colour");

					if (colours == null) {
						colours = new ArrayList<ColourDTO>();
					}
					colours.add(dto);
				}

//用户
				JSONObject responseYonghu = new JSONObject(responsebody.optString("用户"));
				JSONObject responseStateYonghu = new JSONObject(responseYonghu.optString("状态"));
				JSONObject yonghuReturn = responseStateYonghu.optJSONObject("返回");
				//默认查集团部门
				String danwei = yonghuReturn.optString("机构名称");
				setDanweiTv(danweiTv, danwei);
				jigouDeptNames.clear();
				DeptNameDTO qborg = new DeptNameDTO();
				qborg.id = "";
				qborg.name = "--所有部门--";
				jigouDeptNames.add(qborg);
				for (int i = 0; i < deptNames.size(); i++) {
					if (!TextUtils.isEmpty(danwei) && danwei.equals(deptNames.get(i).jigouName)) {
						jigouDeptNames.add(deptNames.get(i));
					}
				}
				

			} catch (Exception e) {
				e.printStackTrace();
				if (res != null && "405".equals(res.optString("状态"))) {
					Utils.showMessage("网络连接超时，请稍后再试！", mContext);
				} else {
					Utils.showMessage(result, mContext);
				}
			}
		}

		/**
		 * The request JSON names the sections to return (user status, departments, purchase types,
		 * my-department query, progress colours) together with the app version, and is posted to
		 * EntitySp.LISTPATH.
		 */
		protected String InitData() {
			String result = "";
			try {
				String listjson = "{\"文档\":{\"版本\":\"" + Utils.getVersion(mContext)
						+ "\",\"用户\":{\"状态\":{}},\"列表\":{\"部门\":{},\"采购类型\":{}},\"查询\":{\"我的部门.查询\":{},\"NK.进度颜色\":{}}}}";
				List<BasicNameValuePair> requstValues = new ArrayList<BasicNameValuePair>();
				requstValues.add(new BasicNameValuePair("sid", System.currentTimeMillis() + ""));
				requstValues.add(new BasicNameValuePair("json", listjson));
				result = NetworkService.getPostParamResult(EntitySp.LISTPATH,
						sp.getString(EntitySp.CHAT, ""), requstValues);
				Log.i("msg", result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps on header rows are ignored, and the position is shifted by the header count. On a
		// phone the count is 1, so tapping position 3 opens managers.get(2); on a pad the count is
		// 0.
		if (position < ((ListView) parent).getHeaderViewsCount()) {
			return;
		}
		Intent intent = new Intent(mContext,HetongContentActivity.class);
		Bundle bundle = new Bundle();
		// 列表头部只在非平板上加入列表
		bundle.putString("id", managers.get(position - ((ListView) parent).getHeaderViewsCount()).id);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Passes both tasks and the shared dialog to stopLoad, then clears and nulls the lists.
	 * Setting managers to null is what makes a late onPostExecute in MyAsyncTask or
	 * SecondAsyncTask return early.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopLoad(loadTask, progressDialog);
		stopLoad(task, progressDialog);
		if (depts != null) {
			depts.clear();
			depts = null;
		}
		if (pros != null) {
			pros.clear();
			pros = null;
		}
		deptNames.clear();
		deptNames = null;

		if (colours != null) {
			colours.clear();
			colours = null;
		}

		managers.clear();
		managers = null;
		jigouDeptNames.clear();
		jigouDeptNames = null;
	}

	/**
	 * On a back key press while SecondAsyncTask's dialog is showing, dismisses the dialog and
	 * cancels task with interrupt, so onPostExecute is not called for it. Returning false lets the
	 * dialog's default key handling still run.
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					task.cancel(true);
				}
			}
			return false;
		}
	};
	/**
	 * Does the same as onKeyListener for the dialog created by MyAsyncTask, cancelling loadTask.
	 */
	private DialogInterface.OnKeyListener onKeyListener2 = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					loadTask.cancel(true);
				}
			}
			return false;
		}
	};

}
