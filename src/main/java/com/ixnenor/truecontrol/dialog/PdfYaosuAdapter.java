/*
 * Binds a list of string maps to numbered rows with a name and a check icon, using each map's
 * isChecked string as the selection state. Tapping the icon flips that string between true and
 * false in the map itself and calls notifyDataSetChanged, so getView redraws every icon from the
 * maps. The list is held by reference, and setList swaps it without notifying, so a caller must
 * call notifyDataSetChanged afterwards.
 */
package com.ixnenor.truecontrol.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnenor.truecontrol.R;

import java.util.HashMap;
import java.util.List;

public class PdfYaosuAdapter extends BaseAdapter {
    private Context mContext;
    private List<HashMap<String, String>> list;

    public PdfYaosuAdapter(Context mContext, List<HashMap<String, String>> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public Context getmContext() {
        return mContext;
    }

    public List<HashMap<String, String>> getList() {
        return list;
    }

    public void setList(List<HashMap<String, String>> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the holder of the most recently bound row.
     */
    public ViewHolder viewHolder = null;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.notice_item, null);
            viewHolder.number = (TextView) convertView.findViewById(R.id.number);
            viewHolder.imp = (TextView) convertView.findViewById(R.id.imp);
            viewHolder.checkImg = (ImageView)convertView.findViewById(R.id.checkImg) ;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.checkImg.setTag(position);
        // Row numbers are one-based, so position 0 shows 1.
        viewHolder.number.setText((position + 1) + "");
        viewHolder.imp.setText(list.get(position).get("name"));
        // toggle the "isChecked" flag of the item and refresh
        viewHolder.checkImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the value false, in any case, counts as unchecked. The value true, any
                // other value or a missing key counts as checked, so the first tap on such a row
                // stores false.
                if("false".equalsIgnoreCase(list.get(position).get("isChecked"))){
                    viewHolder.checkImg.setImageResource(R.drawable.login_rememberme);
                    list.get(position).put("isChecked","true") ;
                }else {
                    viewHolder.checkImg.setImageResource(R.drawable.login_un_rememberme);
                    list.get(position).put("isChecked","false") ;
                }
                notifyDataSetChanged();
            }
        });
        // The icon is set on every bind, not only in the click handler, because recycled rows
        // would otherwise keep a previous row's icon.
        if("false".equalsIgnoreCase(list.get(position).get("isChecked"))){
            viewHolder.checkImg.setImageResource(R.drawable.login_un_rememberme);
        }else {
            viewHolder.checkImg.setImageResource(R.drawable.login_rememberme);
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView number;
        public TextView imp;
        public ImageView checkImg ;

    }
}
