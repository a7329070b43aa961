/*
 * Shows an AlertDialog whose view holds a progress bar and a WebView loading the URL passed under
 * "urlKey". When the page finishes, UpdateInfoWebViewClient hides the bar and notifies the target
 * fragment. The OK button calls onConfirm on the target when the target implements
 * UpdateInfoCallback.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.draratro.songpal.prirarel.R;

import ui.feedback.WindowInsetsDispatcher;

public class UpdateInfoDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    /**
     * Set in onCreateDialog and read by UpdateInfoWebViewClient when loading ends.
     */
    public String url;
    public ProgressBar progressBar;
    public WebView webView;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        // Without a Dialog, turning showsDialog off before super keeps DialogFragment from
        // treating the fragment as a dialog.
        if (this.getDialog() == null) {
            this.setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must be set before the dialog is created: a missing bundle throws
        // NullPointerException here, and a missing key gives a null url.
        String url = this.getArguments().getString("urlKey");
        this.url = url;
        LayoutInflater inflater = LayoutInflater.from(this.getActivity());
        View view = inflater.inflate(R.layout.dialog_fragment_update_info, null);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        webView = (WebView) view.findViewById(R.id.webview);
        // The client keeps this fragment so it can reach progressBar and the target fragment when
        // loading ends.
        webView.setWebViewClient(new UpdateInfoWebViewClient(this));
        webView.loadUrl(url);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this.getActivity());
        String okStr = this.getResources().getString(android.R.string.ok);
        // This fragment is the button listener, so taps arrive in onClick below.
        dialog.setPositiveButton(okStr, this);
        dialog.setView(view);

        AlertDialog alertDialog = dialog.create();
        return alertDialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only the OK button is handled; onConfirm needs a target fragment that implements
        // UpdateInfoCallback.
        if (Dialog.BUTTON_POSITIVE == which) {
            Fragment target = this.getTargetFragment();
            if ((target instanceof UpdateInfoCallback)) {
                ((UpdateInfoCallback) target).onConfirm();
            }
            WindowInsetsDispatcher instance = WindowInsetsDispatcher.getInstance();
            Object holder = instance.target;
        }
    }

    public interface UpdateInfoCallback {
        void onConfirm();

        void onDismissed();
    }
}
