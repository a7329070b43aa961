/*
 * Android application object that relays recorder events and hands the framework its app-specific
 * pieces. It implements RehearsalCallbacks and forwards each received event to every registered
 * listener still alive behind its weak reference. The factory and getter methods create the
 * connector, registrator, device control client, connection-state holder and menu hierarchy once,
 * keep them in fields, and register most of them as listeners so they get the same event stream.
 * Some events also change shared state: item value responses and initialization start set the
 * additional-menus flag on the menu hierarchy, and disconnection drops the cached meter and
 * level-layout views.
 */
package com.draratro.songpal.prirarel.vim.framework;

import app.command.ItemListCommand;
import app.command.ItemListResponse;
import app.capability.DeviceViewHelper;
import app.dialog.BtConnectionDialogManager;
import app.devicepairing.AppMenuHierarchy;
import app.devicepairing.AppSettingsProvider;
import app.devicepairing.BtOnDialogListener;
import app.devicepairing.TimeoutDialogListener;
import app.devicepairing.BluetoothDiscoveryClientFactory;
import app.devicepairing.BluetoothRecorderDevice;
import app.devicepairing.DeviceConnector;
import app.devicepairing.DeviceRegistrator;
import app.devicepairing.EmptyDeviceListFragment;
import app.devicepairing.MenuItemClient;
import app.devicepairing.PairingMethodFragment;
import app.devicepairing.RecSettingDeviceClient;
import app.option.EulaFragment;
import protocol.AppModeConfig;
import device.reconnect.ConnectionStateHolder;
import device.reconnect.DeviceCommander;
import device.reconnect.ReconnectTimer;
import device.reconnect.RehearsalCallbacks;
import device.reconnect.RehearsalController;
import device.reconnect.ScreenOnLifecycleCallbacks;
import app.capability2.CapabilityTable;

import com.draratro.songpal.prirarel.vim.layout.RecLevelLayout;
import com.draratro.songpal.prirarel.vim.view.DefaultMeterView;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.draratro.vim.framework.AppConfig;
import jp.co.draratro.vim.framework.DeviceSelectionConfig;
import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.DeviceControlClient;
import jp.co.draratro.vim.framework.core.device.DeviceControlClientFactory;
import jp.co.draratro.vim.framework.core.device.DeviceDiscoveryClientFactory;
import jp.co.draratro.vim.framework.core.device.DeviceLoader;
import jp.co.draratro.vim.framework.core.device.DeviceParserClientFactory;
import jp.co.draratro.vim.framework.core.device.DeviceRegistrationClient;
import jp.co.draratro.vim.framework.core.util.DevLog;
import jp.co.draratro.vim.framework.platform.android.BaseApplication;
import jp.co.draratro.vim.framework.platform.android.NfcNotifiedCallback;
import jp.co.draratro.vim.framework.platform.android.core.settings.AndroidSettingsPreference;
import jp.co.draratro.vim.framework.platform.android.ui.NavigationBarType;
import jp.co.draratro.vim.framework.platform.android.ui.appsettings.ApplicationSettingsActivity;
import jp.co.draratro.vim.framework.platform.android.ui.devicedetail.DeviceDetailActivity;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.FullControllerActivity;
import jp.co.draratro.vim.framework.platform.android.ui.selectdevice.AddDeviceFragment;
import jp.co.draratro.vim.framework.platform.android.ui.selectdevice.DeviceSelectionListFragment;
import jp.co.draratro.vim.framework.platform.android.ui.theme.AppThemeConfig;
import jp.co.draratro.vim.framework.platform.android.ui.welcome.WelcomeFragment;
import jp.co.draratro.vim.framework.ui.appsettings.ApplicationSettingsMenuClient;
import jp.co.draratro.vim.framework.ui.appsettings.MenuHierarchyFactory;
import jp.co.draratro.vim.framework.ui.fullcontroller.TabInformation;
import jp.co.draratro.vim.framework.ui.fullcontroller.TabSelectedListener;
import jp.co.draratro.vim.framework.ui.theme.ThemeManager;

public class ICDApplication extends BaseApplication implements RehearsalCallbacks {
   /**
    * Weak references let a registered screen or helper be collected without first unregistering.
    * The copy-on-write list means each forwarding loop walks a snapshot, so a listener may add or
    * remove listeners during a callback without a ConcurrentModificationException.
    */
   public final CopyOnWriteArrayList<WeakReference<RehearsalCallbacks>> listeners = new CopyOnWriteArrayList<WeakReference<RehearsalCallbacks>>();

   /**
    * Created by getDeviceLoader on its first call; isConnected reports false until then.
    */
   public DeviceConnector deviceConnector;
   public DeviceRegistrator deviceRegistrator;
   /**
    * Cached per device UUID by the control client factory, and replaced when a different device is
    * requested.
    */
   public RecSettingDeviceClient recSettingDeviceClient;
   public DeviceCommander deviceCommander;
   public ConnectionStateHolder connectionStateHolder;
   public ReconnectTimer reconnectTimer;
   public BtConnectionDialogManager btConnectionDialogManager;
   /**
    * Cleared on disconnect; read by stopRehearsalIfRunning to reach the recorder behind the level
    * layout.
    */
   public WeakReference<RecLevelLayout> recLevelLayoutRef;
   /**
    * Stays null until getMenuHierarchyFactory runs; until then, item responses and initialization
    * cannot change the additional-menus flag.
    */
   public AppMenuHierarchy appMenuHierarchy;
   /**
    * Weakly held so the meter view can be collected; the tab handler uses it to switch history
    * graphs, and onDisconnected clears it.
    */
   public WeakReference<DefaultMeterView> meterViewRef;
   public boolean ready = false;
   /**
    * Kept only in memory, unlike the Bluetooth permission flag, so it is false again after every
    * process start.
    */
   public boolean notificationChecked = false;
   /**
    * Runnables waiting to run; cancelTask takes one out before it runs.
    */
   public final ArrayList<Runnable> pendingItems = new ArrayList<>();
   /** Listeners told when the recorder link drops, registered by the device clients. */
   public final ArrayList<DeviceControlClient.OnDisconnectedListener> disconnectedListeners = new ArrayList<>();
   public Runnable connectTask;
   public Runnable statusTask;
   public Runnable notifyTask;

   @Override
   public final void onRecvShotData(final ArrayList levelList) {
      DevLog.d("ICDApplication", "onRecvShotData");
      final Iterator itLevels = this.listeners.iterator();

      while (true) {
         while (itLevels.hasNext()) {
            final WeakReference<RehearsalCallbacks> ref = (WeakReference) itLevels.next();
            // An entry whose referent was collected is skipped here, but it stays in the list.
            if (ref.get() != null) {
               ((RehearsalCallbacks) ref.get()).onRecvShotData(levelList);
            }
         }

         return;
      }
   }

   @Override
   public final void onRecvDisplay(final int status, final int trackState, final int rec, final int audioSt) {
      DevLog.d("ICDApplication", "onRecvDisplayInfo");
      final Iterator itStatus = this.listeners.iterator();

      while (true) {
         while (itStatus.hasNext()) {
            final WeakReference<RehearsalCallbacks> ref = (WeakReference) itStatus.next();
            if (ref.get() != null) {
               ((RehearsalCallbacks) ref.get()).onRecvDisplay(status, trackState, rec, audioSt);
            }
         }

         return;
      }
   }

   @Override
   public final void onRecvRemoteStatus(final int recMode, final int position, final int inputMode) {
      DevLog.d("ICDApplication", "onRecvRemoteStatus");
      final Iterator itModeChanged = this.listeners.iterator();

      while (true) {
         while (itModeChanged.hasNext()) {
            final WeakReference<RehearsalCallbacks> ref = (WeakReference) itModeChanged.next();
            if (ref.get() != null) {
               ((RehearsalCallbacks) ref.get()).onRecvRemoteStatus(recMode, position, inputMode);
            }
         }

         return;
      }
   }

   @Override
   public final void onRecvTMark(final byte id, final byte messageCode1, final byte messageCode2, final int param, final int tce, final String tcs) {
      DevLog.d("ICDApplication", "onRecvTMark");
      final Iterator itDeviceMessage = this.listeners.iterator();

      while (true) {
         while (itDeviceMessage.hasNext()) {
            final WeakReference<RehearsalCallbacks> ref = (WeakReference) itDeviceMessage.next();
            if (ref.get() != null) {
               ((RehearsalCallbacks) ref.get()).onRecvTMark(id, messageCode1, messageCode2, param, tce, tcs);
            }
         }

         return;
      }
   }

   @Override
   public final void onRecvRetItemValue(final byte id, final ArrayList params) {
      DevLog.d("ICDApplication", "onRecvRetItemValue");

      final Iterator itLevelResponse = this.listeners.iterator();

      while (true) {
         while (itLevelResponse.hasNext()) {
            final WeakReference<RehearsalCallbacks> ref = (WeakReference) itLevelResponse.next();
            if (ref.get() != null) {
               ((RehearsalCallbacks) ref.get()).onRecvRetItemValue(id, params);
            }
         }

         // Null or empty params stop here, which keeps params.get(0) below from failing.
         if (params == null || params.isEmpty()) {
            return;
         }

         // Item 5/8 reported with value 2 enables the additional menus
         if (id == 0 || id == -96) {
            // Assumes the first element is an ItemListResponse.ListItem; an element of any other
            // type throws ClassCastException.
            final ItemListResponse.ListItem li = (ItemListResponse.ListItem)params.get(0);
            if (li.code == 5 && li.subCode == 8) {

               // Before the hierarchy exists the reported value is dropped, not stored for later.
               if (this.appMenuHierarchy != null) {
                  this.appMenuHierarchy.hasAdditionalMenus = 2 == li.param;
               }

            }
         }

         return;
      }
   }

   @Override
   public final void onRecvNotifyMsg(final byte itemNumber, final int itemValue) {
      DevLog.d("ICDApplication", "onRecvNotifyMsg");
      final Iterator itItemValue = this.listeners.iterator();

      while (true) {
         while (itItemValue.hasNext()) {
            final WeakReference<RehearsalCallbacks> ref = (WeakReference) itItemValue.next();
            if (ref.get() != null) {
               ((RehearsalCallbacks) ref.get()).onRecvNotifyMsg(itemNumber, itemValue);
            }
         }

         return;
      }
   }

   @Override
   public final void onRecvPeakLevel(final int time, final int ads, final byte sourceId, final byte dest) {
      DevLog.d("ICDApplication", "onRecvPeakLevel");
      final Iterator itTimeInfo = this.listeners.iterator();

      while (true) {
         while (itTimeInfo.hasNext()) {
            final WeakReference<RehearsalCallbacks> ref = (WeakReference) itTimeInfo.next();
            if (ref.get() != null) {
               ((RehearsalCallbacks) ref.get()).onRecvPeakLevel(time, ads, sourceId, dest);
            }
         }

         return;
      }
   }

   @Override
   public final void onInitializeStart(final String deviceName, final int sc, final int bt, final String vupIp) {
      DevLog.d("ICDApplication", "onInitializeStart");
      final Iterator itDeviceInfo = this.listeners.iterator();

      while (itDeviceInfo.hasNext()) {
         final WeakReference<RehearsalCallbacks> ref = (WeakReference) itDeviceInfo.next();
         if (ref.get() != null) {
            ((RehearsalCallbacks) ref.get()).onInitializeStart(deviceName, sc, bt, vupIp);
         }
      }
      if (this.appMenuHierarchy != null) {
         this.appMenuHierarchy.hasAdditionalMenus = false;
      }
   }

   @Override
   public final void onRecvFileName(final String name) {
      DevLog.d("ICDApplication", "onRecvFileName name:" + name);
      final Iterator itFileName = this.listeners.iterator();

      while (true) {
         while (itFileName.hasNext()) {
            final WeakReference<RehearsalCallbacks> ref = (WeakReference) itFileName.next();
            if (ref.get() != null) {
               ((RehearsalCallbacks) ref.get()).onRecvFileName(name);
            }
         }

         return;
      }
   }

   /**
    * Adds the listener only if no entry already refers to the same object (identity, not equals);
    * null is ignored. For example, calling getDeviceLoader twice leaves one entry for the
    * connector.
    */
   public final void addListener(final RehearsalCallbacks listener) {
      if (listener != null) {
         final Iterator iterator = this.listeners.iterator();

         WeakReference ref;
         // The loop either returns after adding once the iterator runs out, or ends on a match and
         // adds nothing.
         do {
            if (!iterator.hasNext()) {
               this.listeners.add(new WeakReference(listener));
               return;
            }

            ref = (WeakReference) iterator.next();
         } while (ref.get() != listener);

      }
   }

   /**
    * Removes the first entry whose referent is this exact object; an unknown listener or null does
    * nothing.
    */
   public final void removeListener(final RehearsalCallbacks listener) {
      if (listener != null) {
         final Iterator iterator = this.listeners.iterator();

         WeakReference ref;
         do {
            if (!iterator.hasNext()) {
               return;
            }

            ref = (WeakReference) iterator.next();
         } while (ref.get() != listener);

         // Removes the matched WeakReference object itself; WeakReference does not override
         // equals, so only that entry goes.
         this.listeners.remove(ref);
      }
   }

   @Override
   public final void onCreateController() {
      DevLog.d("ICDApplication", "onCreateController");
      final Iterator itConnected = this.listeners.iterator();

      while (itConnected.hasNext()) {
         final WeakReference<RehearsalCallbacks> ref = (WeakReference) itConnected.next();
         if (ref.get() != null) {
            ((RehearsalCallbacks) ref.get()).onCreateController();
         }
      }
   }

   @Override
   public final void onConnected() {
      DevLog.d("ICDApplication", "onConnected");
      final Iterator itReady = this.listeners.iterator();

      while (true) {
         while (itReady.hasNext()) {
            final WeakReference<RehearsalCallbacks> ref = (WeakReference) itReady.next();
            if (ref.get() != null) {
               ((RehearsalCallbacks) ref.get()).onConnected();
            }
         }

         return;
      }
   }

   @Override
   public final void onInitializeComplete(final ItemListCommand self) {
      DevLog.d("ICDApplication", "onInitializeComplete");
      Iterator itr = this.listeners.iterator();

      while (itr.hasNext()) {
         WeakReference ref = (WeakReference) itr.next();
         if (ref.get() != null) {
            ((RehearsalCallbacks) ref.get()).onInitializeComplete(self);
         }
      }
   }

   @Override
   public final void onBind() {
      DevLog.d("ICDApplication", "onBind");

      final Iterator itDisconnected = this.listeners.iterator();
      WeakReference ref;
      while (itDisconnected.hasNext()) {
         ref = (WeakReference) itDisconnected.next();
         if (ref.get() != null) {
            ((RehearsalCallbacks) ref.get()).onBind();
         }
      }
   }

   @Override
   public final void onProtocolVersionError() {
      DevLog.d("ICDApplication", "onProtocolVersionError");

      final Iterator itConnectionLost = this.listeners.iterator();

      while (true) {
         while (itConnectionLost.hasNext()) {
            final WeakReference<RehearsalCallbacks> ref = (WeakReference) itConnectionLost.next();
            if (ref.get() != null) {
               ((RehearsalCallbacks) ref.get()).onProtocolVersionError();
            }
         }

         return;
      }
   }

   @Override
   public final void onConnectError() {
      DevLog.d("ICDApplication", "onConnectError");
      final Iterator itError = this.listeners.iterator();

      while (itError.hasNext()) {
         final WeakReference<RehearsalCallbacks> ref = (WeakReference) itError.next();
         if (ref.get() != null) {
            ((RehearsalCallbacks) ref.get()).onConnectError();
         }
      }

   }

   @Override
   public final void onDisconnected(final boolean isVisibleShortcutLaunch) {
      DevLog.d("ICDApplication", "onDisconnected");

      final Iterator itVisibilityChanged = this.listeners.iterator();
      WeakReference ref;
      while (itVisibilityChanged.hasNext()) {
         ref = (WeakReference) itVisibilityChanged.next();
         if (ref.get() != null) {
            ((RehearsalCallbacks) ref.get()).onDisconnected(isVisibleShortcutLaunch);
         }
      }

      if (this.meterViewRef != null) {
         this.meterViewRef.clear();
         this.meterViewRef = null;
      }

      if (this.recLevelLayoutRef != null) {
         this.recLevelLayoutRef.clear();
         this.recLevelLayoutRef = null;
      }

   }

   /**
    * Drops a task still waiting in pendingItems; null is ignored.
    */
   public final void cancelTask(final Runnable task) {
      if (task != null) {
         // Removes only the first element equal to the task; a task not in the list is ignored.
         this.pendingItems.remove(task);
      }
   }

   public final boolean isConnected() {
      // False until getDeviceLoader has created the connector; after that, the connector's own
      // flag decides.
      return this.deviceConnector != null && this.deviceConnector.connected;
   }

   @Override
   public final void onCreate() {
      super.onCreate();
      ScreenOnLifecycleCallbacks screenOnLifecycleCallbacks = new ScreenOnLifecycleCallbacks();
      screenOnLifecycleCallbacks.screenOnHeld = false;
      screenOnLifecycleCallbacks.app = this;
      this.registerActivityLifecycleCallbacks(screenOnLifecycleCallbacks);
      AppModeConfig.mode = AppModeConfig.AppMode.PRODUCTION;
      DevLog.setEnable(false);
      // The static log level is written while holding the DeviceViewHelper class lock.
      synchronized (DeviceViewHelper.class) {
         DeviceViewHelper.logLevel = 1;
      }

      // Skip the welcome screen once the EULA has been accepted
      if (!CapabilityTable.getPreferences(this).getBoolean("key_eula", false) && !(new AndroidSettingsPreference(this, null)).isEulaAccepted()) {
         return;
      }
      (new AndroidSettingsPreference(this, null)).setDontShowAgainWelcome(true);
   }

   @Override
   public final void onRecvTimeInfo(final byte kind, final byte format, final int time, final byte extra, final byte reserved) {
      DevLog.d("ICDApplication", "onRecvTimeInfo");
      final Iterator itTimeInfo = this.listeners.iterator();

      while (itTimeInfo.hasNext()) {
         final WeakReference<RehearsalCallbacks> ref = (WeakReference) itTimeInfo.next();
         if (ref.get() != null) {
            ((RehearsalCallbacks) ref.get()).onRecvTimeInfo(kind, format, time, extra, reserved);
         }
      }
   }

   @Override
   public final void postError(final BaseApplication.ErrorReason errorReason) {
   }

   @Override
   public final void onUnbind() {
      DevLog.d("ICDApplication", "onUnbind");

      final Iterator itReset = this.listeners.iterator();
      WeakReference ref;
      while (itReset.hasNext()) {
         ref = (WeakReference) itReset.next();
         if (ref.get() != null) {
            ((RehearsalCallbacks) ref.get()).onUnbind();
         }
      }

   }

   /**
    * Acts only when the layout is still alive, its recorder is a RehearsalController, and that
    * controller is running. In every other case nothing happens.
    */
   public final void stopRehearsalIfRunning() {
      if (this.recLevelLayoutRef != null && recLevelLayoutRef.get() != null) {
         Object recorder = this.recLevelLayoutRef.get().recorder;
         if (recorder instanceof RehearsalController) {
            final boolean running = ((RehearsalController) recorder).running;
            if (running) {
               ((RehearsalController) recorder).setRunning(false);
            }
         }
      }
   }

   @Override
   public final boolean getBtPermissionConfirmed() {
      final Context context = this;
      return CapabilityTable.getPreferences(context).getBoolean("key_bt_permission_confirmed", false);
   }

   @Override
   public final void setBtPermissionConfirmed(final boolean isConfirmed) {
      final Context context = this;
      final SharedPreferences.Editor preferencesEditor = CapabilityTable.getPreferences(context).edit();
      preferencesEditor.putBoolean("key_bt_permission_confirmed", isConfirmed);
      // apply updates the in-memory preferences at once and writes to disk in the background, so a
      // read right after this already sees the new value.
      preferencesEditor.apply();
   }

   @Override
   public final boolean getNotificationChecked() {
      return this.notificationChecked;
   }

   @Override
   public final void setNotificationChecked(final boolean notificationChecked) {
      this.notificationChecked = notificationChecked;
   }

   @Override
   public final AppConfig getConfig() {
      return new AppConfig.Builder()
              .setEULAUrl("file:///android_res/raw/prirarel_eula.html", AppConfig.UrlLinkType.Internal, 2)
              .setHelpUrl("file:///android_res/raw/prirarel_help.html", AppConfig.UrlLinkType.Internal)
              .setClassicBTDevicesSupported(true)
              .setWiFiDevicesSupported(false)
              .setDeviceSelectionConfig(new DeviceSelectionConfig.Builder().setIsSelectable(true).build())
              .setIsDeviceSearchRefreshSupported(false)
              .setIsLogOptOutAvailable(false)
              .build();
   }

   @Override
   public final WelcomeFragment getWelcomeFragment() {
      return new EulaFragment();
   }

   @Override
   public final AddDeviceFragment getAddDeviceFragment() {
      return new PairingMethodFragment();
   }

   @Override
   public final DeviceSelectionListFragment getDeviceSelectionListFragment() {
      return new EmptyDeviceListFragment();
   }

   @Override
   public final DeviceLoader getDeviceLoader() {
      // Created only on the first call, starting unbound and disconnected, with both dialog
      // listeners wired back to this connector.
      if (this.deviceConnector == null) {
         this.deviceConnector = new DeviceConnector(this);
         final DeviceConnector deviceConnector = this.deviceConnector;
         deviceConnector.bound = false;
         deviceConnector.connected = false;
         deviceConnector.btOnListener = new BtOnDialogListener(deviceConnector);
         deviceConnector.timeoutListener = new TimeoutDialogListener(deviceConnector);
         deviceConnector.app = this;
      }
      // The connector hears bind and connect events as a listener; duplicates are never added, so
      // repeated calls are harmless.
      addListener(this.deviceConnector);
      return this.deviceConnector;
   }

   @Override
   public final DeviceControlClientFactory getDeviceControlClientFactory() {
      return new DeviceControlClientFactory() {
         @Override
         public final DeviceControlClient getDeviceControlClient(Device device) {
            if(ICDApplication.this.recSettingDeviceClient == null) {
               ICDApplication.this.recSettingDeviceClient = new RecSettingDeviceClient(ICDApplication.this, device);
            } else {
               BluetoothRecorderDevice bluetoothRecorderDevice = ICDApplication.this.recSettingDeviceClient.device;
               if(bluetoothRecorderDevice == null || !device.getUuid().equals(bluetoothRecorderDevice.getUuid())) {
                  ICDApplication.this.removeListener(ICDApplication.this.recSettingDeviceClient);
                  ICDApplication.this.recSettingDeviceClient = new RecSettingDeviceClient(ICDApplication.this, device);
               }
            }

            // Registering on every call is harmless because addListener skips objects already
            // registered.
            ICDApplication.this.addListener(ICDApplication.this.recSettingDeviceClient);
            return ICDApplication.this.recSettingDeviceClient;
         }
      };
   }

   @Override
   public final DeviceParserClientFactory getDeviceParserClientFactory() {
      // Returns a new parser factory on each call.
      return new DeviceViewHelper();
   }

   @Override
   public final DeviceDiscoveryClientFactory getDeviceDiscoveryClientFactory() {
      // Device discovery uses a new Bluetooth discovery factory on each call.
      return new BluetoothDiscoveryClientFactory();
   }

   @Override
   public final DeviceRegistrationClient getDeviceRegistrationClient() {
      if (this.deviceRegistrator == null) {
         this.deviceRegistrator = new DeviceRegistrator();
         final DeviceRegistrator deviceRegistrator = this.deviceRegistrator;
         deviceRegistrator.app = this;
      }
      addListener(this.deviceRegistrator);
      return this.deviceRegistrator;
   }

   @Override
   public final Class<? extends FullControllerActivity> getFullControllerActivity() {
      // Activity classes the framework starts for the remote controller, the settings menu and
      // device details.
      return ICDRemoteBaseActivity.class;
   }

   @Override
   public final Class<? extends ApplicationSettingsActivity> getApplicationSettingsActivity() {
      return ICDSettingsMenuActivity.class;
   }

   @Override
   public final Class<? extends DeviceDetailActivity> getDeviceDetailActivity() {
      return ICDDeviceDetailActivity.class;
   }

   @Override
   public final NavigationBarType getDefaultNavigationBarType() {
      return NavigationBarType.GRADATION;
   }

   @Override
   public final AppThemeConfig getAppThemeConfig() {
      // Fixes the app to the dark theme.
      return new AppThemeConfig.Builder().appTheme(ThemeManager.AppTheme.Dark).build();
   }

   @Override
   public final TabSelectedListener getTabSelectedHandler() {
      // Each call returns a new handler; all of them share this app's view references.
      return new TabSelectedListener() {
         @Override
         public final void onTabSelected(final TabInformation tabInformation) {
            // The tab type is compared by its ordinal, so the tab that stops a running rehearsal
            // depends on the order of the enum constants.
            switch (tabInformation.getTabType().ordinal()) {
               case 2:
                  ICDApplication.this.stopRehearsalIfRunning();
                  break;
               default:
                  break;
            }
            // The Setting tab hides the history graphs. The Card tab shows them only when the
            // level meter setting is 0. Any other tab leaves them as they are.
            if (ICDApplication.this.meterViewRef != null) {
               final DefaultMeterView meterView = ICDApplication.this.meterViewRef.get();
               if (meterView != null) {
                  switch (tabInformation.getTabType()) {
                     case Setting:
                        meterView.setHistoryGraphsVisible(false);
                        break;
                     case Card:
                        if (CapabilityTable.getLevelMeterSetting(meterView.getContext()) == 0) {
                           meterView.setHistoryGraphsVisible(true);
                        } else {
                           meterView.setHistoryGraphsVisible(false);
                        }
                        break;
                     default:
                        break;
                  }
               }
            }
         }
      };
   }

   @Override
   public final MenuHierarchyFactory getMenuHierarchyFactory() {
      // Created once and then reused, so flag changes made by the callbacks reach every caller
      // that holds the hierarchy.
      if (this.appMenuHierarchy == null) {
         final AppMenuHierarchy appMenuHierarchy = new AppMenuHierarchy();
         appMenuHierarchy.hasAdditionalMenus = false;
         appMenuHierarchy.appSettings = new AppSettingsProvider();
         appMenuHierarchy.app = this;
         this.appMenuHierarchy = appMenuHierarchy;
      }
      return this.appMenuHierarchy;
   }

   @Override
   public final NfcNotifiedCallback getNfcNotifiedCallback() {
      // Created once and registered as a listener on every call; addListener skips the duplicates.
      if (this.connectionStateHolder == null) {
         this.connectionStateHolder = new ConnectionStateHolder(this);
      }
      this.addListener(this.connectionStateHolder);
      return this.connectionStateHolder;
   }

   @Override
   public final ApplicationSettingsMenuClient getApplicationSettingsMenuClient() {
      // Each call returns a new menu client linked to this app.
      final MenuItemClient menuItemClient = new MenuItemClient();
      menuItemClient.application = this;
      return menuItemClient;
   }
}
