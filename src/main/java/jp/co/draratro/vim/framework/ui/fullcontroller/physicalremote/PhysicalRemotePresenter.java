/*
 * Runs the physical remote screen. start gets the component layout for all devices from the
 * adapter and shows it at the last known scroll offset. Button callbacks send command ids to the
 * client of each command's device. The open methods ask the view for a list, text dialog or voice
 * screen and log a touch event. Typed or spoken text returns through sendTextInput and
 * sendVoiceInput to the device named by the caller. The scroll offset lives in mLastScrollY and is
 * also passed to the save-state listener on each save.
 */
package jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote;

import java.util.List;

import jp.co.draratro.vim.framework.core.analytic.AnalyticsWrapper;
import jp.co.draratro.vim.framework.core.analytic.TouchEventContentType;
import jp.co.draratro.vim.framework.core.analytic.info.TouchInfo;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.DeviceControlClientFactory;
import jp.co.draratro.vim.framework.ui.fullcontroller.TabItemOnSaveStateListener;
import jp.co.draratro.vim.framework.ui.fullcontroller.TabItemSavedState;

/**
 * The physical remote presenter.
 */
public class PhysicalRemotePresenter implements PhysicalRemoteContract.Presenter {

    /**
     * Logged as the touch id when the text or voice input UI opens, instead of the command id
     * given to those methods.
     */
    private static final String KEYBOARD_INPUT_LOG_ID = "keyboard_input";
    private static final String VOICE_INPUT_LOG_ID = "voice_input";

    private List<Device> mDevices;
    private PhysicalRemoteContract.View mView;
    private PhysicalRemoteAdapter mAdapter;
    private DeviceControlClientFactory mDeviceControlClientFactory;
    private AnalyticsWrapper mAnalyticsWrapper;
    private String mLogScreenName;
    private TabItemOnSaveStateListener mTabItemOnSeveStateListener;
    /**
     * Vertical offset used on show; set from the saved state or 0 at construction and replaced on
     * each saveScrollPosition.
     */
    private int mLastScrollY;

    /**
     * Instantiates a new Physical remote presenter.
     *
     * @param devices                     The devices.
     * @param view                        The view.
     * @param adapter                     The adapter.
     * @param deviceControlClientFactory  The device control client factory.
     * @param analyticsWrapper            The analytic wrapper.
     * @param logScreenName               The analytic screen name.
     * @param onSaveStateListener         Notifies the presenter when the system will save the view hierarchy state.
     * @param lastState                   Tab Item last saved state.
     */
    public PhysicalRemotePresenter(List<Device> devices,
                                   PhysicalRemoteContract.View view,
                                   PhysicalRemoteAdapter adapter,
                                   DeviceControlClientFactory deviceControlClientFactory,
                                   AnalyticsWrapper analyticsWrapper,
                                   String logScreenName,
                                   TabItemOnSaveStateListener onSaveStateListener,
                                   TabItemSavedState lastState) {
        mDevices = devices;
        mView = view;
        mAdapter = adapter;
        mDeviceControlClientFactory = deviceControlClientFactory;
        view.setPresenter(this);

        mAnalyticsWrapper = analyticsWrapper;
        mLogScreenName = logScreenName;

        mTabItemOnSeveStateListener = onSaveStateListener;
        // Only this tab's own saved-state type carries an offset; a null or other state type fails
        // the instanceof check and gives 0, so a state saved with 250 restores 250 while null
        // restores 0.
        if (lastState instanceof PhysicalRemoteTabSavedState) {
            mLastScrollY = ((PhysicalRemoteTabSavedState) lastState).getLastScrollY();
        } else {
            mLastScrollY = 0;
        }
    }

    @Override
    public void loadLayoutInfo() {
        PhysicalRemoteInformation physicalRemoteInformation = mAdapter.loadPhysicalRemote(mDevices);
        // The offset is whatever was last saved, so after saveScrollPosition(400) a reload shows
        // the layout at 400.
        mView.show(physicalRemoteInformation, mLastScrollY);
    }

    @Override
    public void onClick(RemoteCommand command, String parameters) {
        // The client is looked up per call from the command's device.
        mDeviceControlClientFactory.getDeviceControlClient(command.getCommandReceiver()).onClick(command.getCommandId(), parameters);

        // In this class only clicks and the three open methods log touch events; key and
        // long-click events do not.
        mAnalyticsWrapper.sendTouchEvent(new TouchInfo(
                command.getCommandId(),
                TouchEventContentType.BUTTON,
                mLogScreenName));
    }

    @Override
    public void onKeyDown(RemoteCommand command, String parameters) {
        mDeviceControlClientFactory.getDeviceControlClient(command.getCommandReceiver()).onKeyDown(command.getCommandId(), parameters);
    }

    @Override
    public void onKeyUp(RemoteCommand command, String parameters) {
        mDeviceControlClientFactory.getDeviceControlClient(command.getCommandReceiver()).onKeyUp(command.getCommandId(), parameters);
    }

    @Override
    public void onLongClick(RemoteCommand command, String parameters) {
        mDeviceControlClientFactory.getDeviceControlClient(command.getCommandReceiver()).onLongClick(command.getCommandId(), parameters);
    }

    @Override
    public void openListUI(String listId) {
        // The view receives every device of this screen with the list id, and the list id itself
        // is logged as the touched button.
        mView.showListUI(listId, mDevices);

        mAnalyticsWrapper.sendTouchEvent(new TouchInfo(
                listId,
                TouchEventContentType.BUTTON,
                mLogScreenName));
    }

    @Override
    public void openTextInputUI(String title, String hint, String value, Device device, String commandId) {
        // The dialog gets the device and command id; the presenter keeps none of them between the
        // open and the send.
        mView.createTextInputDialog(title, hint, value, device, commandId);

        mAnalyticsWrapper.sendTouchEvent(new TouchInfo(
                KEYBOARD_INPUT_LOG_ID,
                TouchEventContentType.BUTTON,
                mLogScreenName));
    }

    @Override
    public void openVoiceToTextUI(Device device, String commandId) {
        // The voice screen gets the device and command id as the dialog does; the presenter stores
        // neither.
        mView.voiceToTextActivity(device, commandId);

        mAnalyticsWrapper.sendTouchEvent(new TouchInfo(
                VOICE_INPUT_LOG_ID,
                TouchEventContentType.BUTTON,
                mLogScreenName));
    }

    @Override
    public void saveScrollPosition(int scrollY) {
        // Kept so a later loadLayoutInfo on this presenter restores it, and given to the listener
        // as a new PhysicalRemoteTabSavedState, the type the constructor reads back from
        // lastState.
        mLastScrollY = scrollY;
        mTabItemOnSeveStateListener.saveLastState(new PhysicalRemoteTabSavedState(scrollY));
    }

    @Override
    public void sendTextInput(Device device, String commandId, String text) {
        // The target device comes from the caller rather than a RemoteCommand, and no touch event
        // is logged for the send.
        mDeviceControlClientFactory.getDeviceControlClient(device).sendTextInput(commandId, text);
    }

    @Override
    public void sendVoiceInput(Device device, String commandId, String text) {
        // Sent the same way as text input, to the caller's device without analytics.
        mDeviceControlClientFactory.getDeviceControlClient(device).sendVoiceInput(commandId, text);
    }

    @Override
    public void start() {
        // Starting only loads and shows the layout at mLastScrollY.
        loadLayoutInfo();
    }
}
