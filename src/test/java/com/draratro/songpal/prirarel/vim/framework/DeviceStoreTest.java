/*
 * Tests of the device store that the application returns from getDevicesRepository, driven through
 * its callback interfaces. Three callback objects append each answer to a shared list, using the
 * strings "none", "error" and "done" for no data, failure and success. ask runs a call, waits
 * until the list grows and returns the newest entry. The tests save, reload, delete and look up a
 * recorder, and save recorders before and after the repository instance is destroyed.
 */
package com.draratro.songpal.prirarel.vim.framework;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.devicepairing.BluetoothRecorderDevice;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.source.DevicesDataSource;
import jp.co.draratro.vim.framework.core.device.source.DevicesRepository;
import standin.Host;

/** The registered-device store over SQLite, as the application hands it out. */
@RunWith(RobolectricTestRunner.class)
public class DeviceStoreTest {
    /**
     * All three callbacks share this list, so its last element is whichever answer arrived most
     * recently.
     */
    private final List<Object> answers = new ArrayList<>();

    private DevicesDataSource store() {
        // The store is fetched again on every call instead of being kept in a field.
        return ((ICDApplication) RuntimeEnvironment.getApplication()).getDevicesRepository();
    }

    private final DevicesDataSource.GetDeviceCallback collect = new DevicesDataSource.GetDeviceCallback() {
        @Override public void onDeviceLoaded(Device device) { answers.add(device); }
        @Override public void onDataNotAvailable() { answers.add("none"); }
        @Override public void onFatalError() { answers.add("error"); }
    };

    private final DevicesDataSource.LoadDevicesCallback collectAll = new DevicesDataSource.LoadDevicesCallback() {
        // Only the first device is kept; the test that uses this callback has saved exactly one
        // recorder.
        @Override public void onDevicesLoaded(List<Device> devices) { answers.add(devices.get(0)); }
        @Override public void onDataNotAvailable() { answers.add("none"); }
        @Override public void onFatalError() { answers.add("error"); }
    };

    private final DevicesDataSource.ResultCallback done = new DevicesDataSource.ResultCallback() {
        @Override public void onSuccess() { answers.add("done"); }
        @Override public void onFatalError() { answers.add("error"); }
    };

    @Before
    public void freshStore() {
        Host.prepare();
    }

    /** The store's answer to the call, whether it comes at once or from its executor. */
    private Object ask(Runnable call) throws InterruptedException {
        // The size before the call marks where the new answer will land, so answers from earlier
        // calls are not mistaken for it.
        int before = answers.size();
        call.run();
        RecorderSession.waitFor(() -> answers.size() > before);
        return answers.get(answers.size() - 1);
    }

    @Test
    public void savedRecorderLoadsBackWithItsAliasAndIsGoneAfterDelete() throws Exception {
        BluetoothRecorderDevice recorder = new BluetoothRecorderDevice("00:11:22:33:44:55", "REC-STAND-IN");
        recorder.setAlias("Desk recorder");
        assertEquals("done", ask(() -> store().saveDevice(recorder, done)));
        // read back from the database, not the repository's cache
        store().refreshDevices();
        Device loaded = (Device) ask(() -> store().getDevices(collectAll));
        // The class check shows the store rebuilds the row as a BluetoothRecorderDevice rather
        // than a plain Device.
        assertEquals(BluetoothRecorderDevice.class, loaded.getClass());
        assertEquals("Desk recorder", loaded.getAlias());
        assertEquals("done", ask(() -> store().deleteDevice(recorder.getUuid(), done)));
        // After the delete, the lookup by uuid should end in onDataNotAvailable, which is recorded
        // as "none".
        assertEquals("none", ask(() -> store().getDevice(recorder.getUuid(), collect)));
    }

    @Test
    public void recorderSavedAfterARestartIsListedWithTheEarlierOnes() throws Exception {
        RecorderSession.save(new BluetoothRecorderDevice("00:11:22:33:44:55", "PCM-STAND-IN"));
        // the next start builds a new repository over the same database
        DevicesRepository.destroyInstance();
        RecorderSession.save(new BluetoothRecorderDevice("00:11:22:33:44:66", "PCM-SECOND"));
        // Two entries show that the first save was kept in the database and read back by the new
        // repository.
        assertEquals(2, RecorderSession.registered().size());
    }
}
