package jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote;

/**
 * The icon button component.
 * This class has information on the command and the position of the icon for the button.
 * It can be implemented for an element of the physical remote control.
 */
public class IconButtonComponent implements RemoteComponent {
    /**
     * This component holds a single command. The command's device decides which client receives
     * it.
     */
    private final String mComponentId;

    private final RemoteCommand mCommand;

    private final GridLayoutInformation mLayoutInfo;

    /**
     * Instantiates a new Icon button component.
     *
     * @param identifier     The identifier.
     * @param command        The command.
     * @param topLeftX       The x-coordinate of the origin of this component in the grid.
     * @param topLeftY       The y-coordinate of the origin of this component in the grid.
     * @param gridWidthSpan  The horizontal span for this cell in the grid.
     * @param gridHeightSpan The vertical span for this cell in the grid.
     */
    public IconButtonComponent(String identifier, RemoteCommand command, int topLeftX, int topLeftY, int gridWidthSpan, int gridHeightSpan) {
        mComponentId = identifier;

        mCommand = command;

        // The layout comes entirely from the arguments, with no fixed column or size. Spans are
        // not checked.
        mLayoutInfo = new GridLayoutInformation(topLeftX, topLeftY, gridWidthSpan, gridHeightSpan);
    }

    /**
     * Gets the command.
     *
     * @return The command.
     */
    public RemoteCommand getCommand() {
        return mCommand;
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
