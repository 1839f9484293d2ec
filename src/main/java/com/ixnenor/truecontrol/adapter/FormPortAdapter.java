/*
 * Renders a JSONArray as table rows of up to five text columns. dataMap maps each column index
 * from 0 to 4 to the JSON key whose value that column shows. setList must supply both the array
 * and the map, since getView reads both. When the key for the last used column is empty, that
 * column shows the row's "备注" value as underlined blue text instead. Tapping that text passes the
 * position and the row's JSONObject to the OnItemClickLitener.
 */
package com.ixnenor.truecontrol.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnenor.truecontrol.R;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FormPortAdapter extends BaseAdapter{
	private Activity mContext;
	private JSONArray array;

	public ViewHolder viewHolder = null;
	/**
	 * Keyed by column index from 0. Its size decides how many of text1 to text5 are made visible
	 * and filled.
	 */
	public Map<Integer,String> dataMap;
	private OnItemClickLitener mOnItemClickLitener;
	
	public FormPortAdapter(Activity mContext
			                    ){
		this.mContext =mContext;
	}
	 public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
		{
		    this.mOnItemClickLitener = mOnItemClickLitener;
		}
	public Context getmContext() {
		return mContext;
	}
	public JSONArray getList() {
		return array;
	}
	/**
	 * The map must be non-null whenever the array has rows, because getView calls dataMap.size()
	 * for every row.
	 */
	public void setList(JSONArray array, Map<Integer,String> map) {
		this.array = array;
		this.dataMap =map;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return array == null?0:array.length();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns null when no array is set, and also, through optJSONObject, when the entry at
		// that position is not a JSON object.
		return array == null?null:array.optJSONObject(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if(convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.form_port_item, null);
			viewHolder.text1 = (TextView) convertView.findViewById(R.id.text1);
			viewHolder.text2 = (TextView) convertView.findViewById(R.id.text2);
			viewHolder.text3 = (TextView) convertView.findViewById(R.id.text3);
			viewHolder.text4 = (TextView) convertView.findViewById(R.id.text4);
			viewHolder.text5 = (TextView) convertView.findViewById(R.id.text5);
			convertView.setTag(viewHolder);
		}else{
				
			viewHolder = (ViewHolder) convertView.getTag();
		}
	
		// Declared final so the link click listeners below can hand this row's object to the
		// callback.
		final JSONObject  json = array.optJSONObject(position);
		// Each check adds one more column. With a map of size 3, text1 to text3 become visible and
		// show the values under dataMap.get(0) to dataMap.get(2), while text4 and text5 keep their
		// current state.
		if(dataMap.size()>0){
			viewHolder.text1.setVisibility(View.VISIBLE);
			viewHolder.text1.setText(json.optString(dataMap.get(0)));
		}
		if(dataMap.size()>1){
			viewHolder.text2.setVisibility(View.VISIBLE);
			viewHolder.text2.setText(json.optString(dataMap.get(1)));
		}
		if(dataMap.size()>2){
			viewHolder.text3.setVisibility(View.VISIBLE);
			viewHolder.text3.setText(json.optString(dataMap.get(2)));
		}
		if(dataMap.size()>3){
			viewHolder.text4.setVisibility(View.VISIBLE);
			viewHolder.text4.setText(json.optString(dataMap.get(3)));
		}
		if(dataMap.size()>4){
			viewHolder.text5.setVisibility(View.VISIBLE);
			viewHolder.text5.setText(json.optString(dataMap.get(4)));
		}
		// an empty last column shows the remark as a clickable link
		if(TextUtils.isEmpty(dataMap.get(dataMap.size()-1))){
			// The branch that matches the map size picks the TextView that gets the link: size 5
			// uses text5, size 4 uses text4, down to size 1 using text1. The text written to that
			// column above is overwritten.
			if(dataMap.size()==5){
				// The underline span covers the whole remark, from 0 to its length.
				SpannableString spanString = new SpannableString(json.optString("备注"));  
				spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				viewHolder.text5.setText(spanString);
				viewHolder.text5.setTextColor(Color.parseColor("#2aacff"));
				viewHolder.text5.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mOnItemClickLitener != null)
			            {
			            	// The callback receives the row's position and the JSONObject captured
			            	// when the row was bound.
			            	mOnItemClickLitener.onItemClick(position, json);
			            }
					}
				});
			}else if(dataMap.size()==4){
				SpannableString spanString = new SpannableString(json.optString("备注"));  
				spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				viewHolder.text4.setText(spanString);
				viewHolder.text4.setTextColor(Color.parseColor("#2aacff"));
				viewHolder.text4.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mOnItemClickLitener != null)
			            {
							mOnItemClickLitener.onItemClick(position, json);
			            }
					}
				});
			}else if(dataMap.size()==3){
				SpannableString spanString = new SpannableString(json.optString("备注"));  
				spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				viewHolder.text3.setText(spanString);
				viewHolder.text3.setTextColor(Color.parseColor("#2aacff"));
				viewHolder.text3.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mOnItemClickLitener != null)
			            {
							mOnItemClickLitener.onItemClick(position, json);
			            }
					}
				});
			}else if(dataMap.size()==2){
				SpannableString spanString = new SpannableString(json.optString("备注"));  
				spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				viewHolder.text2.setText(spanString);
				viewHolder.text2.setTextColor(Color.parseColor("#2aacff"));
				viewHolder.text2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mOnItemClickLitener != null)
			            {
							mOnItemClickLitener.onItemClick(position, json);
			            }
					}
				});
			}else if(dataMap.size()==1){
				SpannableString spanString = new SpannableString(json.optString("备注"));  
				spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				viewHolder.text1.setText(spanString);
				viewHolder.text1.setTextColor(Color.parseColor("#2aacff"));
				viewHolder.text1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mOnItemClickLitener != null)
			            {
							mOnItemClickLitener.onItemClick(position, json);
			            }
					}
				});
			}
		}
		
		
		
		
		return convertView;
	}
	
	/**
	 * Implemented by the host to react to a tap on a row's remark link.
	 */
	public interface OnItemClickLitener
	{
	    void onItemClick(int position,JSONObject obj);
	}
	
	/**
	 * Holds the five column views, looked up once per inflated row and reused through the view's
	 * tag.
	 */
	public class ViewHolder{
		public TextView text1;
		public TextView text2;
		public TextView text3;
		public TextView text4;
		public TextView text5;
	}
	
}
