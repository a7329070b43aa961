/*
 * Drives the remote screen's options menu under Robolectric against a StandInRecorder reached over
 * a Bluetooth socket. Each test calls Host.prepare before opening the screen, so the bonded device
 * and the recorder at its address exist when the screen connects. One test makes the recorder
 * announce item 0x0508, waits for menu item 100, clicks it and looks for the key frame the
 * recorder then reads. The other test checks that a default recorder gives no such item, and that
 * Help starts WebViewActivity with the help page.
 */
package com.draratro.songpal.prirarel.vim.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.ui.appsettings.webview.WebViewActivity;
import standin.Host;
import standin.StandInBluetoothDevice;
import standin.StandInRecorder;

/** J13: the remote screen's menu: the recorder's extra item sends its key, Help opens the help page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInBluetoothDevice.class)
public class RemoteMenuTest {
    /**
     * Menu id under which the screen is expected to place the recorder's extra item; the Help test
     * asserts it is absent by default.
     */
    private static final int KEY_ITEM = 100;

    /**
     * Asks for a menu rebuild and blocks until the shadow reports a built menu.
     */
    private Menu openMenu(ICDRemoteBaseActivity remote) throws InterruptedException {
        remote.invalidateOptionsMenu();
        RecorderSession.waitFor(() -> shadowOf(remote).getOptionsMenu() != null);
        return shadowOf(remote).getOptionsMenu();
    }

    @Test
    public void recorderThatOffersTheExtraItemGetsItsKeyFromTheMenu() throws Exception {
        StandInRecorder recorder = Host.prepare();
        // peak hold (item 5/8) reported as 2 is the recorder's offer of the extra menu item
        recorder.switches.add(0x0508);
        recorder.switchTypes.put(0x0508, 14);
        recorder.values.put(0x0508, 2);
        ICDRemoteBaseActivity remote = RecorderSession.openRemoteScreen();
        // The menu is rebuilt on each poll, so a menu built before the recorder's item list
        // arrived is replaced by one that can hold the item.
        RecorderSession.waitFor(() -> {
            remote.invalidateOptionsMenu();
            return shadowOf(remote).getOptionsMenu() != null && shadowOf(remote).getOptionsMenu().findItem(KEY_ITEM) != null;
        });
        // Only frames read after the click are searched, so frames from connecting cannot satisfy
        // the check.
        int framesBefore = recorder.framesIn.size();
        shadowOf(remote).clickMenuItem(KEY_ITEM);
        // Byte 0 is the frame type (9, DATA) and the payload starts at byte 6, after type,
        // sequence and a 4-byte length. So 16 at byte 6 is a key request, and 8 at byte 7 is its
        // key.
        RecorderSession.waitFor(() -> recorder.framesIn.subList(framesBefore, recorder.framesIn.size()).stream()
                .anyMatch(frame -> frame[0] == 9 && frame[6] == 16 && frame[7] == 8));
    }

    @Test
    public void helpOpensTheHelpPageInTheApp() throws Exception {
        Host.prepare();
        ICDRemoteBaseActivity remote = RecorderSession.openRemoteScreen();
        Menu menu = openMenu(remote);
        // A default recorder lists no 0x0508, so no extra item is offered.
        assertNull(menu.findItem(KEY_ITEM));
        // Help is found by its localized title; help stays -1 when no title matches, and the last
        // match wins.
        int help = -1;
        for (int i = 0; i < menu.size(); i++) {
            if (remote.getString(R.string.STRING_REMOTE_TEXT_SETTINGS_ITEM_HELP).equals(menu.getItem(i).getTitle().toString())) {
                help = menu.getItem(i).getItemId();
            }
        }
        shadowOf(remote).clickMenuItem(help);
        // The started intent is only recorded, so the test builds the activity from it itself.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        WebView view = (WebView) RecorderSession.find(web.getWindow().getDecorView(), WebView.class::isInstance);
        assertNotNull(view);
        // Only the page's file name is checked, not the rest of the URL.
        assertTrue(shadowOf(view).getLastLoadedUrl().endsWith("prirarel_help.html"));
    }
}
