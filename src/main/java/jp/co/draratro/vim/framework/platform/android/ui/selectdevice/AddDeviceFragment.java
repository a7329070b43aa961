/*
 * Drives the device-discovery screen as the view half of an AddDeviceContract presenter. The host
 * context hands this fragment to its presenter on attach, lifecycle callbacks start and stop
 * discovery, and the presenter pushes state back through the show methods. The root layout
 * switches between two panels: one holds the device RecyclerView with a progress placeholder, the
 * other is an error slot that takes one of three detached layouts (no devices, turn on Wi-Fi, turn
 * on Bluetooth). The app-bar menu is rebuilt on each preparation, and mIsRefreshRequired carries a
 * pending refresh spin across that rebuild. On Android 13 and above, onStart may also request
 * notification permission, guarded by a flag kept on BaseApplication, and a denial offers this
 * app's settings page.
 */
package jp.co.draratro.vim.framework.platform.android.ui.selectdevice;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import java.util.List;

import jp.co.draratro.vim.framework.AppConfig;
import jp.co.draratro.vim.framework.BuildInfo;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.util.DevLog;
import jp.co.draratro.vim.framework.platform.android.AppCompatBaseActivity;
import jp.co.draratro.vim.framework.platform.android.BaseApplication;
import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.core.util.ResourceUtil;
import jp.co.draratro.vim.framework.platform.android.ui.NavigationBarType;
import jp.co.draratro.vim.framework.platform.android.ui.appsettings.ApplicationSettingsActivity;
import jp.co.draratro.vim.framework.ui.appsettings.MenuComponent;
import jp.co.draratro.vim.framework.ui.selectdevice.AddDeviceContract;
import jp.co.draratro.vim.framework.ui.selectdevice.domain.model.DeviceListItem;

/**
 * Fragment to select devices.
 */
public abstract class AddDeviceFragment extends Fragment implements AddDeviceContract.View  {

    /**
     * Request code for the POST_NOTIFICATIONS request made in onStart and matched in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE_NOTIFICATION_PERMISSION = 102;
    private static final String TAG = AddDeviceFragment.class.getSimpleName();
    /**
     * Assigned through setPresenter and cleared in onDetach; several callbacks null-check it
     * because it is absent before binding and after detach.
     */
    private AddDeviceContract.Presenter mPresenter;
    /**
     * Request code for the system Bluetooth enable dialog started on Android 13 and above; its
     * result goes straight to the superclass in onActivityResult.
     */
    private final int REQUEST_ENABLE_BT = 1;
    private DeviceSelectionListRecyclerAdapter mAdapter;
    private RecyclerView mDeviceListRecyclerView;
    private View mProgressView;
    /**
     * The empty, Wi-Fi and Bluetooth layouts are inflated without a parent in onCreateView;
     * showErrorLayout puts one of them at a time into mErrorLayout.
     */
    private View mEmptyLayout;
    private View mTurnOnWiFiLayout;
    private View mTurnOnBtLayout;
    private View mDiscoveredDevicesLayout;
    /**
     * Error slot that hosts whichever detached layout showErrorLayout was last given; it is shown
     * only while mDiscoveredDevicesLayout is hidden.
     */
    private FrameLayout mErrorLayout;
    private FrameLayout mCustomerView;
    private MenuItem mMenuItemRefresh;
    /**
     * True while discovery wants the refresh icon spinning, so onPrepareOptionsMenu can restart
     * the spin on a freshly created item.
     */
    private boolean mIsRefreshRequired = false;
    /**
     * Bound to this instance when the fragment is constructed; the denial dialog's Settings button
     * uses it to open this app's details page.
     */
    private final DialogInterface.OnClickListener mNotificationPreDialogClickListener =
            this::openAppDetailsSettings;

    /**
     * Returns the custom view shown in the customer view area.
     */
    public abstract View getCustomView();

    /**
     * Presenter owner interface.
     */
    public interface PresenterOwner {
        /**
         * Implemented by the host context and called from onAttach with this fragment, so the host
         * can connect it to a presenter.
         */
        void bindToPresenter(AddDeviceContract.View view);
    }

    /**
     * Pads the view by the left, top and right system bar and display cutout insets.
     * @param rootView : Root View
     * @param insets : insets
     * @return Applied insets
     */
    private static WindowInsetsCompat applyNavigationBarInsets(View rootView, WindowInsetsCompat insets) {
        // Masking both types covers the system bars and the display cutout together, so a side
        // affected by either gets padded.
        Insets navigationBar = insets.getInsets(WindowInsetsCompat.Type.systemBars() |
                WindowInsetsCompat.Type.displayCutout());
        // Bottom padding stays 0 here.
        rootView.setPadding(navigationBar.left, navigationBar.top, navigationBar.right, 0);
        // Returned as-is so the insets are not consumed and child views still receive them.
        return insets;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host that implements PresenterOwner gets bound here; otherwise mPresenter stays
        // null until setPresenter is called.
        if (context instanceof PresenterOwner) {
            ((PresenterOwner) context).bindToPresenter(this);
        }
    }

    /**
     * Must be called while a presenter is bound, that is after binding and before onDetach.
     */
    public void onDeviceRegistered(final Device device) {
        mPresenter.onDeviceRegistered(device);
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstances) {
        // Clears whatever the container already shows, so an earlier view is not left under this
        // one.
        if(container != null) {
            container.removeAllViews();
        }
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View root = inflater.inflate(R.layout.fragment_add_device, container, false);
        mDeviceListRecyclerView = root.findViewById(R.id.device_list_recycler_view);
        mDeviceListRecyclerView.setNestedScrollingEnabled(false);
        mCustomerView = root.findViewById(R.id.custom_add_devices_view);
        mProgressView = root.findViewById(R.id.discovering_progress_layout);
        mErrorLayout = root.findViewById(R.id.device_empty_layout);

        // Inflated with a null parent, hence the InflateParams suppression, because
        // showErrorLayout attaches them later.
        mEmptyLayout = inflater.inflate(R.layout.add_device_empty, null);
        mTurnOnWiFiLayout = inflater.inflate(R.layout.add_device_turn_on_wifi, null);
        mTurnOnBtLayout = inflater.inflate(R.layout.add_device_turn_on_bt, null);
        mDiscoveredDevicesLayout = root.findViewById(R.id.discovered_devices_layout);
        TextView selectDeviceForRegistrationTextView = root.findViewById(R.id.select_device_for_registration);
        selectDeviceForRegistrationTextView.setText(getSelectDeviceForRegistrationString());
        // Needed for the menu callbacks onPrepareOptionsMenu and onOptionsItemSelected to run for
        // this fragment.
        setHasOptionsMenu(true);
        // Order matters: setupAdapter needs mDeviceListRecyclerView and setupTurnOnBtn needs the
        // two turn-on layouts, all assigned above.
        setupAdapter();
        setupTurnOnBtn();
        // The inset padding listener is installed only on API 35 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(root, AddDeviceFragment::applyNavigationBarInsets);
        }
        return root;
    }

    private void setupAdapter() {
        final Context context = getContext();
        DeviceSelectionListRecyclerAdapter.DeviceCardClickListener clickListener = new DeviceSelectionListRecyclerAdapter.DeviceCardClickListener() {
            @Override
            public void onDeviceCardClicked(final DeviceListItem info) {
                // A tapped card hands its device to the presenter to start registration.
                mPresenter.openRegistration(info.getDevice());
            }
        };

        mAdapter = new DeviceSelectionListRecyclerAdapter(context, clickListener, null);
        mDeviceListRecyclerView.setAdapter(mAdapter);
        mDeviceListRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    private void setupTurnOnBtn() {
        Button btnTurnOnWiFi = mTurnOnWiFiLayout.findViewById(R.id.btn_turn_on_wifi);
        btnTurnOnWiFi.setText(R.string.STRING_REMOTE_TEXT_TURN_ON_WIFI);
        btnTurnOnWiFi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.turnOnWiFi();
            }
        });

        Button btnTurnOnBt = mTurnOnBtLayout.findViewById(R.id.btn_turn_on_bt);
        btnTurnOnBt.setText(R.string.STRING_REMOTE_TEXT_TURN_ON_BT);
        btnTurnOnBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 33 and above Bluetooth is turned on through the system request dialog;
                // older versions hand the request to the presenter.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                } else {
                    mPresenter.turnOnBt();
                }
            }
        });
    }

    /**
     * Get title text for Select Device.
     *
     * @return Title text
     */
    public String getSelectDeviceForRegistrationString() {
        // Subclasses may override this to change the heading that onCreateView sets above the
        // device list.
        return getString(R.string.STRING_REMOTE_TEXT_PLEASE_SELECT_DEVICE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
        // Nothing to tear down when no refresh item was added, for example when AppConfig does not
        // support refresh.
        if (mMenuItemRefresh == null) {
            return;
        }

        // The animation is cleared before the action view is dropped so the detached view does not
        // keep spinning.
        if (mMenuItemRefresh.getActionView() != null) {
            mMenuItemRefresh.getActionView().clearAnimation();
            mMenuItemRefresh.setActionView(null);
        }

        // With the item gone, startRefreshMenuAnimation returns early until onPrepareOptionsMenu
        // creates a new one; mIsRefreshRequired is left as it was.
        mMenuItemRefresh = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mPresenter = null;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // Refresh restarts discovery and consumes the event; with no presenter it falls through to
        // the superclass.
        if (item.getItemId() == R.id.menu_id_refresh) {
            if (mPresenter != null) {
                mPresenter.startDiscovery();
                return true;
            }
        } else if (item.getItemId() == android.R.id.home) {
            return super.onOptionsItemSelected(item);
        } else {
            // Any other id comes from the MenuComponent items added in onPrepareOptionsMenu and
            // goes to the presenter; the event still goes to the superclass and is not reported as
            // consumed here.
            mPresenter.onOptionsItemSelected(item.getItemId());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            // Discovery is stopped while paused and started again in onResume.
            mPresenter.stopDiscovery();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The old action view is torn down first because menu.clear() below removes the item it
        // belongs to.
        if (mMenuItemRefresh != null && mMenuItemRefresh.getActionView() != null) {
            mMenuItemRefresh.getActionView().clearAnimation();
            mMenuItemRefresh.setActionView(null);
        }

        // The menu is rebuilt from scratch on each call, so repeated invalidations never duplicate
        // items.
        menu.clear();
        final AppConfig appConfig = BuildInfo.getInstance().getAppConfig();
        if (appConfig.isDeviceSearchRefreshSupported()) {
            mMenuItemRefresh = menu.add(
                    Menu.NONE,
                    R.id.menu_id_refresh,
                    getResources().getInteger(R.integer.menu_order_small),
                    R.string.STRING_TEXT_UPDATE);
            mMenuItemRefresh.setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
            // The icon is resolved from a theme attribute, so it follows the current theme.
            mMenuItemRefresh.setIcon(ResourceUtil.getResourceId(R.attr.ic_appbar_common_reload));
        }

        // Requires a bound presenter. The three known menu types get localized titles, and any
        // other type uses the component's own title.
        for (MenuComponent menuComponent : mPresenter.getMenuComponentList()) {
            String title;
            switch (menuComponent.getType()) {
                case APPLICATION_SETTINGS_MENU:
                    title = getString(R.string.STRING_REMOTE_TEXT_APP_SETTINGS);
                    break;
                case ABOUT_THIS_APP_MENU:
                    title = getString(R.string.STRING_REMOTE_TEXT_ABOUT_APP);
                    break;
                case HELP_MENU:
                    title = getString(R.string.STRING_REMOTE_TEXT_SETTINGS_ITEM_HELP);
                    break;
                default:
                    title = menuComponent.getTitle();
                    break;
            }

            // The component's id becomes the item id, which onOptionsItemSelected passes back to
            // the presenter; all of these items use order 0.
            menu.add(Menu.NONE, menuComponent.getId(), 0, title);
        }

        // Restarts the spin on the new refresh item if discovery was still marked active when the
        // menu was rebuilt.
        if (mIsRefreshRequired) {
            startRefreshMenuAnimation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_NOTIFICATION_PERMISSION: {
                // An empty grantResults array, which Android delivers when the request is
                // interrupted, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    DevLog.d(TAG, "Post Notification Granted");
                } else {
                    // The explanation dialog is shown only while the fragment is attached to an
                    // activity.
                    if (getActivity() != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(R.string.STRING_MSG_Notification_Permission)
                                .setPositiveButton(R.string.STRING_TEXT_COMMON_SETTINGS, mNotificationPreDialogClickListener)
                                .setNegativeButton(R.string.STRING_TEXT_COMMON_CLOSE, null)
                                .create().show();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Discovery starts each time the screen resumes and stops again in onPause.
        if (mPresenter != null) {
            mPresenter.startDiscovery();
        }
        AppCompatBaseActivity activity = (AppCompatBaseActivity) getActivity();
        // In any navigation bar mode other than NO_TRANSPARENT, root_layout gets bottom padding
        // equal to the bar height; its start, top and end padding are kept.
        if (activity.getNavigationBarDisplayedType() != NavigationBarType.NO_TRANSPARENT && getView() != null) {
            LinearLayout linearLayout = getView().findViewById(R.id.root_layout);
            linearLayout.setPaddingRelative(linearLayout.getPaddingStart(),
                    linearLayout.getPaddingTop(),
                    linearLayout.getPaddingEnd(),
                    activity.getNavigationBarPixelHeight());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mPresenter != null) {
            // The presenter is started on every onStart, before the notification check.
            mPresenter.start();
        }

        // Notification permission is considered only while BaseApplication's checked flag is
        // unset.
        if (getActivity() != null && getActivity().getApplication() != null &&
                !((BaseApplication) getActivity().getApplication()).getNotificationChecked()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (getContext() != null) {
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.POST_NOTIFICATIONS) !=
                            PackageManager.PERMISSION_GRANTED) {

                        // The flag is set only when a request is actually made; if permission is
                        // already granted, the check runs again on later starts.
                        requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE_NOTIFICATION_PERMISSION);
                        ((BaseApplication) getActivity().getApplication()).setNotificationChecked(true);
                    }
                }
            }
        }
    }

    @Override
    public void setPresenter(AddDeviceContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean isActive() {
        // Active means attached to an activity that is not finishing.
        return getActivity() != null && !getActivity().isFinishing();
    }

    @Override
    public void showTurnOnBt(boolean processing) {
        // Puts the Bluetooth layout into the error slot, then swaps its button for a spinner while
        // processing is true.
        showErrorLayout(mTurnOnBtLayout);

        View btnLayout = mTurnOnBtLayout.findViewById(R.id.btn_turn_on_bt_layout);
        View progressTurnOnBt = mTurnOnBtLayout.findViewById(R.id.progress_turn_on_bt);
        if (processing) {
            btnLayout.setVisibility(View.GONE);
            progressTurnOnBt.setVisibility(View.VISIBLE);
        } else {
            btnLayout.setVisibility(View.VISIBLE);
            progressTurnOnBt.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTurnOnWiFi(boolean processing) {
        // Mirrors showTurnOnBt for the Wi-Fi layout and its own button and spinner ids.
        showErrorLayout(mTurnOnWiFiLayout);

        View btnLayout = mTurnOnWiFiLayout.findViewById(R.id.btn_turn_on_wifi_layout);
        View progressTurnOnWiFi = mTurnOnWiFiLayout.findViewById(R.id.progress_turn_on_wifi);
        if (processing) {
            btnLayout.setVisibility(View.GONE);
            progressTurnOnWiFi.setVisibility(View.VISIBLE);
        } else {
            btnLayout.setVisibility(View.VISIBLE);
            progressTurnOnWiFi.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDevices(List<DeviceListItem> items) {
        showDiscoveredLayout(true);

        // An empty list keeps the discovered panel but shows the progress view, and the adapter
        // keeps its old items; for example, 3 devices followed by an empty list leaves those 3
        // items in the adapter, hidden.
        if (items.isEmpty()) {
            mProgressView.setVisibility(View.VISIBLE);
            mDeviceListRecyclerView.setVisibility(View.GONE);
        } else {
            mProgressView.setVisibility(View.GONE);
            mDeviceListRecyclerView.setVisibility(View.VISIBLE);
            mAdapter.updateDeviceListItems(items);
        }
    }

    @Override
    public void showEmpty() {
        TextView textView = mEmptyLayout.findViewById(R.id.text_device_not_found);
        final AppConfig appConfig = BuildInfo.getInstance().getAppConfig();
        // These are per-type support flags; the branches below turn them into "only this type"
        // checks by requiring the other two to be false.
        final boolean isWiFiOnly = appConfig.isWiFiDevicesSupported();
        final boolean isBtClassicOnly = appConfig.isClassicBTDevicesSupported();
        final boolean isBleOnly = appConfig.isBLEDevicesSupported();
        // A non-zero override from getCustomErrorMessage always takes precedence over the
        // AppConfig-based choice.
        if (getCustomErrorMessage() != 0) {
            textView.setText(getCustomErrorMessage());
        } else if(isBtClassicOnly && !isWiFiOnly && !isBleOnly) {
            textView.setText(R.string.STRING_REMOTE_TEXT_NO_DEVICE_FOUND_BT_PAIRING);
        } else if(isWiFiOnly && !isBtClassicOnly && !isBleOnly) {
            textView.setText(R.string.STRING_REMOTE_TEXT_NO_DEVICE_FOUND_WIFI);
        } else {
            // Any other combination of supported device types
            textView.setText(R.string.STRING_REMOTE_TEXT_NO_DEVICE_FOUND_ANY);
        }

        showErrorLayout(mEmptyLayout);
    }

    /**
     * Subclasses may return a string resource id for the empty message; the default 0 makes
     * showEmpty choose from AppConfig.
     */
    public int getCustomErrorMessage() {
        return 0;
    }

    @Override
    public void showDiscovering(boolean active) {
        // Discovery state only drives the refresh icon animation; list contents arrive through
        // showDevices.
        if (active) {
            startRefreshMenuAnimation();
        } else {
            stopRefreshMenuAnimation();
        }
    }

    private void showDiscoveredLayout(boolean show) {
        // The discovered panel and the error slot are never visible together.
        if (show) {
            mDiscoveredDevicesLayout.setVisibility(View.VISIBLE);
            mErrorLayout.setVisibility(View.GONE);
        } else {
            mDiscoveredDevicesLayout.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showErrorLayout(View layout) {
        showDiscoveredLayout(false);

        // Replaces any previous error layout, so only one sits in the slot; the detached layouts
        // are reused and keep their last button or spinner state.
        mErrorLayout.removeAllViews();
        mErrorLayout.addView(layout);
    }

    private void startRefreshMenuAnimation() {
        // The flag is set before the early return, so a request made before the menu exists still
        // spins once onPrepareOptionsMenu adds the item.
        mIsRefreshRequired = true;
        if (getActivity() == null ||
            mMenuItemRefresh == null) {
            return;
        }
        if (mMenuItemRefresh.getActionView() == null) {
            // An existing action view is reused; otherwise the refresh layout is installed to
            // carry the rotation.
            mMenuItemRefresh.setActionView(R.layout.appbar_refresh);
        }

        Animation refresh = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_refresh);
        mMenuItemRefresh.getActionView().startAnimation(refresh);
    }

    private void stopRefreshMenuAnimation() {
        // Cleared first so a later menu rebuild does not restart the spin.
        mIsRefreshRequired = false;
        if (getActivity() == null ||
            mMenuItemRefresh == null ||
            mMenuItemRefresh.getActionView() == null) {
            return;
        }

        mMenuItemRefresh.getActionView().clearAnimation();
        mMenuItemRefresh.setActionView(null);
    }

    @Override
    public void showAboutThisApp() {
        // Opens the application settings activity directly on its about screen.
        startActivity(ApplicationSettingsActivity.newIntent(
                getActivity().getApplication(), ApplicationSettingsActivity.Screen.ABOUT_THIS_APP));
    }

    @Override
    public void showApplicationSettings() {
        startActivity(ApplicationSettingsActivity.newIntent(
                getActivity().getApplication(), ApplicationSettingsActivity.Screen.SETTINGS));
    }

    @Override
    public void showGuidance() {
        // Replaces anything already in the custom area with a fresh getCustomView result, so
        // repeated calls never stack views.
        mCustomerView.removeAllViews();
        mCustomerView.addView(getCustomView());
    }

    private void openAppDetailsSettings(final DialogInterface dialog, final int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI points the system settings screen at this app's own details page.
        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
        startActivity(intent);
    }

    /**
     * Opens the app-details screen for DialogClickListener targets of this fragment.
     */
    public static void onNotificationPreDialogClicked(AddDeviceFragment fragment, DialogInterface dialog, int which) {
        // Static entry point to the private handler for callers that only hold a fragment
        // reference.
        fragment.openAppDetailsSettings(dialog, which);
    }
}
