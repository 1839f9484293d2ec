/*
 * Binder plumbing for the converter service, which ten synchronous calls drive across processes.
 * The service subclasses Stub and implements the methods. A client gets an IOfdFileConverter from
 * asInterface, which is either the local Stub itself or a Proxy that marshals each call into a
 * Parcel. Each Proxy method writes the interface token and its arguments, transacts with flags 0
 * and waits, then reads the exception status and any result. The matching case in Stub.onTransact
 * checks the token, reads the arguments in the same order, calls the implementation, and writes
 * the no-exception marker before the result. A client can hand the service an
 * IOfdFileConvertCallback for pushed status changes, or it can poll the result, segment,
 * completion and status getters.
 */
package com.evtania.app.ofd;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The OFD converter service interface (the Java form of its AIDL file), served by
 * {@link OfdFileConverter} and bound by the OFD viewer activity.
 */
public interface IOfdFileConverter extends IInterface {
    /**
     * Each declaration below has one transaction code in Stub, and each appears once in onTransact
     * and once in Proxy.
     */
    int getPid() throws RemoteException;
    /**
     * Takes a raw binder rather than a typed interface. It goes over the wire as a strong binder
     * reference.
     */
    void registerProcessDeath(IBinder binder) throws RemoteException;
    void registerCallback(IOfdFileConvertCallback callback) throws RemoteException;
    void unregisterCallback(IOfdFileConvertCallback callback) throws RemoteException;
    /**
     * Passes the file as a String, so the service receives a path or name and not the file
     * content.
     */
    void convert(String ofdFile) throws RemoteException;
    String getResult() throws RemoteException;
    int getTotalSegments() throws RemoteException;
    int getCompletion() throws RemoteException;
    int getStatusCode() throws RemoteException;
    String getStatusInfo() throws RemoteException;

    abstract class Stub extends Binder implements IOfdFileConverter {
        /**
         * Proxy writes this token and Stub enforces it, so both processes must be built with the
         * same value.
         */
        private static final String DESCRIPTOR = "com.evtania.app.ofd.IOfdFileConverter";
        /**
         * Codes run from FIRST_CALL_TRANSACTION upward in declaration order: getPid is +0 and
         * getStatusInfo is +9. Renumbering or reordering them breaks any peer built with the old
         * numbers.
         */
        static final int TRANSACTION_getPid = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_registerProcessDeath = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_convert = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getResult = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getTotalSegments = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getCompletion = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getStatusCode = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getStatusInfo = IBinder.FIRST_CALL_TRANSACTION + 9;

        public Stub() {
            // Attaching the descriptor makes queryLocalInterface return this object, so in-process
            // clients call the methods directly.
            attachInterface(this, DESCRIPTOR);
        }

        public static IOfdFileConverter asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Returns non-null only when the binder is a Stub in this process.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IOfdFileConverter) {
                return (IOfdFileConverter) local;
            }
            // Each call with a remote binder makes a new Proxy, so two results for the same binder
            // are different objects that share one mRemote.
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
                case TRANSACTION_getPid: {
                    // Every case first checks the token, which throws before the payload is read
                    // if another interface's parcel arrived.
                    data.enforceInterface(DESCRIPTOR);
                    int result = getPid();
                    // The no-exception marker must come before the result, because Proxy calls
                    // readException before readInt or readString.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_registerProcessDeath: {
                    data.enforceInterface(DESCRIPTOR);
                    // The raw binder is handed on unchanged. A null written by the client arrives
                    // as null.
                    IBinder binder = data.readStrongBinder();
                    registerProcessDeath(binder);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // Turns the received binder back into a callback. It is null when the client
                    // sent null, the Stub itself when the callback lives in this process, and a
                    // new Proxy otherwise.
                    IOfdFileConvertCallback callback = IOfdFileConvertCallback.Stub.asInterface(data.readStrongBinder());
                    registerCallback(callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // For a remote callback this Proxy is a new object and is not the one passed
                    // earlier to registerCallback. Only its asBinder() is the same binder, so the
                    // two calls can be matched by binder but not by identity.
                    IOfdFileConvertCallback callback = IOfdFileConvertCallback.Stub.asInterface(data.readStrongBinder());
                    unregisterCallback(callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_convert: {
                    data.enforceInterface(DESCRIPTOR);
                    // May be null if the client passed null, because writeString and readString
                    // carry null through.
                    String ofdFile = data.readString();
                    convert(ofdFile);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getResult: {
                    data.enforceInterface(DESCRIPTOR);
                    // The String result is written after the marker and can be null.
                    String result = getResult();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getTotalSegments: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getTotalSegments();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getCompletion: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getCompletion();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getStatusCode: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getStatusCode();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getStatusInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getStatusInfo();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                default:
                    // Other codes go to Binder, which handles the standard system transactions.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IOfdFileConverter {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, so a caller can link to its death or compare it with
                // another proxy's binder.
                return mRemote;
            }

            @Override
            public int getPid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes a blocking two-way call, and the client thread waits while the
                    // service runs getPid.
                    mRemote.transact(TRANSACTION_getPid, data, reply, 0);
                    // Rethrows an exception the service wrote into the reply, so the readInt below
                    // runs only on success.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerProcessDeath(IBinder binder) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The binder is passed by reference, and the receiving process gets a proxy to
                    // the same object.
                    data.writeStrongBinder(binder);
                    mRemote.transact(TRANSACTION_registerProcessDeath, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(IOfdFileConvertCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the callback's binder. A null callback is sent as a null binder, which
                    // Stub.asInterface turns back into null.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterCallback(IOfdFileConvertCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the same binder as registerCallback would, and this is what lets the
                    // service pair the two calls.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_unregisterCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void convert(String ofdFile) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sends only the string. The convert method has no return value, so any result
                    // is fetched later through getResult or the callback.
                    data.writeString(ofdFile);
                    mRemote.transact(TRANSACTION_convert, data, reply, 0);
                    // A void call still reads the reply, so a failure on the service side surfaces
                    // here as an exception.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getResult() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getResult, data, reply, 0);
                    reply.readException();
                    // The result is read only after readException succeeds, so a failing call
                    // throws instead of returning a stale or empty value.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getTotalSegments() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getTotalSegments, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getCompletion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getCompletion, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getStatusCode() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getStatusCode, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getStatusInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getStatusInfo, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Parcels are recycled in finally on every path, including a RemoteException
                    // from transact.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
