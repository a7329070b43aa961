package meter.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.draratro.songpal.prirarel.view.DefaultMeterView;
import com.draratro.songpal.prirarel.view.LevelMeterVerticallyView;

import java.util.TimerTask;

/**
 * Timed reset of the left channel's peak hold.
 */
public final class LeftLevelResetTask extends TimerTask
{
    public final DefaultMeterView meterView;

    public LeftLevelResetTask(DefaultMeterView meterView)
    {
        super();
        this.meterView = meterView;
    }

    @Override
    public final void run()
    {
        // Fields are reset on the timer thread before posting, so they change even when no
        // activity is attached to redraw them. 6100 is also the level the meter animation falls
        // back to.
        meterView.peakLeft = 6100;
        meterView.leftHoldActive = 0;
        Activity activity = meterView.activity;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                public final void run() {
                    View leftMeter;
                    ImageView icon;
                    LevelMeterVerticallyView lmv;

                    DefaultMeterView dmv = meterView;
                    leftMeter = DefaultMeterView.getLevelMeterViewOf(dmv);

                    if (leftMeter != null)
                    {
                        lmv = (LevelMeterVerticallyView)leftMeter.findViewById(2131296445);
                        if (lmv != null)
                        {
                            lmv.setActivity(meterView.activity);
                            lmv.setLevel(6100, meterView.peakLeft);
                        }
                    }

                    icon = (ImageView)meterView.rootView.findViewById(2131296345);
                    if (icon != null) {
                        // Status 2 and 3 share one icon and status 1 gets another. Any other value
                        // leaves the icon unchanged.
                        int status = meterView.remoteStatus;
                        if (status != 3
                                && status != 2) {
                            if (status == 1) {
                                icon.setImageResource(2131231197);
                            }
                        } else {
                            icon.setImageResource(2131231202);
                        }
                    }

                    // Both channels are passed, so the right-hand values are redrawn unchanged.
                    meterView.updateLevelText(meterView.peakLeft, meterView.peakRight,
                        meterView.leftHoldActive, meterView.rightHoldActive);
                }
            });
        }
    }
}
