/*
 * Click handler that casts the layout's recorder field to RehearsalControls and calls
 * toggleRehearsal on each click, ignoring the clicked view; the cast throws if the recorder is
 * another type.
 */
package app.prirarel.ui;

import android.view.View;

import com.draratro.songpal.prirarel.vim.layout.RecLevelLayout;

import device.reconnect.RehearsalControls;

public final class RecLevelFirstClickListener implements View.OnClickListener {
    public final RecLevelLayout recLevelLayout;

    public RecLevelFirstClickListener(RecLevelLayout recLevelLayout) {
        this.recLevelLayout = recLevelLayout;
    }

    @Override
    public final void onClick(View view) {
        ((RehearsalControls) this.recLevelLayout.recorder).toggleRehearsal();
    }
}
