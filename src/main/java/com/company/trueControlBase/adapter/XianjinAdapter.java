/*
 * Lists settlement entries of type JiesuanTypeBean2 with their amounts, and lets the user change
 * some amounts in a MyCustomDialog while a TextView supplied by the caller shows the total. A row
 * whose type is non-empty, not "现金" and accepted by ClientUtils.getJiesuanName is display only;
 * every other row opens the dialog when its amount is tapped. A value entered there is written
 * into the bean, and the money of every entry is then summed into totalMoneyTv.
 */
package com.company.trueControlBase.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.company.trueControlBase.bean.JiesuanTypeBean;
import com.company.trueControlBase.dialog.MyCustomDialog;
import com.company.trueControlBase.util.ClientUtils;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.Utils;
import com.ixnenor.truecontrol.R;

import java.util.ArrayList;
import java.util.List;

public class XianjinAdapter extends BaseAdapter {

	/**
	 * Starts as an empty list in the constructor; setCategoryEntityList may set null, which
	 * getCount treats as zero rows.
	 */
	private List<JiesuanTypeBean.JiesuanTypeBean2> categoryEntityList;
   private OnItemListener onItemListener;
  
    private LayoutInflater layoutInflater;
    
    private Context context;
    /**
     * Belongs to the caller; the adapter only writes the summed total into it.
     */
    private TextView totalMoneyTv;

    public XianjinAdapter(Context context, TextView totalMoneyTv) {
        this.context = context;
        this.totalMoneyTv = totalMoneyTv;
        this.categoryEntityList = new ArrayList<>();
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Keeps the caller's list object, so amounts edited in the dialog are written into the
     * caller's beans.
     */
    public void setCategoryEntityList(List<JiesuanTypeBean.JiesuanTypeBean2> categoryEntityList) {
        this.categoryEntityList = categoryEntityList;
        notifyDataSetChanged();
    }
	
	@Override
	public int getCount() {
		return categoryEntityList == null ? 0 : categoryEntityList.size();
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public JiesuanTypeBean.JiesuanTypeBean2 getItem(int position) {
		return categoryEntityList.get(position);
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = layoutInflater.inflate(R.layout.xianjin_item, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) view.findViewById(R.id.nameTv);
            holder.moneyEv = (EditText) view.findViewById(R.id.moneyEv);
            holder.moneyTv = (TextView) view.findViewById(R.id.moneyTv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final JiesuanTypeBean.JiesuanTypeBean2 item = getItem(position);
		if (item.name != null) {
			holder.name.setText("" + item.name);
		}
		// The float becomes text by concatenation, for example 1234.5f gives "1234.5", before
		// Utils.parseMoney applies the grouping pattern.
		holder.moneyTv.setText(Utils.parseMoney(",###,###.00", item.money + ""));
		holder.moneyEv.setText(Utils.parseMoney(",###,###.00", item.money + ""));

		// 非现金且为已知结算方式时金额不可编辑
		if (!"现金".equals(item.type) && !TextUtils.isEmpty(item.type) && ClientUtils.getJiesuanName(item.type)) {
			// Dark text marks a read-only amount; the listener is cleared because a recycled row
			// may still carry an editing listener.
			holder.moneyTv.setTextColor(Color.parseColor("#1b1b1b"));
			holder.moneyTv.setVisibility(View.VISIBLE);
			holder.moneyTv.setOnClickListener(null);
		} else {
			// Blue text marks an amount the user can tap to edit.
			holder.moneyTv.setTextColor(Color.parseColor("#2aacff"));
			holder.moneyTv.setVisibility(View.VISIBLE);
			holder.moneyTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyCustomDialog.Builder builder = new MyCustomDialog.Builder(context);
					builder.setView((TextView)v,1);
					builder.setTitle(item.name);
					builder.setOnItemListener(new MyCustomDialog.Builder.OnItemListener() {
						@Override
						public void OnItemClick(String numerical) {
							// Empty input sets the amount to 0; input ending in "." shows a toast
							// and returns before the bean or the total change; any other input is
							// parsed as a float.
							if (TextUtils.isEmpty(numerical)) {
								item.money = 0;
							} else if (numerical.endsWith(".")) {
								ToastUtil.showToast(context, "金额格式不正确");
								return;
							} else {
								item.money = Float.parseFloat(numerical);
							}
							// The total is summed again over every entry, not adjusted by the
							// difference: entries of 100, 50.5 and a new 20 give 170.5.
							if (categoryEntityList != null) {
								float total = 0;
								for (int i = 0; i < categoryEntityList.size(); i++) {
									total += categoryEntityList.get(i).money;
								}
								totalMoneyTv.setText(Utils.parseMoney(",###,###.00", total + ""));
							}
						}
					});
					builder.create().show();
				}
			});
		}


		return view;
	}
    
    static class ViewHolder {
        private TextView name;
    	private TextView moneyTv;
    	private EditText moneyEv;
    }

	public void setOnItemListener(OnItemListener onItemListener) {
		this.onItemListener = onItemListener;
	}

	public interface OnItemListener{
		void OnItemClick(int type, JiesuanTypeBean.JiesuanTypeBean2 data);
	}
    
}
