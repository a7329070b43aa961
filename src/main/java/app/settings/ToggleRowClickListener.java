package app.settings;

import android.view.View;
import android.widget.Switch;

import app.capability2.CapabilityKeys;

/**
 * Reports a row toggle as a state code under capabilityKey5_5, then flips the switch.
 */
public final class ToggleRowClickListener implements View.OnClickListener {
    public final SettingsAdapter2 adapter;
    public final Switch toggle;

    public ToggleRowClickListener(SettingsAdapter2 adapter, Switch toggle) {
        this.adapter = adapter;
        this.toggle = toggle;
    }

    @Override
    public final void onClick(View v) {
        // Sends the state about to be taken: checked now sends 1 (off), unchecked sends 2 (on),
        // matching firstToggleState.
        int state = toggle.isChecked() ? 1 : 2;
        adapter.listener
                .onItemSelected(state, CapabilityKeys.capabilityKey5_5);
        toggle.setChecked(!toggle.isChecked());
    }
}
