/*
 * Binder interface with three synchronous calls. payOrder sends an order string and returns the
 * string answered by the other side. registerCallback and unregisterCallback pass an
 * ICheckoutCallback as a strong binder, which the receiving Stub turns back into a callback
 * through ICheckoutCallback.Stub.asInterface. Stub unpacks the calls for a local implementation,
 * Proxy packs them for a remote one, and asInterface chooses between the two. The descriptor, the
 * codes and the parcel layouts must match in both processes.
 */
package com.zaltedex.smc;

/**
 * Binder interface of the SMC app's checkout service: pays an order and reports through a
 * registered callback.
 */
public interface ISFTCheckout extends android.os.IInterface {
    /* Local-side IPC implementation stub class. */
    public abstract static class Stub extends android.os.Binder
            implements
                com.zaltedex.smc.ISFTCheckout {
        /**
         * The token that Proxy writes and that enforceInterface checks on every call.
         */
        private static final java.lang.String DESCRIPTOR = "com.zaltedex.smc.ISFTCheckout";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static com.zaltedex.smc.ISFTCheckout asInterface(android.os.IBinder obj) {
            // A null binder gives a null interface, not a Proxy.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Within the same process the object itself is returned, so its calls skip parcelling.
            if (((iin != null) && (iin instanceof com.zaltedex.smc.ISFTCheckout))) {
                return ((com.zaltedex.smc.ISFTCheckout) iin);
            }
            return new com.zaltedex.smc.ISFTCheckout.Stub.Proxy(obj);
        }

        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data,
                android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION : {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_payOrder : {
                    // The reply holds the no-exception marker, then the result string; Proxy reads
                    // them back in that order.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.payOrder(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_registerCallback : {
                    data.enforceInterface(DESCRIPTOR);
                    // A null callback sent by Proxy arrives as a null binder, and asInterface
                    // turns it into null for the implementation.
                    this.registerCallback(com.zaltedex.smc.ICheckoutCallback.Stub
                            .asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback : {
                    data.enforceInterface(DESCRIPTOR);
                    this.unregisterCallback(com.zaltedex.smc.ICheckoutCallback.Stub
                            .asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes that are not handled here go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy
                implements
                    com.zaltedex.smc.ISFTCheckout {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public java.lang.String payOrder(java.lang.String orderJson)
                    throws android.os.RemoteException {
                // Both parcels are recycled in finally, including when transact throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(orderJson);
                    // Flags 0 makes the call wait for the remote payOrder to return.
                    mRemote.transact(Stub.TRANSACTION_payOrder, _data, _reply, 0);
                    // readException must come before readString to mirror the write order in Stub.
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerCallback(com.zaltedex.smc.ICheckoutCallback callback)
                    throws android.os.RemoteException {
                // Register and unregister share one parcel layout and differ only in the
                // transaction code.
                transactCallback(Stub.TRANSACTION_registerCallback, callback);
            }

            @Override
            public void unregisterCallback(com.zaltedex.smc.ICheckoutCallback callback)
                    throws android.os.RemoteException {
                transactCallback(Stub.TRANSACTION_unregisterCallback, callback);
            }

            private void transactCallback(int code, com.zaltedex.smc.ICheckoutCallback callback)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is written as a null binder, not skipped, so the parcel
                    // layout stays the same.
                    _data.writeStrongBinder((((callback != null))
                            ? (callback.asBinder())
                            : (null)));
                    // Flags 0: the call returns only after the other side has handled it.
                    mRemote.transact(code, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Offsets 0, 1 and 2 from FIRST_CALL_TRANSACTION; Stub dispatches on these values, so both
         * sides must number the three calls alike.
         */
        static final int TRANSACTION_payOrder = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_unregisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    }

    /**
     * The answer is whatever string the remote implementation returns, which may be null.
     */
    public java.lang.String payOrder(java.lang.String orderJson) throws android.os.RemoteException;

    void registerCallback(com.zaltedex.smc.ICheckoutCallback callback) throws android.os.RemoteException;

    void unregisterCallback(com.zaltedex.smc.ICheckoutCallback callback) throws android.os.RemoteException;
}
