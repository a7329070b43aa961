/*
 * Extends LinkServiceClient to answer many outgoing commands locally and to filter and annotate
 * incoming ones. Sending: a PingCommand gets a fixed 13-entry ItemListCommand, settings for six id
 * pairs are stored and echoed after 100 ms, and parameter writes for seven pairs echo stored
 * values. A MuteCommand with value 8 arms a level-tracking reset before being forwarded.
 * Receiving: some ItemListResponses are dropped, ParamReadCommand status is kept in
 * responseStatus, and LevelRecordCommand records get running minimums and sticky flags written
 * into them. The level state and responseStatus link both sides, so mute handling depends on what
 * was last received.
 */
package app.routing;

import app.base.BaseCommand;
import app.command.ChannelLevelCommand;
import app.command.DeviceListCommand;
import app.command.ItemListCommand;
import app.command.ItemListResponse;
import app.command.LevelRecordCommand;
import app.command.MuteCommand;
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

public final class SignalRouter extends LinkServiceClient {

    /**
     * Last stored setting per id pair, read back by ParamWriteCommand; the starting values (2, 2,
     * 1, 2, 1, 2) are what a read-back reports before any SettingsCommand for that pair.
     */
    public int channel11Value;
    public int channel14Value;
    public int channel44Value;
    public int channel45Value;
    public int channel58Value;
    public int channel59Value;
    /**
     * Parameter 4 of the most recent ParamReadCommand received, 0 until one arrives; the mute
     * reset is applied at once only while it is 1.
     */
    public int responseStatus;

    /**
     * Running minimums of levelL and levelR over all LevelRecord batches since the last reset;
     * 6100 is the reset value, so a level above 6100 never raises them. For example, levels 5000
     * then 5500 both report 5000.
     */
    public int minValueB;
    public int minValueC;
    /**
     * Sticky flags: any record with overL or overR equal to 1 sets the matching flag, and only a
     * reset clears it.
     */
    public byte flagD;
    public byte flagE;

    /**
     * Set by a MuteCommand with value 8; cleared by a reset at the middle of the next
     * LevelRecordCommand batch, by an immediate mute reset, or by a setting of 2 for pair (5,8).
     */
    public boolean resetPending;
    public final Handler handler;

    public SignalRouter() {
        this.channel11Value = 2;
        this.channel14Value = 2;
        this.channel44Value = 1;
        this.channel45Value = 2;
        this.channel58Value = 1;
        this.channel59Value = 2;
        this.responseStatus = 0;
        this.minValueB = 6100;
        this.minValueC = 6100;
        this.flagD = 0;
        this.flagE = 0;
        this.resetPending = false;
        // Uses the constructing thread's Looper, which must exist since Looper.myLooper() returns
        // null otherwise; delayed packets and batches run on that thread.
        this.handler = new Handler(Looper.myLooper());
    }

    /**
     * Received messages may be dropped, altered, or trigger an extra dispatch before reaching
     * super.dispatchCommand.
     */
    @Override
    public void dispatchCommand(BaseMessage message) {
        // Only the first item is checked. A matching response returns here and is never dispatched.
        if (message instanceof ItemListResponse && !((ItemListResponse) message).items.isEmpty()) {
            // The isEmpty test guards this get(0); an empty response skips the filter and goes on
            // down the method.
            ItemListResponse.ListItem item = (ItemListResponse.ListItem) ((ItemListResponse) message).items.get(0);
            if (item.code == 4 && item.subCode == 3) return;
            if (item.code == 2 && (item.subCode == 1 || item.subCode == 2 || item.subCode == 3)) return;
        }

        // Every received ParamTableCommand is altered in place before super sees it.
        if (message instanceof ParamTableCommand) {
            ((ParamTableCommand) message).setParam((byte) 3, -1);
        }

        if (message instanceof ParamReadCommand) {
            this.responseStatus = ((ParamReadCommand) message).getParam((byte) 4);
            // The extra ParamTableWriteCommand sets parameter 12 to 5 only when status is 2 and
            // the (5,9) setting is 1, otherwise to 0xFFFF. Since channel59Value starts at 2, the 5
            // case needs an earlier SettingsCommand for (5,9) with value 1. The extra command goes
            // to dispatcher before the read command reaches super.
            if (responseStatus == 2 && channel59Value == 1) {
                ParamTableCommand paramCmd = new ParamTableWriteCommand();
                paramCmd.setParam((byte) 12, 5);
                dispatcher.onReceivedCommand(paramCmd);
            } else {
                ParamTableCommand paramCmd = new ParamTableWriteCommand();
                paramCmd.setParam((byte) 12, 0xFFFF);
                dispatcher.onReceivedCommand(paramCmd);
            }
        }

        // Each record is rewritten in place so that, in order, it carries the minimums and flags
        // accumulated up to and including itself.
        if (message instanceof LevelRecordCommand) {
            ArrayList records = ((LevelRecordCommand) message).records;
            int count = records.size();
            for (int idx = 0; idx < count; ++idx) {
                // A pending reset restarts the running minimums halfway through the batch
                if (resetPending && idx == count / 2) {
                    this.minValueB = 6100;
                    this.minValueC = 6100;
                    this.flagD = 0;
                    this.flagE = 0;
                    this.resetPending = false;
                }
                LevelRecordCommand.LevelRecord record = (LevelRecordCommand.LevelRecord) records.get(idx);
                // Example after a reset: levelL 5200 gives min(6100, 5200) = 5200, and a following
                // 5800 keeps 5200.
                this.minValueB = Math.min(minValueB, record.levelL);
                this.minValueC = Math.min(minValueC, record.levelR);
                if (record.overL == 1) this.flagD = 1;
                if (record.overR == 1) this.flagE = 1;

                record.peakL = this.minValueB;
                record.peakR = this.minValueC;
                record.peakOverL = this.flagD;
                record.peakOverR = this.flagE;
            }
        }

        // Every message not dropped by the filter reaches super, including ones altered above.
        super.dispatchCommand(message);
    }

    @Override
    public boolean sendCommand(BaseCommand command) {
        // Answered locally with 13 entries and never passed to super; the result is whatever
        // dispatcher.onReceivedCommand returns. Each reused variable gets a fresh ItemEntry before
        // its fields are set, so earlier list elements are not overwritten.
        if (command instanceof PingCommand) {
            ItemListCommand resp = new ItemListCommand();
            ArrayList items = new ArrayList();

            ItemListCommand.ItemEntry entry = new ItemListCommand.ItemEntry();
            entry.typeInfo = 1;
            entry.typeValue = 1;
            entry.itemIdH = 1;
            entry.addParam(2);
            entry.addParam(3);
            entry.addParam(4);
            entry.addParam(5);
            entry.addParam(6);
            entry.addParam(8);
            entry.addParam(9);
            entry.addParam(10);
            entry.addParam(11);
            entry.addParam(12);
            entry.addParam(13);
            entry.addParam(14);
            entry.addParam(15);
            items.add(entry);

            ItemListCommand.ItemEntry ch11 = new ItemListCommand.ItemEntry();
            ch11.typeInfo = 1;
            ch11.typeValue = 4;
            ch11.itemIdH = 1;
            ch11.addParam(1);
            ch11.addParam(2);
            items.add(ch11);

            ItemListCommand.ItemEntry ch44 = new ItemListCommand.ItemEntry();
            ch44.typeInfo = 2;
            ch44.typeValue = 6;
            ch44.itemIdH = 2;
            ch44.itemIdL = 1;
            items.add(ch44);
            ch44 = new ItemListCommand.ItemEntry();

            ch44.typeInfo = 4;
            ch44.typeValue = 2;
            ch44.itemIdH = 1;
            ch44.addParam(1);
            ch44.addParam(2);
            ch44.addParam(3);
            ch44.addParam(4);
            items.add(ch44);
            ch44 = new ItemListCommand.ItemEntry();

            ch44.typeInfo = 4;
            ch44.typeValue = 4;
            ch44.itemIdH = 1;
            ch44.addParam(1);
            ch44.addParam(2);
            ch44.addParam(3);
            items.add(ch44);
            ch44 = new ItemListCommand.ItemEntry();

            ch44.typeInfo = 4;
            ch44.typeValue = 5;
            ch44.itemIdH = 2;
            ch44.itemIdL = 1;
            items.add(ch44);
            ch44 = new ItemListCommand.ItemEntry();

            ch44.typeInfo = 5;
            ch44.typeValue = 1;
            ch44.itemIdH = 2;
            ch44.itemIdL = 1;
            items.add(ch44);
            ch44 = new ItemListCommand.ItemEntry();

            ch44.typeInfo = 5;
            ch44.typeValue = 5;
            ch44.itemIdH = 2;
            ch44.itemIdL = 19;
            items.add(ch44);
            ch44 = new ItemListCommand.ItemEntry();

            ch44.typeInfo = 5;
            ch44.typeValue = 6;
            ch44.itemIdH = 2;
            ch44.itemIdL = 0;
            items.add(ch44);
            ch44 = new ItemListCommand.ItemEntry();

            ch44.typeInfo = 5;
            ch44.typeValue = 7;
            ch44.itemIdH = 2;
            ch44.itemIdL = 1;
            items.add(ch44);

            ItemListCommand.ItemEntry ch58 = new ItemListCommand.ItemEntry();
            ch58.typeInfo = 5;
            ch58.typeValue = 8;
            ch58.itemIdH = 2;
            ch58.itemIdL = 14;
            items.add(ch58);
            ch58 = new ItemListCommand.ItemEntry();

            ch58.typeInfo = 5;
            ch58.typeValue = 9;
            ch58.itemIdH = 2;
            ch58.itemIdL = 1;
            items.add(ch58);
            ch58 = new ItemListCommand.ItemEntry();

            ch58.typeInfo = 6;
            ch58.typeValue = 5;
            ch58.itemIdH = 1;
            items.add(ch58);

            // Clearing first leaves exactly these entries in the response.
            resp.items.clear();
            resp.items.addAll(items);
            return dispatcher.onReceivedCommand(resp);
        }

        // Six pairs are handled: (1,1), (1,4), (4,4), (4,5), (5,8) and (5,9). Each stores the
        // value, echoes it after 100 ms and returns true without calling super, while other pairs
        // fall through to the later checks.
        if (command instanceof SettingsCommand) {
            SettingsCommand sCmd = (SettingsCommand) command;
            byte a = sCmd.itemIdH;
            byte b = sCmd.itemIdL;

            if (a == 1 && b == 1) {
                channel11Value = sCmd.value;
                sendWithDelay((byte) 1, (byte) 1, channel11Value);
                return true;
            }
            if (a == 1 && b == 4) {
                channel14Value = sCmd.value;
                sendWithDelay((byte) 1, (byte) 4, channel14Value);
                return true;
            }
            if (a == 4 && b == 4) {
                channel44Value = sCmd.value;
                sendWithDelay((byte) 4, (byte) 4, channel44Value);
                return true;
            }
            if (a == 4 && b == 5) {
                channel45Value = sCmd.value;
                sendWithDelay((byte) 4, (byte) 5, channel45Value);
                return true;
            }
            if (a == 5 && b == 8) {
                channel58Value = sCmd.value;
                sendWithDelay((byte) 5, (byte) 8, channel58Value);

                // A value of 2 for (5,8) restarts level tracking at once and drops any pending
                // mute reset; the echo has already been queued with the new value.
                if (channel58Value == 2) {
                    this.minValueB = 6100;
                    this.minValueC = 6100;
                    this.flagD = 0;
                    this.flagE = 0;
                    this.resetPending = false;
                }
                return true;
            }
            if (a == 5 && b == 9) {
                channel59Value = sCmd.value;
                sendWithDelay((byte) 5, (byte) 9, channel59Value);
                return true;
            }
        }

        // Read-backs only, with no field changed. Pair (2,6) has no stored setting and always
        // echoes 1.
        if (command instanceof ParamWriteCommand) {
            ParamWriteCommand pCmd = (ParamWriteCommand) command;
            byte h = pCmd.paramHigh;
            byte l = pCmd.paramLow;

            if (h == 1 && l == 1) {
                sendWithDelay((byte) 1, (byte) 1, channel11Value);
                return true;
            }
            if (h == 1 && l == 4) {
                sendWithDelay((byte) 1, (byte) 4, channel14Value);
                return true;
            }
            if (h == 2 && l == 6) {
                sendWithDelay((byte) 2, (byte) 6, 1);
                return true;
            }
            if (h == 4 && l == 4) {
                sendWithDelay((byte) 4, (byte) 4, channel44Value);
                return true;
            }
            if (h == 4 && l == 5) {
                sendWithDelay((byte) 4, (byte) 5, channel45Value);
                return true;
            }
            if (h == 5 && l == 8) {
                sendWithDelay((byte) 5, (byte) 8, channel58Value);
                return true;
            }
            if (h == 5 && l == 9) {
                sendWithDelay((byte) 5, (byte) 9, channel59Value);
                return true;
            }
        }

        // Unlike the branches above, this always continues to super.sendCommand.
        if (command instanceof MuteCommand) {
            MuteCommand mCmd = (MuteCommand) command;
            // Value 8 always arms resetPending. If responseStatus is 1 the reset happens here and
            // the flag is cleared; otherwise it waits for the midpoint of the next
            // LevelRecordCommand batch. Other mute values change no level state.
            if (mCmd.value == 8) {
                this.resetPending = true;
                if (responseStatus == 1) {
                    this.minValueB = 6100;
                    this.minValueC = 6100;
                    this.flagD = 0;
                    this.flagE = 0;
                    this.resetPending = false;

                    // The synthetic record holds only reset values (levels and peaks 6100, flags
                    // and overLevelL 0). It is wrapped in a ChannelLevelCommand and handed to
                    // dispatcher by RouterBatchTask about 100 ms later, after this method has
                    // returned.
                    LevelRecordCommand.LevelRecord rec = new LevelRecordCommand.LevelRecord();
                    rec.recStatus = 1;
                    rec.levelL = 6100;
                    rec.levelR = 6100;
                    rec.overL = 0;
                    rec.overR = 0;
                    rec.peakL = 6100;
                    rec.peakR = 6100;
                    rec.peakOverL = 0;
                    rec.peakOverR = 0;
                    rec.overLevelL = 0L;

                    ChannelLevelCommand batch = new ChannelLevelCommand();
                    batch.records.add(rec);

                    handler.postDelayed(new RouterBatchTask(this, batch), 100L);
                }
            }
        }

        return super.sendCommand(command);
    }

    /**
     * The anonymous Runnable captures the final parameters and the packet. The value is copied at
     * call time, so later setting changes do not affect a queued packet, and the caller returns
     * before delivery.
     */
    public final void sendWithDelay(final byte typeCode, final byte subCode, final int value) {
        final DeviceListCommand packet = new DeviceListCommand();
        packet.addItem(typeCode, subCode, value);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dispatcher.onReceivedCommand(packet);
            }
        }, 100L);
    }
}
