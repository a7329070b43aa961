/*
 * Receives shot-data and notification packets, queues each by code on one of two nested handlers,
 * and on their threads forwards the content to the app listener reached through
 * session.cdRecorder.controller.app. Other codes are dropped without any call. Each nested handler
 * finds its owner by weak reference and reads the shared session field. release empties both
 * queues and nulls those fields.
 */
package app.device.handler;

import app.command.LevelRecordCommand;
import app.command.MeterCommand;
import app.message.BaseMessage;
import app.receiver.ReceiverToken;
import app.remote.RemoteEventHandler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

import jp.co.draratro.vim.framework.core.util.DevLog;

public final class ShotHandler extends ReceiverToken {

    public static final int DEFAULT_TYPE = 0;

    public RemoteEventHandler session;
    public Handler handler;
    public ShotDataHandler shotHandler;
    public NotifyHandler notifyHandler;

    @Override
    public void dispatchPacket(BaseMessage arg) {
        // Codes other than 64 and 65 are ignored, with no toHex call.
        switch (arg.code) {
            case 64: // ショットデータ
                shotHandler.sendPacket(arg);
                break;
            case 65: // 通知メッセージ
                notifyHandler.sendPacket(arg);
                break;
            default:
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

        // handler is used without a null check, so it must be set before release.
        handler.removeCallbacksAndMessages(null);
        session = null;
        // 以下のHandlerは作成されていなければ除外
        if (shotHandler != null) {
            shotHandler.removeCallbacksAndMessages(null);
        }
        shotHandler = null;
        if (notifyHandler != null) {
            notifyHandler.removeCallbacksAndMessages(null);
        }
        notifyHandler = null;
    }

    public static final class ShotDataHandler extends MessageHandler {

        public WeakReference<ShotHandler> owner;

        @Override
        public void handleMessage(Message arg) {
            ShotHandler ref = owner.get();
            LevelRecordCommand from = (LevelRecordCommand) arg.obj;
            // records is read before any check, so arg.obj must be a LevelRecordCommand even when
            // the owner is gone.
            ArrayList list = from.records;

            // 参照切れ、RemoteEventHandler参照切れ、または受信データが無い場合
            if (ref == null || ref.session == null || list == null) {
                Objects.toString(list);
                return;
            }
            DevLog.d("f", "onRecvShotData list: " + list.toString());
            // The same ArrayList reference received in the packet is handed to the listener.
            ref.session.cdRecorder.controller.app.onRecvShotData(list);
        }

    }

    public static final class NotifyHandler extends MessageHandler {

        public WeakReference<ShotHandler> owner;

        @Override
        public void handleMessage(Message arg) {
            ShotHandler ref = owner.get();
            MeterCommand from = (MeterCommand) arg.obj;

            // 参照切れ
            if (ref == null) {
                return;
            }
            // RemoteEventHandler参照切れ
            if (ref.session == null) {
                return;
            }

            DevLog.d("f", "onRecvNotifyMsg status: " + (int) from.unitId + "/ id: " + from.reading);
            // unitId and reading go to onRecvNotifyMsg unchecked. Only the owner and session are
            // required.
            ref.session.cdRecorder.controller.app.onRecvNotifyMsg(from.unitId, from.reading);
        }

    }

}
