package com.draratro.songpal.prirarel.vim.framework;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.draratro.songpal.prirarel.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.devicepairing.BluetoothRecorderDevice;
import app.dialog.UpdateInfoDialogFragment;
import jp.co.draratro.vim.framework.BuildInfo;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.source.DevicesDataSource;
import jp.co.draratro.vim.framework.platform.android.core.device.AndroidDeviceRegistrationSequence;
import jp.co.draratro.vim.framework.platform.android.core.settings.AndroidSettingsPreference;
import jp.co.draratro.vim.framework.platform.android.ui.MainActivity;
import standin.Host;

/** Test helper: a consented install that adds the stand-in recorder and opens the remote screen. */
final class RecorderSession {
    private RecorderSession() {
    }

    static ICDRemoteBaseActivity openFromLauncher() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(ICDRemoteBaseActivity.class, next).setup().get();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, 5);
    }

    static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    static boolean isStarted(Class<?> activity) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) {
                return true;
            }
        }
        return false;
    }

    /** Waits until the activity has been started, looking through every start since the last look. */
    static void waitForStarted(Class<?> activity) throws InterruptedException {
        boolean[] started = {false};
        waitFor(() -> started[0] |= isStarted(activity));
    }

    /** The recorders in the app's device store, as the store answers now. */
    static List<Device> registered() {
        List<Device> devices = new ArrayList<>();
        ((ICDApplication) RuntimeEnvironment.getApplication()).getDevicesRepository().getDevices(
                new DevicesDataSource.LoadDevicesCallback() {
                    @Override public void onDevicesLoaded(List<Device> loaded) { devices.addAll(loaded); }
                    @Override public void onDataNotAvailable() { }
                    @Override public void onFatalError() { }
                });
        return devices;
    }

    /** Saves the recorder in the app's device store and waits until it is saved. */
    static void save(Device device) throws InterruptedException {
        boolean[] saved = {false};
        ((ICDApplication) RuntimeEnvironment.getApplication()).getDevicesRepository().saveDevice(device,
                new DevicesDataSource.ResultCallback() {
                    @Override public void onSuccess() { saved[0] = true; }
                    @Override public void onFatalError() { }
                });
        waitFor(() -> saved[0]);
    }

    static void giveConsent() {
        AndroidSettingsPreference preference = new AndroidSettingsPreference(RuntimeEnvironment.getApplication(), null);
        preference.setEulaAccepted(true, BuildInfo.getInstance().getAppConfig().getEula().version());
        preference.setDontShowAgainWelcome(true);
    }

    /** Consent given; the first remote screen, with no device yet, as the add-device screen does. */
    static ICDRemoteBaseActivity addRecorder() {
        giveConsent();
        ICDRemoteBaseActivity first = openFromLauncher();
        AndroidDeviceRegistrationSequence.start(Collections.singletonList(
                new BluetoothRecorderDevice(Host.RECORDER_ADDRESS, Host.RECORDER_NAME)), "test", message -> { });
        return first;
    }

    /** Adds the recorder, reads the update information to its end and opens the remote screen again. */
    static ICDRemoteBaseActivity openRemoteScreen() throws InterruptedException {
        addRecorderAndReadUpdateInfo();
        ICDRemoteBaseActivity remote = openFromLauncher();
        waitFor(() -> remote.findViewById(R.id.meterview) != null && remote.findViewById(R.id.remote_c_button) != null);
        return remote;
    }

    static void addRecorderAndReadUpdateInfo() throws InterruptedException {
        ICDRemoteBaseActivity first = addRecorder();
        waitForStarted(ICDDeviceDetailActivity.class);
        readUpdateInfo(first);
    }

    /** The update information the remote screen shows on a first visit, read to its end. */
    static void readUpdateInfo(ICDRemoteBaseActivity remote) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WebView page = ((UpdateInfoDialogFragment) remote.getSupportFragmentManager()
                .findFragmentByTag("information_to_user_dialog")).webView;
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
    }

    /** The dialog of the dialog fragment the screen shows under the tag, once it is shown. */
    static AlertDialog shownDialog(FragmentActivity screen, String tag) throws InterruptedException {
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (AlertDialog) ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** The first view in the tree that matches, or null. */
    static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View inner = find(((ViewGroup) view).getChildAt(i), match);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }
}
