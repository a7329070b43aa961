package jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote;

/**
 * The image list button component.
 * This class is used to represent a component that has a remote control command
 * to move the list at the bottom of the remote control page.
 */
public class ImageListButtonComponent implements RemoteComponent {
    /**
     * The constant COMPONENT_HEIGHT.
     */
    protected static final int COMPONENT_HEIGHT = 3;
    /**
     * The constant COMPONENT_WIDTH.
     */
    protected static final int COMPONENT_WIDTH = 12;
    /**
     * The constant COMPONENT_X.
     */
    protected static final int COMPONENT_X = 0;

    private final String mComponentId;

    private final RemoteCommand mCommand;

    private final GridLayoutInformation mLayoutInfo;

    /**
     * Instantiates a new Image list button component.
     *
     * @param identifier The identifier.
     * @param command    The command.
     * @param topLeftY   The y-coordinate of the origin of this component in the grid.
     */
    public ImageListButtonComponent(String identifier, RemoteCommand command, int topLeftY) {
        mComponentId = identifier;

        mCommand = command;

        // The caller chooses only the row. The component is always at column 0, 12 columns wide
        // and 3 rows tall, e.g. a topLeftY of 10 covers rows 10 to 12.
        mLayoutInfo = new GridLayoutInformation(COMPONENT_X, topLeftY, COMPONENT_WIDTH, COMPONENT_HEIGHT);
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
