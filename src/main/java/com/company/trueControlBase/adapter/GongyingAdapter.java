/*
 * Lists GongyingListEntity suppliers in a RecyclerView with one extra footer row at the end, used
 * for paged loading. Each item row shows a 1-based number, the name, the contact and a checked or
 * unchecked image, with alternating backgrounds and an optional click listener. setDatas replaces
 * the list and addDatas appends a page; both mark the data as changed so the next footer bind can
 * tell whether the last page added anything, and the footer then shows either a loading message or
 * a no-more-content message.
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

import com.company.trueControlBase.bean.GongyingListBean.GongyingListEntity;
import com.ixnenor.truecontrol.R;

import java.util.List;

public class GongyingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, not copied, so the caller's list and this adapter share the same entries.
     */
    public List<GongyingListEntity> list;
    //==============================加载更多===================================
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private int totalSize = 0;
    private boolean dataChanged = true;
    /**
     * Set when a data change left the size unchanged; it keeps the footer in its finished state
     * until the next change is checked.
     */
    private boolean noMoreData = false;
    private OnItemClickLitener mOnItemClickLitener;
    public Context mContext;

    public GongyingAdapter(Context context) {
        this.mContext = context;
    }

    public void setDatas(List<GongyingListEntity> list) {
        this.list = list;
        dataChanged = true;
        notifyDataSetChanged();
    }

    /**
     * setDatas must have been called with a non-null list first, since the page is appended to the
     * existing list.
     */
    public void addDatas(List<GongyingListEntity> list) {
        this.list.addAll(list);
        dataChanged = true;
        notifyDataSetChanged();
    }

    public int getSize() {
        return list == null || list.size() == 0 ? 0 : list.size();
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer, so an empty or null list still has exactly one row, the
        // footer.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.gongying_item, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.foot_layout, parent, false);
            return new FooterViewHolder(view);
        }
        // Only reached for a view type other than the two getItemViewType returns.
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            try {
                // A listener set after rows are bound reaches those rows only once they are bound
                // again.
                if (mOnItemClickLitener != null) {
                    ((ItemViewHolder) holder).layout
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // position is captured at bind time, so the listener passes
                                    // the entity at that index of list when tapped.
                                    mOnItemClickLitener.onItemClick(position, list.get(position));
                                }
                            });
                }

                // Odd and even positions get different backgrounds, giving alternating row
                // shading.
                if (position % 2 == 1) {
                    ((ItemViewHolder) holder).layout
                            .setBackgroundResource(R.drawable.list_item_click2);
                } else {
                    ((ItemViewHolder) holder).layout
                            .setBackgroundResource(R.drawable.list_item_click1);
                }

                ((ItemViewHolder) holder).numberTv.setText((1 + position) + "");
                ((ItemViewHolder) holder).nameTv.setText(list.get(position).name);
                ((ItemViewHolder) holder).personTv.setText(list.get(position).lianxiRen);
                if (list.get(position).isChecked) {
                    ((ItemViewHolder) holder).checkImg.setImageResource(R.mipmap.login_rememberme);
                } else {
                    ((ItemViewHolder) holder).checkImg.setImageResource(R.mipmap.login_un_rememberme);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            //==============================加载更多===================================
            // totalSize is recorded on the first footer bind after new data is supplied and is
            // compared on the next such bind to detect that no new items arrived.
            if (list != null && dataChanged) {
                noMoreData = list.size() == totalSize;
                totalSize = list.size();
                dataChanged = false;
            }
            // A size that is not a multiple of 20 means the last page was short; a multiple of 20
            // is only treated as finished when the last change added nothing. For example, 40
            // items after a page of 20 shows loading, 40 after an empty page shows the finished
            // text, and 7 shows it at once.
            if (list != null && ((list.size() % 20) != 0 ||
                    noMoreData) && list.size() > 0) {//最后一个, 应该加载Footer
                //显示加载结束的View
                ((FooterViewHolder) holder).name.setText("没有更多内容了");
                ((FooterViewHolder) holder).progress.setVisibility(View.GONE);
                // The finished footer is hidden for lists under 10 items, so a short list gets no
                // footer text.
                if (list.size() >= 10) {
                    ((FooterViewHolder) holder).footerLayout
                            .setVisibility(View.VISIBLE);
                } else {
                    ((FooterViewHolder) holder).footerLayout
                            .setVisibility(View.GONE);
                }

            } else if (list != null && list.size() != 0) {
                //加载数据
                ((FooterViewHolder) holder).name.setText("正在加载...");
                ((FooterViewHolder) holder).progress.setVisibility(View.VISIBLE);
                ((FooterViewHolder) holder).footerLayout.setVisibility(View.VISIBLE);
            } else {
                ((FooterViewHolder) holder).footerLayout.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        return (list == null ? 0 : list.size()) + 1;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView numberTv, nameTv, personTv;
        public ImageView checkImg;
        public LinearLayout layout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            numberTv = (TextView) itemView.findViewById(R.id.numberTv);
            nameTv = (TextView) itemView.findViewById(R.id.nameTv);
            checkImg = (ImageView) itemView.findViewById(R.id.checkImg);
            personTv = (TextView) itemView.findViewById(R.id.personTv);
            layout = (LinearLayout) itemView.findViewById(R.id.layout);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progress;
        TextView name;
        LinearLayout footerLayout;

        public FooterViewHolder(View view) {
            super(view);
            progress = view.findViewById(R.id.footer_progressbar);
            name = view.findViewById(R.id.footer_hint_textview);
            footerLayout = view.findViewById(R.id.footerLayout);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(int position, GongyingListEntity entity);
    }
}
