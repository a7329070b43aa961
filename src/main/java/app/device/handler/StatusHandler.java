/*
 * Receives connection-level packets and status bundles and drives device initialization. Code 0
 * reaches ProtocolVersionHandler. It rejects versions above 0x3010, starts initialization and
 * sends a foreground command. It then either completes at once when the stored capability version
 * and device id match, or clears stored capability data and sends a ping. Code 3 reaches
 * ConnectErrorHandler, which reports an error on an empty item list and otherwise completes
 * initialization with that list. onStatusBundle runs directly in the caller and maps connection
 * and bind events to session and listener calls.
 */
package app.device.handler;

import app.capability2.CapabilityKeys;
import app.capability2.CapabilityTable;
import app.capability2.ResourceRemapper;
import app.command.ForegroundCommand;
import app.command.ItemListCommand;
import app.command.PingCommand;
import app.command.TrackInfoCommand;
import app.capability.DeviceViewHelper;
import app.message.BaseMessage;
import app.receiver.ReceiverToken;
import app.remote.RemoteEventHandler;
import device.reconnect.DeviceCommander;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.co.draratro.vim.framework.core.util.DevLog;

public final class StatusHandler extends ReceiverToken {

    public static final int DEFAULT_TYPE = 0;

    public RemoteEventHandler session;
    public Handler handler;
    public ProtocolVersionHandler protocolHandler;
    public ConnectErrorHandler connectHandler;

    @Override
    public void dispatchPacket(BaseMessage arg) {
        // Codes other than 0 and 3 are dropped silently.
        switch (arg.code) {
            // プロトコルバージョン通知
            case 0:
                protocolHandler.sendPacket(arg);
                break;
            // Capability関連情報通知
            case 3:
                connectHandler.sendPacket(arg);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStatusBundle(Bundle arg) {
        // getInt returns 0 for a missing key, so a bundle without the event key is treated as
        // event 0, a connect or bind.
        int typeID = arg.getInt("receive_status_type_key");
        int eventID = arg.getInt("receive_status_key");
        // 接続状態
        if (typeID == 4) {
            // 切断イベント
            if (eventID == 2) {
                // A missing key reads as false, which makes needReconnect true. Only a canceled
                // read thread suppresses the reconnect request.
                boolean canceled = arg.getBoolean("receive_status_read_thread_canceled_key");
                boolean needReconnect = !canceled;
                DevLog.d("f", "onDisconnected isNeedSppReconnect: " + needReconnect);
                // session is used without a null check here, so status bundles must not arrive
                // after release has nulled it.
                DeviceCommander commander = session.cdRecorder.controller;
                // The listener runs before the connect block is cleared.
                commander.app.onDisconnected(needReconnect);
                commander.connectBlocked = false;
            // 接続イベント
            } else if (eventID == 0) {
                session.onConnected();
            }
        // バインド状態
        } else if (typeID == 1) {
            // バインドイベント
            if (eventID == 0) {
                DevLog.d("f", "onBind");
                session.cdRecorder.controller.app.onBind();
            // アンバインドイベント
            } else if (eventID == 2) {
                DevLog.d("f", "onUnbind");
                session.cdRecorder.controller.app.onUnbind();
            }
        } else if (typeID == 5) {
            // 接続イベント
            if (eventID == 0) {
                // Type 5 event 0 makes the same onConnected call as type 4 event 0. Other type 5
                // events are ignored.
                session.onConnected();
            }
        }
    }

    @Override
    public void release() {
        super.release();

        // Clears every pending message of handler, which must be non-null here.
        handler.removeCallbacksAndMessages(null);
        session = null;
        // 以下のHandlerは作成されていなければ除外
        if (protocolHandler != null) {
            protocolHandler.removeCallbacksAndMessages(null);
        }
        protocolHandler = null;
        if (connectHandler != null) {
            connectHandler.removeCallbacksAndMessages(null);
        }
        connectHandler = null;
    }

    public static final class ProtocolVersionHandler extends MessageHandler {

        public WeakReference<StatusHandler> owner;

        @Override
        public void handleMessage(Message arg) {
            StatusHandler ref = owner.get();
            TrackInfoCommand from = (TrackInfoCommand) arg.obj;
            // frequency carries the protocol version and is read before the owner checks, so
            // arg.obj must be a TrackInfoCommand.
            int protocolVersion = from.frequency;

            // 参照切れ
            if (ref == null) {
                return;
            }
            // RemoteEventHandler参照切れ
            if (ref.session == null) {
                return;
            }

            // 指定バージョンより大きいバージョンの場合
            if (protocolVersion > 0x3010) {
                DeviceViewHelper.toHex(protocolVersion);
                DevLog.d("f", "onProtocolVersionError");
                ref.session.cdRecorder.controller.app.onProtocolVersionError();
                return;
            }

            // These fields are read only for a supported version. channel holds the capability
            // version, extra the remapping value, title the name and artist the device id.
            int capabilityVersion = from.channel;
            int japaneseID = from.extra;
            String name = from.title;
            String uuidStr = from.artist;

            SharedPreferences pref = CapabilityTable.getPreferences(ref.session.application);
            // The defaults are 0 and null when nothing has been stored.
            int connected = pref.getInt("key_capability_connected_device", 0);
            String uuidStrBuff = pref.getString("key_uuid_connected_device", null);

            DevLog.d("f", "onInitializeStart protocolVersion: 0x" + Integer.toHexString(protocolVersion)
                    + "/ capabilityVersion: " + capabilityVersion + "/ modelName: " + name + "/ uuid: " + uuidStr);
            // onInitializeStart runs before the remapping value is stored, the foreground command
            // is sent and either completion path is taken.
            ref.session.cdRecorder.controller.app.onInitializeStart(
                    name, protocolVersion, capabilityVersion, uuidStr);
            // リソース振り替え
            ResourceRemapper.mappingEnabled = japaneseID;
            DevLog.d("f", "onIsForeground");
            // mappingEnabled, set just above, is a static field, so the value is shared by every
            // user of ResourceRemapper.
            ForegroundCommand foreground = new ForegroundCommand();
            foreground.status = 1;
            ref.session.recorderClient.sendCommand(foreground);

            // 接続先とcapabilityVersionが前回と同一の場合
            if (connected == capabilityVersion &&
                    uuidStr != null && uuidStr.equals(uuidStrBuff)) {
                // Null is passed because no item list is received on this path.
                ref.session.cdRecorder.onInitializeComplete(null);
            // 接続先かcapabilityVersionが前回と異なる場合
            } else {
                SharedPreferences.Editor editor = pref.edit();
                // capability関連のデータ全削除
                editor.remove("key_model_name_connected_device");
                editor.remove("key_capability_connected_device");
                editor.remove("key_uuid_connected_device");
                editor.remove(CapabilityKeys.capabilityKey1_1);
                editor.remove(CapabilityKeys.capabilityKey1_2);
                editor.remove(CapabilityKeys.capabilityKey1_3);
                editor.remove(CapabilityKeys.capabilityKey1_4);
                editor.remove(CapabilityKeys.capabilityKey2_1);
                editor.remove(CapabilityKeys.capabilityKey2_2);
                editor.remove(CapabilityKeys.capabilityKey2_3);
                editor.remove(CapabilityKeys.capabilityKey2_4);
                editor.remove(CapabilityKeys.capabilityKey2_5);
                editor.remove(CapabilityKeys.capabilityKey3_1);
                editor.remove(CapabilityKeys.capabilityKey4_1);
                editor.remove(CapabilityKeys.capabilityKey4_4);
                editor.remove(CapabilityKeys.capabilityKey4_5);
                editor.remove(CapabilityKeys.capabilityKey4_2);
                editor.remove(CapabilityKeys.capabilityKey4_3);
                editor.remove(CapabilityKeys.capabilityKey5_1);
                editor.remove(CapabilityKeys.capabilityKey5_2);
                editor.remove(CapabilityKeys.capabilityKey5_3);
                editor.remove(CapabilityKeys.capabilityKey5_4);
                editor.remove(CapabilityKeys.capabilityKey5_7);
                editor.remove(CapabilityKeys.capabilityKey5_6);
                editor.remove(CapabilityKeys.capabilityKey5_5);
                editor.remove(CapabilityKeys.capabilityKey5_8);
                editor.remove(CapabilityKeys.capabilityKey5_9);
                editor.remove(CapabilityKeys.capabilityKey6_1);
                editor.remove(CapabilityKeys.capabilityKey6_2);
                editor.remove(CapabilityKeys.capabilityKey6_5);
                // apply updates the preferences in memory at once and writes them to disk in the
                // background, so later reads already see the removals.
                editor.apply();
                // The ping is sent only after stored data is cleared. The matching path sends
                // nothing more.
                PingCommand command = new PingCommand();
                ref.session.recorderClient.sendCommand(command);
            }
        }

    }

    public static final class ConnectErrorHandler extends MessageHandler {

        public WeakReference<StatusHandler> owner;

        @Override
        public void handleMessage(Message arg) {
            StatusHandler ref = owner.get();
            ItemListCommand from = (ItemListCommand) arg.obj;

            // 参照切れ
            if (ref == null) {
                return;
            }
            // RemoteEventHandler参照切れ
            if (ref.session == null) {
                return;
            }

            // Capability関連情報取得失敗
            ArrayList list = from.items;
            // An empty list reports onConnectError and ends. A non-empty one passes the whole
            // command to onInitializeComplete, the same method the matching-version path calls
            // with null.
            if (list.isEmpty()) {
                DevLog.d("f", "onConnectError");
                ref.session.cdRecorder.controller.app.onConnectError();
                list.clear();
                return;
            }

            // 接続完了
            ref.session.cdRecorder.onInitializeComplete(from);
        }

    }

}
