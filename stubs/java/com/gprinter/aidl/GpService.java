// Stand-in for the GPrinter SDK's AIDL interface com.gprinter.aidl.GpService (vendor jar, not served by any registry).
// Only the in-process binder is supported: GpPrintService (the stand-in printer service) returns a Stub.
package com.gprinter.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface GpService extends IInterface {

    /** Opens port PrinterId to the device at address (portType 4 = Bluetooth). Returns a GpCom.ERROR_CODE ordinal. */
    int openPort(int PrinterId, int PortType, String DeviceName, int PortNumber) throws RemoteException;

    void closePort(int PrinterId) throws RemoteException;

    /** 0 = receipt (ESC) printer, 1 = label (TSC) printer. */
    int getPrinterCommandType(int PrinterId) throws RemoteException;

    /** Answers with the broadcast GpCom.ACTION_DEVICE_REAL_STATUS carrying requestCode. Returns a GpCom.ERROR_CODE ordinal. */
    int queryPrinterStatus(int PrinterId, int Timesout, int requestCode) throws RemoteException;

    /** Sends Base64-encoded label command bytes to the printer. Returns a GpCom.ERROR_CODE ordinal. */
    int sendLabelCommand(int PrinterId, String b64) throws RemoteException;

    abstract class Stub extends Binder implements GpService {
        public static final String DESCRIPTOR = "com.gprinter.aidl.GpService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static GpService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof GpService ? (GpService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
