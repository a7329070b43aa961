package meter.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.draratro.songpal.prirarel.view.DefaultMeterView;
import com.draratro.songpal.prirarel.view.LevelMeterVerticallyView;

import java.util.TimerTask;

/**
 * Timed reset of the right channel's peak hold.
 */
public final class RightLevelResetTask extends TimerTask
{
    public final DefaultMeterView meterView;

    public RightLevelResetTask(DefaultMeterView meterView)
    {
        super();
        this.meterView = meterView;
    }

    @Override
    public final void run()
    {
        // Reset on the timer thread before posting, so the values change even with no activity
        // attached. 6100 matches the meter animation's fall-back level.
        meterView.peakRight = 6100;
        meterView.rightHoldActive = 0;
        Activity activity = meterView.activity;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                public final void run() {
                    View rightMeter;
                    ImageView icon;
                    LevelMeterVerticallyView lmv;

                    DefaultMeterView dmv = meterView;
                    rightMeter = DefaultMeterView.getLevelMeterViewOf(dmv);

                    if (rightMeter != null) {
                        lmv = (LevelMeterVerticallyView)rightMeter.findViewById(2131296446);
                        if (lmv != null) {
                            lmv.setActivity(meterView.activity);
                            lmv.setLevel(6100, meterView.peakRight);
                        }
                    }

                    icon = (ImageView)meterView.rootView.findViewById(2131296346);
                    if (icon != null) {
                        // Status 2 and 3 share one icon and status 1 gets another. Other values
                        // leave the icon unchanged.
                        int status = meterView.remoteStatus;
                        if (status != 3
                                && status != 2) {
                            if (status == 1) {
                                icon.setImageResource(2131231199);
                            }
                        } else {
                            icon.setImageResource(2131231204);
                        }
                    }

                    // Both channels are passed, so the left-hand values are redrawn unchanged.
                    meterView.updateLevelText(meterView.peakLeft, meterView.peakRight,
                        meterView.leftHoldActive, meterView.rightHoldActive);
                }
            });
        }
    }
}
