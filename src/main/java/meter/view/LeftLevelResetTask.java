/*
 * Clears the left channel after a timer fires. The level and peak hold are written on the timer
 * thread. A runnable posted to the UI handler then pushes the reset level into the left meter bar,
 * picks the channel icon from the remote status and refreshes the level text for both channels.
 * The right-channel task follows the same steps field for field.
 */
package meter.view;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.draratro.songpal.prirarel.vim.view.DefaultMeterView;
import com.draratro.songpal.prirarel.vim.view.LevelMeterVerticallyView;

import java.util.TimerTask;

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
        // These fields are set before posting so that the UI runnable sees the reset values. The
        // runnable reads lchLevel again when it runs, so a newer value written in between would be
        // shown instead.
        meterView.lchLevel = 6100;
        meterView.lchPeakHold = 0;
        Handler uiHandler = meterView.uiHandler;
        if (uiHandler != null) {
            uiHandler.post(new Runnable() {

                public final void run() {
                    View leftMeter;
                    ImageView icon;
                    LevelMeterVerticallyView lmv;

                    DefaultMeterView dmv = meterView;
                    leftMeter = DefaultMeterView.levelMeterViewOf(dmv);

                    if (leftMeter != null)
                    {
                        lmv = (LevelMeterVerticallyView)leftMeter.findViewById(2131296445);
                        if (lmv != null)
                        {
                            lmv.setShotData(6100, meterView.lchLevel);
                        }
                    }

                    icon = (ImageView)meterView.layout.findViewById(2131296345);
                    if (icon != null) {
                        int status = meterView.remoteStatus;
                        // Status 2 or 3 selects one icon and status 1 selects another; any other
                        // status leaves the icon unchanged.
                        if (status != 3
                                && status != 2) {
                            if (status == 1) {
                                icon.setImageResource(2131231197);
                            }
                        } else {
                            icon.setImageResource(2131231202);
                        }
                    }

                    // Right-channel values pass through as they stand, so only the left side
                    // changes in the text.
                    meterView.updateLevelText(meterView.lchLevel, meterView.rchLevel,
                        meterView.lchPeakHold, meterView.rchPeakHold);
                }
            });
        }
    }
}
