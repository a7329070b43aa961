/*
 * Static helpers that read extras out of Intents and Bundles with the class-checked getters. Each
 * pairs a fixed key with the class its value must have, so callers get a typed result without
 * casting.
 */
package ui.accessibility;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.os.Bundle;

import com.draratro.songpal.prirarel.vim.activity.ICDPairingSetupActivity;

import java.io.Serializable;

import jp.co.draratro.vim.framework.platform.android.BaseApplication;
import jp.co.draratro.vim.framework.platform.android.ui.appsettings.ApplicationSettingsActivity;
import jp.co.draratro.vim.framework.ui.devicedetail.InvokedBy;

public final class IntentExtras {
    /**
     * Flags of zero ask the package manager for no optional package details.
     */
    public static PackageManager.PackageInfoFlags getDefaultPackageInfoFlags() {
        return PackageManager.PackageInfoFlags.of(0L);
    }
    public static Serializable getLaunchedBy(Intent intent) {
        return intent.getSerializableExtra(
                "key_launched_by", BaseApplication.LaunchedBy.class);
    }
    /**
     * Reads the same "extra_screen" key as getScreenFromIntent, but from a Bundle, so either
     * source yields the same Screen type.
     */
    public static Serializable getScreenFromBundle(Bundle bundle) {
        return bundle.getSerializable(
                "extra_screen", ApplicationSettingsActivity.Screen.class);
    }
    /**
     * The platform returns an NdefMessage array, widened here to Object[].
     */
    public static Object[] getNdefMessages(Intent intent) {
        return intent.getParcelableArrayExtra("android.nfc.extra.NDEF_MESSAGES", NdefMessage.class);
    }
    public static Serializable getScreenFromIntent(Intent intent) {
        return intent.getSerializableExtra(
                "extra_screen", ApplicationSettingsActivity.Screen.class);
    }
    public static Serializable getInvokedBy(Bundle bundle) {
        return bundle.getSerializable(
                "extra_invoked_by", InvokedBy.class);
    }
    public static Serializable getPairingType(Intent intent) {
        return intent.getSerializableExtra(
                "key_pairing_type", ICDPairingSetupActivity.PairingType.class);
    }
    /**
     * Checks only against Serializable, so any serializable callback is accepted without a
     * narrower type.
     */
    public static Serializable getCallback(Bundle bundle) {
        return bundle.getSerializable("extra_callback", Serializable.class);
    }
}
