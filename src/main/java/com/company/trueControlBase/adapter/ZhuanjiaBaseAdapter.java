/*
 * Renders each expert or outside-person entry as a numbered block whose rows are built from a JSON
 * "control" array given through setItemView. Each group starts with a label control, followed by a
 * field control whose id picks what the row shows: the name, a tappable amount, or editable bank,
 * account or ID-card text. An optional unit label may follow. Confirming an amount in the dialog
 * writes it into the entry, recomputes the matching settlement sums in the shared xianjins list
 * and the total TextView, then refreshes xianjinAdapter. Edited text is copied back into the entry
 * when its field loses focus, and tapping delete reports the row to the OnItemListener.
 */
package com.company.trueControlBase.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.trueControlBase.bean.JiesuanTypeBean;
import com.company.trueControlBase.bean.ZhuanjiaBean;
import com.company.trueControlBase.dialog.MyCustomDialog;
import com.company.trueControlBase.util.ClickUtils;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.util.ClientUtils;
import com.ixnenor.truecontrol.util.Utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZhuanjiaBaseAdapter extends BaseAdapter {
    private Context context;
    private List<ZhuanjiaBean.ZhuanjiaEntity> categoryEntityList;
    private OnItemListener onItemListener;
    /**
     * Layout description whose "control" array drives the rows. While it is null, getView only
     * sets the row number and leaves the block's existing rows untouched.
     */
    JSONObject pnlTransferList;
    /**
     * Caller-owned TextView that shows the sum of every money value in xianjins after an amount is
     * edited.
     */
    private TextView totalMoneyTv;
    /**
     * Shared with xianjinAdapter. The money fields of matching items are overwritten here when an
     * amount changes.
     */
    private List<JiesuanTypeBean.JiesuanTypeBean2> xianjins;
    private XianjinAdapter xianjinAdapter;
    private int type=0;//0专家,1外单位人员

    public ZhuanjiaBaseAdapter(Context context, TextView totalMoneyTv, List<JiesuanTypeBean.JiesuanTypeBean2> xianjins, XianjinAdapter xianjinAdapter,int type) {
        this.context = context;
        this.totalMoneyTv = totalMoneyTv;
        this.xianjins = xianjins;
        this.xianjinAdapter = xianjinAdapter;
        this.type=type;
    }

    /**
     * Only stores the JSON, with no notify. It takes effect on the next getView, so set it before
     * setCategoryEntityList, or notify afterwards.
     */
    public void setItemView(JSONObject json) {
        this.pnlTransferList = json;
    }

    public void setCategoryEntityList(List<ZhuanjiaBean.ZhuanjiaEntity> categoryEntityList) {
        this.categoryEntityList = categoryEntityList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categoryEntityList == null ? 0 : categoryEntityList.size();
    }

    @Override
    public ZhuanjiaBean.ZhuanjiaEntity getItem(int i) {
        // Reads straight from the list, so it throws when the list is null or the index is out of
        // range.
        return categoryEntityList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.common_jiesuan_add_layout, null);
            holder = new ViewHolder();
            holder.numTv = (TextView) view.findViewById(R.id.numTv);
            holder.deleteTv = (TextView) view.findViewById(R.id.deleteTv);
            holder.layout = (LinearLayout) view.findViewById(R.id.addLayout);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The listener is attached again on every bind so a recycled row reports its current
        // position. onItemListener must be set before the first tap.
        holder.deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemListener.OnItemClick(position,getItem(position));
            }
        });

        final ZhuanjiaBean.ZhuanjiaEntity zhuanjiaEntity = getItem(position);

        // Shows a 1-based number: position 0 is displayed as "1".
        holder.numTv.setText(position + 1 + "");
        try {
            if (pnlTransferList != null) {
                // Rows are rebuilt from scratch on each bind. Clearing first stops a recycled view
                // from piling up rows from earlier bindings.
                holder.layout.removeAllViews();
                JSONArray jsonArray = pnlTransferList.optJSONArray("control");
                // The index also moves inside the body. Example: [label, field crlf "0", unit crlf
                // "1", label, field crlf "1"]. i=0 uses items 0, 1 and 2, then i+=2 plus the loop
                // step gives 3. i=3 uses items 3 and 4, then i+=1 plus the step gives 5, which
                // ends the loop. A missing "control" array throws, and the catch below handles it.
                for (int i = 0; i < jsonArray.length(); i++) {
                    final JSONObject jsonObject = jsonArray.optJSONObject(i);
                    // One row is inflated for each label control, and added before its contents
                    // are set.
                    View rowView = LayoutInflater.from(context).inflate(R.layout.common_add_item, null);
                    holder.layout.addView(rowView);

                    TextView keyTv = (TextView) rowView.findViewById(R.id.keyTv);
                    TextView valueTv = (TextView) rowView.findViewById(R.id.valueTv);
                    TextView danweiTv = (TextView) rowView.findViewById(R.id.danweiTv);
                    final EditText valueEv = (EditText) rowView.findViewById(R.id.valueEv);

                    keyTv.setText(jsonObject.optString("text"));
                    ClientUtils.parseColor(keyTv, jsonObject);

                    // A label with no control after it gets a row with only its key text, and the
                    // loop ends.
                    if (i + 1 < jsonArray.length()) {
                        JSONObject fieldControl = jsonArray.optJSONObject(i + 1);
                        // The name is shown read-only in the TextView, and the EditText is hidden.
                        if ("itemName".equals(fieldControl.optString("id"))) {
                            valueTv.setText(zhuanjiaEntity.name);
                            valueEv.setVisibility(View.GONE);
                            valueTv.setVisibility(View.VISIBLE);
                            ClientUtils.parseColor(valueTv, fieldControl);
                        } else if ("itemMoney".equals(fieldControl.optString("id"))) {
                            // The amount is a tappable TextView rather than an EditText. Its hint
                            // joins the "请选择" prefix with the label text passed through removeMao.
                            valueTv.setTextColor(Color.parseColor("#2aacff"));
                            valueTv.setHint("请选择" + com.company.trueControlBase.util.ClientUtils.removeMao(keyTv.getText().toString()));
                            valueEv.setVisibility(View.GONE);
                            valueTv.setVisibility(View.VISIBLE);
                            // Float concatenation shows one decimal at least, for example 1500 is
                            // shown as "1500.0".
                            valueTv.setText("" + zhuanjiaEntity.money);
                            valueTv.setBackgroundResource(R.drawable.edit_cornor_bg);
                            ClientUtils.parseColor(valueTv, fieldControl);

                            valueTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Taps that ClickUtils judges too fast are ignored, so a
                                    // double tap does not open two dialogs.
                                    if (ClickUtils.isFastDoubleClick()) {
                                        return;
                                    }
                                    final MyCustomDialog.Builder builder = new MyCustomDialog.Builder(context);
                                    builder.setView((TextView) view, ((TextView) view).getText().toString());
                                    builder.setTitle("金额");
                                    builder.setOnItemListener(new MyCustomDialog.Builder.OnItemListener() {
                                        @Override
                                        public void OnItemClick(String amount) {
                                            try {
                                                // A non-numeric amount throws here, before any
                                                // assignment, so the entry and all totals stay
                                                // unchanged.
                                                zhuanjiaEntity.money = Float.parseFloat(amount);

                                                // Without xianjins only the entry's own money
                                                // changes, and the total text is not updated.
                                                if (xianjins != null) {
                                                    float money = 0;
                                                    for (int i = 0; i < xianjins.size(); i++) {
                                                        // Example: with type 0 and entries of 100 and 250.5,
                                                        // every xianjin for which getJiesuan returns true
                                                        // with "专家" gets money 350.5. Other xianjins keep
                                                        // their values, and all of them are added into the
                                                        // total.
                                                        if (com.company.trueControlBase.util.ClientUtils.getJiesuan(xianjins.get(i).type, "专家")&&type==0) {
                                                            xianjins.get(i).money = 0;
                                                            for (int j = 0; j < categoryEntityList.size(); j++) {
                                                                xianjins.get(i).money += categoryEntityList.get(j).money;
                                                            }
                                                        }
                                                        // Same recompute for type 1 with the "外单位人员" label.
                                                        // The sum always covers the whole entry list, not
                                                        // just the edited entry.
                                                        if (com.company.trueControlBase.util.ClientUtils.getJiesuan(xianjins.get(i).type, "外单位人员") && type == 1) {
                                                            xianjins.get(i).money = 0;
                                                            for (int j = 0; j < categoryEntityList.size(); j++) {
                                                                xianjins.get(i).money += categoryEntityList.get(j).money;
                                                            }
                                                        }
                                                        // Every xianjin's money is added to the total,
                                                        // whether or not it was recomputed above.
                                                        money += xianjins.get(i).money;
                                                    }

                                                    // The float sum is passed as a string together with
                                                    // a grouping pattern that has two decimal places.
                                                    totalMoneyTv.setText(Utils.parseMoney(",###,###.00",money + ""));

                                                    // Refreshes the settlement list so it shows the new
                                                    // per-category money.
                                                    xianjinAdapter.notifyDataSetChanged();
                                                }
                                            } catch (Exception e) {
                                                // Any failure in the amount update is only printed.
                                                // The dialog result is then lost, with no message to
                                                // the user.
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    builder.create().show();
                                }
                            });
                        } else if ("itemHang".equals(fieldControl.optString("id"))) {
                            // An empty or null value clears the field, so a recycled EditText does
                            // not show the previous entry's bank.
                            if (TextUtils.isEmpty(zhuanjiaEntity.yinhang)) {
                                valueEv.setText("");
                            } else {
                                valueEv.setText(zhuanjiaEntity.yinhang);
                            }
                            valueEv.setVisibility(View.VISIBLE);
                            valueTv.setVisibility(View.GONE);
                            valueEv.setHint("请输入" + com.company.trueControlBase.util.ClientUtils.removeMao(keyTv.getText().toString()));
                            // The value is copied into the entry only when focus is lost. Text in
                            // a field that still has focus is not yet in the entity.
                            valueEv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View view, boolean hasFocus) {
                                    view.dispatchWindowFocusChanged(hasFocus);
                                    if (!hasFocus) {
                                        zhuanjiaEntity.yinhang = valueEv.getText().toString();
                                    }
                                }
                            });
                        } else if ("itemCode".equals(fieldControl.optString("id"))) {
                            // Same edit-and-write-back pattern as the bank field, here for the
                            // account number.
                            valueEv.setHint("请输入" + com.company.trueControlBase.util.ClientUtils.removeMao(keyTv.getText().toString()));
                            valueEv.setVisibility(View.VISIBLE);
                            valueTv.setVisibility(View.GONE);
                            if (TextUtils.isEmpty(zhuanjiaEntity.yinhangNum)) {
                                valueEv.setText("");
                            } else {
                                valueEv.setText(zhuanjiaEntity.yinhangNum);
                            }
                            valueEv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View view, boolean hasFocus) {
                                    view.dispatchWindowFocusChanged(hasFocus);
                                    if (!hasFocus) {
                                        zhuanjiaEntity.yinhangNum = valueEv.getText().toString();
                                    }
                                }
                            });
                        } else if ("itemIDCard".equals(fieldControl.optString("id"))) {
                            // Same pattern again, here for the ID-card number.
                            valueEv.setHint("请输入" + com.company.trueControlBase.util.ClientUtils.removeMao(keyTv.getText().toString()));
                            valueEv.setVisibility(View.VISIBLE);
                            valueTv.setVisibility(View.GONE);
                            if (TextUtils.isEmpty(zhuanjiaEntity.idcard)) {
                                valueEv.setText("");
                            } else {
                                valueEv.setText(zhuanjiaEntity.idcard);
                            }
                            valueEv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View view, boolean hasFocus) {
                                    view.dispatchWindowFocusChanged(hasFocus);
                                    if (!hasFocus) {
                                        zhuanjiaEntity.idcard = valueEv.getText().toString();
                                    }
                                }
                            });
                        }
                        // If the field's crlf is "1", the group ends at the field. Otherwise the
                        // control two places ahead is treated as a unit slot.
                        if (!"1".equals(fieldControl.optString("crlf"))) {//不另起行
                            if (i + 2 < jsonArray.length()) {
                                JSONObject unitControl = jsonArray.optJSONObject(i + 2);
                                // The unit text is shown only when that control's own crlf is "1".
                                // Its slot is skipped either way, because of the i+2 step below.
                                if ("1".equals(unitControl.optString("crlf"))) {
                                    danweiTv.setText(unitControl.optString("text"));
                                    danweiTv.setVisibility(View.VISIBLE);
                                    ClientUtils.parseColor(danweiTv, unitControl);
                                }
                                // The +2 plus the loop step moves the index to the next label,
                                // three places ahead.
                                i = i + 2;
                            } else {
                                i = i + 1;
                            }
                        } else {
                            // The +1 plus the loop step skips the field just used, moving two
                            // places ahead.
                            i = i + 1;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An error stops building the rest of this block. Rows already added stay visible.
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Must be set before any delete tap, because the delete click calls the listener without a
     * null check.
     */
    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    /**
     * Receives the position and entry of the block whose delete text was tapped.
     */
    public interface OnItemListener {
        public void OnItemClick(int index, ZhuanjiaBean.ZhuanjiaEntity entity);
    }

    /**
     * Caches the number, delete and row-container views of one block in its tag.
     */
    static class ViewHolder {
        public TextView numTv;
        public TextView deleteTv;
        public LinearLayout layout;
    }
}
