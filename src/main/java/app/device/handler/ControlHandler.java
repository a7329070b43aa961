/*
 * Receives control packets, queues each one by its code on one of four nested handlers, and turns
 * them into RemoteEventHandler callbacks on those handlers' threads. The two status handlers
 * forward a packet to onRecvTMark only after isValidStatus passes all its range checks. The two
 * result handlers forward status and item list to onRecvRetItemValue with no checks. Every nested
 * handler reaches its owner through a weak reference and reads the shared session field, which
 * release clears while it empties all handler queues.
 */
package app.device.handler;

import app.command.DeviceInfoCommand;
import app.command.DeviceListCommand;
import app.command.ItemListResponse;
import app.command.SyncCommand;
import app.capability.DeviceViewHelper;
import app.message.BaseMessage;
import app.receiver.ReceiverToken;
import app.remote.RemoteEventHandler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Routes control packets 18, 20, 22 and 24 to their own handlers. Any other type is only passed to
 * DeviceViewHelper.toHex.
 */
public final class ControlHandler extends ReceiverToken {

    public static final int DEFAULT_TYPE = 0;

    /**
     * Target of every callback. release sets it to null, and each nested handler checks it before
     * use.
     */
    public RemoteEventHandler session;
    /**
     * release uses this without a null check, so it must be set before release runs.
     */
    public Handler handler;
    public StatusReportHandler statusHandler;
    public StatusReportAltHandler statusAltHandler;
    public ResultHandler resultHandler;
    public ResultAltHandler resultAltHandler;

    @Override
    public void dispatchPacket(BaseMessage arg) {
        // Each target field must be assigned before a packet with its code arrives, because it is
        // used unchecked. release nulls all four.
        switch (arg.code) {
            case 18:
                statusHandler.sendPacket(arg);
                break;
            case 20:
                statusAltHandler.sendPacket(arg);
                break;
            case 22:
                resultHandler.sendPacket(arg);
                break;
            case 24:
                resultAltHandler.sendPacket(arg);
                break;
            default:
                // An unknown code is only passed to toHex, and the packet is not queued.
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

        // removeCallbacksAndMessages(null) drops every pending message of that handler, so no
        // queued packet is handled after release.
        handler.removeCallbacksAndMessages(null);
        session = null;
        // 以下のHandlerは作成されていなければ除外
        if (statusHandler != null) {
            statusHandler.removeCallbacksAndMessages(null);
        }
        statusHandler = null;
        if (statusAltHandler != null) {
            statusAltHandler.removeCallbacksAndMessages(null);
        }
        statusAltHandler = null;
        if (resultHandler != null) {
            resultHandler.removeCallbacksAndMessages(null);
        }
        resultHandler = null;
        if (resultAltHandler != null) {
            resultAltHandler.removeCallbacksAndMessages(null);
        }
        resultAltHandler = null;
    }

    /**
     * 受信したステータス情報の妥当性を確認
     * ステータス情報が以下の全ての条件を満たすかを判別する
     * ・チャンネル番号が0x06
     * ・処理結果(フラグ)が3
     * ・同期トラック数が1以上
     * ・モードが0
     * ・ステータス値が1〜98
     * ・サンプリングレートが1〜4
     * ・ゲインが0以上60未満
     * ・ミュート状態が0以上60未満
     * ・リミット状態が0以上60未満
     * ・デバイス名が1文字以上
     *
     * @param arg DeviceInfoCommand
     * @return 異常なし:true
     *         異常あり:false
     */
    public static boolean isValidStatus(DeviceInfoCommand arg) {
        // Every check runs even after one fails, so each out-of-range field is passed to
        // DeviceViewHelper.toHex. The result is false if any check fails.
        boolean chk = true;

        // チャンネル番号が0x06以外の値
        if (arg.channel != 6
                //　処理結果(フラグ)が3以外の値
                || arg.flag != 3) {
            // Channel and flag are tested together, so both values go to toHex when either is
            // wrong. For example, channel 6 with flag 2 passes both 6 and 2.
            chk = false;
            DeviceViewHelper.toHex(arg.channel);
            DeviceViewHelper.toHex(arg.flag);
        }
        // 同期トラック数が0以下
        if (arg.count < 1) {
            chk = false;
            DeviceViewHelper.toHex(arg.count);
        }
        // モードが0以外
        if (arg.mode != 0) {
            chk = false;
            DeviceViewHelper.toHex(arg.mode);
        }
        // ステータス値が1未満または98より大きい
        if (arg.status < 1
                || 98 < arg.status) {
            // Both bounds are inclusive: status 1 and 98 pass, while 0 and 99 fail.
            chk = false;
            DeviceViewHelper.toHex(arg.status);
        }
        // サンプリングレートが1未満または4より大きい
        if (arg.sampleRate < 1
                || 4 < arg.sampleRate) {
            // Inclusive range 1 to 4: a sampleRate of 4 passes and 5 fails.
            chk = false;
            DeviceViewHelper.toHex(arg.sampleRate);
        }
        // ゲインが0未満または60以上
        if (arg.gainLevel < 0 || 60 <= arg.gainLevel) {
            // The upper bound is exclusive, so 59 passes and 60 fails. muteState and limitState
            // below use the same 0 to 59 range.
            chk = false;
            DeviceViewHelper.toHex(arg.gainLevel);
        }
        // ミュート状態が0未満または60以上
        if (arg.muteState < 0 || 60 <= arg.muteState) {
            chk = false;
            DeviceViewHelper.toHex(arg.muteState);
        }
        // リミット状態が0未満または60以上
        if (arg.limitState < 0 || 60 <= arg.limitState) {
            chk = false;
            DeviceViewHelper.toHex(arg.limitState);
        }
        // デバイス名が無い場合
        if (arg.name == null || arg.name.length() == 0) {
            // A null or empty name fails without any toHex call.
            chk = false;
        }
        return chk;
    }

    public static final class StatusReportHandler extends MessageHandler {

        /**
         * Weak, so a queued packet does not keep the ControlHandler alive. get returns null after
         * it is collected.
         */
        public WeakReference<ControlHandler> owner;

        @Override
        public void handleMessage(Message arg) {
            ControlHandler ref = owner.get();
            DeviceInfoCommand from = (DeviceInfoCommand) arg.obj;

            // 処理異常
            if (!ControlHandler.isValidStatus(from)) {
                return;
            }
            // 参照切れ
            if (ref == null) {
                return;
            }
            // RemoteEventHandler参照切れ
            if (ref.session == null) {
                return;
            }
            // Only these six fields reach the callback. channel, flag, count and mode serve only
            // for validation.
            ref.session.onRecvTMark(from.gainLevel, from.muteState, from.limitState,
                    from.sampleRate, from.status, from.name);
        }

    }

    public static final class StatusReportAltHandler extends MessageHandler {

        public WeakReference<ControlHandler> owner;

        @Override
        public void handleMessage(Message arg) {
            ControlHandler ref = owner.get();
            // Same flow as StatusReportHandler. The packet is cast to SyncCommand and then
            // validated and read as a DeviceInfoCommand.
            DeviceInfoCommand from = (SyncCommand) arg.obj;

            // 処理異常
            if (!ControlHandler.isValidStatus(from)) {
                return;
            }
            // 参照切れ
            if (ref == null) {
                return;
            }
            // RemoteEventHandler参照切れ
            if (ref.session == null) {
                return;
            }
            ref.session.onRecvTMark(from.gainLevel, from.muteState, from.limitState,
                    from.sampleRate, from.status, from.name);
        }

    }

    public static final class ResultHandler extends MessageHandler {

        public WeakReference<ControlHandler> owner;

        @Override
        public void handleMessage(Message arg) {
            ControlHandler ref = owner.get();
            // No status or range check is made. Every result with a live owner and session is
            // forwarded, with its status as received.
            ItemListResponse from = (DeviceListCommand) arg.obj;

            // 参照切れ
            if (ref == null) {
                return;
            }
            // RemoteEventHandler参照切れ
            if (ref.session == null) {
                return;
            }
            ref.session.onRecvRetItemValue(from.status, from.items);
        }

    }

    public static final class ResultAltHandler extends MessageHandler {

        public WeakReference<ControlHandler> owner;

        @Override
        public void handleMessage(Message arg) {
            ControlHandler ref = owner.get();
            // Same as ResultHandler, except that the object is cast directly to ItemListResponse.
            ItemListResponse from = (ItemListResponse) arg.obj;

            // 参照切れ
            if (ref == null) {
                return;
            }
            // RemoteEventHandler参照切れ
            if (ref.session == null) {
                return;
            }
            ref.session.onRecvRetItemValue(from.status, from.items);
        }

    }

}
