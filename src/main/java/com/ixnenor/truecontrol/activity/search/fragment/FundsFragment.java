/*
 * Shows the funding rows of one record in a list inside the hosting activity's pager. initView
 * reads the record id from the activity's intent, binds the views and starts MyAsyncTask. The task
 * posts a list request off the UI thread, then parses the reply's rows into FundsDTO objects in
 * funds, switches between the list and the no-data layout, and binds ApprovalAdapter to that same
 * list. The fragment, the task and the adapter all share funds; onDestroy nulls it, and the task
 * checks for that before touching any view.
 */
package com.ixnenor.truecontrol.activity.search.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import com.ixnenor.truecontrol.dto.FundsDTO;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FundsFragment extends Fragment {
	private View mMainView;
	public Context mContext;
	public SharedPreferences sp;
	ApprovalAdapter adapter;
	private ListView listview;
	public View progress;
	/**
	 * Decides whether a task result creates and sets a new adapter. It is reset to true on pause;
	 * while it is false, a result only refills funds in place.
	 */
	public boolean firstLoad = true;
	public boolean isWrite = false;
	private LinearLayout nodataLayout;
	private String ID = "";
	/**
	 * The one list the adapter renders. It is cleared and refilled rather than replaced, so the
	 * adapter keeps pointing at the current rows until onDestroy sets it to null.
	 */
	private List<FundsDTO> funds = new ArrayList<FundsDTO>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated against the activity's pager so that pager's layout params apply, but not
		// attached; the returned view is added by the fragment machinery.
		mMainView = inflater.inflate(R.layout.funds_fragment, (ViewGroup) getActivity().findViewById(R.id.pager),
				false);
		initView();
		return mMainView;
	}

	@Override
	public void onPause() {
		super.onPause();
		firstLoad = true;
	}

	/**
	 * Doubles each single quote so the id can sit inside the quoted literal of the filter string,
	 * e.g. ab'c becomes ab''c; a null id becomes an empty string.
	 */
	private static String quoteLiteral(String value) {
		return value == null ? "" : value.replace("'", "''");
	}

	private void initView() {
		mContext = getActivity();
		sp = mContext.getSharedPreferences(EntitySp.ENTITYNAME, Context.MODE_PRIVATE);
		// Requires the hosting activity's intent to carry extras. A missing id key gives null,
		// which quoteLiteral later turns into an empty filter value.
		ID = getActivity().getIntent().getExtras().getString("id");
		progress = mMainView.findViewById(R.id.progress);
		listview = (ListView) mMainView.findViewById(R.id.listview);
		listview.setCacheColorHint(Color.TRANSPARENT);
		nodataLayout = (LinearLayout) mMainView.findViewById(R.id.nodataLayout);
		new MyAsyncTask(getActivity()).execute("");
	}

	// 适配器
	class ApprovalAdapter extends BaseAdapter {
		// 上下文
		private Context mContext;
		// 数据集合
		private List<FundsDTO> list;
		/**
		 * One holder field reused across calls. getView overwrites it for each row, so it only
		 * refers to the row being bound at that moment.
		 */
		public ViewHolder viewHolder = null;

		public Context getmContext() {
			return mContext;
		}

		public List<FundsDTO> getList() {
			return list;
		}

		public void setList(List<FundsDTO> list) {
			this.list = list;
		}

		public ApprovalAdapter(Context mContext, List<FundsDTO> list) {
			this.mContext = mContext;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row already carries its holder as a tag, so the view lookups run only
			// when a new row is inflated.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.funds_fragment_item, null);
				viewHolder.number = (TextView) convertView.findViewById(R.id.number);
				viewHolder.year = (TextView) convertView.findViewById(R.id.year);
				viewHolder.moneyComingFrom = (TextView) convertView.findViewById(R.id.moneyComingFrom);
				viewHolder.targetMoney = (TextView) convertView.findViewById(R.id.targetMoney);
				viewHolder.placeMoney = (TextView) convertView.findViewById(R.id.placeMoney);
				viewHolder.balance = (TextView) convertView.findViewById(R.id.balance);
				viewHolder.explain = (TextView) convertView.findViewById(R.id.explain);
				viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.footLayout);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Alternates row backgrounds by position parity: position 3 is odd and gets
			// list_item_click2, and position 0 gets list_item_click1. The background is set on
			// every bind because recycled rows keep the previous one.
			if (position % 2 == 1) {
				viewHolder.layout.setBackgroundResource(R.drawable.list_item_click2);
			} else {
				viewHolder.layout.setBackgroundResource(R.drawable.list_item_click1);
			}
			// Shows a 1-based running number, so position 0 reads 1.
			viewHolder.number.setText((position + 1) + "");

			viewHolder.year.setText(list.get(position).year);
			viewHolder.moneyComingFrom.setText(list.get(position).name);
			// Amounts arrive as JSON strings, and all three money columns are formatted with the
			// same grouping pattern.
			viewHolder.targetMoney.setText(Utils.parseMoney(",###,###.00", list.get(position).targetMoney));
			viewHolder.placeMoney.setText(Utils.parseMoney(",###,###.00", list.get(position).placeMoney));
			viewHolder.balance.setText(Utils.parseMoney(",###,###.00", list.get(position).balance));
			viewHolder.explain.setText(list.get(position).memo);
			return convertView;
		}

		public class ViewHolder {
			public TextView number;// 序号
			public TextView year;// 年度
			public TextView moneyComingFrom;// 资金来源
			public TextView targetMoney;// 目标金额
			public TextView placeMoney;// 落实金额
			public TextView balance;// 落差金额
			public TextView explain;// 落差说明
			public LinearLayout layout;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulling funds is what makes a task that is still running stop in onPostExecute.
		if (funds != null) {
			funds.clear();
			funds = null;
		}
	}

	/**
	 * 加载列表数据的异步任务
	 */
	class MyAsyncTask extends AsyncTask<String, Integer, String> {
		Context mContext;

		public MyAsyncTask(Context context) {
			this.mContext = context;
		}

		@Override
		protected String doInBackground(String... params) {
			return InitData();
		}

		@Override
		protected void onPostExecute(String result) {
			// The fragment was destroyed while loading, so there is nothing left to fill.
			if (funds == null) {
				return;
			}
			JSONObject json1 = null;
			try {
				json1 = new JSONObject(result);
				// Throws if the reply has no rows array, which sends control to the catch block.
				JSONArray array = json1.getJSONArray("rows");
				// Cleared first so that a repeated load does not append to the old rows.
				funds.clear();
				if (array.length() == 0) {
					nodataLayout.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
				} else {
					nodataLayout.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
				}
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = (JSONObject) array.get(i);
					FundsDTO f = new FundsDTO();
					f.year = json.optString("年度");
					f.projectId = json.optString("项目主键");
					f.id = json.optString("主键");
					f.fundsId = json.optString("预算指标主键");
					f.targetMoney = json.optString("金额");
					f.placeMoney = json.optString("预算金额");
					f.balance = json.optString("余额");
					f.person = json.optString("编制人");
					f.memo = json.optString("备注");
					f.person = json.optString("编制人");
					f.personId = json.optString("编制人主键");
					f.personTime = json.optString("编制日期");
					f.update = json.optString("修订人");
					f.updateId = json.optString("修订人主键");
					f.updateTime = json.optString("修订日期");
					f.name = json.optString("预算指标");
					funds.add(f);
				}
				progress.setVisibility(View.GONE);
				// Only the first result after creation or a pause builds an adapter; later results
				// rely on the existing adapter holding this same funds list.
				if (firstLoad) {
					adapter = new ApprovalAdapter(mContext, funds);
					listview.setAdapter(adapter);
					firstLoad = false;
				}

			} catch (Exception e) {
				e.printStackTrace();
				progress.setVisibility(View.GONE);
				// A parsed response with 状态 "405" shows the fixed timeout message, as does an
				// empty reply (the request failed). Any other failure shows the raw response.
				if ((json1 != null && "405".equals(json1.optString("状态")))
						|| result == null || "".equals(result)) {
					Utils.showMessage("网络连接超时，请稍后再试！", mContext);
				} else {
					Utils.showMessage(result, mContext);
				}
			}
		}

		protected String InitData() {
			String reponseMsg = "";
			try {
				List<NameValuePair> objectlist = new ArrayList<NameValuePair>();
				// The sid value is the current time in milliseconds, so it differs from call to
				// call.
				objectlist.add(new BasicNameValuePair("sid", System.currentTimeMillis() + ""));
				// Restricts the list to rows whose project key equals ID; ID 12, for example,
				// gives [项目主键]='12'.
				objectlist.add(new BasicNameValuePair("filterstring", "[项目主键]='" + quoteLiteral(ID) + "'"));
				objectlist.add(new BasicNameValuePair("dto", "项目到位资金.列表"));
				reponseMsg = NetworkService.getPostParamResult(EntitySp.LISTPATH,
						sp.getString(EntitySp.CHAT, ""), objectlist);
				Log.i("msg", reponseMsg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any exception leaves the empty string, which onPostExecute reports with the timeout
			// message.
			return reponseMsg;
		}
	}
}
