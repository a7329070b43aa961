/*
 * Switches the meter's mode when a touch is released over the attached view.
 */
package meter.view;

import android.view.MotionEvent;
import android.view.View;

import com.draratro.songpal.prirarel.view.DefaultMeterView;

public final class MeterTouchListener implements View.OnTouchListener
{
    public final DefaultMeterView meterView;

    public MeterTouchListener(DefaultMeterView meterView)
    {
        this.meterView = meterView;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            DefaultMeterView.switchMeterMode(this.meterView);
        }
        // Returning true consumes every touch event, including down and move events, so the view's
        // own touch and click handling never receives them.
        return true;
    }
}
