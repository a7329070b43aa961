package jp.co.draratro.vim.framework.platform.android;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import jp.co.draratro.vim.framework.core.util.DevLog;
import jp.co.draratro.vim.framework.platform.android.ui.NavigationBarType;
import jp.co.draratro.vim.framework.platform.android.ui.ToolbarUtil;

/**
 * Base activity of the app.<br>
 * Handles the system bar appearance, NFC foreground dispatch and the toolbar.<br>
 */
public abstract class AppCompatBaseActivity extends AppCompatActivity {

    /**
     * Sentinel for getStatusBarColor; any other return value is treated as a color resource id and
     * resolved through getColorInt.
     */
    private static final int STATUS_BAR_COLOR_NOT_DEFINED = -1;

    /**
     * True from the end of onResume until the start of onPause.
     */
    private boolean mIsActive = false;

    /** NFC adapter. */
    private NfcAdapter mNfcAdapter;

    /** NFC notified callback. */
    private NfcNotifiedCallback mNfcCallback;

    /** toolBar. set by initToolbar() */
    protected Toolbar mToolbar;


    /**
     * WindowInsets パディング適用.
     *
     * @param root WindowInsetsを適用するView
     * @param insets WindowInsets
     * @return insets
     */
    private static WindowInsetsCompat applyToolbarInsets(View root, WindowInsetsCompat insets) {
        // システムバーとディスプレイカットアウトのインセットを取得する (135 = systemBars | displayCutout).
        Insets systemBars = insets.getInsets(135);
        // Replaces the toolbar padding with the left, top and right insets; bottom is 0. The
        // insets are returned unconsumed so other views still receive them.
        root.setPadding(systemBars.left, systemBars.top, systemBars.right, 0);

        return insets;
    }

    /**
     * Returns the int value of a color.
     *
     * @param colorId ColorId.
     */
    private int getColorInt(int colorId) {
        // Context.getColor exists from API 23; older versions use the Resources form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getColor(colorId);
        } else {
            return getResources().getColor(colorId);
        }
    }

    /**
     * Check if NFC available.
     *
     * @return true if available.
     */
    private boolean isNfcAvailable() {
        // mNfcAdapter is looked up only when a callback is registered, and it is null on devices
        // without NFC.
        return mNfcCallback != null && mNfcAdapter != null;
    }

    /**
     * Check if the intent is NFC related.
     *
     * @param intent Intent.
     * @return true if the intent is NFC related.
     */
    private boolean isNfcIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();

            // intents relaunched from the history are ignored.
            boolean history = (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;
            // NDEF_DISCOVERED (the manifest's filter) and TAG_DISCOVERED (the foreground dispatch,
            // which has no filters) count; an intent restored from recents would otherwise
            // deliver an old tag again.
            if (!history && (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)
                    || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Determines if there is a software navigation bar on the device.
     *
     * @return true if there IS a software navigation bar on the device
     */
    private boolean isSoftwareNavigationBarSupported() {
        Resources resources = getResources();
        // Framework resource looked up by name; an id of 0 means it was not found, and the key
        // check is the fallback. Lacking either a permanent menu key or a back key counts as a
        // software bar.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return resources.getBoolean(id);
        } else {
            // Check for keys
            boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            // If no keys found, presumably have a software navigation bar
            return !hasMenuKey || !hasBackKey;
        }
    }

    /**
     * Pads the top of the content view by the status bar height.
     */
    private void padStatusBar() {
        // Replaces the top padding only; left, right and bottom are kept.
        View contentView = findViewById(android.R.id.content);
        contentView.setPadding(
                contentView.getPaddingLeft(),
                getStatusBarHeight(),
                contentView.getPaddingRight(),
                contentView.getPaddingBottom());
    }


    /**
     * Optionally sets the appearance of the Status Bar.
     */
    @SuppressLint("UseRequiresApi")
    private void setStatusBarTransparency() {
        // The color is applied only before API 35; from API 35, onCreate lays the window out
        // behind the system bars.
        int version = Build.VERSION.SDK_INT;
        // Apply the status bar color if defined
        if (getStatusBarColor() != STATUS_BAR_COLOR_NOT_DEFINED && version < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            getWindow().setStatusBarColor(getColorInt(getStatusBarColor()));
        }

        // Before API 35 with NO_TRANSPARENT, nothing is changed here beyond the color above.
        if (version >= Build.VERSION_CODES.VANILLA_ICE_CREAM || getNavigationBarDisplayedType() != NavigationBarType.NO_TRANSPARENT) {
            if (isStatusBarTransparent()) {
                // Set the status bar to transparent
                setStatusBarTransparent();
            } else if (version < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                // Keep the content below the status bar
                Handler h = new Handler(Looper.myLooper());
                // Posted to run after the current lifecycle callback returns.
                h.post(this::padStatusBar);
            }
        }
    }

    /**
     * Applies the system bar insets as the toolbar padding (edge-to-edge on API 35 and later).
     */
    private void setToolBarPadding() {
        if (mToolbar != null) {
            DevLog.d("AppCompatBaseActivity", "setToolBarPadding: toolBar=" + mToolbar.toString());

            // Replaces any earlier listener on the toolbar, so repeated onStart calls do not
            // stack. mToolbar is null until initToolbar runs, and then nothing is set.
            ViewCompat.setOnApplyWindowInsetsListener(mToolbar, (v, insets) -> AppCompatBaseActivity.applyToolbarInsets(v, insets));
        }
    }

    /**
     * Get the NavigationBar displayed type.<br>
     * GRADATION: SoftwareNavigationBar is supported and displays gradation shadow.<br>
     * TRANSPARENT: SoftwareNavigationBar is supported and displays as the same color as custom background.<br>
     * NO_TRANSPARENT: Default display.<br>
     *
     * @return the NavigationBar displayed type.
     */
    public NavigationBarType getNavigationBarDisplayedType() {
        if (!isSoftwareNavigationBarSupported()) {
            // Without a software bar the configured type is ignored.
            return NavigationBarType.NO_TRANSPARENT;
        } else {
            return getNavigationBarType();
        }
    }

    /**
     * Returns the height of the NavigationBar.<br>
     *
     * @return the height of the NavigationBar.
     */
    public int getNavigationBarPixelHeight() {
        int navigationBarHeight = 0;
        int id = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) {
            // 0 when the resource is missing; a non-zero value does not mean the bar is shown.
            navigationBarHeight = getResources().getDimensionPixelSize(id);
        }
        return navigationBarHeight;
    }

    /**
     * Returns the NavigationBar type.<br>
     * GRADATION: Display gradation shadow.<br>
     * TRANSPARENT: Display as the same color as custom background.<br>
     * NO_TRANSPARENT: Default display. <br>
     *
     * @return the NavigationBar type.
     */
    public NavigationBarType getNavigationBarType() {
        // The application must be a BaseApplication, or this cast throws ClassCastException.
        BaseApplication app = (BaseApplication) this.getApplicationContext();
        return app.getDefaultNavigationBarType();
    }

    /**
     * Get the notification area height.<br>
     *
     * @return the notification area height.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            result = getResources().getDimensionPixelSize(id);
        }
        return result;
    }

    /**
     * Returns the color of the Status Bar.<br>
     * Returns STATUS_BAR_COLOR_NOT_DEFINED if the status bar should not be modified.<br>
     *
     * @return the color of the Status Bar.<br>
     */
    public int getStatusBarColor() {
        return STATUS_BAR_COLOR_NOT_DEFINED;
    }

    /**
     * Initialization of Toolbar.<br>
     */
    public void initToolbar() {
        // initialize toolBar
        mToolbar = ToolbarUtil.getToolbar(this);
        setSupportActionBar(mToolbar);
    }

    /**
     * Return if the activity is active, i.e. onResume has been called and onPause has not been called since.<br>
     *
     * @return true if the activity is active.<br>
     */
    public boolean isActive() {
        return mIsActive;
    }

    /**
     * If the value is true, the status bar can be overlaid by the background image.<br>
     *
     * @return true if the status bar can be overlaid by the background image.<br>
     */
    public boolean isStatusBarTransparent() {
        // Subclasses may override; the default is true only from API 35.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before any views are inflated.
        setScreenTheme();

        View decorView = findViewById(android.R.id.content);

        // set NFC notified callback.
        BaseApplication app = (BaseApplication) this.getApplication();
        mNfcCallback = app.getNfcNotifiedCallback();
        if (mNfcCallback != null) {
            mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        }

        int version = Build.VERSION.SDK_INT;
        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // TRANSPARENT and GRADATION draw content behind a transparent navigation bar.
        // NO_TRANSPARENT keeps a black bar and fits content inside the system bars, except from
        // API 35, where the window is always edge-to-edge and the toolbar padding set in onStart
        // supplies the insets.
        switch (getNavigationBarDisplayedType()) {
        case TRANSPARENT:
        case GRADATION:
            if (version >= Build.VERSION_CODES.R) {
                WindowCompat.setDecorFitsSystemWindows(window, false);
            } else if (decorView != null) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            }
            window.setNavigationBarColor(Color.TRANSPARENT);
            break;
        case NO_TRANSPARENT:
        default:
            if (version >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                WindowCompat.setDecorFitsSystemWindows(window, false);
            } else if (version >= Build.VERSION_CODES.R) {
                WindowCompat.setDecorFitsSystemWindows(window, true);
            } else {
                windowParams.flags &= ~0x200; // clear WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            }
            window.setNavigationBarColor(Color.BLACK);
            break;
        }
        // Writes the params back; this is what applies the flag cleared before API R.
        window.setAttributes(windowParams);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Processing when NFC notified
        if (isNfcAvailable() && isNfcIntent(intent)) {
            // Tags arrive here because the foreground dispatch intent from onResume targets this
            // class with SINGLE_TOP.
            mNfcCallback.onNfcNotified(this, intent);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onPause() {
        // Cleared first so isActive is already false while pausing. Foreground dispatch must be
        // disabled before the activity leaves the foreground, pairing with onResume.
        mIsActive = false;
        super.onPause();
        if (isNfcAvailable()) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onResume() {
        super.onResume();
        BaseApplication app = (BaseApplication) this.getApplicationContext();
        // Registered on every resume, so the application holds the most recently resumed activity.
        app.setCurrentActivity(this);
        if (isNfcAvailable()) {
            // SINGLE_TOP makes a scanned tag reach this instance through onNewIntent instead of
            // starting a new one. FLAG_MUTABLE lets the system add the tag extras; null filters
            // and tech lists dispatch every tag here.
            Intent intent = new Intent(this, this.getClass()).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), 0, intent,
                    PendingIntent.FLAG_MUTABLE);
            mNfcAdapter.enableForegroundDispatch(this, pending, null, null);
        }
        // Set last, after dispatch is enabled.
        mIsActive = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The shadow view is optional; it is shown only for GRADATION, and INVISIBLE keeps its
        // layout space.
        ImageView shadow = (ImageView) findViewById(R.id.navigation_bar_shadow);
        if (shadow != null) {
            if (getNavigationBarDisplayedType() == NavigationBarType.GRADATION) {
                shadow.setVisibility(View.VISIBLE);
            } else {
                shadow.setVisibility(View.INVISIBLE);
            }
        }
        setStatusBarTransparency();

        // edge-to-edge on API 35 and later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            setToolBarPadding();
        }
    }

    /**
     * Applies the app theme resource provided by the theme manager.<br>
     */
    public void setScreenTheme() {
        BaseApplication app = (BaseApplication) this.getApplicationContext();
        setTheme(app.getThemeManager().getAppThemeResource());
    }

    /**
     * Makes the StatusBar transparent on versions before API 35.<br>
     */
    @SuppressLint("UseRequiresApi")
    public void setStatusBarTransparent() {
        // Has no effect from API 35.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
