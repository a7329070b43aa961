/*
 * Turns each about-screen ItemType into a settings row with a command id, row type, title and
 * optional summary. The presenter side passes types in, and this class resolves Android string
 * resources and the package version. Only the Log item is a switch row; all others are
 * customer-action rows. Two items also depend on app configuration or package metadata.
 */
package jp.co.draratro.vim.framework.platform.android.ui.appsettings.aboutthisapp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import jp.co.draratro.vim.framework.BuildInfo;
import jp.co.draratro.vim.framework.core.util.DevLog;
import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.settings.AndroidSettingItemComponent;
import jp.co.draratro.vim.framework.ui.appsettings.aboutthisapp.AboutThisAppPreferenceConverter;
import jp.co.draratro.vim.framework.ui.appsettings.aboutthisapp.ItemType;
import jp.co.draratro.vim.framework.ui.fullcontroller.settings.SettingItemType;
import jp.co.draratro.vim.framework.ui.fullcontroller.settings.SettingsComponent;

public class AndroidAboutThisAppConverter implements AboutThisAppPreferenceConverter {
    private static final String TAG = "[SRT] AndroidAboutThisAppConverter";

    /**
     * Holds the application context, not the passed one, so an activity handed to the constructor
     * is not kept alive by this converter.
     */
    private final Context mContext;

    public AndroidAboutThisAppConverter(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Reads versionName of this app's own package with no extra flags; a NameNotFoundException is
     * logged and gives an empty string.
     */
    private String getApplicationVersion() {
        String version;
        PackageManager manager = mContext.getPackageManager();
        PackageInfo packageInfo;
        try {
            // API 33 and above takes a PackageInfoFlags object; older levels use the int overload
            // with the same 0 flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageInfo = manager.getPackageInfo(mContext.getPackageName(),
                        PackageManager.PackageInfoFlags.of(0));
            } else {
                packageInfo = manager.getPackageInfo(mContext.getPackageName(),
                        0);
            }
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            DevLog.stackTrace(TAG, e);
            version = "";
        }
        return version;
    }

    @Override
    public SettingsComponent convert(ItemType itemType) {
        final SettingsComponent item;
        // Row type decides the widget: ACTION_BY_CUSTOMER for tappable entries, SWITCH for the
        // log-sending toggle.
        switch (itemType) {
            case PP:
                // プライバシーポリシー
                item = new AndroidSettingItemComponent.Builder(itemType.getCommandId(), SettingItemType.ACTION_BY_CUSTOMER)
                        .setTitle(R.string.STRING_TEXT_PRIVACY_POLICY).build();
                break;
            case License:
                // ライセンス情報
                item = new AndroidSettingItemComponent.Builder(itemType.getCommandId(), SettingItemType.ACTION_BY_CUSTOMER)
                        .setTitle(R.string.STRING_TEXT_LICENSE_INFORMATION).build();
                break;
            case Version:
                // アプリケーションバージョン
                item = new AndroidSettingItemComponent.Builder(itemType.getCommandId(), SettingItemType.ACTION_BY_CUSTOMER)
                        .setTitle(R.string.STRING_TEXT_SETTINGS_VERSION)
                        .setSummary(getApplicationVersion()).build();
                break;
            case Eula:
                // 利用規約
                if (BuildInfo.getInstance().getAppConfig().isEulaRegardsTermsOfUse()) {
                    item = new AndroidSettingItemComponent.Builder(itemType.getCommandId(), SettingItemType.ACTION_BY_CUSTOMER)
                            .setTitle(R.string.STRING_TEXT_TERM_OF_USE).build();
                } else {
                    item = new AndroidSettingItemComponent.Builder(itemType.getCommandId(), SettingItemType.ACTION_BY_CUSTOMER)
                            .setTitle(R.string.STRING_TEXT_EULA).build();
                }
                break;
            // Always labelled as terms of use, whatever the config flag says.
            case EulaWithPP:
                // 利用規約
                item = new AndroidSettingItemComponent.Builder(itemType.getCommandId(), SettingItemType.ACTION_BY_CUSTOMER)
                        .setTitle(R.string.STRING_TEXT_TERM_OF_USE).build();
                break;
            case Log:
                item = new AndroidSettingItemComponent.Builder(itemType.getCommandId(), SettingItemType.SWITCH)
                        .setTitle(R.string.STRING_REMOTE_TEXT_LOG_SEND_SETTINGS).build();
                break;
            case FranceAccessibility:
                // Title joins two strings with a newline so they show on two lines; the summary is
                // a fixed resource.
                item = new AndroidSettingItemComponent.Builder(itemType.getCommandId(), SettingItemType.ACTION_BY_CUSTOMER)
                        .setTitle(mContext.getString(R.string.STR_ABOUT_ACCESSIBILITY_CUSTOMERS_FRANCE) + "\n"
                                + mContext.getString(R.string.STR_ABOUT_ACCESSIBILITY))
                        .setSummary(R.string.STR_ABOUT_ACCESSIBILITY_PARTIALYCOMPLIANT)
                        .build();
                break;
            default:
                // Reached by any ItemType not handled above.
                throw new IllegalArgumentException();
        }
        return item;
    }
}
