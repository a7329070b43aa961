/*
 * Registers devices through a chain of asynchronous steps. start loads the registered devices
 * through the use case handler and checks them against the configured limit. It then asks the
 * registration client to register the devices. On success, each registered device is reported to
 * analytics, and the list is saved with SaveAndUpdateDevicesTask, whose first updated device goes
 * to launchDeviceDetail. Each failure callback is empty, so a failed step ends the chain with no
 * further call.
 */
package jp.co.draratro.vim.framework.core.device;

import java.util.List;

import jp.co.draratro.vim.framework.BuildInfo;
import jp.co.draratro.vim.framework.UseCase;
import jp.co.draratro.vim.framework.UseCaseHandler;
import jp.co.draratro.vim.framework.core.analytic.AnalyticsWrapper;
import jp.co.draratro.vim.framework.core.analytic.info.RegisteredDeviceInfo;
import jp.co.draratro.vim.framework.core.device.source.DevicesRepository;
import jp.co.draratro.vim.framework.ui.PostRegistrationActionInterface;
import jp.co.draratro.vim.framework.ui.RegistrationLimitUiInterface;
import jp.co.draratro.vim.framework.ui.fullcontroller.domain.usecase.SaveAndUpdateDevicesTask;
import jp.co.draratro.vim.framework.ui.selectdevice.domain.usecase.GetRegisteredDevicesTask;

public class DeviceRegistrationSequence {

    private final DevicesRepository mDevicesRepository;
    private final DeviceRegistrationClient mDeviceRegistrationClient;
    /**
     * Passed to the save task together with the repository.
     */
    private final SelectedDeviceManager mSelectedDeviceManager;
    private final AnalyticsWrapper mAnalyticsWrapper;
    /**
     * Screen name attached to every registered-device analytics event.
     */
    private final String mScreenName;
    private final UseCaseHandler mUseCaseHandler;
    private final PostRegistrationActionInterface mPostRegistrationActionInterface;
    private final RegistrationLimitUiInterface mRegistrationLimitUiInterface;

    /**
     * Constructor for DeviceRegistrationSequence.
     *
     * @param devicesRepository                 DevicesRepository instance
     * @param deviceRegistrationClient          DeviceRegistrationClient instance
     * @param deviceManager                     SelectedDeviceManager instance
     * @param analyticsWrapper                  Wrapper of target analytics tool
     * @param screenName                        Name of current screen
     * @param useCaseHandler                    UseCaseHandler instance
     * @param postRegistrationActionInterface   Action to be performed after successful registration
     * @param registrationLimitUiInterface      Action to be performed when registration limit is reached
     */
    public DeviceRegistrationSequence(DevicesRepository devicesRepository,
                                      DeviceRegistrationClient deviceRegistrationClient,
                                      SelectedDeviceManager deviceManager,
                                      AnalyticsWrapper analyticsWrapper, String screenName,
                                      UseCaseHandler useCaseHandler,
                                      PostRegistrationActionInterface postRegistrationActionInterface,
                                      RegistrationLimitUiInterface registrationLimitUiInterface) {
        mDevicesRepository = devicesRepository;
        mDeviceRegistrationClient = deviceRegistrationClient;
        mSelectedDeviceManager = deviceManager;
        mAnalyticsWrapper = analyticsWrapper;
        mScreenName = screenName;
        mUseCaseHandler = useCaseHandler;
        mPostRegistrationActionInterface = postRegistrationActionInterface;
        mRegistrationLimitUiInterface = registrationLimitUiInterface;
    }

    /**
     * Only the devices the client returns in onSuccess, not the requested list, are logged and
     * saved.
     */
    private void registerDeviceSync(List<Device> devicesToRegister) {
        mDeviceRegistrationClient.registerDevice(devicesToRegister, new DeviceRegistrationClient.ResultCallback() {
            @Override
            public void onSuccess(List<Device> devices) {
                for (Device device : devices) {
                    // Sends one event per registered device, built from the device's log fields
                    // through DeviceInformation.
                    mAnalyticsWrapper.sendRegisteredDeviceEvent(new RegisteredDeviceInfo(mScreenName,
                            new DeviceInformation(device)));
                }
                // Saving starts only after every analytics event for the batch has been sent.
                saveDevicesSync(devices);
            }

            // After a failed registration, nothing is saved and no screen is launched.
            @Override
            public void onFail() {
            }
        });
    }

    private void saveDevicesSync(List<Device> devices) {
        // The task receives both the repository and the selected device manager, and runs on the
        // handler.
        mUseCaseHandler.execute(new SaveAndUpdateDevicesTask(mDevicesRepository, mSelectedDeviceManager),
                new SaveAndUpdateDevicesTask.RequestValues(devices),
                new UseCase.UseCaseCallback<SaveAndUpdateDevicesTask.ResponseValue, SaveAndUpdateDevicesTask.ErrorValue>() {
                    @Override
                    public void onSuccess(SaveAndUpdateDevicesTask.ResponseValue response) {
                        // Only the first updated device is passed on, so when several devices were
                        // registered, just one reaches launchDeviceDetail.
                        mPostRegistrationActionInterface.launchDeviceDetail(response.getUpdatedDevices().get(0));
                    }

                    // A failed save gets no UI action.
                    @Override
                    public void onError(SaveAndUpdateDevicesTask.ErrorValue errorValue) {
                    }
                });
    }

    /**
     * Start registration process.
     *
     * @param devicesToRegister List of devices to register.
     */
    public void start(final List<Device> devicesToRegister) {
        // Get registered devices to confirm whether process can continue
        mUseCaseHandler.execute(new GetRegisteredDevicesTask(mDevicesRepository), new GetRegisteredDevicesTask.RequestValues(),
                new UseCase.UseCaseCallback<GetRegisteredDevicesTask.ResponseValue, GetRegisteredDevicesTask.ErrorValue>() {
                    @Override
                    public void onSuccess(GetRegisteredDevicesTask.ResponseValue response) {
                        List<Device> registeredDevices = response.getRegisteredDevices();
                        // The limit is read from the app config each time the check runs.
                        int limit = BuildInfo.getInstance().getAppConfig().getRegistrationLimit();
                        // A limit of zero or less turns the check off. Only the count of already
                        // registered devices is compared, not that count plus the new ones. For
                        // example, with limit 5, five registered devices show the error, while
                        // four registered devices let three more through.
                        if (limit > 0 && limit <= registeredDevices.size()) {
                            mRegistrationLimitUiInterface.displayLimitError();
                            return;
                        }

                        // A null list passes the limit check but registers nothing.
                        if (devicesToRegister != null) {
                            registerDeviceSync(devicesToRegister);
                        }
                    }

                    // If the registered devices cannot be loaded, registration never starts.
                    @Override
                    public void onError(GetRegisteredDevicesTask.ErrorValue errorValue) {
                    }
                });
    }
}
