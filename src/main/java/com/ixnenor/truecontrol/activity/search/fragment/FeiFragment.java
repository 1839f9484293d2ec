/*
 * Lists expense items for the record whose "id" is in the host activity's intent, filtered by a
 * year the user picks in a header. Each load is an AsyncTask on the thread pool that posts the id,
 * the year text and a dto name, then parses "rows" into string maps and a running total. loadTask
 * holds the newest task, and only that task's result is applied. The year header sits above the
 * list on pads and inside the list as a header view elsewhere. Picking a year clears the shared
 * feis list, redraws the empty adapter and starts a new load.
 */
package com.ixnenor.truecontrol.activity.search.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.search.ProjectManagerActivity;
import com.ixnenor.truecontrol.dialog.CommonListDialog;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FeiFragment extends Fragment {
	public Context mContext;
	private View mMainView;// 主View

	ApprovalAdapter bzadapter;
	private TextView money,year;
	private ListView listview;
	public LinearLayout topLayout;
	public SharedPreferences sp;
	private String ID = "";
	public View progress;
	private Dialog dialog;//弹出框
	private LinearLayout nodataLayout;//无数据显示层

	/**
	 * The adapter reads this list and each load clears and refills it. onDestroy sets it to null,
	 * and load results check for that before touching views.
	 */
	private List<HashMap<String, String>> feis = new ArrayList<HashMap<String, String>>();
	private double totalMoney = 0f;
	private View headView;
	/**
	 * The most recently started load; onPostExecute compares itself against this to discard
	 * superseded results.
	 */
	private AsyncTask<String, Integer, String> loadTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.fei_fragment,
				(ViewGroup) getActivity().findViewById(R.id.pager), false);
		initView();
		return mMainView;
	}

	private void initView() {
		mContext = getActivity();
		topLayout = (LinearLayout)mMainView.findViewById(R.id.topLayout);
		// Inflated without a parent so it can be attached either to topLayout or as a list header
		// below, depending on the device type.
		headView = LayoutInflater.from(mContext).inflate(R.layout.fei_fragment_top, null);
		year = (TextView)headView.findViewById(R.id.year);
		sp = mContext.getSharedPreferences(EntitySp.ENTITYNAME,
				Context.MODE_PRIVATE);
		Intent intent = getActivity().getIntent();
		ID = intent.getExtras().getString("id");
		progress = mMainView.findViewById(R.id.progress);
		money = (TextView) mMainView.findViewById(R.id.money);
		// Defaults to the current calendar year; InitData reads this text as the "year" parameter,
		// so it must be set before the first load.
		year.setText(""+Calendar.getInstance().get(Calendar.YEAR));
		year.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>(); 
				// Dialog rows are built from ProjectManagerActivity.years under the key "text" in
				// the same order, so the chosen index i maps straight back to that year.
				for(int i = 0;i<ProjectManagerActivity.years.size();i++){
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("text", ProjectManagerActivity.years.get(i));
					list.add(map);
				}
				CommonListDialog com = new CommonListDialog(mContext, list);
				com.setOnItemListener(new CommonListDialog.OnItemListener() {
					@Override
					public void OnSubmitClick(int i) {
						year.setText(ProjectManagerActivity.years.get(i));
						// Clearing the list and notifying the adapter empties the visible rows
						// while the new year loads. The no-data layout left by an earlier empty
						// result is hidden again.
						feis.clear();
						nodataLayout.setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
						bzadapter.notifyDataSetChanged();
						progress.setVisibility(View.VISIBLE);
						// Loads run on the thread pool, so several quick year changes can have
						// requests in flight at once. Only the most recently started one fills the list.
						loadTask = new MyAsyncTask(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				});
				com.show();
			}
		});
		listview = (ListView) mMainView.findViewById(R.id.listview);
		listview.setCacheColorHint(0);
		nodataLayout = (LinearLayout)mMainView.findViewById(R.id.nodataLayout);//无数据显示层
		// On pads the header stays fixed in topLayout; otherwise it scrolls with the list as its
		// header view.
		if(EntitySp.IS_PAD){
			topLayout.addView(headView);
		}
		else{
			listview.addHeaderView(headView);
		}
		// The adapter is set after the header is added, keeping the order that older ListView
		// versions require for addHeaderView.
		bzadapter = new ApprovalAdapter(mContext, feis);
		listview.setAdapter(bzadapter);
		loadTask = new MyAsyncTask(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(feis!=null){
			feis.clear();
			feis = null;
			
		}
	}

	class ApprovalAdapter extends BaseAdapter {
		public ViewHolder viewHolder = null;
		private Context mContext;
		private List<HashMap<String, String>> list;

		public ApprovalAdapter(Context mContext,
				List<HashMap<String, String>> list) {
			this.mContext = mContext;
			this.list = list;
		}

		public Context getmContext() {
			return mContext;
		}

		public List<HashMap<String, String>> getList() {
			return list;
		}

		public void setList(List<HashMap<String, String>> list) {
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.fei_fragment_item, null);
				viewHolder.number = (TextView) convertView
						.findViewById(R.id.number);
				viewHolder.type = (TextView) convertView.findViewById(R.id.type);
				viewHolder.bai = (TextView) convertView.findViewById(R.id.bai);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.money = (TextView) convertView
						.findViewById(R.id.money);
				viewHolder.layout = (LinearLayout) convertView
						.findViewById(R.id.footLayout);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (position % 2 == 1) {
				viewHolder.layout
						.setBackgroundResource(R.drawable.list_item_click2);
			} else {
				viewHolder.layout
						.setBackgroundResource(R.drawable.list_item_click1);
			}
			viewHolder.number.setText(""+(position+1));
			viewHolder.type.setText(list.get(position).get("type"));
			// Stored money may carry grouping commas from formatting, and BigDecimal rejects
			// those, so they are stripped first; e.g. "1,234.50" becomes "1234.50". A missing
			// value shows as zero.
			viewHolder.money.setText(Utils.parseMoney(",###,###.00",new BigDecimal(list.get(position).get("money")!=null?list.get(position).get("money").replace(",", ""):"0")));
			viewHolder.name.setText(list.get(position).get("name"));
			viewHolder.bai.setText(list.get(position).get("bai"));
			return convertView;
		}

		public class ViewHolder {
			public TextView type;//分类
			public TextView bai;//百分比
			public TextView number;
			public TextView name;
			public TextView money;
			public LinearLayout layout;// 行布局
		}
	}

	class MyAsyncTask extends AsyncTask<String, Integer, String> {
		Context mContext;

		public MyAsyncTask(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		protected String doInBackground(String... params) {
			return InitData();
		}

		@Override
		protected void onPostExecute(String result) {
			// Results are dropped after onDestroy or when a newer load has replaced loadTask, so
			// an older year's response cannot overwrite the current one.
			if (feis == null || this != loadTask)
				return;
			JSONObject jo = null;
			try {
				jo = new JSONObject(result);
				JSONArray rs = jo.getJSONArray("rows");
				if(feis!=null)
					feis.clear();
				totalMoney = 0.0f;
				// On phones the header with the year selector is inside the list, so hiding the
				// list would also hide the year control; a message is shown instead and the list
				// stays visible.
				if(rs.length()==0){
					if(EntitySp.IS_PAD){
						nodataLayout.setVisibility(View.VISIBLE);
						listview.setVisibility(View.GONE);
					}
					else
						Utils.showMessage("暂无数据", mContext);
				}
				else{
					nodataLayout.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
				}
				for (int i = 0; i < rs.length(); i++) {
					JSONObject temp = (JSONObject) rs.get(i);
					HashMap<String, String> map = new HashMap<String, String>();
					// "number" is stored, but the adapter numbers rows from their position
					// instead.
					map.put("number", (i + 1) + "");
					map.put("type", temp.optString("A"));
					map.put("name", temp.optString("B"));
					map.put("money", Utils.parseMoney(",###,###.00",temp.optString("E")));
					// A percent sign is appended to the raw F value, e.g. "12.5" displays as
					// "12.5%".
					map.put("bai", temp.optString("F")+"%");
					// A blank E counts as zero; e.g. rows with E of "100" and "" give a total of
					// 100. A non-numeric value throws, and control passes to the catch below.
					totalMoney += Double.parseDouble(temp.optString("E")!=null&&!"".equals(temp.optString("E"))?temp.optString("E"):"0");
					feis.add(map);
				}
				money.setText(Utils.parseMoney(",###,###.00",new BigDecimal(totalMoney)));
				progress.setVisibility(View.GONE);
				// Points the adapter at feis, which matters only if it held another list, then
				// redraws.
				bzadapter.setList(feis);
				bzadapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
				progress.setVisibility(View.GONE);

				// A 405 status in parsed JSON or an empty result shows the timeout message; any
				// other text is shown as received.
				if ((jo != null && "405".equals(jo.optString("状态")))
						|| result == null || "".equals(result)) {
					Utils.showMessage("网络连接超时，请稍后再试！", mContext);
				} else {
					Utils.showMessage(result, mContext);
				}
			}
		}

		protected String InitData() {
			String result = "";
			try {
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("sid", ""
						+ System.currentTimeMillis()));
				nvps.add(new BasicNameValuePair("id", ID));
				// The year text is read when the request is built, so the load uses whatever year
				// the header showed at that moment.
				nvps.add(new BasicNameValuePair("year", year.getText().toString()));
				nvps.add(new BasicNameValuePair("dto", "NK.ProjectExpensesitem"));
				result = NetworkService.getPostParamResult(EntitySp.LISTPATH,
						sp.getString(EntitySp.CHAT, ""), nvps);
				Log.i("msg", result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}
	

}
