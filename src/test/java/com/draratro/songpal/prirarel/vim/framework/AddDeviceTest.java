package com.draratro.songpal.prirarel.vim.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.source.DevicesDataSource;
import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.ui.notregistereddevicelist.AddDeviceActivity;
import standin.Host;
import standin.StandInBluetoothDevice;

/** J10: add device lists the bonded recorder; a tap connects, registers it and opens its detail. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInBluetoothDevice.class)
public class AddDeviceTest {
    @Test
    public void tappingTheBondedRecorderRegistersItAndOpensItsDetail() throws Exception {
        Host.prepare();
        RecorderSession.giveConsent();
        RecorderSession.readUpdateInfo(RecorderSession.openFromLauncher());
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        RecyclerView found = add.findViewById(R.id.device_list_recycler_view);
        RecorderSession.waitFor(() -> found.getAdapter() != null && found.getAdapter().getItemCount() == 1);
        found.measure(0, 0);
        found.layout(0, 0, 1000, 1000);
        View card = found.getChildAt(0);
        assertEquals(Host.RECORDER_NAME, ((TextView) card.findViewById(R.id.card_device_name)).getText().toString());
        card.findViewById(R.id.device_selection_card).performClick();
        boolean[] detailOpened = {false};
        RecorderSession.waitFor(() -> detailOpened[0] |= RecorderSession.isStarted(ICDDeviceDetailActivity.class));
        assertTrue(((ICDApplication) RuntimeEnvironment.getApplication()).isConnected());
        Device[] stored = {null};
        ((ICDApplication) RuntimeEnvironment.getApplication()).getDevicesRepository().getDevice(Host.RECORDER_ADDRESS,
                new DevicesDataSource.GetDeviceCallback() {
                    @Override public void onDeviceLoaded(Device device) { stored[0] = device; }
                    @Override public void onDataNotAvailable() { }
                    @Override public void onFatalError() { }
                });
        assertEquals(Host.RECORDER_NAME, stored[0].getDisplayName());
    }
}
