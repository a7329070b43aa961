/*
 * Reports whether the device has an active network that offers internet access. It asks
 * ConnectivityManager on each call and keeps no state but the context.
 */
package jp.co.draratro.vim.framework.platform.android.core.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import jp.co.draratro.vim.framework.core.network.NetworkState;

/**
 * The android specific implementation of {@link NetworkState}.
 */
public class AndroidNetworkState implements NetworkState {
    private final Context mContext;

    public AndroidNetworkState(Context context) {
        mContext = context;
    }

    @Override
    public boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // With no active network, getActiveNetwork gives null, the capabilities come back null,
        // and the answer is false.
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
