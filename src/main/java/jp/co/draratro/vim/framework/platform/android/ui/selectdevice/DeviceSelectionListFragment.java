/*
 * Abstract fragment for the device-selection screen: it shows either a device list or an
 * empty-state layout, which can have an image, a message with clickable links, setup and custom
 * footer buttons, and an add-device floating button. It is the View side of a presenter contract.
 * A host implementing PresenterOwner binds it in onAttach, onResume starts the presenter, onPause
 * stops updating, and the presenter calls back into the show methods to switch content, animate
 * refresh, open dialogs and navigate. Subclasses supply the empty-state resources and may override
 * button texts, links and click handlers. Bluetooth and Wi-Fi enabling runs through confirmation
 * dialogs keyed by request IDs, or on Android 13 and later through a system request whose result
 * is coordinated with onResume by three flags. Bottom paddings and margins are recomputed after
 * each content change so that content clears a transparent navigation bar.
 */
package jp.co.draratro.vim.framework.platform.android.ui.selectdevice;


import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.viewmodel.CreationExtras;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.draratro.vim.framework.BuildInfo;
import jp.co.draratro.vim.framework.core.LaunchUrl;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.util.DevLog;
import jp.co.draratro.vim.framework.platform.android.AppCompatBaseActivity;
import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.core.AndroidExternalLaunchUrl;
import jp.co.draratro.vim.framework.platform.android.core.AndroidInternalLaunchUrl;
import jp.co.draratro.vim.framework.platform.android.core.util.ResourceUtil;
import jp.co.draratro.vim.framework.platform.android.ui.CustomProgressDialog;
import jp.co.draratro.vim.framework.platform.android.ui.NavigationBarType;
import jp.co.draratro.vim.framework.platform.android.ui.OkCancelConfirmDialogFragment;
import jp.co.draratro.vim.framework.platform.android.ui.SnackBarUtil;
import jp.co.draratro.vim.framework.platform.android.ui.appsettings.ApplicationSettingsActivity;
import jp.co.draratro.vim.framework.platform.android.ui.devicedetail.DeviceDetailActivity;
import jp.co.draratro.vim.framework.platform.android.ui.notregistereddevicelist.AddDeviceActivity;
import jp.co.draratro.vim.framework.ui.appsettings.MenuComponent;
import jp.co.draratro.vim.framework.ui.devicedetail.InvokedBy;
import jp.co.draratro.vim.framework.ui.selectdevice.DeviceSelectionListContract;
import jp.co.draratro.vim.framework.ui.selectdevice.ScreenClosingPattern;
import jp.co.draratro.vim.framework.ui.selectdevice.domain.model.DeviceListItem;

/**
 * Takes four roles: presenter View, callback for the delete dialog, callback for the OK/cancel
 * confirmation dialogs, and click listener for the two footer buttons.
 */
public abstract class DeviceSelectionListFragment extends Fragment implements DeviceSelectionListContract.View,
        DeleteDeviceDialogFragment.Callback, OkCancelConfirmDialogFragment.Callback, View.OnClickListener {

    /**
     * One clickable link in the empty-state message. The text of mLinkStrResId must appear
     * verbatim in the formatted message, because setSpannableString locates it with indexOf.
     * mLinkUrl is handed to the chosen LaunchUrl on click.
     */
    public static class UrlLinkData {
        // Character string of the link
        final int mLinkStrResId;

        // Set the URL to link.
        final String mLinkUrl;

        // The link type of the screen.
        // If it is Internal, it is opened by AndroidInternalLaunchUrl.
        // If it is External, it is opened by AndroidExternalLaunchUrl.
        final UrlLinkType mUrlLinkType;

        /**
         * Fields are final, so a link's text, target and launch type are fixed once built.
         */
        public UrlLinkData(int linkStrResId, String linkUrl, UrlLinkType urlLinkType) {
            this.mLinkStrResId = linkStrResId;
            this.mLinkUrl = linkUrl;
            this.mUrlLinkType = urlLinkType;
        }
    }

    /**
     * The link type of the screen.
     */
    public enum UrlLinkType {
        /**
         * getLaunchUrl checks only for Internal; any other value, including null, falls through to
         * the external launcher.
         */
        Internal,
        External,
    }

    /**
     * Returns resource ID of an image which is displayed when there is no device registered.
     *
     * @return resource ID of an image which is displayed when there is no device registered.
     */
    public abstract int getEmptyImageRes();

    /**
     * Returns resource ID of a message which is displayed when there is no device registered.
     *
     * @return resource ID of a message which is displayed when there is no device registered.
     */
    public abstract int getEmptyMessageRes();

    /**
     * Returns a text of the setup button. If the returned value is null, the setup button is not displayed.
     *
     * @return Text displayed on the setup button, or null to hide it.
     */
    @Nullable
    public String getSetupButtonText() {
        // Even when a subclass returns text, the button stays hidden if the app config makes the
        // add-device icon visible, because isSetupButtonVisible also requires the icon to be
        // hidden.
        return null;
    }

    /**
     * Returns a text of the custom button.
     * If a value other than null is returned, the custom button is displayed.
     *
     * @return Text to be displayed on the custom button.
     */
    @Nullable
    public String getCustomButtonText() {
        // Subject to the same rule as the setup button: a non-null text is ignored while the
        // add-device icon is visible.
        return null;
    }

    /**
     * Returns a list of links to be displayed in the message when there is no device registered.
     *
     * @return A list of links to be displayed in the message when there is no device registered. Default/Empty is displayed without a link.
     */
    @NonNull
    public List<UrlLinkData> getUrlLinkList(){
        // With an empty list, setEmptyMessage sets the message resource as plain text. With a
        // non-empty list, the message resource is formatted with the link texts as arguments in
        // list order, and each one is then made clickable.
        return Collections.emptyList();
    }

    private static final String TAG = "[SRT] " + DeviceSelectionListFragment.class.getSimpleName();

    /**
     * Dialog tags let the confirm methods find an already-shown dialog with findFragmentByTag and
     * skip a duplicate. The progress tags are only used when showing.
     */
    private static final String WIFI_PROGRESS_DIALOG_TAG = "WIFI_PROGRESS_DIALOG";
    private static final String BT_PROGRESS_DIALOG_TAG = "BT_PROGRESS_DIALOG";
    private static final String WIFI_CONFIRM_DIALOG_TAG = "WIFI_CONFIRM_DIALOG";
    private static final String BT_CONFIRM_DIALOG_TAG = "BT_CONFIRM_DIALOG";

    /**
     * Each request ID encodes both the radio type and whether a connection should follow.
     * onClickedOkButton maps them back: 101 and 102 pass false, 103 and 104 pass true.
     */
    private static final int DIALOG_ID_CONFIRM_WIFI = 101;
    private static final int DIALOG_ID_CONFIRM_BT = 102;
    private static final int DIALOG_ID_CONFIRM_WIFI_NEED_CONNECT = 103;
    private static final int DIALOG_ID_CONFIRM_BT_NEED_CONNECT = 104;

    /**
     * Set by setPresenter and cleared in onDetach. onActivityResult checks it for null because a
     * result can arrive after detachment.
     */
    private DeviceSelectionListContract.Presenter mPresenter;

    private RecyclerView mDeviceListRecyclerView;

    /**
     * The two empty-state variants. changeEmptyLayoutVisibility shows at most one of them, chosen
     * by whether getEmptyImageRes is positive.
     */
    private RelativeLayout mDeviceListEmptyTextOnly;
    private ScrollView mDeviceListEmptyWithImage;
    private Button mSetupButton;
    private Button mCustomButton;
    private DeviceSelectionListRecyclerAdapter mAdapter;

    /**
     * Created by addRefreshMenu on every menu build. It is null until the options menu exists, and
     * in that case showDiscovering only records a stop.
     */
    private MenuItem mMenuItemRefresh;
    private View mFloatingActionButton;
    /**
     * Reflects the animation state last applied to the refresh item. It blocks a second
     * startUpdating from the refresh item and restores the spinner when onPrepareOptionsMenu
     * rebuilds the menu.
     */
    private boolean mIsLoading = false;
    /**
     * Set when a stop arrives before the refresh item exists, so that onCreateOptionsMenu does not
     * start a spinner for a discovery that has already ended.
     */
    private boolean mIsAnimStopped = false;

    /**
     * Shared by the Bluetooth and Wi-Fi progress dialogs. It holds only the most recently shown
     * one, so a hide call cancels that one.
     */
    private CustomProgressDialog mProgressDialog;
    /**
     * The device picked for deletion. It is held between showDeleteDeviceDialog and the dialog's
     * positive or negative button.
     */
    private Device mDeleteTargetDevice;

    /**
     * Request code for the system Bluetooth-enable activity. It is matched in onActivityResult.
     */
    private final int REQUEST_ENABLE_BT = 1;
    /**
     * The needsConnect value saved while the system Bluetooth request is open, so that
     * onActivityResult can pass it to turnOnBt.
     */
    private boolean mPendingBtNeedsConnect = false;
    /**
     * True while the system Bluetooth prompt is open. It blocks repeat requests and stops onResume
     * from restarting the presenter when the prompt returns.
     */
    private boolean mIsBtEnableRequestInProgress = false;
    /**
     * Set when the user declines the system Bluetooth prompt. The next onResume clears it and
     * skips presenter.start for that one resume.
     */
    private boolean mIsBtEnableDeniedByUser = false;

    public DeviceSelectionListFragment() {
    }

    @Override
    public void setPresenter(@NonNull DeviceSelectionListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Returns empty creation extras instead of the defaults, so view-model factories used through
     * this fragment receive no extras.
     */
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the root itself.
        View root = inflater.inflate(R.layout.fragment_device_selection_list, container, false);

        mDeviceListRecyclerView = root.findViewById(R.id.device_list_recycler_view);
        mDeviceListEmptyTextOnly = root.findViewById(R.id.device_list_empty_text_only);
        mDeviceListEmptyWithImage = root.findViewById(R.id.device_list_empty_with_image);

        // Must run before changeEmptyLayoutVisibility below, which reads and hides mSetupButton
        // and mCustomButton.
        setupFooterButtons(root);

        // Casts the host to DeviceSelectionActivity, so this fragment can only live in that
        // activity.
        setupActionBar();

        // Back is consumed on both key down and key up but acted on only at key up, so one press
        // closes the screen once.
        root.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        mPresenter.closeThisScreen();
                    }
                    return true;
                }
                return false;
            }
        });
        // Needed so the root can hold focus in touch mode and receive the key events above.
        root.setFocusableInTouchMode(true);

        // Typed as View, so the icon swap below first checks that it really is a
        // FloatingActionButton.
        mFloatingActionButton = root.findViewById(R.id.add_device_floating_button);
        mFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.openAddDevice();
            }
        });

        // Use the black plus icon on a bright accent color
        if (ResourceUtil.isAccentColorBright() && mFloatingActionButton instanceof FloatingActionButton) {
            ((FloatingActionButton) mFloatingActionButton).setImageResource(R.drawable.ic_fab_add_black);
        }

        Context context = getContext();

        // Registered devices open the remote as a one-element list; unregistered ones go to
        // registration.
        DeviceSelectionListRecyclerAdapter.DeviceCardClickListener deviceListItemClickListener = new DeviceSelectionListRecyclerAdapter.DeviceCardClickListener() {
            @Override
            public void onDeviceCardClicked(@NonNull DeviceListItem deviceListItem) {
                if (deviceListItem.isRegistered()) {
                    mPresenter.openRemote(Collections.singletonList(deviceListItem.getDevice()));
                } else {
                    mPresenter.openRegistration(deviceListItem.getDevice());
                }
            }
        };

        // Settings opens device details directly, while delete first asks for confirmation through
        // showDeleteDeviceDialog.
        DeviceSelectionListRecyclerAdapter.DeviceCardMenuClickListener menuPopupMenuItemListener = new DeviceSelectionListRecyclerAdapter.DeviceCardMenuClickListener() {
            @Override
            public void onDeviceCardMenuClicked(@NonNull DeviceListItem deviceListItem, @IdRes int menuItemId) {
                if (R.id.menu_settings == menuItemId) {
                    mPresenter.openDeviceSetting(deviceListItem.getDevice());
                } else if (R.id.menu_delete == menuItemId) {
                    showDeleteDeviceDialog(deviceListItem);
                }
            }
        };

        mAdapter = new DeviceSelectionListRecyclerAdapter(context, deviceListItemClickListener, menuPopupMenuItemListener);
        mDeviceListRecyclerView.setAdapter(mAdapter);
        mDeviceListRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The screen starts in the empty state until the presenter delivers a list through
        // showDeviceList.
        changeEmptyLayoutVisibility(true);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The presenter reference is dropped with the host. onAttach binds again when the next
        // host implements PresenterOwner.
        mPresenter = null;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only a host implementing PresenterOwner is asked to bind. Otherwise the presenter must
        // arrive through setPresenter by other means.
        if (context instanceof PresenterOwner) {
            ((PresenterOwner) context).bindToPresenter(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the screen the same way the back key does.
        if (item.getItemId() == android.R.id.home) {
            // Handle the Up button
            mPresenter.closeThisScreen();
            return true;
        } else if (item.getItemId() == R.id.menu_id_refresh) {
            // Taps during a running discovery are consumed but ignored, so updating is not
            // restarted.
            if (!mIsLoading) {
                mPresenter.startUpdating();
            }
            return true;
        } else {
            // Any other ID, such as a menu component ID added in onPrepareOptionsMenu, goes to the
            // presenter before the default handling.
            mPresenter.onOptionsItemSelected(item.getItemId());
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The refresh item exists only when the app config supports refresh. The spinner starts
        // unless a stop was already recorded before the item existed.
        if (BuildInfo.getInstance().getAppConfig().isDeviceSearchRefreshSupported()) {
            addRefreshMenu(menu);
            if (!mIsAnimStopped) {
                showDiscovering(true);
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // The whole menu is rebuilt on each preparation. The spinner's action view is detached
        // first because menu.clear discards the old item, and addRefreshMenu then points
        // mMenuItemRefresh at a fresh one.
        super.onPrepareOptionsMenu(menu);
        // Stop a running refresh animation before the menu is rebuilt
        if (mMenuItemRefresh != null && mMenuItemRefresh.getActionView() != null) {
            // Remove the animation.
            mMenuItemRefresh.getActionView().clearAnimation();
            mMenuItemRefresh.setActionView(null);
        }
        menu.clear();    //Clear the menu item once
        if (BuildInfo.getInstance().getAppConfig().isDeviceSearchRefreshSupported()) {
            addRefreshMenu(menu);
            // Restores the spinner on the new item when discovery is still running.
            if (mIsLoading) {
                showDiscovering(true);
            }
        }

        // Three known component types get localized titles; any other type uses the component's
        // own title.
        List<MenuComponent> menuComponentList = mPresenter.getMenuComponentList();
        String title;
        for (MenuComponent menuComponent : menuComponentList) {
            MenuComponent.Type menuType = menuComponent.getType();
            switch (menuType) {
                case APPLICATION_SETTINGS_MENU:
                    title = getString(R.string.STRING_REMOTE_TEXT_APP_SETTINGS);
                    break;
                case HELP_MENU:
                    title = getString(R.string.STRING_REMOTE_TEXT_SETTINGS_ITEM_HELP);
                    break;
                case ABOUT_THIS_APP_MENU:
                    title = getString(R.string.STRING_REMOTE_TEXT_ABOUT_APP);
                    break;
                default:
                    title = menuComponent.getTitle();
                    break;
            }
            // The component ID doubles as the menu item ID, which onOptionsItemSelected forwards
            // to the presenter.
            menu.add(Menu.NONE, menuComponent.getId(), Menu.NONE, title);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DevLog.d(TAG, "onResume()");
        // While the system Bluetooth prompt is open, resuming does nothing. After a denial,
        // onActivityResult runs before this resume and sets the denied flag; this resume clears it
        // and skips start once. On any other resume the presenter starts.
        if(!mIsBtEnableRequestInProgress) {
            if (mIsBtEnableDeniedByUser) {
                mIsBtEnableDeniedByUser = false;
            } else {
                mPresenter.start();
            }
        }
        // Bottom insets are recomputed on every resume as well as after each content change.
        adjustBottomHeight();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with presenter.start in onResume, so updating runs only while the fragment is
        // resumed.
        mPresenter.stopUpdating();
    }

    /**
     * Requires the host to be DeviceSelectionActivity.
     */
    @Override
    public void closeDeviceSelectionScreen(ScreenClosingPattern pattern) {
        ((DeviceSelectionActivity) getActivity()).finishScreen(pattern);
    }

    @Override
    public boolean isActive() {
        // Reports active only while the fragment is attached to an activity.
        return getActivity() != null;
    }

    @Override
    public void showEmpty() {
        DevLog.d(TAG, "showEmpty()");
        mDeviceListRecyclerView.setVisibility(View.GONE);
        changeEmptyLayoutVisibility(true);
        adjustBottomHeight();
    }

    @Override
    public void showEmptyWithoutAddDeviceButton() {
        DevLog.d(TAG, "showEmptyWithoutAddDeviceButton()");
        mDeviceListRecyclerView.setVisibility(View.GONE);
        changeEmptyLayoutVisibility(true);
        mFloatingActionButton.setVisibility(View.GONE);
        adjustBottomHeight();
    }

    @Override
    public void showDeviceList(@NonNull List<DeviceListItem> deviceListItems) {
        DevLog.d(TAG, "showDevices() deviceItems size: " + deviceListItems.size());
        mDeviceListRecyclerView.setVisibility(View.VISIBLE);
        changeEmptyLayoutVisibility(false);
        // Visibility follows the app config here, so a FAB hidden by
        // showEmptyWithoutAddDeviceButton can reappear.
        mFloatingActionButton.setVisibility(isAddIconVisible() ? View.VISIBLE : View.GONE);

        // The adapter gets the new items, then a full rebind refreshes every card.
        mAdapter.updateDeviceListItems(deviceListItems);
        mAdapter.notifyDataSetChanged();
        adjustBottomHeight();
    }

    @Override
    public void showDiscovering(boolean isLoading) {
        DevLog.d(TAG, "showDiscovering() " + isLoading);

        // Before the refresh item exists, only a stop is remembered, through mIsAnimStopped. A
        // start is not stored, but onCreateOptionsMenu starts the spinner anyway while
        // mIsAnimStopped is false.
        if (getContext() == null || mMenuItemRefresh == null) {
            if (!isLoading) {
                mIsAnimStopped = true;
            }
        } else {
            if (mMenuItemRefresh.getActionView() == null) {
                // The spinner layout is attached lazily and removed on stop, so the plain refresh
                // icon shows again.
                mMenuItemRefresh.setActionView(R.layout.appbar_refresh);
            }

            if (isLoading) {
                Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_refresh);
                mMenuItemRefresh.getActionView().startAnimation(anim);
            } else {
                // Remove the animation.
                mMenuItemRefresh.getActionView().clearAnimation();
                mMenuItemRefresh.setActionView(null);
            }
            // Updated only when the animation was actually applied, which keeps
            // onPrepareOptionsMenu's restore in step with what was shown.
            mIsLoading = isLoading;
        }
    }

    @Override
    public void showRemote(List<Device> deviceList) {
        DevLog.d(TAG, "showRemote()");
        // An empty list does nothing, so the activity is never asked to show a remote without
        // devices.
        if (deviceList.isEmpty()) {
            return;
        }
        ((DeviceSelectionActivity) getActivity()).showRemote(deviceList);
    }

    @Override
    public void showDeviceSetting(Device device) {
        // Started through the activity with request code 11, so the result goes to the activity,
        // not to this fragment's onActivityResult.
        Intent intent = DeviceDetailActivity.newIntent(getActivity().getApplication(),
                device.getUuid(), InvokedBy.DeviceList);
        getActivity().startActivityForResult(intent, 11);
    }

    @Override
    public void showAddDevice() {
        Intent intent = new Intent(getContext(), AddDeviceActivity.class);
        getActivity().startActivity(intent);
    }

    @Override
    public void showApplicationSettings() {
        startActivity(ApplicationSettingsActivity.newIntent(getActivity().getApplication(), ApplicationSettingsActivity.Screen.SETTINGS));
    }

    @Override
    public void showAboutThisApp() {
        startActivity(ApplicationSettingsActivity.newIntent(getActivity().getApplication(), ApplicationSettingsActivity.Screen.ABOUT_THIS_APP));
    }

    @Override
    public void showConfirmToTurnOnWiFi(boolean needsConnect) {
        // Skips showing when a Wi-Fi confirmation is already on screen, so repeated presenter
        // calls do not stack dialogs.
        if (getFragmentManager().findFragmentByTag(WIFI_CONFIRM_DIALOG_TAG) != null) {
            return;
        }
        int requestId = needsConnect ? DIALOG_ID_CONFIRM_WIFI_NEED_CONNECT : DIALOG_ID_CONFIRM_WIFI;
        OkCancelConfirmDialogFragment fragment = OkCancelConfirmDialogFragment.newFragment(requestId,
                getString(R.string.STRING_REMOTE_MSG_TURN_ON_WIFI_ASK));
        // Makes this fragment the dialog's target so that its button results reach this fragment's
        // callbacks.
        fragment.setTargetFragment(this, 0);
        fragment.show(getFragmentManager(), WIFI_CONFIRM_DIALOG_TAG);
    }

    @Override
    public void showConfirmToTurnOnBt(boolean needsConnect) {
        DevLog.d(TAG, "showConfirmToTurnOnBt() needsConnect=" + needsConnect);
        // On Android 13 or later, ask the system to enable Bluetooth
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if(!mIsBtEnableRequestInProgress) {
                mIsBtEnableRequestInProgress = true;
                mIsBtEnableDeniedByUser = false;
                mPendingBtNeedsConnect = needsConnect;
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // Started from the fragment, not the activity, so the result arrives in this
                // fragment's onActivityResult.
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }
        } else {
            // Below Android 13 this follows the same duplicate check and request-ID scheme as the
            // Wi-Fi confirmation.
            if (getFragmentManager().findFragmentByTag(BT_CONFIRM_DIALOG_TAG) != null) {
                return;
            }
            int requestId = needsConnect ? DIALOG_ID_CONFIRM_BT_NEED_CONNECT : DIALOG_ID_CONFIRM_BT;
            OkCancelConfirmDialogFragment fragment = OkCancelConfirmDialogFragment.newFragment(requestId,
                        getString(R.string.STRING_REMOTE_MSG_TURN_ON_BT_ASK));
                fragment.setTargetFragment(this, 0);
                fragment.show(getFragmentManager(), BT_CONFIRM_DIALOG_TAG);
        }
    }

    @Override
    public void showProgressTurnOnBt(boolean isProgress) {
        // The dialog cannot be cancelled by the user and is shown in the activity's support
        // fragment manager. Only a later showProgress call with false hides it.
        if (isProgress) {
            mProgressDialog = CustomProgressDialog.newInstance(getActivity().getString(R.string.STRING_REMOTE_MSG_TURNNING_ON_BT));
            mProgressDialog.setCancelable(false);
            FragmentManager supportfragManager = getActivity().getSupportFragmentManager();
            mProgressDialog.show(supportfragManager, BT_PROGRESS_DIALOG_TAG);
        } else {
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
            }
        }
    }

    @Override
    public void showProgressTurnOnWiFi(boolean isProgress) {
        if (isProgress) {
            mProgressDialog = CustomProgressDialog.newInstance(getActivity().getString(R.string.STRING_REMOTE_MSG_TURNNING_ON_WIFI));
            mProgressDialog.setCancelable(false);
            FragmentManager supportfragManager = getActivity().getSupportFragmentManager();
            mProgressDialog.show(supportfragManager, WIFI_PROGRESS_DIALOG_TAG);
        } else {
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
            }
        }
    }

    /**
     * Cancel on a Wi-Fi or Bluetooth confirmation takes no action.
     */
    @Override
    public void onClickedCancelButton(int requestId) {

    }

    @Override
    public void onClickedNegativeButton() {
        if (mDeleteTargetDevice != null) {
            mDeleteTargetDevice = null;
        }
    }

    @Override
    public void onClickedOkButton(int requestId) {
        // Maps each confirmation ID back to its radio and to whether a connection should follow
        // the switch-on.
        if (DIALOG_ID_CONFIRM_WIFI == requestId) {
            mPresenter.turnOnWiFi(false);
        } else if (DIALOG_ID_CONFIRM_BT == requestId) {
            mPresenter.turnOnBt(false);
        } else if (DIALOG_ID_CONFIRM_WIFI_NEED_CONNECT == requestId) {
            mPresenter.turnOnWiFi(true);
        } else if (DIALOG_ID_CONFIRM_BT_NEED_CONNECT == requestId) {
            mPresenter.turnOnBt(true);
        }
    }

    @Override
    public void onClickedPositiveButton() {
        if (mDeleteTargetDevice != null) {
            mPresenter.deleteDevice(mDeleteTargetDevice);
        }
        mDeleteTargetDevice = null;
    }

    @Override
    public void showDeviceDeleteFailed() {
        // The snackbar anchors on the first child of the activity's content view. It is skipped
        // when detached or when the content has no child. The two methods below use the same
        // pattern.
        if (getActivity() != null) {
            ViewGroup content = (ViewGroup) getActivity().findViewById(android.R.id.content);
            View contentView = content.getChildAt(0);
            if (contentView != null) {
                SnackBarUtil.makeSnackBarMultiLines(contentView,
                        R.string.STRING_TEXT_DELETE_FAILED).show();
            }
        }
    }

    @Override
    public void showDeviceDeleteCompleted(boolean isSuccess) {
        if (getActivity() != null) {
            ViewGroup content = (ViewGroup) getActivity().findViewById(android.R.id.content);
            View contentView = content.getChildAt(0);
            if (contentView != null) {
                SnackBarUtil.makeSnackBarMultiLines(contentView,
                        R.string.STRING_TEXT_COMMON_CANCEL_REGISTRATION_COMPLETE).show();
            }
        }
    }

    @Override
    public void showDeviceLimitError() {
        if (getActivity() != null) {
            ViewGroup content = (ViewGroup) getActivity().findViewById(android.R.id.content);
            View contentView = content.getChildAt(0);
            if (contentView != null) {
                SnackBarUtil.makeSnackBarMultiLines(contentView,
                        R.string.STRING_CAUTION_CANNOT_REGISTER_DEVICE).show();
            }
        }
    }

    /**
     * Each button is shown only when its text is non-null and the add-device icon is hidden, and
     * its clicks go to onClick. When either button shows, the button layout's bottom padding
     * equals the navigation bar height if the bar is not NO_TRANSPARENT, and 0 if it is.
     */
    private void setupFooterButtons(@NonNull View root) {
        mSetupButton = (Button) root.findViewById(R.id.setup_button);
        if (isSetupButtonVisible()) {
            mSetupButton.setText(getSetupButtonText());
            mSetupButton.setOnClickListener(this);
        } else {
            mSetupButton.setVisibility(View.GONE);
        }
        mCustomButton = (Button) root.findViewById(R.id.custom_button);
        if (isCustomButtonVisible()) {
            mCustomButton.setText(getCustomButtonText());
            mCustomButton.setOnClickListener(this);
        } else {
            mCustomButton.setVisibility(View.GONE);
        }
        if (isSetupButtonVisible() || isCustomButtonVisible()) {
            // Requires the host to be an AppCompatBaseActivity, for the navigation-bar queries.
            AppCompatBaseActivity activity = (AppCompatBaseActivity) getActivity();
            LinearLayout buttonsLayout = (LinearLayout) root.findViewById(R.id.content_layout_view);
            if (activity.getNavigationBarDisplayedType() != NavigationBarType.NO_TRANSPARENT) {
                buttonsLayout.setPaddingRelative(buttonsLayout.getPaddingStart(),
                        buttonsLayout.getPaddingTop(),
                        buttonsLayout.getPaddingEnd(),
                        activity.getNavigationBarPixelHeight());
            } else {
                buttonsLayout.setPaddingRelative(buttonsLayout.getPaddingStart(),
                        buttonsLayout.getPaddingTop(),
                        buttonsLayout.getPaddingEnd(),
                        0);
            }
        }

        // Equalizing is needed only when both buttons share the footer.
        if (isSetupButtonVisible() && isCustomButtonVisible()) {
            resizeButtonsToEqualWidth();
        }
    }

    /**
     * With a navigation bar other than NO_TRANSPARENT, the bar height is added to both the list's
     * bottom padding and the FAB's bottom margin. For example, a 48px bar and an 80px padding
     * dimension give 128px of list padding. Otherwise only the dimension values apply.
     */
    private void adjustBottomHeight() {
        AppCompatBaseActivity activity = (AppCompatBaseActivity) getActivity();
        if (activity.getNavigationBarDisplayedType() != NavigationBarType.NO_TRANSPARENT) {
            RecyclerView deviceListRecyclerView = mDeviceListRecyclerView;
            deviceListRecyclerView.setPaddingRelative(deviceListRecyclerView.getPaddingStart(),
                    deviceListRecyclerView.getPaddingTop(),
                    deviceListRecyclerView.getPaddingEnd(),
                    activity.getNavigationBarPixelHeight() + getResources().getDimensionPixelSize(R.dimen.device_selection_padding_bottom_with_fab_button));
            adjustBottomOfDeviceListEmptyWithImage(true);

            // Only the bottom margin changes; the other three margins are copied from the current
            // params so they are kept.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFloatingActionButton.getLayoutParams();
            int leftMargin = params.leftMargin;
            int topMargin = params.topMargin;
            int rightMargin = params.rightMargin;
            int bottomMargin = getResources().getDimensionPixelSize(R.dimen.device_selection_fab_margin_bottom) + activity.getNavigationBarPixelHeight();
            params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            mFloatingActionButton.setLayoutParams(params);

        } else {
            RecyclerView deviceListRecyclerView = mDeviceListRecyclerView;
            deviceListRecyclerView.setPaddingRelative(deviceListRecyclerView.getPaddingStart(),
                    deviceListRecyclerView.getPaddingTop(),
                    deviceListRecyclerView.getPaddingEnd(),
                    getResources().getDimensionPixelSize(R.dimen.device_selection_padding_bottom_with_fab_button));

            adjustBottomOfDeviceListEmptyWithImage(false);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFloatingActionButton.getLayoutParams();
            int leftMargin = params.leftMargin;
            int topMargin = params.topMargin;
            int rightMargin = params.rightMargin;
            int bottomMargin = getResources().getDimensionPixelSize(R.dimen.device_selection_fab_margin_bottom);
            params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            mFloatingActionButton.setLayoutParams(params);
        }
    }

    /**
     * A positive image resource selects the image variant; 0 or less selects text-only. Text-only
     * padding depends on the bar and the buttons: with a transparent bar and no footer buttons the
     * text is padded by the bar height, and with buttons it gets 0 because setupFooterButtons
     * already pads the button layout.
     */
    private void changeEmptyLayoutVisibility(boolean isVisible) {
        AppCompatBaseActivity activity = (AppCompatBaseActivity) getActivity();
        if (isVisible) {
            if (getEmptyImageRes() > 0) {
                mDeviceListEmptyWithImage.setVisibility(View.VISIBLE);
                mDeviceListEmptyTextOnly.setVisibility(View.GONE);

                ImageView emptyImage = mDeviceListEmptyWithImage.findViewById(R.id.empty_image);
                emptyImage.setImageResource(getEmptyImageRes());

                TextView textView = mDeviceListEmptyWithImage.findViewById(R.id.empty_message_with_image);
                setEmptyMessage(textView);
            } else {
                mDeviceListEmptyWithImage.setVisibility(View.GONE);
                mDeviceListEmptyTextOnly.setVisibility(View.VISIBLE);

                TextView textView = mDeviceListEmptyTextOnly.findViewById(R.id.empty_message_text_only);
                setEmptyMessage(textView);
                if (activity.getNavigationBarDisplayedType() != NavigationBarType.NO_TRANSPARENT) {
                    if (isSetupButtonVisible() || isCustomButtonVisible()) {
                        textView.setPaddingRelative(textView.getPaddingStart(),
                                textView.getPaddingTop(),
                                textView.getPaddingEnd(), 0);
                    } else {
                        textView.setPaddingRelative(textView.getPaddingStart(),
                                textView.getPaddingTop(),
                                textView.getPaddingEnd(),
                                activity.getNavigationBarPixelHeight());
                    }
                } else {
                    textView.setPaddingRelative(textView.getPaddingStart(),
                            textView.getPaddingTop(),
                            textView.getPaddingEnd(),
                            0);
                }
            }
            // FAB visibility comes only from the app config, so it is reapplied each time the
            // empty state is shown.
            if (isAddIconVisible()) {
                mFloatingActionButton.setVisibility(View.VISIBLE);
            } else {
                mFloatingActionButton.setVisibility(View.GONE);
            }
            // Re-hides buttons that setupFooterButtons hid, in case anything made them visible in
            // between.
            if (!isSetupButtonVisible()) {
                mSetupButton.setVisibility(View.GONE);
            }
            if (!isCustomButtonVisible()) {
                mCustomButton.setVisibility(View.GONE);
            }
        } else {
            // Hiding the empty state touches neither the FAB nor the footer buttons;
            // showDeviceList sets the FAB itself.
            mDeviceListEmptyTextOnly.setVisibility(View.GONE);
            mDeviceListEmptyWithImage.setVisibility(View.GONE);
        }
    }

    /**
     * There are three cases. With the FAB, padding is the FAB dimension, plus the bar height when
     * the flag is true. With no FAB and no footer buttons, padding is the bar height or 0. With
     * footer buttons, padding is 0 and a fixed bottom margin leaves room for them. The FAB and the
     * footer buttons never coexist, because both button checks require the icon to be hidden.
     */
    private void adjustBottomOfDeviceListEmptyWithImage(boolean isAdjustedWithNavigationBar) {
        if (isAdjustedWithNavigationBar) {
            AppCompatBaseActivity activity = (AppCompatBaseActivity) getActivity();
            if (isAddIconVisible()) {
                mDeviceListEmptyWithImage.setPaddingRelative(mDeviceListEmptyWithImage.getPaddingStart(),
                        mDeviceListEmptyWithImage.getPaddingTop(),
                        mDeviceListEmptyWithImage.getPaddingEnd(),
                        getResources().getDimensionPixelSize(R.dimen.device_selection_padding_bottom_with_fab_button) + activity.getNavigationBarPixelHeight());
            } else if (!isSetupButtonVisible() && !isCustomButtonVisible()){
                mDeviceListEmptyWithImage.setPaddingRelative(mDeviceListEmptyWithImage.getPaddingStart(),
                        mDeviceListEmptyWithImage.getPaddingTop(),
                        mDeviceListEmptyWithImage.getPaddingEnd(),
                        activity.getNavigationBarPixelHeight());
            } else {
                mDeviceListEmptyWithImage.setPaddingRelative(mDeviceListEmptyWithImage.getPaddingStart(),
                        mDeviceListEmptyWithImage.getPaddingTop(),
                        mDeviceListEmptyWithImage.getPaddingEnd(),
                        0);
                // Setting the margin this way requires the empty view's parent to be a
                // LinearLayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mDeviceListEmptyWithImage.getLayoutParams();
                params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.device_list_empty_with_image_margin_bottom_without_fab_button);
                mDeviceListEmptyWithImage.setLayoutParams(params);
            }

        } else {
            if (isAddIconVisible()) {
                mDeviceListEmptyWithImage.setPaddingRelative(mDeviceListEmptyWithImage.getPaddingStart(),
                        mDeviceListEmptyWithImage.getPaddingTop(),
                        mDeviceListEmptyWithImage.getPaddingEnd(),
                        getResources().getDimensionPixelSize(R.dimen.device_selection_padding_bottom_with_fab_button));
            } else if (!isSetupButtonVisible() && !isCustomButtonVisible()){
                mDeviceListEmptyWithImage.setPaddingRelative(mDeviceListEmptyWithImage.getPaddingStart(),
                        mDeviceListEmptyWithImage.getPaddingTop(),
                        mDeviceListEmptyWithImage.getPaddingEnd(),
                        0);
            } else {
                mDeviceListEmptyWithImage.setPaddingRelative(mDeviceListEmptyWithImage.getPaddingStart(),
                        mDeviceListEmptyWithImage.getPaddingTop(),
                        mDeviceListEmptyWithImage.getPaddingEnd(),
                        0);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mDeviceListEmptyWithImage.getLayoutParams();
                params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.device_list_empty_with_image_margin_bottom_without_fab_button);
                mDeviceListEmptyWithImage.setLayoutParams(params);
            }
        }
    }

    /**
     * The order comes from an integer resource, so the item's position among menu component items
     * follows that value.
     */
    private void addRefreshMenu(Menu menu) {
        // Set menu item for refreshing.
        mMenuItemRefresh = menu.add(Menu.NONE, R.id.menu_id_refresh,
                getResources().getInteger(R.integer.menu_order_small),
                R.string.STRING_TEXT_UPDATE);
        mMenuItemRefresh.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // The icon is resolved from a theme attribute, so it follows the current theme.
        mMenuItemRefresh.setIcon(ResourceUtil.getResourceId(R.attr.ic_appbar_common_reload));
    }

    private void resizeButtonWidth(Button button, int width) {
        ViewGroup.LayoutParams lp = button.getLayoutParams();
        lp.width = width;
        button.setLayoutParams(lp);
    }

    /**
     * Both footer-button checks require the add icon to be hidden, so the buttons and the FAB are
     * mutually exclusive.
     */
    private boolean isSetupButtonVisible() {
        return !isAddIconVisible() && (getSetupButtonText() != null);
    }

    private boolean isCustomButtonVisible() {
        return !isAddIconVisible() && (getCustomButtonText() != null);
    }

    /**
     * Read from the app config on every call, not cached.
     */
    private boolean isAddIconVisible() {
        return BuildInfo.getInstance().getAppConfig().isDeviceSelectableFromApp();
    }

    /**
     * Posted to the current looper so that widths are read after layout; in onCreateView they
     * would still be 0. The narrower button is widened to the wider one's width, e.g. setup 300px
     * and custom 240px set custom to 300px. Equal widths keep setup's width.
     */
    private void resizeButtonsToEqualWidth() {
        new Handler(Looper.myLooper()).post(new Runnable() {
            @Override
            public void run() {
                int setupButtonWidth = mSetupButton.getWidth();
                int customButtonWidth = mCustomButton.getWidth();
                if (setupButtonWidth >= customButtonWidth) {
                    resizeButtonWidth(mCustomButton, setupButtonWidth);
                } else {
                    resizeButtonWidth(mSetupButton, customButtonWidth);
                }
            }
        });
    }

    /**
     * Internal links use the in-app launcher; every other type uses the external one.
     */
    private LaunchUrl getLaunchUrl(UrlLinkType urlLinkType) {
        if (UrlLinkType.Internal.equals(urlLinkType)){
            return new AndroidInternalLaunchUrl(getActivity());
        }

        return new AndroidExternalLaunchUrl(getActivity());
    }

    private void setEmptyMessage(TextView textView) {
        // A missing message view is ignored.
        if (textView == null) {
            return;
        }

        if (getUrlLinkList().isEmpty()) {
            textView.setText(getEmptyMessageRes());
            return;
        }

        setSpannableString(textView);
    }

    /**
     * The message resource is formatted with the link texts as arguments. Each first occurrence of
     * a link text then becomes clickable. For example, "See %1$s" with link "Help" becomes "See
     * Help", with a span over characters 4 to 8. Each link text must occur in the result.
     */
    private void setSpannableString(TextView textView) {
        ArrayList<String> linkStringList = new ArrayList<>();    // List of character strings with links
        for (UrlLinkData urlLinkData : getUrlLinkList()) {
            linkStringList.add(getString(urlLinkData.mLinkStrResId));
        }

        // The link strings are passed as format arguments in getUrlLinkList order, so they fill
        // the resource's placeholders in that order.
        String emptyMessage = getResources().getString(getEmptyMessageRes(), linkStringList.toArray());

        SpannableString spannableString = new SpannableString(emptyMessage);  // Spannable to be set for "Displays a message when no device is registered"

        for (UrlLinkData urlLinkData : getUrlLinkList()) {   // Make each link string clickable.
            String linkStr = getString(urlLinkData.mLinkStrResId);
            String linkUrl = urlLinkData.mLinkUrl;
            // The launcher and URL are captured per link, so each span opens its own target.
            LaunchUrl launchUrl = getLaunchUrl(urlLinkData.mUrlLinkType);

            // Only the first occurrence is linked, so a link text that also appears earlier in the
            // message puts the span on that earlier spot.
            int startPosition = emptyMessage.indexOf(linkStr);
            int endPosition = startPosition + linkStr.length();
            spannableString.setSpan(
                    new ClickableSpan() { //ClickableSpan is made into a subclass and overridden
                        @Override
                        public void onClick(View view) {
                            launchUrl.launchUrl(linkUrl);
                        }
                    },
                    startPosition,
                    endPosition,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
            );
        }
        textView.setText(spannableString);
        // Without LinkMovementMethod, the TextView would not deliver taps to the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void showDeleteDeviceDialog(@NonNull DeviceListItem deviceListItem) {
        // The target is stored before showing, because the dialog's positive and negative
        // callbacks read it later.
        mDeleteTargetDevice = deviceListItem.getDevice();
        DeleteDeviceDialogFragment dialogFragment = new DeleteDeviceDialogFragment();
        // Makes this fragment the dialog's target so that its button results reach this fragment's
        // callbacks.
        dialogFragment.setTargetFragment(this, 0);
        dialogFragment.show(getFragmentManager(), "DELETE_DIALOG");
    }

    /**
     * The title is always set. The Up arrow appears only when the activity is not ignoring
     * animation. Options menus are enabled only when an action bar exists, so without one no
     * refresh item or menu components are built.
     */
    private void setupActionBar() {
        ActionBar actionBar = ((DeviceSelectionActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.STRING_REMOTE_TEXT_SELECT_DEVICE);
            if (!((DeviceSelectionActivity) getActivity()).isAnimationIgnored()) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeAsUpIndicator(ResourceUtil.getResourceId(R.attr.ic_appbar_common_up));
            }
            setHasOptionsMenu(true);
        }
    }

    /**
     * Processing of setup button pressed<br>
     * This method is intended to be overridden.
     */
    public void onSetupButtonClick() {
    }

    /**
     * Processing when the custom button is pressed<br>
     * This method is intended to be overridden.
     */
    public void onCustomButtonClick() {
    }

    /**
     * Implemented by a host that connects this View to its presenter. It is called from onAttach.
     */
    public interface PresenterOwner {

        void bindToPresenter(DeviceSelectionListContract.View view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Bluetooth-enable request is handled here. Success clears the denied flag and
        // replays turnOnBt with the saved needsConnect value. Any other result marks a denial,
        // which the following onResume consumes to skip one presenter.start.
        if (requestCode == REQUEST_ENABLE_BT) {
            mIsBtEnableRequestInProgress = false;
            if (resultCode == Activity.RESULT_OK) {
                mIsBtEnableDeniedByUser = false;
                // The presenter may already be null if the fragment detached while the system
                // prompt was open.
                if (mPresenter != null) {
                    mPresenter.turnOnBt(mPendingBtNeedsConnect);
                }
            } else {
                mIsBtEnableDeniedByUser = true;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the two footer buttons register this listener; each goes to its overridable hook.
        if (view.equals(mSetupButton)) {
            onSetupButtonClick();
        } else if (view.equals(mCustomButton)) {
            onCustomButtonClick();
        }
    }

}
