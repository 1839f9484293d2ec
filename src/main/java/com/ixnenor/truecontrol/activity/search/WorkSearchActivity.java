/*
 * Shows a filterable table of work-progress records. A header of filter fields feeds a POST query,
 * and each returned row becomes a list item with a completion rating. onCreate wires the filters,
 * then starts MyAsyncTask for an initial search and GetAsyncTask for the department list. Each
 * press of the search button clears works and starts a new MyAsyncTask. Both tasks write into
 * activity fields (works, depts, jigouDeptNames) that the adapter and the department picker read.
 * Both tasks check isFinishing and the lists first, because onDestroy nulls them. initSpiner must
 * run before the first search, since that search reads the month text and sort it sets.
 */
package com.ixnenor.truecontrol.activity.search;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.BaseActivity;
import com.ixnenor.truecontrol.dialog.CommonListDialog;
import com.ixnenor.truecontrol.dto.DeptDTO;
import com.ixnenor.truecontrol.dto.WorkSearchDTO;
import com.ixnenor.truecontrol.util.ClickUtils;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.LoadingDialog;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.Utils;
import com.ixnenor.truecontrol.view.MyHeadListView;
import com.ixnenor.truecontrol.view.TextProgressBar;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 工作执行进度查询
 */

public class WorkSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * The most recent search task. Each search replaces it, and the back-key listener cancels
	 * whichever task is current.
	 */
	private MyAsyncTask loadTask = null;
	
	/**
	 * Loading dialog shared by every MyAsyncTask. Each constructor overwrites it, so only the
	 * newest task's dialog can be dismissed through this field.
	 */
	Dialog progressDialog;
	
	public AlertDialog dialog;
	
	@ViewInject(R.id.fore)
	private ImageView first;
	
	@ViewInject(R.id.last)
	private TextView last;
	
	@ViewInject(R.id.center)
	private TextView center;
	
	@ViewInject(R.id.listview)
	private MyHeadListView listview;
	
	private WorkSearchAdapter adapter;
	
	private View headView;
	private TextView deptTv, caiTv, month, paixu, progressTv;
	private TextView moneyTv1, moneyTv2, danweiTv;
	
	/**
	 * months and paixus are index-aligned with the picker dialogs built from them, so a picked
	 * position maps straight back to its entry. For paixus, the same position also selects the
	 * sort code.
	 */
	private List<String> months = new ArrayList<String>();
	private List<String> paixus = new ArrayList<String>();
	
	/**
	 * Sort clause sent as the "sort" parameter. initSpiner sets it to "D DESC" to match the
	 * default "按分配金额" label.
	 */
	private String sort = "";
	
	/**
	 * The adapter holds this same list, so clearing or filling it here and calling
	 * notifyDataSetChanged updates the table.
	 */
	private List<WorkSearchDTO> works = new ArrayList<WorkSearchDTO>();
	
	private Context mContext;
	/**
	 * Choices for the department picker. It is rebuilt to start with a "--所有部门--" entry whose id
	 * is empty, followed by each entry of depts whose jigouName equals the current unit.
	 */
	private List<DeptDTO> jigouDeptNames = new ArrayList<DeptDTO>();
	
	@ViewInject(R.id.topLayout)
    public LinearLayout topLayout;
	
	/**
	 * Every department returned by GetAsyncTask, unfiltered. jigouDeptNames is rebuilt from it
	 * whenever the unit changes.
	 */
	private List<DeptDTO> depts = new ArrayList<DeptDTO>();
	private SharedPreferences sp;
	
	/**
	 * Sent as "iddepartment". It stays empty until a department is picked, and it is reset to
	 * empty whenever the unit changes, which matches the id of the "--所有部门--" entry.
	 */
	private String mDeptId = "";	// 部门编号
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_activity_layout);
		
		// Opened before any task starts, because both tasks read the CHAT value from here and
		// GetAsyncTask also reads "jigouName".
		sp = getSharedPreferences(EntitySp.ENTITYNAME, Context.MODE_PRIVATE);
		
		ViewUtils.inject(this);
		
		mContext = this;
		
		initLeftImg(first);
		center.setText("工作执行进度");
		last.setText("返回");
		
		listview.setCacheColorHint(0);
		
		// The filters live in a separately inflated view so they can be placed either in a fixed
		// top layout or as a list header, as chosen below.
		headView = LayoutInflater.from(this).inflate(R.layout.work_activity_top, null);
		paixu = (TextView)headView.findViewById(R.id.paixu);
		
		progressTv = (TextView)headView.findViewById(R.id.progressTv);

		deptTv = (TextView)headView.findViewById(R.id.deptTv);
		deptTv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(ClickUtils.isFastDoubleClick()) return;
				
				// Covers the time before GetAsyncTask has filled the list, and also a failed or
				// empty load.
				if(jigouDeptNames == null || jigouDeptNames.size() == 0){
					Utils.showMessage("暂未获取到部门列表", mContext);
					return ;
				}
				
				List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
				for(int i = 0; i < jigouDeptNames.size(); i++){
					HashMap<String, String> hash = new HashMap<String, String>();
					hash.put("text", jigouDeptNames.get(i).name);
					list.add(hash);
				}
				
				CommonListDialog build = new CommonListDialog(mContext, list);
				build.setOnItemListener(new CommonListDialog.OnItemListener() {
					@Override
					public void OnSubmitClick(int position) {
						// The picked position indexes jigouDeptNames directly, because the dialog
						// list was built from it in the same order.
						deptTv.setText(jigouDeptNames.get(position).name);
						mDeptId = jigouDeptNames.get(position).id;
					}
				});
				build.show();
			}
			
		});
		
		caiTv = (TextView)headView.findViewById(R.id.caiTv);
		moneyTv1 = (TextView)headView.findViewById(R.id.moneyTv1);
		moneyTv2 = (TextView)headView.findViewById(R.id.moneyTv2);
		danweiTv = (TextView)headView.findViewById(R.id.danweiTv);
		headView.findViewById(R.id.searchTipTv).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Clears the old rows at once, so stale results vanish while the new query runs
				// behind its own loading dialog.
				if(ClickUtils.isFastDoubleClick()) return;
				works.clear();
				adapter.notifyDataSetChanged();
				loadTask = new MyAsyncTask(mContext);
				loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			
		});
		
		danweiTv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The callback is registered before chooseDanwei runs.
				setOnItemClickLitener(new OnChooseDanweiLitener() {

					@Override
					public void onChooseDanwei() {
						// Rebuilds the department choices for the unit now shown and resets the
						// selection to "--all departments--". This stops a department of the
						// previous unit from being sent with the new one. An empty unit text
						// leaves only the placeholder.
						String str = danweiTv.getText().toString();
						
						jigouDeptNames.clear();
						DeptDTO dto = new DeptDTO();
						dto.id = "";
						dto.name = "--所有部门--";
						jigouDeptNames.add(dto);
						deptTv.setText(dto.name);
						mDeptId = "";
						for(int i  = 0; i < depts.size(); i++){
							if(!TextUtils.isEmpty(str) && str.equals(depts.get(i).jigouName)){
								jigouDeptNames.add(depts.get(i));
							}
						}
					}
				});
				chooseDanwei(danweiTv);
			}
			
		});
		
		setDanweiTv(danweiTv);
		
		// The department list loads in parallel with the first search and shows no dialog of its
		// own.
		new GetDanweiAsyncTask(sp).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
		paixu.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(ClickUtils.isFastDoubleClick()) return;
				List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
				for(int i = 0; i < paixus.size(); i++){
					HashMap<String, String> hash = new HashMap<String, String>();
					hash.put("text", paixus.get(i));
					list.add(hash);
				}
				
				CommonListDialog build = new CommonListDialog(mContext, list);
				build.setOnItemListener(new CommonListDialog.OnItemListener() {
					
					@Override
					public void OnSubmitClick(int position) {
						paixu.setText(paixus.get(position));
						if(position == 0){
							sort = "D DESC";
						} else if(position == 1){
							sort = "B ASC";
						} else if(position == 2){
							sort = "H ASC";
						} else if(position == 3){
							sort = "I ASC";
						} else if(position == 4){
							sort = "J DESC";
						} else if(position == 5){
							sort = "A ASC";
						}
					}
				});
				build.show();
			}
			
		});
		
		month = (TextView)headView.findViewById(R.id.month);
		month.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(ClickUtils.isFastDoubleClick()) return;
				
				List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
				for(int i = 0; i < months.size(); i++){
					HashMap<String, String> hash = new HashMap<String, String>();
					hash.put("text", months.get(i));
					list.add(hash);
				}
				
				CommonListDialog build = new CommonListDialog(mContext, list);
				build.setOnItemListener(new CommonListDialog.OnItemListener() {
					
					@Override
					public void OnSubmitClick(int position) {
						month.setText(months.get(position));
					}
				});
				build.show();
			}
			
		});
		
		// On a pad the filter header stays fixed above the list; on other devices it scrolls with
		// the rows as a list header.
		if(EntitySp.IS_PAD){
			topLayout.addView(headView);
		}else{
			listview.addHeaderView(headView);
		}
		
		initSpiner();
		
		// The header is added before setAdapter, an order that older Android releases require for
		// addHeaderView.
		adapter = new WorkSearchAdapter(mContext, works);
		listview.setAdapter(adapter);
		adapter.setOnItemClickLitener(new OnItemClickLitener() {
			
			@Override
			public void onItemClick(int position, WorkSearchDTO dto) {
				if(ClickUtils.isFastDoubleClick()) return;
				// The tapped row's tipId goes to the next screen as "ID" with isDo set to true,
				// and its tipCode is passed to Utils.jump.
				Bundle bundle = new Bundle();
				bundle.putString("ID", dto.tipId);
				bundle.putBoolean("isDo", true);
				Utils.jump(mContext, bundle, dto.tipCode);
			}
		});
		
		// Initial search with the default month and sort set by initSpiner.
		loadTask = new MyAsyncTask(this);
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
		new GetAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	private void initSpiner(){
		int mouth = Calendar.getInstance().get(Calendar.MONTH);	// 月份，0~11
		// For example, March gives 2 here, so the label becomes "3月".
		month.setText((mouth+1)+"月");
		paixu.setText("按分配金额");
		sort = "D DESC";
		// Builds "1月" through "12月", so index i-1 holds month i.
		for(int i = 1; i < 13; i++){
			months.add(i+"月");
		}
		
		// This order must stay aligned with the position branches that set sort in the paixu
		// picker.
		paixus.add("按分配金额");
		paixus.add("按项目名称");
		paixus.add("按责任人");
		paixus.add("按经办人");
		paixus.add("按完成程度");
		paixus.add("按部门");
	}
	
	/**
	 * Clears and nulls the lists on destroy. onPostExecute in MyAsyncTask checks isFinishing
	 * and works before touching them.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopLoad(loadTask, progressDialog);
		
		if(months != null){
			months.clear();
			months = null;
		}
		
		if(works != null){
			works.clear();
			works = null;
		}
		
		if(paixus != null){
			paixus.clear();
			paixus = null;
		}
		
		if(jigouDeptNames != null){
			jigouDeptNames.clear();
			jigouDeptNames = null;
		}
		
		if(depts != null){
			depts.clear();
			depts = null;
		}
	}
	
	/**
	 * Runs one search. The constructor, always called on the main thread here, shows the loading
	 * dialog; doInBackground posts the filters; onPostExecute rebuilds works.
	 */
	class MyAsyncTask extends AsyncTask<String, Integer, String> {
		Context mContext;
		
		public MyAsyncTask(Context context){
			mContext = context;
			
			progressDialog = LoadingDialog.createLoadingDialog(context, "正在加载数据，请稍等...");
			// The back-key listener cancels this task. Once it is cancelled, AsyncTask skips
			// onPostExecute, so the listener dismisses the dialog itself.
			progressDialog.setOnKeyListener(onKeyListener);
			progressDialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			return InitData();
		}

		@Override
		protected void onPostExecute(String result) {
			// Skips the UI update once the activity is finishing or destroyed, since onDestroy
			// clears and nulls the lists used here.
			if(isFinishing() || works == null){
				return;
			}
			// An empty result, which InitData returns on any failure, dismisses the dialog and
			// shows the timeout message.
			if (result != null && !"".equalsIgnoreCase(result)) {
				JSONObject json = null;
				try {
					json = new JSONObject(result);
					
					JSONArray array = json.optJSONArray("rows");
					// Clears before filling, so a repeated search replaces the rows instead of
					// appending to them.
					works.clear();
					for(int i = 0; i < array.length(); i++){
						JSONObject object = (JSONObject) array.get(i);
						WorkSearchDTO dto = new WorkSearchDTO();
						dto.tipId = object.optString("跳转主键");
						dto.tipCode = object.optString("标识");
						dto.caiName = object.optString("O");
						dto.deptName = object.optString("A");
						dto.projectName = object.optString("B");
						dto.resolveName = object.optString("C");
						dto.allotMoney = object.optString("D");
						dto.paySpeed = object.optDouble("M");
						dto.target = object.optString("E");	// 应达目标
						dto.fact = object.optString("F");	// 实际作为
						
						// Targets and facts are lists joined by "、". Each non-blank target with no
						// exact equal among the facts counts as unfinished. Example: target
						// "甲、乙、丙" with fact "乙" gives notComplete "甲、丙" and degreeComplete 2.
						// Matching is exact, and a target listed twice is counted twice.
						String notComplete = "";
						int degreeComplete = 0;
						String[] targets = dto.target.split("、");
						String[] facts = dto.fact.split("、");
						for (int j = 0; j < targets.length; j++) {
							boolean unmatched = true;
							for (int k = 0; k < facts.length; k++) {
								if (targets[j].equals(facts[k])) {
									unmatched = false;
									break;
								}
							}
							// An empty target splits into one empty string, which this check
							// skips, so the degree stays 0.
							if (unmatched && !"".equals(targets[j].trim())) {
								notComplete += targets[j] + "、";
								degreeComplete++;
							}
						}
						// Drops the trailing "、" left by the loop.
						dto.notComplete = notComplete.length() > 0 ? notComplete.substring(0,notComplete.length() - 1) : "";	// 未完成项
						
						dto.operator = object.optString("H");
						dto.person = object.optString("I");
						dto.degreeComplete = degreeComplete;
						
						String measure = "";
						// 1 unfinished item gives "提醒", 2 give "约谈", 3 or more give "通报", and 0
						// leaves the measure empty. The adapter uses the same thresholds for its
						// stars and colours.
						if(degreeComplete == 1){	// 完成程度
							measure = "提醒";
						} else if(degreeComplete == 2){
							measure = "约谈";
						} else if(degreeComplete >= 3){
							measure = "通报";
						}
						dto.measures = measure;
						works.add(dto);
					}
					
					// The adapter is still refreshed after this message, so an empty result also
					// empties the table.
					if(works.size() == 0){
						Utils.showMessage("暂无数据", mContext);
					}
					
					adapter.setList(works);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
					if(json != null && "405".equals(json.optString("状态"))){
						Utils.showMessage("网络连接超时，请稍后再试！", mContext);
					}else{
						Utils.showMessage(result, mContext);
					}
				} finally{
					// Runs after success and after failure, so the dialog never stays up once a
					// non-empty response arrives.
					if(progressDialog != null && progressDialog.isShowing()){
						progressDialog.dismiss();
					}
				}
			}else{
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				Utils.showMessage("网络连接超时，请稍后再试！", mContext);
			}
		}

		protected String InitData() {
			String s = "";
			try {
				List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
				// The current time in milliseconds, so each request carries a different sid.
				nameValuePairs.add(new BasicNameValuePair("sid", System.currentTimeMillis()+""));
				nameValuePairs.add(new BasicNameValuePair("dto", "NK.Q.ProjectProgress"));
				// 去掉"月"，保留完整月份数字（含10~12月）
				nameValuePairs.add(new BasicNameValuePair("monthly", month.getText().toString().replace("月", "")));
				nameValuePairs.add(new BasicNameValuePair("sort", sort));
				nameValuePairs.add(new BasicNameValuePair("idorganization", danweiId));
				nameValuePairs.add(new BasicNameValuePair("iddepartment", mDeptId));
				nameValuePairs.add(new BasicNameValuePair("purchasename", caiTv.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("projectname", progressTv.getText().toString()));	// 项目名称
				nameValuePairs.add(new BasicNameValuePair("amount1", moneyTv1.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("amount2", moneyTv2.getText().toString()));
				// Any exception leaves s as "", which onPostExecute handles as a timeout.
				s = NetworkService.getPostParamResult(EntitySp.POSTPATH, sp.getString(EntitySp.CHAT, ""), nameValuePairs);
				Log.i("msg", s);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return s;
		}
	}
	
	/**
	 * The adapter reports a row tap through this, with the row's position and record.
	 */
	public interface OnItemClickLitener{
		void onItemClick(int position, WorkSearchDTO dto);
	}
	
	class WorkSearchAdapter extends BaseAdapter {
		private Context mContext;
		private List<WorkSearchDTO> list;
		public ViewHolder viewHolder = null;
		
		private OnItemClickLitener mOnItemClickLitener;
		
		public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener){
			this.mOnItemClickLitener = onItemClickLitener;
		}
		
		public WorkSearchAdapter(Context mContext, List<WorkSearchDTO> list) {
			this.mContext = mContext;
			this.list = list;
		}

		public Context getmContext() {
			return mContext;
		}

		public List<WorkSearchDTO> getList() {
			return list;
		}

		/**
		 * In this activity it is given works, the same list it already holds.
		 */
		public void setList(List<WorkSearchDTO> list) {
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
			// Views are inflated once and cached in a ViewHolder tag, and recycled rows reuse that
			// tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.work_search_item, null);
				viewHolder.number = (TextView) convertView.findViewById(R.id.number);
				viewHolder.deptName = (TextView) convertView.findViewById(R.id.deptName);
				viewHolder.projectName = (TextView) convertView.findViewById(R.id.projectName);
				viewHolder.resolveName = (TextView) convertView.findViewById(R.id.resolveName);
				viewHolder.allotMoney = (TextView) convertView.findViewById(R.id.allotMoney);
				viewHolder.paySpeed = (TextProgressBar) convertView.findViewById(R.id.paySpeed);
				viewHolder.target = (TextView) convertView.findViewById(R.id.target);
				viewHolder.fact = (TextView) convertView.findViewById(R.id.fact);
				viewHolder.notComplete = (TextView) convertView.findViewById(R.id.notComplete);
				viewHolder.operator = (TextView) convertView.findViewById(R.id.operator);
				viewHolder.person = (TextView) convertView.findViewById(R.id.person);
				viewHolder.degreeComplete = (TextView) convertView.findViewById(R.id.degreeComplete);
				viewHolder.measures = (TextView) convertView.findViewById(R.id.measures);
				viewHolder.layout = (LinearLayout)convertView.findViewById(R.id.layout);
				
				viewHolder.progress1 = (TextProgressBar)convertView.findViewById(R.id.progress1);
				viewHolder.progress2 = (TextProgressBar)convertView.findViewById(R.id.progress2);
				viewHolder.progress3 = (TextProgressBar)convertView.findViewById(R.id.progress3);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				// Stars are set below only when the degree is 1 or more, so without this a
				// recycled row with degree 0 would keep the old stars. measures needs no reset
				// because its text is set on every bind.
				viewHolder.degreeComplete.setText("");
			}
			if(mOnItemClickLitener != null){
				// Re-set on every bind, so a recycled layout reports its current position rather
				// than the one it was created for.
				viewHolder.layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mOnItemClickLitener.onItemClick(position, list.get(position));
					}
				});
			}
			viewHolder.degreeComplete.setTag(position);
			viewHolder.number.setText((position+1)+"");
			// Odd and even rows alternate between two backgrounds.
			if(position % 2 == 1){
				viewHolder.layout.setBackgroundResource(R.drawable.list_item_click2);
			} else {
				viewHolder.layout.setBackgroundResource(R.drawable.list_item_click1);
			}
			viewHolder.resolveName.setTextColor(Color.parseColor("#2aacff"));	// 蓝色字体
			viewHolder.resolveName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
			viewHolder.resolveName.getPaint().setAntiAlias(true);

			viewHolder.deptName.setText(list.get(position).deptName);
			viewHolder.projectName.setText(list.get(position).projectName);
			viewHolder.resolveName.setText(list.get(position).resolveName);
			viewHolder.allotMoney.setText(Utils.parseMoney(",###,###.00", list.get(position).allotMoney));	// 数字格式化
			
			double paySpeed2 = list.get(position).paySpeed;
			
			// Exactly one of four bars is shown, chosen by range: below 20, 20 to below 50, 50 to
			// below 80, otherwise the last. For example, 35.5 shows progress1 with progress 3550.
			// A missing "M" makes optDouble return NaN; every comparison then fails, so progress3
			// is shown with (int)NaN, which is 0. Negative values also fall through to progress3.
			if(paySpeed2 >= 0d && paySpeed2 < 20d){
				viewHolder.paySpeed.setProgress((int)(paySpeed2 * 100d));
				viewHolder.paySpeed.setVisibility(View.VISIBLE);
				viewHolder.progress1.setVisibility(View.GONE);
				viewHolder.progress2.setVisibility(View.GONE);
				viewHolder.progress3.setVisibility(View.GONE);
			} else if(paySpeed2 >= 20d && paySpeed2 < 50d){
				viewHolder.progress1.setProgress((int)(paySpeed2 * 100d));
				viewHolder.progress1.setVisibility(View.VISIBLE);
				viewHolder.paySpeed.setVisibility(View.GONE);
				viewHolder.progress2.setVisibility(View.GONE);
				viewHolder.progress3.setVisibility(View.GONE);
			} else if(paySpeed2 >= 50d && paySpeed2 < 80d){
				viewHolder.progress2.setProgress((int)(paySpeed2 * 100d));
				viewHolder.progress2.setVisibility(View.VISIBLE);
				viewHolder.paySpeed.setVisibility(View.GONE);
				viewHolder.progress1.setVisibility(View.GONE);
				viewHolder.progress3.setVisibility(View.GONE);
			} else {
				viewHolder.progress3.setProgress((int)(paySpeed2 * 100d));
				viewHolder.progress3.setVisibility(View.VISIBLE);
				viewHolder.paySpeed.setVisibility(View.GONE);
				viewHolder.progress1.setVisibility(View.GONE);
				viewHolder.progress2.setVisibility(View.GONE);
			}
			
			viewHolder.target.setText(list.get(position).target);
			viewHolder.fact.setText(list.get(position).fact);
			viewHolder.notComplete.setText(list.get(position).notComplete);
			viewHolder.operator.setText(list.get(position).operator);
			viewHolder.person.setText(list.get(position).person);
			// 1 gives one blue star, 2 gives two stars in a custom colour, 3 or more give three
			// red stars. The measures text always takes the same colour as the stars.
			if(list.get(position).degreeComplete == 1){
				viewHolder.degreeComplete.setText("★");
				viewHolder.degreeComplete.setTextColor(Color.BLUE);
				viewHolder.measures.setTextColor(Color.BLUE);
			} else if(list.get(position).degreeComplete == 2){
				viewHolder.degreeComplete.setText("★★");
				viewHolder.degreeComplete.setTextColor(Color.parseColor("#ff8B6914"));
				viewHolder.measures.setTextColor(Color.parseColor("#ff8B6914"));
			} else if(list.get(position).degreeComplete >= 3){
				viewHolder.degreeComplete.setText("★★★");
				viewHolder.degreeComplete.setTextColor(Color.RED);
				viewHolder.measures.setTextColor(Color.RED);
			}
			viewHolder.measures.setText(list.get(position).measures);
			
			return convertView;
		}
		
		public class ViewHolder{
			public TextView number;
			public TextView deptName;
			public TextView projectName;
			public TextView resolveName;
			public TextView allotMoney;
			public TextProgressBar paySpeed;
			public TextView target;
			public TextView fact;
			public TextView notComplete;
			public TextView operator;
			public TextView person;
			public TextView degreeComplete;
			public TextView measures;
			public LinearLayout layout;
			
			public TextProgressBar progress1;
			public TextProgressBar progress2;
			public TextProgressBar progress3;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}
	
	@OnClick({R.id.fore, R.id.last,})
	public void onClick(View v) {
		// fore opens EntitySp.GUANWANG through an ACTION_VIEW intent; last closes the screen.
		switch (v.getId()) {
		case R.id.fore:
			Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(EntitySp.GUANWANG));
			startActivity(it);
			break;
		case R.id.last:
			finish();
			break;
		default:
			break;
		}
	}
	
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Acting only on ACTION_DOWN makes one back press cancel once instead of twice.
			// Returning false leaves the key unconsumed, so the dialog's own key handling still
			// runs.
			if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
					loadTask.cancel(true);
				}
			}
			return false;
		}
	};
	
	/**
	 * Loads the department list once, when the screen opens. It shows no dialog, and mContext here
	 * is the activity's field.
	 */
	class GetAsyncTask extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... params) {
			return InitData();
		}

		@Override
		protected void onPostExecute(String result) {
			// Skips the update once the activity is finishing or destroyed, since onDestroy
			// clears and nulls the lists used here.
			if(isFinishing() || depts == null || jigouDeptNames == null){
				return;
			}
			// An empty response is ignored silently here, unlike in the search task.
			if (result != null && !"".equalsIgnoreCase(result)) {
				JSONObject json = null;
				try {
					json = new JSONObject(result);
					
					// Each level is read with optString and then parsed again. optString on a
					// nested JSONObject returns its JSON text, so this works whether the server
					// sends nested objects or JSON strings.
					JSONObject wendang = new JSONObject(json.optString("文档"));
					JSONObject jsonobj = new JSONObject(wendang.optString("查询"));
					JSONArray array = new JSONObject(jsonobj.optString("我的部门.查询")).optJSONArray("数据");
					depts.clear();
					for(int i = 0; i < array.length(); i++){
						JSONObject object = array.optJSONObject(i);
						DeptDTO dto = new DeptDTO();
						dto.code = object.optString("code");
						dto.name = object.optString("名称");
						dto.id = object.optString("主键");
						dto.jigouName = object.optString("机构名称");
						depts.add(dto);
					}
					
					// The unit saved in prefs under "jigouName" becomes the initial unit and
					// filters the first department list, the same way the unit chooser does.
					String danwei = sp.getString("jigouName", "");
					setDanweiTv(danweiTv, danwei);
					
					jigouDeptNames.clear();
					DeptDTO d = new DeptDTO();
					d.id = "";
					d.name = "--所有部门--";
					jigouDeptNames.add(d);
					
					for(int i  = 0; i < depts.size(); i++){
						if(!TextUtils.isEmpty(danwei) && danwei.equals(depts.get(i).jigouName)){
							jigouDeptNames.add(depts.get(i));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					
					if(json != null && "405".equals(json.optString("状态"))){
						Utils.showMessage("网络连接超时", mContext);
					}else{
						Utils.showMessage(result, mContext);
					}
				}
			}
		}

		protected String InitData() {
			String s = "";
			try {
				String json = "{\"文档\":{\"版本\":\"1.0\",\"查询\":{\"我的部门.查询\":{}}}}";
				// The fixed query document is URL-encoded and appended to EntitySp.PATH, along
				// with the CHAT value from prefs.
				s = NetworkService.getPostResult(EntitySp.PATH + URLEncoder.encode(json, "UTF-8"), sp.getString(EntitySp.CHAT, ""));
				Log.i("dept", s);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return s;
		}
		
	}
}
