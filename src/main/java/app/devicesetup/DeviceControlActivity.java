/*
 * Base for screens that act on one recorder chosen by a UUID intent extra. onCreate sets up the
 * toolbar with the subclass title, asks the application's device repository for that device, and
 * waits until one of the repository callbacks or the no-extra branch releases the latch. On a
 * successful load it reuses or replaces the application-wide RecSettingDeviceClient, registers it
 * with the application, and subscribes this activity to its disconnect events. onDestroy removes
 * that subscription.
 */
package app.devicesetup;

import androidx.appcompat.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;

import com.draratro.songpal.prirarel.vim.framework.ICDApplication;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.DeviceControlClient;
import jp.co.draratro.vim.framework.core.device.source.DevicesDataSource;
import jp.co.draratro.vim.framework.platform.android.AppCompatBaseActivity;

import app.capability2.CapabilityTable;
import app.devicepairing.BluetoothRecorderDevice;
import app.devicepairing.RecSettingDeviceClient;

public abstract class DeviceControlActivity extends AppCompatBaseActivity implements DeviceControlClient.OnDisconnectedListener {
    public RecSettingDeviceClient deviceConnection;
    public HashMap loadedDevices;

    /**
     * Subclasses return the string resource shown as the toolbar title; it is read once in
     * onCreate.
     */
    public abstract int getTitleResId();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131492902);
        initToolbar();
        ActionBar supportActionBar = getSupportActionBar();
        // If initToolbar installed no action bar, the up button and title are skipped and the
        // screen still loads.
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(true);
            supportActionBar.setTitle(getTitleResId());
        }
        final ICDApplication icdApplication = (ICDApplication) getApplication();
        // Blocks until the target device has been looked up.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        String stringExtra = getIntent().getStringExtra("extra_key_target_device_uuid");
        // Without the extra the latch is released at once, so deviceConnection and loadedDevices
        // stay null.
        if (stringExtra != null) {
            icdApplication.getDevicesRepository().getDevice(stringExtra, new DevicesDataSource.GetDeviceCallback() {

                @Override
                public final void onDeviceLoaded(Device device) {
                    BluetoothRecorderDevice bluetoothRecorderDevice = (BluetoothRecorderDevice) device;
                    DeviceControlActivity deviceControlActivity = DeviceControlActivity.this;
                    // loadedDevices is filled only on this success path, so it is null after a
                    // missing or failed lookup.
                    deviceControlActivity.loadedDevices = CapabilityTable.loadCapabilityMap(deviceControlActivity);
                    if (icdApplication.recSettingDeviceClient == null) {
                        icdApplication.recSettingDeviceClient = new RecSettingDeviceClient(icdApplication, device);
                    } else if (icdApplication.recSettingDeviceClient.device == null || !device.getUuid().equals(icdApplication.recSettingDeviceClient.device.address)) {
                        icdApplication.removeListener(icdApplication.recSettingDeviceClient);
                        icdApplication.recSettingDeviceClient = new RecSettingDeviceClient(icdApplication, device);
                    }
                    // Runs on both the reuse and the replace paths, so the current client is added
                    // as a listener either way.
                    icdApplication.addListener(icdApplication.recSettingDeviceClient);
                    DeviceControlActivity.this.deviceConnection = icdApplication.recSettingDeviceClient;
                    DeviceControlActivity deviceControlActivity2 = DeviceControlActivity.this;
                    deviceControlActivity2.deviceConnection.setOnDisconnectedListener(deviceControlActivity2);
                    // Counting down last means every assignment above is visible to the thread
                    // returning from await, since CountDownLatch gives that ordering.
                    countDownLatch.countDown();
                }

                @Override
                public final void onDataNotAvailable() {
                    // No client is attached here, so subclasses must handle a null
                    // deviceConnection.
                    countDownLatch.countDown();
                }

                @Override
                public final void onFatalError() {
                    countDownLatch.countDown();
                }
            });
        } else {
            countDownLatch.countDown();
        }
        try {
            countDownLatch.await();
        } catch (InterruptedException unused) {
        }
    }

    /**
     * The setting screens act on the connected recorder; a disconnect closes them.
     */
    @Override
    public final void onDisconnected(Device device) {
        finish();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Detaches this activity from the shared client and drops its reference; the
        // application's shared client stays in place.
        if (deviceConnection != null) {
            deviceConnection.setOnDisconnectedListener(null);
        }
        deviceConnection = null;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the toolbar home/up item is handled, and it behaves like the back key; other items
        // go to the superclass.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }
}
