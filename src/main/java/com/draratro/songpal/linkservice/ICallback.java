/*
 * Carries one-way Binder callbacks from a service back to a client: state codes, packets, id and
 * message pairs, and plain codes. Proxy, on the calling side, packs each call into a Parcel headed
 * by DESCRIPTOR and sends it with FLAG_ONEWAY. Stub, extended by the receiving side, reads the
 * same fields in the same order in onTransact and calls the matching abstract method. Both halves
 * depend on the shared TRANSACTION_ codes and on that field order, so a change to either must be
 * made on both sides.
 */
package com.draratro.songpal.linkservice;

import protocol.Packet;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICallback extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements ICallback {
        public Stub() {
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        /**
         * Only codes in the user call range are checked against DESCRIPTOR. INTERFACE_TRANSACTION
         * lies outside that range, so it is answered with the descriptor without a token check. No
         * case writes to reply, which matches the one-way sends from Proxy. Unknown codes go to
         * Binder.onTransact.
         */
        @Override public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onStateChanged:
                {
                    int _arg0;
                    _arg0 = data.readInt();
                    this.onStateChanged(_arg0);
                    return true;
                }
                case TRANSACTION_onDataReceived:
                {
                    Packet _arg0;
                    // A leading int marks presence. 0 means the sender passed null and no Packet
                    // body follows; any other value means a Packet was written right after it.
                    if ((0!=data.readInt())) {
                        _arg0 = Packet.CREATOR.createFromParcel(data);
                    }
                    else {
                        _arg0 = null;
                    }
                    this.onDataReceived(_arg0);
                    return true;
                }
                case TRANSACTION_onMessage:
                {
                    int _arg0;
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    this.onMessage(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onMessageWithFlag:
                {
                    int _arg0;
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    boolean _arg2;
                    // The boolean travels as an int, so any nonzero value reads as true; Proxy
                    // writes 1 or 0.
                    _arg2 = (0!=data.readInt());
                    this.onMessageWithFlag(_arg0, _arg1, _arg2);
                    return true;
                }
                case TRANSACTION_onCode:
                {
                    int _arg0;
                    _arg0 = data.readInt();
                    this.onCode(_arg0);
                    return true;
                }
                default:
                {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
        /**
         * No constructor sets mRemote, so it must be assigned before any call, as IService.Stub
         * does right after creating a Proxy.
         */
        public static final class Proxy implements ICallback
        {
            public IBinder mRemote;

            @Override
            public final IBinder asBinder()
            {
                return mRemote;
            }
            @Override public void onStateChanged(int stateCode) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(stateCode);
                    // FLAG_ONEWAY with a null reply returns without waiting for the receiver.
                    // Exceptions thrown by the receiver's method therefore never come back to this
                    // caller.
                    mRemote.transact(Stub.TRANSACTION_onStateChanged, _data, null, IBinder.FLAG_ONEWAY);
                }
                finally {
                    // Recycling in finally returns the Parcel to the pool even when transact
                    // throws.
                    _data.recycle();
                }
            }
            @Override public void onDataReceived(Packet data) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // null is sent as the single int 0, which Stub turns back into null.
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onDataReceived, _data, null, IBinder.FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }
            @Override public void onMessage(int id, String message) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    _data.writeString(message);
                    mRemote.transact(Stub.TRANSACTION_onMessage, _data, null, IBinder.FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }
            @Override public void onMessageWithFlag(int id, String message, boolean flag) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // the id is sent as given
                    _data.writeInt(id);
                    _data.writeString(message);
                    _data.writeInt(((flag)?(1):(0)));
                    mRemote.transact(Stub.TRANSACTION_onMessageWithFlag, _data, null, IBinder.FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }
            @Override public void onCode(int id) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_onCode, _data, null, IBinder.FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }
        }
        /**
         * Stub dispatches by these numbers and Proxy sends by them, so both ends of a connection
         * must agree on them. They follow their own order, not the order in which the methods are
         * declared below.
         */
        static final int TRANSACTION_onDataReceived = (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_onStateChanged = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onCode = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onMessageWithFlag = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onMessage = (IBinder.FIRST_CALL_TRANSACTION + 4);

    }

    /**
     * Every Proxy call writes this string as the interface token and Stub checks it, so both
     * processes must use the same value.
     */
    static final String DESCRIPTOR = "com.draratro.songpal.linkservice.ICallback";
    public void onStateChanged(int stateCode) throws RemoteException;
    public void onDataReceived(Packet data) throws RemoteException;
    public void onMessage(int id, String message) throws RemoteException;
    public void onMessageWithFlag(int id, String message, boolean flag) throws RemoteException;
    public void onCode(int id) throws RemoteException;


}
