/*
 * Shows a numbered, checkable list of TipSearchBean.SubmitBean.SubmitBean2 items. Each row shows
 * the item name, its position counted from 1 and a checked or unchecked image that follows the
 * item's isCheck flag. The adapter sets no click handlers, so a change to isCheck is drawn only
 * after the adapter is notified or given the list again.
 */
package com.company.trueControlBase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.trueControlBase.bean.TipSearchBean;
import com.ixnenor.truecontrol.R;

import java.util.List;

public class YaosuAdapter extends BaseAdapter {

	/**
	 * Null until setCategoryEntityList is called; getCount then returns 0.
	 */
	private List<TipSearchBean.SubmitBean.SubmitBean2> categoryEntityList;
   private OnItemListener onItemListener;
  
    private LayoutInflater layoutInflater;
    
    private Context context;
    
    public YaosuAdapter(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Keeps the caller's list object itself, so clear() empties the caller's list too.
     */
    public void setCategoryEntityList(List<TipSearchBean.SubmitBean.SubmitBean2> categoryEntityList) {
        this.categoryEntityList = categoryEntityList;
        notifyDataSetChanged();
    }

    /**
     * Does nothing, and triggers no redraw, while no list has been set.
     */
    public void clear() {
    	if (categoryEntityList != null) {
			categoryEntityList.clear();
			notifyDataSetChanged();
		}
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
	public TipSearchBean.SubmitBean.SubmitBean2 getItem(int position) {
		// Throws IndexOutOfBoundsException for a position outside the list.
		return categoryEntityList.get(position);
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates yaosu_item and stores its holder as the view tag; a recycled row gets
		// its holder back from that tag.
		if (view == null) {
			view = layoutInflater.inflate(R.layout.yaosu_item, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) view.findViewById(R.id.nameTv);
			holder.numberTv = (TextView) view.findViewById(R.id.numberTv);
			holder.checkImg = (ImageView) view.findViewById(R.id.checkImg);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		TipSearchBean.SubmitBean.SubmitBean2 item = getItem(position);
		if (item.name != null) {
			holder.name.setText("" + item.name);
		}
        // The number comes from the position, not the item, so the first row shows "1" and rows
        // renumber after items are removed.
        holder.numberTv.setText("" + (position + 1));
		// The checked or unchecked image is chosen from isCheck on every bind, so a recycled row
		// never keeps the previous item's state.
		if (item.isCheck) {
			holder.checkImg.setImageResource(R.mipmap.login_rememberme);
		} else {
			holder.checkImg.setImageResource(R.mipmap.login_un_rememberme);
		}


		return view;
	}
    
    static class ViewHolder {
        private TextView name;
    	private TextView numberTv;
    	private ImageView checkImg;
    }

	public void setOnItemListener(OnItemListener onItemListener) {
		this.onItemListener = onItemListener;
	}

	public interface OnItemListener{
		void OnItemClick(int type, TipSearchBean.SubmitBean.SubmitBean2 item);
	}
    
}
