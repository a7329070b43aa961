/*
 * Adapts the M.f_2.a_2 callback to a d_2 dialog by forwarding each superDispatchKeyEvent call to
 * the dialog's c method and returning its boolean result unchanged.
 */
package app.actionbar;

import android.view.KeyEvent;

public final class KeyEventCallbackAdapter implements M.f_2.a_2 {
  public final androidx.appcompat.app.d_2 dialog;

  public KeyEventCallbackAdapter(androidx.appcompat.app.d_2 dialog) {
    this.dialog = dialog;
  }

  @Override
  public final boolean superDispatchKeyEvent(KeyEvent event) {
    return this.dialog.c(event);
  }
}
