/*
 * Robolectric tests of the device selection list with two registered recorders: the one added
 * through the Add device flow, and SECOND saved straight into the store. The setup waits for the
 * adapter to hold two items before any test runs. Helpers find a card by its shown name, reach the
 * card's popup menu in its own window, and advance the main looper until the list finishes. The
 * tests cover switching to SECOND, deleting the connected recorder and deleting the other one.
 * Each is checked by the result code the list sets and by the store's contents.
 */
package com.draratro.songpal.prirarel.vim.framework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.devicepairing.BluetoothRecorderDevice;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.core.device.AndroidDevicePreference;
import jp.co.draratro.vim.framework.platform.android.ui.selectdevice.DeviceSelectionActivity;
import standin.Host;
import standin.StandInBluetoothDevice;
import standin.StandInRecorder;

/** J9: the device list shows the registered recorders; a tap switches to one, its menu deletes one. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInBluetoothDevice.class)
public class DeviceListTest {
    /**
     * It is saved directly into the store in the setup, so it is registered without going through
     * the add flow.
     */
    private static final BluetoothRecorderDevice SECOND = new BluetoothRecorderDevice("00:11:22:33:44:66", "REC-TWO");

    private ActivityController<DeviceSelectionActivity> list;
    private RecyclerView cards;

    @Before
    public void twoRegisteredRecorders() throws Exception {
        Host.prepare();
        RecorderSession.addRecorderAndOpenDetail();
        RecorderSession.save(SECOND);
        list = Robolectric.buildActivity(DeviceSelectionActivity.class).setup();
        cards = list.get().findViewById(R.id.device_list_recycler_view);
        // The list loads from the store asynchronously; a count of 2 means both recorders are
        // shown before a test looks for a card.
        RecorderSession.waitFor(() -> cards.getAdapter().getItemCount() == 2);
    }

    private View card(String name) {
        return RecorderSession.card(cards, name);
    }

    /** The list of the card menu that pops up in a window of its own. */
    private static ListView popupMenuList() {
        // The card menu is not part of the activity's view tree, so it is looked up among the
        // window roots.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        // The last name in getViewRootNames is taken as the popup's window.
        View root = windows.getRootView(names[names.length - 1]);
        // Measuring and laying the root out at 600 by 600 gives the list its row views, which
        // deleteFromCardMenu passes to performItemClick through getChildAt.
        root.measure(0, 0);
        root.layout(0, 0, 600, 600);
        return (ListView) RecorderSession.find(root, ListView.class::isInstance);
    }

    /** The list slides out for the platform's short animation time before it closes. */
    private void waitForListToClose() throws InterruptedException {
        RecorderSession.waitFor(() -> {
            // Each poll moves the main looper's clock forward 50 ms, so delayed work such as the
            // closing animation runs; a plain idle would not advance time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return list.get().isFinishing();
        });
    }

    /**
     * Display names are compared so that assertions can be written against Host.RECORDER_NAME and
     * failures read as names.
     */
    private static List<String> registered() {
        return RecorderSession.registered().stream().map(Device::getDisplayName).collect(Collectors.toList());
    }

    @Test
    public void tappingARecorderConnectsItSelectsItAndClosesTheList() throws Exception {
        ICDApplication app = (ICDApplication) RuntimeEnvironment.getApplication();
        // The first recorder must be connected before the tap, so that the tap switches away from
        // an open link.
        RecorderSession.waitFor(app::isConnected);
        // A recorder is installed under SECOND's uuid so the switch has a device to attach to;
        // second.attached() later shows that it was connected.
        StandInRecorder second = StandInRecorder.install(SECOND.getUuid(), "REC-TWO");
        card("REC-TWO").findViewById(R.id.device_selection_card).performClick();
        waitForListToClose();
        assertEquals(DeviceSelectionActivity.RESULT_DEVICE_CHANGED, shadowOf(list.get()).getResultCode());
        AndroidDevicePreference selection = new AndroidDevicePreference(app);
        // The preference holds the selection as a list; a one-element list with SECOND's uuid
        // shows that the switch replaced the earlier selection.
        assertEquals(Collections.singletonList(SECOND.getUuid()), selection.getLastSelectedDeviceUuid());
        RecorderSession.waitFor(() -> second.attached() && app.isConnected());
    }

    private void deleteFromCardMenu(String name) throws InterruptedException {
        card(name).findViewById(R.id.card_popup_menu_container).performClick();
        // The queued work of the click is run so that the popup window exists before popupMenuList
        // looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = popupMenuList();
        // Each row holds a MenuItem, and only the one whose id is menu_delete is clicked; its
        // position is passed as both the position and the id.
        for (int i = 0; i < menu.getCount(); i++) {
            if (((MenuItem) menu.getItemAtPosition(i)).getItemId() == R.id.menu_delete) {
                menu.performItemClick(menu.getChildAt(i), i, i);
            }
        }
        // The delete asks for confirmation in a fragment tagged DELETE_DIALOG, and its positive
        // button carries out the delete.
        RecorderSession.shownDialog(list.get(), "DELETE_DIALOG").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void deletingTheConnectedRecorderClosesItsLinkAndLeavingReportsTheChange() throws Exception {
        ICDApplication app = (ICDApplication) RuntimeEnvironment.getApplication();
        RecorderSession.waitFor(app::isConnected);
        deleteFromCardMenu(Host.RECORDER_NAME);
        // Removing the connected recorder must both drop it from the store and close the link;
        // both happen asynchronously, so they are polled together.
        RecorderSession.waitFor(() -> registered().size() == 1 && !app.isConnected());
        // Leaving through the home button is what ends the list here, so the result code it sets
        // can be read.
        shadowOf(list.get()).clickMenuItem(android.R.id.home);
        waitForListToClose();
        // RESULT_DEVICE_CHANGED_BY_DELETING is expected rather than RESULT_DEVICE_CHANGED, because
        // the selected recorder was removed rather than switched away from.
        assertEquals(DeviceSelectionActivity.RESULT_DEVICE_CHANGED_BY_DELETING, shadowOf(list.get()).getResultCode());
    }

    @Test
    public void deleteFromTheCardMenuUnregistersTheRecorder() throws Exception {
        deleteFromCardMenu("REC-TWO");
        RecorderSession.waitFor(() -> registered().size() == 1);
        assertEquals(Collections.singletonList(Host.RECORDER_NAME), registered());
        // Deleting the recorder that is not connected leaves the result code at RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(list.get()).getResultCode());
    }
}
