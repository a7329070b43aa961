package jp.co.draratro.vim.framework.core.analytic.info;

/**
 * Analytics info for app termination: a duration and the screen the app was in.
 */
public class TerminateInfo extends AnalyticInfo {

    private long duration;

    /**
     * Constructor for TerminateInfo.
     *
     * @param duration  duration
     * @param inScreen  name of screen
     */
    public TerminateInfo(long duration, String inScreen) {
        super(inScreen);
        this.duration = duration;
    }

    /**
     * get the duration.
     *
     * @return duration
     */
    public long getDuration() {
        return duration;
    }
}
