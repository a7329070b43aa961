package jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote;

/**
 * The five way button component.
 * This class is used to represent a component that has five remote control commands for the up, down, left, right, and OK, as an element of the remote control.
 */
public class FiveWayButtonComponent implements RemoteComponent {
    /**
     * The constant COMPONENT_HEIGHT.
     */
    protected static final int COMPONENT_HEIGHT = 6;
    /**
     * The constant COMPONENT_WIDTH.
     */
    protected static final int COMPONENT_WIDTH = 12;
    /**
     * The constant COMPONENT_X.
     */
    protected static final int COMPONENT_X = 0;

    private final String mComponentId;

    private final GridLayoutInformation mLayoutInfo;

    /**
     * The five commands are independent: each carries its own device, and none is checked for
     * null.
     */
    private final RemoteCommand mCommandUp;
    private final RemoteCommand mCommandDown;
    private final RemoteCommand mCommandLeft;
    private final RemoteCommand mCommandRight;
    /**
     * Per the class description, this is the OK press at the centre of the pad.
     */
    private final RemoteCommand mCommandDecision;

    /**
     * Instantiates a new Five way button component.
     *
     * @param identifier     The identifier.
     * @param upCommand      The up command.
     * @param downCommand    The down command.
     * @param leftCommand    The left command.
     * @param rightCommand   The right command.
     * @param decisionCommand The decision command.
     * @param topLeftY       The y-coordinate of the origin of this component in the grid.
     */
    public FiveWayButtonComponent(String identifier, RemoteCommand upCommand, RemoteCommand downCommand,
                                  RemoteCommand leftCommand, RemoteCommand rightCommand, RemoteCommand decisionCommand, int topLeftY) {
        mComponentId = identifier;

        // The caller chooses only the row. The component always starts at column 0 and covers 12
        // columns by 6 rows, e.g. a topLeftY of 4 covers rows 4 to 9. The 12-column width matches
        // the free cursor and image list components.
        mLayoutInfo = new GridLayoutInformation(COMPONENT_X, topLeftY, COMPONENT_WIDTH, COMPONENT_HEIGHT);

        mCommandUp = upCommand;
        mCommandDown = downCommand;
        mCommandLeft = leftCommand;
        mCommandRight = rightCommand;
        mCommandDecision = decisionCommand;
    }

    /**
     * Gets the decision command.
     *
     * @return The decision command.
     */
    public RemoteCommand getCommandDecision() {
        return mCommandDecision;
    }

    /**
     * Gets the down command.
     *
     * @return The down command.
     */
    public RemoteCommand getCommandDown() {
        return mCommandDown;
    }

    /**
     * Gets the left command.
     *
     * @return The left command.
     */
    public RemoteCommand getCommandLeft() {
        return mCommandLeft;
    }

    /**
     * Gets the right command.
     *
     * @return The right command.
     */
    public RemoteCommand getCommandRight() {
        return mCommandRight;
    }

    /**
     * Gets the up command.
     *
     * @return The up command.
     */
    public RemoteCommand getCommandUp() {
        return mCommandUp;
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
