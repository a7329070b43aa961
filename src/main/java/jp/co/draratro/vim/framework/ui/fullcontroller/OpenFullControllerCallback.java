/*
 * Hands back the devices the opened controller holds and whether remotes show.
 */
package jp.co.draratro.vim.framework.ui.fullcontroller;

import java.util.List;

import jp.co.draratro.vim.framework.core.device.Device;

interface OpenFullControllerCallback {
    void onFullControllerOpened(List<Device> devices, boolean isShowingRemote);
}
