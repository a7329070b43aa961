/*
 * Drives a remote-control list screen. start loads items from the ListUIAdapter, shows them with
 * the header, and reports the screen to analytics. A tap index picks an item from the cached list.
 * That item's command goes to the client for its receiver device, then the view is notified and a
 * touch event is recorded. The cached items are shared by loading and clicking, so a click only
 * sees items from the latest load.
 */
package jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.listui;

import java.util.Collections;
import java.util.List;

import jp.co.draratro.vim.framework.core.analytic.AnalyticsWrapper;
import jp.co.draratro.vim.framework.core.analytic.StartFrom;
import jp.co.draratro.vim.framework.core.analytic.TouchEventContentType;
import jp.co.draratro.vim.framework.core.analytic.info.TouchInfo;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.DeviceControlClient;
import jp.co.draratro.vim.framework.core.device.DeviceControlClientFactory;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.RemoteCommand;

/**
 * Remote list presenter class.
 */
public class RemoteListPresenter implements RemoteListContract.Presenter {

  private final AnalyticsWrapper mAnalyticsWrapper;
  private final List<Device> devices;
  private final String listId;
  private final DeviceControlClientFactory deviceControlClientFactory;
  private final ListUIAdapter listUIAdapter;
  /**
   * Starts empty, so a click before any load fails the size check in onItemClick and is ignored.
   */
  private List<RemoteListItem> items = Collections.emptyList();
  private final RemoteListContract.View view;

  /**
   * Constructor.
   * @param view Specify view of the screen.
   * @param listId Specify list id to be sent with command.
   * @param listUIAdapter Specify list UI adapter
   * @param devices Specify devices used in command.
   * @param deviceControlClientFactory Client factory to communicate with devices.
   * @param analyticsWrapper Wrapper used to send analytics events.
   */
  public RemoteListPresenter(
      final RemoteListContract.View view, final String listId,
      final ListUIAdapter listUIAdapter,
      final List<Device> devices,
      final DeviceControlClientFactory deviceControlClientFactory,
      final AnalyticsWrapper analyticsWrapper) {

    this.listId = listId;
    this.devices = devices;
    this.deviceControlClientFactory = deviceControlClientFactory;
    this.listUIAdapter = listUIAdapter;
    this.view = view;
    // The view gets its presenter reference here, inside the constructor, before mAnalyticsWrapper
    // is assigned below.
    view.setPresenter(this);
    mAnalyticsWrapper = analyticsWrapper;
  }

  @Override
  public void loadRemoteListItems() {
    // Replaces the cached list that onItemClick indexes into, so the positions the view reports
    // must match this list.
    items = this.listUIAdapter.getItems(listId, devices);
    view.show(items, this.listUIAdapter.getHeader(listId));
  }

  @Override
  public void onItemClick(int index) {
    // Drops indexes at or past the end; for example, with 3 items index 3 returns here. A negative
    // index is not caught and makes items.get throw IndexOutOfBoundsException.
    if (items.size() <= index) {
      // Ignore unexpected Error
      return;
    }

    RemoteListItem selectedItem = items.get(index);

    RemoteCommand command = selectedItem.getCommand();
    // The client is chosen per item from the command's receiver, so items in one list may target
    // different devices.
    DeviceControlClient client = this.deviceControlClientFactory
        .getDeviceControlClient(command.getCommandReceiver());

    // The item's component id goes with the command; it is null for items made with
    // RemoteListItem's three-argument constructor.
    client.onClick(command.getCommandId(), selectedItem.identifier());

    view.onItemClick();

    // Sent only after the command and the view update, and labelled with the command id and this
    // list's screen name.
    mAnalyticsWrapper.sendTouchEvent(
        new TouchInfo(command.getCommandId(),
            TouchEventContentType.LIST,
            listUIAdapter.getScreenName(listId)));
  }

  @Override
  public void start() {
    // Items are loaded and shown before the screen view is reported to analytics.
    this.loadRemoteListItems();

    mAnalyticsWrapper.sendCurrentScreen(listUIAdapter.getScreenName(listId),
        StartFrom.TAP.getId());

  }
}
