package app.receiver;

import java.util.ArrayList;
import java.util.Arrays;

import app.command.ChannelLevelCommand;
import app.command.DateTimeCommand;
import app.command.DateTimeReplyCommand;
import app.command.DeviceInfoCommand;
import app.command.DeviceListCommand;
import app.command.ItemListCommand;
import app.command.ItemListResponse;
import app.command.LabelCommand;
import app.command.MeterCommand;
import app.command.ParamReadCommand;
import app.command.ParamTableCommand;
import app.command.ParamTableReadCommand;
import app.command.ParamTableWriteCommand;
import app.command.PeakLevelCommand;
import app.command.SyncCommand;
import app.command.TrackInfoCommand;

/**
 * What a receiver listens to: the classes of the received commands and the names of the link
 * status events.
 */
public final class ReceiverFilter {
    public final ArrayList<Class> commandTypes = new ArrayList<>();
    public final ArrayList<String> actions = new ArrayList<>();

    /**
     * Adds the commands of one receiver category: 0 status (protocol version, capability list),
     * 1 recorder parameters, 2 control (T-mark, item values), 3 media (time, file name, peak
     * level), 4 shot (level records, notices).
     */
    public void setCategory(int category) {
        switch (category) {
            case 0:
                commandTypes.addAll(Arrays.asList(TrackInfoCommand.class, ItemListCommand.class));
                break;
            case 1:
                commandTypes.addAll(Arrays.asList(ParamReadCommand.class, ParamTableReadCommand.class,
                        ParamTableCommand.class, ParamTableWriteCommand.class));
                break;
            case 2:
                commandTypes.addAll(Arrays.asList(DeviceInfoCommand.class, SyncCommand.class,
                        DeviceListCommand.class, ItemListResponse.class));
                break;
            case 3:
                commandTypes.addAll(Arrays.asList(DateTimeReplyCommand.class, DateTimeCommand.class,
                        LabelCommand.class, PeakLevelCommand.class));
                break;
            case 4:
                commandTypes.addAll(Arrays.asList(ChannelLevelCommand.class, MeterCommand.class));
                break;
            default:
                break;
        }
    }
}
