/*
 * Binds a list of string maps to rows showing the "number", "name", "person", "phone", "hang" and
 * "zhang" values, drawing all six struck through when the row's "isDelete" entry is the string
 * "true". When the adapter is built with isChange set and a non-null oldList, getView finds the
 * oldList entry whose "fromId" equals the row's and fills a second set of six fields with that
 * entry's values, each behind the same fixed prefix. If no entry matches, those six fields get a
 * fixed placeholder instead. The lists are held by reference, and setList only replaces the
 * reference.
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

public class HetongChangeLvAdapter extends BaseAdapter {

	private Context mContext;
	private List<HashMap<String, String>> list;
	/**
	 * Set once in the constructor; no setter exists, so change mode cannot be toggled on an
	 * existing adapter.
	 */
	private boolean isChange = false;
	private List<HashMap<String, String>> oldList;

	
	public HetongChangeLvAdapter(Context context, List<HashMap<String, String>> mList, boolean isChange, List<HashMap<String, String>> oldList) {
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
	 * Shared by all rows and overwritten on each getView call, so it is only meaningful inside
	 * that call.
	 */
	public ViewHolder viewHolder = null;

	@Override
	public int getCount() {
		// Returning 0 for a null list keeps the list view empty instead of throwing.
		return null == list ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids follow position, so a row's id changes when rows before it are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a fresh inflate looks up the twelve fields and the old-value layout; reused views
		// get them back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.old_lvyue_item,null);
			viewHolder.oldLayout = (LinearLayout) convertView.findViewById(R.id.oldLayout);
			viewHolder.number = (TextView) convertView.findViewById(R.id.number);
			viewHolder.person= (TextView) convertView.findViewById(R.id.person);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.phone = (TextView) convertView.findViewById(R.id.phone);
			viewHolder.hang = (TextView) convertView.findViewById(R.id.hang);
			viewHolder.zhang = (TextView) convertView.findViewById(R.id.zhang);
			
			viewHolder.number1 = (TextView) convertView.findViewById(R.id.number1);
			viewHolder.person1= (TextView) convertView.findViewById(R.id.person1);
			viewHolder.name1 = (TextView) convertView.findViewById(R.id.name1);
			viewHolder.phone1 = (TextView) convertView.findViewById(R.id.phone1);
			viewHolder.hang1 = (TextView) convertView.findViewById(R.id.hang1);
			viewHolder.zhang1 = (TextView) convertView.findViewById(R.id.zhang1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Unlike a counter based on position, the shown number comes from the row's own "number"
		// entry.
		viewHolder.number.setText(list.get(position).get("number"));
		viewHolder.name.setText(list.get(position).get("name"));
		viewHolder.person.setText(list.get(position).get("person"));
		viewHolder.phone.setText(list.get(position).get("phone"));
		viewHolder.hang.setText(list.get(position).get("hang"));
		viewHolder.zhang.setText(list.get(position).get("zhang"));
		
		
		// Any value other than "true", including a missing entry, counts as not deleted.
		if ("true".equals(list.get(position).get("isDelete"))) {
			viewHolder.number.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG); 
			viewHolder.name.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG); 
			viewHolder.person.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG); 
			viewHolder.phone.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG); 
			viewHolder.hang.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG); 
			viewHolder.zhang.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG); 
		}else{
			// Because setFlags replaces the whole flag set, resetting to anti-alias alone removes
			// strike-through a reused view may still carry.
			viewHolder.zhang.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
			viewHolder.hang.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
			viewHolder.phone.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
			viewHolder.person.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
			viewHolder.name.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
			viewHolder.number.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
		}
		
		// With isChange false this whole block is skipped and oldLayout's visibility is left as it
		// was.
		if(isChange && oldList != null){
			boolean found = false;
			for (int i = 0; i < oldList.size(); i++) {
				// Linear scan over oldList on every bind; the first entry with an equal "fromId"
				// is used.
				if(list.get(position).get("fromId").equals(oldList.get(i).get("fromId"))){
					found = true;
					viewHolder.number1.setText("原合同:" + oldList.get(i).get("number"));
					viewHolder.name1.setText("原合同:" + oldList.get(i).get("name"));
					viewHolder.person1.setText("原合同:" + oldList.get(i).get("person"));
					viewHolder.phone1.setText("原合同:" + oldList.get(i).get("phone"));
					viewHolder.hang1.setText("原合同:" + oldList.get(i).get("hang"));
					viewHolder.zhang1.setText("原合同:" + oldList.get(i).get("zhang"));
					viewHolder.oldLayout.setVisibility(View.VISIBLE);
					break;
				}
			}
			// Every old-value field is rewritten with the placeholder so a recycled view does not
			// show another row's earlier values.
			if(!found){
				viewHolder.number1.setText("原合同:无");
				viewHolder.name1.setText("原合同:无");
				viewHolder.person1.setText("原合同:无");
				viewHolder.phone1.setText("原合同:无");
				viewHolder.hang1.setText("原合同:无");
				viewHolder.zhang1.setText("原合同:无");
				viewHolder.oldLayout.setVisibility(View.VISIBLE);
			}
		}
		
		return convertView;
	}

	public class ViewHolder {
		public TextView number, person, name,phone,hang,zhang,number1, person1, name1,phone1,hang1,zhang1;
		public LinearLayout oldLayout;
	}
}
