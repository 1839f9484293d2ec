/*
 * Shows settlement detail rows, one JiesuanMxEntity per row, passing each field through
 * Utils.checkNull before display. Rows are inflated against the parent, and their views are cached
 * in a ViewHolder on the row's tag for reuse.
 */
package com.ixnenor.truecontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.dto.JiesuanMxBean;
import com.ixnenor.truecontrol.util.Utils;

import java.util.List;

public class GongwuDetailAdapter extends BaseAdapter {

    private Context context;

    private int selectIndex = 0;
    private List<JiesuanMxBean.JiesuanMxEntity> categoryEntityList;
    private LayoutInflater layoutInflater;

    /**
     * The inflater is fetched once from the context's system service and reused for every row.
     */
    public GongwuDetailAdapter(Context context, List<JiesuanMxBean.JiesuanMxEntity> categoryEntityList) {
        this.context = context;
        this.categoryEntityList = categoryEntityList;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the data and redraws; a null list shows no rows.
     */
    public void setCategoryEntityList(List<JiesuanMxBean.JiesuanMxEntity> categoryEntityList) {
        this.categoryEntityList = categoryEntityList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categoryEntityList == null ? 0 : categoryEntityList.size();
    }

    @Override
    public JiesuanMxBean.JiesuanMxEntity getItem(int position) {
        return categoryEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // Inflating with parent and false applies the parent's layout params without attaching
            // the row, which the list does itself.
            convertView = layoutInflater.inflate(R.layout.gongwu_detail_item, parent, false);
            holder = new ViewHolder();
            holder.text1 = (TextView) convertView.findViewById(R.id.text1);
            holder.text2 = (TextView) convertView.findViewById(R.id.text2);

            holder.text3 = (TextView) convertView.findViewById(R.id.text3);
            holder.text4 = (TextView) convertView.findViewById(R.id.text4);

            holder.text5 = (TextView) convertView.findViewById(R.id.text5);
            holder.text55 = (TextView) convertView.findViewById(R.id.text55);
            holder.text6 = (TextView) convertView.findViewById(R.id.text6);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JiesuanMxBean.JiesuanMxEntity entity = getItem(position);
        holder.text1.setText(Utils.checkNull(entity.name));
        holder.text2.setText(Utils.checkNull(entity.card));

        holder.text6.setText(Utils.checkNull(entity.money));

        holder.text5.setText(Utils.checkNull(entity.date));
        holder.text55.setText(Utils.checkNull(entity.jiaoyi));

        // text4 shows hang and text3 shows hangNum.
        holder.text4.setText(Utils.checkNull(entity.hang));
        holder.text3.setText(Utils.checkNull(entity.hangNum));

        return convertView;
    }

    static class ViewHolder {
        private TextView text1, text2, text3, text4, text5, text55, text6;
    }
}
