// Stand-in for the WPS Office host app's AIDL client (cn.wps.moffice, moffice-sdk, not served by any registry).
package cn.wps.moffice.service.doc;

import android.content.Intent;
import android.os.RemoteException;

public interface Documents {
    /** the intent that opens path in WPS Writer */
    Intent getDocumentIntent(String path, String password, Intent intent) throws RemoteException;

    /** the document once WPS has opened path */
    Document waitForDocument(String path) throws RemoteException;
}
