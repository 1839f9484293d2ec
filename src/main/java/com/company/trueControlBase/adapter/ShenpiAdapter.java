/*
 * Renders an approval flow in a ListView as a vertical timeline, one row per node from a list of
 * LiuzhuanBean. Each row has a circle marker and connector lines above and below. Colors come from
 * whether the node has an approver (person), whether it is a completion node, and, for a last row,
 * whether the previous node has an approver. A non-completion row looks at the next node. Approved
 * nodes show a decoded signature image when one is present, and otherwise the approver's name.
 */
package com.company.trueControlBase.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.trueControlBase.bean.LiuzhuanBean;
import com.ixnenor.truecontrol.R;

import java.util.List;

import org.kobjects.base64.Base64;

public class ShenpiAdapter extends BaseAdapter {
	private Context	mContext	;
	private List<LiuzhuanBean>	list;
	/**
	 * Reassigned on every getView call, so it only ever refers to the holder of the row currently
	 * being bound.
	 */
	public ViewHolder viewHolder = null;

	public ShenpiAdapter(Context context) {
		super();
		this.mContext = context;
	}

	public Context getmContext() {
		return mContext;
	}

	public List<LiuzhuanBean> getList() {
		return list;
	}

	public void setList(List<LiuzhuanBean> list) {
		this.list = list;
		notifyDataSetChanged();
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

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position,  View view, ViewGroup parent) {
		// Standard holder pattern: views are looked up once at inflation, and the holder is kept
		// in the view's tag for reuse.
		if (view == null) {
			viewHolder = new ViewHolder();
			//创建view对象
			view = LayoutInflater.from(mContext).inflate(
					R.layout.shenpi_item, null);

			viewHolder.title = view.findViewById(R.id.title);
			viewHolder.status = view.findViewById(R.id.status);
			viewHolder.person = view.findViewById(R.id.person);
			viewHolder.bottomView = view.findViewById(R.id.bottomView);
			viewHolder.topView = view.findViewById(R.id.topView);
			viewHolder.date = view.findViewById(R.id.date);
			viewHolder.qianz = view.findViewById(R.id.qianz);
			viewHolder.leftImg = view.findViewById(R.id.leftImg);

			view.setTag(viewHolder);//將ViewHolder存儲在View中
		} else {
			viewHolder = (ViewHolder) view.getTag();//重新獲取ViewHolder
			// A reused row drops its old signature bitmap so it cannot show a previous node's
			// signature.
			viewHolder.qianz.setImageBitmap(null);
		}

		try {
			// The first node hides its upper connector and the last hides its lower one, so the
			// line starts and ends at the markers. With one item, only the position 0 branch
			// applies and the lower line stays visible.
			if(position==0){
				viewHolder.topView.setVisibility(View.INVISIBLE);
				viewHolder.bottomView.setVisibility(View.VISIBLE);
			}else {
				viewHolder.topView.setVisibility(View.VISIBLE);
				viewHolder.bottomView.setVisibility(View.VISIBLE);
			}
			if(position!=0){
				if(position==list.size()-1){
					viewHolder.bottomView.setVisibility(View.INVISIBLE);
				}else {
					viewHolder.topView.setVisibility(View.VISIBLE);
				}
			}
			
			
			viewHolder.title.setText(list.get(position).jieName);
			viewHolder.status.setText(list.get(position).state);
			
			// The status color is reset to the default on each bind, because a recycled row may
			// still hold the return color.
			viewHolder.status.setTextColor(Color.parseColor("#1ab083"));

			viewHolder.status.setVisibility(View.VISIBLE);
			// An empty person means the node is not yet approved. The pending approver from
			// daiPerson is shown, and the marker and both lines use the #cccccc color.
			if(TextUtils.isEmpty(list.get(position).person)){ //为空表示未审批
				viewHolder.person.setText(list.get(position).daiPerson);
				viewHolder.person.setVisibility(View.VISIBLE);
				viewHolder.qianz.setVisibility(View.GONE);
				viewHolder.leftImg.setImageResource(R.drawable.gray_circle_bg);
				viewHolder.topView.setBackgroundColor(Color.parseColor("#cccccc"));
				viewHolder.bottomView.setBackgroundColor(Color.parseColor("#cccccc"));
				// Completion nodes show no date or status. Their marker and lines turn green only
				// when the previous node has an approver, which reads position - 1.
				if("完成".equals(list.get(position).jieName)||"*完成".equals(list.get(position).jieName)){
					viewHolder.date.setText("");
					viewHolder.status.setVisibility(View.GONE);
					if(position<list.size()&&!TextUtils.isEmpty(list.get(position-1).person)){  //前一位必须不为空
						viewHolder.leftImg.setImageResource(R.drawable.green_circle_bg);
						viewHolder.topView.setBackgroundColor(Color.parseColor("#1ab083"));
						viewHolder.bottomView.setBackgroundColor(Color.parseColor("#1ab083"));
					}
				}else {
					viewHolder.date.setText("未审批");
				}
			}else {
				viewHolder.person.setVisibility(View.VISIBLE);
				viewHolder.qianz.setVisibility(View.VISIBLE);
				viewHolder.date.setText(list.get(position).date); //审批人不为空，表示已审批
				
				// A node whose state is "退回" gets red status text and a red marker. Any other
				// approved node gets a green marker.
				if("退回".equals(list.get(position).state)){
					viewHolder.status.setTextColor(Color.parseColor("#f64b56"));
					viewHolder.leftImg.setImageResource(R.drawable.red_circle_bg);
				}else {
					viewHolder.leftImg.setImageResource(R.drawable.green_circle_bg);
				}
				viewHolder.topView.setBackgroundColor(Color.parseColor("#1ab083"));
				viewHolder.bottomView.setBackgroundColor(Color.parseColor("#cccccc"));
				// The lower line stays #cccccc on the last row. Otherwise it turns green when the
				// next node is approved or is a completion node.
				if(position<list.size()-1){
					//下一节点已审批或为完成节点时，连线为绿色
					if(!TextUtils.isEmpty(list.get(position+1).person)||"完成".equals(list.get(position+1).jieName)||"*完成".equals(list.get(position+1).jieName)){
						viewHolder.bottomView.setBackgroundColor(Color.parseColor("#1ab083"));
					}
				}
				
				// Signature sources are tried in order: the image field first, then imageBase64,
				// skipping the literal "a.signimage". When a signature is shown, the name is
				// hidden. If BitmapFactory cannot decode the bytes it returns null, and the slot
				// is left empty.
				if (!TextUtils.isEmpty(list.get(position).image)) {
					byte[] byteArray=Base64.decode(list.get(position).image);
					Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
					viewHolder.qianz.setImageBitmap(bitmap);
					viewHolder.qianz.setVisibility(View.VISIBLE);
					viewHolder.person.setVisibility(View.GONE);
				}else if (!TextUtils.isEmpty(list.get(position).imageBase64)&&!"a.signimage".equals(list.get(position).imageBase64)) {
					byte[] byteArray=Base64.decode(list.get(position).imageBase64);
					Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
					viewHolder.qianz.setImageBitmap(bitmap);
					viewHolder.qianz.setVisibility(View.VISIBLE);
					viewHolder.person.setVisibility(View.GONE);
				}else{
					viewHolder.qianz.setImageResource(R.mipmap.icon_qian_default);
					viewHolder.qianz.setVisibility(View.GONE);
					viewHolder.person.setVisibility(View.VISIBLE);
				}

			}
			viewHolder.qianz.setTag(position); //绑定数据
			// For approved nodes this writes the approver's name, which replaces the pending name
			// set earlier on a recycled row.
			if(!TextUtils.isEmpty(list.get(position).person)){
				viewHolder.person.setText(list.get(position).person);
			}
			
		} catch (Exception e) {
			// Any exception while binding a row is printed, and the partly bound view is still
			// returned.
			e.printStackTrace();
		}
		return view;

	}

	public class ViewHolder {
		public TextView title;
		public TextView status;
		public TextView person;
		public ImageView qianz;
		public TextView date;
		public ImageView leftImg;
		public View topView;
		public View bottomView;
	}
}
