/*
 * Shows an h_2 popup's PopupWindow q at view p, then either fades p in or shows it at full alpha
 * straight away. Any H already in s has b called first. A fade is used only when u is true, v is
 * non-null and B_2.g_2.c(v) returns true. In that case p starts at alpha 0, and an H from B_2.a(p)
 * targets alpha 1 and is stored in s with a listener that restores alpha and clears s.
 */
package app.actionbar;

import M.B_2;
import M.H;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.actionbar.h_2;

import java.util.WeakHashMap;

public final class PopupShowRunnable implements Runnable {
  public final h_2 host;

  public PopupShowRunnable(h_2 host) {
    this.host = host;
  }

  @Override
  public final void run() {
    h_2 delegate = this.host;
    PopupWindow popupWindow = delegate.q;
    View view = delegate.p;
    popupWindow.showAtLocation(view, 55, 0, 0);
    H animator = delegate.s;
    if (animator != null) {
      animator.b();
    }
    boolean animate = false;
    if (delegate.u) {
      ViewGroup subDecor = delegate.v;
      if (subDecor != null) {
        WeakHashMap<View, H> animators = B_2.a;
        animate = B_2.g_2.c(subDecor);
      }
    }
    if (animate) {
      delegate.p.setAlpha(0.0F);
      H fadeIn = B_2.a(delegate.p);
      fadeIn.a(1.0F);
      delegate.s = fadeIn;
      fadeIn.d(new b1.a_2() {
        @Override
        public final void a() {
          h_2 current = PopupShowRunnable.this.host;
          current.p.setAlpha(1.0F);
          current.s.d(null);
          current.s = null;
        }

        @Override
        public final void c() {
          PopupShowRunnable.this.host.p.setVisibility(0);
        }
      });
      return;
    }
    // Without a fade, alpha is forced to 1 because an earlier fading run may have left p at 0.
    delegate.p.setAlpha(1.0F);
    delegate.p.setVisibility(0);
  }
}
