/*
 * Drives the simple remote screen. It asks the adapter to build a SimpleRemoteInformation from the
 * device list and hands that to the view. It also turns each button or flick gesture into a call
 * on the device control client for the command's receiver device. The constructor registers the
 * presenter with the view, and start triggers the layout load. Clicks and flicks are also logged
 * to analytics under the screen name, while key down, key up and long click are only forwarded to
 * the device.
 */
package jp.co.draratro.vim.framework.ui.fullcontroller.simpleremote;

import java.util.List;

import jp.co.draratro.vim.framework.core.analytic.AnalyticsWrapper;
import jp.co.draratro.vim.framework.core.analytic.TouchEventContentType;
import jp.co.draratro.vim.framework.core.analytic.info.TouchInfo;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.DeviceControlClientFactory;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.RemoteCommand;

/**
 * Implementation of presenter for simple remote.
 */
public class SimpleRemotePresenter implements SimpleRemoteContract.Presenter {
    private final SimpleRemoteContract.View mView;
    /**
     * Passed to the adapter unchanged on every layout load; the presenter never reads it itself.
     */
    private final List<Device> mDevices;

    private final SimpleRemoteButtonAdapter mAdapter;

    /**
     * Queried on every command, so each command goes to the client for its own receiver device
     * rather than to one fixed client.
     */
    private final DeviceControlClientFactory mFactory;
    private AnalyticsWrapper mAnalyticsWrapper;
    /**
     * Used as the screen name in every logged touch event.
     */
    private String mLogScreenName;

    /**
     * Constructor of remote view.
     *
     * @param devices            list of device information.
     * @param view               view interface for remote content.
     * @param adapter            adapter of device.
     * @param factory            factory for device control client.
     * @param analyticsWrapper   the wrapper for logging click touch event.
     * @param logScreenName      the content name for logging.
     */
    public SimpleRemotePresenter(List<Device> devices, SimpleRemoteContract.View view,
                                 SimpleRemoteButtonAdapter adapter, DeviceControlClientFactory factory,
                                 AnalyticsWrapper analyticsWrapper, String logScreenName) {
        mView = view;
        mDevices = devices;
        mAdapter = adapter;
        mFactory = factory;
        mAnalyticsWrapper = analyticsWrapper;
        mLogScreenName = logScreenName;
        // This runs last, after every field is set, so the view can call back into a fully built
        // presenter.
        view.setPresenter(this);
    }

    @Override
    public void loadLayoutInfo() {
        SimpleRemoteInformation simpleRemoteInformation = mAdapter.loadSimpleRemoteButton(mDevices);
        // A null result means the adapter produced no layout, so show is not called and the view
        // keeps whatever it had.
        if (simpleRemoteInformation == null) {
            return;
        }
        mView.show(simpleRemoteInformation);
    }

    @Override
    public void onClick(RemoteCommand command, String protocol) {
        // The command is sent before logging, so an exception from the device client also skips
        // the analytics event.
        mFactory.getDeviceControlClient(command.getCommandReceiver()).onClick(command.getCommandId(), protocol);
        // Logged with the command id as its name and BUTTON as its content type.
        mAnalyticsWrapper.sendTouchEvent(new TouchInfo(command.getCommandId(), TouchEventContentType.BUTTON, mLogScreenName));
    }

    @Override
    public void onFlick(RemoteCommand command, String protocol) {
        mFactory.getDeviceControlClient(command.getCommandReceiver()).onFlick(command.getCommandId(), protocol);
        // Flicks are logged as OTHER, which keeps them apart from button taps in the analytics
        // data.
        mAnalyticsWrapper.sendTouchEvent(new TouchInfo(command.getCommandId(), TouchEventContentType.OTHER, mLogScreenName));
    }

    /**
     * Key down, key up and long click only reach the device; none of them sends an analytics
     * event.
     */
    @Override
    public void onKeyDown(RemoteCommand command, String mode) {
        mFactory.getDeviceControlClient(command.getCommandReceiver())
                .onKeyDown(command.getCommandId(), mode);
    }

    @Override
    public void onKeyUp(RemoteCommand command, String mode) {
        mFactory.getDeviceControlClient(command.getCommandReceiver())
                .onKeyUp(command.getCommandId(), mode);
    }

    @Override
    public void onLongClick(RemoteCommand command, String mode) {
        mFactory.getDeviceControlClient(command.getCommandReceiver())
                .onLongClick(command.getCommandId(), mode);
    }

    @Override
    public void start() {
        // Each call rebuilds the layout through the adapter and shows it again.
        loadLayoutInfo();
    }
}
