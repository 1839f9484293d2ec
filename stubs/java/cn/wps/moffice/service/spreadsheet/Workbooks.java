// Stand-in for the WPS Office host app's AIDL client (cn.wps.moffice, moffice-sdk, not served by any registry).
package cn.wps.moffice.service.spreadsheet;

import android.content.Intent;
import android.os.RemoteException;

public interface Workbooks {
    /** the intent that opens path in WPS Spreadsheets */
    Intent getBookExIntent(String path, String password, Intent intent) throws RemoteException;

    Workbook waitForWorkbook(String path) throws RemoteException;
}
