/*
 * Declares the abstract action bar contract that concrete bars implement. Display-option toggles,
 * title and subtitle, navigation mode, menu invalidation and menu key handling are abstract.
 * Expanded-view, shortcut, showing and action-mode queries have default bodies that report nothing
 * handled. A nested LayoutParams adds a gravity value to margin layout params, and a nested
 * Callback declares a single onDestroy hook.
 */
package app.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;

public abstract class ActionBar {
  public abstract boolean isOverflowVisible();

  public abstract void setDisplayHomeAsUpEnabled(boolean enabled);

  public abstract int getDisplayOptions();

  public abstract Context getThemedContext();

  public abstract void invalidateMenu();

  public abstract boolean onMenuKeyEvent(int keyCode, KeyEvent event);

  public abstract void setDisplayShowTitleEnabled(boolean enabled);

  public abstract void setDisplayUseLogoEnabled(boolean enabled);

  public abstract void setHomeButtonEnabled(boolean enabled);

  public abstract void setNavigationMode(int mode);

  public abstract void setShowHideAnimationEnabled(boolean enabled);

  public abstract void setDisplayShowCustomEnabled(boolean enabled);

  public abstract void setSelectedNavigationItem(int position);

  public abstract void setSubtitle(String subtitle);

  public abstract void setTitle(CharSequence title);

  /**
   * When a subclass does not override these defaults, it reports no collapsed or expanded action
   * view, is not showing, handles no shortcut and starts no action mode (null).
   */
  public boolean collapseActionView() {
    return false;
  }

  public boolean isShowing() {
    return false;
  }

  public boolean onKeyShortcut(KeyEvent event) {
    return false;
  }

  public void onDestroy() {
  }

  public androidx.appcompat.view.ActionMode startActionMode(androidx.appcompat.view.ActionMode.Callback callback) {
    return null;
  }

  public boolean hasExpandedActionView() {
    return false;
  }

  public interface Callback {
    void onDestroy();
  }

  public static class LayoutParams extends ViewGroup.MarginLayoutParams {
    public int gravity = 0;

    public LayoutParams(Context context, AttributeSet attrs) {
      super(context, attrs);
    }

    /**
     * Copying from another ActionBar.LayoutParams keeps its gravity, while the plain
     * ViewGroup.LayoutParams overload below sets gravity to 0 because that type has no gravity of
     * its own.
     */
    public LayoutParams(LayoutParams source) {
      super(source);
      this.gravity = source.gravity;
    }

    public LayoutParams(ViewGroup.LayoutParams source) {
      super(source);
      this.gravity = 0;
    }

    public LayoutParams(int width, int height) {
      super(width, height);
    }
  }
}
