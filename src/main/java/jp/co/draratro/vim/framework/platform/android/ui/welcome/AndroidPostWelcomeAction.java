/*
 * Leaves the welcome screen by starting the full-controller activity class that BaseApplication
 * supplies, then finishing the current activity.
 */
package jp.co.draratro.vim.framework.platform.android.ui.welcome;

import android.app.Activity;
import android.content.Intent;

import jp.co.draratro.vim.framework.platform.android.BaseApplication;
import jp.co.draratro.vim.framework.ui.welcome.PostWelcomeAction;

/**
 * Post welcome action in Android os.
 */
public class AndroidPostWelcomeAction implements PostWelcomeAction {

    private final Activity mActivity;

    public AndroidPostWelcomeAction(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void start() {
        // The activity's application must be a BaseApplication, otherwise this cast throws
        // ClassCastException.
        Intent intent = new Intent(mActivity, ((BaseApplication) mActivity.getApplication()).getFullControllerActivity());
        // CLEAR_TOP removes activities above an existing instance of the target, and finish()
        // drops the welcome activity so Back cannot return to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("key_launched_by", BaseApplication.LaunchedBy.Default);
        mActivity.startActivity(intent);
        mActivity.finish();
    }
}
