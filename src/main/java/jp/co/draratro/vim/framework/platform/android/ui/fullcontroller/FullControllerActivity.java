/*
 * Runs the full controller screen as an abstract activity. It builds a presenter for the main
 * fragment and for each tab fragment type, feeding each one the devices under control and the tab
 * list from the subclass's TabAdapter. When the collapsible toolbar is supported, AppBarLayout
 * offsets become a collapse ratio between 0 and 1. That ratio fades the large header (device icon,
 * title, custom view) and swaps in the plain toolbar title once the bar is fully collapsed. The
 * shared state is mDevicesUnderControl, set in several places: restored from saved UUIDs, replaced
 * when the device selection screen returns, or written by the presenter's device-selected
 * listener. Each showFullController call replaces the fragment and clears the per-tab saved
 * states, and tab fragments then call bindToPresenter, which reads the device list as it stands at
 * that moment.
 */
package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller;

import ui.accessibility.IntentExtras;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.vim.framework.AppConfig;
import jp.co.draratro.vim.framework.BuildInfo;
import jp.co.draratro.vim.framework.UseCase;
import jp.co.draratro.vim.framework.UseCaseHandler;
import jp.co.draratro.vim.framework.core.LaunchUrl;
import jp.co.draratro.vim.framework.core.analytic.AnalyticsWrapper;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.DeviceControlClient;
import jp.co.draratro.vim.framework.core.device.DeviceLoader;
import jp.co.draratro.vim.framework.core.device.DeviceUtil;
import jp.co.draratro.vim.framework.core.device.SelectedDeviceManager;
import jp.co.draratro.vim.framework.core.device.source.DevicesDataSource;
import jp.co.draratro.vim.framework.core.device.source.DevicesRepository;
import jp.co.draratro.vim.framework.core.util.DevLog;
import jp.co.draratro.vim.framework.platform.android.AppCompatBaseActivity;
import jp.co.draratro.vim.framework.platform.android.BaseApplication;
import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.core.AndroidExternalLaunchUrl;
import jp.co.draratro.vim.framework.platform.android.core.AndroidInternalLaunchUrl;
import jp.co.draratro.vim.framework.platform.android.core.device.AndroidDevice;
import jp.co.draratro.vim.framework.platform.android.core.device.AndroidDevicePreference;
import jp.co.draratro.vim.framework.platform.android.core.thread.AndroidThreadUtil;
import jp.co.draratro.vim.framework.platform.android.ui.NavigationBarType;
import jp.co.draratro.vim.framework.platform.android.ui.ToolbarUtil;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.card.CardFragment;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.card.CardInnerViewAdapter;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.card.CardInnerViewFactory;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.freecursor.FreeCursorFragment;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.PhysicalRemoteFragment;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.settings.TabSettingsFragment;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.simpleremote.SimpleRemoteFragment;
import jp.co.draratro.vim.framework.platform.android.ui.selectdevice.DeviceSelectionActivity;
import jp.co.draratro.vim.framework.platform.android.ui.selectdevice.domain.usecase.PromptWiFiBtOnTaskClient;
import jp.co.draratro.vim.framework.platform.android.ui.selectdevice.domain.usecase.TurnOnWiFiBtTaskClient;
import jp.co.draratro.vim.framework.ui.fullcontroller.FullControllerContract;
import jp.co.draratro.vim.framework.ui.fullcontroller.FullControllerEventHandler;
import jp.co.draratro.vim.framework.ui.fullcontroller.FullControllerPresenter;
import jp.co.draratro.vim.framework.ui.fullcontroller.NullTabItemSavedState;
import jp.co.draratro.vim.framework.ui.fullcontroller.NullTabSelectedListener;
import jp.co.draratro.vim.framework.ui.fullcontroller.OpenFullControllerBehavior;
import jp.co.draratro.vim.framework.ui.fullcontroller.OpenFullControllerWithAnyDevices;
import jp.co.draratro.vim.framework.ui.fullcontroller.OpenFullControllerWithDevice;
import jp.co.draratro.vim.framework.ui.fullcontroller.TabAdapter;
import jp.co.draratro.vim.framework.ui.fullcontroller.TabInformation;
import jp.co.draratro.vim.framework.ui.fullcontroller.TabItemOnSaveStateListener;
import jp.co.draratro.vim.framework.ui.fullcontroller.TabItemSavedState;
import jp.co.draratro.vim.framework.ui.fullcontroller.TabSelectedListener;
import jp.co.draratro.vim.framework.ui.fullcontroller.card.CardAdapter;
import jp.co.draratro.vim.framework.ui.fullcontroller.card.CardContract;
import jp.co.draratro.vim.framework.ui.fullcontroller.card.CardPresenter;
import jp.co.draratro.vim.framework.ui.fullcontroller.domain.usecase.SelectAnyDevicesTask;
import jp.co.draratro.vim.framework.ui.fullcontroller.freecursor.FreeCursorAdapter;
import jp.co.draratro.vim.framework.ui.fullcontroller.freecursor.FreeCursorContract;
import jp.co.draratro.vim.framework.ui.fullcontroller.freecursor.FreeCursorPresenter;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.PhysicalRemoteAdapter;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.PhysicalRemoteContract;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.PhysicalRemotePresenter;
import jp.co.draratro.vim.framework.ui.fullcontroller.settings.SettingsAdapter;
import jp.co.draratro.vim.framework.ui.fullcontroller.settings.SettingsContract;
import jp.co.draratro.vim.framework.ui.fullcontroller.settings.SettingsPresenter;
import jp.co.draratro.vim.framework.ui.fullcontroller.simpleremote.SimpleRemoteButtonAdapter;
import jp.co.draratro.vim.framework.ui.fullcontroller.simpleremote.SimpleRemoteContract;
import jp.co.draratro.vim.framework.ui.fullcontroller.simpleremote.SimpleRemotePresenter;
import jp.co.draratro.vim.framework.ui.selectdevice.domain.usecase.PromptWiFiBtOnTask;
import jp.co.draratro.vim.framework.ui.selectdevice.domain.usecase.SelectDevicesTask;
import jp.co.draratro.vim.framework.ui.selectdevice.domain.usecase.TurnOnWiFiBtTask;

/**
 * Subclasses supply the tabs through getTabAdapter and may override the optional hooks below. This
 * class answers the presenter-owner callbacks of every tab fragment type, so any fragment placed
 * in full_remote_container gets its presenter built here.
 */
public abstract class FullControllerActivity extends AppCompatBaseActivity
        implements FullControllerFragment.PresenterOwner, PhysicalRemoteFragment.PresenterOwner,
                CardFragment.PresenterOwner, TabSettingsFragment.PresenterOwner,
                SimpleRemoteFragment.PresenterOwner, FreeCursorFragment.PresenterOwner,
                FullControllerFragment.RequestViewChanges, FullControllerBar, CollapsingToolBar {
    /**
     * Request codes passed to startActivityForResult. onActivityResult also compares the result
     * code against these same values, so a screen that returns 101 or 102 as its result picks the
     * matching reload path.
     */
    public static final int REQUEST_DEVICE_SELECTION_SCREEN = 101;
    public static final int REQUEST_ADD_DEVICE_SCREEN = 102;

    private static final String TAG = "[SRT] FullControllerActivity";
    /**
     * Bundle key for the UUID list of the devices under control, written in onSaveInstanceState
     * and read before super.onCreate.
     */
    private static final String KEY_UNDER_CONTROL_DEVICE_UUID = "key_under_control_device_uuid";
    /**
     * Ratio at which the app bar counts as fully collapsed; 0 means fully expanded, and the header
     * alpha is 1 minus the ratio.
     */
    private static final float COLLAPSE_RATIO_COLLAPSIBLE_STATE = 1.0f;

    /**
     * Views of the collapsible header, looked up only when the collapsible toolbar is supported;
     * they stay null otherwise, so every path that touches them is behind that check or starts
     * from a listener registered there.
     */
    private AppBarLayout mAppBarLayout;
    private View mCollapsingTitleLayout;
    private ImageView mCollapsingDeviceIcon;
    private LinearLayout mCollapsingCustomView;

    /**
     * Title shown in both the plain toolbar and the collapsing header; an empty or null title
     * hides the title views instead of showing blank text.
     */
    private String mTitle;
    /**
     * True while the collapsing header is shown; applyAlpha hides every header piece when false,
     * and displayFullController expands the bar only on the change from false to true.
     */
    private boolean mIsFullControllerDisplayed = false;

    /**
     * The previous ratio lets updateAppBar skip repainting the fade when the ratio has not moved.
     */
    private float mPreviousCollapseRatio = 0;
    private float mCollapseRatio;

    private DevicesRepository mDevicesRepository;
    private SelectedDeviceManager mSelectedDeviceManager;
    private DeviceLoader mDeviceLoader;
    private AnalyticsWrapper mAnalyticsWrapper;
    /**
     * Null means no device has been chosen yet, which makes createFullControllerPresenter use the
     * any-devices behavior; tab presenters receive this same list reference.
     */
    private List<Device> mDevicesUnderControl;

    /**
     * Integer.MAX_VALUE works as a sentinel because AppBarLayout offsets are zero or negative, so
     * the first real offset always differs and is processed.
     */
    private int mPreviousVerticalOffset = Integer.MAX_VALUE;

    /**
     * Saved tab states keyed by tab index; an entry exists only for tabs whose presenter was
     * created since the last clear.
     */
    private SparseArray<TabItemSavedState> mTabItemSavedState = new SparseArray<>();

    /**
     * Keeps repeated taps from launching the selection screen more than once; onResume resets it.
     */
    private boolean mIsOpeningDeviceSelection = false;

    /**
     * Should override to return concrete class of TabAdapter.
     * @return TabAdapter
     */
    public abstract TabAdapter getTabAdapter();

    /**
     * Optional - Override to supply a custom view shown in the collapsing toolbar.
     * @return  null OR custom view
     */
    @Override
    public View getCollapsibleToolBarCustomView() {
        return null;
    }

    /**
     * Optional - Override to return the {@link CardInnerViewAdapter} implementation.
     * Return null (default) if not required.
     * @return null OR CardInnerViewAdapter
     */
    public CardInnerViewAdapter getCardInnerViewAdapter() {
        return null;
    }

    /**
     * Optional - Override to return the disconnect error message.
     * Return null (default) if not required.
     * @return null OR disconnect error message
     */
    public String getDisconnectedErrorMessage() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DevLog.d(TAG, "onCreate()");
        // The repository is fetched first because restoreDeviceUnderControl queries it, and
        // restoring happens before super.onCreate.
        mDevicesRepository = ((BaseApplication) getApplication()).getDevicesRepository();
        if (savedInstanceState != null) {
            restoreDeviceUnderControl(savedInstanceState);
        }

        super.onCreate(savedInstanceState);
        // The collapsible layout also needs its status bar window flags, which the plain layout
        // does not get.
        if (FullControllerUtil.isCollapsibleToolBarSupported()) {
            setContentView(R.layout.activity_remote_base_collapsible_toolbar);
            setCollapsibleStatusBar();
        } else {
            setContentView(R.layout.activity_remote_base);
        }
        // A new manager per activity, combining stored device preferences with the repository;
        // onActivityResult and the selection use cases read through it.
        mSelectedDeviceManager = new SelectedDeviceManager(new AndroidDevicePreference(this), mDevicesRepository);
        mDeviceLoader = ((BaseApplication) getApplication()).getDeviceLoader();
        mAnalyticsWrapper = ((BaseApplication) getApplication()).getAnalyticsWrapper();
        // Must follow setContentView because it finds views by id, and must precede
        // setupTitleSpinner, which reads the mToolbar set here.
        initToolbar();
        setTitle("");
        setupTitleSpinner();
        // Devices restored from saved state are kept. On a fresh start the list is null, which also
        // clears the saved tab states. Unless the devices are set again before the fragment binds,
        // createFullControllerPresenter then uses OpenFullControllerWithAnyDevices.
        showFullController(mDevicesUnderControl);

        // The card view factory is initialized only when the subclass supplies an adapter; with
        // the default null, nothing is registered.
        if (getCardInnerViewAdapter() != null) {
            CardInnerViewFactory.init(getCardInnerViewAdapter());
        }
    }

    /**
     * Set Statusbar flag to overlap with collapsible toolbar
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setCollapsibleStatusBar() {
        // From API 35 the window is left untouched; below it, only the NO_TRANSPARENT navigation
        // bar type gets system bar backgrounds drawn with a transparent status bar so the header
        // can extend under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            return;
        }

        if (NavigationBarType.NO_TRANSPARENT == getNavigationBarType()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Adjust collapsing_toolbar_layout property that depends on status bar height.
     */
    private void adjustAppBarTopPadding() {
        if (!isCollapsibleToolBarSupported()) {
            return;
        }
        // Posted to this thread's looper so the lookup runs after the current pass; it sets the
        // top padding of collapsing_toolbar_layout to the status bar height so header content
        // starts below the status bar.
        new Handler(Looper.myLooper()).post(new Runnable() {
            @Override
            public void run() {
                View view = findViewById(R.id.collapsing_toolbar_layout);
                int top = getStatusBarHeight();
                view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
            }
        });
    }

    /**
     * Adjust the dashboard_full_remote_container which depends on the device.
     */
    private void adjustBottomAlign() {
        // Only a transparent navigation bar type gets the adjustment; the container receives a
        // negative bottom margin equal to the bar height, so with a 48 px bar bottomMargin becomes
        // -48 and the content reaches behind the bar.
        if (NavigationBarType.NO_TRANSPARENT == getNavigationBarDisplayedType()) {
            return;
        }
        new Handler(Looper.myLooper()).post(new Runnable() {
            @Override
            public void run() {
                View view = findViewById(R.id.dashboard_full_remote_container);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                params.bottomMargin = -getNavigationBarPixelHeight();
                view.setLayoutParams(params);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting here lets the selection screen be opened again after it returns.
        mIsOpeningDeviceSelection = false;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setStatusBarTransparent() {
        // Below API 23 with the collapsible toolbar, the base transparent setup is skipped,
        // leaving the flags set by setCollapsibleStatusBar in place.
        if (FullControllerUtil.isCollapsibleToolBarSupported() && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        super.setStatusBarTransparent();
    }

    /**
     * isCollapsibleToolBarSupported
     * @return if CollapsibleToolBar Supported
     */
    private boolean isCollapsibleToolBarSupported() {
        if (FullControllerUtil.isCollapsibleToolBarSupported()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isStatusBarTransparent() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM || isCollapsibleToolBarSupported();
    }

    public BaseApplication.LaunchedBy getLaunchedBy() {
        Serializable serializable;
        // On API 33 and up the extra is read through IntentExtras.getLaunchedBy; older versions
        // read the key_launched_by serializable directly. A missing value or one of another type
        // falls back to Default.
        if (Build.VERSION.SDK_INT >= 33) {
            serializable = IntentExtras.getLaunchedBy(getIntent());
        } else {
            serializable = getIntent().getSerializableExtra("key_launched_by");
        }

        if (serializable instanceof BaseApplication.LaunchedBy) {
            return (BaseApplication.LaunchedBy) serializable;
        } else {
            return BaseApplication.LaunchedBy.Default;
        }
    }

    @Override
    public void initToolbar() {
        // Without collapsible support the base toolbar is used and no header view or offset
        // listener is set up.
        if (!isCollapsibleToolBarSupported()) {
            super.initToolbar();
            return;
        }
        mAppBarLayout = findViewById(R.id.app_bar);
        mToolbar = ToolbarUtil.getToolbar(this);
        setSupportActionBar(mToolbar);
        setupCollapsingToolBar();
    }

    private void setupCollapsingToolBar() {
        mCollapsingTitleLayout = findViewById(R.id.collapsing_selectable_title_spinner);
        mCollapsingDeviceIcon = findViewById(R.id.device_icon);
        mCollapsingCustomView = findViewById(R.id.collapsing_custom_view);

        // When device switching is allowed, tapping the header title opens device selection;
        // otherwise the spinner icon is hidden and the title is made unclickable.
        if (BuildInfo.getInstance().getAppConfig().isDeviceSwitchableFromApp()) {
            mCollapsingTitleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDeviceSelectionList();
                }
            });
        } else {
            mCollapsingTitleLayout.findViewById(R.id.collapsing_toolbar_spinner_icon).setVisibility(View.GONE);
            mCollapsingTitleLayout.findViewById(R.id.collapsing_selectable_title_spinner).setClickable(false);
        }

        // The header starts fully transparent; offset changes fade it in through updateAppBar.
        mCollapsingDeviceIcon.setImageAlpha(0);
        mCollapsingCustomView.setAlpha(0);
        mCollapsingTitleLayout.findViewById(R.id.collapsing_toolbar_spinner_icon).setAlpha(0);
        mCollapsingTitleLayout.findViewById(R.id.collapsing_toolbar_text).setAlpha(0);

        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Identical offsets reported repeatedly are ignored, and the stored offset is
                // updated only after the bar has been refreshed.
                if (mPreviousVerticalOffset == verticalOffset) {
                    return;
                }
                updateAppBar(verticalOffset);
                mPreviousVerticalOffset = verticalOffset;
            }
        });

        adjustAppBarTopPadding();

        adjustBottomAlign();
    }

    private void updateAppBar(int verticalOffset) {
        // Turns the offset into a collapse ratio: with a total scroll range of 300, an offset of
        // -150 gives 0.5 and -300 gives 1.0.
        mCollapseRatio = (float) (-verticalOffset) / mAppBarLayout.getTotalScrollRange();
        // An unchanged ratio repaints nothing, except that a ratio of exactly 1.0 still re-applies
        // the plain toolbar title, which picks up any title set meanwhile.
        if (mPreviousCollapseRatio == mCollapseRatio) {
            if (mCollapseRatio == COLLAPSE_RATIO_COLLAPSIBLE_STATE) {
                enableToolBar();
            }
            mPreviousCollapseRatio = mCollapseRatio;
        } else {
            applyAlpha();
            mPreviousCollapseRatio = mCollapseRatio;
        }
    }

    private void applyAlpha() {
        // With the controller hidden, every header piece is set to GONE whatever the scroll
        // position.
        if (!mIsFullControllerDisplayed) {
            // visibility = GONE
            mCollapsingDeviceIcon.setVisibility(View.GONE);
            mCollapsingCustomView.setVisibility(View.GONE);
            mCollapsingTitleLayout.findViewById(R.id.collapsing_toolbar_spinner_icon).setVisibility(View.GONE);
            mCollapsingTitleLayout.findViewById(R.id.collapsing_toolbar_text).setVisibility(View.GONE);
            return;
        }

        // Example: a ratio of 0.25 gives alpha 0.75 and a partial fade; only a ratio of exactly
        // 1.0 switches to the collapsed state.
        float alpha = COLLAPSE_RATIO_COLLAPSIBLE_STATE - mCollapseRatio;
        if (mCollapseRatio < COLLAPSE_RATIO_COLLAPSIBLE_STATE) {
            applyAlphaForExpandedState(alpha);
        } else {
            applyCollapsedState();
        }
    }

    private void applyAlphaForExpandedState(float alpha) {
        // expanded to collapsible
        if (mDevicesUnderControl != null && !mDevicesUnderControl.isEmpty()) {
            AndroidDevice device = (AndroidDevice) mDevicesUnderControl.get(0);
            device.loadDisplayIcon(this, mCollapsingDeviceIcon);

            mCollapsingCustomView.removeAllViews();
            View customView = getCollapsibleToolBarCustomView();
            if (customView != null) {
                mCollapsingCustomView.addView(customView);
            }

            mCollapsingCustomView.setVisibility(View.VISIBLE);
            mCollapsingDeviceIcon.setVisibility(View.VISIBLE);
        }
        ((TextView) mCollapsingTitleLayout.findViewById(R.id.collapsing_toolbar_text)).setText(mTitle);
        // INVISIBLE keeps the title's layout space while hiding an empty title.
        if (TextUtils.isEmpty(mTitle)) {
            mCollapsingTitleLayout.findViewById(R.id.collapsing_toolbar_spinner_icon).setVisibility(View.INVISIBLE);
            mCollapsingTitleLayout.findViewById(R.id.collapsing_toolbar_text).setVisibility(View.INVISIBLE);
        } else {
            // The spinner icon appears only when device switching is allowed.
            mCollapsingTitleLayout.findViewById(R.id.collapsing_toolbar_spinner_icon).setVisibility(BuildInfo.getInstance().getAppConfig().isDeviceSwitchableFromApp() ?
                    View.VISIBLE : View.GONE);
            mCollapsingTitleLayout.findViewById(R.id.collapsing_toolbar_text).setVisibility(View.VISIBLE);
        }

        mCollapsingTitleLayout.setAlpha(alpha);
        // Image alpha uses the 0 to 255 range, so 0.5 becomes 127 after the int cast.
        mCollapsingDeviceIcon.setImageAlpha((int) (alpha * 255));
        mCollapsingCustomView.setAlpha(alpha);
        mCollapsingTitleLayout.findViewById(R.id.collapsing_toolbar_spinner_icon).setAlpha(alpha);
        mCollapsingTitleLayout.findViewById(R.id.collapsing_toolbar_text).setAlpha(alpha);
        // The plain toolbar title is hidden while the header is visible; enableToolBar shows it
        // again.
        findViewById(R.id.selectable_title_spinner).setVisibility(View.GONE);
    }

    private void applyCollapsedState() {
    // collapsed
        mCollapsingDeviceIcon.setVisibility(View.INVISIBLE);
        mCollapsingCustomView.setVisibility(View.INVISIBLE);
        mCollapsingTitleLayout.findViewById(R.id.collapsing_toolbar_spinner_icon).setVisibility(View.INVISIBLE);
        mCollapsingTitleLayout.findViewById(R.id.collapsing_toolbar_text).setVisibility(View.INVISIBLE);
        // Once collapsed, the plain toolbar title takes over.
        enableToolBar();

        // Both sentinels are reset so the next offset change, even one matching the last reported
        // offset, passes the duplicate checks and fades the header back in.
        mPreviousCollapseRatio = 0;
        mPreviousVerticalOffset = Integer.MAX_VALUE;
    }

    @Override
    public void enableToolBarElevationForBigHeaderCard(boolean enablingShadow) {
        // Toggles a separate elevation view rather than the toolbar's own elevation.
        if (enablingShadow) {
            findViewById(R.id.elevation).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.elevation).setVisibility(View.GONE);
        }
    }

    private void setupTitleSpinner() {
        View titleSpinner = mToolbar.findViewById(R.id.selectable_title_spinner);
        // Same switching rule as the header title. When switching is off, only the icon is hidden
        // and no click listener is attached.
        if (BuildInfo.getInstance().getAppConfig().isDeviceSwitchableFromApp()) {
            titleSpinner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDeviceSelectionList();
                }
            });
        } else {
            titleSpinner.findViewById(R.id.toolbar_spinner_icon).setVisibility(View.GONE);
        }
    }

    public void showDeviceSelectionList() {
        // Set before launching and cleared in onResume, so a second tap before the selection
        // screen appears does nothing.
        if (!mIsOpeningDeviceSelection) {
            mIsOpeningDeviceSelection = true;
            startActivityForResult(new Intent(this, DeviceSelectionActivity.class), REQUEST_DEVICE_SELECTION_SCREEN);
            // Zero resource ids turn off the transition animation.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // Both request codes reload from the last selected devices after the theme is re-applied;
        // any other request code goes to the base class.
        if (requestCode == REQUEST_DEVICE_SELECTION_SCREEN || requestCode == REQUEST_ADD_DEVICE_SCREEN) {
            setScreenTheme();

            mSelectedDeviceManager.getLastSelectedDevices(
                    new SelectedDeviceManager.SelectedDevicesCallback() {
                        @Override
                        public void onSuccess(List<Device> devices) {
                            // An empty selection closes the controller instead of showing it with
                            // no device.
                            if (devices.isEmpty()) {
                                finish();
                                return;
                            }

                            // Here the result code, not the request code, is compared with the
                            // request constants. ADD runs SelectDevicesTask so only connected
                            // devices are shown, while SELECTION shows the returned list directly.
                            if (REQUEST_ADD_DEVICE_SCREEN == resultCode) {
                                showFullControllerWithDeviceLoad(devices);
                            } else if (REQUEST_DEVICE_SELECTION_SCREEN == resultCode) {
                                setCollapsingDeviceIcon(devices);
                                showFullController(devices);
                            } else {
                                // Other result codes: reload only when the devices or their names changed,
                                // finish on result code 103 otherwise
                                if(isDeviceNameChanged(devices) || isDevicesChanged(devices)) {
                                    // Passing null rather than the list makes the new fragment's
                                    // presenter choose devices through
                                    // OpenFullControllerWithAnyDevices.
                                    setCollapsingDeviceIcon(devices);
                                    showFullController(null);
                                } else if(103 == resultCode) {
                                    finish();
                                }
                            }
                        }

                        @Override
                        public void onFail() {
                            // If the last selection cannot be read, the activity closes.
                            finish();
                        }
                    }
            );
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setCollapsingDeviceIcon(List<Device> devices) {
        // Only the collapsible layout has this header icon. The list must be non-empty, since its
        // first element is read unconditionally.
        if (!FullControllerUtil.isCollapsibleToolBarSupported()) {
            return;
        }
        AndroidDevice device = (AndroidDevice) devices.get(0);
        ImageView collapsingDeviceIcon = findViewById(R.id.device_icon);
        device.loadDisplayIcon(this, collapsingDeviceIcon);
    }

    public void showFullController(List<Device> devices) {
        // Stores the list and clears the tab states so recreated tab presenters start from
        // NullTabItemSavedState. The new fragment then binds back through bindToPresenter.
        mDevicesUnderControl = devices;
        mTabItemSavedState.clear();
        replaceFragment(new FullControllerFragment());
    }

    private void showFullControllerWithDeviceLoad(final List<Device> devices) {
        // The task runs through UseCaseHandler. On success the connected devices are shown; on
        // error the icon still comes from the requested list, but the controller opens with null
        // and selects devices itself.
        SelectDevicesTask task = new SelectDevicesTask(mSelectedDeviceManager, ((BaseApplication) getApplicationContext()).getDeviceLoader());
        UseCaseHandler.getInstance(AndroidThreadUtil.getInstance()).execute(task,
                new SelectDevicesTask.RequestValues(devices),
                new UseCase.UseCaseCallback<SelectDevicesTask.ResponseValue, SelectDevicesTask.ErrorValue>() {
                    @Override
                    public void onSuccess(SelectDevicesTask.ResponseValue responseValue) {
                        setCollapsingDeviceIcon(responseValue.getConnectedDevices());
                        showFullController(responseValue.getConnectedDevices());
                    }

                    @Override
                    public void onError(SelectDevicesTask.ErrorValue errorValue) {
                        setCollapsingDeviceIcon(devices);
                        showFullController(null);
                    }
                });
    }
    /**
     * Compares aliases position by position, so order matters: [A, B] against [A, C] is a change
     * at index 1, and [A, B] against [B, A] is also a change. A null current list or a size
     * difference always counts as changed.
     */
    private boolean isDeviceNameChanged(List<Device> devices) {
        if (mDevicesUnderControl == null || mDevicesUnderControl.size() != devices.size()) {
            return true;
        }

        for (int i = 0; i < devices.size(); i++) {
            String alias = mDevicesUnderControl.get(i).getAlias();
            String newAlias = devices.get(i).getAlias();
            if (!alias.equals(newAlias)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Same positional comparison as the alias check, but on UUIDs.
     */
    private boolean isDevicesChanged(List<Device> devices) {
        if (mDevicesUnderControl == null || mDevicesUnderControl.size() != devices.size()) {
            return true;
        }

        for (int i = 0; i < devices.size(); i++) {
            String uuid = mDevicesUnderControl.get(i).getUuid();
            String newUuid = devices.get(i).getUuid();
            if (!uuid.equals(newUuid)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only UUIDs are saved and the devices are rebuilt from the repository. Nothing is written
        // while the list is null, so a restore then leaves it null.
        if (mDevicesUnderControl != null) {
            List<String> uuidList = DeviceUtil.getUuidList(mDevicesUnderControl);
            outState.putStringArrayList(KEY_UNDER_CONTROL_DEVICE_UUID, (ArrayList<String>)uuidList);
        }
        super.onSaveInstanceState(outState);
    }

    private void restoreDeviceUnderControl(Bundle savedInstanceState) {
        // Without saved UUIDs the list stays null and the controller starts as on a fresh launch.
        final List<String> uuidList = savedInstanceState.getStringArrayList(KEY_UNDER_CONTROL_DEVICE_UUID);
        if (uuidList == null) {
            return;
        }
        mDevicesRepository.getDevices(new DevicesDataSource.LoadDevicesCallback() {
            @Override
            public void onDevicesLoaded(List<Device> devices) {
                // Keeps the repository's order rather than the saved order, and silently drops
                // saved UUIDs that the repository no longer has.
                List<Device> devicesUnderControl = new ArrayList<>();
                for (Device device : devices) {
                    if (uuidList.contains(device.getUuid())) {
                        devicesUnderControl.add(device);
                    }
                }
                mDevicesUnderControl = devicesUnderControl;
            }

            // When no devices are available or the load fails, the list is left unchanged.
            @Override
            public void onDataNotAvailable() {
            }

            @Override
            public void onFatalError() {
            }
        });
    }

    @Override
    public void displayFullController(boolean show) {
        // Without the collapsible layout there is no header to show or hide.
        if (!FullControllerUtil.isCollapsibleToolBarSupported()) {
            return;
        }

        // Hiding collapses the bar instantly without animation, empties the custom view, and hands
        // the title to the plain toolbar.
        if (!show) {
            findViewById(R.id.collapsing_container).setVisibility(View.GONE);
            mAppBarLayout.setExpanded(
                    false /* expanded */,
                    false /* animate */);
            mCollapsingDeviceIcon.setVisibility(View.GONE);
            mCollapsingCustomView.setVisibility(View.GONE);
            mCollapsingCustomView.removeAllViews();
            mCollapsingTitleLayout.findViewById(R.id.collapsing_toolbar_spinner_icon).setVisibility(View.GONE);
            mCollapsingTitleLayout.findViewById(R.id.collapsing_toolbar_text).setVisibility(View.GONE);

            enableToolBar();
            mIsFullControllerDisplayed = show;
            return;
        }

        findViewById(R.id.collapsing_container).setVisibility(View.VISIBLE);
        // The bar is expanded only on the change from hidden to shown, so repeated show calls do
        // not reset a bar the user has scrolled.
        if (!mIsFullControllerDisplayed) {
            mAppBarLayout.setExpanded(
                    true /* expanded */,
                    false /* animate */);
            // Passing 1.0 as the alpha makes the header fully opaque immediately.
            applyAlphaForExpandedState(COLLAPSE_RATIO_COLLAPSIBLE_STATE);
        }
        ((TextView) mCollapsingTitleLayout.findViewById(R.id.collapsing_toolbar_text)).setText(mTitle);
        mIsFullControllerDisplayed = show;
    }

    private void enableToolBar() {
        // Copies the title into the plain toolbar. An empty title hides the whole spinner, and
        // otherwise the icon follows the device-switching setting.
        View titleSpinner = findViewById(R.id.selectable_title_spinner);
        ((TextView) findViewById(R.id.toolbar_text)).setText(mTitle);

        if (TextUtils.isEmpty(mTitle)) {
            titleSpinner.setVisibility(View.GONE);
        } else {
            titleSpinner.setVisibility(View.VISIBLE);
            mToolbar.findViewById(R.id.toolbar_spinner_icon).setVisibility(BuildInfo.getInstance().getAppConfig().isDeviceSwitchableFromApp() ?
                    View.VISIBLE : View.GONE);
        }
    }

    @Override
    public String getBarTitle() {
        return mTitle;
    }

    @Override
    public void title(String title) {
        mTitle = title;
        // The plain toolbar is updated at once only when fully collapsed; in other states the
        // header picks up mTitle on its next update.
        if (mCollapseRatio == COLLAPSE_RATIO_COLLAPSIBLE_STATE) {
            enableToolBar();
        }
    }

    @Override
    public List<Device> getDevicesUnderControl() {
        return mDevicesUnderControl;
    }

    @Override
    public void bindToPresenter(FullControllerContract.View view) {
        createFullControllerPresenter(view);

    }

    @Override
    public View getFullControllerBarView(String tag) {
        return null;
    }

    /**
     * The Wi-Fi and Bluetooth tasks are configured from the app's supported-device flags.
     */
    private void createFullControllerPresenter(FullControllerContract.View view) {
        PromptWiFiBtOnTask promptWiFiBtOnTask = new PromptWiFiBtOnTask(
                BuildInfo.getInstance().getAppConfig().isWiFiDevicesSupported(),
                BuildInfo.getInstance().getAppConfig().isBTDevicesSupported(),
                new PromptWiFiBtOnTaskClient(getApplicationContext()));

        TurnOnWiFiBtTask turnOnWiFiBtTask = new TurnOnWiFiBtTask(BuildInfo.getInstance().getAppConfig().isWiFiDevicesSupported(),
                BuildInfo.getInstance().getAppConfig().isBTDevicesSupported(),
                new TurnOnWiFiBtTaskClient(getApplicationContext()));

        final OpenFullControllerBehavior behavior;
        // With a known list, the tabs are computed from it directly. Otherwise the any-devices
        // behavior selects devices later and reports them through the listener.
        if (mDevicesUnderControl != null) {
            DevLog.d(TAG, "Device present");
            behavior = new OpenFullControllerWithDevice(
                    view,
                    getTabAdapter().getTabs(mDevicesUnderControl),
                    mDevicesUnderControl,
                    mDevicesRepository,
                    (FullControllerEventHandler) getApplication(),
                    mAnalyticsWrapper);
        } else {
            DevLog.d(TAG, "Device not present");
            SelectAnyDevicesTask useCase = new SelectAnyDevicesTask(mDevicesRepository, mSelectedDeviceManager, mDeviceLoader);
            behavior = new OpenFullControllerWithAnyDevices(
                    view,
                    getTabAdapter(),
                    useCase,
                    UseCaseHandler.getInstance(AndroidThreadUtil.getInstance()),
                    new OpenFullControllerWithAnyDevices.SelectedDevicesListener() {
                        @Override
                        public void onDeviceSelected(List<Device> devices) {
                            // Writes the chosen devices back so that tab presenters created
                            // afterwards read them.
                            mDevicesUnderControl = devices;
                        }
                    },
                    (FullControllerEventHandler) getApplication(),
                    mSelectedDeviceManager,
                    mDevicesRepository,
                    mAnalyticsWrapper);
        }

        // A null handler from the application is replaced by NullTabSelectedListener, so the
        // presenter always receives a listener.
        TabSelectedListener tabSelectedListener = ((BaseApplication) getApplication()).getTabSelectedHandler();
        if (tabSelectedListener == null) {
            tabSelectedListener = new NullTabSelectedListener();
        }

        // The presenter is not kept in this activity; it is handed to the application through
        // setFullControllerPresenter.
        FullControllerPresenter presenter = new FullControllerPresenter(
                view,
                behavior,
                mDeviceLoader,
                getTabAdapter(),
                ((BaseApplication) getApplication()).getDeviceControlClientFactory(),
                ((BaseApplication) getApplication()).getMenuHierarchyFactory(),
                getLaunchUrl(),
                ((BaseApplication) getApplication()).getApplicationSettingsMenuClient(),
                mAnalyticsWrapper,
                AndroidThreadUtil.getInstance(),
                tabSelectedListener,
                (FullControllerEventHandler) getApplication(),
                UseCaseHandler.getInstance(AndroidThreadUtil.getInstance()),
                promptWiFiBtOnTask,
                turnOnWiFiBtTask,
                mDevicesRepository);

        ((BaseApplication) getApplication()).setFullControllerPresenter(presenter);
    }

    private LaunchUrl getLaunchUrl() {
        AppConfig.UrlLinkType urlLinkType = BuildInfo.getInstance().getAppConfig().getHelpLinkType();
        // Only the Internal link type opens help in the app; any other value, including null, uses
        // the external launcher.
        if (AppConfig.UrlLinkType.Internal.equals(urlLinkType)) {
            return new AndroidInternalLaunchUrl(this);
        } else {
            return new AndroidExternalLaunchUrl(this);
        }
    }

    @Override
    public void bindToPresenter(PhysicalRemoteContract.View view, int tabIndex) {
        createPhysicalRemotePresenter(view, tabIndex);
    }

    private void createPhysicalRemotePresenter(PhysicalRemoteContract.View view, final int tabIndex) {
        // Tabs are recomputed from the current device list on every bind, and tabIndex must index
        // into that result.
        List<TabInformation> tabs = getTabAdapter().getTabs(mDevicesUnderControl);
        PhysicalRemoteAdapter itemAdapter = tabs.get(tabIndex).getPhysicalRemoteAdapter();
        String screenName = tabs.get(tabIndex).getLogScreenName();
        TabItemSavedState tabItemSavedState = mTabItemSavedState.get(tabIndex);
        // Seeds a NullTabItemSavedState and stores it, so updateTabItemState accepts this tab's
        // later saves.
        if (tabItemSavedState == null) {
            tabItemSavedState = new NullTabItemSavedState();
            mTabItemSavedState.put(tabIndex, tabItemSavedState);
        }

        // Only the constructor is called here, and the save listener writes state back under the
        // same tab index.
        new PhysicalRemotePresenter(
                mDevicesUnderControl,
                view,
                itemAdapter,
                ((BaseApplication) getApplication()).getDeviceControlClientFactory(),
                mAnalyticsWrapper,
                screenName,
                new TabItemOnSaveStateListener() {
                    @Override
                    public void saveLastState(TabItemSavedState tabItemSavedState) {
                        updateTabItemState(tabIndex, tabItemSavedState);
                    }
                },
                tabItemSavedState);
    }

    @Override
    public void bindToPresenter(CardContract.View view, int tabIndex) {
        createCardPresenter(view, tabIndex);
    }

    private void createCardPresenter(CardContract.View view, final int tabIndex) {
        // Card tabs are skipped while no device is under control.
        if (mDevicesUnderControl == null) {
            return;
        }

        List<TabInformation> tabs = getTabAdapter().getTabs(mDevicesUnderControl);

        CardAdapter itemAdapter = tabs.get(tabIndex).getCardAdapter();
        String screenName = tabs.get(tabIndex).getLogScreenName();
        TabItemSavedState tabItemSavedState = mTabItemSavedState.get(tabIndex);
        if (tabItemSavedState == null) {
            tabItemSavedState = new NullTabItemSavedState();
            mTabItemSavedState.put(tabIndex, tabItemSavedState);
        }

        new CardPresenter(
            mDevicesUnderControl,
            view,
            itemAdapter,
            mAnalyticsWrapper,
            screenName,
            new TabItemOnSaveStateListener() {
                @Override
                public void saveLastState(TabItemSavedState tabItemSavedState) {
                    updateTabItemState(tabIndex, tabItemSavedState);
                }
            },
            tabItemSavedState);
    }

    @Override
    public void bindToPresenter(SettingsContract.View view, int tabIndex) {
        createSettingsPresenter(view, tabIndex);
    }

    private void createSettingsPresenter(SettingsContract.View view, final int tabIndex) {
        if (mDevicesUnderControl == null) {
            return;
        }

        List<TabInformation> tabs = getTabAdapter().getTabs(mDevicesUnderControl);
        // The settings tab talks only to the first device's control client.
        DeviceControlClient deviceControlClient = ((BaseApplication) getApplication())
                .getDeviceControlClientFactory()
                .getDeviceControlClient(mDevicesUnderControl.get(0));
        SettingsAdapter settingsAdapter = tabs.get(tabIndex).getSettingsAdapter();
        new SettingsPresenter(
                mDevicesUnderControl,
                view,
                settingsAdapter,
                UseCaseHandler.getInstance(AndroidThreadUtil.getInstance()),
                deviceControlClient
        );
    }

    @Override
    public void bindToPresenter(SimpleRemoteContract.View view, int tabIndex) {
        createSimpleRemotePresenter(view, tabIndex);
    }

    private void createSimpleRemotePresenter(SimpleRemoteContract.View view, int tabIndex) {
        // Simple remote tabs get no saved tab state, unlike physical remote and card tabs.
        List<TabInformation> tabs = getTabAdapter().getTabs(mDevicesUnderControl);
        SimpleRemoteButtonAdapter itemAdapter = tabs.get(tabIndex).getSimpleRemoteButtonAdapter();
        String screenName = tabs.get(tabIndex).getLogScreenName();
        new SimpleRemotePresenter(
                mDevicesUnderControl,
                view,
                itemAdapter,
                ((BaseApplication) getApplication()).getDeviceControlClientFactory(),
                mAnalyticsWrapper,
                screenName);
    }

    @Override
    public void bindToPresenter(FreeCursorContract.View view, int tabIndex) {
        createFreeCursorPresenter(view, tabIndex);
    }

    private void createFreeCursorPresenter(FreeCursorContract.View view, int tabIndex) {
        // Free cursor tabs also get no saved tab state.
        List<TabInformation> tabs = getTabAdapter().getTabs(mDevicesUnderControl);
        FreeCursorAdapter itemAdapter = tabs.get(tabIndex).getFreeCursorButtonAdapter();
        String screenName = tabs.get(tabIndex).getLogScreenName();
        new FreeCursorPresenter(
                mDevicesUnderControl,
                view,
                itemAdapter,
                ((BaseApplication) getApplication()).getDeviceControlClientFactory(),
                mAnalyticsWrapper,
                screenName);
    }

    private void updateTabItemState(int tabIndex, TabItemSavedState tabItemSavedState) {
        DevLog.d(TAG, "Update tab state. tabIndex:"+ tabIndex+" state:["+tabItemSavedState+"]");
        // Only indices that already have an entry are updated. After showFullController clears the
        // map, late saves from old presenters are therefore dropped.
        if (mTabItemSavedState.get(tabIndex) != null) {
            mTabItemSavedState.put(tabIndex, tabItemSavedState);
        }
    }

    public final void clearTabItemSavedState() {
        mTabItemSavedState.clear();
    }

    private void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.full_remote_container, fragment);
        // Allows the replacement even after the activity state has been saved, as can happen when
        // results arrive through callbacks; in that case the change may be lost if the activity is
        // later restored.
        ft.commitAllowingStateLoss();
    }
}
