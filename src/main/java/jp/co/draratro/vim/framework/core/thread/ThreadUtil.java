package jp.co.draratro.vim.framework.core.thread;

/**
 * Utility interface for handling threading.<br>
 */

public interface ThreadUtil {

    /**
     * Execute Runnable on UI thread.<br>
     *
     * @param runnable Runnable
     */
    void runOnUiThread(Runnable runnable);

    /**
     * Execute Runnable on UI thread after specified time.<br>
     *
     * @param runnable Runnable
     * @param delayMillis delay time(milliseconds)
     */
    void runOnUiThreadAfter(Runnable runnable, long delayMillis);
}
