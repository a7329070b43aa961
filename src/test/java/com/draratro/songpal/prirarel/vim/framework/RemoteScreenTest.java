package com.draratro.songpal.prirarel.vim.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.draratro.songpal.prirarel.R;
import com.draratro.songpal.prirarel.vim.view.LevelMeterVerticallyView;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.devicepairing.BluetoothRecorderDevice;
import app.dialog.UpdateInfoDialogFragment;
import jp.co.draratro.vim.framework.BuildInfo;
import jp.co.draratro.vim.framework.platform.android.core.device.AndroidDeviceRegistrationSequence;
import jp.co.draratro.vim.framework.platform.android.core.settings.AndroidSettingsPreference;
import jp.co.draratro.vim.framework.platform.android.ui.MainActivity;
import standin.Host;
import standin.StandInBluetoothDevice;
import standin.StandInRecorder;

/** J3-J5: the remote screen's cards against the stand-in recorder. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInBluetoothDevice.class)
public class RemoteScreenTest {
    private StandInRecorder recorder;
    private ICDRemoteBaseActivity remote;

    private static ICDRemoteBaseActivity openFromLauncher() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(ICDRemoteBaseActivity.class, next).setup().get();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Before
    public void connectToRecorder() throws Exception {
        recorder = Host.prepare();
        AndroidSettingsPreference preference = new AndroidSettingsPreference(RuntimeEnvironment.getApplication(), null);
        preference.setEulaAccepted(true, BuildInfo.getInstance().getAppConfig().getEula().version());
        preference.setDontShowAgainWelcome(true);
        // the first remote screen has no device yet: add the stand-in as the add-device screen does
        ICDRemoteBaseActivity first = openFromLauncher();
        AndroidDeviceRegistrationSequence.start(Collections.singletonList(
                new BluetoothRecorderDevice(Host.RECORDER_ADDRESS, Host.RECORDER_NAME)), "test", message -> { });
        boolean[] detailOpened = {false};
        waitFor(() -> detailOpened[0] |= isStarted(ICDDeviceDetailActivity.class));
        // the update information shown on the first visit, read to its end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WebView page = ((UpdateInfoDialogFragment) first.getSupportFragmentManager()
                .findFragmentByTag("information_to_user_dialog")).webView;
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        remote = openFromLauncher();
        waitFor(() -> remote.findViewById(R.id.meterview) != null && remote.findViewById(R.id.remote_c_button) != null);
    }

    private static boolean isStarted(Class<?> activity) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent().getClassName().equals(activity.getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void levelCardShowsTheLevelsTheRecorderSends() throws Exception {
        LevelMeterVerticallyView left = remote.findViewById(R.id.level_vertical_left);
        LevelMeterVerticallyView right = remote.findViewById(R.id.level_vertical_right);
        waitFor(() -> left.targetLevel == 1200 && right.targetLevel == 2400);
        recorder.levelLeft = 300;
        waitFor(() -> left.targetLevel == 300);
    }

    @Test
    public void recordChangesRecorderStateAndCardStatus() throws Exception {
        View trackMark = remote.findViewById(R.id.track_mark_1_button);
        waitFor(() -> !trackMark.isEnabled());
        remote.findViewById(R.id.remote_c_button).performClick();
        waitFor(() -> recorder.recordingStatus == 3 && trackMark.isEnabled());
        remote.findViewById(R.id.remote_d_button).performClick();
        waitFor(() -> recorder.recordingStatus == 1 && !trackMark.isEnabled());
    }

    @Test
    public void trackMarkReachesTheRecorder() throws Exception {
        remote.findViewById(R.id.remote_c_button).performClick();
        View trackMark = remote.findViewById(R.id.track_mark_1_button);
        waitFor(trackMark::isEnabled);
        trackMark.performClick();
        waitFor(() -> recorder.trackMarks.size() == 1);
        assertEquals(remote.getString(2131886592), recorder.trackMarks.get(0));
    }
}
