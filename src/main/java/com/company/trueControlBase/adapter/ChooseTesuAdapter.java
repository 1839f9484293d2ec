/*
 * Lists plan-by-expenses items as checkable rows followed by one footer row. A tap toggles the
 * entry's isChecked in place, redraws both check icons directly and then informs the listener, so
 * the list itself holds the selection. The footer shows loading or no-more-content from the list
 * size against a page size of 2000 and against the size recorded at the previous footer bind. When
 * type is 10, each row's zhichu text is hidden.
 */
package com.company.trueControlBase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

/**
 * @desc ChooseTesuAdapter
 */
public class ChooseTesuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context mContext;
    /**
     * Only the value 10 is tested; it hides zhichuTv on every bound row.
     */
    private int type;

    public ChooseTesuAdapter(Context context, int type) {
        mContext = context;
        this.type = type;
    }

    /**
     * Null until setDatas; setDatas keeps the caller's reference and addDatas appends to it.
     */
    public List<PlanByExpensesItemBean.PlanByExpensesItem> list;
    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Size recorded at the end of every footer bind. There is no data-changed flag here, so a
     * rebind with an unchanged size reads as no more content.
     */
    private int totalSize = 0;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public void setDatas(List<PlanByExpensesItemBean.PlanByExpensesItem> list) {
        this.list = list;

        this.notifyDataSetChanged();
    }

    /**
     * Requires an earlier setDatas with a non-null, modifiable list, or addAll throws.
     */
    public void addDatas(List<PlanByExpensesItemBean.PlanByExpensesItem> list) {
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    public int getSize() {
        return (list == null) ? 0 : list.size();
    }

    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_ITEM = 0;
    @Override
    public int getItemViewType(int position) {
        // The last position is the footer: with 4 items, positions 0 to 3 are rows and 4 is the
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
                    .inflate(R.layout.choose_tesu_item, parent, false);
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
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ItemViewHolder) {
            try {
                ((ItemViewHolder) viewHolder).layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When ClickUtils.isFastDoubleClick() is true the tap is dropped, with no
                        // toggle and no callback.
                        if (ClickUtils.isFastDoubleClick()) {
                            return;
                        }

                        // Flips the flag and sets both icons on the captured holder directly,
                        // without notifying, so the row is not rebound.
                        if(list.get(position).isChecked) {
                            list.get(position).isChecked = false;
                            ((ItemViewHolder) viewHolder).nameImg.setImageResource(R.mipmap.login_un_rememberme);
                            ((ItemViewHolder) viewHolder).nameImg1.setImageResource(R.mipmap.login_un_rememberme);

                        } else {
                            list.get(position).isChecked = true;
                            ((ItemViewHolder) viewHolder).nameImg.setImageResource(R.mipmap.login_rememberme);
                            ((ItemViewHolder) viewHolder).nameImg1.setImageResource(R.mipmap.login_rememberme);

                        }

                        // Runs after the toggle, so the listener sees the entry's new isChecked
                        // value.
                        if (mOnItemClickLitener != null) {
                            mOnItemClickLitener.onItemClick(position, list.get(position));
                        }


                    }
                });

                // Odd positions use list_item_click2 and even ones list_item_click1.
                if ((position % 2) == 1) {
                    ((ItemViewHolder) viewHolder).layout.setBackgroundResource(R.drawable.list_item_click2);
                } else {
                    ((ItemViewHolder) viewHolder).layout.setBackgroundResource(R.drawable.list_item_click1);
                }
                // Re-syncs both icons from isChecked on each bind, since the holder may have shown
                // another entry before.
                if(list.get(position).isChecked) {
                    ((ItemViewHolder) viewHolder).nameImg.setImageResource(R.mipmap.login_rememberme);
                    ((ItemViewHolder) viewHolder).nameImg1.setImageResource(R.mipmap.login_rememberme);

                } else {
                    ((ItemViewHolder) viewHolder).nameImg.setImageResource(R.mipmap.login_un_rememberme);
                    ((ItemViewHolder) viewHolder).nameImg1.setImageResource(R.mipmap.login_un_rememberme);
                }

                ((ItemViewHolder) viewHolder).zhichuTv.setText(list.get(position).zhichuName);
                ((ItemViewHolder) viewHolder).nameTv.setText(list.get(position).zhibiaoName);
                // Falls back to jinjiKemuName when kemuName is null or empty.
                if (TextUtils.isEmpty(list.get(position).kemuName)) {
                    ((ItemViewHolder) viewHolder).nameTv1.setText(list.get(position).jinjiKemuName);
                } else {
                    ((ItemViewHolder) viewHolder).nameTv1.setText(list.get(position).kemuName);
                }
                // Type 10 hides the expense text; other types leave its visibility as inflated.
                if(type == 10) {
                    ((ItemViewHolder) viewHolder).zhichuTv.setVisibility(View.GONE);
                }
                ((ItemViewHolder) viewHolder).zbExtraTv.setText(Utils.parseMoney(Constant.MONEY_MATCH, list.get(position).zbExtraMoney));
                ((ItemViewHolder) viewHolder).extraTv.setText(Utils.parseMoney(Constant.MONEY_MATCH, list.get(position).extraMoney));

            } catch (Exception e) {
                // Exceptions while binding are printed, leaving the row partly filled.
                e.printStackTrace();
            }

        } else {

            // No more content when the list is non-empty and either its size is not a multiple of
            // 2000 or it is unchanged since the last footer bind. For example, 150 rows gives no
            // more. 2000 rows bound first after a totalSize of 0 shows loading, and a later rebind
            // at 2000 gives no more.
            if (list != null && (list.size() % 2000 != 0 || list.size() == totalSize) && list.size() > 0) {
                ((FooterViewHolder) viewHolder).name.setText("没有更多内容了");
                ((FooterViewHolder) viewHolder).progress.setVisibility(View.GONE);

                // The footer stays hidden under 10 rows even when the no-more text is set.
                if (list.size() >= 10) {
                    ((FooterViewHolder) viewHolder).footerLayout.setVisibility(View.VISIBLE);
                } else {
                    ((FooterViewHolder) viewHolder).footerLayout.setVisibility(View.GONE);
                }

            } else if (list != null && list.size() != 0) {
                ((FooterViewHolder) viewHolder).name.setText("正在加载...");

                ((FooterViewHolder) viewHolder).progress.setVisibility(View.VISIBLE);
                ((FooterViewHolder) viewHolder).footerLayout.setVisibility(View.VISIBLE);

            }  else {
                ((FooterViewHolder) viewHolder).footerLayout.setVisibility(View.GONE);
            }

            // Recorded after the decision, so the next footer bind compares against this size.
            if (list != null) {
                totalSize = list.size();
            }

        }
    }

    /**
     * Receives the position and the entry after its isChecked has been flipped.
     */
    public interface OnItemClickLitener {
        void onItemClick(int position, PlanByExpensesItemBean.PlanByExpensesItem bean);
    }

    @Override
    public int getItemCount() {
        // Always at least 1, so the footer row exists even before data arrives.
        return (list != null) ? list.size() + 1 : 1;
    }

    /**
     * 自定义的ViewHolder，相当于listview的ViewHolder
     *
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * zhichuTv shows zhichuName, nameTv shows zhibiaoName and nameTv1 the subject name.
         * nameImg and nameImg1 are check icons that always change together, and the two amount
         * views show formatted money.
         */
        public TextView zhichuTv;
        public TextView nameTv;
        public ImageView nameImg;
        public ImageView nameImg1;
        public TextView nameTv1;
        public TextView zbExtraTv;
        public TextView extraTv;
        public LinearLayout layout;

        public ItemViewHolder(View view) {
            super(view);
            zhichuTv = (TextView) view.findViewById(R.id.zhichuTv);
            nameTv = (TextView) view.findViewById(R.id.nameTv);
            nameImg1 = (ImageView) view.findViewById(R.id.nameImg1);
            nameImg = (ImageView) view.findViewById(R.id.nameImg);
            nameTv1 = (TextView) view.findViewById(R.id.nameTv1);
            zbExtraTv = (TextView) view.findViewById(R.id.zbExtraTv);
            extraTv = (TextView) view.findViewById(R.id.extraTv);

            layout = (LinearLayout) view.findViewById(R.id.layout);

        }
    }

    /**
     * Wraps foot_layout's progress bar, hint text and container for the footer branch of
     * onBindViewHolder.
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

}
