/*
 * Full-screen progress dialog whose theme and layout are fixed in the constructor, so callers only
 * supply a context.
 */
package jp.co.draratro.vim.framework.platform.android.ui;

import android.app.Dialog;
import android.content.Context;

import jp.co.draratro.vim.framework.platform.android.R;

public class FullScreenProgressDialog extends Dialog {
    public FullScreenProgressDialog(Context context) {
        super(context, R.style.AppTheme_FullScreenProgressDialog);
        setContentView(R.layout.full_screen_progress_dialog);
    }
}
