/*
 * Shows a list of records linked to the id passed in the hosting activity's intent extras.
 * initView builds the list, its header and the adapter, then starts a background task that posts a
 * request filtered on that id. onPostExecute turns the "rows" array of the JSON reply into
 * ChengpiDTO objects held in the funds list, which the adapter reads directly, and switches
 * between the list and the no-data view. Tapping a row opens ExpenseDetailActivity for that row's
 * id, while tapping the underlined number inside a row opens FundResolvePortActivity with the same
 * id.
 */
package com.ixnenor.truecontrol.activity.search.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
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
import com.ixnenor.truecontrol.activity.portrait.FundResolvePortActivity;
import com.ixnenor.truecontrol.activity.search.ExpenseDetailActivity;
import com.ixnenor.truecontrol.dto.ChengpiDTO;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ChengpiFragment extends Fragment implements AdapterView.OnItemClickListener {
	private View mMainView;
	private ListView listview;
	public SharedPreferences sp;
	public Context mContext;
	public View progress;
	public LinearLayout topLayout;
	private LinearLayout nodataLayout;
	public boolean firstLoad = true;
	public boolean isWrite = false;
	/**
	 * Filled from the "id" extra in initView and used only inside the filter string sent by
	 * InitData.
	 */
	private String ID = "";
	ApprovalAdapter adapter;
	private View headView;
	/**
	 * The adapter is given this same list instance, so clearing and refilling it in onPostExecute
	 * changes what the list shows once notifyDataSetChanged runs.
	 */
	private List<ChengpiDTO> funds = new ArrayList<ChengpiDTO>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The pager is passed only so the layout gets matching layout params; attachToRoot is
		// false because the fragment manager adds the returned view itself.
		mMainView = inflater.inflate(R.layout.chengpi_fragment,
				(ViewGroup) getActivity().findViewById(R.id.pager), false);
		initView();
		return mMainView;
	}

	@Override
	public void onPause() {
		super.onPause();
		firstLoad = true;
	}

	private void initView() {
		topLayout = (LinearLayout) mMainView.findViewById(R.id.topLayout);
		mContext = this.getActivity();
		headView = LayoutInflater.from(mContext).inflate(
				R.layout.chengpi_fragment_top, null);
		sp = mContext.getSharedPreferences(EntitySp.ENTITYNAME,
				Context.MODE_PRIVATE);

		// The activity's intent must carry extras, because getExtras() returns null when there are
		// none and this line would then throw.
		ID = getActivity().getIntent().getExtras().getString("id");
		progress = mMainView.findViewById(R.id.progress);
		listview = (ListView) mMainView.findViewById(R.id.listview);
		// A cache color hint of 0 is transparent, so the item backgrounds stay visible while the
		// list scrolls.
		listview.setCacheColorHint(0);
		nodataLayout = (LinearLayout) mMainView.findViewById(R.id.nodataLayout);

		listview.setOnItemClickListener(this);

		// On tablets the header sits in the fixed top layout and does not scroll; on phones it
		// becomes a list header and takes position 0.
		if (EntitySp.IS_PAD) {
			topLayout.addView(headView);
		} else {
			listview.addHeaderView(headView);
		}

		adapter = new ApprovalAdapter(mContext, funds);
		listview.setAdapter(adapter);
		// The thread pool executor lets this request run alongside other AsyncTasks instead of
		// waiting in the default serial queue.
		new MyAsyncTask(getActivity())
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// On phones the header view sits in the list and shifts the positions
		int index = position - listview.getHeaderViewsCount();
		// Taps on the header give a negative index and are ignored here, as are positions past the
		// end of the data.
		if (index < 0 || index >= funds.size()) {
			return;
		}
		Intent intent = new Intent(mContext, ExpenseDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("id", funds.get(index).id);
		intent.putExtras(bundle);

		mContext.startActivity(intent);
	}

	/**
	 * doInBackground runs the request off the UI thread and onPostExecute handles the reply on the
	 * UI thread; the mContext here is the activity passed in, not the fragment's field.
	 */
	class MyAsyncTask extends AsyncTask<String, Integer, String> {
		Context mContext;

		public MyAsyncTask(Context mContext) {
			this.mContext = mContext;
		}

		// 执行耗时操作

		protected String doInBackground(String... params) {

			return InitData();
		}

		protected void onPreExecute() {

		}

		// 将执行结果作为参数传递给此方法，可以根据执行结果设置主界面UI信息
		@SuppressWarnings({ "unused" })
		protected void onPostExecute(String ret) {
			if (funds == null) {
				return;
			}
			JSONObject jsonObj = null;
			JSONObject jsonObj1 = null;
			try {
				jsonObj = new JSONObject(ret);
				JSONArray jsonArray = jsonObj.getJSONArray("rows");
				// Clearing first means a reload replaces the rows instead of adding to them.
				funds.clear();

				// An empty "rows" array hides the list and shows the no-data layout, and the loop
				// below then adds nothing.
				if (jsonArray.length() == 0) {
					nodataLayout.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
				} else {
					nodataLayout.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
				}

				for (int i = 0; i < jsonArray.length(); i++) {
					// An element that is not a JSON object throws ClassCastException here, which
					// the catch below handles like any other parse failure.
					jsonObj1 = (JSONObject) jsonArray.get(i);

					ChengpiDTO chengpiDTO = new ChengpiDTO();
					// optString returns an empty string for a missing key, so an absent field
					// leaves that DTO value empty instead of stopping the parse.
					chengpiDTO.time = jsonObj1.optString("编制日期");
					chengpiDTO.yearId = jsonObj1.optString("机构年度主键");
					chengpiDTO.deptId = jsonObj1.optString("部门主键");
					chengpiDTO.number = jsonObj1.optString("编码");
					chengpiDTO.name = jsonObj1.optString("名称");
					chengpiDTO.keyName = jsonObj1.optString("关键字");
					chengpiDTO.content = jsonObj1.optString("内容");
					chengpiDTO.content1 = jsonObj1.optString("内容2");
					chengpiDTO.content2 = jsonObj1.optString("内容3");
					chengpiDTO.money = jsonObj1.optString("金额");
					chengpiDTO.phone = jsonObj1.optString("电话号码");
					chengpiDTO.projectId = jsonObj1.optString("项目主键");
					chengpiDTO.hetongId = jsonObj1.optString("合同主键");
					chengpiDTO.jxType = jsonObj1.optString("结项状态");
					chengpiDTO.baoxiaoMoney = jsonObj1.optString("报销金额");
					chengpiDTO.extraMoney = jsonObj1.optString("余额");
					chengpiDTO.useMoney = jsonObj1.optString("项目已用金额");
					chengpiDTO.projectExtraMoney = jsonObj1.optString("项目余额");
					chengpiDTO.headPerson = jsonObj1.optString("负责人");
					chengpiDTO.person = jsonObj1.optString("编制人");
					chengpiDTO.totalMoney = jsonObj1.optString("总金额");
					chengpiDTO.caigouTypeId = jsonObj1.optString("采购分类主键");
					chengpiDTO.caigouLeiId = jsonObj1.optString("采购类型主键");
					chengpiDTO.id = jsonObj1.optString("主键");
					chengpiDTO.state = jsonObj1.optString("流程状态");
					chengpiDTO.deptName = jsonObj1.optString("部门名称");
					chengpiDTO.caigouType = jsonObj1.optString("采购分类");
					chengpiDTO.caigouLeiType = jsonObj1.optString("采购类型");
					chengpiDTO.projectName = jsonObj1.optString("项目名称");
					funds.add(chengpiDTO);
				}
				// On success the spinner is hidden only here; the catch block hides it on the
				// failure path.
				progress.setVisibility(View.GONE);
				adapter.setList(funds);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
				progress.setVisibility(View.GONE);
				// jsonObj is non-null only when the reply parsed as JSON but had no "rows" array.
				// In that case a status of "405" is shown as a timeout message, as is an empty reply
				// (the request failed). Any other failure shows the raw reply text.
				if ((jsonObj != null && "405".equals(jsonObj.optString("状态")))
						|| ret == null || "".equals(ret)) {
					Utils.showMessage("网络连接超时，请稍后再试！", mContext);
				} else {
					Utils.showMessage(ret, mContext);
				}
			}
		}

		/**
		 * Returns "" when the request throws, and onPostExecute then shows the timeout message.
		 */
		protected String InitData() {
			String ret = "";

			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The current time in milliseconds gives a different sid value on each request.
				params.add(new BasicNameValuePair("sid", ""
						+ System.currentTimeMillis()));
				// Quotes in the id are doubled so it cannot leave the filter literal
				params.add(new BasicNameValuePair("filterstring",
						"[项目主键]='" + String.valueOf(ID).replace("'", "''") + "'"));
				params.add(new BasicNameValuePair("dto", "合同资金申请单.列表"));
				// Posts to the list path with the value stored under the CHAT key, or "" if that
				// key has never been saved.
				ret = NetworkService
						.getPostParamResult(EntitySp.LISTPATH,
								sp.getString(EntitySp.CHAT, ""), params);
				Log.i("msg", ret);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}
	}

	/**
	 * Binds each ChengpiDTO to one row by its position; count and items come straight from the
	 * list it holds.
	 */
	class ApprovalAdapter extends BaseAdapter {
		private Context mContext;
		private List<ChengpiDTO> list;

		public Context getmContext() {
			return mContext;
		}

		public List<ChengpiDTO> getList() {
			return list;
		}

		public void setList(List<ChengpiDTO> list) {
			this.list = list;
		}

		/**
		 * Shared across getView calls and reassigned on each call, so it only refers to the holder
		 * of the row being bound at that moment.
		 */
		public ViewHolder viewHolder = null;

		public ApprovalAdapter(Context mContext, List<ChengpiDTO> list) {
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
			// Uses the position as the row id, so the id passed to onItemClick matches the list
			// position.
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// New rows are inflated and their views looked up once, with the holder saved as the
			// tag; a recycled row reuses the holder from its tag.
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(
						R.layout.chengpi_fragment_item, null);
				viewHolder.number = (TextView) view.findViewById(R.id.number);
				viewHolder.danhao = (TextView) view.findViewById(R.id.danhao);
				viewHolder.deptName = (TextView) view
						.findViewById(R.id.deptName);
				viewHolder.person = (TextView) view.findViewById(R.id.person);
				viewHolder.name = (TextView) view.findViewById(R.id.name);
				viewHolder.money = (TextView) view.findViewById(R.id.money);
				viewHolder.bxmoney = (TextView) view.findViewById(R.id.bxmoney);
				viewHolder.extraMoney = (TextView) view
						.findViewById(R.id.extraMoney);
				viewHolder.time = (TextView) view.findViewById(R.id.time);
				viewHolder.state = (TextView) view.findViewById(R.id.state);
				viewHolder.layout = (LinearLayout) view
						.findViewById(R.id.footLayout);

				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			// Rows alternate backgrounds: position 0 gets list_item_click1, position 1 gets
			// list_item_click2, position 2 gets click1 again.
			if (position % 2 == 1) {
				viewHolder.layout.setBackgroundResource(R.drawable.list_item_click2);
			} else {
				viewHolder.layout.setBackgroundResource(R.drawable.list_item_click1);
			}

			// Shows a 1-based row number, so position 0 displays "1".
			viewHolder.number.setText((position + 1) + "");
			viewHolder.danhao.setText(list.get(position).number);
			// setFlags replaces all paint flags with the underline flag alone, which is why
			// anti-aliasing is turned back on in the next line.
			viewHolder.danhao.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			viewHolder.danhao.getPaint().setAntiAlias(true);
			// A new listener is set on every bind and captures this call's final position, so a
			// recycled row opens its current record; the extras use the key "ID" and set isDo to
			// true.
			viewHolder.danhao.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();
					b.putString("ID", list.get(position).id);
					b.putBoolean("isDo", true);
					Intent contentIntent = new Intent(mContext,
							FundResolvePortActivity.class);
					contentIntent.putExtras(b);
					startActivity(contentIntent);
				}
			});
			viewHolder.deptName.setText(list.get(position).deptName);
			viewHolder.person.setText(list.get(position).person);
			viewHolder.name.setText(list.get(position).name);
			// All three amounts are formatted with the same pattern before display.
			viewHolder.money.setText(Utils.parseMoney(",###,###.00", list
					.get(position).money));
			viewHolder.bxmoney.setText(Utils.parseMoney(",###,###.00", list
					.get(position).baoxiaoMoney));
			viewHolder.extraMoney.setText(Utils.parseMoney(",###,###.00", list
					.get(position).extraMoney));
			viewHolder.time.setText(list.get(position).time);
			viewHolder.state.setText(list.get(position).state);
			return view;
		}

		/**
		 * Holds the row's views so that recycled rows skip repeated findViewById lookups.
		 */
		public class ViewHolder {
			public TextView number;
			public TextView danhao;
			public TextView deptName;
			public TextView person;
			public TextView name;
			public TextView money;
			public TextView bxmoney;
			public TextView extraMoney;
			public TextView time;
			public TextView state;
			public LinearLayout layout;
		}
	}

	@Override
	public void onDestroy() {
		// Setting funds to null here is the signal that onPostExecute checks, so a reply arriving
		// after destroy is dropped.
		super.onDestroy();
		// After destroy, funds is null. onPostExecute checks for this and then does nothing.
		if (funds != null) {
			funds.clear();
			funds = null;
		}
	}
}
