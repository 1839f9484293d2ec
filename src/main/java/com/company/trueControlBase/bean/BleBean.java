/*
 * Wraps a single Bluetooth device so it can be passed around as one object.
 */
package com.company.trueControlBase.bean;

import android.bluetooth.BluetoothDevice;

import java.io.Serializable;

/**
 * 蓝牙实体类
 */

public class BleBean implements Serializable {
    public BluetoothDevice device;
}
