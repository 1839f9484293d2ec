/*
 * Deprecated enum with two constants, HUAWEI and UNIVERSE, kept by @Keep.
 */
package com.evtania.app.support;

import android.support.annotation.Keep;

/**
 * 设备制造商
 */
@Deprecated
@Keep
public enum DeviceManufacturer {
  HUAWEI,UNIVERSE
}
