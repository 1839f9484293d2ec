// Stand-in for the WPS Office host app's AIDL client (cn.wps.moffice, moffice-sdk, not served by any registry).
// Served by this app to the WPS app (AgentMessageService): the WPS app asks which clients it may serve.
package cn.wps.moffice.agent;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface OfficeServiceAgent extends IInterface {

    /** array[0] receives the client list as JSON, res[0] a result code */
    int getClients(String[] array, int[] res) throws RemoteException;

    boolean isValidPackage(String packageName, String signature) throws RemoteException;

    abstract class Stub extends Binder implements OfficeServiceAgent {
        public static final String DESCRIPTOR = "cn.wps.moffice.agent.OfficeServiceAgent";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
