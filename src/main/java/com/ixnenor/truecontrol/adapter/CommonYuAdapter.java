/*
 * Shows CommonYuBean phrases in editable rows, each with edit, pin and delete actions. Typing
 * writes straight back into the bean at that row's position, and a bean whose type2 is "系统" is
 * also flagged as changed. The three actions go to the registered OnItemClickLitener, and delete
 * first asks for confirmation in an AlertUiDialog. All rows share the isFilling flag, which tells
 * the text watchers when getView itself is setting the text rather than the user.
 */
package com.ixnenor.truecontrol.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.dto.CommonYuBean;
import com.ixnenor.truecontrol.view.AlertUiButtonLayout;
import com.ixnenor.truecontrol.view.AlertUiDialog;

import java.util.List;

/**
 *    1、常用语列表显示适配器，包含常用语的编辑、删除、置顶操作。
 *
 */
public class CommonYuAdapter extends BaseAdapter{
	private Context mContext;
	private List<CommonYuBean> list;

	public ViewHolder viewHolder = null;
	private OnItemClickLitener mOnItemClickLitener;
	/**
	 * True while getView loads a bean's stored text into its EditText; the watchers skip their
	 * write-back while it is set.
	 */
	private boolean isFilling = true;
	
	public CommonYuAdapter(Context mContext
			                    ){
		this.mContext =mContext;
	}

	public Context getmContext() {
		return mContext;
	}
	public List<CommonYuBean> getList() {
		return list;
	}
	public void setList(List<CommonYuBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list == null?0:list.size();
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
	public View getView(final int position, View convertView, final ViewGroup parent) {
		
		// Every call inflates a new row instead of reusing convertView, so each EditText carries
		// only the one watcher added below, bound to this call's position.
		viewHolder = new ViewHolder();
		convertView = LayoutInflater.from(mContext).inflate(R.layout.common_yu_item, null);
		viewHolder.content = (EditText) convertView.findViewById(R.id.content);
		viewHolder.editTv = (TextView) convertView.findViewById(R.id.editTv);
		viewHolder.dingTv = (TextView) convertView.findViewById(R.id.dingTv);
		viewHolder.deleteTv = (TextView) convertView.findViewById(R.id.deleteTv);
		
		viewHolder.content.addTextChangedListener(new TextWatcher() {  
            public void onTextChanged(CharSequence s, int start, int before, int count) {  
            	// Only changes made after filling count: a different text replaces bean.content,
            	// and if the bean's type2 is "系统", isSystemChange is set as well.
            	if(!isFilling){
            		CommonYuBean bean = list.get(position);
            		if(!s.toString().equals(bean.content)){
            			bean.content = s.toString();
            			if("系统".equals(bean.type2)){
            				bean.isSystemChange = true;
            			}
                    }
            	}
            }  
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
              
            }  
              
            public void afterTextChanged(Editable s) {  
                
            }
		});  
		
		CommonYuBean bean = list.get(position);
		viewHolder.content.clearFocus();
		// suppress the watcher while the stored text is filled in
		isFilling = true;
		// A null or empty content shows as an empty field.
		if(!TextUtils.isEmpty(bean.content))
		viewHolder.content.setText(bean.content);
		else
		viewHolder.content.setText("");	
		isFilling = false;
		
		viewHolder.dingTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					  // Nothing happens for position 0. For any other row, the listener receives a
					  // new bean that copies code, id, content, type and type2, not the list's own
					  // object.
					  if (mOnItemClickLitener != null&&position!=0)
		              {	
		            	  CommonYuBean bean = new CommonYuBean();
		            	  bean.code = list.get(position).code;
		            	  bean.id=list.get(position).id;
		            	  bean.content=list.get(position).content;
		            	  bean.type=list.get(position).type;
		            	  bean.type2=list.get(position).type2;
		            	  mOnItemClickLitener.onDingClick(position, bean);
		            	 
		              }
			}
		});
		viewHolder.editTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  if (mOnItemClickLitener != null)
	              {	
	            	  // Edit hands over the list's own bean, so changes the listener makes to it
	            	  // are seen by the list.
	            	  mOnItemClickLitener.onEditClick(position,list.get(position));
	              }
			}
		});
		viewHolder.deleteTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertUiDialog.showDialog((Activity)mContext, true, "","确定删除这条常用语吗？", "取消", "确定".trim()).setListener(new AlertUiButtonLayout.OnItemClickListener() {
						@Override
						public void onItemClick(int alertID, String buttonName) {
						        // Only alertID 1 goes on to the delete callback, and any other id
						        // does nothing here; the listener again receives a copy of the
						        // row's fields.
						        if (alertID == 1) {
						        	
						        	  if (mOnItemClickLitener != null)
						              {	
						            	  CommonYuBean bean = new CommonYuBean();
						            	  bean.code = list.get(position).code;
						            	  bean.id=list.get(position).id;
						            	  bean.content=list.get(position).content;
						            	  bean.type=list.get(position).type;
						            	  bean.type2=list.get(position).type2;
						            	  mOnItemClickLitener.onDeleteClick(position,bean);
						              }
						        }
						}
			      });
			}
		});
		
		return convertView;
	}

	
	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
	{
	    this.mOnItemClickLitener = mOnItemClickLitener;
	}
	
	/**
	 * Callbacks for the three row actions, each given the row's position and a bean for that row.
	 */
	public interface OnItemClickLitener
	{
	    void onDingClick(int position,CommonYuBean bean);
	    void onEditClick(int position,CommonYuBean bean);
	    void onDeleteClick(int position,CommonYuBean bean);
	}
	public class ViewHolder{
		public TextView editTv;
		public TextView deleteTv;
		public TextView dingTv;
		public EditText content;
	}
	
}
