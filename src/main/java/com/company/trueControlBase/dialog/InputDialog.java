/*
 * Shows a dialog with an optional title, an always-visible text field prefilled with message and a
 * row of buttons named by titles. Everything is set up in the constructor. Any button tap
 * dismisses the dialog and reports the button's position with the field's current text.
 */
package com.company.trueControlBase.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.view.AlertUiButtonLayout;

/**
 * 描述：显示 可输入的文本信息
 */
public class InputDialog extends Dialog implements AlertUiButtonLayout.OnItemClickListener {
    private AlertUiButtonLayout mButtonLayout;
    private View mTitleGroup;
    private TextView mTitle;
    private EditText mMessage;
    private AlertUiButtonLayout.OnItemClickListener mListener;

    /**
     * cancelOutSizeAndBackPress controls both back-press cancelling and cancelling by touching
     * outside.
     */
    public InputDialog(Context context, boolean cancelOutSizeAndBackPress, String title, String message, String... titles) {
        super(context, R.style.alert_ui_dialog_style);
        setContentView(getLayout());

        mTitleGroup = findViewById(R.id.title_group);
        // Title and message ids come from com.evtania.app.R while the others use
        // com.ixnenor.truecontrol.R; all must exist in input_dialog.
        mTitle = findViewById(com.evtania.app.R.id.title);
        mMessage = findViewById(com.evtania.app.R.id.message);
        mButtonLayout = findViewById(R.id.button_layout);

        setCancelable(cancelOutSizeAndBackPress);
        setCanceledOnTouchOutside(cancelOutSizeAndBackPress);

        // An empty title hides the whole title group, and the input is always shown.
        mTitleGroup.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        mTitle.setText(title);
        mMessage.setVisibility(View.VISIBLE);
        mMessage.setHint("请输入文件名");
        mMessage.setText(message);

        mButtonLayout.setButton(titles);
        mButtonLayout.setListener(this);

        // White background with all four corners rounded by radius 5.
        int radiusDP = 5;
        int color = Color.WHITE;
        boolean isTopLeft = true;
        boolean isBottomLeft = true;
        boolean isTopRight = true;
        boolean isBottomRight = true;

        findViewById(R.id.bg).setBackgroundDrawable(mButtonLayout.getWhitShape(radiusDP, color, isTopLeft, isBottomLeft, isTopRight, isBottomRight));
    }

    public void setListener(AlertUiButtonLayout.OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * The button's name is discarded; the listener gets the typed text in its place.
     */
    @Override
    public void onItemClick(int position, String name) {
        dismiss();
        if (mListener != null) {
            mListener.onItemClick(position, mMessage.getText().toString());
        }
    }

    /**
     * Called from the constructor to pick the content layout.
     */
    public int getLayout() {
        return R.layout.input_dialog;
    }
}
