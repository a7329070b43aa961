/*
 * TypeEvaluator for animating packed ARGB integers, used through the shared instance. Each colour
 * is split into channels with shifts and masks. The RGB channels are blended separately and then
 * repacked into one integer.
 */
package ui.animation;

import android.animation.TypeEvaluator;

public final class GammaArgbEvaluator implements TypeEvaluator {
    public static final GammaArgbEvaluator instance = new GammaArgbEvaluator();

    // Blends two ARGB colors, interpolating the RGB channels in linear (gamma 2.2) space.
    @Override
    public final Object evaluate(float f, Object obj, Object obj2) {
        int intValue = ((Integer) obj).intValue();
        int intValue2 = ((Integer) obj2).intValue();
        // Alpha is blended linearly as a fraction and is not gamma-converted like the colour
        // channels.
        float startAlpha = ((float) ((intValue >> 24) & 255)) / 255.0f;
        float pow = (float) Math.pow(((float) ((intValue >> 16) & 255)) / 255.0f, 2.2);
        float pow2 = (float) Math.pow(((float) ((intValue >> 8) & 255)) / 255.0f, 2.2);
        float pow3 = (float) Math.pow(((float) (intValue & 255)) / 255.0f, 2.2);
        float pow4 = (float) Math.pow(((float) ((intValue2 >> 16) & 255)) / 255.0f, 2.2);
        float pow5 = (float) Math.pow(((float) ((intValue2 >> 8) & 255)) / 255.0f, 2.2);
        float pow6 = (float) Math.pow(((float) (intValue2 & 255)) / 255.0f, 2.2);
        // The exponent 0.4545... is 1/2.2 and converts the blended linear value back to encoded
        // 0–255. For black to white at f = 0.5, linear 0.5 becomes about 0.73, so 186, where a
        // plain average would give 128.
        float red = (float) Math.pow((pow4 - pow) * f + pow, 0.45454545454545453d) * 255.0f;
        float green = (float) Math.pow((pow5 - pow2) * f + pow2, 0.45454545454545453d) * 255.0f;
        float blue = (float) Math.pow((pow6 - pow3) * f + pow3, 0.45454545454545453d) * 255.0f;
        int alpha = Math.round(((((float) ((intValue2 >> 24) & 255)) / 255.0f - startAlpha) * f + startAlpha) * 255.0f) << 24;
        // Each channel is rounded and shifted back into place; at f = 0 the start colour comes
        // back.
        return Math.round(red) << 16 | alpha | Math.round(green) << 8 | Math.round(blue);
    }
}
