/*
 * Shows the receipts for one quota, whose id arrives in the launching intent's "id" extra.
 * onCreate sets up the title bar and starts MyAsyncTask; its constructor opens a loading dialog,
 * doInBackground posts the query, and onPostExecute parses the JSON "rows" into TipDTO items, adds
 * up their amounts and fills the list and the total. Tapping a row's name opens a detail activity
 * chosen by the row's type id, passing the row id and an "isDo" flag. The dialog and task are
 * shared fields, so the back-key listener can close one and cancel the other, and onDestroy hands
 * both to stopLoad.
 */
package com.ixnenor.truecontrol.activity.search;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.BaseActivity;
import com.ixnenor.truecontrol.activity.portrait.ApplyTipPortActivity;
import com.ixnenor.truecontrol.activity.portrait.CostApplyPortActivity;
import com.ixnenor.truecontrol.activity.portrait.DirectApplyPortActivity;
import com.ixnenor.truecontrol.activity.portrait.FundResolvePortActivity;
import com.ixnenor.truecontrol.activity.portrait.HetongPayPortActivity;
import com.ixnenor.truecontrol.activity.portrait.HetongSignPortActivity;
import com.ixnenor.truecontrol.activity.portrait.LoanApplyPortActivity;
import com.ixnenor.truecontrol.activity.portrait.LoanPortActivity;
import com.ixnenor.truecontrol.dto.TipDTO;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.LoadingDialog;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class TipActivity extends BaseActivity {


	@ViewInject(R.id.listview)
	private ListView listview;

	@ViewInject(R.id.fore)
	private ImageView first;
	@ViewInject(R.id.center)
	private TextView center;
	@ViewInject(R.id.last)
	private TextView last;
	
	@ViewInject(R.id.total)
	private TextView total;
	

	/**
	 * Kept as a field so the dialog's back-key handler and onDestroy can reach the running task.
	 */
	MyAsyncTask loadTask;
	Dialog progressDialog;

	/**
	 * Running sum of every row's amount, added in onPostExecute and shown formatted in the total
	 * view.
	 */
	private double totalMoney = 0;
	private List<TipDTO> tips = new ArrayList<TipDTO>();



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tip_layout);
		ViewUtils.inject(this);
		
		// A zero cache color hint keeps the list from filling its background with a solid color
		// while scrolling.
		listview.setCacheColorHint(0);
		
		initLeftImg(first);
		center.setText("报销单明细");
		last.setText("返回");

		// The task's constructor shows the loading dialog, so it must be created on the UI thread
		// before execute.
		loadTask = new MyAsyncTask(this);
		// Requires the launching intent to carry extras with an "id" string; it becomes the
		// idquota request parameter.
		loadTask.execute(getIntent().getExtras().getString("id"));
	}

	@OnClick({ R.id.fore, R.id.last })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fore:
			this.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse(EntitySp.GUANWANG)));
			break;
		case R.id.last:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Back key on the loading dialog: on key-down while it is showing, closes it and cancels the
	 * task with interruption.
	 */
	private DialogInterface.OnKeyListener onKeyListener1 = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				if (progressDialog != null && progressDialog.isShowing()) {

					progressDialog.dismiss();
					loadTask.cancel(true);
					// Returns false in both branches, so the dialog's own back handling still
					// runs.
					return false;
				}
			}
			return false;
		}
	};

	class MyAsyncTask extends AsyncTask<String, Integer, String> {

		Context mContext;

		/**
		 * Shows the shared progressDialog as soon as the task is built and attaches the back-key
		 * listener to it.
		 */
		public MyAsyncTask(Context mContext) {
			this.mContext = mContext;
			progressDialog = LoadingDialog.createLoadingDialog(this.mContext,
					"正在加载数据，请稍等...");
			progressDialog.setOnKeyListener(onKeyListener1);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			return InitData(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			// InitData returns "" on any failure, so an empty result closes the dialog and shows
			// the timeout message.
			if (null != result && !"".equalsIgnoreCase(result)) {
				JSONObject json = null;
				try {
					json = new JSONObject(result);
					// A missing "rows" array makes optJSONArray return null and the length call
					// throw, which lands in the catch below.
					JSONArray array = json.optJSONArray("rows");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = (JSONObject) array.get(i);
						TipDTO ti = new TipDTO();
						ti.tipId = object.optString("F");
						ti.tipName = object.optString("B");
						// Amount column "C": an empty string or the literal text "null" becomes
						// "0", so that row adds 0 to the sum; "12.5" is kept and adds 12.5.
						ti.tipMoney = "".equals(object.optString("C"))||"null".equals(object.optString("C"))||object.optString("C")==null?"0":object.optString("C");
						ti.tipType = object.optString("D");
						ti.tipTypeId = object.optString("E");
						ti.tipNumber = object.optString("A");
						ti.tipTime = object.optString("G");
						tips.add(ti);
						// A non-numeric amount throws NumberFormatException here, skipping the
						// adapter and total and going to the catch.
						totalMoney+=Double.parseDouble(ti.tipMoney);
					}

					// The adapter gets the same tips list object, so later changes to tips, such
					// as the clear in onDestroy, show in the list.
					TipAdapter adapter = new TipAdapter(this.mContext, tips);
					listview.setAdapter(adapter);
					total.setText(Utils.parseMoney(",###,###.00", new BigDecimal(totalMoney)));


				} catch (Exception ex) {
					ex.printStackTrace();
					// If the response parsed but held status "405", shows the timeout text;
					// otherwise shows the raw response, e.g. a body that is not JSON.
					if (json != null && "405".equals(json.optString("状态"))) {
						Utils.showMessage("网络连接超时，请稍后再试！", this.mContext);
					} else {
						Utils.showMessage(result, this.mContext);
					}
				} finally {
					// Runs on both success and failure, so the dialog always closes once a
					// non-empty response is processed.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			}else{
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Utils.showMessage("网络连接超时，请稍后再试！", this.mContext);
			}
		}

		/**
		 * Posts the query to EntitySp.LISTPATH with the saved chat id; any exception is printed
		 * and "" is returned, which onPostExecute treats as a timeout.
		 */
		protected String InitData(String param) {
			String result = "";
			try
			{
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The sid parameter is the current time in milliseconds, so each request sends a
				// new value.
				params.add(new BasicNameValuePair("sid", System.currentTimeMillis()
						+ ""));
				params.add(new BasicNameValuePair("dto", "NK.Q.ReceiptByQuota"));
				params.add(new BasicNameValuePair("idquota", param));
				SharedPreferences sp = mContext.getSharedPreferences(
						EntitySp.ENTITYNAME, MODE_PRIVATE);
				// The chat id saved in shared preferences, or "" when none is stored.
				String ChatID = sp.getString(EntitySp.CHAT, "");
				result = NetworkService.getPostParamResult(EntitySp.LISTPATH,
						ChatID, params);
				Log.i("msg", result);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return result;
		}

	}

	class TipAdapter extends BaseAdapter {
		private Context mContext = null;
		private List<TipDTO> list;

		public TipAdapter(Context mContext, List<TipDTO> list) {
			this.mContext = mContext;
			this.list = list;
		}

		public Context getmContext() {
			return mContext;
		}

		public List<TipDTO> getList() {
			return list;
		}

		public void setList(List<TipDTO> list) {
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

		/**
		 * One holder field reused by every getView call; it is reassigned each call, so only the
		 * holder of the current row is used.
		 */
		public ViewHolder viewHolder = null;

		/**
		 * Standard view recycling: inflates and tags a holder only when convertView is null,
		 * otherwise reuses the tagged holder.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.tip_item, null);
				
				viewHolder.time = (TextView) convertView
						.findViewById(R.id.time);

				viewHolder.name = (TextView) convertView
						.findViewById(R.id.name);

				viewHolder.number = (TextView) convertView
						.findViewById(R.id.number);

				viewHolder.money = (TextView) convertView
						.findViewById(R.id.money);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			
			viewHolder.time.setText(list.get(position).tipTime);
			viewHolder.name.setText(list.get(position).tipName);
			// setFlags replaces all paint flags with just the underline, which also drops
			// anti-aliasing, so the next line turns it back on.
			viewHolder.name.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			viewHolder.name.getPaint().setAntiAlias(true);
			
			// A new listener is set on each bind with the final position, so a recycled row opens
			// the item now shown.
			viewHolder.name.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("ID", list.get(position).tipId);
					bundle.putBoolean("isDo", true);
					// Type ids are matched case-insensitively; any id that matches none of the
					// seven cases, including an empty one, opens HetongSignPortActivity.
					if ("A1".equalsIgnoreCase(list.get(position).tipTypeId)) {
						Intent intent = new Intent(mContext,
								ApplyTipPortActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					} else if ("B4".equalsIgnoreCase(list.get(position).tipTypeId)) {
						Intent intent = new Intent(mContext,
								HetongPayPortActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					} else if ("B2".equalsIgnoreCase(list.get(position).tipTypeId)) {
						Intent intent = new Intent(mContext,
								LoanApplyPortActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					} else if ("B3".equalsIgnoreCase(list.get(position).tipTypeId)) {
						Intent intent = new Intent(mContext,
								DirectApplyPortActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					} else if ("A2".equalsIgnoreCase(list.get(position).tipTypeId)) {
						Intent intent = new Intent(mContext,
								FundResolvePortActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					} else if ("B1".equalsIgnoreCase(list.get(position).tipTypeId)) {
						Intent intent = new Intent(mContext,
								CostApplyPortActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					} else if ("C1".equalsIgnoreCase(list.get(position).tipTypeId)) {
						Intent intent = new Intent(mContext, LoanPortActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						Intent intent = new Intent(mContext,
								HetongSignPortActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});
			// Row numbers are 1-based: position 0 shows "1".
			viewHolder.number.setText((position+1)+"");
			viewHolder.money.setText(Utils.parseMoney(",###,###.00", list.get(position).tipMoney));

			return convertView;
		}

		public class ViewHolder {
			public TextView time;
			public TextView name;
			public TextView number;
			public TextView money;
		}
	}

	@Override
	protected void onDestroy() {
		// stopLoad gets the task and dialog before super.onDestroy.
		stopLoad(loadTask, progressDialog);
		super.onDestroy();
		// Clearing tips also empties the adapter's list, since both hold the same object.
		if(this.tips!=null)
		{
			this.tips.clear();
			this.tips=null;
		}
	}

	
	
}
