/*
 * Offers two entry points: tapping shenpiLayout opens ShenpiTabActivity, and tapping doLayout
 * opens MainActivity. Either way this screen finishes itself, so Back from the next screen does
 * not return here.
 */
package com.ixnenor.truecontrol.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.company.trueControlBase.activity.MainActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixnenor.truecontrol.R;

/**
 * 选择审批、处理事务
 */
public class ChooseTypeActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.choose_type_activity);
        // Binds the @OnClick handler below to both layouts; without this call, taps do nothing.
        ViewUtils.inject(this);
    }
    @OnClick({R.id.shenpiLayout,R.id.doLayout})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.shenpiLayout:
                startActivity(new Intent(ChooseTypeActivity.this,ShenpiTabActivity.class));
                this.finish();
                break;
            case R.id.doLayout:
                startActivity(new Intent(ChooseTypeActivity.this,MainActivity.class));
                this.finish();
                break;
        }
    }
}
