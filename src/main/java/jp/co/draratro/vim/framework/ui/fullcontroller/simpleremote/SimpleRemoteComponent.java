package jp.co.draratro.vim.framework.ui.fullcontroller.simpleremote;

import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.GridLayoutInformation;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.RemoteCommand;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.RemoteComponent;

/**
 * SimpleRemoteComponent holds the directional, enter and outside flick commands.
 */
public class SimpleRemoteComponent implements RemoteComponent {

    /**
     * Every getter reads straight from the builder. Calling setters on the same builder after
     * build() therefore also changes components already built from it.
     */
    private final Builder mBuilder;

    /**
     * Get DownCommand.
     * @return return DownCommand.
     */
    public RemoteCommand getDownCommand() {
        return mBuilder.mDownCommand;
    }

    /**
     * Get Enter Command.
     * @return return EnterCommand.
     */
    public RemoteCommand getEnterCommand() {
        return mBuilder.mEnterCommand;
    }

    /**
     * Get Left Command.
     * @return return left Command.
     */
    public RemoteCommand getLeftCommand() {
        return mBuilder.mLeftCommand;
    }

    /**
     * Get OutSideFlickDownCommand.
     * @return return OutSideFlickDownCommand.
     */
    public RemoteCommand getOutSideFlickDownCommand() {
        return mBuilder.mOutSideFlickDownCommand;
    }

    /**
     * Get OutSideFlickUpCommand.
     * @return return OutSideFlickUpCommand.
     */
    public RemoteCommand getOutSideFlickUpCommand() {
        return mBuilder.mOutSideFlickUpCommand;
    }

    /**
     * Get Right Command.
     * @return return Right command.
     */
    public RemoteCommand getRightCommand() {
        return mBuilder.mRightCommand;
    }

    /**
     * Get Up Command.
     * @return return Up command.
     */
    public RemoteCommand getUpCommand() {
        return mBuilder.mUpCommand;
    }

    /**
     * Null unless setIdentifier was called on the builder.
     */
    @Override
    public String identifier() {
        return mBuilder.mComponentId;
    }

    /**
     * A simple remote component carries no grid layout, and calling this always throws. Callers
     * must not ask it for one.
     */
    @Override
    public GridLayoutInformation layoutInformation() {
        throw new UnsupportedOperationException();
    }

    private SimpleRemoteComponent(Builder builder) {
        mBuilder = builder;
    }

    /**
     * Builder class for SimpleRemoteComponent.
     */
    public static class Builder {
        private final Device mReceiver;
        private String mComponentId;

        /**
         * The enter and four directional commands are always created in the constructor, all bound
         * to the same receiver device.
         */
        private final RemoteCommand mUpCommand;
        private final RemoteCommand mDownCommand;
        private final RemoteCommand mLeftCommand;
        private final RemoteCommand mRightCommand;
        private final RemoteCommand mEnterCommand;

        /**
         * These stay null unless the matching setter is called, so callers must check them before
         * use.
         */
        private RemoteCommand mOutSideFlickUpCommand;
        private RemoteCommand mOutSideFlickDownCommand;

        /**
         * Constructor for builder.
         * @param device the receiver device.
         * @param enterId the command id.
         * @param upId the command id.
         * @param downId the command id.
         * @param leftId the command id.
         * @param rightId the command id.
         */
        public Builder(Device device, String enterId, String upId, String downId,
                       String leftId, String rightId) {
            // The receiver is assigned first because every command created below is bound to it.
            mReceiver = device;
            mUpCommand = new RemoteCommand(mReceiver, upId);
            mDownCommand = new RemoteCommand(mReceiver, downId);
            mLeftCommand = new RemoteCommand(mReceiver, leftId);
            mRightCommand = new RemoteCommand(mReceiver, rightId);
            mEnterCommand = new RemoteCommand(mReceiver, enterId);
        }

        /**
         * Generate SimpleRemoteComponent.
         * @return SimpleRemoteComponent.
         */
        public SimpleRemoteComponent build() {
            return new SimpleRemoteComponent(this);
        }

        /**
         * Set identifier for component.
         * @param componentId identifier.
         * @return Builder object for chaining.
         */
        public Builder setIdentifier(String componentId) {
            mComponentId = componentId;
            return this;
        }

        /**
         * Set command id for outside flick down.
         * @param outSideFlickDownId command id.
         * @return Builder object for chaining.
         */
        public Builder setOutSideFlickDownId(String outSideFlickDownId) {
            // A later call replaces the previous command. It uses the same receiver as the
            // directional commands.
            mOutSideFlickDownCommand = new RemoteCommand(mReceiver, outSideFlickDownId);
            return this;
        }

        /**
         * Set command id for outside flick up.
         * @param outSideFlickUpId command id.
         * @return Builder object for chaining.
         */
        public Builder setOutSideFlickUpId(String outSideFlickUpId) {
            mOutSideFlickUpCommand = new RemoteCommand(mReceiver, outSideFlickUpId);
            return this;
        }
    }
}
