/*
 * Shows one row per GongwuEntity, each with a 1-based number, a delete button and a form built on
 * every bind from the "control" array of the JSON given to setItemView. Controls are read as
 * label, field and optional unit entries, and the field's id decides which entity property it
 * shows and whether it is read-only, picked from a calendar, set through an amount dialog or
 * typed. Edits are written back into the bound GongwuEntity objects. An amount edit also
 * recomputes the matching entries of the shared settlement list, refreshes that list's adapter and
 * rewrites the total TextView from them.
 */
package com.company.trueControlBase.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.trueControlBase.bean.GongwuBean.GongwuEntity;
import com.company.trueControlBase.bean.JiesuanTypeBean.JiesuanTypeBean2;
import com.company.trueControlBase.dialog.CalendarBottomDialog;
import com.company.trueControlBase.dialog.MyCustomDialog;
import com.company.trueControlBase.util.ClickUtils;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.util.ClientUtils;
import com.ixnenor.truecontrol.util.Utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GongwuBaoAdapter extends BaseAdapter {
    private Context context;
    private List<GongwuEntity> categoryEntityList;
    private OnItemListener onItemListener;
    /**
     * Shared with the screen's settlement list: an amount edit overwrites entries of xianjins,
     * then refreshes xianjinAdapter and totalMoneyTv from them.
     */
    private TextView totalMoneyTv;
    private XianjinAdapter xianjinAdapter;
    private List<JiesuanTypeBean2> xianjins;
    /**
     * Form description; only its "control" array is read, and while it is null getView does not
     * rebuild a row's form area.
     */
    JSONObject pnlTransferList;

    /**
     * 0 recomputes entries that getJiesuan matches to 公务卡 and shows the gongwu bank fields, 1
     * recomputes 工资卡 entries and shows the gongzi fields; any other value shows the gongzi fields
     * and recomputes no entry.
     */
    private int type = 0;

    public GongwuBaoAdapter(Context context, TextView totalMoneyTv, List<JiesuanTypeBean2> xianjins, XianjinAdapter xianjinAdapter, int type) {
        this.context = context;
        this.totalMoneyTv = totalMoneyTv;
        this.xianjins = xianjins;
        this.xianjinAdapter = xianjinAdapter;
        this.type = type;
    }

    public void setItemView(JSONObject pnlTransferList) {
        this.pnlTransferList = pnlTransferList;
    }

    /**
     * Stored by reference, not copied, and the amount recomputation sums whatever this list holds
     * at the moment of the edit.
     */
    public void setCategoryEntityList(List<GongwuEntity> categoryEntityList) {
        this.categoryEntityList = categoryEntityList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categoryEntityList == null ? 0 : categoryEntityList.size();
    }

    @Override
    public GongwuEntity getItem(int position) {
        return categoryEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        public TextView numTv, deleteTv;
        public LinearLayout layout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.common_jiesuan_add_layout, null);
            holder = new ViewHolder();
            holder.numTv = (TextView) convertView.findViewById(R.id.numTv);
            holder.deleteTv = (TextView) convertView.findViewById(R.id.deleteTv);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.addLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Listeners are set again on each bind because a recycled row view still carries the
        // listener for the row it showed before. onItemListener must be set before any delete tap,
        // as it is called without a null check.
        holder.deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemListener.OnItemClick(position, getItem(position));
            }
        });
        final GongwuEntity item = getItem(position);

        holder.numTv.setText((position + 1) + "");

        try {
            if (pnlTransferList != null) {
                // Removes the controls left from the row this recycled view showed before, because
                // the whole form is rebuilt on each bind.
                holder.layout.removeAllViews();

                // If "control" is missing, array is null and length() throws; the outer catch then
                // leaves the row with only its number and delete button.
                final JSONArray array = pnlTransferList.optJSONArray("control");
                // The index steps by groups, not by one: i points at a label, i + 1 at its field,
                // and i + 2 may hold a unit. For example, controls [label, field with crlf 0, unit
                // with crlf 1, label, field with crlf 1] are read as groups starting at 0 and 3.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.optJSONObject(i);
                    View view = LayoutInflater.from(context).inflate(R.layout.common_add_item, null);
                    holder.layout.addView(view);
                    TextView keyTv = view.findViewById(R.id.keyTv);
                    final TextView valueTv = view.findViewById(R.id.valueTv);
                    TextView danweiTv = view.findViewById(R.id.danweiTv);
                    final EditText valueEv = view.findViewById(R.id.valueEv);
                    keyTv.setText(jsonObject.optString("text"));
                    ClientUtils.parseColor(keyTv, jsonObject);
                    // A label in the last position has no field after it and is shown on its own.
                    if (i + 1 < array.length()) {
                        JSONObject fieldControl = array.optJSONObject(i + 1);
                        // The field's id picks the entity property; itemName is display-only and
                        // styled from the field entry.
                        if ("itemName".equals(fieldControl.optString("id"))) {
                            valueTv.setText(item.name);
                            valueEv.setVisibility(View.GONE);
                            valueTv.setVisibility(View.VISIBLE);
                            ClientUtils.parseColor(valueTv, fieldControl);
                        } else if ("itemDate".equals(fieldControl.optString("id"))) {
                            valueTv.setText(item.date);
                            valueTv.setTextColor(Color.parseColor("#2aacff"));
                            valueTv.setHint("请选择" + com.company.trueControlBase.util.ClientUtils.removeMao(keyTv.getText().toString()));
                            valueEv.setVisibility(View.GONE);
                            valueTv.setVisibility(View.VISIBLE);
                            valueTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final CalendarBottomDialog dialog = new CalendarBottomDialog(context);
                                    dialog.setOnItemListener(new CalendarBottomDialog.OnItemListener() {
                                        @Override
                                        public void OnChooseDateClick(String date) {
                                            valueTv.setText(date);
                                            // Storing the choice in item keeps it across rebinds,
                                            // since the TextView is refilled from item.date on
                                            // every getView.
                                            item.date = date;
                                        }
                                    });
                                    dialog.show();
                                }
                            });
                            ClientUtils.parseColor(valueTv, fieldControl);
                        } else if ("itemMoney".equals(fieldControl.optString("id"))) {
                            valueTv.setHint("请选择" + com.company.trueControlBase.util.ClientUtils.removeMao(keyTv.getText().toString()));
                            valueTv.setTextColor(Color.parseColor("#2aacff"));
                            valueEv.setVisibility(View.GONE);
                            valueTv.setVisibility(View.VISIBLE);
                            // The amount is changed only through the dialog below, never typed
                            // into the row.
                            valueTv.setText(item.money + "");
                            valueTv.setBackgroundResource(R.drawable.edit_cornor_bg);
                            ClientUtils.parseColor(valueTv, fieldControl);
                            valueTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (ClickUtils.isFastDoubleClick()) {
                                        return;
                                    }
                                    MyCustomDialog.Builder builder = new MyCustomDialog.Builder(context);
                                    builder.setView((TextView) v, (((TextView) v).getText().toString()));
                                    builder.setTitle("金额");
                                    builder.setOnItemListener(new MyCustomDialog.Builder.OnItemListener() {
                                        @Override
                                        public void OnItemClick(String money) {
                                            try {
                                                // A non-numeric entry throws here and is caught
                                                // below, leaving item.money and all totals
                                                // unchanged.
                                                item.money = Float.parseFloat(money);

                                                if (xianjins != null) {
                                                    float totalMoney = 0;
                                                    // Each entry that getJiesuan matches to 公务卡 (type 0)
                                                    // or 工资卡 (type 1) is reset and set to the sum of all
                                                    // row amounts, then every entry, matched or not, is
                                                    // added to the total. For example, with type 0, rows
                                                    // of 100.5 and 50, one 公务卡 entry and another entry
                                                    // of 20, the card entry becomes 150.5 and the total
                                                    // 170.5.
                                                    for (int x = 0; x < xianjins.size(); x++) {
                                                        //总金额
                                                        if (com.company.trueControlBase.util.ClientUtils.getJiesuan(xianjins.get(x).type, "公务卡") && type == 0) {
                                                            xianjins.get(x).money = 0;
                                                            for (int k = 0; k < categoryEntityList.size(); k++) {
                                                                xianjins.get(x).money += categoryEntityList.get(k).money;
                                                            }
                                                        }
                                                        if (com.company.trueControlBase.util.ClientUtils.getJiesuan(xianjins.get(x).type, "工资卡") && type == 1) {
                                                            xianjins.get(x).money = 0;
                                                            for (int k = 0; k < categoryEntityList.size(); k++) {
                                                                xianjins.get(x).money += categoryEntityList.get(k).money;
                                                            }
                                                        }
                                                        totalMoney += xianjins.get(x).money;
                                                    }

                                                    // totalMoney is passed as text with a grouping
                                                    // pattern to Utils.parseMoney for display, and
                                                    // xianjinAdapter is refreshed so the changed card
                                                    // entry appears in its list.
                                                    totalMoneyTv.setText(Utils.parseMoney(",###,###.00", totalMoney + ""));
                                                    xianjinAdapter.notifyDataSetChanged();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    builder.create().show();
                                }
                            });
                        } else if ("itemRecharge".equals(fieldControl.optString("id"))) {
                            // itemRecharge is the only typed field: the EditText is shown and
                            // prefilled from item.jiaoyiNum.
                            valueEv.setText(item.jiaoyiNum);
                            valueEv.setVisibility(View.VISIBLE);
                            valueTv.setVisibility(View.GONE);
                            valueEv.setHint("请输入" + com.company.trueControlBase.util.ClientUtils.removeMao(keyTv.getText().toString()));
                            valueEv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    v.dispatchWindowFocusChanged(hasFocus);
                                    // Typed text reaches item.jiaoyiNum only when the field loses
                                    // focus, so text still being edited when the list is read is
                                    // not yet stored.
                                    if (!hasFocus) {
                                        item.jiaoyiNum = valueEv.getText().toString();
                                    }
                                }
                            });
                        } else if ("itemHang".equals(fieldControl.optString("id"))) {
                            // Bank name comes from the gongwu fields for type 0 and from the
                            // gongzi fields otherwise; the same choice applies to the two card
                            // fields below.
                            if (type == 0) {
                                valueTv.setText(item.gongwuHang);
                            } else {
                                valueTv.setText(item.gongziHang);
                            }
                            valueTv.setVisibility(View.VISIBLE);
                            valueEv.setVisibility(View.GONE);
                        } else if ("itemHangCode".equals(fieldControl.optString("id"))) {
                            if (type == 0) {
                                valueTv.setText(item.gongwuHangCard);
                            } else {
                                valueTv.setText(item.gongziHangCard);
                            }
                            valueTv.setVisibility(View.VISIBLE);
                            valueEv.setVisibility(View.GONE);
                        } else if ("itemCode".equals(fieldControl.optString("id"))) {
                            valueTv.setVisibility(View.VISIBLE);
                            valueEv.setVisibility(View.GONE);
                            if (type == 0) {
                                // The card number is shown as returned by setCardStar, and the
                                // entity field itself is left as it is.
                                valueTv.setText(com.company.trueControlBase.util.ClientUtils.setCardStar(item.gongwuCard));
                            } else {
                                valueTv.setText(com.company.trueControlBase.util.ClientUtils.setCardStar(item.gongziCard));
                            }
                        }

                        // A field whose crlf is not "1" may be followed by a unit entry at i + 2,
                        // whose text is shown in danweiTv only when that entry's own crlf is "1".
                        if (!"1".equals(fieldControl.optString("crlf"))) {
                            if (i + 2 < array.length()) {
                                JSONObject unitControl = array.optJSONObject(i + 2);
                                if ("1".equals(unitControl.optString("crlf"))) {
                                    danweiTv.setText(unitControl.optString("text"));
                                    danweiTv.setVisibility(View.VISIBLE);
                                    ClientUtils.parseColor(danweiTv, unitControl);
                                }
                                // With the loop's i++ this moves past label, field and the entry
                                // at i + 2, whether or not that entry was shown as a unit.
                                i += 2;
                                continue;
                            }
                        }
                        // Reached when the field ends the line or no entry follows it; with the
                        // loop's i++ the next label is at i + 2.
                        i += 1;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Receives delete taps with the row position and its entity; removing the entity and
     * refreshing is left to the listener.
     */
    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public interface OnItemListener {
        void OnItemClick(int position, GongwuEntity item);
    }
}
