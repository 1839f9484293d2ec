/*
 * Renders a list of attachment rows and, for rows that have a file, a block of numbered, clickable
 * file links for the attachment and its children. getView picks one of three row states: a
 * missing-file note, the original placeholder text, or a link block. For each link it calls
 * setLianjieData, which numbers the link from the foreNum and foreSecond fields left by the
 * previous call. Links must therefore be built in order, parent first and then children by index.
 * Tapping a link calls download, which either offers the cached copy in a dialog or starts a new
 * download.
 */
package com.ixnenor.truecontrol.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.dto.AttachDTO;
import com.ixnenor.truecontrol.util.ClickUtils;
import com.ixnenor.truecontrol.util.DownloadUtil;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.Utils;
import com.ixnenor.truecontrol.version.MyVersionDialog;

import java.io.File;
import java.util.List;

public class FundFujianAdapter extends BaseAdapter {
    private Activity mContext;
    /**
     * Holder of the row most recently bound; getView reassigns it on every call, so it refers to
     * the current row only while that call runs.
     */
    public ViewHolder viewHolder = null;
    public List<AttachDTO> attachs;
    /**
     * When it holds exactly two comma-separated parts, e.g. "a,b", the type column text3 is hidden
     * in every row; setting it redraws the list.
     */
    public String lieData;
    /**
     * A View visibility constant applied to the index column of every row; unlike setLieData,
     * setting it does not redraw, so it takes effect on the next bind.
     */
    public int text1Visiable;
    public boolean isShowFujian = false;

    public FundFujianAdapter(Activity context, List<AttachDTO> attachs) {

        this.mContext = context;
        this.attachs = attachs;
    }

    public void setLieData(String lieData) {
        this.lieData = lieData;
        notifyDataSetChanged();
    }

    public void setText1Visiable(int text1Visiable) {
        this.text1Visiable = text1Visiable;
    }

    public void isShowFujian(boolean isShowfujian) {
        this.isShowFujian = isShowfujian;
    }

    public Context getmContext() {
        return this.mContext;
    }

    public List<AttachDTO> getList() {
        return this.attachs;
    }

    /**
     * Swaps the backing list without notifyDataSetChanged, so the caller must trigger the redraw.
     */
    public void setList(List<AttachDTO> list) {
        this.attachs = list;
    }

    @Override
    public int getCount() {
        return attachs == null ? 0 : attachs.size();
    }

    @Override
    public Object getItem(int position) {
        return attachs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates the row once and caches its views in a ViewHolder on the tag, so recycled rows
        // skip the lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.fund_fujian_item, null);
            viewHolder.text1 = (TextView) convertView.findViewById(R.id.text1);
            viewHolder.text2 = (TextView) convertView.findViewById(R.id.text2);
            viewHolder.text3 = (TextView) convertView.findViewById(R.id.text3);
            viewHolder.text4 = (TextView) convertView.findViewById(R.id.text4);
            // Keeps the layout's original text4 text on its tag so the empty-name branch can
            // restore it after another row overwrote it.
            viewHolder.text4.setTag(viewHolder.text4.getText());
            viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.text1.setVisibility(text1Visiable);
        // Index column is 1-based, e.g. position 0 shows 1.
        viewHolder.text1.setText("" + (position + 1));
        viewHolder.text2.setText(attachs.get(position).type);
        // Falls back to the default text 线上选传 when attachType is empty; the missing-file branch
        // below compares against that same text.
        if (!TextUtils.isEmpty(attachs.get(position).attachType)) {
            viewHolder.text3.setText(attachs.get(position).attachType);
        } else {
            viewHolder.text3.setText("线上选传");
        }
        // Reset on every bind because a recycled row may have hidden it.
        viewHolder.text3.setVisibility(View.VISIBLE);

        // Contract-sourced rows show the attachment name in place of its type and hide the type
        // column.
        if (attachs.get(position).isFromHetong) {
            viewHolder.text2.setText(attachs.get(position).name);
            viewHolder.text3.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(lieData) && lieData.contains(",") && lieData.split(",").length == 2) {
            viewHolder.text3.setVisibility(View.GONE);
        }

        if (isShowFujian) {
            viewHolder.text4.setVisibility(View.VISIBLE);
        }


        // Missing-file case: the row is not from the contract, has a memo and has no file path.
        // The memo is shown only when text3 holds a real attachType rather than the default text;
        // otherwise the note is blank.
        if (!attachs.get(position).isFromHetong && !TextUtils.isEmpty(attachs.get(position).memo) && TextUtils.isEmpty(attachs.get(position).filePath)) {
            if (!"线上选传".equals(viewHolder.text3.getText().toString())) {
                viewHolder.text4.setText("缺少说明：" + attachs.get(position).memo);
            } else {
                viewHolder.text4.setText("");
            }
            viewHolder.text4.setTextColor(Color.parseColor("#1b1b1b"));
            // Clearing all paint flags removes any underline or strike left by a recycled row, but
            // it also clears anti-aliasing, hence the next line.
            viewHolder.text4.getPaint().setFlags(0);
            viewHolder.text4.getPaint().setAntiAlias(true);
            viewHolder.text4.setEnabled(false);
            viewHolder.text4.setVisibility(View.VISIBLE);
            viewHolder.layout.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(attachs.get(position).name)) {
            viewHolder.text4.setText((CharSequence) viewHolder.text4.getTag());
            viewHolder.layout.setVisibility(View.GONE);
            viewHolder.text4.setVisibility(View.VISIBLE);
        } else {
            // Link block: cleared first because a recycled row still holds the link views of its
            // previous attachment.
            viewHolder.layout.removeAllViews();
            viewHolder.layout.setVisibility(View.VISIBLE);
            viewHolder.text4.setVisibility(View.GONE);

            View view1 = LayoutInflater.from(mContext).inflate(
                    R.layout.fund_fujian_item_txt, null);
            TextView leftTv = (TextView) view1.findViewById(R.id.leftTv);
            String name;
            // Contract rows link to fileName, others to name.
            if (attachs.get(position).isFromHetong) {
                name = attachs.get(position).fileName;
            } else {
                name = attachs.get(position).name;
            }
            // isFirst is true here, so the parent is numbered "1.". This call also resets foreNum
            // to 1 and foreSecond to "1." for the children that follow.
            setLianjieData(true, position, position, attachs.get(position), name, leftTv);
            // rightTv starts as the right slot of the parent's line, which child 0 fills.
            TextView rightTv = (TextView) view1.findViewById(R.id.rightTv);


            viewHolder.layout.addView(view1);

            // Children are laid out two per line: child 0 beside the parent, then each odd index
            // starts a new line on the left and the next even index takes its right slot. For
            // example, five children give lines (parent, c0), (c1, c2), (c3, c4).
            if (attachs.get(position).children != null && attachs.get(position).children.size() > 0) {
                for (int i = 0; i < attachs.get(position).children.size(); i++) {
                    final AttachDTO dto = attachs.get(position).children.get(i);
                    if (i % 2 == 1) {
                        View view2 = LayoutInflater.from(mContext).inflate(
                                R.layout.fund_fujian_item_txt, null);
                        TextView leftTv2 = (TextView) view2.findViewById(R.id.leftTv);
                        rightTv = (TextView) view2.findViewById(R.id.rightTv);
                        viewHolder.layout.addView(view2);
                        setLianjieData(false, position, i, dto, dto.name, leftTv2);

                    } else {
                        // The right slot is made visible only when a child fills it.
                        rightTv.setVisibility(View.VISIBLE);
                        setLianjieData(false, position, i, dto, dto.name, rightTv);
                    }
                }
            }
        }


        return convertView;
    }

    private int foreNum = 0;
    private String foreSecond = "";

    /**
     * Builds one "number + status + name" label and makes the name part a link to the file.
     * position is the row. childIndex is the child index, or the row for the parent link. Any
     * exception is printed and leaves the TextView unchanged.
     */
    private void setLianjieData(boolean isFirst, int position, final int childIndex, final AttachDTO dto, String name, TextView rightTv) {
        try {
            String statusText;
            if ("作废".equals(dto.status)) {
                statusText = "(已作废)";
            } else {
                statusText = "(以此为准)";
            }


            String num;

            // The parent link, and the only link of a row with no children, is numbered "1.".
            if (isFirst || attachs.get(position).children == null || attachs.get(position).children.size() == 0) {
                num = "1.";
            } else {
                // number starts at 2, or at 1 when the parent row's status is 作废; the loop below
                // adds one for each earlier child that is not voided.
                int number = 2;
                if ("作废".equals(attachs.get(position).status)) {
                    number = 1;
                }
                // The first child is "1.1." when its fatherId is the parent's mineId, otherwise it
                // takes the top-level number "2.".
                if (childIndex == 0) {
                    if (attachs.get(position).mineId.equals(dto.fatherId)) {
                        num = "1.1.";
                    } else {
                        num = "2.";
                    }
                } else {
                    // Later children are numbered against the previous child: a child of it gets a
                    // nested number, any other child a top-level number.
                    AttachDTO prevDto = attachs.get(position).children.get(childIndex - 1);

                    // count the earlier children that are not voided
                    for (int i = 0; i < attachs.get(position).children.size(); i++) {
                        if (childIndex > i && !"作废".equals(attachs.get(position).children.get(i).status)) {
                            number++;
                        }
                    }

                    // Nested case, e.g. parent, c0 whose father is the parent, and c1 whose father
                    // is c0, none voided. c0 got "1.1.", leaving foreNum 1 and foreSecond "1.1.".
                    // For c1, number is 3, which differs from foreNum, so num is "1.1."; that
                    // equals foreSecond, so it becomes "1.1.1.".
                    if (prevDto.mineId.equals(dto.fatherId)) {
                        if (number != foreNum) {
                            num = foreNum + ".1.";
                        } else {
                            num = number + ".1.";
                        }

                        if (num.equals(foreSecond)) {
                            num = num + "1.";
                        }

                        // When the previous number already has three or more levels, e.g.
                        // "1.1.1.", the new one goes one level deeper: "1.1.1.1.".
                        if (foreSecond.split("\\.").length > 2) {
                            num = foreSecond + "1.";
                        }
                    } else {
                        // Top-level case: foreNum 3 with number 3 gives "4.", while foreNum 1 with
                        // number 3 gives "3.".
                        if (number == foreNum) {
                            num = (number + 1) + ".";
                        } else {
                            num = number + ".";
                        }
                    }

                }
            }

            // Voided links are grey and others red by default; the two checks below turn the
            // parent and single-level numbers plain.
            if (statusText.contains("作废")) {
                rightTv.setTextColor(Color.parseColor("#999999"));
            } else {
                rightTv.setTextColor(Color.parseColor("#dd0a21"));
            }
            // The parent, or the only link of a childless row, never shows the (以此为准) label: a
            // voided one shows (已作废) in grey, any other shows no label in dark text.
            if (isFirst || attachs.get(position).children == null || attachs.get(position).children.size() == 0) {

                if ("作废".equals(dto.status)) {
                    statusText = "(已作废)";
                    rightTv.setTextColor(Color.parseColor("#999999"));
                } else {
                    statusText = "";
                    rightTv.setTextColor(Color.parseColor("#1b1b1b"));
                }
            }

            // A single-level number such as "2." also drops the label unless voided, so only
            // non-voided nested numbers like "1.1." keep the red (以此为准) label.
            if (num.split("\\.").length == 1 && !"作废".equals(dto.status)) {
                statusText = "";
                rightTv.setTextColor(Color.parseColor("#1b1b1b"));
            }


            // Saved for the next call: the leading integer, e.g. 1 from "1.1.", and the full
            // number string.
            foreNum = Integer.parseInt(num.split("\\.")[0]);
            foreSecond = num;


            SpannableString string = new SpannableString(num + statusText + name);
            //用于绘制被删除线的内容
            string.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    // The cached name is the attachment's id (the end of its path) prefixed to the
                    // file name, e.g. id F1 and "a.pdf" give "F1a.pdf". download() looks for this
                    // exact name, ignoring case.
                    String fileName = dto.filePath.substring(dto.filePath.lastIndexOf('=') + 1) + dto.fileName;
                    download(fileName, dto.filePath);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // Voided files are drawn struck through and grey with no underline, others
                    // blue and underlined; both flags are set explicitly in each branch.
                    if ("作废".equals(dto.status)) {
                        ds.setStrikeThruText(true);
                        ds.setUnderlineText(false);
                        ds.setColor(Color.parseColor("#999999"));
                    } else {
                        ds.setColor(Color.parseColor("#2aacff"));//设置文件颜色
                        ds.setUnderlineText(true);//设置下划线
                        ds.setStrikeThruText(false);
                    }
                }
            }, ((num + statusText).length()), string.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            rightTv.setText(string);
            rightTv.setMovementMethod(LinkMovementMethod.getInstance());//如果有点击事件，这一行要加上
            rightTv.setHighlightColor(mContext.getResources().getColor(android.R.color.transparent));//点击时的高亮色设为透明


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void download(final String fileName, final String filePath) {
        // A second tap in quick succession is ignored.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        try {
            final MyVersionDialog dlg;
            // mkdir creates only the last directory level; if the folder still does not exist,
            // listFiles returns null, the loop is skipped and the file is downloaded directly.
            File file = new File(EntitySp.CACHE_PATH);
            if (!file.exists()) {
                file.mkdir();
            }

            final File[] files = file.listFiles();
            // Looks for a cached file whose name equals fileName ignoring case; only the first
            // match is used.
            for (int j = 0; files != null && j < files.length; j++) {
                if (files[j].getName().equalsIgnoreCase(fileName)) {
                    final int index = j;

                    // A cached copy exists: the refreshPriorityUI callback downloads the file
                    // again, while cancelPriority opens the cached file with Utils.lookFile.
                    dlg = new MyVersionDialog(mContext, R.style.dialogNeed, new
                            MyVersionDialog.PriorityListener() {
                                @Override
                                public void refreshPriorityUI() {
                                    new DownloadUtil().download(mContext, fileName, filePath);
                                }

                                @Override
                                public void cancelPriority() {
                                    Utils.lookFile(mContext, files[index]);
                                }
                            }, 2);

                    // The dialog is not cancelable, so this listener is what lets the back key
                    // dismiss it.
                    dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK
                                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                                if (dlg != null && dlg.isShowing()) {
                                    dlg.dismiss();
                                    return true;
                                }
                            }
                            return false;
                        }
                    });

                    dlg.setCancelable(false);
                    dlg.show();
                    return;
                }
            }

            // No cached copy: download directly.
            new DownloadUtil().download(mContext, fileName, filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Views of one row, kept on the row view's tag.
     */
    public class ViewHolder {
        // 附件编号
        public TextView text1;
        // 附件标题
        public TextView text2;
        //附件类型
        public TextView text3;
        //缺少附件
        public TextView text4;

        //父子级文件
        public LinearLayout layout;
    }
}
