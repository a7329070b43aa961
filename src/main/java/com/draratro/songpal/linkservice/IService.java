/*
 * Declares the Binder interface a client uses to drive the Bluetooth link held by SppService:
 * connecting, sending packets, registering ICallback listeners and reading connection details.
 * Proxy packs calls on the client side. Calls with no result are one-way; sendPacket and the
 * getters wait for a reply that holds an exception marker followed by the value. On the service
 * side, Stub.onTransact decodes each code and casts itself to SppService.ServiceBinder. It then
 * either delegates to that binder or reads fields of its SppService directly, posting some work to
 * the service's handler as numbered messages. Stub also handles codes that have no method on this
 * interface, such as the foreground-mode calls and sendCommand.
 */
package com.draratro.songpal.linkservice;

import protocol.Packet;

import app.capability.DeviceViewHelper;

import android.app.Notification;
import android.app.Service;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IPC interface definition to attach a Service component.
 */
public interface IService extends IInterface{

    /**
     * Blocks until the reply arrives and returns the service's boolean result. The packet must be
     * non-null, because Proxy writes it without a check.
     */
    public boolean sendPacket(Packet packet) throws RemoteException;      //Packet送る

    /**
     * One-way. Stub passes on a local ICallback when one is attached to the binder, and otherwise
     * a new ICallback.Stub.Proxy that wraps it.
     */
    public void registerCallback(ICallback callback) throws RemoteException; //Callback登録

    public void unregisterCallback(ICallback callback)throws RemoteException; //Callback解除

    /**
     * One-way: the call returns before the service acts on the address and reports no result.
     */
    public void connect(String address) throws RemoteException;  //通信開始

    public void disconnect()throws RemoteException;  //通信終了

    /**
     * Stub answers with SppService.connectionState as it stands.
     */
    public int getState()throws RemoteException;  //State取得

    public String getVersion() throws RemoteException;   //Version取得

    public String getName() throws RemoteException;   //Name取得

    /**
     * Stub reads SppService.connectedAddress directly, so the result is null whenever that field
     * is null.
     */
    public String getAddress() throws RemoteException;   //Device Address取得

    /**
     * Stub answers with SppService.remoteLevel.
     */
    public int getChannel() throws RemoteException;   //Capability version取得

    public String getUuid() throws RemoteException;   //Device UUID取得

    /**
     * Sent under TRANSACTION_setDeviceAddress as a one-way call.
     */
    public void setTargetAddress(String address) throws RemoteException;   //Device Address登録

    abstract class Stub extends Binder implements IService{
        public static final int DEFAULT_FLAGS = 0;
        public Stub() {
        }

        /**
         * Every case after INTERFACE_TRANSACTION casts this to SppService.ServiceBinder. Stub must
         * therefore be extended only by that class; any other subclass throws ClassCastException
         * on its first call. Codes the switch does not match go to Binder.onTransact.
         */
        @Override
        // 注意：IServiceとServiceBinderのcode(1~19)は一致している。変更出来ない
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // The token is checked only for user call codes. INTERFACE_TRANSACTION lies outside
            // that range and is answered with the descriptor string.
            if (code >= FIRST_CALL_TRANSACTION
                    && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.draratro.songpal.linkservice.IService");
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.draratro.songpal.linkservice.IService");
                    return true;
                }
                // Apart from logging, the only effect is posting message 7 to the service handler
                // when btState is 2. In every other case, whatever bindState is, the call returns
                // true without writing a reply.
                case TRANSACTION_startSppServer: {
                    SppService.ServiceBinder service = (SppService.ServiceBinder) this;
                    DeviceViewHelper.logDebug("Call StartSppServer");
                    //Bluetoothの状態を確認
                    if (service.service.btState == 2) {
                        DeviceViewHelper.logDebug("BulueTooth OFF");
                        service.service.handler.obtainMessage(7).sendToTarget();
                    } else if (service.service.bindState != 1) {
                        DeviceViewHelper.logDebug("Dont Start Service");
                    }
                    return true;
                }
                // Runs the same checks and has the same effects as the start case above.
                case TRANSACTION_stopSppServer: {
                    SppService.ServiceBinder service = (SppService.ServiceBinder) this;
                    DeviceViewHelper.logDebug("Call StopSppServer");
                    //Bluetoothの状態を確認
                    if (service.service.btState == 2) {
                        DeviceViewHelper.logDebug("BulueTooth OFF");
                        service.service.handler.obtainMessage(7).sendToTarget();
                    } else if (service.service.bindState != 1) {
                        DeviceViewHelper.logDebug("Dont Start Service");
                    }
                    return true;
                }
                // Reads the notification id, then a presence flag. A 0 flag gives a null
                // Notification, which is passed to startForeground as it is.
                case TRANSACTION_startForegroundMode: {
                    int _arg0 = data.readInt();
                    Notification _arg1;
                    if((data.readInt()!=0)) {
                        _arg1 = Notification.CREATOR.createFromParcel(data);
                    }else {
                        _arg1=null;
                    }
                    SppService.ServiceBinder service = (SppService.ServiceBinder) this;
                    DeviceViewHelper.logDebug("Call startForegroundMode");
                    service.service.startForeground(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_stopForegroundMode: {
                    boolean _arg0;
                    _arg0 = data.readInt()!=0;
                    SppService.ServiceBinder service = (SppService.ServiceBinder) this;
                    DeviceViewHelper.logDebug("Call stopForegroundMode");
                    // On API 24 and later, the flag picks STOP_FOREGROUND_REMOVE when true or 0,
                    // which leaves the notification shown. Older releases always remove it and
                    // ignore the flag. Example: flag false on API 26 calls stopForeground(0),
                    // while on API 23 it calls stopForeground(true).
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        service.service.stopForeground(_arg0 ? Service.STOP_FOREGROUND_REMOVE : 0);
                    }else{
                        service.service.stopForeground(true);
                    }
                    return true;
                }
                // Connect and disconnect go to the binder and write nothing to reply, which
                // matches the one-way Proxy calls.
                case TRANSACTION_connect: {
                    String _arg0 = data.readString();
                    SppService.ServiceBinder binder = (SppService.ServiceBinder) this;
                    binder.connect(_arg0);
                    return true;
                }
                case TRANSACTION_disconnect: {
                    SppService.ServiceBinder binder = (SppService.ServiceBinder) this;
                    binder.disconnect();
                    return true;
                }
                // A 0 presence int yields a null Packet, which is still passed to
                // binder.sendPacket. The reply then carries the no-exception marker followed by 1
                // or 0.
                case TRANSACTION_sendPacket: {
                    Packet _arg0;
                    if ((data.readInt() != 0)) {
                        _arg0 = Packet.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    SppService.ServiceBinder binder = (SppService.ServiceBinder) this;
                    boolean _result = binder.sendPacket(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_sendCommand: {
                    Packet _arg0;
                    if ((data.readInt() != 0)) {
                        _arg0 = Packet.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }

                    SppService.ServiceBinder service = (SppService.ServiceBinder) this;
                    // Stays false unless the final branch runs, so the client receives 0 for a bad
                    // packet and also when btState or connectionState is 2.
                    boolean _result = false;
                    //Bluetoothの状態を確認
                    if (service.service.btState == 2) {
                        DeviceViewHelper.logDebug("SendCommand BulueTooth OFF");
                        service.service.handler.obtainMessage(7).sendToTarget();

                        //接続状況を確認
                    } else if (service.service.connectionState == 2) {
                        DeviceViewHelper.logDebug("Disconnect Don't Call SendCommand");

                        //Packetの内容を確認
                    } else if (_arg0 == null || _arg0.data == null
                            || _arg0.length < 0 || _arg0.length > _arg0.data.length) {
                        DeviceViewHelper.logDebug("SendCommand Invalid Packet");

                        //Blootooth ON && Connect The Device → SendCommand
                    } else {
                        byte[] command = _arg0.data;
                        //データのコピー
                        byte[] copy_command = new byte[_arg0.length];
                        for (int length = 0; length < _arg0.length; length++) {
                            copy_command[length] = command[length];
                        }
                        // Message 11 carries the byte count in arg1, -1 in arg2 and the copy as
                        // obj. The handler runs it later, so a true result means the message was
                        // queued, not that the command was sent.
                        service.service.handler.obtainMessage(11, _arg0.length, -1, copy_command).sendToTarget();
                        _result = true;
                    }
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Code 9 is FIRST_CALL_TRANSACTION + 8, the one number between sendCommand and
                // registerCallback. It is consumed here, returning true with no reply data, so it
                // never reaches Binder.onTransact.
                case 9: {
                    //Accepted without any action
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    ICallback _arg0 = null;
                    // queryLocalInterface yields a local ICallback only when one is attached to
                    // this binder under ICallback.DESCRIPTOR; otherwise a new Proxy wraps the
                    // binder. A null binder is passed on as a null callback.
                    IBinder callbackBinder = data.readStrongBinder();
                    if (callbackBinder != null) {
                        IInterface iin = callbackBinder.queryLocalInterface(ICallback.DESCRIPTOR);
                        if (iin != null && iin instanceof ICallback) {
                            _arg0 = (ICallback) iin;
                        } else {
                            ICallback.Stub.Proxy proxy = new ICallback.Stub.Proxy();
                            _arg0 = proxy;
                            proxy.mRemote = callbackBinder;
                        }
                    }
                    SppService.ServiceBinder binder = (SppService.ServiceBinder) this;
                    binder.registerCallback(_arg0);
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    ICallback _arg0 = null;
                    // Decoded the same way as registration. For a wrapped binder, each call builds
                    // a new Proxy, so the object passed here is not the one registered earlier,
                    // and only its asBinder() matches.
                    IBinder callbackBinder = data.readStrongBinder();
                    if (callbackBinder != null) {
                        IInterface iin = callbackBinder.queryLocalInterface(ICallback.DESCRIPTOR);
                        if (iin != null && iin instanceof ICallback) {
                            _arg0 = (ICallback) iin;
                        } else {
                            ICallback.Stub.Proxy proxy = new ICallback.Stub.Proxy();
                            _arg0 = proxy;
                            proxy.mRemote = callbackBinder;
                        }
                    }
                    SppService.ServiceBinder binder = (SppService.ServiceBinder) this;
                    binder.unregisterCallback(_arg0);
                    return true;
                }
                case TRANSACTION_getIsSPPService: {
                    // Answers false only when connectionState is 1 and connectedAddress is
                    // non-null. Any other state, or state 1 with a null address, answers true.
                    SppService service = ((SppService.ServiceBinder) this).service;
                    boolean result = true;
                    if (service.connectionState == 1) {
                        if (service.connectedAddress != null) {
                            result = false;
                        }
                    }
                    reply.writeNoException();
                    reply.writeInt(((result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getName: {
                    SppService.ServiceBinder binder = (SppService.ServiceBinder) this;
                    String _result = binder.getName();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getAddress: {
                    SppService.ServiceBinder binder = (SppService.ServiceBinder) this;
                    // Read straight from the service field rather than through the binder, so a
                    // null address is written as a null string.
                    String _result = binder.service.connectedAddress;
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getChannel: {
                    SppService.ServiceBinder binder = (SppService.ServiceBinder) this;
                    int _result = binder.service.remoteLevel;
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getState: {
                    SppService.ServiceBinder binder = (SppService.ServiceBinder) this;
                    int _result = binder.service.connectionState;
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getVersion: {
                    SppService.ServiceBinder binder = (SppService.ServiceBinder) this;
                    String _result = binder.getVersion();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getIsRequestDisconnect: {
                    // Answers false only when connectionState is 1; every other value answers
                    // true.
                    SppService sppService = ((SppService.ServiceBinder) this).service;
                    boolean result = true;

                    if (sppService.connectionState == 1) {
                        result = false;
                    }
                    reply.writeNoException();
                    reply.writeInt(((result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getUuid: {
                    SppService.ServiceBinder binder = (SppService.ServiceBinder) this;
                    String _result = binder.getUuid();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Serves IService.setTargetAddress from Proxy. The call is one-way, so nothing is
                // written to reply.
                case TRANSACTION_setDeviceAddress: {
                    String _arg0;
                    _arg0 = data.readString();
                    SppService.ServiceBinder binder = (SppService.ServiceBinder) this;
                    binder.setTargetAddress(_arg0);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        /**
         * No constructor sets mRemote, so it must be assigned before use. Calls with no result are
         * sent with FLAG_ONEWAY and a null reply. Calls with a result block in transact, then read
         * the marker written by Stub's writeNoException before reading the value.
         */
        public static final class Proxy implements IService
        {
            public IBinder mRemote;

                @Override
                public final IBinder asBinder() {
                    return mRemote;
                }

                @Override
                public void registerCallback(ICallback callback) throws RemoteException{
                    Parcel data = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.draratro.songpal.linkservice.IService");
                        // writeStrongInterface sends callback.asBinder(), or a null binder when
                        // callback is null, and Stub turns a null binder back into a null
                        // callback.
                        data.writeStrongInterface(callback);
                        mRemote.transact(Stub.TRANSACTION_registerCallback, data, null, IBinder.FLAG_ONEWAY);
                    }
                    finally {
                        data.recycle();
                    }
                }
                @Override
                public void unregisterCallback(ICallback callback) throws RemoteException{
                    Parcel data = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.draratro.songpal.linkservice.IService");
                        data.writeStrongInterface(callback);
                        mRemote.transact(Stub.TRANSACTION_unregisterCallback, data, null, IBinder.FLAG_ONEWAY);
                    }
                    finally {
                        data.recycle();
                    }
                }
                @Override
                public void connect(java.lang.String address) throws RemoteException{
                    Parcel data = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.draratro.songpal.linkservice.IService");
                        data.writeString(address);
                        mRemote.transact(Stub.TRANSACTION_connect, data, null, IBinder.FLAG_ONEWAY);
                    }
                    finally {
                        data.recycle();
                    }
                }
                @Override
                public void setTargetAddress(String address) throws RemoteException{
                    Parcel data = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.draratro.songpal.linkservice.IService");
                        data.writeString(address);
                        mRemote.transact(Stub.TRANSACTION_setDeviceAddress, data, null, IBinder.FLAG_ONEWAY);
                    }
                    finally {
                        data.recycle();
                    }
                }
                @Override
                public void disconnect() throws RemoteException{
                    Parcel data = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.draratro.songpal.linkservice.IService");
                        mRemote.transact(Stub.TRANSACTION_disconnect, data, null, IBinder.FLAG_ONEWAY);
                    }
                    finally {
                        data.recycle();
                    }
                }
                @Override
                public boolean sendPacket(Packet packet) throws RemoteException{
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    boolean _result;
                    try {
                        data.writeInterfaceToken("com.draratro.songpal.linkservice.IService");
                        // The presence flag is always 1, so packet must be non-null. A null packet
                        // throws NullPointerException in writeToParcel before anything is sent,
                        // and both parcels are still recycled.
                        data.writeInt(1);
                        packet.writeToParcel(data, 0);
                        // Flag 0 makes transact wait for Stub's reply. readException rethrows any
                        // exception the service reported before the result int is read.
                        mRemote.transact(Stub.TRANSACTION_sendPacket, data, reply, 0);
                        reply.readException();
                        _result = reply.readInt() != 0;
                    }
                    finally {
                        // Both parcels are recycled even if transact or readException throws; the
                        // result is returned only after the try block succeeds.
                        reply.recycle();
                        data.recycle();
                    }
                    return _result;
                }
                @Override
                public int getState() throws RemoteException{
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    int _result;
                    try {
                        data.writeInterfaceToken("com.draratro.songpal.linkservice.IService");
                        mRemote.transact(Stub.TRANSACTION_getState, data, reply, 0);
                        reply.readException();
                        _result = reply.readInt();
                    }
                    finally {
                        reply.recycle();
                        data.recycle();
                    }
                    return _result;
                }
                @Override
                public String getVersion() throws RemoteException{
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    String _result;
                    try {
                        data.writeInterfaceToken("com.draratro.songpal.linkservice.IService");
                        mRemote.transact(Stub.TRANSACTION_getVersion, data, reply, 0);
                        reply.readException();
                        _result = reply.readString();
                    }
                    finally {
                        reply.recycle();
                        data.recycle();
                    }
                    return _result;
                }
                @Override
                public String getName() throws RemoteException{
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    String _result;
                    try {
                        data.writeInterfaceToken("com.draratro.songpal.linkservice.IService");
                        mRemote.transact(Stub.TRANSACTION_getName, data, reply, 0);
                        reply.readException();
                        _result = reply.readString();
                    }
                    finally {
                        reply.recycle();
                        data.recycle();
                    }
                    return _result;
                }
                @Override
                public String getAddress() throws RemoteException{
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    String _result;
                    try {
                        data.writeInterfaceToken("com.draratro.songpal.linkservice.IService");
                        mRemote.transact(Stub.TRANSACTION_getAddress, data, reply, 0);
                            reply.readException();
                        // May be null, because Stub writes connectedAddress without checking it.
                        _result = reply.readString();
                    }
                    finally {
                        reply.recycle();
                        data.recycle();
                    }
                    return _result;
                }
                @Override
                public int getChannel() throws RemoteException{
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    int _result;
                    try {
                        data.writeInterfaceToken("com.draratro.songpal.linkservice.IService");
                        mRemote.transact(Stub.TRANSACTION_getChannel, data, reply, 0);
                        reply.readException();
                        _result = reply.readInt();
                    }
                    finally {
                        reply.recycle();
                        data.recycle();
                    }
                    return _result;
                }
                @Override
                public String getUuid() throws RemoteException{
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    String _result;
                    try {
                        data.writeInterfaceToken("com.draratro.songpal.linkservice.IService");
                        mRemote.transact(Stub.TRANSACTION_getUuid, data, reply, 0);
                        reply.readException();
                        _result = reply.readString();
                    }
                    finally {
                        reply.recycle();
                        data.recycle();
                    }
                    return _result;
                }
        }

        //Start Spp Server
        static final int TRANSACTION_startSppServer = (IBinder.FIRST_CALL_TRANSACTION);
        //Stop Spp Server
        static final int TRANSACTION_stopSppServer = (IBinder.FIRST_CALL_TRANSACTION + 1);
        //setForegroudMode
        static final int TRANSACTION_startForegroundMode = (IBinder.FIRST_CALL_TRANSACTION + 2);
        //removeForegroudMode
        static final int TRANSACTION_stopForegroundMode = (IBinder.FIRST_CALL_TRANSACTION + 3);
        //Communticate Start
        static final int TRANSACTION_connect = (IBinder.FIRST_CALL_TRANSACTION + 4);
        //Disconnect
        static final int TRANSACTION_disconnect = (IBinder.FIRST_CALL_TRANSACTION + 5);
        //Send Packet
        static final int TRANSACTION_sendPacket = (IBinder.FIRST_CALL_TRANSACTION + 6);
        //Send Command
        static final int TRANSACTION_sendCommand = (IBinder.FIRST_CALL_TRANSACTION + 7);
        //Callback Regist
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 9);
        //Callback Delete
        static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 10);
        //Get Is Not Connected Or No Address
        static final int TRANSACTION_getIsSPPService = (IBinder.FIRST_CALL_TRANSACTION + 11);
        //Get Name
        static final int TRANSACTION_getName = (IBinder.FIRST_CALL_TRANSACTION + 12);
        //Get Device Address
        static final int TRANSACTION_getAddress = (IBinder.FIRST_CALL_TRANSACTION + 13);
        //Get Channel
        static final int TRANSACTION_getChannel = (IBinder.FIRST_CALL_TRANSACTION + 14);
        //Get Connect State
        static final int TRANSACTION_getState = (IBinder.FIRST_CALL_TRANSACTION + 15);
        //Get Version
        static final int TRANSACTION_getVersion = (IBinder.FIRST_CALL_TRANSACTION + 16);
        //Get Is Not Connected
        static final int TRANSACTION_getIsRequestDisconnect = (IBinder.FIRST_CALL_TRANSACTION + 17);
        //Set Device Address
        static final int TRANSACTION_setDeviceAddress = (IBinder.FIRST_CALL_TRANSACTION + 18);
        //Get Device UUID
        static final int TRANSACTION_getUuid = (IBinder.FIRST_CALL_TRANSACTION + 19);

    }
}
