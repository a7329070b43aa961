/*
 * Factory that never creates analytics: createAnalytics returns null whatever context is passed.
 */
package jp.co.draratro.vim.framework.platform.android.core.analytic;

import android.content.Context;

import jp.co.draratro.vim.framework.core.analytic.Analytics;

/**
 * null implementation of AnalyticsFactory
 */
public class NullAnalyticsFactory implements AnalyticsFactory {
    @Override
    public Analytics createAnalytics(Context context) {
        return null;
    }
}
