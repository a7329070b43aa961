package jp.co.draratro.vim.framework.platform.android.core.device;

import java.util.List;

import jp.co.draratro.vim.framework.UseCaseHandler;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.DeviceRegistrationSequence;
import jp.co.draratro.vim.framework.core.device.SelectedDeviceManager;
import jp.co.draratro.vim.framework.platform.android.BaseApplication;
import jp.co.draratro.vim.framework.platform.android.core.thread.AndroidThreadUtil;
import jp.co.draratro.vim.framework.platform.android.ui.AndroidRegistrationLimitUiInterface;

/**
 * Shortcut for Android application to register device.
 * Application just can call start(List&lt;Device&gt;, String, AndroidRegistrationLimitUiInterface.DisplayCallback) method.
 */
public class AndroidDeviceRegistrationSequence extends DeviceRegistrationSequence {

    /**
     * Create new instance of AndroidDeviceRegistrationSequence
     * @param gaUid analytics Uid
     * @param displayCallback callback used by the registration limit UI
     */
    public AndroidDeviceRegistrationSequence(String gaUid, AndroidRegistrationLimitUiInterface.DisplayCallback displayCallback) {
        // Every collaborator comes from the BaseApplication singleton, so this must only be
        // constructed once that instance exists. The same devices repository backs both the
        // sequence and its SelectedDeviceManager.
        super(BaseApplication.getInstance().getDevicesRepository(),
                BaseApplication.getInstance().getDeviceRegistrationClient(),
                new SelectedDeviceManager(new AndroidDevicePreference(BaseApplication.getInstance()),
                        BaseApplication.getInstance().getDevicesRepository()),
                BaseApplication.getInstance().getAnalyticsWrapper(),
                gaUid,
                UseCaseHandler.getInstance(AndroidThreadUtil.getInstance()),
                BaseApplication.getInstance(),
                new AndroidRegistrationLimitUiInterface(BaseApplication.getInstance(), displayCallback));

    }

    /**
     * Start device registration sequence.
     * @param devices devices to register
     * @param gaUid analytics Uid
     * @param displayCallback callback used by the registration limit UI
     */
    public static void start(List<Device> devices, String gaUid, AndroidRegistrationLimitUiInterface.DisplayCallback displayCallback) {
        // A new sequence is built on each call, so nothing is kept from one registration to the
        // next.
        new AndroidDeviceRegistrationSequence(gaUid, displayCallback).start(devices);
    }

}
