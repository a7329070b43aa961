package jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote;

import jp.co.draratro.vim.framework.core.device.Device;

/**
 * The remote commands.
 * This class is used to represent a remote control command as an element of the remote control.
 */
public class RemoteCommand {
    /**
     * A command pairs a target device with an id, and presenters route it to that device's client.
     * The same id may be sent to different devices. Neither field is checked for null.
     */
    private final Device mCommandReceiver;

    private final String mCommandId;

    /**
     * Instantiates a new Remote command.
     *
     * @param device                 Identifies the target device.
     * @param commandId              The ID to target to the command. This is mainly used by
     *                               the target device to determine what to do.
     */
    public RemoteCommand(Device device, String commandId) {
        mCommandReceiver = device;
        mCommandId = commandId;
    }

    /**
     * Gets the command ID.
     *
     * @return The command ID.
     */
    public String getCommandId() {
        return mCommandId;
    }

    /**
     * Gets the command receiver.
     *
     * @return The command receiver.
     */
    public Device getCommandReceiver() {
        return mCommandReceiver;
    }
}
