/*
 * Hosts the remote-control screens and turns UI actions into commands for a linked device. Each
 * send method fills one command object (group, item, value or text) and hands it to
 * manager.service, the LinkServiceClient owned by the DeviceManager built in onCreate. Progress
 * through a connection is tracked in connectionState, and disconnect arms a one-shot Timer that
 * cancelTimer clears. Lifecycle methods pair up: onResume registers and binds the service and
 * restarts monitoring, onPause stops polling and monitoring, and onDestroy detaches every handler
 * and drops the manager. Dialog results come back by tag through onDialogConfirm and
 * onDialogCancel.
 */
package com.draratro.songpal.prirarel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.Menu;

import com.draratro.songpal.linkservice.client.LinkServiceClient;
import com.draratro.songpal.linkservice.client.ListenerStore;
import com.draratro.songpal.linkservice.command.InfoRequest;
import com.draratro.songpal.linkservice.command.LanguageCommand;
import com.draratro.songpal.linkservice.command.LevelValue;
import com.draratro.songpal.linkservice.command.ModeCommand;
import com.draratro.songpal.linkservice.command.NotifyCommand;
import com.draratro.songpal.linkservice.command.OperationCommand;
import com.draratro.songpal.linkservice.command.ParameterCommand;
import com.draratro.songpal.linkservice.command.StatusRequest;
import com.draratro.songpal.linkservice.command.ValueCommand;
import com.draratro.songpal.linkservice.util.LinkLog;
import com.draratro.songpal.prirarel.PriraRelApplication;
import com.draratro.songpal.prirarel.device.DeviceListener;
import com.draratro.songpal.prirarel.device.DeviceManager;
import com.draratro.songpal.prirarel.screen.BluetoothScreen;
import com.draratro.songpal.prirarel.screen.DeviceScreen;
import com.draratro.songpal.prirarel.screen.HomeScreen;
import com.draratro.songpal.prirarel.screen.LevelScreen;
import com.draratro.songpal.prirarel.screen.ListScreen;
import com.draratro.songpal.prirarel.screen.MonitorScreen;
import com.draratro.songpal.prirarel.screen.SceneScreen;
import com.draratro.songpal.prirarel.screen.SetupScreen;
import com.draratro.songpal.prirarel.screen.TimerScreen;
import com.draratro.songpal.prirarel.ui.NotifyMessageDialog;
import com.draratro.songpal.prirarel.ui.RemoteControl;
import com.draratro.songpal.prirarel.ui.remote.RemoteCommands;
import com.draratro.songpal.prirarel.utility.AppSettings;
import com.draratro.songpal.prirarel.utility.BluetoothHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class PriraRelMainActivity extends BaseActivity implements RemoteCommands, RemoteControl
{

    static final String TAG = PriraRelMainActivity.class.getSimpleName();

    /**
     * Static, so the list is shared by every instance of this activity and outlives a single one;
     * addDevices appends without checking, so duplicates are kept.
     */
    static List devices = new ArrayList();
    String selectedAddress;
    /**
     * Set to CONNECTING by connectDevice and DISCONNECTING by disconnect; both are set whether or
     * not the remote call succeeded.
     */
    ConnectionState connectionState;
    /**
     * Holds at most one pending disconnect timeout; null when none is scheduled.
     */
    Timer timer;
    DeviceListener deviceListener;
    
    public PriraRelMainActivity() {
        selectedAddress = null;
        connectionState = ConnectionState.DISCONNECTED;
        timer = null;
        // The listener is built with this activity, so device events can reach the screens and the
        // fields above.
        deviceListener = new MainDeviceListener(this);
    }
    
    final void cancelTimer()
    {
        // Null-check lets this be called from any lifecycle method, including when no disconnect
        // is pending.
        if(timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }

    static void addDevices(List list)
    {
        devices.addAll(list);
    }

    // Device notice codes that are shown in the notify dialog
    static boolean isNotifyMessage(int code)
    {
        // Each of these nine codes has a nonzero id in getNotifyMessageId, so a new code must be
        // added to both methods or the dialog would get id 0.
        return code == 200017 || code == 200018 || code == 200020 || code == 200042 || code == 200043 || code == 200508
                || code == 201057 || code == 201122 || code == 201140;
    }

    // Maps a device notice code to its message string resource, 0 if none
    static int getNotifyMessageId(int code)
    {
        int messageId = 0;
        if(code == 200017)
            messageId = 2131034146;
        else
        if(code == 200018)
            messageId = 2131034147;
        else
        if(code == 200020)
            messageId = 2131034148;
        else
        if(code == 200042)
            messageId = 2131034149;
        else
        if(code == 200043)
            messageId = 2131034150;
        else
        if(code == 201057)
            messageId = 2131034152;
        else
        if(code == 200508)
            messageId = 2131034151;
        else
        if(code == 201122)
            messageId = 2131034153;
        else
        if(code == 201140)
            messageId = 2131034154;
        return messageId;
    }

    static void showNotifyDialog(PriraRelMainActivity activity)
    {
        NotifyMessageDialog dialog = (NotifyMessageDialog)activity.getFragmentManager().findFragmentByTag("NotifyMsgDialog");
        // Shows a new dialog only when none with this tag exists or the existing one is not
        // showing as a dialog, so repeated notices do not stack dialogs.
        if(dialog == null || !dialog.getShowsDialog())
        {
            activity.getApplicationContext();
            NotifyMessageDialog.newInstance().show(activity.getFragmentManager(), "NotifyMsgDialog");
        }
    }

    static Timer clearTimer(PriraRelMainActivity activity)
    {
        activity.timer = null;
        return null;
    }

    @Override
    public final void disconnect()
    {
        LinkServiceClient client = manager.service;
        LinkLog.debug(LinkServiceClient.TAG, "disconnectDevice");
        // The remote call is skipped when the service is not bound; a RemoteException is only
        // logged, and the state below is still set.
        if(client.remoteService != null)
        {
            try
            {
                client.remoteService.disconnect();
            }
            catch(RemoteException exception)
            {
                LinkLog.error(exception);
            }
            LinkLog.debug(LinkServiceClient.TAG, "disconnectDevice");
        }
        connectionState = ConnectionState.DISCONNECTING;
        // Any earlier timeout is cancelled first, so only one TimeoutTask is ever pending; it runs
        // once, 4000 ms after this call.
        cancelTimer();
        if(timer == null)
        {
            timer = new Timer();
            timer.schedule(new TimeoutTask(this), 4000L);
        }
    }

    @Override
    public final String getDeviceName()
    {
        return manager.service.getDeviceName();
    }

    /**
     * Returns the cached address written in onResume, unlike getDeviceName which asks the service
     * each time.
     */
    @Override
    public final String getDeviceAddress()
    {
        return deviceAddress;
    }
    
    @Override
    public final void setLanguageCode()
    {
        LanguageCommand command = new LanguageCommand();
        int language = 1;
        java.util.Locale locale = java.util.Locale.getDefault();
        // Locale.JAPAN and the Chinese constants match a full language and country, so ja_JP gives
        // 8 but plain ja falls through the inner chain and keeps the default 1.
        if(java.util.Locale.JAPAN.equals(locale))
            language = 8;
        else
        if(java.util.Locale.TRADITIONAL_CHINESE.equals(locale))
            language = 10;
        else
        if(java.util.Locale.SIMPLIFIED_CHINESE.equals(locale))
            language = 9;
        else
        if(!java.util.Locale.US.equals(locale) && !java.util.Locale.UK.equals(locale) && !"en_IN".equals(locale.toString()))
        {
            if(java.util.Locale.CANADA_FRENCH.equals(locale))
                language = 2;
            else
            if(java.util.Locale.FRANCE.equals(locale))
                language = 2;
            else
            if(java.util.Locale.GERMAN.getLanguage().equals(locale.getLanguage()))
                language = 3;
            else
            if(java.util.Locale.ITALIAN.getLanguage().equals(locale.getLanguage()))
                language = 5;
            else
            if("es_ES".equals(locale.toString()))
                language = 4;
            else
            if("es_US".equals(locale.toString()))
                language = 4;
            else
            if("ru_RU".equals(locale.toString()))
                language = 7;
            else
            if(java.util.Locale.KOREA.equals(locale))
                language = 12;
            else
            if("tr_TR".equals(locale.toString()))
                language = 6;
        }
        command.language = (byte)language;
        manager.service.send(command);
    }

    @Override
    public final void requestInfo()
    {
        InfoRequest request = new InfoRequest();
        manager.service.send(request);
    }

    @Override
    public final void requestStatus()
    {
        StatusRequest request = new StatusRequest();
        manager.service.send(request);
    }

    @Override
    public final String getSelectedAddress()
    {
        return selectedAddress;
    }

    @Override
    public final void sendOperation(byte operation)
    {
        OperationCommand command = new OperationCommand();
        command.operation = operation;
        manager.service.send(command);
    }

    @Override
    public final void sendParameters(byte group, byte item)
    {
        ParameterCommand command = new ParameterCommand();
        command.group = group;
        command.item = item;
        manager.service.send(command);
    }

    @Override
    public final void sendValue(byte group, byte item, int value)
    {
        ValueCommand command = new ValueCommand();
        command.group = group;
        command.item = item;
        command.value = value;
        manager.service.send(command);
    }

    @Override
    public final void updateRecordTime(int value)
    {
        // Group 6 item 2 carries the record time; on the scene screen the selected scene is sent
        // right after as group 4 item 3.
        sendValue((byte)6, (byte)2, value);
        if(currentScreen instanceof SceneScreen)
        {
            SceneScreen sceneScreen = (SceneScreen)currentScreen;
            sendValue((byte)4, (byte)3, sceneScreen.getSelectedScene());
        }
    }

    @Override
    public final void sendNotify(int value, String text)
    {
        NotifyCommand command = new NotifyCommand();
        command.group = 6;
        command.item = 3;
        command.value = value;
        command.text = text;
        manager.service.send(command);
    }

    @Override
    public final void connectDevice(String address)
    {
        // Progress is hidden before the null check, so a null address still clears it but sends
        // nothing and leaves connectionState unchanged.
        showProgress(false);
        if(address != null)
        {
            LinkServiceClient client = manager.service;
            LinkLog.debug(LinkServiceClient.TAG, "connectDevice");
            if(client.remoteService != null)
            {
                try
                {
                    client.remoteService.connect(address);
                }
                catch(RemoteException exception)
                {
                    LinkLog.error(exception);
                }
                LinkLog.debug(LinkServiceClient.TAG, "connectDevice end");
            }
            connectionState = ConnectionState.CONNECTING;
        }
    }

    @Override
    public final void sendMode(byte value)
    {
        ModeCommand command = new ModeCommand();
        command.group = 7;
        command.value = value;
        manager.service.send(command);
    }

    @Override
    public final void onDialogConfirm(String tag)
    {
        // With Bluetooth off, progress is shown while it is enabled; on the Bluetooth screen the
        // system Bluetooth settings open instead. With it already on, other screens are reset and
        // the last saved address is reconnected.
        if("BTOnConfirmDialog".equals(tag))
            if(!BluetoothHelper.isEnabled())
            {
                showProgress(true);
                BluetoothHelper.enable();
                if(currentScreen instanceof BluetoothScreen)
                {
                    showProgress(false);
                    Intent intent = new Intent();
                    intent.setAction("android.settings.BLUETOOTH_SETTINGS");
                    startActivity(intent);
                }
            } else
            if(currentScreen instanceof BluetoothScreen)
            {
                Intent intent1 = new Intent();
                intent1.setAction("android.settings.BLUETOOTH_SETTINGS");
                startActivity(intent1);
            } else
            {
                resetScreen();
                connectDevice(AppSettings.getLastAddress(getApplicationContext()));
            }
        else
        if(!"BTConnectErrorDialog".equals(tag))
        {
            if("LevelSettingConfirmDialog".equals(tag))
            {
                List list = currentScreen.getLevels();
                // Acts only when the screen reports exactly two level entries; the one at index 1
                // is sent, and the screen is reset in every case.
                if(list != null && list.size() == 2)
                {
                    LevelValue levelValue = (LevelValue)list.get(1);
                    sendValue(levelValue.group, levelValue.item, levelValue.value);
                    if(currentScreen.hasLevelChanges())
                        currentScreen.applyLevels();
                }
                currentScreen.resetScreen();
            } else
            if(!"ProtocolVersionError".equals(tag))
            {
                if("RecTimerCancelDialog".equals(tag))
                {
                    // Sends 0 to group 6 item 1.
                    sendValue((byte)6, (byte)1, 0);
                } else
                if("SceneSelectErrorDialog".equals(tag))
                {
                    currentScreen.closeErrorDialog();
                }
            }
        }
    }

    @Override
    public final void onDialogCancel(String tag)
    {
        if("BTOnConfirmDialog".equals(tag))
        {
            // Only the progress indicator is cleared; Bluetooth is left as it is.
            showProgress(false);
        } else
        if(!"BTConnectErrorDialog".equals(tag))
        {
            if("LevelSettingConfirmDialog".equals(tag))
            {
                // Cancelling drops the pending level edits, the inverse of applyLevels on confirm.
                currentScreen.revertLevels();
                currentScreen.resetScreen();
            } else
            if(!"ProtocolVersionError".equals(tag) && !"RecTimerCancelDialog".equals(tag) && "SceneSelectErrorDialog".equals(tag) && (currentScreen instanceof SceneScreen))
            {
                // Same commands as updateRecordTime(0): the record time is cleared, then the
                // selected scene is resent.
                sendValue((byte)6, (byte)2, 0);
                SceneScreen sceneScreen = (SceneScreen)currentScreen;
                sendValue((byte)4, (byte)3, sceneScreen.getSelectedScene());
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(0x7f030001);
        PriraRelApplication recremoteapplication = (PriraRelApplication)getApplication();
        // The manager must exist before register and showInitialScreen, since both reach through
        // it.
        manager = new DeviceManager(recremoteapplication, getApplicationContext(), deviceListener);
        LinkServiceClient.register(manager.context);
        showInitialScreen();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        cancelTimer();
        // Handlers are removed from the service before the service reference is nulled, then
        // released; after this, manager is null, and methods here use it without a check.
        LinkServiceClient.unregister(manager.context);
        DeviceManager devicemanager = manager;
        devicemanager.service.removeListener(devicemanager.levelHandler);
        devicemanager.service.removeListener(devicemanager.sceneHandler);
        devicemanager.service.removeListener(devicemanager.statusHandler);
        devicemanager.service.removeListener(devicemanager.infoHandler);
        devicemanager.service.removeListener(devicemanager.noticeHandler);
        LinkServiceClient client = devicemanager.service;
        client.remoteService = null;
        client.callback = null;
        ListenerStore store = client.listenerStore;
        store.deviceListeners.clear();
        store.dataListeners.clear();
        store.eventListeners.clear();
        store.deviceListeners.clear();
        client.listenerStore = null;
        client.boundContext = null;
        devicemanager.service = null;
        devicemanager.levelHandler.release();
        devicemanager.sceneHandler.release();
        devicemanager.statusHandler.release();
        devicemanager.infoHandler.release();
        devicemanager.noticeHandler.release();
        devicemanager.pendingAddress = null;
        devicemanager.pendingName = null;
        manager = null;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Monitoring is switched off only when the monitor screen is current; onResume turns it
        // back on under the same test.
        if(MonitorScreen.class.getSimpleName().equals(currentScreenName))
            manager.setMonitoring(false);
        active = false;
        manager.stopPolling();
        // Unregisters here only when finishing; otherwise registration stays until onResume
        // registers again or onDestroy.
        if(isFinishing())
            LinkServiceClient.unregister(manager.context);
        cancelTimer();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Screens other than home and monitor get an empty menu; returning true still lets the
        // menu open.
        if(!(currentScreen instanceof HomeScreen) && !(currentScreen instanceof MonitorScreen))
            menu.clear();
        return true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        LinkServiceClient.register(manager.context);
        DeviceManager devicemanager = manager;
        LinkServiceClient client = devicemanager.service;
        android.content.Context context = devicemanager.context;
        LinkLog.debug(LinkServiceClient.TAG, "bindService");
        Intent intent = new Intent();
        intent.setComponent(LinkServiceClient.getServiceComponent(context));
        // The client keeps the context it bound with in boundContext, which onDestroy clears.
        context.bindService(intent, client.serviceConnection, 1);
        client.boundContext = context;
        LinkLog.debug(LinkServiceClient.TAG, "bindService end");
        devicemanager.active = true;
        boolean connected;
        // A service state of 0 is taken as connected.
        if(manager.service.getConnectionState() == 0)
            connected = true;
        else
            connected = false;
        if(connected)
        {
            manager.service.refreshDeviceInfo();
            int deviceType = manager.service.getDeviceType();
            String address = manager.service.getDeviceAddress();
            String name = manager.service.getDeviceName();
            String model = manager.service.getModelName();
            deviceAddress = address;
            deviceName = name;
            currentScreen.showDevice(deviceType, address, model, name);
            // On the home screen, when restoreDevice returns false, the device view is refreshed
            // and the device list shown.
            boolean restored = manager.restoreDevice(deviceType, address, model);
            if(HomeScreen.class.getSimpleName().equals(currentScreenName) && !restored)
            {
                currentScreen.refreshDevice();
                showDeviceList();
            }
        } else
        {
            // Without a connection every screen part is refreshed before choosing what to show.
            currentScreen.refreshScene();
            currentScreen.refreshLevels();
            currentScreen.refreshTimer();
            currentScreen.refreshStatus();
            if(currentScreen instanceof BluetoothScreen)
            {
                showBluetoothScreen();
            } else
            if((!(currentScreen instanceof DeviceScreen) || !HomeScreen.class.getSimpleName().equals(currentScreenName)) && (!(currentScreen instanceof ListScreen) || !HomeScreen.class.getSimpleName().equals(currentScreenName)) && (!(currentScreen instanceof SetupScreen) || !HomeScreen.class.getSimpleName().equals(currentScreenName)) && (!(currentScreen instanceof TimerScreen) || !HomeScreen.class.getSimpleName().equals(currentScreenName)) && (!(currentScreen instanceof LevelScreen) || !HomeScreen.class.getSimpleName().equals(currentScreenName)))
                showInitialScreen();
        }
        if(MonitorScreen.class.getSimpleName().equals(currentScreenName))
            manager.setMonitoring(true);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Polling is stopped again only when finishing, as onPause already stops it on every
        // pause.
        if(isFinishing())
        {
            active = false;
            manager.stopPolling();
        }
    }

    @Override
    public final void dismissDialogs()
    {
        super.dismissDialogs();
        NotifyMessageDialog dialog = (NotifyMessageDialog)getFragmentManager().findFragmentByTag("NotifyMsgDialog");
        // The notify dialog is dismissed along with the base dialogs, only when it exists and is
        // showing as a dialog.
        if(dialog != null && dialog.getShowsDialog())
            dialog.onDismiss(dialog.getDialog());
    }

}
