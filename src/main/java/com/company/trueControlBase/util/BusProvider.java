package com.company.trueControlBase.util;

import android.bluetooth.BluetoothDevice;
import android.os.Message;

import com.company.trueControlBase.bean.BleBean;
import com.company.trueControlBase.event.ChangeFirstEvent;
import com.company.trueControlBase.event.ChangeTabEvent;
import com.company.trueControlBase.event.DeleteFileEvent;
import com.company.trueControlBase.event.PrintCodeAgainEvent;
import com.company.trueControlBase.event.PrintCodeEvent;
import com.company.trueControlBase.event.RefreshFirstEvent;
import com.company.trueControlBase.event.RefreshTipListEvent;
import com.company.trueControlBase.event.SignEvent;
import com.ixnenor.truecontrol.dto.VpnLoginEvent;
import com.squareup.otto.Bus;

/**
 * One shared bus for the whole app. Subscribers get an event only while registered, and only for
 * the exact event class posted.
 */
public final class BusProvider {
    private static final MainThreadBus BUS = new MainThreadBus(new Bus());

    private BusProvider() {
        //No instances
    }

    public static void register(Object o){
        BUS.register(o);
    }

    /**
     * The device is wrapped in a new BleBean, so subscribers listen for BleBean rather than
     * BluetoothDevice.
     */
    public static void setBleDevice(BluetoothDevice obj){
        BleBean bleBean = new BleBean();
        bleBean.device = obj;
        BUS.post(bleBean);
    }

    public static void printCodeEvent(PrintCodeEvent bleBean){
        BUS.post(bleBean);
    }
    public static void printCodeAgainEvent(PrintCodeAgainEvent bleBean){
        BUS.post(bleBean);
    }
    /**
     * Each helper posts a fresh event object, so a subscriber holding one event never sees its
     * fields change on a later post.
     */
    public static void changeFirstEvent(int which,int size){
        ChangeFirstEvent bleBean = new ChangeFirstEvent();
        bleBean.which = which;
        bleBean.size = size;
        BUS.post(bleBean);
    }
    public static void changeTabEvent(String which){
        ChangeTabEvent bleBean = new ChangeTabEvent();
        bleBean.tabId = which;
        BUS.post(bleBean);
    }
    public static void signEvent(Message msg){
        SignEvent bleBean = new SignEvent();
        bleBean.msg = msg;
        BUS.post(bleBean);
    }
    public static void refreshFirstEvent(int which){
        RefreshFirstEvent bleBean = new RefreshFirstEvent();
        bleBean.which = which;
        BUS.post(bleBean);
    }
    public static void DeleteFileEvent(){
        DeleteFileEvent bleBean = new DeleteFileEvent();
        BUS.post(bleBean);
    }
    public static void vpnLoginEvent(){
        VpnLoginEvent bleBean = new VpnLoginEvent();
        BUS.post(bleBean);
    }
    public static void refreshListEvent(int which){
        RefreshTipListEvent bleBean = new RefreshTipListEvent();
        bleBean.which = which;
        BUS.post(bleBean);
    }

    /**
     * Pair every register with an unregister on the same object so the bus stops delivering to it.
     */
    public static void unregister(Object o){
        BUS.unregister(o);
    }
}
