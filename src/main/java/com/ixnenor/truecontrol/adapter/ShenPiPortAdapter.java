/*
 * Binds a list of string maps, each describing one approval step, to rows of the shenpi_port_item
 * layout. A row whose "person" is empty is drawn as a header: green title, with the person, bottom
 * bar and signature hidden. A row with a person shows its state, memo, a date split over two
 * lines, the time taken if allowed, and a signature picked by the sign type read from shared
 * preferences on every bind. Each row's views are cached in a ViewHolder kept as the row's tag. An
 * exception thrown while binding is printed, and the row is returned with whatever was set before
 * the failure.
 */
package com.ixnenor.truecontrol.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.org.bjca.wsecx.outter.encoder.Base64;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.util.ClientUtils;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.Utils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("deprecation")
public class ShenPiPortAdapter extends BaseAdapter {
	/**
	 * Overwritten on every getView call, so it only ever holds the holder of the row bound most
	 * recently.
	 */
	public ShenPiPortAdapter.ViewHolder viewHolder = null;
	/**
	 * Read on each bind for SIGN_TYPE, so a change to the stored sign type takes effect the next
	 * time a row is drawn.
	 */
	public SharedPreferences sp;

	private List<HashMap<String, String>> list;
	private Context mContext;
	//每一步用时
	private boolean isShowUseTime;

	public ShenPiPortAdapter(Context context, List<HashMap<String, String>> msglist, String useTimeSetting) {
		mContext = context;
		this.list = msglist;
		sp = context.getSharedPreferences(EntitySp.ENTITYNAME, Context.MODE_PRIVATE);
		// Worked out once here, so a later change to the use-time setting only shows in a new
		// adapter.
		isShowUseTime = Utils.isShowUseTime(useTimeSetting);
	}

	public Context getmContext() {
		return mContext;
	}

	public List<HashMap<String, String>> getList() {
		return list;
	}

	/**
	 * Does not call notifyDataSetChanged; the caller has to refresh the list view after swapping
	 * the data.
	 */
	public void setList(List<HashMap<String, String>> list) {
		this.list = list;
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
		if (convertView == null) {
			viewHolder = new ViewHolder();
			//加载布局
			convertView = LayoutInflater.from(mContext).inflate(R.layout.shenpi_port_item, null);
			viewHolder.otherOptionLayout = (LinearLayout) convertView.findViewById(R.id.otherOptionLayout);
			viewHolder.otherOptionTv = (TextView) convertView.findViewById(R.id.otherOptionTv);
			viewHolder.xingmingTv = (TextView) convertView.findViewById(R.id.xingmingTv);
			viewHolder.stateTv = (TextView) convertView.findViewById(R.id.stateTv);  //审批状态
			viewHolder.title = (TextView) convertView.findViewById(R.id.title); //标题
			viewHolder.shenpiTipTv = (TextView) convertView.findViewById(R.id.shenpiTipTv);
			viewHolder.imp = (TextView) convertView.findViewById(R.id.imp); //审批要素
			viewHolder.person = (TextView) convertView.findViewById(R.id.person);  //用户名称
			viewHolder.memo = (TextView) convertView.findViewById(R.id.memo);  //审批意见
			viewHolder.date = (TextView) convertView.findViewById(R.id.date);  //日期
			viewHolder.time = (TextView) convertView.findViewById(R.id
					.time);  //每一步用时
			viewHolder.impLayout = (LinearLayout) convertView.findViewById(R.id.impLayout);
			viewHolder.memoLayout = (LinearLayout) convertView.findViewById(R.id.memoLayout);
			viewHolder.botLayout = (LinearLayout) convertView.findViewById(R.id.botLayout);
			viewHolder.botView = convertView.findViewById(R.id.botView);
			viewHolder.gay = (TextView) convertView.findViewById(R.id.gay);
			viewHolder.qianz = (ImageView) convertView.findViewById(R.id.qianz);  //签章
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img);  //退回图片
			// The drawable given by the layout is kept as the view's tag, so that a recycled row
			// can put it back in the else branch below.
			viewHolder.img.setTag(viewHolder.img.getDrawable());
			//将控件与View绑定
			convertView.setTag(viewHolder);
		} else {
			// A recycled row clears its signature first, so the previous row's signature does not
			// stay if this row sets none; the return picture from the layout is put back.
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.qianz.setImageBitmap(null);
			viewHolder.img.setImageDrawable((Drawable) viewHolder.img.getTag());
		}
		try {
			// Everything that can throw (a map lookup, Base64 decoding, URL decoding) is inside
			// this try. On an exception the views keep the values set so far, or the values left
			// over from a recycled row.
			final HashMap<String, String> map = list.get(position);

			if (!TextUtils.isEmpty(map.get("otherOption"))) {
				viewHolder.otherOptionLayout.setVisibility(View.VISIBLE);
				viewHolder.otherOptionTv.setText(map.get("otherOption"));
			} else {
				viewHolder.otherOptionLayout.setVisibility(View.GONE);
			}
			viewHolder.qianz.setTag(position);
			viewHolder.title.setText(map.get("title"));  //标题
			viewHolder.imp.setText(Html.fromHtml(map.get("imp")));  //审批要素
			viewHolder.person.setText(map.get("person"));  //用户名称
			viewHolder.memo.setText(ClientUtils.replaceBr(map.get("memo")));  //审批意见
			// Header row: with no person there is no state, date or signature to show, so only the
			// title, the elements and the optional other-option text remain.
			if (TextUtils.isEmpty(map.get("person"))) {
				viewHolder.person.setVisibility(View.GONE);
				viewHolder.title.setTextColor(Color.parseColor("#48be99"));
				viewHolder.botLayout.setVisibility(View.GONE);
				viewHolder.botView.setVisibility(View.GONE);
				viewHolder.qianz.setVisibility(View.GONE);
			} else {
				viewHolder.qianz.setVisibility(View.VISIBLE);
				viewHolder.person.setVisibility(View.VISIBLE);
				viewHolder.title.setTextColor(Color.parseColor("#929292"));
				viewHolder.botLayout.setVisibility(View.VISIBLE);
				viewHolder.botView.setVisibility(View.GONE);
				viewHolder.stateTv.setText(map.get("state"));  //审批状态
				viewHolder.impLayout.setVisibility(View.VISIBLE);
				viewHolder.gay.setVisibility(View.VISIBLE);
				// The memo is red in all three cases; only the state colour and the return picture
				// differ. "退回" also hides the element block and the gay view, while "撤回" and any
				// other state keep them visible, as set just above.
				if ("退回".equals(map.get("state"))) {
					viewHolder.memo.setTextColor(Color.RED);
					viewHolder.stateTv.setTextColor(Color.RED);
					viewHolder.img.setVisibility(View.VISIBLE);
					viewHolder.impLayout.setVisibility(View.GONE);
					viewHolder.gay.setVisibility(View.GONE);
				} else if ("撤回".equals(map.get("state"))) {
					viewHolder.memo.setTextColor(Color.RED);
					viewHolder.stateTv.setTextColor(Color.RED);
					viewHolder.img.setVisibility(View.GONE);
				} else {
					viewHolder.memo.setTextColor(Color.RED);
					viewHolder.stateTv.setTextColor(Color.parseColor("#37ca9c"));
					viewHolder.img.setVisibility(View.GONE);
				}
				// An empty memo or the literal "无" hides the memo block. Otherwise the gay view is
				// shown again, except for "退回", so the hiding done for that state above is not
				// undone here.
				if (TextUtils.isEmpty(map.get("memo")) || "无".equals(map.get("memo"))) {
					viewHolder.memoLayout.setVisibility(View.GONE);
					viewHolder.gay.setVisibility(View.GONE);
				} else {
					viewHolder.memoLayout.setVisibility(View.VISIBLE);
					if (!"退回".equals(map.get("state"))) {
						viewHolder.gay.setVisibility(View.VISIBLE);
					}
				}

				String date = map.get("date");
				if (!TextUtils.isEmpty(date)) {
					// Each space becomes a line break, so a date and a time separated by one space
					// are shown on two lines.
					viewHolder.date.setText(date.replace(" ", "\n"));
				} else {
					viewHolder.date.setText("");
				}

				if (isShowUseTime) {
					viewHolder.time.setVisibility(View.VISIBLE);
					viewHolder.time.setText(map.get("time"));  //每一步用时
				} else {
					viewHolder.time.setVisibility(View.GONE);
				}

				// The default is "", which matches neither named type and so falls to the last
				// branch. That branch shows the "image" signature when there is one, and the
				// person's name as text when there is not.
				String signType = sp.getString(EntitySp.SIGN_TYPE, "");
				if ("印刷体".equals(signType)) {
					viewHolder.xingmingTv.setText("" + map.get("person"));
					viewHolder.xingmingTv.setVisibility(View.VISIBLE);
					viewHolder.qianz.setVisibility(View.GONE);
				} else if ("手写签名".equals(signType)) {
					// When shouImage is empty, the signature view is still made visible but shows
					// nothing, because a recycled row's bitmap was cleared before binding.
					if (!TextUtils.isEmpty(map.get("shouImage"))) {
						byte[] shouBytes = Base64.decode(map.get("shouImage"));
						viewHolder.qianz.setImageBitmap(BitmapFactory.decodeByteArray(shouBytes, 0, shouBytes.length));
					}
					viewHolder.xingmingTv.setVisibility(View.GONE);
					viewHolder.qianz.setVisibility(View.VISIBLE);
				} else {
					if (!TextUtils.isEmpty(map.get("image")) && !"null".equals(map.get("image"))) {
						String imageData = map.get("image");
						// The marker value "a.signimage" means the handwritten image is used.
						// Example: image="a.signimage" with a non-empty shouImage draws shouImage.
						// If shouImage is empty as well, the decode step throws and the outer
						// catch ends the binding.
						if ("a.signimage".equals(imageData)) {
							imageData = map.get("shouImage");
						}
						byte[] bitmapArray = Base64.decode(imageData);
						// decodeByteArray returns null for bytes it cannot decode as an image,
						// which leaves the signature view empty.
						viewHolder.qianz.setImageBitmap(BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length));
						viewHolder.xingmingTv.setVisibility(View.GONE);
						viewHolder.qianz.setVisibility(View.VISIBLE);
					} else {
						viewHolder.xingmingTv.setText("" + map.get("person"));
						viewHolder.xingmingTv.setVisibility(View.VISIBLE);
						viewHolder.qianz.setVisibility(View.GONE);
					}
				}

			}
			// This runs after the HTML text is set; for a consultation the element text is
			// URL-decoded first and then parsed as HTML again.
			if (!TextUtils.isEmpty(map.get("title")) && map.get("title").contains("征求意见")) {
				// Checked for every row, header rows included, because it depends only on the
				// title. If the URL decoding throws, the label is already changed but the element
				// text stays as the plain HTML set earlier.
				viewHolder.shenpiTipTv.setText("征求意见：");
				viewHolder.imp.setText(Html.fromHtml(URLDecoder.decode(map.get("imp"), "UTF-8")));  //征求意见转码
			} else {
				viewHolder.shenpiTipTv.setText("审批要素：");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public class ViewHolder {
		public LinearLayout otherOptionLayout;
		public TextView otherOptionTv;
		public TextView xingmingTv;
		public TextView stateTv;
		public LinearLayout leftLayout;
		public ImageView img;
		public TextView title;
		public TextView shenpiTipTv;
		public ImageView qianz;
		public TextView imp;
		public TextView person;
		public TextView memo;
		public TextView date;
		public TextView time;
		public LinearLayout impLayout;
		public LinearLayout memoLayout;
		public LinearLayout botLayout;
		public View botView;
		public TextView gay;
	}

}
