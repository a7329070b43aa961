/*
 * Opens the full controller with a device list and tab list supplied at construction, showing the
 * title, image and remotes right away and reporting true to the callback. The registered-device
 * analytics event is sent from a WorkerThreadPool task that loads repository devices
 * asynchronously, and it is dropped when they cannot be loaded. reopenFullControllerWithDevice
 * swaps the device list and reruns the same open path with the stored callback, so it does nothing
 * before the first open.
 */
package jp.co.draratro.vim.framework.ui.fullcontroller;

import java.util.List;

import jp.co.draratro.vim.framework.core.analytic.AnalyticsWrapper;
import jp.co.draratro.vim.framework.core.analytic.info.RegisteredDeviceListInfo;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.source.DevicesDataSource;
import jp.co.draratro.vim.framework.core.device.source.DevicesRepository;
import jp.co.draratro.vim.framework.core.thread.WorkerThreadPool;

public class OpenFullControllerWithDevice implements OpenFullControllerBehavior {
    private FullControllerContract.View mView;
    /**
     * Replaced on reopen, while the tab list stays the one given to the constructor and is not
     * rebuilt for the new devices.
     */
    private List<Device> mDevices;
    private final List<TabInformation> mTabInformation;
    private final DevicesRepository mDevicesRepository;
    private final FullControllerEventHandler mEventHandler;
    private AnalyticsWrapper mAnalyticsWrapper;

    private OpenFullControllerCallback mCallback;

    public OpenFullControllerWithDevice(FullControllerContract.View view,
                                        List<TabInformation> tabInformation,
                                        List<Device> devices,
                                        DevicesRepository devicesRepository,
                                        FullControllerEventHandler eventHandler,
                                        AnalyticsWrapper analyticsWrapper) {
        this.mView = view;
        this.mDevices = devices;
        this.mTabInformation = tabInformation;
        this.mDevicesRepository = devicesRepository;
        this.mEventHandler = eventHandler;
        this.mAnalyticsWrapper = analyticsWrapper;
    }

    /**
     * Get the first selected device
     */
    private static Device getSpecifiedDevice(List<Device> devices) {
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
     * Logs only in onDevicesLoaded; the other two callbacks send nothing.
     */
    private void sendRegisteredDevicesLog(final AnalyticsWrapper analyticDispatcher,
                                          DevicesRepository deviceDataRepository,
                                          final List<Device> selectedDevices,
                                          final String logScreenName) {
        deviceDataRepository.getDevices(new DevicesDataSource.LoadDevicesCallback() {
            @Override
            public void onDevicesLoaded(List<Device> deviceList) {
                analyticDispatcher.sendRegisteredDeviceListEvent(new RegisteredDeviceListInfo(logScreenName,
                        deviceList, selectedDevices));
            }

            @Override
            public void onDataNotAvailable() {
                // Do Nothing
            }

            @Override
            public void onFatalError() {
                // Do Nothing
            }
        });
    }

    @Override
    public TabInformation getTabInformation(final int position) {
        // Indexes the fixed constructor list, so any position outside it makes List.get throw
        // IndexOutOfBoundsException.
        return mTabInformation.get(position);
    }

    @Override
    public void openFullController(OpenFullControllerCallback callback, boolean hasExistingDevice) {
        // Update / show the remote control
        if (mView.isActive()) {
            // The title is "" when the list is empty or its first entry is null, and the image is
            // then null.
            mView.showTitle(getSpecifiedDeviceName(mDevices));
            mView.showDeviceImage(getSpecifiedDevice(mDevices));
            // Always starts on tab 0 with the constructor's tabs.
            mView.showRemotes(mDevices, mTabInformation, 0);
            mEventHandler.onRemoteShown();
        }

        // deliver open full-controller result
        callback.onFullControllerOpened(mDevices, true);
        // Stored after the callback is invoked; reopen depends on it being non-null.
        this.mCallback = callback;

        // log device list on a background thread
        final List<Device> selectedDevices = mDevices;
        // The local copy pins the list present at this open, so a later reopen that replaces
        // mDevices does not change what this task logs. The screen name is read from tab 0 on the
        // worker thread.
        WorkerThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                sendRegisteredDevicesLog(mAnalyticsWrapper,
                        mDevicesRepository,
                        selectedDevices, // <- captured at open
                        getTabInformation(0).getLogScreenName());
            }
        });
    }

    @Override
    public void reopenFullControllerWithDevice(List<Device> devices) {
        if (mCallback != null) {
            // Replaces the list before rerunning the open path; the true flag is not read by
            // openFullController here.
            mDevices = devices;
            openFullController(mCallback, true);
        }
    }
}
