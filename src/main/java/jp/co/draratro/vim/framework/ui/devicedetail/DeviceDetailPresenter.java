/*
 * Drives the detail screen for one device identified by a UUID. start loads that device through
 * GetSpecificDeviceTask and keeps it in mDevice, which the rename, delete and navigation calls
 * then read; the injected tasks all run through the UseCaseHandler, and the view hears only their
 * results. InvokedBy decides both what the page offers and where leaving it leads: opened from the
 * device list it shows delete and back icons and returns to the list, while opened after adding a
 * device it hides them and moves on to the full controller.
 */
package jp.co.draratro.vim.framework.ui.devicedetail;

import java.util.Collections;

import jp.co.draratro.vim.framework.UseCase;
import jp.co.draratro.vim.framework.UseCaseHandler;
import jp.co.draratro.vim.framework.core.analytic.AnalyticsWrapper;
import jp.co.draratro.vim.framework.core.analytic.ScreenName;
import jp.co.draratro.vim.framework.core.analytic.StartFrom;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.ui.devicedetail.domain.usecase.GetSpecificDeviceTask;
import jp.co.draratro.vim.framework.ui.devicedetail.domain.usecase.SaveSpecificDeviceTask;
import jp.co.draratro.vim.framework.ui.fullcontroller.domain.usecase.DeviceUnregistrationTask;

/**
 * {@link DeviceDetailContract.Presenter} of the device detail screen
 */
public class DeviceDetailPresenter implements DeviceDetailContract.Presenter{
    /**
     * The injected task objects are kept and reused for every call rather than built per request.
     */
    private final DeviceDetailContract.View mView;
    private final String mDeviceUuid;
    private final InvokedBy mInvokedBy;
    private AnalyticsWrapper mAnalyticsWrapper;
    private UseCaseHandler mUseCaseHandler;
    private GetSpecificDeviceTask mGetSpecificDeviceTask;
    private SaveSpecificDeviceTask mSaveSpecificDeviceTask;
    private DeviceUnregistrationTask mDeviceUnregistrationTask;
    /**
     * Null until the load in start succeeds. changeDeviceAlias and the AddDevice branch of
     * onClickedDoneBtn rely on it being set.
     */
    private Device mDevice;

    /**
     * Constructs presenter object
     *
     * @param deviceDetailView The target view of the device detail screen
     * @param deviceUuid Device to configure
     * @param invokedBy Kind of the screen who invoked the device detail screen
     * @param analyticsWrapper Wrapper of analytics instance
     * @param useCaseHandler Use case executor
     * @param getSpecificDeviceTask Device info query task
     * @param saveSpecificDeviceTask   Device info save task
     * @param deviceUnregistrationTask Device un-register task
     */
    public DeviceDetailPresenter(DeviceDetailContract.View deviceDetailView,
                                 String deviceUuid, InvokedBy invokedBy,
                                 AnalyticsWrapper analyticsWrapper,
                                 UseCaseHandler useCaseHandler,
                                 GetSpecificDeviceTask getSpecificDeviceTask,
                                 SaveSpecificDeviceTask saveSpecificDeviceTask,
                                 DeviceUnregistrationTask deviceUnregistrationTask){
        mView = deviceDetailView;
        mDeviceUuid = deviceUuid;
        mInvokedBy = invokedBy;
        mAnalyticsWrapper = analyticsWrapper;
        mUseCaseHandler = useCaseHandler;

        mGetSpecificDeviceTask = getSpecificDeviceTask;
        mSaveSpecificDeviceTask = saveSpecificDeviceTask;
        mDeviceUnregistrationTask = deviceUnregistrationTask;

        mView.setPresenter(this);
    }

    @Override
    public void start() {
        // Loading is keyed only by the UUID given at construction, so calling start again reloads
        // the same device and replaces mDevice.
        mUseCaseHandler.execute(mGetSpecificDeviceTask, new GetSpecificDeviceTask
                .RequestValues(mDeviceUuid), new UseCase.UseCaseCallback<GetSpecificDeviceTask.ResponseValue,
                GetSpecificDeviceTask.ErrorValue>(){

            @Override
            public void onSuccess(GetSpecificDeviceTask.ResponseValue responseValue) {
                // show device detail
                mDevice = responseValue.getResultDevice();
                String deviceAlias = mDevice.getAlias();
                // Both icon flags come from the same test, so they are either both shown
                // (DeviceList) or both hidden (AddDevice).
                DeviceDetailInformation deviceDetailInformation =
                        new DeviceDetailInformation(mDevice, deviceAlias,
                                mInvokedBy == InvokedBy.DeviceList,
                                mInvokedBy == InvokedBy.DeviceList);
                mView.show(deviceDetailInformation);

                // send log
                if(deviceDetailInformation.isShowDeleteIcon()) {
                    // The delete icon flag doubles as the origin test: DeviceList logs the device
                    // settings screen, AddDevice logs the add-device-complete screen.
                    mAnalyticsWrapper.sendCurrentScreen(ScreenName.DEVICE_SETTINGS_SCREEN.getId(), StartFrom.TAP.getId());
                }else{
                    mAnalyticsWrapper.sendCurrentScreen(ScreenName.ADD_DEVICE_COMPLETE_SCREEN.getId(), StartFrom.TAP.getId());
                }
            }

            @Override
            public void onError(GetSpecificDeviceTask.ErrorValue errorValue) {
            }
        });
    }

    @Override
    public void changeDeviceAlias(String deviceNameString) {
        // An empty name falls back to the display name, e.g. clearing the field of a device whose
        // display name is "Lamp" saves "Lamp" as its alias. A null name throws here, as does a
        // call before start has loaded mDevice.
        if(deviceNameString.isEmpty()){
            deviceNameString = mDevice.getDisplayName();
        }

        // The alias changes on the held device before saving. If saving fails, the held device
        // gets its previous alias back, matching what the view still shows.
        final Device device = mDevice;
        // Holding the device object and its old alias in finals lets the error callback restore
        // that same object even if start has since replaced mDevice.
        final String oldAlias = device.getAlias();
        mDevice.setAlias(deviceNameString);

        final String newAlias = deviceNameString;
        mUseCaseHandler.execute(mSaveSpecificDeviceTask, new SaveSpecificDeviceTask
                        .RequestValues(mDevice), new UseCase.UseCaseCallback<SaveSpecificDeviceTask.ResponseValue,
                        SaveSpecificDeviceTask.ErrorValue>(){

            @Override
            public void onSuccess(SaveSpecificDeviceTask.ResponseValue responseValue) {
                // newAlias is the already resolved name, so after an emptied field the view shows
                // the fallback name.
                mView.updateDeviceAlias(newAlias);
            }

            @Override
            public void onError(SaveSpecificDeviceTask.ErrorValue errorValue) {
                device.setAlias(oldAlias);
            }
        });
    }

    @Override
    public void deleteDevice() {
        // With no loaded device there is nothing to unregister, so the failure notice is shown at
        // once instead of running the task.
        if(mDevice != null){
            // The unregistration task takes a list, so the single device is wrapped in a
            // one-element list.
            mUseCaseHandler.execute(mDeviceUnregistrationTask,
                    new DeviceUnregistrationTask.RequestValues(Collections.singletonList(mDevice)),
                    new UseCase.UseCaseCallback<DeviceUnregistrationTask.ResponseValue, DeviceUnregistrationTask.ErrorValue>() {
                        @Override
                        public void onSuccess(DeviceUnregistrationTask.ResponseValue responseValue) {
                            mView.showDeviceDeleteCompleted(responseValue.isLastDeviceChanged());
                        }

                        @Override
                        public void onError(DeviceUnregistrationTask.ErrorValue errorValue) {
                            mView.showDeviceDeleteFailed();
                        }
                    });
        }else{
            mView.showDeviceDeleteFailed();
        }
    }

    @Override
    public void onClickedBackBtn() {
        // Back and done lead to the same place, both following the InvokedBy routing.
        onClickedDoneBtn();
    }

    @Override
    public void onClickedDeleteMenuIcon() {
        mView.showDeleteDeviceDialog();
    }

    @Override
    public void onClickedDeviceNameChangeBtn() {
        if (mDevice == null) {
            return;
        }
        // The edit dialog is seeded with the display name, not the alias shown on the page.
        mView.showEditTextDialog(mDevice.getDisplayName());
    }

    @Override
    public void onClickedDoneBtn() {
        // Each InvokedBy constant has its own case; after adding a device the flow continues to
        // the full controller for that device, and from the device list it returns to the list.
        switch (mInvokedBy) {
            case AddDevice:
                mView.showFullControllerScreen(mDevice);
                break;
            case DeviceList:
                mView.showDeviceListScreen();
                break;
            default:
                throw new IllegalStateException();
        }
    }
}
