/*
 * Property adapter that lets animators drive a Drawable's integer alpha directly through getAlpha
 * and setAlpha.
 */
package ui.animation;

import android.graphics.drawable.Drawable;
import android.util.Property;

import java.util.WeakHashMap;

public final class DrawableAlphaProperty extends Property<Drawable, Integer> {
    public static final DrawableAlphaProperty DRAWABLE_ALPHA = new DrawableAlphaProperty(Integer.class, "drawableAlphaCompat");

    static {
        new WeakHashMap<Drawable, Integer>();
    }

    @Override
    public final Integer get(Drawable drawable) {
        return Integer.valueOf(drawable.getAlpha());
    }

    public DrawableAlphaProperty(Class<Integer> cls, String str) {
        super(cls, str);
    }

    @Override
    public final void set(Drawable drawable, Integer num) {
        // The value is passed through unchanged; Drawable alpha normally runs from 0 to 255.
        drawable.setAlpha(num.intValue());
    }
}
