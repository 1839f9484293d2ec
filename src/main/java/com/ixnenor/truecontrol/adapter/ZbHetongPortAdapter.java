/*
 * Lists contract versions from CommonDTO items. Each row's text4 is underlined, and tapping it
 * downloads that item as a .doc file. When searchJson is set and the user's compare tip flag is
 * "1", every row also gets a compare button. Clicking that button passes two ids joined by a comma
 * to the OnItemListener. The ids come from compareIds, which fills in as rows are bound: index 0
 * holds the tender contract key, and index k+1 holds row k's id.
 */
package com.ixnenor.truecontrol.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.company.trueControlBase.util.UserInfoSp;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.dto.CommonDTO;
import com.ixnenor.truecontrol.util.ClickUtils;
import com.ixnenor.truecontrol.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 招标合同界面
 */
@SuppressWarnings("deprecation")
public class ZbHetongPortAdapter extends BaseAdapter {
	public ViewHolder viewHolder = null;
	/**
	 * 主键顺序
	 */
	private List<String> compareIds;
	/**
	 * When this is null, setCompareTv returns at once, so no compare buttons are set up and
	 * compareTv is left as the layout or a recycled row made it.
	 */
	public JSONObject searchJson;

	private List<CommonDTO> list;
	private Context mContext;

	public ZbHetongPortAdapter(JSONObject searchJson, Context context,
							   List<CommonDTO> msglist) {
		this.mContext = context;
		this.list = msglist;
		this.searchJson = searchJson;
	}

	/**
	 * Optional: with no listener, compare clicks are ignored.
	 */
	public void setOnItemListener(OnItemListener onItemListener) {
		this.onItemListener = onItemListener;
	}

	public Context getmContext() {
		return mContext;
	}

	public List<CommonDTO> getList() {
		return list;
	}

	public void setList(List<CommonDTO> list) {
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

	private OnItemListener onItemListener;

	public interface OnItemListener {

		void OnSubmitClick(String msg);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			//加载布局
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.zb_xuqiu_port_item, null);
			viewHolder.text2 = (TextView) convertView.findViewById(R.id.text2);
			viewHolder.text3 = (TextView) convertView.findViewById(R.id.text3);
			viewHolder.text4 = (TextView) convertView.findViewById(R.id.text4);
			viewHolder.compareTv = (TextView) convertView.findViewById(R.id.compareTv);
			//将控件与View绑定
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Must run before any compare click on this row, because binding is what records this
		// row's id at index position+1.
		setCompareTv(viewHolder.compareTv, position, list.get(position).id);
		viewHolder.text2.setText(list.get(position).text2);
		viewHolder.text3.setText(list.get(position).text3);
		SpannableString content = new SpannableString(
				list.get(position).text4);
		// SPAN_INCLUSIVE_EXCLUSIVE over the whole length underlines all of text4.
		content.setSpan(new UnderlineSpan(), 0, content.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);// 设置下划线文字
		viewHolder.text4.setText(content);
		viewHolder.text4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The saved file name is text4, then the id, then ".doc". The server path passes
				// the same id as a query parameter.
				Utils.gotoDownloadFile(mContext, list.get(position).text4 +
						list.get(position).id + ".doc", "/attachment.ashx?tag=CONTEXT&id=" +
						list.get(position).id);
			}
		});
		return convertView;
	}

	/**
	 * 设置合同比较按钮是否显示
	 */
	public void setCompareTv(TextView compareTv, final int position, final String id) {
		if (searchJson == null) {
			return;
		}
		//是否显示合同比较按钮
		if ("1".equals(UserInfoSp.getTipCompareBtn())) {
			// Created on first use and kept across binds, so ids recorded for earlier rows stay in
			// place while the list scrolls.
			if (compareIds == null) {
				compareIds = new ArrayList<String>();
			}
			if (position == 0) {
				//查询招标合同
				JSONObject zbhtJson = searchJson.optJSONObject("NK.ReceiptContext.Query");
				JSONArray zbhtCurTmpJsonArray = zbhtJson.optJSONArray("数据");
				if (zbhtCurTmpJsonArray != null && zbhtCurTmpJsonArray.length() > 0) {
					//显示
					compareTv.setVisibility(View.VISIBLE);
					compareTv.setText("与招标合同比较");
					//记录招标合同主键
					JSONObject zbhtCurTmpJsonObject0 = zbhtCurTmpJsonArray.optJSONObject(0);
					// Only the first entry of the tender contract query result is used as the
					// comparison base for row 0.
					putCompareId(0, zbhtCurTmpJsonObject0.optString("主键"));
				} else {
					//不显示
					compareTv.setVisibility(View.GONE);
					// "" is stored so that index 0 still exists and row 0's slot lines up with the
					// others.
					putCompareId(0, "");
				}
			} else {
				//显示
				compareTv.setVisibility(View.VISIBLE);
				compareTv.setText("与上个版本比较");
			}
			//记录htUid
			putCompareId(position + 1, id);
			compareTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ClickUtils.isFastDoubleClick()) {
						return;
					}
					// Row k pairs the previous row's id with its own, and row 0 pairs the tender
					// key with its own id: in [Z, A, B, C], row 0 gives "Z,A" and row 2 "B,C".
					String ids = compareIds.get(position) + "," + compareIds.get(position + 1);
					if (onItemListener != null) {
						onItemListener.OnSubmitClick(ids);
					}
				}
			});
		}
	}

	/**
	 * Pads the list with "" up to the index, then sets the value. Example: with size 2 and index
	 * 4, "" is added at 2, 3 and 4, and index 4 is then set. This lets rows be bound in any order
	 * without an index error.
	 */
	private void putCompareId(int index, String value) {
		while (compareIds.size() <= index) {
			compareIds.add("");
		}
		compareIds.set(index, value);
	}

	public class ViewHolder {
		public TextView text2;
		public TextView text3;
		public TextView text4;
		public TextView compareTv;
	}

}
