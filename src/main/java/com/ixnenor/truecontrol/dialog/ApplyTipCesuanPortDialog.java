/*
 * Shows a cancelable AlertDialog as soon as it is constructed, listing one row per map in the
 * given list through the inner UserBindAdapter. The constructor does all the work in a fixed
 * order: show the dialog, widen its window, swap in the custom layout, then attach the adapter to
 * that layout's ListView. Each row is built from the map keys text1 to text4, and dismiss() closes
 * the dialog only while it is showing.
 */
package com.ixnenor.truecontrol.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnenor.truecontrol.R;

import java.util.HashMap;
import java.util.List;

public class ApplyTipCesuanPortDialog {
    private Context mContext;

    private AlertDialog ad;

    private UserBindAdapter adapter;

    private ListView listView;

    private List<HashMap<String, String>> list;

    public ApplyTipCesuanPortDialog(Context context, List<HashMap<String, String>> list) {
        this.mContext = context;

        ad = new AlertDialog.Builder(mContext, R.style.OnekeyConcernDialogTheme).create();
        ad.setCancelable(true);
        ad.show();

        // Window attributes are read after show(). The width is the display width minus 200
        // pixels, so a 1080-pixel display gives an 880-pixel dialog, and the height wraps the
        // content.
        WindowManager.LayoutParams params = ad.getWindow().getAttributes();
        params.width = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() - 200;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        ad.getWindow().setAttributes(params);
        Window window = ad.getWindow();
        // The layout is set on the window after show(), so it replaces the content the AlertDialog
        // built itself; the findViewById call below must come after this.
        window.setContentView(R.layout.base_applytip_cesuan_dialog);

        listView = (ListView) window.findViewById(R.id.listView);
        listView.setCacheColorHint(0);
        this.list = list;

        // The adapter keeps the caller's list reference, so later edits to that list appear only
        // after notifyDataSetChanged or setData.
        adapter = new UserBindAdapter(context, list);
        listView.setAdapter(adapter);
    }

    public void dismiss() {
        if (ad != null && ad.isShowing()) {
            ad.dismiss();
        }
    }

    public class UserBindAdapter extends BaseAdapter {

        public Context mContext;
        public List<HashMap<String, String>> users;

        public UserBindAdapter(Context mContext, List<HashMap<String, String>> users) {
            this.mContext = mContext;
            this.users = users;
        }

        public void setData(List<HashMap<String, String>> users) {
            this.users = users;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.users.size();
        }

        @Override
        public Object getItem(int position) {
            return this.users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UserViewHolder holder;
            // A new row inflates the item layout once and keeps its three TextViews in a holder
            // stored as the view's tag, so recycled rows skip the lookups.
            if (convertView == null) {
                holder = new UserViewHolder();
                convertView = LayoutInflater.from(this.mContext).inflate(R.layout.base_applytip_cesuan_item, null);
                holder.text1 = (TextView) convertView
                        .findViewById(R.id.text1);
                holder.text2 = (TextView) convertView
                        .findViewById(R.id.text2);
                holder.text3 = (TextView) convertView
                        .findViewById(R.id.text3);
                convertView.setTag(holder);
            } else {
                holder = (UserViewHolder) convertView.getTag();
            }

            HashMap<String, String> m = this.users.get(position);
            // The first line joins text1 and text2, and the other two lines show text3 and text4
            // as amounts; a key absent from the map is concatenated as the word null.
            holder.text1.setText(m.get("text1") + "：" + m.get("text2"));
            holder.text2.setText("已支出：" + m.get("text3") + "元");
            holder.text3.setText("可用余额：" + m.get("text4") + "元");
            return convertView;
        }

        public class UserViewHolder {
            public TextView text1;
            public TextView text2;
            public TextView text3;
        }
    }
}
