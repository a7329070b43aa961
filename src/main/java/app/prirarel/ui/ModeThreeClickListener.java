/*
 * Click handler that reads a localized string resource from the card and passes it with the number
 * 3 to the commander's sendSetTMark. The sibling listeners differ only in the number and the
 * resource.
 */
package app.prirarel.ui;

import android.view.View;

import device.reconnect.DeviceCommander;

public final class ModeThreeClickListener implements View.OnClickListener {
    public final DeviceCommander commander;
    public final RemoteStatusCardView cardView;

    public ModeThreeClickListener(RemoteStatusCardView remoteStatusCardView, DeviceCommander deviceCommander) {
        this.cardView = remoteStatusCardView;
        this.commander = deviceCommander;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String string = this.cardView.getResources().getString(2131886594);
        this.commander.sendSetTMark(3, string);
    }
}
