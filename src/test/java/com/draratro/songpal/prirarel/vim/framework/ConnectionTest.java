/*
 * Drives connection flows through the real screens against a recorder that Host.prepare bonds
 * before each test. The tests cover capability storage, the protocol version error, the Bluetooth
 * enable prompt, the connect timeout dialog and the reconnect timer. Some tests first add the
 * recorder and then drop the link, so the next screen has to connect again.
 */
package com.draratro.songpal.prirarel.vim.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.capability2.CapabilityKeys;
import app.capability2.CapabilityTable;
import jp.co.draratro.vim.framework.platform.android.ui.notregistereddevicelist.AddDeviceActivity;
import standin.Host;
import standin.StandInBluetoothDevice;
import standin.StandInRecorder;

/** J3, J8: connecting to the recorder and the connection's error paths, through ICDApplication. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInBluetoothDevice.class)
public class ConnectionTest {
    private StandInRecorder recorder;

    @Before
    public void bondRecorder() {
        recorder = Host.prepare();
    }

    @Test
    public void connectingReadsCapabilitiesIntoPrefsAndTellsListeners() throws Exception {
        ICDRemoteBaseActivity remote = RecorderSession.openRemoteScreen();
        HashMap capabilities = CapabilityTable.loadCapabilityMap(RuntimeEnvironment.getApplication());
        // Capabilities read on connect are persisted. Reloading them from the prefs shows that
        // values 1 to 3 were stored under capabilityKey1_1.
        assertTrue(((List<String>) capabilities.get(CapabilityKeys.capabilityKey1_1)).containsAll(Arrays.asList("1", "2", "3")));
        assertTrue(((ICDApplication) remote.getApplication()).isConnected());
    }

    @Test
    public void newerProtocolVersionBringsTheVersionError() throws Exception {
        // Set before the add flow connects, so the app checks this announced version and shows the
        // ProtocolVersionError fragment.
        recorder.protocolVersion = 0x3011;
        AddDeviceActivity add = RecorderSession.addRecorder();
        RecorderSession.waitFor(() -> add.getSupportFragmentManager().findFragmentByTag("ProtocolVersionError") != null);
    }

    /** The recorder is added and the link then dropped, so the next remote screen connects anew. */
    private void addRecorderThenLoseIt() throws InterruptedException {
        RecorderSession.addRecorderAndOpenDetail();
        ICDApplication app = (ICDApplication) RuntimeEnvironment.getApplication();
        recorder.drop();
        RecorderSession.waitFor(() -> !app.isConnected());
    }

    @Test
    public void bluetoothOffBringsTheTurnOnPrompt() throws Exception {
        addRecorderThenLoseIt();
        // Bluetooth is turned off only after the link is lost, so reopening from the launcher
        // meets a disabled adapter.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        RecorderSession.openFromLauncher();
        // from API 33 the platform's own enable request is the prompt
        boolean[] asked = {false};
        // getNextStartedActivity consumes one intent per call. The OR into asked keeps a match
        // seen on any poll, even when later polls return other intents or null.
        RecorderSession.waitFor(() -> asked[0] |= isEnableRequest(
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
    }

    private static boolean isEnableRequest(Intent intent) {
        return intent != null && BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(intent.getAction());
    }

    @Test
    public void noAnswerWithinTheTimeoutBringsTheErrorDialog() throws Exception {
        addRecorderThenLoseIt();
        // A new silent recorder replaces the old one at the same address, so the reconnect gets no
        // answer and must end in BTConnectErrorDialog.
        StandInRecorder.install(Host.RECORDER_ADDRESS, Host.RECORDER_NAME).silent = true;
        ICDRemoteBaseActivity again = RecorderSession.openFromLauncher();
        RecorderSession.waitFor(() -> again.getSupportFragmentManager().findFragmentByTag("BTConnectErrorDialog") != null);
    }

    @Test
    public void droppedLinkStartsTheReconnectTimer() throws Exception {
        ICDRemoteBaseActivity remote = RecorderSession.openRemoteScreen();
        ICDApplication app = (ICDApplication) remote.getApplication();
        recorder.drop();
        // The timer field is non-null only once a drop has started it.
        RecorderSession.waitFor(() -> app.reconnectTimer.reconnectTimer != null);
    }
}
