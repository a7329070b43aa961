/*
 * Dialog that shows an agreement page in a WebView with an agree checkbox and an OK button, and
 * reports the result to its target fragment through Listener. newInstance stores title, URL and
 * flags in the arguments. onCreateDialog reads them to build the view, and onResume wires the
 * button and back-key handling once the AlertDialog exists. WebViewClient callbacks set two
 * load-state flags, and the checkbox is enabled only when the page finished without any error.
 * Links clicked inside the page never navigate the WebView; they open in a browser or in
 * WebViewActivity.
 */
package jp.co.draratro.vim.framework.platform.android.ui.eulapp;


import androidx.annotation.NonNull;
import androidx.lifecycle.viewmodel.CreationExtras;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import jp.co.draratro.vim.framework.core.util.DevLog;
import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.ui.SnackBarUtil;
import jp.co.draratro.vim.framework.platform.android.ui.appsettings.webview.WebViewActivity;

public class EulaPpReConfirmDialogFragment extends DialogFragment {

    public static final String TAG = "EulaPpReConfirmDialogFragment";

    private static final String KEY_DIALOG_TITLE = "key_dialog_title";
    private static final String KEY_URL = "key_url";
    private static final String KEY_IS_EXTERNAL_URL = "key_is_external_url";
    private static final String KEY_IS_NETWORK_ENABLED = "key_is_network_enabled";

    /* Indicates after the WebResource has finished loading */
    private boolean mIsPageLoadFinished = false;
    /* Indicates Whether WebResource occurs error */
    private boolean mIsReceivedError = false;

    /**
     * Assigned in createView; OK only proceeds while it is checked, otherwise a caution snackbar
     * appears.
     */
    private CheckBox mAgreeCheckBox;
    /**
     * Taken from the arguments in onCreateDialog; a link click to exactly this URL opens nothing.
     */
    private String mFirstLaunchUrl;

    /**
     * Implemented by the target fragment: onConfirm follows OK with the box checked, and onDecline
     * follows the back key.
     */
    public interface Listener {
        void onConfirm();
        void onDecline();
    }

    /**
     * Create a view contains WebView.
     *
     * @param url               url displayed in webview.
     * @param isExternalUrl     false if the url is internal, true if the url is external site's.
     * @param isNetworkEnabled  true if network is enable, false if not.
     */
    @SuppressWarnings("SameReturnValue")
    @SuppressLint("InflateParams")
    private View createView(final String url, final boolean isExternalUrl, final boolean isNetworkEnabled) {
        // Inflated without a parent because the AlertDialog builder hosts the view.
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_eula_pp_reconfirm_dialog, null);

        final WebView webView = view.findViewById(R.id.information_webview);
        // The client is installed before loadUrl so the first load already reports finish and
        // error through it.
        webView.setWebViewClient(createWebViewClient(view));

        // Only external URLs need the network; an internal URL is loaded even offline. In the
        // offline case no load happens, both flags stay false and the checkbox stays disabled.
        if (isExternalUrl && !isNetworkEnabled) {
            showErrorWebView(view, R.string.STRING_CAUTION_COMMON_CANNOT_CONNECT_NETWORK);
            view.findViewById(R.id.progress).setVisibility(View.GONE);
        } else {
            webView.loadUrl(url);
        }
        mAgreeCheckBox = view.findViewById(R.id.agree_checkbox);

        return view;
    }

    private WebViewClient createWebViewClient(final View containerInView) {
        WebViewClient client;

        // API 24 and later get the WebResourceRequest overloads, older versions the string
        // overloads; both branches set the same flags and views.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            client = new WebViewClient() {

                @Override
                public void onPageFinished(final WebView view, final String url) {
                    super.onPageFinished(view, url);
                    DevLog.d(TAG, "WebView: onPageFinished()");
                    // The error flag is never reset, so a finish that follows an error still
                    // leaves the checkbox disabled.
                    mIsPageLoadFinished = true;
                    containerInView.findViewById(R.id.progress).setVisibility(View.GONE);
                    setAgreeCheckBoxEnabled();
                }

                @Override
                @SuppressLint("NewApi")
                public void onReceivedError(final WebView view, final WebResourceRequest request,
                                            final WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    DevLog.d(TAG, "WebView: onReceivedError() error=" + error.getErrorCode());
                    mIsReceivedError = true;
                    showErrorWebView(containerInView, R.string.STRING_MSG_CANNOT_GET_INFORMATION_FAIL);
                    setAgreeCheckBoxEnabled();
                }

                @Override
                @SuppressLint("NewApi")
                public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
                    DevLog.d(TAG, "WebView: shouldOverrideUrlLoading() request=" + request.getUrl());
                    switchOpenBrowserByUrl(request.getUrl().toString());
                    // Returning true stops the WebView from following the link;
                    // switchOpenBrowserByUrl decides where it opens instead.
                    return true;
                }
            };
        } else {
            client = new WebViewClient() {

                @Override
                public void onPageFinished(final WebView view, final String url) {
                    super.onPageFinished(view, url);
                    DevLog.d(TAG, "WebView: onPageFinished()");
                    mIsPageLoadFinished = true;
                    containerInView.findViewById(R.id.progress).setVisibility(View.GONE);
                    setAgreeCheckBoxEnabled();
                }

                @Override
                public void onReceivedError(final WebView view, final int errorCode,
                                            final String description, final String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    DevLog.d(TAG, "WebView: onReceivedError() errorCode=" + errorCode);
                    mIsReceivedError = true;
                    showErrorWebView(containerInView, R.string.STRING_MSG_CANNOT_GET_INFORMATION_FAIL);
                    setAgreeCheckBoxEnabled();
                }

                @Override
                public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                    DevLog.d(TAG, "WebView: shouldOverrideUrlLoading() url=" + url);
                    switchOpenBrowserByUrl(url);
                    return true;
                }
            };
        }
        return client;
    }

    private boolean isExternalUrl(final String targetUrl) {
        return targetUrl.startsWith("http://") || targetUrl.startsWith("https://");
    }

    /**
     * Create new dialog instance.
     * Use this factory method to keep parameters and target fragment connection.
     *
     * @param targetFragment    target fragment PositiveButton clicked.
     * @param title             dialog title.
     * @param url               url shown in WebView.
     * @param isExternalUrl     whether if the url is external.
     * @param isNetworkEnabled  whether if network is connected.
     * @return new dialog instance
     */
    public static EulaPpReConfirmDialogFragment newInstance(final Fragment targetFragment,
                                                            final String title, final String url,
                                                            final boolean isExternalUrl, final boolean isNetworkEnabled) {
        // Parameters travel in the arguments bundle so onCreateDialog can rebuild the same dialog
        // after the fragment is recreated.
        EulaPpReConfirmDialogFragment fragment = new EulaPpReConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_DIALOG_TITLE, title);
        args.putString(KEY_URL, url);
        args.putBoolean(KEY_IS_EXTERNAL_URL, isExternalUrl);
        args.putBoolean(KEY_IS_NETWORK_ENABLED, isNetworkEnabled);
        fragment.setArguments(args);
        // Request code 0 is unused; the target is read back in the button and key listeners as the
        // Listener.
        fragment.setTargetFragment(targetFragment, 0);
        return fragment;
    }

    private void setAcceptButtonListener() {
        final AlertDialog dialog = (AlertDialog)getDialog();
        final Button positiveBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Replaces the handler behind the null listener given to the builder, so an unchecked box
        // does not close the dialog. getButton only works once the dialog is shown, which is why
        // this runs from onResume.
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                DevLog.d(TAG, "Positive button clicked.");
                if (mAgreeCheckBox.isChecked()) {
                    // Dismisses first, then posts onConfirm to the main looper so it runs after
                    // this click has been handled. If no target fragment is set, the dialog just
                    // closes.
                    dismiss();
                    final Listener listener = (Listener)getTargetFragment();
                    if (listener == null) {
                        return;
                    }
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onConfirm();
                        }
                    });
                } else {
                    showAgreeCaution();
                }
            }
        });
    }

    private void setAgreeCheckBoxEnabled() {
        final boolean enabled;
        // Example: page finished (true) but an error was received (true) leaves the box disabled;
        // only finished with no error enables it.
        if (mIsPageLoadFinished && !mIsReceivedError) {
            enabled = true;
        } else {
            enabled = false;
        }
        mAgreeCheckBox.setEnabled(enabled);
    }

    private void setDialogKeyListener() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(final DialogInterface dialog, final int keyCode,
                                 final KeyEvent event) {
                // Acts on key release only, so one back press declines once. Returning false
                // leaves the default back handling in place.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    DevLog.d(TAG, "BackKey clicked.");
                    dismiss();
                    final Listener listener = (Listener)getTargetFragment();
                    if (listener == null) {
                        return false;
                    }
                    // Called directly, unlike onConfirm, which is posted.
                    listener.onDecline();
                    return false;
                }
                return false;
            }
        });
    }

    private void showAgreeCaution() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The snackbar is anchored to the activity's first content child rather than the dialog;
        // with no activity or no child, no caution is shown.
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final View containerInView = content.getChildAt(0);
        if (containerInView == null) {
            return;
        }
        final int text = R.string.STRING_CAUTION_EULA;
        final Snackbar snackbar = SnackBarUtil.makeSnackBarMultiLinesLengthLong(containerInView, text);
        snackbar.show();
    }

    private void showErrorWebView(final View containerInView, final int stringId) {
        final WebView webView = containerInView.findViewById(R.id.information_webview);
        // The WebView is hidden rather than removed, and the error text takes its place with the
        // given message.
        webView.setVisibility(View.GONE);
        final TextView errorText = containerInView.findViewById(R.id.error);
        errorText.setText(stringId);
        errorText.setVisibility(View.VISIBLE);
    }

    private void switchOpenBrowserByUrl(final String url) {
        // Exact string comparison against the URL the dialog was opened with.
        if (mFirstLaunchUrl.equals(url)) {
            return;
        }
        if (isExternalUrl(url)) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            getActivity().startActivity(intent);
        } else {
            getActivity().startActivity(WebViewActivity.newIntent(getActivity(), url));
        }
    }

    @NonNull
    @Override
    @SuppressWarnings("NullableProblems")
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @SuppressWarnings("SameReturnValue")
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final Bundle args = getArguments();

        // A missing title falls back to an empty string, which special pages rely on.
        final String title = args.getString(KEY_DIALOG_TITLE, "");
        builder.setTitle(title);

        final String url = args.getString(KEY_URL);
        mFirstLaunchUrl = url;
        final boolean isExternalUrl = args.getBoolean(KEY_IS_EXTERNAL_URL);
        final boolean isNetworkEnabled = args.getBoolean(KEY_IS_NETWORK_ENABLED);
        final View viewInDialog = createView(url, isExternalUrl, isNetworkEnabled);
        builder.setView(viewInDialog);

        // The null listener is replaced in onResume by setAcceptButtonListener.
        builder.setPositiveButton(R.string.STRING_TEXT_COMMON_OK, null);

        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the checkbox state from the flags, then attaches the listeners, which need
        // the created dialog.
        setAgreeCheckBoxEnabled();
        setAcceptButtonListener();
        setDialogKeyListener();
        // Lets the back key cancel the dialog after the key listener has reported the decline.
        setCancelable(true);
    }
}
