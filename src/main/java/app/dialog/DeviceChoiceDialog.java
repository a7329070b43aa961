/*
 * Abstract single-choice picker fragment bound to one Bluetooth recorder, which is named by a UUID
 * in its arguments. Building the dialog first looks the device up in the application's repository
 * and blocks on a latch until the repository answers. On success it reuses or replaces the
 * application's shared RecSettingDeviceClient, points that client back at this dialog and
 * subscribes to disconnects. Subclasses supply the title, parallel label and value arrays, and the
 * action for a chosen value. A disconnect, Cancel or a pick closes the dialog, and onDestroyView
 * drops the subscription.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.draratro.songpal.prirarel.R;
import com.draratro.songpal.prirarel.vim.framework.ICDApplication;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

import app.devicepairing.BluetoothRecorderDevice;
import app.devicepairing.RecSettingDeviceClient;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.DeviceControlClient;
import jp.co.draratro.vim.framework.core.device.source.DevicesDataSource;

public abstract class DeviceChoiceDialog extends DialogFragment
        implements DeviceControlClient.OnDisconnectedListener {

    /**
     * The application-wide client, held here only from the device load until onDestroyView.
     */
    public RecSettingDeviceClient controller;
    public BluetoothRecorderDevice device;
    public AlertDialog dialog;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final ICDApplication app = (ICDApplication)getActivity().getApplication();
        // One count, released by whichever of the three repository callbacks fires, so await
        // returns after the first answer.
        final CountDownLatch latch = new CountDownLatch(1);
        final Bundle args = getArguments();
        // Arguments must be set before the dialog is built, since they are read without a null
        // check.
        final String deviceUuid = args.getString("extra_key_target_device_uuid");

        if (deviceUuid != null) {
            app.getDevicesRepository().getDevice(deviceUuid, new DevicesDataSource.GetDeviceCallback() {
                @Override
                public void onDeviceLoaded(Device dev) {
                    final BluetoothRecorderDevice device = (BluetoothRecorderDevice)dev;
                    DeviceChoiceDialog.this.device = device;
                    // The shared client is kept when it already serves this UUID. It is replaced,
                    // after its listener is removed, when it is missing, has no device or serves
                    // another recorder.
                    if (app.recSettingDeviceClient == null) {
                        app.recSettingDeviceClient = new RecSettingDeviceClient(app, dev);
                    }
                    else {
                        BluetoothRecorderDevice ctrlDev = app.recSettingDeviceClient.device;
                        if (ctrlDev == null ||
                                !device.getUuid().equals(ctrlDev.getUuid())) {
                            app.removeListener(app.recSettingDeviceClient);
                            app.recSettingDeviceClient = new RecSettingDeviceClient(app, dev);
                        }
                    }
                    app.addListener(app.recSettingDeviceClient);
                    controller = app.recSettingDeviceClient;
                    // Registered so that onDisconnected can close this dialog; onDestroyView
                    // removes it again.
                    app.disconnectedListeners.add(DeviceChoiceDialog.this);
                    controller.responseHandler = null;
                    // Any previous responseHandler is cleared. The weak reference lets the client
                    // reach this dialog without keeping a destroyed fragment alive.
                    controller.dialogRef = new WeakReference<>(DeviceChoiceDialog.this);
                    latch.countDown();
                }

                @Override
                public void onDataNotAvailable() {
                    latch.countDown();
                }

                @Override
                public void onFatalError() {
                    latch.countDown();
                }
            });
        }
        try {
            latch.await();
        }
        catch (InterruptedException e) {
            // continue with whatever has been loaded so far
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getTitleResId());
        builder.setNegativeButton(R.string.button_label_cancel, (dialogInterface, which) -> dismiss());
        // No row starts checked (-1). A tap maps the row index through getChoiceValues, so the
        // labels and values must line up; for example, with values {0, 2}, tapping the second row
        // calls onChoiceSelected(2).
        builder.setSingleChoiceItems(getChoiceLabels(), -1, (dialogInterface, which) -> {
            onChoiceSelected(getChoiceValues()[which]);
            dismiss();
        });
        // Kept so checkItem can reach the list view later.
        dialog =  builder.create();

        return dialog;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        controller = null;
        // Unregisters the listener that was added when the device loaded.
        final ICDApplication app = (ICDApplication)getActivity().getApplication();
        app.disconnectedListeners.remove(this);
    }

    /**
     * The recorder went away: the dialog closes.
     */
    @Override
    public void onDisconnected(Device disconnected) {
        // dismissAllowingStateLoss still closes the dialog after the host has saved its state,
        // where dismiss would throw.
        dismissAllowingStateLoss();
    }

    public abstract int getTitleResId();
    public abstract String[] getChoiceLabels();
    public abstract int[] getChoiceValues();
    public abstract void onChoiceSelected(int value);

    /**
     * Checks the first row whose value equals the argument and stops; an unknown value changes
     * nothing. It needs onCreateDialog to have run so that dialog is set. Example: with values {0,
     * 1, 2}, checkItem(1) checks row 1.
     */
    public final void checkItem(int value) {
        for (int i = 0; i < getChoiceValues().length; ++i) {
            if (value == getChoiceValues()[i]) {
                dialog.getListView().setItemChecked(i, true);
                return;
            }
        }
    }
}
