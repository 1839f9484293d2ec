/*
 * Shows a list of FenduanEntity records as rows built from fenduan_item, each with a 1-based
 * number, the name and the choose value. An entity that has attachments gets a nested MyListView
 * backed by a FujianDetailAdapter in file-only mode. An entity without attachments gets a
 * read-only note field instead, and the choose value decides whether that field is shown. The
 * adapter reports no rows until setCategoryEntityList supplies a list.
 */
package com.company.trueControlBase.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.company.trueControlBase.bean.FenduanBean;
import com.company.trueControlBase.view.MyListView;
import com.ixnenor.truecontrol.R;

import java.util.List;

public class FenduanAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;

    /**
     * Null until setCategoryEntityList is called, and getCount then reports 0. The caller's list
     * is kept by reference, not copied.
     */
    private List<FenduanBean.FenduanEntity> categoryEntityList;

    public FenduanAdapter(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 设置数据
     */
    public void setCategoryEntityList(List<FenduanBean.FenduanEntity> categoryEntityList) {
        this.categoryEntityList = categoryEntityList;
        // Makes the attached list view query getCount and getView again for the new data.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categoryEntityList == null ? 0 : categoryEntityList.size();
    }

    @Override
    public FenduanBean.FenduanEntity getItem(int position) {
        // getView only asks for positions below getCount, so the list is non-null when this is
        // reached from there.
        return categoryEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates and looks up the child views only for a new row and keeps them in the tag, so
        // recycled rows skip findViewById.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.fenduan_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.nameTv);
            viewHolder.yaoqiuTv = convertView.findViewById(R.id.yaoqiuTv);
            viewHolder.shuomingEv = convertView.findViewById(R.id.shuomingEv);
            viewHolder.fileListView = convertView.findViewById(R.id.fileListView);
            viewHolder.numberTv = convertView.findViewById(R.id.numTv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        FenduanBean.FenduanEntity categoryEntity = getItem(position);
        viewHolder.name.setText(categoryEntity.name);
        // The int sum is computed before the string concatenation, so position 2 shows "3", not
        // "21".
        viewHolder.numberTv.setText(position + 1 + "");
        viewHolder.yaoqiuTv.setText(categoryEntity.choose);
        if (categoryEntity.fujians != null && categoryEntity.fujians.size() > 0) {
            viewHolder.shuomingEv.setVisibility(View.GONE);
            viewHolder.fileListView.setVisibility(View.VISIBLE);
            // A new nested adapter is built on every bind. File-only mode is set before the list
            // is handed to it.
            FujianDetailAdapter fujianDetailAdapter = new FujianDetailAdapter(context);
            fujianDetailAdapter.setIsShowOnlyFile(true);
            viewHolder.fileListView.setAdapter(fujianDetailAdapter);
            fujianDetailAdapter.setCategoryEntityList(categoryEntity.fujians);
            viewHolder.fileListView.setCacheColorHint(0x00000000);
        } else {
            // The note field stays INVISIBLE, so it still takes up space, unless choose equals
            // this literal. In that case it shows the prefix plus memo, or empty text when memo is
            // empty.
            if (!"线上必传".equals(categoryEntity.choose)){
                viewHolder.shuomingEv.setVisibility(View.INVISIBLE);
            }else{
                if (!TextUtils.isEmpty(categoryEntity.memo)) {
                    viewHolder.shuomingEv.setText("缺少说明：" + categoryEntity.memo);
                }else{
                    viewHolder.shuomingEv.setText("");
                }
                viewHolder.shuomingEv.setVisibility(View.VISIBLE);
            }
            viewHolder.fileListView.setVisibility(View.GONE);
        }
        // Disabled in every branch, so the EditText only displays text and cannot be edited.
        viewHolder.shuomingEv.setEnabled(false);

        return convertView;
    }

    static class ViewHolder {
        private TextView name,numberTv;
        private EditText shuomingEv;
        private TextView yaoqiuTv;
        private MyListView fileListView;
    }
}
