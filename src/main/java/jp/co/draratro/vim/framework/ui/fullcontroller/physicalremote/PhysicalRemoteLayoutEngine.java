package jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote;

/**
 * Converts a component's grid rectangle into pixels. The grid is 12 columns wide across the
 * parent width, and its cells are square.
 */
public class PhysicalRemoteLayoutEngine {
    public static final int GRID_COLUMNS = 12;

    private final int mCellPixels;

    public PhysicalRemoteLayoutEngine(int parentWidthPixels) {
        mCellPixels = parentWidthPixels / GRID_COLUMNS;
    }

    public ScreenLayoutInformation convertRect(RemoteComponent component) {
        GridLayoutInformation grid = component.layoutInformation();
        return new ScreenLayoutInformation(grid.getGridX() * mCellPixels, grid.getGridY() * mCellPixels,
                grid.getGridWidth() * mCellPixels, grid.getGridHeight() * mCellPixels);
    }
}
