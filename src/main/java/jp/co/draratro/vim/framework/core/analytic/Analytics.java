package jp.co.draratro.vim.framework.core.analytic;

import jp.co.draratro.vim.framework.core.analytic.info.AnalyzableInfo;
import jp.co.draratro.vim.framework.core.analytic.info.LaunchInfo;
import jp.co.draratro.vim.framework.core.analytic.info.RegisteredDeviceInfo;
import jp.co.draratro.vim.framework.core.analytic.info.RegisteredDeviceListInfo;
import jp.co.draratro.vim.framework.core.analytic.info.TerminateInfo;
import jp.co.draratro.vim.framework.core.analytic.info.TouchInfo;
import jp.co.draratro.vim.framework.core.analytic.info.ViewScreenInfo;

/**
 * Interface for Analytics for using log system.
 */
public interface Analytics {
    /**
     * Perform initialization for log system.
     */
    void initialize();

    /**
     * Perform termination for log system.
     */
    void terminate();

    /**
     * Start logging
     */
    void startTracking();

    /**
     * Set advertising id.
     *
     * @param advertisingId Advertising id to send.
     */
    void setAdvertisingId(String advertisingId);

    /**
     * When user opt in.
     */
    void optIn();

    /**
     * When user opt out.
     */
    void optOut();

    /**
     * Launch event.
     *
     * @param launchInfo Information for launch.
     */
    void sendLaunchEvent(LaunchInfo launchInfo);

    /**
     * Terminate event.
     *
     * @param terminateInfo Information for terminate.
     */
    void sendTerminateEvent(TerminateInfo terminateInfo);

    /**
     * Touch event.
     *
     * @param touchInfo Information for touch.
     */
    void sendTouchEvent(TouchInfo touchInfo);

    /**
     * Send view screen event.
     *
     * @param viewScreenInfo Information for view screen.
     */
    void sendViewScreenEvent(ViewScreenInfo viewScreenInfo);

    /**
     * Send custom event.
     *
     * @param info Information for custom event.
     */
    void sendCustomEvent(AnalyzableInfo info);

    /**
     * Send registered device event.
     *
     * @param info Information for registered device event.
     */
    void sendRegisteredDeviceEvent(RegisteredDeviceInfo info);

    /**
     * Sends a snapshot event that shows the number of registered device.
     *
     * @param info Information that shows the number of registered device.
     */
    void sendRegisteredDeviceListEvent(RegisteredDeviceListInfo info);
}
