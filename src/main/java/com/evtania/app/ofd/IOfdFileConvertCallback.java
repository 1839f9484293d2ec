/*
 * Binder plumbing for a one-method status callback that crosses processes. The receiving side
 * subclasses Stub and implements onStatusChanged. The sending side calls asInterface, which gives
 * back the local object when the binder lives in the same process and a Proxy otherwise. Proxy
 * writes the interface token, the code and the message, then waits for the reply. Stub.onTransact
 * checks the token, reads the two values in the same order and calls the implementation, so the
 * write order in Proxy and the read order in Stub must change together.
 */
package com.evtania.app.ofd;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Status callback of the OFD converter service (the Java form of its AIDL interface): the service
 * reports each {@link OfdFileConverter.Status} change as code and message.
 */
public interface IOfdFileConvertCallback extends IInterface {

    void onStatusChanged(int code, String message) throws RemoteException;

    abstract class Stub extends Binder implements IOfdFileConvertCallback {
        /**
         * Both sides must use this same token, because the proxy writes it and the stub enforces
         * it.
         */
        private static final String DESCRIPTOR = "com.evtania.app.ofd.IOfdFileConvertCallback";
        /**
         * This number is the wire identity of the call, so a peer built with a different number
         * cannot reach onStatusChanged.
         */
        static final int TRANSACTION_onStatusChanged = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface find this object, so callers in
            // the same process skip the Parcel round trip.
            attachInterface(this, DESCRIPTOR);
        }

        public static IOfdFileConvertCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IOfdFileConvertCallback) {
                return (IOfdFileConvertCallback) local;
            }
            // The binder belongs to another process, so every call is marshalled through a new
            // Proxy.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // This answers the system's interface query with the descriptor.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onStatusChanged: {
                    // Rejects a parcel whose token differs from DESCRIPTOR before any payload is
                    // read.
                    data.enforceInterface(DESCRIPTOR);
                    int statusCode = data.readInt();
                    String message = data.readString();
                    onStatusChanged(statusCode, message);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Other codes go to Binder, which handles the standard system transactions.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IOfdFileConvertCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onStatusChanged(int code, String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(code);
                    data.writeString(message);
                    // Flags 0 makes this a two-way call, so the thread blocks until the stub has
                    // run onStatusChanged.
                    mRemote.transact(TRANSACTION_onStatusChanged, data, reply, 0);
                    // Rethrows on this side any exception the stub wrote into the reply.
                    reply.readException();
                } finally {
                    // The parcels are recycled in finally, so they go back to the pool even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
