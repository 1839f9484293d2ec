// Stand-in for the WPS Office host app's AIDL client (cn.wps.moffice, moffice-sdk, not served by any registry).
package cn.wps.moffice.service.app;

import android.os.RemoteException;

public interface Apps {
    /** brings the WPS app to the front */
    void openApp() throws RemoteException;
}
