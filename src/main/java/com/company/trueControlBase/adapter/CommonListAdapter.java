/*
 * Shows a list of string maps in a ListView, one TextView per row, filled from each map's "text"
 * entry. The list starts empty, so the view shows no rows until setCategoryEntityList supplies
 * data. Views are inflated once per row and then reused through the holder in the tag.
 */
package com.company.trueControlBase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnenor.truecontrol.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommonListAdapter extends BaseAdapter {

    private List<HashMap<String, String>> categoryEntityList;
    private Context context;

    private LayoutInflater layoutInflater;

    public CommonListAdapter(Context context) {
        super();
        this.context = context;
        // Starts with an empty list instead of null, so getCount returns 0 before any data is set.
        categoryEntityList = new ArrayList<>();
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Replaces the list reference and redraws. Null is accepted and gives zero rows.
     */
    public void setCategoryEntityList(List<HashMap<String, String>> categoryEntityList) {
        this.categoryEntityList = categoryEntityList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categoryEntityList == null ? 0 : categoryEntityList.size();
    }

    @Override
    public HashMap<String, String> getItem(int i) {
        return categoryEntityList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.common_list_item, viewGroup, false);
            viewHolder = new ViewHolder();
            // This id comes from com.evtania.app.R, not the app's own R.
            viewHolder.name = (TextView) convertView.findViewById(com.evtania.app.R.id.text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        HashMap<String, String> item = getItem(position);
        // A map without a "text" key yields null from get, which is passed straight to setText.
        viewHolder.name.setText(item.get("text"));

        return convertView;
    }

    static class ViewHolder {
        private TextView name;

    }


    private OnItemListener onItemListener;

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public interface OnItemListener {
        void OnItemClick(int position, List<HashMap<String, String>> list);
    }

}
