/*
 * Opens the same form editor as a basic-version change-request form. It shows the change memo,
 * hides the expense type and, in edit mode, the plain memo, and fills the related-bill line before
 * getBaseDatas loads data.
 */
package com.company.trueControlBase.activity;

import android.os.Bundle;
import android.view.View;

import com.ixnenor.truecontrol.R;

/**
 * 基础版申请变更单
 */

public class ApplyTipChangeActivity extends ApplyTipBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_tipadd_activity);
        onInit();
        tipName="基础版申请变更单";
        tipCode="BASE_REQUEST_ADJUST_FORM";
        changeMemoLayout.setVisibility(View.VISIBLE);
        feiTypeLayout.setVisibility(View.GONE);
        isChangeTip=true;
        setRelate();
        if(isEdit){
            memoLayout.setVisibility(View.GONE);
            memoView.setVisibility(View.GONE);
        }
        getBaseDatas();

    }
}
