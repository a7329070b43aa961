/*
 * Click handler that calls reset on the card's controller, so that field must be set before any
 * click.
 */
package app.prirarel.ui;

import android.view.View;

public final class TertiaryActionClickListener implements View.OnClickListener {
    public final RemoteStatusCardView cardView;

    public TertiaryActionClickListener(RemoteStatusCardView cardView) {
        this.cardView = cardView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.cardView.controller.reset();
    }
}
