/*
 * Works out which devices the full controller opens with when none are handed in. When an existing
 * device is flagged, it runs SelectAnyDevicesTask through the use-case handler; otherwise it
 * blocks until the last selected devices load. The success path stores the selected and registered
 * lists, shows the remotes, then notifies the listener and callback and logs the registered
 * devices. The fail path shows the add-device, select-device or tap-to-connect screen and reports
 * the controller with false. reopenFullControllerWithDevice reuses the callback and registered
 * list stored by an earlier openFullController, so it does nothing before that call.
 */
package jp.co.draratro.vim.framework.ui.fullcontroller;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import jp.co.draratro.vim.framework.BuildInfo;
import jp.co.draratro.vim.framework.UseCase;
import jp.co.draratro.vim.framework.UseCaseHandler;
import jp.co.draratro.vim.framework.core.analytic.AnalyticsWrapper;
import jp.co.draratro.vim.framework.core.analytic.ScreenName;
import jp.co.draratro.vim.framework.core.analytic.StartFrom;
import jp.co.draratro.vim.framework.core.analytic.info.RegisteredDeviceListInfo;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.SelectedDeviceManager;
import jp.co.draratro.vim.framework.core.device.source.DevicesDataSource;
import jp.co.draratro.vim.framework.core.device.source.DevicesRepository;
import jp.co.draratro.vim.framework.ui.fullcontroller.domain.usecase.SelectAnyDevicesTask;

public class OpenFullControllerWithAnyDevices implements OpenFullControllerBehavior {
    /**
     * Receives the device list picked on either path; the listener may be null and is checked
     * before each call.
     */
    public interface SelectedDevicesListener {
        void onDeviceSelected(List<Device> devices);
    }

    private final FullControllerContract.View mView;
    private final TabAdapter mTabAdapter;
    private final SelectAnyDevicesTask mSelectAnyDevicesTask;
    private final UseCaseHandler mUseCaseHandler;
    private final SelectedDevicesListener mListener;
    private final FullControllerEventHandler mEventHandler;
    private final SelectedDeviceManager mSelectedDeviceManager;
    private final DevicesRepository mDevicesRepository;
    private AnalyticsWrapper mAnalyticsWrapper;

    /**
     * Overwritten on every success; on the fail path it is only filled when still null or empty,
     * so an earlier non-empty selection survives.
     */
    private List<Device> mSelectedDevices;
    /**
     * Only set by successSelectAnyDevice and may be null; reopenFullControllerWithDevice passes it
     * back in unchanged.
     */
    private List<Device> mRegisteredDevices;
    /**
     * Set by openFullController; until then reopenFullControllerWithDevice is a no-op.
     */
    private OpenFullControllerCallback mCallback;

    public OpenFullControllerWithAnyDevices(FullControllerContract.View view,
                                            TabAdapter tabAdapter,
                                            SelectAnyDevicesTask task,
                                            UseCaseHandler useCaseHandler,
                                            SelectedDevicesListener listener,
                                            FullControllerEventHandler eventHandler,
                                            SelectedDeviceManager selectedDeviceManager,
                                            DevicesRepository devicesRepository,
                                            AnalyticsWrapper analyticsWrapper) {
        this.mView = view;
        this.mTabAdapter = tabAdapter;
        this.mSelectAnyDevicesTask = task;
        this.mUseCaseHandler = useCaseHandler;
        this.mListener = listener;
        this.mEventHandler = eventHandler;
        this.mSelectedDeviceManager = selectedDeviceManager;
        this.mDevicesRepository = devicesRepository;
        this.mAnalyticsWrapper = analyticsWrapper;
    }

    /**
     * Showing Tab UI when no devices are selected and open Full Controller
     * @param devices the devices that should be selected for FullController
     * @param callback
     */
    private void failToSelectAnyDevice(List<Device> devices, final OpenFullControllerCallback callback) {
        // Adopts the preferred devices only when nothing is selected yet, so a later fallback
        // never replaces an existing selection.
        if (mSelectedDevices == null || mSelectedDevices.isEmpty()) {
            mSelectedDevices = devices;
        }

        // An empty list with an active view triggers a blocking repository lookup to choose
        // between add-device and select-device. An empty list with an inactive view goes to the
        // else branch, so the listener and callback still get the empty list.
        if (devices.isEmpty() && mView.isActive()) {
            requestShowAddDeviceOrEmpty(isRegisteredDeviceEmpty());
        } else {
            if (mListener != null) {
                mListener.onDeviceSelected(devices);
            }

            // Passes false here, unlike the true passed by the success path.
            callback.onFullControllerOpened(devices, false);

            if (mView.isActive()) {
                // The title is the first device's alias, or "" when the list is empty or its first
                // entry is null.
                mView.showTitle(getSpecifiedDeviceName(devices));
                mView.showDeviceImage(getSpecifiedDevice(devices));
                requestShowTapToConnectOrEmpty();
            }
        }
    }



    /**
     * Wait for last selected devices to be loaded using SelectedDeviceManager#getLastSelectedDevices(...)
     * @return list of last selected devices
     */
    private List<Device> getLastSelectedDevicesSync() {
        // A count of one turns the callback-based lookup into a blocking call: each callback
        // counts down once, so await returns after either success or failure.
        final CountDownLatch doneSignal = new CountDownLatch(1);
        final List<Device> devices = new ArrayList<>();

        mSelectedDeviceManager.getLastSelectedDevices(new SelectedDeviceManager.SelectedDevicesCallback() {
            @Override
            public void onSuccess(List<Device> selectedDevices) {
                devices.addAll(selectedDevices);
                doneSignal.countDown();
            }

            @Override
            public void onFail() {
                doneSignal.countDown();
            }
        });

        try {
            // If interrupted, the method returns whatever was collected so far, which may be
            // empty.
            doneSignal.await();
        } catch (InterruptedException e) {
            //Can safely ignore since the docs of #await():
            //  If the current thread:
            //
            //  - has its interrupted status set on entry to this method; or
            //  - is interrupted while waiting,
            //then InterruptedException is thrown and the current thread's interrupted status is cleared.
        }

        // Empty when onFail fired, so the caller then takes the empty-list branch of
        // failToSelectAnyDevice.
        return devices;
    }

    /**
     * Get the first selected device
     */
    private static Device getSpecifiedDevice(List<Device> devices) {
        // Returns null for an empty list, and that null is what showDeviceImage receives.
        if (devices.size() < 1) {
            return null;
        }
        return devices.get(0);
    }

    /**
     * Retrieve the first device's name from the list of devices
     * @param devices
     * @return device's name
     */
    private static String getSpecifiedDeviceName(List<Device> devices) {
        if (devices.size() == 0) {
            return "";
        }
        Device device = devices.get(0);
        if (device == null) {
            return "";
        }
        return device.getAlias();
    }

    /**
     * Blocks like getLastSelectedDevicesSync; onDataNotAvailable and onFatalError leave the list
     * empty, so both count as "no registered devices" and return true.
     */
    private boolean isRegisteredDeviceEmpty() {
        final List<Device> devices = new ArrayList<>();
        final CountDownLatch doneSignal = new CountDownLatch(1);

        mDevicesRepository.getDevices(new DevicesDataSource.LoadDevicesCallback() {
            @Override
            public void onDevicesLoaded(List<Device> deviceList) {
                devices.addAll(deviceList);
                doneSignal.countDown();
            }

            @Override
            public void onDataNotAvailable() {
                doneSignal.countDown();
            }

            @Override
            public void onFatalError() {
                doneSignal.countDown();
            }
        });

        try {
            doneSignal.await();
        } catch (InterruptedException e) {
            //Can safely ignore since the docs of #await():
            //  If the current thread:
            //
            //  - has its interrupted status set on entry to this method; or
            //  - is interrupted while waiting,
            //then InterruptedException is thrown and the current thread's interrupted status is cleared.
        }

        return devices.isEmpty();
    }

    private void requestShowAddDeviceOrEmpty(boolean isRegisteredDeviceEmpty) {
        // With in-app selection enabled, true shows add-device and false shows select-device; with
        // it disabled, select-device is shown whatever the argument.
        if (BuildInfo.getInstance().getAppConfig().isDeviceSelectableFromApp()) {
            if (isRegisteredDeviceEmpty) {
                mView.showAddDevice();
            } else {
                mView.showSelectDevice();
            }
        } else {
            // TapToConnect not supported so skip directly to show SelectDevice
            mView.showSelectDevice();
        }
    }

    private void requestShowTapToConnectOrEmpty() {
        // Shows tap-to-connect and records the device-offline screen started from TAP; the
        // analytics call happens only in this branch.
        if (BuildInfo.getInstance().getAppConfig().isDeviceSelectableFromApp()) {
            mView.showTapToConnect();
            mAnalyticsWrapper.sendCurrentScreen(ScreenName.DEVICE_OFFLINE_SCREEN.getId(), StartFrom.TAP.getId());
        } else {
            // TapToConnect not supported so skip directly to show SelectDevice
            mView.showSelectDevice();
        }
    }

    /**
     * Runs the SelectAnyDevicesTask to select/show a remote device
     */
    private void selectAnyDevice(final OpenFullControllerCallback callback) {
        // The request carries no parameters; the task decides the devices by itself.
        final SelectAnyDevicesTask.RequestValues requestValues = new SelectAnyDevicesTask.RequestValues();

        // The handler reports through the callback: success goes to successSelectAnyDevice, and an
        // error falls back to the error's preferred devices in failToSelectAnyDevice.
        mUseCaseHandler.execute(mSelectAnyDevicesTask, requestValues,
                new UseCase.UseCaseCallback<SelectAnyDevicesTask.ResponseValue, SelectAnyDevicesTask.ErrorValue>() {
                    @Override
                    public void onSuccess(SelectAnyDevicesTask.ResponseValue response) {
                        successSelectAnyDevice(response.getSelectedDevices(),
                                response.getRegisteredDevices(),
                                mAnalyticsWrapper,
                                callback);
                    }

                    @Override
                    public void onError(SelectAnyDevicesTask.ErrorValue errorValue) {
                        failToSelectAnyDevice(errorValue.getPreferredDevices(), callback);
                    }
                });
    }

    private void successSelectAnyDevice(List<Device> selectedDevices, List<Device> registeredDevices,
                                        AnalyticsWrapper analyticWrapper, OpenFullControllerCallback callback) {
        // Both lists are replaced outright; the registered list may arrive null and is
        // null-checked below.
        mSelectedDevices = selectedDevices;
        mRegisteredDevices = registeredDevices;

        // With an active view: selected [] and registered null or [] shows add-device; selected []
        // and registered [A] shows tap-to-connect. Both return early, so neither the listener nor
        // the callback is told. With an inactive view, an empty selection falls through to the
        // code below.
        if (mView.isActive() && mSelectedDevices.isEmpty()
                && (mRegisteredDevices == null || mRegisteredDevices.isEmpty())) {
            requestShowAddDeviceOrEmpty(true);
            return;
        } else if (mView.isActive() && mSelectedDevices.isEmpty()) {
            requestShowTapToConnectOrEmpty();
            return;
        }

        // callback device selected event
        if (mListener != null) {
            // Fires before the view update and before the callback, for every non-returning case.
            mListener.onDeviceSelected(mSelectedDevices);
        }

        // update view when there is a device to show
        if (mView.isActive()) {
            // After this block the callback gets the selection with true, and the registered list
            // is logged under tab 0's screen name.
            mView.showTitle(getSpecifiedDeviceName(mSelectedDevices));
            mView.showDeviceImage(getSpecifiedDevice(mSelectedDevices));
            // Tabs are built from the selected devices, and the pager starts on tab 0.
            mView.showRemotes(mSelectedDevices, mTabAdapter.getTabs(mSelectedDevices), 0);
            mEventHandler.onRemoteShown();
        }

        // deliver open full-controller result
        callback.onFullControllerOpened(mSelectedDevices, true);

        // log registered device list event
        analyticWrapper.sendRegisteredDeviceListEvent(new RegisteredDeviceListInfo(getTabInformation(0).getLogScreenName(),
                mRegisteredDevices, mSelectedDevices));
    }

    @Override
    public TabInformation getTabInformation(final int position) {
        // Rebuilds the tab list from the current mSelectedDevices on every call, then indexes it
        // by position.
        return mTabAdapter.getTabs(mSelectedDevices).get(position);
    }

    @Override
    public void openFullController(OpenFullControllerCallback callback, boolean hasExistingDevice) {
        // Stored before branching so that a later reopenFullControllerWithDevice can reuse it.
        this.mCallback = callback;

        // True takes the asynchronous task path. False blocks the calling thread on the
        // last-selected lookup and then treats the result as a fallback.
        if (hasExistingDevice) {
            selectAnyDevice(callback);
        } else {
            final List<Device> prefDevices = getLastSelectedDevicesSync();
            failToSelectAnyDevice(prefDevices, callback);
        }
    }

    @Override
    public void reopenFullControllerWithDevice(List<Device> devices) {
        // Reuses the stored registered list. For example, with devices [] and a stored registered
        // list [A] on an active view, this shows tap-to-connect.
        if (mCallback != null) {
            successSelectAnyDevice(devices, mRegisteredDevices, mAnalyticsWrapper, mCallback);
        }
    }
}
