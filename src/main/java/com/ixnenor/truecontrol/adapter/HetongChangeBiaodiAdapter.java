/*
 * Shows a contract's line items as numbered rows, each a map with the keys name, guige, num,
 * price, money, isDelete and fromId, striking through rows marked deleted. When the page compares
 * against a source contract, each row finds the first source row with the same fromId and shows
 * its values underneath with the 原合同 prefix. When no source row matches, every field shows 无.
 */
package com.ixnenor.truecontrol.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnenor.truecontrol.R;

import java.util.HashMap;
import java.util.List;

/**
 * 合同改动
 *
 */
public class HetongChangeBiaodiAdapter extends BaseAdapter {
    public ViewHolder viewHolder = null;
    private Context mContext;

    private boolean isChange;//页面是否需要对比合同显示
    private List<HashMap<String, String>> list;//本合同表格列表
    private List<HashMap<String, String>> oldList;//源合同表格列表

    public HetongChangeBiaodiAdapter(Context context, List<HashMap<String, String>> list, boolean isChange, List<HashMap<String, String>> oldList) {

        this.mContext = context;
        this.list = list;
        this.isChange=isChange;
        this.oldList=oldList;
    }

    public Context getmContext() {
        return this.mContext;
    }

    public List<HashMap<String, String>> getList() {
        return this.list;
    }

    /**
     * Replaces the list without redrawing; callers must call notifyDataSetChanged.
     */
    public void setList(List<HashMap<String, String>> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.old_hetong_biaodi_item, null);
            viewHolder.oldLayout = (LinearLayout) convertView.findViewById(R.id.oldLayout);
            viewHolder.number = (TextView) convertView.findViewById(R.id.number);
            viewHolder.guige = (TextView) convertView.findViewById(R.id.guige);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.num = (TextView) convertView.findViewById(R.id.num);
            viewHolder.price = (TextView) convertView.findViewById(R.id.price);
            viewHolder.money = (TextView) convertView.findViewById(R.id.money);

            viewHolder.guige1 = (TextView) convertView.findViewById(R.id.guige1);
            viewHolder.name1 = (TextView) convertView.findViewById(R.id.name1);
            viewHolder.num1 = (TextView) convertView.findViewById(R.id.num1);
            viewHolder.price1 = (TextView) convertView.findViewById(R.id.price1);
            viewHolder.money1 = (TextView) convertView.findViewById(R.id.money1);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Row number is 1-based, e.g. position 0 shows 1.
        viewHolder.number.setText("" + (position + 1));
        viewHolder.name.setText(list.get(position).get("name"));
        viewHolder.guige.setText(list.get(position).get("guige"));
        viewHolder.num.setText(list.get(position).get("num"));
        viewHolder.price.setText(list.get(position).get("price"));
        viewHolder.money.setText(list.get(position).get("money"));

        // isDelete must be exactly the string "true"; any other value, including a missing key,
        // draws the row normally.
        if ("true".equals(list.get(position).get("isDelete"))) {
            viewHolder.name.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
            viewHolder.guige.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
            viewHolder.num.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
            viewHolder.price.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
            viewHolder.money.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        }else{
            viewHolder.name.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            viewHolder.guige.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            viewHolder.num.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            viewHolder.price.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            viewHolder.money.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        }


        // When isChange is false or oldList is null, the source-values block is left as the layout
        // or a recycled row had it.
        if (isChange) {
            //找到源合同比对标的名称
            if (oldList != null) {
                boolean hasOld=false;
                for (int i = 0; i < oldList.size(); i++) {
                    // Linear search in which the first match wins; the current row's fromId must
                    // not be null because equals is called on it, while a source row without
                    // fromId simply does not match.
                    if (list.get(position).get("fromId").equals(oldList.get(i).get("fromId"))) {
                        hasOld=true;
                        viewHolder.name1.setText("原合同:" + oldList.get(i).get("name"));
                        viewHolder.guige1.setText("原合同:" + oldList.get(i).get("guige"));
                        viewHolder.num1.setText("原合同:" + oldList.get(i).get("num"));
                        viewHolder.money1.setText("原合同:" + oldList.get(i).get("money"));
                        viewHolder.price1.setText("原合同:" + oldList.get(i).get("price"));

                        viewHolder.oldLayout.setVisibility(View.VISIBLE);
                        break;
                    }
                }
                // No source row has this fromId, so every source field shows 无.
                if(!hasOld){
                    viewHolder.name1.setText("原合同:" +"无");
                    viewHolder.guige1.setText("原合同:" +"无");
                    viewHolder.num1.setText("原合同:" +"无");
                    viewHolder.money1.setText("原合同:" +"无");
                    viewHolder.price1.setText("原合同:" +"无");

                    viewHolder.oldLayout.setVisibility(View.VISIBLE);
                }
            }
        }


        return convertView;
    }



    /**
     * Views for one row: the current values, plus the oldLayout block holding the matched source
     * row's values.
     */
    public class ViewHolder {
        public TextView number;
        public TextView name;
        public TextView guige;
        public TextView num;
        public TextView money;
        public TextView price;

        public LinearLayout oldLayout;
        //原
        public TextView name1;
        public TextView guige1;
        public TextView num1;
        public TextView money1;
        public TextView price1;

    }


}
