/*
 * Each run flips one image in the host card between visible and invisible, so a repeating schedule
 * makes it blink. The flip is posted through the host's handler instead of running on the timer's
 * background thread.
 */
package app.prirarel.ui;

import android.view.View;
import android.widget.ImageView;

import java.util.TimerTask;

public final class BlinkImageTask extends TimerTask {
    public final RecStatusCardView host;

    public BlinkImageTask(RecStatusCardView host) {
        this.host = host;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public final void run() {
        this.host.handler.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                ImageView recImage = (ImageView) BlinkImageTask.this.host.findViewById(2131296377);
                // If the view is not found, this tick does nothing.
                if (recImage != null) {
                    if (recImage.getVisibility() == View.VISIBLE) {
                        recImage.setVisibility(View.INVISIBLE);
                    } else {
                        recImage.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
}
