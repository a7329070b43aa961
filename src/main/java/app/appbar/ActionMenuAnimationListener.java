/*
 * Animator listener that, when its animation finishes without being cancelled, calls bar.F with
 * the stored menu, offset and animateIn and false as the last argument; a cancel sets a flag that
 * suppresses that call.
 */
package app.appbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class ActionMenuAnimationListener extends AnimatorListenerAdapter {

    /**
     * Set by onAnimationCancel. Animator also reports an end after a cancel, so this flag is what
     * skips the follow-up call.
     */
    public boolean cancelled;

    public final BottomAppBar bar;

    public final int offset;
    public final boolean animateIn;
    public final ActionMenuView menu;
    public ActionMenuAnimationListener(BottomAppBar bar, ActionMenuView menu, int offset, boolean animateIn) {
        this.bar = bar;
        this.menu = menu;
        this.offset = offset;
        this.animateIn = animateIn;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (!cancelled) {
            bar.F(menu, offset, animateIn, false);
        }
    }
}
