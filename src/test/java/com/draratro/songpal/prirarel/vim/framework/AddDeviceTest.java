package com.draratro.songpal.prirarel.vim.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import jp.co.draratro.vim.framework.core.device.Device;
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
        RecorderSession.waitForStarted(ICDDeviceDetailActivity.class);
        assertTrue(((ICDApplication) RuntimeEnvironment.getApplication()).isConnected());
        List<Device> stored = RecorderSession.registered();
        assertEquals(1, stored.size());
        assertEquals(Host.RECORDER_ADDRESS, stored.get(0).getUuid());
        assertEquals(Host.RECORDER_NAME, stored.get(0).getDisplayName());
    }
}
