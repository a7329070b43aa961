/*
 * Tests of what happens when an NFC tag is read, either by NfcOneTouchGatewayActivity or by the
 * remote screen while it is open. Setup turns on NFC hardware and the system feature, gives
 * consent, opens the remote screen from the launcher and reads the update information. recorderTag
 * builds a Bluetooth OOB MIME record naming the recorder, and tag wraps any record into an
 * NDEF_DISCOVERED intent. Results are checked through the store, the saved selection, the
 * MainActivity restart, and the recorder's attach state and received frames.
 */
package com.draratro.songpal.prirarel.vim.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNfcAdapter;

import app.devicepairing.BluetoothRecorderDevice;
import com.draratro.songpal.prirarel.vim.activity.NfcOneTouchGatewayActivity;
import jp.co.draratro.vim.framework.platform.android.core.device.AndroidDevicePreference;
import jp.co.draratro.vim.framework.platform.android.ui.MainActivity;
import standin.Host;
import standin.StandInBluetoothDevice;
import standin.StandInRecorder;

/** J11: a tag that names a recorder registers and connects it, or selects it when registered; one that names none does nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInBluetoothDevice.class)
public class NfcOneTouchTest {
    private StandInRecorder recorder;
    private ICDRemoteBaseActivity remote;

    @Before
    public void firstVisit() throws Exception {
        // a phone with NFC
        ShadowNfcAdapter.setNfcHardwareExists(true);
        // Both the shadow adapter and the package manager's feature flag are set, so the phone
        // reports NFC both ways.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // Host.prepare returns the recorder whose attached state and framesIn the tests read.
        recorder = Host.prepare();
        RecorderSession.giveConsent();
        remote = RecorderSession.openFromLauncher();
        RecorderSession.readUpdateInfo();
    }

    private static Intent tag(NdefRecord record) {
        Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
        // The message goes into EXTRA_NDEF_MESSAGES as an array, the form Android uses for NDEF
        // intents.
        intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] {new NdefMessage(record)});
        return intent;
    }

    /** The recorder's tag: a Bluetooth OOB record of length, address (least significant byte first), local name. */
    private static Intent recorderTag() throws IOException {
        ByteArrayOutputStream oob = new ByteArrayOutputStream();
        oob.write(new byte[] {22, 0, 0x55, 0x44, 0x33, 0x22, 0x11, 0x00, 13, 0x09});
        oob.write(Host.RECORDER_NAME.getBytes(StandardCharsets.US_ASCII));
        // The MIME type is the Bluetooth handover type for OOB data.
        return tag(NdefRecord.createMime("application/vnd.bluetooth.ep.oob", oob.toByteArray()));
    }

    @Test
    public void tagNamingTheRecorderRegistersItAndTheRestartedAppConnectsIt() throws Exception {
        // Building the gateway from the tag intent stands for Android delivering a tag read to it.
        Robolectric.buildActivity(NfcOneTouchGatewayActivity.class, recorderTag()).setup();
        RecorderSession.waitFor(() -> !RecorderSession.registered().isEmpty());
        // The address is read from the registered BluetoothRecorderDevice and must be the one the
        // tag carries.
        assertEquals(Host.RECORDER_ADDRESS, ((BluetoothRecorderDevice) RecorderSession.registered().get(0)).address);
        // the gateway restarts the main screen, which opens the remote screen for the new recorder
        RecorderSession.waitForStarted(MainActivity.class);
        // Launching again from the launcher is what makes the app connect the newly registered
        // recorder.
        RecorderSession.openFromLauncher();
        RecorderSession.waitFor(((ICDApplication) RuntimeEnvironment.getApplication())::isConnected);
        assertTrue(recorder.attached());
    }

    @Test
    public void tagScannedOnTheOpenRemoteScreenRegistersTheRecorder() throws Exception {
        // the screen's foreground dispatch has no filters, so Android hands it the tag as TAG_DISCOVERED
        remote.onNewIntent(recorderTag().setAction(NfcAdapter.ACTION_TAG_DISCOVERED));
        // the open link is closed first, and the registration follows 100 ms later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecorderSession.waitFor(() -> !RecorderSession.registered().isEmpty());
        assertEquals(Host.RECORDER_ADDRESS, ((BluetoothRecorderDevice) RecorderSession.registered().get(0)).address);
    }

    @Test
    public void tagNamingARegisteredRecorderSelectsItInsteadOfTheSelectedOne() throws Exception {
        ICDApplication app = (ICDApplication) RuntimeEnvironment.getApplication();
        // The recorder is saved before the tag is read, so the tag names a recorder that is
        // already registered.
        RecorderSession.save(new BluetoothRecorderDevice(Host.RECORDER_ADDRESS, Host.RECORDER_NAME));
        AndroidDevicePreference selection = new AndroidDevicePreference(app);
        // Another address is marked as the selected one, so the final assertion shows the tag
        // replaced it.
        selection.updateLastSelectedDevice(Collections.singletonList("00:11:22:33:44:66"));
        Robolectric.buildActivity(NfcOneTouchGatewayActivity.class, recorderTag()).setup();
        RecorderSession.waitForStarted(MainActivity.class);
        assertEquals(Collections.singletonList(Host.RECORDER_ADDRESS), selection.getLastSelectedDeviceUuid());
    }

    @Test
    public void tagNamingNoRecorderDoesNothing() throws Exception {
        Robolectric.buildActivity(NfcOneTouchGatewayActivity.class,
                tag(NdefRecord.createTextRecord("en", "hello"))).setup();
        // The gateway gets a second of looper time to act before the test checks that nothing
        // changed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(RecorderSession.registered().isEmpty());
        // An empty framesIn shows that nothing was sent to the recorder.
        assertEquals(0, recorder.framesIn.size());
    }
}
