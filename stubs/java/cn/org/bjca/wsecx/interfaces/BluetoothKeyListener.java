// Stand-in for cn.org.bjca.wsecx.interfaces.BluetoothKeyListener, the connection-event listener of BJCA's
// Bluetooth key (a hardware token). It is only named as a parameter type of WSecurityEngine.register; no
// caller implements or invokes it, so the stand-in declares no callbacks.
package cn.org.bjca.wsecx.interfaces;

public interface BluetoothKeyListener {
}
