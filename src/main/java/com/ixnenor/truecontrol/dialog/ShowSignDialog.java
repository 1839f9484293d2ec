/*
 * A dialog that lets the user pick one of two signing modes, re-record the handwritten signature,
 * or toggle an ignore preference. onCreate inflates the layout and opens the EntitySp.ENTITYNAME
 * preferences file. It then wires every clickable view to onClick and restores the toggle image
 * from the stored SIGN_IGNORE flag. onClick reports a choice through OnItemListener: 1 for yunTv
 * and 0 for shouTv, each time after saving SIGN_BY_SHOUXIE. Call setOnItemListener before the
 * dialog is used, because both submit branches do nothing while the listener is null.
 */
package com.ixnenor.truecontrol.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnenor.truecontrol.R;
import com.company.trueControlBase.activity.SignActivity;
import com.ixnenor.truecontrol.util.ClickUtils;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.Utils;

public class ShowSignDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private ImageView img;
    /**
     * Mirrors the SIGN_IGNORE preference: onCreate loads it, and each ignoreLayout click flips it
     * and writes it back.
     */
    private boolean isCheck = false;
    private SharedPreferences sp;
    private TextView shouTv, yunTv, resetTv;
    private View contentView;
    private OnItemListener onItemListener;

    public interface OnItemListener {
        void OnSubmitClick(int signType);
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public ShowSignDialog(Context context) {
        super(context, R.style.dialogNeed);
        mContext = context;
    }

    /**
     * sp must be assigned here before any click arrives, since every onClick branch except resetTv
     * reads or writes it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = LayoutInflater.from(mContext).inflate(R.layout.show_sign_dialog, null);
        setContentView(contentView);

        sp = mContext.getSharedPreferences(EntitySp.ENTITYNAME, Context.MODE_PRIVATE);

        shouTv = findViewById(R.id.shouTv);
        resetTv = findViewById(R.id.resetTv);
        yunTv = findViewById(R.id.yunTv);
        img = findViewById(R.id.img);
        yunTv.setOnClickListener(this);
        resetTv.setOnClickListener(this);
        shouTv.setOnClickListener(this);

        LinearLayout ignoreLayout = findViewById(R.id.ignoreLayout);
        ignoreLayout.setOnClickListener(this);

        // The read defaults to false, so when the key has never been written the unchecked image
        // is shown and isCheck stays false.
        if (sp.getBoolean(EntitySp.SIGN_IGNORE, false)) {
            img.setImageResource(R.drawable.login_rememberme);
            isCheck = true;
        } else {
            img.setImageResource(R.drawable.login_un_rememberme);
            isCheck = false;
        }
    }

    @Override
    public void onClick(View v) {
        // When ClickUtils.isFastDoubleClick reports a repeat, the whole click is dropped: nothing
        // is saved, reported or started.
        if (ClickUtils.isFastDoubleClick()) return;
        switch (v.getId()) {
            case R.id.yunTv:
                if (onItemListener != null) {
                    // Order is dismiss, save the mode, then notify. With a null listener none of
                    // this runs, so the dialog stays open and SIGN_BY_SHOUXIE keeps its old value.
                    dismiss();
                    sp.edit().putBoolean(EntitySp.SIGN_BY_SHOUXIE, false).apply();
                    onItemListener.OnSubmitClick(1);
                }
                break;
            case R.id.shouTv:
                // The "" default makes a missing key and an empty path count the same. In that
                // case the message is shown, SignActivity is opened and the dialog stays open, so
                // the user has to tap again after setting a signature.
                if (TextUtils.isEmpty(sp.getString(EntitySp.SIGN_PATH, ""))) {
                    Utils.showMessage("请先设置手写签章", mContext);
                    Intent intent = new Intent(mContext, SignActivity.class);
                    mContext.startActivity(intent);
                } else {
                    if (onItemListener != null) {
                        dismiss();
                        sp.edit().putBoolean(EntitySp.SIGN_BY_SHOUXIE, true).apply();
                        onItemListener.OnSubmitClick(0);
                    }
                }
                break;
            case R.id.resetTv:
                Intent intent = new Intent(mContext, SignActivity.class);
                mContext.startActivity(intent);
                break;
            // Flips isCheck and the image together, so the picture always matches the value that
            // is about to be saved.
            case R.id.ignoreLayout:
                if (isCheck) {
                    isCheck = false;
                    img.setImageResource(R.drawable.login_un_rememberme);
                } else {
                    isCheck = true;
                    img.setImageResource(R.drawable.login_rememberme);
                }
                // Saved on every toggle rather than on dismiss; apply writes asynchronously, and a
                // later getBoolean on the same preferences file sees the new value at once.
                sp.edit().putBoolean(EntitySp.SIGN_IGNORE, isCheck).apply();
                break;
        }
    }
}
