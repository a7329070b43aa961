/*
 * Finishes an update-info page load by hiding the host's progress bar and calling onDismissed on
 * the host's target when it implements UpdateInfoCallback. When the WindowInsetsDispatcher
 * singleton holds an ActivityHolder, it also writes 5 under "key_update_info_ver" in
 * CapabilityTable's preferences. It then clears the holder, so the write happens once per stored
 * holder.
 */
package app.dialog;

import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import app.capability2.CapabilityTable;
import ui.feedback.WindowInsetsDispatcher;

import com.draratro.songpal.prirarel.vim.framework.ActivityHolder;

public final class UpdateInfoWebViewClient extends WebViewClient {

    public final UpdateInfoDialogFragment host;

    public UpdateInfoWebViewClient(UpdateInfoDialogFragment host) {
        this.host = host;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        UpdateInfoDialogFragment host = this.host;
        super.onPageFinished(host.webView, url);

        host.progressBar.setVisibility(View.GONE);
        Fragment target = host.getTargetFragment();
        if ((target instanceof UpdateInfoDialogFragment.UpdateInfoCallback)) {
            ((UpdateInfoDialogFragment.UpdateInfoCallback) target).onDismissed();
        }

        WindowInsetsDispatcher instance = WindowInsetsDispatcher.getInstance();
        // The cast requires target to be an ActivityHolder or null; any other type throws
        // ClassCastException.
        ActivityHolder activity = (ActivityHolder) instance.target;
        if (activity != null) {
            SharedPreferences pref = CapabilityTable.getPreferences(activity.activity.getApplicationContext());
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("key_update_info_ver", 5);
            // apply writes asynchronously, so the page callback does not wait on disk.
            editor.apply();
            WindowInsetsDispatcher.getInstance().target = null;
        }
    }
}
