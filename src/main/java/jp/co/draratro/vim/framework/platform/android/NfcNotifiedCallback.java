/*
 * Callback receiving the activity and intent of an NFC notification.
 */
package jp.co.draratro.vim.framework.platform.android;

import android.app.Activity;
import android.content.Intent;

public interface NfcNotifiedCallback {

    void onNfcNotified(Activity activity, Intent intent);
}
