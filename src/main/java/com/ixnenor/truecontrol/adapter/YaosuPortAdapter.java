/*
 * Shows a numbered list of named items, each with a check image that toggles when tapped. The
 * check state lives in each map as the string "true" or "false" under "isChecked". The caller can
 * read the user's choices back from getList after the list has been shown.
 */
package com.ixnenor.truecontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnenor.truecontrol.R;

import java.util.HashMap;
import java.util.List;

@SuppressWarnings("deprecation")
public class YaosuPortAdapter extends BaseAdapter {
	public ViewHolder viewHolder = null;
	private List<HashMap<String, String>> list;
	private Context mContext;

	public YaosuPortAdapter(Context context, List<HashMap<String, String>> msglist) {
		mContext = context;
		list = msglist;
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
		return list == null ? 0 : list.size();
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
	 * 动态加载视图，提高滑动平滑度
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			//加载布局
			convertView = LayoutInflater.from(mContext).inflate(R.layout.notice_item, null);
			viewHolder.number = (TextView) convertView.findViewById(R.id.number);
			viewHolder.imp = (TextView) convertView.findViewById(R.id.imp);
			viewHolder.checkImg = (ImageView) convertView.findViewById(R.id.checkImg);
			//将控件与View绑定
			convertView.setTag(viewHolder);
		} else {
			//			让已经滑动走的item能够复用，item不需要反复加载,加快加载速度，优化了listView
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.checkImg.setTag(position);
		// Numbers start at one: position 0 shows "1".
		viewHolder.number.setText(position + 1 + "");
		viewHolder.imp.setText(list.get(position).get("name"));
		// A new listener is attached on every bind and captures this row's position. Clicking
		// flips "isChecked" in that row's map and calls notifyDataSetChanged. The redraw then sets
		// each row's image from its map through the check below.
		viewHolder.checkImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("false".equals(list.get(position).get("isChecked"))) {
					viewHolder.checkImg.setImageResource(R.drawable.login_rememberme);
					list.get(position).put("isChecked", "true");
				} else {
					viewHolder.checkImg.setImageResource(R.drawable.login_un_rememberme);
					list.get(position).put("isChecked", "false");
				}
				notifyDataSetChanged();
			}
		});
		// Any value other than "false", including a missing key, counts as checked: it shows the
		// checked image, and a click stores "false".
		if ("false".equals(list.get(position).get("isChecked"))) {
			viewHolder.checkImg.setImageResource(R.drawable.login_un_rememberme);
		} else {
			viewHolder.checkImg.setImageResource(R.drawable.login_rememberme);
		}
		return convertView;
	}

	public class ViewHolder {
		public ImageView checkImg;
		public TextView number;
		public TextView imp;
	}

}
