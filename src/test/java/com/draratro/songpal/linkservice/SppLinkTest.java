/*
 * Tests the SPP link from SppService to a recorder object installed at a fixed address. Each test
 * sends commands through the bound service and checks two things: the frames the recorder logged
 * and the packets the callback collected. The tests cover framing, marker escaping, refusal of a
 * bad checksum and resending after a dropped acknowledgement. Results arrive asynchronously, so
 * every check polls with waitFor.
 */
package com.draratro.songpal.linkservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import app.base.BaseCommand;
import app.command.DeviceListCommand;
import app.command.ItemListResponse;
import app.command.LegacyCommandTable;
import app.command.ParamWriteCommand;
import app.command.SettingsCommand;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import protocol.Packet;
import standin.StandInBluetoothDevice;
import standin.StandInRecorder;

/** J14: the SPP link between SppService and the (stand-in) recorder. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInBluetoothDevice.class)
public class SppLinkTest {
    /**
     * Filled by the callback in arrival order. Setup waits until it holds exactly the protocol
     * info, so each test's first reply is at index 1.
     */
    private final List<Packet> received = new ArrayList<>();
    private StandInRecorder recorder;
    private SppService.ServiceBinder binder;

    @Before
    public void connect() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        // Installed at the address that connect uses below, and under the name that getName must
        // then report.
        recorder = StandInRecorder.install("00:11:22:33:44:55", "REC-STAND-IN");
        SppService service = Robolectric.buildService(SppService.class).create().get();
        binder = (SppService.ServiceBinder) service.onBind(null);
        binder.registerCallback(new ICallback.Stub() {
            @Override public void onStateChanged(int stateCode) {}
            @Override public void onDataReceived(Packet data) { received.add(data); }
            @Override public void onMessage(int id, String message) {}
            @Override public void onMessageWithFlag(int id, String message, boolean flag) {}
            @Override public void onCode(int id) {}
        });
        binder.connect("00:11:22:33:44:55");
        // the protocol info the recorder announces on connect
        waitFor(() -> received.size() == 1);
        assertEquals("REC-STAND-IN", binder.getName());
    }

    @Test
    public void itemValueGoesOutFramedAndComesBackParsed() throws Exception {
        send(paramWrite((byte) 4, (byte) 3));
        waitFor(() -> received.size() == 2);
        byte[] frame = dataFrames().get(0);
        // The frame starts with 9, which dataFrames filters on, then four zeros and 3. Next come
        // 23 and the parameters 4 and 3. The last byte is the sum of all earlier bytes: 9+3+23+4+3
        // = 42.
        assertArrayEquals(new byte[] {9, 0, 0, 0, 0, 3, 23, 4, 3, 9 + 3 + 23 + 4 + 3}, frame);
        BaseCommand reply = parse(received.get(1));
        assertEquals(DeviceListCommand.class, reply.getClass());
        ItemListResponse.ListItem item = (ItemListResponse.ListItem) ((DeviceListCommand) reply).items.get(0);
        assertEquals(1, item.param);
    }

    @Test
    public void bytesThatMarkFramesAreEscapedBothWays() throws Exception {
        // 0x3E3C is the bytes 0x3E and 0x3C, which are '>' and '<' in ASCII. It is registered
        // under item 0x0101, the item that itemIdH 1 and itemIdL 1 select below.
        recorder.capabilities.put(0x0101, new int[] {0x3E3C});
        SettingsCommand set = new SettingsCommand();
        set.itemIdH = 1;
        set.itemIdL = 1;
        set.value = 0x3E3C;
        send(set);
        waitFor(() -> received.size() == 2);
        // Entry 1 holds the command's bytes as they arrived, before any unescaping. A count of 2
        // means the value's own 0x3E and 0x3C did not appear literally.
        byte[] raw = recorder.rawIn.get(1);
        int markers = 0;
        for (byte b : raw) {
            markers += b == '>' || b == '<' ? 1 : 0;
        }
        assertEquals(2, markers);
        ItemListResponse reply = (ItemListResponse) parse(received.get(1));
        assertEquals(0, reply.status);
        assertEquals(0x3E3C, ((ItemListResponse.ListItem) reply.items.get(0)).param);
    }

    @Test
    public void frameWithBadChecksumIsRefused() throws Exception {
        // The two frames differ only in their last byte. An item param of 2 in the second packet
        // therefore shows that the corrupted frame was dropped, not delivered.
        recorder.sendCorrupted(new byte[] {22, 0, 1, 4, 3, 0, 1});
        recorder.send(new byte[] {22, 0, 1, 4, 3, 0, 2});
        waitFor(() -> received.size() == 2);
        ItemListResponse.ListItem item = (ItemListResponse.ListItem) ((DeviceListCommand) parse(received.get(1))).items.get(0);
        assertEquals(2, item.param);
        waitFor(() -> recorder.framesIn.size() == 2);
        // only the good frame and the protocol info were acknowledged
        assertEquals(1, recorder.framesIn.get(0)[0]);
        assertEquals(1, recorder.framesIn.get(1)[0]);
    }

    @Test
    public void dataFrameWithoutAckIsSentAgain() throws Exception {
        // With one acknowledgement withheld, the first data frame must be sent again byte for
        // byte, and the reply still arrives.
        recorder.acksToDrop = 1;
        send(paramWrite((byte) 1, (byte) 1));
        waitFor(() -> dataFrames().size() >= 2);
        assertArrayEquals(dataFrames().get(0), dataFrames().get(1));
        waitFor(() -> received.size() == 2);
        assertEquals(DeviceListCommand.class, parse(received.get(1)).getClass());
    }

    /**
     * Only frames starting with 9 are kept. The copy is taken under the list's lock, so callers
     * can read it without holding that lock.
     */
    private List<byte[]> dataFrames() {
        List<byte[]> frames = new ArrayList<>();
        synchronized (recorder.framesIn) {
            for (byte[] frame : recorder.framesIn) {
                if (frame[0] == 9) {
                    frames.add(frame);
                }
            }
        }
        return frames;
    }

    private static ParamWriteCommand paramWrite(byte high, byte low) {
        ParamWriteCommand command = new ParamWriteCommand();
        command.paramHigh = high;
        command.paramLow = low;
        return command;
    }

    private void send(BaseCommand command) throws Exception {
        ByteArrayOutputStream bytes = command.serialize();
        Packet packet = new Packet();
        packet.data = bytes.toByteArray();
        packet.length = bytes.size();
        assertTrue(binder.sendPacket(packet));
    }

    private static BaseCommand parse(Packet packet) {
        LegacyCommandTable reader = new LegacyCommandTable();
        reader.setPayload(packet.data);
        return (BaseCommand) reader.readCommand();
    }

    /**
     * Polls up to 300 rounds, each one idling the main looper and then sleeping 10 ms, which is
     * roughly 3 seconds. If the condition is still false, the final assertion fails the test. A
     * condition that is already true returns without idling.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
