package app.bottomsheet;

import N.m_2;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class StateClickListener
  implements m_2
{
  public final BottomSheetBehavior behavior;
  public final int state;
  
  public StateClickListener(BottomSheetBehavior behavior, int state)
  {
    this.behavior = behavior;
    this.state = state;
  }
  
  /**
   * Passes the stored state to behavior.A and always returns true, so the action counts as
   * handled.
   */
  @Override
  public final boolean a(View view)
  {
    behavior.A(state);
    return true;
  }
}
