/*
 * Shows a pairing setup screen. onCreate loads the layout, turns on the toolbar up button, reads a
 * PairingType from the launching intent's "key_pairing_type" extra, and uses it to set the title
 * and place one fragment into fragment_container through addFragment. addFragment adds nothing
 * when a fragment with the same tag already exists, so a repeat call, such as after recreation
 * with restored fragments, does not stack a duplicate.
 */
package com.draratro.songpal.prirarel.vim.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.draratro.songpal.prirarel.R;

import jp.co.draratro.vim.framework.platform.android.AppCompatBaseActivity;
import jp.co.draratro.vim.framework.platform.android.ui.NavigationBarType;

import k3.BluetoothPairingFragment;
import k3.NfcPairingFragment;

/**
 * ペアリングのセットアップ画面を表示するアクティビティ.
 */
public class ICDPairingSetupActivity extends AppCompatBaseActivity {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Carried as a Serializable intent extra under "key_pairing_type"; each value picks one title
     * and one fragment class in onCreate.
     */
    public enum PairingType {
        BLUETOOTH_SETTING,
        NFC
    }

    /**
     * フラグメントを追加する.
     * <p>
     * すでに指定した名前のフラグメントが表示されている場合は何もしません.
     *
     * @param argFragment          追加するフラグメント
     * @param argTag               設定するタグ
     * @param argIsAddBackStackTag BackStackに設定する場合はtrue、しない場合はfalse
     */
    public void addFragment(Fragment argFragment, String argTag, boolean argIsAddBackStackTag) {
        // The tag is the duplicate key, so callers must pass a tag unique to each fragment type.
        if (getSupportFragmentManager().findFragmentByTag(argTag) != null) {
            return;
        }

        FragmentManager transaction = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = transaction.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, argFragment, argTag);
        if (argIsAddBackStackTag) {
            // The tag doubles as the back stack entry name.
            fragmentTransaction.addToBackStack(argTag);
        }
        fragmentTransaction.commit();
    }

    @Override
    public void onCreate(Bundle argSavedInstanceState) {
        super.onCreate(argSavedInstanceState);

        setContentView(R.layout.activiy_pairing_setup);

        // ツールバーのアップボタンを設定する.
        initToolbar();
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
        }

        // fragmentの設定
        PairingType type;
        // From API 33 the typed overload is used; older versions use the untyped call and rely on
        // the cast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            type = (PairingType) getIntent().getSerializableExtra("key_pairing_type", PairingType.class);
        } else {
            type = (PairingType) getIntent().getSerializableExtra("key_pairing_type");
        }
        // A missing extra leaves the container empty and the default title in place.
        if (type != null) {
            switch (type) {
                case BLUETOOTH_SETTING:
                    setTitle(this.getString(R.string.STR_PAIRING_ICRECORDER_IMP));
                    // The class name is the tag, and with no back stack entry a back press leaves
                    // the activity rather than removing the fragment.
                    addFragment(new BluetoothPairingFragment(), BluetoothPairingFragment.class.getName(), false);
                    break;
                case NFC:
                    setTitle(this.getString(R.string.STR_NFC_ADD_RECORDER_BTN));
                    addFragment(new NfcPairingFragment(), NfcPairingFragment.class.getName(), false);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public NavigationBarType getNavigationBarType() {
        return NavigationBarType.NO_TRANSPARENT;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // Up behaves like back, and the item is still passed to the superclass for its return
            // value.
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
