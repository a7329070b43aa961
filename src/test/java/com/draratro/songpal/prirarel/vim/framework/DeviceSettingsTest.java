/*
 * Tests of the remote screen's Settings tab and of the setting screens it opens, built on
 * RemoteScreenCase, which supplies the remote activity and the recorder whose values the tests
 * read. settingsTab searches the fragments two levels deep for the TabSettingsFragment. openScreen
 * taps a row, takes the next started intent and builds the expected activity from it. Each test
 * taps a control and polls recorder.values under a numeric key until the expected value appears.
 * Many tests also wait for a view state that follows the recorder's reply.
 */
package com.draratro.songpal.prirarel.vim.framework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.capability2.CapabilityKeys;
import com.draratro.songpal.prirarel.R;
import com.draratro.songpal.prirarel.vim.activity.AutoTrackMarkSettingActivity;
import com.draratro.songpal.prirarel.vim.activity.ExternalInputSettingActivity;
import com.draratro.songpal.prirarel.vim.activity.InnerMicSensitivityActivity;
import com.draratro.songpal.prirarel.vim.activity.SceneSelectSettingActivity;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.settings.TabSettingsFragment;

/** J6-J7: the Settings tab and a setting screen against the stand-in recorder. */
public class DeviceSettingsTest extends RemoteScreenCase {
    /**
     * The tab may sit as a child of another fragment or directly in the activity's manager; child
     * managers are checked first for each fragment. An AssertionError is thrown instead of
     * returning null.
     */
    private TabSettingsFragment settingsTab() {
        for (Fragment fragment : remote.getSupportFragmentManager().getFragments()) {
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (child instanceof TabSettingsFragment) {
                    return (TabSettingsFragment) child;
                }
            }
            if (fragment instanceof TabSettingsFragment) {
                return (TabSettingsFragment) fragment;
            }
        }
        throw new AssertionError("no Settings tab");
    }

    @Test
    public void settingsTabListsWhatTheRecorderSupports() {
        // The keys show which settings the recorder reports as supported, and the comparison also
        // fixes their order.
        PreferenceScreen screen = settingsTab().getPreferenceScreen();
        List<String> keys = new ArrayList<>();
        // Only top-level preferences are read, so keys nested inside a group would not appear in
        // this list.
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            keys.add(screen.getPreference(i).getKey());
        }
        assertEquals(Arrays.asList(CapabilityKeys.capabilityKey4_3, CapabilityKeys.capabilityKey1_1,
                CapabilityKeys.capabilityKey2_1, CapabilityKeys.capabilityKey3_1, CapabilityKeys.capabilityKey4_5,
                CapabilityKeys.capabilityKey5_7), keys);
    }

    @Test
    public void switchChangesTheRecorderValue() throws Exception {
        Preference highSn = settingsTab().findPreference(CapabilityKeys.capabilityKey4_5);
        // Two clicks should move the value from 1 to 2; each click is checked against the value
        // the recorder holds afterwards.
        highSn.performClick();
        RecorderSession.waitFor(() -> recorder.values.get(0x0405) == 1);
        // the recorder's reply reaches the app before the next tap, as it does between a person's taps
        long replied = System.currentTimeMillis() + 500;
        RecorderSession.waitFor(() -> System.currentTimeMillis() > replied);
        highSn.performClick();
        RecorderSession.waitFor(() -> recorder.values.get(0x0405) == 2);
    }

    @Test
    public void dialogChoiceIsSentAndTheSummaryFollowsTheReply() throws Exception {
        Preference recMode = settingsTab().findPreference(CapabilityKeys.capabilityKey1_1);
        recMode.performClick();
        // The choice dialog appears as a fragment tagged InputSettingFragment only after the click
        // has been processed, so the test polls for it before casting.
        RecorderSession.waitFor(() -> remote.getSupportFragmentManager().findFragmentByTag("InputSettingFragment") != null);
        DialogFragment dialog = (DialogFragment) remote.getSupportFragmentManager().findFragmentByTag("InputSettingFragment");
        ListView choices = ((AlertDialog) dialog.getDialog()).getListView();
        // The label of the row at position 2 is kept, so the summary can be compared with it once
        // the recorder answers; that row is expected to send the value 3.
        String third = choices.getAdapter().getItem(2).toString();
        // A null view is passed because only the position reaches the list's click listener here.
        choices.performItemClick(null, 2, 2);
        RecorderSession.waitFor(() -> recorder.values.get(0x0101) == 3 && third.contentEquals(recMode.getSummary()));
    }

    @Test
    public void recorderNoticeShowsAsSnackbarOrDialog() throws Exception {
        // A notice sent with 1 as its first argument is expected as a dialog tagged
        // NotifyMsgDialog; the one sent with 0 is expected as text in the window.
        recorder.notice(1, 200016);
        RecorderSession.waitFor(() -> remote.getSupportFragmentManager().findFragmentByTag("NotifyMsgDialog") != null);
        recorder.notice(0, 200017);
        // The expected text is read from a resource given by its numeric id. The test then
        // searches for it anywhere in the remote screen's view tree.
        String message = remote.getString(2131886387);
        RecorderSession.waitFor(() -> RecorderSession.find(remote.getWindow().getDecorView(),
                view -> view instanceof TextView && message.contentEquals(((TextView) view).getText())) != null);
    }

    /** Taps the Settings tab row and opens the setting screen it starts, as Android would. */
    private <T extends android.app.Activity> T openScreen(String key, Class<T> screen) throws Exception {
        settingsTab().findPreference(key).performClick();
        // A one-element array lets the lambda keep the intent; once it is set, the ||
        // short-circuits so later polls take no further starts.
        Intent[] opened = {null};
        RecorderSession.waitFor(() -> opened[0] != null
                || (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The first activity started after the tap must be the expected screen; any other start
        // fails here.
        assertEquals(screen.getName(), opened[0].getComponent().getClassName());
        // Robolectric only records the started intent, so the screen is built from that intent by
        // hand.
        return Robolectric.buildActivity(screen, opened[0]).setup().get();
    }

    @Test
    public void sceneScreenSendsTheChosenScene() throws Exception {
        SceneSelectSettingActivity screen = openScreen(CapabilityKeys.capabilityKey4_3, SceneSelectSettingActivity.class);
        GridView grid = screen.findViewById(R.id.icon_option);
        // The adapter creates a view for position 2, and a click on its label is expected to send
        // the value 3.
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.label).performClick();
        RecorderSession.waitFor(() -> recorder.values.get(0x0403) == 3);
    }

    @Test
    public void innerMicScreenSendsTheChosenSensitivity() throws Exception {
        InnerMicSensitivityActivity screen = openScreen(CapabilityKeys.capabilityKey2_1, InnerMicSensitivityActivity.class);
        View fifth = screen.findViewById(R.id.option_list_pos5);
        // The row's tag becomes 5 once the screen has bound its options, so the click comes after
        // the row is ready.
        RecorderSession.waitFor(() -> Integer.valueOf(5).equals(fifth.getTag()));
        fifth.performClick();
        // The selected state is checked together with the value, since the row should show the
        // choice once the recorder holds it.
        RecorderSession.waitFor(() -> recorder.values.get(0x0201) == 5 && fifth.isSelected());
    }

    @Test
    public void autoTrackMarkScreenTurnsTheMarkOn() throws Exception {
        AutoTrackMarkSettingActivity screen = openScreen(CapabilityKeys.capabilityKey5_7, AutoTrackMarkSettingActivity.class);
        ListView rows = screen.findViewById(R.id.list);
        // The toggle in the first row is expected to switch the mark on, sending 1.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.cell_toggle_layout).performClick();
        RecorderSession.waitFor(() -> recorder.values.get(0x0507) == 1);
    }

    @Test
    public void externalInputScreenOpensAndSendsTheChoice() throws Exception {
        ExternalInputSettingActivity screen = openScreen(CapabilityKeys.capabilityKey3_1, ExternalInputSettingActivity.class);
        ListView list = screen.findViewById(R.id.list);
        // A checked position of 0 shows that the screen has read the current value before the test
        // makes a choice.
        RecorderSession.waitFor(() -> list.getCheckedItemPosition() == 0);
        // Position 2 is expected to send 3, one above its index, as in the dialog test.
        list.performItemClick(list.getChildAt(2), 2, 2);
        RecorderSession.waitFor(() -> recorder.values.get(0x0202) == 3 && list.getCheckedItemPosition() == 2);
    }
}
