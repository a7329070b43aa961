/*
 * Runs from a Timer to set an indicator image inside the meter's level view back to a fixed
 * drawable, posting the change to the meter's UI handler.
 */
package meter.view;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.draratro.songpal.prirarel.vim.view.DefaultMeterView;

import java.util.TimerTask;

public final class ClipIndicatorOffTask extends TimerTask
{
    public final DefaultMeterView meterView;

    public ClipIndicatorOffTask(DefaultMeterView meterView)
    {
        super();
        this.meterView = meterView;
    }

    @Override
    public final void run()
    {
        Handler uiHandler = this.meterView.uiHandler;
        // With no UI handler the task does nothing, so the indicator keeps its current image.
        if (uiHandler != null) {
            uiHandler.post(new Runnable() {
                public final void run() {
                    DefaultMeterView dmv = meterView;
                    View rightMeter = DefaultMeterView.levelMeterViewOf(dmv);

                    if (rightMeter != null)
                    {
                        ImageView clip = (ImageView)rightMeter.findViewById(2131296456);
                        // Either lookup can return null, for example before the layout exists, and
                        // each is checked before use.
                        if (clip != null)
                        {
                            clip.setImageResource(2131231213);
                        }
                    }
                }
            });
        }
    }
}
