/*
 * Extends the shared list item with a drawable resource id so the Android adapter can show an
 * image for the row; the adapter checks for this type and hides the image for any other item.
 */
package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.listui;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.listui.RemoteListItem;

/**
 * Platform Specific Remote List Item
 */
public class AndroidRemoteListItem extends RemoteListItem {

    /**
     * Passed straight to ImageView.setImageResource by the adapter, so it should name a drawable.
     */
    private final int imageResId;

    public AndroidRemoteListItem(@NonNull Device device,
                                 @NonNull String name,
                                 @DrawableRes int imageResId,
                                 @NonNull String subtitle,
                                 @Nullable String command) {
        super(device, name, subtitle, command);
        this.imageResId = imageResId;
    }

    public AndroidRemoteListItem(@NonNull Device device,
                                 @NonNull String name,
                                 @DrawableRes int imageResId,
                                 @NonNull String subtitle) {
        // Convenience form with no command; it passes null through to the base item.
        this(device, name, imageResId, subtitle, null);
    }


    public int getImageResId() {
        return imageResId;
    }
}
