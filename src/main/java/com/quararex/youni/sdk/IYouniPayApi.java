/*
 * Binder IPC contract for a payment service with three calls: pay with two strings,
 * registerCallback, which hands over an IBizCallback and gets back a long id, and
 * unregisterCallback, which takes such an id. Proxy on the calling side writes the descriptor
 * token and arguments into a Parcel and transacts with a per-method code; Stub.onTransact on the
 * serving side switches on that code, reads the arguments in the same order and calls the
 * implementation. Both sides must agree on codes and Parcel order, or arguments are misread.
 */
package com.quararex.youni.sdk;

public interface IYouniPayApi extends android.os.IInterface {
    /* Local-side IPC implementation stub class. */
    public abstract static class Stub extends android.os.Binder
            implements
                com.quararex.youni.sdk.IYouniPayApi {
        private static final java.lang.String DESCRIPTOR = "com.quararex.youni.sdk.IYouniPayApi";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.quararex.youni.sdk.IYouniPayApi
         * interface, generating a proxy if needed.
         */
        public static com.quararex.youni.sdk.IYouniPayApi asInterface(
                android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Same-process callers get the implementation itself and skip Parcel marshalling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.quararex.youni.sdk.IYouniPayApi))) {
                return ((com.quararex.youni.sdk.IYouniPayApi) iin);
            }
            return new com.quararex.youni.sdk.IYouniPayApi.Stub.Proxy(obj);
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
                case TRANSACTION_pay : {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    // Strings are read in the order Proxy.pay wrote them: productId first, then
                    // the second argument.
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.pay(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCallback : {
                    data.enforceInterface(DESCRIPTOR);
                    com.quararex.youni.sdk.IBizCallback _arg0;
                    // The binder written by the caller is wrapped with
                    // IBizCallback.Stub.asInterface, so a null binder yields a null callback and a
                    // remote one yields a proxy the service can call later.
                    _arg0 = com.quararex.youni.sdk.IBizCallback.Stub
                            .asInterface(data.readStrongBinder());
                    long _result = this.registerCallback(_arg0);
                    reply.writeNoException();
                    // The id goes after writeNoException, matching the Proxy's readException then
                    // readLong order.
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_unregisterCallback : {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    _arg0 = data.readLong();
                    this.unregisterCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy
                implements
                    com.quararex.youni.sdk.IYouniPayApi {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void pay(java.lang.String productId, java.lang.String accountId)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                // The finally block recycles both Parcels back to the pool even when transact or
                // readException throws.
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(productId);
                    _data.writeString(accountId);
                    mRemote.transact(Stub.TRANSACTION_pay, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long registerCallback(
                    com.quararex.youni.sdk.IBizCallback callback)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder rather than failing here.
                    _data.writeStrongBinder((((callback != null))
                            ? (callback.asBinder())
                            : (null)));
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data,
                            _reply, 0);
                    _reply.readException();
                    // The returned id is the value unregisterCallback takes.
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void unregisterCallback(long id)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(id);
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback,
                            _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
        /**
         * Codes are FIRST_CALL_TRANSACTION plus 0, 1 and 2; changing an offset or the order breaks
         * calls between builds that disagree.
         */
        static final int TRANSACTION_pay = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_unregisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    }

    public void pay(java.lang.String productId, java.lang.String extraInfo)
            throws android.os.RemoteException;

     /**
      * Interface methods are implicitly public, so registerCallback and unregisterCallback are
      * public like pay despite the missing modifier.
      */
     long registerCallback(
            com.quararex.youni.sdk.IBizCallback callback)
            throws android.os.RemoteException;

     void unregisterCallback(long id)
            throws android.os.RemoteException;
}
