/*
 * Opens the shared request-form editor for a new basic-version request form. It loads the add
 * layout and lets the base class set up, then fixes the form name, code and non-change flag before
 * getBaseDatas runs.
 */
package com.company.trueControlBase.activity;

import android.os.Bundle;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.util.EntitySp;

/**
 * 基础版申请单
 */

public class ApplyTipAddActivity extends ApplyTipBaseActivity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_tipadd_activity);
        onInit();
        tipName="基础版申请单";
        tipCode=EntitySp.BASE_REQUEST_FORM_CODE;
        isChangeTip=false;
        getBaseDatas();
    }
}
