/*
 * Makes a pair of views blink by switching them between visible and invisible each time a Timer
 * fires. The Timer runs on its own thread, so the change is moved onto the activity's UI thread.
 * Construct it with the meter view and schedule it repeatedly on a Timer.
 */
package meter.view;

import android.view.View;
import android.widget.ImageView;

import com.draratro.songpal.prirarel.view.DefaultMeterView;

import java.util.TimerTask;

public final class BlinkTask extends TimerTask
{
    public final DefaultMeterView meterView;

    public BlinkTask(DefaultMeterView meterView)
    {
        super();
        this.meterView = meterView;
    }

    @Override
    public final void run()
    {
        // View changes must happen on the UI thread, so the body is queued through the activity
        // instead of running on the Timer thread.
        meterView.activity.runOnUiThread(new Runnable() {

            public final void run() {
                ImageView rec = (ImageView)meterView.rootView.findViewById(2131296621);
                View recText = meterView.rootView.findViewById(2131296859);

                if (rec != null)
                {
                    int recVisibility = rec.getVisibility();
                    // Only VISIBLE and INVISIBLE alternate, and a view that is GONE is left as it
                    // is. The second view copies the first, so the two stay in step.
                    if (recVisibility == View.VISIBLE) {
                        rec.setVisibility(View.INVISIBLE);
                        recText.setVisibility(View.INVISIBLE);
                    } else if (rec.getVisibility() == View.INVISIBLE) {
                        rec.setVisibility(View.VISIBLE);
                        recText.setVisibility(View.VISIBLE);
                    }

                    // Blinking has stopped: leave both visible.
                    if (meterView
                            .blinkTimer == null) {
                        rec.setVisibility(View.VISIBLE);
                        recText.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
}
