/*
 * STAND-IN, not the product: the host's part that Android plays for the app under Robolectric.
 * Bluetooth is on with the stand-in recorder bonded, the app's Bluetooth permissions are granted,
 * and binding to SppService hands out a running SppService's binder, as Android's service manager
 * does.
 */
package standin;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;

import com.draratro.songpal.linkservice.SppService;

import jp.co.draratro.vim.framework.core.device.source.DevicesRepository;
import jp.co.draratro.vim.framework.platform.android.core.device.local.DevicesLocalDataSource;

import java.util.Collections;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothDevice;

public final class Host {
    public static final String RECORDER_ADDRESS = "00:11:22:33:44:55";
    public static final String RECORDER_NAME = "PCM-STAND-IN";

    private Host() {
    }

    /** Prepares the host and returns the stand-in recorder the app will reach. */
    public static StandInRecorder prepare() {
        // a fresh process: the device store's singletons start empty
        DevicesRepository.destroyInstance();
        DevicesLocalDataSource.destroyInstance();
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Shadows.shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        Shadows.shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(RECORDER_ADDRESS);
        ShadowBluetoothDevice shadowDevice = Shadows.shadowOf(device);
        shadowDevice.setName(RECORDER_NAME);
        shadowDevice.setBondState(BluetoothDevice.BOND_BONDED);
        Shadows.shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        StandInRecorder recorder = StandInRecorder.install(RECORDER_NAME);
        SppService service = Robolectric.buildService(SppService.class).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SppService.class), service.onBind(null));
        return recorder;
    }
}
