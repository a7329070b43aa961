package jp.co.draratro.vim.framework.platform.android.core.device;

import android.content.Context;

import java.util.Collections;

import jp.co.draratro.vim.framework.UseCase;
import jp.co.draratro.vim.framework.UseCaseHandler;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.DeviceRegistrationClient;
import jp.co.draratro.vim.framework.core.device.SelectedDeviceManager;
import jp.co.draratro.vim.framework.core.device.source.DevicesRepository;
import jp.co.draratro.vim.framework.platform.android.BaseApplication;
import jp.co.draratro.vim.framework.platform.android.core.thread.AndroidThreadUtil;
import jp.co.draratro.vim.framework.ui.fullcontroller.domain.usecase.DeviceUnregistrationTask;

/**
 * Shortcut for application to unregister devices.
 */
public class DeviceUnregistrationSequence {
    /**
     * Start device unregistration and report the result to the listener, if any.
     */
    public static void start(Context context, Device device, final DeviceUnregistrationListener listener) {
        // The application context must be a BaseApplication, otherwise this cast throws
        // ClassCastException.
        BaseApplication application = (BaseApplication) context.getApplicationContext();
        DevicesRepository devicesRepository = application.getDevicesRepository();
        DeviceRegistrationClient deviceRegistrationClient = application.getDeviceRegistrationClient();
        // The selected device manager is built over the same repository instance that the task
        // uses.
        DeviceUnregistrationTask task = new DeviceUnregistrationTask(
                devicesRepository,
                deviceRegistrationClient,
                new SelectedDeviceManager(new AndroidDevicePreference(application), devicesRepository));
        // Only the one given device is unregistered, wrapped in an immutable one-element list.
        UseCaseHandler.getInstance(AndroidThreadUtil.getInstance())
                .execute(task,
                        new DeviceUnregistrationTask.RequestValues(Collections.singletonList(device)),
                        new UseCase.UseCaseCallback<DeviceUnregistrationTask.ResponseValue, DeviceUnregistrationTask.ErrorValue>() {
                    @Override
                    public void onSuccess(DeviceUnregistrationTask.ResponseValue response) {
                        // A null listener is allowed and results are then dropped. No error
                        // details are passed on, only success or failure.
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void onError(DeviceUnregistrationTask.ErrorValue error) {
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                });
    }

    /**
     * The listener interface for receiving device unregistration events.
     * The class that is interested in processing event implements this interface.
     */
    public interface DeviceUnregistrationListener {
        /**
         * This method is invoked unregistration process is successful.
         */
        void onSuccess();

        /**
         * This method is invoked when unregistration process is unsuccessful.
         */
        void onFailure();
    }
}
