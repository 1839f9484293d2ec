/*
 * Shows GridBean items as grid cells holding a name and an icon, where the icon depends on the
 * isBaoxiao flag passed with the data to setCategoryEntityList. Taps on a cell are forwarded to
 * the OnItemListener with the position and item.
 */
package com.company.trueControlBase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.trueControlBase.bean.GridBean;
import com.ixnenor.truecontrol.R;

import java.util.ArrayList;
import java.util.List;

public class MenuGridAdapter extends BaseAdapter {

    private List<GridBean> categoryEntityList;
    private Context context;
    private LayoutInflater layoutInflater;
    private OnItemListener onItemListener;
    private int selectIndex = 0;
    /**
     * Applies to every cell: it picks which upload icon all of them draw.
     */
    private boolean isBaoxiao;

    public MenuGridAdapter(Context context) {
        this.context = context;
        // Starts empty so getCount is 0 until data arrives; a later null list is also counted as
        // 0.
        categoryEntityList = new ArrayList<>();
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public void setCategoryEntityList(List<GridBean> categoryEntityList, boolean isBaoxiao) {
        this.isBaoxiao = isBaoxiao;
        this.categoryEntityList = categoryEntityList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categoryEntityList == null ? 0 : categoryEntityList.size();
    }

    @Override
    public GridBean getItem(int position) {
        // Positions past the end give null instead of throwing.
        return (categoryEntityList == null || position >= categoryEntityList.size()) ? null : categoryEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating against parent without attaching keeps the grid's layout params.
            convertView = layoutInflater.inflate(R.layout.grid_layout, parent, false);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.name);
            holder.img = convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Re-set on every bind so a recycled cell reports its current position; the listener must
        // be set before the first tap.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemListener.OnItemClick(position, getItem(position));
            }
        });

        GridBean bean = getItem(position);
        if (bean == null) {
            return null;
        }
        if (bean.name != null) {
            // Every occurrence of "基础版" is dropped from the displayed name; a null name leaves
            // whatever text the recycled cell already had.
            holder.name.setText("" + bean.name.replace("基础版",""));
        }
        if (!isBaoxiao){
            holder.img.setImageResource(R.mipmap.cloud_upload_icon);
        }else {
            holder.img.setImageResource(R.mipmap.file_upload_icon);
        }


        return convertView;
    }


    static class ViewHolder {
        private TextView name;
        private ImageView img;

    }

    public interface OnItemListener {

        void OnItemClick(int position, GridBean item);
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }


}
