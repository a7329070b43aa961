package jp.co.draratro.vim.framework.platform.android.ui.selectdevice.domain.usecase;

import permission.PermissionCheck;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.concurrent.CountDownLatch;

import jp.co.draratro.vim.framework.core.util.DevLog;
import jp.co.draratro.vim.framework.platform.android.BaseApplication;
import jp.co.draratro.vim.framework.ui.selectdevice.domain.usecase.TurnOnWiFiBtTask;

/**
 * Turns on WiFi and Bluetooth, waiting until the state change is broadcast
 */
public class TurnOnWiFiBtTaskClient implements TurnOnWiFiBtTask.Client {
    private static final String TAG = "[SRT] TurnOnWiFiBtTaskClient";
    private final Context mContext;

    // Blocks turnOnBt/turnOnWiFi until the state change broadcast reports the radio is on
    private CountDownLatch mCountDownLatch;

    private final BroadcastReceiver mWifiStateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            DevLog.d(TAG, "onReceive " + action);
            // Only the ENABLED state releases the latch; intermediate states are just logged. A
            // missing extra defaults to -1, which never matches.
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)
                    && intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1) == WifiManager.WIFI_STATE_ENABLED) {
                DevLog.d(TAG, "onReceive wifi state validated.");
                // In case WiFi state is turned on, stop thread running in useCase
                if (mCountDownLatch != null) mCountDownLatch.countDown();
            }
        }
    };

    private final BroadcastReceiver mBtStateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            DevLog.d(TAG, "onReceive " + action);
            // Same rule as for Wi-Fi: only STATE_ON releases the latch, and a missing extra (-1)
            // never does.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)
                    && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
                // In case Bluetooth state is turned on, stop thread running in useCase
                if (mCountDownLatch != null) mCountDownLatch.countDown();
            }
        }
    };

    private IntentFilter mWifiStateIntentFilter;
    private IntentFilter mBtStateIntentFilter;

    /**
     * Constructor
     *
     * @param context The context to be used
     */
    public TurnOnWiFiBtTaskClient(Context context) {
        mContext = context;
    }

    /**
     * Register the BroadcastReceiver to be ready to receive BT state changes broadcasts from the BT manager
     */
    public void registerBtStateChangeReceiver() {
        mBtStateIntentFilter = new IntentFilter();
        mBtStateIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        mContext.registerReceiver(mBtStateChangeReceiver, mBtStateIntentFilter);
    }

    /**
     * Register the BroadcastReceiver to be ready to receive WiFi state changes broadcasts from the WiFi manager
     */
    public void registerWiFiStateChangeReceiver() {
        mWifiStateIntentFilter = new IntentFilter();
        mWifiStateIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        mContext.registerReceiver(mWifiStateChangeReceiver, mWifiStateIntentFilter);
    }

    // Enables Bluetooth and waits until it reports being on
    @Override
    public boolean turnOnBt() {
        DevLog.d(TAG, "turnOnBt");
        boolean result = false;
        BaseApplication baseApplication = BaseApplication.getInstance();
        if (baseApplication == null || baseApplication.getCurrentActivity() == null) {
            return result;
        }
        BluetoothManager bluetoothManager = (BluetoothManager) baseApplication.getCurrentActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        final BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            return result;
        }

        // From API 30 on, a missing Bluetooth permission returns false before any receiver is
        // registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && PermissionCheck.checkBluetoothPermission(baseApplication) != PackageManager.PERMISSION_GRANTED) {
            return result;
        }

        // Already on means no state change broadcast will follow, so return at once without
        // registering or waiting.
        if (bluetoothAdapter.isEnabled()) {
            return true;
        }
        // The receiver and the latch must both exist before enable() is called, so the STATE_ON
        // broadcast finds a latch to count down.
        registerBtStateChangeReceiver();
        mCountDownLatch = new CountDownLatch(1);
        // Which permission gates enable() depends on the API level: S and up uses one check, R the
        // API 30 check, and older releases need none.
        int permissionCheck = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                PermissionCheck.checkBluetoothEnablePermission(baseApplication):
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R?
                        PermissionCheck.checkBluetoothEnablePermissionApi30(baseApplication):
                        PackageManager.PERMISSION_GRANTED;
        // Enable Bluetooth
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            // The wait is reached only when enable() accepted the request; an interrupt also ends
            // it, and the result is then false. Every path below unregisters the receiver.
            if (bluetoothAdapter.enable()) {
                try {
                    mCountDownLatch.await();
                    result = true;
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                unregisterBtStateChangeReceiver();
            } else {
                DevLog.d(TAG, "turnOnBt failed to set enabled.");
                unregisterBtStateChangeReceiver();
            }
        } else {
            unregisterBtStateChangeReceiver();
        }

        return result;
    }

    // Enables WiFi and waits until it reports being on
    @Override
    public boolean turnOnWiFi() {
        DevLog.d(TAG, "turnOnWiFi");
        WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return false;
        }
        if (wifiManager.isWifiEnabled()) {
            return true;
        }
        // Same order as for Bluetooth: register and create the latch before asking for the change.
        registerWiFiStateChangeReceiver();
        mCountDownLatch = new CountDownLatch(1);
        // Enable WiFi
        if (wifiManager.setWifiEnabled(true)) {
            try {
                mCountDownLatch.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                unregisterWiFiStateChangeReceiver();
                return false;
            }
            unregisterWiFiStateChangeReceiver();
            return true;
        }

        DevLog.d(TAG, "turnOnWiFi failed to set enabled.");
        unregisterWiFiStateChangeReceiver();
        return false;
    }

    /**
     * Unregister the BroadcastReceiver that receives BT State changes broadcasts from the BT Manager
     */
    public void unregisterBtStateChangeReceiver() {
        // The filter field marks the receiver as registered, so a second call, or a call before
        // registering, does nothing instead of letting unregisterReceiver throw.
        if (mBtStateIntentFilter != null) {
            mContext.unregisterReceiver(mBtStateChangeReceiver);
            mBtStateIntentFilter = null;
        }
    }

    /**
     * Unregister the BroadcastReceiver that receives WiFi State changes broadcasts from the WiFi Manager
     */
    public void unregisterWiFiStateChangeReceiver() {
        // Same guard as for Bluetooth: repeat or early calls are ignored.
        if (mWifiStateIntentFilter != null) {
            mContext.unregisterReceiver(mWifiStateChangeReceiver);
            mWifiStateIntentFilter = null;
        }
    }
}
