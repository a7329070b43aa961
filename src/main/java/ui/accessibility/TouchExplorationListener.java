/*
 * Responds to touch exploration being switched on or off by passing a value, 2 when enabled and 1
 * when disabled, to B_2.d_2.s. This happens only when the object reached through the owner has a
 * text field and b1.a_2.D returns false for it.
 */
package ui.accessibility;

import M.B_2;

import N.d_2;

import android.view.accessibility.AccessibilityManager;
import android.widget.AutoCompleteTextView;

public final class TouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {
    public final d_2 owner;

    public TouchExplorationListener(d_2 owner) { this.owner = owner; }

    /**
     * Equality and hash depend only on the owner, so two listeners built for the same owner
     * compare equal.
     */
    @Override public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TouchExplorationListener)) return false;
        TouchExplorationListener o = (TouchExplorationListener) obj;
        return owner.equals(o.owner);
    }
    @Override public final int hashCode() { return owner.hashCode(); }

    @Override
    public final void onTouchExplorationStateChanged(boolean enabled) {
        // The owner must be a P.c_2 whose b field holds a P0.k_2, or these casts throw
        // ClassCastException.
        P0.k_2 owner = (P0.k_2) ((P.c_2) this.owner).b;
        AutoCompleteTextView autoCompleteTextView = owner.h;
        if (autoCompleteTextView != null && !b1.a_2.D(autoCompleteTextView)) {
            // 2: not important for accessibility, 1: important
            B_2.d_2.s(owner.d, enabled ? 2 : 1);
        }
    }
}
