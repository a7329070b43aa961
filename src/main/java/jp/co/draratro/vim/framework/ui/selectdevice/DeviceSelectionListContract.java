package jp.co.draratro.vim.framework.ui.selectdevice;

import java.util.List;

import jp.co.draratro.vim.framework.BasePresenter;
import jp.co.draratro.vim.framework.BaseView;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.ui.appsettings.MenuComponent;
import jp.co.draratro.vim.framework.ui.selectdevice.domain.model.DeviceListItem;

/**
 * This is a contract about screen where a list of available devices is displayed.
 */
public interface DeviceSelectionListContract {
    /**
     * Display device list.
     */
    interface View extends BaseView<Presenter> {
        /**
         * Show list of device on screen.
         * @param items the items to be displayed
         */
        void showDeviceList(List<DeviceListItem> items);

        /**
         * Show empty page with add button.
         */
        void showEmpty();

        /**
         * Show empty page without add button.
         */
        void showEmptyWithoutAddDeviceButton();

        /**
         * Show the add device screen.
         */
        void showAddDevice();

        /**
         * Show Prompt to decide if Wi-Fi is turned on.
         * @param turning condition whether the Wi-Fi is turning or not
         */
        void showConfirmToTurnOnWiFi(boolean turning);

        /**
         * Show Prompt to decide if Bluetooth is turned on.
         * @param turning condition whether the Bluetooth is turning or not
         */
        void showConfirmToTurnOnBt(boolean turning);

        /**
         * Show progress state for turning on Wi-Fi.
         * @param progress condition whether the Wi-Fi is turning or not
         */
        void showProgressTurnOnWiFi(boolean progress);

        /**
         * Show progress state for turning on Bluetooth.
         * @param progress condition whether the Bluetooth is turning or not
         */
        void showProgressTurnOnBt(boolean progress);

        /**
         * Show screen for using the remote control.
         * @param availableDevices list of devices for selecting
         */
        void showRemote(List<Device> availableDevices);

        /**
         * Show screen for seeing the details of the device.
         * @param deviceForDetail device to be displayed.
         */
        void showDeviceSetting(Device deviceForDetail);

        /**
         * Show screen for seeing the details of the software.
         */
        void showAboutThisApp();

        /**
         * Show discovering state on screen.
         * @param discovering condition whether discovering is in progress
         */
        void showDiscovering(boolean discovering);

        /**
         * Close the device selection screen.
         * @param screenClosingPattern ScreenClosing pattern for this screen
         */
        void closeDeviceSelectionScreen(ScreenClosingPattern screenClosingPattern);

        /**
         * Return if View is active.
         * @return if View is active
         */
        boolean isActive();

        /**
         * Show screen to decide if deletion is finished.
         * @param isSuccess condition whether deletion is finished
         */
        void showDeviceDeleteCompleted(boolean isSuccess);

        /**
         * Show screen when device deletion has failed.
         */
        void showDeviceDeleteFailed();

        /**
         * Show application settings.
         */
        void showApplicationSettings();

        /**
         * Show screen when maximum number of devices has been reached.
         */
        void showDeviceLimitError();
    }

    /**
     * Operation on the device list is performed.
     */
    interface Presenter extends BasePresenter {
        /**
         * Update the available devices list and turn on the Wi-Fi if it is off.
         * @param turnOnWiFi condition whether the Wi-Fi is turning or not
         */
        void turnOnWiFi(boolean turnOnWiFi);

        /**
         * Update the available devices list and turn on the Bluetooth if it is off.
         * @param turnOnBt condition whether the Bluetooth is turning or not
         */
        void turnOnBt(boolean turnOnBt);

        /**
         * Start updating the on-screen device list by user's command.
         */
        void startUpdating();

        /**
         * Stop updating the on-screen device list by user's command.
         */
        void stopUpdating();

        /**
         * Proceed to operation using the remote.
         *
         * @param availableDevices available devices list
         */
        void openRemote(List<Device> availableDevices);

        /**
         * Open a menu to operate device information in detail.
         * @param deviceForDetail the target device
         */
        void openDeviceSetting(Device deviceForDetail);

        /**
         * Open a menu to select if add device is needed.
         */
        void openAddDevice();

        /**
         * Open setup for device.
         * @param device device that is selected
         */
        void openRegistration(Device device);

        /**
         * Close this screen and its entire activity.
         */
        void closeThisScreen();

        /**
         * Delete the selected device.
         * @param device device that is selected
         */
        void deleteDevice(Device device);

        /**
         * Return list of MenuComponents to display about this app.
         * @return list of MenuComponents to display about this app.
         */
        List<MenuComponent> getMenuComponentList();

        /**
         * Action performed when click item on option menu.
         * @param itemId menu item ID
         */
        void onOptionsItemSelected(final int itemId);
    }
}
