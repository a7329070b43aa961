package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller;

import android.view.View;

import java.util.List;

import jp.co.draratro.vim.framework.core.device.Device;

/**
 * Implemented by the Context that hosts a BigHeaderCardView. That view casts its context to this
 * type and reads the first entry of getDevicesUnderControl, so the list must not be empty.
 */
public interface CollapsingToolBar {
    /**
     * Return list of devices under control for icon display
     *
     * @return List of Device
     */
    List<Device> getDevicesUnderControl();

    /**
     * Return title for the collapsible toolbar.
     *
     * @return Title String for toolbar
     */
    String getBarTitle();

    /**
     * Get View for collapsible toolbar
     *
     * @return View for collapsible toolbar
     */
    View getCollapsibleToolBarCustomView();

    /**
     * Enables or disables the elevation of the tool bar depending on whether the Big Header card is displayed
     *
     * @param shouldSetElevation If true, enable elevation, if false disable it
     */
    void enableToolBarElevationForBigHeaderCard(boolean shouldSetElevation);
}
