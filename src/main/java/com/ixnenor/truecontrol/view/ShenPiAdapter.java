/*
 * Binds a list of string maps, one map per row, to rows built from the splistview_item layout.
 * getView inflates a row only when no recycled view is given, caches its child views in a
 * ViewHolder kept in the row's tag, then on every call sets text, colours and visibility from the
 * map's keys ("title", "imp", "person", "memo", "state", "date", "time", "otherOption", "image",
 * "shouImage"). Two inputs outside the row data also shape each row. One is whether the time is
 * shown, fixed once in the constructor. The other is the signature style, read from
 * SharedPreferences on each getView call.
 */
package com.ixnenor.truecontrol.view;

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
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.Utils;

import java.util.HashMap;
import java.util.List;

public class ShenPiAdapter extends BaseAdapter {
	private Context mContext;
	private List<HashMap<String, String>> list;
	public SharedPreferences sp;
	private boolean isShowUseTime;
	/**
	 * isShowUseTime is computed once here from useTime, so a different setting needs a new
	 * adapter; sp opens the private ENTITYNAME preferences used later for the signature style.
	 */
	public ShenPiAdapter(Context mContext, List<HashMap<String, String>> list, String useTime) {
		this.mContext = mContext;
		this.list = list;
		sp = mContext.getSharedPreferences(EntitySp.ENTITYNAME, mContext.MODE_PRIVATE);
		isShowUseTime = Utils.isShowUseTime(useTime);
	}
	public Context getmContext() {
		return mContext;
	}
	public List<HashMap<String, String>> getList() {
		return list;
	}
	public void setList(List<HashMap<String, String>> list) {
		this.list = list;
	}
	@Override
	public int getCount() {
		// The list must be non-null before the adapter is attached, since the count comes straight
		// from it.
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The id is just the position, so it follows the row's place in the list, not the row's
		// data.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means a fresh row: inflate it and look up every child once; otherwise
		// reuse the holder stored in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.splistview_item, null);
			// 其他选项的容器
			viewHolder.otherOptionLayout = (LinearLayout) convertView.findViewById(R.id.otherOptionLayout);
			// 其他选项的标签
			viewHolder.otherOptionTv = (TextView) convertView.findViewById(R.id.otherOptionTv);
			// 签名的姓名标签
			viewHolder.xingmingTv = (TextView) convertView.findViewById(R.id.xingmingTv);
			// 状态栏的标签
			viewHolder.stateTv = (TextView) convertView.findViewById(R.id.stateTv);
			viewHolder.title = (TextView)  convertView.findViewById(R.id.title);
			viewHolder.imp = (TextView)  convertView.findViewById(R.id.imp);
			viewHolder.person = (TextView)  convertView.findViewById(R.id.person);
			viewHolder.state = (TextView)  convertView.findViewById(R.id.state);
			viewHolder.memo = (TextView)  convertView.findViewById(R.id.memo);
			viewHolder.date = (TextView)  convertView.findViewById(R.id.date);
			viewHolder.time = (TextView)  convertView.findViewById(R.id.time);
			viewHolder.impLayout = (LinearLayout)convertView.findViewById(R.id.impLayout);
			viewHolder.memoLayout = (LinearLayout)convertView.findViewById(R.id.memoLayout);
			viewHolder.botLayout = (LinearLayout)convertView.findViewById(R.id.botLayout);
			viewHolder.leftLayout = (LinearLayout)convertView.findViewById(R.id.leftLayout);
			viewHolder.gay = (TextView)convertView.findViewById(R.id.gay); //备注上方的灰色
			viewHolder.qianz = (ImageView)convertView.findViewById(R.id.qianz);
			viewHolder.img = (ImageView)convertView.findViewById(R.id.img);
			// The image the layout gives img is kept in img's own tag, so a recycled row can
			// restore it in the reuse branch below.
			viewHolder.img.setTag(viewHolder.img.getDrawable());
			// 给convertView设置一个Tag，方便复用
			convertView.setTag(viewHolder);
		} 
		else {
			viewHolder = (ViewHolder) convertView.getTag();
			// Recycled rows keep the previous row's signature, so it is cleared before this row
			// decides what to show; the return picture from the layout is put back.
			viewHolder.qianz.setImageBitmap(null);
			viewHolder.img.setImageDrawable((Drawable) viewHolder.img.getTag());
		}
		// 其他选项
		if(!TextUtils.isEmpty(list.get(position).get("otherOption"))) {
			viewHolder.otherOptionLayout.setVisibility(View.VISIBLE);
			viewHolder.otherOptionTv.setText(list.get(position).get("otherOption"));
		} else {
			viewHolder.otherOptionLayout.setVisibility(View.GONE);
		}
		viewHolder.qianz.setTag(position);
		viewHolder.title.setText(list.get(position).get("title"));
 		// "imp" is parsed as HTML, so markup in it is rendered rather than shown literally.
 		viewHolder.imp.setText(Html.fromHtml(list.get(position).get("imp")));
		viewHolder.person.setText(list.get(position).get("person"));
		// 设置备注
		viewHolder.memo.setText(list.get(position).get("memo") == null 
				|| "".equals(list.get(position).get("memo").trim()) ? "无" : list.get(position).get("memo"));
		//判断底部显示与否
		if (list.get(position).get("person") == null
				|| "".equals(list.get(position).get("person").trim()))
		{
			viewHolder.person.setVisibility(View.GONE);
			viewHolder.title.setTextColor(Color.parseColor("#48be99"));
			viewHolder.botLayout.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.person.setVisibility(View.VISIBLE);
			viewHolder.title.setTextColor(Color.parseColor("#929292"));
			viewHolder.botLayout.setVisibility(View.VISIBLE);
		}
		viewHolder.stateTv.setText(list.get(position).get("state"));
		//判断颜色
		viewHolder.impLayout.setVisibility(View.VISIBLE);
		viewHolder.gay.setVisibility(View.VISIBLE);
		// Three state styles: "退回" gets the red bar, the org_left bottom, red state text and the
		// return picture, with imp and the grey line hidden; "撤回" keeps the blue style with red
		// state text; every other state uses #37ca9c. Memo text is red in all three.
		if("退回".equals(list.get(position).get("state"))){
			viewHolder.leftLayout.setBackgroundResource(R.drawable.left_color_red);
			viewHolder.botLayout.setBackgroundResource(R.drawable.org_left);
			viewHolder.memo.setTextColor(Color.RED);
			viewHolder.stateTv.setTextColor(Color.RED);
			viewHolder.img.setVisibility(View.VISIBLE);
			viewHolder.impLayout.setVisibility(View.GONE);
			viewHolder.gay.setVisibility(View.GONE);
		}else if("撤回".equals(list.get(position).get("state"))){
			viewHolder.leftLayout.setBackgroundResource(R.drawable.left_color);
			viewHolder.botLayout.setBackgroundResource(R.drawable.blue_left);
			viewHolder.memo.setTextColor(Color.RED);
			viewHolder.stateTv.setTextColor(Color.RED);
			viewHolder.img.setVisibility(View.GONE);
		}else{
			viewHolder.leftLayout.setBackgroundResource(R.drawable.left_color);
			viewHolder.botLayout.setBackgroundResource(R.drawable.blue_left);
			viewHolder.memo.setTextColor(Color.RED);
			viewHolder.stateTv.setTextColor(Color.parseColor("#37ca9c"));
			viewHolder.img.setVisibility(View.GONE);
		}
		//判断是否显示备注信息
		if(TextUtils.isEmpty(list.get(position).get("memo")) || "无".equals(list.get(position).get("memo"))){
			viewHolder.memoLayout.setVisibility(View.GONE);
			viewHolder.gay.setVisibility(View.GONE);
		}else{
			viewHolder.memoLayout.setVisibility(View.VISIBLE);
			if(!"退回".equals(list.get(position).get("state")))
				viewHolder.gay.setVisibility(View.VISIBLE);
		}
		viewHolder.state.setText(list.get(position).get("state"));
		viewHolder.date.setText(list.get(position).get("date"));
		if (isShowUseTime) {
			viewHolder.time.setVisibility(View.VISIBLE);
			viewHolder.time.setText(list.get(position).get("time"));
		} else {
			viewHolder.time.setVisibility(View.GONE);
		}
		
		//判断签字是否显示出来
		String signType = sp.getString(EntitySp.SIGN_TYPE, "");
		if("印刷体".equals(signType)){
			viewHolder.xingmingTv.setText(""+list.get(position).get("person"));
			viewHolder.xingmingTv.setVisibility(View.VISIBLE);
			viewHolder.qianz.setVisibility(View.GONE);
		}else if("手写签名".equals(signType)){
			// With no "shouImage", qianz stays visible, and in a recycled row it is empty because
			// its bitmap was cleared in the reuse branch.
			if(!TextUtils.isEmpty(list.get(position).get("shouImage"))){
				viewHolder.qianz.setImageBitmap(BitmapFactory.decodeByteArray(Base64.decode(list.get(position).get("shouImage")), 0, 
						Base64.decode(list.get(position).get("shouImage")).length));
			}
			viewHolder.xingmingTv.setVisibility(View.GONE);
			viewHolder.qianz.setVisibility(View.VISIBLE);
		}else{
			if(!TextUtils.isEmpty(list.get(position).get("image"))){
				viewHolder.qianz.setImageBitmap(BitmapFactory.decodeByteArray(Base64.decode(list.get(position).get("image")), 0, 
						Base64.decode(list.get(position).get("image")).length));
				viewHolder.xingmingTv.setVisibility(View.GONE);
				viewHolder.qianz.setVisibility(View.VISIBLE);
			}else{
				viewHolder.xingmingTv.setText(""+list.get(position).get("person"));
				viewHolder.xingmingTv.setVisibility(View.VISIBLE);
				viewHolder.qianz.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	/**
	 * A single field reassigned on every getView call; it only refers to the holder of the row
	 * currently being bound.
	 */
	public ViewHolder viewHolder = null;
	/**
	 * Holds a row's child views so they are looked up once per inflation instead of on every bind.
	 */
	public class ViewHolder{
		public TextView title,imp,person,state,memo,date,time,gay;
		public LinearLayout impLayout,memoLayout,botLayout,leftLayout, otherOptionLayout;
		public ImageView qianz,img;
		public TextView xingmingTv;
		// 其他选项的标签
		public TextView otherOptionTv;
		// 状态栏的标签
		public TextView stateTv;
	}
}
