/*
 * Shows crash details read from the intent that launched this screen, with one button that closes
 * the application through YjCrashHandler and another that copies the same details to the
 * clipboard. initView fills the text view and wires both buttons. Copying rebuilds the text from
 * the intent rather than reading it back from the view.
 */
package com.ixnenor.truecontrol.activity.crash;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.company.trueControlBase.util.ToastUtil;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.BaseActivity;

public class YJCrashActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yj_activity_crash);
        // initView has to run after setContentView because each findViewById call it makes needs
        // the inflated layout.
        initView();
    }

    private void initView() {
        findViewById(R.id.yj_crash_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YjCrashHandler.closeApplication(YJCrashActivity.this);
            }
        });

        findViewById(R.id.yj_crash_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyErrorToClipboard();
            }
        });

        TextView textView = findViewById(R.id.yj_crash_text);
        // The text is built from this activity's launching intent, so it shows whatever error data
        // was put into that intent.
        textView.setText(YjCrashHandler.getAllErrorDetailsFromIntent(this, getIntent()));

    }

    private void copyErrorToClipboard() {
        // The text is rebuilt from the intent, so the copied text comes from the same source as
        // the text on screen.
        String errorInformation = YjCrashHandler.getAllErrorDetailsFromIntent(this, getIntent());
        // 获取剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("错误日志", errorInformation);
        cmb.setPrimaryClip(clip);
        ToastUtil.showToast(this, "日志已复制");
    }


}
