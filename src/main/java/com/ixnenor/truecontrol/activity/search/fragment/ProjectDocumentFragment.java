/*
 * Lists the attachments and documents of one record and lets the user open each one. initView
 * reads the record id from the activity's intent and starts MyAsyncTask, which posts a list
 * request off the UI thread and parses the rows into ProjectDocumentDTO objects in fujians.
 * ApprovalAdapter renders that shared list. Tapping a row's file name records the file name in
 * shared preferences and passes the download to DownloadUtil. Tapping its title opens one of three
 * detail activities, chosen by the row's document type. onDestroy nulls fujians, and the task
 * returns early when it finds it null.
 */
package com.ixnenor.truecontrol.activity.search.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.portrait.FundResolvePortActivity;
import com.ixnenor.truecontrol.activity.portrait.HetongPayPortActivity;
import com.ixnenor.truecontrol.activity.portrait.HetongSignPortActivity;
import com.ixnenor.truecontrol.dto.ProjectDocumentDTO;
import com.ixnenor.truecontrol.util.DownloadUtil;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProjectDocumentFragment extends Fragment {
	private View mMainView;
	public Context mContext;
	public SharedPreferences sp;
	private ApprovalAdapter adapter;
	private ListView listview;
	public View progress;
	/**
	 * Decides whether a task result creates and sets a new adapter. It is reset to true on pause;
	 * while it is false, a result only refills fujians in place.
	 */
	public boolean firstLoad = true;
	public boolean isWrite = false;
	private LinearLayout nodataLayout;
	private String ID = "";
	/**
	 * Shared by the adapter and the task. It is cleared and refilled in place, so the adapter's
	 * reference stays valid until onDestroy nulls it.
	 */
	private List<ProjectDocumentDTO> fujians = new ArrayList<ProjectDocumentDTO>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.project_document_fragment, (ViewGroup) getActivity().findViewById(R.id.pager), false);
		initView();
		return mMainView;
	}

	private void initView() {
		mContext = getActivity();
		sp = mContext.getSharedPreferences(EntitySp.ENTITYNAME, Context.MODE_PRIVATE);
		// Requires extras on the hosting activity's intent. A missing id key leaves ID null, and
		// that null is sent as the request's id value.
		ID = getActivity().getIntent().getExtras().getString("id");
		progress = mMainView.findViewById(R.id.progress);
		listview = (ListView) mMainView.findViewById(R.id.listview);
		listview.setCacheColorHint(Color.TRANSPARENT);
		nodataLayout = (LinearLayout) mMainView.findViewById(R.id.nodataLayout);
		new MyAsyncTask(getActivity()).execute("");
	}

	@Override
	public void onPause() {
		super.onPause();
		firstLoad = true;
	}

	// 适配器
	class ApprovalAdapter extends BaseAdapter {
		// 上下文
		private Context mContext;
		// 数据集合
		private List<ProjectDocumentDTO> list;
		/**
		 * Reused for every bind, so it only refers to the row currently being bound.
		 */
		public ViewHolder viewHolder = null;

		public Context getmContext() {
			return mContext;
		}

		public List<ProjectDocumentDTO> getList() {
			return list;
		}

		public void setList(List<ProjectDocumentDTO> list) {
			this.list = list;
		}

		public ApprovalAdapter(Context mContext, List<ProjectDocumentDTO> list) {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Only newly inflated rows pay for the view lookups; recycled rows get their holder
			// back from the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.project_document_fragment_item, null);
				viewHolder.number = (TextView) convertView.findViewById(R.id.number);
				viewHolder.person = (TextView) convertView.findViewById(R.id.person);
				viewHolder.type = (TextView) convertView.findViewById(R.id.type);
				viewHolder.title = (TextView) convertView.findViewById(R.id.title);
				viewHolder.fujiantype = (TextView) convertView.findViewById(R.id.fujiantype);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.time = (TextView) convertView.findViewById(R.id.time);
				viewHolder.pirod = (TextView) convertView.findViewById(R.id.pirod);
				viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.footLayout);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Odd positions get list_item_click2 and even ones list_item_click1, so position 2
			// uses list_item_click1. The background is set on every bind because recycled rows
			// keep the old one.
			if (position % 2 == 1) {
				viewHolder.layout.setBackgroundResource(R.drawable.list_item_click2);
			} else {
				viewHolder.layout.setBackgroundResource(R.drawable.list_item_click1);
			}
			viewHolder.number.setText((position + 1) + "");
			viewHolder.person.setText(list.get(position).person);
			viewHolder.fujiantype.setText(list.get(position).fujianType);
			// A null file name or title shows as empty text, and surrounding whitespace is
			// trimmed.
			viewHolder.name.setText(list.get(position).fileName != null ? list.get(position).fileName.trim() : "");
			viewHolder.title.setText(list.get(position).title != null ? list.get(position).title.trim() : "");
			// INVISIBLE rather than GONE, so an empty title still keeps its space in the row
			// layout.
			if (list.get(position).title != null && !"".equals(list.get(position).title)) {
				viewHolder.title.setVisibility(View.VISIBLE);
			} else {
				viewHolder.title.setVisibility(View.INVISIBLE);
			}
			viewHolder.type.setText(list.get(position).type);
			// The text "null" from the reply is shown as an empty period.
			viewHolder.pirod.setText("null".equals(list.get(position).period) ? "" : list.get(position).period);
			viewHolder.time.setText(list.get(position).time);

			// setFlags replaces all paint flags with underline only, so anti-aliasing has to be
			// switched back on in the next line.
			viewHolder.name.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
			viewHolder.name.getPaint().setAntiAlias(true);
			// The listener is replaced on every bind because it captures the final position; a
			// recycled row must act on its new position, not the one it showed before.
			viewHolder.name.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The download starts only when fujianName is non-empty.
					if (!"".equals(list.get(position).fujianName) && list.get(position).fujianName != null) {
						Editor editor = sp.edit();
						// The file name is committed to shared preferences before the download
						// call, so it is already stored when DownloadUtil runs.
						editor.putString(EntitySp.FILENAME, list.get(position).fujianName);
						editor.commit();
						DownloadUtil download = new DownloadUtil();
						// The relative path has the form /attachment.ashx?id= followed by the row
						// key, as built in onPostExecute.
						download.download(mContext, list.get(position).fujianName, list.get(position).filePath);
					}
				}
			});
			viewHolder.title.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
			viewHolder.title.getPaint().setAntiAlias(true);
			viewHolder.title.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each target activity receives the row key under "ID" and isDo set to true.
					Bundle bundle = new Bundle();
					bundle.putString("ID", list.get(position).id);
					bundle.putBoolean("isDo", true);
					Intent mIntent = null;
					// "申请" opens FundResolvePortActivity and "合同" opens HetongSignPortActivity.
					// Any other type, including an empty one, falls through to
					// HetongPayPortActivity.
					if ("申请".equalsIgnoreCase(list.get(position).type)) {
						mIntent = new Intent(mContext, FundResolvePortActivity.class);
						mIntent.putExtras(bundle);
						startActivity(mIntent);
					} else if ("合同".equalsIgnoreCase(list.get(position).type)) {
						mIntent = new Intent(mContext, HetongSignPortActivity.class);
						mIntent.putExtras(bundle);
						startActivity(mIntent);
					} else {
						mIntent = new Intent(mContext, HetongPayPortActivity.class);
						mIntent.putExtras(bundle);
						startActivity(mIntent);
					}
				}
			});

			return convertView;
		}

		public class ViewHolder {
			public TextView number;// 序号
			public TextView person;// 提交人
			public TextView type;
			public TextView pirod;// 生效期
			public TextView fujiantype;// 文件类型
			public TextView title;// 名称
			public TextView name;// 文件名称
			public TextView time;// 提交日期
			public LinearLayout layout;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulling the list is the signal that a still-running task checks for in onPostExecute.
		if (fujians != null) {
			fujians.clear();
			fujians = null;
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
			// The fragment was destroyed during the request, so no views or list are left to fill.
			if (fujians == null) {
				return;
			}
			JSONObject json1 = null;
			try {
				json1 = new JSONObject(result);
				// A reply without a rows array throws here, which hides the progress view and
				// shows a message in the catch block.
				JSONArray array = json1.getJSONArray("rows");
				// Cleared first so a repeated load replaces the rows instead of appending to them.
				fujians.clear();
				if (array.length() == 0) {
					nodataLayout.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
				} else {
					nodataLayout.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
				}
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = (JSONObject) array.get(i);
					ProjectDocumentDTO f = new ProjectDocumentDTO();
					f.xuhao = json.optInt("序号");
					f.number = json.optString("编码");
					f.id = json.optString("主键");
					f.title = json.optString("名称");
					f.fujianType = json.optString("附件类型");
					f.fileName = json.optString("附件");
					// The local file name is derived from the row key; key 7, for example, gives
					// 7.pdf, and the download path below uses the same key.
					f.fujianName = json.optString("主键") + ".pdf";
					f.filePath = "/attachment.ashx?id=" + json.optString("主键");
					f.time = json.optString("编制日期");
					f.person = json.optString("编制人");
					f.period = json.optString("有效期");
					f.type = json.optString("单据类型");
					fujians.add(f);
				}
				progress.setVisibility(View.GONE);
				// Only the first result after creation or a pause builds an adapter; later results
				// depend on the existing adapter sharing this same fujians list.
				if (firstLoad) {
					adapter = new ApprovalAdapter(mContext, fujians);
					listview.setAdapter(adapter);
					firstLoad = false;
				}

			} catch (Exception e) {
				e.printStackTrace();
				progress.setVisibility(View.GONE);
				// A status of "405" shows the timeout text, as does an empty reply (the request
				// failed). Otherwise the raw response is shown.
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
				// The sid value is the current time in milliseconds, so it changes with each call.
				objectlist.add(new BasicNameValuePair("sid", System.currentTimeMillis() + ""));
				// Unlike a filter string, the record id is sent unescaped as its own parameter.
				objectlist.add(new BasicNameValuePair("id", ID));
				objectlist.add(new BasicNameValuePair("dto", "NK.ProjectAttachment"));
				// Runs on the background thread, using the session value stored in shared
				// preferences, or an empty string when none is stored.
				reponseMsg = NetworkService.getPostParamResult(EntitySp.LISTPATH, sp.getString(EntitySp.CHAT, ""), objectlist);
				Log.i("msg", reponseMsg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An exception leaves the empty string, which onPostExecute treats as the timeout
			// case.
			return reponseMsg;
		}
	}
}
