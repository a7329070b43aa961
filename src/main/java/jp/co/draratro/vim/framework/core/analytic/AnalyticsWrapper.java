/*
 * Tracks app session and screen timing and forwards events to an Analytics backend; when the
 * backend is null, every call quietly does nothing. The constructor sets opt-in or opt-out from
 * the history-log switch in SettingsPreference. appIsInForeground starts a session and the screen
 * clock. sendCurrentScreen reports how long the previous screen was shown. appIsInBackground
 * reports the session length and the last screen. These three share the timing and screen-name
 * fields.
 */
package jp.co.draratro.vim.framework.core.analytic;

import jp.co.draratro.vim.framework.core.analytic.info.AnalyzableInfo;
import jp.co.draratro.vim.framework.core.analytic.info.LaunchInfo;
import jp.co.draratro.vim.framework.core.analytic.info.RegisteredDeviceInfo;
import jp.co.draratro.vim.framework.core.analytic.info.RegisteredDeviceListInfo;
import jp.co.draratro.vim.framework.core.analytic.info.TerminateInfo;
import jp.co.draratro.vim.framework.core.analytic.info.TouchInfo;
import jp.co.draratro.vim.framework.core.analytic.info.ViewScreenInfo;
import jp.co.draratro.vim.framework.core.settings.SettingsPreference;

/**
 * AnalyticsWrapper is wrapper for using log system.
 */
public class AnalyticsWrapper {
    private static final String DEFAULT_LAUNCH_SCREEN_NAME = "unknown";
    private static final String DEFAULT_LAUNCH_START_FROM = "icon";

    /**
     * Stays "unknown" until the first sendCurrentScreen; it is reported as the previous screen and
     * in the terminate event.
     */
    private String mCurrentScreenName = DEFAULT_LAUNCH_SCREEN_NAME;
    /**
     * Set to true in the constructor, so the first appIsInForeground counts as a launch.
     */
    private boolean mAppWasInBackground;
    /**
     * Millisecond timestamp of when the current screen began; reset on each launch and each screen
     * change.
     */
    private long mCurrentScreenTime;
    private long mAppStartTime;

    private final Analytics mAnalytics;
    private final long mFirstInstallTime;
    private final long mLastUpdateTime;

    public AnalyticsWrapper(Analytics analytics, long firstInstallTime, long lastUpdateTime, SettingsPreference settingsPreference) {
        mAnalytics = analytics;
        mFirstInstallTime = firstInstallTime;
        mLastUpdateTime = lastUpdateTime;
        mAppWasInBackground = true;
        initLogEnabled(settingsPreference);
    }

    private void initLogEnabled(SettingsPreference settingsPreference) {
        enableLog(settingsPreference.isSwitchedHistoryLog());
    }

    public void appIsInBackground() {
        // Measured from the last launch: a launch at 1,000 ms and backgrounding at 61,000 ms gives
        // 60,000. If no launch has happened yet, mAppStartTime is 0 and the value is the full
        // current epoch time.
        long sessionTime = System.currentTimeMillis() - mAppStartTime;
        TerminateInfo info = new TerminateInfo(sessionTime, mCurrentScreenName);
        if (null != mAnalytics) {
            mAnalytics.sendTerminateEvent(info);
        }
        mAppWasInBackground = true;
    }

    public void appIsInForeground() {
        // Repeated foreground calls in one session send no extra launch event; only a preceding
        // appIsInBackground re-arms this.
        if (mAppWasInBackground) {
            mCurrentScreenTime = System.currentTimeMillis();
            LaunchInfo info = new LaunchInfo(mFirstInstallTime, mLastUpdateTime, DEFAULT_LAUNCH_SCREEN_NAME, DEFAULT_LAUNCH_START_FROM);
            if (null != mAnalytics) {
                mAnalytics.sendLaunchEvent(info);
            }
            // The session clock is read after the launch event is sent, separately from the screen
            // clock.
            mAppStartTime = System.currentTimeMillis();
            mAppWasInBackground = false;
        }
    }

    /**
     * Enables log.
     *
     * @param enable true to opt in, false to opt out
     */
    public void enableLog(boolean enable) {
        if (null != mAnalytics) {
            if (enable) {
                mAnalytics.optIn();
            } else {
                mAnalytics.optOut();
            }
        }
    }

    /**
     * True only when a backend was supplied; then every forwarding method reaches it.
     */
    public boolean isLogSupported() {
        return null != mAnalytics;
    }

    public void sendCurrentScreen(String currentScreenName, String startFrom) {
        String previousScreenName = mCurrentScreenName;
        mCurrentScreenName = currentScreenName;

        long currentScreenTime = System.currentTimeMillis();
        // Example: a screen that began at 5,000 ms, followed by this call at 8,000 ms, reports
        // 3,000 ms, paired with the new screen name and the previous one.
        long sessionDuration = currentScreenTime - mCurrentScreenTime;
        ViewScreenInfo info = new ViewScreenInfo(currentScreenName, startFrom, previousScreenName, sessionDuration);
        if (null != mAnalytics) {
            mAnalytics.sendViewScreenEvent(info);
        }

        // Updated only after sending, so the next call measures from this screen's start.
        mCurrentScreenTime = currentScreenTime;
    }

    public void sendCustomEvent(AnalyzableInfo info) {
        if (null != mAnalytics) {
            mAnalytics.sendCustomEvent(info);
        }
    }

    public void sendRegisteredDeviceEvent(RegisteredDeviceInfo info) {
        if (null != mAnalytics) {
            mAnalytics.sendRegisteredDeviceEvent(info);
        }
    }

    public void sendRegisteredDeviceListEvent(RegisteredDeviceListInfo info) {
        if (null != mAnalytics) {
            mAnalytics.sendRegisteredDeviceListEvent(info);
        }
    }

    public void sendTouchEvent(TouchInfo touchInfo) {
        if (null != mAnalytics) {
            mAnalytics.sendTouchEvent(touchInfo);
        }
    }

    public void setAdvertisingId(String advertisingId) {
        if (null != mAnalytics) {
            mAnalytics.setAdvertisingId(advertisingId);
        }
    }

    public void startTracking() {
        if (null != mAnalytics) {
            mAnalytics.startTracking();
        }
    }

    public void terminate() {
        if (null != mAnalytics) {
            mAnalytics.terminate();
        }
    }
}
