/*
 * Shared static interpolator instances and linear-interpolation helpers for animation code. lerp
 * and lerpInt compute start + (end - start) * fraction, and interpolateClamped turns an input into
 * a fraction before calling lerp.
 */
package ui.animation;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public final class AnimationUtils2 {
    public static final LinearInterpolator linearInterpolator = new LinearInterpolator();
    public static final FastOutSlowInInterpolator fastOutSlowInEasing = new FastOutSlowInInterpolator();
    public static final LinearOutSlowInInterpolator linearOutSlowInEasing = new LinearOutSlowInInterpolator();
    public static final FastOutLinearInInterpolator fastOutLinearInEasing = new FastOutLinearInInterpolator();
    public static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * Arguments run (start, fraction, end), unlike lerp. The offset is rounded: lerpInt(10, 0.25f,
     * 20) gives round(2.5) = 3, plus 10, so 13.
     */
    public static int lerpInt(int i, float f, int i2) {
        return Math.round(f * ((float) (i2 - i))) + i;
    }

    /**
     * The fraction is not clamped, so values outside 0 to 1 extrapolate past the endpoints.
     */
    public static float lerp(float f, float f2, float f3) {
        return ((f2 - f) * f3) + f;
    }

    // Maps f5 from the range [f3, f4] onto [f, f2], clamping outside that range.
    public static float interpolateClamped(float f, float f2, float f3, float f4, float f5) {
        if (f5 <= f3) {
            return f;
        }
        if (f5 >= f4) {
            return f2;
        }
        // Example: outputs 0 to 100, inputs 10 to 20, f5 = 15 gives fraction 0.5 and returns 50.
        // When f3 equals f4, one of the two checks above always returns first, so this division
        // never uses a zero span.
        return lerp(f, f2, (f5 - f3) / (f4 - f3));
    }
}
