package jp.co.draratro.vim.framework.platform.android.ui.appsettings.license;

import android.view.View;

import jp.co.draratro.vim.framework.ui.appsettings.license.LicenseScreenFactory;

/**
 * A factory that stands license view.
 */
public abstract class AndroidLicenseScreenFactory implements LicenseScreenFactory<View> { }
