/*
 * Opens ICDSettingsMenuActivity on three of its screens and drives them as a user would. The tests
 * check that a level meter choice updates its summary, that About shows the version and opens the
 * EULA in WebViewActivity, and that the licence screen fills in its text.
 */
package com.draratro.songpal.prirarel.vim.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.draratro.songpal.prirarel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dialog.SingleChoiceDialogFragment;
import jp.co.draratro.vim.framework.BuildInfo;
import jp.co.draratro.vim.framework.platform.android.ui.appsettings.ApplicationSettingsActivity;
import jp.co.draratro.vim.framework.platform.android.ui.appsettings.webview.WebViewActivity;

/** J13: the app menu's settings, About screen and licence text. */
@RunWith(RobolectricTestRunner.class)
public class AppMenuTest {
    /**
     * The intent is built for ApplicationSettingsActivity and then retargeted. Its extras choose
     * the screen, while the class is swapped so that ICDSettingsMenuActivity handles it; setup
     * runs the activity up to resumed.
     */
    private static ICDSettingsMenuActivity open(ApplicationSettingsActivity.Screen screen) {
        Intent intent = ApplicationSettingsActivity.newIntent(RuntimeEnvironment.getApplication(), screen);
        return Robolectric.buildActivity(ICDSettingsMenuActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), ICDSettingsMenuActivity.class)).setup().get();
    }

    @Test
    public void levelMeterChoiceIsStoredAndShownInTheSettings() throws Exception {
        ICDSettingsMenuActivity settings = open(ApplicationSettingsActivity.Screen.SETTINGS);
        PreferenceFragmentCompat list = (PreferenceFragmentCompat) settings.getSupportFragmentManager().getFragments().get(0);
        // Preferences load after setup, so the test polls for the key before reading the default
        // summary, which is Peak.
        RecorderSession.waitFor(() -> list.findPreference("SelectLevelMeter") != null);
        Preference meter = list.findPreference("SelectLevelMeter");
        assertEquals(settings.getString(R.string.Settings_LevelMeter_Peak), meter.getSummary().toString());
        meter.performClick();
        AlertDialog choice = RecorderSession.shownDialog(settings, SingleChoiceDialogFragment.class.getSimpleName());
        // Position 1 picks the second entry. The summary changes asynchronously, hence the wait
        // for the Vu text.
        choice.getListView().performItemClick(null, 1, 1);
        RecorderSession.waitFor(() -> settings.getString(R.string.Settings_LevelMeter_Vu).equals(meter.getSummary().toString()));
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheEulaInTheApp() throws Exception {
        ICDSettingsMenuActivity about = open(ApplicationSettingsActivity.Screen.ABOUT_THIS_APP);
        PreferenceFragmentCompat list = (PreferenceFragmentCompat) about.getSupportFragmentManager().getFragments().get(0);
        RecorderSession.waitFor(() -> list.findPreference("c:eula") != null);
        assertEquals("1.0.0", list.findPreference("c:version").getSummary().toString());
        // The click must start WebViewActivity with the EULA address from the app config in
        // extra_url, rather than opening it outside the app.
        list.findPreference("c:eula").performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(BuildInfo.getInstance().getAppConfig().getEula().url(), page.getStringExtra("extra_url"));
    }

    @Test
    public void licenceTextOpensWithTheNoticesAndTheLicenceFile() throws Exception {
        ICDSettingsMenuActivity menu = open(ApplicationSettingsActivity.Screen.LICENSE);
        TextView text = menu.findViewById(R.id.license_content_text_view);
        // The text arrives after the screen opens, so the test waits for a known notice before
        // checking that it begins with the user information string.
        RecorderSession.waitFor(() -> text.getText().toString().contains("Picasso"));
        assertTrue(text.getText().toString().startsWith(menu.getString(R.string.InformationToUser_000_4)));
    }
}
