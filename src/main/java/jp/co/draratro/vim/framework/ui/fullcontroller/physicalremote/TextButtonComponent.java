/*
 * Models a remote-control button laid out on a grid that carries a fixed RemoteCommand. The
 * constructor packs the four grid values into one GridLayoutInformation, and the getters return
 * the stored id, command and layout as they were given.
 */
package jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote;

/**
 * Text Button Component class.
 */
public class TextButtonComponent implements RemoteComponent {
  private final String mComponentId;
  private final RemoteCommand mCommand;
  private final GridLayoutInformation mLayoutInfo;

  public TextButtonComponent(final String componentId, final RemoteCommand command,
                             final int gridX, final int gridY,
                             final int gridWidth, final int gridHeight) {
    mComponentId = componentId;
    mCommand = command;
    mLayoutInfo = new GridLayoutInformation(gridX, gridY, gridWidth, gridHeight);
  }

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
