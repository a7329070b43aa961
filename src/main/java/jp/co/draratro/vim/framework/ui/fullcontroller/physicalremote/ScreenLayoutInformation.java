package jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote;

/**
 * A screen layout information of a component.
 * This is used to determine how the size and position of the component appears on the screen.
 */
public class ScreenLayoutInformation {
    /**
     * These are the pixel counterparts of GridLayoutInformation, stored as given with no rounding
     * or checks. The right edge is start plus width, e.g. a start of 100 and width of 300 reach
     * pixel 400.
     */
    private final int mStartPixelX;
    private final int mStartPixelY;

    private final int mWidthPixels;
    private final int mHeightPixels;

    /**
     * Instantiates a new Screen layout information.
     *
     * @param topLeftPixelX   The x offset of the component from the left.
     * @param topLeftPixelY   The y offset of the component from the top.
     * @param widthSpanPixels The horizontal span for this component.
     * @param heightSpanPixels The vertical span for this component.
     */
    public ScreenLayoutInformation(int topLeftPixelX, int topLeftPixelY, int widthSpanPixels, int heightSpanPixels) {
        mStartPixelX = topLeftPixelX;
        mStartPixelY = topLeftPixelY;

        mWidthPixels = widthSpanPixels;
        mHeightPixels = heightSpanPixels;
    }

    /**
     * Gets the height pixels.
     *
     * @return The height pixels.
     */
    public int getHeightPixels() {
        return mHeightPixels;
    }

    /**
     * Gets the x start pixel.
     *
     * @return The x start pixel.
     */
    public int getStartPixelX() {
        return mStartPixelX;
    }

    /**
     * Gets the y start pixel.
     *
     * @return The y start pixel.
     */
    public int getStartPixelY() {
        return mStartPixelY;
    }

    /**
     * Gets the width pixels.
     *
     * @return The width pixels.
     */
    public int getWidthPixels() {
        return mWidthPixels;
    }
}
