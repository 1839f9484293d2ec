package com.ixnenor.truecontrol.activity;

/**
 * Full-screen picture viewer (com.company.trueControlBase.activity.ShowBigImgActivity) under the
 * name this package's adapters start; same extras ("url" or "path").
 */
public class ShowBigImgActivity extends com.company.trueControlBase.activity.ShowBigImgActivity {
}
