/*
 * Stands in for a link by answering some outgoing commands locally and adding a side message on
 * one kind of incoming message, extending LinkServiceClient. sendCommand answers a PingCommand at
 * once with a fixed ItemListCommand handed to dispatcher. It answers SettingsCommand and
 * ParamWriteCommand for the id pairs (1,1) and (5,9) by posting a one-item DeviceListCommand
 * through handler 100 ms later, and anything else goes to super.sendCommand. The two channel
 * fields are the state shared by those branches: settings write them and parameter writes read
 * them back. dispatchCommand sends an extra ParamTableWriteCommand for each ParamReadCommand
 * before passing the original on.
 */
package app.routing;

import app.base.BaseCommand;
import app.command.DeviceListCommand;
import app.command.ItemListCommand;
import app.command.ParamReadCommand;
import app.command.ParamTableCommand;
import app.command.ParamTableWriteCommand;
import app.command.ParamWriteCommand;
import app.command.PingCommand;
import app.command.SettingsCommand;
import service.LinkServiceClient;
import app.message.BaseMessage;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public final class BasicSignalRouter extends LinkServiceClient {

    /**
     * Last values stored by a SettingsCommand for pairs (1,1) and (5,9); both start at 2, so a
     * ParamWriteCommand sent before any setting reads back 2.
     */
    public int channel11Value;
    public int channel59Value;
    public final Handler handler;

    public BasicSignalRouter() {
        this.channel11Value = 2;
        this.channel59Value = 2;
        // Binds to the Looper of the constructing thread, so the router must be built on a thread
        // that has one, since Looper.myLooper() returns null otherwise. Delayed packets run on
        // that thread.
        this.handler = new Handler(Looper.myLooper());
    }

    @Override
    public void dispatchCommand(BaseMessage command) {
        // Parameter 4 of a ParamReadCommand picks the value written to parameter 12 of a new
        // ParamTableWriteCommand: 2 gives 5, any other value gives 0xFFFF. The new command reaches
        // dispatcher before the read command itself reaches super.dispatchCommand, and every
        // message, matched or not, still reaches super.
        if (command instanceof ParamReadCommand) {
            int status = ((ParamReadCommand) command).getParam((byte) 4);

            if (status == 2) {
                ParamTableCommand paramCmd = new ParamTableWriteCommand();
                paramCmd.setParam((byte) 12, 5);
                dispatcher.onReceivedCommand(paramCmd);
            } else {
                ParamTableCommand paramCmd = new ParamTableWriteCommand();
                paramCmd.setParam((byte) 12, 0xFFFF);
                dispatcher.onReceivedCommand(paramCmd);
            }
        }

        super.dispatchCommand(command);
    }

    @Override
    public boolean sendCommand(BaseCommand command) {
        // A ping never reaches super.sendCommand; the result is whatever
        // dispatcher.onReceivedCommand returns for the locally built list of 17 entries.
        if (command instanceof PingCommand) {
            ItemListCommand queryCmd = new ItemListCommand();
            ArrayList itemList = new ArrayList();

            // In this list, addParam is used only on entries with itemIdH 1, and itemIdL is set
            // only on entries with itemIdH 2.
            ItemListCommand.ItemEntry entry1 = new ItemListCommand.ItemEntry();
            entry1.typeInfo = 1;
            entry1.typeValue = 1;
            entry1.itemIdH = 1;
            entry1.addParam(2);
            entry1.addParam(3);
            entry1.addParam(4);
            entry1.addParam(5);
            entry1.addParam(6);
            entry1.addParam(7);
            entry1.addParam(13);
            entry1.addParam(14);
            entry1.addParam(15);
            itemList.add(entry1);

            ItemListCommand.ItemEntry entry2 = new ItemListCommand.ItemEntry();
            entry2.typeInfo = 2;
            entry2.typeValue = 1;
            entry2.itemIdH = 1;
            entry2.addParam(1);
            entry2.addParam(2);
            entry2.addParam(3);
            entry2.addParam(4);
            entry2.addParam(5);
            entry2.addParam(6);
            entry2.addParam(7);
            entry2.addParam(8);
            itemList.add(entry2);
            // Each reuse of a variable first assigns a fresh ItemEntry, so the entry just added to
            // the list is not altered; setting fields before the reassignment would overwrite the
            // previous element.
            entry2 = new ItemListCommand.ItemEntry();

            entry2.typeInfo = 2;
            entry2.typeValue = 2;
            entry2.itemIdH = 1;
            entry2.addParam(1);
            entry2.addParam(2);
            entry2.addParam(3);
            entry2.addParam(4);
            entry2.addParam(5);
            entry2.addParam(6);
            entry2.addParam(7);
            entry2.addParam(8);
            itemList.add(entry2);
            entry2 = new ItemListCommand.ItemEntry();

            entry2.typeInfo = 2;
            entry2.typeValue = 3;
            entry2.itemIdH = 1;
            entry2.addParam(1);
            entry2.addParam(3);
            entry2.addParam(4);
            itemList.add(entry2);
            entry2 = new ItemListCommand.ItemEntry();

            entry2.typeInfo = 2;
            entry2.typeValue = 4;
            entry2.itemIdH = 1;
            itemList.add(entry2);
            entry2 = new ItemListCommand.ItemEntry();

            entry2.typeInfo = 3;
            entry2.typeValue = 1;
            entry2.itemIdH = 1;
            entry2.addParam(1);
            entry2.addParam(2);
            entry2.addParam(3);
            itemList.add(entry2);
            entry2 = new ItemListCommand.ItemEntry();

            entry2.typeInfo = 4;
            entry2.typeValue = 1;
            entry2.itemIdH = 1;
            entry2.addParam(1);
            entry2.addParam(3);
            entry2.addParam(4);
            itemList.add(entry2);
            entry2 = new ItemListCommand.ItemEntry();

            entry2.typeInfo = 4;
            entry2.typeValue = 2;
            entry2.itemIdH = 2;
            entry2.itemIdL = 1;
            itemList.add(entry2);
            entry2 = new ItemListCommand.ItemEntry();

            entry2.typeInfo = 4;
            entry2.typeValue = 3;
            entry2.itemIdH = 1;
            entry2.addParam(1);
            entry2.addParam(2);
            entry2.addParam(3);
            entry2.addParam(4);
            entry2.addParam(5);
            entry2.addParam(6);
            entry2.addParam(7);
            entry2.addParam(8);
            entry2.addParam(9);
            entry2.addParam(10);
            itemList.add(entry2);

            ItemListCommand.ItemEntry entry3 = new ItemListCommand.ItemEntry();
            entry3.typeInfo = 5;
            entry3.typeValue = 1;
            entry3.itemIdH = 2;
            entry3.itemIdL = 1;
            itemList.add(entry3);
            entry3 = new ItemListCommand.ItemEntry();

            entry3.typeInfo = 5;
            entry3.typeValue = 2;
            entry3.itemIdH = 2;
            entry3.itemIdL = 1;
            itemList.add(entry3);
            entry3 = new ItemListCommand.ItemEntry();

            entry3.typeInfo = 5;
            entry3.typeValue = 3;
            entry3.itemIdH = 2;
            entry3.itemIdL = 1;
            itemList.add(entry3);
            entry3 = new ItemListCommand.ItemEntry();

            entry3.typeInfo = 5;
            entry3.typeValue = 5;
            entry3.itemIdH = 2;
            entry3.itemIdL = 19;
            itemList.add(entry3);
            entry3 = new ItemListCommand.ItemEntry();

            entry3.typeInfo = 5;
            entry3.typeValue = 6;
            entry3.itemIdH = 2;
            entry3.itemIdL = 0;
            itemList.add(entry3);
            entry3 = new ItemListCommand.ItemEntry();

            entry3.typeInfo = 5;
            entry3.typeValue = 7;
            entry3.itemIdH = 2;
            entry3.itemIdL = 1;
            itemList.add(entry3);
            entry3 = new ItemListCommand.ItemEntry();

            entry3.typeInfo = 5;
            entry3.typeValue = 9;
            entry3.itemIdH = 2;
            entry3.itemIdL = 1;
            itemList.add(entry3);
            entry3 = new ItemListCommand.ItemEntry();

            entry3.typeInfo = 6;
            entry3.typeValue = 5;
            entry3.itemIdH = 1;
            itemList.add(entry3);

            // Clearing first makes the list hold exactly these entries, whatever the new
            // ItemListCommand started with.
            queryCmd.items.clear();
            queryCmd.items.addAll(itemList);
            return dispatcher.onReceivedCommand(queryCmd);
        }

        // Only pairs (1,1) and (5,9) are handled here: the value is stored, echoed back after 100
        // ms, and true is returned without calling super. Other pairs fall through to the later
        // checks. For example, a setting for (5,9) with value 1 stores 1 and later delivers a
        // DeviceListCommand holding (5,9,1).
        if (command instanceof SettingsCommand) {
            SettingsCommand sCmd = (SettingsCommand) command;
            byte a = sCmd.itemIdH;
            byte b = sCmd.itemIdL;

            if (a == 1 && b == 1) {
                channel11Value = sCmd.value;
                sendWithDelay((byte) 1, (byte) 1, channel11Value);
                return true;
            }
            if (a == 5 && b == 9) {
                channel59Value = sCmd.value;
                sendWithDelay((byte) 5, (byte) 9, channel59Value);
                return true;
            }
        }

        // A parameter write for a handled pair changes nothing and only echoes the stored value,
        // so it reports what the last setting, or the initial 2, left there.
        if (command instanceof ParamWriteCommand) {
            ParamWriteCommand pCmd = (ParamWriteCommand) command;
            byte h = pCmd.paramHigh;
            byte l = pCmd.paramLow;

            if (h == 1 && l == 1) {
                sendWithDelay((byte) 1, (byte) 1, channel11Value);
                return true;
            }
            if (h == 5 && l == 9) {
                sendWithDelay((byte) 5, (byte) 9, channel59Value);
                return true;
            }
        }

        // Commands not answered above are passed on unchanged.
        return super.sendCommand(command);
    }

    /**
     * The value is copied into the packet when this is called, so a later change to a channel
     * field does not alter a packet already waiting. The caller returns before RouterPacketTask
     * delivers the packet on the handler's thread about 100 ms later.
     */
    public final void sendWithDelay(byte typeCode, byte subCode, int value) {
        DeviceListCommand packet = new DeviceListCommand();
        packet.addItem(typeCode, subCode, value);
        handler.postDelayed(new RouterPacketTask(this, packet), 100L);
    }
}
