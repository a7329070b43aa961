/*
 * Listens to a snackbar's animation and acts at its start and end. At the end it calls either c()
 * or d() on the bar. At the start it can fade the bar's two content views, j.b and j.c, in or out.
 * The mode fixed at construction chooses both actions, and mode 0 acts only at the end.
 */
package ui.feedback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;

public final class SnackbarAnimationListener extends AnimatorListenerAdapter {

    /** Selects the bar callback at the end and, for 1 and 2, the content fade at the start. */
    public final int mode;
    public final BaseTransientBottomBar bar;

    public SnackbarAnimationListener(BaseTransientBottomBar bar, int mode) {
        this.mode = mode;
        this.bar = bar;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (mode) {
            case 0:
            case 2:
                bar.c();
                break;
            case 1:
            // Mode 1 and every value other than 0 and 2 fall through to d().
            default:
                bar.d();
                break;
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        switch (mode) {
            case 1: {
                // Fade the content in
                BaseTransientBottomBar bar = this.bar;
                    // The start delay is bar.c - bar.a. With c = 250 and a = 180, the fade waits
                    // 70 and then runs 180, so it finishes 250 after the start.
                    bar.j.b.setAlpha(0f);
                    bar.j.b.animate()
                          .alpha(1f)
                          .setDuration(bar.a)
                          .setInterpolator(bar.j.d)
                          .setStartDelay(bar.c - bar.a)
                          .start();

                    // j.c is faded only while it is visible, so a hidden view's alpha is left
                    // unchanged.
                    if (bar.j.c.getVisibility() == View.VISIBLE) {
                        bar.j.c.setAlpha(0f);
                        bar.j.c.animate()
                              .alpha(1f)
                              .setDuration(bar.a)
                              .setInterpolator(bar.j.d)
                              .setStartDelay(bar.c - bar.a)
                              .start();
                    }
                  break;
            }
            case 2: {
                // Fade the content out
                BaseTransientBottomBar bar = this.bar;
                    // Alpha is reset to 1 first so the fade-out always begins from fully opaque,
                    // even if an earlier fade left it partway.
                    bar.j.b.setAlpha(1f);
                    bar.j.b.animate()
                          .alpha(0f)
                          .setDuration(bar.b)
                          .setInterpolator(bar.j.d)
                          .setStartDelay(0)
                          .start();

                    if (bar.j.c.getVisibility() == View.VISIBLE) {
                        bar.j.c.setAlpha(1f);
                        bar.j.c.animate()
                              .alpha(0f)
                              .setDuration(bar.b)
                              .setInterpolator(bar.j.d)
                              .setStartDelay(0)
                              .start();
                    }
                break;
            }
            default:
                // AnimatorListenerAdapter's method does nothing, so mode 0 and unknown modes take
                // no action at the start.
                super.onAnimationStart(animator);
                break;
        }
    }

    // Only the second int is used as the mode.
    public SnackbarAnimationListener(BaseTransientBottomBar bar, int unused, int mode) {
        this.mode = mode;
        this.bar = bar;
    }
}
