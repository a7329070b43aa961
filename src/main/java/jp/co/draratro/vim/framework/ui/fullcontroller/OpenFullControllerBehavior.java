package jp.co.draratro.vim.framework.ui.fullcontroller;

import java.util.List;

import jp.co.draratro.vim.framework.core.device.Device;

/**
 * Open Full Controller Behavior class.
 */
public interface OpenFullControllerBehavior {
    /**
     * method for open FullController.
     *
     * @param callback Callback that is called when opening full controller is finished. This callback is
     *                 called on UI thread.
     * @param remainRemote A boolean whether remote object should remains as showing or not.
     */
    void openFullController(OpenFullControllerCallback callback, boolean remainRemote);

    /**
     * The presenter calls this on the UI thread when loaded devices differ from those under
     * control.
     */
    void reopenFullControllerWithDevice(List<Device> devices);

    /**
     * The index is the page number the presenter receives in onPageViewed.
     */
    TabInformation getTabInformation(int index);
}
