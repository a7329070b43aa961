package app.settings;

import android.view.View;

import app.capability2.CapabilityKeys;

/**
 * Handles clicks on the reset row.
 */
public final class ResetClickListener implements View.OnClickListener {

    public final SettingsAdapter2 adapter;

    public ResetClickListener(SettingsAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // -1 carries no state; only capabilityKey5_6 tells the listener what was tapped.
        adapter.listener.onItemSelected(-1,
                CapabilityKeys.capabilityKey5_6);
    }
}
