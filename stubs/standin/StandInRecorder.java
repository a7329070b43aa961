/*
 * STAND-IN, not the product: a plain stand-in for the Bluetooth recorder, used by the tests.
 * It sits on the far side of each RFCOMM socket that the app opens to its address, reads the
 * frames the app writes, ACKs each DATA frame and answers from its own state. Each link starts
 * afresh, as a device's does: its sequence numbers and serving thread belong to the link.
 */
package standin;

import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;

/**
 * Frames are '>' escaped(type, sequence, 4-byte length, payload, sum) '<'; 0x3E, 0x3C and 0x3D
 * are sent as 0x3D followed by the byte less 0x10. Type 9 is DATA, type 1 is ACK. It knows the
 * requests: 19 ping (answered with the capability list, 3), 23 get item (22), 25 set item (24),
 * 32 status (33), 35 display (36), 16 key (changes its state and reports the status), 27 track
 * mark (kept), 48 time information (49), 51 file name (52), 53 peak level (54) and 21 foreground
 * (level records stream while the app is in front, with a time notice, 50, each second of a
 * recording).
 */
public final class StandInRecorder {
    /** The stand-in recorders by Bluetooth address: each RFCOMM socket to one reaches it. */
    private static final Map<String, StandInRecorder> RECORDERS = new java.util.concurrent.ConcurrentHashMap<>();
    /** The rec level item (6/4) and its range. */
    private static final int REC_LEVEL = 0x0604;
    private static final int REC_LEVEL_MAX = 30;
    /** The time a recording may last on the card, in seconds. */
    private static final int CAPACITY_SECONDS = 10 * 3600;

    public final String name;
    public int protocolVersion = 0x3010;
    /** Supported values per item (itemIdH << 8 | itemIdL). */
    public final Map<Integer, int[]> capabilities = new LinkedHashMap<>();
    /** On/off items (capability type 2): their value is 1 (on) or 2 (off). */
    public final java.util.Set<Integer> switches = new java.util.LinkedHashSet<>();
    /** The type value an on/off item announces, 1 unless set here (peak hold announces 14). */
    public final Map<Integer, Integer> switchTypes = new LinkedHashMap<>();
    /** Current value per item. */
    public final Map<Integer, Integer> values = new LinkedHashMap<>();
    /** 1 stopped, 3 recording, 2 paused. */
    public volatile int recordingStatus = 1;
    /** Rehearsal status (field 14): 1 ready, 2 running. */
    public volatile int rehearsalStatus = 1;
    public int battery = 3;
    /** Sleep timer (display field 10), 0 off. */
    public int sleepTimer;
    /** Seconds left on a running rec timer (display field 12), 65535 when none runs. */
    public int timerSeconds = 65535;
    /** Files recorded so far: each recording started from stop opens the next. */
    public int fileNumber;
    /** The loudest levels streamed since the last reset, as levelLeft/levelRight. */
    public volatile int peakLeft = 9999;
    public volatile int peakRight = 9999;
    /** Input levels it streams, in hundredths of a dB below full scale. */
    public volatile int levelLeft = 1200;
    public volatile int levelRight = 2400;
    /** Set by the app's foreground command (21): level records stream while it is 1. */
    public volatile boolean streaming;
    /** Track marks set by the app (27), as their names. */
    public final List<String> trackMarks = Collections.synchronizedList(new ArrayList<>());
    /** Every frame read, decoded (escapes undone), whether its checksum held or not. */
    public final List<byte[]> framesIn = Collections.synchronizedList(new ArrayList<>());
    /** Every frame read, as it came over the wire. */
    public final List<byte[]> rawIn = Collections.synchronizedList(new ArrayList<>());
    /** A recorder that is on but answers nothing, not even with an ACK. */
    public volatile boolean silent;
    /** ACKs still to withhold. */
    public volatile int acksToDrop;

    /** The latest link, the one the app uses now. */
    private volatile Link link;
    /** Milliseconds recorded before the current stretch of recording, and when that stretch began. */
    private long recordedMillis;
    private long recordingSince;

    public StandInRecorder(String name) {
        this.name = name;
        capabilities.put(0x0101, new int[] {1, 2, 3});
        values.put(0x0101, 1);
        capabilities.put(0x0206, new int[] {0, 1});
        values.put(0x0206, 0);
        capabilities.put(0x0403, new int[] {1, 2, 3, 4});
        values.put(0x0403, 1);
        capabilities.put(0x0301, new int[] {1, 2, 3});
        values.put(0x0301, 1);
        capabilities.put(0x0202, new int[] {1, 2, 3});
        values.put(0x0202, 1);
        capabilities.put(0x0201, new int[] {1, 2, 5, 8});
        values.put(0x0201, 1);
        switches.add(0x0507);
        values.put(0x0507, 2);
        switches.add(0x0405);
        values.put(0x0405, 2);
        values.put(REC_LEVEL, 15);
    }

    /** Puts a recorder at the address, in place of any that was there. */
    public static StandInRecorder install(String address, String name) {
        StandInRecorder recorder = new StandInRecorder(name);
        RECORDERS.put(address, recorder);
        return recorder;
    }

    /** The recorder at the address, or null. */
    public static StandInRecorder at(String address) {
        return RECORDERS.get(address);
    }

    /** Called with a socket the app created to this recorder; starts serving it as a new link. */
    public void attach(BluetoothSocket socket) {
        link = new Link(socket);
        Thread thread = new Thread(link, "stand-in recorder");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Drops the link, as a recorder switched off does: its threads end, and the app's next read
     * finds the pipe broken.
     */
    public void drop() {
        streaming = false;
        if (link != null) {
            link.dropped = true;
        }
    }

    public boolean attached() {
        return link != null;
    }

    /** Sends one DATA frame carrying the payload over the current link. */
    public void send(byte[] payload) {
        link.send(payload);
    }

    /** Sends a DATA frame whose checksum is off by one. */
    public void sendCorrupted(byte[] payload) {
        link.sendCorrupted(payload);
    }

    /** Sends a notice (code 65): flag 0 asks for a snackbar, 1 for a dialog; code names the message. */
    public void notice(int flag, int code) {
        link.sendShot(new byte[] {65, (byte) flag, (byte) (code >> 24), (byte) (code >> 16), (byte) (code >> 8), (byte) code});
    }

    /** Seconds recorded in the current file. */
    public synchronized int elapsedSeconds() {
        long millis = recordedMillis + (recordingStatus == 3 ? System.currentTimeMillis() - recordingSince : 0);
        return (int) (millis / 1000);
    }

    /** A key changes the state as the app's senders mean it. */
    private synchronized void onKey(int key) {
        switch (key) {
            case 2: // start
                if (recordingStatus == 1) {
                    fileNumber++;
                    recordedMillis = 0;
                }
                if (recordingStatus != 3) {
                    recordingSince = System.currentTimeMillis();
                }
                recordingStatus = 3;
                break;
            case 3: // stop
                recordedMillis = elapsedSeconds() * 1000L;
                recordingStatus = 1;
                break;
            case 1: // reset: stopped, counter and peaks cleared
                recordingStatus = 1;
                recordedMillis = 0;
                peakLeft = 9999;
                peakRight = 9999;
                break;
            case 4: // rec level one step up
            case 5: // one step down
                values.put(REC_LEVEL, Math.max(0, Math.min(REC_LEVEL_MAX, values.get(REC_LEVEL) + (key == 4 ? 1 : -1))));
                break;
            case 6: // rehearsal starts
                rehearsalStatus = 2;
                break;
            case 7: // rehearsal ends
                rehearsalStatus = 1;
                break;
            default: // 8, the extra menu item, and others change no state
                break;
        }
    }

    /** The file name the recorder gives the current recording. */
    public String fileName() {
        return String.format(java.util.Locale.ROOT, "REC%04d.WAV", fileNumber);
    }

    /** One link: a socket the app opened, served by its own thread. */
    private final class Link implements Runnable {
        private final BluetoothSocket socket;
        private final InputStream fromApp;
        private final OutputStream toApp;
        private volatile boolean dropped;
        private int sendSequence;
        private int lastSequence = -1;

        Link(BluetoothSocket socket) {
            this.socket = socket;
            ShadowBluetoothSocket shadow = Shadow.extract(socket);
            this.toApp = shadow.getInputStreamFeeder();
            this.fromApp = shadow.getOutputStreamSink();
        }

        @Override
        public void run() {
            if (silent) {
                return;
            }
            // Announces model and protocol version first, as the app expects on connect.
            ByteArrayOutputStream info = new ByteArrayOutputStream();
            info.write(0);
            info.write(protocolVersion >> 8);
            info.write(protocolVersion);
            info.write(1);
            info.write(0);
            info.write(name.length());
            info.write(name.getBytes(), 0, name.length());
            String uuid = java.util.UUID.nameUUIDFromBytes(name.getBytes()).toString();
            info.write(uuid.length());
            info.write(uuid.getBytes(), 0, uuid.length());
            send(info.toByteArray());
            ByteArrayOutputStream frame = null;
            boolean linked = false;
            try {
                while (!dropped) {
                    // The pipe wakes a blocked reader only once a second unless the writer flushes,
                    // so bytes are polled for instead.
                    if (fromApp.available() == 0) {
                        // a socket the app has closed leaves the pipe empty for good
                        boolean connected = socket.isConnected();
                        if (linked && !connected) {
                            break;
                        }
                        linked |= connected;
                        Thread.sleep(2);
                        continue;
                    }
                    int b = fromApp.read();
                    if (b == -1) {
                        break;
                    }
                    if (b == '>') {
                        frame = new ByteArrayOutputStream();
                        frame.write(b);
                    } else if (frame != null) {
                        frame.write(b);
                        if (b == '<') {
                            onFrame(frame.toByteArray());
                            frame = null;
                        }
                    }
                }
            } catch (IOException | InterruptedException closed) {
                // the app closed the socket
            }
            // the link is gone: no thread writes to the app any more, so its read finds the pipe broken
            if (link == this) {
                streaming = false;
            }
        }

        private void onFrame(byte[] raw) {
            rawIn.add(raw);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int i = 1; i < raw.length - 1; i++) {
                body.write(raw[i] == 0x3D ? (raw[++i] | 0x10) : raw[i]);
            }
            byte[] frame = body.toByteArray();
            framesIn.add(frame);
            if (frame.length < 7 || (byte) sum(frame, frame.length - 1) != frame[frame.length - 1]) {
                return; // refused: no ACK, no answer
            }
            if (frame[0] != 9) {
                return; // an ACK from the app
            }
            int sequence = frame[1];
            if (acksToDrop > 0) {
                acksToDrop--;
                return;
            }
            write(new byte[] {1, (byte) (sequence == 0 ? 1 : 0), 0, 0, 0, 0});
            if (sequence == lastSequence) {
                return; // a frame sent again
            }
            lastSequence = sequence;
            byte[] payload = new byte[frame.length - 7];
            System.arraycopy(frame, 6, payload, 0, payload.length);
            answer(payload);
        }

        private void answer(byte[] request) {
            int item = request.length >= 3 ? ((request[1] & 255) << 8) | (request[2] & 255) : 0;
            switch (request[0]) {
                case 19: {
                    ByteArrayOutputStream list = new ByteArrayOutputStream();
                    list.write(3);
                    list.write(capabilities.size() + switches.size());
                    for (int key : switches) {
                        list.write(key >> 8);
                        list.write(key);
                        list.write(2);
                        list.write(switchTypes.getOrDefault(key, 1));
                    }
                    for (Map.Entry<Integer, int[]> entry : capabilities.entrySet()) {
                        list.write(entry.getKey() >> 8);
                        list.write(entry.getKey());
                        list.write(1);
                        list.write(entry.getValue().length);
                        for (int value : entry.getValue()) {
                            list.write(value >> 8);
                            list.write(value);
                        }
                    }
                    send(list.toByteArray());
                    break;
                }
                case 23:
                    sendItem(22, item, values.get(item));
                    break;
                case 25: {
                    int value = ((request[3] & 255) << 8) | (request[4] & 255);
                    boolean supported = switches.contains(item) && (value == 1 || value == 2)
                            || item == REC_LEVEL && value <= REC_LEVEL_MAX;
                    for (int allowed : capabilities.getOrDefault(item, new int[0])) {
                        supported |= allowed == value;
                    }
                    if (supported) {
                        values.put(item, value);
                    }
                    sendItem(24, item, supported ? value : null);
                    break;
                }
                case 27: {
                    trackMarks.add(new String(request, 5, request[4] & 255, java.nio.charset.StandardCharsets.UTF_8));
                    sendItem(24, item, (int) request[3]);
                    break;
                }
                case 16:
                    onKey(request[1]);
                    sendStatus();
                    break;
                case 48: {
                    // 7/6 the time recorded, 7/7 the time left on the card: hours, minutes, seconds
                    int seconds = item == 0x0706 ? elapsedSeconds() : CAPACITY_SECONDS - elapsedSeconds();
                    send(time(49, item, seconds));
                    break;
                }
                case 51: {
                    byte[] name = fileName().getBytes(java.nio.charset.StandardCharsets.US_ASCII);
                    ByteArrayOutputStream label = new ByteArrayOutputStream();
                    label.write(52);
                    label.write(recordingStatus == 1 ? 1 : 0);
                    label.write(7);
                    label.write(8);
                    label.write(name.length);
                    label.write(name, 0, name.length);
                    send(label.toByteArray());
                    break;
                }
                case 53:
                    send(new byte[] {54, 0, 7, 13, (byte) (64 - peakLeft / 100), (byte) (peakLeft % 100),
                        (byte) (64 - peakRight / 100), (byte) (peakRight % 100), 0, 0});
                    break;
                case 32:
                    sendStatus();
                    break;
                case 21:
                    if (!streaming && request[1] == 1) {
                        streaming = true;
                        Thread levels = new Thread(this::streamLevels, "stand-in levels");
                        levels.setDaemon(true);
                        levels.start();
                    }
                    streaming = request[1] == 1;
                    break;
                case 35:
                    send(params(36, new int[] {1, battery, 3, values.get(0x0403), 10, sleepTimer, 12, timerSeconds}));
                    break;
                default:
                    break;
            }
        }

        /**
         * One level record (code 64) every 100 ms, sent as a SHOT frame (type 25), no ACK asked, and
         * while it records, a time notice (50) each time the counter turns a second.
         */
        private void streamLevels() {
            long time = 0;
            int second = -1;
            while (streaming && link == this && !dropped) {
                peakLeft = Math.min(peakLeft, levelLeft);
                peakRight = Math.min(peakRight, levelRight);
                byte[] record = new byte[] {64, 1, (byte) (recordingStatus == 3 ? 2 : 1),
                    (byte) (64 - levelLeft / 100), (byte) (levelLeft % 100),
                    (byte) (64 - levelRight / 100), (byte) (levelRight % 100), 0, 0,
                    (byte) (time >> 24), (byte) (time >> 16), (byte) (time >> 8), (byte) time,
                    (byte) (64 - levelLeft / 100), (byte) (levelLeft % 100),
                    (byte) (64 - levelRight / 100), (byte) (levelRight % 100), 0, 0};
                time++;
                sendShot(record);
                if (recordingStatus == 3 && elapsedSeconds() != second) {
                    second = elapsedSeconds();
                    send(time(50, 0x0706, second));
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException stopped) {
                    return;
                }
            }
        }

        /** One SHOT frame (type 25): the app takes it without an ACK. */
        private synchronized void sendShot(byte[] payload) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            body.write(25);
            body.write(sendSequence);
            sendSequence = sendSequence == 0 ? 1 : 0;
            body.write(0);
            body.write(0);
            body.write(0);
            body.write(payload.length);
            body.write(payload, 0, payload.length);
            write(body.toByteArray());
        }

        private void sendItem(int code, int item, Integer value) {
            if (value == null) {
                send(new byte[] {(byte) code, 1, 0});
                return;
            }
            send(new byte[] {(byte) code, 0, 1, (byte) (item >> 8), (byte) item, (byte) (value >> 8),
                    (byte) (int) value});
        }

        private void sendStatus() {
            send(params(33, new int[] {4, recordingStatus, 11, values.get(0x0301), 14, rehearsalStatus}));
        }

        /** Sends one DATA frame carrying the payload. */
        synchronized void send(byte[] payload) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            body.write(9);
            body.write(sendSequence);
            sendSequence = sendSequence == 0 ? 1 : 0;
            body.write(payload.length >> 24);
            body.write(payload.length >> 16);
            body.write(payload.length >> 8);
            body.write(payload.length);
            body.write(payload, 0, payload.length);
            write(body.toByteArray());
        }

        /** Sends a DATA frame whose checksum is off by one. */
        synchronized void sendCorrupted(byte[] payload) {
            byte[] body = new byte[payload.length + 6];
            body[0] = 9;
            body[1] = (byte) sendSequence;
            body[5] = (byte) payload.length;
            System.arraycopy(payload, 0, body, 6, payload.length);
            writeFramed(body, (byte) (sum(body, body.length) + 1));
        }

        private void write(byte[] body) {
            writeFramed(body, (byte) sum(body, body.length));
        }

        private synchronized void writeFramed(byte[] body, byte checksum) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write('>');
            for (int i = 0; i <= body.length; i++) {
                int b = i < body.length ? body[i] & 255 : checksum & 255;
                if (b == 0x3E || b == 0x3C || b == 0x3D) {
                    out.write(0x3D);
                    out.write(b - 0x10);
                } else {
                    out.write(b);
                }
            }
            out.write('<');
            try {
                toApp.write(out.toByteArray());
                toApp.flush();
            } catch (IOException closed) {
                // the app closed the socket
            }
        }
    }

    /** A time report of the item (7/6, 7/7): result 0, the item, hours (two bytes), minutes, seconds. */
    private static byte[] time(int code, int item, int seconds) {
        return new byte[] {(byte) code, 0, (byte) (item >> 8), (byte) item, (byte) (seconds / 3600 >> 8),
            (byte) (seconds / 3600), (byte) (seconds / 60 % 60), (byte) (seconds % 60)};
    }

    private static byte[] params(int code, int[] idValuePairs) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(code);
        out.write(0);
        out.write(idValuePairs.length / 2);
        for (int i = 0; i < idValuePairs.length; i += 2) {
            out.write(idValuePairs[i]);
            int value = idValuePairs[i + 1];
            out.write(value >> 24);
            out.write(value >> 16);
            out.write(value >> 8);
            out.write(value);
        }
        return out.toByteArray();
    }

    private static int sum(byte[] bytes, int length) {
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum += bytes[i] & 255;
        }
        return sum;
    }
}
