/*
 * Binds a list of ApprovalDTO entries to a list view, one approval_item row per entry. Each row
 * shows a 1-based row number, the person, work name, count, average time and longest time. getView
 * reuses recycled rows through a ViewHolder stored as the view tag and alternates two background
 * drawables by row parity. It also turns the longest-time field into an underlined link that
 * passes the row's tip fields to Utils.accessToPage.
 */
package com.ixnenor.truecontrol.activity.search.view;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.dto.ApprovalDTO;
import com.ixnenor.truecontrol.util.Utils;

import java.util.List;

/**
 * 审批时长适配器
 */
public class ApprovalAdapter extends BaseAdapter {
    private Context mContext;
	private List<ApprovalDTO> list;
	/**
	 * Holds the holder of the row bound most recently; every getView call overwrites it, so it
	 * does not belong to any one row.
	 */
	public ViewHolder viewHolder = null;
	public ApprovalAdapter(Context mContext, List<ApprovalDTO> list) {
		super();
		this.mContext = mContext;
		this.list = list;
	}

	public Context getmContext() {
		return mContext;
	}
	public List<ApprovalDTO> getList() {
		return list;
	}
	/**
	 * Swaps the backing list and calls notifyDataSetChanged, so the list view asks getCount again
	 * and redraws with the new rows.
	 */
	public void setList(List<ApprovalDTO> list) {
		this.list = list;
        this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.approval_item, null);
			viewHolder.number = (TextView) convertView.findViewById(R.id.number);
			viewHolder.person = (TextView) convertView.findViewById(R.id.person);
			viewHolder.workNumber = (TextView) convertView.findViewById(R.id.workNumber);
			viewHolder.approvalCount = (TextView) convertView.findViewById(R.id.approvalCount);
			viewHolder.avgTime = (TextView) convertView.findViewById(R.id.avgTime);
			viewHolder.longTime = (TextView) convertView.findViewById(R.id.longTime);
			viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Odd positions get list_item_click2 and even positions get list_item_click1, e.g. the
		// first row (position 0) uses list_item_click1.
		if(position%2 == 1){
			viewHolder.layout.setBackgroundResource(R.drawable.list_item_click2);
		} else{
			viewHolder.layout.setBackgroundResource(R.drawable.list_item_click1);
		}
		// Row numbers are 1-based: position 0 shows "1".
		viewHolder.number.setText((position+1)+"");
		viewHolder.person.setText(list.get(position).person);		//人
		viewHolder.workNumber.setText(list.get(position).workName);	//名称
		viewHolder.approvalCount.setText(list.get(position).count);	//数量
		viewHolder.avgTime.setText(list.get(position).avgTime);		//平均时长
		viewHolder.longTime.setText(list.get(position).longTime);	//最长时长
		viewHolder.longTime.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		viewHolder.longTime.getPaint().setAntiAlias(true);
		// The listener is set again on every bind, so a recycled view always opens the tip of the
		// row it now shows, reached through the captured final position.
		viewHolder.longTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.accessToPage(mContext,true,list.get(position).tipType,list.get(position).tipId,list.get(position).tipType);
			}
		});
		
		return convertView;
	}

	public class ViewHolder {
		public TextView number,person,workNumber,approvalCount,avgTime,longTime;
		public LinearLayout layout;
	}
}
