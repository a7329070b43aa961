/*
 * Pads the view it is attached to by the combined system bar and display cutout insets, then
 * returns the insets without consuming them.
 */
package app.option;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class PaddingInsetsListener implements OnApplyWindowInsetsListener {
    /**
     * Every value takes the default branch, so variants 0 and 29 give the same padding.
     */
    public final int variant;

    public PaddingInsetsListener(int variant) {
        this.variant = variant;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        switch (variant) {
            case 0:
            default:
            {
                // ItemGridFragment.onCreateView
                // insets of the system bars and the display cutout
                Insets insetsBars = insets.getInsets(WindowInsetsCompat.Type.systemBars() |
                        WindowInsetsCompat.Type.displayCutout());
                view.setPadding(insetsBars.left, insetsBars.top, insetsBars.right, insetsBars.bottom);
                return insets;
            }
        }
    }

    public static boolean isNotNull(Object o) {
        return o != null;
    }

    public static String concat(String str, String str2) {
        return str + str2;
    }

}
