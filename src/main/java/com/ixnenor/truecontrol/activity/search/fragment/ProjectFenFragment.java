/*
 * Shows a project's yearly breakdown rows in a list and opens a detail screen for a tapped row.
 * initView reads the project key from the host activity's intent, builds the list with a header,
 * and starts MyAsyncTask. That task posts a filtered list query in the background, then parses the
 * JSON "rows" into ProjectFenDTO objects in funds on the UI thread. ApprovalAdapter holds the same
 * funds list, so refilling it and calling notifyDataSetChanged redraws the rows. onDestroy clears
 * and nulls funds, and the task's result handler returns early once that has happened.
 */
package com.ixnenor.truecontrol.activity.search.fragment;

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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.search.FenjiePlanActivity;
import com.ixnenor.truecontrol.dto.ProjectFenDTO;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProjectFenFragment extends Fragment implements AdapterView.OnItemClickListener
{
	public View progress;
	private ListView listview;
	public Context mContext;
	public SharedPreferences sp;
	ApprovalAdapter adapter;
	
	/**
	 * Shared with ApprovalAdapter by reference; the task refills it in place, and onDestroy sets
	 * it to null to mark the fragment as gone.
	 */
	private List<ProjectFenDTO> funds = new ArrayList<ProjectFenDTO>();

	public LinearLayout topLayout;
	public boolean firstLoad = true;
	public boolean isWrite = false;
	
	private LinearLayout nodataLayout;
	
	private View headView;
	/**
	 * Project key from the launching intent's "id" extra; it is used in the list query's filter.
	 */
	private String ID = "";
	
	private View mMainView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The pager is passed only so the root gets matching layout params; false keeps the
		// inflater from attaching it, because the fragment manager adds the returned view itself.
		mMainView = inflater.inflate(R.layout.project_fj_fragment, (ViewGroup) getActivity().findViewById(R.id.pager), false);
		initView();
		return mMainView;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		firstLoad = true;
	}

	private void initView()
	{
		mContext = getActivity();
		topLayout = (LinearLayout) mMainView.findViewById(R.id.topLayout);
		headView = LayoutInflater.from(mContext).inflate(R.layout.project_fj_fragment_top, null);
		
		sp = mContext.getSharedPreferences(EntitySp.ENTITYNAME, Context.MODE_PRIVATE);
		
		// getExtras() returns null when the intent carries no extras, so the host activity must be
		// started with an "id" extra.
		ID = getActivity().getIntent().getExtras().getString("id");
		
		progress = mMainView.findViewById(R.id.progress);
		listview = (ListView) mMainView.findViewById(R.id.listview);
		listview.setCacheColorHint(0);
		listview.setOnItemClickListener(this);
		
		nodataLayout = (LinearLayout)mMainView.findViewById(R.id.nodataLayout);
		
		// On a pad the header sits fixed above the list in topLayout; otherwise it scrolls as a
		// non-selectable list header, which shifts item positions by one (see onItemClick). The
		// header is added before setAdapter, as older ListView versions require.
		if (EntitySp.IS_PAD) {
			topLayout.addView(headView);
		}else {
			listview.addHeaderView(headView, null, false);
		}
		
		adapter = new ApprovalAdapter(mContext, funds);
		listview.setAdapter(adapter);
		// Loading starts once per view creation; doInBackground ignores the string argument.
		new MyAsyncTask(getActivity()).execute("");
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (funds != null)
		{
			funds.clear();
			funds = null;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent = new Intent(mContext,FenjiePlanActivity.class);
		Bundle bundle = new Bundle();
		// Positions count header rows, so the header count is subtracted. On a phone with one
		// header, tapping position 3 opens funds.get(2); on a pad the count is 0 and positions
		// match directly.
		bundle.putString("id", funds.get(position - listview.getHeaderViewsCount()).id);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	class MyAsyncTask extends AsyncTask<String, Integer, String>
	{
		Context mContext;

		public MyAsyncTask(Context context)
		{
			this.mContext = context;
		}

		@Override
		protected String doInBackground(String... params)
		{
			// Runs off the UI thread; the reply string is handed to onPostExecute on the UI
			// thread.
			return InitData();
		}

		@Override
		protected void onPostExecute(String result)
		{
			// The fragment was destroyed while the request ran, so there is nothing left to
			// update.
			if (funds == null)
			{
				return;
			}
			JSONObject jo = null;
			try
			{
				jo = new JSONObject(result);

				// A reply without a "rows" array throws here and is handled by the catch below.
				JSONArray datas = jo.getJSONArray("rows");
				// Cleared before the refill so that a repeated load replaces rows rather than
				// appending to them.
				funds.clear();
				if (datas.length() == 0) {
					nodataLayout.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
				}else {
					nodataLayout.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
				}
				for (int i = 0; i < datas.length(); i++)
				{
					JSONObject data = (JSONObject) datas.get(i);
					ProjectFenDTO item = new ProjectFenDTO();
					// optString gives an empty string for a missing key, so absent columns leave
					// fields empty instead of failing the whole parse.
					item.year = data.optString("年度");// 1
					item.submit = data.optString("提交状态");// 2
					item.projectId = data.optString("项目主键");// 3
					item.id = data.optString("主键");// 4
					item.startTime = data.optString("开始日期");// 5
					item.endTime = data.optString("结束日期");// 6
					item.costId = data.optString("支出事项主键");// 7
					item.name = data.optString("名称");// 8
					item.money = data.optString("金额");// 9
					item.shenpiMoney = data.optString("审批金额");// 10
					item.useMoney = data.optString("已用金额");// 11
					item.extraMoney = data.optString("余额");// 12
					item.typeId = data.optString("采购类型主键");// 13
					item.memo = data.optString("备注");// 14
					item.submitTime = data.optString("提交日期");// 15
					item.deptId = data.optString("部门主键");// 16
					item.person = data.optString("经办人");// 17
					item.headPerson = data.optString("负责人");// 18
					item.updatePerson = data.optString("编制人");// 19
					item.updatePersonId = data.optString("编制人主键");// 20
					item.updatePersonTime = data.optString("编制日期");// 21
					item.modifyPerson = data.optString("修订人");// 22
					item.modifyPersonId = data.optString("修订人主键");// 23
					item.modifyPersonTime = data.optString("修订日期");// 24
					item.state = data.optString("审核状态");// 25
					item.statePerson = data.optString("审核人");// 26
					item.statePersonId = data.optString("审核人主键");// 27
					item.statePersonTime = data.optString("审核日期");// 28
					item.payName = data.optString("支出事项名称");// 29
					item.caigouType = data.optString("采购类型");// 30
					item.projectName = data.optString("项目名称");// 31
					item.deptName = data.optString("部门名称");// 32
					funds.add(item);
				}
				progress.setVisibility(View.GONE);
				// Re-sets the same list instance; notifyDataSetChanged is what makes the ListView
				// re-query getCount and getView.
				adapter.setList(funds);
				adapter.notifyDataSetChanged();

			} catch (Exception e)
			{
				e.printStackTrace();
				progress.setVisibility(View.GONE);
				// jo is non-null only when the body parsed but had no "rows" array. A "状态" of
				// "405" then shows the fixed message, as does an empty reply (the request failed);
				// anything else is shown raw.
				if ((jo != null && "405".equals(jo.optString("状态")))
						|| result == null || "".equals(result))
				{
					Utils.showMessage("网络连接超时，请稍后再试！", mContext);
				} else
				{
					Utils.showMessage(result, mContext);
				}

			}
		}

		protected String InitData()
		{
			String result = "";

			try
			{
				List paramList = new ArrayList<BasicNameValuePair>();
				// The current time in milliseconds gives each request a different sid value.
				paramList.add(new BasicNameValuePair("sid", "" + System.currentTimeMillis()));
				// quotes in the key are doubled so the filter literal cannot be broken out of
				paramList.add(new BasicNameValuePair("filterstring", "[项目主键]='"+(ID == null ? null : ID.replace("'", "''"))+"'"));
				// dto names the server-side list being queried, and filterstring restricts it to
				// the current project.
				paramList.add(new BasicNameValuePair("dto", "项目年度分解.列表"));
				// Any exception leaves result as the empty string set above.
				result = NetworkService.getPostParamResult(EntitySp.LISTPATH, sp.getString(EntitySp.CHAT, ""), paramList);
				Log.i("msg",result);
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			return result;
		}
	}

	class ApprovalAdapter extends BaseAdapter
	{
		private Context mContext;
		private List<ProjectFenDTO> list;

		public ApprovalAdapter(Context context, List<ProjectFenDTO> list)
		{
			this.mContext = context;
			this.list = list;
		}

		public Context getmContext()
		{
			return mContext;
		}

		public List<ProjectFenDTO> getList()
		{
			return list;
		}

		public void setList(List<ProjectFenDTO> list)
		{
			this.list = list;
		}

		@Override
		public int getCount()
		{
			// The row count comes from the shared list alone; header views are not counted here
			// because ListView wraps the adapter to account for them.
			return list.size();
		}

		@Override
		public Object getItem(int arg0)
		{
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0)
		{
			return arg0;
		}

		/**
		 * Reused across getView calls; it only holds the holder of the row being bound at that
		 * moment.
		 */
		public ViewHolder viewHolder = null;

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// A new row view is inflated only when the ListView has none to recycle; recycled
			// views carry their holder in the tag, which avoids repeated findViewById lookups.
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.project_fen_fragment_item, null);
				viewHolder.number = (TextView) convertView.findViewById(R.id.number);
				viewHolder.submit = (TextView) convertView.findViewById(R.id.submit);
				viewHolder.year = (TextView) convertView.findViewById(R.id.year);
				viewHolder.deptName = (TextView) convertView.findViewById(R.id.deptName);
				viewHolder.person = (TextView) convertView.findViewById(R.id.person);
				viewHolder.headPerson = (TextView) convertView.findViewById(R.id.headPerson);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.state = (TextView) convertView.findViewById(R.id.state);
				viewHolder.payName = (TextView) convertView.findViewById(R.id.payName);
				viewHolder.money = (TextView) convertView.findViewById(R.id.money);
				viewHolder.shenpiMoney = (TextView) convertView.findViewById(R.id.shenpiMoney);
				viewHolder.extraMoney = (TextView) convertView.findViewById(R.id.extraMoney);
				viewHolder.caigouType = (TextView) convertView.findViewById(R.id.caigouType);
				viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.footLayout);
				convertView.setTag(viewHolder);
			} else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Adapter positions exclude the header, so the first row (position 0) uses
			// list_item_click1, the second uses list_item_click2, and so on alternately.
			if (position % 2 == 1)
			{
				viewHolder.layout.setBackgroundResource(R.drawable.list_item_click2);
			} else
			{
				viewHolder.layout.setBackgroundResource(R.drawable.list_item_click1);
			}

			// Displayed numbering is 1-based: position 0 shows "1".
			viewHolder.number.setText((position + 1) + "");
			viewHolder.year.setText(list.get(position).year);
			viewHolder.deptName.setText(list.get(position).deptName);
			// Amounts stay strings in the DTO; Utils.parseMoney formats each one with the given
			// pattern.
			viewHolder.money.setText(Utils.parseMoney(",###,###.00", list.get(position).money)); 
			viewHolder.shenpiMoney.setText(Utils.parseMoney(",###,###.00", list.get(position).shenpiMoney)); 
			viewHolder.extraMoney.setText(Utils.parseMoney(",###,###.00", list.get(position).extraMoney)); 
			viewHolder.submit.setText(list.get(position).submit);
			viewHolder.person.setText(list.get(position).person);
			viewHolder.headPerson.setText(list.get(position).headPerson);
			viewHolder.name.setText(list.get(position).name);
			viewHolder.state.setText(list.get(position).state);
			viewHolder.payName.setText(list.get(position).payName);
			viewHolder.caigouType.setText(list.get(position).caigouType);
			return convertView;
		}

		/**
		 * Keeps one row's child views; each field's comment gives the column number and server key
		 * it shows.
		 */
		public class ViewHolder
		{
			public TextView year;// 1年度
			public TextView submit;// 2提交状态
			public TextView name;// 8名称
			public TextView payName;// 29支出事项名称
			public TextView caigouType;// 30采购类型
			public TextView deptName; // 32部门名称
			public TextView person; // 17经办人
			public TextView headPerson; // 18负责人
			public TextView money; // 9金额
			public TextView shenpiMoney;// 10审批金额
			public TextView extraMoney;// 12余额
			public TextView state; // 25审核状态
			public TextView number;
			public LinearLayout layout;
		}
	}

}
