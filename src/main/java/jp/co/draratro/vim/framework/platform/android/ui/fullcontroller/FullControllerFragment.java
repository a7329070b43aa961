/*
 * Shows a controller screen for a presenter and turns its calls into view changes. It can show a
 * tap-to-connect panel, or a tabbed pager of remote pages built from the presenter's tab list. A
 * host activity that implements PresenterOwner is handed this view in onAttach, and the presenter
 * arrives through setPresenter. onResume then starts the presenter, and onDetach drops it. The
 * fragment also adds and removes named bars in the activity's bar_view and recomputes the bottom
 * spacing of the pages and the tap-to-connect buttons. Wi-Fi and Bluetooth turn-on questions go
 * out as dialogs or as the system request, and each answer goes back to the presenter.
 */
package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.draratro.vim.framework.BuildInfo;
import jp.co.draratro.vim.framework.core.analytic.StartFrom;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.util.DevLog;
import jp.co.draratro.vim.framework.platform.android.AppCompatBaseActivity;
import jp.co.draratro.vim.framework.platform.android.BaseApplication;
import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.core.device.AndroidDevice;
import jp.co.draratro.vim.framework.platform.android.ui.CustomProgressDialog;
import jp.co.draratro.vim.framework.platform.android.ui.NavigationBarType;
import jp.co.draratro.vim.framework.platform.android.ui.OkCancelConfirmDialogFragment;
import jp.co.draratro.vim.framework.platform.android.ui.ToolbarUtil;
import jp.co.draratro.vim.framework.platform.android.ui.appsettings.ApplicationSettingsActivity;
import jp.co.draratro.vim.framework.platform.android.ui.notregistereddevicelist.AddDeviceActivity;
import jp.co.draratro.vim.framework.platform.android.ui.selectdevice.DeviceSelectionActivity;
import jp.co.draratro.vim.framework.ui.appsettings.MenuComponent;
import jp.co.draratro.vim.framework.ui.fullcontroller.FullControllerContract;
import jp.co.draratro.vim.framework.ui.fullcontroller.TabInformation;

/**
 A Fragment class for FullController screen.
 */
public class FullControllerFragment extends Fragment implements FullControllerContract.View, OkCancelConfirmDialogFragment.Callback {

    /**
     * Log tag passed to DevLog in onResume and showConfirmToTurnOnBt.
     */
    private static final String TAG = "[SRT] " + FullControllerFragment.class.getSimpleName();

    /**
     * Key for Tab index.
     */
    public static final String KEY_TAB_INDEX = "fullcontroller.tab.index";
    /**
     * Ids given to OkCancelConfirmDialogFragment; the same id comes back in onClickedOkButton and
     * onClickedCancelButton and tells which question was answered.
     */
    private static final int DIALOG_ID_CONFIRM_WIFI = 101;
    private static final int DIALOG_ID_CONFIRM_BT = 102;

    /**
     * The confirm tags let the show methods find a dialog that is already showing and skip adding
     * a second one; the progress tags name the dialogs in the activity's fragment manager.
     */
    private static final String WIFI_CONFIRM_DIALOG_TAG = "WIFI_CONFIRM_DIALOG";
    private static final String BT_CONFIRM_DIALOG_TAG = "BT_CONFIRM_DIALOG";
    private static final String WIFI_PROGRESS_DIALOG_TAG = "WIFI_PROGRESS_DIALOG";
    private static final String BT_PROGRESS_DIALOG_TAG = "BT_PROGRESS_DIALOG";

    /**
     * Set through setPresenter, used by most callbacks and cleared in onDetach.
     */
    private FullControllerContract.Presenter mPresenter;
    /**
     * Tab list from the last showRemotes; the pager adapter takes page titles from it, and
     * onResume uses it to decide whether a pager page can be reported.
     */
    private List<TabInformation> mTabs;

    /**
     * Built in showRemotes in the same order as mTabs, so index i is the page for tabs.get(i); the
     * adapter serves these, and setViewMargin casts each one to TabItemView to push margins.
     */
    private List<Fragment> mTabFragments;

    /**
     * One field holds both the Bluetooth and the Wi-Fi progress dialog, so a hide call cancels
     * whichever dialog was created most recently.
     */
    private CustomProgressDialog mProgressDialog;

    /**
     * Maps bar name to the view added to bar_view. When it is non-empty, calcBottomMargin and
     * showTapToConnect take the margin from the bar layout height instead of the navigation bar
     * height.
     */
    private HashMap<String, View> mBarMap = new HashMap<>(); // currently displayed bar's Map

    /**
     * Kept so that showRemotes can remove the listener it added last time before adding a new one,
     * leaving one listener on the pager.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    /**
     * Interface for the FullControllerContract activities to allow them to pass an instantiated presenter into the
     * FullControllerFragment.
     */
    public interface PresenterOwner {

        /**
         * Requests a view be bound to the implementing presenter.
         * @param fullControllerView A FullControllerContract.View.
         */
        void bindToPresenter(FullControllerContract.View fullControllerView);
    }

    // Interface for the full controller activities to allow the fragment to switch the views
    public interface RequestViewChanges {
        /**
         * title receives the text set in showTitle; displayFullController gets false while
         * tap-to-connect is shown and true otherwise.
         */
        void title(String title);
        void displayFullController(boolean show);
    }

    /**
     * Request code for the system Bluetooth enable request; onActivityResult matches it.
     */
    private final int REQUEST_ENABLE_BT = 1;

    /**
     * True from the launch of the system Bluetooth request until its result arrives; while true,
     * onResume does not call the presenter's start.
     */
    private boolean mIsBtEnableRequestInProgress = false;
    /**
     * Set when that request returns anything but RESULT_OK; the next onResume clears it instead of
     * calling start, so a denial does not lead straight back into start.
     */
    private boolean mIsBtEnableDeniedByUser = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Clears the in-progress flag and records whether the user declined. In either case the
        // presenter then gets turnOnBt(false).
        if (requestCode == REQUEST_ENABLE_BT) {
            mIsBtEnableRequestInProgress = false;
            mIsBtEnableDeniedByUser = (resultCode != Activity.RESULT_OK);
            if (mPresenter != null) {
                mPresenter.turnOnBt(false);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only a host that implements PresenterOwner is bound; other hosts leave mPresenter unset.
        if (context instanceof PresenterOwner) {
            ((PresenterOwner)context).bindToPresenter(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on the options menu so that onPrepareOptionsMenu can rebuild it from the
        // presenter's list.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.remote_tabs, container, false);
        // With the collapsible toolbar the TabLayout in this layout is hidden from the start and
        // stays hidden in this view.
        if (FullControllerUtil.isCollapsibleToolBarSupported()) {
            v.findViewById(R.id.tabs).setVisibility(View.GONE);
        }
        Button tapToConnectButton = v.findViewById(R.id.tap_to_connect_button);
        tapToConnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before connecting, the hosting activity is recorded on the application as the
                // current activity, provided context, activity and application context are all
                // present.
                if (getContext() != null) {
                    if (getActivity() != null && getContext().getApplicationContext() != null) {
                        ((BaseApplication)getContext().getApplicationContext()).setCurrentActivity(getActivity());
                    }
                }
                mPresenter.connect(true);
            }
        });
        // This button assumes the host is a FullControllerActivity, because the cast is made
        // without a check.
        Button deviceSelect = v.findViewById(R.id.show_device_select);
        deviceSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ((FullControllerActivity)getActivity()).showDeviceSelectionList();
            }
        });

        return v;
    }

    @Override
    public void onDestroy() {
        // Runs before onDetach, which clears mPresenter, so the presenter is still set here.
        mPresenter.destroy();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mPresenter = null;
    }

    @Override
    public void setPresenter(FullControllerContract.Presenter presenter) {
        mPresenter = presenter;
    }

    // Resize the narrower button to the width of the wider one.
    private void resizeButtonsToEqualWidth(final Button button1, final Button button2) {
        // Widths are read in a global layout callback because the buttons have no measured width
        // earlier. The listener removes itself, so the resize runs once per call. Example: widths
        // 200 and 150 set the second button to 200.
        final ViewTreeObserver vto = button1.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                int width1 = button1.getWidth();
                int width2 = button2.getWidth();

                if (width1 >= width2) {
                    resizeButtonWidth(button2, width1);
                } else {
                    resizeButtonWidth(button1, width2);
                }
                vto.removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Writes a fixed pixel width into the button's existing LayoutParams; setting them back makes
     * the button lay out again.
     */
    private void resizeButtonWidth(final Button button, final int width) {
        final ViewGroup.LayoutParams buttonLayoutParams = button.getLayoutParams();
        buttonLayoutParams.width = width;
        button.setLayoutParams(buttonLayoutParams);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The presenter acts on the item id, and the return value is whatever the base Fragment
        // implementation returns.
        mPresenter.onOptionsItemSelected(item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The menu is cleared and rebuilt on each prepare, so it always mirrors the presenter's
        // current component list. Three types use local string resources and the rest use the
        // component's own title. The component id becomes the item id that onOptionsItemSelected
        // hands back to the presenter.
        menu.clear();
        for (MenuComponent komponent : mPresenter.getMenuComponentList()) {
            String title = null;
            MenuComponent.Type id = komponent.getType();
            switch (id) {
                case ABOUT_THIS_APP_MENU:
                    title = getString(R.string.STRING_REMOTE_TEXT_ABOUT_APP);
                    break;
                case APPLICATION_SETTINGS_MENU:
                    title = getString(R.string.STRING_REMOTE_TEXT_APP_SETTINGS);
                    break;
                case HELP_MENU:
                    title = getString(R.string.STRING_REMOTE_TEXT_SETTINGS_ITEM_HELP);
                    break;
                default:
                    title = komponent.getTitle();
                    break;
            }

            menu.add(0, komponent.getId(), Menu.NONE, title);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DevLog.d(TAG, "onResume()");

        // On each resume with at least one tab, the page shown in the pager is reported again as
        // viewed, with StartFrom.TAP.
        if (mTabs != null && !mTabs.isEmpty()) {
            View v = getView();
            if (v != null) {
                ViewPager viewPager = v.findViewById(R.id.pager);
                mPresenter.onPageViewed(viewPager.getCurrentItem(), StartFrom.TAP);
            }
        }
        // start is skipped while the Bluetooth request is open. After a denial it is skipped
        // exactly once, and the flag is reset so the resume after that starts normally.
        if (!mIsBtEnableRequestInProgress) {
            if (mIsBtEnableDeniedByUser) {
                mIsBtEnableDeniedByUser = false;
            } else {
                mPresenter.start();
            }
        }
    }

    /**
     * Clean the TabItemView's saved state which is used to create a new fragment for when the
     * parent fragment is recreated.
     */
    @Override
    public void clearTabItemSavedState() {
        // Forwards only when the host is a FullControllerActivity that is not finishing.
        if (getActivity() instanceof FullControllerActivity && !getActivity().isFinishing()) {
            FullControllerActivity fullControllerActivity = (FullControllerActivity)getActivity();
            fullControllerActivity.clearTabItemSavedState();
        }
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Gives ViewModel creation the empty extras object instead of extras built from this
        // fragment.
        return CreationExtras.Empty.INSTANCE;
    }

    /**
     * Shows the About this app activity.
     */
    @Override
    public void showAboutThisApp() {
        startActivity(ApplicationSettingsActivity.newIntent(getActivity().getApplication(), ApplicationSettingsActivity.Screen.ABOUT_THIS_APP));
    }

    /**
     * Shows the add device activity.
     */
    @Override
    public void showAddDevice() {
        // Started from the activity, so the result is delivered to the activity's onActivityResult
        // and not to this fragment's.
        Intent intent = new Intent(getContext(), AddDeviceActivity.class);
        intent.putExtra("ignore_back_icon", true);
        getActivity().startActivityForResult(intent, DIALOG_ID_CONFIRM_BT);
    }

    /**
     * Shows the Application Settings activity.
     */
    @Override
    public void showApplicationSettings() {
        startActivity(ApplicationSettingsActivity.newIntent(getActivity().getApplication(), ApplicationSettingsActivity.Screen.SETTINGS));
    }

    @Override
    public boolean isActive() {
        // Active means attached to an activity that is not finishing.
        return getActivity() != null && !getActivity().isFinishing();
    }

    @Override
    public void showBarView(String barName, boolean isLast) {
        // The host must implement FullControllerBar, which supplies the bar view by name; a null
        // view makes this call do nothing.
        View view = ((FullControllerBar)getActivity()).getFullControllerBarView(barName);
        if (view == null) {
            // ignored when barView is null
            return;
        }

        LinearLayout barLayout = getActivity().findViewById(R.id.bar_view);
        // A last bar goes to the end of bar_view and any other bar goes to index 0. The bar is
        // then recorded in mBarMap and the margins are recomputed.
        if (isLast) {
            barLayout.addView(view);
        } else {
            barLayout.addView(view, 0);
        }
        mBarMap.put(barName, view);
        updateMargin(barLayout);
    }

    @Override
    public void showConfirmToTurnOnBt() {
        DevLog.d(TAG, "showConfirmToTurnOnBt()");

        // On Android 13 and later the system enable request is launched, once per open request.
        // Earlier versions show this fragment's own confirmation dialog unless one is already
        // there, and its buttons reach onClickedOkButton or onClickedCancelButton with
        // DIALOG_ID_CONFIRM_BT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if(!mIsBtEnableRequestInProgress) {
                mIsBtEnableRequestInProgress = true;
                mIsBtEnableDeniedByUser = false;
                startActivityForResult(new Intent(android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
            }
        } else if (getFragmentManager().findFragmentByTag(BT_CONFIRM_DIALOG_TAG) == null) {
                    OkCancelConfirmDialogFragment dialogFragment = OkCancelConfirmDialogFragment.newFragment(
                            DIALOG_ID_CONFIRM_BT, getString(R.string.STRING_REMOTE_MSG_TURN_ON_BT_ASK));
                    // The target fragment is how the dialog finds this fragment's Callback to
                    // deliver the button id.
                    dialogFragment.setTargetFragment(this, 0);
                    dialogFragment.show(getFragmentManager(), BT_CONFIRM_DIALOG_TAG);
                }
    }

    @Override
    public void showConfirmToTurnOnWiFi() {
        // Returns when a Wi-Fi confirmation is already shown, so repeated calls leave a single
        // dialog.
        if (getFragmentManager().findFragmentByTag(WIFI_CONFIRM_DIALOG_TAG) != null) {
            return;
        }

        OkCancelConfirmDialogFragment dialogFragment = OkCancelConfirmDialogFragment.newFragment(DIALOG_ID_CONFIRM_WIFI, getString(R.string.STRING_REMOTE_MSG_TURN_ON_WIFI_ASK));
        dialogFragment.setTargetFragment(this, 0);
        dialogFragment.show(getFragmentManager(), WIFI_CONFIRM_DIALOG_TAG);
    }

    @Override
    public void showDeviceImage(Device device) {
        // Only an AndroidDevice can load its icon into the disconnected-device image; for other
        // devices the image is left unchanged.
        if(!(device instanceof AndroidDevice)) return;

        AndroidDevice androidDevice = (AndroidDevice)device;
        androidDevice.loadDisplayIcon(getContext(), (ImageView)getActivity().findViewById(R.id.img_disconnected_device));
    }

    @Override
    public void showProgressTurnOnBt(boolean isShow) {
        // The dialog is not cancelable, so it stays until showProgressTurnOnBt(false) cancels it.
        if (isShow) {
            mProgressDialog = CustomProgressDialog
                    .newInstance(getActivity().getString(R.string.STRING_REMOTE_MSG_TURNNING_ON_BT));
            mProgressDialog.setCancelable(false);
            FragmentManager manager = getActivity().getSupportFragmentManager();
            mProgressDialog.show(manager, BT_PROGRESS_DIALOG_TAG);
        } else if(mProgressDialog != null){
            mProgressDialog.cancel();
        }
    }

    @Override
    public void showProgressTurnOnWiFi(boolean isShow) {
        // Mirrors the Bluetooth version and shares mProgressDialog with it.
        if (isShow) {
            mProgressDialog = CustomProgressDialog.newInstance(getActivity().getString(R.string.STRING_REMOTE_MSG_TURNNING_ON_WIFI));
            mProgressDialog.setCancelable(false);
            FragmentManager manager = getActivity().getSupportFragmentManager();
            mProgressDialog.show(manager, WIFI_PROGRESS_DIALOG_TAG);
        } else if(mProgressDialog != null){
            mProgressDialog.cancel();
        }
    }

    @Override
    public void showRemotes(List<Device> devices, List<TabInformation> tabs, int initialTabIndex) {
        // Switches to the tab view first; the tab fragments are then rebuilt on every call, one
        // per tab, from the given devices.
        setTapToConnectView(false);
        mTabs = tabs;

        mTabFragments = new ArrayList<>();
        TabItemViewFragmentFactory tabItemViewFactory = new TabItemViewFragmentFactory(devices);
        for(int i = 0; i < tabs.size(); i++) {
            TabItemView fragment = tabItemViewFactory.create(i, tabs.get(i));
            mTabFragments.add((Fragment)fragment);
        }

        View v = getView();
        if (v != null) {
            ViewPager viewPager;
            TabLayout tabLayout = v.findViewById(R.id.tabs);
            // With fewer than two tabs the tab strip is hidden, and without the collapsible
            // toolbar the main toolbar gets the elevation instead. With two or more tabs and a
            // non-scrollable config the tabs are fixed and fill the width; otherwise the layout's
            // own tab mode stays.
            if (tabs.size() < 2) {
                tabLayout.setVisibility(View.GONE);
                if(!FullControllerUtil.isCollapsibleToolBarSupported()) {
                    setToolbarElevation();
                }
            } else if (!BuildInfo.getInstance().getAppConfig().isTabScrollable()) {
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            }

            viewPager = v.findViewById(R.id.pager);

            // One density-independent pixel converted to pixels and truncated; density 2.0 gives 2
            // px and density 1.5 gives 1 px.
            int pageMargin = (int) (1 * getResources().getDisplayMetrics().density);

            viewPager.setPageMargin(pageMargin);
            // A fresh adapter reads mTabFragments and mTabs. The initial page is reported with
            // StartFrom.TAP, and later swipes or tab taps are reported through the listener with
            // StartFrom.UNKNOWN.
            viewPager.setAdapter(new FullControllerPagerAdapter(getFragmentManager()));
            // Set TabFragment position to the initial tab index
            viewPager.setCurrentItem(initialTabIndex);
            mPresenter.onPageViewed(initialTabIndex, StartFrom.TAP);

            tabLayout.setupWithViewPager(viewPager);

            ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    mPresenter.onPageViewed(position, StartFrom.UNKNOWN);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                    //no-op
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                    //no-op
                }
            };

            // The old listener is swapped out before the new one is added, so calling showRemotes
            // again does not report each page change twice.
            viewPager.removeOnPageChangeListener(mOnPageChangeListener);
            mOnPageChangeListener = onPageChangeListener;
            viewPager.addOnPageChangeListener(onPageChangeListener);
        }

        // Applies the navigation bar height first when that bar is not opaque;
        // refreshBarViewMargin then recomputes the margin, taking any shown bars into account.
        AppCompatBaseActivity activity = (AppCompatBaseActivity)getActivity();
        if (activity.getNavigationBarDisplayedType() != NavigationBarType.NO_TRANSPARENT) {
            int margin = activity.getNavigationBarPixelHeight();
            setViewMargin(margin);
        }

        refreshBarViewMargin();
    }

    @Override
    public void showSelectDevice() {
        Intent intent = new Intent(getContext(), DeviceSelectionActivity.class);
        // The device selection screen is started from the activity with the "ignore_animation"
        // extra set.
        intent.putExtra("ignore_animation", true);
        getActivity().startActivityForResult(intent, DIALOG_ID_CONFIRM_WIFI);
    }

    @Override
    public void showTapToConnect() {
        // The navigation bar height is the margin, unless bars are shown; then bar_view's current
        // height replaces it.
        setTapToConnectView(true);
        AppCompatBaseActivity activity = (AppCompatBaseActivity)getActivity();
        if (activity.getNavigationBarDisplayedType() != NavigationBarType.NO_TRANSPARENT) {
            int margin = activity.getNavigationBarPixelHeight();
            // use the bar view height when bars are shown
            if (!mBarMap.isEmpty()) {
                LinearLayout barLayout = getActivity().findViewById(R.id.bar_view);
                int barViewHeight = barLayout.getHeight();
                margin = barViewHeight;
            }
            setViewMargin(margin);
        }
    }

    /**
     * Set toolbar title.
     *
     * @param title title.
     */
    @Override
    public void showTitle(String title) {
        // The activity title is cleared and the text goes into the custom toolbar view and into
        // the connection-failed message. An empty title hides the device selector. A non-empty
        // title shows it only without the collapsible toolbar.
        getActivity().setTitle("");
        ((TextView)getActivity().findViewById(R.id.toolbar_text)).setText(title);
        ((TextView)getActivity().findViewById(R.id.msg_connection_failed)).setText(getString(R.string.STRING_CAUTION_WEAR_CONNECT_DEVICE, title));
        setCustomizedErrorMessage();
        View deviceSelector = getActivity().findViewById(R.id.selectable_title_spinner);
        if(title.isEmpty()){
            deviceSelector.setVisibility(View.GONE);
        } else {
            if (!FullControllerUtil.isCollapsibleToolBarSupported()){
                deviceSelector.setVisibility(View.VISIBLE);
            }
        }
        if(getActivity() instanceof RequestViewChanges) {
            ((RequestViewChanges) getActivity()).title(title);
        }
    }

    /**
     * Non-opaque nav bar: its height with no bars, else the bar layout height. Opaque nav bar: 0
     * with no bars, else bar layout height minus bar_view_padding_top. Example: 120 px bars with 8
     * px padding give 112. The guard runs before getResources because that needs an attached
     * fragment.
     */
    private int calcBottomMargin(View barLayout) {
        // The fragment may not be attached to an activity; guard against that before
        // the getResources() call.
        if(isDetached() || getActivity() == null) {
            return 0;
        }

        int margin = 0;
        AppCompatBaseActivity activity = (AppCompatBaseActivity)getActivity();
        if (activity.getNavigationBarDisplayedType() != NavigationBarType.NO_TRANSPARENT) {
            if (mBarMap.size() == 0) {
                margin = activity.getNavigationBarPixelHeight();
            } else {
                int barViewHeight = barLayout.getHeight();
                margin = barViewHeight;
            }

        } else {
            if (mBarMap.size() == 0) {
                margin = 0;
            } else {
                // bar height
                int barViewHeight = barLayout.getHeight();
                // bar view padding top(offset)
                int paddingTop = this.getResources().getDimensionPixelSize(R.dimen.bar_view_padding_top);
                margin = barViewHeight - paddingTop;
            }
        }

        return margin;
    }

    private void setCustomizedErrorMessage() {
        // Only a FullControllerActivity can supply its own disconnected message; when it returns
        // null, the default chosen from the connectivity config is used.
        if (!(getActivity() instanceof FullControllerActivity)) {
            return;
        }

        FullControllerActivity activity = (FullControllerActivity)getActivity();
        String errorMessge = activity.getDisconnectedErrorMessage();

        if (errorMessge == null) {
            ((TextView)activity.findViewById(R.id.msg_connection_failed_confirm)).setText(getDefaultErrorMessage());
        } else {
            ((TextView)activity.findViewById(R.id.msg_connection_failed_confirm)).setText(activity.getDisconnectedErrorMessage());
        }
    }

    private void setTapToConnectView(boolean isTapToConnect) {

        // The host is told first, with the opposite flag, so it can switch its own views before
        // this method changes visibilities.
        if (getActivity() instanceof RequestViewChanges) {
            ((RequestViewChanges)getActivity()).displayFullController(!isTapToConnect);
        }

        // Tap-to-connect state: with the collapsible toolbar the dashboard card is hidden and the
        // full remote container and its shadow are shown; otherwise the tabs and pager are hidden.
        // The button texts are then set and the buttons are made equal in width.
        if (isTapToConnect) {
            if (FullControllerUtil.isCollapsibleToolBarSupported()) {
                getActivity().findViewById(R.id.dashboard_card_ui_container).setVisibility(View.GONE);
                getActivity().findViewById(R.id.full_remote_container).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.collapsing_full_remote_shadow).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.toolbar_shadow_layout).setVisibility(View.INVISIBLE);
            } else {
                getActivity().findViewById(R.id.tabs).setVisibility(View.GONE);
                getActivity().findViewById(R.id.pager).setVisibility(View.GONE);
            }

            getActivity().findViewById(R.id.tap_to_connect).setVisibility(View.VISIBLE);
            // set the button texts, then make both buttons equally wide
            Button tapToConnectButton = getActivity().findViewById(R.id.tap_to_connect_button);
            tapToConnectButton.setText(R.string.STRING_TEXT_TAP_TO_RETRY);
            Button deviceSelect = getActivity().findViewById(R.id.show_device_select);
            deviceSelect.setText(R.string.STRING_TEXT_SELECT_OTHER_DEVICE);
            resizeButtonsToEqualWidth(tapToConnectButton, deviceSelect);
        } else {
            // Remote state reverses those visibilities and hides the tap-to-connect panel.
            if (FullControllerUtil.isCollapsibleToolBarSupported()) {
                getActivity().findViewById(R.id.dashboard_card_ui_container).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.full_remote_container).setVisibility(View.INVISIBLE);
                getActivity().findViewById(R.id.collapsing_full_remote_shadow).setVisibility(View.INVISIBLE);
                getActivity().findViewById(R.id.toolbar_shadow_layout).setVisibility(View.VISIBLE);
            } else {
                getActivity().findViewById(R.id.tabs).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.pager).setVisibility(View.VISIBLE);
            }
            getActivity().findViewById(R.id.tap_to_connect).setVisibility(View.GONE);
        }
        switchToolbarLayout(isTapToConnect);
    }

    private void switchToolbarLayout(boolean showTapToConnect) {
        // The toolbar layout is raised only in the tap-to-connect state and flat otherwise.
        if(showTapToConnect) {
            getActivity().findViewById(R.id.toolbar_layout).setElevation(getResources().getDimensionPixelSize(R.dimen.ui_toolbar_elevation_height));
        } else {
            getActivity().findViewById(R.id.toolbar_layout).setElevation( 0);
        }
    }

    /**
     * Sets the view Bottom margin of context.
     * This method updates margin of tap to connect view and tab view.
     *
     * @param bottomMargin value of margin
     */
    private void setViewMargin(int bottomMargin) {
        // Same guard as in calcBottomMargin()
        if(isDetached() || getActivity() == null) {
            return;
        }
        // Each tab page gets the same bottom margin. The tap-to-connect button area gets it as
        // bottom padding while its start, top and end padding are kept.
        if (mTabFragments != null && !mTabFragments.isEmpty()) {
            // tab fragments
            for (Fragment fragment : mTabFragments) {
                TabItemView tabItemView = ((TabItemView)fragment);
                tabItemView.updateMargin(bottomMargin);
            }
        }

        // tap to connect view
        LinearLayout tapToConnect = getActivity().findViewById(R.id.tap_to_connect);
        if (tapToConnect != null) {
            LinearLayout buttonArea = tapToConnect.findViewById(R.id.button_area);
            int paddingBottom = bottomMargin;
            buttonArea.setPaddingRelative(buttonArea.getPaddingStart(), buttonArea.getPaddingTop(), buttonArea.getPaddingEnd(), paddingBottom);
        }
    }

    @Override
    public void hideBarView(String barName) {

        // The view recorded under the name is removed from bar_view and from the map, and then the
        // margins are recomputed.
        View view = mBarMap.get(barName);
        LinearLayout barLayout = getActivity().findViewById(R.id.bar_view);
        barLayout.removeView(view);
        mBarMap.remove(barName);
        updateMargin(barLayout);
    }

    private void refreshBarViewMargin() {
        // Recomputes the margin from the bars shown and the navigation bar type, then applies it.
        LinearLayout barLayout = getActivity().findViewById(R.id.bar_view);
        int margin = calcBottomMargin(barLayout);
        setViewMargin(margin);
    }

    private void updateMargin(final LinearLayout barLayout) {
        // With a non-opaque navigation bar, bar_view gets bottom padding equal to its height. The
        // margin is computed in a posted runnable so that getHeight reflects the bars just added
        // or removed after layout.
        AppCompatBaseActivity activity = (AppCompatBaseActivity)getActivity();
        if (activity.getNavigationBarDisplayedType() != NavigationBarType.NO_TRANSPARENT) {
            int margin = activity.getNavigationBarPixelHeight();
            barLayout.setPaddingRelative(0, 0, 0, margin);
        }

        barLayout.post(new Runnable() {
            @Override
            public void run() {
                int margin = calcBottomMargin(barLayout);
                setViewMargin(margin);
            }
        });
    }

    private String getDefaultErrorMessage() {
        // Both or neither connection type supported gives the ANY message. Only Wi-Fi gives WIFI.
        // Only Bluetooth, classic or BLE, gives BT.
        boolean isWifiSupported = BuildInfo.getInstance().getAppConfig().isWiFiDevicesSupported();
        boolean isBtSupported = (BuildInfo.getInstance().getAppConfig().isClassicBTDevicesSupported() ||
                BuildInfo.getInstance().getAppConfig().isBLEDevicesSupported());

        String message = null;
        if (isWifiSupported == isBtSupported) {
            message = getContext().getString(R.string.STRING_MSG_CONFIRM_DEVICE_POWER_ANY);
        } else if (isWifiSupported) {
            message = getContext().getString(R.string.STRING_MSG_CONFIRM_DEVICE_POWER_WIFI);
        } else {
            message = getContext().getString(R.string.STRING_MSG_CONFIRM_DEVICE_POWER_BT);
        }

        return message;
    }

    private void setToolbarElevation() {
        // Raises the main toolbar when there is one.
        View v = ToolbarUtil.getToolbar(getActivity());
        if(v == null) {
            // Ignore if we're not using a main toolbar
            return;
        }

        v.setElevation(getResources().getDimensionPixelSize(R.dimen.ui_toolbar_elevation_height));
    }

    /**
     * Reads mTabFragments and mTabs from the fragment each time it is asked, so both must be
     * filled before the adapter is set, as showRemotes does.
     */
    public class FullControllerPagerAdapter extends FragmentPagerAdapter {
        public FullControllerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mTabFragments.size();
        }

        @Override
        public Fragment getItem(int index) {
            return mTabFragments.get(index);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabs.get(position).getTabTitle();
        }
    }

    /**
     * An OK press passes true to the matching presenter call; cancel below passes false. Unknown
     * ids are ignored.
     */
    @Override
    public void onClickedOkButton(int id) {
        if (DIALOG_ID_CONFIRM_WIFI == id) {
            mPresenter.turnOnWiFi(true);
        } else if (DIALOG_ID_CONFIRM_BT == id) {
            mPresenter.turnOnBt(true);
        }
    }

    @Override
    public void onClickedCancelButton(int id) {
        if (DIALOG_ID_CONFIRM_WIFI == id) {
            mPresenter.turnOnWiFi(false);
        } else if (DIALOG_ID_CONFIRM_BT == id) {
            mPresenter.turnOnBt(false);
        }
    }
}
