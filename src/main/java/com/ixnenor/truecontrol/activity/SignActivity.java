package com.ixnenor.truecontrol.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.UserInfoSp;
import com.company.trueControlBase.view.GestureSignatureView;
import com.ixnenor.truecontrol.util.EntitySp;

import java.io.File;

/**
 * The hand-signature screen (com.company.trueControlBase.activity.SignActivity, which this
 * package's screens start) under this package's name. Besides what the shared screen does (saves
 * the PNG, stores its path in UserInfoSp, returns it under Constant.SIGN_PATH), a saved signature
 * is also stored in the EntitySp.ENTITYNAME preferences under EntitySp.SIGN_PATH.
 */
public class SignActivity extends com.company.trueControlBase.activity.SignActivity {
    private long openedAt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openedAt = System.currentTimeMillis();
    }

    @Override
    public void finish() {
        String path = UserInfoSp.getSignPath();
        if (GestureSignatureView.isTouchMove && !TextUtils.isEmpty(path)) {
            File file = new File(path);
            // Saved while this screen was open (file times can be rounded down to the second).
            if (file.exists() && file.lastModified() >= openedAt - 2000) {
                getSharedPreferences(EntitySp.ENTITYNAME, MODE_PRIVATE).edit()
                        .putString(EntitySp.SIGN_PATH, path).apply();
                Intent intent = new Intent();
                intent.putExtra(Constant.SIGN_PATH, path);
                intent.putExtra(EntitySp.SIGN_PATH, path);
                setResult(RESULT_OK, intent);
            }
        }
        super.finish();
    }
}
