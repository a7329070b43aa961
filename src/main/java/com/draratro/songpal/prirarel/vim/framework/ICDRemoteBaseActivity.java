package com.draratro.songpal.prirarel.vim.framework;

import com.draratro.songpal.prirarel.R;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.capability2.CapabilityTable;

import controller.IcdController;

import app.devicepairing.DeviceCardAdapter;
import app.devicepairing.DeviceTabAdapter;

import app.dialog.BtConnectionDialogManager;

import app.device.handler.CommandHandler;
import app.device.handler.ControlHandler;
import app.device.handler.MediaHandler;
import app.device.handler.ShotHandler;
import app.device.handler.StatusHandler;

import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.source.DevicesDataSource;
import jp.co.draratro.vim.framework.core.util.DevLog;
import jp.co.draratro.vim.framework.platform.android.ui.SnackBarUtil;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.FullControllerActivity;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.card.CardInnerViewFactory;
import jp.co.draratro.vim.framework.ui.fullcontroller.TabAdapter;

import log.ServiceLog;

import protocol.AppModeConfig;

import receiver.ReceiverFilter;
import receiver.ReceiverToken;

import device.reconnect.DeviceCommander;
import device.reconnect.InitializeForwarder;
import device.reconnect.ReconnectTimer;

import service.LinkServiceClient;

import surface.DeviceEventListener;

import variant.SecondModeServiceClient;
import variant.ThirdModeServiceClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hosts the full controller and owns the application-wide device controller. onCreate builds the
 * controller at most once per application and onDestroy tears it down.
 */
public class ICDRemoteBaseActivity extends FullControllerActivity {

    @Override
    public final TabAdapter getTabAdapter() {
        return new DeviceTabAdapter(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The card factory gets its adapter before super.onCreate runs, so it is already in place
        // during the superclass's setup. Keep this order.
        DeviceCardAdapter cardAdapter = new DeviceCardAdapter();
        cardAdapter.activity = this;
        CardInnerViewFactory.init(cardAdapter);

        super.onCreate(savedInstanceState);
        ICDApplication application = ((ICDApplication) getApplication());
        DevLog.d("ICDApplication", "initIcdController");
        // Pending application tasks are cancelled on every creation, even when an existing
        // controller is reused below.
        application.cancelTask(application.connectTask);
        application.cancelTask(application.statusTask);
        application.cancelTask(application.notifyTask);
        // The controller, handlers and service binding are built only while no commander exists. A
        // recreated activity reuses the one kept on the application until onDestroy clears it.
        if (application.deviceCommander == null) {
            DeviceCommander commander = new DeviceCommander();
            commander.active = false;
            commander.application = application;
            InitializeForwarder forwarder = new InitializeForwarder(commander);
            IcdController controller = new IcdController();
            // Fields start at their empty defaults and are filled once the service client exists.
            controller.serviceClient = null;
            controller.application = null;
            controller.callback = null;
            controller.forwarder = null;
            controller.bound = false;
            // The service client variant depends on the configured mode
            int mode = AppModeConfig.mode.ordinal();
            LinkServiceClient serviceClient;
            // This maps the enum ordinal to a client: 1 gives SecondModeServiceClient, 2 gives
            // ThirdModeServiceClient, and any other value, including 0, gives the base client.
            // Reordering the enum constants changes which client is built.
            if (mode == 1) {
                serviceClient = new SecondModeServiceClient();
            } else if (mode == 2) {
                serviceClient = new ThirdModeServiceClient();
            } else {
                serviceClient = new LinkServiceClient();
            }
            controller.serviceClient = serviceClient;
            // The protocol name is set before any receiver is registered or the service is bound.
            serviceClient.protocolName = "protocol_rec_remote";
            controller.application = application;
            controller.callback = application;
            controller.forwarder = forwarder;

            // Each handler gets its own filter category, 0 to 4. Only the status filter lists
            // actions, and those names must match what the service sends.
            ReceiverFilter statusFilter = new ReceiverFilter();
            statusFilter.setCategory(0);
            ArrayList<String> statusActions = statusFilter.actions;
            statusActions.add("BIND_STATUS");
            statusActions.add("CONNECT_STATUS");
            statusActions.add("ACCEPT_STATUS");
            statusActions.add("CONNECT_DEVICE");
            statusActions.add("SPPCONNECT_STATUS");
            StatusHandler statusHandler = new StatusHandler();
            // The handler is bound to the looper of the thread running onCreate, so status
            // callbacks are posted to that thread.
            statusHandler.mainHandler = new Handler(Looper.myLooper());
            statusHandler.controller = controller;
            StatusHandler.ReceiveCallback statusReceiveCallback = new StatusHandler.ReceiveCallback();
            // Callbacks hold the handler only weakly, so a pending callback does not keep a
            // released handler alive.
            statusReceiveCallback.handlerRef = new WeakReference<>(statusHandler);
            statusHandler.receiveCallback = statusReceiveCallback;
            StatusHandler.TimeoutCallback statusTimeoutCallback = new StatusHandler.TimeoutCallback();
            statusTimeoutCallback.handlerRef = new WeakReference<>(statusHandler);
            statusHandler.timeoutCallback = statusTimeoutCallback;
            controller.statusHandler = statusHandler;
            controller.serviceClient.register(statusFilter, statusHandler);

            ReceiverFilter commandFilter = new ReceiverFilter();
            commandFilter.setCategory(1);
            // Command, control and media handlers each wire four callbacks: receive, timeout,
            // result and error.
            CommandHandler commandHandler = new CommandHandler();
            commandHandler.mainHandler = new Handler(Looper.myLooper());
            commandHandler.controller = controller;
            CommandHandler.ReceiveCallback commandReceiveCallback = new CommandHandler.ReceiveCallback();
            commandReceiveCallback.handlerRef = new WeakReference<>(commandHandler);
            commandHandler.receiveCallback = commandReceiveCallback;
            CommandHandler.TimeoutCallback commandTimeoutCallback = new CommandHandler.TimeoutCallback();
            commandTimeoutCallback.handlerRef = new WeakReference<>(commandHandler);
            commandHandler.timeoutCallback = commandTimeoutCallback;
            CommandHandler.ResultCallback commandResultCallback = new CommandHandler.ResultCallback();
            commandResultCallback.handlerRef = new WeakReference<>(commandHandler);
            commandHandler.resultCallback = commandResultCallback;
            CommandHandler.ErrorCallback commandErrorCallback = new CommandHandler.ErrorCallback();
            commandErrorCallback.handlerRef = new WeakReference<>(commandHandler);
            commandHandler.errorCallback = commandErrorCallback;
            controller.commandHandler = commandHandler;
            controller.serviceClient.register(commandFilter, commandHandler);

            ReceiverFilter controlFilter = new ReceiverFilter();
            controlFilter.setCategory(2);
            ControlHandler controlHandler = new ControlHandler();
            controlHandler.mainHandler = new Handler(Looper.myLooper());
            controlHandler.controller = controller;
            ControlHandler.ReceiveCallback controlReceiveCallback = new ControlHandler.ReceiveCallback();
            controlReceiveCallback.handlerRef = new WeakReference<>(controlHandler);
            controlHandler.receiveCallback = controlReceiveCallback;
            ControlHandler.TimeoutCallback controlTimeoutCallback = new ControlHandler.TimeoutCallback();
            controlTimeoutCallback.handlerRef = new WeakReference<>(controlHandler);
            controlHandler.timeoutCallback = controlTimeoutCallback;
            ControlHandler.ResultCallback controlResultCallback = new ControlHandler.ResultCallback();
            controlResultCallback.handlerRef = new WeakReference<>(controlHandler);
            controlHandler.resultCallback = controlResultCallback;
            ControlHandler.ErrorCallback controlErrorCallback = new ControlHandler.ErrorCallback();
            controlErrorCallback.handlerRef = new WeakReference<>(controlHandler);
            controlHandler.errorCallback = controlErrorCallback;
            controller.controlHandler = controlHandler;
            controller.serviceClient.register(controlFilter, controlHandler);

            ReceiverFilter mediaFilter = new ReceiverFilter();
            mediaFilter.setCategory(3);
            MediaHandler mediaHandler = new MediaHandler();
            mediaHandler.mainHandler = new Handler(Looper.myLooper());
            mediaHandler.controller = controller;
            MediaHandler.ReceiveCallback mediaReceiveCallback = new MediaHandler.ReceiveCallback();
            mediaReceiveCallback.handlerRef = new WeakReference<>(mediaHandler);
            mediaHandler.receiveCallback = mediaReceiveCallback;
            MediaHandler.TimeoutCallback mediaTimeoutCallback = new MediaHandler.TimeoutCallback();
            mediaTimeoutCallback.handlerRef = new WeakReference<>(mediaHandler);
            mediaHandler.timeoutCallback = mediaTimeoutCallback;
            MediaHandler.ResultCallback mediaResultCallback = new MediaHandler.ResultCallback();
            mediaResultCallback.handlerRef = new WeakReference<>(mediaHandler);
            mediaHandler.resultCallback = mediaResultCallback;
            MediaHandler.ErrorCallback mediaErrorCallback = new MediaHandler.ErrorCallback();
            mediaErrorCallback.handlerRef = new WeakReference<>(mediaHandler);
            mediaHandler.errorCallback = mediaErrorCallback;
            controller.mediaHandler = mediaHandler;
            controller.serviceClient.register(mediaFilter, mediaHandler);

            ReceiverFilter shotFilter = new ReceiverFilter();
            shotFilter.setCategory(4);
            // The shot handler wires only receive and timeout callbacks.
            ShotHandler shotHandler = new ShotHandler();
            shotHandler.mainHandler = new Handler(Looper.myLooper());
            shotHandler.controller = controller;
            ShotHandler.ReceiveCallback shotReceiveCallback = new ShotHandler.ReceiveCallback();
            shotReceiveCallback.handlerRef = new WeakReference<>(shotHandler);
            shotHandler.receiveCallback = shotReceiveCallback;
            ShotHandler.TimeoutCallback shotTimeoutCallback = new ShotHandler.TimeoutCallback();
            shotTimeoutCallback.handlerRef = new WeakReference<>(shotHandler);
            shotHandler.timeoutCallback = shotTimeoutCallback;
            controller.shotHandler = shotHandler;
            controller.serviceClient.register(shotFilter, shotHandler);

            // The commander gets its controller before onCreateController is called and before
            // it is published on the application.
            commander.controller = controller;
            application.onCreateController();
            application.deviceCommander = commander;

            // The service is started before it is bound, so it stays running after the binding
            // ends. The class name is passed on as the notification target.
            IcdController startController = commander.getController();
            String targetActivity = ICDRemoteBaseActivity.class.getName();
            ServiceLog.debug("b", "startService");
            ServiceLog.debug("b", "startService");
            Intent startIntent = new Intent();
            ICDApplication startContext = startController.application;
            startIntent.setComponent(LinkServiceClient.getServiceComponent(startContext));
            startIntent.putExtra("key_notification_target_activity", targetActivity);
            startContext.startService(startIntent);
            ServiceLog.debug("b", "startService end");
            ServiceLog.debug("b", "startService end");

            IcdController bindController = application.deviceCommander.getController();
            LinkServiceClient bindClient = bindController.serviceClient;
            ServiceLog.debug("b", "bindService");
            Intent bindIntent = new Intent();
            ICDApplication bindContext = bindController.application;
            bindIntent.setComponent(LinkServiceClient.getServiceComponent(bindContext));
            // BIND_AUTO_CREATE creates the service if it is not running. The bound flag set below
            // tells onDestroy that an unbind is due.
            bindContext.bindService(bindIntent, bindClient.connection, Context.BIND_AUTO_CREATE);
            bindClient.context = bindContext;
            ServiceLog.debug("b", "bindService end");
            bindController.bound = true;
        }

        // A new dialog manager replaces the application's previous one on every creation.
        ICDApplication dialogApplication = (ICDApplication) getApplication();
        BtConnectionDialogManager dialogManager = new BtConnectionDialogManager();
        dialogManager.dialog = null;
        dialogManager.device = null;
        dialogManager.showing = false;
        dialogManager.listener = null;
        dialogManager.application = dialogApplication;
        dialogApplication.btConnectionDialogManager = dialogManager;

        ICDApplication timerApplication = (ICDApplication) getApplication();
        // A new reconnect timer replaces the previous one on every creation.
        timerApplication.reconnectTimer = new ReconnectTimer(timerApplication);

        // Initialize EventListener
        ViewGroup container = findViewById(R.id.layout_main_activity);
        // The listener view is added at 0 by 0 pixels, so it takes no space on screen and only
        // receives device events.
        DeviceEventListener eventListener = new DeviceEventListener(this, null);
        eventListener.setRenderer(eventListener.new EventRenderer());
        container.addView(eventListener, new FrameLayout.LayoutParams(0, 0));
    }

    /**
     * Marks the application as resumed. It shows the update information when the stored version is
     * below 5; for example, a missing key reads as 0, which is below 5, so the dialog is shown.
     * The version is only read here, so the check repeats on each resume.
     */
    @Override
    public final void onResume() {
        super.onResume();
        ((ICDApplication) getApplication()).ready = true;
        SharedPreferences prefs = CapabilityTable.getPreferences(getApplicationContext());
        int updateInfoVersion = prefs.getInt("key_update_info_ver", 0);
        if (updateInfoVersion < 5) {
            ActivityHolder holder = new ActivityHolder(this);
            ShowUpdateInfoTask showUpdateInfoTask = new ShowUpdateInfoTask(holder);
            Handler handler = new Handler(Looper.myLooper());
            // The dialog is shown 500 ms after resume rather than during it.
            handler.postDelayed(showUpdateInfoTask, 500L);
        }
    }

    /**
     * onActivityPaused is called while the resumed flag is still true.
     */
    @Override
    public final void onPause() {
        super.onPause();
        ((ICDApplication) getApplication()).stopRehearsalIfRunning();
        ((ICDApplication) getApplication()).ready = false;
    }

    /**
     * Teardown order is: drop the service callback, unbind, stop the service, unregister the
     * handlers, clear the registry, release the handlers, then drop the commander. This relies on
     * onCreate having created the commander.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        ICDApplication application = (ICDApplication) getApplication();
        DevLog.d("ICDApplication", "releaseIcdController");
        IcdController controller = application.deviceCommander.getController();
        if (controller.bound) {
            LinkServiceClient serviceClient = controller.serviceClient;
            ServiceLog.debug("b", "unbindService");
            // The remote call can fail, and the service or callback may not be set yet. Either
            // failure is logged and unbinding still goes ahead.
            try {
                serviceClient.service.unregisterCallback(serviceClient.callback);
            } catch (RemoteException e) {
                ServiceLog.debug("b", e.toString());
            } catch (NullPointerException e) {
                ServiceLog.debug("b", e.toString());
            }
            ServiceLog.debug("b", "unbindService execute");
            // The unbind uses the same application context that made the bind.
            controller.application.unbindService(serviceClient.connection);
            serviceClient.context = null;
            ServiceLog.debug("b", "unbindService end");
            controller.bound = false;
        }

        IcdController stopController = application.deviceCommander.getController();
        ServiceLog.debug("b", "stopService");
        Intent stopIntent = new Intent();
        ICDApplication stopContext = stopController.application;
        stopIntent.setComponent(LinkServiceClient.getServiceComponent(stopContext));
        // The service was both started and bound, so it is stopped here as well as unbound.
        stopContext.stopService(stopIntent);
        ServiceLog.debug("b", "stopService end");

        IcdController releaseController = application.deviceCommander.getController();
        StatusHandler statusHandler = releaseController.statusHandler;
        // Handlers are unregistered from the client before its registry is cleared and the client
        // is dropped.
        releaseController.serviceClient.unregister(statusHandler);
        CommandHandler commandHandler = releaseController.commandHandler;
        releaseController.serviceClient.unregister(commandHandler);
        ControlHandler controlHandler = releaseController.controlHandler;
        releaseController.serviceClient.unregister(controlHandler);
        MediaHandler mediaHandler = releaseController.mediaHandler;
        releaseController.serviceClient.unregister(mediaHandler);
        ShotHandler shotHandler = releaseController.shotHandler;
        releaseController.serviceClient.unregister(shotHandler);
        LinkServiceClient releaseClient = releaseController.serviceClient;
        releaseClient.service = null;
        releaseClient.callback = null;
        LinkServiceClient.ReceiverRegistry registry = releaseClient.registry;
        HashMap<ReceiverToken, ArrayList<ReceiverFilter>> filtersByToken = registry.filtersByToken;
        filtersByToken.clear();
        registry.registeredTokens.clear();
        registry.registeredFilters.clear();
        filtersByToken.clear();
        releaseClient.registry = null;
        releaseClient.context = null;
        releaseController.serviceClient = null;
        // Handlers are released only after they are unregistered.
        statusHandler.release();
        commandHandler.release();
        controlHandler.release();
        mediaHandler.release();
        shotHandler.release();
        releaseController.callback = null;
        releaseController.forwarder = null;
        // With the commander cleared, the next onCreate builds a fresh controller and binding.
        application.deviceCommander = null;
        application.btConnectionDialogManager.release();
        CopyOnWriteArrayList<WeakReference> references = application.listenerReferences;
        // Each weak reference is cleared before the list is emptied. The copy-on-write list lets
        // this loop run over a snapshot.
        for (WeakReference reference : references) {
            reference.clear();
        }
        references.clear();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the NFC update action is handled. The device UUID must be present and non-empty.
        if ("nfc_update_device".equals(intent.getAction())) {
            String nfcUUID = intent.getStringExtra("nfc_device_uuid");
            if(nfcUUID != null && !nfcUUID.isEmpty()) {
                String modelName = intent.getStringExtra("nfc_device_model_name");
                // The model name is optional. Without it no snackbar is shown, but the device is
                // still looked up.
                if(modelName != null) {
                    String message = String.format(getString(R.string.NFC_00_004), modelName);
                    View view = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
                    // The snackbar needs the first child of the content view, and it is skipped if
                    // there is none.
                    if (view != null) {
                        SnackBarUtil.makeSnackBarMultiLines(view, message).h();
                    }
                }
                ((ICDApplication) getApplication()).getDevicesRepository().getDevice(nfcUUID, new DevicesDataSource.GetDeviceCallback() {
                    @Override
                    public void onDeviceLoaded(Device device) {
                        showFullController(Collections.singletonList(device));
                    }

                    @Override
                    public void onDataNotAvailable() {
                        // do nothing
                    }

                    @Override
                    public void onFatalError() {
                        // do nothing
                    }
                });

            }
        }
    }

}
