/*
 * Binds HetongManagerDTO contract rows to a list view through hetong_manager_item layouts. getView
 * reuses rows through a ViewHolder kept as the view tag and shades the footer layout by row
 * parity. Each row shows a tag marker, an underlined contract name that opens
 * HetongSignPortActivity, the period, and money columns formatted through Utils.parseMoney. Money
 * fields that are empty or hold the text "null" are left blank. A progress value picks one of four
 * TextProgressBar views by range and hides the other three.
 */
package com.ixnenor.truecontrol.activity.search.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.portrait.HetongSignPortActivity;
import com.ixnenor.truecontrol.dto.HetongManagerDTO;
import com.ixnenor.truecontrol.util.Utils;
import com.ixnenor.truecontrol.view.TextProgressBar;

import java.util.List;

/**
 * 合同收付管理适配器
 */
public class HetongManagerAdapter extends BaseAdapter {
    private Context mContext;
	private List<HetongManagerDTO> list;
	/**
	 * Overwritten with the holder of whichever row getView bound last.
	 */
	public ViewHolder viewHolder = null;
	public HetongManagerAdapter(Context mContext, List<HetongManagerDTO> list) {
		super();
		this.mContext = mContext;
		this.list = list;
	}

	public Context getmContext() {
		return mContext;
	}
	public List<HetongManagerDTO> getList() {
		return list;
	}
	/**
	 * Only replaces the reference; the list view shows the new rows once notifyDataSetChanged is
	 * called.
	 */
	public void setList(List<HetongManagerDTO> list) {
		this.list = list;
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
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views are looked up once; otherwise the cached holder comes from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.hetong_manager_item, null);
			viewHolder.tag 			= (TextView) convertView.findViewById(R.id.tag);
			viewHolder.name 		= (TextView) convertView.findViewById(R.id.name);
			viewHolder.time 		= (TextView) convertView.findViewById(R.id.time);
			viewHolder.money 		= (TextView) convertView.findViewById(R.id.money);
			viewHolder.yearNotMoney = (TextView) convertView.findViewById(R.id.yearNotMoney);
			viewHolder.yearTotalMoney 	= (TextView) convertView.findViewById(R.id.yearTotalMoney);
			
			viewHolder.progress			= (TextProgressBar) convertView.findViewById(R.id.progress);
			viewHolder.progress1		= (TextProgressBar) convertView.findViewById(R.id.progress1);
			viewHolder.progress2		= (TextProgressBar) convertView.findViewById(R.id.progress2);
			viewHolder.progress3		= (TextProgressBar) convertView.findViewById(R.id.progress3);
			
			viewHolder.monthNotMoney 	= (TextView) convertView.findViewById(R.id.monthNotMoney);
			viewHolder.monthTotalMoney 	= (TextView) convertView.findViewById(R.id.monthTotalMoney);
			viewHolder.state 		= (TextView) convertView.findViewById(R.id.state);
			// 整个底部Layout(添加背景色)
			viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.footLayout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Parity shading: odd positions use list_item_click2 and even positions use
		// list_item_click1.
		if(position%2 == 1){
			viewHolder.layout.setBackgroundResource(R.drawable.list_item_click2);
		} else{
			viewHolder.layout.setBackgroundResource(R.drawable.list_item_click1);
		}
		//标识符,需结转类型
		if("".equals(list.get(position).tag) || list.get(position).tag == null){
			// Empty or null tags are written unchanged. Any other tag gets a leading dot, and the
			// value "1" is shown as 需结转, e.g. "1" becomes "●需结转" and "A" becomes "●A".
			viewHolder.tag.setText(list.get(position).tag);
		} else{
			viewHolder.tag.setText("●"+("1".equals(list.get(position).tag)?"需结转":list.get(position).tag));
		}
		//名称
		viewHolder.name.setText(list.get(position).name);
		//合同总金额
		viewHolder.money.setText(Utils.parseMoney(",###,###.00", list.get(position).money));
		//合同链接
		viewHolder.name.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		viewHolder.name.getPaint().setAntiAlias(true);
		// Set again on every call, so a recycled row opens the contract at its current position;
		// the activity receives the row id under "ID" and isDo set to true.
		viewHolder.name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();//资源传递包
				bundle.putString("ID", list.get(position).id);
				bundle.putBoolean("isDo", true);
				Intent intent = new Intent(mContext,HetongSignPortActivity.class);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		//开始时间-结束时间
		viewHolder.time.setText(list.get(position).time);
		//近12月应付款
		if(!TextUtils.isEmpty(list.get(position).yearNotMoney) && !"null".equals(list.get(position).yearNotMoney)){
			viewHolder.yearNotMoney.setText(Utils.parseMoney(",###,###.00", list.get(position).yearNotMoney));
		} else{
			viewHolder.yearNotMoney.setText("");
		}
		
		//全年合同款
		if(!TextUtils.isEmpty(list.get(position).yearTotalMoney) && !"null".equals(list.get(position).yearTotalMoney)){
			viewHolder.yearTotalMoney.setText(Utils.parseMoney(",###,###.00", list.get(position).yearTotalMoney));
		} else{
			viewHolder.yearTotalMoney.setText("");
		}
		//进度条显示处理
		String percent = list.get(position).progress;
		// A missing, "null" or blank progress falls back to "0.00", which lands in the first
		// range. Any other non-numeric text makes Double.parseDouble throw NumberFormatException
		// out of getView.
		if(percent == null || "null".equals(percent) || "".equals(percent.trim())){
			percent = "0.00";
		}
		// The ranges are [0,20), [20,50) and [50,80); everything else, negatives included, goes to
		// progress3. The value is scaled by 100 and truncated, e.g. "35.25" selects progress1 with
		// progress 3525.
		if(Double.parseDouble(percent)>=0 && Double.parseDouble(percent)< 20){
			viewHolder.progress.setProgress((int)(Double.parseDouble(percent)*100));		//进度条
			// Each branch shows one bar and hides the other three, because a recycled row may
			// still have a different bar visible.
			viewHolder.progress.setVisibility(View.VISIBLE);
			viewHolder.progress1.setVisibility(View.GONE);
			viewHolder.progress2.setVisibility(View.GONE);
			viewHolder.progress3.setVisibility(View.GONE);
		} else if(Double.parseDouble(percent)>=20 && Double.parseDouble(percent)< 50){
			viewHolder.progress1.setProgress((int)(Double.parseDouble(percent)*100));		//进度条
			viewHolder.progress1.setVisibility(View.VISIBLE);
			viewHolder.progress.setVisibility(View.GONE);
			viewHolder.progress2.setVisibility(View.GONE);
			viewHolder.progress3.setVisibility(View.GONE);
		} else if(Double.parseDouble(percent)>=50 && Double.parseDouble(percent)<80){
			viewHolder.progress2.setProgress((int)(Double.parseDouble(percent)*100));		//进度条
			viewHolder.progress2.setVisibility(View.VISIBLE);
			viewHolder.progress.setVisibility(View.GONE);
			viewHolder.progress1.setVisibility(View.GONE);
			viewHolder.progress3.setVisibility(View.GONE);
		} else {
			viewHolder.progress3.setProgress((int)(Double.parseDouble(percent)*100));		//进度条
			viewHolder.progress3.setVisibility(View.VISIBLE);
			viewHolder.progress.setVisibility(View.GONE);
			viewHolder.progress1.setVisibility(View.GONE);
			viewHolder.progress2.setVisibility(View.GONE);
		}

		//本月应付款
		if(!TextUtils.isEmpty(list.get(position).monthNotMoney) && !"null".equals(list.get(position).monthNotMoney)){
			viewHolder.monthNotMoney.setText(Utils.parseMoney(",###,###.00", list.get(position).monthNotMoney));
		} else{
			viewHolder.monthNotMoney.setText("");
		}
		//本月合同款
		if(!TextUtils.isEmpty(list.get(position).monthTotalMoney) && !"null".equals(list.get(position).monthTotalMoney)){
			viewHolder.monthTotalMoney.setText(Utils.parseMoney(",###,###.00", list.get(position).monthTotalMoney));
		} else{
			viewHolder.monthTotalMoney.setText("");
		}
		//状态
		viewHolder.state.setText(list.get(position).state);
		
		return convertView;
	}

	/**
	 * Caches one row's views, so findViewById runs only when the row is first inflated.
	 */
	public class ViewHolder {
		public TextView tag,name,time,money,yearNotMoney,yearTotalMoney,monthNotMoney,monthTotalMoney,state;
		public TextProgressBar progress,progress1,progress2,progress3;
		// 整个底部Layout(添加背景色)
		public LinearLayout layout;
	}
}
