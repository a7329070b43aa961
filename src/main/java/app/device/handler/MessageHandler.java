/*
 * Base Handler for the packet handlers. sendPacket wraps a packet in a new Message and posts it,
 * so the subclass's handleMessage receives it later on this handler's looper. When built with a
 * looper, the base handleMessage instead re-posts an empty message to itself every 1000 ms.
 */
package app.device.handler;

import app.message.BaseMessage;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MessageHandler extends Handler {

    public final int mode;

    private static final int MSG_SEND = 1;
    private static final long TIME_INTERVAL = 1000;

    public MessageHandler() {
        super();
        // The no-argument Handler constructor binds to the Looper of the calling thread.
        mode = 0;
    }

    public MessageHandler(Looper looper) {
        super(looper);
        mode = MSG_SEND;
    }

    public void sendPacket(BaseMessage arg) {
        Message msg = new Message();
        msg.obj = arg;
        sendMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (mode) {
            default:
                super.handleMessage(msg);
                break;
            // Looper指定時は1秒ごとに自身へメッセージを再送する
            case MSG_SEND:
                sendMessageDelayed(obtainMessage(), TIME_INTERVAL);
                break;
        }
    }

}
