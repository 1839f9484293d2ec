/*
 * The constructor inflates scr_alert_ui_dialog, fills the title and message (hiding each one that
 * is empty), and makes the dialog itself the listener of the button row. A tap then reaches
 * onItemClick, which closes the dialog and relays the tap to mListener. showDialog is the usual
 * entry point.
 */
package com.ixnenor.truecontrol.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixnenor.truecontrol.R;

/**
 * Confirmation dialog: optional title, message and a row of buttons. The listener is called
 * after the dialog has closed, with the position of the tapped button (0 for the first).
 */
public class AlertUiDialog extends Dialog implements AlertUiButtonLayout.OnItemClickListener {
    private AlertUiButtonLayout.OnItemClickListener mListener;

    public AlertUiDialog(Context context, boolean cancelOutSizeAndBackPress, String title, String message, String... titles) {
        super(context, R.style.scr_alert_dialog);
        setContentView(R.layout.scr_alert_ui_dialog);
        View titleView = findViewById(R.id.scr_alert_title);
        // Same id as titleView: visibility is set through one reference and the text through the
        // other.
        TextView titleTv = (TextView) findViewById(R.id.scr_alert_title);
        TextView messageTv = (TextView) findViewById(R.id.scr_alert_message);
        AlertUiButtonLayout buttonLayout = (AlertUiButtonLayout) findViewById(R.id.scr_alert_buttons);

        // One flag controls both back-press and outside-tap cancelling; a cancel closes the dialog
        // without calling onItemClick, so mListener hears nothing.
        setCancelable(cancelOutSizeAndBackPress);
        setCanceledOnTouchOutside(cancelOutSizeAndBackPress);

        // GONE removes the empty view's space; setText still runs on the hidden view.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleTv.setText(title);
        messageTv.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        messageTv.setText(message);

        buttonLayout.setButton(titles);
        buttonLayout.setListener(this);
        // All four corners are rounded with the same 5 dp radius that the row uses for its outer
        // buttons' bottom corners, so their pressed shading fits the dialog's edge.
        findViewById(R.id.scr_alert_bg).setBackgroundDrawable(
                buttonLayout.getWhitShape(5, Color.WHITE, true, true, true, true));
    }

    /**
     * Builds and shows the dialog. A finishing activity gets the dialog without it being shown.
     */
    public static AlertUiDialog showDialog(Context context, boolean cancelOutSizeAndBackPress, String title, String message, String... titles) {
        AlertUiDialog dialog = new AlertUiDialog(context, cancelOutSizeAndBackPress, title, message, titles);
        // Non-Activity contexts are always shown. The dialog is returned even when not shown, so
        // callers can still call setListener on it.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    public void setListener(AlertUiButtonLayout.OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onItemClick(int position, String name) {
        // Dismissing before relaying means the listener runs with this dialog already closed, so
        // it can open another dialog or finish the activity.
        dismiss();
        if (mListener != null) {
            mListener.onItemClick(position, name);
        }
    }
}
