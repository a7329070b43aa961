// Library parts that R8 merged into WindowInsetsDispatcher (window-insets listeners of the
// material/appcompat views and a view-model factory); the libraries bring their own, so this
// file stays out of the build.
package ui.feedback;

import M.K_2;
import M.r_2;

import Y.c_2;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.B_2;
import androidx.lifecycle.D_2;
import androidx.lifecycle.y_2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.draratro.songpal.prirarel.vim.activity.NfcOneTouchGatewayActivity;

import app.actionbar.h_2;

import java.lang.reflect.Method;

import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.ui.PostRegistrationActionInterface;

import m.k0_2;

/**
 * Holds one target object plus a mode; c picks its insets branch by mode, and the factory methods
 * a and b read the same target as an array of initializers.
 */
final class WindowInsetsDispatcherLibraryParts {
    public Object target;
    /**
     * Cases 0, 3 and 5 of c each handle their own mode, and any other value, including the 2 the
     * constructor sets, goes to the default case.
     */
    public final int mode;

    /**
     * The only constructor fixes mode at 2 and stores the initializer array as target, which b
     * later walks.
     */
    public WindowInsetsDispatcherLibraryParts(c_2[] initializers) {
        this.mode = 2;
        this.target = initializers;
    }

    /* ********************************************************************************************
     * Window insets
     * ********************************************************************************************/
    public K_2 c(View view, K_2 insets) {
        // Each case casts target to the type it handles, so target must match mode or the cast
        // throws ClassCastException.
        switch (mode) {
            case 0: { // BaseTransientBottomBar
                BaseTransientBottomBar bar = (BaseTransientBottomBar) target;
                // Three values from the insets are copied into fields of the bar before f is
                // called on it; the insets are returned unchanged so later listeners see them as
                // they came.
                bar.m = insets.a();
                bar.n = insets.b();
                bar.o = insets.c();
                bar.f();
                return insets;
            }
            case 3: { // action mode view margins and status guard
                // The incoming value is kept so that, at the end, a new insets object is built
                // only if insetTop was changed below.
                int oldInsetTop = insets.d();
                h_2 delegate = (h_2) target;
                int insetTop = insets.d();
                boolean showStatusGuard = false;

                View actionModeView = delegate.p;
                // Without that view or margin layout params, only the guard visibility step and
                // the return run.
                if (actionModeView != null
                        && actionModeView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    final ViewGroup.MarginLayoutParams lp =
                            (ViewGroup.MarginLayoutParams) delegate.p.getLayoutParams();
                    boolean marginsChanged = false;

                    if (delegate.p.isShown()) {
                        // The two rects are created once and reused as scratch space on every
                        // later call.
                        if (delegate.X == null) {
                            delegate.X = new Rect();
                            delegate.Y = new Rect();
                        }
                        final Rect rect = delegate.X;
                        final Rect localInsets = delegate.Y;
                        rect.set(insets.b(), insets.d(), insets.c(), insets.a());

                        // computeFitSystemWindows is called reflectively when it was found
                        Method computeFitSystemWindows = k0_2.a;
                        // If the reflective method is absent or its call throws, rect keeps the
                        // values set just above, so the margins still follow the insets; the
                        // failure is only logged.
                        if (computeFitSystemWindows != null) {
                            try {
                                computeFitSystemWindows.invoke(delegate.v, rect, localInsets);
                            } catch (Exception e) {
                                Log.d("ViewUtils", "Could not invoke computeFitSystemWindows", e);
                            }
                        }
                        final int newMargin = rect.top;
                        final int newLeftMargin = rect.left;
                        final int newRightMargin = rect.right;

                        K_2 rootInsets;
                        if (Build.VERSION.SDK_INT >= 23) {
                            rootInsets = M.B_2.j_2.a(delegate.v);
                        } else {
                            rootInsets = M.B_2.i_2.j(delegate.v);
                        }
                        // Null root insets count as zero side margins for the guard view.
                        final int currentLeftMargin = rootInsets == null ? 0 : rootInsets.b();
                        final int currentRightMargin = rootInsets == null ? 0 : rootInsets.c();

                        // The params are written back below only when a margin differs, so
                        // unchanged insets cause no extra layout pass.
                        if (lp.topMargin != newMargin || lp.leftMargin != newLeftMargin
                                || lp.rightMargin != newRightMargin) {
                            marginsChanged = true;
                            lp.topMargin = newMargin;
                            lp.leftMargin = newLeftMargin;
                            lp.rightMargin = newRightMargin;
                        }

                        final Context ctx = delegate.e_4;
                        // The guard is created once, hidden at first, with height equal to the top
                        // margin and side margins taken from the root insets.
                        if (newMargin > 0 && delegate.x == null) {
                            // A top margin needs a guard view to fill it
                            delegate.x = new View(ctx);
                            delegate.x.setVisibility(View.GONE);
                            final FrameLayout.LayoutParams fillLp =
                                    new FrameLayout.LayoutParams(-1, lp.topMargin, 51);
                            fillLp.leftMargin = currentLeftMargin;
                            fillLp.rightMargin = currentRightMargin;
                            delegate.v.addView(delegate.x, -1, fillLp);
                        } else if (delegate.x != null) {
                            // Later passes resize the existing guard only when its height or a
                            // side margin differs; a top margin going from 0 to 63 sets its height
                            // to 63.
                            final ViewGroup.MarginLayoutParams topMarginLp =
                                    (ViewGroup.MarginLayoutParams) delegate.x.getLayoutParams();

                            final boolean changeHeight = topMarginLp.height != lp.topMargin;
                            final boolean changeLeft = topMarginLp.leftMargin != currentLeftMargin;
                            final boolean changeRight = topMarginLp.rightMargin != currentRightMargin;

                            if (changeHeight || changeLeft || changeRight) {
                                topMarginLp.height = lp.topMargin;
                                topMarginLp.leftMargin = currentLeftMargin;
                                topMarginLp.rightMargin = currentRightMargin;
                                delegate.x.setLayoutParams(topMarginLp);
                            }
                        }

                        showStatusGuard = delegate.x != null;
                        // The color is chosen only while the guard is not yet visible, so it is
                        // set before it shows rather than on every pass.
                        if (showStatusGuard && delegate.x.getVisibility() != View.VISIBLE) {
                            // 0x2000: light status bar flag
                            delegate.x.setBackgroundColor((M.B_2.d_2.g(delegate.x) & 0x2000) != 0
                                    ? C.a_2.b(ctx, 2131099654)
                                    : C.a_2.b(ctx, 2131099653));
                        }

                        // Unless C is true, a shown guard takes the top inset itself, so the
                        // insets passed on get a top of 0.
                        if (!delegate.C && showStatusGuard) {
                            insetTop = 0;
                        }
                    } else if (lp.topMargin != 0) {
                        marginsChanged = true;
                        lp.topMargin = 0;
                    }

                    if (marginsChanged) {
                        delegate.p.setLayoutParams(lp);
                    }
                }
                // This runs even when the margin block was skipped, in which case showStatusGuard
                // is false and the guard is hidden.
                if (delegate.x != null) {
                    delegate.x.setVisibility(showStatusGuard ? View.VISIBLE : View.GONE);
                }

                // With an incoming top of 63, a shown guard and C false, insetTop is 0, so a copy
                // with top 0 and the other three values kept goes on; if nothing changed, the same
                // insets object does.
                return M.B_2.l(view, oldInsetTop != insetTop
                        ? insets.f(insets.b(), insetTop, insets.c(), insets.a())
                        : insets);
            }
            case 5: { // AppBarLayout
                AppBarLayout appBarLayout = (AppBarLayout) target;
                K_2 newInsets = null;
                // Insets are only kept while the layout fits system windows
                if (M.B_2.d_2.b(appBarLayout)) {
                    newInsets = insets;
                }
                // h is replaced only when L.b_2.a reports a difference, so repeated equal insets
                // cause no relayout.
                if (!L.b_2.a(appBarLayout.h, newInsets)) {
                    appBarLayout.h = newInsets;
                    // The layout draws only while w is non-null and the top inset is positive;
                    // otherwise drawing is skipped.
                    appBarLayout.setWillNotDraw(!(appBarLayout.w != null
                            && appBarLayout.getTopInset() > 0));
                    appBarLayout.requestLayout();
                }
                return insets;
            }
            default: { // CollapsingToolbarLayout
                CollapsingToolbarLayout layout = (CollapsingToolbarLayout) target;
                K_2 newInsets = null;
                // The same rule as the app bar case keeps insets only while the layout fits system
                // windows, but this case returns insets.a.c() instead of the incoming insets.
                if (M.B_2.d_2.b(layout)) {
                    newInsets = insets;
                }
                if (!L.b_2.a(layout.B, newInsets)) {
                    layout.B = newInsets;
                    layout.requestLayout();
                }
                return insets.a.c();
            }
        }
    }

    /* ********************************************************************************************
     * View model factory
     * ********************************************************************************************/
    public B_2 a(Class keyClass) {
        // a always throws, so callers must use b, which takes the extras.
        throw new UnsupportedOperationException("Factory.create(String) is unsupported.  "
                + "This Factory requires `CreationExtras` to be passed into `create` method.");
    }

    /**
     * The loop checks every initializer without stopping at a match, so a class listed twice still
     * yields a single new y_2; a class not listed throws IllegalArgumentException, and extras is
     * never read.
     */
    public B_2 b(Class keyClass, Y.b_2 extras) {
        y_2 viewModel = null;
        for (c_2 initializer : (c_2[]) target) {
            if (initializer.a.equals(keyClass)) {
                viewModel = new y_2();
            }
        }
        if (viewModel == null) {
            throw new IllegalArgumentException(
                    "No initializer set for given class " + keyClass.getName());
        }
        return viewModel;
    }

}
