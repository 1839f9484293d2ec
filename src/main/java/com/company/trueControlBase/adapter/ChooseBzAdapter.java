/*
 * Binds a list of ChooseBiaozhunEntity rows to a RecyclerView and adds one footer row after them
 * that reports paging state. setDatas replaces the held list and addDatas appends to it; both mark
 * the data as changed and trigger a full rebind. Each row shows its 1-based index, name and money,
 * plus a checked or unchecked image taken from isCheck, on alternating backgrounds, and passes
 * clicks to the registered listener. The footer uses a page size of 20, together with the size it
 * recorded at its first bind after each change, to show a loading hint, show a no-more hint, or
 * hide itself.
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

import com.company.trueControlBase.bean.ChooseBiaozhunBean;
import com.ixnenor.truecontrol.R;

import java.util.List;

public class ChooseBzAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are the values getItemViewType returns, and it produces no others.
     */
    private static final int TYPE_ITEM = 0; //普通Item View
    private static final int TYPE_FOOTER = 1; //底部FootView
    public Context mContext;
    /**
     * The adapter holds this list by reference: setDatas stores the caller's list object and
     * addDatas appends into it. It stays null until setDatas is called.
     */
    public List<ChooseBiaozhunBean.ChooseBiaozhunEntity> list;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * The list size seen at the first footer bind after the previous setDatas or addDatas. It lets
     * the footer tell a freshly loaded full page from a list that did not grow.
     */
    private int totalSize = 0;
    /**
     * Starts true so that the first footer bind that sees a non-null list records its size.
     * setDatas and addDatas set it, and the footer clears it once it has compared sizes.
     */
    private boolean dataChanged = true;
    /**
     * Holds the result of that size comparison, and every footer bind reuses it until the next
     * data change.
     */
    private boolean noMoreData = false;

    public ChooseBzAdapter(Context context) {
        mContext = context;
    }

    /**
     * Passing null puts the adapter back into a footer-only state in which the footer is hidden.
     */
    public void setDatas(List<ChooseBiaozhunBean.ChooseBiaozhunEntity> datas) {
        this.list = datas;
        dataChanged = true;
        notifyDataSetChanged();
    }

    /**
     * Needs an earlier setDatas with a non-null list, because addAll runs on the list already
     * held.
     */
    public void addDatas(List<ChooseBiaozhunBean.ChooseBiaozhunEntity> datas) {
        this.list.addAll(datas);
        dataChanged = true;
        notifyDataSetChanged();
    }

    /**
     * Counts data rows only and leaves out the footer that getItemCount adds. Returns 0 when no
     * list is set.
     */
    public int getSize() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    //define interface
    public static interface OnItemClickLitener {
        void onItemClick(int position, ChooseBiaozhunBean.ChooseBiaozhunEntity bean);
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }

    /**
     * The footer always takes the last adapter position. With 5 rows, positions 0 to 4 are items
     * and position 5 is the footer.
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

    /**
     * Inflates choose_bz_item for rows and foot_layout for the footer. getItemViewType only
     * produces these two types.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.choose_bz_item, parent, false);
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
                // The listener is attached only if one is registered when the row binds. It
                // captures this bind's position, which notifyDataSetChanged refreshes after each
                // setDatas or addDatas.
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
                ((ItemViewHolder) holder).text3.setText(list.get(position).money);
                // isCheck is read again on every bind, so a changed flag only shows once the row
                // is rebound.
                if (list.get(position).isCheck) {
                    ((ItemViewHolder) holder).checkImg.setImageResource(R.mipmap.login_rememberme);
                } else {
                    ((ItemViewHolder) holder).checkImg.setImageResource(R.mipmap.login_un_rememberme);
                }
            } catch (Exception e) {
                // A failure while filling a row is only printed. Any view not yet set in this bind
                // keeps what the recycled holder showed before.
                e.printStackTrace();
            }
        } else if (holder instanceof FooterViewHolder) {
            // Shows loading only for a non-empty list whose size is a multiple of 20 and differs
            // from the size before the last setDatas or addDatas. For example, 40 items after 20
            // show loading, and a load that leaves 40 shows no-more; a rebind without a load keeps
            // the state. A null or empty list hides the footer.
            if (list != null && dataChanged) {
                // This comparison must run before totalSize is overwritten on the next line. A
                // null list skips the block and leaves dataChanged set until a list arrives.
                noMoreData = list.size() == totalSize;
                totalSize = list.size();
                dataChanged = false;
            }
            // Parsed as (non-null, a multiple of 20, and more expected) or null or empty. The null
            // and empty cases enter this branch only to be hidden by the inner else.
            if (list != null && (list.size() % 20 == 0) && !noMoreData || list == null || list.size() == 0) {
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
        }
    }

    @Override
    public int getItemCount() {
        // Adds one position for the footer, so even a null list gives a single footer row, which
        // is hidden.
        if (list != null) {
            return list.size() + 1;
        } else {
            return 1;
        }
    }

    /**
     * Looks up only text1, text2, text3, checkImg and layout from the choose_bz_item view.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView text1;
        public TextView text2, text3, text4, text5, text6;
        public ImageView checkImg;
        public LinearLayout layout;

        public ItemViewHolder(View view) {
            super(view);
            text1 = (TextView) view.findViewById(R.id.text1);
            text2 = (TextView) view.findViewById(com.evtania.app.R.id.text2);
            checkImg = (ImageView) view.findViewById(R.id.checkImg);
            text3 = (TextView) view.findViewById(R.id.text3);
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
