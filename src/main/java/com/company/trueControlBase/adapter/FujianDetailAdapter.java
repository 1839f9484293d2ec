/*
 * Lists read-only attachments (FujianBean), each with a one-based number, a tag text and an
 * underlined, URL-decoded name. Tapping a name looks in Constant.APK_PATH for a file named id
 * followed by fileName. A match opens in ShowBigImgActivity for image extensions, or through
 * Utils.lookFile otherwise. With no match, a MyVersionDialog is shown, and its refreshPriorityUI
 * callback downloads the attachment under that same name. setIsShowOnlyFile hides the number and
 * tag columns.
 */
package com.company.trueControlBase.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.company.trueControlBase.activity.ShowBigImgActivity;
import com.company.trueControlBase.bean.FujianBean;
import com.company.trueControlBase.util.ClickUtils;
import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.UserInfoSp;
import com.company.trueControlBase.util.Utils;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.util.DownloadUtil;
import com.ixnenor.truecontrol.version.MyVersionDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class FujianDetailAdapter extends BaseAdapter {
    private Context context;
    private List<FujianBean> categoryEntityList;
    private LayoutInflater layoutInflater;

    public FujianDetailAdapter(Context context) {
        this.context = context;
        // Starts with an empty list. setCategoryEntityList may still pass null, which getCount
        // treats as zero rows.
        categoryEntityList = new ArrayList<>();
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setCategoryEntityList(List<FujianBean> categoryArrayList) {
        categoryEntityList = categoryArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categoryEntityList == null ? 0 : categoryEntityList.size();
    }

    @Override
    public FujianBean getItem(int position) {
        return categoryEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private int selectIndex = 0;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Child views are looked up only for a new row; a recycled row reuses the tagged holder.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.fujian_detail_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.nameTv);
            holder.typeTv = (TextView) convertView.findViewById(R.id.typeTv);
            holder.numberTv = (TextView) convertView.findViewById(R.id.numberTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FujianBean item = getItem(position);
        try {
            holder.name.setTextColor(Color.parseColor("#2aacff"));
            // The stored name is URL-encoded and is decoded only for display; the file lookup
            // below uses fileName as it is.
            SpannableString content = new SpannableString(URLDecoder.decode(item.name, "UTF-8"));
            content.setSpan(new UnderlineSpan(), 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.name.setText(content);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The flag is read on each bind, and setIsShowOnlyFile does not refresh the list by
        // itself.
        if(isShowOnlyFile){
            holder.numberTv.setVisibility(View.GONE);
            holder.typeTv.setVisibility(View.GONE);
        }
        holder.typeTv.setText(item.biaoqian);
        // The number is one-based, so position 0 shows "1".
        holder.numberTv.setText(position+1+"");
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A rapid second tap is ignored before any file system work is done.
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                // 打开手机上面的apk下载目录
                File file = new File(Constant.APK_PATH);
                // The folder is created if it is missing. listFiles can still return null, which
                // the null check below covers.
                if (!file.exists()) {
                    file.mkdirs();
                }
                File[] files = file.listFiles();
                boolean isHasFile = false;
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {// 遍历查找匹配的文件，判断本地是否存在
                        // Local copies are named id + fileName, so id 42 with "plan.pdf" is looked
                        // for as "42plan.pdf". This keeps attachments with the same name apart.
                        if (files[i].getName().equals(
                                item.id + item.fileName)) {
                            // 判断打开的是不是图片
                            if (item.fileName.contains(".jpg") || item.fileName.contains(".png") || item.fileName.contains(".jpeg") || item.fileName.contains(".JPG")|| item.fileName.contains(".PNG")) {
                                Intent imgIntent = new Intent(
                                        context,
                                        ShowBigImgActivity.class);
                                imgIntent.putExtra("url",
                                        files[i].getPath());
                                context.startActivity(imgIntent);
                            } else {
                                Utils.lookFile(context, files[i]);
                            }
                            isHasFile = true;
                        }
                    }
                }
                if (!isHasFile) {// 不存在，下载
                    final MyVersionDialog versionDialog = new MyVersionDialog(
                            context,
                            R.style.dialogNeed,
                            new MyVersionDialog.PriorityListener() {
                                public void refreshPriorityUI() {
                                    // Saves the file as id + fileName, the same name the lookup
                                    // above searches for, from the attachment URL keyed by id.
                                    new DownloadUtil()
                                            .download(context, item.id
                                                            + item.fileName,
                                                    Constant.HOST
                                                            + UserInfoSp
                                                            .getNetPath()
                                                            + "/attachment.ashx?id="
                                                            + item.id);
                                }

                                public void cancelPriority() {
                                }
                            }, 5);
                    // On key-down, the back key closes the dialog and consumes the event; other
                    // keys fall through.
                    versionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK
                                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                                if (versionDialog != null
                                        && versionDialog.isShowing()) {
                                    versionDialog.dismiss();
                                    return true;
                                }
                            }
                            return false; // 默认返回 false
                        }
                    });
                    versionDialog.show();
                }
            }
        });
        return convertView;
    }
    /**
     * Defaults to showing every column.
     */
    private boolean isShowOnlyFile = false;

    public void setIsShowOnlyFile(boolean isShowOnlyFile) {
        this.isShowOnlyFile = isShowOnlyFile;
    }

    static class ViewHolder {
        private TextView name;
        private TextView typeTv;
        private TextView numberTv;
    }
}
