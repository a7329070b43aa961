package jp.co.draratro.vim.framework.core.network;

/**
 * Network connectivity state information interface.
 */

public interface NetworkState {

    /**
     * Check if network is connected.
     *
     * @return boolean
     */
    boolean isNetworkConnected();
}
