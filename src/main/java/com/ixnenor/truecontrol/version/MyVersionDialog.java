/*
 * A themed dialog is inflated from a_version_selector, and the int passed to the four-argument
 * constructor picks which views, labels and input mode it shows. Each construction inflates the
 * layout, binds the views in initView and wires the two button rows in initListener. The confirm
 * row calls the listener's refreshPriorityUI and the other row calls cancelPriority, and each then
 * dismisses the dialog. The edit box, the progress bar and tv are static, so every new dialog
 * overwrites them.
 */
package com.ixnenor.truecontrol.version;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.util.Utils;

/**
 * 描述：提示对话框
 */
public class MyVersionDialog extends Dialog implements DialogInterface {

	/**
	 * Set only by the four-argument constructor; both click handlers call it before dismissing.
	 */
	private PriorityListener listener;

	LinearLayout linearOk, linearCancel, xiazai;
	public TextView message;
	public static EditText edt;
	public TextView update,tishi,gap,late;
	public static ProgressBar pb;
	public static TextView tv;

	public interface PriorityListener {
		void refreshPriorityUI();
		void cancelPriority();
	}

	private RelativeLayout rl_title;
	public MyVersionDialog(Context context) {
		this(context, R.style.dialogNeed);
	}

	public MyVersionDialog(Context context, int theme) {
		super(context, theme);
		this.setContentView(R.layout.a_version_selector);
		initView();
		initListener();
	}

	/**
	 * Modes 0 to 8 each pick a preset. Any other n leaves the layout as inflated; mode 1 does the
	 * same, except that it forces the edit box hidden and the message visible.
	 */
	public MyVersionDialog(Context context, int theme, PriorityListener listener,int n) {
		this(context, theme);
		this.listener = listener;
		// The chained constructor has already inflated the layout and bound the views. This second
		// inflation replaces the content, and initView and initListener rebind the fields and
		// click handlers to the new views that the mode branch then edits.
		this.setContentView(R.layout.a_version_selector);
		initView();
		initListener();

		if(n==0){
			edt.setVisibility(View.VISIBLE);
			message.setVisibility(View.GONE);
			update.setText("确定");
			tishi.setText("修改内容描述：");
		}else if(n==1){
			edt.setVisibility(View.GONE);
			message.setVisibility(View.VISIBLE);
		}else if(n==2){
			edt.setVisibility(View.GONE);
			message.setVisibility(View.VISIBLE);
			update.setText("重新下载");
			tishi.setText("温馨提示:");
			message.setText("您已经下载该附件");
			gap.setVisibility(View.VISIBLE);
			linearCancel.setVisibility(View.VISIBLE);
			late.setText("查看");
		}else if(n==3){
			edt.setVisibility(View.VISIBLE);
			edt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			message.setVisibility(View.GONE);
			update.setText("确定");
			tishi.setText("请输入密码：");
			gap.setVisibility(View.VISIBLE);
			linearCancel.setVisibility(View.VISIBLE);
			late.setText("取消");
		}else if(n==4){
			edt.setVisibility(View.GONE);
			message.setVisibility(View.GONE);
			// Mode 4 hides both the message and the edit box and shows the xiazai container, which
			// holds the progress views. The two rows then read as background download and cancel
			// download.
			xiazai.setVisibility(View.VISIBLE);
			update.setText("后台下载");
			tishi.setText("下载进度提示：");
			gap.setVisibility(View.VISIBLE);
			linearCancel.setVisibility(View.VISIBLE);
			late.setText("取消下载");
		}else if(n==5){
			edt.setVisibility(View.GONE);
			message.setVisibility(View.VISIBLE);
			message.setText("是否下载该附件？");
			update.setText("确定");
			tishi.setText("温馨提示：");
			gap.setVisibility(View.VISIBLE);
			linearCancel.setVisibility(View.VISIBLE);
			late.setText("取消");
		}else if(n==6){
			edt.setVisibility(View.GONE);
			message.setVisibility(View.VISIBLE);
			message.setText("是否删除该附件？");
			update.setText("确定");
			tishi.setText("温馨提示：");
			gap.setVisibility(View.VISIBLE);
			linearCancel.setVisibility(View.VISIBLE);
			late.setText("取消");
		}else if(n==7){
			edt.setVisibility(View.GONE);
			message.setVisibility(View.VISIBLE);
			update.setText("相册");
			// Mode 7 hides the header text and the title bar, and turns the rows into album
			// (confirm) and camera (cancel) choices.
			tishi.setVisibility(View.GONE);
			message.setText("请选择图片");
			message.setGravity(Gravity.CENTER);
			// Padding is 20 above and 10 below, each value passed through Utils.dip2px with the
			// dialog context.
			message.setPadding(0,Utils.dip2px(context,20),0,Utils.dip2px(context,10));
			gap.setVisibility(View.VISIBLE);
			linearCancel.setVisibility(View.VISIBLE);
			late.setText("拍照");
			rl_title.setVisibility(View.GONE);
		}else if(n==8){
			edt.setVisibility(View.GONE);
			message.setVisibility(View.VISIBLE);
			message.setText("已经抽选过招标代理，将使用之前抽取的结果。需要选其他招标代理请使用选择代理的方式");
			update.setText("确定");
			tishi.setText("温馨提示：");
			gap.setVisibility(View.VISIBLE);
			linearCancel.setVisibility(View.VISIBLE);
			late.setText("取消");
		}
	}

	private void initView() {
		rl_title = (RelativeLayout) this.findViewById(R.id.rl_title);
		linearOk = (LinearLayout) this.findViewById(R.id.ll_button_ok);
		linearCancel = (LinearLayout) this.findViewById(R.id.ll_button_cancel);
		message = (TextView) this.findViewById(R.id.message);
		edt = (EditText) this.findViewById(R.id.edt);
		update = (TextView) this.findViewById(R.id.update);
		tishi = (TextView) this.findViewById(R.id.tishi);
		gap = (TextView) this.findViewById(R.id.gap);
		late = (TextView) this.findViewById(R.id.late);
		tv = (TextView) this.findViewById(R.id.tv);
		pb = (ProgressBar) this.findViewById(R.id.down_pb);
		xiazai = (LinearLayout) this.findViewById(R.id.xiazai);
	}

	/**
	 * Each handler reads the listener field when clicked, not when wired, so it uses whatever
	 * listener is assigned at that moment.
	 */
	private void initListener() {
		linearOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.refreshPriorityUI();
				MyVersionDialog.this.dismiss();
			}
		});
		linearCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.cancelPriority();
				MyVersionDialog.this.dismiss();
			}
		});
	}
}
