/*
 * Supplies, for one list id, the header text, the items built for the given devices and the screen
 * name; RemoteListPresenter asks all three with the same id.
 */
package jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.listui;

import java.util.List;

import jp.co.draratro.vim.framework.core.device.Device;

/**
 * List UI adapter class.
 */
public interface ListUIAdapter {

  String getHeader(String listId);

  List<RemoteListItem> getItems(String listId, List<Device> device);

  String getScreenName(String listId);
}
