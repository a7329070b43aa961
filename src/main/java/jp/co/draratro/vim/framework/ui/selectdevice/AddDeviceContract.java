package jp.co.draratro.vim.framework.ui.selectdevice;

import java.util.List;

import jp.co.draratro.vim.framework.BasePresenter;
import jp.co.draratro.vim.framework.BaseView;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.ui.appsettings.MenuComponent;
import jp.co.draratro.vim.framework.ui.selectdevice.domain.model.DeviceListItem;

/**
 * This is a contract about application to set up device available for use.
 */
public interface AddDeviceContract {
    /**
     * View functions for add device page.
     */
    interface View extends BaseView<Presenter> {
        /**
         * Show list of device on screen.
         * @param items the items to be displayed
         */
        void showDevices(List<DeviceListItem> items);

        /**
         * Show empty page.
         */
        void showEmpty();

        /**
         * Show prompt of guidance for how to add a device.
         */
        void showGuidance();

        /**
         * Show prompt to turn on Bluetooth.
         * @param turning condition if Bluetooth is changing state by using the application
         */
        void showTurnOnBt(boolean turning);

        /**
         * Show prompt to turn on Wi-Fi.
         * @param turning condition if Wi-Fi is changing state by using the application
         */
        void showTurnOnWiFi(boolean turning);

        /**
         * Show discovering on screen.
         * @param discovering condition if discovering is in progress
         */
        void showDiscovering(boolean discovering);

        /**
         * Show software information.
         */
        void showAboutThisApp();

        /**
         * Show application settings.
         */
        void showApplicationSettings();

        /**
         * Return if View is active.
         * @return if View is active
         */
        boolean isActive();
    }

    /**
     * Operate contents when a page for setting device is displayed.
     */
    interface Presenter extends BasePresenter {

        /**
         * Start discovering devices, prompting to turn on Wi-Fi or Bluetooth if needed.
         */
        void startDiscovery();

        /**
         * Open setup for device.
         * @param device that is selected
         */
        void openRegistration(Device device);

        /**
         * Update the available devices list and turn on the Bluetooth if it is off.
         */
        void turnOnBt();

        /**
         * Update the available devices list and turn on the Wi-Fi if it is off.
         */
        void turnOnWiFi();

        /**
         * Stop discovering.
         */
        void stopDiscovery();

        /**
         * Return list of MenuComponents to display about this app.
         * @return list of MenuComponents to display about this app.
         */
        List<MenuComponent> getMenuComponentList();

        /**
         * Action performed when click item on option menu.
         * @param itemId menu item ID
         */
        void onOptionsItemSelected(int itemId);

        /**
         * Complete setup of devices.
         * @param device device that was setup.
         */
        void onDeviceRegistered(Device device);
    }
}
