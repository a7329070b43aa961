/*
 * Receives media packets, queues each one by its code on one of four nested handlers, and on those
 * handlers' threads passes time, file-name and peak-level replies on. The two time handlers share
 * isValidTime and call onRecvTimeInfo on the session. The file-name and peak-level handlers check
 * fixed field values and then call the app listener reached through
 * session.cdRecorder.controller.app. Each nested handler finds its owner by a weak reference and
 * reads the shared session field, which release nulls while it empties all handler queues.
 */
package app.device.handler;

import app.command.DateTimeCommand;
import app.command.DateTimeReplyCommand;
import app.command.LabelCommand;
import app.command.PeakLevelCommand;
import app.capability.DeviceViewHelper;
import app.message.BaseMessage;
import app.receiver.ReceiverToken;
import app.remote.RemoteEventHandler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import jp.co.draratro.vim.framework.core.util.DevLog;

/**
 * Routes media packets 49, 50, 52 and 54 to their own handlers. Any other type is only passed to
 * DeviceViewHelper.toHex.
 */
public final class MediaHandler extends ReceiverToken {

    public static final int DEFAULT_TYPE = 0;

    /**
     * Target of the callbacks and the path to the app listener. release nulls it, and every nested
     * handler checks it first.
     */
    public RemoteEventHandler session;
    public Handler handler;
    public DeviceInfoHandler infoHandler;
    public ConnectionStateHandler stateHandler;
    public FileNameHandler fileNameHandler;
    public PeakLevelHandler peakHandler;

    @Override
    public void dispatchPacket(BaseMessage arg) {
        // Each target field is used unchecked, so it must be set before its code arrives. release
        // sets all four to null.
        switch (arg.code) {
            // 時刻情報
            case 49:
                infoHandler.sendPacket(arg);
                break;
            // 時刻情報
            case 50:
                stateHandler.sendPacket(arg);
                break;
            // 記録ファイル名取得応答
            case 52:
                fileNameHandler.sendPacket(arg);
                break;
            // ピークレベル取得応答
            case 54:
                peakHandler.sendPacket(arg);
                break;
            default:
                // An unknown code is only passed to toHex and the packet is dropped.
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

        // handler is used without a null check, so it must be assigned before release.
        handler.removeCallbacksAndMessages(null);
        session = null;
        // 以下のHandlerは作成されていなければ除外
        if (infoHandler != null) {
            infoHandler.removeCallbacksAndMessages(null);
        }
        infoHandler = null;
        if (stateHandler != null) {
            stateHandler.removeCallbacksAndMessages(null);
        }
        stateHandler = null;
        if (fileNameHandler != null) {
            fileNameHandler.removeCallbacksAndMessages(null);
        }
        fileNameHandler = null;
        if (peakHandler != null) {
            peakHandler.removeCallbacksAndMessages(null);
        }
        peakHandler = null;
    }

    /**
     * 受信した時刻の妥当性を確認
     * 時刻データが以下の全ての条件を満たすかを判別する
     * ・処理結果(フラグ)が成功
     * ・年が0000〜9999
     * ・月が0〜59
     * ・日が0〜59
     *
     * @param arg DateTimeCommand
     * @return 異常なし:true
     *         異常あり:false
     */
    public static boolean isValidTime(DateTimeCommand arg) {
        // 処理結果(フラグ)が失敗
        if (arg.flag != 0) {
            // Only flag 0 counts as success. Any nonzero flag fails before the date fields are
            // examined.
            return false;
        }
        // 年が0000未満か9999より大きい
        if (arg.year < 0 || 10000 <= arg.year) {
            // The year must fall between 0 and 9999: 9999 passes and 10000 fails.
            return false;
        }
        // 月が0未満か59より大きい
        if (arg.month < 0 || 60 <= arg.month) {
            // Month and day share the same 0 to 59 range. Hour and minute are not checked here.
            return false;
        }
        // 日が0未満か59より大きい
        if (arg.day < 0 || 60 <= arg.day) {
            return false;
        }
        return true;
    }

    public static final class DeviceInfoHandler extends MessageHandler {

        public WeakReference<MediaHandler> owner;

        @Override
        public void handleMessage(Message arg) {
            MediaHandler ref = owner.get();
            // Cast to DateTimeReplyCommand, then validated and read as a DateTimeCommand.
            DateTimeReplyCommand from = (DateTimeReplyCommand) arg.obj;

            // 参照切れ
            if (ref == null) {
                return;
            }
            // RemoteEventHandler参照切れ
            if (ref.session == null) {
                return;
            }

            // Validation comes after the owner and session checks. A failing packet is dropped
            // with no callback.
            if (!MediaHandler.isValidTime(from)) {
                return;
            }
            // The callback takes hour and minute first, then year, month and day.
            ref.session.onRecvTimeInfo(from.hour, from.minute,
                    from.year, from.month, from.day);
        }

    }

    public static final class ConnectionStateHandler extends MessageHandler {

        public WeakReference<MediaHandler> owner;

        @Override
        public void handleMessage(Message arg) {
            MediaHandler ref = owner.get();
            // Same steps as DeviceInfoHandler, applied to a plain DateTimeCommand.
            DateTimeCommand from = (DateTimeCommand) arg.obj;

            // 参照切れ
            if (ref == null) {
                return;
            }
            // RemoteEventHandler参照切れ
            if (ref.session == null) {
                return;
            }

            if (!MediaHandler.isValidTime(from)) {
                return;
            }
            ref.session.onRecvTimeInfo(from.hour, from.minute,
                    from.year, from.month, from.day);
        }

    }

    public static final class FileNameHandler extends MessageHandler {

        public WeakReference<MediaHandler> owner;

        @Override
        public void handleMessage(Message arg) {
            MediaHandler ref = owner.get();
            LabelCommand from = (LabelCommand) arg.obj;

            // 参照切れ
            if (ref == null) {
                return;
            }
            // RemoteEventHandler参照切れ
            if (ref.session == null) {
                return;
            }

            // 処理結果(フラグ)が失敗
            if (from.flag != 0) {
                return;
            }
            // TYPE_A/Bが7/8以外の値
            if (from.typeA != 7 || from.typeB != 8) {
                return;
            }
            DevLog.d("f", "onRecvFileName name: " + from.label);
            // The label goes to the app listener reached through
            // session.cdRecorder.controller.app, not to a RemoteEventHandler method.
            ref.session.cdRecorder.controller.app.onRecvFileName(from.label);
        }

    }

    public static final class PeakLevelHandler extends MessageHandler {

        public WeakReference<MediaHandler> owner;

        @Override
        public void handleMessage(Message arg) {
            MediaHandler ref = owner.get();
            PeakLevelCommand from = (PeakLevelCommand) arg.obj;

            // 参照切れ
            if (ref == null) {
                return;
            }
            // RemoteEventHandler参照切れ
            if (ref.session == null) {
                return;
            }

            // 処理結果(フラグ)が失敗
            if (from.flag != 0) {
                return;
            }
            // statusが7以外の値
            if (from.status != 7) {
                return;
            }
            // modeが13以外の値
            if (from.mode != 13) {
                return;
            }
            DevLog.d("f", "onRecvPeakLevel levelL: " + from.peakLeft + "/ levelR: " + from.peakRight
                    + "/ overL: " + (int) from.peakOverL + "/ overR: " + (int) from.peakOverR);
            // Left and right peaks and both over values reach the listener unchanged.
            ref.session.cdRecorder.controller.app.onRecvPeakLevel(from.peakLeft, from.peakRight,
                    from.peakOverL, from.peakOverR);
        }

    }

}
