/*
 * Declares the contract between the full controller presenter and its view as two nested
 * interfaces: the presenter takes page, menu, bar and connection requests, and the view exposes
 * display operations for titles, remote tabs, device prompts and progress.
 */
package jp.co.draratro.vim.framework.ui.fullcontroller;

import java.util.List;

import jp.co.draratro.vim.framework.BasePresenter;
import jp.co.draratro.vim.framework.BaseView;
import jp.co.draratro.vim.framework.core.analytic.StartFrom;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.ui.appsettings.MenuComponent;

/**
 * interface for full controller
 */
public interface FullControllerContract {
    /**
     * presenter
     */
    interface Presenter extends BasePresenter {
        @Override
        void start();

        void onPageViewed(int position, StartFrom from);

        void destroy();

        void openFullController();

        void onOptionsItemSelected(int id);

        List<MenuComponent> getMenuComponentList();

        /**
         * Takes the same component key and button flag as the view's showBarView.
         */
        void addBarView(String componentKey, boolean isButtonView);

        /**
         * Takes the same component key as the view's hideBarView.
         */
        void removeBarView(String componentKey);

        void connect(boolean huLaunch);

        void turnOnBt(boolean huLaunch);

        void turnOnWiFi(boolean huLaunch);
    }

    /**
     * view
     */
    interface View extends BaseView<Presenter> {
        boolean isActive();

        void showTitle(final String title);

        /**
         * Takes the remotes, their tabs and a selected index together in one call.
         */
        void showRemotes(final List<Device> remotes, final List<TabInformation> tabs, final int selectedIndex);

        void showAddDevice();

        void showSelectDevice();

        void showDeviceImage(Device device);

        void showApplicationSettings();

        void showAboutThisApp();

        void showTapToConnect();

        void showConfirmToTurnOnBt();

        void showConfirmToTurnOnWiFi();

        /**
         * The boolean shows the progress indicator when true and hides it when false.
         */
        void showProgressTurnOnBt(boolean progress);

        void showProgressTurnOnWiFi(boolean progress);

        void showBarView(String componentKey, boolean isButtonView);

        void hideBarView(String componentKey);

        void clearTabItemSavedState();
    }
}
