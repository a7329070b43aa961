/*
 * Drives the about-this-app settings list. start builds the visible items from the app
 * configuration and from analytics support, converts each one through the converter and passes
 * them to the view. The view then reports taps, switch changes and value requests back by command
 * id. Each callback maps the id through ItemType.convert, which throws IllegalArgumentException
 * for an unknown id. Document taps open a browser through the matching LaunchUrl and send a screen
 * event, and the log switch updates the preference and analytics.
 */
package jp.co.draratro.vim.framework.ui.appsettings.aboutthisapp;

import java.util.ArrayList;

import jp.co.draratro.vim.framework.AppConfig;
import jp.co.draratro.vim.framework.BuildInfo;
import jp.co.draratro.vim.framework.core.LaunchUrl;
import jp.co.draratro.vim.framework.core.UrlDocument;
import jp.co.draratro.vim.framework.core.analytic.AnalyticsWrapper;
import jp.co.draratro.vim.framework.core.analytic.ScreenName;
import jp.co.draratro.vim.framework.core.analytic.StartFrom;
import jp.co.draratro.vim.framework.core.settings.SettingsPreference;
import jp.co.draratro.vim.framework.ui.fullcontroller.settings.SettingItemValue;
import jp.co.draratro.vim.framework.ui.fullcontroller.settings.SettingsComponent;
import jp.co.draratro.vim.framework.ui.fullcontroller.settings.SettingsInformation;

/**
 * About this app presenter.
 */
public class AboutThisAppPresenter implements AboutThisAppContract.Presenter {

    /**
     * Accessibility web contents url for France.
     */
    private static final String FRANCE_ACCESSIBILITY_URL = "https://www.support.example/electronics/support/articles/00259598";
    private final AboutThisAppContract.View mView;
    private final AboutThisAppPreferenceConverter mConverter;
    private final SettingsPreference mPreference;
    private final AnalyticsWrapper mAnalyticsWrapper;
    /**
     * Each launcher is tied to one document and is handed to the view together with that
     * document's URL.
     */
    private final LaunchUrl mLaunchEulaWithPpUrl;
    private final LaunchUrl mLaunchEulaUrl;
    private final LaunchUrl mLaunchPpUrl;
    private final LaunchUrl mLaunchFranceAccessibilityUrl;

    /**
     * Constructor to construct about this app presenter.
     *
     * @param view                            about this app view
     * @param converter                       item converter
     * @param preference                      settings preference
     * @param analyticsWrapper                analytics wrapper
     * @param launchEulaWithPpUrlUseCase      launch eula with pp url use case
     * @param launchEulaUrlUseCase            launch eula url use case
     * @param launchPpUrlUseCase              launch pp url use case
     * @param launchFranceAccessibilityUseCase launcher for France accessibility
     */
    public AboutThisAppPresenter(AboutThisAppContract.View view,
            AboutThisAppPreferenceConverter converter,
            SettingsPreference preference,
            AnalyticsWrapper analyticsWrapper,
            LaunchUrl launchEulaWithPpUrlUseCase,
            LaunchUrl launchEulaUrlUseCase,
            LaunchUrl launchPpUrlUseCase, LaunchUrl launchFranceAccessibilityUseCase) {
        mView = view;
        mPreference = preference;
        mConverter = converter;
        mAnalyticsWrapper = analyticsWrapper;
        // The presenter registers itself with the view during construction, so the view already
        // holds it before start runs.
        mView.setPresenter(this);
        mLaunchEulaWithPpUrl = launchEulaWithPpUrlUseCase;
        mLaunchEulaUrl = launchEulaUrlUseCase;
        mLaunchPpUrl = launchPpUrlUseCase;
        mLaunchFranceAccessibilityUrl = launchFranceAccessibilityUseCase;
    }

    private void onChangeUploadHistoryLog(boolean isLogChecked) {
        // If analytics has no log support, a switch change is ignored entirely: the stored
        // preference is not written and analytics is not toggled.
        if (mAnalyticsWrapper.isLogSupported()) {
            mPreference.updateSwitchedHistoryLog(isLogChecked);
            mAnalyticsWrapper.enableLog(isLogChecked);
        }
    }

    private void onEULAClicked() {
        UrlDocument eula = BuildInfo.getInstance().getAppConfig().getEula();
        // A missing document and an empty URL are treated alike, so nothing opens and no event is
        // sent. This matches the check start uses to decide whether the item is listed.
        if (eula != null && !eula.url().isEmpty()) {
            mView.showBrowser(mLaunchEulaUrl, eula.url());
            mAnalyticsWrapper.sendCurrentScreen(ScreenName.EULA_SCREEN.getId(), StartFrom.TAP.getId());
        }
    }

    private void onEULAWithPPClicked() {
        UrlDocument eulaWithPp = BuildInfo.getInstance().getAppConfig().getEulaWithPp();
        if (eulaWithPp != null && !eulaWithPp.url().isEmpty()) {
            mView.showBrowser(mLaunchEulaWithPpUrl, eulaWithPp.url());
            mAnalyticsWrapper.sendCurrentScreen(ScreenName.EULA_SCREEN.getId(), StartFrom.TAP.getId());
        }
    }

    private void onFranceAccessibilityClicked() {
        // The URL is a fixed constant, so this item works regardless of the app configuration.
        mView.showBrowser(mLaunchFranceAccessibilityUrl, FRANCE_ACCESSIBILITY_URL);
        mAnalyticsWrapper.sendCurrentScreen(ScreenName.FRANCE_ACCESSIBILITY_SCREEN.getId(), StartFrom.TAP.getId());
    }

    private void onLicenseClicked() {
        mView.showLicenseScreen();
        mAnalyticsWrapper.sendCurrentScreen(ScreenName.LICENSE_SCREEN.getId(), StartFrom.TAP.getId());
    }

    private void onPPClicked() {
        UrlDocument pp = BuildInfo.getInstance().getAppConfig().getPp();
        if (pp != null && !pp.url().isEmpty()) {
            mView.showBrowser(mLaunchPpUrl, pp.url());
            mAnalyticsWrapper.sendCurrentScreen(ScreenName.PP_SCREEN.getId(), StartFrom.TAP.getId());
        }
    }

    @Override
    public void getSettingValue(String commandId) {
        // Only Log has a stored value to report; every other known item leaves the view unchanged.
        ItemType item = ItemType.convert(commandId);
        switch (item) {
            case Log:
                boolean uploadHistoryLog = mPreference.isSwitchedHistoryLog();
                SettingItemValue value = new SettingItemValue();
                value.setSettingValue(uploadHistoryLog);
                mView.updateSettingItem(commandId, value);
                break;
            case Version:
            case Eula:
            case PP:
            case EulaWithPP:
            case License:
            case FranceAccessibility:
            default:
                break;
        }
    }

    @Override
    public void onItemOperated(String commandId) {
        // Version and Log do nothing on a plain tap; Log changes arrive through the boolean
        // overload instead.
        ItemType item = ItemType.convert(commandId);
        switch (item) {
            case Eula:
                onEULAClicked();
                break;
            case PP:
                onPPClicked();
                break;
            case EulaWithPP:
                onEULAWithPPClicked();
                break;
            case License:
                onLicenseClicked();
                break;
            case FranceAccessibility:
                onFranceAccessibilityClicked();
                break;
            case Version:
            case Log:
            default:
                break;
        }
    }

    @Override
    public void start() {
        AppConfig appConfig = BuildInfo.getInstance().getAppConfig();
        ArrayList<SettingsComponent> component = new ArrayList<>();
        // List order is Version, then the document items, then Log if allowed, then License and
        // FranceAccessibility.
        component.add(mConverter.convert(ItemType.Version));
        UrlDocument eulaWithPp = appConfig.getEulaWithPp();
        UrlDocument eula = appConfig.getEula();
        UrlDocument pp = appConfig.getPp();

        // A configured combined document takes precedence. Whenever it is non-null, the separate
        // Eula and PP items are never listed, even if its own URL is empty. For example, a
        // combined document with an empty URL plus an EULA with a URL yields no document item at
        // all.
        if (eulaWithPp != null) {
            if (!eulaWithPp.url().isEmpty()) {
                component.add(mConverter.convert(ItemType.EulaWithPP));
            }
        } else {
            if (eula != null && !eula.url().isEmpty()) {
                component.add(mConverter.convert(ItemType.Eula));
            }
            if (pp != null && !pp.url().isEmpty()) {
                component.add(mConverter.convert(ItemType.PP));
            }
        }

        // The Log switch needs both analytics log support and configured opt-out availability,
        // while the change handler checks only log support.
        if (mAnalyticsWrapper.isLogSupported() && BuildInfo.getInstance().getAppConfig().isLogOptOutAvailable()) {
            component.add(mConverter.convert(ItemType.Log));
        }

        component.add(mConverter.convert(ItemType.License));
        component.add(mConverter.convert(ItemType.FranceAccessibility));
        SettingsInformation information = new SettingsInformation(component);
        mView.show(information);
        // The screen event is sent after the view is filled, once for every call to start.
        mAnalyticsWrapper.sendCurrentScreen(ScreenName.ABOUT_THIS_APP_SCREEN.getId(), StartFrom.TAP.getId());
    }

    @Override
    public void onItemOperated(String commandId, boolean newValue) {
        // Only the Log item reacts to a boolean change; it is routed to the upload-history
        // handler.
        ItemType item = ItemType.convert(commandId);
        switch (item) {
            case Log:
                onChangeUploadHistoryLog(newValue);
                break;
            case Version:
            case Eula:
            case PP:
            case EulaWithPP:
            case License:
            case FranceAccessibility:
            default:
                break;
        }
    }
}
