/*
 * Builds the settings screen as a preference tree from the SettingsInformation the presenter
 * passes to show. onAttach has the subclass bind a presenter, onCreatePreferences loads an empty
 * screen and keeps its manager and root, and onCreateView arms a flag so show rebuilds the tree
 * once per created view. Each new two-state preference shows a spinner while the presenter is
 * asked for its value by key; updateSettingItem later fills in value, summary and enabled state on
 * the UI thread and hides the spinner. User changes go back to the presenter through
 * onItemOperated, and a stored margin becomes the list's bottom padding.
 */
package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.settings;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import java.util.ArrayList;

import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.TabItemView;
import jp.co.draratro.vim.framework.ui.fullcontroller.settings.SettingGroupComponent;
import jp.co.draratro.vim.framework.ui.fullcontroller.settings.SettingItemComponent;
import jp.co.draratro.vim.framework.ui.fullcontroller.settings.SettingItemValue;
import jp.co.draratro.vim.framework.ui.fullcontroller.settings.SettingsComponent;
import jp.co.draratro.vim.framework.ui.fullcontroller.settings.SettingsContract;
import jp.co.draratro.vim.framework.ui.fullcontroller.settings.SettingsInformation;

/**
 * An implementation of the {@link PreferenceFragmentCompat}.
 * Core UI of setting screen.
 *
 * Sub-classes must implement {@link #bindToPresenter(Context)} to bind
 * this view to its presenter.
 */
abstract public class SettingsFragment extends PreferenceFragmentCompat implements SettingsContract.View, TabItemView {

    /**
     * Set through setPresenter, normally from bindToPresenter, and cleared again in onDetach.
     */
    private SettingsContract.Presenter mPresenter;
    private PreferenceManager mManager;
    private PreferenceScreen mRootScreen;
    private boolean mIsOnCreateViewPassed = false;

    /**
     * Kept so a margin given before the list view exists can be applied later in onResume.
     */
    private int mMargin;


    /**
     * Binds this view to its presenter. Called when the fragment is attached.
     */
    abstract public void bindToPresenter(Context context);

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Returns empty extras in place of the fragment's default ones.
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs after super.onAttach so the fragment is attached when the subclass looks up its
        // presenter.
        bindToPresenter(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The empty resource gives a root screen that show fills in code; every later lookup and
        // addition goes through mRootScreen.
        addPreferencesFromResource(R.xml.preferences_empty);
        mManager = getPreferenceManager();
        mRootScreen = mManager.getPreferenceScreen();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // show only rebuilds while this flag is set, so repeated show calls for the same view are
        // ignored until the view is created again.
        this.mIsOnCreateViewPassed = true;
        if (container != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // On Android 15 and later the container is padded by system bar and cutout insets on
            // all four sides.
            ViewCompat.setOnApplyWindowInsetsListener(container, SettingsFragment::applyPaddingInsetsToView);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, onResume skips start while mPresenter is null.
        this.mPresenter = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            // The presenter is started again on every resume.
            mPresenter.start();
        }
        updateMargin(mMargin);
    }

    @Override
    public void show(SettingsInformation settings) {
        // The flag is cleared first, so only the first show after onCreateView builds the tree.
        if (mIsOnCreateViewPassed) {
            mIsOnCreateViewPassed = false;
            PreferenceScreen screen = mRootScreen;
            // Remove all preferences from the root screen
            screen.removeAll();

            // Items are added straight to the root, groups become categories, and components of
            // any other type are skipped.
            for (SettingsComponent component : settings.getComponents()) {
                if (component instanceof AndroidSettingItemComponent) {
                    Preference p = SettingsPreferenceItemCreator.createPreference((SettingItemComponent)component, mManager,
                            mRootScreen.getContext());
                    setPreferenceListener(p);
                    screen.addPreference(p);
                    // Called after the preference joins the screen, so its spinner shows at once
                    // while the presenter loads the value.
                    getSettingValue(p);
                } else if (component instanceof AndroidSettingGroupComponent) {
                    createSettingGroup((SettingGroupComponent) component);
                }
            }
        }
    }

    @Override
    public void updateMargin(int margin) {
        mMargin = margin;
        // Before the view exists only the value is stored; onResume applies it later.
        if (getView() != null && getListView() != null) {
            View v = getListView();
            // Only the bottom padding is replaced; start, top and end are kept.
            v.setPaddingRelative(v.getPaddingStart(), v.getPaddingTop(), v.getPaddingEnd(), mMargin);
        }
    }

    @Override
    public void updateSettingItem(String identifier, final SettingItemValue newItemValue) {
        // The key is the component id set by SettingsPreferenceItemCreator, so identifier must
        // match a component id shown earlier; an unknown id does nothing.
        final Preference preference = mRootScreen.findPreference(identifier);
        if (null != preference && null != getActivity()) {
            // The update is posted to the UI thread so the presenter may call this from any
            // thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (preference instanceof ViMSwitchPreference) {
                        ViMSwitchPreference temp = (ViMSwitchPreference)preference;
                        // For example, a value of true checks the switch, and setProgress(false)
                        // swaps the spinner back for the switch.
                        temp.setChecked(newItemValue.isSettingValue());
                        temp.setProgress(false);
                    }
                    if (preference instanceof ViMCheckBoxPreference) {
                        ViMCheckBoxPreference temp = (ViMCheckBoxPreference)preference;
                        temp.setChecked(newItemValue.isSettingValue());
                        temp.setProgress(false);
                    }
                    // A null description leaves the current summary in place.
                    if (null != newItemValue.getDescriptionString()) {
                        preference.setSummary(newItemValue.getDescriptionString());
                    }
                    preference.setEnabled(newItemValue.isEnabled());
                }
            });
        }
    }

    @Override
    public void setPresenter(SettingsContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    private void createSettingGroup(SettingGroupComponent group) {
        final PreferenceCategory category = new PreferenceCategory(mRootScreen.getContext(), null);
        // The cast holds because show only passes AndroidSettingGroupComponent here; the title is
        // a resource id.
        category.setTitle(((AndroidSettingGroupComponent)group).getTitleRes());

        // The category is added to the screen before its items, so each item joins a group already
        // in the hierarchy.
        mRootScreen.addPreference(category);
        for (SettingItemComponent item : group.getItemComponentList()) {
            if (item instanceof AndroidSettingItemComponent) {
                Preference preference = SettingsPreferenceItemCreator.createPreference(item, mManager, mRootScreen.getContext());
                setPreferenceListener(preference);
                category.addPreference(preference);
                getSettingValue(preference);
            }
        }
    }

    private void getSettingValue(Preference p) {
        // Only the two ViM two-state types have a spinner; other types just request their value.
        if (p instanceof ViMSwitchPreference) {
            ViMSwitchPreference tmp = (ViMSwitchPreference)p;
            tmp.setProgress(true);
        }
        if (p instanceof ViMCheckBoxPreference) {
            ViMCheckBoxPreference tmp = (ViMCheckBoxPreference)p;
            tmp.setProgress(true);
        }
        // The presenter answers asynchronously through updateSettingItem with the same key.
        mPresenter.getSettingValue(p.getKey());
    }

    private void setPreferenceListener(Preference preference) {
        // ViMCheckBoxPreference is covered by the CheckBoxPreference check, since it extends that
        // class.
        if ((preference instanceof ViMSwitchPreference) || (preference instanceof CheckBoxPreference)) {
            preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Two-state preferences pass their new state as a Boolean; returning true lets
                    // the preference keep it.
                    mPresenter.onItemOperated(preference.getKey(), (boolean) newValue);
                    return true;
                }
            });
        } else {
            preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference p) {
                    // Other preferences, such as the screens made for ACTION_BY_CUSTOMER, report a
                    // click with only their key.
                    mPresenter.onItemOperated(p.getKey());
                    return true;
                }
            });
        }
    }

    // Pads the view by the system bar and display cutout insets
    private static WindowInsetsCompat applyPaddingInsetsToView(View view, WindowInsetsCompat windowInsetsCompat) {
        // System bars and display cutout are combined, so a 40 pixel cutout on the left gives 40
        // pixels of left padding.
        Insets insets = windowInsetsCompat.getInsets(
                WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
        // The insets are returned unchanged, without consuming them.
        return windowInsetsCompat;
    }
}
