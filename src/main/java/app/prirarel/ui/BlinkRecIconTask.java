/*
 * Timer task that blinks the recording icon of a RemoteStatusCardView. Each tick posts to the
 * card's handler, which flips an icon layout and the icon inside it together between visible and
 * invisible. The card schedules it with a 500 ms period and cancels it in stopBlinking, which also
 * nulls blinkTimer.
 */
package app.prirarel.ui;

import android.view.View;
import android.widget.LinearLayout;

import java.util.TimerTask;

import jp.co.draratro.vim.framework.core.util.DevLog;

public final class BlinkRecIconTask extends TimerTask {
    public final RemoteStatusCardView owner;

    public BlinkRecIconTask(RemoteStatusCardView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        int i = RemoteStatusCardView.DEFAULT_STATE;
        DevLog.d("i", "startBlinkRecStatusIcon run");
        // A tick that is already posted can still run after the timer is cancelled, which is why
        // the runnable rechecks blinkTimer after flipping.
        this.owner.handler.post(new Runnable() {
            @Override
            public final void run() {
                BlinkRecIconTask task = BlinkRecIconTask.this;
                LinearLayout recImageLayout = (LinearLayout) task.owner.findViewById(2131296858);
                View recImage = task.owner.findViewById(2131296859);
                // Both views change in the same step so they never disagree; if either one is
                // missing, nothing changes.
                if (recImageLayout != null && recImage != null) {
                    // Toggles between visible and invisible. Invisible keeps the layout space, so
                    // surrounding views do not shift while blinking.
                    if (recImageLayout.getVisibility() == View.VISIBLE) {
                        recImageLayout.setVisibility(View.INVISIBLE);
                        recImage.setVisibility(View.INVISIBLE);
                    } else {
                        recImageLayout.setVisibility(View.VISIBLE);
                        recImage.setVisibility(View.VISIBLE);
                    }
                    // Timer was cancelled meanwhile: leave the icon visible
                    if (task.owner.blinkTimer == null) {
                        int i = RemoteStatusCardView.DEFAULT_STATE;
                        DevLog.d("i", "do run after timer stops ");
                        recImageLayout.setVisibility(View.VISIBLE);
                        recImage.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
}
