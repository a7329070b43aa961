/*
 * Sends every click on the attached view to DefaultMeterView.toggleMeterView for the meter it was
 * built with, whichever view was clicked.
 */
package meter.view;

import android.view.View;

import com.draratro.songpal.prirarel.vim.view.DefaultMeterView;

public final class MeterClickListener implements View.OnClickListener
{
    public final DefaultMeterView meterView;

    public MeterClickListener(DefaultMeterView meterView)
    {
        this.meterView = meterView;
    }

    @Override
    public final void onClick(View view)
    {
        DefaultMeterView.toggleMeterView(this.meterView);
    }
}
