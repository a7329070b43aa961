/*
 * Shows device entries as cards in a RecyclerView, styling each card from the flags of its
 * DeviceListItem. A new list arrives through updateDeviceListItems, which diffs it against the
 * current one so that only changed rows are rebound. Each bind loads the icon and any app-supplied
 * custom view when the device is an AndroidDevice. Taps on a card go to the card listener with
 * that row's item. Registered items also get a popup menu, and the id of the chosen menu entry
 * goes to the menu listener.
 */
package jp.co.draratro.vim.framework.platform.android.ui.selectdevice;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.platform.android.BaseApplication;
import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.core.device.AndroidDevice;
import jp.co.draratro.vim.framework.ui.selectdevice.domain.model.DeviceListItem;


class DeviceSelectionListRecyclerAdapter extends RecyclerView.Adapter<DeviceSelectionListRecyclerAdapter.ViewHolder> {

    /**
     * Null until the first updateDeviceListItems call. getItemCount reports 0 while it is null, so
     * onBindViewHolder is not reached before a list exists.
     */
    private List<DeviceListItem> mDeviceListItems = null;
    private Context mContext;
    private DeviceCardClickListener mDeviceCardListener;
    private DeviceCardMenuClickListener mDeviceCardMenuListener;

    public interface DeviceCardClickListener {
        void onDeviceCardClicked(DeviceListItem deviceListItem);
    }
    public interface DeviceCardMenuClickListener {
        void onDeviceCardMenuClicked(DeviceListItem deviceListItem, int menuId);
    }

    /**
     * Both listeners are kept as given and called without null checks when a card or menu entry is
     * tapped.
     */
    public DeviceSelectionListRecyclerAdapter(Context context, DeviceCardClickListener listener,
                                              DeviceCardMenuClickListener menuListener) {
        mContext = context;
        mDeviceCardListener = listener;
        mDeviceCardMenuListener = menuListener;
    }

    @Override
    public DeviceSelectionListRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // attachToRoot is false because RecyclerView attaches item views to the parent itself.
        View view = inflater.inflate(R.layout.device_selection_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Holders are recycled, so every bind replaces the click listeners with ones bound to the
        // item now at this position.
        final DeviceListItem deviceListItem = mDeviceListItems.get(position);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeviceCardListener.onDeviceCardClicked(deviceListItem);
            }
        });
        Device device = deviceListItem.getDevice();
        if (device instanceof AndroidDevice) {
            ((AndroidDevice)device).loadDisplayIcon(mContext, holder.deviceImage);

            // The application context is cast to BaseApplication, so the app must use that class
            // or this cast throws. A null adapter means cards get no custom view.
            DeviceCardCustomViewAdapter adapter = ((BaseApplication) mContext.getApplicationContext()).getDeviceCardCustomViewAdapter();
            if (adapter != null) {
                View deviceCardCustomView = adapter.getDeviceCardCustomView(device);
                // A view can have only one parent, and addView throws if the child is still
                // attached elsewhere. One example is the same instance being returned again after
                // another card took it.
                ViewGroup parent =  (ViewGroup) deviceCardCustomView.getParent();
                if (parent != null) {
                    parent.removeView(deviceCardCustomView);
                }
                holder.customView.removeAllViews();
                holder.customView.addView(deviceCardCustomView);
            }
        } else {
            // Clears a custom view left behind by an earlier bind of this recycled holder.
            holder.customView.removeAllViews();
        }
        holder.deviceName.setText(deviceListItem.getListItemName());
        setDeviceState(holder.deviceName, holder.deviceImage, holder.deviceState, holder.deviceSelected, deviceListItem);
        if (deviceListItem.isRegistered()) {
            holder.popupMenuContainer.setVisibility(View.VISIBLE);
            holder.popupMenuContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Creating the instance of the popup menu
                    PopupMenu popupMenu = new PopupMenu(mContext, holder.popupMenuContainer);
                    //Inflating the Popup using xml file
                    popupMenu.getMenuInflater().inflate(R.menu.device_selection_card_menu, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            // Returning true marks the click as handled.
                            mDeviceCardMenuListener.onDeviceCardMenuClicked(deviceListItem, menuItem.getItemId());
                            return true;
                        }
                    });
                    popupMenu.show();
                }
            });
        } else {
            holder.popupMenuContainer.setVisibility(View.GONE);
        }
    }

    private void setDeviceState(TextView deviceName, ImageView deviceImage, TextView deviceState,
                                TextView deviceSelected, DeviceListItem item) {
        // The "selected" label depends only on whether this was the last selected device,
        // independent of registration.
        if (item.isLastSelected()) {
            deviceSelected.setVisibility(View.VISIBLE);
        } else {
            deviceSelected.setVisibility(View.GONE);
        }

        if (item.isRegistered()) {
            setRegisteredDeviceState(deviceImage, deviceName, deviceState, deviceSelected);
        } else {
            setDiscoveredDeviceState(deviceImage, deviceName, deviceState, deviceSelected);
        }
        // Order matters: the registered or discovered setter first restores full alpha, and then
        // disabling dims it. A registered but disabled item ends with image, name and selected
        // label at 0.5 alpha and the state text hidden.
        if (!item.isEnabled()) {
            setDisabled(deviceImage, deviceName, deviceState, deviceSelected);
        }
    }

    private void setDisabled(ImageView deviceImage, TextView deviceName, TextView deviceState,
                             TextView deviceSelected) {
        deviceImage.setAlpha(.5f);
        deviceName.setAlpha(.5f);
        deviceSelected.setAlpha(.5f);
        deviceState.setVisibility(View.GONE);
    }

    private void setDiscoveredDeviceState(ImageView deviceImage, TextView deviceName,
                                          TextView deviceState, TextView deviceSelected) {
        deviceImage.setAlpha(1.0f);
        deviceSelected.setAlpha(1.0f);
        deviceName.setAlpha(1.0f);
        deviceState.setText(R.string.STRING_REMOTE_TEXT_TAP_TO_REGSITER);
        setTextAppearance(deviceState, R.style.T2S_L_A1_Li);
        deviceState.setVisibility(View.VISIBLE);
        setDeviceNameLayout(deviceName);
    }

    private void setDeviceNameLayout(TextView deviceNameView) {
        // The cast requires the name view to sit inside a RelativeLayout in the card layout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) deviceNameView.getLayoutParams();
        params.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.device_list_device_name_margin_right);
        deviceNameView.setLayoutParams(params);
    }

    private void setTextAppearance(TextView view, int resId) {
        // API 23 added setTextAppearance(int). Older releases only offer the Context overload.
        if (Build.VERSION.SDK_INT >= 23) {
            view.setTextAppearance(resId);
        } else {
            view.setTextAppearance(mContext, resId);
        }
    }

    private void setRegisteredDeviceState(ImageView deviceImage, TextView deviceName,
                                          TextView deviceState, TextView deviceSelected) {
        deviceImage.setAlpha(1.0f);
        deviceSelected.setAlpha(1.0f);
        deviceName.setAlpha(1.0f);

        deviceState.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (mDeviceListItems == null) ? 0 : mDeviceListItems.size();
    }

    public void updateDeviceListItems(List<DeviceListItem> items) {
        // Computes the diff between the old and the new list, then dispatches it to this adapter
        DiffUtil.DiffResult diffResult =
                DiffUtil.calculateDiff(new DeviceSelectionListDiffCallback(mDeviceListItems, items));
        // The list is swapped before dispatching, so rebinds triggered by the dispatch read the
        // new items.
        mDeviceListItems = items;
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Looks up the card's child views once so binds don't repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        FrameLayout cardView;
        ImageView deviceImage;
        TextView deviceName;
        TextView deviceState;
        TextView deviceSelected;
        FrameLayout customView;
        RelativeLayout popupMenuContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            cardView = (FrameLayout) itemView.findViewById(R.id.device_selection_card);
            deviceImage = (ImageView) itemView.findViewById(R.id.card_device_image);
            deviceName = (TextView) itemView.findViewById(R.id.card_device_name);
            deviceState = (TextView) itemView.findViewById(R.id.card_device_state);
            deviceSelected = (TextView) itemView.findViewById(R.id.card_device_selected);
            customView = (FrameLayout) itemView.findViewById(R.id.card_custom_view);
            popupMenuContainer = (RelativeLayout) itemView.findViewById(R.id.card_popup_menu_container);
        }
    }
}
