/*
 * Drives the full controller screen: before opening or reconnecting, it asks PromptWiFiBtOnTask
 * whether Wi‑Fi or Bluetooth must be turned on, then either proceeds directly or shows a confirm
 * dialog whose answer resumes the flow recorded in mTurnOnDialogInvokedBy. The devices under
 * control live in mUnderControlDevices, each with a DeviceControlClient whose disconnect listener
 * is this presenter; mConnectedDevices shrinks as devices drop, and once it empties the view falls
 * back to tap‑to‑connect or select‑device. start() must come first: its first call runs the open
 * flow, later calls reconnect when devices exist. It also keeps up to two bar views and builds and
 * dispatches the options menu.
 */
package jp.co.draratro.vim.framework.ui.fullcontroller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import jp.co.draratro.vim.framework.BuildInfo;
import jp.co.draratro.vim.framework.UseCase;
import jp.co.draratro.vim.framework.UseCaseHandler;
import jp.co.draratro.vim.framework.core.LaunchUrl;
import jp.co.draratro.vim.framework.core.analytic.AnalyticsWrapper;
import jp.co.draratro.vim.framework.core.analytic.ScreenName;
import jp.co.draratro.vim.framework.core.analytic.StartFrom;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.DeviceControlClient;
import jp.co.draratro.vim.framework.core.device.DeviceControlClientFactory;
import jp.co.draratro.vim.framework.core.device.DeviceLoader;
import jp.co.draratro.vim.framework.core.device.DeviceUtil;
import jp.co.draratro.vim.framework.core.device.source.DevicesDataSource;
import jp.co.draratro.vim.framework.core.device.source.DevicesRepository;
import jp.co.draratro.vim.framework.core.thread.ThreadUtil;
import jp.co.draratro.vim.framework.core.util.DevLog;
import jp.co.draratro.vim.framework.ui.appsettings.ApplicationSettingsMenuClient;
import jp.co.draratro.vim.framework.ui.appsettings.MenuComponent;
import jp.co.draratro.vim.framework.ui.appsettings.MenuHierarchyFactory;
import jp.co.draratro.vim.framework.ui.selectdevice.domain.usecase.PromptWiFiBtOnTask;
import jp.co.draratro.vim.framework.ui.selectdevice.domain.usecase.TurnOnWiFiBtTask;

/**
 * FullController Screen Presenter class.
 */
public class FullControllerPresenter
        implements FullControllerContract.Presenter, DeviceControlClient.OnDisconnectedListener {
    /**
     * Tab page index restored whenever the screen falls back from the remote view; package-private
     * so other classes in the package can use it.
     */
    static final int DEFAULT_PAGE_NUM = 0;
    private static final String TAG = FullControllerPresenter.class.getSimpleName();
    /**
     * addBarView stops accepting new ids once this many are stored, though an already stored id
     * can still be redrawn.
     */
    private static final int MAX_BAR_COUNT = 2;
    private final OpenFullControllerBehavior mOpenFullControllerBehavior;
    private final DeviceLoader mDeviceLoader;
    private final TabAdapter mTabAdapter;
    private final MenuHierarchyFactory mMenuHierarchyFactory;
    private final ApplicationSettingsMenuClient mApplicationSettingClient;
    private final AnalyticsWrapper mAnalyticsWrapper;
    private final UseCaseHandler mUseCaseHandler;
    private DeviceControlClientFactory mDeviceControlClientFactory;
    private FullControllerContract.View mFullControllerView;
    private LaunchUrl mLaunchUrl;
    private ThreadUtil mThreadUtil;
    private TabSelectedListener mTabSelectedHandler;
    private FullControllerEventHandler mFullControllerEventHandler;
    /**
     * Devices the controller was opened for, replaced only through updateUnderControlDevices;
     * while empty, connect() does nothing and start() reruns the open flow.
     */
    private List<Device> mUnderControlDevices = Collections.emptyList();
    /**
     * Devices still connected; reset to a full copy on load or update, shrunk by onDisconnected,
     * and its becoming empty triggers the fallback screen.
     */
    private List<Device> mConnectedDevices = Collections.emptyList();
    /**
     * One client per under-control device, kept so their disconnect listeners can be detached when
     * the device list is replaced.
     */
    private List<DeviceControlClient> mUnderControlDeviceClients = Collections.emptyList();
    private DevicesRepository mDevicesRepository;
    /**
     * Set by the first start(); afterwards start() reconnects instead of reopening as long as
     * devices are under control.
     */
    private boolean mStarted;
    /**
     * True while remotes are shown; stops loadDevice from redrawing them unless forced, and gates
     * the fallback in requestShowTapToConnectOrEmptyWithLog and onDisconnected.
     */
    private boolean mShowingRemote;
    /**
     * Page handed to showRemotes; updated by onPageViewed and reset to DEFAULT_PAGE_NUM on
     * fallback.
     */
    private int mCurrentTabPageNum = DEFAULT_PAGE_NUM;
    private ArrayList<String> mBarViewIds = new ArrayList<>();
    private PromptWiFiBtOnTask mPromptWiFiBtOnTask;
    private TurnOnWiFiBtTask mTurnOnWiFiBtTask;
    /**
     * Flow that raised the pending Wi‑Fi/Bluetooth confirm dialog, so the user's answer can resume
     * that flow; NONE when no dialog is pending.
     */
    private TurnOnDialogInvokedBy mTurnOnDialogInvokedBy = TurnOnDialogInvokedBy.NONE;

    /**
     * {@link FullControllerPresenter}'s constructor
     *
     * @param fullControllerView             View
     * @param openFullControllerBehavior     Control logic
     * @param deviceLoader                   Device loader
     * @param tabAdapter                     Tabs on top
     * @param deviceControlClientFactory     Factory object
     *                                       for {@link DeviceControlClient}.
     * @param menuHierarchyFactory           {@link MenuHierarchyFactory}
     * @param launchUrl                      Launch URL control
     * @param applicationSettingClient       {@link ApplicationSettingsMenuClient}
     * @param analyticsWrapper               {@link AnalyticsWrapper}
     * @param threadUtil                     Thread Util
     * @param tabSelectedHandler             Tab Select Listener
     * @param fullControllerEventHandler     Event Handler
     * @param useCaseHandler                 UseCase Handler
     * @param promptWiFiBtOnTask             Use Case Task to Validate whether
     *                                       WiFi/Bt should be turned On or not
     * @param turnOnWiFiBtTask               Use Case Task to Turn On WiFi/Bt
     * @param devicesRepository              Devices Repository.
     */
    public FullControllerPresenter(FullControllerContract.View fullControllerView,
                                   OpenFullControllerBehavior openFullControllerBehavior,
                                   DeviceLoader deviceLoader,
                                   TabAdapter tabAdapter,
                                   DeviceControlClientFactory deviceControlClientFactory,
                                   MenuHierarchyFactory menuHierarchyFactory,
                                   LaunchUrl launchUrl,
                                   ApplicationSettingsMenuClient applicationSettingClient,
                                   AnalyticsWrapper analyticsWrapper,
                                   ThreadUtil threadUtil,
                                   TabSelectedListener tabSelectedHandler,
                                   FullControllerEventHandler fullControllerEventHandler,
                                   UseCaseHandler useCaseHandler,
                                   PromptWiFiBtOnTask promptWiFiBtOnTask,
                                   TurnOnWiFiBtTask turnOnWiFiBtTask,
                                   DevicesRepository devicesRepository) {
        mOpenFullControllerBehavior = openFullControllerBehavior;
        mDeviceLoader = deviceLoader;
        mTabAdapter = tabAdapter;
        mDeviceControlClientFactory = deviceControlClientFactory;
        mFullControllerView = fullControllerView;
        mLaunchUrl = launchUrl;
        mMenuHierarchyFactory = menuHierarchyFactory;
        mApplicationSettingClient = applicationSettingClient;
        mAnalyticsWrapper = analyticsWrapper;
        mThreadUtil = threadUtil;
        mTabSelectedHandler = tabSelectedHandler;

        // The view receives this presenter during construction, before the remaining fields below
        // are assigned.
        mFullControllerView.setPresenter(this);

        mFullControllerEventHandler = fullControllerEventHandler;

        mUseCaseHandler = useCaseHandler;
        mPromptWiFiBtOnTask = promptWiFiBtOnTask;
        mTurnOnWiFiBtTask = turnOnWiFiBtTask;

        mDevicesRepository = devicesRepository;
    }

    /**
     * Goes through updateUnderControlDevices so old clients lose their listener and no devices or
     * clients remain.
     */
    private void clearDevices() {
        updateUnderControlDevices(Collections.emptyList());
    }

    /**
     * Blocks the calling thread on a latch until the repository answers through any of its three
     * callbacks; no data and fatal error both leave the list empty and so count as "empty", and an
     * interrupt returns whatever had been added by then.
     */
    private boolean isRegisteredDevicesEmpty() {
        final CountDownLatch latch = new CountDownLatch(1);
        final List<Device> registeredDevices = new ArrayList<>();
        mDevicesRepository.getDevices(new DevicesDataSource.LoadDevicesCallback() {
            @Override
            public void onDevicesLoaded(List<Device> devices) {
                registeredDevices.addAll(devices);
                latch.countDown();
            }

            @Override
            public void onDataNotAvailable() {
                latch.countDown();
            }

            @Override
            public void onFatalError() {
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            DevLog.stackTrace(e);
        }
        return registeredDevices.isEmpty();
    }

    /**
     * Asks the loader to connect the under-control devices; failure falls back to tap-to-connect,
     * while success records the connected devices and either shows remotes or, when the loader
     * returned a different device set, reopens the controller for that set.
     */
    private void loadDevice(boolean isUserTrigger) {
        mDeviceLoader.loadDevices(mUnderControlDevices, new DeviceLoader.ResultCallback() {
            @Override
            public void onFail() {
                resetConnectingDeviceAndShowTapToConnectOrEmpty();
            }

            @Override
            public void onSuccess(List<Device> loadedDevices) {
                // Delegates with forceShow false, so remotes that are already on screen are left
                // as they are.
                onSuccess(loadedDevices, false);
            }

            @Override
            public void onSuccess(final List<Device> loadedDevices, final boolean forceShow) {
                // Copied into an ArrayList so onDisconnected can remove entries through its
                // iterator.
                mConnectedDevices = new ArrayList<>(loadedDevices);

                // A different list means the under-control devices changed during loading, so the
                // screen is rebuilt for the new devices and nothing is shown for the old ones.
                if (!DeviceUtil.isSameDeviceList(loadedDevices, mUnderControlDevices)) {
                    DevLog.d(TAG, "Under control device is changed while loading device.");
                    DevLog.i(TAG, "new: " + loadedDevices.get(0).getDisplayName());

                    mThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mOpenFullControllerBehavior.reopenFullControllerWithDevice(
                                    loadedDevices);
                        }
                    });

                    return;
                }
                // Example: on a reconnect with mShowingRemote already true and forceShow false,
                // nothing is posted and the view stays untouched.
                if (!mShowingRemote || forceShow) {
                    mThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The view may have become inactive before the runnable runs; then
                            // nothing is drawn, yet mShowingRemote below is already true.
                            if (mFullControllerView.isActive()) {
                                // Re-binding the same list attaches fresh clients and resets
                                // mConnectedDevices to every under-control device.
                                updateUnderControlDevices(mUnderControlDevices);
                                mFullControllerView.showRemotes(mUnderControlDevices,
                                        mTabAdapter.getTabs(mUnderControlDevices),
                                        mCurrentTabPageNum);

                                mFullControllerEventHandler.onRemoteShown();
                            }
                        }
                    });
                }
                // Set synchronously, before the posted runnable has run.
                mShowingRemote = true;
            }
        }, isUserTrigger);
    }

    /**
     * A progress dialog for the given radio is shown while the turn-on task runs and is hidden on
     * both outcomes; success loads devices with the same trigger flag, failure falls back to
     * tap-to-connect.
     */
    private void loadDeviceWithTurnOn(final PromptWiFiBtOnTask.NeedPromptType promptType,
                                      final boolean isUserTrigger) {
        showTurnOnProgressDialog(promptType, true);
        mUseCaseHandler.execute(mTurnOnWiFiBtTask,
                new TurnOnWiFiBtTask.RequestValues(),
                new UseCase.UseCaseCallback<TurnOnWiFiBtTask.ResponseValue,
                        TurnOnWiFiBtTask.ErrorValue>() {
                    @Override
                    public void onSuccess(TurnOnWiFiBtTask.ResponseValue responseValue) {
                        showTurnOnProgressDialog(promptType, false);
                        loadDevice(isUserTrigger);
                    }

                    @Override
                    public void onError(TurnOnWiFiBtTask.ErrorValue errorValue) {
                        showTurnOnProgressDialog(promptType, false);
                        resetConnectingDeviceAndShowTapToConnectOrEmpty();
                    }
                });
    }

    /**
     * Routes the dialog answer by the stored flow: the open flow turns the radio on or opens
     * without remotes on decline, while both load flows turn it on and load, or fall back on
     * decline.
     */
    private void onTurnOnDialogClicked(PromptWiFiBtOnTask.NeedPromptType needPromptType,
                                       boolean isTurnOnRequested) {
        switch (mTurnOnDialogInvokedBy) {
            case OPEN_FULL_CONTROLLER:
                if (isTurnOnRequested) {
                    openFullControllerWithTurnOn(needPromptType);
                } else {
                    openFullControllerWithBehavior(false);
                }
                break;
            case USER_TRIGGERED_LOAD_DEVICE:
            case AUTOMATIC_LOAD_DEVICE:
                if (isTurnOnRequested) {
                    // The trigger flag is recovered from the stored flow:
                    // USER_TRIGGERED_LOAD_DEVICE gives true, AUTOMATIC_LOAD_DEVICE false.
                    loadDeviceWithTurnOn(needPromptType,
                            TurnOnDialogInvokedBy.USER_TRIGGERED_LOAD_DEVICE
                                    == mTurnOnDialogInvokedBy);
                } else {
                    resetConnectingDeviceAndShowTapToConnectOrEmpty();
                }
                break;
            default:
                break;
        }
        // Cleared after every answer, so a further answer with no pending dialog hits the default
        // branch and does nothing.
        mTurnOnDialogInvokedBy = TurnOnDialogInvokedBy.NONE;
    }

    /**
     * The behavior's callback, which runs on the UI thread per its interface, installs the
     * returned devices and the showing flag; showRemote is true only when radios are ready or were
     * turned on.
     */
    private void openFullControllerWithBehavior(final boolean showRemote) {
        mOpenFullControllerBehavior.openFullController(
                new OpenFullControllerCallback() {
                    @Override
                    public void onFullControllerOpened(List<Device> devices,
                                                       boolean isShowingRemote) {
                        updateUnderControlDevices(devices);
                        mShowingRemote = isShowingRemote;
                    }
                }, showRemote);
    }

    /**
     * The controller opens either way; only whether remotes are kept showing depends on the
     * turn-on result (true after success, false after error).
     */
    private void openFullControllerWithTurnOn(final PromptWiFiBtOnTask.NeedPromptType promptType) {
        showTurnOnProgressDialog(promptType, true);
        mUseCaseHandler.execute(mTurnOnWiFiBtTask,
                new TurnOnWiFiBtTask.RequestValues(),
                new UseCase.UseCaseCallback<TurnOnWiFiBtTask.ResponseValue, TurnOnWiFiBtTask.ErrorValue>() {
                    @Override
                    public void onSuccess(TurnOnWiFiBtTask.ResponseValue responseValue) {
                        showTurnOnProgressDialog(promptType, false);
                        openFullControllerWithBehavior(true);
                    }

                    @Override
                    public void onError(TurnOnWiFiBtTask.ErrorValue errorValue) {
                        showTurnOnProgressDialog(promptType, false);
                        openFullControllerWithBehavior(false);
                    }
                });
    }

    /**
     * Used when a radio is needed but no device is registered: add-device when the app config lets
     * devices be chosen in the app, otherwise select-device.
     */
    private void requestShowAddDeviceOrEmpty() {
        if (BuildInfo.getInstance().getAppConfig().isDeviceSelectableFromApp()) {
            mFullControllerView.showAddDevice();
        } else {
            mFullControllerView.showSelectDevice();
        }
    }

    /**
     * Saved tab state and page are cleared only while the view is active; the config then chooses
     * between tap-to-connect, logged as the offline screen, and select-device.
     */
    private void requestShowTapToConnectOrEmpty() {
        if (mFullControllerView.isActive()) {
            mFullControllerView.clearTabItemSavedState();
            mCurrentTabPageNum = DEFAULT_PAGE_NUM;
        }
        if (BuildInfo.getInstance().getAppConfig().isDeviceSelectableFromApp()) {
            mFullControllerView.showTapToConnect();
            mAnalyticsWrapper.sendCurrentScreen(
                    ScreenName.DEVICE_OFFLINE_SCREEN.getId(),
                    StartFrom.TAP.getId()
            );
            // Resets the page even when the view was inactive and the earlier reset was skipped.
            mCurrentTabPageNum = DEFAULT_PAGE_NUM;
        } else {
            mFullControllerView.showSelectDevice();
        }
    }

    /**
     * Acts only when remotes were showing, so repeated failures neither redraw nor re-log; the
     * flag is cleared even if the view is inactive.
     */
    private void requestShowTapToConnectOrEmptyWithLog() {
        if (mShowingRemote) {
            if (mFullControllerView.isActive()) {
                requestShowTapToConnectOrEmpty();
            }
            mShowingRemote = false;
        }
    }

    /**
     * Forgets connected devices at once, while the screen change is posted to the UI thread
     * because loader and use-case callbacks call this.
     */
    private void resetConnectingDeviceAndShowTapToConnectOrEmpty() {
        mConnectedDevices = Collections.emptyList();
        mThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                requestShowTapToConnectOrEmptyWithLog();
            }
        });
    }

    /**
     * Empty ids and an inactive view are ignored; a stored id is hidden and shown again with the
     * new audio flag, while a new id is added and shown unless MAX_BAR_COUNT ids are stored.
     * Example: with "a" and "b" stored, addBarView("c", ..) does nothing and addBarView("a", true)
     * redraws "a".
     */
    @Override
    public void addBarView(String barId, boolean isAudioOn) {
        if (barId.isEmpty() || !mFullControllerView.isActive()) {
            return;
        }
        for (String existBarId : mBarViewIds) {
            if (barId.equals(existBarId)) {
                mFullControllerView.hideBarView(existBarId);
                mFullControllerView.showBarView(existBarId, isAudioOn);
                return;
            }
        }
        if (mBarViewIds.size() != MAX_BAR_COUNT) {
            mBarViewIds.add(barId);
            mFullControllerView.showBarView(barId, isAudioOn);
        }
    }

    /**
     * Needs under-control devices; when a radio must be turned on, the screen first falls back to
     * the disconnected state and then the confirm dialog records whether the user triggered this,
     * otherwise devices load directly. Prompt errors are ignored.
     */
    @Override
    public void connect(final boolean isUserTrigger) {
        if (mUnderControlDevices.isEmpty()) {
            return;
        }
        mUseCaseHandler.execute(mPromptWiFiBtOnTask,
                new PromptWiFiBtOnTask.RequestValues(),
                new UseCase.UseCaseCallback<PromptWiFiBtOnTask.ResponseValue,
                        PromptWiFiBtOnTask.ErrorValue>() {
                    @Override
                    public void onSuccess(PromptWiFiBtOnTask.ResponseValue responseValue) {
                        PromptWiFiBtOnTask.NeedPromptType needPromptType =
                                responseValue.getType();
                        if (PromptWiFiBtOnTask.NeedPromptType.None != needPromptType) {
                            resetConnectingDeviceAndShowTapToConnectOrEmpty();
                            showConfirmDialogToLoadDevice(needPromptType, isUserTrigger);
                        } else {
                            loadDevice(isUserTrigger);
                        }
                    }

                    @Override
                    public void onError(PromptWiFiBtOnTask.ErrorValue errorValue) {
                        // do nothing.
                    }
                });
    }

    /**
     * Detaches all disconnect listeners, forgets the devices, and hides and forgets every bar
     * view.
     */
    @Override
    public void destroy() {
        clearDevices();
        for (String barId : mBarViewIds) {
            mFullControllerView.hideBarView(barId);
        }
        mBarViewIds.clear();
    }

    /**
     * Returns the live list, so callers see later additions and removals.
     */
    @SuppressWarnings("WeakerAccess")
    public List<String> getBarIds() {
        return mBarViewIds;
    }

    /**
     * Builds menus in a fixed order: additional menus if present, application settings only when
     * it has components, about-this-app always, help only when the help URL is non-empty.
     */
    @Override
    public List<MenuComponent> getMenuComponentList() {
        List<MenuComponent> componentList = new ArrayList<>();
        List<MenuComponent> additionalMenus = mMenuHierarchyFactory.getAdditionalMenus();
        if (additionalMenus != null) {
            componentList.addAll(additionalMenus);
        }
        if (!mMenuHierarchyFactory.getAppSettings().getApplicationSettings().getComponents().isEmpty()) {
            componentList.add(new MenuComponent(MenuComponent.Type.APPLICATION_SETTINGS_MENU));
        }
        componentList.add(new MenuComponent(MenuComponent.Type.ABOUT_THIS_APP_MENU));
        String helpUrl = BuildInfo.getInstance().getAppConfig().getHelpLinkUrl();
        if (helpUrl != null && helpUrl.length() != 0) {
            componentList.add(new MenuComponent(MenuComponent.Type.HELP_MENU));
        }
        return componentList;
    }

    /**
     * Removes the first connected device with the same uuid; an unknown uuid changes nothing, and
     * once no device remains the screen falls back and remotes count as hidden.
     */
    @Override
    public void onDisconnected(Device disconnectedDevice) {
        for (Iterator<Device> iterator = mConnectedDevices.iterator(); iterator.hasNext(); ) {
            Device device = iterator.next();
            if (device.getUuid().equals(disconnectedDevice.getUuid())) {
                iterator.remove();
                break;
            }
        }
        if (mConnectedDevices.isEmpty()) { // all connection lost.
            if (mFullControllerView.isActive()) {
                requestShowTapToConnectOrEmpty();
            }
            mShowingRemote = false;
        }
    }

    /**
     * Ids that match none of the three built-in menu types are handed to the settings client as
     * additional menu items.
     */
    @Override
    public void onOptionsItemSelected(int itemId) {
        if (itemId == MenuComponent.Type.ABOUT_THIS_APP_MENU.mId) {
            mFullControllerView.showAboutThisApp();
        } else if (itemId == MenuComponent.Type.APPLICATION_SETTINGS_MENU.mId) {
            mFullControllerView.showApplicationSettings();
        } else if (itemId == MenuComponent.Type.HELP_MENU.mId) {
            mAnalyticsWrapper.sendCurrentScreen(
                    ScreenName.HELP_SCREEN.getId(),
                    StartFrom.TAP.getId()
            );
            mLaunchUrl.launchUrl(BuildInfo.getInstance().getAppConfig().getHelpLinkUrl());
        } else {
            mApplicationSettingClient.onAdditionalMenuItemSelected(itemId);
        }
    }

    /**
     * Logs the tab's screen name, notifies the tab listener, and remembers the page so later
     * showRemotes calls restore it.
     */
    @Override
    public void onPageViewed(int pageNum, StartFrom startFrom) {
        mAnalyticsWrapper.sendCurrentScreen(
                mOpenFullControllerBehavior.getTabInformation(pageNum).getLogScreenName(),
                startFrom.getId()
        );
        mTabSelectedHandler.onTabSelected(mOpenFullControllerBehavior.getTabInformation(pageNum));
        mCurrentTabPageNum = pageNum;
    }

    /**
     * On prompt error the controller opens without remotes; when a radio is needed, an empty
     * registry shows add/select-device instead of the dialog, otherwise the confirm dialog
     * appears; with radios ready it opens showing remotes. The registry check blocks this
     * callback's thread.
     */
    @Override
    public void openFullController() {
        mUseCaseHandler.execute(
                mPromptWiFiBtOnTask,
                new PromptWiFiBtOnTask.RequestValues(),
                new UseCase.UseCaseCallback<PromptWiFiBtOnTask.ResponseValue,
                        PromptWiFiBtOnTask.ErrorValue>() {
                    @Override
                    public void onError(PromptWiFiBtOnTask.ErrorValue errorValue) {
                        openFullControllerWithBehavior(false);
                    }

                    @Override
                    public void onSuccess(PromptWiFiBtOnTask.ResponseValue responseValue) {
                        PromptWiFiBtOnTask.NeedPromptType needPromptType =
                                responseValue.getType();
                        if (PromptWiFiBtOnTask.NeedPromptType.None != needPromptType) {
                            if (isRegisteredDevicesEmpty()) {
                                requestShowAddDeviceOrEmpty();
                            } else {
                                showConfirmDialogToOpenFullController(needPromptType);
                            }
                        } else {
                            openFullControllerWithBehavior(true);
                        }
                    }
                });
    }

    /**
     * Empty or unknown ids are ignored; otherwise the id is forgotten and its bar hidden.
     */
    @Override
    public void removeBarView(String barId) {
        if (barId.isEmpty() || !mBarViewIds.contains(barId)) {
            return;
        }
        mBarViewIds.remove(barId);
        mFullControllerView.hideBarView(barId);
    }

    /**
     * Encodes the trigger flag in the stored flow so onTurnOnDialogClicked can recover it.
     */
    private void showConfirmDialogToLoadDevice(PromptWiFiBtOnTask.NeedPromptType promptType,
                                               boolean isUserTrigger) {
        showConfirmDialog(promptType,
                isUserTrigger ? TurnOnDialogInvokedBy.USER_TRIGGERED_LOAD_DEVICE
                        : TurnOnDialogInvokedBy.AUTOMATIC_LOAD_DEVICE);
    }

    private void showConfirmDialogToOpenFullController(PromptWiFiBtOnTask.NeedPromptType promptType) {
        showConfirmDialog(promptType, TurnOnDialogInvokedBy.OPEN_FULL_CONTROLLER);
    }

    /**
     * Chooses the progress indicator for the radio type; None shows nothing.
     */
    private void showTurnOnProgressDialog(PromptWiFiBtOnTask.NeedPromptType promptType,
                                          boolean isShow) {
        if (PromptWiFiBtOnTask.NeedPromptType.WiFi.equals(promptType)) {
            mFullControllerView.showProgressTurnOnWiFi(isShow);
        } else if (PromptWiFiBtOnTask.NeedPromptType.Bluetooth.equals(promptType)) {
            mFullControllerView.showProgressTurnOnBt(isShow);
        }
    }

    /**
     * Old clients are detached first so their disconnects stop reaching this presenter, then the
     * list is stored, the connected copy reset, and one client per device created and subscribed;
     * an empty list leaves no clients.
     */
    private void updateUnderControlDevices(List<Device> newDevices) {
        // reset
        if (!mUnderControlDeviceClients.isEmpty()) {
            for (DeviceControlClient deviceControlClient : mUnderControlDeviceClients) {
                deviceControlClient.setOnDisconnectedListener(null);
            }
        }

        mUnderControlDevices = newDevices;
        mConnectedDevices = new ArrayList<>(mUnderControlDevices);

        mUnderControlDeviceClients = new ArrayList<>(mUnderControlDevices.size());
        for (Device device : mUnderControlDevices) {
            DeviceControlClient deviceControlClient
                    = mDeviceControlClientFactory.getDeviceControlClient(device);
            deviceControlClient.setOnDisconnectedListener(this);

            mUnderControlDeviceClients.add(deviceControlClient);
        }
    }

    /**
     * Records the invoking flow before showing the dialog, whose answer comes back through
     * turnOnWiFi or turnOnBt; for None no dialog appears, yet the flow is still recorded.
     */
    public void showConfirmDialog(PromptWiFiBtOnTask.NeedPromptType needPromptType,
                                  TurnOnDialogInvokedBy invokedBy) {
        mTurnOnDialogInvokedBy = invokedBy;
        if (PromptWiFiBtOnTask.NeedPromptType.WiFi.equals(needPromptType)) {
            mFullControllerView.showConfirmToTurnOnWiFi();
        } else if (PromptWiFiBtOnTask.NeedPromptType.Bluetooth.equals(needPromptType)) {
            mFullControllerView.showConfirmToTurnOnBt();
        }
    }

    /**
     * The first call, or any call without devices, runs the full open flow; later calls with
     * devices reconnect as non-user-triggered.
     */
    @Override
    public void start() {
        if (!mStarted || mUnderControlDevices.isEmpty()) {
            mStarted = true;
            openFullController();
        } else {
            connect(false);
        }
    }

    /**
     * Answer from the Bluetooth confirm dialog; accepted means the user asked to turn it on.
     */
    @Override
    public void turnOnBt(boolean accepted) {
        onTurnOnDialogClicked(PromptWiFiBtOnTask.NeedPromptType.Bluetooth, accepted);
    }

    /**
     * Answer from the Wi‑Fi confirm dialog; accepted means the user asked to turn it on.
     */
    @Override
    public void turnOnWiFi(boolean accepted) {
        onTurnOnDialogClicked(PromptWiFiBtOnTask.NeedPromptType.WiFi, accepted);
    }

    /**
     * Which flow raised the turn-on dialog; NONE means no dialog is pending.
     */
    public enum TurnOnDialogInvokedBy {
        OPEN_FULL_CONTROLLER,
        USER_TRIGGERED_LOAD_DEVICE,
        AUTOMATIC_LOAD_DEVICE,
        NONE
    }
}
