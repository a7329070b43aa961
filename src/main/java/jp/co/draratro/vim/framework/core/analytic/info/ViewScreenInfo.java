package jp.co.draratro.vim.framework.core.analytic.info;

/**
 * Analytics info for a screen view, with the screen shown before it and the time of that earlier
 * view.
 */
public class ViewScreenInfo extends AnalyticInfo {

    private String mStartFrom;
    private String mPrevScreenName;
    private long mPrevViewTime;

    /**
     * Constructor for ViewScreenInfo.
     *
     * @param screenName     name of screen
     * @param startFrom      date and time of when app was launched
     * @param prevScreenName name of previous screen
     * @param prevViewTime   date and time of previous view
     */
    public ViewScreenInfo(String screenName, String startFrom, String prevScreenName, long prevViewTime) {
        super(screenName);

        mStartFrom = startFrom;
        mPrevScreenName = prevScreenName;
        mPrevViewTime = prevViewTime;
    }

    /**
     * get the previous screen name.
     *
     * @return previous screen name
     */
    public String getPrevScreenName() {
        return mPrevScreenName;
    }

    /**
     * get the date and time of previous view.
     *
     * @return date and time of previous view
     */
    public long getPrevViewTime() {
        return mPrevViewTime;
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
