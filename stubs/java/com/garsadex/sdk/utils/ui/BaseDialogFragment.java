// Stand-in for the garsadex mobile security SDK's com.garsadex.sdk.utils.ui.BaseDialogFragment, not served by any registry:
// a DialogFragment whose subclass supplies the content (createView) and whose window look is set by the setters.
package com.garsadex.sdk.utils.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public abstract class BaseDialogFragment extends DialogFragment {
    protected boolean mIsCanceledOnTouchOutside = true;
    private int mGravity = Gravity.CENTER;
    private boolean mCanceledBack = true;
    private float mWidth = 0.8f;
    private int mAnimations;
    private boolean mDimEnabled = true;
    private int mBackgroundColor = Color.WHITE;
    private int mRadius;
    private float mAlpha = 1f;

    public abstract View createView(Context context, LayoutInflater inflater, ViewGroup container);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = createView(getActivity(), inflater, container);
        content.setBackground(new l(mBackgroundColor, mRadius, mRadius, mRadius, mRadius));
        return content;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(mIsCanceledOnTouchOutside);
        setCancelable(mCanceledBack);
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = mGravity;
        if (mWidth > 0) {
            lp.width = (int) (getResources().getDisplayMetrics().widthPixels * mWidth);
        }
        lp.alpha = mAlpha;
        if (mAnimations != 0) {
            lp.windowAnimations = mAnimations;
        }
        window.setAttributes(lp);
        if (mDimEnabled) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        mIsCanceledOnTouchOutside = cancel;
    }

    /** whether the back key closes the dialog */
    public void setCanceledBack(boolean cancel) {
        mCanceledBack = cancel;
    }

    /** fraction of the screen width */
    public void setWidth(float width) {
        mWidth = width;
    }

    public void setAnimations(int animStyle) {
        mAnimations = animStyle;
    }

    public void setDimEnabled(boolean dimEnabled) {
        mDimEnabled = dimEnabled;
    }

    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    public void setRadius(int radius) {
        mRadius = radius;
    }

    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }
}
