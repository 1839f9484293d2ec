/*
 * Shows DailiDTO entries as rows with a name, a phone, an address and a check image driven by
 * isChecked, on alternating backgrounds. Data comes in through setDatas, which notifies the list
 * view, or through setList, which does not. setChooseType decides whether each row bound
 * afterwards stays enabled. Recycled rows are rebound through a ViewHolder kept in the view's tag.
 */
package com.ixnenor.truecontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.dto.DailiDTO;

import java.util.List;

/**
 *    1、选择代理搜索列表
 *    
 */
public class ChooseDailiAdapter extends BaseAdapter{
	private Context mContext;
	private List<DailiDTO> list;

	public ViewHolder viewHolder = null;
	/**
	 * getView compares this with "抽取", and when they are equal, each row it binds is disabled.
	 */
	private String chooseType;
	
	public ChooseDailiAdapter(Context mContext
			                    ){
		this.mContext =mContext;
	}
	public void setChooseType(String chooseType){
		this.chooseType = chooseType;
	}
	public void setDatas(List<DailiDTO> list){
		this.list = list;
		this.notifyDataSetChanged();
	}
	public Context getmContext() {
		return mContext;
	}
	public List<DailiDTO> getList() {
		return list;
	}
	/**
	 * Does not call notifyDataSetChanged, so the view keeps its old rows until the caller does.
	 */
	public void setList(List<DailiDTO> list) {
		this.list = list;
	}
	@Override
	public int getCount() {
		return list == null?0:list.size();
	}
	
	@Override
	public Object getItem(int position) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.choose_daili_item, null);
			viewHolder.checkImg = (ImageView) convertView.findViewById(R.id.checkImg);
			viewHolder.address = (TextView) convertView.findViewById(R.id.address);
			viewHolder.phone = (TextView) convertView.findViewById(R.id.phone);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			convertView.setTag(viewHolder);
		}else{
				
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Odd positions get list_item_click2 and even ones get list_item_click1, so position 3
		// takes the second drawable and position 4 the first.
		if(position%2==1){
			viewHolder.layout.setBackgroundResource(R.drawable.list_item_click2);
		}else{
			viewHolder.layout.setBackgroundResource(R.drawable.list_item_click1);
		}
		if(list.get(position).isChecked){
			viewHolder.checkImg.setImageResource(R.drawable.login_rememberme);
		}else{
			viewHolder.checkImg.setImageResource(R.drawable.login_un_rememberme);
		}
		viewHolder.phone.setText(list.get(position).phone);
		viewHolder.name.setText(list.get(position).name);
		viewHolder.address.setText(list.get(position).address);
		// equals is called on the literal, so a null chooseType leaves the row unchanged.
		if("抽取".equals(chooseType)){
			convertView.setEnabled(false);
		}
		return convertView;
	}
	
	public class ViewHolder{
		public ImageView checkImg;
		public TextView name;
		public TextView phone;
		public TextView address;
		public LinearLayout layout;
	}
	
	
}
