/*
 * Base for settings activities that show a single fragment under a toolbar with an up arrow.
 * During onCreate it sets the layout and toolbar, then asks the subclass for newContainerFragment
 * and places the result in the settings container. Subclasses must therefore be able to answer
 * newContainerFragment while still inside super.onCreate.
 */
package jp.co.draratro.vim.framework.platform.android.ui.appsettings;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.co.draratro.vim.framework.platform.android.AppCompatBaseActivity;
import jp.co.draratro.vim.framework.platform.android.R;

public abstract class BaseSettingsActivity extends AppCompatBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initToolbar();
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Runs on every creation, so a fragment that the FragmentManager restored into the
        // container is replaced by a new one.
        transaction.replace(R.id.settings_container, newContainerFragment(), null);
        // Unlike commit, this does not throw if state was already saved; the transaction still
        // runs later, not immediately.
        transaction.commitAllowingStateLoss();
    }

    /**
     * ActionBarのバックボタンを押下されたら終了.
     *
     * @param item 選択されたMenuItem
     * @return 処理したらtrue
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar up arrow is treated like the back key, and the item still goes on to super
        // for its return value.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Setter for Toolbar Title.
     *
     * @param title Title
     */
    public void setToolbarTitle(String title) {
        // Relies on the action bar set up by initToolbar in onCreate.
        getSupportActionBar().setTitle(title);
    }

    public abstract Fragment newContainerFragment();
}
