/*
 * Shows a paged list of TipListBean rows in a RecyclerView, with one extra footer row after the
 * last item that reports either loading or end of list. getItemCount adds one slot for the footer,
 * and getItemViewType marks the final position as the footer. setDatas replaces the list and
 * addDatas appends a page. The footer compares the list size with totalSize, saved at the previous
 * footer bind, to decide whether another page may follow. Taps and long presses on item rows pass
 * the bean at that position to OnItemClickLitener.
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

import com.company.trueControlBase.bean.TipListBean;
import com.company.trueControlBase.util.Utils;
import com.ixnenor.truecontrol.R;

import java.util.List;

/**
 * 列表界面Adapter
 */
public class TipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_FOOTER = 1; //底部footView
	/**
	 * List size recorded at the last footer bind; 0 until the footer is first bound.
	 */
	private int totalSize = 0;
	public Context mContext;
	public List<TipListBean> list;
	private OnItemClickLitener mOnItemClickLitener;

	public TipAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * Keeps the caller's list object itself; later addDatas calls append to it.
	 */
	public void setDatas(List<TipListBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Appends to the list given to setDatas, so that list must be non-null and allow addAll; while
	 * list is still null this throws NullPointerException.
	 */
	public void addDatas(List<TipListBean> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Counts data rows only, excluding the footer, and returns 0 while no list is set.
	 */
	public int getSize() {
		int size = 0;
		if (list == null) {
			size = 0;
		} else {
			size = list.size();
		}
		return size;
	}

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	//点击事件
	public interface OnItemClickLitener {
		public void onItemClick(View view, TipListBean data);

		public void onLongItemClick(int position, TipListBean data);
	}

	/**
	 * With 20 items getItemCount is 21, so position 20 is the footer and 0 to 19 are items; with a
	 * null list the single position 0 is the footer.
	 */
	@Override
	public int getItemViewType(int position) {
		// 最后一个item设置为footerView
		if (position + 1 == getItemCount()) {
			return TYPE_FOOTER;
		} else {
			return TYPE_ITEM;
		}
	}

	public static class ItemViewHolder extends RecyclerView.ViewHolder {
		public TextView tipType;  //类型
		public TextView applyDept;  //申请部门
		public TextView title;
		public TextView applyPerson;
		public TextView applyMoney;
		public TextView buzouName;
		public ImageView right_img;
		public LinearLayout layout;

		public ItemViewHolder(View itemView) {
			super(itemView);
			tipType = (TextView) itemView.findViewById(R.id.tipType);
			applyDept = (TextView) itemView.findViewById(R.id.applyDept);
			title = (TextView) itemView.findViewById(R.id.title);
			applyPerson = (TextView) itemView.findViewById(R.id.applyPerson);
			applyMoney = (TextView) itemView.findViewById(R.id.applyMoney);
			buzouName = (TextView) itemView.findViewById(R.id.buzouName);
			right_img = (ImageView) itemView.findViewById(R.id.right_img);
			layout = (LinearLayout) itemView.findViewById(R.id.layout);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Any view type other than the two constants yields null; getItemViewType only returns
		// those two.
		if (viewType == TYPE_ITEM) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.base_tip_item, parent, false);
			return new ItemViewHolder(view);
		} else if (viewType == TYPE_FOOTER) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.foot_layout, parent, false);
			return new FooterViewHolder(view);
		}
		return null;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		// Listeners are attached only if one was registered before this row is bound, and each
		// reads list.get(position) with the position captured at bind time.
		if (holder instanceof ItemViewHolder) {
			// 为ITEM绑定数据
			//2.3、给每个item设置点击事件
			if (mOnItemClickLitener != null) {
				//2.4、设置点击事件监听
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//具体的执行交给调用者实现，更好的解耦
						mOnItemClickLitener.onItemClick(holder.itemView, list.get(position));
					}

				});
				holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						mOnItemClickLitener.onLongItemClick(position, list.get(position));
						// Returning true consumes the long press, so no ordinary click is reported
						// after it.
						return true;
					}
				});
			}
			ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
			itemViewHolder.layout.setBackgroundResource(R.drawable.list_item_click1);
			itemViewHolder.tipType.setText(list.get(position).tipType);
			itemViewHolder.applyDept.setText(list.get(position).deptName);
			itemViewHolder.title.setText(list.get(position).name);
			itemViewHolder.applyPerson.setText(list.get(position).person +"");
			// The amount is passed to Utils.parseMoney with the grouping pattern and shown after a
			// yuan sign.
			itemViewHolder.applyMoney.setText("¥"+ Utils.parseMoney(",###,###.00", list.get(position).money));
			itemViewHolder.buzouName.setText(list.get(position).liuState);//步骤
			// The status dot is yellow for "暂存", green for "完成" and red for every other value,
			// null included.
			if ("暂存".equals(list.get(position).liuState)) {
				itemViewHolder.right_img.setImageResource(R.drawable.yellow_circle_bg);
			} else if ("完成".equals(list.get(position).liuState)) {
				itemViewHolder.right_img.setImageResource(R.drawable.green_circle_bg);
			} else {
				itemViewHolder.right_img.setImageResource(R.drawable.red_circle_bg);
			}
		} else {
			// Parsed as (list non-null, size a multiple of 20 and changed since the last bind) or
			// list null or list empty. Example: a first page of 20 with totalSize 0 shows the
			// loading text and spinner; after a page of 15 the size is 35, not a multiple of 20,
			// so "没有更多内容了" is shown with no spinner; a null or empty list hides the footer.
			if ( list != null && (list.size() % 20 == 0 && list.size() != totalSize)  || list == null || list.size()  == 0 ) {
				if (list != null && list.size() != 0) {
					FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
					footerViewHolder.name.setText("正在加载...");
					footerViewHolder.progress.setVisibility(View.VISIBLE);
					footerViewHolder.footerLayout.setVisibility(View.VISIBLE);
				} else {
					FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
					footerViewHolder.footerLayout.setVisibility(View.GONE);
				}
			} else {
				FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
				footerViewHolder.name.setText("没有更多内容了");
				footerViewHolder.progress.setVisibility(View.GONE);
				// The end-of-list footer appears only once at least 10 items are shown; shorter
				// lists hide it.
				if (list.size() >= 10) {
					footerViewHolder.footerLayout.setVisibility(View.VISIBLE);
				} else {
					footerViewHolder.footerLayout.setVisibility(View.GONE);
				}
			}
			// Saves the size so the next footer bind can tell whether the last load added rows.
			if (list != null) {
				totalSize = list.size();
			}
		}
	}

	@Override
	public int getItemCount() {
		// One slot more than the data for the footer, and a single footer slot when no list is
		// set.
		if (list != null) {
			return list.size() + 1;
		} else {
			return 1;
		}
	}

	class FooterViewHolder extends RecyclerView.ViewHolder {
		ProgressBar progress;
		TextView name;
		LinearLayout footerLayout;

		public FooterViewHolder(View itemView) {
			super(itemView);
			progress = (ProgressBar) itemView.findViewById(R.id.footer_progressbar);
			name = (TextView) itemView.findViewById(R.id.footer_hint_textview);
			footerLayout = (LinearLayout) itemView.findViewById(R.id.footerLayout);
		}
	}
}
