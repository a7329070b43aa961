/*
 * Receives parameter packets, queues each one by its code on one of four nested handlers, and on
 * that handler's thread turns a successful reply into a RemoteEventHandler callback.
 * dispatchPacket only posts the packet through MessageHandler.sendPacket, so the callback runs
 * later on the handler's looper, not in the caller. Each nested handler reaches its owner through
 * a weak reference and reads the shared session field. release empties every queue and nulls those
 * fields, so anything that still runs finds nothing to call and stops.
 */
package app.device.handler;

import app.command.ParamReadCommand;
import app.command.ParamTableCommand;
import app.command.ParamTableReadCommand;
import app.command.ParamTableWriteCommand;
import app.capability.DeviceViewHelper;
import app.message.BaseMessage;
import app.receiver.ReceiverToken;
import app.remote.RemoteEventHandler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Routes parameter packets 33, 34, 36 and 37 to their own handlers. Any other type is only passed
 * to DeviceViewHelper.toHex.
 */
public final class CommandHandler extends ReceiverToken {

    public static final int DEFAULT_TYPE = 0;

    /**
     * Target of every callback. release sets it to null, and each nested handler checks it before
     * use.
     */
    public RemoteEventHandler session;
    /**
     * release uses this without a null check, so it must be assigned before release is called.
     */
    public Handler handler;
    public SettingsHandler settingsHandler;
    public SettingsAltHandler settingsAltHandler;
    public InfoHandler infoHandler;
    public InfoAltHandler infoAltHandler;

    @Override
    public void dispatchPacket(BaseMessage arg) {
        // Each target field is used without a null check, so it must be assigned before a packet
        // with its code arrives. release sets all four to null.
        switch (arg.code) {
            case 33:
                settingsHandler.sendPacket(arg);
                break;
            case 34:
                settingsAltHandler.sendPacket(arg);
                break;
            case 36:
                infoHandler.sendPacket(arg);
                break;
            case 37:
                infoAltHandler.sendPacket(arg);
                break;
            default:
                // Unknown codes are not queued. The code is only passed to toHex and the packet is
                // dropped.
                DeviceViewHelper.toHex(arg.code);
                break;
        }
    }

    @Override
    public void onStatusBundle(Bundle arg) {
        // 未使用
    }

    @Override
    public void release() {
        super.release();

        // removeCallbacksAndMessages(null) discards every pending message and callback of that
        // handler, so no queued packet is delivered after release.
        handler.removeCallbacksAndMessages(null);
        session = null;
        // 以下のHandlerは作成されていなければ除外
        if (settingsHandler != null) {
            settingsHandler.removeCallbacksAndMessages(null);
        }
        settingsHandler = null;
        if (settingsAltHandler != null) {
            settingsAltHandler.removeCallbacksAndMessages(null);
        }
        settingsAltHandler = null;
        if (infoHandler != null) {
            infoHandler.removeCallbacksAndMessages(null);
        }
        infoHandler = null;
        if (infoAltHandler != null) {
            infoAltHandler.removeCallbacksAndMessages(null);
        }
        infoAltHandler = null;
    }

    public static final class SettingsHandler extends MessageHandler {

        /**
         * Weak, so a queued message does not keep the CommandHandler alive. get returns null once
         * the owner has been collected.
         */
        public WeakReference<CommandHandler> owner;

        @Override
        public void handleMessage(Message arg) {
            CommandHandler ref = owner.get();
            // The cast runs before the null checks, so arg.obj must hold a ParamReadCommand even
            // when the owner is gone.
            ParamReadCommand from = (ParamReadCommand) arg.obj;

            // 参照切れ
            if (ref == null) {
                return;
            }
            // RemoteEventHandler参照切れ
            if (ref.session == null) {
                return;
            }
            // Only status 0 is forwarded. Any other status drops the reply with no callback.
            if (from.status != 0)  {
                return;
            }
            // Parameter ids 4, 11 and 14 become the three arguments of onRecvRemoteStatus, in that
            // order.
            int localIDFlg = from.getParam((byte) 4);
            int upgradeResult = from.getParam((byte) 11);
            int takeFileLocal = from.getParam((byte) 14);
            ref.session.onRecvRemoteStatus(localIDFlg, upgradeResult, takeFileLocal);
        }

    }

    public static final class SettingsAltHandler extends MessageHandler {

        public WeakReference<CommandHandler> owner;

        @Override
        public void handleMessage(Message arg) {
            CommandHandler ref = owner.get();
            // Same steps as SettingsHandler. The object is cast to ParamTableReadCommand and read
            // through its ParamReadCommand type.
            ParamReadCommand from = (ParamTableReadCommand) arg.obj;

            // 参照切れ
            if (ref == null) {
                return;
            }
            // RemoteEventHandler参照切れ
            if (ref.session == null) {
                return;
            }
            if (from.status != 0)  {
                return;
            }
            int localIDFlg = from.getParam((byte) 4);
            int upgradeResult = from.getParam((byte) 11);
            int takeFileLocal = from.getParam((byte) 14);
            ref.session.onRecvRemoteStatus(localIDFlg, upgradeResult, takeFileLocal);
        }

    }

    public static final class InfoHandler extends MessageHandler {

        public WeakReference<CommandHandler> owner;

        @Override
        public void handleMessage(Message arg) {
            CommandHandler ref = owner.get();
            ParamTableCommand from = (ParamTableCommand) arg.obj;

            // 参照切れ
            if (ref == null) {
                return;
            }
            // RemoteEventHandler参照切れ
            if (ref.session == null) {
                return;
            }
            if (from.status != 0)  {
                return;
            }
            // Ids 1, 3, 10 and 12 feed onRecvDisplay in that order.
            int categoryItem = from.getParam((byte) 1);
            int categorySelect = from.getParam((byte) 3);
            int frameRate = from.getParam((byte) 10);
            int displayOutput = from.getParam((byte) 12);
            // As an int, 0xFFFFFFFF is -1. So a getParam result of -1 reaches the callback as
            // 0xFFFF, which is 65535, while any other value passes unchanged.
            if (displayOutput == 0xFFFFFFFF) {
                displayOutput = 0xFFFF;
            }
            ref.session.onRecvDisplay(categoryItem, categorySelect, frameRate, displayOutput);
        }

    }

    public static final class InfoAltHandler extends MessageHandler {

        public WeakReference<CommandHandler> owner;

        @Override
        public void handleMessage(Message arg) {
            CommandHandler ref = owner.get();
            // Same steps as InfoHandler, including the -1 to 65535 mapping. The packet is cast to
            // ParamTableWriteCommand and read as a ParamTableCommand.
            ParamTableCommand from = (ParamTableWriteCommand) arg.obj;

            // 参照切れ
            if (ref == null) {
                return;
            }
            // RemoteEventHandler参照切れ
            if (ref.session == null) {
                return;
            }
            if (from.status != 0)  {
                return;
            }
            int categoryItem = from.getParam((byte) 1);
            int categorySelect = from.getParam((byte) 3);
            int frameRate = from.getParam((byte) 10);
            int displayOutput = from.getParam((byte) 12);
            if (displayOutput == 0xFFFFFFFF) {
                displayOutput = 0xFFFF;
            }
            ref.session.onRecvDisplay(categoryItem, categorySelect, frameRate, displayOutput);
        }

    }

}
