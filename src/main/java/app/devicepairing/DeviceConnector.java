/*
 * Loads recorder devices for the framework by connecting over Bluetooth, and reports the result to
 * one pending DeviceLoader callback while receiving link events as RehearsalCallbacks. loadDevices
 * and loadAnyDevices lead to loadIcdDevice. That method either shows the Bluetooth-on dialog,
 * connects at once when the service is bound, or parks a PendingConnection for onBind. connectTo
 * stores a ConnectCallback that onInitializeComplete fires on success and TimeoutDialogListener
 * fires on failure; it then reports to resultCallback and clears it. Switching to a different
 * recorder disconnects first and resumes in onDisconnected through pendingChange.
 */
package app.devicepairing;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.RemoteException;
import android.os.SystemClock;

import androidx.fragment.app.Fragment;

import com.draratro.songpal.prirarel.vim.framework.ICDApplication;
import com.draratro.songpal.prirarel.vim.framework.ICDRemoteBaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;

import app.capability.DeviceViewHelper;
import app.capability2.BluetoothHelper;
import app.capability2.CapabilityTable;
import app.command.ItemListCommand;
import app.command.PingCommand;
import app.dialog.BtConnectionDialogManager;
import app.dialogs.InfoDialogFragment;
import app.dialogs.NoticeDialogFragment;
import app.text.LabelMap;
import permission.PermissionCheck;
import device.reconnect.ConnectionStateHolder;
import device.reconnect.DeviceCommander;
import device.reconnect.ReconnectTimer;
import device.reconnect.RehearsalCallbacks;
import meter.view.MultiTask;
import service.LinkServiceClient;

import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.DeviceLoader;
import jp.co.draratro.vim.framework.core.util.DevLog;
import jp.co.draratro.vim.framework.platform.android.BaseApplication;

import org.json.JSONArray;

public final class DeviceConnector implements DeviceLoader, RehearsalCallbacks {
    public static final int DEFAULT_CODE = 0;
    public ICDApplication app;
    public BluetoothRecorderDevice device;
    /**
     * Set by connectTo and consumed once by onInitializeComplete on success or by
     * TimeoutDialogListener on failure; a later connectTo overwrites an earlier one that was never
     * reported.
     */
    public ConnectCallback connectCallback;
    /**
     * The framework's callback for the current load; each path in these classes that reports
     * through this field sets it to null right after, so it is answered at most once.
     */
    public DeviceLoader.ResultCallback resultCallback;
    /**
     * Set when a load arrives while the service is unbound; onBind connects to it and clears it,
     * and a second unbound load replaces the first.
     */
    public PendingConnection pendingConnect;
    /**
     * Set by loadDevices when a different recorder is requested while connected; onDisconnected
     * loads it and clears it.
     */
    public ChangedDeviceRequest pendingChange;
    public BtOnDialogListener btOnListener;
    public TimeoutDialogListener timeoutListener;
    /**
     * bound follows onBind and onUnbind; connected is true from onConnected to onDisconnected and
     * decides whether a load is answered without connecting.
     */
    public boolean bound;
    public boolean connected;

    public interface ConnectCallback {
        void onFail();
        void onSuccess();
    }

    public DeviceConnector(ICDApplication app2) {
        this.app = app2;
        // Both dialog listeners are created once here and reused for every dialog this connector
        // shows.
        this.btOnListener = new BtOnDialogListener(this);
        this.timeoutListener = new TimeoutDialogListener(this);
    }

    @Override
    public final void onCreateController() {
        DevLog.d("i", "onCreateController");
        // A new controller starts unbound and unconnected, so loads park in pendingConnect until
        // onBind.
        this.bound = false;
        this.connected = false;
    }

    /**
     * A load requested before binding is replayed here once. The pending entry is cleared after
     * the connect has started. This runs on the main thread and loadIcdDevice on the framework's
     * worker thread: both hold the connector's lock, so a load either finds the service bound or
     * leaves its pending entry before onBind looks for it.
     */
    @Override
    public final synchronized void onBind() {
        DevLog.d("i", "onBind");
        this.bound = true;
        PendingConnection pendingConnect = this.pendingConnect;
        if (pendingConnect != null) {
            String address = pendingConnect.device.address;
            PendingConnectCallback callback = new PendingConnectCallback(pendingConnect);
            pendingConnect.owner.connectTo(address, callback);
            this.pendingConnect = null;
        }
    }

    @Override
    public final void onUnbind() {
        DevLog.d("i", "onUnbind");
        this.bound = false;
    }

    @Override
    public final void onConnected() {
        DevLog.d("i", "onConnected");
        this.connected = true;
        ReconnectTimer reconnectTimer = this.app.reconnectTimer;
        // The field holds the elapsedRealtime of a complete disconnect; zero clears it while a
        // connection is up.
        reconnectTimer.reconnectInterval = 0L;
        DevLog.d("p", "setReconnectTimerStartTime() timeLongVal: " + reconnectTimer.reconnectInterval);
    }

    @Override
    public final void onDisconnected(boolean complete) {
        DevLog.d("i", "onDisconnected");
        this.connected = false;
        // Both label maps are cleared on every disconnect, before the pending-change branch can
        // return early.
        LabelMap.labels.clear();
        LabelMap.secondaryLabels.clear();
        if (this.pendingChange != null) {
            // a different device was requested while connected: load it now that the old one is gone
            DevLog.d("i", "start loading changed device");
            ChangedDeviceRequest pendingChange = this.pendingChange;
            List<Device> devices = Collections.singletonList(pendingChange.device);
            // connected is already false here, so loadDevices goes straight to loadIcdDevice for
            // the new recorder instead of disconnecting again. Passing false leaves
            // connectionIgnored as it is.
            pendingChange.owner.loadDevices(devices, pendingChange.callback, false);
            this.pendingChange = null;
            return;
        }
        // The reconnect timer starts only after a complete disconnect with no pending change.
        if (complete) {
            ICDApplication app2 = this.app;
            ReconnectTimer reconnectTimer = app2.reconnectTimer;
            // elapsedRealtime is milliseconds since boot, recorded as the moment the link went
            // down.
            reconnectTimer.reconnectInterval = SystemClock.elapsedRealtime();
            DevLog.d("p", "setReconnectTimerStartTime() timeLongVal: " + reconnectTimer.reconnectInterval);
            ReconnectTimer reconnectTimer2 = app2.reconnectTimer;
            DevLog.d("p", "startReconnectIntervalTimer()");
            // The dialog manager's disconnect timer and any running reconnect timer are stopped
            // before the periodic task is scheduled.
            reconnectTimer2.app.btConnectionDialogManager.stopDisconnectTimer();
            reconnectTimer2.stopReconnectTimer();
            // A Timer is created only when none is held; its task first runs after 10000 ms and
            // then every 10000 ms.
            if (reconnectTimer2.reconnectTimer == null) {
                reconnectTimer2.reconnectTimer = new Timer();
                reconnectTimer2.reconnectTimer.schedule(new MultiTask(1, reconnectTimer2), 10000L, 10000L);
            }
        }
    }

    @Override
    public final void onInitializeComplete(ItemListCommand command) {
        DevLog.d("i", "onInitializeComplete");
        ICDApplication app2 = this.app;
        // With no item list, only a PingCommand is sent; nothing is stored, the progress dialog
        // stays up and connectCallback stays pending.
        if (command == null) {
            app2.deviceCommander.getTandemController().recorderClient.sendCommand(new PingCommand());
            return;
        }
        LabelMap.labels.clear();
        LabelMap.secondaryLabels.clear();
        DeviceCommander deviceCommander = app2.deviceCommander;
        String str = null;
        String connectedDeviceAddress = deviceCommander.getConnectedDeviceAddress();
        String findBondedDeviceName = BluetoothHelper.findBondedDeviceName(connectedDeviceAddress);
        String modelName = deviceCommander.getModelName();
        LinkServiceClient linkServiceClient = deviceCommander.getTandemController().recorderClient;
        // Channel and UUID keep 0 and null when the remote call throws; the warning is logged and
        // these defaults are still saved below.
        int i = 0;
        try {
            i = linkServiceClient.service.getChannel();
        } catch (RemoteException e) {
            DeviceViewHelper.logWarningException(e);
        }
        LinkServiceClient linkServiceClient2 = deviceCommander.getTandemController().recorderClient;
        try {
            str = linkServiceClient2.service.getUuid();
        } catch (RemoteException e2) {
            DeviceViewHelper.logWarningException(e2);
        }
        // Address, bonded name, channel and UUID go into the "prefs" store under fixed keys, while
        // the model name goes into the capability table's own preferences.
        SharedPreferences.Editor edit = app2.getSharedPreferences("prefs", 0).edit();
        edit.putString("key_latest_connected_device_mac_addr", connectedDeviceAddress);
        edit.putString("key_latest_connected_device_name", findBondedDeviceName);
        edit.apply();
        SharedPreferences.Editor capabilityTableSharedPref = CapabilityTable.getPreferences(app2).edit();
        capabilityTableSharedPref.putString("key_model_name_connected_device", modelName);
        capabilityTableSharedPref.apply();
        SharedPreferences.Editor edit2 = app2.getSharedPreferences("prefs", 0).edit();
        edit2.putInt("key_capability_connected_device", i);
        edit2.apply();
        SharedPreferences.Editor edit3 = app2.getSharedPreferences("prefs", 0).edit();
        edit3.putString("key_uuid_connected_device", str);
        edit3.apply();
        // Each item is saved as a JSON array string under key_capability_ plus both id bytes in
        // hex. For example, ids 0x01 and 0x0a with fixed value 3 give key_capability_010a =
        // ["fixed","3"], and a variable item with params 1 and 2 gives ["variable","1","2"].
        Iterator it = command.items.iterator();
        while (it.hasNext()) {
            ItemListCommand.ItemEntry itemEntry = (ItemListCommand.ItemEntry) it.next();
            byte b = itemEntry.itemIdH;
            byte b2 = itemEntry.itemIdL;
            byte b3 = itemEntry.typeInfo;
            byte b5;
            List list2;
            // typeInfo 2 is a single fixed value and 1 a list of values. Any other type throws,
            // which ends the loop with later items unsaved and skips the dialog and callback steps
            // below.
            if (b3 == 2) {
                b5 = itemEntry.typeValue;
                list2 = null;
            } else {
                if (b3 != 1) {
                    // The two ids are joined as decimals with no separator, so H=1 and L=10 appear
                    // as "110".
                    throw new IllegalArgumentException("Requested parameter Id:" + ((int) b) + ((int) b2));
                }
                list2 = itemEntry.params;
                b5 = 0;
            }
            StringBuilder sb2 = new StringBuilder();
            sb2.append("key_capability_");
            // %02x on a Byte prints the unsigned two-digit value, so a negative byte such as -1
            // becomes ff.
            sb2.append(String.format("%02x", Byte.valueOf(b)));
            String formatKey = sb2.append(String.format("%02x", Byte.valueOf(b2))).toString();
            ArrayList<String> arrayList = new ArrayList<>();
            if (b3 == 2) {
                DevLog.d("c", "setCapability itemID H:" + ((int) b) + " L:" + ((int) b2) + " type fixed:" + ((int) b5));
                arrayList.add("fixed");
                arrayList.add(Integer.toString((int) b5));
            } else if (b3 == 1) {
                arrayList.add("variable");
                StringBuilder sb3 = new StringBuilder();
                sb3.append("setCapability itemID H:");
                sb3.append((int) b);
                sb3.append(" L:");
                sb3.append((int) b2);
                sb3.append(" type variable");
                DevLog.d("c", sb3.toString());
                for (Integer intValue : (List<Integer>) list2) {
                    int intValue2 = intValue.intValue();
                    arrayList.add(Integer.toString(intValue2));
                    StringBuilder sb4 = new StringBuilder();
                    sb4.append("setCapability value:");
                    sb4.append(intValue2);
                    DevLog.d("c", sb4.toString());
                }
            }
            DevLog.d("c", "setCapability values.toString:" + arrayList.toString());
            SharedPreferences.Editor edit4 = app2.getSharedPreferences("prefs", 0).edit();
            JSONArray jSONArray = new JSONArray(arrayList);
            edit4.putString(formatKey, jSONArray.toString());
            jSONArray.toString();
            edit4.apply();
        }
        // The progress dialog shown by loadIcdDevice or BtTurnOnTask is hidden only after the
        // capabilities are stored.
        BtConnectionDialogManager btConnectionDialogManager = app2.btConnectionDialogManager;
        if (btConnectionDialogManager != null) {
            btConnectionDialogManager.hideProgressInternal();
        }
        // A waiting connect is answered first. Only when there is none does a set retryPending
        // re-open the base activity with the connected address sent as nfc_device_uuid.
        if (this.connectCallback != null) {
            this.connectCallback.onSuccess();
            this.connectCallback = null;
        } else if ((app2.connectionStateHolder != null && app2.connectionStateHolder.retryPending)) {
            String connectedDeviceAddress2 = app2.deviceCommander.getConnectedDeviceAddress();
            Activity currentActivity = app2.getCurrentActivity();
            Intent intent = new Intent(app2, ICDRemoteBaseActivity.class);
            // CLEAR_TOP with SINGLE_TOP lets an existing instance of the activity receive the
            // intent instead of a new one being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction("nfc_update_device");
            intent.putExtra("nfc_device_uuid", connectedDeviceAddress2);
            // With no activity in front, the intent is not sent.
            if (currentActivity != null) {
                currentActivity.startActivity(intent);
            }
        }
    }

    public final synchronized void loadIcdDevice(final BluetoothRecorderDevice bluetoothRecorderDevice, DeviceLoader.ResultCallback resultCallback2) {
        DevLog.d("i", "loadIcdDevice [" + bluetoothRecorderDevice.address + "]");
        // While connections are ignored, the load fails at once and neither device nor
        // resultCallback is replaced.
        if (((ConnectionStateHolder) this.app.getNfcNotifiedCallback()).connectionIgnored) {
            DevLog.d("i", "ignore connecting");
            resultCallback2.onFail();
            return;
        }
        // Device and callback are stored before any branch, so the Bluetooth-on dialog path can
        // later connect and answer through them.
        this.device = bluetoothRecorderDevice;
        this.resultCallback = resultCallback2;
        // With Bluetooth off and no connection in progress, only the confirmation dialog is shown
        // and the load stays pending. BtOnDialogListener later either connects or fails it.
        if (!BluetoothHelper.isBluetoothEnabled() && !this.app.btConnectionDialogManager.connecting) {
            DevLog.d("i", "BT setting is off");
            BtConnectionDialogManager btDialogController = this.app.btConnectionDialogManager;
            BtOnDialogListener btOnListener = this.btOnListener;
            Fragment fragment;
            boolean shown;
            // The dialog counts as shown only when a fragment with that tag exists, is an
            // InfoDialogFragment and is showing as a dialog; this keeps repeated loads from
            // stacking dialogs.
            if (btDialogController.getFragmentManager() != null
                    && (fragment = btDialogController.getFragmentManager().findFragmentByTag("BTOnConfirmDialog")) != null
                    && fragment instanceof InfoDialogFragment
                    && ((InfoDialogFragment) fragment).getShowsDialog()) {
                shown = true;
            } else {
                shown = false;
            }
            DevLog.d("e", "isShowBTOnConfirmDialog ret:" + shown);
            if (!shown) {
                btDialogController.connecting = false;
                InfoDialogFragment dialog = new InfoDialogFragment();
                dialog.listener = btOnListener;
                dialog.show(btDialogController.getFragmentManager(), "BTOnConfirmDialog");
            }
            return;
        }
        // The progress label is the alias, or the device name when no alias is set.
        String alias = bluetoothRecorderDevice.getAlias();
        if (alias == null) {
            alias = bluetoothRecorderDevice.name;
        }
        BtConnectionDialogManager btDialogController = this.app.btConnectionDialogManager;
        if (btDialogController == null) {
            DevLog.d("i", "skip showing progress dialog because BtDialogController is null");
        } else {
            btDialogController.showProgressInternal(alias, this.timeoutListener);
        }
        // When bound, the connect starts now with a callback that reports the loaded device to
        // resultCallback; otherwise the request waits in pendingConnect for onBind.
        if (this.bound) {
            ConnectCallback connectCallback2 = new ConnectCallback() {
                @Override
                public void onSuccess() {
                    List singletonList = Collections.singletonList(bluetoothRecorderDevice);
                    if (DeviceConnector.this.resultCallback != null) {
                        DeviceConnector.this.resultCallback.onSuccess(singletonList);
                        DeviceConnector.this.resultCallback = null;
                    }
                }

                @Override
                public void onFail() {
                    if (DeviceConnector.this.resultCallback != null) {
                        DeviceConnector.this.resultCallback.onFail();
                        DeviceConnector.this.resultCallback = null;
                    }
                }
            };
            DevLog.d("i", "start connecting");
            connectTo(bluetoothRecorderDevice.address, connectCallback2);
            return;
        }
        DevLog.d("i", "start waiting for connecting");
        this.pendingConnect = new PendingConnection(bluetoothRecorderDevice, this);
    }

    public final void connectTo(String str, ConnectCallback connectCallback2) {
        // While connections are ignored, nothing happens: connectCallback keeps its old value and
        // no result is reported.
        if (!((ConnectionStateHolder) this.app.getNfcNotifiedCallback()).connectionIgnored) {
            this.connectCallback = connectCallback2;
            this.app.deviceCommander.connect(str);
        }
    }

    @Override
    public final void loadAnyDevices(List<Device> list, List<Device> list2, DeviceLoader.ResultCallback resultCallback2) {
        DevLog.d("i", "loadAnyDevices");
        // Fails unless the stored key_update_info_ver is at least 5; a missing key reads as 0 and
        // fails.
        if (CapabilityTable.getPreferences(this.app.getApplicationContext()).getInt("key_update_info_ver", 0) < 5) {
            resultCallback2.onFail();
            return;
        }
        BaseApplication from = BaseApplication.getInstance();
        if (from != null && from.getCurrentActivity() != null) {
            int i = Build.VERSION.SDK_INT;
            // Permission depends on SDK level: 31 and up needs the Bluetooth permission, and 30
            // needs location. Below 30 nothing is checked, so on SDK 29 the bonded list is read
            // directly.
            if (i >= 31 ? PermissionCheck.checkBluetoothPermission(from) == 0 : i < 30 || PermissionCheck.checkLocation(from) == 0) {
                Set<BluetoothDevice> bondedDevices = ((BluetoothManager) from.getCurrentActivity().getSystemService("bluetooth")).getAdapter().getBondedDevices();
                // every requested recorder has to be paired already
                boolean z = true;
                // z starts true, so a list with no BluetoothRecorderDevice passes. For each
                // recorder it is reset and set again only by an address match among bonded
                // devices, and the first unpaired recorder ends the loop with z false.
                for (Device device2 : list2) {
                    if (device2 instanceof BluetoothRecorderDevice) {
                        z = false;
                        for (BluetoothDevice bluetoothDevice : bondedDevices) {
                            if (((BluetoothRecorderDevice) device2).address.equals(bluetoothDevice.getAddress())) {
                                z = true;
                            }
                        }
                        if (!z) {
                            break;
                        }
                    }
                }
                if (z) {
                    ((ConnectionStateHolder) this.app.getNfcNotifiedCallback()).connectionIgnored = false;
                    // list takes part only in this emptiness check; list2 is what gets reported or
                    // loaded.
                    if (list.isEmpty() && list2.isEmpty()) {
                        resultCallback2.onFail();
                    } else if (this.connected) {
                        resultCallback2.onSuccess(list2);
                    } else {
                        // Each recorder calls loadIcdDevice with the same callback. Each call
                        // overwrites device, resultCallback and connectCallback, so the result
                        // arrives for the last recorder in the list.
                        for (Device next : list2) {
                            if (next instanceof BluetoothRecorderDevice) {
                                loadIcdDevice((BluetoothRecorderDevice) next, resultCallback2);
                            }
                        }
                    }
                    return;
                }
            }
        }
        // No current activity, a missing permission or an unpaired recorder ends here with onFail.
        resultCallback2.onFail();
    }

    @Override
    public final void loadDevices(List<Device> list, DeviceLoader.ResultCallback resultCallback2, boolean z) {
        DevLog.d("i", "loadDevices");
        boolean z2 = false;
        // A true z clears connectionIgnored before loading; onDisconnected passes false, so a
        // replayed change keeps the flag as it is.
        if (z) {
            ((ConnectionStateHolder) this.app.getNfcNotifiedCallback()).connectionIgnored = false;
        }
        if (this.connected) {
            // Only the first BluetoothRecorderDevice in the list is compared with the connected
            // address; a different address means a switch.
            for (Device next : list) {
                if (next instanceof BluetoothRecorderDevice) {
                    z2 = !((BluetoothRecorderDevice) next).address.equals(this.app.deviceCommander.getConnectedDeviceAddress());
                    break;
                }
            }
            if (z2) {
                for (Device next2 : list) {
                    if (next2 instanceof BluetoothRecorderDevice) {
                        // The request is parked and the current link dropped; onDisconnected picks
                        // it up, so nothing is reported here.
                        this.pendingChange = new ChangedDeviceRequest(this, (BluetoothRecorderDevice) next2, resultCallback2);
                        this.app.deviceCommander.disconnect();
                        break;
                    }
                }
                return;
            }
        }
        // Connected to the same recorder, or the list has no recorder: success is reported with
        // the list unchanged.
        if (this.connected) {
            resultCallback2.onSuccess(list);
            return;
        }
        // Not connected: every recorder in the list is loaded, with the last one's result reported
        // as in loadAnyDevices.
        for (Device next3 : list) {
            if (next3 instanceof BluetoothRecorderDevice) {
                loadIcdDevice((BluetoothRecorderDevice) next3, resultCallback2);
            }
        }
    }

    @Override
    public final void onProtocolVersionError() {
        ICDApplication app2 = this.app;
        BtConnectionDialogManager btDialogController = app2.btConnectionDialogManager;
        // Other error dialogs are dismissed first so only the protocol error notice stays, and
        // then the connection is closed.
        btDialogController.dismissErrorDialogs();
        DevLog.d("e", "showProtocolVersionErrorDialog");
        new NoticeDialogFragment().show(btDialogController.getFragmentManager(), "ProtocolVersionError");
        app2.deviceCommander.disconnect();
    }

    /**
     * These recorder data events play no part in loading, so their bodies are empty.
     */
    @Override
    public final void onRecvTMark(byte b, byte b2, byte b3, int i, int i2, String str) {
    }

    @Override
    public final void onRecvDisplay(int i, int i2, int i3, int i4) {
    }

    @Override
    public final void onRecvNotifyMsg(byte b, int i) {
    }

    @Override
    public final void onRecvPeakLevel(int i, int i2, byte b, byte b2) {
    }

    @Override
    public final void onRecvTimeInfo(byte b, byte b2, int i, byte b3, byte b4) {
    }

    /**
     * A connect error does nothing here; in these classes only TimeoutDialogListener.onTimeout
     * fails connectCallback.
     */
    @Override
    public final void onConnectError() {
    }

    @Override
    public final void onRecvFileName(String str) {
    }

    @Override
    public final void onRecvShotData(ArrayList arrayList) {
    }

    @Override
    public final void onRecvRetItemValue(byte b, ArrayList arrayList) {
    }

    @Override
    public final void onRecvRemoteStatus(int i, int i2, int i3) {
    }

    @Override
    public final void onInitializeStart(String str, int i, int i2, String str2) {
    }
}
