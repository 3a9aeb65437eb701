/*
 * Binder IPC contract carrying one call, onComplete(String), across processes. A receiver
 * subclasses Stub and implements onComplete; a sender gets an instance from asInterface, which
 * returns the local object when the binder lives in the same process and otherwise a Proxy that
 * writes the descriptor token and the string into a Parcel for Stub.onTransact to read back.
 */
package com.quararex.youni.sdk;

public interface IBizCallback extends android.os.IInterface {
public static abstract class Stub extends android.os.Binder implements com.quararex.youni.sdk.IBizCallback
{
private static final java.lang.String DESCRIPTOR = "com.quararex.youni.sdk.IBizCallback";
/** Construct the stub at attach it to the interface. */
public Stub()
{
this.attachInterface(this, DESCRIPTOR);
}
/**
 * Cast an IBinder object into an com.quararex.youni.sdk.IBizCallback interface,
 * generating a proxy if needed.
 */
public static com.quararex.youni.sdk.IBizCallback asInterface(android.os.IBinder obj)
{
if ((obj==null)) {
return null;
}
// A non-null local interface means caller and receiver share a process, so calls skip parceling.
android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
if (((iin!=null)&&(iin instanceof com.quararex.youni.sdk.IBizCallback))) {
return ((com.quararex.youni.sdk.IBizCallback)iin);
}
return new com.quararex.youni.sdk.IBizCallback.Stub.Proxy(obj);
}
public android.os.IBinder asBinder()
{
return this;
}
@Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
{
switch (code)
{
case INTERFACE_TRANSACTION:
{
reply.writeString(DESCRIPTOR);
return true;
}
case TRANSACTION_onComplete:
{
// Rejects the call unless the Parcel starts with the token Proxy writes; it consumes that token,
// so it must come before the argument is read.
data.enforceInterface(DESCRIPTOR);
java.lang.String _arg0 = data.readString();
this.onComplete(_arg0);
reply.writeNoException();
return true;
}
}
return super.onTransact(code, data, reply, flags);
}
private static class Proxy implements com.quararex.youni.sdk.IBizCallback
{
private android.os.IBinder mRemote;
Proxy(android.os.IBinder remote)
{
mRemote = remote;
}
public android.os.IBinder asBinder()
{
return mRemote;
}
public java.lang.String getInterfaceDescriptor()
{
return DESCRIPTOR;
}
@Override public void onComplete(java.lang.String data) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeString(data);
// Flags 0 makes the call synchronous: it waits for onTransact to finish, and readException then
// rethrows an exception written by the receiver.
mRemote.transact(Stub.TRANSACTION_onComplete, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
}
static final int TRANSACTION_onComplete = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
}
public void onComplete(java.lang.String data) throws android.os.RemoteException;
}
