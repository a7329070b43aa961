package jp.co.draratro.vim.framework.platform.android.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import jp.co.draratro.vim.framework.core.ExternalLaunchUrl;
import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.ui.SnackBarUtil;

/**
 * Provides external support to launch url by ExternalLaunchUrl().launchUrl, opening
 * the url with an application that can view it
 */
public class AndroidExternalLaunchUrl implements ExternalLaunchUrl {
    /**
     * Held for the object's whole life; it both starts the viewing app and anchors the snack bar.
     */
    private final Activity mActivity;

    /**
     * Create a new instance of AndroidExternalLaunchUrl implementation
     * @param activity the activity used to start the viewing application and to show
     *                 a snack bar when no application is found
     */
    public AndroidExternalLaunchUrl(Activity activity) {
        mActivity = activity;
    }

    /**
     * Null or empty urls are ignored. Any other url starts whichever app can view it, and a snack
     * bar is shown when none can.
     */
    @Override
    public void launchUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showAppNotFoundSnackBar();
        }
    }

    private void showAppNotFoundSnackBar() {
        // runOnUiThread runs the action at once when already on the UI thread and posts it
        // otherwise.
        mActivity.runOnUiThread(() -> showAppNotFoundSnackBarOnUi());
    }

    private void showAppNotFoundSnackBarOnUi() {
        // The snack bar is anchored to the first child of the content view; with no child, no
        // message is shown at all.
        ViewGroup contentView = (ViewGroup) mActivity.findViewById(android.R.id.content);
        View contentChild = contentView.getChildAt(0);
        if (contentChild == null) {
            return;
        }

        SnackBarUtil.makeSnackBarMultiLinesLengthLong(contentChild, R.string.STRING_CAUTION_NOT_FOUND_APPLICATION).show();
    }
}
