// Stand-in for the WPS Office host app's AIDL client (cn.wps.moffice, moffice-sdk, not served by any registry).
package cn.wps.moffice.service.doc;

import android.os.RemoteException;

public interface Document {
    void toggleInkFinger() throws RemoteException;

    void toggleToPen() throws RemoteException;

    void toggleForbiddenInk(boolean forbidden) throws RemoteException;

    void setTrackRevisions(boolean track) throws RemoteException;

    void setPrintRevisions(boolean print) throws RemoteException;

    void enterReviseMode() throws RemoteException;

    void exitReviseMode() throws RemoteException;
}
