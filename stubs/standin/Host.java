/*
 * STAND-IN, not the product: the host's part that Android plays for the app under Robolectric.
 * Bluetooth is on with the stand-in recorder bonded, the app's Bluetooth permissions are granted,
 * and services are bound as Android's service manager binds them: a bind creates the service if
 * none runs, unbinding calls no onServiceDisconnected, and the service is destroyed once no
 * binding is left (the app stops it right after its last unbind), and then kept reachable
 * (StandInService), as Android's references to its binder keep it. Screens open on a stack as
 * Android's task holds them (open), and a page load in a WebView finishes when the host says so
 * (finishPageLoads).
 */
package standin;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.draratro.vim.framework.core.device.source.DevicesRepository;
import jp.co.draratro.vim.framework.platform.android.core.device.local.DevicesLocalDataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothDevice;

public final class Host {
    public static final String RECORDER_ADDRESS = "00:11:22:33:44:55";
    public static final String RECORDER_NAME = "PCM-STAND-IN";
    /** The screens open in the task, oldest first. */
    private static final List<ActivityController<? extends Activity>> SCREENS = new ArrayList<>();
    /** The WebViews whose page load the host has finished. */
    private static final Set<WebView> LOADED = Collections.newSetFromMap(new WeakHashMap<>());

    private Host() {
    }

    /** Prepares the host and returns the stand-in recorder the app will reach. */
    public static StandInRecorder prepare() {
        // a fresh process: the device store's singletons start empty, no screen is open
        SCREENS.clear();
        DevicesRepository.destroyInstance();
        DevicesLocalDataSource.destroyInstance();
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Shadows.shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        Shadows.shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(RECORDER_ADDRESS);
        ShadowBluetoothDevice shadowDevice = Shadows.shadowOf(device);
        shadowDevice.setName(RECORDER_NAME);
        shadowDevice.setBondState(BluetoothDevice.BOND_BONDED);
        Shadows.shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        System.setProperty("robolectric.bindRealServices", "true");
        return StandInRecorder.install(RECORDER_ADDRESS, RECORDER_NAME);
    }

    /**
     * Opens the screen on top of the task, as Android does: the screen below stops as it is
     * covered; with CLEAR_TOP, an open screen of the same class and those above it are destroyed
     * before the new one is created.
     */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        int cleared = SCREENS.size();
        for (int i = 0; intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && i < cleared; i++) {
            if (type.isInstance(SCREENS.get(i).get())) {
                cleared = i;
            }
        }
        if (!SCREENS.isEmpty()) {
            SCREENS.get(SCREENS.size() - 1).pause().stop();
        }
        while (SCREENS.size() > cleared) {
            SCREENS.remove(SCREENS.size() - 1).destroy();
        }
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        SCREENS.add(screen);
        return screen.get();
    }

    /** Finishes the page load of each WebView on screen that is still loading its page. */
    public static void finishPageLoads() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            finishPageLoads(windows.getRootView(name));
        }
    }

    private static void finishPageLoads(View view) {
        if (view instanceof WebView) {
            WebView page = (WebView) view;
            WebViewClient client = Shadows.shadowOf(page).getWebViewClient();
            String url = Shadows.shadowOf(page).getLastLoadedUrl();
            if (client != null && url != null && LOADED.add(page)) {
                client.onPageFinished(page, url);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                finishPageLoads(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
