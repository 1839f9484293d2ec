/*
 * Shows the fee_baoxiao_activity layout, binds its views with ButterKnife, then runs the inherited
 * init, which needs the bound views.
 */
package com.company.trueControlBase.activity;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.ixnenor.truecontrol.R;

public class FeeBaoxiaoAddActivity extends BaseBaoxiaoActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fee_baoxiao_activity);
        ButterKnife.bind(this);
        init();
    }


}
