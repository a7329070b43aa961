/*
 * Holds the API 35 EditText setting that keeps line height at least the locale's preferred
 * minimum; callers check the SDK level first, as EditTextDialogFragment does.
 */
package jp.co.draratro.vim.framework.platform.android.ui.devicedetail;

import android.os.Build;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

public final class EditTextLineHeight {

    /**
     * setLocalePreferredLineHeightForMinimumUsed.
     *
     * @param editText EditText
     */
    @RequiresApi(api = Build.VERSION_CODES.VANILLA_ICE_CREAM)
    public static void useLocalePreferredLineHeight(@NonNull EditText editText) {
        editText.setLocalePreferredLineHeightForMinimumUsed(true);
    }
}
