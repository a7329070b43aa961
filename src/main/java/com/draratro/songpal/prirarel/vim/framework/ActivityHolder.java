/*
 * Wraps an ICDRemoteBaseActivity reference in an immutable object handed to ShowUpdateInfoTask.
 */
package com.draratro.songpal.prirarel.vim.framework;

public final class ActivityHolder {
    public final ICDRemoteBaseActivity activity;

    public ActivityHolder(ICDRemoteBaseActivity activity) {
        this.activity = activity;
    }

}
