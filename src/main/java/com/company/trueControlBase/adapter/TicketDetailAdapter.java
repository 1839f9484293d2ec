/*
 * A ListView adapter whose rows come from a list handed in through setCategoryEntityList;
 * getCount, getItem and getView read that list on each layout pass. getView inflates a row only
 * when no recycled view is offered, and keeps its six text views in a ViewHolder set as the row's
 * tag, so reused rows skip the findViewById lookups. Null strings in a bean print as empty text
 * through checkNull.
 */
package com.company.trueControlBase.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.company.trueControlBase.bean.TicketBean;
import com.ixnenor.truecontrol.R;

import java.util.List;

/**
 * Booked travel tickets of a request, one per row: way of travel and amount, route, dates,
 * travellers and department, and the remark when there is one.
 */
public class TicketDetailAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * Kept by reference and null until the first setCategoryEntityList call; getCount then reports
     * 0, so the list view never asks getItem or getView for a row.
     */
    private List<TicketBean> categoryEntityList;
    private Context context;

    public TicketDetailAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the rows and refreshes the list at once.
     */
    public void setCategoryEntityList(List<TicketBean> categoryEntityList) {
        this.categoryEntityList = categoryEntityList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categoryEntityList == null ? 0 : categoryEntityList.size();
    }

    @Override
    public TicketBean getItem(int position) {
        return categoryEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a row only until the next
        // setCategoryEntityList call.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is offered, so a row is inflated and its holder
        // built; otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.scr_ticket_detail_item, parent, false);
            holder = new ViewHolder();
            holder.typeTv = (TextView) convertView.findViewById(R.id.scr_ticket_type);
            holder.moneyTv = (TextView) convertView.findViewById(R.id.scr_ticket_money);
            holder.cityTv = (TextView) convertView.findViewById(R.id.scr_ticket_city);
            holder.dateTv = (TextView) convertView.findViewById(R.id.scr_ticket_date);
            holder.personTv = (TextView) convertView.findViewById(R.id.scr_ticket_person);
            holder.memoTv = (TextView) convertView.findViewById(R.id.scr_ticket_memo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TicketBean bean = getItem(position);
        holder.typeTv.setText(checkNull(bean.type));
        // The ￥ sign is added only to a non-empty amount: money "120.5" shows "￥120.5", while null
        // or "" leaves the field blank.
        holder.moneyTv.setText(TextUtils.isEmpty(bean.money) ? "" : "￥" + bean.money);
        holder.cityTv.setText(checkNull(bean.startCity) + " → " + checkNull(bean.endCity));
        holder.dateTv.setText(checkNull(bean.startDate) + " 至 " + checkNull(bean.endDate));
        String person = "出行人员：" + checkNull(bean.person);
        // The department is appended in full-width brackets only when present: person "A" with
        // dept "B" gives "出行人员：A（B）".
        if (!TextUtils.isEmpty(bean.dept)) {
            person += "（" + bean.dept + "）";
        }
        holder.personTv.setText(person);
        // Visibility is set in both branches because a recycled row may still carry the previous
        // row's state; without the VISIBLE branch, a memo hidden once would stay hidden.
        if (TextUtils.isEmpty(bean.memo)) {
            holder.memoTv.setVisibility(View.GONE);
        } else {
            holder.memoTv.setVisibility(View.VISIBLE);
            holder.memoTv.setText("备注：" + bean.memo);
        }
        return convertView;
    }

    private static String checkNull(String s) {
        return s == null ? "" : s;
    }

    static class ViewHolder {
        private TextView typeTv;
        private TextView moneyTv;
        private TextView cityTv;
        private TextView dateTv;
        private TextView personTv;
        private TextView memoTv;
    }
}
