/*
 * Shows the About screen. After binding its views it sets the title and displays the installed
 * version name read from the package manager. A back button closes the screen and a version button
 * starts a version check.
 */
package com.company.trueControlBase.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evtania.app.R;
import com.ixnenor.truecontrol.version.VersionCheck;

public class AboutActivity extends com.ixnenor.truecontrol.activity.BaseActivity {
    @Bind(R.id.center)
    TextView center;
    @Bind(com.ixnenor.truecontrol.R.id.name)
    TextView versionName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ixnenor.truecontrol.R.layout.about_activity);
        // Must come after setContentView, because binding looks up views in the layout that was
        // just set.
        ButterKnife.bind(this);
        center.setText("关于版本");

        try {
            PackageManager pm = getPackageManager();
            // Flags of 0 ask only for basic package info, which already includes versionName. If
            // the lookup fails, the error is printed and the label keeps its layout text.
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            versionName.setText("真内控系统 " + pi.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({ com.ixnenor.truecontrol.R.id.fore })
    public void onClickFore() {
        finish();
    }

    @OnClick({ com.ixnenor.truecontrol.R.id.version})
    public void version() {
    new VersionCheck(this).startCheckVersion(2);
    }
}
