package protocol;

import app.command.LegacyCommandTable;
import app.device.PcmA10Factory;
import app.device.PcmD10Factory;

/**
 * The build's link mode. PRODUCTION talks to the recorder as it is; the two other modes adapt the
 * link to a PCM-D10 or PCM-A10 recorder (ICDRemoteBaseActivity picks the matching service client
 * by ordinal).
 */
public final class AppModeConfig {
    public enum AppMode {
        PRODUCTION,
        PCM_D10,
        PCM_A10
    }

    public static AppMode mode = AppMode.PRODUCTION;

    private AppModeConfig() {
    }

    /**
     * The command reader that the mode fixes, or null when the protocol version decides.
     */
    public static LegacyCommandTable getReader() {
        switch (mode) {
            case PCM_D10:
                return new PcmD10Factory();
            case PCM_A10:
                return new PcmA10Factory();
            default:
                return null;
        }
    }
}
