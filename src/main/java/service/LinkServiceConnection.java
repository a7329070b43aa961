/*
 * Bridges the bound link service and LinkServiceClient. onServiceConnected checks the component,
 * takes the binder as a local IService or wraps it in a proxy, then registers a CallbackListener
 * and the pending target address. CallbackListener turns each service callback into a status
 * Bundle, or into a decoded command, and hands it to the owner's registry. A BIND status with 0 on
 * connect or 2 on disconnect tells receivers when sending can work.
 */
package service;

import protocol.AppModeConfig;
import protocol.Packet;

import app.capability.DeviceViewHelper;
import app.command.CommandTable;
import app.command.LegacyCommandTable;
import app.command.TrackInfoCommand;
import app.device.PcmA10Factory;
import app.device.PcmD10Factory;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.draratro.songpal.linkservice.ICallback;
import com.draratro.songpal.linkservice.IService;

public final class LinkServiceConnection implements ServiceConnection
{
    public final LinkServiceClient owner;

    /**
     * Kept across connections, since the application it comes from is cleared after first use.
     */
    private ComponentName expectedComponent;

    public LinkServiceConnection(LinkServiceClient connectCallback)
    {
        owner=connectCallback;
    }

    /**
     * Callback registered at the link service; forwards status and received commands to the owner.
     */
    public final class CallbackListener extends ICallback.Stub
    {
        public CallbackListener()
        {
            // Registering under the ICallback descriptor lets a same-process queryLocalInterface
            // return this object directly.
            attachInterface(this, "com.draratro.songpal.linkservice.ICallback");
        }

        @Override
        public final void onCode(int i)
        {
            final Bundle args = new Bundle();
            // Every status Bundle carries the same type number that is passed to onReceivedStatus.
            args.putInt("receive_status_type_key", 3);
            int stateType = 0;
            // Codes 0, 1 and 2 become states 1, 0 and 2; any other code keeps 0.
            switch (i)
            {
            case 0:
                stateType = 1;
                break;
            case 1:
                stateType = 0;
                break;
            case 2:
                stateType = 2;
                break;
            }
            args.putInt("receive_status_key", stateType);

            owner.dispatcher.onReceivedStatus(3, args);
        }


        @Override
        public final void onMessage(int i, String s)
        {
            final Bundle args = new Bundle();
            args.putInt("receive_status_type_key", 5);
            int stateType = 2;
            // Only code 9 reports state 0; every other code reports 2.
            if (i == 9)
            {
                stateType = 0;
            }
            args.putInt("receive_status_key", stateType);
            args.putString("receive_status_device_key", s);

            owner.dispatcher.onReceivedStatus(5, args);
        }


        @Override
        public final void onMessageWithFlag(int i, String s, boolean flag)
        {
            final Bundle args = new Bundle();
            args.putInt("receive_status_type_key", 4);
            int stateType = 2;
            // Only code 6 reports state 0; every other code reports 2. The flag is passed on under
            // its own key.
            if (i == 6)
            {
                stateType = 0;
            }
            args.putInt("receive_status_key", stateType);
            args.putString("receive_status_device_key", s);
            args.putBoolean("receive_status_read_thread_canceled_key", flag);

            owner.dispatcher.onReceivedStatus(4, args);
        }


        @Override
        public final void onStateChanged(int i)
        {
            final Bundle args = new Bundle();
            args.putInt("receive_status_type_key", 2);

            int stateType = 0;
            // Service states 3, 4 and 5 become 1, 0 and 2; anything else becomes 0.
            switch (i)
            {
            case 3:
                stateType = 1;
                break;
            case 4:
                stateType = 0;
                break;
            case 5:
                stateType = 2;
                break;
            default:
                stateType = 0;
                break;
            }
            args.putInt("receive_status_key", stateType);

            owner.dispatcher.onReceivedStatus(2, args);
        }


        @Override
        public final void onDataReceived(Packet packet)
        {
            LinkServiceClient link = owner;
            DeviceViewHelper.logDebugTagged("b", "onReceiveCommand");

            // Packets with flags[0] set are ignored.
            if (!packet.flags[0])
            {
                byte[] data = packet.data;
                // When byte 4 is zero, the packet is decoded with the legacy table as
                // TrackInfoCommand, and its frequency becomes serviceVersion. Because this runs
                // before the table is chosen, the same packet is then decoded with the table for
                // the new version.
                if (data[4] == 0)
                {
                    LegacyCommandTable reader = new LegacyCommandTable();
                    reader.setPayload(data);
                    TrackInfoCommand adpc = (TrackInfoCommand) reader.readCommand();
                    link.serviceVersion = adpc.frequency;
                }

                LegacyCommandTable reader = AppModeConfig.getReader();
                // A reader from one of the two device factories is kept as is. Otherwise the
                // version picks the table: 0x3010 selects CommandTable and 0x300F selects
                // LegacyCommandTable.
                if (reader instanceof PcmD10Factory || reader instanceof PcmA10Factory)
                {
                    // do nothing
                }
                else if (link.serviceVersion >= 0x3010)
                {
                    reader = new CommandTable();
                }
                else
                {
                    reader = new LegacyCommandTable();
                }

                reader.setPayload(data);
                // The decoded command goes to the registry by its runtime class.
                link.dispatchCommand(reader.readCommand());
            }

            DeviceViewHelper.logDebugTagged("b", "onReceiveCommand end");
        }
    }



    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        DeviceViewHelper.logDebugTagged("b", "onServiceConnected");

        LinkServiceClient mgr = owner;
        
        // The expected component is computed only while application is set; later connections
        // reuse the stored value.
        if (mgr.application != null)
        {
            expectedComponent = LinkServiceClient.getServiceComponent(mgr.application);
        }
        if (expectedComponent == null)
        {
            // Without an expected component, the connection leaves service unset and no status is
            // sent.
            return;
        }
        ComponentName cn = expectedComponent;
        mgr.application = null;

        // Check PackageName & ClassName
        if ( !cn.getPackageName().equalsIgnoreCase(componentname.getPackageName()) )
        {
            DeviceViewHelper.logWarning("PackageName NG");
            return;
        }
        if ( !cn.getClassName().equalsIgnoreCase(componentname.getClassName()) )
        {
            DeviceViewHelper.logWarning("ClassName NG");
            return;
        }

        int defaultFlags = IService.Stub.DEFAULT_FLAGS;
        Object object = null;
        if (ibinder != null)
        {
            // In the same process the binder yields the service object itself; otherwise a proxy
            // forwards calls through the binder.
            IInterface iinterface = ibinder.queryLocalInterface("com.draratro.songpal.linkservice.IService");
            if (iinterface != null && (iinterface instanceof IService))
            {
                object = (IService) iinterface;
            }
            else
            {
                IService.Stub.Proxy proxy = new IService.Stub.Proxy();
                object = proxy;
                proxy.mRemote = ibinder;
            }
        }

        mgr.service = ((IService) (object));
        mgr.callback = new CallbackListener();

        // Register callback listener and target address
        try
        {
            DeviceViewHelper.logDebugTagged("b", "regist!");
            // The callback is registered before the target address is set. If either call throws
            // RemoteException, it is only logged and the bind status below is still sent.
            mgr.service.registerCallback(mgr.callback);
            mgr.service.setTargetAddress(mgr.pendingTarget);
        }
        catch (RemoteException remoteexception)
        {
            DeviceViewHelper.logDebugTagged("b", remoteexception.toString());
        }
        DeviceViewHelper.logDebugTagged("b", "connectedService");
        final Bundle args = new Bundle();
        args.putInt("receive_status_type_key", 1);
        // State 0 under BIND status tells receivers the service is bound.
        args.putInt("receive_status_key", 0);

        owner.dispatcher.onReceivedStatus(1, args);
    }


    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        DeviceViewHelper.logDebugTagged("b", "onServiceDisconnected");
        LinkServiceClient mgr = owner;
        // Clearing service makes later sendCommand calls return false until the service
        // reconnects.
        mgr.service = null;
        mgr.callback = null;

        final Bundle args = new Bundle();
        args.putInt("receive_status_type_key", 1);
        // State 2 under BIND status tells receivers the service is gone.
        args.putInt("receive_status_key", 2);

        owner.dispatcher.onReceivedStatus(1, args);
    }
}
