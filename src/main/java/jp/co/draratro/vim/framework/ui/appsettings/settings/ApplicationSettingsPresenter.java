/*
 * Drives the application settings screen: start shows the items supplied by AppSettings and logs
 * the screen, and each user action on an item becomes a use case task over
 * ApplicationSettingsClient that the UseCaseHandler runs. Every task that succeeds hands back a
 * map from item id to value, and updateSetting pushes each entry into the view, so the view
 * changes only after the client has answered. A failed toggle falls back to getSettingValue to
 * read that item's value again.
 */
package jp.co.draratro.vim.framework.ui.appsettings.settings;

import java.util.Map;

import jp.co.draratro.vim.framework.UseCase;
import jp.co.draratro.vim.framework.UseCaseHandler;
import jp.co.draratro.vim.framework.core.analytic.AnalyticsWrapper;
import jp.co.draratro.vim.framework.core.analytic.StartFrom;
import jp.co.draratro.vim.framework.ui.appsettings.AppSettings;
import jp.co.draratro.vim.framework.ui.appsettings.ApplicationSettingsClient;
import jp.co.draratro.vim.framework.ui.fullcontroller.settings.SettingItemValue;
import jp.co.draratro.vim.framework.ui.fullcontroller.settings.SettingsContract;
import jp.co.draratro.vim.framework.ui.fullcontroller.settings.SettingsInformation;
import jp.co.draratro.vim.framework.ui.fullcontroller.settings.domain.usecase.GetSettingValueTask;
import jp.co.draratro.vim.framework.ui.fullcontroller.settings.domain.usecase.OperateSettingItemNonValueTask;
import jp.co.draratro.vim.framework.ui.fullcontroller.settings.domain.usecase.OperateSettingItemWithValueTask;

/**
 * Concrete implementation of {@link SettingsContract.Presenter} and used for application
 * settings.
 */
public class ApplicationSettingsPresenter implements SettingsContract.Presenter {

    /**
     * All collaborators are fixed at construction; the view is the only one written to, and the
     * client is shared by every task this presenter builds.
     */
    private final SettingsContract.View mView;
    private final AppSettings mAppSettings;
    private final UseCaseHandler mUseCaseHandler;
    private final ApplicationSettingsClient mApplicationSettingsClient;
    private final AnalyticsWrapper mAnalyticsWrapper;

    /**
     * Constructor.
     *
     * @param view                       The view that shows application settings items.
     * @param appSettings                Application settings items that will be shown.
     * @param useCaseHandler             Use case executor.
     * @param applicationSettingsClient  Client for application settings.
     * @param analyticsWrapper           Wrapper to access analytics service.
     */
    public ApplicationSettingsPresenter(SettingsContract.View view, AppSettings appSettings,
                                        UseCaseHandler useCaseHandler,
                                        ApplicationSettingsClient applicationSettingsClient,
                                        AnalyticsWrapper analyticsWrapper) {
        mView = view;
        mAppSettings = appSettings;
        mUseCaseHandler = useCaseHandler;
        mApplicationSettingsClient = applicationSettingsClient;
        mAnalyticsWrapper = analyticsWrapper;
        // Registering with the view comes last, after every field is assigned, so the presenter is
        // fully built by the time the view holds it.
        mView.setPresenter(this);
    }

    /**
     * Applies the response map entry by entry, keyed by item id; only the ids present are touched,
     * so a map holding one id updates that single item and an empty map leaves the view as it is.
     */
    private void updateSetting(Map<String, SettingItemValue> updatedSetting) {
        for (Map.Entry<String, SettingItemValue> entry : updatedSetting.entrySet()) {
            mView.updateSettingItem(entry.getKey(), entry.getValue());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void start() {
        // The whole item list comes from AppSettings in one call and is shown before anything is
        // logged.
        SettingsInformation information = mAppSettings.getApplicationSettings();
        mView.show(information);

        // The analytics screen name is taken from AppSettings, and the start source is always
        // reported as a tap.
        mAnalyticsWrapper.sendCurrentScreen(mAppSettings.getLogScreenName(), StartFrom.TAP.getId());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getSettingValue(String itemId) {

        // A new task object is built for every request over the same client; whatever ids the
        // response map holds are applied, not only the one asked for.
        GetSettingValueTask.RequestValues requestValues = new GetSettingValueTask.RequestValues(itemId);
        GetSettingValueTask getSettingValueTask = new GetSettingValueTask(mApplicationSettingsClient);
        mUseCaseHandler.execute(getSettingValueTask, requestValues,
                new UseCase.UseCaseCallback<GetSettingValueTask.ResponseValue, GetSettingValueTask.ErrorValue>() {
                    @Override
                    public void onSuccess(GetSettingValueTask.ResponseValue response) {
                        updateSetting(response.getSettingItemValueMap());
                    }

                    @Override
                    public void onError(GetSettingValueTask.ErrorValue errorValue) {
                    }
                });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemOperated(final String itemId, boolean isEnabled) {
        // The requested state travels with the item id; nothing in the view changes here, only in
        // the callbacks once the client has answered.
        OperateSettingItemWithValueTask.RequestValues requestValues = new
                OperateSettingItemWithValueTask.RequestValues(itemId, isEnabled);
        OperateSettingItemWithValueTask operateSettingItemWithValueTask =
                new OperateSettingItemWithValueTask(mApplicationSettingsClient);
        mUseCaseHandler.execute(operateSettingItemWithValueTask, requestValues,
                new UseCase.UseCaseCallback<OperateSettingItemWithValueTask.ResponseValue,
                        OperateSettingItemWithValueTask.ErrorValue>() {

                    @Override
                    public void onSuccess(OperateSettingItemWithValueTask.ResponseValue response) {
                        updateSetting(response.getSettingItemValueMap());
                    }

                    // On failure the item's current value is read back from the client, so the
                    // control does not keep a state that was never applied.
                    @Override
                    public void onError(OperateSettingItemWithValueTask.ErrorValue errorValue) {
                        getSettingValue(itemId);
                    }
                });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemOperated(String itemId) {
        // Variant for items operated without a value: only the id is sent, and any values the
        // client reports back are applied through updateSetting.
        OperateSettingItemNonValueTask.RequestValues requestValues = new
                OperateSettingItemNonValueTask.RequestValues(itemId);
        OperateSettingItemNonValueTask operateSettingItemTask =
                new OperateSettingItemNonValueTask(mApplicationSettingsClient);
        mUseCaseHandler.execute(operateSettingItemTask, requestValues,
                new UseCase.UseCaseCallback<OperateSettingItemNonValueTask.ResponseValue,
                        OperateSettingItemNonValueTask.ErrorValue>() {

                    @Override
                    public void onSuccess(OperateSettingItemNonValueTask.ResponseValue response) {
                        updateSetting(response.getSettingItemValueMap());
                    }

                    @Override
                    public void onError(OperateSettingItemNonValueTask.ErrorValue errorValue) {
                    }
                });
    }
}
