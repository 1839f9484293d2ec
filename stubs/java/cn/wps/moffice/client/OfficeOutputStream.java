// Stand-in for the WPS Office host app's AIDL client (cn.wps.moffice, moffice-sdk, not served by any registry).
// Receives the file data the WPS app opens.
package cn.wps.moffice.client;

import android.os.RemoteException;

public interface OfficeOutputStream {
    int write(byte[] buffer, int offset, int size) throws RemoteException;

    int close() throws RemoteException;
}
