package jp.co.draratro.vim.framework.core.analytic.info;

/**
 * Analytics info for an app launch: first install time, last update time and where the launch
 * started from.
 */
public class LaunchInfo extends AnalyticInfo {

    private String mStartFrom;
    private long mfirstInstallTime;
    private long mlastUpdateTime;

    /**
     * Constructor for LaunchInfo.
     *
     * @param farsItInstall     date and time of first install
     * @param lastUpdateime     date and time of last update
     * @param screenName        name of screen
     * @param startFrom         date and time of when app was launched
     */
    public LaunchInfo(long farsItInstall, long lastUpdateime, String screenName, String startFrom) {
        // Argument order is install time, update time, screen name, start-from; the two longs are
        // easy to swap at call sites.
        super(screenName);
        mfirstInstallTime = farsItInstall;
        mStartFrom = startFrom;
        mlastUpdateTime = lastUpdateime;

    }

    /**
     * get the first installed date/time.
     *
     * @return first installed date/time
     */
    public long getFirstInstallTime() {
        return mfirstInstallTime;
    }

    /**
     * get the last update date/time.
     *
     * @return last update date/time
     */
    public long getLastUpdateFrom() {
        // Returns the last update time, whatever the method name suggests.
        return mlastUpdateTime;
    }

    /**
     * get the start from date/time.
     *
     * @return the start from date/time
     */
    public String getStartFrom() {
        return mStartFrom;
    }

}
