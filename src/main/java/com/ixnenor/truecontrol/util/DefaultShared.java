package com.ixnenor.truecontrol.util;

/**
 * The same preference store as com.company.trueControlBase.util.DefaultShared, under the name
 * UserInfoSp also calls it by.
 */
public class DefaultShared extends com.company.trueControlBase.util.DefaultShared {

    private DefaultShared() {
    }
}
