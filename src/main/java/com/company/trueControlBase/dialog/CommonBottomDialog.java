/*
 * Bottom dialog with three option views plus a cancel view, each wired to onClick in onCreate.
 * onCreate also lays the window out full width at the bottom of the screen. onClick dismisses
 * first and then calls the OnItemListener method matching the tapped view. setIsShowFile must be
 * called before the first show.
 */
package com.company.trueControlBase.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.company.trueControlBase.util.ClickUtils;
import com.ixnenor.truecontrol.R;

public class CommonBottomDialog extends Dialog implements View.OnClickListener {
    private TextView cancelBtn;
    private TextView chooseTv;
    private TextView takeTv;
    private View contentView;
    private Context mContext;
    private TextView fileTv;
    /**
     * Defaults to true. onCreate reads it once, so changing it after the dialog is first created
     * has no effect.
     */
    private boolean isShowFile = true;

    public CommonBottomDialog(Context context) {
        super(context, R.style.showDialogStyle);
        mContext = context;
    }

    public void setIsShowFile(boolean isShowFile) {
        this.isShowFile = isShowFile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = LayoutInflater.from(mContext).inflate(R.layout.common_bottom_dialog, null);
        setContentView(contentView);
        cancelBtn = (TextView) findViewById(R.id.cancelTv);
        cancelBtn.setOnClickListener(this);
        chooseTv = (TextView) findViewById(R.id.chooseTv);
        chooseTv.setOnClickListener(this);
        takeTv = (TextView) findViewById(R.id.takeTv);
        takeTv.setOnClickListener(this);
        fileTv = (TextView) findViewById(R.id.fileTv);
        fileTv.setOnClickListener(this);
        if (!isShowFile) {
            // GONE rather than INVISIBLE, so the remaining options close up the space.
            fileTv.setVisibility(View.GONE);
        }
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = mContext.getResources().getDisplayMetrics().widthPixels;
        contentView.measure(0, 0);
        lp.alpha = 9f;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        // Dismissal comes before the callback, so every accepted tap closes the dialog, cancel
        // included. The listener runs while the dialog is already closing.
        dismiss();

        // When no listener is set, each option only closes the dialog.
        switch (v.getId()) {
            case R.id.cancelTv:
                break;
            case R.id.chooseTv:
                if (null != onItemListener) {
                    onItemListener.OnChoosePhotoClick();
                }
                break;
            case R.id.takeTv:
                if (null != onItemListener) {
                    onItemListener.OnTakePhotoClick();
                }
                break;
            case R.id.fileTv:
                if (null != onItemListener) {
                    onItemListener.OnChooseFileClick();
                }
                break;
        }
    }

    /**
     * Cancel has no callback; only the three options report back.
     */
    public interface OnItemListener {
        void OnChoosePhotoClick();

        void OnTakePhotoClick();

        void OnChooseFileClick();
    }

    private OnItemListener onItemListener;

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }
}
