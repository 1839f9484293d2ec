/*
 * Binds a list of string maps to rows showing a 1-based row number plus "tiaojian", "bili", "time"
 * and "money" values, drawing those four struck through when the row's "isDelete" entry is the
 * string "true". When built with isChange set and a non-null oldList, each bind searches oldList
 * for the entry sharing the row's "fromId" and shows its four values under a fixed prefix in a
 * second set of fields, or a placeholder when nothing matches. The row number is outside both the
 * strike-through and the old-value comparison. setList swaps the list reference without refreshing
 * the view.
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

public class HetongChangePayAdapter extends BaseAdapter {

	private Context mContext;
	private List<HashMap<String, String>> list;
	/**
	 * Fixed per adapter, so every row it binds either shows or skips the old-value block.
	 */
	private boolean isChange = false;
	private List<HashMap<String, String>> oldList;

	
	public HetongChangePayAdapter(Context context, List<HashMap<String, String>> mList, boolean isChange, List<HashMap<String, String>> oldList) {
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
		this.list = list;
	}

	/**
	 * Overwritten on every getView call; outside that call it holds whichever holder was bound
	 * last.
	 */
	public ViewHolder viewHolder = null;

	@Override
	public int getCount() {
		// A null list is treated as having no rows.
		return null == list ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.old_hetong_pay_item,null);
			viewHolder.oldLayout = (LinearLayout) convertView.findViewById(R.id.oldLayout);
			viewHolder.number = (TextView) convertView.findViewById(R.id.number);
			viewHolder.tiaojian = (TextView) convertView.findViewById(R.id.tiaojian);
			viewHolder.bili = (TextView) convertView.findViewById(R.id.bili);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.money = (TextView) convertView.findViewById(R.id.money);
			viewHolder.tiaojian1 = (TextView) convertView.findViewById(R.id.tiaojian1);
			viewHolder.bili1 = (TextView) convertView.findViewById(R.id.bili1);
			viewHolder.time1 = (TextView) convertView.findViewById(R.id.time1);
			viewHolder.money1 = (TextView) convertView.findViewById(R.id.money1);
			// Storing the holder on the view lets a recycled row reuse its field lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Derived from the 0-based position, so position 2 shows "3" regardless of the map's
		// contents.
		viewHolder.number.setText((position + 1) + "");
		viewHolder.tiaojian.setText(list.get(position).get("tiaojian"));
		viewHolder.bili.setText(list.get(position).get("bili"));
		viewHolder.time.setText(list.get(position).get("time"));
		viewHolder.money.setText(list.get(position).get("money"));
		
		
		// The comparison is on the literal string, so a missing or differently cased entry leaves
		// the row undeleted.
		if ("true".equals(list.get(position).get("isDelete"))) {
			viewHolder.tiaojian.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG); 
			viewHolder.bili.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG); 
			viewHolder.time.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG); 
			viewHolder.money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG); 
		}else{
			// setFlags overwrites all flags, so this reset is what removes strike-through from a
			// view last used for a deleted row.
			viewHolder.tiaojian.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
			viewHolder.bili.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
			viewHolder.time.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
			viewHolder.money.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
		}
		
		if(isChange && oldList != null){
			boolean found = false;
			for (int i = 0; i < oldList.size(); i++) {
				// Stops at the first oldList entry whose "fromId" equals the row's.
				if(list.get(position).get("fromId").equals(oldList.get(i).get("fromId"))){
					found = true;
					viewHolder.tiaojian1.setText("原合同:" + oldList.get(i).get("tiaojian"));
					viewHolder.bili1.setText("原合同:" + oldList.get(i).get("bili"));
					viewHolder.time1.setText("原合同:" + oldList.get(i).get("time"));
					viewHolder.money1.setText("原合同:" + oldList.get(i).get("money"));
					viewHolder.oldLayout.setVisibility(View.VISIBLE);
					break;
				}
			}
			// Writing the placeholder into all four fields keeps a reused view from showing a
			// previous row's old values.
			if(!found){
				viewHolder.tiaojian1.setText("原合同:无");
				viewHolder.bili1.setText("原合同:无");
				viewHolder.time1.setText("原合同:无");
				viewHolder.money1.setText("原合同:无");
				viewHolder.oldLayout.setVisibility(View.VISIBLE);
			}
		}
		
		return convertView;
	}

	public class ViewHolder {
		public TextView number, tiaojian, bili,time,money,tiaojian1,bili1, time1, money1;
		public LinearLayout oldLayout;
	}
}
