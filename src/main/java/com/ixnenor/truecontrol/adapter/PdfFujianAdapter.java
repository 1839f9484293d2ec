/*
 * Lists attachments in a ListView-style adapter, one row each with its number, type and an
 * underlined blue file name. Tapping the name calls download with a cache name made of the row
 * position plus the file name. download searches the cache folder for that name. On a match it
 * shows a dialog that lets the user download again or open the cached file; with no match it
 * downloads through DownloadUtil.
 */
package com.ixnenor.truecontrol.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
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

public class PdfFujianAdapter extends BaseAdapter {

	private Context mContext;
	private List<AttachDTO> list;
	/**
	 * Holds the holder of the row bound most recently; each getView reassigns it.
	 */
	public ViewHolder viewHolder = null;

	public PdfFujianAdapter(Context context, List<AttachDTO> list) {
		this.mContext = context;
		this.list = list;
	}

	public Context getmContext() {
		return mContext;
	}

	public List<AttachDTO> getList() {
		return list;
	}

	public void setList(List<AttachDTO> list) {
		this.list = list;
		this.notifyDataSetChanged();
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
		// A new view gets a holder stored as its tag; a recycled view reuses the holder from its
		// tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.pdf_fujian_item, null);
			viewHolder.text1 = (TextView) convertView.findViewById(R.id.text1);
			viewHolder.text2 = (TextView) convertView.findViewById(R.id.text2);
			viewHolder.text3 = (TextView) convertView.findViewById(R.id.text3);
			viewHolder.layout = (LinearLayout) convertView
					.findViewById(R.id.layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.text1.setText((position + 1) + "");
		viewHolder.text2.setText(list.get(position).type);
		SpannableString content = new SpannableString(
				list.get(position).fileName);
		// Underlines the whole file name; an empty name gives a zero-length span.
		content.setSpan(new UnderlineSpan(), 0, content.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		viewHolder.text3.setText(content);
		viewHolder.text3.setTextColor(Color.BLUE);
		viewHolder.text3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ClickUtils.isFastDoubleClick()) {
					return;
				}
				// The position prefix makes rows with equal file names cache apart, e.g. position
				// 2 with a.pdf gives 2a.pdf.
				String fileName = position + list.get(position).fileName;
				download(fileName, list.get(position).filePath);
			}
		});

		return convertView;
	}

	/**
	 * Creates EntitySp.CACHE_PATH if needed, then looks for a file whose name equals fileName,
	 * ignoring case. Any exception is printed and ends the method without a download.
	 */
	public void download(final String fileName, final String filePath) {
		if (ClickUtils.isFastDoubleClick()) {
			return;
		}
		try {
			mContext.getSharedPreferences(EntitySp.ENTITYNAME, Context.MODE_PRIVATE);
			File folder = new File(EntitySp.CACHE_PATH);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			// listFiles returns null when the path is not a readable directory. In that case no
			// cached copy is looked for and the file is downloaded.
			final File[] files = folder.listFiles();
			
			for (int i = 0; files != null && i < files.length; i++) {
				if (files[i].getName().equalsIgnoreCase(fileName)) {
					// Copied into a final local so the anonymous callback can reach files[which].
					final int which = i;
					
					// File already cached: let the user re-download or open it
					final MyVersionDialog dlg = new MyVersionDialog(mContext,
							R.style.dialogNeed, new MyVersionDialog.PriorityListener() {

								// refreshPriorityUI downloads the file again, while cancelPriority
								// opens the cached copy.
								@Override
								public void refreshPriorityUI() {
									DownloadUtil util = new DownloadUtil();
									util.download(mContext, fileName, filePath);
								}

								@Override
								public void cancelPriority() {
									Utils.lookFile(mContext, files[which]);
								}

							}, 2);
					// The dialog is not cancelable, so this listener is what closes it on back: it
					// dismisses on key down and returns true to consume the event.
					dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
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
					// Returning here keeps a cached match from also starting the download below.
					return;
				}
			}
			// 本地没有，才进行下载
			DownloadUtil util = new DownloadUtil();
			util.download(mContext, fileName, filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class ViewHolder {

		public TextView text1;
		public TextView text2;
		public TextView text3;
		public LinearLayout layout;
	}

}
