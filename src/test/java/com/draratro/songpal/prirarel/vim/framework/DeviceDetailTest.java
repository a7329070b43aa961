/*
 * Robolectric tests of the device detail screen for a recorder that has just been added through
 * the Add device flow. The setup builds ICDDeviceDetailActivity from DeviceDetailActivity's intent
 * for Host.RECORDER_ADDRESS. It then waits until the name field shows Host.RECORDER_NAME, so each
 * test starts from a loaded screen. One test renames through the edit dialog and checks both the
 * store and the label. The other deletes through the menu dialog and checks the link, the store
 * and the result code.
 */
package com.draratro.songpal.prirarel.vim.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.ui.devicedetail.DeviceDetailActivity;
import jp.co.draratro.vim.framework.ui.devicedetail.InvokedBy;
import standin.Host;
import standin.StandInBluetoothDevice;

/** J12: device detail renames the recorder, and deletes it after the link is closed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInBluetoothDevice.class)
public class DeviceDetailTest {
    private ICDDeviceDetailActivity detail;

    @Before
    public void openDetailOfTheAddedRecorder() throws Exception {
        // Host.prepare runs before the add flow so each test starts from freshly prepared host
        // state.
        Host.prepare();
        RecorderSession.addRecorderAndOpenDetail();
        // The test builds its own instance from a fresh intent instead of taking the one the add
        // flow started, so it holds the activity it clicks on.
        detail = (ICDDeviceDetailActivity) Robolectric.buildActivity(ICDDeviceDetailActivity.class,
                DeviceDetailActivity.newIntent(RuntimeEnvironment.getApplication(), Host.RECORDER_ADDRESS,
                        InvokedBy.DeviceList)).setup().get();
        TextView name = detail.findViewById(R.id.device_name);
        // The name arrives asynchronously, so clicks made before this wait could act on a screen
        // that has not loaded yet.
        RecorderSession.waitFor(() -> Host.RECORDER_NAME.equals(name.getText().toString()));
    }

    @Test
    public void renameStoresTheAliasAndShowsIt() throws Exception {
        detail.findViewById(R.id.device_name_change_btn).performClick();
        AlertDialog edit = RecorderSession.shownDialog(detail, "EDIT_DIALOG");
        ((EditText) RecorderSession.find(edit.getWindow().getDecorView(), EditText.class::isInstance)).setText("Stage left");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the screen shows the new name once the store has saved it
        RecorderSession.waitFor(() -> "Stage left".equals(RecorderSession.registered().get(0).getAlias())
                && "Stage left".equals(((TextView) detail.findViewById(R.id.device_name)).getText().toString()));
    }

    @Test
    public void deleteDisconnectsTheRecorderAndUnregistersIt() throws Exception {
        ICDApplication app = (ICDApplication) RuntimeEnvironment.getApplication();
        // The connection is awaited first so that the delete has an open link to close, which
        // gives the later assertFalse its meaning.
        RecorderSession.waitFor(app::isConnected);
        shadowOf(detail).clickMenuItem(R.id.menu_delete);
        RecorderSession.shownDialog(detail, "DELETE_DIALOG").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The store entry and the finishing state are both polled, because the delete completes
        // through callbacks after the click returns.
        RecorderSession.waitFor(() -> RecorderSession.registered().isEmpty() && detail.isFinishing());
        assertFalse(app.isConnected());
        // Only one recorder is registered here, so deleting it makes the screen report
        // RESULT_LAST_DEVICE_DELETED.
        assertEquals(DeviceDetailActivity.RESULT_LAST_DEVICE_DELETED, shadowOf(detail).getResultCode());
    }
}
