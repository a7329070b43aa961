/*
 * Keeps the screen on while an activity is between resume and pause, the display preference is on
 * and the app reports a connection. The flag is re-evaluated on every resume and removed on every
 * pause, so each activity holds it only while resumed. Created and destroyed activities are also
 * counted: screenOnHeld is set on the first creation and cleared when the count returns to zero.
 */
package device.reconnect;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.capability2.CapabilityTable;

import com.draratro.songpal.prirarel.vim.framework.ICDApplication;

public final class ScreenOnLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public ICDApplication app;
    public int activeCount;
    public boolean screenOnHeld;

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (!this.screenOnHeld) {
            this.screenOnHeld = true;
        }
        this.activeCount++;
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        this.activeCount--;
        if (this.activeCount == 0) {
            this.screenOnHeld = false;
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        activity.getWindow().clearFlags(128);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        ICDApplication app = this.app;
        // 128 is FLAG_KEEP_SCREEN_ON
        if (!CapabilityTable.getPreferences(app).getBoolean("key_display_setting", true) || !app.isConnected()) {
            activity.getWindow().clearFlags(128);
        } else {
            activity.getWindow().addFlags(128);
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }
}
