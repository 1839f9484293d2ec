/*
 * Shows a dialog that the user cannot cancel, listing HostBean entries with one selectable row,
 * and reports the chosen index to a callback when the commit button is pressed. The dialog, the
 * item-click handler and the adapter all share the same list and read or write each bean's checked
 * flag directly. The constructor marks the first entry, each row tap moves the mark, and commit
 * looks up the marked row.
 */
package com.ixnenor.truecontrol.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.dto.HostBean;

import java.util.List;

public class OnekeyConcernDialog implements View.OnClickListener {
	private AlertDialog ad;

	private Button btn_commit;
	private ListView listView;
	private OnClickListener listener;
	private List<HostBean> list;
	private UserBindAdapter adapter;
	private Context mContext;

	public OnekeyConcernDialog(Context context, List<HostBean> binds) {
		mContext = context;
		ad = new AlertDialog.Builder(context, R.style.OnekeyConcernDialogTheme)
				.create();
		ad.setCancelable(false);
		// The layout is set on the window only after show(), and the views below are then looked
		// up from that window.
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.onekey_concern_dialog);

		listView = (ListView) window.findViewById(R.id.listView);
		listView.setCacheColorHint(0);
		btn_commit = (Button) window.findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(this);

		// The list must be non-empty, or get(0) throws; the first entry becomes the default
		// selection, changing the caller's bean.
		binds.get(0).checked=true;
		this.list = binds;
		adapter = new UserBindAdapter(mContext, binds);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Clearing every flag before setting the tapped one keeps exactly one entry
				// checked; notifyDataSetChanged redraws the check icons.
				for (int i = 0; i < list.size(); i++) {
					list.get(i).checked = false;
				}
				list.get(position).checked = true;
				adapter.notifyDataSetChanged();
			}
		});
	}

	public void dismiss() {
		// Guarded so calling dismiss twice, or after the dialog closed, does nothing.
		if (ad != null && ad.isShowing()) {
			ad.dismiss();
		}
	}

	public void setOnClickListener(OnClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives the index in the list of the entry that was checked at commit time.
	 */
	public interface OnClickListener {
		public void setOnClick(int position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			// Passes the first checked index found; with one entry checked that is the selection.
			// The dialog stays open, so the listener decides when to dismiss.
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).checked) {
					if (listener != null) {
						listener.setOnClick(i);
					}
					break;
				}
			}
			break;
		}

	}

	public class UserBindAdapter extends BaseAdapter {
		public Context mContext;
		public List<HostBean> users;

		public UserBindAdapter(Context mContext, List<HostBean> users) {
			this.mContext = mContext;
			this.users = users;
		}

		public void setData(List<HostBean> users) {
			this.users = users;
			this.notifyDataSetChanged();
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UserViewHolder viewHolder;
			// New rows inflate the layout and cache their views in a holder tag; recycled rows
			// reuse that holder.
			if (convertView == null) {
				viewHolder = new UserViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.user_bind_item, null);
				viewHolder.userNameTv = (TextView) convertView
						.findViewById(R.id.user_name_tv);
				viewHolder.userFromTv = (TextView) convertView
						.findViewById(R.id.user_from_tv);
				viewHolder.itemDivide = convertView
						.findViewById(R.id.item_divide);
				viewHolder.checked = (ImageView) convertView
						.findViewById(R.id.check_img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (UserViewHolder) convertView.getTag();
			}

			HostBean hb = users.get(position);
			if (hb.checked) {
				viewHolder.checked
						.setImageResource(R.drawable.icon_red_check);
				viewHolder.checked.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the icon's space, so row text does not shift
				// when the selection moves.
				viewHolder.checked.setVisibility(View.INVISIBLE);
			}
			viewHolder.userNameTv.setText(hb.name);

			return convertView;
		}

		public class UserViewHolder {
			public TextView userNameTv;
			public TextView userFromTv;
			public ImageView checked;
			public View itemDivide;
		}

	}

}
