package jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote;

/**
 * A grid layout information of a component.
 * This represents the information of how the
 * component is placed in a grid-based view and defines
 * the start and the width/height of the component in this grid.
 */
public class GridLayoutInformation {
    /**
     * Positions and spans are in grid cells, not pixels. Pixel values are held in
     * ScreenLayoutInformation.
     */
    private final int mGridX;
    private final int mGridY;

    private final int mGridWidth;
    private final int mGridHeight;

    /**
     * Instantiates a new Grid layout information.
     *
     * @param topLeftGridX    The x-coordinate of the origin of this component in the grid.
     * @param topLeftGridY    The y-coordinate of the origin of this component in the grid.
     * @param gridWidthSpan   The horizontal span for this cell in the grid.
     * @param gridHeightSpan  The vertical span for this cell in the grid.
     */
    public GridLayoutInformation(int topLeftGridX, int topLeftGridY, int gridWidthSpan, int gridHeightSpan) {
        // Nothing is validated, so negative origins and zero spans are stored as given. Covered
        // columns run from X to X + width - 1, e.g. X 0 with width 12 covers columns 0 to 11.
        mGridX = topLeftGridX;
        mGridY = topLeftGridY;

        mGridWidth = gridWidthSpan;
        mGridHeight = gridHeightSpan;
    }

    /**
     * Gets the grid height.
     *
     * @return The grid height.
     */
    public int getGridHeight() {
        return mGridHeight;
    }

    /**
     * Gets the grid width.
     *
     * @return The grid width.
     */
    public int getGridWidth() {
        return mGridWidth;
    }

    /**
     * Gets the x-coordinate of the grid.
     *
     * @return the x-coordinate of the grid.
     */
    public int getGridX() {
        return mGridX;
    }

    /**
     * Gets the y-coordinate of the grid.
     *
     * @return the y-coordinate of the grid.
     */
    public int getGridY() {
        return mGridY;
    }
}
