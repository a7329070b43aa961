/*
 * Drives the welcome consent screen. On start it shows progress, reports the screen to analytics
 * and runs WelcomeCheckTask through the UseCaseHandler. The callback then enables the agree
 * checkbox on success, or keeps it disabled and shows a network or access error. The checkbox
 * state is held in a field, and the accept button proceeds only while it is set. Proceeding
 * records acceptance with document versions in SettingsPreference and then starts the
 * PostWelcomeAction. Whenever the combined EULA-with-PP document is non-null, it takes priority
 * over the separate ones.
 */
package jp.co.draratro.vim.framework.ui.welcome;

import jp.co.draratro.vim.framework.UseCase;
import jp.co.draratro.vim.framework.UseCaseHandler;
import jp.co.draratro.vim.framework.core.LaunchUrl;
import jp.co.draratro.vim.framework.core.UrlDocument;
import jp.co.draratro.vim.framework.core.analytic.AnalyticsWrapper;
import jp.co.draratro.vim.framework.core.analytic.ScreenName;
import jp.co.draratro.vim.framework.core.analytic.StartFrom;
import jp.co.draratro.vim.framework.core.settings.SettingsPreference;
import jp.co.draratro.vim.framework.ui.welcome.domain.usecase.WelcomeCheckTask;

public class WelcomePresenter implements WelcomeContract.Presenter {
    private final WelcomeContract.View mView;
    private final UrlDocument mPp;
    private final UrlDocument mEula;
    private final UrlDocument mEulaWithPp;
    private final UseCaseHandler mUseCaseHandler;
    private final WelcomeCheckTask mWelcomeCheckTask;
    private final SettingsPreference mSettingsPreference;
    private final LaunchUrl mLaunchPpUrl;
    private final LaunchUrl mLaunchEulaUrl;
    private final LaunchUrl mLaunchEulaWithPpUrl;
    private final PostWelcomeAction mPostWelcomeAction;
    private final AnalyticsWrapper mAnalyticsWrapper;
    /**
     * Reflects the checkbox only as reported through onAgreeCheckedChange; it starts false, so
     * accept shows the caution until the user checks it.
     */
    private boolean mIsAgreeCheckBoxChecked;

    public WelcomePresenter(WelcomeContract.View welcomeView, UrlDocument pp, UrlDocument eula,
                            UrlDocument eulaWithPp, UseCaseHandler useCaseHandler,
                            WelcomeCheckTask welcomeCheckTask, SettingsPreference settingsPreference,
                            LaunchUrl launchPpUrl, LaunchUrl launchEulaUrl, LaunchUrl launchEulaWithPpUrl,
                            PostWelcomeAction postWelcomeAction, AnalyticsWrapper analyticsWrapper) {
        mView = welcomeView;
        mPp = pp;
        mEula = eula;
        mEulaWithPp = eulaWithPp;
        mUseCaseHandler = useCaseHandler;
        mWelcomeCheckTask = welcomeCheckTask;
        mSettingsPreference = settingsPreference;
        mLaunchPpUrl = launchPpUrl;
        mLaunchEulaUrl = launchEulaUrl;
        mLaunchEulaWithPpUrl = launchEulaWithPpUrl;
        mPostWelcomeAction = postWelcomeAction;
        mAnalyticsWrapper = analyticsWrapper;

        mIsAgreeCheckBoxChecked = false;
    }

    private void startSequence() {
        WelcomeCheckTask.RequestValues requestValues;
        // The combined document wins: when it is set, mEula and mPp are not sent to the check at
        // all, matching the choice made in welcomeScreenAgreed.
        if (mEulaWithPp == null) {
            requestValues = new WelcomeCheckTask.RequestValues(mEula, mPp);
        } else {
            requestValues = new WelcomeCheckTask.RequestValues(mEulaWithPp);
        }
        mUseCaseHandler.execute(
                mWelcomeCheckTask,
                requestValues,
                new UseCase.UseCaseCallback<WelcomeCheckTask.ResponseValue, WelcomeCheckTask.ErrorValue>() {
                    @Override
                    public void onError(WelcomeCheckTask.ErrorValue error) {
                        // Both outcomes hide progress; on error the checkbox stays disabled, so
                        // the user cannot check it and accept keeps showing the caution.
                        mView.showProgress(false);
                        mView.enableAgreeCheckBox(false);
                        switch (error.getErrorType()) {
                            case NetworkError:
                                mView.showNetworkError();
                                break;
                            case AccessError:
                                mView.showAccessError();
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onSuccess(WelcomeCheckTask.ResponseValue response) {
                        mView.showProgress(false);
                        mView.enableAgreeCheckBox(true);
                    }
                });
    }

    @Override
    public void displayEula() {
        // A missing document still calls the launcher, passing a null URL rather than skipping the
        // call.
        mLaunchEulaUrl.launchUrl(mEula == null ? null : mEula.url());
    }

    @Override
    public void displayEulaWithPp() {
        mLaunchEulaWithPpUrl.launchUrl(mEulaWithPp == null ? null : mEulaWithPp.url());
    }

    @Override
    public void displayPp() {
        mLaunchPpUrl.launchUrl(mPp == null ? null : mPp.url());
    }

    @Override
    public void displayTermsOfUse() {
        // Terms of use are shown as the EULA document through the EULA launcher.
        displayEula();
    }

    @Override
    public void onAcceptButtonClick() {
        if (mIsAgreeCheckBoxChecked) {
            welcomeScreenAgreed();
        } else {
            mView.showAgreeCaution();
        }
    }

    @Override
    public void onAgreeCheckedChange(boolean isChecked) {
        mIsAgreeCheckBoxChecked = isChecked;
    }

    @Override
    public void start() {
        mView.showProgress(true);
        // Accept is enabled at once while the checkbox waits for the check to succeed; a click
        // before that shows the caution because the flag is still false.
        mView.enableAcceptButton(true);
        mView.enableAgreeCheckBox(false);
        mAnalyticsWrapper.sendCurrentScreen(ScreenName.WELCOME_SCREEN.getId(), StartFrom.TAP.getId());
        startSequence();
    }

    @Override
    public void stop() {
        // Only hides progress; the running check is not cancelled, and its callback can still
        // update the view afterwards.
        mView.showProgress(false);
    }

    @Override
    public void welcomeScreenAgreed() {
        // A combined document records both EULA and PP as accepted at its single version;
        // otherwise each separate document is recorded only if present.
        if (mEulaWithPp != null) {
            mSettingsPreference.setEulaAccepted(true, mEulaWithPp.version());
            mSettingsPreference.setPpAccepted(true, mEulaWithPp.version());
        } else {
            if (mEula != null) {
                mSettingsPreference.setEulaAccepted(true, mEula.version());
            }
            if (mPp != null) {
                mSettingsPreference.setPpAccepted(true, mPp.version());
            }
        }
        // Set whichever documents exist, so the welcome screen is marked done even when all three
        // are null.
        mSettingsPreference.setDontShowAgainWelcome(true);
        // History logging is turned on at acceptance only where analytics supports it, and the
        // stored setting is updated to match.
        if (mAnalyticsWrapper.isLogSupported()) {
            mAnalyticsWrapper.enableLog(true);
            mSettingsPreference.updateSwitchedHistoryLog(true);
        }
        // Runs last, after every preference above has been written.
        mPostWelcomeAction.start();
    }
}
