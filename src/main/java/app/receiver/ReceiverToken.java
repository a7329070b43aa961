package app.receiver;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.message.BaseMessage;

/**
 * A receiver registered at the LinkServiceClient. The client posts received messages with what
 * 0x12345 and status bundles with what 0x12346; both are handled on this handler's looper.
 */
public abstract class ReceiverToken extends Handler {
    public static final int WHAT_PACKET = 0x12345;
    public static final int WHAT_STATUS = 0x12346;

    public abstract void dispatchPacket(BaseMessage arg);

    public abstract void onStatusBundle(Bundle arg);

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == WHAT_PACKET) {
            dispatchPacket((BaseMessage) msg.obj);
        } else if (msg.what == WHAT_STATUS) {
            onStatusBundle((Bundle) msg.obj);
        }
    }

    /**
     * Drops every message still queued for this receiver.
     */
    public void release() {
        removeCallbacksAndMessages(null);
    }
}
