/*
 * Shows a list of FileBean attachments as rows built from fujian_item. Each row has a 1-based
 * number and the URL-decoded file name as an underlined blue link. A rename link appears only for
 * files not yet uploaded, and every row gets a delete link. Clicks on the name, delete and rename
 * are passed with the row position to an OnItemListener, which must be set before rows are bound.
 * A click is ignored when ClickUtils.isFastDoubleClick reports true.
 */
package com.company.trueControlBase.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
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
import java.util.ArrayList;
import java.util.List;

public class FujianAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private int selectIndex = 0;

    private List<FileBean> categoryEntityList;
    private OnItemListener onItemListener;

    public FujianAdapter(Context context) {
        this.context = context;
        // Starts as an empty list. setCategoryEntityList may later replace it with null, and
        // getCount guards against that.
        categoryEntityList = new ArrayList<>();
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 设置数据
     */
    public void setCategoryEntityList(List<FileBean> categoryEntityList) {
        this.categoryEntityList = categoryEntityList;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.fujian_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.nameTv);
            viewHolder.doTv = (TextView) convertView.findViewById(R.id.doTv);
            viewHolder.renameTv = (TextView) convertView.findViewById(R.id.renameTv);
            viewHolder.deleteTv = (TextView) convertView.findViewById(R.id.deleteTv);
            viewHolder.numberTv = convertView.findViewById(R.id.numberTv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        FileBean categoryEntity = getItem(position);
        try {
            viewHolder.name.setTextColor(Color.parseColor("#2aacff"));
            // URLDecoder turns percent escapes and '+' into characters, so "a%20b+c" becomes "a b
            // c". A malformed escape throws IllegalArgumentException, which this catch does not
            // handle.
            SpannableString spannableString = new SpannableString(java.net.URLDecoder.decode(categoryEntity.name, "UTF-8"));
            // The underline covers the whole decoded name, from 0 to its length.
            spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            viewHolder.name.setText(spannableString);
        } catch (UnsupportedEncodingException e) {
            // Only the charset lookup raises this checked exception. UTF-8 is a charset every Java
            // platform must support.
            e.printStackTrace();
        }
        viewHolder.numberTv.setText(position + 1 + "");
        // doTv is hidden in both branches. Only renameTv depends on isUploaded.
        if (categoryEntity.isUploaded) {
            viewHolder.doTv.setVisibility(View.GONE);
            viewHolder.renameTv.setVisibility(View.GONE);
        } else {
            viewHolder.doTv.setVisibility(View.GONE);
            viewHolder.renameTv.setVisibility(View.VISIBLE);
        }
        viewHolder.renameTv.setTextColor(Color.parseColor("#2aacff"));
        // setFlags replaces all paint flags, anti-alias included, with underline only. The
        // following setAntiAlias(true) adds anti-aliasing back, so the order of these two calls
        // matters.
        viewHolder.renameTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        viewHolder.renameTv.getPaint().setAntiAlias(true);
        viewHolder.deleteTv.setTextColor(Color.parseColor("#2aacff"));
        viewHolder.deleteTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        viewHolder.deleteTv.getPaint().setAntiAlias(true);

        // Click handlers are attached only if a listener exists at bind time. Each handler
        // captures this bind's position, so rebinding a recycled row replaces it with the new
        // position.
        if (onItemListener != null) {
            viewHolder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A second tap that ClickUtils reports as too soon is dropped, so the callback
                    // fires once.
                    if(ClickUtils.isFastDoubleClick()){//防止快速双击出现反应两次
                        return;
                    }
                    onItemListener.OnLookFileClick(position);
                }
            });
            viewHolder.deleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(ClickUtils.isFastDoubleClick()){//防止快速双击出现反应两次
                        return;
                    }
                    onItemListener.OnDeleteClick(position);
                }
            });
            viewHolder.renameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(ClickUtils.isFastDoubleClick()){//防止快速双击出现反应两次
                        return;
                    }
                    onItemListener.OnRenameClick(position);
                }
            });
        }
        return convertView;
    }

    static class ViewHolder {
        private TextView name, doTv, renameTv, deleteTv, numberTv;
    }

    /**
     * Every callback receives the adapter position. The implementer resolves the FileBean with
     * getItem.
     */
    public interface OnItemListener {
        void OnDeleteClick(int position);

        void OnRenameClick(int position);

        void OnLookFileClick(int position);
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        // Rows that are already on screen keep their old handlers until their next getView call.
        this.onItemListener = onItemListener;
    }
}
