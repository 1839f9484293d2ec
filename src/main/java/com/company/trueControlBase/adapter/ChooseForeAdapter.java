/*
 * Binds TipListBean rows to a RecyclerView and adds one footer row after them that shows paging
 * state. setDatas replaces the held list and addDatas appends to it, and each triggers a full
 * rebind. Each row shows its 1-based index, content, money with a ¥ prefix, feiName, bianzhiPerson
 * and the date text, on alternating backgrounds. Clicks report the row view and its bean. The
 * footer compares the current size with the size it saw at its previous bind to show a loading
 * hint, show a no-more hint, or hide itself.
 */
package com.company.trueControlBase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.company.trueControlBase.bean.TipListBean;
import com.company.trueControlBase.util.Utils;
import com.ixnenor.truecontrol.R;

import java.util.List;

public class ChooseForeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0; //普通Item View
    private static final int TYPE_FOOTER = 1; //底部FootView

    public Context mContext;
    /**
     * The adapter holds this list by reference: setDatas stores the caller's list object and
     * addDatas appends into it. It stays null until setDatas is called.
     */
    public List<TipListBean> list;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Recorded at the end of each footer bind that has a non-null list, so the next footer bind
     * can tell whether the size changed.
     */
    private int totalSize = 0;

    public ChooseForeAdapter(Context context) {
        mContext = context;
    }

    public void setDatas(List<TipListBean> datas) {
        this.list = datas;
        notifyDataSetChanged();
    }

    /**
     * Needs an earlier setDatas with a non-null list, because addAll runs on the list already
     * held.
     */
    public void addDatas(List<TipListBean> datas) {
        this.list.addAll(datas);
        notifyDataSetChanged();
    }


    /**
     * Counts data rows only, without the footer slot. Returns 0 when no list is set.
     */
    public int getSize() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    //define interface
    public interface OnItemClickLitener {
        /**
         * Receives the clicked row's itemView and its bean, but not its position.
         */
        void onItemClick(View view, TipListBean bean);
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }

    /**
     * The footer always takes the last position. With 4 rows, positions 0 to 3 are items and
     * position 4 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        // 最后一个item设置为FooterView
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates choose_fore_item for rows and foot_layout for the footer. getItemViewType only
        // produces these two types.
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.choose_fore_item, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.foot_layout, parent, false);
            return new FooterViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ItemViewHolder) {
            try {
                // The listener goes on the whole itemView, and only if one is registered at bind
                // time. It looks up the bean by the position captured at this bind.
                if (mOnItemClickLitener != null) {
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnItemClickLitener.onItemClick(viewHolder.itemView, list.get(position));
                        }
                    });
                }
                ((ItemViewHolder) viewHolder).layout.setBackgroundResource(R.drawable.list_item_click1);
                // Odd positions get list_item_click2 and even positions get list_item_click1, so
                // row backgrounds alternate.
                if (position % 2 == 1) {
                    ((ItemViewHolder) viewHolder).layout.setBackgroundResource(R.drawable.list_item_click2);
                } else {
                    ((ItemViewHolder) viewHolder).layout.setBackgroundResource(R.drawable.list_item_click1);
                }
                ((ItemViewHolder) viewHolder).numberTv.setText((position + 1) + "");
                ((ItemViewHolder) viewHolder).nameTv.setText(list.get(position).content);
                ((ItemViewHolder) viewHolder).moneyTv.setText("¥" + Utils.parseMoney(",###,###.00", list.get(position).money));
                ((ItemViewHolder) viewHolder).feiTv.setText(list.get(position).feiName);
                ((ItemViewHolder) viewHolder).personTv.setText(list.get(position).bianzhiPerson);
                // Keeps the text before the first space. If there is no space, substring(0, -1)
                // throws, and the catch below leaves dateTv empty.
                ((ItemViewHolder) viewHolder).dateTv.setText("");
                // TextUtils.isEmpty covers both null and length 0, so a missing date keeps the
                // empty text set just above.
                if (!TextUtils.isEmpty(list.get(position).bianzhiDate)) {
                    ((ItemViewHolder) viewHolder).dateTv.setText(list.get(position).bianzhiDate.substring(0, list.get(position).bianzhiDate.indexOf(" ")));
                }
            } catch (Exception e) {
                // A failure while filling a row is only printed. Any text not yet set in this bind
                // keeps what the recycled holder showed before.
                e.printStackTrace();
            }
        } else if (viewHolder instanceof FooterViewHolder) {
            // Shows loading for a non-empty list whose size is a multiple of 20 and differs from
            // totalSize. For example, 20 rows after totalSize 0 show loading, and a later footer
            // bind still at 20 shows the no-more hint. Null or empty lists enter this branch only
            // to be hidden.
            if (list != null && (list.size() % 20 == 0) && (list.size() != totalSize) || list == null || list.size() == 0) {
                FooterViewHolder footerViewHolder = ((FooterViewHolder) viewHolder);
                if (list != null && list.size() > 0) {
                    footerViewHolder.name.setText("正在加载...");
                    footerViewHolder.progress.setVisibility(View.VISIBLE);
                    ((FooterViewHolder) viewHolder).footerLayout.setVisibility(View.VISIBLE);
                } else {
                    ((FooterViewHolder) viewHolder).footerLayout.setVisibility(View.GONE);
                }
            } else {
                FooterViewHolder footerViewHolder = ((FooterViewHolder) viewHolder);
                footerViewHolder.name.setText("没有更多内容了");
                footerViewHolder.progress.setVisibility(View.GONE);
                // Lists with fewer than 10 rows hide the no-more hint entirely. For example, 15
                // rows show it and 5 rows show nothing.
                if (list != null && list.size() >= 10) {
                    ((FooterViewHolder) viewHolder).footerLayout.setVisibility(View.VISIBLE);
                } else {
                    ((FooterViewHolder) viewHolder).footerLayout.setVisibility(View.GONE);
                }

            }
            // The size is recorded after the decision so that the comparison above always uses the
            // previous footer bind's size.
            if (list != null) totalSize = list.size();
        }
    }

    @Override
    public int getItemCount() {
        // Adds one position for the footer, so a null list still gives a single footer row, which
        // is hidden.
        if (list != null) {
            return list.size() + 1;
        } else {
            return 1;
        }
    }

    /**
     * Looks up the six TextViews and the row layout from the choose_fore_item view created in
     * onCreateViewHolder.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView numberTv;
        public TextView nameTv;
        public TextView moneyTv, feiTv, personTv, dateTv;
        public LinearLayout layout;

        public ItemViewHolder(View view) {
            super(view);
            numberTv = (TextView) view.findViewById(R.id.numberTv);
            nameTv = (TextView) view.findViewById(R.id.nameTv);
            moneyTv = (TextView) view.findViewById(R.id.moneyTv);
            feiTv = (TextView) view.findViewById(R.id.feiTv);
            personTv = (TextView) view.findViewById(R.id.personTv);
            dateTv = (TextView) view.findViewById(R.id.dateTv);
            layout = (LinearLayout) view.findViewById(R.id.layout);
        }
    }

    /**
     * A non-static inner class that holds the progress bar, hint text and container that the
     * footer bind toggles.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progress;
        LinearLayout footerLayout;
        TextView name;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progress = (ProgressBar) itemView.findViewById(R.id.footer_progressbar);
            name = (TextView) itemView.findViewById(R.id.footer_hint_textview);
            footerLayout = (LinearLayout) itemView.findViewById(R.id.footerLayout);
        }
    }
}
