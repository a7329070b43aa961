/*
 * Immutable holder that pairs a BottomSheetBehavior with a boolean animate flag, both fixed at
 * construction.
 */
package app.bottomsheet;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class PendingSettle
{
  public final boolean animate;
  public final BottomSheetBehavior behavior;
  
  public PendingSettle(BottomSheetBehavior behavior, boolean animate)
  {
    this.behavior = behavior;
    this.animate = animate;
  }
}
