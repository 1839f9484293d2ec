/*
 * Shows receipt rows in a RecyclerView, with one footer row always at the end. It keeps two lists:
 * cacheRows holds the full set from setDatas, and list is what is drawn. In edit mode, checking a
 * row narrows list to rows with the same receiptCode. Unchecking the last checked row restores
 * list from cacheRows and hides checkAllImg. The footer shows either a loading or a
 * no-more-content state, based on the row count against the page size and on whether the last
 * setDatas changed the size. Row taps and check toggles go out through OnItemClickLitener.
 */
package com.ixnenor.truecontrol.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.company.trueControlBase.util.Constant;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.dto.RowsDTO;
import com.ixnenor.truecontrol.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MainTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_FOOTER = 1;
	/**
	 * Rows currently drawn; in edit mode they can be a filtered subset of cacheRows. Both lists
	 * hold the same RowsDTO objects, so isChecked flags set through one are seen through the
	 * other.
	 */
	public List<RowsDTO> list = new ArrayList<>();
	/**
	 * Full set from the last setDatas, used to restore list when the receipt-code filter is
	 * dropped.
	 */
	public List<RowsDTO> cacheRows = new ArrayList<>();
	public Context mContext;
	private boolean isEdit = false;
	/**
	 * receiptCode of the row last checked in edit mode. It is cleared when edit mode is set or
	 * when nothing is left checked.
	 */
	private String chooseTipCode = "";
	private OnItemClickLitener mOnItemClickLitener;
	/**
	 * totalSize is the row count recorded at the first footer bind after a setDatas. dataChanged
	 * marks a setDatas that has not yet been evaluated, and noMoreData records whether that
	 * setDatas left the count unchanged.
	 */
	private int totalSize = 0;
	private boolean dataChanged = true;
	private boolean noMoreData = false;
	private ImageView checkAllImg;

	public MainTabAdapter(Context context, ImageView checkAllImg) {
		mContext = context;
		this.checkAllImg = checkAllImg;
	}

	/**
	 * Copies the rows into both lists and flags the data as new, so the next footer bind
	 * re-evaluates noMoreData.
	 */
	public void setDatas(List<RowsDTO> list) {
		this.list.clear();
		this.list.addAll(list);
		cacheRows.clear();
		cacheRows.addAll(list);
		dataChanged = true;
		notifyDataSetChanged();
	}

	/**
	 * Drops any receipt-code filter by restoring list from cacheRows, but does not notify the
	 * adapter, so the view changes only on a later refresh. The rows keep their isChecked flags.
	 */
	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
		chooseTipCode = "";
		this.list.clear();
		this.list.addAll(cacheRows);
	}

	/**
	 * Row count without the footer, unlike getItemCount.
	 */
	public int getSize() {
		return list == null ? 0 : this.list.size();
	}

	@Override
	public int getItemViewType(int position) {
		// The last position is always the footer
		if (position + 1 == getItemCount()) {
			return TYPE_FOOTER;
		} else {
			return TYPE_ITEM;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		if (viewType == TYPE_ITEM) {
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.main_tab_item, parent, false);
			viewHolder = new ItemViewHolder(view);
		} else if (viewType == TYPE_FOOTER) {
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.foot_layout, parent, false);
			viewHolder = new FooterViewHolder(view);
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

		if (viewHolder instanceof ItemViewHolder) {
			if (mOnItemClickLitener != null) {
				viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mOnItemClickLitener.onItemClick(viewHolder.itemView,
								list.get(position));
					}
				});
			}

			final ItemViewHolder hvh = (ItemViewHolder) viewHolder;

			hvh.checkImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Check taps only act in edit mode.
					if (isEdit) {
						if (list.get(position).isChecked) {
							list.get(position).isChecked = false;
							// After unchecking, scans the drawn rows to see whether any are still
							// checked.
							boolean anyChecked = false;
							for (RowsDTO t : list) {
								if (t.isChecked) {
									anyChecked = true;
									break;
								}
							}
							((ItemViewHolder) viewHolder).checkImg
									.setImageResource(R.drawable.login_un_rememberme);
							// Nothing left checked: restore the full list
							if (!anyChecked) {
								chooseTipCode = "";
								MainTabAdapter.this.list.clear();
								MainTabAdapter.this.list.addAll(cacheRows);
								checkAllImg.setVisibility(View.GONE);
								MainTabAdapter.this.notifyDataSetChanged();
							}
						} else {
							// Checking a row shows checkAllImg and makes this row's receiptCode
							// the filter.
							checkAllImg.setVisibility(View.VISIBLE);
							list.get(position).isChecked = true;
							chooseTipCode = list.get(position).receiptCode;
							((ItemViewHolder) viewHolder).checkImg
									.setImageResource(R.drawable.login_rememberme);

							// Keep only rows with the same receipt code as the checked one
							if (!TextUtils.isEmpty(chooseTipCode)) {
								// Removes rows with a different code; i-- re-tests the same index
								// after remove shifts later rows down. Example: codes A, B, A with
								// A chosen: B at index 1 is removed, i goes back to 1, and the
								// second A stays, leaving A, A. An empty code skips the filtering.
								for (int i = 0; i < MainTabAdapter.this.list
										.size(); i++) {
									if (!chooseTipCode
											.equals(MainTabAdapter.this.list
													.get(i).receiptCode)) {
										MainTabAdapter.this.list.remove(i);
										i--;
									}
								}
								MainTabAdapter.this.notifyDataSetChanged();
							}

						}
						// Called after both a check and an uncheck, so the listener sees every
						// selection change.
						mOnItemClickLitener.onCheckClick();
					}
				}
			});
			// The check image is shown only in edit mode and reflects the row's isChecked flag.
			if (this.isEdit) {
				if (this.list.get(position).isChecked) {
					hvh.checkImg.setImageResource(R.drawable.login_rememberme);
				} else {

					hvh.checkImg
							.setImageResource(R.drawable.login_un_rememberme);
				}
				hvh.checkImg.setVisibility(View.VISIBLE);
			} else {
				hvh.checkImg.setVisibility(View.GONE);
			}
			// Odd positions use list_item_click2 and even positions use list_item_click1, so row
			// backgrounds alternate.
			if (position % 2 == 1) {
				hvh.layout.setBackgroundResource(R.drawable.list_item_click2);
			} else {
				hvh.layout.setBackgroundResource(R.drawable.list_item_click1);
			}
			// The number is 1-based and counts within list, so a filtered list is renumbered from
			// 1.
			hvh.number.setText("" + (position + 1));
			// receiptChildName is used when it is non-empty; otherwise receiptType is shown.
			if (!TextUtils.isEmpty(list.get(position).receiptChildName)) {
				hvh.tipType.setText(list.get(position).receiptChildName);
			} else {
				hvh.tipType.setText(list.get(position).receiptType);
			}

			hvh.applyDept.setText(list.get(position).receiptDept);
			hvh.title.setText(list.get(position).receiptName);
			hvh.payThing.setText(list.get(position).receiptPayMat);
			hvh.applyPerson.setText(list.get(position).receiptPerson);
			hvh.applyMoney.setText("¥"
					+ Utils.parseMoney(",###,###.00",
							list.get(position).receiptMoney));
			String date = list.get(position).receiptDate;
			// Keeps only the text before the first space, e.g. "day time" shows as "day"; a value
			// without a space is shown whole.
			if (!TextUtils.isEmpty(date) && date.contains(" ")) {
				hvh.applyTime.setText(date.split(" ")[0]);
			} else {
				hvh.applyTime.setText(list.get(position).receiptDate);
			}
			hvh.buzouName.setText(list.get(position).receiptStepName);
			hvh.stopTime.setText(list.get(position).receiptStopTime);

			// A blank receiptStopTime gives dark text and the su_green icon. Otherwise
			// receiptStopHour must parse as an integer, and its value picks the colours: below 24
			// gives su_green, 24 to 71 gives su_org, and 72 or more gives su_red. For example, 30
			// lands in the su_org band.
			if (!"".equalsIgnoreCase(list.get(position).receiptStopTime.trim())) {
				if (24 > Integer.parseInt(list.get(position).receiptStopHour)) {
					hvh.right_img.setImageResource(R.drawable.su_green);
					hvh.buzouName.setTextColor(Color.parseColor("#1ab083"));
					hvh.stopTime.setTextColor(Color.parseColor("#1ab083"));

				} else if (24 <= Integer
						.parseInt(list.get(position).receiptStopHour)
						&& Integer.parseInt(list.get(position).receiptStopHour) < 72) {
					hvh.stopTime.setTextColor(Color.parseColor("#f79316"));
					hvh.buzouName.setTextColor(Color.parseColor("#f79316"));
					hvh.right_img.setImageResource(R.drawable.su_org);
				} else {
					hvh.stopTime.setTextColor(Color.parseColor("#f64b56"));
					hvh.buzouName.setTextColor(Color.parseColor("#f64b56"));
					hvh.right_img.setImageResource(R.drawable.su_red);
				}
			} else {
				hvh.buzouName.setTextColor(Color.parseColor("#1a1a1a"));
				hvh.stopTime.setTextColor(Color.parseColor("#1a1a1a"));
				hvh.right_img.setImageResource(R.drawable.su_green);
			}
			hvh.state.setText(list.get(position).receiptFlowState);
		} else {
			// With a page size of 10, 25 rows means the last page was partial, so nothing more is
			// loading. 30 rows counts as loading unless the last setDatas left the size unchanged.
			int pageSize = Constant.tipListPpageSize;
			// Runs once per setDatas, at the first footer bind after it. Example: a first setDatas
			// of 10 rows gives noMoreData false and totalSize 10; a second setDatas with still 10
			// rows gives noMoreData true.
			if (this.list != null && dataChanged) {
				noMoreData = this.list.size() == totalSize;
				totalSize = this.list.size();
				dataChanged = false;
			}
			// No more data when the last page was partial or the size did not grow
			if (this.list != null && ((this.list.size() % pageSize) != 0 || noMoreData)
					&& this.list.size() > 0) {
				((FooterViewHolder) viewHolder).name.setText("没有更多内容了");
				((FooterViewHolder) viewHolder).progress.setVisibility(View.GONE);
				// In the no-more state, lists under 10 rows hide the footer. The literal 10 is
				// compared here, apart from pageSize.
				if (this.list.size() >= 10) {
					((FooterViewHolder) viewHolder).footerLayout
							.setVisibility(View.VISIBLE);
				} else {
					((FooterViewHolder) viewHolder).footerLayout
							.setVisibility(View.GONE);
				}
			} else if (this.list != null && this.list.size() != 0) {
				((FooterViewHolder) viewHolder).name.setText("正在加载...");
				((FooterViewHolder) viewHolder).progress.setVisibility(View.VISIBLE);
				((FooterViewHolder) viewHolder).footerLayout
						.setVisibility(View.VISIBLE);
			} else {
				((FooterViewHolder) viewHolder).footerLayout
						.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public int getItemCount() {
		// Adds one position for the footer, so an empty list still counts 1; position 0 is then
		// the footer, whose layout stays hidden.
		return this.list == null ? 1 : this.list.size() + 1;
	}

	public void setOnItemClickLitener(OnItemClickLitener listener) {
		this.mOnItemClickLitener = listener;
	}

	/**
	 * onItemClick gets the tapped row; onCheckClick follows each check toggle in edit mode.
	 */
	public interface OnItemClickLitener {
		void onItemClick(View view, RowsDTO dto);

		void onCheckClick();
	}

	public static class ItemViewHolder extends RecyclerView.ViewHolder {
		public ImageView checkImg;
		public TextView tipType, applyDept, title, payThing, applyPerson,
				applyTime, applyMoney, number;
		public LinearLayout layout, timeLayout;
		public TextView buzouName, state;
		public TextView stopTime;
		public ImageView right_img;

		public ItemViewHolder(View itemView) {
			super(itemView);
			checkImg = (ImageView) itemView.findViewById(R.id.checkImg);
			tipType = (TextView) itemView.findViewById(R.id.tipType);
			number = (TextView) itemView.findViewById(R.id.number);
			applyDept = (TextView) itemView.findViewById(R.id.applyDept);
			title = (TextView) itemView.findViewById(R.id.title);
			payThing = (TextView) itemView.findViewById(R.id.payThing);
			applyPerson = (TextView) itemView.findViewById(R.id.applyPerson);
			applyTime = (TextView) itemView.findViewById(R.id.applyTime);
			applyMoney = (TextView) itemView.findViewById(R.id.applyMoney);
			buzouName = (TextView) itemView.findViewById(R.id.buzouName);
			state = (TextView) itemView.findViewById(R.id.state);
			stopTime = (TextView) itemView.findViewById(R.id.stopTime);
			right_img = (ImageView) itemView.findViewById(R.id.right_img);
			layout = (LinearLayout) itemView.findViewById(R.id.layout);
			timeLayout = (LinearLayout) itemView.findViewById(R.id.timeLayout);
		}
	}

	/**
	 * Holds the footer's hint text, progress bar and container from foot_layout.
	 */
	class FooterViewHolder extends RecyclerView.ViewHolder {
		TextView name;
		ProgressBar progress;
		LinearLayout footerLayout;

		public FooterViewHolder(View view) {
			super(view);
			progress = (ProgressBar) view.findViewById(R.id.footer_progressbar);
			name = (TextView) view.findViewById(R.id.footer_hint_textview);
			footerLayout = (LinearLayout) view.findViewById(R.id.footerLayout);
		}

	}

}
