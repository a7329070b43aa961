/*
 * Feeds each frame of a float ValueAnimator into the state of the drawable held by a
 * BottomSheetBehavior, and asks for a redraw only when the value changes.
 */
package app.bottomsheet;

import K0.f_2;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class SheetOffsetListener
  implements ValueAnimator.AnimatorUpdateListener
{
  public final BottomSheetBehavior behavior;
  
  public SheetOffsetListener(BottomSheetBehavior behavior)
  {
    this.behavior = behavior;
  }
  
  // Applies the animated interpolation to the sheet's background drawable
  @Override
  public final void onAnimationUpdate(ValueAnimator animator)
  {
    // The animator must produce Float values, as one built by ValueAnimator.ofFloat does; any
    // other value type fails this cast.
    float value = ((Float)animator.getAnimatedValue()).floatValue();
    f_2 drawable = behavior.i;
    if (drawable != null)
    {
      f_2.b_2 state = drawable.b;
      if (state.i != value)
      {
        state.i = value;
        drawable.f = true;
        drawable.invalidateSelf();
      }
    }
  }
}
