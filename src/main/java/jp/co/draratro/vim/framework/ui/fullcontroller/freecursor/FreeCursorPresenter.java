/*
 * Connects the free cursor screen's view to the device control clients. start loads the cursor pad
 * and the top and bottom buttons through the adapter and passes them to the view. Each input
 * callback looks up the client for the command's own receiving device and forwards the command id
 * with its arguments unchanged. The constructor makes this object the view's presenter, and
 * onClick is the only callback that also sends an analytics touch event.
 */
package jp.co.draratro.vim.framework.ui.fullcontroller.freecursor;

import java.util.List;

import jp.co.draratro.vim.framework.core.analytic.AnalyticsWrapper;
import jp.co.draratro.vim.framework.core.analytic.TouchEventContentType;
import jp.co.draratro.vim.framework.core.analytic.info.TouchInfo;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.DeviceControlClientFactory;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.RemoteCommand;

/**
 * Free cursor sub function.
 * This class is used to represent a sub function implemented
 * as an extension to the {@link FreeCursorContract}.
 */
public class FreeCursorPresenter implements FreeCursorContract.Presenter {

    /**
     * The view that shows the loaded layout; the constructor also gives it this presenter.
     */
    private final FreeCursorContract.View mView;

    /**
     * The whole list goes to the adapter on each layout load.
     */
    private final List<Device> mDevices;

    private final FreeCursorAdapter mAdapter;

    /**
     * Gives a control client for a device; every callback asks it again with the command's
     * receiver, so no client is kept in this class.
     */
    private final DeviceControlClientFactory mFactory;
    private AnalyticsWrapper mAnalyticsWrapper;
    /**
     * Screen name attached to each click touch event.
     */
    private final String mLogScreenName;

    /**
     * Instantiates a new Free cursor presenter.
     *
     * @param devices       The device list.
     * @param view          The free cursor view.
     * @param adapter       The free cursor adapter.
     * @param factory       The client factory that creates generic clients.
     * @param analyticsWrapper A log wrapper class for analytics.
     * @param logScreenName    The screen name for analytics.
     */
    public FreeCursorPresenter(List<Device> devices,
                               FreeCursorContract.View view,
                               FreeCursorAdapter adapter,
                               DeviceControlClientFactory factory,
                               AnalyticsWrapper analyticsWrapper,
                               String logScreenName) {
        mView = view;
        mDevices = devices;
        mAdapter = adapter;
        mFactory = factory;
        mAnalyticsWrapper = analyticsWrapper;
        mLogScreenName = logScreenName;
        // Registration comes after every field is assigned, so any call the view makes back
        // through this presenter finds them set.
        view.setPresenter(this);
    }

    @Override
    public void loadLayoutInfo() {
        // One adapter call builds the pad and both button rows for every device in mDevices.
        FreeCursorInformation freeCursorInformation = mAdapter.loadFreeCursorButtons(mDevices);

        // On a null result the method returns before touching the view, so show never receives
        // null and an earlier layout stays as it was.
        if (freeCursorInformation == null) {
            return;
        }

        mView.show(freeCursorInformation);
    }

    @Override
    public void onClick(RemoteCommand command, String parameters) {
        // The target device comes from the command itself, so buttons on one screen can address
        // different devices; the device is sent the click before the click is logged.
        mFactory.getDeviceControlClient(command.getCommandReceiver()).onClick(command.getCommandId(), parameters);

        // Logs the command id as a button touch under this screen's name.
        mAnalyticsWrapper.sendTouchEvent(new TouchInfo(
                command.getCommandId(),
                TouchEventContentType.BUTTON,
                mLogScreenName));
    }

    @Override
    public void onCursorMove(RemoteCommand command, int posX, int posY, int deltaX, int deltaY, String parameters) {
        // Positions and offsets pass through unchanged, e.g. posX 120 with deltaX -5 reach the
        // client as 120 and -5.
        mFactory.getDeviceControlClient(command.getCommandReceiver()).onCursorMove(command.getCommandId(), posX, posY, deltaX, deltaY, parameters);
    }

    @Override
    public void onKeyDown(RemoteCommand command, String parameters) {
        mFactory.getDeviceControlClient(command.getCommandReceiver()).onKeyDown(command.getCommandId(), parameters);
    }

    @Override
    public void onKeyUp(RemoteCommand command, String parameters) {
        mFactory.getDeviceControlClient(command.getCommandReceiver()).onKeyUp(command.getCommandId(), parameters);
    }

    @Override
    public void onLongClick(RemoteCommand command, String parameters) {
        mFactory.getDeviceControlClient(command.getCommandReceiver()).onLongClick(command.getCommandId(), parameters);
    }

    @Override
    public void onScrollbarMove(RemoteCommand command, int value, int scrollSize, String parameters) {
        // The bar position and size are passed as given, e.g. value 30 with scrollSize 100; the
        // client method is spelled onScrollBarMove.
        mFactory.getDeviceControlClient(command.getCommandReceiver()).onScrollBarMove(command.getCommandId(), value, scrollSize, parameters);
    }

    @Override
    public void start() {
        // Starting only loads the layout, so calling start again asks the adapter again and shows
        // the new result.
        loadLayoutInfo();
    }
}
