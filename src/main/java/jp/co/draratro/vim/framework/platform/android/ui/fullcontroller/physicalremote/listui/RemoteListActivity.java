/*
 * Shows the remote list screen for a subset of devices. onCreate reads the caller component id
 * from the intent and asks the application's device repository for all devices. onDevicesLoaded
 * keeps only the devices whose UUIDs were passed in the intent, and only then adds
 * RemoteListFragment. When that fragment attaches it calls bindToPresenter, which builds a
 * RemoteListPresenter from the filtered devices, the caller id, and collaborators taken from the
 * application. A missing or unreadable device store closes the activity, and the home button
 * finishes it.
 */
package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.listui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.vim.framework.core.analytic.AnalyticsWrapper;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.DeviceControlClientFactory;
import jp.co.draratro.vim.framework.core.device.source.DevicesDataSource;
import jp.co.draratro.vim.framework.core.util.DevLog;
import jp.co.draratro.vim.framework.platform.android.AppCompatBaseActivity;
import jp.co.draratro.vim.framework.platform.android.BaseApplication;
import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.listui.ListUIAdapter;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.listui.RemoteListContract;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.listui.RemoteListPresenter;


/**
 * Remote list UI Activity.
 */
public class RemoteListActivity extends AppCompatBaseActivity
        implements RemoteListFragment.PresenterOwner, DevicesDataSource.LoadDevicesCallback {

    private static final String TAG = "[SRT] " + RemoteListActivity.class.getSimpleName();

    /**
     * Intent extra keys: the caller component id as a string, and the device UUIDs as a string
     * array list.
     */
    public static final String CALLER_COMPONENT_ID = "caller_component_id";
    public static final String DEVICE_UUID_LIST = "device_id_list";

    private String mCallerComponentId;
    private List<Device> mDevices;
    private AnalyticsWrapper mAnalyticsWrapper;

    /**
     * Replacing the container's content keeps at most one list fragment in it.
     */
    private void addRemoteListFragment() {
        // Create the fragment
        Fragment listFragment = new RemoteListFragment();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction fragmentTransaction =
                supportFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, listFragment, null);
        fragmentTransaction.commit();
    }

    @Override
    public void bindToPresenter(@NonNull RemoteListContract.View view) {
        BaseApplication application = (BaseApplication) getApplication();
        ListUIAdapter listUIAdapter = application.getListUIAdapter();
        DeviceControlClientFactory deviceControlClientFactory =
                application.getDeviceControlClientFactory();
        // The new presenter is not stored here. mDevices is already set when this runs, because
        // the fragment whose attach triggers this call is added only from onDevicesLoaded.
        new RemoteListPresenter(view,
                mCallerComponentId,
                listUIAdapter,
                mDevices,
                deviceControlClientFactory,
                mAnalyticsWrapper);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_list);
        Intent intent = getIntent();
        // Null when the caller did not supply the extra; the value is passed unchanged to the
        // presenter.
        mCallerComponentId = intent.getStringExtra(CALLER_COMPONENT_ID);
        BaseApplication application = (BaseApplication) getApplication();
        DevicesDataSource deviceDataSource = application.getDevicesRepository();
        deviceDataSource.getDevices(this);
        mAnalyticsWrapper = application.getAnalyticsWrapper();
        setupActionBar();
    }

    private void setupActionBar() {
        initToolbar();
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * on devices loaded callback, populate the RemoteList UI with the selected custom devices.
     *
     * @param notUsed All the devices from "getDevices" on DevicesRepository.
     */
    @Override
    public void onDevicesLoaded(@NonNull List<Device> notUsed) {
        // Filters the full device list by the intent's UUIDs while keeping the repository's order:
        // with devices A, B, C and UUIDs [C, A], mDevices becomes [A, C]. Repeated UUIDs do not
        // repeat devices. Without the extra, no fragment is added and the screen stays empty.
        Intent intent = getIntent();
        List<String> uuidList = intent.getStringArrayListExtra(RemoteListActivity.DEVICE_UUID_LIST);
        if (uuidList == null) {
            return;
        }
        List<Device> tmp = new ArrayList<>();
        for (Device device : notUsed) {
            if (uuidList.contains(device.getUuid())) {
                tmp.add(device);
            }
        }
        mDevices = tmp;
        addRemoteListFragment();
    }

    /**
     * Both failure callbacks log and close the screen, since there is no device list to show.
     */
    @Override
    public void onDataNotAvailable() {
        DevLog.e(TAG, "Device Data was not found!");
        finish();
    }

    @Override
    public void onFatalError() {
        DevLog.e(TAG, "Device db is not accessible!");
        finish();
    }
}
