/*
 * Contract for objects that supply an f_2 instance from androidx.activity.result through
 * getResultLauncher.
 */
package app.activityresult;

import androidx.activity.result.f_2;

public interface ResultLauncherProvider<I, O>
{
    f_2 getResultLauncher();
}
