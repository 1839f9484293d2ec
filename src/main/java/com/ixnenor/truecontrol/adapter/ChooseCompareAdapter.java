/*
 * Lists CompareBean items as rows, each showing a name and a checked or unchecked image chosen
 * from the item's isChecked flag. Callers supply data through setDatas, which refreshes the list
 * view, or through setList, which only swaps the reference. getView reuses recycled rows through a
 * ViewHolder stored as each row's tag.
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
import com.ixnenor.truecontrol.dto.CompareBean;

import java.util.List;

public class ChooseCompareAdapter extends BaseAdapter{
	private Context mContext;
	private List<CompareBean> list;

	/**
	 * Holds the holder of whichever row getView bound most recently, and every call overwrites it.
	 */
	public ViewHolder viewHolder = null;
	
	public ChooseCompareAdapter(Context mContext
			                    ){
		this.mContext =mContext;
	}
	/**
	 * Use this instead of setList when the list view should redraw at once.
	 */
	public void setDatas(List<CompareBean> list){
		this.list = list;
		this.notifyDataSetChanged();
	}
	public Context getmContext() {
		return mContext;
	}
	public List<CompareBean> getList() {
		return list;
	}
	/**
	 * Swaps the backing list without notifying, so the caller must call notifyDataSetChanged
	 * before the view shows the new rows.
	 */
	public void setList(List<CompareBean> list) {
		this.list = list;
	}
	@Override
	public int getCount() {
		return list == null?0:list.size();
	}
	
	@Override
	public Object getItem(int position) {
		// With no list set, this returns Integer 0 instead of null.
		return list == null?Integer.valueOf(0):list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		if(convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.choose_compare_item, null);
			viewHolder.checkImg = (ImageView) convertView.findViewById(R.id.checkImg);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			
			convertView.setTag(viewHolder);
		}else{
				
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if(list.get(position).isChecked){
			viewHolder.checkImg.setImageResource(R.drawable.login_rememberme);
		}else{
			viewHolder.checkImg.setImageResource(R.drawable.login_un_rememberme);
		}
		viewHolder.name.setText( list.get(position).name);
		return convertView;
	}
	
	public class ViewHolder{
		public ImageView checkImg;
		public TextView name;
	}
	
}
