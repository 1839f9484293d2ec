/*
 * Shows a list of ZhuanjiaEntity records in a RecyclerView, with one extra footer row after the
 * data that reports the loading state. setDatas replaces the data and addDatas appends to it, and
 * each call redraws every row. Item rows show a one-based row number, the name and a check image.
 * They also have three EditTexts whose text is written back into the entity when a field loses
 * focus, so the list itself holds the user's edits. The footer compares the list size with
 * totalSize, saved at the previous footer bind, to choose between a "no more" hint and a loading
 * spinner.
 */
package com.company.trueControlBase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.company.trueControlBase.bean.ZhuanjiaBean;
import com.ixnenor.truecontrol.R;

import java.util.List;

public class ChooseZhuanjiaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;  //普通Item View
    private static final int TYPE_FOOTER = 1;  //底部FootView
    /**
     * 数据源泛型 布局
     */
    public List<ZhuanjiaBean.ZhuanjiaEntity> list;
    /**
     * List size saved at the end of each footer bind. The next footer bind compares against it: an
     * unchanged size means the last load added nothing.
     */
    private int totalSize=0;
    public Context mContext;

    public ChooseZhuanjiaAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so focus-loss edits from the rows
     * change the caller's entities. A null list is accepted: getItemCount then returns 1 and the
     * footer is hidden.
     */
    public void setDatas(List<ZhuanjiaBean.ZhuanjiaEntity> list){
        this.list=list;
        notifyDataSetChanged();
    }
    /**
     * Appends into the list that setDatas stored, so setDatas must first have been given a
     * non-null, modifiable list.
     */
    public void addDatas(List<ZhuanjiaBean.ZhuanjiaEntity> list){
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Counts data rows only, without the footer that getItemCount adds.
     */
    public int getSize() {
        return list == null ? 0 : list.size();
    }

    /**
     * 条目点击监听接口
     */

    public interface OnItemClickLitener {
        void onItemClick(int position, ZhuanjiaBean.ZhuanjiaEntity zhuanjiaEntity);
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * 在这个方法里给布局进行类型区分，判断是否是最后一条数据
     */
    @Override
    public int getItemViewType(int position) {
        // getItemCount always adds one row, so the last position is always the footer. For
        // example, 5 entries give a count of 6, and position 5 is the footer.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }

    }

    /**
     * 创建条目样式：提供多种布局样式
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_zhuanjia_item, parent, false);
            return new ItemViewHolder(view);

        } else if (viewType == TYPE_FOOTER) {
            //上拉加载提示布局
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.foot_layout, parent, false);
            return new FooterViewHolder(view);
        }
        return null;

    }

    /**
     * 数据加载与绑定：getItemViewType与ViewHolder的联系
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ChooseZhuanjiaAdapter.ItemViewHolder) {
            try {
                // The listener is read at bind time. Rows bound before setOnItemClickLitener is
                // called get no click handler until they are bound again.
                if (mOnItemClickLitener != null) {
                    ((ItemViewHolder) viewHolder).layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses the position captured when this row was bound, not a position
                            // looked up at click time.
                            mOnItemClickLitener.onItemClick(position, list.get(position));
                        }

                    });
                }
                // Alternates backgrounds: positions 1, 3, 5… use list_item_click2, and positions
                // 0, 2, 4… use list_item_click1.
                if (position % 2 == 1) {
                    ((ItemViewHolder) viewHolder).layout.setBackgroundResource(R.drawable.list_item_click2);
                } else {
                    ((ItemViewHolder) viewHolder).layout.setBackgroundResource(R.drawable.list_item_click1);
                }

                // The check image reflects isChecked only as it was at bind time, so a changed
                // flag shows after the row is rebound.
                if(list.get(position).isChecked){
                    ((ItemViewHolder) viewHolder).checkImg.setImageResource(R.mipmap.login_rememberme);
                }else {
                    ((ItemViewHolder) viewHolder).checkImg.setImageResource(R.mipmap.login_un_rememberme);
                }
                ((ItemViewHolder) viewHolder).numberTv.setText((position + 1) + "");
                ((ItemViewHolder) viewHolder).nameTv.setText(list.get(position).name);
                ((ItemViewHolder) viewHolder).hangnumEv.setText(list.get(position).yinhangNum);
                ((ItemViewHolder) viewHolder).hangEv.setText(list.get(position).yinhang);
                ((ItemViewHolder) viewHolder).idcardEv.setText(list.get(position).idcard);

                ((ItemViewHolder) viewHolder).hangnumEv.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Passes the focus change on to the view as a window focus change before
                        // the value is saved.
                        v.dispatchWindowFocusChanged(hasFocus);
                        if (!hasFocus) {
                            // The entity is updated only when focus leaves the field, so text
                            // typed into a field that still has focus is not yet in the list.
                            list.get(position).yinhangNum = ((ItemViewHolder) viewHolder).hangnumEv.getText().toString();
                        }
                    }
                });
                ((ItemViewHolder) viewHolder).idcardEv.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        v.dispatchWindowFocusChanged(hasFocus);
                        if (!hasFocus) {
                            list.get(position).idcard = ((ItemViewHolder) viewHolder).idcardEv.getText().toString();
                        }
                    }
                });
                ((ItemViewHolder) viewHolder).hangEv.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        v.dispatchWindowFocusChanged(hasFocus);
                        if (!hasFocus) {
                            list.get(position).yinhang = ((ItemViewHolder) viewHolder).hangEv.getText().toString();
                        }
                    }
                });
            } catch (Exception e) {
                // Any exception during binding is printed, and the row stays partly bound.
                e.printStackTrace();
            }

        } else {
            // "No more" needs a non-empty list and either a size that is not a multiple of 20 or a
            // size unchanged since the last footer bind. For example, 45 gives 45 % 20 = 5, so "no
            // more". 40 after 40 also gives "no more", while 40 after 20 shows loading.
            if (list != null && (list.size() % 20 != 0 || list.size() == totalSize) && list.size() > 0) {
                ((FooterViewHolder) viewHolder).name.setText("没有更多内容了");
                ((FooterViewHolder) viewHolder).progress.setVisibility(View.GONE);
                // The "no more" footer is shown only when there are at least 10 entries. Shorter
                // lists hide it.
                if (list.size() >= 10) {
                    ((FooterViewHolder) viewHolder).footerLayout.setVisibility(View.VISIBLE);
                } else {
                    ((FooterViewHolder) viewHolder).footerLayout.setVisibility(View.GONE);
                }
            } else if (list != null && list.size() != 0) {
                ((FooterViewHolder) viewHolder).name.setText("正在加载...");
                ((FooterViewHolder) viewHolder).progress.setVisibility(View.VISIBLE);
                ((FooterViewHolder) viewHolder).footerLayout.setVisibility(View.VISIBLE);
            } else {
                ((FooterViewHolder) viewHolder).footerLayout.setVisibility(View.GONE);
            }
            // Saved after the footer text is chosen, so the comparison above always uses the size
            // from the previous footer bind.
            if (list != null) {
                totalSize = list.size();
            }

        }

    }

    /**
     * 条目数量
     */
    @Override
    public int getItemCount() {
        // Even a null list yields one row, which holds the footer.
        return list != null ? list.size() + 1 : 1;
    }

    /**
     * 自定义条目view，建议使用一个view，一个holer进行封装
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView numberTv;
        public TextView nameTv;
        public EditText idcardEv;
        public EditText hangEv;
        public EditText hangnumEv;
        public ImageView checkImg;

        public LinearLayout layout;

        /**
         * Looks up the row's child views once, so binds can reuse them without searching the view
         * tree again.
         */
        public ItemViewHolder(View view) {
            super(view);
                numberTv = (TextView) view.findViewById(R.id.numberTv);
                nameTv = (TextView) view.findViewById(R.id.nameTv);
                idcardEv = (EditText) view.findViewById(R.id.idcardEv);
                hangEv = (EditText) view.findViewById(R.id.hangEv);
                hangnumEv = (EditText) view.findViewById(R.id.hangnumEv);
                checkImg = (ImageView) view.findViewById(R.id.checkImg);

                layout = (LinearLayout) view.findViewById(R.id.layout);
        }
    }

    /**
     * A non-static inner holder, so each instance keeps a reference to its adapter.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progress;

        LinearLayout footerLayout;

        TextView name;

        public FooterViewHolder(View view) {
            super(view);
            progress = (ProgressBar) view.findViewById(R.id.footer_progressbar);
            name = (TextView) view.findViewById(R.id.footer_hint_textview);
            footerLayout = (LinearLayout) view.findViewById(R.id.footerLayout);
        }
    }

}
