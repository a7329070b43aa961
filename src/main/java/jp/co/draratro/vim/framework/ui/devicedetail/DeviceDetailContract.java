package jp.co.draratro.vim.framework.ui.devicedetail;

import jp.co.draratro.vim.framework.BasePresenter;
import jp.co.draratro.vim.framework.BaseView;
import jp.co.draratro.vim.framework.core.device.Device;

/**
 * Device detail contract interface of the device detail view with {@link DeviceDetailPresenter}
 */
public interface DeviceDetailContract {
    /**
     * View of the device detail screen
     */
    interface View extends BaseView<Presenter> {
        /**
         * Request to show device detail page
         * @param deviceDetailInformation Device detail structure
         */
        void show(DeviceDetailInformation deviceDetailInformation);

        /**
         * Show up dialog for changing device name.
         *
         * @param text input hint(device name)
         */
        void showEditTextDialog(String text);

        /**
         * Warn user the device is going to be deleted
         */
        void showDeleteDeviceDialog();

        /**
         * Show device list screen
         */
        void showDeviceListScreen();

        /**
         * Show full controller screen
         * @param device {@link Device} to control
         */
        void showFullControllerScreen(Device device);

        /**
         * Request updating displaying device name
         * @param deviceName Device name
         */
        void updateDeviceAlias(String deviceName);

        /**
         * Notify device deletion task failed
         */
        void showDeviceDeleteFailed();

        /**
         * Notify device deletion task succeed
         * @param isLastDevice whether the last device was changed
         */
        void showDeviceDeleteCompleted(boolean isLastDevice);
    }

    /**
     * Presenter of the device detail screen, action executed in Business logic in presenter, {@link
     * DeviceDetailPresenter}.
     */
    interface Presenter extends BasePresenter {

        /**
         * Change the alias of the device which currently showing to the given name.
         *
         * @param deviceNameString Display name
         */
        void changeDeviceAlias(String deviceNameString);

        /**
         * Request deleting the device
         */
        void deleteDevice();

        /**
         * User clicks back icon
         */
        void onClickedBackBtn();

        /**
         * User clicks deletion menu icon
         */
        void onClickedDeleteMenuIcon();

        /**
         * User clicks device name change button
         */
        void onClickedDeviceNameChangeBtn();

        /**
         * User clicks done(tick) icon
         */
        void onClickedDoneBtn();
    }
}
