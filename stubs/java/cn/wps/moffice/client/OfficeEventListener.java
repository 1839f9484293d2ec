// Stand-in for the WPS Office host app's AIDL client (cn.wps.moffice, moffice-sdk, not served by any registry).
// Served by this app to the WPS app: file open/save hand-over and the actions/views the WPS app may offer.
package cn.wps.moffice.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface OfficeEventListener extends IInterface {

    int onOpenFile(String path, OfficeOutputStream stream) throws RemoteException;

    int onSaveFile(OfficeInputStream stream, String path) throws RemoteException;

    int onCloseFile() throws RemoteException;

    boolean isActionAllowed(String packageName, ActionType type) throws RemoteException;

    boolean isViewForbidden(String packageName, ViewType viewType) throws RemoteException;

    boolean isViewInVisible(String packageName, ViewType viewType) throws RemoteException;

    boolean isValidPackage(String packageName, String biz) throws RemoteException;

    int invoke(String packageName, String action) throws RemoteException;

    void setAllowChangeCallBack(AllowChangeCallBack callback) throws RemoteException;

    void onMenuAtion(String packageName, String menuName) throws RemoteException;

    int printFileSave(String packageName, String sourceFile) throws RemoteException;

    String getMenuText(String packageName, String menuItem) throws RemoteException;

    void setText(CharSequence text) throws RemoteException;

    CharSequence getText() throws RemoteException;

    boolean hasText() throws RemoteException;

    abstract class Stub extends Binder implements OfficeEventListener {
        public static final String DESCRIPTOR = "cn.wps.moffice.client.OfficeEventListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
