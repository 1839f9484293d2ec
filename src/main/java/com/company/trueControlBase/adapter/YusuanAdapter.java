/*
 * Binds a list of YusuanDTO records to list rows, each row showing the record's four text fields
 * underlined and drawn in one fixed color. setDatas swaps the data and refreshes the list, while
 * setList only swaps the reference. getView reuses recycled row views through a holder stored in
 * each row's tag.
 */
package com.company.trueControlBase.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.dto.YusuanDTO;

import java.util.List;

public class YusuanAdapter extends BaseAdapter {
    private Context mContext;
    private List<YusuanDTO> list;

    public YusuanAdapter(Context mContext, List<YusuanDTO> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * Replaces the backing list and notifies observers so the attached list redraws. Passing null
     * is allowed and shows no rows, because getCount maps null to 0.
     */
    public void setDatas(List<YusuanDTO> list){
        this.list=list;
        notifyDataSetChanged();
    }

    public Context getmContext() {
        return mContext;
    }

    public List<YusuanDTO> getList() {
        return list;
    }

    /**
     * Swaps the list without notifying, so the list keeps showing the old rows until
     * notifyDataSetChanged is called.
     */
    public void setList(List<YusuanDTO> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list==null?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        // Reads straight from the list with no guard, so it throws if the list is null or the
        // position is out of range.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when items are inserted or removed.
        return position;
    }

    /**
     * Reassigned on every getView call, so it only refers to the holder of the row bound most
     * recently.
     */
    public ViewHolder viewHolder = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated once, and its four TextViews are looked up and cached in the tag.
        // Recycled rows take the cached holder instead of calling findViewById again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.yusuan_detail_item, null);
            viewHolder.text1 = (TextView) convertView.findViewById(R.id.text1);
            viewHolder.text2 = (TextView) convertView.findViewById(com.evtania.app.R.id.text2);
            viewHolder.text3 = (TextView) convertView.findViewById(R.id.text3);
            viewHolder.text4 = (TextView) convertView.findViewById(R.id.text4);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Color and text are set on every bind, new or recycled, so a reused row never keeps
        // values from the record it showed before.
        viewHolder.text1.setTextColor(Color.parseColor("#2aacff"));
        viewHolder.text2.setTextColor(Color.parseColor("#2aacff"));
        viewHolder.text3.setTextColor(Color.parseColor("#2aacff"));
        viewHolder.text4.setTextColor(Color.parseColor("#2aacff"));
        SpannableString text1 = new SpannableString(list.get(position).text1);//设置下划线
        // The underline covers the whole string, from 0 to its length. The same wrap-and-set
        // pattern repeats for each of the four fields.
        text1.setSpan(new UnderlineSpan(), 0, text1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        viewHolder.text1.setText(text1);
        SpannableString text2 = new SpannableString(list.get(position).text2);//设置下划线
        text2.setSpan(new UnderlineSpan(), 0, text2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        viewHolder.text2.setText(text2);
        SpannableString text3 = new SpannableString(list.get(position).text3);//设置下划线
        text3.setSpan(new UnderlineSpan(), 0, text3.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        viewHolder.text3.setText(text3);
        SpannableString text4 = new SpannableString(list.get(position).text4);//设置下划线
        text4.setSpan(new UnderlineSpan(), 0, text4.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        viewHolder.text4.setText(text4);
        return convertView;
    }

    /**
     * Caches the four TextViews of one row, and is stored in that row's tag.
     */
    public class ViewHolder {
        public TextView text1;
        public TextView text2;
        public TextView text3;
        public TextView text4;
    }
}
