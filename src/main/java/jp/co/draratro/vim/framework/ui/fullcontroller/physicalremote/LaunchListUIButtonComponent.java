package jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote;

/**
 * The launch list UI button component.
 * This class has information on the identifier and the position of the button
 * that opens the list UI.
 */
public class LaunchListUIButtonComponent implements RemoteComponent {
    /**
     * There is no RemoteCommand here, so this button cannot send a device command by itself. The
     * identifier is the only data beyond position.
     */
    private final String mComponentId;
    private final GridLayoutInformation mLayoutInfo;

    /**
     * Instantiates a new launch list UI button component.
     *
     * @param identifier     The identifier.
     * @param topLeftX       The x-coordinate of the origin of this component in the grid.
     * @param topLeftY       The y-coordinate of the origin of this component in the grid.
     * @param gridWidthSpan  The horizontal span for this cell in the grid.
     * @param gridHeightSpan The vertical span for this cell in the grid.
     */
    public LaunchListUIButtonComponent(String identifier, int topLeftX, int topLeftY, int gridWidthSpan, int gridHeightSpan) {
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
