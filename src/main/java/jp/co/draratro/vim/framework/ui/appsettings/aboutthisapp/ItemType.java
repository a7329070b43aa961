package jp.co.draratro.vim.framework.ui.appsettings.aboutthisapp;

/**
 * .Item types for application settings.
 */
public enum ItemType {
    Version("c:version"),
    Eula("c:eula"),
    PP("c:pp"),
    EulaWithPP("c:eulapp"),
    Log("c:log"),
    License("c:license"),
    /**
     * Command ids are matched exactly, including case.
     */
    FranceAccessibility("c:France_Accessibility");

    private final String mCommandId;

    ItemType(String commandId) {
        mCommandId = commandId;
    }

    /**
     * Convert from command id.
     *
     * @param commandId command id
     * @return item type
     */
    public static ItemType convert(String commandId) {
        // Every type is checked in order. An id that matches no type, or null, throws
        // IllegalArgumentException.
        for (ItemType type : values()) {
            if (type.getCommandId().equals(commandId)) {
                return type;
            }
        }
        throw new IllegalArgumentException();
    }

    public String getCommandId() {
        return mCommandId;
    }
}
