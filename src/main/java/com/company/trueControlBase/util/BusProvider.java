/*
 * Gives the app one shared event bus. Each static method builds or takes an event object, copies
 * its arguments into it and posts it. Subscribers added through register receive events by type
 * until they call unregister. Every call goes through one MainThreadBus that wraps an Otto Bus and
 * is created once, when the class loads.
 */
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

public final class BusProvider {
    /**
     * There is only one instance and it is static final, so every register, post and unregister
     * call in the app works on the same set of subscribers.
     */
    private static final MainThreadBus BUS = new MainThreadBus(new Bus());

    private BusProvider() {
        //No instances
    }

    public static void register(Object o){
        BUS.register(o);
    }

    /**
     * The device is wrapped in a new BleBean, so subscribers receive it as a BleBean. It is stored
     * without a null check.
     */
    public static void setBleDevice(BluetoothDevice device){
        BleBean bleBean = new BleBean();
        bleBean.device = device;
        BUS.post(bleBean);
    }

    public static void printCodeEvent(PrintCodeEvent event){
        BUS.post(event);
    }
    public static void printCodeAgainEvent(PrintCodeAgainEvent event){
        BUS.post(event);
    }
    /**
     * which and size are copied unchanged into the event. Their meaning is up to the subscribers.
     */
    public static void changeFirstEvent(int which,int size){
        ChangeFirstEvent event = new ChangeFirstEvent();
        event.which = which;
        event.size = size;
        BUS.post(event);
    }
    /**
     * The string is posted as the event's tabId.
     */
    public static void changeTabEvent(String which){
        ChangeTabEvent event = new ChangeTabEvent();
        event.tabId = which;
        BUS.post(event);
    }
    /**
     * The Message is posted as it is, inside a SignEvent, so the subscriber gets the same object
     * the caller passed.
     */
    public static void signEvent(Message msg){
        SignEvent event = new SignEvent();
        event.msg = msg;
        BUS.post(event);
    }
    public static void refreshFirstEvent(int which){
        RefreshFirstEvent event = new RefreshFirstEvent();
        event.which = which;
        BUS.post(event);
    }
    public static void DeleteFileEvent(){
        BUS.post(new DeleteFileEvent());
    }
    public static void vpnLoginEvent(){
        BUS.post(new VpnLoginEvent());
    }
    public static void refreshListEvent(int which){
        RefreshTipListEvent event = new RefreshTipListEvent();
        event.which = which;
        BUS.post(event);
    }

    public static void unregister(Object o){
        BUS.unregister(o);
    }
}
