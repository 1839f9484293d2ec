/*
 * Binds a list of string maps to rows inflated from hetong_layout, filling time, person, name and
 * number and showing "content" underlined as a clickable link. Clicking the link looks in the
 * cache directory for a file named "<id>.doc". If one is found, a dialog either downloads it again
 * or opens the cached copy. If none is found, it stores a flag and the adapter's ID in preferences
 * and starts the download.
 */
package com.ixnenor.truecontrol.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.util.DownloadUtil;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.Utils;
import com.ixnenor.truecontrol.version.MyVersionDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class HetongAdapter extends BaseAdapter {
	private Context mContext;
	private List<HashMap<String, String>> list;
	/**
	 * Reused across getView calls and reassigned on each call before any row is filled.
	 */
	public ViewHolder viewHolder = null;
	/**
	 * Written to preferences under TIPID whenever a click finds no cached file.
	 */
	public String ID = "";
	public SharedPreferences sp;

	public Context getmContext() {
		return mContext;
	}

	public List<HashMap<String, String>> getList() {
		return list;
	}

	public void setList(List<HashMap<String, String>> list) {
		this.list = list;
	}

	public HetongAdapter(Context mContext, List<HashMap<String, String>> list,
			String ID) {
		super();
		this.mContext = mContext;
		this.list = list;
		this.ID = ID;
		sp = mContext.getSharedPreferences(EntitySp.ENTITYNAME,
				Context.MODE_PRIVATE);
	}

	public class ViewHolder {
		public TextView time, person, name, number, content;
	}

	@Override
	public int getCount() {
		// The list must be non-null; the count follows whatever list the constructor or setList
		// last assigned.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is offered; its holder travels as the
		// view's tag, so recycled rows skip the findViewById lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.hetong_layout, null);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.person = (TextView) convertView
					.findViewById(R.id.person);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.number = (TextView) convertView
					.findViewById(R.id.number);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.content);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The whole text is underlined, so for "Contract A" the span covers 0 to 10.
		SpannableString content = new SpannableString(list.get(position).get(
				"content"));
		content.setSpan(new UnderlineSpan(), 0, content.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		viewHolder.content.setText(content);
		viewHolder.person.setText(list.get(position).get("person"));
		viewHolder.time.setText(list.get(position).get("time"));
		viewHolder.name.setText(list.get(position).get("name"));
		viewHolder.number.setText(list.get(position).get("number"));
		// The listener is reattached on every bind so that it captures this row's position rather
		// than the one the recycled view last showed.
		viewHolder.content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sp = mContext.getSharedPreferences(EntitySp.ENTITYNAME,
						Context.MODE_PRIVATE);
				// mkdir creates only the last directory level of CACHE_PATH.
				File file = new File(EntitySp.CACHE_PATH);
				if (!file.exists()) {
					file.mkdir();
				}
				File[] files = file.listFiles();
				// For id "42" the name is "42.doc", and "42.DOC" also matches because the
				// comparison ignores case.
				String fileName = list.get(position).get("id") + ".doc";
				// listFiles returns null when the directory cannot be listed; the loop then finds
				// nothing and falls through to a fresh download.
				for (int j = 0; files != null && j < files.length; j++) {
					if (files[j].getName().equalsIgnoreCase(fileName)) {
						final int which = j;
						// Choosing refresh stores the file name and downloads again, while cancel
						// opens the cached file found at index which.
						final MyVersionDialog dlg = new MyVersionDialog(
								mContext, R.style.dialogNeed,
								new MyVersionDialog.PriorityListener() {
									/**
									 * 刷新优先级Ui
									 */
									public void refreshPriorityUI() {

										SharedPreferences.Editor editor = sp.edit();
										editor.putString(EntitySp.FILENAME,
												fileName);
										editor.commit();
										DownloadUtil util = new DownloadUtil();
										util.download(
												mContext,
												list.get(position).get("id")
														+ ".doc",
												"/attachment.ashx?tag=context&id="
														+ list.get(position)
																.get("id"));
									}

									/***
									 * 不更新数据
									 */
									public void cancelPriority() {
										// 查看文件
										Utils.lookFile(mContext, files[which]);
									}
								},2);
						// Because the dialog is not cancelable, this handler is what lets the back
						// key close it, and only on key-down; closing this way calls neither
						// callback.
						dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event) {
								if (keyCode == KeyEvent.KEYCODE_BACK
										&& event.getAction() == KeyEvent.ACTION_DOWN) {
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
						// Returning here skips the fresh download below.
						return;
					}
				}
				SharedPreferences.Editor editor = sp.edit();
				editor.putString(EntitySp.SHOWBUTTON, "true");
				editor.putString(EntitySp.TIPID, ID);
				// apply writes asynchronously, whereas the dialog path uses commit.
				editor.apply();
				DownloadUtil util = new DownloadUtil();
				util.download(
						mContext,
						list.get(position).get("id") + ".doc",
						"/attachment.ashx?tag=context&id="
								+ list.get(position).get("id"));
			}
		});

		return convertView;
	}
}
