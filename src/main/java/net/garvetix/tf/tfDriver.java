/*
 * Declares entry points into the native tfDriver shared library, which the static block loads once
 * when the class initializes; each native method runs in that library, and transApdu only forwards
 * to SDSCTransmit.
 */
package net.garvetix.tf;

//类名不可改,与生成so时用的名字一样
public class tfDriver {

static {
        // 这里参数是库名(不用带前缀lib,后缀.so)
        System.loadLibrary("tfDriver");
}

public native int SDDevConnect(byte hpRequest[]);
public native int SDDevConnectL(byte hpRequest[], int dwTty);

public native int SDDevDisConnect(int hKey);
public native int SDDevRead(byte szBuff[], int iBuffLen);
public native int SDDevWrite(byte szBuff[], int iBuffLen);

public native int SDSCList(byte szReaderName[]);
public native String securityPin(String data, String pin);

public native int SDSCTransmit(int hKey, byte hpSend[], int dwSendLen, int reserved, byte hpRecv[], int dwRecvLen[], int dwRetCode[]);
/**
 * Fixes the reserved argument of SDSCTransmit at 1; every other argument and the returned int pass
 * through unchanged.
 */
public int transApdu(int hKey, byte hpSend[], int dwSendLen, byte hpRecv[], int dwRecvLen[], int dwRetCode[]) {
return SDSCTransmit (hKey, hpSend, dwSendLen, 1, hpRecv, dwRecvLen, dwRetCode);
}


}
