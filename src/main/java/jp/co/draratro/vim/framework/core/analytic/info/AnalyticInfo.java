package jp.co.draratro.vim.framework.core.analytic.info;

/**
 * Base for the analytics info objects; every subclass carries the screen name given to its
 * constructor.
 */
abstract class AnalyticInfo {

    private String mScreenName;

    /**
     * Constructor for AnalyticInfo.
     *
     * @param screenName name of screen
     */
    public AnalyticInfo(String screenName) {
        mScreenName = screenName;
    }

    /**
     * get the screen name.
     *
     * @return screen name
     */
    public String getScreenName() {
        return mScreenName;
    }


}
