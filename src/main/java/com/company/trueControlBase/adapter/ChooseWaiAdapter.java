/*
 * Shows expert entries as numbered, checkable rows followed by one footer row. setDatas and
 * addDatas update the list and notify. The footer chooses loading or no-more-content from the size
 * against a page of 20 and against the size recorded at the previous footer bind. Row taps pass
 * the position and entry to the listener, and check icons only mirror each entry's isChecked.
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

import com.company.trueControlBase.bean.ZhuanjiaBean;
import com.ixnenor.truecontrol.R;

import java.util.List;

/**
 * @desc 选择专家
 */
public class ChooseWaiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context mContext;
    /**
     * Null until setDatas; the caller's reference is kept, so addDatas appends into it.
     */
    public List<ZhuanjiaBean.ZhuanjiaEntity> list;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Size saved at the end of each footer bind, so an unchanged size on the next footer bind
     * reads as no more.
     */
    private int totalSize = 0;

    public ChooseWaiAdapter(Context context) {
        mContext = context;
    }

    public void setDatas(List<ZhuanjiaBean.ZhuanjiaEntity> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }
    /**
     * Requires an earlier setDatas with a non-null, modifiable list, or addAll throws.
     */
    public void addDatas(List<ZhuanjiaBean.ZhuanjiaEntity> list) {
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }
    public int getSize() {
        return (list == null) ? 0 : list.size();
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_ITEM = 0;

    @Override
    public int getItemViewType(int position) {
        // The final position is the footer; a null list yields only the footer at position 0.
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
                    .inflate(R.layout.choose_wai_item, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.foot_layout, parent, false);
            return new FooterViewHolder(view);
        }
        return null;
    }

    /**
     * 绑定view，该方法主要用于适配渲染数据到view中
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            try {
                // Rows bound before a listener is set stay without a click handler until rebound.
                // A click reports the position captured at bind time.
                if (mOnItemClickLitener != null) {
                    ((ItemViewHolder) holder).layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            mOnItemClickLitener.onItemClick(position, list.get(position));

                        }
                    });
                }

                // Odd positions use list_item_click2 and even ones list_item_click1.
                if ((position % 2) == 1) {
                    ((ItemViewHolder) holder).layout.setBackgroundResource(R.drawable.list_item_click2);
                } else {
                    ((ItemViewHolder) holder).layout.setBackgroundResource(R.drawable.list_item_click1);
                }

                ((ItemViewHolder) holder).text1.setText("" + (position + 1));
                ((ItemViewHolder) holder).text2.setText(list.get(position).name);
                ((ItemViewHolder) holder).text3.setText(list.get(position).work);
                ((ItemViewHolder) holder).text4.setText(list.get(position).cljb);

                // The adapter never changes isChecked; the caller updates entries and notifies to
                // redraw the icon.
                if (list.get(position).isChecked) {
                    ((ItemViewHolder) holder).checkImg.setImageResource(R.mipmap.login_rememberme);
                } else {
                    ((ItemViewHolder) holder).checkImg.setImageResource(R.mipmap.login_un_rememberme);
                }

            } catch (Exception e) {
                // Binding errors are printed and the row keeps its earlier content.
                e.printStackTrace();
            }
        } else {
            // For example, 35 rows gives no more. At 40 rows with a totalSize of 20 it shows
            // loading, and a rebind still at 40 gives no more.
            if (list != null && (list.size() % 20 != 0 || list.size() == totalSize) && list.size() > 0) {
                ((FooterViewHolder) holder).name.setText("没有更多内容了");

                ((FooterViewHolder) holder).progress.setVisibility(View.GONE);
                // A no-more footer is shown only from 10 rows up, so short lists end without it.
                if (list.size() >= 10) {
                    ((FooterViewHolder) holder).footerLayout.setVisibility(View.VISIBLE);
                } else {
                    ((FooterViewHolder) holder).footerLayout.setVisibility(View.GONE);
                }

            } else if (list != null && list.size() != 0) {
                ((FooterViewHolder) holder).name.setText("正在加载...");

                ((FooterViewHolder) holder).progress.setVisibility(View.VISIBLE);
                ((FooterViewHolder) holder).footerLayout.setVisibility(View.VISIBLE);
            }  else {
                ((FooterViewHolder) holder).footerLayout.setVisibility(View.GONE);
            }

            // Stored after the decision so the next footer bind compares against it.
            if (list != null) {
                totalSize = list.size();
            }

        }
    }

    /**
     * Holds foot_layout's progress bar, hint text and container used by the footer branch.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progress;
        TextView name;
        LinearLayout footerLayout;
        public FooterViewHolder(View view) {
            super(view);
            progress = (ProgressBar) view.findViewById(R.id.footer_progressbar);
            name = (TextView) view.findViewById(R.id.footer_hint_textview);
            footerLayout = (LinearLayout) view.findViewById(R.id.footerLayout);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(int position, ZhuanjiaBean.ZhuanjiaEntity bean);
    }

    @Override
    public int getItemCount() {
        // One more than the data size for the footer, and 1 when no list is set.
        return (list != null) ? list.size() + 1 : 1;
    }

    /**
     * 自定义的ViewHolder，相当于listview的ViewHolder
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {


        /**
         * text1 shows the one-based index, text2 the name, text3 work and text4 cljb.
         */
        public TextView text1;
        public TextView text2;
        public TextView text3;
        public TextView text4;

        public ImageView checkImg;
        public LinearLayout layout;

        public ItemViewHolder(View view) {
            super(view);
            text1 = (TextView) view.findViewById(R.id.text1);
            text2 = (TextView) view.findViewById(com.evtania.app.R.id.text2);
            checkImg = (ImageView) view.findViewById(R.id.checkImg);
            text3 = (TextView) view.findViewById(R.id.text3);
            text4 = (TextView) view.findViewById(R.id.text4);

            layout = (LinearLayout) view.findViewById(R.id.layout);

        }

    }
}
