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

import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.BatchingListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.platform.android.BaseApplication;
import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.core.device.AndroidDevice;
import jp.co.draratro.vim.framework.ui.selectdevice.domain.model.DeviceListItem;

import k.f_2;

import m.T_2;

/**
 * Adapter for the device selection cards; the list starts as null and is only replaced through
 * updateDeviceListItems, which also notifies the view of the changes.
 */
class DeviceSelectionListRecyclerAdapter extends RecyclerView.Adapter<DeviceSelectionListRecyclerAdapter.ViewHolder> {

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
     * The context is used to inflate cards, load icons and read resources; its application context
     * must be a BaseApplication, or binding an AndroidDevice throws ClassCastException.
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
        View view = inflater.inflate(R.layout.device_selection_card, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Holders are recycled, so every view state touched here (listeners, alpha, visibility) is set
     * on every bind rather than only when it differs from the default.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final DeviceListItem deviceListItem = mDeviceListItems.get(position);
        // The listener is replaced on each bind, so a click always reports the item currently
        // shown in this holder.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeviceCardListener.onDeviceCardClicked(deviceListItem);
            }
        });
        Device device = deviceListItem.getDevice();
        if (device instanceof AndroidDevice) {
            ((AndroidDevice)device).loadDisplayIcon(mContext, holder.deviceImage);

            // The application context is cast unchecked; a null adapter simply leaves the custom
            // area as it is.
            DeviceCardCustomViewAdapter adapter = ((BaseApplication) mContext.getApplicationContext()).getDeviceCardCustomViewAdapter();
            if (adapter != null) {
                View deviceCardCustomView = adapter.getDeviceCardCustomView(device);
                // A View can have only one parent, and addView throws if the custom view is still
                // attached to the card it was last shown in.
                ViewGroup parent =  (ViewGroup) deviceCardCustomView.getParent();
                if (parent != null) {
                    parent.removeView(deviceCardCustomView);
                }
                // Cleared first so a recycled holder does not collect one custom view per bind.
                holder.customView.removeAllViews();
                holder.customView.addView(deviceCardCustomView);
            }
        }
        holder.deviceName.setText(deviceListItem.getListItemName());
        setDeviceState(holder.deviceName, holder.deviceImage, holder.deviceState, holder.deviceSelected, deviceListItem);
        // Both branches set the visibility, because a recycled holder may still show the menu of a
        // registered device.
        if (deviceListItem.isRegistered()) {
            holder.popupMenuContainer.setVisibility(View.VISIBLE);
            holder.popupMenuContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Creating the instance of the popup menu
                    T_2 popupMenu = new T_2(mContext, holder.popupMenuContainer);
                    //Inflating the Popup using xml file
                    new f_2(mContext).inflate(R.menu.device_selection_card_menu, popupMenu.a);
                    popupMenu.d = new T_2.a_2() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            mDeviceCardMenuListener.onDeviceCardMenuClicked(deviceListItem, menuItem.getItemId());
                            return true;
                        }
                    };
                    MenuPopupHelper popupHelper = popupMenu.c;
                    if (popupHelper.b()) {
                        return;
                    }
                    if (popupHelper.e == null) {
                        throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
                    }
                    popupHelper.d(0, 0, false, false);
                }
            });
        } else {
            holder.popupMenuContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters: the registered or discovered state resets alpha to 1, and only then does
     * setDisabled dim the card, so a disabled item always ends up at half alpha with no state
     * text.
     */
    private void setDeviceState(TextView deviceName, ImageView deviceImage, TextView deviceState,
                                TextView deviceSelected, DeviceListItem item) {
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
        // Alpha is reset here because a recycled holder may have been dimmed by setDisabled.
        deviceImage.setAlpha(1.0f);
        deviceSelected.setAlpha(1.0f);
        deviceName.setAlpha(1.0f);
        deviceState.setText(R.string.STRING_REMOTE_TEXT_TAP_TO_REGSITER);
        setTextAppearance(deviceState, R.style.T2S_L_A1_Li);
        deviceState.setVisibility(View.VISIBLE);
        setDeviceNameLayout(deviceName);
    }

    private void setDeviceNameLayout(TextView deviceNameView) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) deviceNameView.getLayoutParams();
        params.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.device_list_device_name_margin_right);
        deviceNameView.setLayoutParams(params);
    }

    private void setTextAppearance(TextView view, int resId) {
        // The single-argument setTextAppearance exists only from API 23; older versions need the
        // Context overload.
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
        // Zero until the first updateDeviceListItems call, so onBindViewHolder never reads a null
        // list.
        return (mDeviceListItems == null) ? 0 : mDeviceListItems.size();
    }

    /**
     * Computes the diff of the current and new lists, then replays it as adapter notifications so
     * only changed cards rebind.
     */
    public void updateDeviceListItems(List<DeviceListItem> items) {
        // Computes the diff between the old and the new list, then dispatches it to this adapter
        DeviceSelectionListDiffCallback callback = new DeviceSelectionListDiffCallback(mDeviceListItems, items);
        int oldListSize = callback.getOldListSize();
        int newListSize = callback.getNewListSize();
        ArrayList snakes = new ArrayList<>();
        ArrayList stack = new ArrayList<>();
        // Range fields hold old start, old end, new start and new end; the first range covers both
        // whole lists.
        DiffUtil.Range initialRange = new DiffUtil.Range(0);
        initialRange.a = 0;
        initialRange.b = oldListSize;
        initialRange.c = 0;
        initialRange.d = newListSize;
        stack.add(initialRange);
        // Diagonal k is stored at index max + k so negative diagonals fit; for old 3 and new 5,
        // max = 2 + 8 = 10 and the arrays hold 20 entries.
        int max = Math.abs(oldListSize - newListSize) + (oldListSize + newListSize);
        int arraySize = max * 2;
        int[] forward = new int[arraySize];
        int[] backward = new int[arraySize];
        ArrayList rangePool = new ArrayList<>();
        while (!stack.isEmpty()) {
            DiffUtil.Range range = (DiffUtil.Range) stack.remove(stack.size() - 1);
            int oldStart = range.a;
            int oldEnd = range.b;
            int newStart = range.c;
            int newEnd = range.d;
            int oldSize = oldEnd - oldStart;
            int newSize = newEnd - newStart;
            DiffUtil.Snake snake;
            findSnake: {
                if (oldSize >= 1 && newSize >= 1) {
                    int delta = oldSize - newSize;
                    // Half the summed sizes, rounded up, is the furthest either pass must search
                    // before the two meet; for 3 and 5 it is 4.
                    int dLimit = (oldSize + newSize + 1) / 2;
                    int fillStart = max - dLimit - 1;
                    int fillEnd = max + dLimit + 1;
                    Arrays.fill(forward, fillStart, fillEnd, 0);
                    // The backward pass starts from the bottom-right corner, so its diagonals are
                    // centred on delta and it is pre-filled with oldSize; for 3 and 5 (delta -2)
                    // indexes 3 to 13 get 3.
                    Arrays.fill(backward, fillStart + delta, fillEnd + delta, oldSize);
                    // With an odd size difference the passes can only meet during the forward
                    // step, with an even one only during the backward step.
                    int checkInForward = delta % 2 != 0 ? 1 : 0;
                    for (int d = 0; d <= dLimit; d++) {
                        int minK = -d;
                        for (int k = minK; k <= d; k += 2) {
                            int x;
                            boolean removal;
                            // On the lowest diagonal the only neighbour is k + 1 (a step in the
                            // new list), on the highest only k - 1 (a removal); elsewhere the
                            // neighbour that reached further is extended.
                            if (k != minK) {
                                if (k != d) {
                                    int index = max + k;
                                    if (forward[index - 1] < forward[index + 1]) {
                                        x = forward[max + k + 1];
                                        removal = false;
                                    } else {
                                        x = forward[max + k - 1] + 1;
                                        removal = true;
                                    }
                                } else {
                                    x = forward[max + k - 1] + 1;
                                    removal = true;
                                }
                            } else {
                                x = forward[max + k + 1];
                                removal = false;
                            }
                            int y = x - k;
                            // Follow the run of matching items along this diagonal; this run is
                            // the snake.
                            for (; x < oldSize && y < newSize && callback.areItemsTheSame(oldStart + x, newStart + y); x++, y++) {}
                            int position = max + k;
                            forward[position] = x;
                            // Overlap is tested only on diagonals the backward pass reached at d -
                            // 1, from delta - d + 1 to delta + d - 1.
                            if (checkInForward != 0 && k >= delta - d + 1 && k <= delta + d - 1 && x >= backward[position]) {
                                snake = new DiffUtil.Snake();
                                int snakeX = backward[position];
                                snake.a = snakeX;
                                snake.b = snakeX - k;
                                snake.c = forward[position] - snakeX;
                                snake.d = removal;
                                snake.e = false;
                                break findSnake;
                            }
                        }
                        for (int k = minK; k <= d; k += 2) {
                            int backwardK = k + delta;
                            int x;
                            boolean removal;
                            if (backwardK != d + delta) {
                                if (backwardK != minK + delta) {
                                    int index = max + backwardK;
                                    if (backward[index - 1] < backward[index + 1]) {
                                        x = backward[max + backwardK - 1];
                                        removal = false;
                                    } else {
                                        x = backward[max + backwardK + 1] - 1;
                                        removal = true;
                                    }
                                } else {
                                    x = backward[max + backwardK + 1] - 1;
                                    removal = true;
                                }
                            } else {
                                x = backward[max + backwardK - 1];
                                removal = false;
                            }
                            int y = x - backwardK;
                            for (; x > 0 && y > 0 && callback.areItemsTheSame(oldStart + x - 1, newStart + y - 1); x--, y--) {}
                            int position = max + backwardK;
                            backward[position] = x;
                            if (checkInForward == 0 && backwardK >= minK && backwardK <= d && forward[position] >= x) {
                                snake = new DiffUtil.Snake();
                                int snakeX = backward[position];
                                snake.a = snakeX;
                                snake.b = snakeX - backwardK;
                                snake.c = forward[position] - snakeX;
                                snake.d = removal;
                                snake.e = true;
                                break findSnake;
                            }
                        }
                    }
                    // Reachable only if areItemsTheSame answers differently during the search,
                    // since the passes always meet within dLimit.
                    throw new IllegalStateException("DiffUtil hit an unexpected case while trying to calculate the optimal path. Please make sure your data is not changing during the diff calculation.");
                }
                // One side is empty, so the range is pure insertion or removal and gives no snake.
                snake = null;
            }
            if (snake != null) {
                // Empty snakes still split the range but are not kept.
                if (snake.c > 0) {
                    snakes.add(snake);
                }
                // Snake positions were relative to the range; from here on they are absolute list
                // positions.
                snake.a += range.a;
                snake.b += range.c;
                DiffUtil.Range left;
                if (rangePool.isEmpty()) {
                    left = new DiffUtil.Range();
                } else {
                    left = (DiffUtil.Range) rangePool.remove(rangePool.size() - 1);
                }
                left.a = range.a;
                left.c = range.c;
                // The left part ends where the snake starts, minus the one removed or inserted
                // item that led into it when it was found going forward.
                if (snake.e) {
                    left.b = snake.a;
                    left.d = snake.b;
                } else if (snake.d) {
                    left.b = snake.a - 1;
                    left.d = snake.b;
                } else {
                    left.b = snake.a;
                    left.d = snake.b - 1;
                }
                stack.add(left);
                // The range object is reused as the right part, starting after the snake plus the
                // one item a backward step consumed after it.
                if (snake.e) {
                    if (snake.d) {
                        int snakeX = snake.a;
                        int snakeSize = snake.c;
                        range.a = snakeX + snakeSize + 1;
                        range.c = snake.b + snakeSize;
                    } else {
                        int snakeX = snake.a;
                        int snakeSize = snake.c;
                        range.a = snakeX + snakeSize;
                        range.c = snake.b + snakeSize + 1;
                    }
                } else {
                    int snakeX = snake.a;
                    int snakeSize = snake.c;
                    range.a = snakeX + snakeSize;
                    range.c = snake.b + snakeSize;
                }
                stack.add(range);
            } else {
                // Finished ranges are kept for reuse as later left parts.
                rangePool.add(range);
            }
        }
        // Snakes are found in stack order, not list order, so they are sorted before the result is
        // built.
        Collections.sort(snakes, DiffUtil.a);
        DiffUtil.DiffResult diffResult = new DiffUtil.DiffResult(callback, snakes, forward, backward);
        // Assigned before any notification is sent, because RecyclerView may ask for the count and
        // rebind while the updates are dispatched; the diff callback keeps its own references to
        // both lists.
        mDeviceListItems = items;
        AdapterListUpdateCallback adapterCallback = new AdapterListUpdateCallback(this);
        BatchingListUpdateCallback batchingCallback = new BatchingListUpdateCallback(adapterCallback);
        ArrayList postponedUpdates = new ArrayList<>();
        // Walking from the last snake back keeps every earlier position valid while later items
        // are removed or inserted.
        int snakeIndex = snakes.size() - 1;
        int posOld = diffResult.e;
        int posNew = diffResult.f;
        for (; snakeIndex >= 0; snakeIndex--) {
            DiffUtil.Snake snake = (DiffUtil.Snake) snakes.get(snakeIndex);
            int snakeSize = snake.c;
            int endX = snake.a + snakeSize;
            int endY = snake.b + snakeSize;
            int[] oldItemStatuses = diffResult.b;
            DiffUtil.Callback diffCallback = diffResult.d;
            boolean detectMoves = diffResult.g;
            // Old items between this snake's end and the previous snake's start have no direct
            // match at this place.
            if (endX < posOld) {
                int count = posOld - endX;
                if (!detectMoves) {
                    batchingCallback.e(endX, count);
                } else {
                    count--;
                    for (; count >= 0; count--) {
                        int position = endX + count;
                        int status = oldItemStatuses[position];
                        // Each status packs a flag in the low five bits and the paired position
                        // from the other list above them.
                        int flag = status & 0x1f;
                        if (flag != 0) {
                            if (flag != 4 && flag != 8) {
                                if (flag != 16) {
                                    throw new IllegalStateException("unknown flag for pos " + position + " "
                                            + Long.toBinaryString(flag));
                                }
                                postponedUpdates.add(new DiffUtil.PostponedUpdate(position, position, true));
                            } else {
                                int newPosition = status >> 5;
                                DiffUtil.PostponedUpdate update = DiffUtil.DiffResult.b(postponedUpdates, newPosition, false);
                                batchingCallback.d(position, update.b - 1);
                                if (flag == 4) {
                                    batchingCallback.b(update.b - 1, 1, diffCallback.getChangePayload(position, newPosition));
                                }
                            }
                        } else {
                            batchingCallback.e(position, 1);
                            // Postponed entries are shifted by one so they keep matching the
                            // positions of the list being edited.
                            Iterator iterator = postponedUpdates.iterator();
                            while (iterator.hasNext()) {
                                ((DiffUtil.PostponedUpdate) iterator.next()).b--;
                            }
                        }
                    }
                }
            }
            if (endY < posNew) {
                int count = posNew - endY;
                if (!detectMoves) {
                    // Insertions are reported at endX, the old-list coordinate, because positions
                    // before this point are not yet changed.
                    batchingCallback.c(endX, count);
                } else {
                    count--;
                    for (; count >= 0; count--) {
                        int position = endY + count;
                        int status = diffResult.c[position];
                        int flag = status & 0x1f;
                        if (flag != 0) {
                            if (flag != 4 && flag != 8) {
                                if (flag != 16) {
                                    throw new IllegalStateException("unknown flag for pos " + position + " "
                                            + Long.toBinaryString(flag));
                                }
                                postponedUpdates.add(new DiffUtil.PostponedUpdate(position, endX, false));
                            } else {
                                int oldPosition = status >> 5;
                                batchingCallback.d(DiffUtil.DiffResult.b(postponedUpdates, oldPosition, true).b, endX);
                                if (flag == 4) {
                                    batchingCallback.b(endX, 1, diffCallback.getChangePayload(oldPosition, position));
                                }
                            }
                        } else {
                            batchingCallback.c(endX, 1);
                            Iterator iterator = postponedUpdates.iterator();
                            while (iterator.hasNext()) {
                                ((DiffUtil.PostponedUpdate) iterator.next()).b++;
                            }
                        }
                    }
                }
            }
            // Items inside a snake keep their place but may still differ in content.
            for (int i = snakeSize - 1; i >= 0; i--) {
                int position = snake.a + i;
                if ((oldItemStatuses[position] & 0x1f) == 2) {
                    batchingCallback.b(position, 1, diffCallback.getChangePayload(position, snake.b + i));
                }
            }
            posOld = snake.a;
            posNew = snake.b;
        }
        batchingCallback.a();
    }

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
