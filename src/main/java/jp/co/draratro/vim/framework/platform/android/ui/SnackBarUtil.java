package jp.co.draratro.vim.framework.platform.android.ui;

import android.view.View;
import android.widget.TextView;

import jp.co.draratro.vim.framework.platform.android.R;
import com.google.android.material.snackbar.Snackbar;

/**
 * The factories only build the snackbar. The caller must call show().
 */
public class SnackBarUtil {
    /**
     * Lets longer messages wrap to five lines before they are cut off.
     */
    private static final int MSG_MAX_LINES = 5;

    /**
     * Show snack bar.
     *
     * @param parent parent view.
     * @param id        message id.
     * @return snack bar.
     */
    public static Snackbar makeSnackBar(View parent, int id) {
        // Keeps the default line limit, so long text may be cut off.
        return Snackbar.make(parent, parent.getResources().getText(id), Snackbar.LENGTH_SHORT);
    }

    /**
     * Show multi lines snack bar.
     *
     * @param parent parent view.
     * @param id        message id.
     * @return snack bar.
     */
    public static Snackbar makeSnackBarMultiLines(View parent, int id) {
        Snackbar snackbar = Snackbar.make(parent, parent.getResources().getText(id), Snackbar.LENGTH_SHORT);
        setSnackBarMaxLines(snackbar);
        return snackbar;
    }

    /**
     * Show multi lines snack bar.
     * This method is used to set long display time.
     *
     * @param parent parent view.
     * @param id        message id.
     * @return snack bar.
     */
    public static Snackbar makeSnackBarMultiLinesLengthLong(View parent, int id) {
        Snackbar snackbar = Snackbar.make(parent, parent.getResources().getText(id), Snackbar.LENGTH_LONG);
        setSnackBarMaxLines(snackbar);
        return snackbar;
    }

    private static void setSnackBarMaxLines(Snackbar snackbar) {
        // If the Material text view is not found, the default line limit is left as it is.
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        if (textView != null) {
            textView.setMaxLines(MSG_MAX_LINES);
        }
    }

    /**
     * Show multi lines snack bar.
     *
     * @param parent parent view.
     * @param text      message text.   
     * @return snack bar.
     */
    public static Snackbar makeSnackBarMultiLines(View parent, String text) {
        Snackbar snackbar = Snackbar.make(parent, text, Snackbar.LENGTH_SHORT);
        setSnackBarMaxLines(snackbar);
        return snackbar;
    }

    /**
     * Show multi lines snack bar.
     * This method is used to set long display time.
     *
     * @param parent parent view.
     * @param text      message text.
     * @return snack bar.
     */
    public static Snackbar makeSnackBarMultiLinesLengthLong(View parent, String text) {
        Snackbar snackbar = Snackbar.make(parent, text, Snackbar.LENGTH_LONG);
        setSnackBarMaxLines(snackbar);
        return snackbar;
    }
}
