/*
 * Shows the expense claims linked to one record, whose id arrives in the launching Intent's extras
 * under "id". onCreate binds the views and starts a MyAsyncTask; its constructor shows a loading
 * dialog. The worker thread posts a filter on that id, and onPostExecute turns the "rows" array
 * into ExpenseDetailDTO objects in the shared expenses list, which backs ExpenseAdapter. Pressing
 * back while the dialog is up dismisses it and cancels the task. Tapping a claim number opens
 * HetongPayPortActivity for that row.
 */
package com.ixnenor.truecontrol.activity.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.BaseActivity;
import com.ixnenor.truecontrol.activity.portrait.HetongPayPortActivity;
import com.ixnenor.truecontrol.dto.ExpenseDetailDTO;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.LoadingDialog;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 报销明细Activity
 * 
 */
public class ExpenseDetailActivity extends BaseActivity {
	
	@ViewInject(R.id.fore) private ImageView first;// 左侧图标，点击打开官网
	@ViewInject(R.id.center) private TextView center;// 标题
	@ViewInject(R.id.last) private TextView last;// 返回

	@ViewInject(R.id.listview) private ListView listview;
	@ViewInject(R.id.nodataLayout) private LinearLayout nodataLayout;// 无数据提示

	private Context mContext;
	
	/**
	 * Read by the back-key listener and onDestroy, so it must point at the task that owns the
	 * current progressDialog.
	 */
	private MyAsyncTask loadTask = null;
	private ExpenseAdapter adapter;
	private SharedPreferences sp;
	/**
	 * Stays null until the first row is parsed, so an empty "rows" array leaves it null and no
	 * adapter is set.
	 */
	private List<ExpenseDetailDTO> expenses;
	/**
	 * Filled from the "id" extra in onCreate and quoted into the server filter in InitData.
	 */
	private String ID = "";
	
	/**
	 * Assigned by the MyAsyncTask constructor and shared with the key listener, onPostExecute and
	 * onDestroy.
	 */
	Dialog progressDialog;
	private OnKeyListener onKeyListener = new OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Returning false leaves the key unconsumed, so the dialog's own default back handling
			// still runs after the cancel.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				loadTask.cancel(true);
			}
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expense_detail_fragment);
		sp = getSharedPreferences(EntitySp.ENTITYNAME, Activity.MODE_PRIVATE);
		// Must follow setContentView so the @ViewInject fields and the @OnClick handler are bound
		// to views in the inflated layout.
		ViewUtils.inject(this);

		mContext = this;
		
		initLeftImg(first);
		center.setText("报销明细");
		last.setText("返回");

		listview.setCacheColorHint(0);
		
		// Callers must supply extras with "id"; with no extras getExtras returns null and the next
		// line throws.
		Bundle bundle = getIntent().getExtras();
		ID = bundle.getString("id");
		
		loadTask = new MyAsyncTask(this);
		// The "" argument is ignored, because doInBackground reads only the ID field.
		loadTask.execute("");// 加载数据
	}

	@OnClick({ R.id.fore, R.id.last })
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fore:
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(EntitySp.GUANWANG));
				startActivity(intent);
				break;
				
			case R.id.last:
				finish();
				break;
				
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopLoad(loadTask, progressDialog);
		// expenses can still be null here if no row was ever loaded.
		if(expenses!=null){
			expenses.clear();
			expenses = null;
		}
	}

	/**
	 * Holds the very list it is given, not a copy, so rows added to expenses are what getView
	 * reads.
	 */
	class ExpenseAdapter extends BaseAdapter {
		private Context mContext;
		private List<ExpenseDetailDTO> list;
		/**
		 * Reused across getView calls; it only holds the holder of the row bound most recently.
		 */
		public ViewHolder viewHolder = null;

		public Context getmContext() {
			return mContext;
		}

		public ExpenseAdapter(Context mContext, List<ExpenseDetailDTO> list) {
			super();
			this.mContext = mContext;
			this.list = list;
		}

		public List<ExpenseDetailDTO> getList() {
			return list;
		}

		public void setList(List<ExpenseDetailDTO> list) {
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

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view is inflated and its holder is stored as the tag; recycled views get
			// their holder back from the tag instead of repeating findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.expense_detail_item, null);
				viewHolder.number = (TextView) convertView.findViewById(R.id.number);
				viewHolder.applyNumber = (TextView) convertView.findViewById(R.id.applyNumber);
				viewHolder.content = (TextView) convertView.findViewById(R.id.content);
				viewHolder.deptName = (TextView) convertView.findViewById(R.id.deptName);
				viewHolder.applyPerson = (TextView) convertView.findViewById(R.id.applyPerson);
				viewHolder.applyMoney = (TextView) convertView.findViewById(R.id.applyMoney);
				viewHolder.applyTime = (TextView) convertView.findViewById(R.id.applyTime);
				viewHolder.state = (TextView) convertView.findViewById(R.id.state);
				
				viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Rows alternate backgrounds: position 0 gets list_item_click1, position 1 gets
			// list_item_click2, and so on.
			if (position % 2 == 1) {
				viewHolder.layout.setBackgroundResource(R.drawable.list_item_click2);
			} else {
				viewHolder.layout.setBackgroundResource(R.drawable.list_item_click1);
			}

			// Shows a 1-based row number, so position 0 displays "1".
			viewHolder.number.setText("" + (position + 1) + "");
			viewHolder.applyNumber.setText(list.get(position).applyNumber);
			// setFlags replaces all paint flags with the underline flag, which is why
			// anti-aliasing is switched back on right after.
			viewHolder.applyNumber.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			viewHolder.applyNumber.getPaint().setAntiAlias(true);
			
			// A new listener is set on every bind, so a recycled view opens the row it currently
			// shows, found through the captured position.
			viewHolder.applyNumber.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						// The target reads the row id under "ID" in upper case, together with isDo
						// set to true.
						bundle.putString("ID", list.get(position).id);
						bundle.putBoolean("isDo", true);
						Intent intent = new Intent(mContext, HetongPayPortActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
			});
			
			viewHolder.content.setText(list.get(position).content);
			viewHolder.deptName.setText(list.get(position).applyDept);
			viewHolder.applyPerson.setText(list.get(position).applyPerson);
			viewHolder.applyMoney.setText(Utils.parseMoney(",###,###.00", list.get(position).applyMoney));
			viewHolder.applyTime.setText(list.get(position).applyTime);
			viewHolder.state.setText(list.get(position).state);

			return convertView;
		}

		public class ViewHolder {
			public TextView number; // 序号
			public TextView applyNumber; // 申请单编号
			public TextView content; // 内容
			public TextView deptName; // 申请部门名称
			public TextView applyPerson; // 申请人
			public TextView applyMoney; // 申请金额
			public TextView applyTime; // 申请时间
			public TextView state; // 状态
			
			public LinearLayout layout; // 布局
		}
	}

	/**
	 * 异步加载数据
	 * 
	 */
	class MyAsyncTask extends AsyncTask<String, Integer, String> {
		Context mContext;

		public MyAsyncTask(Context context) {
			mContext = context;
			// Runs on the calling UI thread, so the dialog is already showing before execute
			// starts the background work.
			progressDialog = LoadingDialog.createLoadingDialog(mContext, "正在加载数据，请稍等...");
			progressDialog.setOnKeyListener(onKeyListener);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread. InitData catches its own exceptions, so a failed request
			// comes back as "".
			return InitData();// 初始化查询信息
		}

		@Override
		protected void onPostExecute(String result) {
			// InitData returns "" when the request fails. An empty or null result closes the dialog,
			// shows the timeout message and leaves the list and no-data views as they were.
			if (result == null || "".equalsIgnoreCase(result)) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Utils.showMessage("网络连接超时，请稍后再试！", mContext);
				return;
			}
			
			JSONObject em = null;
			try {
				em = new JSONObject(result);
				// Throws if "rows" is missing or is not an array, which sends control to the catch
				// with em already parsed.
				JSONArray rows = em.getJSONArray("rows");
				
				if (rows.length() == 0) {
					nodataLayout.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
				} else {
					nodataLayout.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
				}

				for (int j = 0; j < rows.length(); j++) {
					JSONObject row = rows.optJSONObject(j);
					ExpenseDetailDTO dto = new ExpenseDetailDTO();
					
					// optString yields "" for an absent key, so a missing field shows as blank
					// text rather than failing.
					dto.id = row.optString("主键");// 主键
					dto.applyNumber = row.optString("编码"); // 申请单编号
					dto.content = row.optString("内容"); // 内容
					dto.applyDept = row.optString("部门名称"); // 申请部门名称
					dto.applyPerson = row.optString("编制人"); // 申请人
					dto.applyTime = row.optString("编制日期"); // 申请时间
					dto.applyMoney = row.optString("金额"); // 申请金额
					dto.state = row.optString("流程状态"); // 状态
					
					if(expenses==null){
						expenses = new ArrayList<ExpenseDetailDTO>();
					}
					expenses.add(dto);
				}

				// Skipped when rows was empty, because expenses is then still null and the no-data
				// view is already visible.
				if (expenses != null) {
					adapter = new ExpenseAdapter(mContext, expenses);
					listview.setAdapter(adapter);
				}

			} catch (Exception e) {
				e.printStackTrace();
				// When em parsed but had no usable rows, a "状态" of "405" shows the timeout
				// message; any other failure shows the raw response text.
				if (em != null && "405".equals(em.optString("状态"))) {
					Utils.showMessage("网络连接超时，请稍后再试！", mContext);
				} else {
					Utils.showMessage(result, mContext);
				}
			} finally {
				// Dismisses the dialog whether parsing succeeded or threw.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		}

		/**
		 * 初始化数据信息
		 */
		protected String InitData() {
			String result = "";
			try {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				// The current time in milliseconds gives each request a different sid value.
				params.add(new BasicNameValuePair("sid", System.currentTimeMillis()+""));
				// 单引号加倍转义，防止过滤条件被注入
				params.add(new BasicNameValuePair("filterstring", "[申请单主键]='"+(ID == null ? null : ID.replace("'", "''"))+"'"));
				params.add(new BasicNameValuePair("dto", "合同报销单.列表"));

				// Sends the value stored under EntitySp.CHAT, or "" if none was saved; a thrown
				// exception leaves result as "".
				result = NetworkService.getPostParamResult(EntitySp.POSTPATH, sp.getString(EntitySp.CHAT, ""), params);
				Log.i("msg", result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

	}

}
