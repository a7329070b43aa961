/*
 * Asks for a channel from CapabilityTable.recChannelTable before item 4/3 is written on the target
 * fragment. onCreateDialog first resolves the device from the extra_key_target_device_uuid
 * argument. It reuses or replaces ICDApplication.recSettingDeviceClient, keeps it in
 * deviceController, and waits on a latch until the lookup ends. It then builds an alert whose list
 * shows the table's values through a RadioOptionAdapter. OK writes the selected channel to item
 * 6/2 and then writes item 4/3 with the target fragment's selectedId. Cancel writes 0 to 6/2 and
 * the same 4/3 value, both through the target fragment's service.
 */
package app.dialog;

import com.draratro.songpal.prirarel.R;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.draratro.songpal.prirarel.vim.framework.ICDApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.capability2.CapabilityKeys;
import app.capability2.CapabilityTable;
import app.devicepairing.BluetoothRecorderDevice;
import app.devicepairing.RecSettingDeviceClient;
import app.option.ItemGridFragment;
import app.settings.RadioOptionAdapter;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.source.DevicesDataSource;

public class DeviceSelectDialogFragment extends DialogFragment {
    /**
     * Assigned only when the device lookup loads a device. If it never does, the OK handler skips
     * the 6/2 write.
     */
    public RecSettingDeviceClient deviceController;
    /**
     * Kept in a field so the OK handler can read the selection. It is built after the button
     * handlers are registered, which works because the handlers read this field only when clicked.
     */
    public RadioOptionAdapter adapter = null;
    /**
     * Passed for the 6/2 write, whose replies are ignored.
     */
    public final EmptyListener emptyListener = new EmptyListener();

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();
        final ICDApplication app = (ICDApplication) activity.getApplication();

        // A single count: any of the three lookup outcomes releases the await below.
        final CountDownLatch mCountDownLatch = new CountDownLatch(1);

        final Bundle args = getArguments();
        String uuid = args.getString("extra_key_target_device_uuid");

        if (uuid != null) {
            app.getDevicesRepository().getDevice(uuid, new DevicesDataSource.GetDeviceCallback() {
                @Override
                public void onDeviceLoaded(Device device) {
                    ICDApplication application = app;
                    if (application.recSettingDeviceClient == null) {
                        application.recSettingDeviceClient = new RecSettingDeviceClient(application, device);
                    } else {
                        RecSettingDeviceClient client = application.recSettingDeviceClient;
                        BluetoothRecorderDevice current =
                                (client != null) ? client.device : null;
                        // Same reuse rule as the error dialog: keep the client only if its device
                        // address equals this uuid, otherwise unregister it and build a new one.
                        if (current == null || !device.getUuid().equals(current.address)) {
                            application.removeListener(application.recSettingDeviceClient);
                            application.recSettingDeviceClient = new RecSettingDeviceClient(application, device);
                        }
                    }

                    ICDApplication app2 = application;
                    app2.addListener(app2.recSettingDeviceClient);
                    deviceController = app2.recSettingDeviceClient;
                    // deviceController and app.recSettingDeviceClient are the same object, so the
                    // dialogRef set here replaces any earlier one on that client.
                    deviceController.dialogRef = new WeakReference<>(DeviceSelectDialogFragment.this);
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
            mCountDownLatch.await();
        } catch (InterruptedException ignored) {
        }

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
        mBuilder.setTitle(R.string.op_dev_name);
        mBuilder.setMessage(R.string.confirm_rec_channel);
        mBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RadioOptionAdapter radioAdapter = adapter;
                if (radioAdapter != null) {
                    // Set channel
                    int value = radioAdapter.selectedValue;
                    int[][] optionEntries = CapabilityTable.recChannelTable;
                    // The 6/2 write happens only for a value present in recChannelTable. The 4/3
                    // write below runs regardless of whether a row matched.
                    for (int[] optionEntry : optionEntries) {
                        if (value == optionEntry[0]) {
                            if (deviceController != null) {
                                deviceController.setItemValue(CapabilityKeys.capabilityKey6_2,
                                        value, emptyListener);
                            }
                            break;
                        }
                    }

                    // getTargetFragment must return an ItemGridFragment or null; any other type
                    // fails this cast.
                    ItemGridFragment targetFragment = (ItemGridFragment) getTargetFragment();
                    if (targetFragment != null) {
                        targetFragment.service.setItemValue(
                                CapabilityKeys.capabilityKey4_3,
                                targetFragment.selectedId, targetFragment.callback);
                    }
                }
                dismiss();
            }
        });
        mBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ItemGridFragment targetFragment = (ItemGridFragment) getTargetFragment();
                if (targetFragment != null) {
                    // Cancel resets item 6/2 to 0 through the target fragment's service, not
                    // through deviceController, and still applies the pending 4/3 choice.
                    targetFragment.service.setItemValue(
                            CapabilityKeys.capabilityKey6_2,
                            0, targetFragment.callback);
                    targetFragment.service.setItemValue(
                            CapabilityKeys.capabilityKey4_3,
                            targetFragment.selectedId, targetFragment.callback);
                }
                dismiss();
            }
        });

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.radio_listview, null);
        ListView listView = (ListView) view.findViewById(R.id.list_selector_one);

        ArrayList<Integer> savedValues = new ArrayList<>();
        for (int[] entry :  CapabilityTable.recChannelTable) {
            savedValues.add(entry[0]);
        }

        Context context = getActivity();
        RadioOptionAdapter radioAdapter = new RadioOptionAdapter();
        // Preselects value 1 whatever the device's current 6/2 setting is. OK sends whatever
        // selectedValue holds at click time.
        radioAdapter.selectedValue = 1;
        radioAdapter.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The adapter gets the values from the table's first column, in table order.
        radioAdapter.items = savedValues;
        adapter = radioAdapter;
        listView.setAdapter(radioAdapter);
        // Set listview
        mBuilder.setView(view);
        return mBuilder.create();
    }
}
