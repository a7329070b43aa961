/*
 * Models a grid-placed remote button bound to a target Device rather than to a command. The
 * constructor folds the four grid values into one GridLayoutInformation, and every getter returns
 * its stored field unchanged.
 */
package jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote;

import jp.co.draratro.vim.framework.core.device.Device;

/**
 * Text Input Button Component class.
 */
public class TextInputButtonComponent implements RemoteComponent {
  private final String mComponentId;

  private final Device mReceiver;
  private final GridLayoutInformation mLayoutInfo;

  public TextInputButtonComponent(
      final String componentId, final Device receiver,
      final int gridX, final int gridY, final int gridWidth,
      final int gridHeight) {
    mComponentId = componentId;
    mReceiver = receiver;
    mLayoutInfo = new GridLayoutInformation(gridX, gridY, gridWidth, gridHeight);
  }

  /**
   * Not part of RemoteComponent, so reaching the receiver requires the concrete type; the device
   * is returned exactly as passed, including null.
   */
  public Device getReceiver() {
    return mReceiver;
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
