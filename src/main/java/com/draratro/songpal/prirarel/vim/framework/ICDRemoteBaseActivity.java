/*
 * Hosts the full controller screen and owns the lifecycle of the link to the recorder service.
 * When the application holds no commander, onCreate builds a RemoteEventHandler with one
 * LinkServiceClient and five receiver handlers, each registered under its own filter category,
 * then starts and binds the service. onDestroy undoes these steps in reverse order and clears the
 * commander, so the next onCreate rebuilds them. The application object holds the shared state:
 * commander, dialog manager, reconnect timer, ready flag and listener list. onResume may post the
 * update info dialog, and onNewIntent opens the controller for a device named by an NFC intent.
 */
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

import app.remote.RemoteEventHandler;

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

import app.capability.DeviceViewHelper;

import protocol.AppModeConfig;

import app.receiver.ReceiverFilter;
import app.receiver.ReceiverToken;

import device.reconnect.DeviceCommander;
import device.reconnect.RehearsalCallbacks;
import device.reconnect.InitializeForwarder;
import device.reconnect.ReconnectTimer;

import service.LinkServiceClient;

import surface.DeviceEventListener;

import app.routing.SignalRouter;
import app.routing.BasicSignalRouter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ICDRemoteBaseActivity extends FullControllerActivity {

    /**
     * Builds a new DeviceTabAdapter bound to this activity on every call rather than caching one.
     */
    @Override
    public final TabAdapter getTabAdapter() {
        return new DeviceTabAdapter(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The card adapter gets this activity and is handed to CardInnerViewFactory before
        // super.onCreate runs, so the factory is already set when the base class starts its own
        // setup.
        DeviceCardAdapter cardAdapter = new DeviceCardAdapter();
        cardAdapter.activity = this;
        CardInnerViewFactory.init(cardAdapter);

        super.onCreate(savedInstanceState);
        ICDApplication application = ((ICDApplication) getApplication());
        DevLog.d("ICDApplication", "initRemoteEventHandler");
        // The connect, status and notify tasks are cancelled on every onCreate, whether or not a
        // new pipeline is built below.
        application.cancelTask(application.connectTask);
        application.cancelTask(application.statusTask);
        application.cancelTask(application.notifyTask);
        // The remote pipeline is built only when the application has no commander. onDestroy nulls
        // it, so each create after a destroy rebuilds everything. The dialog manager, reconnect
        // timer and event listener further down are recreated on every call.
        if (application.deviceCommander == null) {
            DeviceCommander commander = new DeviceCommander();
            commander.connectBlocked = false;
            commander.app = application;
            InitializeForwarder forwarder = new InitializeForwarder(commander);
            // All link fields start cleared, with connected false; they are filled in once the
            // service client exists.
            RemoteEventHandler controller = new RemoteEventHandler();
            controller.recorderClient = null;
            controller.application = null;
            controller.cdApplication = null;
            controller.cdRecorder = null;
            controller.connected = false;
            // The service client variant depends on the configured mode
            int mode = AppModeConfig.mode.ordinal();
            LinkServiceClient serviceClient;
            // Ordinal 1 selects SignalRouter and 2 selects BasicSignalRouter; any other ordinal, 0
            // included, falls back to the plain LinkServiceClient.
            if (mode == 1) {
                serviceClient = new SignalRouter();
            } else if (mode == 2) {
                serviceClient = new BasicSignalRouter();
            } else {
                serviceClient = new LinkServiceClient();
            }
            controller.recorderClient = serviceClient;
            // The controller holds this one client, which is reused for binding, unbinding and
            // every receiver registration.
            serviceClient.protocolName = "protocol_rec_remote";
            controller.application = application;
            controller.cdApplication = application;
            // The controller refers to the application twice and reaches the commander only
            // through the forwarder; the commander refers to the controller directly once tandem
            // is set below.
            controller.cdRecorder = forwarder;

            // Status receivers use category 0, and this is the only filter here given explicit
            // actions: five status names.
            ReceiverFilter statusFilter = new ReceiverFilter();
            statusFilter.setCategory(0);
            ArrayList<String> statusActions = statusFilter.actions;
            statusActions.add("BIND_STATUS");
            statusActions.add("CONNECT_STATUS");
            statusActions.add("ACCEPT_STATUS");
            statusActions.add("CONNECT_DEVICE");
            statusActions.add("SPPCONNECT_STATUS");
            // Every handler block follows one pattern: a Handler on the calling thread's looper,
            // and the controller as session. Inner callbacks reach their owner only through a
            // WeakReference, so they do not keep the handler alive. The handler is then stored on
            // a controller field and registered under its filter.
            StatusHandler statusHandler = new StatusHandler();
            statusHandler.handler = new Handler(Looper.myLooper());
            statusHandler.session = controller;
            StatusHandler.ProtocolVersionHandler statusReceiveCallback = new StatusHandler.ProtocolVersionHandler();
            statusReceiveCallback.owner = new WeakReference<>(statusHandler);
            statusHandler.protocolHandler = statusReceiveCallback;
            StatusHandler.ConnectErrorHandler statusTimeoutCallback = new StatusHandler.ConnectErrorHandler();
            statusTimeoutCallback.owner = new WeakReference<>(statusHandler);
            statusHandler.connectHandler = statusTimeoutCallback;
            // onDestroy reads each handler back from its controller field to unregister and
            // release it, so the field assignment and the registration must stay paired.
            controller.deviceInfo = statusHandler;
            controller.recorderClient.registerReceiver(statusFilter, statusHandler);

            ReceiverFilter commandFilter = new ReceiverFilter();
            // The command, control, media and shot filters get categories 1 to 4 and no actions,
            // so each of the five handlers has a distinct category from 0 to 4.
            commandFilter.setCategory(1);
            CommandHandler commandHandler = new CommandHandler();
            commandHandler.handler = new Handler(Looper.myLooper());
            commandHandler.session = controller;
            CommandHandler.SettingsHandler commandReceiveCallback = new CommandHandler.SettingsHandler();
            commandReceiveCallback.owner = new WeakReference<>(commandHandler);
            commandHandler.settingsHandler = commandReceiveCallback;
            CommandHandler.SettingsAltHandler commandTimeoutCallback = new CommandHandler.SettingsAltHandler();
            commandTimeoutCallback.owner = new WeakReference<>(commandHandler);
            commandHandler.settingsAltHandler = commandTimeoutCallback;
            CommandHandler.InfoHandler commandResultCallback = new CommandHandler.InfoHandler();
            commandResultCallback.owner = new WeakReference<>(commandHandler);
            commandHandler.infoHandler = commandResultCallback;
            CommandHandler.InfoAltHandler commandErrorCallback = new CommandHandler.InfoAltHandler();
            commandErrorCallback.owner = new WeakReference<>(commandHandler);
            commandHandler.infoAltHandler = commandErrorCallback;
            controller.itemListener = commandHandler;
            controller.recorderClient.registerReceiver(commandFilter, commandHandler);

            ReceiverFilter controlFilter = new ReceiverFilter();
            controlFilter.setCategory(2);
            ControlHandler controlHandler = new ControlHandler();
            controlHandler.handler = new Handler(Looper.myLooper());
            controlHandler.session = controller;
            ControlHandler.StatusReportHandler controlReceiveCallback = new ControlHandler.StatusReportHandler();
            controlReceiveCallback.owner = new WeakReference<>(controlHandler);
            controlHandler.statusHandler = controlReceiveCallback;
            ControlHandler.StatusReportAltHandler controlTimeoutCallback = new ControlHandler.StatusReportAltHandler();
            controlTimeoutCallback.owner = new WeakReference<>(controlHandler);
            controlHandler.statusAltHandler = controlTimeoutCallback;
            ControlHandler.ResultHandler controlResultCallback = new ControlHandler.ResultHandler();
            controlResultCallback.owner = new WeakReference<>(controlHandler);
            controlHandler.resultHandler = controlResultCallback;
            ControlHandler.ResultAltHandler controlErrorCallback = new ControlHandler.ResultAltHandler();
            controlErrorCallback.owner = new WeakReference<>(controlHandler);
            controlHandler.resultAltHandler = controlErrorCallback;
            // Controller field names don't follow the handler types: ControlHandler goes into
            // statusListener, and onDestroy reads it from that same field.
            controller.statusListener = controlHandler;
            controller.recorderClient.registerReceiver(controlFilter, controlHandler);

            ReceiverFilter mediaFilter = new ReceiverFilter();
            mediaFilter.setCategory(3);
            MediaHandler mediaHandler = new MediaHandler();
            mediaHandler.handler = new Handler(Looper.myLooper());
            mediaHandler.session = controller;
            MediaHandler.DeviceInfoHandler mediaReceiveCallback = new MediaHandler.DeviceInfoHandler();
            mediaReceiveCallback.owner = new WeakReference<>(mediaHandler);
            mediaHandler.infoHandler = mediaReceiveCallback;
            MediaHandler.ConnectionStateHandler mediaTimeoutCallback = new MediaHandler.ConnectionStateHandler();
            mediaTimeoutCallback.owner = new WeakReference<>(mediaHandler);
            mediaHandler.stateHandler = mediaTimeoutCallback;
            MediaHandler.FileNameHandler mediaResultCallback = new MediaHandler.FileNameHandler();
            mediaResultCallback.owner = new WeakReference<>(mediaHandler);
            mediaHandler.fileNameHandler = mediaResultCallback;
            MediaHandler.PeakLevelHandler mediaErrorCallback = new MediaHandler.PeakLevelHandler();
            mediaErrorCallback.owner = new WeakReference<>(mediaHandler);
            mediaHandler.peakHandler = mediaErrorCallback;
            controller.tmarkListener = mediaHandler;
            controller.recorderClient.registerReceiver(mediaFilter, mediaHandler);

            ReceiverFilter shotFilter = new ReceiverFilter();
            shotFilter.setCategory(4);
            ShotHandler shotHandler = new ShotHandler();
            shotHandler.handler = new Handler(Looper.myLooper());
            shotHandler.session = controller;
            ShotHandler.ShotDataHandler shotReceiveCallback = new ShotHandler.ShotDataHandler();
            shotReceiveCallback.owner = new WeakReference<>(shotHandler);
            shotHandler.shotHandler = shotReceiveCallback;
            ShotHandler.NotifyHandler shotTimeoutCallback = new ShotHandler.NotifyHandler();
            shotTimeoutCallback.owner = new WeakReference<>(shotHandler);
            shotHandler.notifyHandler = shotTimeoutCallback;
            controller.timeInfoListener = shotHandler;
            controller.recorderClient.registerReceiver(shotFilter, shotHandler);

            // The commander gets its controller before onCreateController is called and before
            // it is published on the application.
            commander.tandem = controller;
            // onCreateController runs while deviceCommander is still null on the application; the
            // commander is published only afterwards.
            application.onCreateController();
            application.deviceCommander = commander;

            // Reads back the controller just linked to the commander; both the start and the bind
            // use its application as the Context.
            RemoteEventHandler startController = commander.getTandemController();
            String targetActivity = ICDRemoteBaseActivity.class.getName();
            DeviceViewHelper.logDebugTagged("b", "startService");
            DeviceViewHelper.logDebugTagged("b", "startService");
            // The service is started with an explicit component and this class's name as the
            // notification target activity; a started service keeps running until stopService,
            // which onDestroy calls.
            Intent startIntent = new Intent();
            ICDApplication startContext = startController.application;
            startIntent.setComponent(LinkServiceClient.getServiceComponent(startContext));
            startIntent.putExtra("key_notification_target_activity", targetActivity);
            startContext.startService(startIntent);
            DeviceViewHelper.logDebugTagged("b", "startService end");
            DeviceViewHelper.logDebugTagged("b", "startService end");

            // This lookup goes through application.deviceCommander, so it depends on the commander
            // having been published above.
            RemoteEventHandler bindController = application.deviceCommander.getTandemController();
            LinkServiceClient bindClient = bindController.recorderClient;
            DeviceViewHelper.logDebugTagged("b", "bindService");
            Intent bindIntent = new Intent();
            ICDApplication bindContext = bindController.application;
            bindIntent.setComponent(LinkServiceClient.getServiceComponent(bindContext));
            // BIND_AUTO_CREATE lets the bind create the service if it isn't running. The
            // connection object belongs to the client and is the same one onDestroy passes to
            // unbindService.
            bindContext.bindService(bindIntent, bindClient.connection, Context.BIND_AUTO_CREATE);
            bindClient.application = bindContext;
            DeviceViewHelper.logDebugTagged("b", "bindService end");
            // connected gates the unbind in onDestroy; it is set as soon as bindService is called,
            // not when the connection completes.
            bindController.connected = true;
        }

        ICDApplication dialogApplication = (ICDApplication) getApplication();
        // A new dialog manager replaces any previous one on every create, starting with no dialog,
        // no timers and not connecting; onDestroy hides its progress through the application
        // field.
        BtConnectionDialogManager dialogManager = new BtConnectionDialogManager();
        dialogManager.progressDialog = null;
        dialogManager.disconnectTimer = null;
        dialogManager.connecting = false;
        dialogManager.progressTimer = null;
        dialogManager.app = dialogApplication;
        dialogApplication.btConnectionDialogManager = dialogManager;

        ICDApplication timerApplication = (ICDApplication) getApplication();
        // The reconnect timer is likewise replaced on each create and bound to the application.
        timerApplication.reconnectTimer = new ReconnectTimer(timerApplication);

        // Initialize EventListener
        ViewGroup container = findViewById(R.id.layout_main_activity);
        // The listener is added with 0 by 0 layout params, so it joins the view tree without
        // taking space; findViewById must find layout_main_activity here, or addView throws
        // NullPointerException.
        DeviceEventListener eventListener = new DeviceEventListener(this, null);
        eventListener.setRenderer(eventListener.new EventRenderer());
        container.addView(eventListener, new FrameLayout.LayoutParams(0, 0));
    }

    @Override
    public final void onResume() {
        super.onResume();
        ((ICDApplication) getApplication()).ready = true;
        SharedPreferences prefs = CapabilityTable.getPreferences(getApplicationContext());
        // A missing key reads as 0. A stored value below 5 posts the update info dialog, so 0 or 4
        // shows it and 5 skips it. This method doesn't write the key, so the dialog is posted
        // again on every resume while the stored value stays below 5.
        int updateInfoVersion = prefs.getInt("key_update_info_ver", 0);
        if (updateInfoVersion < 5) {
            ActivityHolder holder = new ActivityHolder(this);
            // ShowUpdateInfoTask looks up the current activity itself when it runs, since it fires
            // 500 ms after this resume on this thread's looper.
            ShowUpdateInfoTask showUpdateInfoTask = new ShowUpdateInfoTask(holder);
            Handler handler = new Handler(Looper.myLooper());
            handler.postDelayed(showUpdateInfoTask, 500L);
        }
    }

    @Override
    public final void onPause() {
        // A running rehearsal is stopped before ready is cleared, mirroring the flag set in
        // onResume.
        super.onPause();
        ((ICDApplication) getApplication()).stopRehearsalIfRunning();
        ((ICDApplication) getApplication()).ready = false;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Teardown runs in reverse of onCreate: unbind, stop the service, unregister the five
        // receivers, then drop every reference. It reads the controller through
        // application.deviceCommander, which must still be set.
        ICDApplication application = (ICDApplication) getApplication();
        DevLog.d("ICDApplication", "releaseRemoteEventHandler");
        RemoteEventHandler controller = application.deviceCommander.getTandemController();
        // Only a bound client is unbound; connected was set right after bindService in onCreate.
        if (controller.connected) {
            LinkServiceClient serviceClient = controller.recorderClient;
            DeviceViewHelper.logDebugTagged("b", "unbindService");
            // The callback is unregistered from the remote service first. A RemoteException or
            // NullPointerException, as when service or callback is null, is only logged, so the
            // unbind still happens.
            try {
                serviceClient.service.unregisterCallback(serviceClient.callback);
            } catch (RemoteException e) {
                DeviceViewHelper.logDebugTagged("b", e.toString());
            } catch (NullPointerException e) {
                DeviceViewHelper.logDebugTagged("b", e.toString());
            }
            DeviceViewHelper.logDebugTagged("b", "unbindService execute");
            controller.application.unbindService(serviceClient.connection);
            serviceClient.application = null;
            DeviceViewHelper.logDebugTagged("b", "unbindService end");
            // Clearing connected stops a later pass from unbinding a second time.
            controller.connected = false;
        }

        RemoteEventHandler stopController = application.deviceCommander.getTandemController();
        DeviceViewHelper.logDebugTagged("b", "stopService");
        Intent stopIntent = new Intent();
        ICDApplication stopContext = stopController.application;
        stopIntent.setComponent(LinkServiceClient.getServiceComponent(stopContext));
        // stopService matches the startService in onCreate and runs even when the client was not
        // bound.
        stopContext.stopService(stopIntent);
        DeviceViewHelper.logDebugTagged("b", "stopService end");

        // Handlers are read from the same controller fields onCreate filled, and each is
        // unregistered before recorderClient is nulled below.
        RemoteEventHandler releaseController = application.deviceCommander.getTandemController();
        StatusHandler statusHandler = releaseController.deviceInfo;
        releaseController.recorderClient.unregisterReceiver(statusHandler);
        CommandHandler commandHandler = releaseController.itemListener;
        releaseController.recorderClient.unregisterReceiver(commandHandler);
        ControlHandler controlHandler = releaseController.statusListener;
        releaseController.recorderClient.unregisterReceiver(controlHandler);
        MediaHandler mediaHandler = releaseController.tmarkListener;
        releaseController.recorderClient.unregisterReceiver(mediaHandler);
        ShotHandler shotHandler = releaseController.timeInfoListener;
        releaseController.recorderClient.unregisterReceiver(shotHandler);
        LinkServiceClient releaseClient = releaseController.recorderClient;
        // After unregistering, the client's remote service, callback, registry maps and lists,
        // dispatcher and application are all cleared.
        releaseClient.service = null;
        releaseClient.callback = null;
        LinkServiceClient.ReceiverRegistry registry = releaseClient.dispatcher;
        HashMap<ReceiverToken, ArrayList<ReceiverFilter>> filtersByToken = registry.receiversByKey;
        filtersByToken.clear();
        registry.commandListeners.clear();
        registry.statusListeners.clear();
        filtersByToken.clear();
        releaseClient.dispatcher = null;
        releaseClient.application = null;
        releaseController.recorderClient = null;
        // Handlers are released only after they are unregistered and the client link is cut.
        statusHandler.release();
        commandHandler.release();
        controlHandler.release();
        mediaHandler.release();
        shotHandler.release();
        releaseController.cdApplication = null;
        releaseController.cdRecorder = null;
        // Nulling the commander is what makes the next onCreate rebuild the whole pipeline.
        application.deviceCommander = null;
        application.btConnectionDialogManager.hideProgressInternal();
        CopyOnWriteArrayList<WeakReference<RehearsalCallbacks>> references = application.listeners;
        // Each weak reference is cleared before the list itself. Iterating a CopyOnWriteArrayList
        // walks a snapshot, so the later clear does not affect the loop.
        for (WeakReference reference : references) {
            reference.clear();
        }
        references.clear();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the nfc_update_device action is handled, and a null or empty nfc_device_uuid ends
        // handling with nothing shown.
        if ("nfc_update_device".equals(intent.getAction())) {
            String nfcUUID = intent.getStringExtra("nfc_device_uuid");
            if(nfcUUID != null && !nfcUUID.isEmpty()) {
                // The snackbar needs both a model name and a first child under the content view;
                // without either, the device is still loaded and opened below.
                String modelName = intent.getStringExtra("nfc_device_model_name");
                if(modelName != null) {
                    // NFC_00_004 is used as a format string that takes the model name as its
                    // argument.
                    String message = String.format(getString(R.string.NFC_00_004), modelName);
                    View view = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
                    if (view != null) {
                        SnackBarUtil.makeSnackBarMultiLines(view, message).show();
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
