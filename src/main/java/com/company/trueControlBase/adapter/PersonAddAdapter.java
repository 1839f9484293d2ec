/*
 * Displays a read-only list of people, one row each with name, dept and clJb, from a list given at
 * construction and replaceable through setCategoryEntityList. Rows get an extra "(外)" suffix on
 * the name when the entity's pType or type is "2".
 */
package com.company.trueControlBase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.company.trueControlBase.bean.PersonBean;
import com.ixnenor.truecontrol.R;

import java.util.List;

public class PersonAddAdapter extends BaseAdapter {

    private List<PersonBean.PersonEntity> categoryEntityList;
    private Context context;
    private LayoutInflater layoutInflater;
    private int selectIndex = 0;

    public PersonAddAdapter(Context context,
                            List<PersonBean.PersonEntity> categoryEntityList) {
        this.context = context;
        // The list is held as given, so later changes to it show once notifyDataSetChanged is
        // called.
        this.categoryEntityList = categoryEntityList;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public void setCategoryEntityList(List<PersonBean.PersonEntity> categoryEntityList) {
        this.categoryEntityList = categoryEntityList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categoryEntityList == null ? 0 : categoryEntityList.size();
    }

    @Override
    public PersonBean.PersonEntity getItem(int position) {
        return categoryEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating against parent without attaching keeps the list's layout params.
            convertView = layoutInflater.inflate(R.layout.person_detail_item, parent, false);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.nameTv);
            holder.doTv = convertView.findViewById(R.id.doTv);
            holder.deptTv = convertView.findViewById(R.id.deptTv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PersonBean.PersonEntity bean = getItem(position);
        String suffix = "";
        // Constant-first equals lets a null pType or type pass without error; either one being "2"
        // is enough, so name A with type "2" shows as A(外).
        if ("2".equals(bean.pType) || "2".equals(bean.type)){
            suffix = "(外)";
        }
        holder.name.setText(bean.name + suffix);
        holder.deptTv.setText(bean.dept);
        // clJb is shown in the doTv view.
        holder.doTv.setText(bean.clJb);
        return convertView;
    }


    /**
     * Views looked up once per inflated row and reused through the view tag.
     */
    static class ViewHolder {
        private TextView name;
        private TextView deptTv;
        private TextView doTv;
    }
}
