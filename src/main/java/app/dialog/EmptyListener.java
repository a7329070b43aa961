/*
 * An ItemValueCallback that ignores every event, used for writes whose replies need no handling.
 */
package app.dialog;

import app.command.ItemListResponse;
import app.callback.ItemValueCallback;

public final class EmptyListener implements ItemValueCallback {
    @Override
    public final void onEvent(byte requestId, ItemListResponse.ListItem itemContent) {
    }
}
