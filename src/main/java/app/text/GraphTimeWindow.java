/*
 * Keeps a time window that ends at the last time passed to updateTime while enabled, is at most
 * 5000 wide, and marks each audio level whose time lies inside it with kind 2. Every method locks
 * the class, so one call's reads and writes of the shared static bounds never interleave with
 * another's.
 */
package app.text;

import com.draratro.songpal.prirarel.vim.view.HistoryGraphView;

import java.util.ArrayList;

public final class GraphTimeWindow {

    public static Long lastTime;
    public static Long windowStart = lastTime = Long.valueOf(0L);
    public static boolean enabled = false;

    public static synchronized void updateTime(long time) {
        if (enabled) {
            lastTime = Long.valueOf(time);
            if (windowStart.longValue() == 0L)
                windowStart = lastTime;
            // Keep the window at most 5 seconds wide
            if (lastTime.longValue() - windowStart.longValue() > 5000L)
                windowStart = Long.valueOf(time - 5000L);
        }
    }

    public static synchronized void setEnabled(boolean flag) {
        // Only an off-to-on switch zeroes both bounds, so the next update opens a fresh window.
        if (!enabled && flag)
            windowStart = lastTime = Long.valueOf(0L);
        enabled = flag;
    }

    public static synchronized void markHighlighted(ArrayList arraylist) {
        for (HistoryGraphView.AudioLevel audiolevel : (ArrayList<HistoryGraphView.AudioLevel>) arraylist) {
            long l = audiolevel.time;
            boolean flag = windowStart.longValue() <= l && l <= lastTime.longValue();
            if (flag)
                audiolevel.kind = 2;
        }

    }
}
