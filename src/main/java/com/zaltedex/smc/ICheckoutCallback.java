/*
 * Binder interface with one synchronous call. Stub is the receiving side: onTransact unpacks a
 * startActivity parcel and runs the local implementation. Proxy is the sending side: it packs the
 * same call into a parcel for a remote binder. asInterface chooses between a local object and a
 * Proxy. Both processes must agree on the descriptor, the transaction code and the order of the
 * arguments in the parcel.
 */
package com.zaltedex.smc;

/**
 * Binder interface through which the SMC app asks this process to start one of its activities.
 */
public interface ICheckoutCallback extends android.os.IInterface {
    /* Local-side IPC implementation stub class. */
    public abstract static class Stub extends android.os.Binder
            implements
                com.zaltedex.smc.ICheckoutCallback {
        /**
         * Written as the interface token by Proxy and checked by enforceInterface in onTransact; a
         * change on one side only makes every call fail.
         */
        private static final java.lang.String DESCRIPTOR = "com.zaltedex.smc.ICheckoutCallback";

        public Stub() {
            // Registers this object so that queryLocalInterface returns it inside the same
            // process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static com.zaltedex.smc.ICheckoutCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Within the same process the local object is returned and no parcel is used;
            // otherwise calls go through a Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.zaltedex.smc.ICheckoutCallback))) {
                return ((com.zaltedex.smc.ICheckoutCallback) iin);
            }
            return new com.zaltedex.smc.ICheckoutCallback.Stub.Proxy(obj);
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
                    // Answers the framework's interface query with the descriptor.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_startActivity : {
                    // A parcel whose token does not match is rejected. The arguments are read in
                    // the order Proxy writes them: two strings, an int, then the bundle marker.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    java.lang.String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    android.os.Bundle _arg3 = null;
                    // Marker 0 means the bundle was null; any other value means a bundle follows
                    // in the parcel.
                    if ((0 != data.readInt())) {
                        _arg3 = android.os.Bundle.CREATOR.createFromParcel(data);
                    }
                    this.startActivity(_arg0, _arg1, _arg2, _arg3);
                    // Lets the proxy's readException return normally.
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes that are not handled here go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy
                implements
                    com.zaltedex.smc.ICheckoutCallback {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void startActivity(java.lang.String packageName, java.lang.String className,
                    int callingPid, android.os.Bundle bundle) throws android.os.RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(className);
                    _data.writeInt(callingPid);
                    if ((bundle != null)) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 makes the call synchronous, so it waits for the reply parcel.
                    mRemote.transact(Stub.TRANSACTION_startActivity, _data, _reply, 0);
                    // Rethrows an exception that the receiving side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Proxy sends this code and Stub dispatches on it, so both sides must use the same offset.
         */
        static final int TRANSACTION_startActivity = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public void startActivity(java.lang.String packageName, java.lang.String className,
            int callingPid, android.os.Bundle bundle) throws android.os.RemoteException;
}
