package ui.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

import java.util.ArrayList;

public final class AnimatorSetUtils {
    // Adds an empty animator lasting as long as the longest child, so the set's duration covers every child.
    public static void playTogetherPadded(AnimatorSet animatorSet, ArrayList<Animator> arrayList) {
        int size = arrayList.size();
        long j = 0;
        for (int i2 = 0; i2 < size; i2++) {
            Animator animator = arrayList.get(i2);
            // Start delay counts too: a delay of 100 plus a duration of 300 pads to 400 ms.
            j = Math.max(j, animator.getStartDelay() + animator.getDuration());
        }
        Animator ofInt = ValueAnimator.ofInt(0, 0);
        ofInt.setDuration(j);
        // This changes the caller's list. An empty list yields a zero-length padding animator.
        arrayList.add(0, ofInt);
        animatorSet.playTogether(arrayList);
    }
}
