/*
 * Shows settlement detail entries as rows of the zhuanzhang_detail_item layout, with four text
 * fields per entity. Each row's views are cached in a ViewHolder stored on the row.
 * setCategoryEntityList swaps the data and refreshes the list in one call.
 */
package com.ixnenor.truecontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.dto.JiesuanMxBean;

import java.util.List;

public class ZhuanzhangDetailAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	//已选中的Item下标
	private int selectIndex = 0;
	private List<JiesuanMxBean.JiesuanMxEntity> categoryEntityList;
	private Context context;

	public ZhuanzhangDetailAdapter(Context context,
								   List<JiesuanMxBean.JiesuanMxEntity> categoryEntityList) {
		this.context = context;
		this.categoryEntityList = categoryEntityList;
		// Obtained once from the system service and reused for every row that is inflated.
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setCategoryEntityList(List<JiesuanMxBean.JiesuanMxEntity> categoryEntityList) {
		this.categoryEntityList = categoryEntityList;
		// Unlike setList in the other adapters, this refreshes the list view itself.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return categoryEntityList == null ? 0 : categoryEntityList.size();
	}

	@Override
	public JiesuanMxBean.JiesuanMxEntity getItem(int position) {
		return categoryEntityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Passing the parent with attach set to false gives the row the parent's layout
			// parameters without adding it; the list view adds the row itself.
			convertView = layoutInflater.inflate(R.layout
					.zhuanzhang_detail_item, parent, false);
			holder = new ViewHolder();
			holder.text1 = (TextView) convertView.findViewById(R.id.text1);
			holder.text2 = (TextView) convertView.findViewById(R.id.text2);
			holder.text3 = (TextView) convertView.findViewById(R.id.text3);
			holder.text4 = (TextView) convertView.findViewById(R.id.text4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Goes through the typed getItem, so the row fields are read without a cast.
		JiesuanMxBean.JiesuanMxEntity categoryEntity = getItem(position);
		holder.text1.setText(categoryEntity.name);
		holder.text2.setText(categoryEntity.card);
		holder.text3.setText(categoryEntity.hang);
		// The money value is shown as the stored string, with no formatting applied.
		holder.text4.setText(categoryEntity.money);
		return convertView;
	}

	static class ViewHolder {
		private TextView text1;
		private TextView text2;
		private TextView text3;
		private TextView text4;
	}
}
