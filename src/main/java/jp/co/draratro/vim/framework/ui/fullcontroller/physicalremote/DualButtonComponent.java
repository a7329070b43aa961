package jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote;

/**
 * The dual button component.
 * This class is used to represent a component that holds two remote commands for buttons at the top and bottom as an element of the remote control.
 */
public class DualButtonComponent implements RemoteComponent {
    protected static final int COMPONENT_HEIGHT = 4;
    protected static final int COMPONENT_WIDTH = 4;

    private final String mComponentId;

    /**
     * Each command carries its own receiver, so the two halves may target different devices.
     * Neither one is checked for null.
     */
    private final RemoteCommand mTopCommand;
    private final RemoteCommand mBottomCommand;

    private final GridLayoutInformation mLayoutInfo;

    /**
     * Instantiates a new Dual button component.
     *
     * @param identifier           The identifier.
     * @param topCommand           The top command.
     * @param bottomCommand        The bottom command.
     * @param topLeftX             The x-coordinate of the origin of this component in the grid.
     * @param topLeftY             The y-coordinate of the origin of this component in the grid.
     * @param gridWidthSpan        The horizontal span for this cell in the grid.
     * @param gridHeightSpan       The vertical span for this cell in the grid.
     */
    public DualButtonComponent(String identifier, RemoteCommand topCommand, RemoteCommand bottomCommand,
                               int topLeftX, int topLeftY, int gridWidthSpan, int gridHeightSpan) {
        mComponentId = identifier;

        mTopCommand = topCommand;
        mBottomCommand = bottomCommand;

        // Unlike the five way and image list components, the column and both spans come from the
        // caller.
        mLayoutInfo = new GridLayoutInformation(topLeftX, topLeftY, gridWidthSpan, gridHeightSpan);
    }

    /**
     * Gets the bottom command of the dual button component.
     *
     * @return The bottom command.
     */
    public RemoteCommand getBottomCommand() {
        return mBottomCommand;
    }

    /**
     * Gets the top command of the dual button component.
     *
     * @return The top command.
     */
    public RemoteCommand getTopCommand() {
        return mTopCommand;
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
