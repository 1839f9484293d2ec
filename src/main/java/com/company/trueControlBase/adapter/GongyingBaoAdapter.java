/*
 * Renders a numbered list of entity rows whose fields are built at bind time from the "control"
 * array of the JSON passed to setItemView, so that JSON must be set before rows show any fields,
 * and setItemView does not refresh the list itself. Controls are read in groups: a label entry,
 * then a value entry whose id picks which entity field the row shows or edits, then optionally a
 * unit entry. Edits are written straight into the list's entity objects. Choosing an amount
 * re-sums every row's money into the xianjins entry matching type, refreshes xianjinAdapter and
 * rewrites totalMoneyTv, while deleting is left to the OnItemListener.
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

import com.company.trueControlBase.bean.GongyingListBean;
import com.company.trueControlBase.bean.JiesuanTypeBean;
import com.company.trueControlBase.dialog.CalendarBottomDialog;
import com.company.trueControlBase.dialog.MyCustomDialog;
import com.company.trueControlBase.util.ClickUtils;
import com.company.trueControlBase.util.Utils;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.util.ClientUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GongyingBaoAdapter extends BaseAdapter {

    /**
     * Rows shown; may be null, which getCount treats as 0. Each entity is edited in place by the
     * listeners its row installs.
     */
    private List<GongyingListBean.GongyingListEntity> categoryEntityList;
    private Context context;
    private OnItemListener onItemListener;
    private TextView totalMoneyTv;
    /**
     * Settlement entries shared with xianjinAdapter: the ones matching type receive the sum of all
     * row amounts, and every entry's money is added into totalMoneyTv.
     */
    private List<JiesuanTypeBean.JiesuanTypeBean2> xianjins;
    private XianjinAdapter xianjinAdapter;
    /**
     * Selects which settlement label the row amounts are summed into; any other value matches
     * none, so the total is just the entries' existing money.
     */
    private int type = 0; //0转账 1支票 2承兑汇票

    public GongyingBaoAdapter(Context context, TextView totalMoneyTv, List<JiesuanTypeBean.JiesuanTypeBean2> xianjins, XianjinAdapter xianjinAdapter, int type) {
        this.context = context;
        this.totalMoneyTv = totalMoneyTv;
        this.xianjins = xianjins;
        this.xianjinAdapter = xianjinAdapter;
        this.type = type;
    }

    /**
     * Only stores the description; call it before setCategoryEntityList, or call
     * notifyDataSetChanged afterwards, because rows already on screen keep their old fields.
     */
    public void setItemView(JSONObject pnlTransferList) {
        this.pnlTransferList = pnlTransferList;
    }

    public void setCategoryEntityList(List<GongyingListBean.GongyingListEntity> categoryEntityList) {
        this.categoryEntityList = categoryEntityList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categoryEntityList == null ? 0 : categoryEntityList.size();
    }

    @Override
    public GongyingListBean.GongyingListEntity getItem(int position) {
        return categoryEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * When null, rows get only their number and delete button.
     */
    JSONObject pnlTransferList;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.common_jiesuan_add_layout, null);
            holder = new ViewHolder();
            holder.numTv = convertView.findViewById(R.id.numTv);
            holder.deleteTv = convertView.findViewById(R.id.deleteTv);
            holder.layout =  convertView.findViewById(R.id.addLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Replaced on every bind so a recycled row reports its current position, not the one it
        // was first inflated for.
        holder.deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only reports the row; removing it from the list and refreshing is up to the
                // listener.
                onItemListener.OnItemClick(position, getItem(position));
            }
        });
        final GongyingListBean.GongyingListEntity bean = getItem(position);
        // Rows are numbered from 1.
        holder.numTv.setText((position+1)+ "");
        try{
            if(pnlTransferList!=null){
                // A recycled row still holds the previous item's field lines, so they are cleared
                // before rebuilding.
                holder.layout.removeAllViews();
                JSONArray array = pnlTransferList.optJSONArray("control");
                // Each pass starts on a label entry; the skips at the end move i past its value
                // and unit so the loop's own i++ lands on the next label. For [label, value, unit
                // with crlf "1", label, value with crlf "1"], i visits 0 and 3, then stops at 5.
                for (int i = 0; i < array.length(); i++) {
                    final JSONObject jsonObject = array.optJSONObject(i);
                    // One line per label; a last label with no value entry after it still gets a
                    // line showing only its text.
                    View view = LayoutInflater.from(context).inflate(R.layout.common_add_item, null);
                    holder.layout.addView(view);
                    TextView keyTv = view.findViewById(R.id.keyTv);
                    final TextView valueTv = view.findViewById(R.id.valueTv);
                    final EditText valueEv = view.findViewById(R.id.valueEv);


                    TextView danweiTv = view.findViewById(R.id.danweiTv);

                    keyTv.setText(jsonObject.optString("text"));

                    ClientUtils.parseColor(keyTv, jsonObject);

                    // The entry right after the label is taken as its value, and that entry's id
                    // chooses which entity field the line binds.
                    if (i + 1 < array.length()) {
                        JSONObject fieldControl = array.optJSONObject(i + 1);
                        if("itemName".equals(fieldControl.optString("id"))){
                            // Name is display-only, so the EditText is hidden.
                            valueTv.setText(bean.name);
                            valueEv.setVisibility(View.GONE);
                            valueTv.setVisibility(View.VISIBLE);
                            ClientUtils.parseColor(valueTv, fieldControl);

                        }else if("itemDate".equals(fieldControl.optString("id"))){
                            valueTv.setHint("请选择"+com.company.trueControlBase.util.ClientUtils.removeMao(keyTv.getText().toString()));
                            valueTv.setText(bean.date);
                            valueEv.setVisibility(View.GONE);
                            valueTv.setVisibility(View.VISIBLE);
                            valueTv.setTextColor(Color.parseColor("#2aacff"));
                            // The chosen date goes into both the view and the entity, so it
                            // survives rebinding and is what the list's owner later reads.
                            valueTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    CalendarBottomDialog dialog = new CalendarBottomDialog(context);
                                    dialog.setOnItemListener(new CalendarBottomDialog.OnItemListener() {
                                        @Override
                                        public void OnChooseDateClick(String date) {
                                            valueTv.setText(date);
                                            bean.date = date;
                                        }
                                    });
                                    dialog.show();
                                }
                            });
                            ClientUtils.parseColor(valueTv, fieldControl);
                        }else if("itemMoney".equals(fieldControl.optString("id"))){
                            valueTv.setHint("请选择"+com.company.trueControlBase.util.ClientUtils.removeMao(keyTv.getText().toString()));
                            valueEv.setVisibility(View.GONE);
                            valueTv.setVisibility(View.VISIBLE);
                            valueTv.setText(bean.money + "");
                            valueTv.setTextColor(Color.parseColor("#2aacff"));
                            valueTv.setBackgroundResource(R.drawable.edit_cornor_bg);
                            ClientUtils.parseColor(valueTv, fieldControl);
                            valueTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Taps that ClickUtils.isFastDoubleClick flags are ignored, so
                                    // a quick double tap opens one dialog.
                                    if (ClickUtils.isFastDoubleClick()) {
                                        return;
                                    }
                                    MyCustomDialog.Builder builder = new MyCustomDialog.Builder(context);
                                    builder.setView((TextView) v,
                                            ((TextView) v).getText().toString());
                                    builder.setTitle("金额");
                                    builder.setOnItemListener(new MyCustomDialog.Builder.OnItemListener() {
                                        @Override
                                        public void OnItemClick(String money) {
                                            try {
                                                // A value Float.parseFloat rejects throws into the
                                                // catch below, leaving money and all totals
                                                // unchanged.
                                                bean.money = Float.parseFloat(money);
                                                float totalMoney = 0;
                                                if (xianjins != null) {
                                                    // Example with type 0 and rows of 100, 50 and 25:
                                                    // the entry ClientUtils.getJiesuan matches to "转账"
                                                    // is set to 175, and totalMoney becomes 175 plus the
                                                    // money every other entry already holds.
                                                    for (int i = 0; i < xianjins.size(); i++) {
                                                        if (com.company.trueControlBase.util.ClientUtils.getJiesuan(xianjins.get(i).type, "转账")&& type == 0){
                                                            // Reset before summing so repeated edits replace the
                                                            // sum instead of adding to it.
                                                            xianjins.get(i).money = 0;
                                                            for (int j = 0; j < categoryEntityList.size(); j++) {
                                                                xianjins.get(i).money += categoryEntityList.get(j).money;
                                                            }
                                                        }
                                                        if (com.company.trueControlBase.util.ClientUtils.getJiesuan(xianjins.get(i).type, "支票")&& type == 1){
                                                            xianjins.get(i).money = 0;
                                                            for (int j = 0; j < categoryEntityList.size(); j++) {
                                                                xianjins.get(i).money += categoryEntityList.get(j).money;
                                                            }
                                                        }
                                                        if (com.company.trueControlBase.util.ClientUtils.getJiesuan(xianjins.get(i).type, "承兑汇票")&& type == 2){
                                                            xianjins.get(i).money = 0;
                                                            for (int j = 0; j < categoryEntityList.size(); j++) {
                                                                xianjins.get(i).money += categoryEntityList.get(j).money;
                                                            }
                                                        }
                                                        // Every entry counts toward the total, not only the
                                                        // one just re-summed.
                                                        totalMoney += xianjins.get(i).money;
                                                    }
                                                    // The total text and the settlement list are
                                                    // refreshed only when xianjins is non-null.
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
                        }else if("itemHang".equals(fieldControl.optString("id"))){
                            // Null and empty both clear the field, so a recycled EditText never
                            // shows the previous row's yinhang text.
                            if (TextUtils.isEmpty(bean.yinhang)){
                                valueEv.setText("");
                            }else {
                                valueEv.setText(bean.yinhang);
                            }
                            valueEv.setVisibility(View.VISIBLE);
                            valueTv.setVisibility(View.GONE);
                            valueEv.setHint("请输入"+com.company.trueControlBase.util.ClientUtils.removeMao(keyTv.getText().toString()));
                            valueEv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View view, boolean hasFocus) {
                                    view.dispatchWindowFocusChanged(hasFocus);
                                    // The entity only receives the typed text when the field loses
                                    // focus; text in a field that still has focus is not yet in
                                    // yinhang.
                                    if(!hasFocus){
                                        bean.yinhang = valueEv.getText().toString();
                                    }
                                }
                            });
                        }else if("itemCode".equals(fieldControl.optString("id"))){
                            valueEv.setHint("请输入"+com.company.trueControlBase.util.ClientUtils.removeMao(keyTv.getText().toString()));
                            valueEv.setVisibility(View.VISIBLE);
                            valueTv.setVisibility(View.GONE);
                            // Cleared for null or empty for the same reason as yinhang, since the
                            // EditText may be recycled.
                            if (TextUtils.isEmpty(bean.yinhangNum)){
                                valueEv.setText("");
                            }else {
                                valueEv.setText(bean.yinhangNum);
                            }
                            valueEv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View view, boolean hasFocus) {
                                    view.dispatchWindowFocusChanged(hasFocus);
                                    if(!hasFocus){
                                        // As with yinhang, yinhangNum is only updated on focus
                                        // loss.
                                        bean.yinhangNum = valueEv.getText().toString();
                                    }
                                }
                            });
                        }
                        // Skip the value entry, and the unit entry too when one follows
                        if ("1".equals(fieldControl.optString("crlf"))) {
                            // A value with crlf "1" has no unit after it, so only the value entry
                            // is skipped.
                            i++;
                        } else if (i + 2 < array.length()) {
                            // Otherwise the entry two ahead is consumed as this label's unit
                            // whatever its crlf; it is only shown as unit text when its crlf is
                            // "1".
                            i += 2;
                            JSONObject unitControl = array.optJSONObject(i);
                            if ("1".equals(unitControl.optString("crlf"))) {
                                danweiTv.setText(unitControl.optString("text"));
                                danweiTv.setVisibility(View.VISIBLE);

                                ClientUtils.parseColor(danweiTv, unitControl);
                            }
                        } else {
                            // Too close to the end of the array for a unit, so only the value is
                            // skipped.
                            i++;
                        }
                    }

                }
            }

        } catch (Exception e) {
            // An error while building fields is printed, and the row is returned with the lines
            // added so far.
            e.printStackTrace();
        }


        return convertView;
    }


    /**
     * Holds the views looked up once per inflated row, reused through the view tag.
     */
    static class ViewHolder {
        public LinearLayout layout;
        public TextView deleteTv;
        public TextView numTv;

    }

    public interface OnItemListener {

        void OnItemClick(int position, GongyingListBean.GongyingListEntity item);
    }

    /**
     * Needs to be set before any delete tap, which calls it without a null check.
     */
    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }


}
