/*
 * FloatingActionButton callback that, when invoked with the button, sets its horizontal
 * translation to the value bar.B returns for the stored position, then calls fab.m with a nested
 * callback and true.
 */
package app.appbar;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class BottomAppBarFabCallback extends FloatingActionButton.a_2 {

    public final BottomAppBar bar;

    public final int position;
    public BottomAppBarFabCallback(BottomAppBar bar, int position) {
        this.bar = bar;
        this.position = position;
    }

    @Override
    public final void a(FloatingActionButton fab) {
        fab.setTranslationX(bar.B(position));
        fab.m(new FloatingActionButton.a_2() {
            @Override
            public final void b() {
                BottomAppBar appBar = bar;
                int ignored = BottomAppBar.g0;
            }
        }, true);
    }
}
