/*
 * Listener bound to an h_2 popup. On c it passes 0 to setVisibility on the popup's view p and, if
 * p's parent is a View, passes that parent to B_2.h_2.c. On a it sets p's alpha back to 1, calls
 * d(null) on the H held in s, and then nulls s.
 */
package app.actionbar;

import M.B_2;
import M.H;

import android.view.View;
import android.view.ViewParent;

import app.actionbar.h_2;

import java.util.WeakHashMap;

public final class PopupAnimListener extends b1.a_2 {
  public final h_2 popup;

  public PopupAnimListener(h_2 popup) {
    this.popup = popup;
  }

  @Override
  public final void a() {
    h_2 delegate = this.popup;
    View view = delegate.p;
    view.setAlpha(1.0F);
    H animator = this.popup.s;
    animator.d(null);
    this.popup.s = null;
  }

  @Override
  public final void c() {
    h_2 delegate = this.popup;
    View view = delegate.p;
    view.setVisibility(0);
    ViewParent parent = this.popup.p.getParent();
    if (parent instanceof View) {
      ViewParent viewParent = this.popup.p.getParent();
      WeakHashMap<View, H> animators = B_2.a;
      B_2.h_2.c((View) viewParent);
    }
  }
}
