/*
 * Shows a read-only detail dialog filled from one string map: fifteen TextViews each receive the
 * value stored under a matching key, such as type, money or memo. All filling happens in onCreate,
 * so the map is read when the dialog is first shown, and later edits to it are not reflected. The
 * width is then fixed to the screen width minus 80 pixels.
 */
package com.ixnenor.truecontrol.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixnenor.truecontrol.R;

import java.util.HashMap;

public class NotGouZichanDialog extends Dialog  {
	private Context mContext ;
	private View contentView;
	private HashMap<String, String>  maps ;
	private CommonListDialog.OnItemListener onItemListener;
	public NotGouZichanDialog(Context context, HashMap<String, String>  maps){
		super(context, R.style.alert_ui_dialog_style);
		this.mContext = context;
		this.maps = maps ;
	}

	public void setOnItemListener(CommonListDialog.OnItemListener onItemListener) {
		this.onItemListener = onItemListener;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView= LayoutInflater.from(mContext).inflate(R.layout.not_gou_zichan_dialog, null);
		// setContentView must come before the lookups below, since findViewById searches the
		// content it installs. A key absent from the map passes null to setText, which TextView
		// shows as empty text.
		this.setContentView(contentView);
		((TextView)findViewById(R.id.typeTv)).setText(maps.get("type"));
		((TextView)findViewById(R.id.moneyTv)).setText(maps.get("money"));
		((TextView)findViewById(R.id.numTv)).setText(maps.get("num"));
		((TextView)findViewById(R.id.pinTypeTv)).setText(maps.get("pinType"));
		((TextView)findViewById(R.id.jiliangDanTv)).setText(maps.get("jiliangDan"));
		((TextView)findViewById(R.id.startDateTv)).setText(maps.get("startDate"));
		((TextView)findViewById(R.id.endDateTv)).setText(maps.get("endDate"));
		((TextView)findViewById(R.id.kuNameTv)).setText(maps.get("kuName"));
		((TextView)findViewById(R.id.yongtuTv)).setText(maps.get("yongtu"));
		((TextView)findViewById(R.id.quTypeTv)).setText(maps.get("quType"));
		((TextView)findViewById(R.id.useTypeTv)).setText(maps.get("useType"));
		((TextView)findViewById(R.id.useFangTv)).setText(maps.get("useFang"));
		((TextView)findViewById(R.id.zheMoneyTv)).setText(maps.get("zheMoney"));
		((TextView)findViewById(R.id.zheTypeTv)).setText(maps.get("zheType"));
		((TextView)findViewById(R.id.memoTv)).setText(maps.get("memo"));
		// getLayoutParams is non-null here only because setContentView attached the inflated view.
		// A 720-pixel screen gives a 640-pixel width.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
		params.width = mContext.getResources().getDisplayMetrics().widthPixels - 80;
		contentView.setLayoutParams(params);
	}

	public static interface OnItemListener{
		public void OnSubmitClick(int position);
	}



}
