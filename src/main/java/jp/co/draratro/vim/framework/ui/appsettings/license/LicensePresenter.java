package jp.co.draratro.vim.framework.ui.appsettings.license;

/**
 * Presenter for License.
 */
public class LicensePresenter implements LicenseContract.Presenter {
    private final LicenseContract.View mView;
    private final LicenseScreenFactory mLicenseScreenFactory;

    /**
     * Constructor.
     *
     * @param view {@link LicenseContract.View}
     * @param licenseScreenFactory {@link LicenseScreenFactory}
     */
    public LicensePresenter(LicenseContract.View view, LicenseScreenFactory licenseScreenFactory) {
        mView = view;
        mLicenseScreenFactory = licenseScreenFactory;
        // Set last, so both fields are assigned before the view can call back into this presenter.
        mView.setPresenter(this);
    }

    /**
     * Start showing license screen.
     */
    @Override
    public void start() {
        // The factory is handed over, not its view; the view decides when to call getView.
        mView.showLicense(mLicenseScreenFactory);
    }
}
