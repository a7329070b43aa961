/*
 * Abstract delegate contract that routes an activity's lifecycle calls, content-view setup, menus,
 * action bar, title, theme and configuration changes to a concrete implementation. A process-wide
 * set of weak references, guarded by delegatesLock, holds delegates, and removeDelegate prunes it.
 * Night mode and context wrapping have pass-through defaults.
 */
package app.actionbar;

import android.content.Context;
import android.content.res.Configuration;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArraySet;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public abstract class AppCompatDelegate {
  /**
   * Weak references let a listed delegate still be garbage-collected, and an entry whose referent
   * is gone stays in the set until removeDelegate sweeps it.
   */
  public static final ArraySet<WeakReference<AppCompatDelegate>> activeDelegates = new ArraySet<>();
  /**
   * removeDelegate iterates and mutates activeDelegates only while holding this lock, since
   * ArraySet itself is not synchronized.
   */
  public static final Object delegatesLock = new Object();

  public int getLocalNightMode() {
    return -100;
  }

  public void setLocalNightMode(int mode) {
  }

  public abstract void addContentView(View view, ViewGroup.LayoutParams params);

  public abstract ActionBarDrawerToggle.Delegate getDrawerToggleDelegate();

  public abstract MenuInflater getMenuInflater();

  public abstract ActionBar getSupportActionBar();

  public abstract <T extends View> T findViewById(int id);

  public abstract void installViewFactory();

  public abstract void onDestroy();

  public abstract void onPause();

  public abstract void onPostResume();

  public abstract void onResume();

  public abstract void onStart();

  public abstract void onStop();

  public abstract void invalidateOptionsMenu();

  public abstract boolean requestWindowFeature(int featureId);

  public abstract void setContentView(View view);

  public abstract void setContentView(View view, ViewGroup.LayoutParams params);

  // Drops the given delegate and any entries whose delegate was already collected.
  public static void removeDelegate(AppCompatDelegate activity) {
    AppCompatDelegate delegate = null;
    synchronized (AppCompatDelegate.delegatesLock) {
      Iterator<WeakReference<AppCompatDelegate>> it = AppCompatDelegate.activeDelegates
          .iterator();
      {
        while (it.hasNext()) {
          delegate = it.next().get();
          // A live entry for a different delegate is kept, and an entry is removed when its
          // referent is the argument or has been collected. For example, with entries [A,
          // collected, B] and argument A, both A and the collected entry are removed and only B
          // remains. Removal goes through the iterator so the set is not changed under an active
          // iteration.
          if (delegate != activity && delegate != null) {
            continue;
          }
          it.remove();
        }
      }
    }
  }

  public abstract void setSupportActionBar(Toolbar toolbar);

  public abstract void setTitle(CharSequence title);

  public abstract void setTheme(int resId);

  /**
   * Subclasses can override this to wrap the context, and the default hands back the same
   * instance.
   */
  public Context wrapContext(Context context) {
    return context;
  }

  public abstract ActionMode startSupportActionMode(ActionMode.Callback callback);

  public abstract void onConfigurationChanged(Configuration newConfig);
}
