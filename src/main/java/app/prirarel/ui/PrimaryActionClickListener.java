/*
 * Click handler that calls start on the card's controller, so that field must be set before any
 * click.
 */
package app.prirarel.ui;

import android.view.View;

public final class PrimaryActionClickListener implements View.OnClickListener {
    public final RemoteStatusCardView cardView;

    public PrimaryActionClickListener(RemoteStatusCardView cardView) {
        this.cardView = cardView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.cardView.controller.start();
    }
}
