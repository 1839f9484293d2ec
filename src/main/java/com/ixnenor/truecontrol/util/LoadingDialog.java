package com.ixnenor.truecontrol.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.ixnenor.truecontrol.R;

/**
 * The app's loading dialog (animated gif and a message), built from the same layout and style as
 * BaseActivity.showLoadingProgress. Returned not shown; callers show and dismiss it.
 */
public class LoadingDialog {

	private LoadingDialog() {
	}

	public static Dialog createLoadingDialog(Context context, String msg) {
		View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog_view, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		GifView gifView = (GifView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		gifView.setGifImage(R.drawable.loadinggif);
		tipTextView.setText(TextUtils.isEmpty(msg) ? "请稍候..." : msg);

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		return loadingDialog;
	}
}
