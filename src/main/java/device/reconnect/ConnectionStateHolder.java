/*
 * Turns an NFC tag read in the foreground into a connect or a registration. onNfcNotified parses
 * the tag's Bluetooth pairing record and skips it when a tag is already pending or the recorder is
 * already connected. It then looks the address up in the devices repository: a registered recorder
 * is connected through connectDevice, an unknown one is registered through registerDevice, each
 * after dropping any other link. retryPending guards the whole sequence. It is set before the
 * lookup and cleared by registerDevice, saveLastDevice, a fatal lookup error, and the connect,
 * connect-error and protocol-version callbacks. The other link callbacks do nothing.
 */
package device.reconnect;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Parcelable;
import android.widget.Toast;

import app.capability2.BluetoothHelper;
import app.command.ItemListCommand;
import app.devicepairing.BluetoothRecorderDevice;

import com.draratro.songpal.prirarel.vim.framework.ICDApplication;
import com.draratro.songpal.prirarel.vim.framework.ICDRemoteBaseActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.co.draratro.vim.framework.core.analytic.ScreenName;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.SelectedDeviceManager;
import jp.co.draratro.vim.framework.core.device.source.DevicesDataSource;
import jp.co.draratro.vim.framework.core.util.DevLog;
import jp.co.draratro.vim.framework.platform.android.NfcNotifiedCallback;
import jp.co.draratro.vim.framework.platform.android.core.device.AndroidDevicePreference;
import jp.co.draratro.vim.framework.platform.android.core.device.AndroidDeviceRegistrationSequence;
import jp.co.draratro.vim.framework.platform.android.ui.AndroidRegistrationLimitUiInterface;

/**
 * NFC one-touch while the app is in front: a tag that names a recorder connects it when it is
 * registered, and registers it otherwise. A link to another recorder is dropped first.
 */
public final class ConnectionStateHolder implements NfcNotifiedCallback, RehearsalCallbacks {
    /** MIME type of the Bluetooth out-of-band pairing record the recorder's tag carries. */
    public static final String BT_OOB_MIME_TYPE = "application/vnd.bluetooth.ep.oob";

    public interface DisconnectListener {
        void onDisconnected();
    }

    /**
     * The application object, which supplies the link state, the device repository, the current
     * activity and shared preferences.
     */
    public final ICDApplication controller;
    /** While set, the device loader fails loads at once instead of connecting. */
    public boolean connectionIgnored;
    /** A tag is being handled; further tags wait until it is done. */
    public boolean retryPending;

    public ConnectionStateHolder(ICDApplication controller) {
        this.controller = controller;
    }

    /**
     * Reads the first Bluetooth out-of-band record: a 2-byte length, the address in reversed byte
     * order, then EIR fields of which the (shortened or complete) local name is the device name.
     * Returns null when no message carries such a record.
     */
    public static BluetoothRecorderDevice parseNdefDevice(Parcelable[] messages) {
        // Each message is cast to NdefMessage. The first record that passes the type and length
        // checks ends the search, even when it holds no name.
        for (Parcelable message : messages) {
            for (NdefRecord record : ((NdefMessage) message).getRecords()) {
                byte[] payload = record.getPayload();
                // At least 8 bytes: the 2 length bytes plus a 6-byte address.
                if (record.getTnf() != NdefRecord.TNF_MIME_MEDIA || payload.length < 8
                        || !BT_OOB_MIME_TYPE.equals(new String(record.getType(), StandardCharsets.US_ASCII))) {
                    continue;
                }
                // Bytes 2 to 7 hold the address; its formatted string is what the repository
                // lookup and the connected-address check use.
                String address = BluetoothHelper.formatMacAddress(Arrays.copyOfRange(payload, 2, 8));
                String name = null;
                // Each EIR field is a length byte L followed by L bytes, the first of which is the
                // type, so the next field starts L + 1 bytes on. For example, a field at 8 with L
                // = 5 has its type at 9, four name bytes at 10 to 13, and the next field at 14. A
                // zero length moves on by one byte.
                for (int i = 8; i + 1 < payload.length; i += (payload[i] & 0xff) + 1) {
                    int length = payload[i] & 0xff;
                    int type = payload[i + 1];
                    // The bound check keeps the name inside the payload, and a later name field
                    // replaces an earlier one.
                    if (length > 0 && (type == 0x08 || type == 0x09) && i + 1 + length <= payload.length) {
                        name = new String(payload, i + 2, length - 1, StandardCharsets.UTF_8);
                    }
                }
                return new BluetoothRecorderDevice(address, name);
            }
        }
        return null;
    }

    @Override
    public void onNfcNotified(final Activity activity, Intent intent) {
        Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        // A missing NDEF extra, a tag with no matching record, or a tag that arrives while another
        // is still pending ends here.
        final BluetoothRecorderDevice device = messages == null ? null : parseNdefDevice(messages);
        if (device == null || retryPending) {
            return;
        }
        // Compared only while a link is up, so touching the recorder that is already connected
        // changes nothing.
        String connectedAddress = controller.isConnected() ? controller.deviceCommander.getConnectedDeviceAddress() : null;
        if (device.address.equals(connectedAddress)) {
            DevLog.d("h", "NFC: already connected to " + device.address);
            return;
        }
        // Set before the asynchronous lookup so that repeated taps during it are ignored.
        retryPending = true;
        controller.getDevicesRepository().getDevice(device.address, new DevicesDataSource.GetDeviceCallback() {
            @Override
            public void onDeviceLoaded(Device registered) {
                // With no commander there is no link to drop, so the connect starts at once.
                // Otherwise it goes through ConnectAfterDisconnectCallback, called directly rather
                // than waiting for an event.
                if (controller.deviceCommander == null) {
                    connectDevice(device.address);
                } else {
                    new ConnectAfterDisconnectCallback(ConnectionStateHolder.this, device.address).onDisconnected();
                }
            }

            @Override
            public void onDataNotAvailable() {
                // The unregistered recorder is registered under the name read from the tag, which
                // may be null, along the same two paths as a connect.
                if (controller.deviceCommander == null) {
                    registerDevice(device.address, device.name);
                } else {
                    new RegisterAfterDisconnectCallback(ConnectionStateHolder.this, device.address, device.name).onDisconnected();
                }
            }

            @Override
            public void onFatalError() {
                // After a failed lookup, both flags are cleared so the next tag is handled.
                resetConnection(ConnectionStateHolder.this);
                retryPending = false;
            }
        });
    }

    /**
     * Selects the registered recorder; once the selection is stored the remote screen connects it.
     */
    public void connectDevice(String address) {
        // The name comes from the bonded device list, not from the tag.
        Device device = new BluetoothRecorderDevice(address, BluetoothHelper.findBondedDeviceName(address));
        new SelectedDeviceManager(new AndroidDevicePreference(controller), controller.getDevicesRepository())
                .setSelectedDevices(Collections.singletonList(device),
                        new LastDeviceUpdateCallback(this, controller.getCurrentActivity(), device));
    }

    /**
     * Registers the recorder through the app's registration client; the framework then opens its
     * device detail.
     */
    public void registerDevice(String address, String name) {
        // The activity is captured now, so a limit error toast shows on the screen that was in
        // front when the tag was read.
        final Activity activity = controller.getCurrentActivity();
        List<Device> devices = new ArrayList<>();
        devices.add(new BluetoothRecorderDevice(address, name));
        AndroidDeviceRegistrationSequence.start(devices, ScreenName.ADD_DEVICE_SCREEN.getId(),
                new AndroidRegistrationLimitUiInterface.DisplayCallback() {
                    @Override
                    public void displayLimitError(String message) {
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    }
                });
        // Cleared as soon as start returns, so another tag can be handled while the registration
        // goes on.
        retryPending = false;
    }

    public static void resetConnection(ConnectionStateHolder holder) {
        // Clears connectionIgnored so that loads connect again; retryPending is left to the
        // caller.
        holder.connectionIgnored = false;
    }

    /**
     * Keeps the recorder as the last connected one and brings the remote screen up for it.
     */
    public static void saveLastDevice(ConnectionStateHolder holder, Activity activity, String uuid) {
        // apply saves the preference in the background, so the screen starts without waiting for
        // the write.
        holder.controller.getSharedPreferences("prefs", 0).edit()
                .putString("key_latest_connected_device_mac_addr", uuid).apply();
        holder.retryPending = false;
        Intent intent = new Intent(activity, ICDRemoteBaseActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a remote screen already in the back stack, closing
        // those above it, instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void onRecvTimeInfo(byte itemIdH, byte itemIdL, int hour, byte minute, byte second) {
    }

    @Override
    public void onRecvRetItemValue(byte status, ArrayList itemValueList) {
    }

    @Override
    public void onUnbind() {
    }

    @Override
    public void onRecvTMark(byte hour, byte minute, byte second, int type, int no, String name) {
    }

    @Override
    public void onDisconnected(boolean needReconnect) {
    }

    @Override
    public void onRecvNotifyMsg(byte status, int id) {
    }

    @Override
    public void onRecvPeakLevel(int levelL, int levelR, byte overL, byte overR) {
    }

    @Override
    public void onRecvFileName(String name) {
    }

    @Override
    public void onBind() {
    }

    @Override
    public void onCreateController() {
    }

    @Override
    public void onRecvShotData(ArrayList levels) {
    }

    @Override
    public void onRecvDisplay(int battery, int scene, int sleepTimer, int preRecording) {
    }

    /**
     * Ends the pending tag, as onConnectError and onProtocolVersionError also do.
     */
    @Override
    public void onConnected() {
        retryPending = false;
    }

    @Override
    public void onConnectError() {
        retryPending = false;
    }

    @Override
    public void onRecvRemoteStatus(int status, int extInputStatus, int rehearsalStatus) {
    }

    @Override
    public void onInitializeComplete(ItemListCommand list) {
    }

    @Override
    public void onProtocolVersionError() {
        retryPending = false;
    }

    @Override
    public void onInitializeStart(String modelName, int protocolVersion, int capabilityVersion, String uuid) {
    }
}
