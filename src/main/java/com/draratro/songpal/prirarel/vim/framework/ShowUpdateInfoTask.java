/*
 * Shows the update information dialog, loaded from a raw HTML resource, on whatever activity is
 * current when the post fires, unless a dialog with the same tag is already shown.
 */
package com.draratro.songpal.prirarel.vim.framework;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.dialog.UpdateInfoDialogFragment;

import ui.feedback.WindowInsetsDispatcher;

import jp.co.draratro.vim.framework.platform.android.AppCompatBaseActivity;
import jp.co.draratro.vim.framework.platform.android.BaseApplication;

public final class ShowUpdateInfoTask implements Runnable {

    public final ActivityHolder holder;

    public ShowUpdateInfoTask(ActivityHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        // The holder is handed to WindowInsetsDispatcher before the activity checks, so it is set
        // even when no dialog is shown.
        WindowInsetsDispatcher.getInstance().target = holder;
        Activity act = BaseApplication.getInstance().getCurrentActivity();
        if (act == null || act.isFinishing()) {
            return;
        }
        // The current activity must be an AppCompatBaseActivity for this cast to succeed.
        AppCompatBaseActivity app = (AppCompatBaseActivity) act;
        FragmentManager fm = app.getSupportFragmentManager();
        // The tag lookup stops a second dialog from appearing when several resumes post this task.
        if (fm.findFragmentByTag("information_to_user_dialog") == null) {
            UpdateInfoDialogFragment dialog = new UpdateInfoDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("urlKey", "file:///android_res/raw/prirarel_update_info.html");
            dialog.setArguments(bundle);
            dialog.show(app.getSupportFragmentManager(), "information_to_user_dialog");
        }
    }
}
