/*
 * Runs an Android foreground service that holds one Bluetooth RFCOMM link to an accessory and
 * exchanges framed packets over it for bound clients. Clients call the ServiceBinder, which starts
 * a ClientConnectThread; once its socket connects, it hands the socket to a ConnectedThread that
 * reads bytes and posts them, with connect and disconnect events, to ServiceHandler. The handler
 * runs on the main thread, where it reassembles '>'…'<' frames, answers data frames with acks,
 * tracks sequence numbers and fans results out through the RemoteCallbackList. Outgoing packets go
 * one at a time: sendFrame waits for an ack, later packets queue in pendingCommands, and a
 * SequencedTimer drives resends every 750 ms. Adapter state broadcasts keep btState in step, and
 * the foreground notification keeps the service running.
 */
package com.draratro.songpal.linkservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.Person;
import androidx.core.content.ContextCompat;

import com.draratro.songpal.prirarel.R;

import app.capability.DeviceViewHelper;
import app.command.LegacyCommandTable;
import app.command.TrackInfoCommand;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import protocol.Frame;
import protocol.FrameParser;
import protocol.Packet;
import protocol.SumChecksum;

/**
 * The state fields use 1 and 2 as their two values. btState 1 means the adapter reported on,
 * connectionState 1 means a ConnectedThread reported connect, and sendState 2 means a frame is
 * waiting for its ack.
 */
public class SppService extends Service {
    /**
     * Service record UUID passed to createRfcommSocketToServiceRecord by ClientConnectThread; the
     * accessory has to advertise this same UUID for the socket connect to find its channel.
     */
    public static final UUID SPP_UUID = UUID.fromString("84C6978C-DEB9-4073-8C9D-D7BF48790EF7");
    /**
     * Milliseconds between a send and its retry check. Both sendFrame and every resend in case 9
     * arm a RetryTimerTask with this delay, so with no ack the 22nd expiry, about 16.5 seconds
     * after the first send, closes the link.
     */
    private static final int ACK_DELAY = 750;
    /**
     * Address from the connect message; set to "" on disconnect, and also by getAddress when still
     * null.
     */
    public String connectedAddress;
    public ClientConnectThread clientThread = null;
    public ConnectedThread connectedThread = null;
    /**
     * Encoded bytes of the frame awaiting an ack, kept so that case 9 can resend it unchanged or
     * re-encode it with the other sequence number.
     */
    public ByteArrayOutputStream lastFrame;
    /**
     * FIFO of raw payloads posted while a frame waits for its ack; each incoming ack sends and
     * removes only the head entry, so one entry leaves per ack.
     */
    public ArrayList<byte[]> pendingCommands;
    public ServiceHandler handler;
    /**
     * Starts true, and each payload dump broadcast flips it; it gates the hex dumps of sent and
     * received payloads, while ConnectedThread.write logs regardless.
     */
    public boolean payloadDumpEnabled = true;
    public final ServiceBinder binder = new ServiceBinder();
    /**
     * Every beginBroadcast on this list is paired with finishBroadcast. RemoteCallbackList throws
     * IllegalStateException if a second broadcast begins before the first finishes; the broadcasts
     * in this file all run inside handleMessage, one at a time.
     */
    public final RemoteCallbackList<ICallback> callbacks = new RemoteCallbackList<>();
    /**
     * Track details filled by broadcastFrame when payload byte 4 is zero and cleared on
     * disconnect. The binder returns them as follows: remoteName by getName, remoteStatus by
     * getVersion, remoteLevel by getChannel, remoteInfo by getUuid.
     */
    public String remoteName;
    public int remoteStatus;
    public int remoteLevel;
    public String remoteInfo;
    /**
     * Bytes of the frame being assembled in case 8, from a '>' up to the matching '<'. It persists
     * across messages because one frame may arrive split over several socket reads.
     */
    public ByteArrayOutputStream frameBuffer = new ByteArrayOutputStream();
    /**
     * True between a '>' and the next '<'; case 8 drops bytes outside that window.
     */
    public boolean inFrame = false;
    public CommandReceiver stateReceiver;
    public BluetoothAdapter bluetoothAdapter = null;
    /**
     * 1 means idle, so case 10 sends at once; 2 means sendFrame wrote a frame and waits for its
     * ack, so later payloads are queued.
     */
    public int sendState = 1;
    /**
     * Sequence byte for the next data frame. It starts at 0 on each connect and takes the value
     * carried by each new ack.
     */
    public byte sendSequenceNum = 0;
    /**
     * Sequence of the last accepted incoming frame; -1 means none yet on this connection, so the
     * first frame is never treated as a repeat.
     */
    public byte receiveSequenceNum = -1;
    /**
     * Id of the newest retry timer. Case 9 ignores expiries with any other id, so a timer left
     * over from an acked frame does not resend the next one.
     */
    public int timerId;
    public SppService.SequencedTimer timer = new SppService.SequencedTimer();
    /**
     * Resends of the current frame; sendFrame resets it, and each resend in case 9 adds one.
     */
    public long retryCount;
    /**
     * Activity class name taken from the start intent; the notification opens that activity when
     * tapped, or has no content intent when this is null.
     */
    public String notificationTargetActivity = null;
    /**
     * 1 when the adapter last reported STATE_ON, otherwise 2; binder calls refuse work while it is
     * 2.
     */
    public int btState = 2;
    /**
     * 1 from onCreate, 2 after onUnbind.
     */
    public int bindState = 2;
    /**
     * 1 after message 5 (link up), 2 initially and after message 6.
     */
    public int connectionState = 2;

    static {
        // Second service UUID, parsed but not used.
        UUID.fromString("FEEEAE3D-EAF4-44e0-94B6-6D32D5CE7091");
    }

    public SppService() {
        this.timerId = 0;
    }

    /**
     * Delivers onCode to every registered client. A RemoteException from one client is logged and
     * the loop moves on, so one dead client does not stop the rest from hearing the event.
     */
    public static void broadcastServerEvent(SppService service, int event) {
        int sz = service.callbacks.beginBroadcast();

        for(int i = 0; i < sz; ++i) {
            try {
                service.callbacks.getBroadcastItem(i).onCode(event);
            } catch (RemoteException e) {
                DeviceViewHelper.logWarningException(e);
            }
        }

        service.callbacks.finishBroadcast();
    }

    /**
     * Same loop as broadcastServerEvent but calls onStateChanged; the handler passes 3 for connect
     * start, 4 for attempt end and 5 for connect error.
     */
    public static void broadcastClientEvent(SppService service, int event) {
        int sz = service.callbacks.beginBroadcast();

        for(int i = 0; i < sz; ++i) {
            try {
                service.callbacks.getBroadcastItem(i).onStateChanged(event);
            } catch (RemoteException e) {
                DeviceViewHelper.logWarningException(e);
            }
        }

        service.callbacks.finishBroadcast();
    }

    /**
     * Copies the decoded frame's payload into a Packet and sends it to every client through
     * onDataReceived.
     */
    public void broadcastFrame(Frame frame) {
        Packet command = new Packet();
        ByteArrayOutputStream outputStream = frame.getPayload();
        command.data = outputStream.toByteArray();
        command.length = outputStream.size();
        byte[] data = command.data;
        // When payload byte 4 is 0, the payload is also parsed by LegacyCommandTable into a
        // TrackInfoCommand, and its title, frequency, channel and artist refresh the cached track
        // fields before clients are told.
        if (data[4] == 0) {
            LegacyCommandTable payloadParser = new LegacyCommandTable();
            payloadParser.setPayload(data);
            TrackInfoCommand status = (TrackInfoCommand) payloadParser.readCommand();
            this.remoteName = status.title;
            this.remoteStatus = status.frequency;
            this.remoteLevel = status.channel;
            this.remoteInfo = status.artist;
        }

        // Clients get the Packet whether or not the track cache changed.
        int sz = this.callbacks.beginBroadcast();

        for(int i = 0; i < sz; ++i) {
            try {
                this.callbacks.getBroadcastItem(i).onDataReceived(command);
            } catch (RemoteException e) {
                DeviceViewHelper.logWarningException(e);
            }
        }

        this.callbacks.finishBroadcast();
    }

    /**
     * Sends onMessage(event, value) to each client; the handler uses 9 with the new address on
     * connect and 10 with "" on disconnect.
     */
    public final void broadcastEvent(int event, String value) {
        int sz = this.callbacks.beginBroadcast();

        for(int i = 0; i < sz; ++i) {
            try {
                this.callbacks.getBroadcastItem(i).onMessage(event, value);
            } catch (RemoteException e) {
                DeviceViewHelper.logWarningException(e);
            }
        }

        this.callbacks.finishBroadcast();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DeviceViewHelper.logDebugTagged("SppService", "onCreate");
        // The queue, handler and receiver are created before anything can post to them. The
        // handler is built here, on the main thread, so every message it handles runs there.
        this.pendingCommands = new ArrayList();
        this.handler = new ServiceHandler(this);
        this.stateReceiver = new CommandReceiver();
        BluetoothManager bluetoothManager = (BluetoothManager)this.getSystemService(BLUETOOTH_SERVICE);
        this.bluetoothAdapter = bluetoothManager.getAdapter();
        // getAdapter returns null on a device without Bluetooth, which leaves btState at 2.
        if (this.bluetoothAdapter != null) {
            if (Build.VERSION.SDK_INT >= 30 &&
                    ContextCompat.checkSelfPermission(this, "android.permission.BLUETOOTH") != 0) {
                this.btState = 2;
                DeviceViewHelper.logDebugTagged("SppService", "BT_OFF");
            }


            // 12 is BluetoothAdapter.STATE_ON; any other state, including turning on, counts as
            // off.
            if (this.bluetoothAdapter.getState() == 12) {
                this.btState = 1;
                DeviceViewHelper.logDebugTagged("SppService", "BT_ON");
            } else {
                this.btState = 2;
                DeviceViewHelper.logDebugTagged("SppService", "BT_OFF");
            }
        } else {
            this.btState = 2;
            DeviceViewHelper.logDebugTagged("SppService", "BT_OFF");
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        // Listens for adapter on/off changes so that CommandReceiver can update btState and drop
        // connections while the service lives; onDestroy unregisters it.
        this.registerReceiver(this.stateReceiver, intentFilter);
        // Connection and sequence state start fresh: no link, no threads, outgoing sequence 0,
        // nothing received.
        this.bindState = 1;
        this.connectionState = 2;
        this.clientThread = null;
        this.connectedThread = null;
        this.sendSequenceNum = 0;
        this.receiveSequenceNum = -1;
        DeviceViewHelper.logDebugTagged("SppService", "onCreate end");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        DeviceViewHelper.logDebugTagged("SppService", "onUnbind");
        this.bindState = 2;
        // Service.onUnbind returns false, so onRebind is not called for later binds.
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DeviceViewHelper.logDebugTagged("SppService", "onStartCommand");
        super.onStartCommand(intent, flags, startId);
        if (this.bluetoothAdapter == null) {
            BluetoothManager bluetoothManager = (BluetoothManager)this.getSystemService(BLUETOOTH_SERVICE);
            this.bluetoothAdapter = bluetoothManager.getAdapter();
        }

        // buildNotification reads this field, so it is set before startForeground builds the
        // notification.
        this.notificationTargetActivity = intent.getStringExtra("key_notification_target_activity");
        // Type 16 is FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE; the three-argument form exists from
        // API 29. Id 555 is reused by onConfigurationChanged to replace this notification in
        // place.
        if (Build.VERSION.SDK_INT >= 29){
            this.startForeground(555, this.buildNotification(1), 16);
        }else{
            this.startForeground(555, this.buildNotification(1));
        }

        // Both branches return 2 (START_NOT_STICKY). While connected, updateBluetoothState is
        // skipped, because with the adapter on it closes both worker threads and would drop the
        // live link.
        if (this.connectionState == 1) {
            return 2;
        } else {
            this.updateBluetoothState();
            DeviceViewHelper.logDebugTagged("SppService", "onStartCommand end");
            return 2;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        DeviceViewHelper.logDebugTagged("SppService", "onBind");
        return this.binder;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Re-posts notification 555 so its strings are loaded again from resources under the new
        // configuration, such as a changed locale.
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify(555, this.buildNotification(1));
        }
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onDestroy() {
        // Unregisters first so no adapter broadcast arrives while threads are torn down.
        // stopForeground(1) is STOP_FOREGROUND_REMOVE, which also removes the notification.
        this.unregisterReceiver(this.stateReceiver);
        DeviceViewHelper.logDebugTagged("SppService", "onDestroy");
        if (Build.VERSION.SDK_INT >= 24){
            this.stopForeground(1);
        }else{
            stopForeground(true);
        }
        if (this.clientThread != null) {
            this.clientThread.cancel();
        }

        if (this.connectedThread != null) {
            this.connectedThread.close2();
        }

        this.clientThread = null;
        this.connectedThread = null;
        this.bluetoothAdapter = null;
        super.onDestroy();
    }

    /**
     * Re-reads the adapter state into btState. When an adapter exists, it closes any
     * ConnectedThread and ClientConnectThread whether the adapter is on or off, so callers that
     * run it after a disconnect or a failed connect start the next attempt with no threads left
     * over.
     */
    public final void updateBluetoothState() {
        if (this.bluetoothAdapter == null) {
            this.btState = 2;
            DeviceViewHelper.logDebug("BT_OFF!!!!");
        } else {
            if (Build.VERSION.SDK_INT >= 30 &&
                    ContextCompat.checkSelfPermission(this, "android.permission.BLUETOOTH") != 0) {
                this.btState = 2;
                DeviceViewHelper.logDebug("BT_OFF!!!!");
            }
            if (this.bluetoothAdapter.getState() == 12) {
                this.btState = 1;
                DeviceViewHelper.logDebug("BT_ON!!!!");
                if (this.connectedThread != null) {
                    this.connectedThread.close2();
                    this.connectedThread = null;
                }

                if (this.clientThread != null) {
                    this.clientThread.cancel();
                    this.clientThread = null;
                }
            } else {
                this.btState = 2;
                DeviceViewHelper.logDebug("BT_OFF!!!!");
                this.closeConnections();
            }

        }
    }

    /**
     * Closes the read thread before cancelling the connect thread and nulls both fields. close2
     * makes the read thread's blocking read fail, and the read thread then posts message 6, which
     * does the rest of the cleanup.
     */
    public final void closeConnections() {
        if (this.connectedThread != null) {
            this.connectedThread.close2();
            this.connectedThread = null;
        }

        if (this.clientThread != null) {
            this.clientThread.cancel();
            this.clientThread = null;
        }

    }

    /**
     * Encodes one data frame with the given sequence byte, keeps a copy in lastFrame, writes it
     * and arms a retry timer. The frame stays outstanding (sendState 2) until case 8 sees an ack
     * with a different sequence. Without a ConnectedThread it returns false and changes nothing.
     */
    public boolean sendFrame(byte[] data, int len, byte SequenceNo) {
        if (this.connectedThread != null) {
            DeviceViewHelper.logDebug(" SendFrame size:" + len + " SendSequenceNum:" + SequenceNo);
            // A fresh stream each time, so lastFrame never mixes bytes from two frames.
            this.lastFrame = new ByteArrayOutputStream();
            Frame frameData = new Frame();
            frameData.encode(data, len, SequenceNo);
            byte[] buf = frameData.buffer.toByteArray();

            try {
                this.lastFrame.write(buf);
            } catch (IOException e) {
                DeviceViewHelper.logWarningException(e);
            }

            if (this.payloadDumpEnabled) {
                DeviceViewHelper.flush();
                DeviceViewHelper.logDebugTagged("DJ_SEND_PAYLOAD_DATA", "APP->ACC :" + DeviceViewHelper.bytesToHex(data));
            }

            this.connectedThread.write(buf);
            this.sendState = 2;
            // The returned id replaces timerId, which makes any older timer stale. scheduleTask
            // returns -1 when the timer is cancelled, and then no expiry arrives.
            this.timerId = this.timer.scheduleTask(this.new RetryTimerTask(), (long)ACK_DELAY);
            this.retryCount = 0L;
            return true;
        } else {
            DeviceViewHelper.logDebug(" SendFrame No Connected");
            return false;
        }
    }

    /**
     * Builds the foreground notification with the platform Notification.Builder. The builder gets
     * the default field values of a blank Notification plus the app's title, message, icons,
     * colour and optional tap target. Both callers in this file pass 1.
     */
    public final Notification buildNotification(int iconId) {
        NotificationChannel channel;
        // Notification channels exist from API 26. Creating a channel whose id already exists
        // updates its name instead of adding a second channel, so repeated calls keep one channel.
        if (Build.VERSION.SDK_INT >= 26) {
            channel = new NotificationChannel("channel_prirarel", this.getResources().getString(R.string.Notification_Title), NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        Context applicationContext = this.getApplicationContext();
        ArrayList<NotificationCompat.Action> actionList = new ArrayList();
        ArrayList<Person> personList = new ArrayList();
        ArrayList<NotificationCompat.Action> invisibleActions = new ArrayList();
        Notification n = new Notification();
        n.when = System.currentTimeMillis();
        n.audioStreamType = -1;
        String category = null;
        List<String> people = new ArrayList();
        CharSequence title = this.getResources().getString(R.string.Notification_Title);
        // Text longer than 5120 characters is cut to its first 5120.
        if (title != null && title.length() > 5120) {
            title = title.subSequence(0, 5120);
        }

        n.icon = R.drawable.a_statusbar_icon;
        Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.a_prirarel_icon);
        // Below API 27 the large icon is scaled down to the compat maximum, keeping its aspect
        // ratio. For a 200x100 bitmap and a 64x64 limit, reduction is min(64/200, 64/100) = 0.32,
        // giving ceil(64.0) x ceil(32.0) = 64x32. Math.max(1, …) keeps a zero-sized side from
        // dividing by zero.
        if (largeIcon != null && Build.VERSION.SDK_INT < 27) {
            Resources res = applicationContext.getResources();
            int maxWidth = res.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_width);
            int maxHeight = res.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_height);
            if (largeIcon.getWidth() > maxWidth || largeIcon.getHeight() > maxHeight) {
                double reduction = Math.min((double)maxWidth / Math.max(1, largeIcon.getWidth()), (double)maxHeight / Math.max(1, largeIcon.getHeight()));
                largeIcon = Bitmap.createScaledBitmap(largeIcon, (int)Math.ceil((double)largeIcon.getWidth() * reduction), (int)Math.ceil((double)largeIcon.getHeight() * reduction), true);
            }
        }

        int color = ContextCompat.getColor(this.getApplicationContext(), R.color.notification_color);
        CharSequence contentText = this.getResources().getString(R.string.Notification_Message);
        if (iconId == 0) {
            if (contentText != null && contentText.length() > 5120) {
                contentText = contentText.subSequence(0, 5120);
            }
        } else if (contentText != null && contentText.length() > 5120) {
            contentText = contentText.subSequence(0, 5120);
        }

        // Without a target activity the notification has no tap action. FLAG_IMMUTABLE is required
        // for PendingIntents from API 31.
        PendingIntent contentIntent = null;
        if (this.notificationTargetActivity != null) {
            Intent contentIntentTmp = new Intent();
            contentIntentTmp.setClassName(this.getApplicationContext(), this.notificationTargetActivity);
            contentIntent = PendingIntent.getActivity(this.getApplicationContext(), 0, contentIntentTmp, PendingIntent.FLAG_IMMUTABLE);
        }

        new ArrayList();
        Bundle carExtension = new Bundle();
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= 26) {
            b = new Notification.Builder(applicationContext, "channel_prirarel");
        } else {
            b = new Notification.Builder(applicationContext);
        }

        // Values come from the blank Notification n, so flags is 0 and the bit tests for 2
        // (ongoing), 8 (only alert once), 16 (auto cancel) and 128 (high priority for full screen)
        // all give false. when is the creation time, and the small icon is the status bar
        // drawable.
        b.setWhen(n.when).setSmallIcon(n.icon, n.iconLevel).setContent(n.contentView).setTicker(n.tickerText, null).setVibrate(n.vibrate).setLights(n.ledARGB, n.ledOnMS, n.ledOffMS).setOngoing((n.flags & 2) != 0).setOnlyAlertOnce((n.flags & 8) != 0).setAutoCancel((n.flags & 16) != 0).setDefaults(n.defaults).setContentTitle(title).setContentText(contentText).setContentInfo((CharSequence)null).setContentIntent(contentIntent).setDeleteIntent(n.deleteIntent).setFullScreenIntent((PendingIntent)null, (n.flags & 128) != 0).setLargeIcon(largeIcon).setNumber(0).setProgress(0, 0, false);
        b.setSubText((CharSequence)null).setUsesChronometer(false).setPriority(0);

        for (NotificationCompat.Action action : actionList) {
            Notification.Action.Builder actionBuilder;
            if (Build.VERSION.SDK_INT >= 23) {
                actionBuilder = new Notification.Action.Builder(null, null, null);
            } else {
                actionBuilder = new Notification.Action.Builder(0, null, null);
            }

            Bundle actionExtras = new Bundle();
            actionExtras.putBoolean("android.support.allowGeneratedReplies", false);
            if (Build.VERSION.SDK_INT >= 24) {
                actionBuilder.setAllowGeneratedReplies(false);
            }

            actionExtras.putInt("android.support.action.semanticAction", 0);
            if (Build.VERSION.SDK_INT >= 28) {
                actionBuilder.setSemanticAction(0);
            }

            if (Build.VERSION.SDK_INT >= 29) {
                actionBuilder.setContextual(false);
            }

            if (Build.VERSION.SDK_INT >= 31) {
                actionBuilder.setAuthenticationRequired(false);
            }

            actionExtras.putBoolean("android.support.action.showsUserInterface", false);
            actionBuilder.addExtras(actionExtras);
            b.addAction(actionBuilder.build());
        }

        int version = Build.VERSION.SDK_INT;
        b.setShowWhen(true);
        b.setLocalOnly(false).setGroup((String)null).setGroupSummary(false).setSortKey((String)null);
        // VISIBILITY_PRIVATE shows the notification on a secure lock screen with its content
        // hidden.
        b.setCategory(category).setColor(color).setVisibility(NotificationCompat.VISIBILITY_PRIVATE).setPublicVersion((Notification)null).setSound(n.sound, n.audioAttributes);
        if (version < 28) {
            for (Person person : personList) {
                people.add(person.resolveToLegacyUri());
            }
        }

        if (people != null && !people.isEmpty()) {
            for (String person : people) {
                b.addPerson(person);
            }
        }

        Bundle carExtension_remoteViews;
        if (invisibleActions.size() > 0) {
            carExtension_remoteViews = new Bundle();
            Bundle existing = carExtension_remoteViews.getBundle("android.car.EXTENSIONS");
            Bundle extensions;
            if (existing != null) {
                extensions = existing;
            } else {
                extensions = new Bundle();
            }

            Bundle carExtensionSubset = new Bundle(extensions);
            Bundle actionExtensions = new Bundle();

            for(int i = 0; i < invisibleActions.size(); ++i) {
                String key = Integer.toString(i);
                NotificationCompat.Action action = invisibleActions.get(i);
                Bundle bundle = new Bundle();
                bundle.putInt("icon", 0);
                bundle.putCharSequence("title", null);
                bundle.putParcelable("actionIntent", null);
                Bundle actionExtras = new Bundle();
                actionExtras.putBoolean("android.support.allowGeneratedReplies", false);
                bundle.putBundle("extras", actionExtras);
                bundle.putParcelableArray("remoteInputs", null);
                bundle.putBoolean("showsUserInterface", false);
                bundle.putInt("semanticAction", 0);
                actionExtensions.putBundle(key, bundle);
            }

            extensions.putBundle("invisible_actions", actionExtensions);
            carExtensionSubset.putBundle("invisible_actions", actionExtensions);
            carExtension_remoteViews.putBundle("android.car.EXTENSIONS", extensions);
            carExtension.putBundle("android.car.EXTENSIONS", carExtensionSubset);
        } else {
            carExtension_remoteViews = null;
        }

        if (Build.VERSION.SDK_INT >= 24) {
            b.setExtras(carExtension_remoteViews).setRemoteInputHistory((CharSequence[])null);
        }

        // From API 26 sound, lights and vibration are governed by the channel, so the builder's
        // own settings are cleared.
        if (Build.VERSION.SDK_INT >= 26) {
            b.setBadgeIconType(0).setSettingsText((CharSequence)null).setShortcutId((String)null).setTimeoutAfter(0L).setGroupAlertBehavior(0);
            if (!TextUtils.isEmpty("channel_prirarel")){
                b.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate((long[])null);
            }
        }

        if (Build.VERSION.SDK_INT >= 28) {
            for (Person p : personList) {
                b.addPerson(p.toAndroidPerson());
            }
        }

        if (Build.VERSION.SDK_INT >= 29) {
            b.setAllowSystemGeneratedContextualActions(true);
            b.setBubbleMetadata((Notification.BubbleMetadata)null);
        }

        if (Build.VERSION.SDK_INT < 26) {
            if (Build.VERSION.SDK_INT < 24) {
                b.setExtras(carExtension);
            }
        }

        return b.build();
    }

    /**
     * Owns the connected socket. It reports connect, blocks reading and posts each chunk to the
     * handler until a read fails, then reports disconnect; close2 from any thread ends it by
     * closing the streams.
     */
    public class ConnectedThread extends Thread {
        public final BluetoothSocket socket;
        public final InputStream inputStream;
        public final OutputStream outputStream;
        public final Handler handler;
        public final Context context;
        public boolean closing = false;

        /**
         * A stream lookup that fails is logged and leaves that field null.
         */
        public ConnectedThread(Context context, Handler handler, BluetoothSocket socket) {
            DeviceViewHelper.logDebug("ReadThread start");
            this.context = context;
            this.socket = socket;
            this.handler = handler;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            try {
                tmpIn = socket.getInputStream();
            } catch (IOException e) {
                DeviceViewHelper.logWarningException(e);
            }

            try {
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                DeviceViewHelper.logWarningException(e);
            }

            this.inputStream = tmpIn;
            this.outputStream = tmpOut;
        }

        @Override
        public void run() {
            boolean permissionOff;
            // Permission gate: API 31 and above need BLUETOOTH_SCAN, API 30 needs BLUETOOTH, and
            // nothing is checked below 30; a null adapter also fails. On failure message 6 is sent
            // with the device address, so clients see a disconnect without a connect.
            if (SppService.this.bluetoothAdapter != null) {
                int sdk = Build.VERSION.SDK_INT;
                if (sdk >= 31 ? ContextCompat.checkSelfPermission(context, "android.permission.BLUETOOTH_SCAN") == 0
                        : sdk < 30 || ContextCompat.checkSelfPermission(context, "android.permission.BLUETOOTH") == 0) {
                    permissionOff = false;
                } else {
                    permissionOff = true;
                }
            } else {
                permissionOff = true;
            }

            if (permissionOff) {
                Message msg = this.handler.obtainMessage(6);
                Bundle b = new Bundle();
                b.putString("MESSAGE_DISCONNECT", this.socket.getRemoteDevice().getAddress());
                msg.setData(b);
                this.handler.sendMessage(msg);
            } else {
                // Discovery is stopped because it competes with an open RFCOMM link for radio
                // time.
                SppService.this.bluetoothAdapter.cancelDiscovery();
                // Each read returns at most 1024 bytes; longer frames arrive in several messages
                // and are joined in frameBuffer.
                byte[] buffer = new byte[1024];
                // sendState and the queue are reset on this thread before message 5, so the new
                // link starts idle with nothing queued from the previous one.
                SppService.this.sendState = 1;
                SppService.this.pendingCommands.clear();
                Message msg = this.handler.obtainMessage(5);
                Bundle b = new Bundle();
                b.putString("MESSAGE_CONNECT", this.socket.getRemoteDevice().getAddress());
                msg.setData(b);
                this.handler.sendMessage(msg);

                while (true) {
                    try {
                        // read blocks until data arrives or the socket is closed, and closing the
                        // socket makes it throw IOException.
                        int bytes = this.inputStream.read(buffer);
                        // Copies only the bytes read, because buffer is reused by the next read
                        // while the handler may still hold the message.
                        byte[] readdata = new byte[bytes];

                        for (int i = 0; i < bytes; ++i) {
                            readdata[i] = buffer[i];
                        }

                        // What 8 with arg1 as the byte count; the handler assembles frames from
                        // these bytes.
                        this.handler.obtainMessage(8, bytes, -1, readdata).sendToTarget();
                    } catch (IOException e) {
                        // If close2 started this, closing is true and the socket is already
                        // closed. Otherwise the link itself failed, and the socket is closed here.
                        // Either way message 6 follows.
                        if (!this.closing) {
                            try {
                                this.socket.close();
                            } catch (IOException closeError) {
                                DeviceViewHelper.logWarningException(e);
                            }
                        }

                        msg = this.handler.obtainMessage(6);
                        b = new Bundle();
                        b.putString("MESSAGE_DISCONNECT", this.socket.getRemoteDevice().getAddress());
                        msg.setData(b);
                        this.handler.sendMessage(msg);
                        DeviceViewHelper.logDebug("ReadThread exit");
                        return;
                    }
                }
            }
        }

        /**
         * Sets closing before closing anything, so that run's catch skips its own close, message 6
         * can tell a local close from a link failure, and write stops sending.
         */
        public void close2() {
            this.closing = true;

            try {
                DeviceViewHelper.logDebug("ConnectedThread close()");
                this.inputStream.close();
                this.outputStream.close();
                this.socket.close();
            } catch (IOException e) {
                DeviceViewHelper.logWarningException(e);
            }

            DeviceViewHelper.logDebug("ConnectedThread Cancel req");
        }

        /**
         * Logs every buffer in hex, then writes it unless close2 was called. Write errors are only
         * logged, so a failed write shows up later as missing acks or a failing read.
         */
        public void write(byte[] buffer) {
            DeviceViewHelper.flush();
            DeviceViewHelper.logDebugTagged("DJ_SEND_PAYLOAD_DATA", "APP->ACC : write :" + DeviceViewHelper.bytesToHex(buffer));
            if (!this.closing) {
                try {
                    this.outputStream.write(buffer);
                } catch (IOException e) {
                    DeviceViewHelper.logWarningException(e);
                }

            }
        }
    }

    /**
     * Runs on the SequencedTimer thread and only posts message 9 carrying its id, so the resend
     * decision happens on the handler thread alongside the rest of the send state.
     */
    public class RetryTimerTask extends TimerTask {
        public int retryId;

        public RetryTimerTask() {
        }

        @Override
        public void run() {
            Message msg = SppService.this.handler.obtainMessage(9);
            msg.arg1 = this.retryId;
            msg.sendToTarget();
        }
    }

    /**
     * One connect attempt: the constructor creates the RFCOMM socket, run connects it and on
     * success swaps in a new ConnectedThread. It posts 3 at the start and 4 when the attempt ends,
     * plus 7 when the attempt fails without a cancel.
     */
    public class ClientConnectThread extends Thread {
        public final BluetoothSocket socket;
        public final Handler handler;
        public final Context context;
        public boolean cancelled;

        /**
         * If socket creation throws, socket is left null.
         */
        public ClientConnectThread(Context context, Handler handler, BluetoothDevice device) {
            this.cancelled = false;
            this.context = context;
            this.handler = handler;
            BluetoothSocket tmp;

            try {
                tmp = device.createRfcommSocketToServiceRecord(SppService.SPP_UUID);
            } catch (IOException e) {
                DeviceViewHelper.logDebug("ClientConnectThread createRfcommSocketToServiceRecord Error");
                tmp = null;
            }

            this.socket = tmp;
        }

        @Override
        public void run() {
            // Clients hear that an attempt started before any permission check.
            this.handler.obtainMessage(3).sendToTarget();
            // API 31 and above need BLUETOOTH_SCAN and API 30 needs BLUETOOTH; without it, message
            // 7 reports a failed connect and the socket is never connected.
            if (Build.VERSION.SDK_INT >= 31) {
                if (ContextCompat.checkSelfPermission(this.context, "android.permission.BLUETOOTH_SCAN") != 0) {
                    this.handler.obtainMessage(7).sendToTarget();
                    return;
                }
            } else if (Build.VERSION.SDK_INT >= 30 &&
                    ContextCompat.checkSelfPermission(this.context, "android.permission.BLUETOOTH") != 0) {
                this.handler.obtainMessage(7).sendToTarget();
                return;
            }

            // connect blocks until it succeeds, fails, or the socket is closed by cancel.
            SppService.this.bluetoothAdapter.cancelDiscovery();

            try {
                this.socket.connect();
            } catch (IOException e) {
                // Message 4 always marks the end of the attempt. Message 7 follows only when
                // cancel did not cause the failure, so a deliberate cancel is not reported as an
                // error.
                this.handler.obtainMessage(4).sendToTarget();
                if (!this.cancelled) {
                    try {
                        this.socket.close();
                        DeviceViewHelper.logDebug("ClientConnectThread SocketClose");
                    } catch (IOException closeError) {
                        DeviceViewHelper.logWarningException(closeError);
                    }

                    this.handler.obtainMessage(7).sendToTarget();
                    return;
                }
                return;
            }

            SppService service = SppService.this;
            // Locks the service like ServiceBinder.connect, so a concurrent connect call cannot
            // interleave with the swap. Any old read thread is closed first, and clientThread is
            // cleared because this attempt is finished.
            synchronized (service) {
                if (service.connectedThread != null) {
                    service.connectedThread.close2();
                    service.connectedThread = null;
                }

                if (service.clientThread != null) {
                    service.clientThread = null;
                }

                // The new thread posts message 5 once it runs, and that message is what sets
                // connectionState to 1.
                service.connectedThread = service.new ConnectedThread(service, this.handler, this.socket);
                service.connectedThread.start();
            }
            this.handler.obtainMessage(4).sendToTarget();
            DeviceViewHelper.logDebug("ClientConnectThread exit");
        }

        /**
         * cancelled is set before the socket closes, so run's catch treats the resulting connect
         * failure as requested.
         */
        public void cancel() {
            DeviceViewHelper.logDebug("ClientConnectThread close()");

            try {
                this.cancelled = true;
                this.socket.close();
                DeviceViewHelper.logDebug("ClientConnectThread SocketClose");
            } catch (IOException e) {
                DeviceViewHelper.logWarningException(e);
            }

        }
    }

    /**
     * Handles adapter state broadcasts plus two app actions: one flips payload dumping, and the
     * other injects a hex payload into the handler, either as received bytes or as a payload to
     * wrap in a frame.
     */
    public class CommandReceiver extends BroadcastReceiver {
        public CommandReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(action)) {
                // 10 is STATE_OFF, 12 STATE_ON and 13 STATE_TURNING_OFF; a missing extra defaults
                // to off, and 11 (turning on) is ignored. On and off both close the worker
                // threads, so a link never survives an adapter toggle; only btState differs.
                int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", 10);
                if (state == 12) {
                    SppService.this.btState = 1;
                    DeviceViewHelper.logDebug("BT_ON!!!!");
                    if (SppService.this.connectedThread != null) {
                        SppService.this.connectedThread.close2();
                        SppService.this.connectedThread = null;
                    }

                    if (SppService.this.clientThread != null) {
                        SppService.this.clientThread.cancel();
                        SppService.this.clientThread = null;
                    }
                } else if (state == 10 || state == 13) {
                    DeviceViewHelper.logDebug("BT_OFF!!!!");
                    SppService.this.btState = 2;
                    SppService.this.closeConnections();
                }
            } else if ("com.draratro.songpal.dj.payload.dump".equals(action)) {
                // Each broadcast flips the flag, so two in a row restore it.
                SppService.this.payloadDumpEnabled = !SppService.this.payloadDumpEnabled;
            } else if ("com.draratro.songpal.dj.action.payload".equals(action)) {
                // The extra must be a non-empty hex string of even length; anything else is
                // dropped.
                String payloadData = intent.getStringExtra("payload_data");
                if (TextUtils.isEmpty(payloadData)) {
                    return;
                }

                if (payloadData.length() % 2 != 0) {
                    DeviceViewHelper.logDebug("Input command Error.");
                    return;
                }

                // Walks the string two hex digits at a time: "3E01" gives "3E" then "01", that is
                // bytes 0x3E and 0x01, and startPos ends at 4, equal to the length.
                int startPos = 0;
                int endPos = 2;
                String moveData = "";
                ByteArrayOutputStream os = new ByteArrayOutputStream();

                // Parse the hex string two characters at a time.
                while (payloadData.length() > startPos) {
                    try {
                        moveData = payloadData.substring(startPos, endPos);
                        startPos += 2;
                        endPos += 2;
                    } catch (StringIndexOutOfBoundsException e) {
                        moveData = payloadData.substring(startPos, payloadData.length());
                    }
                    os.write(Integer.parseInt(moveData, 16) & 255);
                }

                // Logged at warning level only while DeviceViewHelper.logLevel is 0, read under
                // the class lock.
                String dump = "TA->SP :" + DeviceViewHelper.bytesToHex(os.toByteArray());
                synchronized (DeviceViewHelper.class) {
                    if (DeviceViewHelper.logLevel == 0) {
                        Log.w("DJ_SPP_PAYLOAD_DUMP", dump);
                    }
                }
                Message msg;
                // A first byte of 0x3E (62, '>') marks a whole raw frame, fed to message 8 exactly
                // like bytes from the socket. Anything else goes to message 20 to be wrapped in a
                // frame first.
                if (62 == Integer.parseInt(payloadData.substring(0, 2), 16)) {
                    msg = SppService.this.handler.obtainMessage(8, os.toByteArray().length, -1, os.toByteArray());
                } else {
                    msg = SppService.this.handler.obtainMessage(20, os.toByteArray());
                }
                msg.sendToTarget();
            }

        }
    }

    /**
     * Binder given to clients. Its methods run on binder threads, so connect works under the
     * service lock and sends are posted to the handler instead of touching send state directly;
     * the getters return cached fields.
     */
    public class ServiceBinder extends IService.Stub {
        public final SppService service = SppService.this;

        public ServiceBinder() {
        }

        @Override
        public void connect(String deviceAddress) {
            // With the adapter off, the request fails at once with message 7. Otherwise existing
            // threads are closed, and a new ClientConnectThread starts if the permission check
            // passes; a failed check posts no message. getRemoteDevice throws
            // IllegalArgumentException for a string that is not a valid Bluetooth address.
            if (SppService.this.btState == 2) {
                DeviceViewHelper.logDebug("BlueTooth OFF");
                SppService.this.handler.obtainMessage(7).sendToTarget();
                return;
            }
            DeviceViewHelper.logDebug("Call ConnectBluetoothDevice" + deviceAddress);
            SppService service = SppService.this;
            synchronized (service) {
                service.closeConnections();

                int sdk = Build.VERSION.SDK_INT;
                if (sdk >= 31 ? ContextCompat.checkSelfPermission(service, "android.permission.BLUETOOTH_CONNECT") == 0
                        : sdk < 30 || ContextCompat.checkSelfPermission(service, "android.permission.BLUETOOTH") == 0) {
                    BluetoothDevice device = service.bluetoothAdapter.getRemoteDevice(deviceAddress);
                    service.clientThread = service.new ClientConnectThread(service, service.handler, device);
                    service.clientThread.start();
                }
            }
        }

        @Override
        public void setTargetAddress(String deviceAddress) {
        }

        @Override
        public void disconnect() {
            // Only closes the read thread; its failing read then posts message 6, which resets
            // state and notifies clients. With no ConnectedThread nothing happens.
            DeviceViewHelper.logDebug("Call DisconnectBluetoothDevice");
            SppService service = SppService.this;
            if (service.btState == 2) {
                DeviceViewHelper.logDebug("BulueTooth OFF");
                SppService.this.handler.obtainMessage(7).sendToTarget();
                return;
            }
            if (service.connectedThread != null) {
                service.connectedThread.close2();
            }
        }

        @Override
        public String getName() {
            return SppService.this.remoteName;
        }

        @Override
        public int getState() {
            return SppService.this.connectionState;
        }

        @Override
        public String getVersion() {
            return String.valueOf(SppService.this.remoteStatus);
        }

        @Override
        public int getChannel() {
            return SppService.this.remoteLevel;
        }

        @Override
        public String getUuid() {
            return SppService.this.remoteInfo;
        }

        @Override
        public boolean sendPacket(Packet command) {
            SppService service = SppService.this;
            if (service.btState == 2) {
                DeviceViewHelper.logDebug("SendCommand BulueTooth OFF");
                SppService.this.handler.obtainMessage(7).sendToTarget();
                return false;
            }
            if (service.connectionState == 2) {
                DeviceViewHelper.logDebug("Disconnect Don't Call SendCommand");
                return false;
            }
            // Copies the first length bytes so that later changes to the Packet do not reach the
            // queued payload. Message 10 then sends or queues it on the handler thread, so true
            // means accepted for sending, not delivered.
            byte[] sendData = new byte[command.length];

            for(int i = 0; i < command.length; ++i) {
                sendData[i] = command.data[i];
            }

            SppService.this.handler.obtainMessage(10, command.length, -1, sendData).sendToTarget();
            return true;
        }

        @Override
        public void registerCallback(ICallback callback) {
            // Null is ignored. RemoteCallbackList keys entries by binder, so registering the same
            // callback again replaces the old entry, and entries are dropped when the client's
            // process dies.
            DeviceViewHelper.logDebug("Call registerCallback");
            if (callback != null) {
                SppService.this.callbacks.register(callback);
            }

        }

        @Override
        public void unregisterCallback(ICallback callback) {
            DeviceViewHelper.logDebug("Call unregisterCallback");
            if (callback != null) {
                SppService.this.callbacks.unregister(callback);
            }

        }

        @Override
        public String getAddress() {
            // Empty string while the adapter is off, and a null address becomes empty, so clients
            // never receive null.
            if (SppService.this.btState == 2) {
                DeviceViewHelper.logDebug("BulueTooth OFF");
                return "";
            } else {
                if (SppService.this.connectedAddress == null) {
                    SppService.this.connectedAddress = "";
                }

                return SppService.this.connectedAddress;
            }
        }
    }

    /**
     * Central state machine whose messages all run on the main thread. The what values are: 0-2
     * server events, 3 and 4 connect start and end, 5 connected, 6 disconnected, 7 connect error,
     * 8 received bytes, 9 retry timer, 10 acked send, 11 shot send without ack, 20 injected
     * payload. The service is held through a WeakReference, so queued messages do not keep it
     * reachable.
     */
    public static class ServiceHandler extends Handler {
        public WeakReference<SppService> serviceRef;

        @Override
        public void handleMessage(Message inputMessage) {
            SppService service = this.serviceRef.get();
            switch(inputMessage.what) {
                case 0:
                    DeviceViewHelper.logDebug("ServerSocket Accept start");
                    SppService.broadcastServerEvent(service, 0);
                    break;
                case 1:
                    DeviceViewHelper.logDebug("ServerSocket Accept end");
                    SppService.broadcastServerEvent(service, 1);
                    break;
                case 2:
                    DeviceViewHelper.logDebug("ServerSocket Accept ErrorEnd");
                    SppService.broadcastServerEvent(service, 2);
                    break;
                case 3:
                    DeviceViewHelper.logDebug("ClientSocket Connect Start");
                    SppService.broadcastClientEvent(service, 3);
                    break;
                case 4:
                    DeviceViewHelper.logDebug("ClientSocket Connect end");
                    SppService.broadcastClientEvent(service, 4);
                    break;
                case 5:
                    // A new link resets both sequence numbers, so the first outgoing frame uses 0
                    // and no incoming frame counts as a repeat.
                    Bundle bIn = inputMessage.getData();
                    service.connectionState = 1;
                    DeviceViewHelper.logDebug("Spp Connect");
                    service.sendSequenceNum = 0;
                    service.receiveSequenceNum = -1;
                    service.connectedAddress = bIn.getString("MESSAGE_CONNECT");
                    service.broadcastEvent(9, service.connectedAddress);
                    break;
                case 6:
                    bIn = inputMessage.getData();
                    // Losing an established link stops the service; a disconnect that never
                    // followed a connect, such as the permission failure in ConnectedThread,
                    // leaves it running. stopSelf takes effect only once no client is still bound.
                    if (service.connectionState == 1) {
                        service.stopSelf();
                    }
                    service.connectionState = 2;
                    service.remoteName = null;
                    service.remoteStatus = -1;
                    service.remoteLevel = -1;
                    service.remoteInfo = null;
                    DeviceViewHelper.logDebug("Spp DisConnect");
                    String addu = bIn.getString("MESSAGE_DISCONNECT");
                    // True when the close was local (close2 set closing, or the thread field is
                    // already null), false when the read failed on a live link; clients receive it
                    // with event 7 and the device address.
                    boolean use_bt_receiver = false;
                    if (service.connectedThread != null) {
                        if (service.connectedThread.closing) {
                            use_bt_receiver = true;
                        } else {
                            use_bt_receiver = false;
                        }
                    } else {
                        use_bt_receiver = true;
                    }

                    int sz = service.callbacks.beginBroadcast();

                    for(int i = 0; i < sz; ++i) {
                        try {
                            service.callbacks.getBroadcastItem(i).onMessageWithFlag(7, addu, use_bt_receiver);
                        } catch (RemoteException e) {
                            DeviceViewHelper.logWarningException(e);
                        }
                    }

                    service.callbacks.finishBroadcast();
                    // Partial frame bytes are cleared so the next link assembles from empty;
                    // updateBluetoothState then refreshes btState and closes any leftover threads.
                    service.connectedThread = null;
                    service.frameBuffer.reset();
                    service.connectedAddress = "";
                    service.broadcastEvent(10, service.connectedAddress);
                    service.updateBluetoothState();
                    break;
                case 7:
                    DeviceViewHelper.logDebug("ClientSocket Connect ErrorEnd");
                    // A connect error reaches clients as state 5, and leftover threads are closed.
                    SppService.broadcastClientEvent(service, 5);
                    service.updateBluetoothState();
                    break;
                case 8:
                    byte[] byteData = (byte[])inputMessage.obj;
                    int length = inputMessage.arg1;
                    Byte receiveByte = null;
                    // Only the first arg1 bytes are used, so the socket path and the injected path
                    // share this code.
                    ByteArrayOutputStream arrayStream = new ByteArrayOutputStream();
                    arrayStream.write(byteData, 0, length);
                    byteData = arrayStream.toByteArray();

                    // Frames start with '>' (62) and end with '<' (60).
                    for(int allcnt = 0; allcnt < length; ++allcnt) {
                        receiveByte = byteData[allcnt];
                        // A start byte sets inFrame and is appended to frameBuffer.
                        if (receiveByte == 62) {
                            service.inFrame = true;
                            service.frameBuffer.write(receiveByte);
                        } else if (receiveByte == 60) {
                            boolean state = service.inFrame;
                            // The end byte always clears inFrame; an end with no start is logged
                            // and dropped.
                            service.inFrame = false;
                            if (!state) {
                                DeviceViewHelper.logError("data is END_BYTE ... yet START_BYTE");
                            } else {
                                service.frameBuffer.write(receiveByte);
                                // Fewer than 8 bytes, both markers included, is too short for a
                                // frame and is dropped without a log.
                                if (service.frameBuffer.size() < 8) {
                                    service.frameBuffer.reset();
                                } else {
                                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                                    // A copy is decoded because frameBuffer is reset right away
                                    // for the next frame; FrameParser.decode returns null for a
                                    // body it cannot decode.
                                    body.write(service.frameBuffer.toByteArray(), 0, service.frameBuffer.size());
                                    service.frameBuffer.reset();
                                    Frame spFrame = FrameParser.decode(body);
                                    if (spFrame == null) {
                                        DeviceViewHelper.logDebug("CommandFrame Error");
                                    } else {
                                        // The first byte of the decoded buffer is the frame type:
                                        // 1 is an ack, 9 is data that needs an ack, and 25 is shot
                                        // data sent without one.
                                        byte frameType = spFrame.buffer.toByteArray()[0];
                                        boolean frameCmd = frameType == 1;
                                        if (frameCmd) {
                                            // An ack carries the sequence the sender expects next.
                                            // Example: a frame sent with 0 is acked with 1, so
                                            // sendSequenceNum becomes 1, sendState returns to idle
                                            // and the queue head goes out with 1. An ack that
                                            // repeats the current number acknowledges nothing new
                                            // and is only logged.
                                            if (service.sendSequenceNum != spFrame.getCommand()) {
                                                service.sendSequenceNum = spFrame.getCommand();
                                                service.sendState = 1;
                                                // Only the queue head is sent; the remaining entries
                                                // wait for later acks.
                                                if (!service.pendingCommands.isEmpty()) {
                                                    DeviceViewHelper.logDebug("send Que data!!");
                                                    byte[] pendingCommand = service.pendingCommands.get(0);
                                                    int pendingSize = pendingCommand.length;
                                                    DeviceViewHelper.logDebug("send Que data!! 01 size=" + pendingSize);
                                                    DeviceViewHelper.logDebug("Call SendCommand=0x" + DeviceViewHelper.toHex(pendingCommand[0]) + " SendSequenceNum=" + service.sendSequenceNum);
                                                    // If the link is gone, sendFrame returns false, but
                                                    // the entry is still removed on the next line.
                                                    service.sendFrame(pendingCommand, pendingSize, service.sendSequenceNum);
                                                    service.pendingCommands.remove(0);
                                                }
                                            } else {
                                                DeviceViewHelper.logDebug("Ack Command SequenceNum NG ACK");
                                            }

                                            spFrame.buffer.toByteArray();
                                        } else if (frameType == 9) {
                                            spFrame.buffer.toByteArray();
                                            new ByteArrayOutputStream();
                                            // Each data frame is acked with the opposite sequence
                                            // byte: data 0 gets ack 1, and data 1 gets ack 0. The
                                            // ack is '>' + {1, seq, 0, 0, 0, 0} + checksum low
                                            // byte + '<', written directly instead of through
                                            // sendFrame, so it is never retried or queued.
                                            int ackSequence = spFrame.getCommand() == 0 ? 1 : 0;

                                            ByteArrayOutputStream os = new ByteArrayOutputStream();
                                            os.write('>');
                                            byte[] psd = new byte[]{1, (byte) ackSequence, 0, 0, 0, 0};
                                            // Frame.checksum is one shared instance, so it is
                                            // reset before each use.
                                            SumChecksum crc = Frame.checksum;
                                            crc.reset();
                                            crc.update(psd, 0, 6);
                                            long crcValue = crc.getValue();
                                            os.write(psd, 0, 6);
                                            os.write((byte)((int)(crcValue & 255L)));
                                            os.write('<');

                                            byte[] retBuf = os.toByteArray();
                                            int ackLength = retBuf.length;
                                            if (service.connectedThread != null) {
                                                service.connectedThread.write(retBuf);
                                            } else {
                                                DeviceViewHelper.logDebug(" SendAckFrame No Connected");
                                            }

                                            // The ack above goes out even for a repeat, since the
                                            // sender resends until it sees an ack. A frame whose
                                            // sequence equals the last accepted one is then
                                            // dropped, so it does not reach clients twice.
                                            if (service.receiveSequenceNum == spFrame.getCommand() && service.receiveSequenceNum != -1) {
                                                DeviceViewHelper.logDebug("Data Command SequenceNum NG DATA");
                                            } else {
                                                service.receiveSequenceNum = spFrame.getCommand();
                                                DeviceViewHelper.logDebugTagged("DJ_RECEIVE_PAYLOAD_DATA", "DATA current S No=" + service.receiveSequenceNum);
                                                if (service.payloadDumpEnabled) {
                                                    DeviceViewHelper.flush();
                                                    DeviceViewHelper.logDebugTagged("DJ_RECEIVE_PAYLOAD_DATA", "APP<-ACC :" + DeviceViewHelper.bytesToHexFrom(spFrame.getPayload().toByteArray(), 0));
                                                }

                                                service.broadcastFrame(spFrame);
                                            }
                                        } else if (frameType == 25) {
                                            // Shot frames get the same repeat check as data
                                            // frames, but no ack is sent.
                                            DeviceViewHelper.logDebug("onReceptionShotFrame getSequenceNo(): " + spFrame.getCommand() + " mReceiveSequenceNum: " + service.receiveSequenceNum);
                                            if (service.receiveSequenceNum == spFrame.getCommand() && service.receiveSequenceNum != -1) {
                                                DeviceViewHelper.logDebug("Data Command SequenceNum NG SHOT");
                                            } else {
                                                service.receiveSequenceNum = spFrame.getCommand();
                                                if (service.payloadDumpEnabled) {
                                                    DeviceViewHelper.flush();
                                                    DeviceViewHelper.logDebugTagged("DJ_RECEIVE_PAYLOAD_DATA", "APP<-ACC :" + DeviceViewHelper.bytesToHexFrom(spFrame.getPayload().toByteArray(), 4));
                                                }

                                                service.broadcastFrame(spFrame);
                                            }
                                        } else {
                                            DeviceViewHelper.logDebug("Unknown CommandFrameType");
                                        }
                                    }
                                }
                            }
                        } else if (service.inFrame) {
                            service.frameBuffer.write(receiveByte);
                        }
                    }
                    break;
                case 9:
                    int tmpid = inputMessage.arg1;
                    // Acts only while a frame is still unacked and only for the newest timer; an
                    // expiry after an ack or from an older send is discarded.
                    if (service.sendState == 2) {
                        if (service.timerId == tmpid) {
                            // Counts 0 through 20 each resend, 21 resends in all; the next expiry
                            // closes the link instead, and that leads to message 6.
                            if (service.retryCount <= 20L) {
                                DeviceViewHelper.logDebug(" RetrySend!!");
                                byte[] writeBuf;
                                // After ten retries, resend the frame with the other sequence number.
                                if (service.retryCount == 10L) {
                                    // The flipped value is also stored in sendSequenceNum, so
                                    // later acks are compared against it.
                                    service.sendSequenceNum = (byte)(service.sendSequenceNum == 0 ? 1 : 0);
                                    byte[] send = service.lastFrame.toByteArray();
                                    int writeLen = service.lastFrame.size();
                                    byte datasno = service.sendSequenceNum;
                                    Frame sendHandle = null;
                                    if (service.connectedThread != null) {
                                        ByteArrayOutputStream frame = new ByteArrayOutputStream();

                                        try {
                                            frame.write(send);
                                        } catch (IOException e) {
                                            DeviceViewHelper.logWarningException(e);
                                        }

                                        // lastFrame is decoded back. Buffer bytes 2-5 hold the
                                        // payload length big-endian, and the payload starts at
                                        // byte 6. Example: length bytes 00 00 01 02 give 258, so
                                        // bytes 6 through 263 are re-encoded with the new
                                        // sequence.
                                        byte[] getOnlyData = FrameParser.decode(frame).buffer.toByteArray();
                                        DeviceViewHelper.logDebugTagged("getPayloadDataOnly", " [0]:" + getOnlyData[0] + " [1]:" + getOnlyData[1] + " [2]:" + getOnlyData[2] + " [3]:" + getOnlyData[3]);
                                        int dataLenght = (getOnlyData[2] & 255) << 24 & -16777216 | (getOnlyData[3] & 255) << 16 & 16711680 | (getOnlyData[4] & 255) << 8 & '\uff00' | getOnlyData[5] & 255;
                                        ByteArrayOutputStream onlyData = new ByteArrayOutputStream();
                                        onlyData.write(getOnlyData, 6, dataLenght);
                                        writeBuf = onlyData.toByteArray();
                                        sendHandle = new Frame();
                                        sendHandle.encode(writeBuf, writeBuf.length, datasno);
                                    } else {
                                        DeviceViewHelper.logDebug(" SendFrame for Inverse");
                                    }

                                    if (sendHandle != null) {
                                        writeBuf = sendHandle.buffer.toByteArray();

                                        try {
                                            ByteArrayOutputStream inversesendHandle = new ByteArrayOutputStream();
                                            inversesendHandle.write(writeBuf);
                                            // Replacing lastFrame means this resend and every
                                            // later one use the re-encoded frame.
                                            service.lastFrame = inversesendHandle;
                                            if (service.payloadDumpEnabled) {
                                                DeviceViewHelper.flush();
                                                String dump = "Inverse Date APP->ACC :" + DeviceViewHelper.bytesToHex(writeBuf);
                                                synchronized (DeviceViewHelper.class) {
                                                    if (DeviceViewHelper.logLevel == 0) {
                                                        Log.i("DJ_SPP_PAYLOAD_DUMP", dump);
                                                    }
                                                }
                                            }
                                        } catch (IOException e) {
                                            DeviceViewHelper.logWarningException(e);
                                        }
                                    } else {
                                        DeviceViewHelper.logDebug("makeInverse NG");
                                    }
                                }

                                // Each resend arms a new timer, and its id replaces timerId.
                                byte[] resendBuf = service.lastFrame.toByteArray();
                                int resendLen = service.lastFrame.size();
                                if (service.connectedThread != null) {
                                    service.connectedThread.write(resendBuf);
                                    service.timerId = service.timer.scheduleTask(service.new RetryTimerTask(), (long)ACK_DELAY);
                                } else {
                                    DeviceViewHelper.logDebug(" SendFrame No Connected");
                                }

                                service.retryCount++;
                            } else if (service.connectedThread != null) {
                                service.connectedThread.close2();
                            }
                        } else {
                            DeviceViewHelper.logDebug("TimerID NG Discard Timer");
                        }
                    }
                    break;
                case 10:
                    // Sends at once when idle, otherwise appends to pendingCommands; case 8 drains
                    // one entry per ack.
                    byte[] sendData = (byte[])inputMessage.obj;
                    int sendSize = inputMessage.arg1;
                    if (sendData == null) {
                        DeviceViewHelper.logDebug("Call SendCommand Data null");
                    } else if (service.sendState == 1) {
                        service.sendFrame(sendData, sendSize, service.sendSequenceNum);
                    } else {
                        DeviceViewHelper.logDebug(" SendFrame Now Ack Wait");
                        service.pendingCommands.add(sendData);
                    }
                    break;
                case 11:
                    // Builds and writes a shot frame directly, bypassing sendFrame, so sendState,
                    // lastFrame and the retry timer are untouched; only retryCount is reset.
                    sendData = (byte[])inputMessage.obj;
                    sendSize = inputMessage.arg1;
                    if (sendData == null) {
                        DeviceViewHelper.logDebug("Call SendCommand Data null");
                    } else if (service.connectedThread != null) {
                        new ByteArrayOutputStream().reset();
                        ByteArrayOutputStream shotFrame = new ByteArrayOutputStream();
                        // The header is type 25, then sequence byte 0xFF (write keeps the low 8
                        // bits of -1), then the size as four big-endian bytes: 300 gives 00 00 01
                        // 2C.
                        shotFrame.write(25);
                        shotFrame.write(-1);
                        shotFrame.write((byte)(sendSize >> 24 & 0xff));
                        shotFrame.write((byte)(sendSize >> 16 & 0xff));
                        shotFrame.write((byte)(sendSize >> 8 & 0xff));
                        shotFrame.write((byte)(sendSize & 0xff));

                        try {
                            shotFrame.write(sendData);
                        } catch (IOException e) {
                            DeviceViewHelper.logWarningException(e);
                        }

                        // The checksum covers the header and data, and its low byte is appended
                        // before escaping.
                        SumChecksum shotCrc = Frame.checksum;
                        shotCrc.reset();
                        shotCrc.update(shotFrame.toByteArray(), 0, shotFrame.size());
                        shotFrame.write((byte)((int)(shotCrc.getValue() & 0xffL)));
                        byte[] rawFrame = shotFrame.toByteArray();

                        // Escape the frame markers inside the body.
                        ByteArrayOutputStream escaped = new ByteArrayOutputStream();
                        byte[] escapedStart = {61, 46};
                        byte[] escapedEnd = {61, 44};
                        byte[] escapedEscape = {61, 45};
                        // Inside the markers, bytes 60, 61 and 62 each become 61 followed by 44,
                        // 45 or 46, so '<' and '>' appear only as the frame's own markers.
                        // Example: a body byte 0x3E is sent as 0x3D 0x2E.
                        escaped.write(62);
                        for (byte value : rawFrame) {
                            switch (value) {
                                case 60:
                                    escaped.write(escapedEnd, 0, 2);
                                    break;
                                case 61:
                                    escaped.write(escapedEscape, 0, 2);
                                    break;
                                case 62:
                                    escaped.write(escapedStart, 0, 2);
                                    break;
                                default:
                                    escaped.write(value);
                                    break;
                            }
                        }
                        escaped.write(60);
                        byte[] escapedBuf = escaped.toByteArray();

                        if (service.payloadDumpEnabled) {
                            DeviceViewHelper.flush();
                            String dump = "APP->ACC :" + DeviceViewHelper.bytesToHex(sendData);
                            synchronized (DeviceViewHelper.class) {
                                if (DeviceViewHelper.logLevel == 0) {
                                    Log.i("DJ_SEND_PAYLOAD_DATA", dump);
                                }
                            }
                        }

                        service.connectedThread.write(escapedBuf);
                        service.retryCount = 0L;
                    } else {
                        DeviceViewHelper.logDebug(" SendFrame No Connected");
                    }
                    break;
                case 20:
                    sendData = (byte[])inputMessage.obj;
                    // Wraps the injected bytes with Frame.encode using length 2 and sequence 0,
                    // decodes them back with FrameParser, and hands the result to broadcastFrame
                    // as if the frame had arrived.
                    Frame frame = new Frame();
                    frame.encode(sendData, 2, (byte)0);
                    byte[] tmpBuf = frame.buffer.toByteArray();
                    ByteArrayOutputStream sbuffer = new ByteArrayOutputStream();
                    sbuffer.write(tmpBuf, 0, tmpBuf.length);
                    service.broadcastFrame(FrameParser.decode(sbuffer));
                    break;
                default:
                    super.handleMessage(inputMessage);
            }

        }

        public ServiceHandler(SppService service) {
            this.serviceRef = new WeakReference<>(service);
        }
    }

    /**
     * A Timer whose thread is a daemon (super(true)), so it does not keep the process alive; each
     * scheduled task is tagged with an id that case 9 checks.
     */
    public class SequencedTimer extends Timer {
        public int nextId = 0;

        public SequencedTimer() {
            super(true);
        }

        /**
         * Tags the task before scheduling, returns that id and advances the counter, wrapping
         * after 30000: with nextId at 30000 the call returns 30000 and nextId becomes 0.
         * Timer.schedule throws IllegalStateException once the timer is cancelled or the task was
         * already scheduled, and then -1 is returned.
         */
        public int scheduleTask(RetryTimerTask task, long delay) {
            try {
                task.retryId = this.nextId;
                this.schedule(task, delay);
                int id = this.nextId++;
                if (this.nextId > 30000) {
                    this.nextId = 0;
                }

                return id;
            } catch (IllegalStateException e) {
                return -1;
            }
        }
    }
}
