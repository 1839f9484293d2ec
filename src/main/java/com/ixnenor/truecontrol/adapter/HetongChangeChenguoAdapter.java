/*
 * Binds a list of string maps to rows showing a 1-based row number and the "text2" and "text3"
 * values, striking both through when the row's "isDelete" entry is "true". When built with
 * isChange set and a non-null oldList, each row also shows the "text2" and "text3" of the oldList
 * entry sharing its "fromId", or a placeholder when none matches.
 */
package com.ixnenor.truecontrol.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnenor.truecontrol.R;

import java.util.HashMap;
import java.util.List;

public class HetongChangeChenguoAdapter extends BaseAdapter {

	private Context mContext;
	private List<HashMap<String, String>> list;
	/**
	 * Fixed at construction; only together with a non-null oldList does getView look up earlier
	 * values.
	 */
	private boolean isChange = false;
	private List<HashMap<String, String>> oldList;

	
	public HetongChangeChenguoAdapter(Context context, List<HashMap<String, String>> mList, boolean isChange, List<HashMap<String, String>> oldList) {
		super();
		mContext = context;
		list = mList;
		this.isChange = isChange;
		this.oldList = oldList;
	}
	
	public Context getmContext() {
		return mContext;
	}

	public List<HashMap<String, String>> getList() {
		return list;
	}

	public void setList(List<HashMap<String, String>> list) {
		// Swapping the list does not refresh the view; the caller still has to notify the adapter
		// afterwards.
		this.list = list;
	}

	/**
	 * Reassigned on every getView call, so outside that method it only refers to the holder of the
	 * row bound last.
	 */
	public ViewHolder viewHolder = null;

	@Override
	public int getCount() {
		// A null list shows as empty instead of failing.
		return null == list ? 0 : list.size();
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
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.old_hetong_chenguo_item,null);
			viewHolder.oldLayout = (LinearLayout) convertView.findViewById(R.id.oldLayout);
			viewHolder.number = (TextView) convertView.findViewById(R.id.number);
			viewHolder.text2 = (TextView) convertView.findViewById(R.id.text2);
			viewHolder.text21 = (TextView) convertView.findViewById(R.id.text21);
			viewHolder.text3 = (TextView) convertView.findViewById(R.id.text3);
			viewHolder.text31 = (TextView) convertView.findViewById(R.id.text31);
			// Keeping the holder as the view's tag lets recycled rows skip the findViewById
			// lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Positions start at 0, so the first row shows "1".
		viewHolder.number.setText((position + 1) + "");
		viewHolder.text3.setText(list.get(position).get("text3"));
		viewHolder.text2.setText(list.get(position).get("text2"));
		
		if ("true".equals(list.get(position).get("isDelete"))) {
			viewHolder.text3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG); 
			viewHolder.text2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG); 
		}else{
			// setFlags replaces every flag, so this branch is what clears strike-through left on a
			// recycled view that last showed a deleted row.
			viewHolder.text2.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
			viewHolder.text3.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
		}
		
		if(isChange && oldList != null){
			boolean found = false;
			for (int i = 0; i < oldList.size(); i++) {
				// The first oldList entry with an equal "fromId" wins, and the loop stops there.
				if(list.get(position).get("fromId").equals(oldList.get(i).get("fromId"))){
					found = true;
					viewHolder.text21.setText("原合同:" + oldList.get(i).get("text2"));
					viewHolder.text31.setText("原合同:" + oldList.get(i).get("text3"));
					viewHolder.oldLayout.setVisibility(View.VISIBLE);
					break;
				}
			}
			// The placeholder overwrites both lines so a recycled row never keeps another row's
			// old values.
			if(!found){
				viewHolder.text21.setText("原合同:无");
				viewHolder.text31.setText("原合同:无");
				viewHolder.oldLayout.setVisibility(View.VISIBLE);
			}
		}
		
		return convertView;
	}

	public class ViewHolder {
		public TextView number, text2, text3,text21,text31;
		public LinearLayout oldLayout;
	}
}
