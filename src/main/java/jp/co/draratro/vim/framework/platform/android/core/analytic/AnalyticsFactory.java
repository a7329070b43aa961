package jp.co.draratro.vim.framework.platform.android.core.analytic;

import android.content.Context;

import jp.co.draratro.vim.framework.core.analytic.Analytics;

/**
 * Interface for Analytics creation
 */
public interface AnalyticsFactory {
    /**
     * create concrete implementation of Analytics
     * @param context android context
     * @return concrete Analytics, may be null.
     */
    Analytics createAnalytics(Context context);
}
