/*
 * Shows a project's plan breakdown in two views, by step or by month, chosen with the center and
 * center2 tabs; the project id comes from the "id" extra. A tab click sets type, which is sent to
 * the server as "dto", and which, which decides how each row maps onto FenjiePlanDTO. It then
 * empties plans and starts a new MyAsyncTask. plans is one list shared with PlanAdapter: the first
 * successful load creates the adapter, and later loads only notify it. Back during loading
 * dismisses the dialog and cancels the current task.
 */
package com.ixnenor.truecontrol.activity.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import com.ixnenor.truecontrol.dto.FenjiePlanDTO;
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
 * 项目计划分解Activity
 * 
 */
public class FenjiePlanActivity extends BaseActivity {
	
	@ViewInject(R.id.fore) private ImageView first;// 左侧图标，点击打开官网
	@ViewInject(R.id.center) private TextView center;// 标题
	/**
	 * Tab for the by-month view; it is made visible in onCreate next to the by-step tab.
	 */
	@ViewInject(R.id.center2) public TextView center2;// 标题
	@ViewInject(R.id.last) private TextView last;// 返回
	
	/**
	 * layout1 is shown for the by-step tab and layout2 for the by-month tab; only one is visible
	 * at a time.
	 */
	@ViewInject(R.id.layout1) private LinearLayout layout1;//布局1
	@ViewInject(R.id.layout2) private LinearLayout layout2;//布局2
	@ViewInject(R.id.listview) private ListView listview;
	@ViewInject(R.id.nodataLayout) private LinearLayout nodataLayout;// 无数据提示
	
	private MyAsyncTask loadTask = null;
	private PlanAdapter adapter;
	private SharedPreferences sp;
	/**
	 * True until the first parsed response binds the adapter; after that, loads only call
	 * notifyDataSetChanged.
	 */
	private boolean isFirst = true;
	private String ID = "";
	/**
	 * Starts as the by-step query, matching the tab styled as selected in onCreate.
	 */
	private String type = "NK.P.ProjectSteps";
	/**
	 * Created up front so a tab click can clear it before any load has finished.
	 */
	private List<FenjiePlanDTO> plans = new ArrayList<FenjiePlanDTO>();
	/**
	 * 0 means by step and 1 means by month; it is read when the response is parsed, not when the
	 * request is sent.
	 */
	private int which = 0;
	
	Dialog progressDialog;
	private OnKeyListener onKeyListener = new OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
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
		setContentView(R.layout.fenjie_plan_activity);
		sp = getSharedPreferences(EntitySp.ENTITYNAME, Activity.MODE_PRIVATE);
		ViewUtils.inject(this);

		center.setText("按步骤显示");
		center.setBackgroundResource(R.drawable.top_item);
		center2.setText("按月显示");
		center2.setVisibility(View.VISIBLE);
		last.setText("返回");
		
		initLeftImg(first);
		
		Bundle bundle = getIntent().getExtras();
		ID = bundle.getString("id");
		
		loadTask = new MyAsyncTask(this);
		// Runs on the shared thread pool with no arguments, since InitData reads type and ID from
		// fields.
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);// 加载数据

		listview.setCacheColorHint(0);
	}

	@OnClick({ R.id.fore, R.id.last, R.id.center, R.id.center2 })
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fore:
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(EntitySp.GUANWANG));
				startActivity(intent);
				break;
				
			case R.id.last:
				finish();
				break;
				
			// The by-step tab: the selected tab text turns white on top_item and the other tab is
			// greyed with no background.
			case R.id.center:
				type = "NK.P.ProjectSteps";
				which = 0;
				center2.setTextColor(Color.parseColor("#9badd0"));
				center.setTextColor(Color.WHITE);
				center.setBackgroundResource(R.drawable.top_item);
				center2.setBackground(null);
				
				layout1.setVisibility(View.VISIBLE);
				layout2.setVisibility(View.GONE);
				
				// Empties the shared list and notifies at once, so the old tab's rows vanish
				// before the new load returns.
				plans.clear();
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				
				// Replaces the reference to any earlier task, so the back-key listener and
				// onDestroy act only on the newest one.
				loadTask = new MyAsyncTask(this);
				loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);// 加载数据
				break;

				// Mirror of the by-step case for the by-month query, setting which to 1.
				case R.id.center2:
					type = "NK.P.ProjectSteps2";
					which = 1;
					center.setTextColor(Color.parseColor("#9badd0"));
					center2.setTextColor(Color.WHITE);
					center2.setBackgroundResource(R.drawable.top_item);
					center.setBackground(null);
					
					layout2.setVisibility(View.VISIBLE);
					layout1.setVisibility(View.GONE);
					
					plans.clear();
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
					
					loadTask = new MyAsyncTask(this);
					loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);// 加载数据
					break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		stopLoad(loadTask, progressDialog);
		super.onDestroy();
		// After super.onDestroy the list is emptied and dropped; plans is never used again after
		// this point.
		plans.clear();
		plans = null;
	}

	class PlanAdapter extends BaseAdapter {
		private Context mContext;
		private List<FenjiePlanDTO> list;
		public ViewHolder viewHolder = null;

		public Context getmContext() {
			return mContext;
		}

		public PlanAdapter(Context mContext, List<FenjiePlanDTO> list) {
			super();
			this.mContext = mContext;
			this.list = list;
		}

		public List<FenjiePlanDTO> getList() {
			return list;
		}

		public void setList(List<FenjiePlanDTO> list) {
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
			// Inflates the row only when no recycled view is given, and keeps its holder in the
			// view's tag for reuse.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.fenjie_plan_item, null);
				viewHolder.code = (TextView) convertView.findViewById(R.id.code);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.month = (TextView) convertView.findViewById(R.id.month);
				
				viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.footLayout);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Alternating backgrounds by position: even rows get list_item_click1 and odd rows get
			// list_item_click2.
			if (position % 2 == 1) {
				viewHolder.layout.setBackgroundResource(R.drawable.list_item_click2);
			} else {
				viewHolder.layout.setBackgroundResource(R.drawable.list_item_click1);
			}

			// For by-month rows, code holds the month and name holds the step, while month is
			// never filled from the response.
			viewHolder.code.setText(list.get(position).code);
			viewHolder.month.setText(list.get(position).month);
			viewHolder.name.setText(list.get(position).name);

			return convertView;
		}

		public class ViewHolder {
			public TextView code; // 编号
			public TextView month; // 月份
			public TextView name;// 名称
			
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
			progressDialog = LoadingDialog.createLoadingDialog(mContext, "正在加载数据，请稍等...");
			progressDialog.setOnKeyListener(onKeyListener);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			return InitData();// 初始化查询信息
		}

		@Override
		protected void onPostExecute(String result) {
			// InitData returns "" when the request fails. An empty or null result closes the dialog
			// and shows the timeout message, and the list keeps whatever it held, possibly nothing
			// after a tab switch.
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
					FenjiePlanDTO dto = new FenjiePlanDTO();
					
					// By step, id, code, name and month come from their own keys; by month, only
					// "月份" and "步骤" are read, into code and name.
					if(which==0){
						dto.id = row.optString("主键");
						dto.code = row.optString("编码");
						dto.name = row.optString("名称");
						dto.month = row.optString("月份");
					}else{
						dto.code = row.optString("月份");
						dto.name = row.optString("步骤");
					}
					
					// Rows are only appended here; the list is cleared only by a tab click.
					plans.add(dto);
				}

				// The adapter is bound once to the same plans list, so notifying it is enough for
				// later loads.
				if (isFirst) {
					adapter = new PlanAdapter(mContext, plans);
					listview.setAdapter(adapter);
						
					isFirst = false;
				} else {
					// Reached only after an earlier load set isFirst to false, so adapter is
					// already set.
					adapter.notifyDataSetChanged();
				}

			} catch (Exception e) {
				e.printStackTrace();
				// If the JSON parsed but had no usable "rows", a "状态" of "405" shows the timeout
				// message; otherwise the raw response is shown.
				if (em != null && "405".equals(em.optString("状态"))) {
					Utils.showMessage("网络连接超时，请稍后再试！", mContext);
				} else {
					Utils.showMessage(result, mContext);
				}
			} finally {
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
				params.add(new BasicNameValuePair("sid", System.currentTimeMillis()+""));
				params.add(new BasicNameValuePair("dto", type));
				// The project id from the Intent goes in the "code" parameter, alongside the tab's
				// dto name.
				params.add(new BasicNameValuePair("code", ID));

				// Posts to EntitySp.LISTPATH with the value saved under EntitySp.CHAT, or "" if
				// none; any exception leaves result as "".
				result = NetworkService.getPostParamResult(EntitySp.LISTPATH, sp.getString(EntitySp.CHAT, ""), params);
				Log.i("msg", result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

	}

}
