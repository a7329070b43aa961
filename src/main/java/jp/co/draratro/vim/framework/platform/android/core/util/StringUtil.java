package jp.co.draratro.vim.framework.platform.android.core.util;

import java.lang.ref.WeakReference;

import jp.co.draratro.vim.framework.platform.android.BaseApplication;

/**
 *  This class provides a way to get strings of the application resources without a context.
 */
public class StringUtil {
    private static StringUtil sInstance = null;
    private WeakReference<BaseApplication> mApplication;

    private StringUtil() {
    }

    /**
     * Gets the instance of this class.
     *
     * @return the instance of this class.
     */
    public static StringUtil getInstance() {
        // Created on first use.
        if (sInstance == null) {
            sInstance = new StringUtil();
        }
        return sInstance;
    }

    /**
     * Gets the string of the application resources associated with the resource-id.
     * @param id the resource-id to be found should be from application resources.
     * @return string value associated with the specified resource, or an empty string if the application is not available.
     */
    public String getString(int id) {
        String result = "";

        // Null until init is called. Until then every lookup returns "".
        if (mApplication != null) {
            // Weak reference: this holder does not keep the application alive. Once it is
            // collected, lookups return "".
            BaseApplication context = mApplication.get();

            if (context != null) {
                result += context.getString(id);
            }

        }

        return result;
    }

    /**
     * Initialize for class the reference of the application context.
     *
     * This method holds a weak reference to the application.
     * @param context All of app context.
     */
    public void init(BaseApplication context) {
        // A later call replaces the previous reference.
        mApplication = new WeakReference<>(context);
    }
}
