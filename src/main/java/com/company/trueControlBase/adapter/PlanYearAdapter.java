/*
 * Backs a RecyclerView list of year-plan entries that the user can check and uncheck, followed by
 * one extra footer row. Callers load rows with setDatas and append pages with addDatas. Both calls
 * refresh the whole list. Tapping a row flips that item's isPlanChecked flag in place, swaps the
 * check icon, and reports the item to the registered listener. The footer shows a loading or
 * no-more-content message, chosen from the list size and the size seen at the previous footer
 * bind.
 */
package com.company.trueControlBase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.company.trueControlBase.bean.PlanByExpensesItemBean;
import com.company.trueControlBase.util.ClickUtils;
import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.Utils;
import com.ixnenor.truecontrol.R;

import java.util.List;

public class PlanYearAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_FOOTER = 1;
	public Context mContext;
	public List<PlanByExpensesItemBean.PlanByExpensesItem> list;
	/**
	 * List size recorded at the last footer bind. If a later footer bind sees the same size, the
	 * last load added nothing, and the footer switches to the no-more-content state.
	 */
	private int totalSize = 0;
	public PlanYearAdapter(Context context) {
		mContext = context;
	}
	public void setDatas(List<PlanByExpensesItemBean.PlanByExpensesItem> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	/**
	 * Appends to the current list, so setDatas must have been called first with a non-null list.
	 */
	public void addDatas(List<PlanByExpensesItemBean.PlanByExpensesItem> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}
	
	public int getSize() {
		if (list == null) {
			return 0;
		}
		return list.size();
	}
	
	public interface OnItemClickLitener {
		void onItemClick(int position, PlanByExpensesItemBean.PlanByExpensesItem plan);
	}

	private OnItemClickLitener mOnItemClickLitener;

	public void setOnItemClickLitener(
			OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	@Override
	public int getItemViewType(int position) {
		// The footer always takes the last position, one past the data rows. With 5 items,
		// positions 0-4 are items and position 5 is the footer.
		if (position + 1 == getItemCount()) {
			return TYPE_FOOTER;
		}else {
			return TYPE_ITEM;
		}
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
													  final int viewType) {
		if (viewType == TYPE_ITEM) {
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.plan_year_item, parent, false);
			return new ItemViewHolder(view);
		}else if (viewType == TYPE_FOOTER) {
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.foot_layout, parent, false);
			return new FooterViewHolder(view);
		}
		return null;
	}
	
	public static class ItemViewHolder extends RecyclerView.ViewHolder {

		public LinearLayout footLayout;
		public TextView nameTv;
		public TextView moneyTv;
		public ImageView checkImg;
		
		public ItemViewHolder(View view) {
			super(view);
			footLayout=view.findViewById(R.id.footLayout);
			nameTv=view.findViewById(R.id.nameTv);
			moneyTv=view.findViewById(R.id.moneyTv);
			checkImg=view.findViewById(R.id.checkImg);
		}
	}


	/**
	 * Exceptions while binding an item row are printed and swallowed, so a bad item leaves that
	 * row partly bound rather than crashing the list.
	 */
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
		if (viewHolder instanceof ItemViewHolder) {
			try {
				((ItemViewHolder) viewHolder).footLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Ignores taps that ClickUtils treats as too close together, so a quick
						// double tap does not toggle the item twice.
						if (ClickUtils.isFastDoubleClick()) {
							return;
						}
						// The flag is changed on the shared list item itself, so the new state
						// persists when the row is rebound and the listener receives the updated
						// item. A listener must be registered before any row is tapped.
						if (list.get(position).isPlanChecked) {
							list.get(position).isPlanChecked =false;
							((ItemViewHolder) viewHolder).checkImg.setImageResource(R.mipmap.login_un_rememberme);
						}else {
							list.get(position).isPlanChecked =true;
							((ItemViewHolder) viewHolder).checkImg.setImageResource(R.mipmap.login_rememberme);
						}
						mOnItemClickLitener.onItemClick(position, list.get(position));
					}
				});
				// Odd and even rows get different click backgrounds to stripe the list.
				if (position%2==1) {
					((ItemViewHolder) viewHolder).footLayout.setBackgroundResource(R.drawable.list_item_click2);
				}else {
					((ItemViewHolder) viewHolder).footLayout.setBackgroundResource(R.drawable.list_item_click1);
				}
				// The icon is set on every bind from the item's flag, so a recycled row never
				// keeps the previous item's check state.
				if (list.get(position).isPlanChecked) {
					((ItemViewHolder) viewHolder).checkImg.setImageResource(R.mipmap.login_rememberme);
				}else {
					((ItemViewHolder) viewHolder).checkImg.setImageResource(R.mipmap.login_un_rememberme);
				}
				((ItemViewHolder) viewHolder).moneyTv.setText(Utils.parseMoney(Constant.MONEY_MATCH, list.get(position).planExtraMoney));
				((ItemViewHolder) viewHolder).nameTv.setText(list.get(position).planName);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}else {
			// "No more" applies when the size is not a multiple of 2000, or when it equals the
			// size from the previous footer bind. For example, 35 items gives no more. 2000 items
			// first shows loading; if the footer is rebound with 2000 still, it shows no more.
			if (list != null && (list.size() % 2000 != 0 || list.size() == totalSize) && list.size() > 0) {
				((FooterViewHolder) viewHolder).name.setText("没有更多内容了");
				((FooterViewHolder) viewHolder).progress.setVisibility(View.GONE);
				// With fewer than 10 items the no-more footer is hidden entirely.
				if (list.size() >= 10) {
					((FooterViewHolder) viewHolder).footerLayout.setVisibility(View.VISIBLE);
				} else {
					((FooterViewHolder) viewHolder).footerLayout.setVisibility(View.GONE);
				}
			} else if (list != null && list.size() != 0) {
				((FooterViewHolder) viewHolder).name.setText("正在加载...");
				((FooterViewHolder) viewHolder).progress.setVisibility(View.VISIBLE);
				((FooterViewHolder) viewHolder).footerLayout.setVisibility(View.VISIBLE);
			}else {
				((FooterViewHolder) viewHolder).footerLayout.setVisibility(View.GONE);
			}
			// Recorded after the decision, so the comparison above always uses the size from the
			// previous footer bind.
			if (list != null) {
				totalSize = list.size();
			}
		}
	}

	@Override
	public int getItemCount() {
		// A null list still yields one row, the footer, which the last branch above hides.
		return list != null ? list.size()+1 : 1;
	}

	class FooterViewHolder extends RecyclerView.ViewHolder {
		ProgressBar progress;
		TextView name;
		LinearLayout footerLayout;

		public FooterViewHolder(View itemView) {
			super(itemView);
			progress = itemView.findViewById(R.id.footer_progressbar);
			name = itemView.findViewById(R.id.footer_hint_textview);
			footerLayout = itemView.findViewById(R.id.footerLayout);

		}
	}
	
}
