/*
 * Shows a list of CompareBean entries the user can tick, and hands the list back once exactly two
 * are ticked. Tapping a row flips that bean's isChecked flag in place, so the caller's own beans
 * carry the selection. Submit counts the flags and cancel just dismisses. The listener is read at
 * submit time and may be null, in which case a valid submit only dismisses.
 */
package com.ixnenor.truecontrol.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.company.trueControlBase.util.ToastUtil;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.adapter.ChooseCompareAdapter;
import com.ixnenor.truecontrol.dto.CompareBean;

import java.util.List;

public class ChooseCompareTxtDialog extends Dialog  {

	private Context mContext ;
	private View contentView;

	private List<CompareBean> compareBeanList ;

	private OnItemListener onItemListener;

	public ChooseCompareTxtDialog(Context context,List<CompareBean> compareBeanList){
		super(context, R.style.dialogNeed);
		this.mContext = context;
		this.compareBeanList = compareBeanList ;
	}


	public void setOnItemListener(OnItemListener onItemListener) {
		this.onItemListener = onItemListener;
	}
	private ListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView= LayoutInflater.from(mContext).inflate(R.layout.choose_compare_dialog, null);
		this.setContentView(contentView);

		TextView cancelTv= (TextView) findViewById(R.id.cancelTv);
		TextView submitTv = (TextView)findViewById(R.id.submitTv) ;

		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		submitTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// exactly two texts must be selected for comparison
				int checkNum = 0 ;
				for (int i = 0; i < compareBeanList.size(); i++) {
					if(compareBeanList.get(i).isChecked == true){
						checkNum = checkNum + 1 ;
					}
				}
				// With three ticked beans, checkNum is 3, so a toast is shown and the dialog stays
				// open. With two ticked beans it dismisses and passes the whole list, ticked and
				// unticked, to the listener.
				if(checkNum != 2){
					ToastUtil.showToast(mContext,"请选择2个文本进行比对");
					return;
				}
				dismiss();
				if(onItemListener != null){
					onItemListener.OnSubmitClick(compareBeanList);
				}
			}
		});

		listview = (ListView)findViewById(R.id.listview) ;
		listview.setCacheColorHint(0);
		final ChooseCompareAdapter adapter = new ChooseCompareAdapter(mContext) ;
		listview.setAdapter(adapter);
		adapter.setDatas(compareBeanList);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Flips the flag directly on the bean at the tapped position, then redraws so the
				// adapter can show the new state.
				compareBeanList.get(position).isChecked = !compareBeanList.get(position).isChecked ;
				adapter.notifyDataSetChanged();
			}
		});
		// The params exist only after setContentView attaches the view to the window's frame. The
		// width becomes the screen width minus 80 pixels, so 1080 gives 1000.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
		params.width = mContext.getResources().getDisplayMetrics().widthPixels - 80;
		contentView.setLayoutParams(params);
	}

	public static interface OnItemListener{
		public void OnSubmitClick(List<CompareBean> compareBeanList);
	}



}
