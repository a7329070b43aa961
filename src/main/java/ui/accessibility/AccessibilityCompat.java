package ui.accessibility;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Helper for accessing features in {@link AccessibilityNodeInfo}.
 */
public final class AccessibilityCompat {

    /**
     * @see android.view.accessibility.AccessibilityNodeInfo#setTraversalAfter(View)
     */
    public static void setTraversalAfter(View view, AccessibilityNodeInfo info) {
        // The platform method exists from API level 22; no version check is made here.
        info.setTraversalAfter(view);
    }
}
