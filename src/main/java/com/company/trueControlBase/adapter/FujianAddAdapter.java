/*
 * Builds the rows of an attachment entry list, one row per BillBean.Bill, showing its name, its
 * requirement text (tiChoose), a memo field and its own nested list of FileBean attachments drawn
 * by FujianAddItemAdapter. The row's upload button is passed on to the OnItemListener set by the
 * host. Delete, rename and view actions on the nested files are handled here, and they edit
 * item.fujians in place before refreshing the nested adapter. The delete path casts the context to
 * Activity, TipAddBaseActivity and BaseActivity, so the adapter must be built with such an
 * activity. Text typed into the memo field is written straight back to the bound Bill.
 */
package com.company.trueControlBase.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.company.trueControlBase.activity.BaseActivity;
import com.company.trueControlBase.activity.ShowBigImgActivity;
import com.company.trueControlBase.activity.TipAddBaseActivity;
import com.company.trueControlBase.bean.BillBean;
import com.company.trueControlBase.bean.FileBean;
import com.company.trueControlBase.dialog.InputDialog;
import com.company.trueControlBase.util.ClickUtils;
import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.UserInfoSp;
import com.company.trueControlBase.util.Utils;
import com.company.trueControlBase.view.MyListView;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.util.DownloadUtil;
import com.ixnenor.truecontrol.version.MyVersionDialog;
import com.ixnenor.truecontrol.view.AlertUiButtonLayout;
import com.ixnenor.truecontrol.view.AlertUiDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class FujianAddAdapter extends BaseAdapter {
    /**
     * Receives upload clicks. It may stay null, in which case the upload button does nothing.
     */
    private OnItemListener onItemListener;
    private Context context;
    /**
     * Held by reference, so memo edits and attachment changes made in getView land in the caller's
     * list. A null list counts as zero rows.
     */
    private List<BillBean.Bill> categoryEntityList;
    private LayoutInflater layoutInflater;

    public FujianAddAdapter(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the rows by reference and redraws the list.
     */
    public void setCategoryEntityList(List<BillBean.Bill> categoryArrayList) {
        categoryEntityList = categoryArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categoryEntityList == null ? 0 : categoryEntityList.size();
    }

    @Override
    public BillBean.Bill getItem(int position) {
        // Assumes the list has been set; getCount reports zero while it is null.
        return categoryEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so ids shift when rows are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Child views are looked up only for a freshly inflated row; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.fujian_add_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.nameTv);
            holder.yaoqiuTv = (TextView) convertView.findViewById(R.id.yaoqiuTv);
            holder.shuomingEv = (EditText) convertView.findViewById(R.id.shuomingEv);
            holder.uploadTv = (TextView) convertView.findViewById(R.id.uploadTv);
            holder.fileListView = (MyListView) convertView.findViewById(R.id.fileListView);
            holder.numberTv = (TextView) convertView.findViewById(R.id.numTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row still carries the watcher bound to its previous Bill. Removing it before
        // the memo setText below stops that text from overwriting the old Bill's memo.
        if (holder.watcher != null) {
            holder.shuomingEv.removeTextChangedListener(holder.watcher);
        }
        final BillBean.Bill item = getItem(position);
        holder.name.setText(item.name);
        // The number is one-based, so position 0 shows "1".
        holder.numberTv.setText(position + 1 + "");
        holder.yaoqiuTv.setText(item.tiChoose);
        // The listener is rebuilt on every bind, so a recycled row reports its new position rather
        // than the old one.
        holder.uploadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                if (onItemListener != null) {
                    onItemListener.OnUploadFileClick(position);
                }
            }
        });
        // A row with attachments hides the memo and shows a newly built nested adapter over
        // item.fujians. Because this is the same list object, the removals and renames below
        // change the Bill directly.
        if (item.fujians.size() > 0) {
            holder.shuomingEv.setVisibility(View.INVISIBLE);
            holder.fileListView.setVisibility(View.VISIBLE);
            FujianAddItemAdapter adapter = new FujianAddItemAdapter(context);
            holder.fileListView.setAdapter(adapter);
            adapter.setCategoryEntityList(item.fujians);
            // Zero makes the cache colour hint transparent for the nested list.
            holder.fileListView.setCacheColorHint(0);
            adapter.setOnItemListener(new FujianAddItemAdapter.OnItemListener() {
                @Override
                public void OnDeleteClick(int index) {
                    // An attachment with no local path is one that is fetched by id when viewed.
                    // Its removal is confirmed and then handed to BaseActivity.deleteFile. An
                    // attachment with a local path is only dropped from the list.
                    if(TextUtils.isEmpty(item.fujians.get(index).path)){
                        AlertUiDialog.showDialog((Activity) context, true, "", "确定删除该附件？", "取消", "确定").setListener(new AlertUiButtonLayout.OnItemClickListener() {
                            @Override
                            public void onItemClick(int which, String text) {
                                // Only which == 1 goes ahead, and with the buttons passed as "取消",
                                // "确定" that is the second button.
                                if(which == 1){
                                    ((TipAddBaseActivity)context).setFujianTotalNum();
                                    ((BaseActivity)context).deleteFile(index,adapter,item.fujians);
                                }
                            }
                        });
                    }else{
                        // Removes by index from the Bill's own list, then redraws the list and
                        // recounts the total through the host activity.
                        item.fujians.remove(index);
                        adapter.notifyDataSetChanged();
                        ((TipAddBaseActivity)context).setFujianTotalNum();
                    }

                }

                @Override
                public void OnRenameClick(int index) {
                    String name = item.fujians.get(index).name;
                    String suffix = "";
                    // 拆分文件名与后缀，只让用户修改文件名部分
                    if (item.fujians.get(index).name.lastIndexOf(".") != -1) {
                        // The last dot decides the split: "report.v2.pdf" gives the suffix ".pdf"
                        // and the editable name "report.v2". A name with no dot keeps an empty
                        // suffix.
                        suffix = name.substring(item.fujians.get(index).name.lastIndexOf("."));
                        name = name.substring(0, item.fujians.get(index).name.lastIndexOf("."));
                    }
                    // The dialog opens filled in with the base name only, so the suffix cannot be
                    // edited.
                    InputDialog dialog = new InputDialog(context, true, "修改文件名", name, "取消", "确定");
                    // Copied into a final local so that the anonymous listener can capture it.
                    final String houzui = suffix;
                    dialog.setListener(new AlertUiButtonLayout.OnItemClickListener() {
                        @Override
                        public void onItemClick(int which, String text) {
                            // Applies only a confirmed change to a different full name, with the
                            // suffix put back on. Clearing isUploaded makes the nested row show
                            // its rename action again.
                            if (which == 1 && !(text + houzui).equals(item.fujians.get(index).name)) {
                                item.fujians.get(index).name = text + houzui;
                                item.fujians.get(index).isUploaded = false;
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                    dialog.show();
                }

                @Override
                public void OnLookFileClick(int index) {
                    // Any failure while decoding or opening the file is printed and swallowed.
                    try {
                        // With no local path, the file is looked up by its decoded name in
                        // Constant.APK_PATH and downloaded if it is absent. Otherwise the local
                        // path is opened directly.
                        if(TextUtils.isEmpty(item.fujians.get(index).path)){
                            // 打开手机上面的apk下载目录
                            FileBean fileBean = item.fujians.get(index);
                            // The folder is created if it is missing. listFiles can still return
                            // null, which the null check below covers.
                            File file = new File(Constant.APK_PATH);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            File[] files = file.listFiles();
                            boolean isHasFile = false;
                            if (files != null) {
                                for (int i = 0; i < files.length; i++) {// 遍历查找匹配的文件，判断本地是否存在
                                    // The stored name is URL-encoded, so it is decoded before
                                    // comparing: "a%20b.pdf" matches a file named "a b.pdf".
                                    if (files[i].getName().equals(URLDecoder.decode(fileBean.name,"UTF-8"))) {
                                        // 判断打开的是不是图片
                                        if (fileBean.name.contains(".jpg") || fileBean.name.contains(".png") || fileBean.name.contains(".jpeg") || fileBean.name.contains(".JPG")|| fileBean.name.contains(".PNG")) {
                                            // The image test works by substring and is
                                            // case-sensitive apart from the JPG and PNG variants.
                                            // Images open in ShowBigImgActivity with the file path
                                            // as the "url" extra; other files go to
                                            // Utils.lookFile.
                                            Intent imgIntent = new Intent(
                                                    context,
                                                    ShowBigImgActivity.class);
                                            imgIntent.putExtra("url",
                                                    files[i].getPath());
                                            context.startActivity(imgIntent);
                                        } else {
                                            Utils.lookFile(context, files[i]);
                                        }
                                        // Marks a local match so that no download is offered.
                                        isHasFile = true;
                                    }
                                }
                            }
                            if (!isHasFile) {// 不存在，下载
                                 // The dialog's refreshPriorityUI callback starts DownloadUtil
                                 // with the decoded name as the saved file name. The URL is built
                                 // from Constant.HOST, the user's net path and the attachment id,
                                 // so the next lookup above can find the file.
                                 final MyVersionDialog  versionDialog = new MyVersionDialog(
                                         context,
                                        R.style.dialogNeed,
                                        new MyVersionDialog.PriorityListener() {

                                            public void refreshPriorityUI() {
                                                try {
                                                    new DownloadUtil().download(context, URLDecoder.decode(fileBean.name,"UTF-8"), Constant.HOST
                                                            + UserInfoSp.getNetPath()
                                                            + "/attachment.ashx?id=" + fileBean.id);
                                                } catch (UnsupportedEncodingException e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                            @Override
                                            public void cancelPriority() {
                                            }
                                        }, 5);
                                // On key-down, the back key closes the dialog and consumes the
                                // event; other keys fall through.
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
                        }else{
                            // Runs the same image test as above, but on the local path instead of
                            // the name.
                            if (item.fujians.get(index).path.contains(".jpg") || item.fujians.get(index).path.contains(".png") ||item.fujians.get(index).path.contains(".jpeg") || item.fujians.get(index).path.contains(".JPG")|| item.fujians.get(index).path.contains(".PNG")) {
                                Intent imgIntent = new Intent(
                                        context,
                                        ShowBigImgActivity.class);
                                imgIntent.putExtra("url",
                                        item.fujians.get(index).path);
                                context.startActivity(imgIntent);
                            } else {
                                Utils.lookFile(context, new File(item.fujians.get(index).path));
                            }
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Without attachments, the upload button is shown first and then tiChoose decides the
            // rest. "线上必传" shows the memo with the stored text or empty text. "线下提交" hides both
            // the memo and the upload button. Any other value hides only the memo.
            holder.uploadTv.setVisibility(View.VISIBLE);
            if("线上必传".equals(item.tiChoose)){
                if(!TextUtils.isEmpty(item.memo)){
                    // Text is set in both branches, empty included, because a recycled EditText
                    // would otherwise keep the previous row's memo.
                    holder.shuomingEv.setText(item.memo);
                }else {
                    holder.shuomingEv.setText("");
                }
                holder.shuomingEv.setVisibility(View.VISIBLE);
            }else if("线下提交".equals(item.tiChoose)){
                holder.uploadTv.setVisibility(View.INVISIBLE);
                holder.shuomingEv.setVisibility(View.INVISIBLE);
            }else{
                holder.shuomingEv.setVisibility(View.INVISIBLE);}

            // GONE, unlike the INVISIBLE memo, gives up the nested list's space.
            holder.fileListView.setVisibility(View.GONE);
        }
        // The watcher is attached only after every setText above, so binding never writes into the
        // memo. Each keystroke then stores the full current text in this row's item.memo.
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                item.memo = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        holder.shuomingEv.addTextChangedListener(holder.watcher);

        return convertView;
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    /**
     * Only upload clicks leave this adapter, and index is the row position.
     */
    public interface OnItemListener {
        public void OnUploadFileClick(int index);
    }

    static class ViewHolder {
        //                名称	要求	说明	上传
        private TextView name;
        private TextView yaoqiuTv;
        private EditText shuomingEv;
        private MyListView fileListView;
        private TextView uploadTv;
        private TextView numberTv;
        /**
         * Keeps the current watcher so the next bind of this view can detach it.
         */
        private TextWatcher watcher;
    }
}
