/*
 * Lists payment-agreement files as rows with an underlined file name and an underlined delete
 * link. Tapping the name opens either an image viewer or a file download, depending on the path in
 * text2. Tapping delete forwards the row position to the listener registered with
 * setOnItemClickLitener; with no listener set, the tap does nothing.
 */
package com.ixnenor.truecontrol.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.ShowBigImgActivity;
import com.ixnenor.truecontrol.dto.CommonDTO;
import com.ixnenor.truecontrol.util.Utils;

import java.util.List;

/**
 * 付款协议Adapter
 */
public class FundXieyiAdapter extends BaseAdapter {
    private Context mContext;
    public ViewHolder viewHolder = null;
    private List<CommonDTO> list;
    private OnItemClickLitener mOnItemClickLitener;

    public FundXieyiAdapter(Context context,List<CommonDTO> list) {
        this.mContext = context;
        this.list = list;
    }

    public Context getmContext() {
        return this.mContext;
    }

    public List<CommonDTO> getList() {
        return this.list;
    }

    /**
     * Replaces the list without notifyDataSetChanged, so the caller must trigger the redraw.
     */
    public void setList(List<CommonDTO> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.tesu_file_item, null);
            viewHolder.tsFileName=(TextView)convertView.findViewById(R.id.tsFileName);
            viewHolder.tsdelete = (TextView) convertView.findViewById(R.id.tsdelete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // setFlags replaces every paint flag with underline only, so anti-aliasing is switched
        // back on right after; this runs on every bind.
        viewHolder.tsdelete.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        viewHolder.tsdelete.getPaint().setAntiAlias(true);//抗锯齿
        viewHolder.tsFileName.setText(list.get(position).text1);
        viewHolder.tsFileName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        viewHolder.tsFileName.getPaint().setAntiAlias(true);//抗锯齿
        viewHolder.tsFileName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is read at tap time, so position must still be valid in the current
                // list.
                Log.i("msg","----text2----"+list.get(position).text2);
                // A non-empty path not starting with "/attachment" opens ShowBigImgActivity with
                // it as the "path" extra. An empty path, or one starting with "/attachment", goes
                // to Utils.gotoDownloadFile with text1 as the name.
                if (!TextUtils.isEmpty(list.get(position).text2) && !list.get(position).text2.startsWith("/attachment")) {
                    //在线上传跳转
                    Intent intent=new Intent(mContext, ShowBigImgActivity.class);
                    intent.putExtra("path",list.get(position).text2);
                    mContext.startActivity(intent);
                }else{
                    //附件跳转
                    Utils.gotoDownloadFile(mContext,list.get(position).text1,list.get(position).text2);
                }

            }
        });

        viewHolder.tsdelete.setTag(position);
        viewHolder.tsdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    // The view argument is always null here; listeners get only the position.
                    mOnItemClickLitener.onDeteleClick(null, position);
                }
            }
        });


        return convertView;
    }

    /**
     * Callback for delete taps, registered through setOnItemClickLitener.
     */
    public interface OnItemClickLitener {
        void onDeteleClick(View view, int position);

    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public class ViewHolder {
        public TextView tsdelete;
        public TextView tsFileName;
    }
}
