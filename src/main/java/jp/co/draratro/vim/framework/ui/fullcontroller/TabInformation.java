/*
 * Describes one full-controller tab: its type, title, analytics screen name and the adapter that
 * backs it. Each public constructor hands only its own adapter to the private constructor, leaving
 * the other four null. It then throws IllegalArgumentException when the type does not match that
 * adapter's kind, so the getter for any other kind returns null. A null or empty log screen name
 * is replaced by a default derived from the tab type.
 */
package jp.co.draratro.vim.framework.ui.fullcontroller;

import jp.co.draratro.vim.framework.core.analytic.ScreenName;
import jp.co.draratro.vim.framework.ui.fullcontroller.card.CardAdapter;
import jp.co.draratro.vim.framework.ui.fullcontroller.freecursor.FreeCursorAdapter;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.PhysicalRemoteAdapter;
import jp.co.draratro.vim.framework.ui.fullcontroller.settings.SettingsAdapter;
import jp.co.draratro.vim.framework.ui.fullcontroller.simpleremote.SimpleRemoteButtonAdapter;

public class TabInformation {
    /**
     * Card is the only type with no default screen name, so it falls to "".
     */
    public enum TabType {
        Physical,
        Card,
        Setting,
        SimpleRemote,
        FreeCursor
    }

    private final TabType mTabType;
    private final String mTitle;
    /**
     * Fixed by the constructor after the null/empty check; no code shown changes it afterwards.
     */
    private String mLogScreenName;

    private final PhysicalRemoteAdapter mPhysicalRemoteAdapter;
    private final CardAdapter mCardAdapter;
    private final SettingsAdapter mSettingsAdapter;
    private final SimpleRemoteButtonAdapter mSimpleRemoteAdapter;
    private final FreeCursorAdapter mFreeCursorAdapter;

    /**
     * Common constructor; falls back to the default log screen name when none is given
     * @param tabType
     * @param title
     * @param logScreenName
     * @param physicalRemoteAdapter
     * @param cardAdapter
     * @param settingsAdapter
     * @param simpleRemoteButtonAdapter
     * @param freeCursorButtonAdapter
     */
    private TabInformation(TabType tabType,
                           String title, String logScreenName,
                           PhysicalRemoteAdapter physicalRemoteAdapter,
                           CardAdapter cardAdapter,
                           SettingsAdapter settingsAdapter,
                           SimpleRemoteButtonAdapter simpleRemoteButtonAdapter,
                           FreeCursorAdapter freeCursorButtonAdapter) {
        // mTabType must be assigned before the screen-name check below, because
        // getDefaultLogScreenName switches on it.
        mTabType = tabType;
        mTitle = title;

        mPhysicalRemoteAdapter = physicalRemoteAdapter;
        mCardAdapter = cardAdapter;
        mSettingsAdapter = settingsAdapter;
        mSimpleRemoteAdapter = simpleRemoteButtonAdapter;
        mFreeCursorAdapter = freeCursorButtonAdapter;

        // For example, a Physical tab with null gets the PHYSICAL_REMOTE_MAIN_SCREEN id, while a
        // Card tab with "" stays at "".
        if (logScreenName == null || logScreenName.isEmpty()) {
            mLogScreenName = getDefaultLogScreenName();
        } else {
            mLogScreenName = logScreenName;
        }

    }

    private String getDefaultLogScreenName() {
        switch (mTabType) {
            case Physical:
                return ScreenName.PHYSICAL_REMOTE_MAIN_SCREEN.getId();
            case Setting:
                return ScreenName.SETTINGS_LIST_MAIN_SCREEN.getId();
            case SimpleRemote:
                return ScreenName.SIMPLE_REMOTE_SCREEN.getId();
            case FreeCursor:
                return ScreenName.FREE_CURSOR_SCREEN.getId();
            // Reached by Card, which leaves the method returning an empty name.
            default:
                // return empty String
                break;
        }
        return "";
    }

    /**
     * Null unless the tab was built with the Card constructor.
     */
    public CardAdapter getCardAdapter() {
        return mCardAdapter;
    }

    public FreeCursorAdapter getFreeCursorButtonAdapter() {
        return mFreeCursorAdapter;
    }

    public String getLogScreenName() {
        return mLogScreenName;
    }

    public PhysicalRemoteAdapter getPhysicalRemoteAdapter() {
        return mPhysicalRemoteAdapter;
    }

    public SettingsAdapter getSettingsAdapter() {
        return mSettingsAdapter;
    }

    public SimpleRemoteButtonAdapter getSimpleRemoteButtonAdapter() {
        return mSimpleRemoteAdapter;
    }

    public String getTabTitle() {
        return mTitle;
    }

    public TabType getTabType() {
        return mTabType;
    }

    public TabInformation(TabType type, String title,
                          String logScreenName,
                          PhysicalRemoteAdapter physicalRemoteAdapter) {
        // The type check runs only after delegation, so the default screen name is resolved before
        // a mismatched type throws.
        this(type, title, logScreenName, physicalRemoteAdapter, null, null, null, null);
        if (type != TabType.Physical) {
            throw new IllegalArgumentException("invalid type");
        }
    }

    public TabInformation(TabType type, String title, String logScreenName,
                          CardAdapter cardAdapter) {
        // A Card tab with a null or empty name ends up with "", because Card has no default.
        this(type, title, logScreenName, null, cardAdapter, null, null, null);
        if (type != TabType.Card) {
            throw new IllegalArgumentException("invalid type");
        }
    }

    public TabInformation(TabType type, String title, String logScreenName,
                          SettingsAdapter settingsAdapter) {
        // Only the settings adapter is set; the other getters return null.
        this(type, title, logScreenName, null, null, settingsAdapter, null, null);
        if (type != TabType.Setting) {
            throw new IllegalArgumentException("invalid type");
        }
    }

    public TabInformation(TabType type, String title, String logScreenName,
                          SimpleRemoteButtonAdapter simpleRemoteButtonAdapter) {
        // Accepts only SimpleRemote, whose default name is the SIMPLE_REMOTE_SCREEN id.
        this(type, title, logScreenName, null, null, null, simpleRemoteButtonAdapter, null);
        if (type != TabType.SimpleRemote) {
            throw new IllegalArgumentException("invalid type");
        }
    }

    public TabInformation(TabType type, String title, String logScreenName,
                          FreeCursorAdapter freeCursorButtonAdapter) {
        // Accepts only FreeCursor, whose default name is the FREE_CURSOR_SCREEN id.
        this(type, title, logScreenName, null, null, null, null, freeCursorButtonAdapter);
        if (type != TabType.FreeCursor) {
            throw new IllegalArgumentException("invalid type");
        }
    }
}
