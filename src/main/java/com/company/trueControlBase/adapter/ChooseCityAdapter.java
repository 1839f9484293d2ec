/*
 * Binds CityEntity rows to a RecyclerView and adds one footer row after them that shows paging
 * state. setDatas replaces the held list and addDatas appends to it, and each triggers a full
 * rebind. Each row shows its 1-based index, its name, and its bz1, bz2, bz3, bz4, bz5 and bz7
 * fields on alternating backgrounds, and passes clicks to the registered listener. The footer
 * compares the current size with the size it saw at its previous bind to show a loading hint, show
 * a no-more hint, or hide itself.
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

import com.company.trueControlBase.bean.CityBean;
import com.ixnenor.truecontrol.R;

import java.util.List;

public class ChooseCityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0; //普通Item View
    private static final int TYPE_FOOTER = 1; //底部FootView
    public Context mContext;
    /**
     * The adapter holds this list by reference: setDatas stores the caller's list object and
     * addDatas appends into it. It stays null until setDatas is called.
     */
    public List<CityBean.CityEntity> list;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Recorded at the end of each footer bind that has a non-null list. The next footer bind
     * compares against it.
     */
    private int totalSize = 0;
    private int type;

    public ChooseCityAdapter(Context context, int type) {
        mContext = context;
        this.type = type;
    }

    public void setDatas(List<CityBean.CityEntity> datas) {
        this.list = datas;
        notifyDataSetChanged();
    }

    /**
     * Needs an earlier setDatas with a non-null list, because addAll runs on the list already
     * held.
     */
    public void addDatas(List<CityBean.CityEntity> datas) {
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
    public static interface OnItemClickLitener {
        void onItemClick(int position, CityBean.CityEntity bean);
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }

    /**
     * The footer always takes the last position. With 3 rows, positions 0 to 2 are items and
     * position 3 is the footer.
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
        // Inflates choose_city_item for rows and foot_layout for the footer. getItemViewType only
        // produces these two types.
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.choose_city_item, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.foot_layout, parent, false);
            return new FooterViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            try {
                // The listener is attached only if one is registered when the row binds. The click
                // reports the position captured at this bind, and notifyDataSetChanged refreshes
                // it after each data change.
                if (mOnItemClickLitener != null) {
                    ((ItemViewHolder) holder).layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnItemClickLitener.onItemClick(position, list.get(position));
                        }
                    });
                }
                // Odd positions get list_item_click2 and even positions get list_item_click1, so
                // row backgrounds alternate.
                if (position % 2 == 1) {
                    ((ItemViewHolder) holder).layout.setBackgroundResource(R.drawable.list_item_click2);
                } else {
                    ((ItemViewHolder) holder).layout.setBackgroundResource(R.drawable.list_item_click1);
                }

                ((ItemViewHolder) holder).text1.setText((position + 1) + "");
                ((ItemViewHolder) holder).text2.setText(list.get(position).name);

                ((ItemViewHolder) holder).text3.setText(list.get(position).bz1);
                ((ItemViewHolder) holder).text4.setText(list.get(position).bz2);
                ((ItemViewHolder) holder).text5.setText(list.get(position).bz3);
                ((ItemViewHolder) holder).text6.setText(list.get(position).bz4);

                ((ItemViewHolder) holder).text7.setText(list.get(position).bz5);
                ((ItemViewHolder) holder).text8.setText(list.get(position).bz7);

            } catch (Exception e) {
                // A failure while filling a row is only printed. Any text not yet set in this bind
                // keeps what the recycled holder showed before.
                e.printStackTrace();
            }
        } else if (holder instanceof FooterViewHolder) {
            // Shows loading for a non-empty list whose size is a multiple of 20 and differs from
            // totalSize. For example, the first footer bind at 20 rows (totalSize 0) shows loading
            // and records 20. A later footer bind still at 20 goes to the no-more branch, and 40
            // rows show loading again. Null or empty lists enter this branch only to be hidden.
            if (list != null && (list.size() % 20 == 0) && (list.size() != totalSize) || list == null || list.size() == 0) {
                FooterViewHolder footerViewHolder = ((FooterViewHolder) holder);
                if (list != null && list.size() > 0) {
                    footerViewHolder.name.setText("正在加载...");
                    footerViewHolder.progress.setVisibility(View.VISIBLE);
                    ((FooterViewHolder) holder).footerLayout.setVisibility(View.VISIBLE);
                } else {
                    ((FooterViewHolder) holder).footerLayout.setVisibility(View.GONE);
                }
            } else {
                FooterViewHolder footerViewHolder = ((FooterViewHolder) holder);
                footerViewHolder.name.setText("没有更多内容了");
                footerViewHolder.progress.setVisibility(View.GONE);
                // Lists with fewer than 10 rows hide the no-more hint entirely. For example, 12
                // rows show it and 7 rows show nothing.
                if (list != null && list.size() >= 10) {
                    ((FooterViewHolder) holder).footerLayout.setVisibility(View.VISIBLE);
                } else {
                    ((FooterViewHolder) holder).footerLayout.setVisibility(View.GONE);
                }

            }
            // The size is recorded after the decision so that the comparison above always uses the
            // previous footer bind's size. This includes a rebind where no new data arrived.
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
     * Looks up text1 to text8, checkImg and layout from the choose_city_item view created in
     * onCreateViewHolder.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView text1;
        public TextView text2, text3, text4, text5, text6, text7, text8;
        public ImageView checkImg;
        public LinearLayout layout;

        public ItemViewHolder(View view) {
            super(view);
            text1 = (TextView) view.findViewById(R.id.text1);
            text2 = (TextView) view.findViewById(com.evtania.app.R.id.text2);
            checkImg = (ImageView) view.findViewById(R.id.checkImg);
            text3 = (TextView) view.findViewById(R.id.text3);
            text4 = (TextView) view.findViewById(R.id.text4);
            text5 = (TextView) view.findViewById(R.id.text5);
            text6 = (TextView) view.findViewById(R.id.text6);
            text7 = (TextView) view.findViewById(R.id.text7);
            text8 = (TextView) view.findViewById(R.id.text8);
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
