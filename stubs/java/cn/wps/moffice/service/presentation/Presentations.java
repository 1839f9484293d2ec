// Stand-in for the WPS Office host app's AIDL client (cn.wps.moffice, moffice-sdk, not served by any registry).
package cn.wps.moffice.service.presentation;

import android.content.Intent;
import android.os.RemoteException;

public interface Presentations {
    /** the intent that opens path in WPS Presentation */
    Intent getPresentationIntent(String path, String password, Intent intent) throws RemoteException;

    Presentation waitForPresentation(String path) throws RemoteException;
}
