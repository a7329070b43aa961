package app.capability2;

import com.draratro.songpal.prirarel.R;

/**
 * Picks texts that depend on the connected recorder's capability version.
 */
public final class CapabilityMapper {

    private CapabilityMapper() {
    }

    /**
     * Title of the built-in mic sensitivity setting; every capability version uses the same text.
     */
    public static int getInnerMicTitleResId(int capabilityVersion) {
        return R.string.inner_mic_sensitivity_title;
    }
}
