package app.bottomsheet;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class StateClickListener
  implements AccessibilityViewCommand
{
  public final BottomSheetBehavior behavior;
  public final int state;
  
  public StateClickListener(BottomSheetBehavior behavior, int state)
  {
    this.behavior = behavior;
    this.state = state;
  }
  
  /**
   * Passes the stored state to behavior.setState and always returns true, so the action counts as
   * handled.
   */
  @Override
  public final boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments)
  {
    behavior.setState(state);
    return true;
  }
}
