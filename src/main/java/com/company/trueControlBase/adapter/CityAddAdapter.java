/*
 * Read-only ListView adapter that shows each CityEntity as one city_detail_item row of seven text
 * columns: the name first, then the bz fields. The list is given to the constructor and can be
 * replaced later with setCategoryEntityList. isWaiXingc hides three of the columns.
 */
package com.company.trueControlBase.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.company.trueControlBase.bean.CityBean;
import com.ixnenor.truecontrol.R;

import java.util.List;

public class CityAddAdapter extends BaseAdapter {
	private List<CityBean.CityEntity> categoryEntityList;
	private Context context;
	private LayoutInflater layoutInflater;
	public boolean isWaiXingc = false;


	private int selectIndex = 0;

	public CityAddAdapter(Context context,List<CityBean.CityEntity> categoryEntityList) {
		super();
		this.context = context;
		// Keeps the caller's list reference. A null list is allowed and gives zero rows.
		this.categoryEntityList = categoryEntityList;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setIsWaiXingc(boolean isWaiXingc) {
		this.isWaiXingc = isWaiXingc;
	}

	public void setCategoryEntityList(List<CityBean.CityEntity> categoryEntityList) {
		this.categoryEntityList = categoryEntityList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return categoryEntityList == null ? 0 : categoryEntityList.size();
	}

	@Override
	public CityBean.CityEntity getItem(int i) {
		return categoryEntityList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		// Inflates and looks up the views only for a new row. Recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.city_detail_item, viewGroup, false);
			viewHolder = new ViewHolder();
			viewHolder.text1 = (TextView) convertView.findViewById(R.id.text1);
			// This id comes from com.evtania.app.R, not the app's own R.
			viewHolder.text2 = (TextView) convertView.findViewById(com.evtania.app.R.id.text2);
			viewHolder.text3 = (TextView) convertView.findViewById(R.id.text3);
            viewHolder.text4 = (TextView) convertView.findViewById(R.id.text4);
            viewHolder.text5 = (TextView) convertView.findViewById(R.id.text5);
            viewHolder.text6= (TextView) convertView.findViewById(R.id.text6);
            viewHolder.text7 = (TextView) convertView.findViewById(R.id.text7);
            convertView.setTag(viewHolder);
        } else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

        CityBean.CityEntity item = getItem(position);
        // The first column shows name.
        viewHolder.text1.setText(item.name);
        viewHolder.text2.setText(item.bz1);
        viewHolder.text3.setText(item.bz2);
        viewHolder.text4.setText(item.bz3);
        viewHolder.text5.setText(item.bz4);
        viewHolder.text6.setText(item.bz5);
        // Logs bz7 under the tag "devuser" on every bind of every row.
        Log.i("devuser","=-bz7==="+item.bz7);
        viewHolder.text7.setText(item.bz7);

		// Hides text3, text4 and text7 when isWaiXingc is true. Both branches set visibility
		// because recycled rows keep their previous state.
		if (isWaiXingc) {
			viewHolder.text3.setVisibility(View.GONE);
			viewHolder.text4.setVisibility(View.GONE);
			viewHolder.text7.setVisibility(View.GONE);

		} else {
			viewHolder.text4.setVisibility(View.VISIBLE);
			viewHolder.text3.setVisibility(View.VISIBLE);
			viewHolder.text7.setVisibility(View.VISIBLE);
		}

		return  convertView;
	}

	static class ViewHolder {
		private TextView text1,text6,text7;
		private TextView text2;
        private TextView text3;
		private TextView text4;
		private TextView text5;

	}

}
