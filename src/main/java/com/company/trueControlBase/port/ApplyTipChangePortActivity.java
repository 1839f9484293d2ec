/*
 * Opens the change-request version of the base form with the same layout and call order as
 * ApplyTipAddPortActivity, but with its own form name, the BASE_REQUEST_ADJUST_FORM code and
 * isChangeTip true.
 */
package com.company.trueControlBase.port;

import android.os.Bundle;

import com.ixnenor.truecontrol.R;

/**
 * 文件描述：基础版变更申请
 */
public class ApplyTipChangePortActivity extends ApplyTipPortBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_tipadd_port_activity);
        tipName = "基础版申请变更单";
        tipCode = "BASE_" + "REQUEST_ADJUST_FORM";
        isChangeTip = true;
        onInit();
        getBaseDatas();
    }

}
