/*
 * Shows PersonBean entries as numbered rows with a name, a level name, a sex and a department, on
 * alternating backgrounds. setList replaces the data and notifies the list view at once. getView
 * rebinds recycled rows through a ViewHolder stored in each row's tag.
 */
package com.ixnenor.truecontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.dto.PersonBean;

import java.util.List;

/**
 *    1、选择人员列表显示适配器。
 *
 */
public class ChoosePersonAdapter extends BaseAdapter{
	private Context mContext;
	private List<PersonBean> list;

	/**
	 * Points at the holder of whichever row getView bound last.
	 */
	public ViewHolder viewHolder = null;
	
	public ChoosePersonAdapter(Context mContext
			                    ){
		this.mContext =mContext;
	}

	public Context getmContext() {
		return mContext;
	}
	public List<PersonBean> getList() {
		return list;
	}
	public void setList(List<PersonBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list == null?0:list.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Indexes the list directly, so it must only be called with a set list and a position
		// below getCount.
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		// Only a fresh row inflates choose_person_item and looks up its six views; a recycled row
		// reads its holder back from the tag.
		if(convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.choose_person_item, null);
			viewHolder.deptTv = (TextView) convertView.findViewById(R.id.deptTv);
			viewHolder.sexTv = (TextView) convertView.findViewById(R.id.sexTv);
			viewHolder.name = (TextView) convertView.findViewById(R.id.nameTv);
			viewHolder.levelTv = (TextView) convertView.findViewById(R.id.levelTv);
			viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			viewHolder.number = (TextView) convertView.findViewById(R.id.number);
			convertView.setTag(viewHolder);
		}else{
				
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Position parity picks the background: odd positions use list_item_click2 and even ones
		// use list_item_click1.
		if(position%2==1){
			viewHolder.layout.setBackgroundResource(R.drawable.list_item_click2);
		}else{
			viewHolder.layout.setBackgroundResource(R.drawable.list_item_click1);
		}
		viewHolder.name.setText(list.get(position).name);
		// Shows a 1-based row number, so position 0 displays "1" and position 9 displays "10".
		viewHolder.number.setText((position+1)+"");
		viewHolder.levelTv.setText( list.get(position).jbName);
		viewHolder.sexTv.setText(list.get(position).sex);
		viewHolder.deptTv.setText(list.get(position).deptName);
		return convertView;
	}
	
	public class ViewHolder{
		public TextView name;
		public TextView levelTv;
		public TextView sexTv;
		public TextView deptTv;
		public LinearLayout layout;
		public TextView number;
	}

	
}
