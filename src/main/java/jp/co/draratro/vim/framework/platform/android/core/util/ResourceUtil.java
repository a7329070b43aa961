package jp.co.draratro.vim.framework.platform.android.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;

import java.util.Locale;

import jp.co.draratro.vim.framework.core.util.DevLog;
import jp.co.draratro.vim.framework.platform.android.BaseApplication;
import jp.co.draratro.vim.framework.platform.android.R;

/**
 * Class to manage resource of color/integer/etc.
 */
public class ResourceUtil {
    private static final String TAG = "ResourceUtil";
    // Y value boundary between bright/dark colors
    private static final int ACCENT_COLOR_THRESHOLD_Y = 150;
    /**
     * Not instantiable.
     */
    private ResourceUtil() {
    }

    /**
     * Convert RGB color to YUV color.
     * @param rgb color
     * @return float[3] YUV color, [0]:Y, [1]:U, [2]:V
     */
    public static float[] convertRGBtoYUV(int rgb) {
        // Components are 0 to 255. Y spans 16 for black to about 235 for white. Any grey gives U =
        // V = 128, e.g. white: (0.439 - 0.148 - 0.291) * 255 + 128 = 128.
        int r = Color.red(rgb);
        int g = Color.green(rgb);
        int b = Color.blue(rgb);
        // Conversion method is based on ITU-R BT.601
        float y = (0.098f * b) + ((0.504f * g) + (0.257f * r)) + 16f;
        float u = (0.439f * b) + (-(0.148f * r) - (0.291f * g)) + 128f;
        float v = (0.439f * r) - (0.368f * g)
                - (0.071f * b) + 128f;
        return new float[] {y, u, v};
    }

    /**
     * Convert YUV color to RGB color.
     * @param yuv float[3] YUV color, [0]:Y, [1]:U, [2]:V
     * @return RGB color
     */
    public static int convertYUVtoRGB(float[] yuv) {
        // The int casts truncate toward zero. White (Y 235, U and V 128) gives 1.164 * 219 = 254.9
        // and comes back as 254, not 255.
        float y = (1.164f * (yuv[0] - 16f));
        float u = (yuv[1] - 128f);
        float v = (yuv[2] - 128f);

        int r = (int)(y + (1.596f * v));
        int g = (int)(y - (0.391f * u) - (0.813f * v));
        int b = (int)(y + (2.018f * u));
        return Color.rgb(r, g, b);
    }

    /**
     * Gets the color value of the specified resource.
     * On Android platform Marshmallow or later, calling function
     * for getting theme specific color.
     *
     * @param ctx Context to processing.
     * @param resourceId Resource Id of color.
     * @return The color associated with the specified resource ID.
     *         The color is the most appropriate value for the resource.
     */
    public static int getColor(Context ctx, int resourceId) {
        Resources resources = ctx.getResources();
        // From M on, the theme-aware overload resolves colors that depend on ctx's theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return resources.getColor(resourceId, ctx.getTheme());
        } else {
            //noinspection deprecation
            return resources.getColor(resourceId);
        }
    }

    /**
     * Obtaining the resource Id of the active theme from the attribute name.
     * @param attributeResId Attribute name.
     * @return Resource Id of attribute, return 0 if not found.
     */
    public static int getResourceId(int attributeResId) {
        BaseApplication baseApplication = BaseApplication.getInstance();
        if (baseApplication != null) {
            Activity activity = baseApplication.getCurrentActivity();
            if (activity != null) {
                return getResourceId(activity, attributeResId);
            }
        }

        // Also 0 when no activity is current, the same value TypedArray gives for an attribute the
        // theme lacks.
        return 0;
    }

    /**
     * Returns whether the accent color is bright or dark.
     * @return true if bright.
     */
    public static boolean isAccentColorBright() {
        boolean isBright = false;
        // Get context from BaseApplication
        BaseApplication baseApplication = BaseApplication.getInstance();
        if (baseApplication != null) {
            Activity activity = baseApplication.getCurrentActivity();
            if (activity != null) {
                // Get accent color
                int rgb = ResourceUtil.getColor(
                        baseApplication, ResourceUtil.getResourceId(R.attr.ui_common_color_A1));
                // If the theme lacks the attribute, the id is 0 and getColor throws
                // Resources.NotFoundException.
                float[] yuv = ResourceUtil.convertRGBtoYUV(rgb);
                // Judge bright/dark with Y(brightness)
                isBright = (ACCENT_COLOR_THRESHOLD_Y < yuv[0]);

                // For debug info
                if (DevLog.isEnabled()) {
                    DevLog.d(TAG, String.format(Locale.getDefault(),
                            "AccentColor: {%d,%d,%d} - Y:%d",
                            Color.red(rgb), Color.green(rgb), Color.blue(rgb),
                            (int) yuv[0]));
                }
            }
        }

        return isBright;
    }

    private static int getResourceId(Activity activity, int attributeResId) {
        final int[] ids = new int[] { attributeResId };
        TypedArray ta = activity.getTheme().obtainStyledAttributes(ids);
        int resourceId = ta.getResourceId(0, 0);
        // The TypedArray must not be read after recycle, so the id is copied out first.
        ta.recycle();
        return resourceId;
    }
}
