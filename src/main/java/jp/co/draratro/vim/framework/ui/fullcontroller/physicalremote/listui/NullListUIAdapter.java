/*
 * A ListUIAdapter that ignores its arguments and yields nothing, so a list screen shows no rows
 * and an empty header.
 */
package jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.listui;

import java.util.Collections;
import java.util.List;

import jp.co.draratro.vim.framework.core.device.Device;

/**
 * Null List UI Adapter class.
 */
public class NullListUIAdapter implements ListUIAdapter {

  @Override
  public String getHeader(final String listId) {
    return "";
  }

  @Override
  public List<RemoteListItem> getItems(final String listId, final List<Device> device) {
    // The returned list is immutable, so a caller that tries to add to it gets
    // UnsupportedOperationException.
    return Collections.emptyList();
  }

  @Override
  public String getScreenName(final String listId) {
    return "";
  }
}
