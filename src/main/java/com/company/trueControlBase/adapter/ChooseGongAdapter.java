/*
 * Feeds a RecyclerView with a paged list of ChooseGongEntity rows followed by one footer row that
 * shows either a loading hint or an end-of-list hint. getItemCount adds one slot for the footer,
 * and getItemViewType marks the last position as that footer, so creating and binding split on the
 * two view types. The caller fills rows with setDatas and appends later pages with addDatas. Both
 * copy boundSize, which the footer bind records, into totalSize, so the footer can tell whether
 * the last load grew the list. Row taps reach the caller through OnItemClickLitener.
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

import com.company.trueControlBase.bean.ChooseGongBean;
import com.ixnenor.truecontrol.R;

import java.util.List;

public class ChooseGongAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private OnItemClickLitener mOnItemClickLitener;
    public List<ChooseGongBean.ChooseGongEntity> list;
    public Context mContext;
    /**
     * List size seen at the footer bind before the last setDatas or addDatas. If the list is still
     * that size, the last load added nothing.
     */
    private int totalSize = 0;
    /**
     * List size recorded by the most recent footer bind; stays 0 until a footer has been bound
     * with a non-null list.
     */
    private int boundSize = 0;

    public ChooseGongAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list object itself, without copying, so later addDatas calls append into
     * that same list.
     */
    public void setDatas(List<ChooseGongBean.ChooseGongEntity> list) {
        this.list = list;
        // Example: the footer last bound at 20 rows, then a new list of 20 arrives; its size
        // equals totalSize, so the footer shows the end hint instead of loading.
        totalSize = boundSize;
        notifyDataSetChanged();
    }

    /**
     * Needs a prior setDatas with a non-null, modifiable list, since the page is appended onto it
     * with addAll.
     */
    public void addDatas(List<ChooseGongBean.ChooseGongEntity> list) {
        this.list.addAll(list);
        // Example: the footer bound at 40, then a page of 20 makes 60, which is a multiple of 20
        // and differs from totalSize 40, so the footer keeps loading.
        totalSize = boundSize;
        //通知数据与界面重新绑定
        notifyDataSetChanged();
    }

    /**
     * Counts data rows only, without the footer; 0 before any list is set.
     */
    public int getSize() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public interface OnItemClickLitener {
        void onItemClick(int position, ChooseGongBean.ChooseGongEntity entity);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public int getItemViewType(int position) {
        // The last slot is always the footer. With 5 rows getItemCount is 6, so position 5 is the
        // footer and 0 to 4 are rows; with a null list position 0 is the footer.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    // 创建ViewHolder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_gong_item, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.foot_layout, parent, false);
            return new FooterViewHolder(view);
        }
        // getItemViewType only yields the two types above, so this is not reached.
        return null;
    }

    // 绑定ViewHolder
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ItemViewHolder) {

            try {
                // 如果设置了回调，则设置点击事件
                if (mOnItemClickLitener != null) {
                    ((ItemViewHolder) holder).layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener keeps the position given to this bind and looks the
                            // entity up in list when tapped.
                            mOnItemClickLitener.onItemClick(position, list.get(position));
                        }
                    });
                }


                // Alternates row backgrounds: even positions get list_item_click1, odd ones
                // list_item_click2.
                if (position % 2 == 1) {
                    ((ItemViewHolder) holder).layout.setBackgroundResource(R.drawable.list_item_click2);
                } else {
                    ((ItemViewHolder) holder).layout.setBackgroundResource(R.drawable.list_item_click1);
                }

                ((ItemViewHolder) holder).text1.setText("" + (position + 1));
                ((ItemViewHolder) holder).text2.setText(list.get(position).name);
                ((ItemViewHolder) holder).text3.setText(list.get(position).person);
                ((ItemViewHolder) holder).text4.setText(list.get(position).addr);
                ((ItemViewHolder) holder).text5.setText(list.get(position).phone);
                // The first column holds a 1-based row number (position 0 shows 1); the check
                // image follows isCheck and only changes when this row is bound again.
                if (list.get(position).isCheck) {
                    ((ItemViewHolder) holder).checkImg.setImageResource(R.mipmap.login_rememberme);
                } else {
                    ((ItemViewHolder) holder).checkImg.setImageResource(R.mipmap.login_un_rememberme);
                }


            } catch (Exception e) {
                // An exception stops the bind where it happened and is only printed.
                e.printStackTrace();
            }
        } else {
            // End of list when the last page was not full, with pages of 20 (45 items leaves 5),
            // or when the size has not grown since the footer bind before the last load (still 40).
            // An empty or null list falls to the last branch and hides the footer.
            if (list != null && ((list.size() % 20 != 0) || (list.size() == totalSize)) && list.size() > 0) {
                ((FooterViewHolder) holder).name.setText("没有更多内容了");
                ((FooterViewHolder) holder).progress.setVisibility(View.GONE);
                // In the end state the footer stays visible only with at least 10 rows; a short
                // list such as 7 hides it entirely.
                if (list != null && list.size() >= 10) {
                    ((FooterViewHolder) holder).footerLayout.setVisibility(View.VISIBLE);
                } else {
                    ((FooterViewHolder) holder).footerLayout.setVisibility(View.GONE);
                }
            } else if (list != null && list.size() != 0) {
                ((FooterViewHolder) holder).name.setText("正在加载...");
                ((FooterViewHolder) holder).progress.setVisibility(View.VISIBLE);
                ((FooterViewHolder) holder).footerLayout.setVisibility(View.VISIBLE);
            } else {
                ((FooterViewHolder) holder).footerLayout.setVisibility(View.GONE);
            }
            // Size seen at this bind, taken as the baseline by the next setDatas or addDatas.
            if (list != null) {
                boundSize = list.size();
            }
        }
    }

    //获取数据的数量
    @Override
    public int getItemCount() {
        // One extra slot for the footer, so even a null or empty list reports one item.
        return list != null ? list.size() + 1 : 1;
    }

    /**
     * Looks up the row's views once per inflated choose_gong_item layout.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView text2, text1, text3, text4, text5, text6;
        public LinearLayout layout;
        public ImageView checkImg;


        public ItemViewHolder(View itemView) {
            super(itemView);
            text1 = (TextView) itemView.findViewById(R.id.text1);
            text2 = (TextView) itemView.findViewById(R.id.text2);

            checkImg = (ImageView) itemView.findViewById(R.id.checkImg);
            text3 = (TextView) itemView.findViewById(R.id.text3);
            text4 = (TextView) itemView.findViewById(R.id.text4);
            text5 = (TextView) itemView.findViewById(R.id.text5);
            layout = (LinearLayout) itemView.findViewById(R.id.layout);
        }

    }


    /**
     * Holds the hint text, progress bar and container found in foot_layout.
     */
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
