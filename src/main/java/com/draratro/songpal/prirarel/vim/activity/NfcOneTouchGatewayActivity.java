/*
 * Handles a launch from an NFC tag. It first checks that the app's initial screen is the full
 * controller, and sends the user to MainActivity if not. It then parses the tapped recorder from
 * the intent's NDEF messages. Lookups go through findDeviceByUuid, which blocks on the devices
 * repository, and the result picks one of three paths: open the remote screen, select a known
 * device, or run registration. The early exits and the remote-screen path call finish(), while the
 * select and register paths return and leave the activity open.
 */
package com.draratro.songpal.prirarel.vim.activity;

import ui.accessibility.IntentExtras;


import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;
import android.os.Parcelable;

import app.devicepairing.BluetoothRecorderDevice;
import app.devicesetup.ImmediateDeviceRegistrationClient;
import app.devicesetup.NfcGatewaySelectionCallback;

import com.draratro.songpal.prirarel.vim.framework.ICDApplication;
import com.draratro.songpal.prirarel.vim.framework.ICDRemoteBaseActivity;

import device.reconnect.ConnectionStateHolder;
import device.reconnect.DeviceCommander;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import jp.co.draratro.vim.framework.BuildInfo;
import jp.co.draratro.vim.framework.UseCaseHandler;
import jp.co.draratro.vim.framework.core.UrlDocument;
import jp.co.draratro.vim.framework.core.analytic.ScreenName;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.DeviceRegistrationSequence;
import jp.co.draratro.vim.framework.core.device.SelectedDeviceManager;
import jp.co.draratro.vim.framework.platform.android.AppCompatBaseActivity;
import jp.co.draratro.vim.framework.platform.android.BaseApplication;
import jp.co.draratro.vim.framework.platform.android.core.device.AndroidDevicePreference;
import jp.co.draratro.vim.framework.platform.android.core.settings.AndroidSettingsPreference;
import jp.co.draratro.vim.framework.platform.android.core.thread.AndroidThreadUtil;
import jp.co.draratro.vim.framework.platform.android.ui.AndroidRegistrationLimitUiInterface;
import jp.co.draratro.vim.framework.platform.android.ui.MainActivity;
import jp.co.draratro.vim.framework.ui.InitialScreenRouter;

import ui.feedback.WindowInsetsDispatcher;

/**
 * Receives an NFC intent carrying NDEF messages, reads the tapped device from them via
 * {@link ConnectionStateHolder#parseNdefDevice}, and decides how to proceed:
 *
 * <ul>
 *   <li>Tapped device is the connected one → open {@link ICDRemoteBaseActivity}.</li>
 *   <li>Tapped device is already registered → select it as the active device.</li>
 *   <li>Otherwise → start {@link DeviceRegistrationSequence} to register it.</li>
 * </ul>
 */
public class NfcOneTouchGatewayActivity extends AppCompatBaseActivity {

    public static final int DEFAULT_INDEX = 0;
    /**
     * Handed to AndroidRegistrationLimitUiInterface for the registration sequence, and each
     * message it receives is shown as a long toast on this activity.
     */
    public final AndroidRegistrationLimitUiInterface.DisplayCallback registrationLimitHandler =
            new AndroidRegistrationLimitUiInterface.DisplayCallback() {
                @Override
                public void displayLimitError(String message) {
                    Toast.makeText(NfcOneTouchGatewayActivity.this, message, Toast.LENGTH_LONG).show();
                }
            };

    public NfcOneTouchGatewayActivity() {}

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The tag is only handled once the initial screen is the full controller.
        AndroidSettingsPreference preference = new AndroidSettingsPreference(this,
                ((BaseApplication) getApplication()).getSettingsPreferenceMigrationHandler());
        UrlDocument eula = BuildInfo.getInstance().getAppConfig().getEula();
        // A missing EULA document gives version -1, and so does a missing pp document below. Both
        // versions and the stored settings decide the initial screen.
        int eulaVersion = eula == null ? -1 : eula.version();
        UrlDocument pp = BuildInfo.getInstance().getAppConfig().getPp();
        int ppVersion = pp == null ? -1 : pp.version();
        InitialScreenRouter.Screen initialScreen =
                new InitialScreenRouter(eulaVersion, ppVersion, preference).getInitialScreen();
        // Any screen other than FULL_CONTROLLER sends the user to MainActivity and drops the tag
        // without reading it.
        if (initialScreen != InitialScreenRouter.Screen.FULL_CONTROLLER) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        Parcelable[] messages;
        // From API 33 the messages are read through IntentExtras.getNdefMessages, and older
        // versions use the untyped array getter with the NFC extra key.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            messages = (Parcelable[]) IntentExtras.getNdefMessages(getIntent());
        } else {
            messages = getIntent().getParcelableArrayExtra("android.nfc.extra.NDEF_MESSAGES");
        }
        if (messages != null) {
            BluetoothRecorderDevice tappedDevice = ConnectionStateHolder.parseNdefDevice(messages);
            // A tag whose messages yield no recorder ends the activity with no other effect.
            if (tappedDevice == null) {
                finish();
                return;
            }
            BluetoothRecorderDevice currentlyConnected = null;
            DeviceCommander commander = ((ICDApplication) getApplication()).deviceCommander;
            // With no commander or no connected address, currentlyConnected stays null, so the
            // tapped device can only take the select or register path.
            if (commander != null && commander.getConnectedDeviceAddress() != null) {
                // The connected address is passed as the UUID. targetUuid below is likewise taken
                // from an address.
                currentlyConnected = findDeviceByUuid(commander.getConnectedDeviceAddress());
            }
            String targetUuid = tappedDevice.address;
            // If the tapped address equals the connected device's address, the remote screen
            // opens. A different address, or no connected device, falls through.
            if (currentlyConnected != null && targetUuid.equals(currentlyConnected.address)) {
                Intent intent = new Intent(this, ICDRemoteBaseActivity.class);
                startActivity(intent);
                finish();
                return;
            }
            // A second blocking lookup. A registered device of another type returns null here and
            // goes on to registration.
            if (findDeviceByUuid(targetUuid) != null) {
                ICDApplication app = (ICDApplication) getApplication();
                SelectedDeviceManager manager = new SelectedDeviceManager(
                        new AndroidDevicePreference(app), app.getDevicesRepository());
                // The tapped device, not the repository copy, becomes the sole selection.
                // NfcGatewaySelectionCallback receives this activity, and onCreate returns without
                // finishing.
                manager.setSelectedDevices(
                        Collections.singletonList(tappedDevice),
                        new NfcGatewaySelectionCallback(this));
                return;
            }

            // Not registered yet: run the registration sequence.
            ICDApplication app = (ICDApplication) getApplication();
            SelectedDeviceManager manager = new SelectedDeviceManager(
                    new AndroidDevicePreference(app), app.getDevicesRepository());
            WindowInsetsDispatcher nfcBuilder = new WindowInsetsDispatcher(4, this);
            ImmediateDeviceRegistrationClient immediateClient = new ImmediateDeviceRegistrationClient();
            // The registration client, manager and insets dispatcher are new for this tap, while
            // the repository, analytics wrapper and use-case handler are shared. ADD_DEVICE_SCREEN
            // supplies the screen id.
            DeviceRegistrationSequence sequence = new DeviceRegistrationSequence(
                    app.getDevicesRepository(),
                    immediateClient,
                    manager,
                    app.getAnalyticsWrapper(),
                    ScreenName.ADD_DEVICE_SCREEN.getId(),
                    UseCaseHandler.getInstance(AndroidThreadUtil.getInstance()),
                    nfcBuilder,
                    new AndroidRegistrationLimitUiInterface(BaseApplication.getInstance(), registrationLimitHandler));
            // Registration starts with a one-element list, and onCreate returns without finishing
            // this activity.
            sequence.start(Collections.singletonList(tappedDevice));
        } else {
            // An intent without NDEF messages goes straight to MainActivity.
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Blocks until the repository answers for {@code uuid} and returns the device if it is a
     * {@link BluetoothRecorderDevice}, or {@code null} otherwise.
     */
    public final BluetoothRecorderDevice findDeviceByUuid(String uuid) {
        ICDApplication app = (ICDApplication) getApplication();
        CountDownLatch latch = new CountDownLatch(1);
        ArrayList<Device> collected = new ArrayList<>();
        // DeviceCollectorCallback appends a loaded device and counts down on every outcome, so the
        // latch opens once the repository answers.
        app.getDevicesRepository().getDevice(uuid, new DeviceCollectorCallback(collected, latch));
        try {
            // Blocks the calling thread, which is the UI thread when called from onCreate. An
            // interrupt is swallowed and the list is read as it stands.
            latch.await();
        } catch (InterruptedException ignored) {}
        // Only the first entry is checked, so no data, a fatal error, or a device of another type
        // all give null.
        if (collected.isEmpty() || !(collected.get(0) instanceof BluetoothRecorderDevice)) {
            return null;
        }
        return (BluetoothRecorderDevice) collected.get(0);
    }

    /** Restart the main screen in a new, cleared task. */
    public static void restartMainScreen(NfcOneTouchGatewayActivity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the existing task so that MainActivity becomes
        // its root, and then this activity finishes.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
