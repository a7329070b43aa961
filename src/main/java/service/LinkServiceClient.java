/*
 * Sends commands to the link service and fans received commands and status events out to
 * registered Android Handlers. sendCommand copies a serialized command into a Packet and hands it
 * to service. LinkServiceConnection fills service and callback once the service binds, and feeds
 * incoming data and status into the registry. The registry maps each token to its filters, each
 * command class name to registrations, and each status name to registrations, all guarded by one
 * lock.
 */
package service;

import protocol.Packet;

import app.base.BaseCommand;
import app.capability.DeviceViewHelper;

import app.receiver.ReceiverFilter;
import app.receiver.ReceiverToken;
import app.message.BaseMessage;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.draratro.songpal.linkservice.IService;
import com.draratro.songpal.linkservice.SppService;
import com.draratro.songpal.prirarel.vim.framework.ICDApplication;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Client of the link service: sends commands and dispatches received commands and status
 * to registered receivers.
 */
public class LinkServiceClient
{
	/**
	 * Initial value of serviceVersion before any version has been read.
	 */
	public static final int NONE = 0;

    /**
     * Set in LinkServiceConnection.onServiceConnected and cleared on disconnect; null before
     * binding.
     */
    public IService service = null;

    /**
     * Created when the service connects and registered with it; cleared on disconnect.
     */
    public LinkServiceConnection.CallbackListener callback = null;

    /**
     * link service connection.
     */
    public LinkServiceConnection connection = null;
    
    /**
     * receiver registry.
     */
    public ReceiverRegistry dispatcher = null;

    /**
     * Read once by onServiceConnected to find the expected component and then set to null.
     */
    public ICDApplication application = null;

    /**
     * target address passed to the service after connecting.
     */
    public String pendingTarget = null;

    /**
     * Version read from a received command; selects the command table.
     */
    public int serviceVersion = NONE;

    /**
     * Name of the protocol this client speaks.
     */
    public String protocolName = null;

    /**
     * Creates the receiver registry and the service connection.
     */
    public LinkServiceClient()
    {
        // The registry has to exist before the connection, since connection callbacks dispatch
        // through it.
        dispatcher = new ReceiverRegistry();
        connection = new LinkServiceConnection(this);
    }


    /**
     * Builds the component this app's own SppService runs as; onServiceConnected compares the
     * bound component against it.
     */
    public static ComponentName getServiceComponent(final ICDApplication application)
    {
        String packageName = application.getApplicationContext().getPackageName();
        String className = SppService.class.getName();
        return new ComponentName(packageName, className);
    }


    public void dispatchCommand(final BaseMessage link)
    {
        // A null message is accepted and only logged by the registry.
        dispatcher.onReceivedCommand(link);
    }


    /**
     * The token is later cast to Handler when delivering, so it must be a Handler.
     */
    public final void registerReceiver(final ReceiverFilter commandTypes, final ReceiverToken key)
    {
        dispatcher.addReceiver(commandTypes, key);
    }


    public final void unregisterReceiver(final ReceiverToken key)
    {
        dispatcher.removeReceiver(key);
    }


    /**
     * Returns the service's answer, or false when the call throws. A null service shows up as a
     * caught NullPointerException, so sending before the service connects returns false.
     */
    public boolean sendCommand(final BaseCommand message)
    {
        DeviceViewHelper.logDebugTagged("b", "sendCommand");
        try
        {
            // Bytes are copied out, so the packet does not share the stream's array; flags keeps
            // its default false.
            ByteArrayOutputStream buf = message.serialize();
            Packet packet = new Packet();
            byte[] bData = buf.toByteArray();
            packet.length = buf.size();
            packet.data = new byte[packet.length];
            for (int i = 0; i < packet.length; i++)
            {
                packet.data[i] = bData[i];
            }
            return service.sendPacket(packet);
        }
        catch (RemoteException e)
        {
            DeviceViewHelper.logWarningException(e);
        }
        catch (NullPointerException e)
        {
            DeviceViewHelper.logWarningException(e);
        }
        // Reached only on the failure paths, because a successful send returns earlier.
        DeviceViewHelper.logDebugTagged("b", "sendCommand end");
        return false;
    }


    /**
     * Keeps receivers by key, by command class name and by status name.
     */
    public final class ReceiverRegistry
    {
        /**
         * Filters per token, kept so removeReceiver can find every name that token was filed
         * under.
         */
        public final HashMap<ReceiverToken, ArrayList<ReceiverFilter>> receiversByKey = new HashMap<ReceiverToken, ArrayList<ReceiverFilter>>();

        /**
         * Keyed by fully qualified command class name; each command class in a filter adds one
         * entry.
         */
        public final HashMap<String, ArrayList<Registration>> commandListeners;

        /**
         * Keyed by status name as produced by onReceivedStatus.
         */
        public final HashMap<String, ArrayList<Registration>> statusListeners;

        public ReceiverRegistry()
        {
            commandListeners = new HashMap<String, ArrayList<Registration>>();
            statusListeners = new HashMap<String, ArrayList<Registration>>();
        }


        /**
         * Every filter added for a key is kept. Adding the same filter twice files two
         * registrations, and the handler then gets two messages per event.
         */
        private final void addReceiver(final ReceiverFilter filter, final ReceiverToken key)
        {
            DeviceViewHelper.logDebug("registerReceiver");
            synchronized (receiversByKey)
            {
                // One Registration object is shared across all the names this filter lists.
                final Registration receiver = new Registration(filter, key);

                ArrayList<ReceiverFilter> cmd = receiversByKey.get(key);
                if (cmd == null)
                {
                    cmd = new ArrayList<ReceiverFilter>();
                    receiversByKey.put(key, cmd);
                }
                cmd.add(filter);

                // 登録している全てのcommandTypeesの名前
                for (int j = 0; j < filter.commandTypes.size(); j++)
                {
                    String str = filter.commandTypes.get(j).getName();
                    ArrayList<Registration> r = commandListeners.get(str);
                    if (r == null)
                    {
                        r = new ArrayList<Registration>(1);
                        commandListeners.put(str, r);
                    }
                    r.add(receiver);
                }

                // 途中に出てくる、コマンド以外のコースの各種ステータス
                for (int i = 0; i < filter.actions.size(); i++)
                {
                    String str = filter.actions.get(i);
                    ArrayList<Registration> r = statusListeners.get(str);
                    if (r == null)
                    {
                        r = new ArrayList<Registration>(1);
                        statusListeners.put(str, r);
                    }
                    r.add(receiver);
                }
            }
        }


        /**
         * Drops the token and then clears its registrations from every name its filters listed,
         * leaving other tokens under those names in place.
         */
        private final void removeReceiver(final ReceiverToken key)
        {
            DeviceViewHelper.logDebug("unregisterReceiver");
            synchronized (receiversByKey)
            {
                // A token that was never registered, or was already removed, ends here with no
                // effect.
                ArrayList<ReceiverFilter> cmd = receiversByKey.remove(key);
                if (cmd == null)
                {
                    return;
                }

                for (int j = 0; j < cmd.size(); j++)
                {
                    ReceiverFilter cf = cmd.get(j);
                    for (int i = 0; i < cf.commandTypes.size(); i++)
                    {
                        String str = cf.commandTypes.get(i).getName();
                        removeReceiver(commandListeners, key, str);
                    }
                }

                for (int i = 0; i < cmd.size(); i++)
                {
                    ReceiverFilter cf = cmd.get(i);
                    for (int j = 0; j < cf.actions.size(); j++)
                    {
                        String str = cf.actions.get(j);
                        removeReceiver(statusListeners, key, str);
                    }
                }
            }
        }


        /**
         * Removes every registration of the key under the given name, and the name once empty.
         */
        private final void removeReceiver(final HashMap s, final ReceiverToken key, final String target)
        {
            ArrayList<Registration> r = (ArrayList<Registration>) s.get(target);

            if (r != null)
            {
                for (int j = 0; j < r.size(); j++)
                {
                    if (r.get(j).key == key)
                    {
                        r.remove(j);
                        // Stepping back after a removal keeps the element that shifted into slot j
                        // from being skipped. With [A(k), B(k)], index 0 is removed, j becomes -1,
                        // and the next pass checks B at index 0.
                        j--;
                    }
                }
                // Names with no registrations left are dropped so the maps do not keep empty
                // lists.
                if (r.size() <= 0)
                {
                    s.remove(target);
                }
            }
        }


        /**
         * Returns true when at least one handler was messaged. Lookup is by the exact runtime
         * class name, so a subclass message does not reach receivers registered for its parent.
         */
        public final boolean onReceivedCommand(final BaseMessage message)
        {
            synchronized (receiversByKey)
            {
                ArrayList<Registration> receivers;
                if (message == null)
                {
                    DeviceViewHelper.logDebugTagged("b", "onRecievedCommand commandObj is null.");
                    return false;
                }
                DeviceViewHelper.logDebugTagged("b", "onRecievedCommand :0x" + DeviceViewHelper.toHex(message.code));

                // 登録した全てのコマンドを抽出
                receivers = commandListeners.get(message.getClass().getName());
                if (receivers == null)
                {
                    DeviceViewHelper.logDebugTagged("b", "entries is null");
                    return false;
                }

                // コマンドオブジェクトのtypeのフィルタリング
                ArrayList<Registration> list = null;
                for (int i = 0; i < receivers.size(); i++)
                {
                    Registration re = receivers.get(i);
                    int n = 0;
                    for (Class c : re.filter.commandTypes)
                    {
                        if (message.getClass() == c)
                        {
                            n++;
                        }
                    }

                    // Each registration found under the class name goes into list.
                    if (n < 0)
                        continue;
                    if (list == null)
                    {
                        list = new ArrayList<Registration>();
                    }
                    list.add(re);
                }

                if (list != null)
                {
                    for (int i = 0; i < list.size(); i++)
                    {
                        Registration re = (Registration) list.get(i);
                        // Delivery goes through Handler.sendMessage, so receivers run later on the
                        // handler's own thread; the lock is held only while posting.
                        Handler h = (Handler) re.key;
                        Message m = new Message();
                        // Receivers tell a command apart by what 0x12345 and find the message in
                        // obj; status events use 0x12346 with the Bundle instead.
                        m.what = 0x12345;
                        m.obj = message;
                        h.sendMessage(m);
                    }
                    return true;
                }
                else
                {
                    DeviceViewHelper.logDebugTagged("b", "receivers is null");
                    return false;
                }
            }
        }


        /**
         * Maps the numeric status type to the action name that receivers list in their filters.
         * For example, onCode passes 3, which becomes ACCEPT_STATUS. Any other type matches no
         * case, leaves nameId null and is dropped.
         */
        public final void onReceivedStatus(final int what, final Bundle args)
        {
            DeviceViewHelper.logDebug("onReceivedStatus statusType:" + what);
            synchronized (receiversByKey)
            {
                String nameId = null;

                switch (what)
                {
                case 2:
                        nameId = "CONNECT_STATUS";
                    break;
                case 1:
                    nameId = "BIND_STATUS";
                    break;
                case 3:
                    nameId = "ACCEPT_STATUS";
                    break;
                case 4:
                    nameId = "CONNECT_DEVICE";
                    break;
                case 5:
                    nameId = "SPPCONNECT_STATUS";
                    break;
                }
                if (nameId != null)
                {
                    ArrayList<Registration> list = null;

                    ArrayList<Registration> r = statusListeners.get(nameId);
                    if (r == null)
                    {
                        // With no receiver for this status, nothing is sent.
                        return;
                    }

                    for (int j = 0; j < r.size(); j++)
                    {
                        Registration re = r.get(j);
                        int n = 0;
                        for (String str : re.filter.actions)
                        {
                            if (str.equals(nameId))
                            {
                                n++;
                            }
                        }

                        if (n < 0)
                        {
                            continue;
                        }
                        if (list == null)
                        {
                            list = new ArrayList<Registration>();
                        }
                        list.add(re);
                    }

                    if (list != null)
                    {
                        for (int j = 0; j < list.size(); j++)
                        {
                            // As with commands, each token must be a Handler; the Bundle goes in
                            // obj.
                            Handler h = (Handler) ((Registration) list.get(j)).key;
                            Message m = new Message();
                            m.what = 0x12346;
                            m.obj = args;
                            h.sendMessage(m);
                        }
                    }
                }
            }
        }


        /**
         * A receiver filter together with the key it was registered with.
         */
        public final class Registration
        {
            /**
             * The filter whose command types and actions decided where this registration is filed.
             */
            public final ReceiverFilter filter;

            /**
             * Identity of this token is what removal matches against.
             */
            public final ReceiverToken key;

            public Registration(final ReceiverFilter filter, final ReceiverToken key)
            {
                this.filter = filter;
                this.key = key;
            }
        }
    }
}
