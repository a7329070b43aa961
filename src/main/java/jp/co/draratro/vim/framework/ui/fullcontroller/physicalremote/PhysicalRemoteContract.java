package jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote;

import java.util.List;

import jp.co.draratro.vim.framework.BaseView;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.ui.fullcontroller.SendButtonCommandPresenter;

/**
 * This represents the contract of the presenter, list UI presenter and view of a physical remote screen.
 */
public interface PhysicalRemoteContract {

    /**
     * The interface Presenter.
     */
    interface Presenter extends SendButtonCommandPresenter {

        /**
         * Loads the layout information of the physical remote screen.
         */
        void loadLayoutInfo();

        /**
         * Displays the list UI.
         *
         * @param listId The type of list para.
         */
        void openListUI(String listId);

        /**
         * Displays text input UI alert dialog.
         *
         * @param title        The title para.
         * @param hint         The hint para.
         * @param defaultValue The text para.
         * @param device       The target device.
         * @param commandId    The text input command id.
         */
        void openTextInputUI(String title, String hint, String defaultValue, Device device, String commandId);

        /**
         * Displays a built in speech recognition UI.
         *
         * @param device       The target device.
         * @param commandId    The voice to text input command id.
         */
        void openVoiceToTextUI(Device device, String commandId);

        /**
         * Saves the scroll position.
         *
         * @param scroll The scroll position of screen.
         */
        void saveScrollPosition(int scroll);

        /**
         * Sends text parameter.
         *
         * @param device    The device.
         * @param commandId The text input command id.
         * @param text      The text input parameter.
         */
        void sendTextInput(Device device, String commandId, String text);

        /**
         * Sends voice parameter.
         *
         * @param device    The device.
         * @param commandId The voice to text input command id.
         * @param text      The voice to text input  parameter.
         */
        void sendVoiceInput(Device device, String commandId, String text);
    }

    /**
     * The interface View.
     */
    interface View extends BaseView<Presenter> {

        /**
         * Displays the physical remote screen.
         *
         * @param physicalRemoteInformation The remote layout information.
         * @param scroll                    The scroll position of screen.
         */
        void show(PhysicalRemoteInformation physicalRemoteInformation, int scroll);

        /**
         * Displays the list UI.
         *
         * @param type    The type of list.
         * @param devices The Device list.
         */
        void showListUI(String type, List<Device> devices);

        /**
         * Creates text input alert dialog.
         *
         * @param title        The title para.
         * @param hint         The hint para.
         * @param defaultValue The default value para.
         * @param device       The target device.
         * @param commandId    The text input command id.
         */
        void createTextInputDialog(String title, String hint, String defaultValue, Device device, String commandId);

        /**
         * Creates voice to text input Activity.
         *
         * @param device       The target device.
         * @param commandId    The voice to text input command id.
         */
        void voiceToTextActivity(Device device, String commandId);
    }
}
