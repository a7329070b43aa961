package jp.co.draratro.vim.framework.platform.android.core.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import jp.co.draratro.vim.framework.core.device.Device;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Extended Device with Android platform specific interfaces.
 */
public abstract class AndroidDevice extends Device {
    // Shared image loader, created on the first icon loaded from a path
    private static volatile Picasso sImageLoader;

    /**
     * Implement this method to request the image resource id to be shown
     * when the device icon can't be loaded.
     *
     * @return image resource id, or 0 for none
     */
    public int getDefaultResourceId() {
        // Zero means no default image, and loadDisplayIcon then applies the request without one.
        return 0;
    }

    /**
     * Implement this method to return the Bitmap of the Device's icon.
     *
     * @deprecated use {@link AndroidDevice#getDisplayIconPath()} or {@link AndroidDevice#loadDisplayIconSync(Context)} instead.
     */
    @Deprecated
    public Bitmap getDisplayIcon(Context context) {
        return null;
    }

    /**
     * Return the path to the device's icon that should be loaded. Use this in conjunction with
     * {@link AndroidDevice#loadDisplayIcon(Context, ImageView)} to set icon images.
     *
     * Implementation of this function is preferred to {@link AndroidDevice#getDisplayIcon(Context)}
     */
    public String getDisplayIconPath() {
        return null;
    }

    /**
     * Loads a ImageView's image. Use this in conjunction with
     * {@link AndroidDevice#getDisplayIconPath()}
     *
     */
    public void loadDisplayIcon(Context context, ImageView imageView) {
        // Without an icon path the bitmap is loaded synchronously instead; by default that is
        // getDisplayIcon, which returns null.
        if (getDisplayIconPath() == null) {
            imageView.setImageBitmap(loadDisplayIconSync(context));
            return;
        }

        // Lazily create the shared image loader instance
        if (sImageLoader == null) {
            // Checked again under the class lock so that threads racing past the first check
            // create only one shared instance.
            synchronized (Picasso.class) {
                if (sImageLoader == null) {
                    sImageLoader = new Picasso.Builder(context).build();
                }
            }
        }
        Picasso imageLoader = sImageLoader;
        // getDefaultResourceId is called more than once here, so overrides should return the same
        // value on every call.
        if (getDefaultResourceId() == 0) {
            imageLoader.load(getDisplayIconPath()).into(imageView);
            return;
        }
        RequestCreator imageRequest = imageLoader.load(getDisplayIconPath());
        int defaultResourceId = getDefaultResourceId();
        if (defaultResourceId == 0) {
            throw new IllegalArgumentException("Error image resource invalid.");
        }
        imageRequest.error(defaultResourceId);
        imageRequest.into(imageView);
    }

    /**
     * loads the icon image synchronously. By default returns {@link AndroidDevice#getDisplayIcon(Context)}.
     *
     * @param context application context
     * @return icon Bitmap
     */
    public Bitmap loadDisplayIconSync(Context context) {
        // Runs on the calling thread; loadDisplayIcon uses it whenever getDisplayIconPath returns
        // null.
        return getDisplayIcon(context);
    }

    /**
     * Interface definition for a callback to be invoked when device icon is loaded.
     *
     */
    public interface LoadDisplayIconListener {
        /**
         * This method is called when it finishes loading device icon.
         *
         * @param bitmap The requested device icon.
         */
        void onFinish(Bitmap bitmap);
    }
}
