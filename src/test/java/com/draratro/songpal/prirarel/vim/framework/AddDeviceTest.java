package com.draratro.songpal.prirarel.vim.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import jp.co.draratro.vim.framework.core.device.Device;
import standin.Host;
import standin.StandInBluetoothDevice;

/** J10: add device lists the bonded recorder; a tap connects, registers it and opens its detail. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInBluetoothDevice.class)
public class AddDeviceTest {
    @Test
    public void tappingTheBondedRecorderRegistersItAndOpensItsDetail() throws Exception {
        Host.prepare();
        // the list shows the bonded recorder alone, and the tap is on its card
        RecorderSession.addRecorder();
        RecorderSession.waitForStarted(ICDDeviceDetailActivity.class);
        assertTrue(((ICDApplication) RuntimeEnvironment.getApplication()).isConnected());
        List<Device> stored = RecorderSession.registered();
        assertEquals(1, stored.size());
        assertEquals(Host.RECORDER_ADDRESS, stored.get(0).getUuid());
        assertEquals(Host.RECORDER_NAME, stored.get(0).getDisplayName());
    }
}
