// Stand-in for cn.org.bjca.wsecx.interfaces.BJCABLEWirelessInterface, the device interface of BJCA's Bluetooth
// key (a hardware token). Neither the interface nor any implementation is in the tree; the engine only keeps a
// field of this type, so the stand-in declares no operations.
package cn.org.bjca.wsecx.interfaces;

public interface BJCABLEWirelessInterface {
}
