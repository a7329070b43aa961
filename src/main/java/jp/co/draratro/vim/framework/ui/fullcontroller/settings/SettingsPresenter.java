/*
 * Runs the settings screen. start asks the adapter for the components of the given devices and
 * shows them. Reading a value or operating an item builds a request for the component id, creates
 * a task around the shared DeviceControlClient and runs it through the UseCaseHandler. On success
 * the task returns a map from component id to SettingItemValue, and updateSetting applies each
 * entry to the view. Errors are dropped, so the view keeps its last state.
 */
package jp.co.draratro.vim.framework.ui.fullcontroller.settings;

import java.util.List;
import java.util.Map;

import jp.co.draratro.vim.framework.UseCase;
import jp.co.draratro.vim.framework.UseCaseHandler;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.DeviceControlClient;
import jp.co.draratro.vim.framework.ui.fullcontroller.settings.domain.usecase.GetSettingValueTask;
import jp.co.draratro.vim.framework.ui.fullcontroller.settings.domain.usecase.OperateSettingItemNonValueTask;
import jp.co.draratro.vim.framework.ui.fullcontroller.settings.domain.usecase.OperateSettingItemWithValueTask;

/**
 * Settings presenter class.
 */
public class SettingsPresenter implements SettingsContract.Presenter {
  private SettingsContract.View mView;
  private UseCaseHandler mUseCaseHandler;
  private DeviceControlClient mDeviceControlClient;
  private List<Device> mDevices;
  private SettingsAdapter mAdapter;

  public SettingsPresenter(
      final List<Device> devices, final SettingsContract.View view,
      final SettingsAdapter adapter, final UseCaseHandler useCaseHandler,
      final DeviceControlClient deviceControlClient) {
    mDevices = devices;
    mView = view;
    mAdapter = adapter;
    mUseCaseHandler = useCaseHandler;
    mDeviceControlClient = deviceControlClient;
    // Registers with the view only after every field is set.
    mView.setPresenter(this);
  }

  @Override
  public void getSettingValue(final String componentId) {
    // A fresh request and task are built on each call, all bound to the one client given at
    // construction.
    GetSettingValueTask.RequestValues requestValues
        = new GetSettingValueTask.RequestValues(componentId);
    GetSettingValueTask task
        = new GetSettingValueTask(mDeviceControlClient);

    mUseCaseHandler.execute(task,
        requestValues,
        new UseCase.UseCaseCallback<GetSettingValueTask.ResponseValue, GetSettingValueTask.ErrorValue>() {
          // Left empty: on failure nothing reaches the view, so the item keeps showing its
          // previous value.
          @Override
          public void onError(final GetSettingValueTask.ErrorValue errorValue) {
          }

          @Override
          public void onSuccess(final GetSettingValueTask.ResponseValue responseValue) {
            // The whole response map is applied, so every entry the task returns reaches the view,
            // not just componentId.
            updateSetting(responseValue.getSettingItemValueMap());
          }
        }
    );
  }

  @Override
  public void onItemOperated(final String componentId) {
    OperateSettingItemNonValueTask.RequestValues requestValues
        = new OperateSettingItemNonValueTask.RequestValues(componentId);
    // Same flow as getSettingValue, but the task operates the item without sending a value.
    OperateSettingItemNonValueTask task
        = new OperateSettingItemNonValueTask(mDeviceControlClient);

    mUseCaseHandler.execute(task,
        requestValues,
        new UseCase.UseCaseCallback<OperateSettingItemNonValueTask.ResponseValue,
            OperateSettingItemNonValueTask.ErrorValue>() {
          @Override
          public void onError(final OperateSettingItemNonValueTask.ErrorValue errorValue) {
          }

          @Override
          public void onSuccess(final OperateSettingItemNonValueTask.ResponseValue
                                      responseValue) {
            // The screen changes only from the response map, so nothing updates until the task
            // succeeds.
            updateSetting(responseValue.getSettingItemValueMap());
          }
        }
    );
  }

  @Override
  public void start() {
    // Read setting information.
    SettingsInformation info = mAdapter.loadSettings(mDevices);
    // The view gets the adapter's result as is; a null from the adapter is passed straight
    // through.
    mView.show(info);
  }

  /**
   * Calls updateSettingItem once per entry, in the map's iteration order. An empty map produces no
   * calls, and a null map throws NullPointerException at entrySet.
   */
  public void updateSetting(final Map<String, SettingItemValue> updateSettingMap) {
    for (Map.Entry<String, SettingItemValue> entry : updateSettingMap.entrySet()) {
      mView.updateSettingItem(entry.getKey(), entry.getValue());
    }
  }

  @Override
  public void onItemOperated(final String componentId, final boolean value) {
    // The chosen boolean travels with the id in the request.
    OperateSettingItemWithValueTask.RequestValues requestValues
        = new OperateSettingItemWithValueTask.RequestValues(componentId, value);
    OperateSettingItemWithValueTask task
        = new OperateSettingItemWithValueTask(mDeviceControlClient);

    mUseCaseHandler.execute(task,
        requestValues,
        new UseCase.UseCaseCallback<OperateSettingItemWithValueTask.ResponseValue,
            OperateSettingItemWithValueTask.ErrorValue>() {
          // A failure leaves the view unchanged, as with the other two operations.
          @Override
          public void onError(final OperateSettingItemWithValueTask.ErrorValue errorValue) {
          }

          @Override
          public void onSuccess(final OperateSettingItemWithValueTask.ResponseValue
                                      responseValue) {
            // The displayed state comes from the task's returned map, not from the value that was
            // sent, so the two can differ.
            updateSetting(responseValue.getSettingItemValueMap());
          }
        }
    );
  }
}
