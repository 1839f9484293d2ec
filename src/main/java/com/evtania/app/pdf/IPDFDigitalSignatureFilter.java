/*
 * Defines a Binder IPC interface with one call, accept, that passes a signature's index, field
 * name, reason, location, contact, signing date and six coordinates. Stub is the receiving side:
 * it unpacks incoming transactions and calls the implementer's accept. Proxy is the calling side:
 * it packs the arguments into a Parcel and sends them over the remote binder. asInterface picks
 * between the local object and a Proxy. A process-wide default implementation can take the call
 * when the remote side does not handle the transaction.
 */
package com.evtania.app.pdf;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPDFDigitalSignatureFilter extends IInterface {
    public static abstract class Stub extends Binder implements IPDFDigitalSignatureFilter {
        /**
         * The same token is written by Proxy and checked by enforceInterface in onTransact, so
         * both sides must agree on this exact string.
         */
        private static final String DESCRIPTOR = "com.evtania.app.pdf.IPDFDigitalSignatureFilter";
        /**
         * Equal to IBinder.FIRST_CALL_TRANSACTION; codes below it are reserved by the framework.
         */
        static final int TRANSACTION_accept = 1;

        private static class Proxy implements IPDFDigitalSignatureFilter {
            /**
             * Shared by all proxies in the process and written only through Stub.setDefaultImpl.
             */
            public static IPDFDigitalSignatureFilter sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.evtania.app.pdf.IPDFDigitalSignatureFilter";
            }

            /**
             * Arguments are written in a fixed order (one int, five strings, six doubles) that
             * onTransact must read back in exactly the same sequence.
             */
            public void accept(int index, String fieldName, String reason, String location, String contact, String signingDate, double left, double top, double right, double bottom, double width, double height) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.evtania.app.pdf.IPDFDigitalSignatureFilter");
                    _data.writeInt(index);
                    _data.writeString(fieldName);
                    _data.writeString(reason);
                    _data.writeString(location);
                    _data.writeString(contact);
                    _data.writeString(signingDate);
                    _data.writeDouble(left);
                    _data.writeDouble(top);
                    _data.writeDouble(right);
                    _data.writeDouble(bottom);
                    _data.writeDouble(width);
                    _data.writeDouble(height);
                    // Flags 0 makes this a blocking call that waits for a reply. When transact
                    // returns false and a default implementation exists, that implementation runs
                    // locally instead. Otherwise readException rethrows any exception the remote
                    // side recorded.
                    if (this.mRemote.transact(Stub.TRANSACTION_accept, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().accept(index, fieldName, reason, location, contact, signingDate, left, top, right, bottom, width, height);
                    }
                } finally {
                    // Both parcels are recycled even when the call throws, returning them to the
                    // system pool.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            // Registers this object under DESCRIPTOR, which lets queryLocalInterface find it when
            // caller and service share a process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IPDFDigitalSignatureFilter asInterface(IBinder obj) {
            // A null binder gives null, not a proxy.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // In the same process this returns the Stub itself, so calls skip marshalling
            // entirely; across processes a Proxy wraps the binder.
            if (iin == null || !(iin instanceof IPDFDigitalSignatureFilter)) {
                return new Proxy(obj);
            }
            return (IPDFDigitalSignatureFilter) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_accept:
                    // Throws SecurityException if the sender's token does not match DESCRIPTOR,
                    // before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    accept(data.readInt(), data.readString(), data.readString(), data.readString(), data.readString(), data.readString(), data.readDouble(), data.readDouble(), data.readDouble(), data.readDouble(), data.readDouble(), data.readDouble());
                    reply.writeNoException();
                    return true;
                // Answers the framework's descriptor query with this interface's name.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static boolean setDefaultImpl(IPDFDigitalSignatureFilter impl) {
            // Only the first non-null implementation is kept; any later call, or a null argument,
            // returns false and leaves the stored one unchanged.
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IPDFDigitalSignatureFilter getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * A no-op implementation whose accept ignores every argument and whose asBinder returns null.
     */
    class Default implements IPDFDigitalSignatureFilter {
        public void accept(int index, String fieldName, String reason, String location, String contact, String signingDate, double left, double top, double right, double bottom, double width, double height) throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }

    void accept(int index, String fieldName, String reason, String location, String contact, String signingDate, double left, double top, double right, double bottom, double width, double height) throws RemoteException;
}
