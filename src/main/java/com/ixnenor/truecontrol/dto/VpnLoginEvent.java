/*
 * Event payload carrying a single isLogin flag, which is false by default.
 */
package com.ixnenor.truecontrol.dto;

//用于发送VPN走不走Event
public class VpnLoginEvent {
    public boolean isLogin;
}
