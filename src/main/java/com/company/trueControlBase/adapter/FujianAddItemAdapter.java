/*
 * Shows the files of one attachment row as underlined links, each with rename and delete actions.
 * Names are URL-decoded for display. Clicks on the name, delete and rename pass a double-click
 * guard and then go to the OnItemListener with the row position, and that listener does the actual
 * work. Rename is offered only for files whose isUploaded flag is false. Click handlers are
 * attached only if a listener is set when the row is bound.
 */
package com.company.trueControlBase.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.company.trueControlBase.bean.FileBean;
import com.company.trueControlBase.util.ClickUtils;
import com.ixnenor.truecontrol.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class FujianAddItemAdapter extends BaseAdapter {
    private Context context;
    /**
     * Shared by reference with the caller; FujianAddAdapter passes a Bill's fujians list, so its
     * edits show up here after notifyDataSetChanged.
     */
    private List<FileBean> categoryEntityList;
    private LayoutInflater layoutInflater;
    private OnItemListener onItemListener;

    public FujianAddItemAdapter(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setCategoryEntityList(List<FileBean> categoryArrayList) {
        categoryEntityList = categoryArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categoryEntityList == null ? 0 : categoryEntityList.size();
    }

    @Override
    public FileBean getItem(int position) {
        return categoryEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private int selectIndex = 0;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Child views are looked up only for a new row; a recycled row reuses the tagged holder.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.fujian_add_item_2, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.nameTv);
            holder.doTv = (TextView) convertView.findViewById(R.id.doTv);
            holder.renameTv = (TextView) convertView.findViewById(R.id.renameTv);
            holder.deleteTv = (TextView) convertView.findViewById(R.id.deleteTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FileBean item = getItem(position);
        try {
            holder.name.setTextColor(Color.parseColor("#2aacff"));
            // The name is stored URL-encoded, so "a%20b.pdf" is shown as "a b.pdf" with an
            // underline over its whole length.
            SpannableString content = new SpannableString(URLDecoder.decode(item.name, "UTF-8"));
            content.setSpan(new UnderlineSpan(), 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.name.setText(content);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // doTv is hidden in both branches. renameTv is set visible again explicitly because the
        // row view may be recycled from an uploaded file.
        if (item.isUploaded) {
            holder.doTv.setVisibility(View.GONE);
            holder.renameTv.setVisibility(View.GONE);
        } else {
            holder.doTv.setVisibility(View.GONE);
            holder.renameTv.setVisibility(View.VISIBLE);
        }

        holder.renameTv.setTextColor(Color.parseColor("#2aacff"));
        // setFlags replaces every paint flag with the underline flag alone, which is why
        // anti-aliasing is switched back on right after.
        holder.renameTv.getPaint().setFlags(
                Paint.UNDERLINE_TEXT_FLAG);// 下划线
        holder.renameTv.getPaint().setAntiAlias(true);// 抗锯齿


        holder.deleteTv.setTextColor(Color.parseColor("#2aacff"));
        holder.deleteTv.getPaint().setFlags(
                Paint.UNDERLINE_TEXT_FLAG);// 下划线
        holder.deleteTv.getPaint().setAntiAlias(true);// 抗锯齿
        // Each handler captures this bind's position and reports it to the listener.
        if (onItemListener != null) {
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickUtils.isFastDoubleClick()) {
                        return;
                    }
                    onItemListener.OnLookFileClick(position);
                }
            });

            holder.deleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickUtils.isFastDoubleClick()) {
                        return;
                    }
                    onItemListener.OnDeleteClick(position);
                }
            });

            holder.renameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickUtils.isFastDoubleClick()) {
                        return;
                    }
                    onItemListener.OnRenameClick(position);
                }
            });

        }
        return convertView;
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    /**
     * Each index is a position in the list passed to setCategoryEntityList.
     */
    public interface OnItemListener {
        public void OnRenameClick(int index);

        public void OnDeleteClick(int index);

        public void OnLookFileClick(int index);
    }

    static class ViewHolder {
        private TextView name;
        private TextView doTv;
        private TextView renameTv;
        private TextView deleteTv;
        private TextView numberTv;
    }
}
