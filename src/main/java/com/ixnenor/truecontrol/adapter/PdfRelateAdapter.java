/*
 * Lists related receipts, one row each with the receipt type and its tipNumber, shown underlined
 * in blue. Tapping the number passes the row's biaoshi, id and type to Utils.accessToPageByType.
 */
package com.ixnenor.truecontrol.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.dto.RelateReceiptDTO;
import com.ixnenor.truecontrol.util.Utils;

import java.util.List;

public class PdfRelateAdapter extends BaseAdapter {

	private Context mContext;
	private List<RelateReceiptDTO> list;
	/**
	 * Holds the holder of the row bound most recently; each getView reassigns it.
	 */
	public ViewHolder viewHolder = null;

	public PdfRelateAdapter(Context context, List<RelateReceiptDTO> list) {
		this.mContext = context;
		this.list = list;
	}

	public Context getmContext() {
		return mContext;
	}

	public List<RelateReceiptDTO> getList() {
		return list;
	}

	/**
	 * Replaces the list reference and redraws; a null list shows no rows, as getCount returns 0.
	 */
	public void setList(List<RelateReceiptDTO> list) {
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
					R.layout.pdf_relate_item, null);
			viewHolder.text1 = (TextView) convertView.findViewById(R.id.text1);
			viewHolder.text2 = (TextView) convertView.findViewById(R.id.text2);
			viewHolder.layout = (LinearLayout) convertView
					.findViewById(R.id.layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.text1.setText(list.get(position).type);
		SpannableString content = new SpannableString(
				list.get(position).tipNumber);
		// Underlines the whole tipNumber; an empty value gives a zero-length span.
		content.setSpan(new UnderlineSpan(), 0, content.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		viewHolder.text2.setText(content);
		viewHolder.text2.setTextColor(Color.BLUE);
		viewHolder.text2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the row at click time through the captured position and the current list.
				Utils.accessToPageByType(mContext,
						list.get(position).biaoshi, list.get(position).id,
						list.get(position).type);
			}
		});

		return convertView;
	}

	public class ViewHolder {

		public TextView text1;
		public TextView text2;
		public LinearLayout layout;
	}

}
