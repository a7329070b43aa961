/*
 * When behavior.s accepts the view, passes an offset of one view width to B_2.j, makes the view
 * transparent, calls the behavior's listener if one is set and returns true. Otherwise it returns
 * false without touching the view. The offset's sign comes from the behavior's direction combined
 * with the view's layout direction.
 */
package swipe;

import M.B_2;
import M.H;
import N.m_2;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.util.WeakHashMap;

public final class SwipeDismissCallback implements m_2 {

    public final SwipeDismissBehavior behavior;

    public SwipeDismissCallback(SwipeDismissBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public final boolean a(View view) {
        if (behavior.s(view)) {
            WeakHashMap<View, H> animatorMap = B_2.a;
            // layout direction 1 is right-to-left
            final boolean dir = B_2.e_2.d(view) == 1;
            final int direction = behavior.e;
            // swipe direction 0 is start to end, 1 is end to start
            final boolean isEndToStart =
                    (direction == 0 && dir)
                            || (direction == 1 && !dir);
            // Example with width 300: direction 0 in a right-to-left layout gives -300, and
            // direction 0 in a left-to-right layout gives 300. Direction 1 flips both cases, and
            // any other direction always gives +300.
            final int targetX = isEndToStart ? - view.getWidth() : view.getWidth();
            B_2.j(view, targetX);
            view.setAlpha(0.0f);

            // The listener may be null; only a set listener is called with the view.
            final com.google.android.material.snackbar.e_2 listener = behavior.b;
            if (listener != null) {
                listener.a(view);
            }
            return true;
        }
        return false;
    }

}
