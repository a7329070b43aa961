package app.option;

import E.b_2;
import M.K_2;
import M.r_2;

import android.view.View;

public final class PaddingInsetsListener implements r_2 {
    public final int variant;

    public PaddingInsetsListener(int variant) {
        this.variant = variant;
    }

    @Override
    public K_2 c(View view, K_2 insets) {
        // Every variant, including unknown values, takes the padding branch.
        switch (variant) {
            case 0:
            default:
            {
                // ItemGridFragment.onCreateView
                // insets of the system bars and the display cutout
                b_2 insetsBars = insets.a.f(135);
                // setPadding replaces the view's padding on each callback instead of adding to it,
                // so repeated callbacks do not pile up.
                view.setPadding(insetsBars.a, insetsBars.b, insetsBars.c, insetsBars.d);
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
