package jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote;

import jp.co.draratro.vim.framework.core.device.Device;

/**
 * The free cursor component.
 * This class is used to represent a component that has a free cursor pad.
 */
public class FreeCursorComponent implements RemoteComponent {
    /**
     * The size and origin are fixed and no parameter moves them. The pad always covers columns 0
     * to 11 and rows 0 to 15.
     */
    private static final int COMPONENT_WIDTH = 12;
    private static final int COMPONENT_HEIGHT = 16;
    private static final int COMPONENT_X = 0;
    private static final int COMPONENT_Y = 0;

    private final String mComponentId;
    private final GridLayoutInformation mLayoutInfo;
    private final RemoteCommand mCommand;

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

    /**
     * The constructor is private, so instances can only be created through Builder.
     */
    private FreeCursorComponent(Builder builder) {
        mComponentId = builder.componentId;
        mLayoutInfo = new GridLayoutInformation(COMPONENT_X, COMPONENT_Y, COMPONENT_WIDTH, COMPONENT_HEIGHT);

        mCommand = builder.command;
    }

    /**
     * The builder pattern class.
     */
    public static class Builder {
        private String componentId;
        private RemoteCommand command;

        /**
         * Instantiates a new Builder.
         *
         * @param device         The target device.
         * @param commandPadId   The command pad id.
         */
        public Builder(Device device, String commandPadId) {
            // The command is fixed when the builder is created. The builder has no setter to
            // change the device or pad id later.
            command = new RemoteCommand(device, commandPadId);
        }

        /**
         * Build free cursor component.
         *
         * @return The free cursor component.
         */
        public FreeCursorComponent build() {
            // Every build call returns a new component, and all of them share this builder's
            // single RemoteCommand instance.
            return new FreeCursorComponent(this);
        }

        /**
         * Sets the identifier of the component.
         *
         * @param identifier The identifier to set.
         * @return The builder class itself.
         */
        public Builder setIdentifier(String identifier) {
            // Setting an identifier is optional. If it is never set, the component's identifier is
            // null.
            this.componentId = identifier;
            return this;
        }
    }
}
