/*
 * Binds HetongManagerDTO contract rows to hetong_shoud_item layouts for a receivable and payable
 * listing. getView reuses rows through a ViewHolder stored as the view tag and shows the tag with
 * the text "null" blanked. The contract name becomes an underlined link to HetongSignPortActivity.
 * The money columns are filled through Utils.parseMoney, and any empty or "null" amount is left
 * blank.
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
import android.widget.TextView;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.portrait.HetongSignPortActivity;
import com.ixnenor.truecontrol.dto.HetongManagerDTO;
import com.ixnenor.truecontrol.util.Utils;

import java.util.List;

/**
 * 资金管理(应收应付) 合同收付管理适配器
 */
public class HetongShoudPayAdapter extends BaseAdapter {
    private Context mContext;
	private List<HetongManagerDTO> list;
	/**
	 * Overwritten with the holder of whichever row getView bound last.
	 */
	public ViewHolder viewHolder = null;
	public HetongShoudPayAdapter(Context mContext, List<HetongManagerDTO> list) {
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
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.hetong_shoud_item, null);
			viewHolder.tag 			= (TextView) convertView.findViewById(R.id.tag);
			viewHolder.name 		= (TextView) convertView.findViewById(R.id.name);
			viewHolder.time 		= (TextView) convertView.findViewById(R.id.time);
			viewHolder.money 		= (TextView) convertView.findViewById(R.id.money);
			viewHolder.shouldPay = (TextView) convertView.findViewById(R.id.shouldPay);
			viewHolder.nextPay 	= (TextView) convertView.findViewById(R.id.nextPay);
			viewHolder.nextTotalPay 	= (TextView) convertView.findViewById(R.id.nextTotalPay);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//标识符,需结转类型
		viewHolder.tag.setText("null".equals(list.get(position).tag) ? "":list.get(position).tag);
		//名称
		viewHolder.name.setText(list.get(position).name);
		//合同总金额
		if(TextUtils.isEmpty(list.get(position).money) || "null".equals(list.get(position).money)){
			viewHolder.money.setText("");
		} else{
			viewHolder.money.setText(Utils.parseMoney(",###,###.00", list.get(position).money));
		}
		//合同链接
		viewHolder.name.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		viewHolder.name.getPaint().setAntiAlias(true);
		// Set on every bind, so the listener opens the contract at the current position, passing
		// its id as "ID" and isDo as true.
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
		//累计应付款
		if(TextUtils.isEmpty(list.get(position).yearNotMoney) || "null".equals(list.get(position).yearNotMoney)){
			viewHolder.shouldPay.setText("");
		} else{
			viewHolder.shouldPay.setText(Utils.parseMoney(",###,###.00", list.get(position).yearNotMoney));
		}
		//累计合同金额
		if(TextUtils.isEmpty(list.get(position).yearTotalMoney) || "null".equals(list.get(position).yearTotalMoney)){
			viewHolder.nextPay.setText("");
		} else{
			viewHolder.nextPay.setText(Utils.parseMoney(",###,###.00", list.get(position).yearTotalMoney));
		}
		//次月总付款
		if(TextUtils.isEmpty(list.get(position).monthNotMoney) || "null".equals(list.get(position).monthNotMoney)){
			viewHolder.nextTotalPay.setText("");
		} else{
			viewHolder.nextTotalPay.setText(Utils.parseMoney(",###,###.00", list.get(position).monthNotMoney));
		}
		
		return convertView;
	}

	/**
	 * Holds one row's views so they are looked up only when the row is inflated; the holder is
	 * reused through the view tag.
	 */
	public class ViewHolder {
		public TextView tag,name,time,money,shouldPay,nextPay,nextTotalPay;
	}
}
