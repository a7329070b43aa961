package app.callback;

import app.command.ItemListResponse;

/**
 * Receives the recorder's answer for one item: the response type and the item with its value.
 */
public interface ItemValueCallback {
    void onEvent(byte status, ItemListResponse.ListItem item);
}
