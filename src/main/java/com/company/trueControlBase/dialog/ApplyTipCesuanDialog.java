/*
 * Builds and immediately shows an AlertDialog listing rows of string maps, one item view per row.
 * The constructor shows the dialog first, then resizes its window, and only then installs the
 * layout through Window.setContentView. dismiss closes it only while it is still showing. The
 * inner adapter reads keys text1 to text4 from each map, joining the first two on one line and
 * framing text3 and text4 with fixed labels and a unit suffix.
 */
package com.company.trueControlBase.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.Display;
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

public class ApplyTipCesuanDialog {

    private AlertDialog alertDialog;

    private Context mContext;

    private List<HashMap<String, String>> list;
    private ListView listView;
    private UserBindAdapter adapter;

    public ApplyTipCesuanDialog(Context context, List<HashMap<String, String>> list) {
        mContext = context;
        alertDialog = new AlertDialog.Builder(mContext,
                R.style.OnekeyConcernDialogTheme).create();
        alertDialog.setCancelable(true);
        // The dialog must be shown before its window content is replaced. A setContentView made
        // earlier would be overwritten when AlertDialog builds its own layout on first show.
        alertDialog.show();
        WindowManager.LayoutParams lp = alertDialog
                .getWindow().getAttributes();
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Width is the display width minus 200 pixels; for example, a 1080-pixel display gives an
        // 880-pixel dialog.
        lp.width = display.getWidth() - 200;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alertDialog.getWindow().setAttributes(lp);


        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.base_applytip_cesuan_dialog);
        listView = window.findViewById(R.id.listView);
        // Hint 0 is transparent, so scrolling does not paint a solid colour behind the rows.
        listView.setCacheColorHint(0);

        // Only the reference is stored; this field and the adapter point at the same list object.
        this.list = list;

        adapter = new UserBindAdapter(context, list);
        listView.setAdapter(adapter);

    }

    public void dismiss() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Count and items come straight from users, so users must be non-null before the ListView
     * first asks for its count.
     */
    public class UserBindAdapter extends BaseAdapter {
        public List<HashMap<String, String>> users;
        public Context mContext;

        public UserBindAdapter(Context context, List<HashMap<String, String>> users) {
            this.mContext = context;
            this.users = users;
        }

        /**
         * Replaces the list and notifies the ListView, which then re-queries the count and redraws
         * the rows.
         */
        public void setData(List<HashMap<String, String>> users) {
            this.users = users;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift whenever rows are inserted or removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UserViewHolder holder = null;
            // A recycled row reuses the TextViews stored in its tag, so the three findViewById
            // lookups run only once per inflated view.
            if (null == convertView) {
                holder = new UserViewHolder();
                // Inflating with a null parent means the item root's layout_ attributes are not
                // applied.
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.base_applytip_cesuan_item, null);
                holder.text1 = (TextView) convertView.findViewById(R.id.text1);
                holder.text2 = (TextView) convertView.findViewById(R.id.text2);
                holder.text3 = (TextView) convertView.findViewById(R.id.text3);
                convertView.setTag(holder);
            } else {
                holder = (UserViewHolder) convertView.getTag();
            }

            HashMap<String, String> row = users.get(position);
            // A missing key prints as "null" because string concatenation renders null that way.
            // For example, text1 "A" and text2 "B" show as A：B with a full-width colon.
            holder.text1.setText(row.get("text1") + "：" + row.get("text2"));
            holder.text2.setText("已支出：" + row.get("text3") + "元");
            holder.text3.setText("可用余额：" + row.get("text4") + "元");
            return convertView;
        }

        public class UserViewHolder {
            public TextView text1, text2, text3;
        }
    }
}
