/*
 * Clears the right channel after a timer fires, in the same steps as the left-channel task. The
 * level and peak hold are written on the timer thread. The UI handler then updates the right meter
 * bar, sets the channel icon chosen from the remote status and refreshes the level text.
 */
package meter.view;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.draratro.songpal.prirarel.vim.view.DefaultMeterView;
import com.draratro.songpal.prirarel.vim.view.LevelMeterVerticallyView;

import java.util.TimerTask;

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
        // Written before posting so readers see 6100 and a zero peak hold; the runnable reads
        // rchLevel again when it runs.
        meterView.rchLevel = 6100;
        meterView.rchPeakHold = 0;
        Handler uiHandler = meterView.uiHandler;
        if (uiHandler != null) {
            uiHandler.post(new Runnable() {

                public final void run() {
                    View rightMeter;
                    ImageView icon;
                    LevelMeterVerticallyView lmv;

                    DefaultMeterView dmv = meterView;
                    rightMeter = DefaultMeterView.levelMeterViewOf(dmv);

                    if (rightMeter != null) {
                        lmv = (LevelMeterVerticallyView)rightMeter.findViewById(2131296446);
                        if (lmv != null) {
                            lmv.setShotData(6100, meterView.rchLevel);
                        }
                    }

                    icon = (ImageView)meterView.layout.findViewById(2131296346);
                    if (icon != null) {
                        int status = meterView.remoteStatus;
                        // Status 2 or 3 picks one drawable and status 1 another; any other status
                        // leaves the icon as it is.
                        if (status != 3
                                && status != 2) {
                            if (status == 1) {
                                icon.setImageResource(2131231199);
                            }
                        } else {
                            icon.setImageResource(2131231204);
                        }
                    }

                    // Left-channel values pass through unchanged, so only the right side is reset
                    // in the text.
                    meterView.updateLevelText(meterView.lchLevel, meterView.rchLevel,
                        meterView.lchPeakHold, meterView.rchPeakHold);
                }
            });
        }
    }
}
