/*
 * Animator listener for a BottomAppBar whose mode picks which bar field it clears. When the
 * animation ends, mode 0 nulls bar.T and mode 1 nulls bar.U, and any other mode falls back to the
 * adapter's end handler.
 */
package app.appbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class BottomAppBarAnimatorListener extends AnimatorListenerAdapter {

    public final BottomAppBar bar;

    public final int mode;
    public BottomAppBarAnimatorListener(BottomAppBar bar, int mode) {
        this.mode = mode;
        this.bar = bar;
    }

    private void onAnimationBeginStub(android.animation.Animator animation) {
    }

    @Override
    public final void onAnimationStart(android.animation.Animator animation) {
        switch (mode) {
            case 0:
            case 1:
                break;
            default:
                // only modes 0 and 1 are ever created
                bar.getClass();
                throw null;
        }
    }

    private void onAnimationEndStub(android.animation.Animator animator) {
    }

    @Override
    public void onAnimationEnd(android.animation.Animator animator) {
        // The field is cleared whether the animation completed or was cancelled, since Animator
        // reports an end after a cancel as well.
        switch (mode) {
            case 0: {
                int ignored = BottomAppBar.g0;
                bar.T = null;
                break;
            }
            case 1: {
                int ignored = BottomAppBar.g0;
                bar.U = null;
                break;
            }
            default:
                super.onAnimationEnd(animator);
                break;
        }
    }
}
