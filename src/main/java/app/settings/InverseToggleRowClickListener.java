/*
 * Handles taps on the item 7 toggle row: it reports the code of the switch's state after the flip
 * (1 on, 2 off) under capabilityKey5_7 to the adapter's listener, then flips the switch.
 */
package app.settings;

import android.view.View;
import android.widget.Switch;

import app.capability2.CapabilityKeys;

public final class InverseToggleRowClickListener implements View.OnClickListener {
    public final SettingsAdapter2 adapter;
    public final Switch toggle;

    public InverseToggleRowClickListener(SettingsAdapter2 adapter, Switch toggle) {
        this.adapter = adapter;
        this.toggle = toggle;
    }

    @Override
    public final void onClick(View v) {
        int state = toggle.isChecked()
                ? 2 : 1;
        adapter.listener
                .onItemSelected(state, CapabilityKeys.capabilityKey5_7);
        toggle.setChecked(!toggle.isChecked());
    }
}
