/*
 * Tells DiffUtil how two snapshots of the device selection list differ, so the list can update row
 * by row instead of being redrawn. Items are matched by device UUID. Matched items are compared on
 * display name, list item name and the registered, last-selected and enabled flags. A null list
 * counts as empty.
 */
package jp.co.draratro.vim.framework.platform.android.ui.selectdevice;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import jp.co.draratro.vim.framework.ui.selectdevice.domain.model.DeviceListItem;

class DeviceSelectionListDiffCallback extends DiffUtil.Callback {

    private List<DeviceListItem> oldDeviceListItems;
    private List<DeviceListItem> newDeviceListItems;

    /**
     * Either list may be null; the size methods report 0 for it, so DiffUtil never indexes into a
     * null list.
     */
    public DeviceSelectionListDiffCallback(@Nullable final List<DeviceListItem> oldDeviceListItems, @Nullable final List<DeviceListItem> newDeviceListItems) {
        this.oldDeviceListItems = oldDeviceListItems;
        this.newDeviceListItems = newDeviceListItems;
    }

    @Override
    public boolean areContentsTheSame(final int oldItemPosition, final int newItemPosition) {
        final DeviceListItem oldItem = oldDeviceListItems.get(oldItemPosition);
        final DeviceListItem newItem = newDeviceListItems.get(newItemPosition);
        // Called only for pairs that areItemsTheSame matched. Example: same UUID but a toggled
        // isEnabled returns false, so that row is rebound.
        return (oldItem.getDevice().getDisplayName().equals(newItem.getDevice().getDisplayName())
                && oldItem.getListItemName().equals(newItem.getListItemName())
                && oldItem.isRegistered() == newItem.isRegistered()
                && oldItem.isLastSelected() == newItem.isLastSelected()
                && oldItem.isEnabled() == newItem.isEnabled());
    }

    @Override
    public boolean areItemsTheSame(final int oldItemPosition, final int newItemPosition) {
        // Identity is the UUID alone, so a renamed device stays the same row and only its contents
        // count as changed.
        return oldDeviceListItems.get(oldItemPosition).getDevice().getUuid().equals(newDeviceListItems.get(newItemPosition).getDevice().getUuid());
    }

    @Nullable
    @Override
    public Object getChangePayload(final int oldItemPosition, final int newItemPosition) {
        // Keeps DiffUtil's default of no payload, so each changed row is rebound in full.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }

    @Override
    public int getNewListSize() {
        return newDeviceListItems == null ? 0 : newDeviceListItems.size();
    }

    @Override
    public int getOldListSize() {
        return oldDeviceListItems == null ? 0 : oldDeviceListItems.size();
    }
}
