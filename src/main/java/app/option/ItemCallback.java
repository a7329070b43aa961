/*
 * Handles device replies for the item with code 4 and sub-code 3 on behalf of an ItemGridFragment:
 * it either updates the grid's highlighted icon or reacts to a -96 reply. It shares the fragment's
 * suppressUpdate flag across replies, so one reply can tell the next success to leave the grid as
 * it is.
 */
package app.option;

import app.capability2.CapabilityKeys;
import app.command.ItemListResponse;
import app.capability.DeviceViewHelper;
import app.devicesetup.DeviceControlActivity;
import app.dialog.ConfirmSceneSelectDialog;

import jp.co.draratro.vim.framework.core.util.DevLog;

import app.callback.ItemValueCallback;

public final class ItemCallback implements ItemValueCallback {
    public final ItemGridFragment gridFragment;

    public ItemCallback(ItemGridFragment fragment) {
        this.gridFragment = fragment;
    }

    @Override
    public final void onEvent(byte returnCode, ItemListResponse.ListItem itemInfo) {
        DevLog.d("k", "receivedRetItemValue()");
        // Replies with any other code or sub-code are ignored. A null adapter means the fragment's
        // onCreateView has not run yet.
        if (itemInfo.code == 4 && itemInfo.subCode == 3) {
            ItemGridFragment fragment = this.gridFragment;
            if (fragment.adapter == null) {
                return;
            }
            switch (returnCode) {
                case 0: // success
                    DevLog.d("k", "STATUS_SUCCESS item.param: " + itemInfo.param);
                    // A set flag skips exactly one success update and is then cleared, so later
                    // replies update the grid normally again.
                    if (!fragment.suppressUpdate) {
                        fragment.adapter.selectedItem = itemInfo.param;
                        fragment.adapter.notifyDataSetChanged();
                    }
                    fragment.suppressUpdate = false;
                    return;
                case -96: // scene was not changed
                    DevLog.d("k", "STATUS_NOT_CHANGE_SCENE item.param: " + itemInfo.param);
                    // Setting the flag before any resend keeps the coming success reply from
                    // replacing the adapter's highlight.
                    fragment.suppressUpdate = true;
                    DeviceControlActivity activity = (DeviceControlActivity) fragment.getActivity();
                    // When the map passes isSupportedRegisterMyScene2, a ConfirmSceneSelectDialog
                    // aimed at the fragment is shown, nothing is resent here, and the flag stays
                    // set.
                    if (DeviceViewHelper.isSupportedRegisterMyScene2(activity.loadedDevices)) {
                        ConfirmSceneSelectDialog sceneDialog = new ConfirmSceneSelectDialog();
                        sceneDialog.setTargetFragment(fragment, 0);
                        sceneDialog.show(fragment.getActivity().getSupportFragmentManager(), "k");
                        return;
                    }
                    // With no client, nothing will reply, so the flag is cleared; otherwise it
                    // would swallow a later success.
                    if (fragment.service == null) {
                        fragment.suppressUpdate = false;
                        return;
                    }
                    // Writes 0 to capabilityKey6_2 first, then resends the icon the user last
                    // tapped, which is kept in selectedId. Both writes report back through this
                    // same callback.
                    fragment.service.setItemValue(CapabilityKeys.capabilityKey6_2, 0, fragment.callback);
                    fragment.service.setItemValue(CapabilityKeys.capabilityKey4_3, fragment.selectedId, fragment.callback);
                    return;
                default:
                    return;
            }
        }
    }
}
