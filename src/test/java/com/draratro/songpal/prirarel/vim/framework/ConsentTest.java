/*
 * Covers what MainActivity routes to on launch. A first run shows the EULA, and accepting it
 * starts ICDRemoteBaseActivity; a later run skips consent; an accepted EULA version below the
 * current one asks again.
 */
package com.draratro.songpal.prirarel.vim.framework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.draratro.songpal.prirarel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.option.EulaFragment;
import jp.co.draratro.vim.framework.BuildInfo;
import jp.co.draratro.vim.framework.platform.android.core.settings.AndroidSettingsPreference;
import jp.co.draratro.vim.framework.platform.android.ui.MainActivity;
import jp.co.draratro.vim.framework.platform.android.ui.eulapp.EulaPpFragment;

/** J1-J2: the launcher's consent and routing, under the application the manifest names. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    private static Fragment start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the posted fragment transaction commit before the content fragment is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static Intent nextScreen() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void firstRunAsksConsentThenOpensRemoteScreenAndSecondRunGoesStraightThere() {
        Fragment welcome = start();
        assertEquals(EulaFragment.class, welcome.getClass());
        ((CheckBox) welcome.getView().findViewById(R.id.eula_agree_checkbox)).setChecked(true);
        welcome.getView().findViewById(R.id.eula_accept_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Both the box and the button are needed before the remote screen starts.
        assertEquals(ICDRemoteBaseActivity.class.getName(), nextScreen().getComponent().getClassName());

        // The acceptance stored above persists, so a new MainActivity goes straight to the remote
        // screen.
        start();
        assertEquals(ICDRemoteBaseActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void raisedEulaVersionAsksAgain() {
        AndroidSettingsPreference preference = new AndroidSettingsPreference(RuntimeEnvironment.getApplication(), null);
        // Storing the current version minus one, with the welcome suppressed, leaves the outdated
        // acceptance as the only reason to show EulaPpFragment.
        preference.setEulaAccepted(true, BuildInfo.getInstance().getAppConfig().getEula().version() - 1);
        preference.setDontShowAgainWelcome(true);
        assertEquals(EulaPpFragment.class, start().getClass());
    }
}
