package com.draratro.songpal.prirarel.vim.framework;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.draratro.songpal.prirarel.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import jp.co.draratro.vim.framework.BuildInfo;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.source.DevicesDataSource;
import jp.co.draratro.vim.framework.platform.android.core.settings.AndroidSettingsPreference;
import jp.co.draratro.vim.framework.platform.android.ui.MainActivity;
import jp.co.draratro.vim.framework.platform.android.ui.notregistereddevicelist.AddDeviceActivity;
import standin.Host;

/** Test helper: a consented install that adds the stand-in recorder as a user does and opens the remote screen. */
final class RecorderSession {
    private RecorderSession() {
    }

    static ICDRemoteBaseActivity openFromLauncher() throws InterruptedException {
        return openFromLauncher(null);
    }

    /** MainActivity started by the intent (the launcher's when null) opens the remote screen. */
    private static ICDRemoteBaseActivity openFromLauncher(Intent launch) throws InterruptedException {
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        return Host.open(ICDRemoteBaseActivity.class, waitForStarted(ICDRemoteBaseActivity.class));
    }

    /** Waits until the condition holds: a class's first test loads the screens cold, which takes seconds on a busy machine. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, 20);
    }

    static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Waits until the activity has been started, looking through every start since the last look. */
    static Intent waitForStarted(Class<?> activity) throws InterruptedException {
        Intent[] started = {null};
        waitFor(() -> {
            Intent intent;
            while (started[0] == null
                    && (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) {
                    started[0] = intent;
                }
            }
            return started[0] != null;
        });
        return started[0];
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

    /**
     * As a user does on a first visit: consent given, the remote screen shows the update
     * information, which is read, and opens Add device, where a tap on the stand-in recorder adds it.
     */
    static AddDeviceActivity addRecorder() throws InterruptedException {
        giveConsent();
        openFromLauncher();
        readUpdateInfo();
        AddDeviceActivity add = Host.open(AddDeviceActivity.class, waitForStarted(AddDeviceActivity.class));
        RecyclerView found = add.findViewById(R.id.device_list_recycler_view);
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getItemCount() == 1);
        card(found, Host.RECORDER_NAME).findViewById(R.id.device_selection_card).performClick();
        return add;
    }

    /** Adds the recorder and opens the detail screen that registration leads to. */
    static ICDDeviceDetailActivity addRecorderAndOpenDetail() throws InterruptedException {
        addRecorder();
        return Host.open(ICDDeviceDetailActivity.class, waitForStarted(ICDDeviceDetailActivity.class));
    }

    /**
     * Adds the recorder; Done on its detail restarts the app, whose remote screen clears the
     * first one and the screens above it and connects the recorder.
     */
    static ICDRemoteBaseActivity openRemoteScreen() throws InterruptedException {
        addRecorderAndOpenDetail().findViewById(R.id.done_btn).performClick();
        ICDRemoteBaseActivity remote = openFromLauncher(waitForStarted(MainActivity.class));
        waitFor(() -> remote.findViewById(R.id.meterview) != null && remote.findViewById(R.id.record_button) != null);
        return remote;
    }

    /** The card in the list that names the recorder. */
    static View card(RecyclerView cards, String name) {
        cards.measure(0, 0);
        cards.layout(0, 0, 1000, 2000);
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            if (name.equals(((TextView) card.findViewById(R.id.card_device_name)).getText().toString())) {
                return card;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** The update information the remote screen shows on a first visit, read to its end. */
    static void readUpdateInfo() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Host.finishPageLoads();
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
