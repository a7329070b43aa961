/*
 * Builds the rows of a device selection list from registered devices and from devices found by
 * discovery. Each newly built list is pushed to the request's listener on the UI thread, and
 * executeUseCase blocks until discovery finishes or stop is called. executeUseCase first fills the
 * registered list and the last-selected map by waiting on latches. It then either runs discovery
 * with this object as state listener or, when the request marks devices unavailable, publishes the
 * registered devices once. The final result says only whether the last built list was empty.
 */
package jp.co.draratro.vim.framework.ui.selectdevice.domain.usecase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import jp.co.draratro.vim.framework.UseCase;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.DeviceDiscoveryClient;
import jp.co.draratro.vim.framework.core.device.DeviceDiscoveryClientFactory;
import jp.co.draratro.vim.framework.core.device.DeviceStateListener;
import jp.co.draratro.vim.framework.core.device.DeviceUtil;
import jp.co.draratro.vim.framework.core.device.SelectedDeviceManager;
import jp.co.draratro.vim.framework.core.device.source.DevicesDataSource;
import jp.co.draratro.vim.framework.core.device.source.DevicesRepository;
import jp.co.draratro.vim.framework.core.thread.ThreadUtil;
import jp.co.draratro.vim.framework.core.util.DevLog;
import jp.co.draratro.vim.framework.ui.selectdevice.domain.model.DeviceListItem;

public class UpdateDeviceItemListTask extends UseCase<UpdateDeviceItemListTask.RequestValues
                                                        , UpdateDeviceItemListTask.ResponseValue
                                                        , UpdateDeviceItemListTask.ErrorValue>
                                                        implements DeviceStateListener {
    private static final String TAG = "[SRT] UpdateDeviceItemListTask";

    private final DevicesRepository mDevicesRepository;
    private final SelectedDeviceManager mSelectedDeviceManager;
    private DeviceDiscoveryClient mDeviceDiscoveryClient;
    private final ThreadUtil mThreadUtil;
    /**
     * volatile because executeUseCase writes it while onStateChanged and the public stop method
     * read it, possibly from other threads.
     */
    private volatile CountDownLatch mDiscoveryDoneSignal;

    /**
     * Both fields start empty, so rows can be built before anything is loaded. Each load replaces
     * the whole field instead of changing the current one; the map is keyed by device UUID.
     */
    private List<Device> mRegisteredDevices = Collections.emptyList();
    private Map<String, Device> mLastSelectedDevices = Collections.emptyMap();

    /**
     * Emptiness of the most recently built list, used as the use case result; it is true until the
     * first rebuild.
     */
    private boolean mIsListEmpty = true;

    public UpdateDeviceItemListTask(DevicesRepository devicesRepository,
                                    SelectedDeviceManager selectedDeviceManager,
                                    DeviceDiscoveryClientFactory deviceDiscoveryClientFactory,
                                    ThreadUtil threadUtil) {
        mDevicesRepository = devicesRepository;
        mSelectedDeviceManager = selectedDeviceManager;
        // The list given to the factory is the initial empty list, because executeUseCase later
        // assigns a new list to the field rather than filling this one.
        mDeviceDiscoveryClient = deviceDiscoveryClientFactory
                .createAndUpdateRegisteredDevices(mRegisteredDevices);
        mThreadUtil = threadUtil;
    }

    /**
     * Registered devices come first in repository order, followed by discovered devices whose UUID
     * is not registered, in discovery order. Example: registered A, B and discovered B, C give
     * rows A, B, C, with only C unregistered. B's row uses the registered Device object.
     */
    private List<DeviceListItem> createDeviceItemList(List<Device> discoveryDeviceList) {
        List<DeviceListItem> deviceItemList = new ArrayList<>();
        DeviceListItem deviceItem;
        boolean isLastSelected;

        // Registered device
        for (Device device : mRegisteredDevices) {
            isLastSelected = mLastSelectedDevices.containsKey(device.getUuid());
            // The enabled flag for registered rows comes from the request, and a row is
            // last-selected when its UUID is a key in the last-selected map.
            deviceItem = new DeviceListItem(device, true, isEnabled(), isLastSelected);
            deviceItemList.add(deviceItem);
        }

        // Unregistered device
        List<String> registeredList = DeviceUtil.getUuidList(mRegisteredDevices);
        for (Device discoverDevice : discoveryDeviceList) {
            if (!registeredList.contains(discoverDevice.getUuid())) {
                // Discovered rows are always enabled and never marked last-selected, even if their
                // UUID was selected before.
                deviceItem = new DeviceListItem(discoverDevice, false, true, false);
                deviceItemList.add(deviceItem);
            }
        }
        return deviceItemList;
    }

    /**
     * When there is no request, registered rows count as enabled.
     */
    private boolean isEnabled() {
        return getRequestValues() == null || getRequestValues().isAvailable();
    }

    /**
     * Turns the asynchronous last-selection lookup into a blocking call; either callback releases
     * the latch. A failure leaves an empty map, so no row is marked last-selected. If neither
     * callback runs, await blocks until the thread is interrupted.
     */
    private void setLastSelectedDevices() throws InterruptedException {
        final CountDownLatch doneSignal = new CountDownLatch(1);
        mSelectedDeviceManager.getLastSelectedDevices(new SelectedDeviceManager.SelectedDevicesCallback() {
            @Override
            public void onSuccess(List<Device> devices) {
                Map<String, Device> lastSelectedMap = new HashMap<>();
                for (Device device : devices) {
                    // If two devices share a UUID, the later one replaces the earlier entry.
                    lastSelectedMap.put(device.getUuid(), device);
                }
                mLastSelectedDevices = lastSelectedMap;
                doneSignal.countDown();
            }

            @Override
            public void onFail() {
                mLastSelectedDevices = new HashMap<>();
                doneSignal.countDown();
            }
        });
        doneSignal.await();
    }

    /**
     * Blocking load of registered devices. On success it also publishes registered-only rows
     * before the last-selected devices are reloaded, so those rows use whatever map is already
     * held: the empty initial map on a first run.
     */
    private void setRegisteredDevicesSync() throws InterruptedException {
        final CountDownLatch doneSignal = new CountDownLatch(1);
        mDevicesRepository.getDevices(new DevicesDataSource.LoadDevicesCallback() {
            @Override
            public void onDevicesLoaded(List<Device> devices) {
                mRegisteredDevices = devices;
                // finished is false, so this call only pushes the registered rows early and leaves
                // the discovery latch closed.
                onStateChanged(new ArrayList<Device>(), false);
                doneSignal.countDown();
            }

            @Override
            public void onDataNotAvailable() {
                // No data and a fatal error both leave an empty registered list; neither one
                // publishes a list or fails the run.
                mRegisteredDevices = Collections.emptyList();
                doneSignal.countDown();
            }

            @Override
            public void onFatalError() {
                mRegisteredDevices = Collections.emptyList();
                doneSignal.countDown();
            }
        });
        doneSignal.await();
    }

    // DeviceStateListener; the listener is notified on the UI thread
    @Override
    public void onStateChanged(List<Device> discoveredDeviceList, boolean finished) {
        // The list is built on the calling thread, and mIsListEmpty is set before posting, so the
        // final result matches the latest update even if the UI runnable has not run yet.
        final List<DeviceListItem> listItems = createDeviceItemList(discoveredDeviceList);
        mIsListEmpty = listItems.isEmpty();

        mThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The request is read when the runnable runs rather than when it is posted; if no
                // request is set at that point, the update is dropped.
                RequestValues requestValues = getRequestValues();
                if (requestValues != null) {
                    requestValues.getOnDeviceListItemChangedListener().onDeviceListItemChanged(listItems);
                }
            }
        });

        // Releases the wait in executeUseCase. The null check covers a call made before any
        // latch exists.
        if (finished) {
            DevLog.d(TAG, "Discovery StopSelf");
            if (mDiscoveryDoneSignal != null) {
                mDiscoveryDoneSignal.countDown();
            }
        }
    }

    /**
     * Ends a run early when called from outside, and executeUseCase also calls it after its wait.
     * Counting down an already released latch has no effect.
     */
    public void stop() {
        DevLog.d(TAG, "Discovery Stop");
        mDeviceDiscoveryClient.unregisterStateListener(this);
        mDeviceDiscoveryClient.stopDiscovery();

        if (mDiscoveryDoneSignal != null) {
            mDiscoveryDoneSignal.countDown();
        }
    }

    @Override
    public void executeUseCase(RequestValues requestValues) {
        // Each run gets a fresh latch, held in a local as well as the field, so this run waits on
        // its own latch even if a later run replaces the field.
        CountDownLatch discoveryDoneSignal = mDiscoveryDoneSignal = new CountDownLatch(1);
        // Obtain the registered devices and last selected devices
        try {
            // Registered devices are loaded before last-selected ones. An interrupt in either step
            // ends the run with onError, without starting discovery or calling stop.
            setRegisteredDevicesSync();
            setLastSelectedDevices();
        } catch (InterruptedException e) {
            getUseCaseCallback().onError(new ErrorValue());
            return;
        }

        // Discovery
        DevLog.d(TAG, "Discovery Start");
        // When the request marks devices unavailable, discovery is skipped and the registered
        // devices are passed in as the discovered list with finished true. Their UUIDs are all
        // registered, so no duplicate rows appear, and the latch is released before the await
        // below.
        if (isEnabled()) {
            mDeviceDiscoveryClient.registerStateListener(this);
            mDeviceDiscoveryClient.startDiscovery();
        } else {
            onStateChanged(mRegisteredDevices, true);
        }
        try {
            // Waits until onStateChanged reports finished or stop is called; an interrupt is only
            // logged, and the run still goes on to stop and success.
            discoveryDoneSignal.await();
        } catch (InterruptedException e) {
            DevLog.d(TAG, "Discovery Interrupted");
        }
        stop();

        // Success carries only the emptiness of the last list; the rows themselves reached the
        // caller through the listener.
        getUseCaseCallback().onSuccess(new ResponseValue(mIsListEmpty));
    }

    /**
     * Request values.
     */
    public static final class RequestValues implements UseCase.RequestValues {
        private final OnDeviceListItemChangedListener mListener;
        /**
         * When false, registered rows are disabled and discovery is skipped.
         */
        private final boolean mIsAvailable;

        public RequestValues(OnDeviceListItemChangedListener listener, boolean isAvailable) {
            mListener = listener;
            mIsAvailable = isAvailable;
        }

        /**
         * These accessors are private, so only the enclosing task reads the listener and the
         * availability flag.
         */
        private OnDeviceListItemChangedListener getOnDeviceListItemChangedListener() {
            return mListener;
        }

        private boolean isAvailable() {
            return mIsAvailable;
        }
    }

    /**
     * Response values.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {
        private final boolean mEmpty;

        public ResponseValue(boolean empty) {
            mEmpty = empty;
        }

        public boolean isEmpty() {
            return mEmpty;
        }
    }

    public static final class ErrorValue implements UseCase.ErrorValue {
    }
}
