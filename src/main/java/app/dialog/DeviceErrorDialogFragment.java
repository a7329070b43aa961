/*
 * Shows a device_error alert with one close button for the device named by the
 * extra_key_target_device_uuid argument. Before building the alert, it looks the device up in the
 * application's devices repository and makes sure ICDApplication.recSettingDeviceClient targets
 * that device. It then registers that client as a listener and gives it a weak reference to this
 * dialog. A CountDownLatch of one makes onCreateDialog wait until the lookup reports loaded,
 * unavailable or a fatal error.
 */
package app.dialog;

import com.draratro.songpal.prirarel.R;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.draratro.songpal.prirarel.vim.framework.ICDApplication;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

import app.capability2.ResourceRemapper;
import app.devicepairing.BluetoothRecorderDevice;
import app.devicepairing.RecSettingDeviceClient;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.source.DevicesDataSource;

public class DeviceErrorDialogFragment extends DialogFragment {
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();
        final ICDApplication app = (ICDApplication) activity.getApplication();

        // Counted down once by whichever of the three callbacks runs, so the await below returns
        // after any outcome.
        final CountDownLatch mCountDownLatch = new CountDownLatch(1);

        final Bundle args = getArguments();
        String uuid = args.getString("extra_key_target_device_uuid");

        if (uuid != null) {
            app.getDevicesRepository().getDevice(uuid, new DevicesDataSource.GetDeviceCallback() {
                @Override
                public void onDeviceLoaded(Device device) {
                    ICDApplication application = app;
                    // The existing client is kept only when its device address equals this uuid. A
                    // client with no device, or one pointing at another address, is unregistered
                    // and replaced. Example: the current address differs from device.getUuid(), so
                    // removeListener runs and a new client is built for this device.
                    if (application.recSettingDeviceClient == null) {
                        application.recSettingDeviceClient = new RecSettingDeviceClient(application, device);
                    } else {
                        RecSettingDeviceClient client = application.recSettingDeviceClient;
                        BluetoothRecorderDevice current =
                                (client != null) ? client.device : null;
                        if (current == null || !device.getUuid().equals(current.address)) {
                            application.removeListener(application.recSettingDeviceClient);
                            application.recSettingDeviceClient = new RecSettingDeviceClient(application, device);
                        }
                    }

                    ICDApplication app2 = application;
                    // addListener runs on every successful load, including when the existing
                    // client was kept.
                    app2.addListener(app2.recSettingDeviceClient);
                    // A weak reference lets the client reach this dialog without keeping the
                    // fragment alive after it closes.
                    app2.recSettingDeviceClient.dialogRef = new WeakReference<>(DeviceErrorDialogFragment.this);
                    mCountDownLatch.countDown();
                }

                @Override
                public void onDataNotAvailable() {
                    mCountDownLatch.countDown();
                }

                @Override
                public void onFatalError() {
                    mCountDownLatch.countDown();
                }
            });
        }

        try {
            // An interrupt ends the wait early, and the alert is still built.
            mCountDownLatch.await();
        } catch (InterruptedException ignored) {

        }

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        mBuilder.setMessage(ResourceRemapper.remapResId(R.string.device_error));
        mBuilder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DeviceErrorDialogFragment.this.dismiss();
            }
        });

        return mBuilder.create();
    }
}
