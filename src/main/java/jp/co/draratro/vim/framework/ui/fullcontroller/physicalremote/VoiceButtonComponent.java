/*
 * Models a grid-placed voice button that is tied to a receiving Device. The four grid integers
 * become one GridLayoutInformation at construction. The id, device and layout are final and
 * returned as given, so an instance never changes after it is built.
 */
package jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote;

import jp.co.draratro.vim.framework.core.device.Device;

/**
 * Voice Button Component class.
 */
public class VoiceButtonComponent implements RemoteComponent {
  private final Device mReceiver;
  private final GridLayoutInformation mLayoutInfo;
  private final String mComponentId;

  public VoiceButtonComponent(final String componentId, final Device receiver,
                              final int gridX, final int gridY,
                              final int gridWidth, final int gridHeight) {
    mReceiver = receiver;
    mComponentId = componentId;
    mLayoutInfo = new GridLayoutInformation(
        gridX, gridY, gridWidth, gridHeight);
  }

  /**
   * Only the concrete class exposes the receiver; code that sees just a RemoteComponent cannot get
   * at the device.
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
