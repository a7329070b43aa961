package jp.co.draratro.vim.framework.ui.fullcontroller.freecursor;

import java.util.List;

import jp.co.draratro.vim.framework.core.device.Device;

/**
 * The type Free cursor adapter.
 */
public interface FreeCursorAdapter {

    /**
     * Loads the FreeCursorButtons for the specified device.
     *
     * @param devices A list of devices.
     * @return The device free cursor layout.
     */
    FreeCursorInformation loadFreeCursorButtons(List<Device> devices);

}
