/*
 * Shows the document and attachment list for one record whose id comes from the launching intent's
 * extras. onCreate starts a MyAsyncTask, which posts that id to the list endpoint on a worker
 * thread. onPostExecute then parses the "rows" array into AttachDTO objects in the activity's
 * attachs list and binds them through TipAdapter. In each row, the name link opens a detail screen
 * chosen by document type; the file link downloads the PDF, or, when a file of that name is
 * already cached, offers a dialog to download again or open the cached copy. The loading dialog,
 * the task and the list are activity fields shared by the task, the back-key listener and
 * onDestroy.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.BaseActivity;
import com.ixnenor.truecontrol.activity.portrait.FundResolvePortActivity;
import com.ixnenor.truecontrol.activity.portrait.HetongPayPortActivity;
import com.ixnenor.truecontrol.activity.portrait.HetongSignPortActivity;
import com.ixnenor.truecontrol.dto.AttachDTO;
import com.ixnenor.truecontrol.util.DownloadUtil;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.LoadingDialog;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.Utils;
import com.ixnenor.truecontrol.version.MyVersionDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProAttachActivity extends BaseActivity {
	@ViewInject(R.id.fore)
	private ImageView first;
	@ViewInject(R.id.center)
	private TextView center;
	@ViewInject(R.id.last)
	private TextView last;
	@ViewInject(R.id.listview)
	private ListView listview;
	@ViewInject(R.id.nodataLayout)
	private LinearLayout nodatalayout;

	private Context mContext;
	private SharedPreferences sp;
	private MyAsyncTask loadTask = null;
	Dialog progressDialog;
	/**
	 * Created on the first parsed row, so it stays null when the response holds no rows; onDestroy
	 * clears it and sets it to null.
	 */
	private List<AttachDTO> attachs;
	/**
	 * Set from the "id" extra in onCreate before the task starts, and sent as the id form
	 * parameter.
	 */
	private String ID = "";
	/**
	 * Holds the index of the cache file being compared. The loop returns on a match, so the value
	 * left is the matched file's index, which the dialog's cancel callback reads later.
	 */
	private int which = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attach_layout);
		// Opened before the task runs because InitData reads EntitySp.CHAT from it and the file
		// click handlers write EntitySp.FILENAME to it.
		sp = getSharedPreferences(EntitySp.ENTITYNAME, Context.MODE_PRIVATE);
		ViewUtils.inject(this);
		mContext = this;
		initLeftImg(first);
		center.setText("单据及附件");
		last.setText("返回");
		// getExtras() is used without a null check, so this activity must be started with extras
		// that hold "id".
		ID = getIntent().getExtras().getString("id");
		listview.setCacheColorHint(0);
		// The task constructor shows the loading dialog at once on the UI thread; the "" argument
		// is never read because doInBackground ignores params.
		loadTask = new MyAsyncTask(this);
		loadTask.execute("");
	}

	class MyAsyncTask extends AsyncTask<String, Integer, String> {
		Context mContext;

		/**
		 * Assigns the activity's progressDialog field and shows it, with onKeyListener attached so
		 * the back key can dismiss it and cancel this task.
		 */
		public MyAsyncTask(Context mContext) {
			this.mContext = mContext;
			progressDialog = LoadingDialog.createLoadingDialog(mContext,
					"正在加载数据，请稍等...");
			progressDialog.setOnKeyListener(onKeyListener);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			return InitData();
		}

		@Override
		protected void onPostExecute(String result) {
			JSONObject object = null;
			try {
				// An empty result, which InitData also returns after an exception, closes the dialog
				// and shows the timeout message, with neither the list nor the no-data layout.
				if (result != null && !"".equalsIgnoreCase(result)) {
					object = new JSONObject(result);
					JSONArray array = object.optJSONArray("rows");
					// An empty rows array shows the no-data layout; the loop then adds nothing,
					// attachs stays null and no adapter is set.
					if (array.length() == 0) {
						nodatalayout.setVisibility(View.VISIBLE);
						listview.setVisibility(View.GONE);
					}
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = (JSONObject) array.get(i);
						AttachDTO attach = new AttachDTO();
						attach.id = jsonObject.optString("主键");
						attach.name = jsonObject.optString("名称");
						attach.type = jsonObject.optString("单据类型");
						attach.fileName = jsonObject.optString("附件");
						// Built from the key plus ".pdf", e.g. key "42" gives "42.pdf". This is
						// the name matched against the cache folder and passed to the downloader,
						// while fileName is only displayed.
						attach.attachName = jsonObject.optString("主键") + ".pdf";
						attach.attachType = jsonObject.optString("附件类型");
						attach.uploadTime = jsonObject.optString("编制日期");
						attach.uploadUser = jsonObject.optString("编制人");
						// A server-relative path, e.g. "/attachment.ashx?id=42", which
						// DownloadUtil receives as the download source.
						attach.filePath = "/attachment.ashx?id="
								+ jsonObject.optString("主键");
						if (attachs == null) {
							attachs = new ArrayList<AttachDTO>();
						}
						attachs.add(attach);
					}
					if (attachs != null) {
						TipAdapter adapter = new TipAdapter(this.mContext,
								attachs);
						listview.setAdapter(adapter);
					}
				} else {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					Utils.showMessage("网络连接超时，请稍后再试！", mContext);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// If parsing fails after the object was built and its "状态" field is "405", the
				// timeout message is shown; otherwise the raw response text is shown.
				if (object != null && "405".equals(object.optString("状态"))) {
					Utils.showMessage("网络连接超时，请稍后再试！", mContext);
				} else {
					Utils.showMessage(result, mContext);
				}
			} finally {
				// Runs on every path, including the empty-result branch, which has already
				// dismissed the dialog; the isShowing check turns that second dismiss into a
				// no-op.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

		}

		/**
		 * Runs on the worker thread. It sends sid as the current time in milliseconds, a fixed dto
		 * name and the record id, and posts them to EntitySp.LISTPATH with the stored
		 * EntitySp.CHAT value. Any exception leaves result as "", which onPostExecute treats as a
		 * timeout.
		 */
		protected String InitData() {
			String result = "";
			try {
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("sid", System
						.currentTimeMillis() + ""));
				list.add(new BasicNameValuePair("dto",
						"NK.ProjectPartitionAttachment"));
				list.add(new BasicNameValuePair("id", ID));
				result = NetworkService.getPostParamResult(EntitySp.LISTPATH,
						sp.getString(EntitySp.CHAT, ""), list);
				Log.i("msg", result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}

	/**
	 * fore opens EntitySp.GUANWANG as a URI through a VIEW intent; last closes the activity.
	 */
	@OnClick({ R.id.fore, R.id.last })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.fore:
			startActivity(new Intent("android.intent.action.VIEW", Uri
					.parse(EntitySp.GUANWANG)));
			break;
		case R.id.last:
			finish();
			break;
		}
	}

	/**
	 * Keeps the list object it is given, not a copy, so clearing attachs in onDestroy also empties
	 * the adapter's data.
	 */
	class TipAdapter extends BaseAdapter {
		/**
		 * Overwritten on every getView call; the click listeners capture position and list, not
		 * this field.
		 */
		public ViewHolder viewHolder = null;
		private Context mContext;
		private List<AttachDTO> list;

		public TipAdapter(Context mContext, List<AttachDTO> list) {
			this.mContext = mContext;
			this.list = list;
		}

		public Context getmContext() {
			return mContext;
		}

		public List<AttachDTO> getList() {
			return list;
		}

		public void setList(List<AttachDTO> list) {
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
			// Recycled rows take their holder from the tag. Every text, background and listener is
			// set again below, so a reused row carries nothing from its previous position.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.proattach_item, null);
				viewHolder.type = (TextView) convertView.findViewById(R.id.type);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.number = (TextView) convertView
						.findViewById(R.id.number);
				viewHolder.attachType = (TextView) convertView
						.findViewById(R.id.attachType);
				viewHolder.attachName = (TextView) convertView
						.findViewById(R.id.attachName);
				viewHolder.time = (TextView) convertView.findViewById(R.id.time);
				viewHolder.person = (TextView) convertView
						.findViewById(R.id.person);
				viewHolder.layout = (LinearLayout) convertView
						.findViewById(R.id.layout);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Alternates row backgrounds: odd positions get list_item_click2 and even positions
			// get list_item_click1, e.g. position 3 gets list_item_click2.
			if (position % 2 == 1) {
				viewHolder.layout.setBackgroundResource(R.drawable.list_item_click2);
			} else {
				viewHolder.layout.setBackgroundResource(R.drawable.list_item_click1);
			}
			viewHolder.type.setText(list.get(position).type);
			viewHolder.name
					.setText(list.get(position).name == null ? "" : list.get(position).name
							.trim());
			// setFlags replaces every paint flag with underline alone, which is why anti-aliasing
			// is turned back on in the next line.
			viewHolder.name.getPaint().setFlags(
					Paint.UNDERLINE_TEXT_FLAG); // 下划线
			viewHolder.name.getPaint().setAntiAlias(true);// 抗锯齿
			viewHolder.name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A name of "" makes the link do nothing; otherwise the record id and
					// isDo=true are passed to the detail screen.
					if (!"".equals(list.get(position).name)) {
						Bundle bundle = new Bundle();
						bundle.putString("ID", list.get(position).id);
						bundle.putBoolean("isDo", true);
						// "申请" opens FundResolvePortActivity and "合同" opens
						// HetongSignPortActivity; any other type, including empty, opens
						// HetongPayPortActivity.
						if ("申请".equals(list.get(position).type)) {
							Intent intent = new Intent(mContext,
									FundResolvePortActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						} else if ("合同".equals(list.get(position).type)) {
							Intent intent = new Intent(mContext,
									HetongSignPortActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						} else {
							Intent intent = new Intent(mContext,
									HetongPayPortActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}

					}
				}
			});
			// Row numbers are one-based, e.g. position 0 shows "1".
			viewHolder.number.setText((position + 1) + "");
			viewHolder.attachType.setText(list.get(position).attachType);
			viewHolder.attachName
					.setText(list.get(position).fileName == null ? "" : list
							.get(position).fileName.trim());
			viewHolder.attachName.getPaint().setFlags(
					Paint.UNDERLINE_TEXT_FLAG); // 下划线
			viewHolder.attachName.getPaint().setAntiAlias(true);// 抗锯齿
			viewHolder.attachName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!"".equals(list.get(position).attachName)) {
						// mkdir creates only the last folder level, so the parent of
						// EntitySp.CACHE_PATH must already exist.
						File cacheFile = new File(EntitySp.CACHE_PATH);// 判断文件存在不存在
						if (!cacheFile.exists()) {
							cacheFile.mkdir();
						}

						// Names are compared case-insensitively, e.g. a cached "42.PDF" matches
						// attachName "42.pdf".
						final File[] names = cacheFile.listFiles();
						for (int i = 0; names != null && i < names.length; i++) {
							which = i;
							if (names[i].getName()
									.equalsIgnoreCase(list.get(position).attachName)) {
								// refreshPriorityUI stores the file name and downloads again;
								// cancelPriority opens the cached file at names[which].
								final MyVersionDialog dlg = new MyVersionDialog(
										mContext, R.style.dialogNeed,
										new MyVersionDialog.PriorityListener() {
											@Override
											public void refreshPriorityUI() {
												SharedPreferences.Editor edit = sp.edit();
												edit.putString(EntitySp.FILENAME,
														list.get(position).attachName);
												edit.apply();
												new DownloadUtil().download(
														mContext,
														list.get(position).attachName,
														list.get(position).filePath);
											}

											@Override
											public void cancelPriority() {
												Utils.lookFile(mContext,
														names[which]);
											}
										}, 2);
								// A back-key press dismisses the dialog and consumes the event;
								// this is the only way back closes it, since setCancelable(false)
								// is set below.
								dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
									@Override
									public boolean onKey(
											DialogInterface dialog, int keyCode,
											KeyEvent event) {
										if (keyCode == KeyEvent.KEYCODE_BACK // 拦截事件
												&& event.getAction() == KeyEvent.ACTION_DOWN) {
											// 关闭Dialog
											if (dlg != null && dlg.isShowing()) {
												dlg.dismiss();
												return true;
											}
										}
										return false;
									}
								});
								dlg.setCancelable(false);
								dlg.show();
								// Returning here skips the download below, which runs only when no
								// cached file matches.
								return;
							}
						}
						// No cached match: the name is stored with commit, which writes
						// synchronously, before the download starts; the dialog path uses apply
						// instead.
						SharedPreferences.Editor edit = sp.edit();
						edit.putString(EntitySp.FILENAME, list.get(position).attachName);
						edit.commit();
						new DownloadUtil().download(mContext,
								list.get(position).attachName,
								list.get(position).filePath);
					}
				}
			});
			viewHolder.time.setText(list.get(position).uploadTime);
			viewHolder.person.setText(list.get(position).uploadUser);
			return convertView;
		}

		public class ViewHolder {
			public TextView type;
			public TextView name;
			public TextView number;
			public TextView attachType;
			public TextView attachName;
			public TextView time;
			public TextView person;
			public LinearLayout layout;
		}
	}

	/**
	 * Returns false, so the dialog still gets its default back handling. cancel(true) interrupts
	 * the worker thread and stops onPostExecute from running.
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					loadTask.cancel(true);
				}
			}
			return false;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The BaseActivity helper receives the task and dialog, then the list is released.
		stopLoad(loadTask, progressDialog);
		if (attachs != null) {
			attachs.clear();
			attachs = null;
		}
	}
}
