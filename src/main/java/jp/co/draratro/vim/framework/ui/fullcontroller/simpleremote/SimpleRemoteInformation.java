package jp.co.draratro.vim.framework.ui.fullcontroller.simpleremote;

import java.util.Collections;
import java.util.List;

import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.RemoteComponent;

/**
 * Class contains layout information for simple remote.
 */
public class SimpleRemoteInformation {
    private final List<RemoteComponent> mTopButtons;
    private final List<RemoteComponent> mBottomButtons;
    private final SimpleRemoteComponent mComponent;
    private final boolean mIsEnableOutSideFlick;

    /**
     * Constructor for SimpleRemoteInformation.
     *
     * @param component         simple remote component.
     * @param topButtons         simple remote buttons should be shown at top of outer probe.
     * @param bottomButtons      simple remote buttons should be shown at bottom of outer probe.
     * @param isEnableOutSideFlick should enable outer probe.
     */
    public SimpleRemoteInformation(SimpleRemoteComponent component, List<RemoteComponent> topButtons,
                                   List<RemoteComponent> bottomButtons, boolean isEnableOutSideFlick) {
        // A null list becomes an empty list, so the getters never return null. The empty list is
        // immutable, and adding to it throws.
        if (topButtons == null) {
            mTopButtons = Collections.emptyList();
        } else {
            // A non-null list is kept without copying, so later changes by the caller show through
            // the getters.
            mTopButtons = topButtons;
        }

        if (bottomButtons == null) {
            mBottomButtons = Collections.emptyList();
        } else {
            mBottomButtons = bottomButtons;
        }
        // The component is stored without a null check.
        mComponent = component;
        mIsEnableOutSideFlick = isEnableOutSideFlick;
    }

    public List<RemoteComponent> getBottomButtons() {
        return mBottomButtons;
    }

    public SimpleRemoteComponent getSimpleRemoteComponent() {
        return mComponent;
    }

    public List<RemoteComponent> getTopButtons() {
        return mTopButtons;
    }

    public boolean isEnableOutSideFlick() {
        return mIsEnableOutSideFlick;
    }
}
