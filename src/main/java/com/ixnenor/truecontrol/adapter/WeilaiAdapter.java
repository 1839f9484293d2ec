/*
 * Binds each reminder map into a recycled row view through a ViewHolder kept as the view's tag.
 * The holder is filled once, when the row is inflated. Every later getView call rewrites all four
 * texts, the memo's visibility and the name's colour, so a reused row never shows the previous
 * row's data. The colour comes from a linear search of the attachment list on each bind.
 */
package com.ixnenor.truecontrol.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.dto.AttachDTO;

import java.util.HashMap;
import java.util.List;

/**
 * Reminders of the later steps of a reimbursement (对象扩展分段提醒运行时 rows with 标识2 = 报销), in
 * the columns whose titles the screen writes into keyTv1..keyTv3: text1 number, text2 name,
 * text3 submit option, and text4 remark under them. A reminder whose name matches one of the
 * document's attachments is shown in green.
 */
public class WeilaiAdapter extends BaseAdapter {
    private Context mContext;
    private List<HashMap<String, String>> list;
    private List<AttachDTO> attachs;

    public WeilaiAdapter(Context context, List<HashMap<String, String>> weilais, List<AttachDTO> attachs) {
        this.mContext = context;
        this.list = weilais;
        this.attachs = attachs;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can exist before its rows do; getItem is
        // only asked for positions below this count.
        return list == null ? 0 : list.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflated with the parent but not attached, so the item gets its layout params from the
        // list; later calls reuse the holder and skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.scr_weilai_item, parent, false);
            holder = new ViewHolder();
            holder.text1 = (TextView) convertView.findViewById(R.id.scr_weilai_text1);
            holder.text2 = (TextView) convertView.findViewById(R.id.scr_weilai_text2);
            holder.text3 = (TextView) convertView.findViewById(R.id.scr_weilai_text3);
            holder.text4 = (TextView) convertView.findViewById(R.id.scr_weilai_text4);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, String> map = getItem(position);
        holder.text1.setText(map.get("text1"));
        holder.text2.setText(map.get("text2"));
        holder.text3.setText(map.get("text3"));
        String memo = map.get("text4");
        // Both branches set visibility because the row may be recycled: a row reused after one
        // with a memo would otherwise keep a visible, stale text4.
        if (TextUtils.isEmpty(memo)) {
            holder.text4.setVisibility(View.GONE);
        } else {
            holder.text4.setVisibility(View.VISIBLE);
            holder.text4.setText(memo);
        }
        // The colour is set on every bind for the same recycling reason; e.g. text2 "发票" with an
        // attachment whose attachName is "发票" turns green, otherwise dark grey.
        holder.text2.setTextColor(hasAttach(map.get("text2")) ? Color.parseColor("#48be99") : Color.parseColor("#333333"));
        return convertView;
    }

    private boolean hasAttach(String name) {
        // An empty name never matches, so rows without a name stay grey; the comparison is exact
        // and case-sensitive against either field, and null entries are skipped.
        if (TextUtils.isEmpty(name) || attachs == null) {
            return false;
        }
        for (AttachDTO dto : attachs) {
            if (dto != null && (name.equals(dto.name) || name.equals(dto.attachName))) {
                return true;
            }
        }
        return false;
    }

    static class ViewHolder {
        private TextView text1;
        private TextView text2;
        private TextView text3;
        private TextView text4;
    }
}
