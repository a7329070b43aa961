package jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote;

/**
 * The blank button component.
 * This class is used to represent an empty component that is referred to
 * when there is a blank area in the remote control.
 */
public class BlankButtonComponent implements RemoteComponent {
    /**
     * This component has no command and only reserves grid cells. Its spans are stored without
     * checks, so zero or negative values pass straight into the layout.
     */
    private final String mComponentId;

    private final GridLayoutInformation mLayoutInfo;

    /**
     * Instantiates a new Blank button component.
     *
     * @param identifier     The identifier.
     * @param topLeftX       The x-coordinate of the origin of this component in the grid.
     * @param topLeftY       The y-coordinate of the origin of this component in the grid.
     * @param gridWidthSpan  The horizontal span for this cell in the grid.
     * @param gridHeightSpan The vertical span for this cell in the grid.
     */
    public BlankButtonComponent(String identifier, int topLeftX, int topLeftY, int gridWidthSpan, int gridHeightSpan) {
        mComponentId = identifier;
        mLayoutInfo = new GridLayoutInformation(topLeftX, topLeftY, gridWidthSpan, gridHeightSpan);
    }

    @Override
    public String identifier() {
        return mComponentId;
    }

    @Override
    public GridLayoutInformation layoutInformation() {
        return mLayoutInfo;
    }
}
