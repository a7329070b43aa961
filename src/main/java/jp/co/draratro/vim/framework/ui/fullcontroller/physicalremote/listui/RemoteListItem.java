package jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.listui;

import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.RemoteCommand;

/**
 * Remote list item class.
 */
public class RemoteListItem {
  private RemoteCommand command;
  private String name;
  private String componentId;

  public RemoteListItem(Device device, String commandId, String name) {
    // Leaves the component id null, so identifier() returns null and the presenter passes that
    // null on to onClick.
    this(device, commandId, name, null);
  }

  /**
   * Constructor.
   * @param device Specify device to send command.
   * @param commandId Specify command id to be sent.
   * @param name Specify text to be displayed on the screen as an item.
   * @param componentId Specify component id. Specify as required.
   */
  public RemoteListItem(Device device, String commandId, String name, String componentId) {
    // Each item builds its own command from the given device and commandId.
    this.command = new RemoteCommand(device, commandId);
    this.name = name;
    this.componentId = componentId;
  }

  public RemoteCommand getCommand() {
    return this.command;
  }

  public String getName() {
    return this.name;
  }

  public String identifier() {
    return this.componentId;
  }
}
