/*
 * STAND-IN, not the product: a Robolectric shadow of ActivityManager that answers the running
 * processes as Android does: a new list on each call, and no process in front for an app of an
 * earlier test. That app's process has ended, though its timers still run in this JVM.
 */
package standin;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.util.ReflectionHelpers;

@Implements(ActivityManager.class)
public class StandInActivityManager extends ShadowActivityManager {
    @RealObject
    private ActivityManager manager;

    @Implementation
    @Override
    protected List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
        Context context = ReflectionHelpers.getField(manager, "mContext");
        if (context.getApplicationContext() != RuntimeEnvironment.getApplication()) {
            return new ArrayList<>();
        }
        List<ActivityManager.RunningAppProcessInfo> processes = super.getRunningAppProcesses();
        return processes == null ? null : new ArrayList<>(processes);
    }
}
