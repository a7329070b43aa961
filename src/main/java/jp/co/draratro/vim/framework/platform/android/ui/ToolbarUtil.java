/*
 * Finds the app Toolbar in an activity or view hierarchy. It tries the toolbar_layout id first and
 * the toolbar id second. It returns null when neither holds a Toolbar or when the input is null.
 */
package jp.co.draratro.vim.framework.platform.android.ui;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import jp.co.draratro.vim.framework.platform.android.R;

public class ToolbarUtil {

    /**
     * private constructor.
     */
    private ToolbarUtil() {
        // do nothing
    }

    /**
     * @return {@link Toolbar} from @param activity.
     */
    public static Toolbar getToolbar(Activity activity) {
        if (activity == null) {
            return null;
        }

        View toolbar = activity.findViewById(R.id.toolbar_layout);
        // If toolbar_layout is missing or is some other view type, the toolbar id is tried next.
        if (!(toolbar instanceof Toolbar)) {
            toolbar = activity.findViewById(R.id.toolbar);
        }

        // The final instanceof check also covers a missing toolbar id, so the result is either a
        // real Toolbar or null.
        return (toolbar instanceof Toolbar) ? (Toolbar) toolbar : null;
    }

    /**
     * Get a Toolbar instance specified in the specified view.
     *
     * @param view View
     * @return Toolbar
     */
    @Nullable
    public static Toolbar getToolbar(View view) {
        if (view == null) {
            return null;
        }

        // A view that is itself a Toolbar is returned directly without searching its children.
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }

        View toolbar = view.findViewById(R.id.toolbar_layout);
        if (!(toolbar instanceof Toolbar)) {
            toolbar = view.findViewById(R.id.toolbar);
        }

        return (toolbar instanceof Toolbar) ? (Toolbar) toolbar : null;
    }
}
