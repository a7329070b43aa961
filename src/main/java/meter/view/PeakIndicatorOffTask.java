/*
 * Runs from a Timer to set the peak indicator image inside the meter's level view back to a fixed
 * drawable, posting the change through the meter's UI handler.
 */
package meter.view;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.draratro.songpal.prirarel.vim.view.DefaultMeterView;

import java.util.TimerTask;

public final class PeakIndicatorOffTask extends TimerTask
{
    public final DefaultMeterView meterView;

    public PeakIndicatorOffTask(DefaultMeterView meterView)
    {
        super();
        this.meterView = meterView;
    }

    @Override
    public final void run()
    {
        Handler uiHandler = this.meterView.uiHandler;
        // Without a UI handler nothing is posted and the indicator keeps its image.
        if (uiHandler != null) {
            uiHandler.post(new Runnable() {
                public final void run() {
                    DefaultMeterView dmv = meterView;
                    View leftMeter = DefaultMeterView.levelMeterViewOf(dmv);

                    if (leftMeter != null)
                    {
                        ImageView peak = (ImageView)leftMeter.findViewById(2131296451);
                        // Either lookup can come back null, and a null from either one skips the
                        // update.
                        if (peak != null)
                        {
                            peak.setImageResource(2131231213);
                        }
                    }
                }
            });
        }
    }
}
