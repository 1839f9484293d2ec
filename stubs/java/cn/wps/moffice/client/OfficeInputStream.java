// Stand-in for the WPS Office host app's AIDL client (cn.wps.moffice, moffice-sdk, not served by any registry).
// The WPS app's data when it saves a file.
package cn.wps.moffice.client;

import android.os.RemoteException;

public interface OfficeInputStream {
    /** fills buffer, readSize[0] = bytes read; a negative result at the end */
    int read(byte[] buffer, int[] readSize) throws RemoteException;

    int close() throws RemoteException;
}
