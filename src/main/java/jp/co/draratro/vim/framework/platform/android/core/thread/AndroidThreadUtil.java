package jp.co.draratro.vim.framework.platform.android.core.thread;

import android.os.Handler;
import android.os.Looper;

import jp.co.draratro.vim.framework.core.thread.ThreadUtil;

/**
 * The android specific implementation of {@link ThreadUtil}.
 */
public class AndroidThreadUtil implements ThreadUtil {

    /**
     * Created in the static initializer, so getInstance needs no locking.
     */
    private static AndroidThreadUtil sSingleton = new AndroidThreadUtil();

    private static boolean sEnableSyncMode = false;

    private AndroidThreadUtil() {
    }

    /**
     * Get the instance of the threadUtil.
     * @return AndroidThreadUtil
     */
    public static AndroidThreadUtil getInstance() {
        return sSingleton;
    }

    /**
     * Enable/disable synchronous execution mode, which runs runnables synchronously.
     *
     * @param enableSyncMode {@code true} in case of use it as synchronous mode.
     */
    public static synchronized void setSyncExecutionMode(boolean enableSyncMode) {
        sEnableSyncMode = enableSyncMode;
    }

    @Override
    public void runOnUiThread(Runnable runnable) {
        // In sync mode the runnable runs on the calling thread, whichever it is.
        if (sEnableSyncMode) {
            runnable.run();
        } else {
            final Looper mainLooper = Looper.getMainLooper();
            final Thread currentThread = Thread.currentThread();
            // On the main thread the runnable runs inline and has finished before this call
            // returns. From other threads it is only queued.
            if (currentThread != mainLooper.getThread()) {
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(runnable);
            } else {
                runnable.run();
            }
        }
    }

    @Override
    public void runOnUiThreadAfter(Runnable runnable, long delayInMillis) {
        if (sEnableSyncMode) {
            // Sync mode ignores delayInMillis.
            runnable.run();
        } else {
            // Always posts, even from the main thread, so the delay is applied.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(runnable, delayInMillis);
        }
    }
}
