/*
 * Hosts the device adding screen and decides which fragment fills its container. From Android 12
 * without the Bluetooth connect permission, it shows an explanation dialog before the system
 * request, or, once the application has recorded a confirmed denial, a dialog that leads to the
 * permission error fragment. With the permission granted, or on older versions, it loads the
 * registered devices from the application's repository. Success, no data and fatal error all end
 * in the add device fragment. That fragment calls bindToPresenter, which builds the presenter from
 * the list just loaded, and onResume reloads when the error fragment is showing and the permission
 * has since been granted.
 */
package jp.co.draratro.vim.framework.platform.android.ui.notregistereddevicelist;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;

import jp.co.draratro.vim.framework.AppConfig;
import jp.co.draratro.vim.framework.BuildInfo;
import jp.co.draratro.vim.framework.UseCaseHandler;
import jp.co.draratro.vim.framework.core.LaunchUrl;
import jp.co.draratro.vim.framework.core.analytic.ScreenName;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.DeviceDiscoveryClient;
import jp.co.draratro.vim.framework.core.device.SelectedDeviceManager;
import jp.co.draratro.vim.framework.core.device.source.DevicesDataSource;
import jp.co.draratro.vim.framework.core.device.source.DevicesRepository;
import jp.co.draratro.vim.framework.platform.android.AppCompatBaseActivity;
import jp.co.draratro.vim.framework.platform.android.BaseApplication;
import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.core.AndroidExternalLaunchUrl;
import jp.co.draratro.vim.framework.platform.android.core.AndroidInternalLaunchUrl;
import jp.co.draratro.vim.framework.platform.android.core.device.AndroidDevicePreference;
import jp.co.draratro.vim.framework.platform.android.core.device.AndroidDeviceRegistrationSequence;
import jp.co.draratro.vim.framework.platform.android.core.thread.AndroidThreadUtil;
import jp.co.draratro.vim.framework.platform.android.ui.AndroidRegistrationLimitUiInterface;
import jp.co.draratro.vim.framework.platform.android.ui.SnackBarUtil;
import jp.co.draratro.vim.framework.platform.android.ui.selectdevice.AddDeviceFragment;
import jp.co.draratro.vim.framework.platform.android.ui.selectdevice.PermissionErrorFragment;
import jp.co.draratro.vim.framework.platform.android.ui.selectdevice.domain.usecase.PromptWiFiBtOnTaskClient;
import jp.co.draratro.vim.framework.platform.android.ui.selectdevice.domain.usecase.TurnOnWiFiBtTaskClient;
import jp.co.draratro.vim.framework.ui.selectdevice.AddDeviceContract;
import jp.co.draratro.vim.framework.ui.selectdevice.AddDevicePresenter;
import jp.co.draratro.vim.framework.ui.selectdevice.domain.usecase.PromptWiFiBtOnTask;
import jp.co.draratro.vim.framework.ui.selectdevice.domain.usecase.TurnOnWiFiBtTask;

/**
 * This is the add device activity, hosting the add device fragment once the
 * registered devices are loaded, or the permission error fragment when the
 * bluetooth permission is not granted.
 */
public class AddDeviceActivity extends AppCompatBaseActivity
        implements AddDeviceFragment.PresenterOwner, DevicesDataSource.LoadDevicesCallback {

    /**
     * Intent extra; when true, onPostCreate leaves the action bar's up arrow off.
     */
    public static final String KEY_IGNORE_BACK_ICON = "ignore_back_icon";

    /**
     * Request code of the bluetooth permission request.
     */
    public static final int REQUEST_CODE_BT_PERMISSION = 101;
    /**
     * Read by bindToPresenter, so it must be set before replaceFragment runs; it starts empty and
     * is reset to empty on load failure or fatal error.
     */
    private List<Device> mRegisteredDevices = Collections.emptyList();

    SelectedDeviceManager mSelectedDeviceManager;
    /**
     * Set in onCreate from shouldShowRequestPermissionRationale: true when no rationale is due,
     * which onRequestPermissionsResult treats as the first request, so a denial then is not
     * recorded as confirmed in the application.
     */
    private boolean isFirstPermissionCheck = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        initToolbar();
        setTitle(R.string.STRING_REMOTE_TEXT_REGIST_DEVICE);

        int currentApiVersion = Build.VERSION.SDK_INT;
        if (currentApiVersion >= Build.VERSION_CODES.S &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            // The application flag is set only after a denial that was not a first request; in
            // that case no new system request is made, and the dialog's OK goes straight to the
            // error fragment. Returning here also skips creating the selected device manager and
            // the insets listener below.
            if((((BaseApplication) getApplication()).getBtPermissionConfirmed())) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.STRING_MSG_BTPermission_AfterOSdialog_afterAndroid12)
                        .setPositiveButton(R.string.STRING_TEXT_COMMON_OK, mBTPostDialogClicklistener)
                        .create()
                        .show();
                return;
            } else {
                // The first request is the one for which no rationale is to be shown yet.
                isFirstPermissionCheck = !ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.BLUETOOTH_CONNECT);
                // OK on this dialog makes the system request; its answer arrives in
                // onRequestPermissionsResult, which either loads the devices or shows the error
                // path.
                new AlertDialog.Builder(this)
                        .setMessage(R.string.STRING_MSG_BTPermission_BeforOSdialog_afterAndroid12)
                        .setPositiveButton(R.string.STRING_TEXT_COMMON_OK, mBTPreDialogClicklistener)
                        .create()
                        .show();
            }
        } else {
            DevicesRepository devicesRepository = ((BaseApplication) getApplication()).getDevicesRepository();
            // Below S, or with the permission granted, devices load at once and the load
            // callbacks show the fragment.
            devicesRepository.getDevices(this);
        }
        DevicesRepository devicesRepository = ((BaseApplication) getApplication()).getDevicesRepository();
        mSelectedDeviceManager = new SelectedDeviceManager(new AndroidDevicePreference(this), devicesRepository);

        // From Android 15 up, the content view is padded horizontally by the insets, see
        // applyInsetsPadding.
        if (currentApiVersion >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View layout = getWindow().getDecorView().findViewById(android.R.id.content);
            ViewCompat.setOnApplyWindowInsetsListener(layout, AddDeviceActivity::applyInsetsPadding);
        }
    }

    /**
     * Field initializers run when the activity is constructed, before onCreate, so both listeners
     * exist when the dialogs are built; type 0 calls onBtPreDialogClickNow and type 1 calls
     * onBtPostDialogClickNow.
     */
    private final DialogInterface.OnClickListener mBTPreDialogClicklistener = new DialogClickListener(0, this);

    private final DialogInterface.OnClickListener mBTPostDialogClicklistener = new DialogClickListener(1, this);

    /**
     * Requests the bluetooth permissions.
     */
    public static void onBtPreDialogClickNow(AddDeviceActivity activity, DialogInterface dialog, int which) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both permissions share one request code; on return only the first grant result, the
            // connect permission, is checked.
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_SCAN}, REQUEST_CODE_BT_PERMISSION);
        }
    }

    /**
     * Shows the permission error screen.
     */
    public static void onBtPostDialogClickNow(AddDeviceActivity activity, DialogInterface dialog, int which) {
        // The error fragment replaces whatever is in the container, including an add device
        // fragment.
        activity.replaceErrorFragment();
    }

    // Pads the content horizontally by the window insets
    private static WindowInsetsCompat applyInsetsPadding(View view, WindowInsetsCompat windowInsets) {
        // Only the left and right values of the combined system bar and cutout insets are used,
        // and top and bottom padding are forced to 0; for example insets of 0 left and 48 right
        // give padding (0, 0, 48, 0). The insets are returned unconsumed, so child views still
        // receive them.
        Insets sysBarsInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() |
                WindowInsetsCompat.Type.displayCutout());
        int leftPadding = sysBarsInsets.left;
        int rightPadding = sysBarsInsets.right;
        view.setPadding(leftPadding, 0, rightPadding, 0);
        return windowInsets;
    }

    // The registered devices are loaded: the fragment is displayed
    @Override
    public void onDevicesLoaded(List<Device> registeredDevices) {
        // The fragment reads this list through bindToPresenter once it is attached.
        mRegisteredDevices = registeredDevices;
        replaceFragment();
    }

    // Even when we can't get the list, we still display the fragment.
    // mRegisteredDevices is set to an empty list
    @Override
    public void onDataNotAvailable() {
        mRegisteredDevices = Collections.emptyList();
        replaceFragment();
    }

    // Creates the presenter of the add device view
    @Override
    public void bindToPresenter(AddDeviceContract.View view) {
        // The discovery client is built from the registered list of the last load, since the
        // fragment is only shown after mRegisteredDevices is set.
        DeviceDiscoveryClient deviceDiscoveryClient =
                ((BaseApplication) getApplication()).
                        getDeviceDiscoveryClientFactory().
                        createAndUpdateRegisteredDevices(mRegisteredDevices);
        // The presenter is created here without this activity keeping a reference to it. Wi-Fi and
        // Bluetooth support flags come from the app config for both tasks, and the registration
        // sequence reports through mCallback.
        new AddDevicePresenter(
                view,
                deviceDiscoveryClient,
                AndroidThreadUtil.getInstance(),
                ((BaseApplication) getApplication()).getAnalyticsWrapper(),
                new PromptWiFiBtOnTask(
                        BuildInfo.getInstance().getAppConfig().isWiFiDevicesSupported(),
                        BuildInfo.getInstance().getAppConfig().isBTDevicesSupported(),
                        new PromptWiFiBtOnTaskClient(getApplicationContext())
                ),
                new TurnOnWiFiBtTask(
                        BuildInfo.getInstance().getAppConfig().isWiFiDevicesSupported(),
                        BuildInfo.getInstance().getAppConfig().isBTDevicesSupported(),
                        new TurnOnWiFiBtTaskClient(getApplicationContext())
                ),
                new AndroidDeviceRegistrationSequence(ScreenName.ADD_DEVICE_SCREEN.getId(), mCallback),
                UseCaseHandler.getInstance(AndroidThreadUtil.getInstance()),
                ((BaseApplication) getApplication()).getMenuHierarchyFactory(),
                ((BaseApplication) getApplication()).getApplicationSettingsMenuClient(),
                getLaunchUrl()
        );
    }

    /**
     * Call-back handed over to the Android registration sequence: shows
     * the given message in a snack bar.
     */
    private final AndroidRegistrationLimitUiInterface.DisplayCallback mCallback = message -> {
        // The snack bar is anchored on the first child of the content frame; if there is no child
        // yet, the message is dropped.
        View childAt = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        if (childAt != null) {
            SnackBarUtil.makeSnackBarMultiLines(childAt, message).show();
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; the superclass still decides the returned value.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        // No action bar means nothing to set up; otherwise the up arrow shows unless the intent
        // extra asks to hide it.
        if (actionBar != null && !isIgnoreBackIcon()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }

    private boolean isIgnoreBackIcon() {
        // A missing intent or extra counts as false.
        return getIntent() != null && getIntent().getBooleanExtra(KEY_IGNORE_BACK_ICON, false);
    }

    private void replaceErrorFragment() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        PermissionErrorFragment permissionErrorFragment = new PermissionErrorFragment();
        // It is tagged with the class name so that onResume can find it.
        transaction.replace(R.id.add_device_container, permissionErrorFragment, PermissionErrorFragment.class.getName());
        // commitAllowingStateLoss lets the replacement go through even after the state has been
        // saved, for example when a dialog or callback fires late; the change may be lost if the
        // activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    private void replaceFragment() {
        // The fragment instance is supplied by the application, not created here.
        AddDeviceFragment fragment = ((BaseApplication) getApplication()).getAddDeviceFragment();
        final FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replacing under the same container also removes a showing error fragment, so onResume's
        // lookup then finds nothing.
        transaction.replace(R.id.add_device_container, fragment, AddDeviceFragment.class.getName());
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onFatalError() {
        // A fatal load error is handled like no data: an empty list and the add device fragment.
        mRegisteredDevices = Collections.emptyList();
        replaceFragment();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_CODE_BT_PERMISSION:

                // An empty result array, as when the request is interrupted, is treated as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    DevicesRepository repository = ((BaseApplication) getApplication()).getDevicesRepository();
                    repository.getDevices(this);

                } else {
                    // A denial after a request that did show rationale marks the permission as
                    // confirmed, so the next onCreate skips the system request and shows the post
                    // dialog directly.
                    if (!isFirstPermissionCheck) {
                        ((BaseApplication) getApplication()).setBtPermissionConfirmed(true);
                    }
                    new AlertDialog.Builder(this)
                                    .setMessage(R.string.STRING_MSG_BTPermission_AfterOSdialog_afterAndroid12)
                                    .setPositiveButton(R.string.STRING_TEXT_COMMON_OK, mBTPostDialogClicklistener)
                                    .create()
                                    .show();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the permission was granted while the error fragment is showing, for example in the
        // system settings, the devices are reloaded, and the load callbacks replace the error
        // fragment with the add device fragment.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
        ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
            PermissionErrorFragment fragment = (PermissionErrorFragment) getSupportFragmentManager()
                    .findFragmentByTag(PermissionErrorFragment.class.getName());
            if (fragment != null) {
                DevicesRepository repository = ((BaseApplication) getApplication()).getDevicesRepository();
                repository.getDevices(this);
            }
        }
    }

    private LaunchUrl getLaunchUrl() {
        AppConfig appConfig = BuildInfo.getInstance().getAppConfig();
        AppConfig.UrlLinkType helpLinkType = appConfig.getHelpLinkType();
        // Only the Internal link type gives an internal launch URL; any other value, null
        // included, gives an external one, and calling equals on the constant avoids a null
        // dereference.
        if (AppConfig.UrlLinkType.Internal.equals(helpLinkType)) {
            return new AndroidInternalLaunchUrl(this);
        }
        return new AndroidExternalLaunchUrl(this);
    }
}
