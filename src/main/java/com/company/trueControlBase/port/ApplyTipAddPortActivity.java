/*
 * Opens the base-version application form: after the parent setup it sets the shared layout, the
 * form name, EntitySp's request form code and isChangeTip false, then calls onInit and
 * getBaseDatas.
 */
package com.company.trueControlBase.port;

import android.os.Bundle;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.util.EntitySp;

/**
 * 文件描述：基础版申请
 */
public class ApplyTipAddPortActivity extends ApplyTipPortBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_tipadd_port_activity);
        tipName = "基础版申请单";
        tipCode = EntitySp.BASE_REQUEST_FORM_CODE;
        isChangeTip = false;
        onInit();
        getBaseDatas();
    }

}
